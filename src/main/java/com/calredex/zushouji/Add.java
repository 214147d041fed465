/*
 * Collects a delivery contact (name, phone, province, city, road), checks that none is blank, and
 * sends it with the stored user id to the server as a GET query on a background thread. The form
 * values are copied into fields before the thread starts, and the progress dialog created in
 * address is the one showResponse later dismisses on the UI thread. A body of exactly "ok" closes
 * the screen with RESULT_OK and a data_return extra of "ok"; anything else, including a network
 * error, leaves the form open with a failure toast.
 */
package com.calredex.zushouji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Add extends AppCompatActivity implements View.OnClickListener {

	private SharedPreferences sp;
	/**
	 * Stored user id, or an empty string if none was saved; it goes into the query unencoded.
	 */
	private String uid;
	/**
	 * Created anew on each valid submission; showResponse dismisses it, so showResponse must only
	 * run after address has shown it.
	 */
	private ProgressDialog progressdialog;
	private Button button;
	private EditText Name; private String name;
	private EditText Phone; private String phone;
	private EditText Province; private String province;
	private EditText City; private String city;
	private EditText Road; private String road;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid","");
		String pass = sp.getString("password", "");
		// With no stored password the user is sent to the login screen and this activity is
		// finished.
		if(pass == null || pass.length() <= 0) {
			startActivity(new Intent(Add.this, Login.class));
			finish();
		}

		Name = (EditText) findViewById(R.id.name);
		Phone = (EditText) findViewById(R.id.phone);
		Province = (EditText) findViewById(R.id.province);
		City = (EditText) findViewById(R.id.city);
		Road = (EditText) findViewById(R.id.road);

		button = (Button) findViewById(R.id.add);
		button.setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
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
				address();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the fields in a fixed order and reports only the first blank one: for example, name
	 * "Li" with an empty phone shows the phone message and sends nothing.
	 */
	private void address() {
		name = Name.getText().toString().trim();
		phone = Phone.getText().toString().trim();
		province = Province.getText().toString().trim();
		city = City.getText().toString().trim();
		road = Road.getText().toString().trim();

		if(name.isEmpty()) {
			Toast.makeText(Add.this,"您的联系姓名为空",Toast.LENGTH_SHORT).show();
		} else if(phone.isEmpty()) {
			Toast.makeText(Add.this,"您的手机号码为空",Toast.LENGTH_SHORT).show();
		} else if(province.isEmpty()) {
			Toast.makeText(Add.this,"您的所在省份为空",Toast.LENGTH_SHORT).show();
		} else if(city.isEmpty()) {
			Toast.makeText(Add.this,"您的居住城市为空",Toast.LENGTH_SHORT).show();
		} else if(road.isEmpty()) {
			Toast.makeText(Add.this,"您的详细地址为空",Toast.LENGTH_SHORT).show();
		} else {
			progressdialog = new ProgressDialog(Add.this);
			progressdialog.setTitle("提示");
			progressdialog.setMessage("正在添加中，请稍后...");
			// Back can dismiss the dialog, but that does not stop the request, and its result
			// still arrives in showResponse.
			progressdialog.setCancelable(true);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OkHttpClient client = new OkHttpClient();
						// Each value is URL-encoded as UTF-8 so spaces and Chinese text survive
						// the query string; a space becomes "+".
						Request request = new Request.Builder().url("https://m.shop.example/add.aspx?user_id=" + uid + "&name=" + URLEncoder.encode(name, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&province=" + URLEncoder.encode(province, "UTF-8") + "&city=" + URLEncoder.encode(city, "UTF-8") + "&road=" + URLEncoder.encode(road, "UTF-8")).build();
						Response response = client.newCall(request).execute();

						String responseData = response.body().string();
						showResponse(responseData);
					}
					catch (Exception e){
						// Any failure is turned into an empty body so the user still gets the
						// failure toast.
						e.printStackTrace();
						showResponse("");
					}
				}
			}).start();

		}
	}

	/**
	 * Runs on the UI thread because the dialog and toasts belong to it; only the exact string "ok"
	 * counts as success.
	 */
	private void showResponse(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressdialog.dismiss();
				if (response.equals("ok")) {
					Toast.makeText(Add.this,"添加成功",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("data_return", "ok");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(Add.this,"添加失败",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
