/*
 * A bottom-anchored share sheet. It shows four share targets in a grid, and choosing one closes
 * the sheet and routes the share by grid position. The first two targets load the image set
 * through setImg off the UI thread and then send a WeChat webpage message. The third target checks
 * for a stored Sina Weibo token and runs the SDK authorization when the token is absent or
 * expired. The fourth target, along with every authorization result, is handed to the
 * OnShareListener. The setters and setOnShareListener must be called before the user taps, because
 * their values are read only at click time.
 */
package com.ellaza.zzzj.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.util.FileUtil;
import com.ellaza.zzzj.app.util.ImageUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享dialog
 *
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext;
	private String imgPath;
	private String title;
	private String content;
	private String webUrl;
	private GridView gridView;
	/**
	 * Drawable ids of the share icons. Their order here is the grid position that onItemClick
	 * switches on.
	 */
	private List<Integer> mData;
	private ShareAdapter mAdapter;
	
	/**
	 * Built once in initViews. Its authorize callback forwards to onTencentWeiboAuthor and then
	 * closes itself.
	 */
	private AuthorizeDialog authorizeDialog;
	
	/**
	 * May stay null; every callback site checks it before calling.
	 */
	private OnShareListener mListener;
	
	/**
	 * initViews has to run first, because it creates mData and mAdapter, which initDatas then
	 * fills.
	 */
	public ShareDialog(Context context) {
		super(context,R.style.ShareDialog);
		mContext = context;
		initViews();
		initDatas();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
		setContentView(v);
		setCancelable(true);
		
		// Gravity BOTTOM together with a MATCH_PARENT width makes the dialog span the screen width
		// along the bottom edge, with its height taken from the content.
		Window dlgWin= this.getWindow();
		dlgWin.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		
		gridView = (GridView) v.findViewById(R.id.GridView_data);
		mData = new ArrayList<Integer>();
		mAdapter = new ShareAdapter(getContext(), mData);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		
		/** 取消 */
		findViewById(R.id.Btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		authorizeDialog = new AuthorizeDialog(getContext());
		// The listener is read when the callback fires, not when it is set, so setOnShareListener
		// may be called after construction.
		authorizeDialog.setOnAuthorizeListener(new AuthorizeDialog.OnAuthorizeListener() {
			@Override
			public void onAuthorize() {
				if(mListener != null) {
					mListener.onTencentWeiboAuthor();
				}
				authorizeDialog.dismiss();
			}
		});
		mLoadingDlg = new LoadingDialog(getContext());
		mLoadingDlg.setMessage("授权中...");
	}
	
	private void initDatas() {
		// Positions 0 to 3 in the switch of onItemClick follow this add order, so reordering these
		// lines changes which action each icon triggers.
		mData.add(R.drawable.sns_weixin_icon);
		mData.add(R.drawable.sns_weixin_zone_icon);
		mData.add(R.drawable.sns_sina_icon);
		mData.add(R.drawable.sns_qzone_icon);
		mAdapter.notifyDataSetChanged();
	}

	/** The image loads off the UI thread; the share goes out when it has loaded, or without it when it failed. */
	private void shareOnWeiXinWhenLoaded(final int flag) {
		ImageLoader.getInstance().loadImage(imgPath, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bmp) {
				shareOnWeiXin(getContext(), bmp, title, content, webUrl, flag);
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
				// A failed load reuses the success path with a null bitmap, and shareOnWeiXin then
				// substitutes the launcher icon as the thumbnail.
				onLoadingComplete(uri, view, null);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The sheet closes before any share or authorization starts, whichever item was picked.
		dismiss();
		switch (position) {
		case 0:// 微信
			// A path without "http:" is treated as relative and prefixed with the resource host.
			// Because imgPath itself is overwritten, choosing WeChat again on the same dialog does
			// not add the prefix twice.
			if (imgPath != null && !imgPath.contains("http:")) {
				imgPath = "http://res.example/app" + imgPath;
			}
			// Flag 1 is any value other than 0, so shareOnWeiXin sends this share to a chat
			// session.
			shareOnWeiXinWhenLoaded(1);
			break;
		case 1:// 微信朋友圈
			if (imgPath != null && !imgPath.contains("http:")) {
				imgPath = "http://res.example/app" + imgPath;
			}
			// Flag 0 selects the timeline scene in shareOnWeiXin.
			shareOnWeiXinWhenLoaded(0);
			
			break;
		case 2:// 新浪微博
			startSinaWeibo(getContext());
			break;
		case 3:// 腾讯空间
			if(mListener != null) {
				mListener.onTencentZoneAuthor();
			}
			break;
		}
	}
	
	/**
	 * Only stored here; the path is used when a WeChat item is tapped.
	 */
	public void setImg(String path) {
		this.imgPath = path;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	private void startTencentWeibo(Context context) {
		String accessToken = SharedPreferencesUtil.read(context, "TENCENT_WEIBO_ACCESS_TOKEN");
		long expireIn = SharedPreferencesUtil.readLong(context, "TENCENT_EXPIRE_IN", 0);
		long authorTime = SharedPreferencesUtil.readLong(context, "TENCENT_WEIBO_AUTHOR_TIME", 0);
		if(accessToken == null || ((System.currentTimeMillis() - authorTime) >= (expireIn * 1000))) {
			authorizeDialog.show();
		} else if(mListener != null) {
			mListener.onTencentWeiboAuthor();
		}
	}
	
	/**
	 * 新浪微博授权
	 * 
	 */
	private void startSinaWeibo(Context context) {
		String accessToken = SharedPreferencesUtil.read(context, "SINA_WEIBO_ACCESS_TOKEN");
		long expireIn = SharedPreferencesUtil.readLong(context, "SINA_WEIBO_EXPIRE_IN", 0);
		long authorTime = SharedPreferencesUtil.readLong(context, "SINA_WEIBO_AUTHOR_TIME", 0);
		// The expiry is stored in seconds and the authorization time in milliseconds, hence the
		// factor of 1000. For example, with expireIn 7200 the token counts as valid for 7,200,000
		// ms after authorTime. If the keys were never written, both default to 0, so the elapsed
		// time is always at least 0 and authorization runs.
		if(accessToken == null || ((System.currentTimeMillis() - authorTime) >= (1000 * expireIn))) {
			sinaWeiboAuthorize(context);
		} else if(mListener != null) {
			mListener.onSinaWeiboAuthor();
		}
	}

	/**
	 * On success the stored token, uid, expiry and time are refreshed, which is what the next
	 * startSinaWeibo check compares against. Cancel and error only show a toast and do not notify
	 * the listener.
	 */
	public void sinaWeiboAuthorize(final Context context) {
		final WeiboAuth mWeiboAuth = new WeiboAuth(context, "YOUR_SINA_APP_KEY",
				"http://site.example/", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mWeiboAuth.anthorize(new WeiboAuthListener() {

					@Override
					public void onCancel() {
						Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle bundle) {
						String uid = bundle.getString("uid");//Uid
						String accessToken = bundle.getString("access_token");//Access token，是用来替代用户名密码用来获取微博开放的部分数据
						String expiresIn = bundle.getString("expires_in"); //AccessToken的有效期，单位是秒。
						
						SharedPreferencesUtil.write(context, "SINA_WEIBO_ACCESS_TOKEN", accessToken);
						SharedPreferencesUtil.write(context, "SINA_WEIBO_OPEN_ID", uid);
						// Long.valueOf throws if expires_in is missing or not numeric, and in that
						// case the time, the success toast and the listener call below are
						// skipped.
						SharedPreferencesUtil.writeLong(context, "SINA_WEIBO_EXPIRE_IN", Long.valueOf(expiresIn));
						// The current time is recorded as the start of the token's validity
						// window.
						SharedPreferencesUtil.writeLong(context, "SINA_WEIBO_AUTHOR_TIME", System.currentTimeMillis());
						Toast.makeText(context, "授权成功！", Toast.LENGTH_SHORT).show();
						if(mListener != null) {
							mListener.onSinaWeiboAuthor();
						}
					}

					@Override
					public void onWeiboException(WeiboException e) {
						Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Replaces any earlier listener; passing null silences all callbacks.
	 */
	public void setOnShareListener(OnShareListener listener) {
		this.mListener = listener;
	}

	/**
	 * 微信分享
	 * 
	 * @param flag 0 分享到朋友圈，其他分享给好友
	 * @return
	 */
	public boolean shareOnWeiXin(Context context, Bitmap bmp, String title, String content, String webUrl, int flag) {
		// The app is registered on every call, and nothing is sent unless registration succeeds
		// and WeChat is installed. Otherwise a toast is shown and false is returned.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		boolean registered = iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
		boolean sent = false;
		if (registered && iwxapi.isWXAppInstalled()) {
			// A null or empty URL falls back to a fixed site address, so the webpage object always
			// has a target.
			if(webUrl == null || webUrl.length() == 0) {
				webUrl = "http://site.example/";
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.description = content + " 链接:" + webUrl;
			msg.title = title;
			Bitmap thumbBmp = null;
			// The thumbnail is always scaled to 80 by 80 pixels. When no bitmap arrived, it is
			// decoded from the launcher icon instead.
			if(bmp != null) {
				thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher), 80, 80, true);
			}
			if(thumbBmp != null) {
				msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// 0 goes to the timeline, and every other value goes to a chat session.
			req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			sent = iwxapi.sendReq(req);
			if (!sent) {
				Toast.makeText(context, "分享失败!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "抱歉，请先安装微信！", Toast.LENGTH_SHORT).show();
		}
		// True only when sendReq reported success.
		return sent;
	}
	
	/**
	 * A prefix followed by the current milliseconds, such as "webpage" plus the clock value. A
	 * null type yields only the digits.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * onTencentZoneAuthor fires for the fourth grid item, onSinaWeiboAuthor fires once a Sina
	 * token is valid or newly obtained, and onTencentWeiboAuthor fires from the authorize dialog.
	 */
	public interface OnShareListener {
	    void onTencentZoneAuthor();
	    void onSinaWeiboAuthor();
	    void onTencentWeiboAuthor();
	}
	
	private LoadingDialog mLoadingDlg;;
	private boolean threadFlag;
	
	/**
	 * 微信朋友圈分享多图
	 * @param items
	 */
	@SuppressLint("HandlerLeak")
	private void shareToWxZoneWithMutilImgs(final List<ImgBean> items) {
		Handler mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				Intent intent = new Intent();  
				
				ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(componentName);
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				ArrayList<Uri> imageUris = (ArrayList<Uri>) msg.obj;
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
				mContext.startActivity(intent);
				mLoadingDlg.dismiss();
			}
		};
		mLoadingDlg.setMessage("图片处理中...");
		mLoadingDlg.show();
		final Thread mThread = new Thread() {
			public void run() {
				threadFlag = true;
				ArrayList<Uri> imageUris = new ArrayList<Uri>();
				int i = 0;
				for (ImgBean img : items) {
					String path = img.getImg();
					if(path != null && !path.contains("http:")){
						path = "http://res.example/app" + path;
					}
					Bitmap bmp = ImageLoader.getInstance().loadImageSync(path);
					File file = FileUtil.getFile("com/ellaza/zsyz/img", "c_"+ i + ".jpg");
					if(file != null) {
						boolean isFlag = FileUtil.write(file, bmp);
						if(isFlag){
							imageUris.add(Uri.fromFile(file));
						}
					}
					i++;
				}
				if(threadFlag) {
					android.os.Message msg = new android.os.Message();
					msg.obj = imageUris;
					mHandler.sendMessage(msg);
				}
			}
		};
		mThread.start();
		mLoadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					threadFlag = false;
				}
			}
		});
	}
}
