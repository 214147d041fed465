package com.calredex.zushouji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class Set extends AppCompatActivity implements View.OnClickListener {

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		String pass = sp.getString("password", "");
		if(pass == null || pass.length() <= 0) {
			startActivity(new Intent(Set.this, Login.class));
			finish();
		}

		TextView Name = (TextView) findViewById(R.id.name);
		Name.setText(sp.getString("username", ""));

		Button logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);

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
			case R.id.logout:
				sp.edit().clear().apply();
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}
}
