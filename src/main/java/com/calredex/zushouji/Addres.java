package com.calredex.zushouji;

import android.content.Intent;

import org.json.JSONObject;

//为购物车选择收货地址：点击一行把它交回 Cart
public class Addres extends Address {

	@Override
	protected void onItem(JSONObject bean) {
		Intent intent = new Intent();
		intent.putExtras(extras(bean));
		setResult(RESULT_OK, intent);
		finish();
	}
}
