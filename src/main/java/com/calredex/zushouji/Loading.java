package com.calredex.zushouji;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

//加载中的对话框
public class Loading extends Dialog {

	public Loading(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}

	public static Loading showDialog(Context context) {
		return new Loading(context);
	}
}
