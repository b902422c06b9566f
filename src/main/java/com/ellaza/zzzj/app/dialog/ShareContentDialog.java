/*
 * Shows a share preview and hands it to a weibo app. setInfo records the platform index and fills
 * in the heading, the short title and the editable text, and setImg loads the picture. The share
 * button then builds a plain-text send intent addressed to that platform's package. setInfo must
 * run before share, because platform picks the package and otherwise stays 0.
 */
package com.ellaza.zzzj.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Preview of a product to share to a weibo (0 Sina, 1 Tencent): the text can be edited, then it
 * is handed to that weibo's app.
 */
public class ShareContentDialog extends Dialog {
	/**
	 * Both arrays are indexed by platform, so their entries must stay in step; any platform other
	 * than 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] PLATFORM_NAMES = {"新浪微博", "腾讯微博"};
	private static final String[] PLATFORM_PACKAGES = {"com.sina.weibo", "com.tencent.WBlog"};
	private int platform;
	private TextView titleTxt;
	private TextView contentTxt;
	private EditText contentEt;
	private ImageView img;

	public ShareContentDialog(Context context) {
		super(context, R.style.ShareContentDialog);
		setContentView(R.layout.dialog_share_content);
		Window dlgWin = getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		titleTxt = (TextView) findViewById(R.id.TextView_share_title);
		contentTxt = (TextView) findViewById(R.id.TextView_share_content);
		contentEt = (EditText) findViewById(R.id.EditText_share_content);
		img = (ImageView) findViewById(R.id.ImageView_share_img);
		findViewById(R.id.Btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	public void setInfo(int platform, String link, String title, String content) {
		this.platform = platform;
		titleTxt.setText("分享到" + PLATFORM_NAMES[platform]);
		contentTxt.setText(title);
		// The editable text starts as title, content and link joined with spaces, so title "Tea"
		// and content "Sale" give "Tea Sale 链接：" followed by the link. Whatever the user edits is
		// what gets sent.
		contentEt.setText(title + " " + content + " 链接：" + link);
	}

	public void setImg(String path) {
		// A path that already contains "http:" is used as given; any other non-null path is
		// treated as relative and prefixed with the fixed base address.
		if (path != null && !path.contains("http:")) {
			path = "https://app.example/zzzj" + path;
		}
		ImageLoader.getInstance().displayImage(path, img);
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, contentEt.getText().toString());
		intent.setPackage(PLATFORM_PACKAGES[platform]);
		// If no activity in that package accepts the intent, a toast asks the user to install the
		// client and the dialog stays open.
		if (intent.resolveActivity(getContext().getPackageManager()) == null) {
			Toast.makeText(getContext(), "请先安装" + PLATFORM_NAMES[platform] + "客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		getContext().startActivity(intent);
		dismiss();
	}
}
