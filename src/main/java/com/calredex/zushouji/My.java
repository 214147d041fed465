/*
 * "My" tab fragment that shows the stored username or a login prompt and routes each menu row.
 * Logged-in state means a non-empty password in the "user" preferences, which login() caches in
 * pass. Most rows open their screen only when logged in and otherwise start Login with request
 * code 1. When Login or Set returns RESULT_OK for code 1, onActivityResult reruns login(), so both
 * the header name and pass refresh.
 */
package com.calredex.zushouji;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class My extends Fragment{
	
	private View view;
	private SharedPreferences sp;
	/**
	 * Cached password, and the only value the click handler checks for login; it stays as it is
	 * until login() runs again.
	 */
	private String pass;
	private String name;
	private String uid;
	private TextView text;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.my,container,false);
		
		text=(TextView)view.findViewById(R.id.name);
		ImageView head=(ImageView)view.findViewById(R.id.head);
		LinearLayout money=(LinearLayout)view.findViewById(R.id.money);
		LinearLayout order=(LinearLayout)view.findViewById(R.id.order);
		LinearLayout bill=(LinearLayout)view.findViewById(R.id.bill);
		LinearLayout bank=(LinearLayout)view.findViewById(R.id.bank);
		LinearLayout coupon=(LinearLayout)view.findViewById(R.id.coupon);
		LinearLayout consult=(LinearLayout)view.findViewById(R.id.consult);
		LinearLayout message=(LinearLayout)view.findViewById(R.id.message);
		LinearLayout address=(LinearLayout)view.findViewById(R.id.address);
		LinearLayout help=(LinearLayout)view.findViewById(R.id.help);
		LinearLayout set=(LinearLayout)view.findViewById(R.id.set);
		
		head.setOnClickListener(new MyListener());
		money.setOnClickListener(new MyListener());
		order.setOnClickListener(new MyListener());
		bill.setOnClickListener(new MyListener());
		bank.setOnClickListener(new MyListener());
		coupon.setOnClickListener(new MyListener());
		consult.setOnClickListener(new MyListener());
		message.setOnClickListener(new MyListener());
		address.setOnClickListener(new MyListener());
		help.setOnClickListener(new MyListener());
		set.setOnClickListener(new MyListener());
		
		// This must come after text is found, because login() writes the name or the prompt into
		// it.
		login();

		return view;		
	}
	
	/**
	 * Missing keys default to "", so a device with no stored password counts as logged out: pass
	 * is "" and the header shows "请登录" (please log in).
	 */
	private void login(){
		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		uid=sp.getString("userid","");
		name=sp.getString("username","");
		pass=sp.getString("password","");
		if(pass != null && pass.length()>0){
			
			text.setText(name);
			
		}else{
			text.setText("请登录");
		}
	}
	
	//登录或设置页面返回后刷新用户名
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only request code 1 is handled, and both Login and Set use it, so RESULT_OK from either
        // re-reads the preferences; a cancelled result keeps the old name and pass.
        switch (requestCode){
            case 1:
                if (resultCode==Activity.RESULT_OK){
                    login();
                }
                break;
            default:break;
        }
    }
	
	/**
	 * One handler for all rows, dispatched by view id. help and money skip the login check; head
	 * and set both open Set for a result; bank, address, coupon, consult, bill, order and message
	 * open their screen with a plain startActivity when logged in.
	 */
	class MyListener implements View.OnClickListener {
		
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
				case R.id.help:
					Intent toHelp=new Intent(My.this.view.getContext(), Help.class);
					startActivity(toHelp);
					break;
				case R.id.bank:
					// This pattern repeats in the gated rows: with an empty pass, Login starts for
					// request code 1 so a successful login refreshes the header, but the requested
					// screen is not opened afterwards and the row must be tapped again.
					if(pass != null && pass.length()>0){
						Intent toBank=new Intent(My.this.view.getContext(), Bank.class);
						startActivity(toBank);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;	
				case R.id.address:
					if(pass != null && pass.length()>0){
						Intent toAddress=new Intent(My.this.view.getContext(), Address.class);
						startActivity(toAddress);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.coupon:
					if(pass != null && pass.length()>0){
						Intent toCoupon=new Intent(My.this.view.getContext(), Coupon.class);
						startActivity(toCoupon);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.consult:
					if(pass != null && pass.length()>0){
						Intent toConsult=new Intent(My.this.view.getContext(), Consult.class);
						startActivity(toConsult);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.money:
					// This requires the fragment to be hosted by Main, or the cast throws
					// ClassCastException.
					Main main=(Main)getActivity();
					main.gotoMoney();
					break;
				case R.id.bill:
					if(pass != null && pass.length()>0){
						Intent toBill=new Intent(My.this.view.getContext(), Bill.class);
						startActivity(toBill);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.head:
					if(pass != null && pass.length()>0){
						// Set is started for a result, unlike the other targets, so a RESULT_OK
						// from it makes onActivityResult re-read the name and password.
						Intent toSet=new Intent(My.this.view.getContext(), Set.class);
					    startActivityForResult(toSet, 1);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.order:
					if(pass != null && pass.length()>0){
						Intent toOrder=new Intent(My.this.view.getContext(), Order.class);
						startActivity(toOrder);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.message:
					if(pass != null && pass.length()>0){
						Intent toMsg=new Intent(My.this.view.getContext(), Msg.class);
						startActivity(toMsg);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				case R.id.set:
					if(pass != null && pass.length()>0){
						Intent toSet=new Intent(My.this.view.getContext(), Set.class);
					    startActivityForResult(toSet, 1);
					}else{
						Intent toLogin=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(toLogin, 1);
					}
					break;
				default:break;
            }
        }
    }
}
