/*
 * Supplies one image cell per CommentImageBean and loads each picture asynchronously through the
 * shared Universal Image Loader instance, using display options built once in the constructor.
 * Relative image paths get a fixed base address in front before loading. A tap on an image is
 * reported by its position to the listener set through setClickListener, so the caller can map it
 * back to its own list.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CommenImageAdapter extends BaseAdapter
{
    private Context mContext;
    private List<CommentImageBean> mData;
    private onClickImageListener mListener;
    /**
     * Built once per adapter and reused for every cell: a placeholder while loading, for an empty
     * path and on failure, RGB_565 decoding, memory and disk caching, and a 300 ms fade-in.
     */
    private DisplayImageOptions options;

    public CommenImageAdapter(Context context,List<CommentImageBean> data)
    {
        this.mContext = context;
        // The list is held by reference, so whoever changes it must call notifyDataSetChanged
        // afterwards.
        this.mData = data;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher_loding) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.ic_launcher_loding) // 设置图片在下载期间显示的图片
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .showImageOnFail(R.drawable.ic_launcher_loding) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(300, true, false, false)) // 设置图片渐显的时间
                .build(); // 构建完成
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
        // convertView is not reused, and a fresh cell is inflated on every call.
        return createViews(position);
    }

    private View createViews(final int position){
        View convertView =  LayoutInflater.from(mContext).inflate(R.layout.view_hot_img_item,null);
        CommentImageBean m = mData.get(position);
        ImageView img = (ImageView)convertView.findViewById(R.id.ImageView_hot);
        String path = m.getImg();
        // A path that already contains the base address is left as is, and a null path is passed
        // through so the loader shows the empty-uri placeholder; for example "/a.jpg" becomes the
        // base address followed by "/a.jpg".
        if(path != null && !path.contains("https://shop.example/app")){
            path = "https://shop.example/app" + path;
        }
        ImageLoader.getInstance().displayImage(path, img, options);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the cell was built still
                // gets clicks; with none set, taps do nothing.
                if (mListener != null)
                    mListener.onClickImage(position);
            }
        });
        return convertView;
    }

    public void setClickListener(onClickImageListener listener){
        this.mListener = listener;
    }

    class ViewHolder{
        ImageView img;
    }

    /**
     * Receives the index of the tapped image within this adapter's list.
     */
    public interface  onClickImageListener{
        public void onClickImage(int position);
    }
}
