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
import android.widget.Button;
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

//收货地址列表：点击一行编辑该地址
public class Address extends AppCompatActivity implements View.OnClickListener {

	private String uid;
	private LinearLayout linear;
	private Loading loading;
	private List<JSONObject> list = new ArrayList<>();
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
		title.setText("收货地址");
		linear = (LinearLayout) findViewById(R.id.linear);
		RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		recyclerview.setAdapter(adapter);

		Button add = (Button) findViewById(R.id.add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		sendRequestWithOKHttp();
	}

	private void sendRequestWithOKHttp() {
		loading = Loading.showDialog(this);
		loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<JSONObject> items = new ArrayList<>();
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/addres.aspx?user_id=" + uid)
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					if (!responseData.equals("")) {
						JSONArray jsonArray = new JSONArray(responseData);
						for (int i = 0; i < jsonArray.length(); i++) {
							items.add(jsonArray.getJSONObject(i));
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

	//点击一行：编辑该地址；Addres 改为把它交回购物车
	protected void onItem(JSONObject bean) {
		Intent intent = new Intent(this, Addedit.class);
		intent.putExtras(extras(bean));
		startActivityForResult(intent, 1);
	}

	protected Bundle extras(JSONObject bean) {
		Bundle bd = new Bundle();
		bd.putString("id", bean.optString("address_id"));
		bd.putString("name", bean.optString("address_name"));
		bd.putString("phone", bean.optString("address_phone"));
		bd.putString("province", bean.optString("address_province"));
		bd.putString("city", bean.optString("address_city"));
		bd.putString("road", bean.optString("address_road"));
		return bd;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			sendRequestWithOKHttp();
		}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add:
				startActivityForResult(new Intent(this, Add.class), 1);
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
			final ViewHolder holder = new ViewHolder(vi);
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItem(list.get(holder.getAdapterPosition()));
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			JSONObject bean = list.get(position);
			holder.title.setText(bean.optString("address_name") + " " + bean.optString("address_phone"));
			holder.content.setText(bean.optString("address_province") + " " + bean.optString("address_city") + " " + bean.optString("address_road"));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			View view;
			TextView title, content;

			public ViewHolder(View v) {
				super(v);
				view = v;
				title = (TextView) v.findViewById(R.id.title);
				content = (TextView) v.findViewById(R.id.content);
			}
		}
	}
}
