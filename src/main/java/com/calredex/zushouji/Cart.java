/*
 * Order confirmation screen for one phone. It redirects to Login when no password is saved.
 * Otherwise it reads the phone's details from the launching intent and derives three monthly rent
 * amounts from the price for the chosen storage. The user's delivery address is loaded from the
 * server, and the user can change it through the Addres screen or pick a payment method in a
 * bottom dialog that switches the rent shown. Submitting sends the order as a GET request, and an
 * "ok" reply opens the Order screen.
 */
package com.calredex.zushouji;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Id holds the address id text. An empty Id means no address, which blocks submission, and its
	 * text is sent as order_address.
	 */
	private TextView Id,Name,Phone,Province,City,Road,Payok,Rent;
	private CheckBox checkbox;
	private RadioGroup group1;
	private ProgressBar progressbar;
	private ProgressDialog progressdialog;
	private Dialog dialog;
	private LinearLayout root;

	/**
	 * Per-storage prices arrive as strings in the extras and are parsed only for the storage in
	 * store.
	 */
	private String pic,model,color,store,uid,price32,price64,price128,price256;
	private SharedPreferences sp;
	/**
	 * rent1, rent2 and rent3 are the monthly amounts for the three payment choices, set in
	 * onCreate and selected in setDialog.
	 */
	private int price,mid,rent1,rent2,rent3;
	private InputDialog inputdialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);

		// The "user" preferences hold userid and password; an empty or missing password counts as
		// not logged in.
		sp = getSharedPreferences("user",MODE_PRIVATE);
		uid = sp.getString("userid","");
		String password = sp.getString("password","");
		if (password == null || password.length() <= 0) {
			Intent intent = new Intent(this,Login.class);
			startActivity(intent);
			finish();
		}

		LinearLayout address = (LinearLayout) findViewById(R.id.address);
		LinearLayout pay = (LinearLayout) findViewById(R.id.pay);
		LinearLayout coupon = (LinearLayout) findViewById(R.id.coupon);
	    Button submit = (Button) findViewById(R.id.submit);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		Id = (TextView) findViewById(R.id.id);
		Payok = (TextView) findViewById(R.id.payok);
		Rent = (TextView) findViewById(R.id.rent);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		address.setOnClickListener(this);
		pay.setOnClickListener(this);
		coupon.setOnClickListener(this);
		submit.setOnClickListener(this);

		// The launching intent must carry id, pic, model, color, store, price and the four priceNN
		// strings.
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		mid = bd.getInt("id");
		pic = bd.getString("pic");
		model = bd.getString("model");
		color = bd.getString("color");
		store = bd.getString("store");
		price = bd.getInt("price");

		price32 = bd.getString("price32");
		price64 = bd.getString("price64");
		price128 = bd.getString("price128");
		price256 = bd.getString("price256");

		// Each rent is the price times 11, divided by 180, 160 or 150 with integer truncation. For
		// a price of 3600 that gives 220, 247 and 264. If store matches none of the four exact
		// labels, all three stay 0 and the rent text keeps its layout default.
		if (store.equals("32G")) {
			rent1 = Integer.parseInt(price32) * 11 / 180;
			rent2 = Integer.parseInt(price32) * 11 / 160;
			rent3 = Integer.parseInt(price32) * 11 / 150;
			Rent.setText("月供：¥ " + rent1 + ".00");
		}
		if (store.equals("64G")) {
			rent1 = Integer.parseInt(price64) * 11 / 180;
			rent2 = Integer.parseInt(price64) * 11 / 160;
			rent3 = Integer.parseInt(price64) * 11 / 150;
			Rent.setText("月供：¥ " + rent1 + ".00");
		}
		if (store.equals("128G")) {
			rent1 = Integer.parseInt(price128) * 11 / 180;
			rent2 = Integer.parseInt(price128) * 11 / 160;
			rent3 = Integer.parseInt(price128) * 11 / 150;
			Rent.setText("月供：¥ " + rent1 + ".00");
		}
		if (store.equals("256G")) {
			rent1 = Integer.parseInt(price256) * 11 / 180;
			rent2 = Integer.parseInt(price256) * 11 / 160;
			rent3 = Integer.parseInt(price256) * 11 / 150;
			Rent.setText("月供：¥ " + rent1 + ".00");
		}

		ImageView Pic = (ImageView) findViewById(R.id.pic);
		TextView Model = (TextView) findViewById(R.id.model);
		TextView Color = (TextView) findViewById(R.id.color);
		TextView Store = (TextView) findViewById(R.id.store);
		Model.setText(model);
		Color.setText(color);
		Store.setText(store);
		Picasso.with(this).load(pic).into(Pic);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Started last so the progress bar and text views it updates are already assigned.
		sendRequestWithOKHttp();
	}

	/**
	 * Fetches the saved address for uid on a new thread. An empty body shows a placeholder and
	 * clears Id. Any other body is parsed. Network or read failures go to showError.
	 */
	private void sendRequestWithOKHttp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/addres.aspx?user_id=" + uid)
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					// Clearing Id here is what makes submit ask for an address.
					if (responseData.equals("")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Id = (TextView) findViewById(R.id.id);
								Name = (TextView) findViewById(R.id.name);
								Phone = (TextView) findViewById(R.id.phone);
								Province = (TextView) findViewById(R.id.province);
								City = (TextView) findViewById(R.id.city);
								Road = (TextView) findViewById(R.id.road);
								Id.setText("");
								Name.setText("暂无收货信息");
								Phone.setText("");
								Province.setText("");
								City.setText("");
								Road.setText("");
								progressbar.setVisibility(View.GONE);
							}
						});
					}else {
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
	 * Runs on the worker thread and posts one UI update per array element. Each update overwrites
	 * the same views, so the last element wins. An empty array posts nothing, which leaves the
	 * progress bar showing.
	 */
	private void parseJSONWithJSONObject(String jsonData) {
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				final String id = jsonObject.getString("address_id");
				final String name = jsonObject.getString("address_name");
				final String phone = jsonObject.getString("address_phone");
				final String province = jsonObject.getString("address_province");
				final String city = jsonObject.getString("address_city");
				final String road = jsonObject.getString("address_road");

				runOnUiThread(new Runnable() {
					public void run() {
						Id = (TextView) findViewById(R.id.id);
						Name = (TextView) findViewById(R.id.name);
						Phone = (TextView) findViewById(R.id.phone);
						Province = (TextView) findViewById(R.id.province);
						City = (TextView) findViewById(R.id.city);
						Road = (TextView) findViewById(R.id.road);
						Id.setText(id);
						Name.setText(name + " ");
						Phone.setText(phone);
						Province.setText(province + " ");
						City.setText(city + " ");
						Road.setText(road);
						progressbar.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError();
		}
	}

	/**
	 * Safe to call from the worker thread because it posts to the UI thread. It hides the progress
	 * bar and shows a load-failure toast.
	 */
	private void showError() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressbar.setVisibility(View.GONE);
				Toast.makeText(Cart.this,"收货信息加载失败",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Request code 1 matches the Addres launch in onClick. On RESULT_OK the returned extras
	 * replace the shown address and set Id, which allows submission; any other result leaves the
	 * current address in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					String aid = data.getStringExtra("id");
					String name = data.getStringExtra("name");
					String phone = data.getStringExtra("phone");
					String province = data.getStringExtra("province");
					String city = data.getStringExtra("city");
					String road = data.getStringExtra("road");
					Id = (TextView) findViewById(R.id.id);
					Name = (TextView) findViewById(R.id.name);
					Phone = (TextView) findViewById(R.id.phone);
					Province = (TextView) findViewById(R.id.province);
					City = (TextView) findViewById(R.id.city);
					Road = (TextView) findViewById(R.id.road);
					Id.setText(aid);
					Name.setText(name + " ");
					Phone.setText(phone);
					Province.setText(province + " ");
					City.setText(city + " ");
					Road.setText(road);
				}
				break;
			default:
		}
	}

	/**
	 * Pairs with onPause so the statistics service sees each foreground session.
	 */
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

	/**
	 * One handler serves the screen's rows and the dialog's confirm button, which setDialog
	 * registers. The coupon row has a listener but no case, so its clicks do nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.address:
				Intent intent = new Intent(this,Addres.class);
				startActivityForResult(intent, 1);
				break;
		    case R.id.pay:
			    setDialog();
			    break;
			case R.id.paysubmit:
			    // dialog is only set by setDialog, the same method that registers paysubmit, so
			    // this case follows a pay click.
			    dialog.dismiss();
			    break;
			case R.id.submit:
				//获取Id
				if (Id.getText().equals("")) {
					Toast.makeText(this,"请输入收货信息",Toast.LENGTH_SHORT).show();
				}else if (Payok.getText().equals("")){
					Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
				}else {
					if (checkbox.isChecked()) {
						progressdialog = new ProgressDialog(this);
						progressdialog.setTitle("提示");
						progressdialog.setMessage("订单提交中，请稍后...");
						// The back key can cancel the progress dialog but an outside touch cannot;
						// cancelling does not stop the request thread.
						progressdialog.setCancelable(true);
						progressdialog.setCanceledOnTouchOutside(false);
						progressdialog.show();

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									OkHttpClient client = new OkHttpClient();
									// Payment text, model and color are URL-encoded as UTF-8,
									// while uid, price, the address id and store are appended as
									// they are.
									Request request = new Request.Builder()
											.url("http://m.phonerent.example/cartok.aspx?" +
													"user_id=" + uid +
													"&order_pay=" + URLEncoder.encode(String.valueOf(Payok.getText()), "UTF-8") +
													"&order_mobile=" + mid +
													"&mobile_model=" + URLEncoder.encode(String.valueOf(model), "UTF-8") +
													"&mobile_price=" + price +
													"&order_address=" + Id.getText() +
													"&cart_color=" + URLEncoder.encode(color, "UTF-8") +
													"&cart_store=" + store)
											.build();
									Response response = client.newCall(request).execute();
									String responseData = response.body().string();
									showResponse(responseData);
								} catch (Exception e) {
									e.printStackTrace();
									// A failed request is passed on as an empty reply so it takes
									// the failure path in showResponse.
									showResponse("");
								}
							}
						}).start();
					}else {
						Toast.makeText(this,"请同意《示例公司合同协议》",Toast.LENGTH_SHORT).show();
					}
				}
				break;
	    }
	}

	/**
	 * Only the exact reply "ok" counts as success, which dismisses the progress dialog, opens
	 * Order and closes this screen. Any other reply dismisses the dialog and shows a failure
	 * toast.
	 */
	private void showResponse(final String response) {
	    runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			    if (response.equals("ok")) {
				    progressdialog.dismiss();
				    Toast.makeText(Cart.this,"订单成功",Toast.LENGTH_SHORT).show();
				    Intent intent = new Intent(Cart.this,Order.class);
				    startActivity(intent);
				    finish();
			    } else {
				    progressdialog.dismiss();
				    Toast.makeText(Cart.this,"订单提交失败",Toast.LENGTH_SHORT).show();
			    }
		    }
	    });
	}

	/**
	 * Builds a new bottom dialog on each call. Checking a radio button copies its label into Payok
	 * and shows rent1, rent2 or rent3 for the three labels compared. Any other label leaves the
	 * rent text unchanged.
	 */
	private void setDialog(){
	    dialog = new Dialog(this,R.style.BottomDialog);
	    root = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pay_dialog,null);
	    group1 = (RadioGroup) root.findViewById(R.id.group1);
	    group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(RadioGroup radioGroup, int i) {
			    //获取变更后选中的单选按钮
			    RadioButton radio = (RadioButton) root.findViewById(i);
			    // Payok's text is both the submit check and the order_pay value.
			    Payok.setText(radio.getText());

				if (radio.getText().equals("信用卡")) {
					Rent.setText("月供：¥ " + rent1 + ".00");
				}
				if (radio.getText().equals("银行卡")) {
					Rent.setText("月供：¥ " + rent2 + ".00");
				}
				if (radio.getText().equals("支付宝")) {
					Rent.setText("月供：¥ " + rent3 + ".00");
				}
		    }
	    });
	    root.findViewById(R.id.paysubmit).setOnClickListener(this);
	    dialog.setContentView(root);
	    //获取dialog所在的窗体
	    Window dialogWindow = dialog.getWindow();
	    //设置dialog由底部弹出
	    dialogWindow.setGravity(Gravity.BOTTOM);
	    // 获得窗体的属性
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    lp.x = 0;
	    lp.y = 0;
	    // The width is set to the full screen width. measure(0, 0) passes an UNSPECIFIED spec in
	    // both directions, so the height becomes the layout's natural content height.
	    lp.width = getResources().getDisplayMetrics().widthPixels;
	    root.measure(0, 0);
	    lp.height = root.getMeasuredHeight();
	    lp.alpha = 9.0f;
	    dialogWindow.setAttributes(lp);
	    dialog.show();
	}
}
