package com.calredex.zushouji;

import android.content.Intent;

//为支付选择银行卡：点击一行把它交回 Pay
public class Paybank extends Bank {

	@Override
	protected void onItem(Banks bean) {
		Intent intent = new Intent();
		intent.putExtras(extras(bean));
		setResult(RESULT_OK, intent);
		finish();
	}
}
