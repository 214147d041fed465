package com.calredex.zushouji;

import org.json.JSONException;
import org.json.JSONObject;

//帮助中心：常见问题与解答
public class Help extends Listing<Helps> {

	@Override
	protected String title() {
		return "帮助中心";
	}

	@Override
	protected String url(String uid) {
		return "help.aspx";
	}

	@Override
	protected Helps parse(JSONObject jsonObject) throws JSONException {
		return new Helps(jsonObject.getString("help_id"), jsonObject.getString("help_ask"),
				jsonObject.getString("help_answer"));
	}

	@Override
	protected void bind(Row row, Helps bean) {
		row.title.setText(bean.getask());
		row.content.setText(bean.getanswer());
	}

	//帮助中心不需要登录
	@Override
	protected boolean login() {
		return false;
	}
}
