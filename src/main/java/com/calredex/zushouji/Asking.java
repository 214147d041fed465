/*
 * Lets the user submit a question about one phone model. The model's id, picture URL and name come
 * from intent extras; the name and picture are shown, and on submit a non-blank question is sent
 * with the user id and model id on a background thread. On a body of exactly "ok" the activity
 * opens the Consult screen and finishes; otherwise it shows a failure toast and keeps the text.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Asking extends AppCompatActivity implements View.OnClickListener {

	private SharedPreferences sp;
	private String uid;
	private ProgressDialog progressdialog;
	private EditText Ask; private String ask;
	private Button button;
	private String pic;
	private String model;
	/**
	 * Model id from the "id" extra; Bundle.getInt yields 0 when the key is absent, and that 0
	 * would be sent as mobile_id.
	 */
	private int mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asking);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid","");
		String pass = sp.getString("password", "");
		if(pass == null || pass.length() <= 0) {
			startActivity(new Intent(Asking.this, Login.class));
			finish();
		}

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		mid = bd.getInt("id");
		pic = bd.getString("pic");
		model = bd.getString("model");

		TextView Model = (TextView) findViewById(R.id.model);
		Model.setText(model);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		// Picasso fetches the picture asynchronously, so the screen appears before the image does.
		Picasso.with(this).load(pic).into(imageview);

		Ask = (EditText) findViewById(R.id.ask);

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
				ask();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Only a blank question is rejected; whitespace alone trims to empty and is refused.
	 */
	private void ask() {
		ask = Ask.getText().toString().trim();

		if(ask.isEmpty()) {
			Toast.makeText(Asking.this,"您的咨询问题为空",Toast.LENGTH_SHORT).show();
		} else {
			progressdialog = new ProgressDialog(Asking.this);
			progressdialog.setTitle("提示");
			progressdialog.setMessage("咨询提交中，请稍后...");
			progressdialog.setCancelable(true);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OkHttpClient client = new OkHttpClient();
						// Only the question is URL-encoded; uid and the integer mid are appended
						// as they are.
						Request request = new Request.Builder().url("http://m.shop.example/asking.aspx?user_id=" + uid + "&mobile_id=" + mid + "&consult_question=" + URLEncoder.encode(ask, "UTF-8")).build();
						Response response = client.newCall(request).execute();

						String responseData = response.body().string();
						showResponse(responseData);
					}
					catch (Exception e){
						e.printStackTrace();
						showResponse("");
					}
				}
			}).start();

		}
	}

	/**
	 * Success starts Consult rather than returning a result, so the caller gets no setResult data.
	 */
	private void showResponse(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressdialog.dismiss();
				if (response.equals("ok")) {
					Toast.makeText(Asking.this,"提交成功",Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Asking.this, Consult.class));
					finish();
				} else {
					Toast.makeText(Asking.this,"提交失败",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
