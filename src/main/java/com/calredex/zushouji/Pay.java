/*
 * Authorizes payment for one order with a credit card, a phone number and an SMS code. It takes
 * the user id from preferences and the order id from the launching intent, then loads the user's
 * cards in the background. Paybank, opened for result with request code 1, can replace the chosen
 * card. sms() asks the server for a code and, when the reply is "0000", starts a 60-second
 * countdown on the SMS button. pay() checks the inputs and sends the payment request; showResponse
 * maps the reply code to a message and opens Order when the reply is "0000".
 */
package com.calredex.zushouji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pay extends AppCompatActivity implements View.OnClickListener {

	private String uid, pay, oid;
	private Button button;
	/**
	 * Id holds the chosen card's bank_id, which pay() sends as order_bank; Bank holds the text
	 * shown for that card.
	 */
	private TextView Id, Bank, Type, Number;
	private ProgressBar progressbar;
	private Spinner Spinner;
	private ArrayAdapter<String> adapter;
	private ProgressDialog progressdialog;
	private EditText Phone, Code;
	private CountTimer countTimer;
	private SharedPreferences sp;
	private List<String> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		//读取SharedPreferences
		sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid", "");
		String pass = sp.getString("password", "");
		if (pass == null || pass.length() <= 0) {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The launching intent must carry extras with "id" and "pay"; if there are none, bd is
		// null and this line throws.
		oid = bd.getString("id");
		pay = bd.getString("pay");

		Bank = (TextView) findViewById(R.id.bank);
		Phone = (EditText) findViewById(R.id.phone);
		Code = (EditText) findViewById(R.id.code);
		LinearLayout banks = (LinearLayout) findViewById(R.id.banks);
		banks.setOnClickListener(this);
		Button sms = (Button) findViewById(R.id.sms);
		sms.setOnClickListener(this);
		// This local Button named pay hides the String field pay, but only within onCreate.
		Button pay = (Button) findViewById(R.id.pay);
		pay.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		sendRequestWithOKHttp();
	}

	private void sendRequestWithOKHttp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.shop.example/paybank.aspx?user_id=" + uid)
							.build();
					Response response = client.newCall(request).execute();
					final String responseData = response.body().string();

					// An empty body means the user has no cards: Id is cleared, Bank shows a
					// notice, and the spinner is hidden.
					if (responseData.equals("")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Id = (TextView) findViewById(R.id.id);
								Bank = (TextView) findViewById(R.id.bank);
								Id.setText("");
								Bank.setText("暂无信用卡");
								progressbar.setVisibility(View.GONE);
							}
						});
					} else {
						parseJSONWithJSONObject(responseData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void parseJSONWithJSONObject(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each element rewrites the same two views, so the last card in the array is the
				// one displayed; with two cards, the second is shown.
				final String id = jsonObject.getString("bank_id");
				final String bank = jsonObject.getString("bank_bank");
				// These two values are not kept, but the calls still throw if either key is
				// missing, which ends the loop.
				jsonObject.getString("bank_number");
				jsonObject.getString("bank_type");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Id = (TextView) findViewById(R.id.id);
						Bank = (TextView) findViewById(R.id.bank);
						Id.setText(id);
						Bank.setText(bank);
						progressbar.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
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
			case R.id.back:
				finish();
				break;
			case R.id.banks:
				Intent intent = new Intent(this, Paybank.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.sms:
				sms();
				break;
			case R.id.pay:
				pay();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 1 matches the Paybank launch in onClick; a cancelled pick leaves the
			// current card unchanged.
			case 1:
				if (resultCode == RESULT_OK) {
					String bid = data.getStringExtra("id");
					String bank = data.getStringExtra("bank");
					String number = data.getStringExtra("number");

					Id = (TextView) findViewById(R.id.id);
					Bank = (TextView) findViewById(R.id.bank);
					Id.setText(bid);
					// Shows the bank name followed by the number the picker returned after the
					// mask, so number "1234" ends the text with "**** **** **** 1234".
					Bank.setText(bank + " **** **** **** " + number);

				}
				break;
			default:
		}
	}

	private void sms() {
		final String phone = Phone.getText().toString().trim();
		// The phone number is trimmed first, so input that is only spaces counts as empty.
		if (phone.isEmpty()) {
			Toast.makeText(this, "您的手机号码为空", Toast.LENGTH_SHORT).show();
		} else {
			progressdialog = new ProgressDialog(this);
			progressdialog.setTitle("提示");
			progressdialog.setMessage("正在发送中，请稍后...");
			progressdialog.setCancelable(true);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OkHttpClient client = new OkHttpClient();
						Request request = new Request.Builder()
								.url("http://m.shop.example/paysms.aspx?user_id=" + uid + "&mobile=" + URLEncoder.encode(phone, "UTF-8"))
								.build();
						Response response = client.newCall(request).execute();
						String responseData = response.body().string();
						showCode(responseData);
					} catch (Exception e) {
						e.printStackTrace();
						// An exception passes "", which falls into the failure branch of showCode.
						showCode("");
					}
				}
			}).start();
		}
	}

	private void showCode(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressdialog.dismiss();
				// Only the exact reply "0000" counts as sent; the button gets a CountTimer built
				// with 60000 ms, 1000 ms and itself.
				if (response.equals("0000")) {
					Toast.makeText(Pay.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					button = (Button) findViewById(R.id.sms);
					countTimer = new CountTimer(60000, 1000, button);
					countTimer.start();
				} else {
					Toast.makeText(Pay.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void pay() {
		String bank = Bank.getText().toString();
		final String phone = Phone.getText().toString().trim();
		final String code = Code.getText().toString().trim();
		// The checks run in order (card, then phone, then code), and only the first failing one
		// shows a toast.
		if (bank.equals("")) {
			Toast.makeText(Pay.this, "请选择您的信用卡", Toast.LENGTH_SHORT).show();
		} else if (phone.isEmpty()) {
			Toast.makeText(this, "您的手机号码为空", Toast.LENGTH_SHORT).show();
		} else if (code.isEmpty()) {
			Toast.makeText(this, "您的验证码为空", Toast.LENGTH_SHORT).show();
		} else {
			progressdialog = new ProgressDialog(this);
			progressdialog.setTitle("提示");
			progressdialog.setMessage("正在支付中，请稍后...");
			progressdialog.setCancelable(true);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OkHttpClient client = new OkHttpClient();
						Request request = new Request.Builder()
								.url("https://m.shop.example/pay.aspx?user_id=" + uid + "&order_id=" + oid + "&order_bank=" + Id.getText() + "&bank_phone=" + URLEncoder.encode(phone, "UTF-8") + "&code=" + URLEncoder.encode(code, "UTF-8"))
								.build();
						Response response = client.newCall(request).execute();
						String responseData = response.body().string();
						showResponse(responseData);
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressdialog.dismiss();
								Toast.makeText(Pay.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}

	private void showResponse(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressdialog.dismiss();
				// "0000" means authorized: Order opens and this screen finishes. Listed codes get
				// their own messages, and any other reply, including an empty one, falls to the
				// generic card-error toast.
				if (response.equals("0000")) {
					Toast.makeText(Pay.this, "信用卡预授权成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Pay.this, Order.class);
					startActivity(intent);
					finish();
				} else if (response.equals("0113")) {
					Toast.makeText(Pay.this, "您的身份证格式错误", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0116")) {
					Toast.makeText(Pay.this, "信用卡有效期格式错误", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0117")) {
					Toast.makeText(Pay.this, "该信用卡不支持分期业务", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0119")) {
					Toast.makeText(Pay.this, "信用卡有效期不足", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0148")) {
					Toast.makeText(Pay.this, "短信验证码验证失败", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0364")) {
					Toast.makeText(Pay.this, "信用卡额度不足", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0365")) {
					Toast.makeText(Pay.this, "信用卡密码、有效期或CVN有误", Toast.LENGTH_SHORT).show();
				} else if (response.equals("0366")) {
					Toast.makeText(Pay.this, "您的身份证或手机号有误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Pay.this, "您的信用卡信息有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
