/*
 * Adds a cancel button to the alert dialog through the same protected constructor, so subclasses
 * can supply any layout that also has Btn_cancel.
 */
package com.ellaza.zzzj.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * Message dialog with a submit and a cancel button; cancel closes it.
 */
public class ConfirmDialog extends AlertDialog {
	protected TextView cancelBtn;

	public ConfirmDialog(Context context) {
		this(context, R.style.ConfirmDialog, R.layout.dialog_confirm);
	}

	protected ConfirmDialog(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
		cancelBtn = (TextView) findViewById(R.id.Btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Sets both labels at once; the one-argument setBtns inherited from the alert dialog still
	 * changes only the submit button.
	 */
	public void setBtns(int submitResId, int cancelResId) {
		submitBtn.setText(submitResId);
		cancelBtn.setText(cancelResId);
	}

	public void setBtns(String submit, String cancel) {
		submitBtn.setText(submit);
		cancelBtn.setText(cancel);
	}
}
