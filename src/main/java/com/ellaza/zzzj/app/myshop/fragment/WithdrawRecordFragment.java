/*
 * Fragment that lists withdrawal records in a paged pull-to-refresh list. It shares one mData list
 * with the adapter. pgnm holds the page index, and state records why a load runs: 0 for the first
 * load, 1 for a pull-down refresh reset to page 0, and 2 for a load-more of the next page. Each
 * load requests the detail page for the stored user key and parses the items array into
 * WiraRedBean rows with Gson. It then replaces or appends rows by state and finally calls
 * onComplete with that state.
 */
package com.ellaza.zzzj.app.myshop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.adapter.WiraRedAdapter;
import com.ellaza.zzzj.app.myshop.bean.WiraRedBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: WithdrawRecordFragment
 * @Description: TODO(提现记录)
 */
public class WithdrawRecordFragment extends BaseFragment{
	private Context context;
	private XListView xListView;
	/**
	 * This is the same list instance the adapter holds, so it is cleared and refilled in place and
	 * never reassigned.
	 */
	private List<WiraRedBean> mData;
	private WiraRedAdapter adapter;
    private int pgnm=0;
    /**
     * The async callback reads this field when the reply arrives, not when the request was sent.
     */
    private int state;
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wdrred, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		xListView = (XListView) getView().findViewById(R.id.xlistview);
		mData = new ArrayList<WiraRedBean>();
		adapter = new WiraRedAdapter(context, mData);
		xListView.setAdapter(adapter);
		//初始化加载数据
		initData();
		//下拉刷新与上拉加载
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				//下拉
				state=1;
				pgnm=0;
				LoadCashDetail();
			}
			@Override
			public void onLoadMore() {
				//上拉
				state=2;
				// The page advances before the request, and a failed load-more steps it back so
				// the same page is requested again next time. For example, pgnm 2 becomes 3, and a
				// failure returns it to 2.
				pgnm++;
				LoadCashDetail();
			}
		});
	}

	private void initData(){
		state=0;
		xListView.fisrtRefresh();
		LoadCashDetail();
	}
	
	private void LoadCashDetail(){
		RequestParams rp = new RequestParams();
		rp.put("u", SharedPreferencesUtil.read(context, "U"));
		rp.put("pgnm", String.valueOf(pgnm));
		
		AsyncHttpClient mHttpClient = new AsyncHttpClient();//创建请求对象
		mHttpClient.get("https://shop.example/app/cashData?action=detail", rp, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code")==100) {
						
						Type type = new TypeToken<List<WiraRedBean>>(){}.getType();
						List<WiraRedBean> list = new Gson().fromJson(json.getJSONObject("data").getJSONArray("items").toString(), type);
						// The first load and a refresh replace the list contents; only load-more
						// appends to them.
						if (state!=2) {
							mData.clear();
						}
						mData.addAll(list);
						adapter.notifyDataSetChanged();
						
					}else {
						if (state == 2) pgnm--;
						Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					// The finally block makes onComplete run after a success, a bad code or a
					// parse error alike.
					onComplete(xListView, state);
				}
			}

			@Override
			public void onFail(int errorNo, String strMsg) {
				super.onFail(errorNo, strMsg);
				if (state == 2) pgnm--;
				Toast.makeText(context, "连接失败  ： " + strMsg, Toast.LENGTH_SHORT).show();
				// The failure path calls onComplete itself, because it does not pass through the
				// finally block in onSuccess.
				onComplete(xListView, state);
			}
		});
		
	}
	
	
}
