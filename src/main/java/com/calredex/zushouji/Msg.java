package com.calredex.zushouji;

import org.json.JSONException;
import org.json.JSONObject;

//我的消息列表：收到的短信验证码
public class Msg extends Listing<Msgs> {

	@Override
	protected String title() {
		return "我的消息";
	}

	@Override
	protected String url(String uid) {
		return "msg.aspx?user_id=" + uid;
	}

	@Override
	protected Msgs parse(JSONObject jsonObject) throws JSONException {
		return new Msgs(jsonObject.getString("msg_id"), jsonObject.getString("msg_mobile"), jsonObject.getString("msg_content"),
				jsonObject.getString("msg_code"), jsonObject.getString("msg_time"));
	}

	@Override
	protected void bind(Row row, Msgs bean) {
		row.title.setText(bean.getmobile() + "  验证码：" + bean.getcode());
		row.content.setText(bean.getcontent());
		row.time.setText(bean.gettime());
	}
}
