package com.calredex.zushouji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//我的优惠券列表
public class Coupon extends AppCompatActivity {

	private String uid;
	private LinearLayout linear;
	private Loading loading;
	private List<Coupons> list = new ArrayList<>();
	private Adapter adapter = new Adapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid", "");
		String pass = sp.getString("password", "");
		if (pass == null || pass.length() <= 0) {
			startActivity(new Intent(this, Login.class));
			finish();
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的优惠券");
		linear = (LinearLayout) findViewById(R.id.linear);
		RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		recyclerview.setAdapter(adapter);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendRequestWithOKHttp();
	}

	private void sendRequestWithOKHttp() {
		loading = Loading.showDialog(this);
		loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Coupons> items = new ArrayList<>();
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/coupon.aspx?user_id=" + uid)
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					if (!responseData.equals("")) {
						JSONArray jsonArray = new JSONArray(responseData);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							items.add(new Coupons(jsonObject.getString("coupon_id"), jsonObject.getString("coupon_title"), jsonObject.getString("coupon_price"), jsonObject.getString("coupon_status"), jsonObject.getString("coupon_date")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						list.clear();
						list.addAll(items);
						adapter.notifyDataSetChanged();
						linear.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						loading.dismiss();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
			return new ViewHolder(vi);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Coupons bean = list.get(position);
			holder.title.setText(bean.gettitle() + "  ¥ " + bean.getprice());
			holder.content.setText(bean.getstatus());
			holder.time.setText("有效期至 " + bean.getdate());
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			TextView title, content, time;

			public ViewHolder(View v) {
				super(v);
				title = (TextView) v.findViewById(R.id.title);
				content = (TextView) v.findViewById(R.id.content);
				time = (TextView) v.findViewById(R.id.time);
			}
		}
	}
}
