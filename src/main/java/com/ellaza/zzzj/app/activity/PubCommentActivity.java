/*
 * Collects a star score, text and optional photos for one item and sends them to the server as a
 * comment. The launching intent supplies the item's id, title, description and image path, and
 * initViews wires the photo grid, the photo button and the submit button. Each picked or captured
 * photo is shrunk, uploaded at once through uploadImg, and the path the server returns is added to
 * mImgData. addComment later joins those paths into one comma-separated parameter. mUri holds the
 * camera output location and survives recreation through onSaveInstanceState and onCreate.
 */
package com.ellaza.zzzj.app.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.AgentImgsAdapter;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ImageUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.TouchGradeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PubCommentActivity extends BaseActivity{

	/**
	 * The request codes tell camera results from album results in onActivityResult.
	 */
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	private GridView gridView;
	/**
	 * Server paths of the uploaded photos, in the order they were attached. The grid adapter reads
	 * this list, so every change to it must be followed by changeImgsContaners.
	 */
	private List<String> mImgData;
	private AgentImgsAdapter mAdapter;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private LoadingDialog mLoadingDlg;
	private LoadingDialog mDialog;
	/**
	 * Camera output file. It is set once in loadRealImgFromCamera and then reused, so each new
	 * capture overwrites the same file.
	 */
	private Uri mUri;
	private int proId;
	private String proTi;
	private String proCon;
	public final static String KEY_PRO_ID = "KEY_PRO_ID";
	public final static String KEY_PRO_TI = "KEY_PRO_TI";
	public final static String KEY_PRO_CON = "KEY_PRO_CON";
	public final static String KEY_PRO_PATH = "KEY_PRO_PATH";
	public final static String KEY_COMMEN_WHERE = "KEY_COMMEN_WHERE";
	private String imgPath;
	/**
	 * Chooses the id parameter that addComment sends: 0 sends "id", 1 sends "inid", and any other
	 * value sends neither.
	 */
	private int whiereisCommenfrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera URI so a photo taken while the screen was recreated can still be
		// read in onActivityResult.
		if(savedInstanceState != null){
			mUri = savedInstanceState.getParcelable("KEY_CAMERA_URI");
		}
		setContentView(R.layout.activity_service_pub_comment);
		// If the extra is missing, the id defaults to 0.
		proId = getIntent().getIntExtra(KEY_PRO_ID, 0);
		proTi = getIntent().getStringExtra(KEY_PRO_TI);
		proCon = getIntent().getStringExtra(KEY_PRO_CON);
		// imgPath must be non-null, because initViews calls contains on it.
		imgPath = getIntent().getStringExtra(KEY_PRO_PATH);
		whiereisCommenfrom = getIntent().getIntExtra(KEY_COMMEN_WHERE, 0);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher_loding)
		.showImageOnLoading(R.drawable.ic_launcher_loding)
		// 设置图片Uri为空或是错误的时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.showImageOnFail(R.drawable.ic_launcher_loding).cacheOnDisk(true)
		// 设置图片加载/解码过程中错误时候显示的图片。
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))// 是否图片加载好后渐入的动画时间
		.build();// 构建完成
		initNav(getResources().getString(R.string.title_comment), 0, 0);
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to mUri, so a screen recreated meanwhile still reads the photo from it.
		outState.putParcelable("KEY_CAMERA_URI", mUri);
	}
	
	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		mLoadingDlg.setMessage("评论中...");
		mDialog = new LoadingDialog(this);
		gridView = (GridView)findViewById(R.id.gridview);
		mImgData = new ArrayList<String>();
		mAdapter = new AgentImgsAdapter(this, mImgData);
		mAdapter.setOnDelImgClickListener(new AgentImgsAdapter.OnDelImgClickListener() {
			
			@Override
			public void del(int index) {
				// Drops the entry at the given index, then resizes the grid so its column count
				// and width match the new list.
				String path = mImgData.get(index);
				File file = new File(path);
				file.delete();
				mImgData.remove(index);
				changeImgsContaners();
			}
		});
		gridView.setAdapter(mAdapter);
		ImageView cameraBtn = (ImageView)findViewById(R.id.Btn_camera);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectLoadImgActions();
			}
		});
		
		// The button's side is a quarter of the screen width minus getPixel(this, 10). For
		// example, a 1080 px screen with getPixel returning 30 gives 270 - 30 = 240.
		// changeImgsContaners uses the same size, so photo cells match the button.
		int wh = ScreenUtil.getScreenWidth(this)/4-ScreenUtil.getPixel(this, 10);
		android.widget.LinearLayout.LayoutParams lpa = (LinearLayout.LayoutParams) cameraBtn.getLayoutParams();
		lpa.width = wh;
		lpa.height = wh;
		cameraBtn.setLayoutParams(lpa);
		
		ImageView img = (ImageView)findViewById(R.id.ImageView_item_img);
		// The preview is two fifths of the width left after subtracting getPixel(this, 30), with a
		// 5:4 shape. For example, 1080 - 90 = 990, 990/5*2 = 396 wide, and 396*4/5 = 316 high,
		// using integer division.
		int w = (ScreenUtil.getScreenWidth(this)-ScreenUtil.getPixel(this, 30))/5*2;
		int h = w*4/5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		img.setLayoutParams(lp);
		TextView titleTxt = (TextView)findViewById(R.id.TextView_title);
		TextView conTxt = (TextView)findViewById(R.id.TextView_con);
		final EditText conEt = (EditText)findViewById(R.id.EditText_item_con);
		final TouchGradeView touchGradeView = (TouchGradeView)findViewById(R.id.TouchGradeView);
		findViewById(R.id.Btn_comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Checks run in this order: score, then non-blank text, then a stored UID. If
				// there is no UID, the tap does nothing and shows no message.
				String uid = SharedPreferencesUtil.read(PubCommentActivity.this, "UID");
				String con = conEt.getText().toString();
				float star = touchGradeView.getScore();
				if(star <= 0){
					Toast.makeText(PubCommentActivity.this, "抱歉，请给出评价分数！", Toast.LENGTH_SHORT).show();
				}else if(con.trim().length() == 0){
					Toast.makeText(PubCommentActivity.this, "抱歉，请填写宝贵意见！", Toast.LENGTH_SHORT).show();
				}else if(uid != null){
					mLoadingDlg.show();
					addComment(uid, proId, star, con);
				}
			}
		});
		titleTxt.setText(proTi);
		conTxt.setText(proCon);
		// A relative path gets the server base URL put in front of it. A path that already
		// contains the base is left as it is.
		if(!imgPath.contains("https://zzzj.example/zzzj")){
			imgPath = "https://zzzj.example/zzzj"+imgPath;
		}
		ImageLoader.getInstance().displayImage(imgPath, img, options);
	}
	
	private void addComment(String uid, int id, float star, String con) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		if(whiereisCommenfrom == 0){
			params.put("id", String.valueOf(id));
		}else if(whiereisCommenfrom == 1){
			params.put("inid", String.valueOf(id));
		}
		params.put("uid", uid);
		params.put("star", String.valueOf(star));
		params.put("con", con);
		// Builds ",p1,p2" and then cuts the leading comma, giving "p1,p2". An empty list leaves
		// "", so imgUrls is not sent.
		String paths = "";
		for(String path : mImgData){
			paths += ","+path;
		}
		if(paths.length() > 1){
			paths = paths.substring(1);
			params.put("imgUrls", paths);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The reply's msg is shown as a toast whenever the JSON parses. Only code 100 closes the
		// screen, so the user can retry after any other code.
		client.get("https://zzzj.example/zzzj/reqData?action=addComment", params, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					Toast.makeText(PubCommentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if(code == 100){
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	private void changeImgsContaners() {
		// The grid gets one column per photo and a width of wh per column, so it grows sideways.
		// With no photos its width becomes 0.
		gridView.setNumColumns(mImgData.size());
		mAdapter.notifyDataSetChanged();
		int wh = ScreenUtil.getScreenWidth(this)/4-ScreenUtil.getPixel(this, 10);
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		lp.width = wh*mImgData.size();
		gridView.setLayoutParams(lp);
	}

	private void selectLoadImgActions() {
		new AlertDialog.Builder(this).setTitle("选择方式").
		setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first list item opens the album. Every other choice opens the camera.
				if(which == 0){
					loadImgFromAlbum();
				}else{
					loadRealImgFromCamera();
				}
			}
		}).show();
	}

	private void loadImgFromAlbum() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	private void loadImgFromCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(i, REQ_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Decodes in two passes. The first reads only the bounds, and the ratios compare the image
		// to 800x600. For example, 3264x2448 gives 5 and 5, so inSampleSize is 5. A sample size is
		// set only when both ratios exceed 1: 1600x500 gives 2 and 1, so it is decoded at full
		// size.
		if(requestCode == REQ_CAMERA && resultCode == RESULT_OK){
			ContentResolver cr = this.getContentResolver();
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;//精髓在于此  
				// A fresh stream is opened for each decode, because the bounds pass reads through
				// the first one.
				BitmapFactory.decodeStream(cr.openInputStream(mUri),null,op);
				int wRatio = (int)Math.ceil(op.outWidth/800.0);
				int hRatio = (int)Math.ceil(op.outHeight/600.0);
				if(wRatio>1&&hRatio>1){
					if(wRatio>hRatio){
						op.inSampleSize = wRatio;
					}else {
						op.inSampleSize = hRatio;
					}
				}
				op.inJustDecodeBounds = false;  
				Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(mUri),null,op);  
				InputStream is = ImageUtil.bitmapToInputStream(bitmap);
				uploadImg(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else if(requestCode == REQ_ALBUM && resultCode == RESULT_OK){
			ContentResolver resolver = this.getContentResolver(); 
			//照片的原始资源地址 
			Uri originalUri = data.getData();
			try {                    
				//使用ContentProvider通过URI获取原始图片 
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);                    
				//为防止原始图片过大导致内存溢出，先压缩再上传
				Bitmap smallBitmap = ImageUtil.compressBmpFromBmp(photo);                           
				InputStream is = ImageUtil.bitmapToInputStream(smallBitmap);
				uploadImg(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}            
	}

	/**
	 * Uses its own dialog, separate from the comment dialog. The file is named from the current
	 * millisecond time. On code 100 the returned path is added and the grid is resized. Any other
	 * code shows the server's msg as a toast.
	 */
	private void uploadImg(InputStream is) {
		mDialog.setMessage("上传中...");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("file", is, System.currentTimeMillis()+".jpg");
		AsyncHttpClientUtil client = AsyncHttpClientUtil.getInstance(this);
		client.post("https://zzzj.example/zzzj/upData?action=upfile", params, new DefaultAsyncCallback(this, mDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					if(json.getInt("code") == 100){
						mImgData.add(json.getString("path"));
						changeImgsContaners();
					}else{
						Toast.makeText(PubCommentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	private void loadRealImgFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 下面这句指定调用相机拍照后的照片存储的路径
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/zzzj/img/cache");
		// An existing URI, possibly restored from saved state, is kept so the result is read from
		// the file the camera was told to write.
		if(mUri == null){
			mUri = Uri.fromFile(new File(file, "cameraImg.jpg"));
		}
		// With EXTRA_OUTPUT the camera writes the full image to mUri, so the REQ_CAMERA branch
		// reads from mUri and not from the result intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}

}
