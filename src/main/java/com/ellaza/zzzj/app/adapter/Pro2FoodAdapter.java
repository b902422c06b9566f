/*
 * Binds food products to recycled rows of view_pro_food_item, showing the title, address, score as
 * text and in a GradeView, rating count, image, distance, and a badge when the status is 1. Rows
 * are reused through a ViewHolder kept in the view's tag, so every field is bound again on each
 * call. Call and distance clicks go to the OnPro2FoodItemClickListener, passing the item's phone
 * value or its position.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.GradeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class Pro2FoodAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductBean> proData;

    public Pro2FoodAdapter(Context context, List<ProductBean> data) {
        mContext = context;
        proData = data;
        // The image options are built once and shared by all rows: a loading drawable, exact
        // scaling, RGB_565 decoding, memory and disk caching, and a 300 ms fade.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher_loding)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
    }

    @Override
    public int getCount() {
        return proData.size();
    }

    @Override
    public Object getItem(int i) {
        return proData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    class ViewHolder {
        TextView tiTxt;
        TextView addrTxt;
        TextView numTxt;
        TextView scoreTxt;
        View containerImg;
        ImageView img;
        TextView dateTxt;
        GradeView gradeView;
        ImageView callBtn;
        View appointView;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Child lookups and image-container sizing happen only for a freshly inflated row; a
        // recycled row gets both back from its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.view_pro_food_item, null);
            vh = new ViewHolder();
            vh.tiTxt = (TextView) view.findViewById(R.id.TextView_item_title);
            vh.numTxt = (TextView) view.findViewById(R.id.TextView_item_num);
            vh.addrTxt = (TextView) view.findViewById(R.id.TextView_item_addr);
            vh.scoreTxt = (TextView) view.findViewById(R.id.TextView_item_score);
            vh.img = (ImageView) view.findViewById(R.id.ImageView_item_img);
            vh.dateTxt = (TextView) view.findViewById(R.id.TextView_item_time);
            vh.gradeView = (GradeView) view.findViewById(R.id.GradeView_item_score);
            vh.callBtn = (ImageView) view.findViewById(R.id.Btn_item_call);
            vh.containerImg=view.findViewById(R.id.containerImg);
            vh.appointView=view.findViewById(R.id.ImageView_item_none);
            // This is integer math: with a 1080 pixel screen and 90 from getPixel for 30,
            // (1080-90)/7 is 141, and times 2 gives a width of 282; the height is then 282*2/3,
            // which is 188.
            int w=(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30))/7*2;
            int h=w*2/3;
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(w, h);
            vh.containerImg.setLayoutParams(lp);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // pro and i are final, so the listeners created below bind to this row's item; rebinding
        // replaces them.
        final ProductBean pro = proData.get(i);
        vh.tiTxt.setText(pro.getTi());
        vh.addrTxt.setText("地址: " + pro.getCon());
        vh.scoreTxt.setText(pro.getScore() + "分");
        vh.numTxt.setText(pro.getPerson() + "人评价");
        vh.gradeView.setSelectCnt(pro.getScore());
        // The distance text and its map click are set for items with coordinates, else cleared.
        if(pro.getSellerLongAlt()!=null){
        vh.dateTxt.setText(BaiduMapUtil.getDistance(
        		pro.getSellerLongAlt(), null));
        vh.dateTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onOpenMap(i);
				}
			}
		});
        }else{
        	// Both the text and the listener are cleared because a recycled row may still hold an
        	// earlier item's distance and map handler.
        	vh.dateTxt.setText("");
        	vh.dateTxt.setOnClickListener(null);
        }
        String path = pro.getImg();
        // A path that does not contain the files base gets it prepended, so '/f.jpg' becomes the
        // base followed by '/f.jpg'.
        if (!path.contains("http://appserver.example/files")) {
            path = "http://appserver.example/files" + path;
        }
        ImageLoader.getInstance().displayImage(path, vh.img, options);
        // Visibility is set in both branches so that a recycled row does not keep the badge from
        // an earlier item.
        if(pro.getSta()==1){
        	vh.appointView.setVisibility(View.VISIBLE);
        }else{
        	vh.appointView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and passes this item's phone value to onCall when a
        // listener is registered.
        vh.callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onCall(pro.getTele());
				}
			}
		});
		return view;
    }

    private DisplayImageOptions options;
    private OnPro2FoodItemClickListener mListener;

    public void setOnPro2FoodItemClickListener(OnPro2FoodItemClickListener listener) {
        mListener = listener;
    }

    /**
     * onCall receives the item's phone value, and onOpenMap receives the list position.
     */
    public interface OnPro2FoodItemClickListener {
        public void onCall(String phone);

        public void onOpenMap(int position);
    }
}
