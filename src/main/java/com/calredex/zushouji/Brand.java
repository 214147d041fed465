/*
 * Shows phone listings in a two-column grid. The listings are fetched as JSON on background
 * threads and applied on the UI thread. A full fetch rebuilds the grid and its adapter. The five
 * brand tabs fetch a filtered list and only refresh the existing adapter, so a full fetch must
 * have completed first. Both paths copy parsed items into the shared list field that the adapter
 * reads. Pull-to-refresh and the first tab repeat the full fetch, and tapping a card opens the
 * Phone screen with that listing's fields.
 */
package com.calredex.zushouji;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brand extends Fragment{

	private View view;
	private RecyclerView recyclerview;
	private TextView txt_0,txt_1,txt_2,txt_3,txt_4,txt_5;
	private SwipeRefreshLayout srl;
	private ProgressBar progressbar;
	private Loading loading;

	/**
	 * Holds the current listings for the adapter and its click handler. It is only refilled in
	 * place on the UI thread and never reassigned, so an adapter built on it always sees the
	 * latest data.
	 */
	private List<Brands> list = new ArrayList<>();
	private Adapter adapter;

	private Handler mHandler = new Handler();
	private Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			srl.setRefreshing(false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated first because the fetch and every lookup below read from it. The
		// fetch's UI callback is posted from a worker thread, so it runs only after this method
		// returns and the tab and refresh fields have been assigned.
		view = inflater.inflate(R.layout.brand, container, false);

		//recyclerview
		sendRequestWithOKHttp();

		//txt
	    txt_0 = (TextView) view.findViewById(R.id.txt_0);
		txt_1 = (TextView) view.findViewById(R.id.txt_1);
		txt_2 = (TextView) view.findViewById(R.id.txt_2);
		txt_3 = (TextView) view.findViewById(R.id.txt_3);
		txt_4 = (TextView) view.findViewById(R.id.txt_4);
		txt_5 = (TextView) view.findViewById(R.id.txt_5);
		// Each tab gets its own listener instance, and MyListener picks the action from the
		// clicked view's id.
		txt_0.setOnClickListener(new MyListener());
		txt_1.setOnClickListener(new MyListener());
		txt_2.setOnClickListener(new MyListener());
		txt_3.setOnClickListener(new MyListener());
		txt_4.setOnClickListener(new MyListener());
		txt_5.setOnClickListener(new MyListener());


		//下拉刷新
		srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		srl.setColorSchemeResources(R.color.yellow);
		// Pull-to-refresh just repeats the full fetch, and that fetch's UI callback is what turns
		// the spinner off.
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sendRequestWithOKHttp();
			}
		});

		return view;
	}

	//清除分类标签的选中状态
	private void setSelected() {
		txt_0.setSelected(false);
		txt_1.setSelected(false);
		txt_2.setSelected(false);
		txt_3.setSelected(false);
		txt_4.setSelected(false);
		txt_5.setSelected(false);
	}

	/**
	 * Loads the unfiltered listing. It shows a loading dialog, then downloads and parses on a new
	 * thread, and finally swaps the results into list on the UI thread while building a fresh grid
	 * layout and adapter.
	 */
	private void sendRequestWithOKHttp() {
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		// The inline progress bar is hidden because the loading dialog replaces it as the busy
		// indicator.
		progressbar.setVisibility(View.GONE);
		loading = Loading.showDialog(view.getContext());
		loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// data stays null only when the request itself throws. A parse error inside
				// parseJSONWithJSONObject still leaves a possibly partial, non-null list.
				List<Brands> data = null;
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/mobile.aspx")
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					// Parsing into a new local list keeps the shared field untouched off the UI
					// thread.
					data = new ArrayList<>();
					parseJSONWithJSONObject(responseData, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Brands> fresh = data;
				Activity activity = getActivity();
				// If the fragment is detached, getActivity() is null and the result is dropped
				// without touching any views.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On a failed request the old listings are kept rather than cleared.
						if (fresh != null) {
							list.clear();
							list.addAll(fresh);
						}
						recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
						// The grid uses two columns and is recreated on every full fetch, together
						// with a new adapter over the same list object.
						GridLayoutManager layoutmanager = new GridLayoutManager(view.getContext(),2);
						recyclerview.setLayoutManager(layoutmanager);
						adapter = new Adapter(list);
						recyclerview.setAdapter(adapter);
						loading.dismiss();
						srl.setRefreshing(false);
						// Clears the highlight from every tab once the full list is shown.
						setSelected();
					}
				});
			}
		}).start();
	}

	/**
	 * Loads listings for one brand. It mirrors the full fetch but only notifies the existing
	 * adapter. This relies on adapter having been set by an earlier full fetch, since that adapter
	 * wraps the same list that is refilled here.
	 */
	private void sendRequest(final String send) {
		loading = Loading.showDialog(view.getContext());
		loading.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Brands> data = null;
				try {
					OkHttpClient client = new OkHttpClient();
					// The brand value is appended without encoding; the callers pass only fixed
					// ASCII names.
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/brands.aspx?mobile_brand=" + send)
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					data = new ArrayList<>();
					parseJSONWithJSONObject(responseData, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Brands> fresh = data;
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fresh != null) {
							list.clear();
							list.addAll(fresh);
						}
						// The adapter holds the same list object, so a notify is enough to redraw
						// the grid with the new contents.
						adapter.notifyDataSetChanged();
						loading.dismiss();
					}
				});
			}
		}).start();
	}

	//解析Json
	private void parseJSONWithJSONObject(String jsonData, List<Brands> list) {
		// Expects a top-level JSON array of objects. getInt throws if a price or id is missing or
		// not numeric, and that ends the loop with the earlier items kept. An empty array adds
		// nothing. The list parameter shadows the field, and the callers pass a fresh local list.
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject =jsonArray.getJSONObject(i);
				int id = jsonObject.getInt("mobile_id");
				int price = jsonObject.getInt("mobile_price");
				String rent = jsonObject.getString("mobile_rent");
				// mobile_model is stored as the Brands name shown on each card.
				String model = jsonObject.getString("mobile_model");
				String image = jsonObject.getString("mobile_pic");
				Brands brand = new Brands(id,price,rent,model,image);
				list.add(brand);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tab first clears every highlight, then highlights itself. The first tab reruns the full
	 * fetch, and the others request one fixed brand.
	 */
	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.txt_0:
					setSelected();
					txt_0.setSelected(true);
					sendRequestWithOKHttp();
					break;
				case R.id.txt_1:
					setSelected();
					txt_1.setSelected(true);
					sendRequest("Apple");
					break;
				case R.id.txt_2:
					setSelected();
					txt_2.setSelected(true);
					sendRequest("SAMSUNG");
					break;
				case R.id.txt_3:
					setSelected();
					txt_3.setSelected(true);
					sendRequest("HUAWEI");
					break;
				case R.id.txt_4:
					setSelected();
					txt_4.setSelected(true);
					sendRequest("VIVO");
					break;
				case R.id.txt_5:
					setSelected();
					txt_5.setSelected(true);
					sendRequest("OPPO");
					break;
			}
		}
	}

	/**
	 * Binds Brands entries to card views. Brand passes its list field as items, so the click
	 * handler's use of list and the binder's use of items refer to the same data.
	 */
	class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
		class ViewHolder extends RecyclerView.ViewHolder {
			View brandview;
			ImageView brandimage;
			TextView brandname;
			TextView brandprice;
			TextView brandrent;
			public ViewHolder(View v) {
				super(v);
				brandview = v;
				brandimage = (ImageView) v.findViewById(R.id.brandimage);
				brandname = (TextView) v.findViewById(R.id.brandname);
				brandprice = (TextView) v.findViewById(R.id.brandprice);
				brandrent = (TextView) v.findViewById(R.id.brandrent);
			}
		}
		private List<Brands> items;
		public Adapter(List<Brands> items) {
			this.items = items;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.brands, parent, false);
			final ViewHolder holder = new ViewHolder(vi);
			// The listener is attached once per holder. The row is looked up at click time through
			// getAdapterPosition, so it stays correct after the holder is recycled.
			holder.brandview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					Brands brand = list.get(position);
					Intent intent = new Intent(v.getContext(), Phone.class);
					Bundle bd = new Bundle();
					// These bundle keys are the extras the Phone screen receives for the tapped
					// listing.
					bd.putInt("id", brand.getid());
					bd.putInt("price", brand.getprice());
					bd.putString("rent", brand.getrent());
					bd.putString("name", brand.getname());
					bd.putString("image", brand.getimage());
					intent.putExtras(bd);
					startActivity(intent);

				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Brands brand = items.get(position);
			holder.brandname.setText(brand.getname());
			holder.brandprice.setText("市场价：¥ " + brand.getprice());
			// The rent text gets a fixed cents suffix, so a rent of "99" shows as "¥ 99.00".
			holder.brandrent.setText("¥ " + brand.getrent() + ".00");
			Picasso.with(view.getContext()).load(brand.getimage()).into(holder.brandimage);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
