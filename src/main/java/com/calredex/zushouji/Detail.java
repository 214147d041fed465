/*
 * Shows one rental order passed in through intent extras and lets the user pay it or cancel it.
 * onCreate checks login in the "user" preferences, fills the views and chooses which button to
 * show. A submit click hands the id and pay extras to Pay. A cancel click sends a GET with the
 * order id on a background thread, and the reply is handled back on the UI thread.
 */
package com.calredex.zushouji;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Detail extends AppCompatActivity implements View.OnClickListener {	
	private String oid;
	private String model;
	private String color;
	private String store;
	private String price;
	private String pay;
	private String image;
	private String status;
	private String uid;
	
	private ProgressDialog progressdialog;
	private Dialog dialog;
	private SharedPreferences sp;
	private TextView payOk;
	private InputDialog inputdialog;
	private LinearLayout root;
	private RadioGroup group1;
	
	@Override
	protected void onCreate(Bundle parameter) {
		super.onCreate(parameter);
		setContentView(R.layout.detail);
		
		// Login is judged only by a non-empty stored password; with none, the Login screen opens
		// and this one finishes.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		uid=sp.getString("userid","");
		String password=sp.getString("password","");
		if(password == null || password.length() <= 0){
			Intent toLogin=new Intent(Detail.this, Login.class);
			startActivity(toLogin);
			finish();
		}
		
		// The launcher must supply these extras; status in particular is compared with equals
		// below, so a null status would throw there.
		Bundle bd=getIntent().getExtras();
        oid=bd.getString("id");
		model=bd.getString("model");
		color=bd.getString("color");
		store=bd.getString("store");
		price=bd.getString("price");
		image=bd.getString("image");
		pay=bd.getString("pay");
		status=bd.getString("status");
		
		TextView Oid = (TextView)findViewById(R.id.oid);
		TextView Model = (TextView)findViewById(R.id.model);
		TextView Color = (TextView)findViewById(R.id.color);
		TextView Store = (TextView)findViewById(R.id.store);
		TextView Price = (TextView)findViewById(R.id.price);
		TextView Pay = (TextView)findViewById(R.id.pay);
		TextView Status = (TextView)findViewById(R.id.status);
		ImageView Pic = (ImageView)findViewById(R.id.image);
		
		Oid.setText("订单编号："+oid);
		Model.setText(model);
		Color.setText(color);
		Store.setText(store);
		// A fixed ".00" is appended, e.g. price "1999" shows as "¥ 1999.00", so price is expected
		// as a whole-number string.
		Price.setText("¥ "+price+".00");
		Pay.setText(pay);
		Status.setText(status);
		Picasso.with(this).load(image).into(Pic);
		
		Button submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		Button cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		// Only the exact status "等待支付" (awaiting payment) makes submit visible; every other status
		// makes cancel visible instead.
		if (status.equals("等待支付")){
			submit.setVisibility(View.VISIBLE);
		}else{
			cancel.setVisibility(View.VISIBLE);
		}
		
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
    }
	
	/**
	 * Network I/O runs on a new thread because Android does not allow it on the main thread;
	 * exceptions are only printed, so a failed cancel leaves the screen unchanged.
	 */
	private void sendRequestWithOKHttp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url("http://m.rental-shop.example/detail.aspx?order_id="+oid).build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    showResponse(responseData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
	
    /**
     * Toast and finish must run on the UI thread; only an exact body of "1" counts as a successful
     * cancel, and any other reply is ignored without feedback.
     */
    private void showResponse(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {				
                if(response.equals("1")){
					Toast.makeText(Detail.this,"订单已取消",Toast.LENGTH_SHORT).show();
					finish();
				}
            }
        });
    }

	@Override 
	protected void onResume() { 
		super.onResume(); 
		// The analytics page tracking needs each onResume call matched by the onPause call below.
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
			case R.id.submit:
				// Pay receives the order id and the pay extra; this screen then finishes, so going
				// back from Pay does not return here.
				Intent toPay=new Intent(Detail.this, Pay.class);
				Bundle bd=new Bundle();
				bd.putString("id",oid);
				bd.putString("pay",pay);
				toPay.putExtras(bd);
				startActivity(toPay);
				finish();
				break;
			case R.id.cancel:
				sendRequestWithOKHttp();
				break;
			default: break;
		} 
	} 
}
