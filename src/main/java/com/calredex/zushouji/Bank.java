package com.calredex.zushouji;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

//银行卡列表：点击一行查看或删除该卡
public class Bank extends Listing<Banks> {

	@Override
	protected String title() {
		return "我的银行卡";
	}

	@Override
	protected String url(String uid) {
		return "paybank.aspx?user_id=" + uid;
	}

	@Override
	protected Banks parse(JSONObject jsonObject) throws JSONException {
		return new Banks(jsonObject.getString("bank_id"), jsonObject.getString("bank_bank"),
				jsonObject.getString("bank_number"), jsonObject.getString("bank_type"), jsonObject.getString("bank_time"));
	}

	@Override
	protected void bind(Row row, Banks bean) {
		row.title.setText(bean.getbank() + " " + bean.gettype());
		row.content.setText("**** **** **** " + bean.getnumber());
		row.time.setText(bean.gettime());
	}

	@Override
	protected Class<?> add() {
		return Bankadd.class;
	}

	//Paybank 改为把它交回支付页面
	@Override
	protected void onItem(Banks bean) {
		Intent intent = new Intent(this, Bankedit.class);
		intent.putExtras(extras(bean));
		startActivityForResult(intent, 1);
	}

	protected Bundle extras(Banks bean) {
		Bundle bd = new Bundle();
		bd.putString("id", bean.getid());
		bd.putString("bank", bean.getbank());
		bd.putString("number", bean.getnumber());
		bd.putString("type", bean.gettype());
		return bd;
	}
}
