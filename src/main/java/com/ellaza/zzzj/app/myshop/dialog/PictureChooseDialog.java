/*
 * Cancelable dialog anchored to the bottom of the screen at full width, inflated from a layout
 * with camera, album and cancel areas. The constructor inflates the layout, sizes the window and
 * looks up the three views. Callers then attach click handlers through the three setter methods,
 * which only forward to those views and add no dismiss behaviour of their own.
 */
package com.ellaza.zzzj.app.myshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * 
 * @ClassName: PictureChooseDialog
 * @Description:选择图片Dialog：拍照或从相册选择。
 */
public class PictureChooseDialog extends Dialog{
	private LinearLayout camera;
	private LinearLayout photo;
	private TextView btn;
	
	/**
	 * The views are looked up inside the constructor, so the listener setters can be called right
	 * after construction and before the dialog is shown.
	 */
	public PictureChooseDialog(Context context) {
		super(context,R.style.ShareDialog);
		initViews();
	}
	
	/**
	 * 初始化Dialog
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.dialog_picture_choose, null);
		setContentView(view);
		this.setCancelable(true);
		Window dlgWin = this.getWindow();
		//设置在底部
		dlgWin.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// FILL_PARENT is the older name for MATCH_PARENT, so the dialog spans the full window
		// width.
		lp.width = LayoutParams.FILL_PARENT;  //宽度填满屏幕
		lp.height = LayoutParams.WRAP_CONTENT;  //高度自适应内容
		dlgWin.setAttributes(lp);
		
		//拍照按钮
		camera = (LinearLayout) view.findViewById(R.id.camera_dialog);
		//相册
		photo = (LinearLayout) view.findViewById(R.id.photo_dialog);
		//取消
		btn = (TextView) view.findViewById(R.id.Btn_cancel);
		
	}
	
	/**
	 * 拍照事件监听
	 * @param listener
	 */
	public void setOnCameraLisnner(View.OnClickListener listener){
		// This replaces any earlier listener on the camera area. The dialog does not close itself
		// on a click, so the listener has to dismiss it if needed.
		camera.setOnClickListener(listener);
	}
	/**
	 * 相册事件监听
	 * @param listener
	 */
	public void setOnPhotoLisnner(View.OnClickListener listener){
		photo.setOnClickListener(listener);
	}
	
	/**
	 * 取消事件监听
	 * @param listener
	 */
	public void setOnBtnLisnner(View.OnClickListener listener){
		btn.setOnClickListener(listener);
	}
}
