/*
 * Shows the signed-in user's orders, fetched over HTTP and listed in a RecyclerView, with four
 * tabs that reload the list by order status. onCreate reads the stored user id, sends anyone
 * without a saved password to Login, and starts an unfiltered load. Each request runs OkHttp on a
 * new thread and then hands off to the UI thread. An empty body clears the list and shows the
 * placeholder layout. Otherwise parseJSONWithJSONObject builds Orders objects and rebuilds the
 * adapter. Tapping a row opens Detail with that order's fields in a Bundle.
 */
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends AppCompatActivity implements View.OnClickListener {

	private RecyclerView recyclerview;
	private Adapter adapter;
	/**
	 * Shared with Adapter by reference, and changed only inside runOnUiThread blocks so the
	 * RecyclerView never sees it change off the main thread.
	 */
	private List<Orders> list = new ArrayList<>();
	private TextView txt_0, txt_1, txt_2, txt_3;
	private LinearLayout linear;
	private String uid, name, pass;
	/**
	 * Replaced on every request and dismissed by whichever callback finishes that request: the
	 * empty-body block, the parse block or showError.
	 */
	private Loading loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		//读取SharedPreferences
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid", "");
		name = sp.getString("username", "");
		pass = sp.getString("password", "");
		// An empty or missing password counts as signed out.
		if (pass == null || pass.length() <= 0) {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}

		linear = (LinearLayout) findViewById(R.id.linear);

		txt_0 = (TextView) findViewById(R.id.txt_0);
		txt_1 = (TextView) findViewById(R.id.txt_1);
		txt_2 = (TextView) findViewById(R.id.txt_2);
		txt_3 = (TextView) findViewById(R.id.txt_3);
		txt_0.setOnClickListener(this);
		txt_1.setOnClickListener(this);
		txt_2.setOnClickListener(this);
		txt_3.setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The first load uses the unfiltered endpoint and leaves every tab unselected.
		sendRequestWithOKHttp();
	}

	/**
	 * Clears all four tabs so that onClick can then mark exactly one as selected.
	 */
	private void setSelected() {
		txt_0.setSelected(false);
		txt_1.setSelected(false);
		txt_2.setSelected(false);
		txt_3.setSelected(false);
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
			// txt_0 reloads every order through order.aspx; the other tabs filter through
			// orders.aspx, with txt_1 sending status "1", txt_2 sending "2" and txt_3 sending "0".
			case R.id.txt_0:
				setSelected();
				txt_0.setSelected(true);
				sendRequestWithOKHttp();
				break;
			case R.id.txt_1:
				setSelected();
				txt_1.setSelected(true);
				sendRequest("1");
				break;
			case R.id.txt_2:
				setSelected();
				txt_2.setSelected(true);
				sendRequest("2");
				break;
			case R.id.txt_3:
				setSelected();
				txt_3.setSelected(true);
				sendRequest("0");
				break;
			default:
				break;
		}
	}

	private void sendRequestWithOKHttp() {
		// The dialog is shown on the UI thread before the worker starts, because the worker's
		// callbacks dismiss it.
		loading = Loading.showDialog(this);
		loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.shop.example/order.aspx?user_id=" + uid)
							.build();
					// execute() blocks until the response arrives, so it must stay on this
					// background thread.
					Response response = client.newCall(request).execute();
					final String responseData = response.body().string();

					// An empty body means there are no orders: the list is emptied, the adapter is
					// refreshed only if a load has already created one, and the placeholder is
					// shown.
					if (responseData.equals("")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								list.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								linear.setVisibility(View.VISIBLE);
								loading.dismiss();
							}
						});
					} else {
						parseJSONWithJSONObject(responseData);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, from the network or from reading the body, dismisses the dialog
					// and shows a toast.
					showError();
				}
			}
		}).start();
	}

	/**
	 * Same flow as sendRequestWithOKHttp, but it adds order_status, so txt_3's "0" produces
	 * "...&order_status=0".
	 */
	private void sendRequest(final String send) {
		loading = Loading.showDialog(this);
		loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.shop.example/orders.aspx?user_id=" + uid + "&order_status=" + send)
							.build();
					Response response = client.newCall(request).execute();
					final String responseData = response.body().string();

					if (responseData.equals("")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								list.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								linear.setVisibility(View.VISIBLE);
								loading.dismiss();
							}
						});
					} else {
						parseJSONWithJSONObject(responseData);
					}

				} catch (Exception e) {
					e.printStackTrace();
					showError();
				}
			}
		}).start();
	}

	/**
	 * Called from worker threads, so both the dismiss and the toast are posted to the UI thread.
	 */
	private void showError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading.dismiss();
				Toast.makeText(Order.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseJSONWithJSONObject(String response) {
		// Parsing fills a local list off the UI thread; the shared list is only replaced later, on
		// the UI thread.
		final List<Orders> data = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("order_id");
				String model = jsonObject.getString("mobile_model");
				String color = jsonObject.getString("cart_color");
				String store = jsonObject.getString("cart_store");
				String price = jsonObject.getString("cart_rent");
				String image = jsonObject.getString("mobile_pic");
				String pay = jsonObject.getString("order_pay");
				String status = jsonObject.getString("order_status");
				String time = jsonObject.getString("order_time");

				Orders bean = new Orders(id, model, color, store, price, image, pay, status, time);
				data.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.clear();
				list.addAll(data);
				// A new layout manager and adapter are attached on every load, and the placeholder
				// is hidden even when data is empty.
				recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
				LinearLayoutManager layoutmanager = new LinearLayoutManager(Order.this);
				recyclerview.setLayoutManager(layoutmanager);
				adapter = new Adapter(list);
				recyclerview.setAdapter(adapter);
				linear.setVisibility(View.GONE);
				loading.dismiss();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Binds Orders rows; items is the same object as the activity's list, so the clear and addAll
	 * calls show up here.
	 */
	class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

		private List<Orders> items;

		public Adapter(List<Orders> items) {
			this.items = items;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
			final ViewHolder holder = new ViewHolder(vi);
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read when the tap happens rather than when the row is bound,
					// so a recycled holder opens the order it currently shows.
					int position = holder.getAdapterPosition();
					Orders bean = list.get(position);
					Intent intent = new Intent(view.getContext(), Detail.class);
					// Eight fields go to Detail; the order time is not included.
					Bundle bd = new Bundle();
					bd.putString("id", bean.getId());
					bd.putString("model", bean.getModel());
					bd.putString("color", bean.getColor());
					bd.putString("store", bean.getStore());
					bd.putString("price", bean.getPrice());
					bd.putString("image", bean.getImage());
					bd.putString("pay", bean.getPay());
					bd.putString("status", bean.getStatus());
					intent.putExtras(bd);
					startActivity(intent);
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Orders bean = items.get(position);
			holder.model.setText(bean.getModel());
			holder.color.setText(bean.getColor());
			holder.store.setText(bean.getStore());
			// Assumes the price is a whole number of yuan, so "99" displays as "月供：¥ 99.00".
			holder.price.setText("月供：¥ " + bean.getPrice() + ".00");
			holder.status.setText(bean.getStatus());
			holder.time.setText(bean.getTime());
			// Picasso loads the image URL from the JSON into the row's ImageView.
			Picasso.with(Order.this).load(bean.getImage()).into(holder.image);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * Caches the child views so findViewById runs once per inflated row rather than on every
		 * bind.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			View view;
			ImageView image;
			TextView model, color, store, price, status, time;

			public ViewHolder(View v) {
				super(v);
				view = v;
				image = (ImageView) v.findViewById(R.id.image);
				model = (TextView) v.findViewById(R.id.model);
				color = (TextView) v.findViewById(R.id.color);
				store = (TextView) v.findViewById(R.id.store);
				price = (TextView) v.findViewById(R.id.price);
				status = (TextView) v.findViewById(R.id.status);
				time = (TextView) v.findViewById(R.id.time);
			}
		}
	}
}
