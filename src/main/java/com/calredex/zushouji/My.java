package com.calredex.zushouji;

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
	private String pass;
	private String name;
	private String uid;
	private TextView text;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.my,container,false);
		
		text=(TextView)view.findViewById(R.id.name);
		ImageView layout=(ImageView)view.findViewById(R.id.head);
		LinearLayout layout0=(LinearLayout)view.findViewById(R.id.money);
		LinearLayout layout1=(LinearLayout)view.findViewById(R.id.order);
		LinearLayout layout2=(LinearLayout)view.findViewById(R.id.bill);
		LinearLayout layout3=(LinearLayout)view.findViewById(R.id.bank);
		LinearLayout layout4=(LinearLayout)view.findViewById(R.id.coupon);
		LinearLayout layout5=(LinearLayout)view.findViewById(R.id.consult);
		LinearLayout layout6=(LinearLayout)view.findViewById(R.id.message);
		LinearLayout layout7=(LinearLayout)view.findViewById(R.id.address);
		LinearLayout layout8=(LinearLayout)view.findViewById(R.id.help);
		LinearLayout layout9=(LinearLayout)view.findViewById(R.id.set);
		
		layout.setOnClickListener(new MyListener());
		layout0.setOnClickListener(new MyListener());
		layout1.setOnClickListener(new MyListener());
		layout2.setOnClickListener(new MyListener());
		layout3.setOnClickListener(new MyListener());
		layout4.setOnClickListener(new MyListener());
		layout5.setOnClickListener(new MyListener());
		layout6.setOnClickListener(new MyListener());
		layout7.setOnClickListener(new MyListener());
		layout8.setOnClickListener(new MyListener());
		layout9.setOnClickListener(new MyListener());
		
		login();

		return view;		
	}
	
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
        switch (requestCode){
            case 1:
                if (resultCode==-1){
                    login();
                }
                break;
            default:break;
        }
    }
	
	class MyListener implements View.OnClickListener {
		
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
				case R.id.help:
					Intent to1=new Intent(My.this.view.getContext(), Help.class);
					startActivity(to1);
					break;
				case R.id.bank:
					if(pass != null && pass.length()>0){
						Intent to2=new Intent(My.this.view.getContext(), Bank.class);
						startActivity(to2);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;	
				case R.id.address:
					if(pass != null && pass.length()>0){
						Intent to4=new Intent(My.this.view.getContext(), Address.class);
						startActivity(to4);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.coupon:
					if(pass != null && pass.length()>0){
						Intent to5=new Intent(My.this.view.getContext(), Coupon.class);
						startActivity(to5);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.consult:
					if(pass != null && pass.length()>0){
						Intent to6=new Intent(My.this.view.getContext(), Consult.class);
						startActivity(to6);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.money:
					Main main=(Main)getActivity();
					main.gotoMoney();
					break;
				case R.id.bill:
					if(pass != null && pass.length()>0){
						Intent to8=new Intent(My.this.view.getContext(), Bill.class);
						startActivity(to8);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.head:
					if(pass != null && pass.length()>0){
						Intent to9=new Intent(My.this.view.getContext(), Set.class);
					    startActivityForResult(to9, 1);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.order:
					if(pass != null && pass.length()>0){
						Intent to10=new Intent(My.this.view.getContext(), Order.class);
						startActivity(to10);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.message:
					if(pass != null && pass.length()>0){
						Intent to11=new Intent(My.this.view.getContext(), Msg.class);
						startActivity(to11);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				case R.id.set:
					if(pass != null && pass.length()>0){
						Intent to9=new Intent(My.this.view.getContext(), Set.class);
					    startActivityForResult(to9, 1);
					}else{
						Intent to7=new Intent(My.this.view.getContext(), Login.class);
						startActivityForResult(to7, 1);
					}
					break;
				default:break;
            }
        }
    }
}
