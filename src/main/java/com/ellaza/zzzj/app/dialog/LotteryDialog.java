/*
 * A confirm dialog that renders its message as HTML and lets the caller replace what the cancel
 * button does. Outside touches do not close it, so it closes only through its buttons or the back
 * key.
 */
package com.ellaza.zzzj.app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.ellaza.zzzj.app.R;

/**
 * Result of a game draw: the message is HTML (the drawn value in colour), with "play again" and
 * "stop" buttons.
 */
public class LotteryDialog extends ConfirmDialog {

	public LotteryDialog(Context context) {
		super(context, R.style.LotteryDialog, R.layout.dialog_lottery);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setMsg(String html) {
		msgTxt.setText(Html.fromHtml(html));
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}
}
