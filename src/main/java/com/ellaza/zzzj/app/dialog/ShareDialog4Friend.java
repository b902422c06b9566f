/*
 * An invite sheet that reuses the share layout with three targets: a WeChat text message, QQ
 * through the listener, and the system SMS composer. Grid position decides the action. The text
 * set through setContent is read when an item is tapped and used as the message body for WeChat
 * and SMS.
 */
package com.ellaza.zzzj.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.ShareAdapter;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享dialog
 *
 */
public class ShareDialog4Friend extends Dialog implements AdapterView.OnItemClickListener {
	/**
	 * Used to start the SMS activity.
	 */
	private Context mContext;
	private String content;
	private GridView gridView;
	private List<Integer> mData;
	private ShareAdapter mAdapter;
	/**
	 * Only the QQ item calls back through this listener, and only when it is non-null.
	 */
	private OnShareListener mListener;
	private LoadingDialog mLoadingDlg;;
	
	public ShareDialog4Friend(Context context) {
		super(context,R.style.ShareDialog);
		mContext = context;
		initViews();
		initDatas();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
		setContentView(v);
		setCancelable(true);
		
		Window dlgWin= this.getWindow();
		dlgWin.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		
		// The grid is forced to three columns, one for each icon added in initDatas.
		gridView = (GridView) v.findViewById(R.id.GridView_data);
		gridView.setNumColumns(3);
		mData = new ArrayList<Integer>();
		mAdapter = new ShareAdapter(getContext(), mData);
		// Icon size is a quarter of the screen width after subtracting a margin. For example, on a
		// 1080 px screen where getPixel returns 30, wh is (1080 - 30) / 4 = 262 px.
		int wh = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 10))/4;
		mAdapter.setWh(wh);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		
		/** 取消 */
		findViewById(R.id.Btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mLoadingDlg = new LoadingDialog(getContext());
		mLoadingDlg.setMessage("授权中...");
	}
	
	/**
	 * Position 0 is WeChat, 1 is QQ and 2 is SMS, matching the switch in onItemClick.
	 */
	private void initDatas() {
		mData.add(R.drawable.invite_weixin);
		mData.add(R.drawable.invite_qq);
		mData.add(R.drawable.invite_sms);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		dismiss();
		switch (position) {
		case 0:// 微信朋友
			shareOnWeiXin(getContext(), content);
			break;
		case 1:// qq
			if(mListener != null) {
				mListener.onTencent();
			}
			break;
		case 2:
			// With no number after "smsto:", the user picks the recipient in the composer, and the
			// invite text arrives prefilled through "sms_body".
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", content);
			mContext.startActivity(intent);
			break;
		}
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setOnShareListener(OnShareListener listener) {
		this.mListener = listener;
	}

	/**
	 * 微信分享好友
	 * 
	 * @return
	 */
	public boolean shareOnWeiXin(Context context, String content) {
		// Registers on every call and sends only if registration succeeds and WeChat is installed.
		// Otherwise it shows a toast and returns false.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		boolean registered = iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
		boolean sent = false;
		if (registered && iwxapi.isWXAppInstalled()) {
			//初始化一个WXTextObject对象  
			WXTextObject textObj = new WXTextObject(); 
			textObj.text = content; 
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = content;
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			// The scene is fixed to a chat session; this method never posts to the timeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
			sent = iwxapi.sendReq(req);
			if (!sent) {
				Toast.makeText(context, "分享失败!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "抱歉，请先安装微信！", Toast.LENGTH_SHORT).show();
		}
		return sent;
	}
	
	/**
	 * Builds a unique request id from the type plus the current milliseconds, for example "text"
	 * followed by the clock value.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	public interface OnShareListener {
	    void onTencent();
	}
}
