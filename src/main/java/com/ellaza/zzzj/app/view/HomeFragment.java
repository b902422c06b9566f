/*
 * Builds the home screen: a pull-to-refresh list whose HomeAdapter shows category grids, focus ads
 * and a product list, and turns taps on them into activity launches. onActivityCreated binds the
 * views and listeners first, then firstLoad sends two independent GET requests, one for categories
 * (plus optional products) and one for focus ads. Each callback stores its parsed lists in fields
 * that the tap handlers later index into. Each success bumps a shared count, so onComplete runs
 * once both have finished. A pull refresh resets count and state and reissues the same two
 * requests.
 */
package com.ellaza.zzzj.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.activity.MainWebDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopDetailActivity;
import com.ellaza.zzzj.app.activity.SubCategoryActivity;
import com.ellaza.zzzj.app.adapter.HomeAdapter;
import com.ellaza.zzzj.app.bean.CateBean;
import com.ellaza.zzzj.app.bean.FocusAdBean;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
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

public class HomeFragment extends BaseFragment {

    private XListView xlistview;
    private TextView titleTxt;
    private HomeAdapter mAdapter;
    private TextView cityTxt;

    /**
     * Inflates fragment_home with no parent, so the view is not attached here; the returned view
     * is attached by the fragment manager.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNav(getResources().getString(R.string.app_name), false, 0, 0);
        // Views, adapter and listeners must exist before initDatas, because the request callbacks
        // write into mAdapter and pass xlistview to onComplete.
        initViews();
        initDatas();


    }

    private void initViews() {
        titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
        // The title is a fixed prefix followed by the short city name from MyApp.mLocationBean; it
        // is set once here and nothing in this class updates it later.
        titleTxt.setText("掌中" + MyApp.mLocationBean.getCityShort());
        getView().findViewById(R.id.location_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getLoactionActivity(getActivity());
                startActivity(intent);
            }
        });
        cityTxt = (TextView) getView().findViewById(R.id.location_city);
        cityTxt.setText(MyApp.mLocationBean.getCityShort());
        xlistview = (XListView) getView().findViewById(R.id.xlistview);
        // Load-more is off and onLoadMore is empty, so pull-to-refresh is the only way the list
        // reloads.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // count goes back to zero so completion waits for both new responses; state 1
                // makes loadCate replace the product list instead of appending to it.
                count = 0;
                state = 1;
                firstLoad();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The same list is passed to the adapter and later read by onPro and clickDistance;
        // loadCate changes its contents in place with clear and addAll rather than reassigning the
        // field.
        rmProData = new ArrayList<ProductBean>();
        mAdapter = new HomeAdapter(getActivity(), rmProData);
        xlistview.setAdapter(mAdapter);
        mAdapter.setOnHomeListener(new HomeAdapter.OnHomeListener() {

            // which picks the category list the tap came from (0 dt, 1 xt, 2 tj, 3 zq), and index
            // is the position in that list as last loaded by loadCate.
            @Override
            public void onCate(int which, int index) {
                switch (which) {
                    case 0:
                        CateBean c = dtCateData.get(index);
                        if (c != null) {
                            // Type 3 toggles the zq view instead of navigating. Types 4 and 6 open
                            // the class mapped in MyApp.cateListMap and do nothing if there is no
                            // mapping. Type 11 opens the more screen and type 10 the score screen.
                            // Any other type, for example 7, opens SubCategoryActivity with its
                            // title, id, type and image.
                            if (c.getType() == 3) {
                                mAdapter.toggleZqView();
                            } else if (c.getType() == 4 || c.getType() == 6) {
                                Class<?> clz = MyApp.cateListMap.get(c.getType());
                                if (clz != null) {
                                    Intent intent = new Intent(getActivity(), clz);
                                    intent.putExtra("KEY_CATE_ID", c.getId());
                                    intent.putExtra("KEY_NAV_TITLE", c.getTi());
                                    intent.putExtra("KEY_TYPE", c.getType());
                                    HomeFragment.this.startActivity(intent);
                                }
                            } else if (c.getType() == 11) {
                                Intent intent = AppIntent.getMoreActivity(getActivity());
                                startActivity(intent);
                            } else if (c.getType() == 10) {
                                Intent intent = AppIntent.getMyScoreActivity(getActivity());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
                                intent.putExtra("KEY_NAV_TITLE", c.getTi());
                                intent.putExtra("KEY_CATE_ID", c.getId());
                                intent.putExtra("KEY_CATE_TYPE", c.getType());
                                intent.putExtra("KEY_CATE_IMAGE", c.getImg());
                                intent.putExtra("KEY_TYPE", c.getType());
                                intent.putExtra("KEY_CATE_ID", c.getId());
                                startActivity(intent);
                            }
                        }
                        break;
                    case 1:
                        // Same dispatch as case 0, applied to the xt list.
                        CateBean cate = xtCateData.get(index);
                        if (cate != null) {
                            if (cate.getType() == 3) {
                                mAdapter.toggleZqView();
                            } else if (cate.getType() == 4 || cate.getType() == 6) {
                                Class<?> clz = MyApp.cateListMap.get(cate.getType());
                                if (clz != null) {
                                    Intent intent = new Intent(getActivity(), clz);
                                    intent.putExtra("KEY_CATE_ID", cate.getId());
                                    intent.putExtra("KEY_NAV_TITLE", cate.getTi());
                                    intent.putExtra("KEY_TYPE", cate.getType());
                                    HomeFragment.this.startActivity(intent);
                                }
                            } else if (cate.getType() == 11) {
                                Intent intent = AppIntent.getMoreActivity(getActivity());
                                startActivity(intent);
                            } else if (cate.getType() == 10) {
                                Intent intent = AppIntent.getMyScoreActivity(getActivity());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
                                intent.putExtra("KEY_NAV_TITLE", cate.getTi());
                                intent.putExtra("KEY_CATE_ID", cate.getId());
                                intent.putExtra("KEY_CATE_TYPE", cate.getType());
                                intent.putExtra("KEY_CATE_IMAGE", cate.getImg());
                                intent.putExtra("KEY_TYPE", cate.getType());
                                intent.putExtra("KEY_CATE_ID", cate.getId());
                                startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        // Entries of the tj list route through MyApp.cateListMap for any type; a
                        // type with no mapped class produces no navigation.
                        CateBean catee = tjCateData.get(index);
                        if (catee != null) {
                            Class<?> catee_t_clz = MyApp.cateListMap.get(catee.getType());
                            if (catee_t_clz != null) {

                                Intent intent = new Intent(getActivity(), catee_t_clz);
                                intent.putExtra("KEY_CATE_ID", catee.getId());
                                intent.putExtra("KEY_NAV_TITLE", catee.getTi());
                                intent.putExtra("KEY_TYPE", catee.getType());
                                HomeFragment.this.startActivity(intent);
                            }

                        }
                        break;
                    case 3:
                        // zq entries always open SubCategoryActivity, which also receives the
                        // tapped position as KEY_INDEX, and the zq view is toggled again after the
                        // launch.
                        CateBean zqCate = zqCateData.get(index);
                        Intent intents = new Intent(getActivity(), SubCategoryActivity.class);
                        intents.putExtra("KEY_NAV_TITLE", zqCate.getTi());
                        intents.putExtra("KEY_CATE_ID", zqCate.getId());
                        intents.putExtra("KEY_CATE_TYPE", zqCate.getType());
                        intents.putExtra("KEY_CATE_IMAGE", zqCate.getImg());
                        intents.putExtra("KEY_INDEX", index);
                        intents.putExtra("KEY_TYPE", zqCate.getType());
                        intents.putExtra("KEY_CATE_ID", zqCate.getId());
                        startActivity(intents);
                        mAdapter.toggleZqView();
                        break;
                }
            }

            @Override
            public void onAllPro() {
            }

            @Override
            public void onAd(int index) {
                // Ads of type 1 open a product detail screen for inid. The class comes from
                // MyApp.proDetailMap keyed by infoType, falling back to Pro2ShopDetailActivity.
                // Every other type opens the link in MainWebDetailActivity.
                FocusAdBean fa = adsTemp.get(index);
                if (fa != null) {
                    if (fa.getType() == 1) {
                        int id = fa.getInid();
                        Class<?> clz = MyApp.proDetailMap.get(fa.getInfoType());
                        if (clz == null) {
                            clz = Pro2ShopDetailActivity.class;
                        }
                        if (clz != null) {
                            Intent intent = new Intent(getActivity(), clz);
                            intent.putExtra("KEY_PRO_ID", id);
                            intent.putExtra("KEY_NAV_TITLE", "详情");
                            startActivity(intent);
                        }
                    } else {
                        String lnk = fa.getLnk();
                        if (lnk != null) {
                            // add a scheme only when the link has none
                            if (!lnk.contains("http:") && !lnk.contains("https:")) {
                                lnk = "http://" + lnk;
                            }
                        }
                        Intent intent = new Intent(getActivity(), MainWebDetailActivity.class);
                        intent.putExtra("KEY_NAV_TITLE", "详情");
                        intent.putExtra("KEY_LINK", lnk);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onPro(int index) {
                // Uses the same proDetailMap lookup and Pro2ShopDetailActivity fallback as type 1
                // ads, keyed by the product's infoType.
                ProductBean p = rmProData.get(index);
                Class<?> clz = MyApp.proDetailMap.get(p.getInfoType());
                if (clz == null) {
                    clz = Pro2ShopDetailActivity.class;
                }
                if (clz != null) {
                    Intent intent = new Intent(getActivity(), clz);
                    intent.putExtra("KEY_PRO_ID", p.getId());
                    intent.putExtra("KEY_NAV_TITLE", "详情");
                    startActivity(intent);
                }
            }

            @Override
            public void clickDistance(int index) {
                ProductBean p = rmProData.get(index);
                Intent intent = AppIntent.getShopLoactionActivity(getActivity());
                // KEY_BRAND joins the seller name and address with a newline, and KEY_LOCATION
                // passes getSellerLongAlt unchanged.
                intent.putExtra("KEY_BRAND", p.getSellerName() + "\n" + p.getSellerAddr());
                intent.putExtra("KEY_LOCATION", p.getSellerLongAlt());
                startActivity(intent);
            }
        });
    }

    private void initDatas() {
        firstLoad();
    }

    /**
     * Both requests are asynchronous and can finish in either order, which is why their callbacks
     * share count rather than chaining.
     */
    private void firstLoad() {
        loadCate();
        loadListFocusAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * These lists are filled by loadCate and read by onCate; they stay null until the first
     * response with code 100 is parsed.
     */
    private List<CateBean> dtCateData;
    private List<CateBean> xtCateData;
    private List<CateBean> tjCateData;
    private List<CateBean> zqCateData;

    /**
     * Set to 1 on refresh and 0 before that. loadCate appends products and bumps pgnm when it is
     * 2, and replaces them for any other value.
     */
    private int state;
    // number of finished home requests (categories and focus ads)
    private int count;

    private void loadCate() {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        params.put("uid", MyApp.uid);
        // The category request sends the MyApp credentials and city id, with type fixed to "5".
        params.put("type", "5");
        params.put("cityId", MyApp.cid);

        // This request goes through the AsyncHttpClientUtil instance, while the ad request builds
        // its own AsyncHttpClient.
        AsyncHttpClientUtil.getInstance(getActivity()).get("https://api.example/zzzj/reqData?action=listCate", params,
                new DefaultAsyncCallback(getActivity()) {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject response = new JSONObject(t);
                            int code = response.getInt("code");
                            // Code 100 is treated as success; any other code leaves every list
                            // unchanged, but the finally block still counts the response.
                            if (code == 100) {
                                // "data" holds a JSON string, so it is read as a string and parsed
                                // a second time.
                                JSONObject res = new JSONObject(response.getString("data"));
                                Type typeOfT = new TypeToken<List<CateBean>>() {
                                }.getType();
                                // getString throws JSONException when one of the four keys is
                                // missing; the exception is caught and ignored, so updateCate is
                                // skipped and earlier lists keep their old contents.
                                String dtItems = res.getString("itemDt");
                                dtCateData = new Gson().fromJson(dtItems, typeOfT);
                                String xtItems = res.getString("itemXt");
                                xtCateData = new Gson().fromJson(xtItems, typeOfT);
                                String tjItems = res.getString("itemTj");
                                tjCateData = new Gson().fromJson(tjItems, typeOfT);
                                String zqItems = res.getString("itemZq");
                                zqCateData = new Gson().fromJson(zqItems, typeOfT);
                                // itemRm is optional; when absent, the current product list is
                                // left as it was.
                                if (res.has("itemRm")) {
                                    String rmItems = res.getString("itemRm");
                                    typeOfT = new TypeToken<List<ProductBean>>() {
                                    }.getType();
                                    List<ProductBean> pros = new Gson().fromJson(rmItems, typeOfT);

                                    // With state 1 a response of 10 products replaces the list
                                    // with those 10; with state 2 they are appended to the
                                    // existing ones and pgnm goes up by one.
                                    if (state != 2) {
                                        rmProData.clear();
                                    } else {
                                        pgnm++;
                                    }
                                    rmProData.addAll(pros);
                                }

                                // The adapter receives all four category lists together, only
                                // after each has been parsed.
                                mAdapter.updateCate(dtCateData, xtCateData, tjCateData, zqCateData);
                            }
                        } catch (JSONException e) {
                        } finally {
                            // Runs whether parsing succeeded or threw. For example, ads finish
                            // first (count 1), categories second (count 2), and onComplete fires
                            // on the second.
                            count++;
                            if (count >= 2) {
                                onComplete(xlistview, state);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String s) {
                        super.onFail(code, s);
                        // On failure onComplete is called at once, without changing count.
                        onComplete(xlistview, state);
                    }

                });
    }

    /**
     * Written by loadListFocusAd and indexed by onAd with the position the adapter reports.
     */
    private List<FocusAdBean> adsTemp;
    /**
     * Page counter raised by loadCate each time it appends products while state is 2.
     */
    private int pgnm;
    private List<ProductBean> rmProData;

    private void loadListFocusAd() {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        params.put("uid", MyApp.uid);
        params.put("cityId", MyApp.cid);

        // Same credentials and city id as the category request, but no type parameter.
        new AsyncHttpClient().get("https://api.example/zzzj/reqData?action=listFocusAd", params, new DefaultAsyncCallback(getActivity()) {

            @Override
            public void onSuccess(String s) {
                // Unlike loadCate, this callback runs the superclass onSuccess before parsing.
                super.onSuccess(s);

                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.getInt("code");
                    if (code == 100) {
                        JSONObject res = new JSONObject(response.getString("data"));
                        // items is optional; when absent, adsTemp and the adapter's ads keep their
                        // previous values.
                        if (res.has("items")) {
                            String items = res.getString("items");
                            Type typeOfT = new TypeToken<List<FocusAdBean>>() {
                            }.getType();
                            adsTemp = new Gson().fromJson(items, typeOfT);
                            mAdapter.updateFocusAds(adsTemp);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Mirrors loadCate's finally block, so whichever of the two successful
                    // responses comes second triggers onComplete.
                    count++;
                    if (count >= 2) {
                        onComplete(xlistview, state);
                    }
                }
            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
                onComplete(xlistview, state);
            }
        });
    }

}
