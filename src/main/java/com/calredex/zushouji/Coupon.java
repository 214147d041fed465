package com.calredex.zushouji;

import org.json.JSONException;
import org.json.JSONObject;

//我的优惠券列表
public class Coupon extends Listing<Coupons> {

	@Override
	protected String title() {
		return "我的优惠券";
	}

	@Override
	protected String url(String uid) {
		return "coupon.aspx?user_id=" + uid;
	}

	@Override
	protected Coupons parse(JSONObject jsonObject) throws JSONException {
		return new Coupons(jsonObject.getString("coupon_id"), jsonObject.getString("coupon_title"), jsonObject.getString("coupon_price"),
				jsonObject.getString("coupon_status"), jsonObject.getString("coupon_date"));
	}

	@Override
	protected void bind(Row row, Coupons bean) {
		row.title.setText(bean.gettitle() + "  ¥ " + bean.getprice());
		row.content.setText(bean.getstatus());
		row.time.setText("有效期至 " + bean.getdate());
	}
}
