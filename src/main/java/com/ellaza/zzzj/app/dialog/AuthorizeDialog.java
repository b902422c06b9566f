/*
 * A confirm dialog in its own theme and layout whose submit button calls the listener set with
 * setOnAuthorizeListener instead of closing the dialog; cancel still closes it.
 */
package com.ellaza.zzzj.app.dialog;

import android.content.Context;
import android.view.View;

import com.ellaza.zzzj.app.R;

/**
 * Asks the user to authorize the Tencent Weibo account before sharing to it.
 */
public class AuthorizeDialog extends ConfirmDialog {
	private OnAuthorizeListener mListener;

	public AuthorizeDialog(Context context) {
		super(context, R.style.AuthorizeDialog, R.layout.dialog_authorize);
		setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, submit does nothing and the dialog stays open.
				if (mListener != null) {
					mListener.onAuthorize();
				}
			}
		});
	}

	public void setOnAuthorizeListener(OnAuthorizeListener listener) {
		mListener = listener;
	}

	public interface OnAuthorizeListener {
		void onAuthorize();
	}
}
