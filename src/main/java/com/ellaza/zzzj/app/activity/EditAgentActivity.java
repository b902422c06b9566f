/*
 * Drives a form for publishing a new listing (action 0) or editing an existing one (action 1). The
 * category comes back from EditAgentCateActivity as an activity result. Photos from the album or
 * camera are shrunk and uploaded, and the server paths returned are kept in mImgData and shown in
 * a one-row grid. In edit mode, loadInfo fills the form and image list from the server first.
 * Pressing publish validates the fields, sets submit and geocodes the address; onGetGeoCodeResult
 * then builds longAlt and calls pubInfo or modifyInfo.
 */
package com.ellaza.zzzj.app.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.AgentImgsAdapter;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.RecruitPubBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ImageUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人发布信息和修改
 * 
 */
public class EditAgentActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	/**
	 * Id of the listing being edited, read in initDatas and sent by loadInfo and modifyInfo.
	 */
	public static final String KEY_ID = "KEY_ID";

	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	public static final String KEY_SUBCATE_NAME = "KEY_SUBCATE_NAME";
	public static final String KEY_SUBCATE_ID = "KEY_SUBCATE_ID";
	/**
	 * 0 means publish; any other value takes the modify path on submit, and only 1 triggers
	 * loadInfo.
	 */
	public static final String KEY_ACTION = "KEY_ACTION";

	/**
	 * Request codes for image results; the category screen uses request code 0, which is matched
	 * separately in onActivityResult.
	 */
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;

	/**
	 * Geocoder whose results arrive in this activity's onGetGeoCodeResult, both for address
	 * prefetch and for submission.
	 */
	private GeoCoder mSearch;

	private int id;
	/**
	 * Camera output location, created on the first camera launch and reused, so each new photo
	 * overwrites the same cameraImg.jpg before it is read back.
	 */
	private Uri mUri;

	private EditText titleEt;
	private EditText priceEt;
	private EditText contactorEt;
	private EditText phoneEt;
	private EditText conEt;
	private EditText addrEt;
	private TextView cateTxt;
	/**
	 * subcateId stays 0 until a category is picked or loaded, and the publish check rejects values
	 * below 1; cateId is passed to the category screen.
	 */
	private int cateId, subcateId;
	private int action;
	/**
	 * Image paths as returned by the server (upload or loadInfo); its size sets the grid's column
	 * count and width, and it is comma-joined on submit.
	 */
	private List<String> mImgData;
	private GridView gridView;
	private AgentImgsAdapter mAdapter;

	private LoadingDialog mDialog;

	private AlertDialog mAlertDialog;

	/**
	 * "longitude,latitude" string, written only by onGetGeoCodeResult and sent with publish or
	 * modify.
	 */
	private String longAlt;

	/**
	 * Marks a geocode started by the publish button, so its result submits the form; geocodes
	 * started by the address field losing focus only update longAlt.
	 */
	private boolean submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_agent);

		String navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		action = getIntent().getIntExtra(KEY_ACTION, 0);
		// The geocoder must exist before initViews, whose address and publish listeners call it.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		initNav(navTitle, 0, 0);
		initViews();
		// initDatas runs after initViews because it writes into phoneEt and may start loadInfo,
		// which fills the views.
		initDatas();
	}

	private void initViews() {
		mDialog = new LoadingDialog(this);
		gridView = (GridView) findViewById(R.id.gridview);
		// Each cell is a quarter of the screen width minus ScreenUtil.getPixel(this, 10); e.g.
		// width 1080 with getPixel returning 30 gives 270 - 30 = 240.
		gridView.setColumnWidth(ScreenUtil.getScreenWidth(this) / 4 - ScreenUtil.getPixel(this, 10));
		mImgData = new ArrayList<String>();
		mAdapter = new AgentImgsAdapter(this, mImgData);
		mAdapter.setOnDelImgClickListener(new AgentImgsAdapter.OnDelImgClickListener() {

			@Override
			public void del(int index) {
				// The index comes from the adapter; the entry is removed and changeImgsContaners
				// shrinks the grid's columns and width to match.
				String path = mImgData.get(index);
				File file = new File(path);
				file.delete();
				mImgData.remove(index);
				changeImgsContaners();
			}
		});
		gridView.setAdapter(mAdapter);

		titleEt = (EditText) findViewById(R.id.EditText_title);
		priceEt = (EditText) findViewById(R.id.EditText_price);
		contactorEt = (EditText) findViewById(R.id.EditText_contactor);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		conEt = (EditText) findViewById(R.id.EditText_con);
		cateTxt = (TextView) findViewById(R.id.TextView_cate);
		addrEt = (EditText) findViewById(R.id.EditText_addr);

		addrEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus starts a geocode of the typed address with an empty city; because
				// submit is false, the result only refreshes longAlt.
				if (!hasFocus) {
					Log.i("ADd:", addrEt.getText().toString());
					mSearch.geocode(new GeoCodeOption().city("").address(addrEt.getText().toString()));
				}
			}
		});

		findViewById(R.id.Btn_pub).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = titleEt.getText().toString();
				String price = priceEt.getText().toString();
				String contactor = contactorEt.getText().toString();
				String phone = phoneEt.getText().toString();
				String cont = conEt.getText().toString();
				String addr = addrEt.getText().toString();

				// Fields are checked in this fixed order and only the first empty one is reported;
				// mAlertDialog is created at the end of initViews, before any click can happen.
				if (title.length() == 0) {
					mAlertDialog.setMsg("请输入标题！");
					mAlertDialog.show();
				} else if (price.length() == 0) {
					mAlertDialog.setMsg("请输入价格！");
					mAlertDialog.show();
				} else if (subcateId < 1) {
					mAlertDialog.setMsg("请选择分类！");
					mAlertDialog.show();
				} else if (contactor.length() == 0) {
					mAlertDialog.setMsg("请填写联系人！");
					mAlertDialog.show();
				} else if (phone.length() == 0) {
					mAlertDialog.setMsg("请填写联系电话！");
					mAlertDialog.show();
				} else if (addr.length() == 0) {
					mAlertDialog.setMsg("请填写地址！");
					mAlertDialog.show();
				} else if (cont.length() == 0) {
					mAlertDialog.setMsg("请填写商品信息！");
					mAlertDialog.show();
				} else {
					// submit is set before geocoding so the callback submits; the loading dialog
					// stays up through the geocode and the request that follows.
					submit = true;
					if (action == 0) {
						mDialog.setMessage("发布中...");
					} else {
						mDialog.setMessage("更新中...");
					}
					mDialog.show();
					mSearch.geocode(new GeoCodeOption().city("").address(addrEt.getText().toString()));
				}
			}
		});
		findViewById(R.id.Btn_row_cate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the launching intent so its extras (title, action, id) travel along with
				// the current cateId; the result comes back under request code 0.
				Intent intent = getIntent();
				intent.setClass(EditAgentActivity.this, EditAgentCateActivity.class);
				intent.putExtra(KEY_CATE_ID, cateId);
				startActivityForResult(intent, 0);
			}
		});

		ImageView cameraBtn = (ImageView) findViewById(R.id.Btn_camera);
		cameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectLoadImgActions();
			}
		});
		// Sizes the camera button to the same square as a grid cell so it lines up with the
		// images.
		int wh = ScreenUtil.getScreenWidth(this) / 4 - ScreenUtil.getPixel(this, 10);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cameraBtn.getLayoutParams();
		lp.width = wh;
		lp.height = wh;
		cameraBtn.setLayoutParams(lp);

		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	private void initDatas() {
		id = getIntent().getIntExtra(KEY_ID, 0);
		// The default is cateId's current value, which is 0 at this point.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, cateId);

		// Prefills the phone from the stored "UN" value; in edit mode loadInfo later replaces it
		// with the listing's phone.
		String phone = SharedPreferencesUtil.read(this, "UN");
		phoneEt.setText(phone);
		if (action == 1) {
			loadInfo(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String subcateName = data.getStringExtra(KEY_SUBCATE_NAME);
			cateTxt.setText(subcateName);
			// If the extra is missing, the previous subcateId is kept.
			subcateId = data.getIntExtra(KEY_SUBCATE_ID, subcateId);
		} else if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
			ContentResolver cr = this.getContentResolver();
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// A bounds-only decode reads the dimensions without loading pixels; the stream is
				// opened again for the real decode because the first one is consumed.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(cr.openInputStream(mUri), null, op);

				// For 3264x2448, wRatio = ceil(4.08) = 5 and hRatio = ceil(4.08) = 5, so
				// inSampleSize becomes 5; for 1000x500, hRatio is 1 and no sampling is set.
				int wRatio = (int) Math.ceil(op.outWidth / 800.0);
				int hRatio = (int) Math.ceil(op.outHeight / 600.0);

				if (wRatio > 1 && hRatio > 1) {
					if (wRatio > hRatio) {
						op.inSampleSize = wRatio;
					} else {
						op.inSampleSize = hRatio;
					}
				}
				op.inJustDecodeBounds = false;

				// Decodes the sampled bitmap, turns it into a stream via ImageUtil and uploads it;
				// only FileNotFoundException is caught here.
				InputStream is = ImageUtil.bitmapToInputStream(BitmapFactory.decodeStream(cr.openInputStream(mUri), null, op));
				uploadImg(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			try {
				// Album images are loaded at full size from the returned content uri, then passed
				// through ImageUtil.compressBmpFromBmp before upload.
				Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver, originalUri);

				InputStream is = ImageUtil.bitmapToInputStream(ImageUtil.compressBmpFromBmp(bmp));
				uploadImg(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Column count equals image count, so all images sit in one row; width is count × cell size,
	 * e.g. 3 × 240 = 720, and 0 images give width 0.
	 */
	private void changeImgsContaners() {
		gridView.setNumColumns(mImgData.size());
		mAdapter.notifyDataSetChanged();

		int wh = ScreenUtil.getScreenWidth(this) / 4 - ScreenUtil.getPixel(this, 10);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		lp.width = mImgData.size() * wh;
		gridView.setLayoutParams(lp);
	}

	/**
	 * Fetches the listing by acode, uid and id; on code 100 the "data" JSON is mapped to
	 * RecruitPubBean and copied into the form, and any other code shows the server's msg.
	 */
	private void loadInfo(int id) {
		mDialog.setMessage("加载中...");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		AsyncHttpClientUtil.getInstance(this).get("https://api.example/app/reqData?action=preRelease", params, new DefaultAsyncCallback(this, mDialog) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					if (json.getInt("code") == 100) {
						String data = json.getString("data");
						RecruitPubBean bean = new Gson().fromJson(data, RecruitPubBean.class);

						titleEt.setText(bean.getPosit());

						cateTxt.setText(bean.getTyTitle());
						contactorEt.setText(bean.getName());
						priceEt.setText(bean.getPrice());
						phoneEt.setText(bean.getTele());
						conEt.setText(bean.getCon());
						addrEt.setText(bean.getAdre());

						// The main image goes first, skipped when null or empty, followed by the
						// item images in server order.
						String imgurl = bean.getImgurl();
						if (imgurl != null && imgurl.length() > 0) {
							mImgData.add(imgurl);
						}

						List<ImgBean> items = bean.getItem();
						if (items != null) {
							for (ImgBean img : items) {
								mImgData.add(img.getImgurl());
							}
						}

						// Repeats the sizing done in changeImgsContaners so the grid matches the
						// loaded images.
						int wh = ScreenUtil.getScreenWidth(EditAgentActivity.this) / 4 - ScreenUtil.getPixel(EditAgentActivity.this, 10);
						ViewGroup.LayoutParams params = gridView.getLayoutParams();
						params.width = mImgData.size() * wh;
						gridView.setLayoutParams(params);

						gridView.setNumColumns(mImgData.size());
						mAdapter.notifyDataSetChanged();

						// Storing the loaded ids lets the subcateId check pass without picking the
						// category again.
						subcateId = bean.getSpid();
						cateId = bean.getTyid();
					} else {
						Toast.makeText(EditAgentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发布信息
	 * 
	 * @param title
	 * @param contactor
	 * @param phone
	 * @param price
	 * @param cont
	 * @param adr
	 */
	private void pubInfo(String title, String contactor, String phone, String price, String cont, String adr) {
		// Sends the chosen sub-category as tyid together with the form fields and the images; no
		// id is sent, which separates this from modifyInfo.
		mDialog.setMessage("发布中...");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("type", "2");
		params.put("tyid", String.valueOf(subcateId));
		params.put("posit", title);
		params.put("name", contactor);
		params.put("tele", phone);
		params.put("price", price);
		params.put("con", cont);
		// Each path is prefixed with a comma and the leading one is cut: ["a","b"] gives ",a,b"
		// and then "a,b"; an empty list stays "".
		String paths = "";
		for (String path : mImgData) {
			paths += "," + path;
		}
		if (paths.length() > 1) {
			paths = paths.substring(1);
		}
		params.put("imgurl", paths);
		params.put("adre", adr);
		// longAlt was set by the geocode callback just before this method was called.
		params.put("longAlt", longAlt);
		AsyncHttpClientUtil.getInstance(this).get("https://api.example/app/reqData?action=addRelease", params, new DefaultAsyncCallback(this, mDialog) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					// On code 100, opens the success screen with the server message and closes
					// this form; the msg toast is shown whatever the code.
					if (json.getInt("code") == 100) {
						Intent intent = AppIntent.getPubSuccessActivity(EditAgentActivity.this);
						intent.putExtra(PubSuccessActivity.KEY_MSG, json.getString("msg"));
						intent.putExtra(PubSuccessActivity.KEY_NAV_TITLE, "发布信息");
						startActivity(intent);

						finish();
					}

					Toast.makeText(EditAgentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 修改信息
	 * 
	 * @param title
	 * @param contactor
	 * @param phone
	 * @param price
	 * @param cont
	 * @param adr
	 */
	private void modifyInfo(String title, String contactor, String phone, String price, String cont, String adr) {
		// Same parameters as pubInfo plus the listing id; it does not show the dialog itself and
		// relies on the one shown by the publish click.
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("type", "2");
		params.put("id", String.valueOf(id));
		params.put("tyid", String.valueOf(subcateId));
		params.put("posit", title);
		params.put("name", contactor);
		params.put("tele", phone);
		params.put("price", price);
		params.put("con", cont);
		String paths = "";
		for (String path : mImgData) {
			paths += "," + path;
		}
		if (paths.length() > 1) {
			paths = paths.substring(1);
		}
		params.put("imgurl", paths);
		params.put("adre", adr);
		params.put("longAlt", longAlt);

		AsyncHttpClientUtil.getInstance(this).get("https://api.example/app/reqData?action=modifyRelease", params, new DefaultAsyncCallback(this, mDialog) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					// Same handling as pubInfo, with a different title on the success screen.
					if (json.getInt("code") == 100) {
						Intent intent = AppIntent.getPubSuccessActivity(EditAgentActivity.this);
						intent.putExtra(PubSuccessActivity.KEY_MSG, json.getString("msg"));
						intent.putExtra(PubSuccessActivity.KEY_NAV_TITLE, "修改信息");
						startActivity(intent);

						finish();
					}

					Toast.makeText(EditAgentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the image as a multipart file named with the current milliseconds plus ".jpg"; on code
	 * 100 the returned server path is appended and the grid is resized.
	 */
	private void uploadImg(InputStream is) {
		mDialog.setMessage("上传中...");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("file", is, System.currentTimeMillis() + ".jpg");
		AsyncHttpClientUtil.getInstance(this).post("https://api.example/app/upData?action=upfile", params, new DefaultAsyncCallback(this, mDialog) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					if (json.getInt("code") == 100) {
						mImgData.add(json.getString("path"));
						changeImgsContaners();
					} else {
						Toast.makeText(EditAgentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void selectLoadImgActions() {
		// Item 0 opens the album; any other choice opens the camera with a fixed output file.
		new android.app.AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					loadImgFromAlbum();
				} else {
					loadRealImgFromCamera();
				}
			}
		}).show();
	}

	/**
	 * 从相册中获取图片
	 */
	private void loadImgFromAlbum() {
		// The picker returns a content uri in the result data, which the REQ_ALBUM branch reads.
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	/**
	 * 拍照获取的图片的缩略图
	 */
	private void loadImgFromCamera() {
		// Starts the camera with no output uri under the same REQ_CAMERA code.
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(i, REQ_CAMERA);
	}

	private void loadRealImgFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The cache directory is resolved on every call, but mUri is only built the first time.
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/zzzj/img/cache");
		if (mUri == null) {
			mUri = Uri.fromFile(new File(file, "cameraImg.jpg"));
		}

		// EXTRA_OUTPUT makes the camera write the full image to mUri, which the REQ_CAMERA branch
		// then reads twice.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null or failed result, falls back to the stored ADDR_LON and ADDR_LAT values in the
		// same "lon,lat" form, e.g. "116.4,39.9".
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			longAlt = SharedPreferencesUtil.read(this, "ADDR_LON") + "," + SharedPreferencesUtil.read(this, "ADDR_LAT");
		} else {
			longAlt = result.getLocation().longitude + "," + result.getLocation().latitude;
		}
		// Submits only when the publish button started this geocode; action 0 publishes and any
		// other value modifies.
		if (submit && action == 0) {
			pubInfo(titleEt.getText().toString(), contactorEt.getText().toString(), phoneEt.getText().toString(), priceEt.getText().toString(), conEt.getText().toString(),
					addrEt.getText().toString());
		} else if (submit) {
			modifyInfo(titleEt.getText().toString(), contactorEt.getText().toString(), phoneEt.getText().toString(), priceEt.getText().toString(), conEt.getText().toString(),
					addrEt.getText().toString());
		}
		// Clearing submit keeps later focus-triggered geocodes from submitting again.
		submit = false;
	}

	/**
	 * Reverse geocoding is never requested, so this callback does nothing.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
