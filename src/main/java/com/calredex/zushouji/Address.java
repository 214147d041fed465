package com.calredex.zushouji;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

//收货地址列表：点击一行编辑该地址
public class Address extends Listing<JSONObject> {

	@Override
	protected String title() {
		return "收货地址";
	}

	@Override
	protected String url(String uid) {
		return "addres.aspx?user_id=" + uid;
	}

	@Override
	protected JSONObject parse(JSONObject jsonObject) {
		return jsonObject;
	}

	@Override
	protected void bind(Row row, JSONObject bean) {
		row.title.setText(bean.optString("address_name") + " " + bean.optString("address_phone"));
		row.content.setText(bean.optString("address_province") + " " + bean.optString("address_city") + " " + bean.optString("address_road"));
	}

	@Override
	protected Class<?> add() {
		return Add.class;
	}

	//Addres 改为把它交回购物车
	@Override
	protected void onItem(JSONObject bean) {
		Intent intent = new Intent(this, Addedit.class);
		intent.putExtras(extras(bean));
		startActivityForResult(intent, 1);
	}

	protected Bundle extras(JSONObject bean) {
		Bundle bd = new Bundle();
		bd.putString("id", bean.optString("address_id"));
		bd.putString("name", bean.optString("address_name"));
		bd.putString("phone", bean.optString("address_phone"));
		bd.putString("province", bean.optString("address_province"));
		bd.putString("city", bean.optString("address_city"));
		bd.putString("road", bean.optString("address_road"));
		return bd;
	}
}
