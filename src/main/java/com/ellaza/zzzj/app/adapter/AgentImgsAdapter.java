/*
 * Shows image thumbnails as square cells, each with a delete button. Relative image paths are
 * prefixed with the service base before loading through Universal Image Loader. A delete tap is
 * reported as the cell's position through OnDelImgClickListener; the adapter itself never changes
 * mData.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AgentImgsAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    private DisplayImageOptions options;
    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private OnDelImgClickListener mListener;

    public AgentImgsAdapter(Context context, List<String> data) {
        mData = data;
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher_loding)// 加载图片时会显示的图片
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
    }

    public void setOnDelImgClickListener(OnDelImgClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_agent_img_item, null);
            vh = new ViewHolder();
            vh.delBtn = (ImageView) convertView.findViewById(R.id.Btn_item_del);
            vh.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);

            // A square side of a quarter of the screen width, minus a margin. Example: width 1080
            // and getPixel(…, 10) returning 30 gives 270 − 30 = 240. AbsListView.LayoutParams is
            // used because the cell is a direct child of the list or grid.
            int wh = ScreenUtil.getScreenWidth(mContext) / 4 - ScreenUtil.getPixel(mContext, 10);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wh, wh);
            convertView.setLayoutParams(lp);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 每次绑定当前位置，复用的视图才会删除正确的图片
        vh.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.del(position);
                }
            }
        });

        String img = mData.get(position);
        // Only paths without "http:" get the base, which ends in a slash, so "up/1.jpg" becomes
        // the base followed by "up/1.jpg". A null entry is passed to displayImage unchanged.
        if (img != null && !img.contains("http:")) {
            img = "http://service.example/app/" + img;
        }
        ImageLoader.getInstance().displayImage(img, vh.img, options);
        return convertView;
    }

    // ==================== 数据结构Start ======================
    public interface OnDelImgClickListener {
        /**
         * Receives the position from the getView call that last bound this cell.
         */
        public void del(int position);
    }

    class ViewHolder {
        ImageView delBtn;
        ImageView img;
    }
    // ==================== 数据结构End ======================
}
