/*
 * This Application subclass initialises the push, map and image-loading libraries when the process
 * starts, and publishes process-wide state through static fields. onCreate first sets instance. It
 * then reads the saved user id, city code and location from shared preferences, configures the
 * image loader, and fills the tables that map numeric codes to list activities, detail activities
 * and list adapters. Other classes read these statics directly, so they are only valid after
 * onCreate has run. Changes made to them elsewhere are not written back to preferences here. A
 * static helper encodes a string with DataUtil.encodeECBAsBase64String under DesECBUtil.key.
 */
package com.ellaza.zzzj.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.ellaza.zzzj.app.activity.AdListActivity;
import com.ellaza.zzzj.app.activity.EnjoyActivity;
import com.ellaza.zzzj.app.activity.Pro2AgentDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2AgentListActivity;
import com.ellaza.zzzj.app.activity.Pro2FoodDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2FoodListActivity;
import com.ellaza.zzzj.app.activity.Pro2Recruit2DetailActivity;
import com.ellaza.zzzj.app.activity.Pro2RecruitDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2RecruitListActivity;
import com.ellaza.zzzj.app.activity.Pro2ScoreBuyDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ScoreBuyListActivity;
import com.ellaza.zzzj.app.activity.Pro2ServiceDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ServiceListActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopListActivity;
import com.ellaza.zzzj.app.adapter.Pro2AgentAdapter;
import com.ellaza.zzzj.app.adapter.Pro2FoodAdapter;
import com.ellaza.zzzj.app.adapter.Pro2Recruit2Adapter;
import com.ellaza.zzzj.app.adapter.Pro2RecruitAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ScoreBuyAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ServiceAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ShopAdapter;
import com.ellaza.zzzj.app.bean.LocationBean;
import com.ellaza.zzzj.app.util.DataUtil;
import com.ellaza.zzzj.app.util.DesECBUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MyApp extends Application {

	/**
	 * initDatas loads uid and cid from preferences and always sets acode to "1".
	 */
	public static String uid, cid,acode;
	/**
	 * This field is non-null after onCreate. Its fields may be unset if a saved value was missing
	 * or could not be parsed.
	 */
	public static LocationBean mLocationBean;
	public static MyApp instance;
	public static Map<Integer, Class<?>> cateListMap;//产品列表
	public static Map<Integer, Class<?>> proDetailMap;//产品详情 ，产品列表分类页 item 点击进详情
	public static Map<Integer, Class<?>> proDetailMapa;//产品详情 ，我的发布 我的收藏 item 点击进详情
	public static Map<Integer, Class<?>> proDetailMap2;//产品详情 ，产品列表.../加分类页 详情点收藏 跳转专门列表页
	public static Map<Integer, Class<?>> proDetailMap3;//产品详情 ，产品列表主页 详情点收藏 跳转专门列表页
	/**
	 * These map values are Class objects, not instances, so consumers must create the adapters
	 * themselves.
	 */
	public static Map<Integer, Class<?>> proAdapterMap;//产品列表 adapter
	/*
	 * ------------------------全局配置类------------------------
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        SDKInitializer.initialize(this);  

		// instance is published before initDatas and the tables are filled, so it is set before
		// any activity runs.
		instance = this;
		initDatas();

		initImageLoader();
		initCateListMap();
		
	}
	
	/**
	 * The keys are numeric codes, and the tables do not share one meaning for a key. For example,
	 * 3 is the recruit list in cateListMap, the agent detail in proDetailMap2 and the second
	 * recruit detail in proDetailMap3. A lookup for an unlisted key, such as 6 in proDetailMap,
	 * returns null, and callers must handle that.
	 */
	private void initCateListMap() {
		cateListMap = new HashMap<Integer, Class<?>>();
		cateListMap.put(1, Pro2ShopListActivity.class);
		cateListMap.put(2, Pro2FoodListActivity.class);
		cateListMap.put(3, Pro2RecruitListActivity.class);
		cateListMap.put(4, AdListActivity.class);
		cateListMap.put(5, Pro2AgentListActivity.class);
		cateListMap.put(6, EnjoyActivity.class);
		cateListMap.put(7, Pro2ScoreBuyListActivity.class);
		cateListMap.put(8, Pro2ServiceListActivity.class);
		
		proDetailMap = new HashMap<Integer, Class<?>>();
		proDetailMap.put(1, Pro2ShopDetailActivity.class);
		proDetailMap.put(2, Pro2FoodDetailActivity.class);
		proDetailMap.put(3, Pro2RecruitDetailActivity.class);
		proDetailMap.put(4, Pro2Recruit2DetailActivity.class);
		proDetailMap.put(5, Pro2AgentDetailActivity.class);
		proDetailMap.put(7, Pro2ScoreBuyDetailActivity.class);
		proDetailMap.put(8, Pro2ServiceDetailActivity.class);
		
		
		// This table uses a different set of codes (for example 12, 167 and 168), and it maps both
		// 14 and 98 to the food detail screen.
		proDetailMapa = new HashMap<Integer, Class<?>>();
		proDetailMapa.put(12, Pro2ShopDetailActivity.class);
		proDetailMapa.put(14, Pro2FoodDetailActivity.class);
		proDetailMapa.put(168, Pro2RecruitDetailActivity.class);
		proDetailMapa.put(167, Pro2Recruit2DetailActivity.class);
		proDetailMapa.put(19, Pro2AgentDetailActivity.class);
		proDetailMapa.put(13, Pro2ScoreBuyDetailActivity.class);

		proDetailMapa.put(98, Pro2FoodDetailActivity.class);
		
		proDetailMap2 = new HashMap<Integer, Class<?>>();
		proDetailMap2.put(2, Pro2RecruitDetailActivity.class);
		proDetailMap2.put(4, Pro2Recruit2DetailActivity.class);
		proDetailMap2.put(3, Pro2AgentDetailActivity.class);
		
		// Compared with proDetailMap, keys 3 and 4 point to the opposite recruit detail screens
		// here.
		proDetailMap3 = new HashMap<Integer, Class<?>>();
		proDetailMap3.put(1, Pro2ShopDetailActivity.class);
		proDetailMap3.put(3, Pro2Recruit2DetailActivity.class);
		proDetailMap3.put(4, Pro2RecruitDetailActivity.class);
		proDetailMap3.put(5, Pro2AgentDetailActivity.class);
		proDetailMap3.put(7, Pro2ScoreBuyDetailActivity.class);
		
		
		proAdapterMap = new HashMap<Integer, Class<?>>();
		proAdapterMap.put(1, Pro2ShopAdapter.class);
		proAdapterMap.put(2, Pro2FoodAdapter.class);
		proAdapterMap.put(3, Pro2RecruitAdapter.class);
		proAdapterMap.put(4, Pro2Recruit2Adapter.class);
		proAdapterMap.put(5, Pro2AgentAdapter.class);
		proAdapterMap.put(7, Pro2ScoreBuyAdapter.class);
		proAdapterMap.put(8, Pro2ServiceAdapter.class);
		
	}

	/**
	 * The catch-all wraps the location block. If either coordinate is missing or not a number,
	 * Double.valueOf throws and the later setters are skipped. The city name, short name and code
	 * are then already set, but neither coordinate is.
	 */
	private void initDatas(){
		
		acode = "1";
		
		uid = SharedPreferencesUtil.read(this, "UID");

		cid = SharedPreferencesUtil.read(this, "CITY_CODE");
		mLocationBean = new LocationBean();
		try {
			String lat 			= SharedPreferencesUtil.read(this, "ADDR_LAT");
			String lon 			= SharedPreferencesUtil.read(this, "ADDR_LON");
			String citynameshort= SharedPreferencesUtil.read(this, "CITY_NAME_SHORT");
			String cityname 	= SharedPreferencesUtil.read(this, "CITY_NAME");
			String cityid 		= SharedPreferencesUtil.read(this, "CITY_CODE");
			
			mLocationBean.setCity(cityname);
			mLocationBean.setCityShort(citynameshort);
			mLocationBean.setCityCode(cityid);
			mLocationBean.setLatitude(Double.valueOf(lat));
			mLocationBean.setLongitude(Double.valueOf(lon));
					
		} catch (Exception e) {
		}

	}
	
	/**
	 * This parses versionName as a float, so "1.2" gives 1.2f. A name like "1.2.3" throws
	 * NumberFormatException to the caller.
	 */
	public float getVersionCode() throws Exception {
		
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();

		// 获取packageinfo
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		
		String version = packInfo.versionName;

		return Float.valueOf(version);

	}
	
	/**
	 * Memory cache entries are capped at the screen size. Two below-normal-priority threads take
	 * tasks newest first (LIFO), so recently requested images load before older ones. The disk
	 * cache lives in an app-owned directory under the given relative path.
	 */
	private void initImageLoader() {

		int width 	= ScreenUtil.getScreenWidth(this.getApplicationContext());
		int height 	= ScreenUtil.getScreenHeight(this.getApplicationContext());
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "com/ellaza/zzzj/img/cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(width, height)
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(10 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // Remove for release app
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	private void test(){
		
		try {
			String initStr="action=betym&uid=22391&cjnum=1&cjsum=10&cjopen=1&cjend=1&cn=中国北京";
			
			// The result is URL-encoded after the Base64 step because Base64 output can contain
			// '+', '/' and '=', which a query string would otherwise misread.
			String afterurl=URLEncoder.encode(DataUtil.encodeECBAsBase64String(DesECBUtil.key, initStr), "utf-8");
			System.out.println(afterurl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//有中文的，用该函数。
		public static String modifyMD5(String initStr){
			// If encoding throws, this prints the stack trace and returns null, so callers must
			// check the result for null.
			String s = null;
			try {
				return DataUtil.encodeECBAsBase64String(DesECBUtil.key, initStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}	

}
