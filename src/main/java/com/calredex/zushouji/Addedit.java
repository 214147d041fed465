/*
 * Edits or deletes one saved address whose id and fields arrive as intent extras and are prefilled
 * into the form, with the id shown in a read-only text view. Saving validates the fields like the
 * add screen and sends them with the id; deleting sends only the id. Both requests run on a
 * background thread, share the single progress dialog field, and finish through a UI-thread
 * handler that, on a body of exactly "ok", sets RESULT_OK with data_return "ok" and closes.
 * Because both paths return the same extra, the caller cannot tell a save from a delete by the
 * result alone.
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

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Addedit extends AppCompatActivity implements View.OnClickListener {

	private SharedPreferences sp;
	private String uid;
	private ProgressDialog progressdialog;
	/**
	 * Holds the address id; both save and delete read it back from this view rather than from the
	 * extra.
	 */
	private TextView Id; private String id;
	private EditText Name; private String name;
	private EditText Phone; private String phone;
	private EditText Province; private String province;
	private EditText City; private String city;
	private EditText Road; private String road;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addedit);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("userid","");
		String pass = sp.getString("password", "");
		if(pass == null || pass.length() <= 0) {
			startActivity(new Intent(Addedit.this, Login.class));
			finish();
		}

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The launching intent must carry extras, since bd is used without a null check.
		id = bd.getString("id");
		name = bd.getString("name");
		phone = bd.getString("phone");
		province = bd.getString("province");
		city = bd.getString("city");
		road = bd.getString("road");

		Id = (TextView) findViewById(R.id.id);
		Name = (EditText) findViewById(R.id.name);
		Phone = (EditText) findViewById(R.id.phone);
		Province = (EditText) findViewById(R.id.province);
		City = (EditText) findViewById(R.id.city);
		Road = (EditText) findViewById(R.id.road);

		// Prefilling means any field the user leaves untouched is resubmitted with its old value.
		Id.setText(id);
		Name.setText(name);
		Phone.setText(phone);
		Province.setText(province);
		City.setText(city);
		Road.setText(road);

		Button button = (Button) findViewById(R.id.add);
		button.setOnClickListener(this);

		Button delete = (Button) findViewById(R.id.del);
		delete.setOnClickListener(this);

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
			case R.id.del:
				delete();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Deletes without a confirmation step or any field validation; the id is placed in the query
	 * as is.
	 */
	private void delete() {
		id = Id.getText().toString();

		progressdialog = new ProgressDialog(Addedit.this);
		progressdialog.setTitle("提示");
		progressdialog.setMessage("正在删除中，请稍后...");
		progressdialog.setCancelable(true);
		progressdialog.setCanceledOnTouchOutside(false);
		progressdialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					// Only the address id is sent; no user id accompanies it.
					Request request = new Request.Builder().url("http://m.shop.example/addelete.aspx?address_id=" + id).build();
					Response response = client.newCall(request).execute();

					String responseData = response.body().string();
					deleteResponse(responseData);
				}
				catch (Exception e){
					// Errors become an empty body, which deleteResponse reports as failure.
					e.printStackTrace();
					deleteResponse("");
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread because the dialog and toasts belong to it; only the exact string "ok"
	 * counts as success, so "OK" or "ok" with a trailing newline fails.
	 */
	private void deleteResponse(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressdialog.dismiss();
				if (response.equals("ok")) {
					Toast.makeText(Addedit.this,"删除成功",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("data_return", "ok");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(Addedit.this,"删除失败",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Same blank-field checks and order as the add screen; the id is not checked because it comes
	 * from the prefilled view.
	 */
	private void address() {
		id = Id.getText().toString();
		name = Name.getText().toString().trim();
		phone = Phone.getText().toString().trim();
		province = Province.getText().toString().trim();
		city = City.getText().toString().trim();
		road = Road.getText().toString().trim();

		if(name.isEmpty()) {
			Toast.makeText(Addedit.this,"您的联系姓名为空",Toast.LENGTH_SHORT).show();
		} else if(phone.isEmpty()) {
			Toast.makeText(Addedit.this,"您的手机号码为空",Toast.LENGTH_SHORT).show();
		} else if(province.isEmpty()) {
			Toast.makeText(Addedit.this,"您的所在省份为空",Toast.LENGTH_SHORT).show();
		} else if(city.isEmpty()) {
			Toast.makeText(Addedit.this,"您的居住城市为空",Toast.LENGTH_SHORT).show();
		} else if(road.isEmpty()) {
			Toast.makeText(Addedit.this,"您的详细地址为空",Toast.LENGTH_SHORT).show();
		} else {
			progressdialog = new ProgressDialog(Addedit.this);
			progressdialog.setTitle("提示");
			progressdialog.setMessage("正在编辑中，请稍后...");
			progressdialog.setCancelable(true);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OkHttpClient client = new OkHttpClient();
						// Sends the id plus every field URL-encoded as UTF-8, so every field is
						// sent whether changed or not.
						Request request = new Request.Builder().url("http://m.shop.example/addedit.aspx?id=" + id + "&name=" + URLEncoder.encode(name, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&province=" + URLEncoder.encode(province, "UTF-8") + "&city=" + URLEncoder.encode(city, "UTF-8") + "&road=" + URLEncoder.encode(road, "UTF-8")).build();
						Response response = client.newCall(request).execute();

						String responseData = response.body().string();
						showResponse(responseData);
					}
					catch (Exception e){
						// Any exception maps to an empty body and thus to the edit-failure toast.
						e.printStackTrace();
						showResponse("");
					}
				}
			}).start();

		}
	}

	/**
	 * Mirrors deleteResponse with edit messages; both end the activity the same way on success.
	 */
	private void showResponse(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressdialog.dismiss();
				if (response.equals("ok")) {
					Toast.makeText(Addedit.this,"编辑成功",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("data_return", "ok");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(Addedit.this,"编辑失败",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
