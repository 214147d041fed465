package com.calredex.zushouji;

import org.json.JSONException;
import org.json.JSONObject;

//我的咨询列表：问题与商家的回复
public class Consult extends Listing<Consults> {

	@Override
	protected String title() {
		return "我的咨询";
	}

	@Override
	protected String url(String uid) {
		return "consult.aspx?user_id=" + uid;
	}

	@Override
	protected Consults parse(JSONObject jsonObject) throws JSONException {
		return new Consults(jsonObject.getString("consult_id"), jsonObject.getString("mobile_model"), jsonObject.getString("consult_question"),
				jsonObject.getString("consult_answer"), jsonObject.getString("consult_status"), jsonObject.getString("consult_time"));
	}

	@Override
	protected void bind(Row row, Consults bean) {
		row.title.setText(bean.getModel() + "  " + bean.getStatus());
		row.content.setText("问：" + bean.getQuestion() + "\n答：" + bean.getAnswer());
		row.time.setText(bean.getTime());
	}
}
