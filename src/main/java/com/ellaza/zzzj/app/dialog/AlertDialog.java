/*
 * Builds the app's base message dialog. The constructor inflates the given layout, sizes the
 * window, finds the title, message and submit views, and wires submit to dismiss. Subclasses pass
 * their own theme and layout through the protected constructor, so they reuse the same views and
 * setters. Callers then fill in the text and may swap the submit listener.
 */
package com.ellaza.zzzj.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.ScreenUtil;

/**
 * Message dialog with one button; the button closes it unless a listener replaces that.
 */
public class AlertDialog extends Dialog {
	protected TextView titleTxt;
	protected TextView msgTxt;
	protected TextView submitBtn;

	public AlertDialog(Context context) {
		this(context, R.style.AlertDialog, R.layout.dialog_alert);
	}

	/**
	 * Any layout passed here must contain TextView_title, TextView_msg and Btn_submit, because
	 * they are looked up and used with no null check.
	 */
	protected AlertDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		setContentView(layoutId);
		Window dlgWin = getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// The width is 80% of the screen width, so a 1080 px wide screen gives 864 px, while the
		// height follows the content.
		lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		titleTxt = (TextView) findViewById(R.id.TextView_title);
		msgTxt = (TextView) findViewById(R.id.TextView_msg);
		submitBtn = (TextView) findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** The title line is hidden until a title is set; Dialog.setTitle(int) comes here too. */
	@Override
	public void setTitle(CharSequence title) {
		titleTxt.setText(title);
		titleTxt.setVisibility(View.VISIBLE);
	}

	public void setMsg(String msg) {
		msgTxt.setText(msg);
	}

	public void setBtns(int submitResId) {
		submitBtn.setText(submitResId);
	}

	public void setBtns(String submit) {
		submitBtn.setText(submit);
	}

	public void setOnSubmitClickListener(View.OnClickListener listener) {
		submitBtn.setOnClickListener(listener);
	}
}
