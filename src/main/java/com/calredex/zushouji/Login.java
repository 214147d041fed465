package com.calredex.zushouji;

import android.app.ProgressDialog;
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

public class Login extends AppCompatActivity implements View.OnClickListener {

	private ProgressDialog progressdialog;
	private EditText Name; private String name;
	private EditText Password; private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		Name = (EditText) findViewById(R.id.name);
		Password = (EditText) findViewById(R.id.password);

		Button button = (Button) findViewById(R.id.login);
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
			case R.id.login:
				login();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	private void login() {
		name = Name.getText().toString().trim();
		password = Password.getText().toString().trim();

		if(name.isEmpty()) {
			Toast.makeText(Login.this,"您的用户名为空",Toast.LENGTH_SHORT).show();
		} else if(password.isEmpty()) {
			Toast.makeText(Login.this,"您的密码为空",Toast.LENGTH_SHORT).show();
		} else {
			progressdialog = new ProgressDialog(Login.this);
			progressdialog.setTitle("提示");
			progressdialog.setMessage("正在登录中，请稍后...");
			progressdialog.setCancelable(true);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OkHttpClient client = new OkHttpClient();
						Request request = new Request.Builder().url("http://m.phonerent.example/login.aspx?user_name=" + URLEncoder.encode(name, "UTF-8") + "&user_pass=" + URLEncoder.encode(password, "UTF-8")).build();
						Response response = client.newCall(request).execute();

						String responseData = response.body().string();
						showResponse(responseData);
					}
					catch (Exception e){
						e.printStackTrace();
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
				if (response.equals("no")) {
					Toast.makeText(Login.this,"用户名或密码错误",Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
					editor.putString("userid", response);
					editor.putString("username", name);
					editor.putString("password", password);
					editor.apply();
					Toast.makeText(Login.this,"登录成功",Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
