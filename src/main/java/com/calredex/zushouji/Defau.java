/*
 * Splash screen: it starts analytics, then after three seconds opens Main and closes itself.
 */
package com.calredex.zushouji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;

public class Defau extends AppCompatActivity {
	private Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle parameter) {
		super.onCreate(parameter);
		setContentView(R.layout.defau);
		
		StatService.start(this);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(Defau.this, Main.class);
				startActivity(intent);
				finish();
			}
		},3000); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending callbacks keeps Main from opening if this screen is destroyed
		// before the 3000 ms delay ends.
		handler.removeCallbacksAndMessages(null);
	}
}
