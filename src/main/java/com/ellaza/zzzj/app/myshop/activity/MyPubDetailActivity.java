/*
 * Runs the screen for publishing a new product listing or editing an existing one. onCreate builds
 * the views; if the intent carries a product id, LoadEdit fetches that product and fills the form,
 * the picture list and the category. Pictures picked from the album or camera arrive in
 * onActivityResult and are uploaded by uploadImg; the returned server paths collect in
 * PicturePath, which setGridView shows in a single-row grid. The category picked in
 * CommodityTypeActivity is kept in TidList, and the submit button checks title, category and price
 * before loadSave sends every field together with the joined picture paths.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.myshop.adapter.MyPubDetailAdapter;
import com.ellaza.zzzj.app.myshop.adapter.MyPubDetailBean;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ImageUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPubDetailActivity extends BaseActivity implements View.OnClickListener, MyPubDetailAdapter.RemoveListener
{
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	/**
	 * Request code for the category picker; its result is matched against
	 * CommodityTypeActivity.RESULTCODE, not RESULT_OK.
	 */
	public static final int REQUESTCODE = 10;
	/**
	 * Intent extra holding the id of the product to edit; if it is missing or empty, the screen
	 * creates a new listing.
	 */
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	private Context context;
	private MyPubDetailAdapter adapter;
	private GridView gridView;
	private EditText PubShopKeyword,PubShopPri,PubShopPri_2,PubShopViewPro;
	private TextView ShopType;
	private EditText ShopTitle;
	/**
	 * Server paths of uploaded or loaded pictures, in display order; the same list object is
	 * handed to the adapter, so loadSave, Listener and the grid all see the same data.
	 */
	private List<String> PicturePath;
	/**
	 * Null until a category is chosen or loaded; index 0 is the category id, 1 the sort id and 2
	 * the display title, and loadSave reads indexes 0 and 1.
	 */
	private List<String> TidList;
	private LoadingDialog mDialog;
	private ImageView camara,space;
	/**
	 * Replaced in onCreate by the intent extra, which may be null; it is sent as "inid" on save.
	 */
	public String inid = "";
	private DisplayImageOptions options;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_detail);
		context = this;
		initNav("发布", 0, 0);
		initView();
		// The title "发布" set above changes to "修改" only when a non-empty id is present.
		inid = getIntent().getStringExtra(KEY_CATE_ID);
		if (inid != null && inid.length() != 0){
			initNav("修改", 0, 0);
			LoadEdit();
		}
	}

	private void initView()
	{
		mDialog = new LoadingDialog(context);
		gridView = (GridView) findViewById(R.id.pub_detail_grid);
		camara = (ImageView) findViewById(R.id.pub_detail_camara);
		space = (ImageView) findViewById(R.id.pub_detail_space);
		camara.setImageResource(R.drawable.camara_2);
		camara.setOnClickListener(this);
		space.setOnClickListener(this);
		PubShopKeyword = (EditText) findViewById(R.id.pub_shop_keyword);
		PubShopPri = (EditText) findViewById(R.id.pub_shop_pri);
		PubShopPri_2 = (EditText) findViewById(R.id.pub_shop_fpri_2);
		PubShopViewPro = (EditText) findViewById(R.id.pub_shop_viewPro);

		ShopType = (TextView) findViewById(R.id.shop_type);
		// Created here because onResume reads its size when the screen first shows.
		PicturePath = new ArrayList<String>();

		findViewById(R.id.pub_type).setOnClickListener(this);
		findViewById(R.id.pub_title).setOnClickListener(this);

		findViewById(R.id.pub_btn).setOnClickListener(this);
		ShopTitle = (EditText) findViewById(R.id.pub_text2);
		// Display options that Listener uses to reload pictures synchronously: memory and disk
		// caching, RGB_565 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder() .showImageOnLoading(R.drawable.ic_launcher) .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
	}
	@SuppressLint("NewApi")
	@Override public void onClick(View v)
	{
		switch (v.getId()){
			case R.id.pub_detail_space :
				selectLoadImgActions();
				break;
			case R.id.pub_detail_camara :
				selectLoadImgActions();
				break;
			case R.id.pub_type :
				Intent intent = new Intent(this, CommodityTypeActivity.class);
				startActivityForResult(intent, REQUESTCODE);
				break;
			case R.id.pub_btn :
				// Checks title, then category, then original price, and reports only the first one
				// missing; loadSave runs only when all three are present, while keyword, discount
				// price and description are optional.
				if (ShopTitle.getText().toString().trim().length() == 0){Toast.makeText(context, "抱歉，请输入商品标题", Toast.LENGTH_SHORT).show();}
				else if (TidList == null){Toast.makeText(context, "抱歉，请选择商品类别", Toast.LENGTH_SHORT).show();}
				else if (PubShopPri.getText().toString().trim().length() == 0){Toast.makeText(context, "抱歉，请输入商品原价", Toast.LENGTH_SHORT).show();}
				else{
					loadSave();
				}

				break;

			default :
				break;
		}
	}

	private void loadSave()
	{
		RequestParams params = new RequestParams(); 
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("title", ShopTitle.getText().toString().trim());
		params.put("category", TidList.get(0));
		params.put("sort", TidList.get(1));
		// Carries whatever id came from the intent, so the server receives the product id in edit
		// mode and the empty or missing value for a new listing.
		params.put("inid", inid);
		params.put("pri", PubShopPri.getText().toString().trim());
		if (PubShopKeyword.getText().toString().trim().length() != 0){
			params.put("keyword", PubShopKeyword.getText().toString().trim());
		}
		if (PubShopPri_2.getText().toString().trim().length() != 0){
			params.put("dpri", PubShopPri_2.getText().toString().trim());
		}
		if (PubShopViewPro.getText().toString().trim().length() != 0){
			params.put("desc", PubShopViewPro.getText().toString().trim());
		}

		// Every path is followed by a comma, so paths a and b become "a,b," with a trailing comma;
		// with no pictures the imgs parameter is left out entirely.
		String IMG = "";
		if (PicturePath.size() != 0){
			for (int i = 0; i < PicturePath.size(); i++){
				IMG += PicturePath.get(i) + ",";
			}
			params.put("imgs", IMG);
		}
			
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/productData?action=save", params, new DefaultAsyncCallback(context)
		{
			@Override public void onSuccess(String s)
			{
				super.onSuccess(s);
				try{
					JSONObject mJson = new JSONObject(s);
					// Code 100 means the save worked: the screen closes and a toast confirms it;
					// any other code keeps the form open for a retry, and a malformed reply is
					// only printed.
					if (mJson.getInt("code") == 100){
						finish();
						Toast.makeText(context, "发布成功 ！！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "发布失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			@Override public void onFail(int code, String message)
			{
				super.onFail(code, message);
				Toast.makeText(context, "连接失败 ： " + message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setGridView(List<String> bin)
	{
		int size = bin.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The grid is made wide enough to hold every picture in one row: with 3 pictures at
		// density 2.0 it is 3*110*2 = 660 px wide, with 200 px columns. The 10 used for spacing
		// below is in raw pixels, while the width adds 10 dp per item.
		int allWidth = (int) (size * (100 + 10) * density);
		int itemWidth = (int) (100 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GridView的布局参数
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing(10); // 设置列表项水平间距
		gridView.setStretchMode(GridView.STRETCH_SPACING);
		gridView.setNumColumns(size);
		// The adapter is built once around the list it is given, so later calls only refresh it;
		// they rely on bin being the same PicturePath list.
		if (adapter == null){
			adapter = new MyPubDetailAdapter(context, bin);
			gridView.setAdapter(adapter); // 设置GridView的适配器
			adapter.setRemoveListenner(this);
		}
		adapter.notifyDataSetChanged();
	}

	private void selectLoadImgActions()
	{
		new AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which)
			{
				// Item 0 opens the album; any other choice, here item 1, opens the camera.
				if (which == 0){
					loadImgFromAlbum();
				}else{
					loadImgFromCamera();
				}
			}
		}).show();
	}

	private void loadImgFromAlbum()
	{
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	private void loadImgFromCamera()
	{
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(i, REQ_CAMERA);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// With no output URI given, the camera returns only a small bitmap in the "data" extra,
		// which is uploaded without further compression.
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK){
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			InputStream is = ImageUtil.bitmapToInputStream(bmp);
			uploadImg(is);
		}else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK){
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			try{
				// Album images are compressed through ImageUtil before upload; if the image can't
				// be read, the error is printed and nothing is uploaded.
				Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				// 压缩图片
				InputStream is = ImageUtil.bitmapToInputStream(ImageUtil.compressBmpFromBmp(bmp));
				uploadImg(is);
			}catch (FileNotFoundException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		if (requestCode == REQUESTCODE && resultCode == CommodityTypeActivity.RESULTCODE){
			// The picked list replaces TidList entirely and must hold at least three entries,
			// because index 2 is shown as the category name.
			TidList = (List<String>) data.getSerializableExtra("TiDKEY");
			ShopType.setText(TidList.get(2));
		}
	}

	private void uploadImg(InputStream is)
	{
		mDialog.setMessage("上传中...");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// The upload is named after the current time in milliseconds, for example
		// 1700000000000.jpg.
		params.put("file", is, System.currentTimeMillis() + ".jpg");
		AsyncHttpClientUtil.getInstance(this).post("https://shop.example/app/upData?action=upfile", params, new DefaultAsyncCallback(this, mDialog)
		{
			@Override public void onSuccess(String t)
			{
				super.onSuccess(t);
				try{
					JSONObject json = new JSONObject(t);
					// On code 100 the returned path is added to the list; on other codes the
					// server message is shown. The grid is refreshed either way.
					if (json.getInt("code") == 100){
						String mImgData = json.getString("path");
						PicturePath.add(mImgData);
					}else{
						Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					setGridView(PicturePath);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Posts the given picture stream to the same upload endpoint as uploadImg under a new
	 * timestamp name; the reply is left to the base callback and PicturePath is not changed.
	 */
	private void RemoveImg(InputStream is)
	{
		mDialog.setMessage("正在更新数据，请稍后 ");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("file", is, System.currentTimeMillis() + ".jpg");
		AsyncHttpClientUtil.getInstance(this).post("https://shop.example/app/upData?action=upfile", params, new DefaultAsyncCallback(this, mDialog)
		{
			@Override public void onSuccess(String t)
			{
				super.onSuccess(t);
			}
		});

	}

	private void LoadEdit()
	{
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("inid", inid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/productData?action=edit", params, new DefaultAsyncCallback(context)
		{
			@Override public void onSuccess(String s)
			{
				super.onSuccess(s);
				try{
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getInt("code") == 100){
						JSONObject Object = jsonObject.getJSONObject("data").getJSONObject("obj");
						JSONArray array = Object.getJSONArray("imgs");
						for(int i = 0;i<array.length(); i++ ){
							String PicPath = "";
							// Paths without "http" get the app base address prepended, so a
							// relative name becomes a full address; full addresses are kept as
							// they are.
							if(!array.getString(i).contains("http")){
								PicPath = "https://shop.example/app"; 
							}
							PicturePath.add(PicPath + array.getString(i));
						}
						
						// The same "obj" JSON is mapped onto MyPubDetailBean to fill the category
						// and form fields.
						Type type =  new TypeToken<MyPubDetailBean>() { }.getType();
						MyPubDetailBean detailBean = new Gson().fromJson(Object.toString(), type);
						setGridView(PicturePath);
						// The list is created if absent, then appended with category id, sort id
						// and title so that it matches the picker's layout.
						if(TidList == null){
							TidList = new ArrayList<String>();
						}
						TidList.add(detailBean.getCategory()+"");
						TidList.add(detailBean.getSort() + "");
						TidList.add(detailBean.getSortTitle());
						ShopType.setText(TidList.get(2));
						ShopTitle.setText(detailBean.getTitle());
						PubShopKeyword.setText(detailBean.getKeyWord());
						// The numeric prices are turned into text by concatenating them with an
						// empty string.
						PubShopPri.setText(detailBean.getPri()+"");
						PubShopPri_2.setText(detailBean.getDpri()+"");
						PubShopViewPro.setText(detailBean.getDesc());
						
						
						
					}else{
						Toast.makeText(context, "获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			@Override public void onFail(int code, String message)
			{
				super.onFail(code, message);
				Toast.makeText(context, "连接失败 ： " + message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override protected void onResume()
	{
		super.onResume();
		// The camera placeholder appears only for a new listing with no pictures; in edit mode, or
		// once pictures exist, the space button takes its place. An empty-string inid counts as
		// edit mode in this check.
		if (PicturePath.size() == 0 && inid == null){
			camara.setVisibility(View.VISIBLE);
			space.setVisibility(View.GONE);
			camara.setImageResource(R.drawable.camara_2);
		}else{
			space.setVisibility(View.VISIBLE);
			camara.setVisibility(View.GONE);
			space.setImageResource(R.drawable.camara_2);
		}
	}

	@Override
	public void Listener(int i) {
		try {
			PicturePath.remove(i);
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
		for (int j = 0; j < PicturePath.size(); j++) {
			// Each remaining picture is loaded synchronously through ImageLoader, which blocks the
			// calling thread, and every bitmap that loads is passed to RemoveImg.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(PicturePath.get(j), options);
			if (bitmap != null)
				RemoveImg(ImageUtil.bitmapToInputStream(bitmap));
		}
	}

}
