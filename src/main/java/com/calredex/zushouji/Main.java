package com.calredex.zushouji;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class Main extends AppCompatActivity implements View.OnClickListener {

	private Home home;
	private Brand brand;
	private My my;
	private TextView tab_home, tab_brand, tab_my;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tab_home = (TextView) findViewById(R.id.tab_home);
		tab_brand = (TextView) findViewById(R.id.tab_brand);
		tab_my = (TextView) findViewById(R.id.tab_my);
		tab_home.setOnClickListener(this);
		tab_brand.setOnClickListener(this);
		tab_my.setOnClickListener(this);

		home = new Home();
		brand = new Brand();
		my = new My();
		getFragmentManager().beginTransaction()
				.add(R.id.content, home)
				.add(R.id.content, brand)
				.add(R.id.content, my)
				.commit();
		show(home, tab_home);
	}

	//显示一个页面并选中它的标签
	private void show(Fragment fragment, TextView tab) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.hide(home).hide(brand).hide(my).show(fragment).commit();
		tab_home.setSelected(false);
		tab_brand.setSelected(false);
		tab_my.setSelected(false);
		tab.setSelected(true);
	}

	public void gotoBrand() {
		show(brand, tab_brand);
	}

	public void gotoMoney() {
		show(brand, tab_brand);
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
			case R.id.tab_home:
				show(home, tab_home);
				break;
			case R.id.tab_brand:
				show(brand, tab_brand);
				break;
			case R.id.tab_my:
				show(my, tab_my);
				break;
			default:
				break;
		}
	}
}
