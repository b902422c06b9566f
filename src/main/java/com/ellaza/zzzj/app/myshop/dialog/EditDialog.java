/*
 * Dialog that shows a view supplied by the caller, centred on screen and cancelable. Its width is
 * half the screen width and its height wraps the content.
 */
package com.ellaza.zzzj.app.myshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.ScreenUtil;

/**
 * 
 * @ClassName: EditDialog
 * @Description:文本编辑Dialog。如文本输入框
 */
public class EditDialog extends Dialog {

	public EditDialog(Context context,View view) {
		super(context,R.style.TopDialog);
		initView(view);
	}

	private void initView(View view) {
		setContentView(view);
		this.setCancelable(true);
		Window dlgWin = this.getWindow();
		// 设置在中间
		dlgWin.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		int screenWidth = ScreenUtil.getScreenWidth(getContext());// 获取屏幕宽度
		// The width is half the screen width, truncated to int; for example, 1080 pixels gives 540
		// and 1081 also gives 540.
		lp.width = (int) (screenWidth * 0.5); // 根据屏幕调整宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度自适应内容
		dlgWin.setAttributes(lp);
	}
	
}
