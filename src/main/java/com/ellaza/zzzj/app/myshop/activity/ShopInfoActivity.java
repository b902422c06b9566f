/*
 * Lets a merchant view and edit the shop profile and change its logo. LoadInfo fills the form from
 * the server on create. Tapping the logo opens a picture dialog, and the camera or album result
 * comes back through onActivityResult, where the image is turned into a stream and posted by
 * uploadImg. A successful upload keeps the returned path in mImgData and shows it, and
 * loadSaveInfo later sends that path along with the edited text fields. A successful save closes
 * the screen. The load and save requests identify the user by the preference value U, while the
 * upload sends MyApp.acode and MyApp.uid.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.myshop.bean.EditMyShopBean;
import com.ellaza.zzzj.app.myshop.dialog.PictureChooseDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ImageUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺资料
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

	//请求码,相机
	public static final int REQ_CAMERA = 1;
	//请求码,相册
	public static final int REQ_ALBUM = 2;
	/**
	 * Shows the current logo, and the new one after an upload; tapping it opens the picture
	 * dialog.
	 */
	private ImageView Logo;
	// 店铺名称
	private EditText ShopName;
	//管理员
	private EditText Persion;
	//联系电话
	private EditText Phone;
	//联系邮箱
	private EditText Email;
	//地址
	private EditText Adress;
	//保存
	private TextView btn;
	//积分
	private TextView Integral;
	//店铺识别码
	private TextView ShopCode;
	//上下文
	private Context context;
	/**
	 * Progress dialog shown during an upload and handed to the upload callback.
	 */
	private LoadingDialog mDialog;
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_SUBCATE_ID = "KEY_SUBCATE_ID";
	public static final String KEY_SUBCATE_NAME = "KEY_SUBCATE_NAME";

	//图片返回值
	private String mImgData;

	/**
	 * init must run before LoadInfo, because the response handler writes into the fields that init
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		context = this;
		initNav2("店铺资料");
		init();
		LoadInfo();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mDialog = new LoadingDialog(this);
		Logo = (ImageView)findViewById(R.id.shop_logo);
		ShopName = (EditText) findViewById(R.id.shop_name);
		ShopCode = (TextView) findViewById(R.id.shop_code);
		Integral = (TextView) findViewById(R.id.shop_Integral);
		Persion = (EditText) findViewById(R.id.shop_persion);
		Phone = (EditText) findViewById(R.id.shop_phone);
		Email = (EditText)findViewById(R.id.shop_email);
		Adress = (EditText)findViewById(R.id.shop_adress);
		btn = (TextView)findViewById(R.id.shop_save);

		Logo.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	/*
	 *页面点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.shop_logo:	//更改Logo
				// A new dialog is built on each tap, and PicDialog shows it and attaches its
				// listeners.
				PictureChooseDialog dialog = new PictureChooseDialog(ShopInfoActivity.this);
				PicDialog(dialog);
				break;
			case R.id.shop_save:	//保存
				loadSaveInfo();
				break;
			default:
				break;
		}
	}

	/*
	 * 请求保存后返回的数据
	 */
	private void loadSaveInfo(){
		// Every field is trimmed and sent even when empty, so a blank input goes to the server as
		// an empty string.
		String name = ShopName.getText().toString().trim();
		String persion = Persion.getText().toString().trim();
		String phone = Phone.getText().toString().trim();
		String email = Email.getText().toString().trim();
		String adress = Adress.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(ShopInfoActivity.this,"U"));
		params.put("title",name);
		params.put("man",persion);
		params.put("phone",phone);
		params.put("email",email);
		params.put("addr",adress);
		// The logo parameter is sent only after an upload on this screen has succeeded; otherwise
		// the request carries no logo.
		if(mImgData != null) {
			params.put("logo", mImgData);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/zzzj/storeData?action=save",params,new DefaultAsyncCallback(context){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject obj = new JSONObject(s);
					int code  = obj.getInt("code");
					if(code == 100){
						Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
						// The screen closes only on code 100, so after a failed save the user's
						// edits stay on screen for a retry.
						finish();
					}else{
						Toast.makeText(context,"提交失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFail(int i, String s) {
				super.onFail(i, s);
				Toast.makeText(context,"连接失败 ："+s,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 加载店铺信息
	 */
	private void LoadInfo(){
		RequestParams params = new RequestParams();
		params.put("u",SharedPreferencesUtil.read(ShopInfoActivity.this,"U"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/zzzj/storeData?action=edit",params,new DefaultAsyncCallback(context){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject obj = new JSONObject(s);
					int code = obj.getInt("code");
					if(code == 100){
						JSONObject data = obj.getJSONObject("data");
						// The profile sits one level deeper than in the count request, under
						// data.obj; if either level is missing, a JSONException is thrown and the
						// form stays empty.
						JSONObject jobj = data.getJSONObject("obj");
						Type type = new TypeToken<EditMyShopBean>(){}.getType();
						EditMyShopBean bean = new Gson().fromJson(jobj.toString(),type);
						ImageLoader.getInstance().displayImage(bean.getLogo(), Logo);
						ShopName.setText(bean.getTitle());
						ShopCode.setText(bean.getStcode());
						Integral.setText(bean.getScore());
						Persion.setText(bean.getMan());
						Phone.setText(bean.getPhone());
						Email.setText(bean.getEmail());
						Adress.setText(bean.getAddr());
					}else{
						Toast.makeText(context,"获取用户信息失败 ",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int i, String s) {
				super.onFail(i, s);
				Toast.makeText(context,"连接失败 : "+ s,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 图片选取对话框
	 */
	private void PicDialog(final PictureChooseDialog dialog){
		//显示对话框
		dialog.show();
		//设置监听
		dialog.setOnCameraLisnner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice launches its picker first and then dismisses the dialog; the cancel
				// button only dismisses it.
				loadImgFromCamera();
				dialog.dismiss();
			}
		});
		dialog.setOnPhotoLisnner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImgFromAlbum();
				dialog.dismiss();
			}
		});
		dialog.setOnBtnLisnner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 从相册选择图片
	 */
	private void loadImgFromAlbum() {

		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		// The picked image arrives in onActivityResult under request code REQ_ALBUM.
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	/**
	 * 用照相机拍摄图片
	 */
	private void loadImgFromCamera() {

		Intent i = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// No output file is given, so the camera returns its picture as a Bitmap in the result's
		// data extra, which onActivityResult reads.
		startActivityForResult(i, REQ_CAMERA);
	}

	/**
	 * 处理相机和相册返回图像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches require RESULT_OK, so a cancelled camera or album pick does nothing.
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {		//相机
			// The camera bitmap is uploaded as returned, while the album branch compresses it
			// first.
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			InputStream is = ImageUtil.bitmapToInputStream(bmp);		//转InputStream
			uploadImg(is);												//上传

		} else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {	//相册
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			Bitmap bmp;
			try {
				// Album images are loaded at full size through the content resolver and then
				// compressed by ImageUtil before upload.
				bmp = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				// 压缩图片
				Bitmap bm = ImageUtil.compressBmpFromBmp(bmp);
				// 转InputStream
				InputStream is = ImageUtil.bitmapToInputStream(bm);
				// 上传
				uploadImg(is);
			} catch (FileNotFoundException e) {
				// If the image cannot be opened, nothing is uploaded and only a stack trace is
				// printed.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 *图片上传
	*/
	private void uploadImg(InputStream is) {

		// The dialog is shown before the request starts and is passed to the callback below.
		mDialog.setMessage("上传中...");
		mDialog.show();
		// 请求地址
		String url = "https://shop.example/zzzj/upData?action=upfile";

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// The part's file name is the current time in milliseconds plus .jpg, so uploads made at
		// different moments get different names.
		params.put("file", is,
				System.currentTimeMillis() + ".jpg");

		// Unlike the other requests, this one is a POST made through the shared
		// AsyncHttpClientUtil instance.
		AsyncHttpClientUtil.getInstance(this).post(url, params,
				new DefaultAsyncCallback(this, mDialog) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						try {
							JSONObject json = new JSONObject(t);
							if (json.getInt("code") == 100) {
								// The returned path becomes the logo preview at once and stays in
								// mImgData until loadSaveInfo sends it.
								mImgData = json.getString("path");
								ImageLoader.getInstance().displayImage(mImgData, Logo);
							} else {
								// On any other code, the server's msg text is shown as it is.
								Toast.makeText(context, json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
