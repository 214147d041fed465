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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页面（收货地址、银行卡、优惠券、咨询、消息、帮助）：从服务器读取列表，
 * 每一行由子类从它的数据绑定，没有数据时显示空视图
 */
public abstract class Listing<T> extends AppCompatActivity implements View.OnClickListener {

	private String uid;
	private LinearLayout linear;
	private Loading loading;
	private List<T> list = new ArrayList<>();
	private Adapter adapter = new Adapter();

	protected abstract String title();

	protected abstract String url(String uid);

	protected abstract T parse(JSONObject jsonObject) throws JSONException;

	protected abstract void bind(Row row, T bean);

	//需要登录的页面
	protected boolean login() {
		return true;
	}

	//有添加按钮的页面返回添加页面
	protected Class<?> add() {
		return null;
	}

	//点击一行
	protected void onItem(T bean) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid", "");
		String pass = sp.getString("password", "");
		if (login() && (pass == null || pass.length() <= 0)) {
			startActivity(new Intent(this, Login.class));
			finish();
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(title());
		linear = (LinearLayout) findViewById(R.id.linear);
		RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		recyclerview.setAdapter(adapter);

		if (add() != null) {
			Button add = (Button) findViewById(R.id.add);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(this);
		}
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
				final List<T> items = new ArrayList<>();
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/" + url(uid))
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					if (!responseData.equals("")) {
						JSONArray jsonArray = new JSONArray(responseData);
						for (int i = 0; i < jsonArray.length(); i++) {
							items.add(parse(jsonArray.getJSONObject(i)));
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

	//添加、编辑或删除后刷新列表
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
				startActivityForResult(new Intent(this, add()), 1);
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	static class Row extends RecyclerView.ViewHolder {
		TextView title, content, time;

		public Row(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.title);
			content = (TextView) v.findViewById(R.id.content);
			time = (TextView) v.findViewById(R.id.time);
		}
	}

	class Adapter extends RecyclerView.Adapter<Row> {

		@Override
		public Row onCreateViewHolder(ViewGroup parent, int viewType) {
			View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
			final Row row = new Row(vi);
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItem(list.get(row.getAdapterPosition()));
				}
			});
			return row;
		}

		@Override
		public void onBindViewHolder(Row row, int position) {
			bind(row, list.get(position));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}
}
