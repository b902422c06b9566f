/*
 * Builds the two rows of an agent product detail list: getView returns row 0 from createImgView
 * and row 1 from createConView. createConView fills the title, description, date, view count,
 * price, seller block and an image grid from proDetailData. Clicks on the map button, phone button
 * and grid images go to the OnPro2AgentDetailListener set through setOnPro2AgentDetailListener,
 * and the report button opens ReportActivity. The content row's distance label is kept in a field
 * so that setDistance can change it after the row is built.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.activity.ReportActivity;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class Pro2AgentDetailAdapter extends ProDetailBaseAdapter {
    /**
     * Holds the distance label found by createConView, which also writes the seller's computed
     * distance into it when seller info is present.
     */
    private TextView TxtDistance;

    public Pro2AgentDetailAdapter(Context context, List<CommentBean> data) {
        super(context, data);
        // Fixes the row count at two, which getCount returns: position 0 is the image row and
        // position 1 is the content row.
        defCount = 2;
    }

    @Override
    public int getCount() {
        return defCount;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are built anew on each call and the passed view is not reused, so each call for
        // position 1 inflates a new content row.
        return (i == 0) ? createImgView() : createConView();
    }

    private View createConView() {
        // The layout is inflated with a null parent, so its root layout parameters are not
        // resolved against the list.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.view_p2agent_detail_con_item, null);
        TextView titleTxt = (TextView) v
                .findViewById(R.id.TextView_item_title);
        TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
        TextView dtTxt = (TextView) v.findViewById(R.id.TextView_item_datetime);
        TextView numTxt = (TextView) v.findViewById(R.id.TextView_item_num);
        TextView priceTxt = (TextView) v.findViewById(R.id.TextView_item_price);

        TextView shopTxt = (TextView) v
                .findViewById(R.id.TextView_item_locationCon);
        TextView addrTxt = (TextView) v
                .findViewById(R.id.TextView_item_location);
        TxtDistance = (TextView) v
                .findViewById(R.id.TextView_item_distance);
        final View wholeView = v.findViewById(R.id.TextView_item_company);
        View loactionBtn = v
                .findViewById(R.id.Btn_item_location);
        // Each click handler reads mListener at click time, so a listener set after the row is
        // built is still reached; with none set, the click does nothing.
        loactionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOpenMap();
                }
            }
        });
        View phoneBtn = v.findViewById(R.id.Btn_item_phone);
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDialPhone();
                }
            }
        });
        GridView gridView = (GridView) v.findViewById(R.id.gridview_imgs);
        // The grid starts on an empty list held by the same adapter that is filled below, which is
        // why notifyDataSetChanged follows the addAll.
        List<ImgBean> imgs = new ArrayList<ImgBean>();
        ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
        // Each grid cell is square, with a side equal to the screen width less what
        // ScreenUtil.getPixel returns for 40; a 1080 pixel screen and 120 from getPixel give 960
        // by 960 cells.
        int w = ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.getPixel(mContext, 40);
        adapter.setWH(w, w);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int i, long l) {
                if (mListener != null) {
                    mListener.onImgClick(i);
                }
            }
        });
        // Without detail data, the labels keep their layout text and the grid stays empty.
        if (proDetailData != null) {
            titleTxt.setText(proDetailData.getTi());
            conTxt.setText(proDetailData.getCon());
            // Labels are built by concatenation: the date follows a publish-time prefix, the view
            // count sits inside a viewed-by phrase, and the price gets a yuan suffix.
            dtTxt.setText("发布时间：" + proDetailData.getDt());
            numTxt.setText("已有" + proDetailData.getNumber() + "人浏览");
            priceTxt.setText(proDetailData.getFpri()+"元");
            if (proDetailData.getSellerInfo() != null) {
            	ProductDetailBean.SellerInfo info=proDetailData.getSellerInfo();
                shopTxt.setText(info.getSellerName());
                addrTxt.setText(info.getSellerAddr());
                TxtDistance.setText(BaiduMapUtil.getDistance(
                		proDetailData.getSellerInfo().getLatLon(), null));
                // The dial button is hidden when the seller's phone value is empty, so the dial
                // action appears only for sellers with a number.
                if(TextUtil.isEmpty(info.getSellerPbone())){
                	v.findViewById(R.id.Btn_item_phone).setVisibility(View.GONE);
                }
            } else {
                // With no seller info, the whole seller block is hidden, including its location
                // and phone buttons.
                wholeView.setVisibility(View.GONE);
            }
            imgs.addAll(proDetailData.getItems());
            adapter.notifyDataSetChanged();
        }
        v.findViewById(R.id.Btn_report).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// proDetailData is read at click time, so the report screen receives the current
				// detail id under KEY_ID.
				if (proDetailData == null) {
					return;
				}
				Intent intent=new Intent(mContext, ReportActivity.class);
				intent.putExtra("KEY_ID", proDetailData.getId());
				mContext.startActivity(intent);
			}
		});
        return v;
    }

    /**
     * Updates the label of the last built content row; a row built later shows the distance itself.
     */
    public void setDistance(String dis) {
        if (TxtDistance != null) {
            TxtDistance.setText(dis);
        }
    }

    /**
     * Receives map, phone and image clicks; it may be null, and every call site checks it.
     */
    private OnPro2AgentDetailListener mListener;

    public void setOnPro2AgentDetailListener(OnPro2AgentDetailListener listener) {
        mListener = listener;
    }

    /**
     * Content-row callbacks; only onImgClick carries data, the clicked grid position.
     */
    public interface OnPro2AgentDetailListener {
        public void onOpenMap();

        public void onDialPhone();

        public void onImgClick(int position);
    }

    // ///////////////////////////下面是图片轮播//////////////////////////////

    private View createImgsView() {
        // Builds an image pager from the detail's image list, with a text indicator of the current
        // page over the total.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.view_p2agent_detail_imgs_item, null);
        ViewPager vp = (ViewPager) v.findViewById(R.id.viewpager);
        List<ImgBean> items = new ArrayList<ImgBean>();
        if (proDetailData != null) {
            items.addAll(proDetailData.getItems());
        }
        // When detail data exists but lists no images, a single item holding the main image is
        // added so the pager is not empty.
        if (items.size() == 0 && proDetailData != null) {
            ImgBean i = new ImgBean();
            i.setImg(proDetailData.getImg());
            items.add(i);
        }
        final int size = items.size();
        final ImgRollAdapter adapter = new ImgRollAdapter(mContext, items);
        vp.setAdapter(adapter);

        final TextView indicatorTxt = (TextView) v
                .findViewById(R.id.TextView_indicator);
        // The indicator is one-based; with three images, selecting position 1 shows 2/3.
        indicatorTxt.setText("1/" + size);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indicatorTxt.setText((position + 1) + "/" + size);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    /**
     * Pager adapter that creates one full-size ImageView per ImgBean and loads its image through
     * ImageLoader.
     */
    class ImgRollAdapter extends PagerAdapter {
        private Context mContext;
        private List<ImgBean> mData;
        private DisplayImageOptions options;

        public ImgRollAdapter(Context context, List<ImgBean> data) {
            this.mContext = context;
            this.mData = data;
            // The loading drawable is shown while loading, for an empty URI and on failure. Images
            // are decoded as RGB_565, cached in memory and on disk, and faded in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_launcher_loding)
                    .showImageOnLoading(R.drawable.ic_launcher_loding)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .showImageOnFail(R.drawable.ic_launcher_loding)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                    .build();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            String path = mData.get(position).getImg();
            ImageView iv = getImgView(position);
            // A relative path gets the files base prepended, so '/a.jpg' becomes the base followed
            // by '/a.jpg'. A path that already contains http: or the base is kept as is, and a
            // null path is passed on unchanged.
            if (path != null && !path.contains("http:")
                    && !path.contains("http://appserver.example/files")) {
                path = "http://appserver.example/files" + path;
            }
            ImageLoader.getInstance().displayImage(path, iv, options);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position,
                Object object) {
            // Removes the page view that instantiateItem added, keeping the container in step with
            // the pager.
            container.removeView((View) object);
        }

        /**
         * Each page gets a new ImageView sized to fill the pager, with its image cropped around
         * the center.
         */
        private ImageView getImgView(int i) {
            ImageView iv = new ImageView(mContext);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return iv;
        }
    }
}
