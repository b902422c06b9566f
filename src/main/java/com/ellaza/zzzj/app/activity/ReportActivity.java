/*
 * Lets the user pick one of four fixed report reasons in a grid and send it, with optional text,
 * for the item id from the intent. selIndex is shared by the click listener and the adapter: a
 * click stores the position and redraws the grid, and getView styles the chosen cell filled and
 * the others outlined. report sends the request and closes the screen when the reply has code 100.
 */
package com.ellaza.zzzj.app.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity{
	
	private static String[] mReportData = new String[]{"价格虚假","要求汇款","虚假、违法信息","联系电话虚假"};
	private GridView mGridView;
	private MyReportAdapter mAdapter;
	/**
	 * Zero-based, and starts on the second reason. report sends selIndex+1, so the type runs from
	 * 1 to 4 and defaults to 2.
	 */
	private int selIndex = 1;
	private int radius;
	private int stroke;
	public static final String KEY_ID = "KEY_ID";
	private int id;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initNav("举报", 0, 0);
		mLoadingDialog = new LoadingDialog(this);
		// If the extra is missing, the id defaults to 0.
		id = getIntent().getIntExtra(KEY_ID, 0);
		radius = ScreenUtil.getPixel(this, 5);
		stroke = ScreenUtil.getPixel(this, 1);
		mGridView = (GridView)findViewById(R.id.GridView_report);
		mAdapter = new MyReportAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selIndex = position;
				mAdapter.notifyDataSetChanged();
			}
		});
		final EditText conEt = (EditText)findViewById(R.id.EditText_con);
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String con = conEt.getText().toString();
				// The text is not checked, so an empty remark is sent as it is.
				report(id, selIndex+1, con);
			}
		});
	}

	private void report(int id, int type, String con) {
		mLoadingDialog.setMessage("举报中...");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		params.put("type", String.valueOf(type));
		params.put("con", con);
		AsyncHttpClient client = new AsyncHttpClient();
		// The reply's msg is shown as a toast whether or not the code is 100. Code 100 also closes
		// the screen.
		client.get("https://zzzj.example/zzzj/reqData?action=addPreport", params, new DefaultAsyncCallback(this, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					if(response.getInt("code") == 100){
						finish();
					}
					Toast.makeText(ReportActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class MyReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mReportData.length;
		}

		@Override
		public Object getItem(int position) {
			return mReportData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a TextView only when there is no view to reuse. The style is then reset on
			// every call, because a reused view may still carry the selected look.
			if(convertView == null){
				TextView tv = new TextView(ReportActivity.this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				int padding = ScreenUtil.getPixel(ReportActivity.this, 6);
				tv.setPadding(padding, padding, padding, padding);
				tv.setGravity(Gravity.CENTER);
				convertView = tv;
			}
			TextView tv = (TextView) convertView;
			if(selIndex == position){
				// The selected cell has a red fill with white text. Other cells are outlined with
				// a fixed width of 2, not the stroke field, and have no fill.
				Drawable d = DrawableUtil.createShape(stroke, "#FF2D2D", "#FF2D2D", radius);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundDrawable(d);
			}else{
				Drawable d = DrawableUtil.createShape(2, "#FF2D2D", null, radius);
				tv.setBackgroundDrawable(d);
				tv.setTextColor(Color.parseColor("#FF2D2D"));
			}
			tv.setText(mReportData[position]);
			return convertView;
		}
		
	}

}
