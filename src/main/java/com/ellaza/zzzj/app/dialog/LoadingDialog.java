/*
 * A modal progress dialog: a touch outside does not close it, but the back key still cancels it,
 * as it does for any Dialog by default. DefaultAsyncCallback dismisses it when a request ends.
 */
package com.ellaza.zzzj.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * Spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
	private TextView msgTxt;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		msgTxt = (TextView) findViewById(R.id.TextView_dlg_loading_msg);
	}

	public void setMessage(String msg) {
		msgTxt.setText(msg);
	}

	public void setMessage(int resId) {
		msgTxt.setText(resId);
	}
}
