/*
 * Feeds a list of comments, each row showing name, text, date, a star grade and one horizontal row
 * of attached images backed by its own CommenImageAdapter. While isEmpty is true the list shows a
 * single placeholder row instead. isEmpty starts true and only setEmpty can clear it, so the owner
 * must call setEmpty(false) once data arrives. Image taps inside a row go to the
 * onCommenDetailListener with both the image index and the row position.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.CommentImageBean;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.EmptyView;
import com.ellaza.zzzj.app.widget.GradeView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
    /**
     * Starts true, so only the placeholder appears until setEmpty(false) is called.
     */
    private boolean isEmpty = true;
    private Context mContext;
    private List<CommentBean> mData;
    private onCommenDetailListener mListener;

    public CommentAdapter(Context context,List<CommentBean> data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // An empty list forces placeholder mode back on, so getView never indexes into an empty
        // list; the flag is not set back to false here.
        if(mData.size() == 0)
            isEmpty = true;
        // Example: with 3 comments and isEmpty false the count is 3; with 0 comments it is 1, the
        // placeholder.
        return isEmpty ? 1 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // In placeholder mode there is no backing item, so null is returned.
        return isEmpty ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(isEmpty){
            convertView = new EmptyView(mContext);
            // The placeholder fills the list's full width and height.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(params);
            ((EmptyView)convertView).setImg(R.drawable.order_null);
            ((EmptyView)convertView).setEmpty("\u6682\u65e0\u6570\u636e");
        } else{
            // Each row is inflated anew, with its own grid and image adapter, rather than reusing
            // convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_pdetail_comment_item,null);
            ViewHolder vh = new ViewHolder();
            vh.nameTxt = (TextView)convertView.findViewById(R.id.TextView_item_name);
            vh.conTxt = (TextView)convertView.findViewById(R.id.TextView_item_con);
            vh.dtTxt = (TextView)convertView.findViewById(R.id.TextView_item_dt);
            vh.gradeView = (GradeView)convertView.findViewById(R.id.GradeView);
            GridView gridview = (GridView)convertView.findViewById(R.id.gridview);
            // Column width is a quarter of the screen minus 10 dp converted to pixels, so about
            // four thumbnails fit across.
            gridview.setColumnWidth(ScreenUtil.getScreenWidth(mContext) / 4 - ScreenUtil.getPixel(mContext, 10));
            // The image list starts empty and is filled below, after which the inner adapter is
            // told to refresh.
            List<CommentImageBean> cData = new ArrayList<CommentImageBean>();
            final CommenImageAdapter mAdapter = new CommenImageAdapter(mContext, cData);

            mAdapter.setClickListener(new CommenImageAdapter.onClickImageListener() {
                @Override
                public void onClickImage(int which) {
                    if (mListener != null)
                        mListener.onImageClick(which, position);
                }
            });
            gridview.setAdapter(mAdapter);
            convertView.setTag(vh);
            CommentBean c = mData.get(position);
            vh.nameTxt.setText(c.getUnm());
            vh.conTxt.setText(c.getCon());
            vh.dtTxt.setText(c.getDt());
            vh.gradeView.setSelectCnt(c.getStar());
            // With a null image list the whole image container is hidden; an empty non-null list
            // still takes this branch and gets a grid of zero width.
            if(c.getImgItems() != null) {
                cData.clear();
                cData.addAll(c.getImgItems());
                mAdapter.notifyDataSetChanged();
                ViewGroup.LayoutParams params = gridview.getLayoutParams();
                params.width = ScreenUtil.getPixel(mContext, 103) * mData.size();
                params.height = ScreenUtil.getPixel(mContext, 90);
                // Grid width is image count times column width, and there is one column per image,
                // so all images sit in one row; for example 3 images on a 1080 px screen where 10
                // dp is 30 px give 3 × (270 − 30) = 720 px.
                params.width = cData.size() * (ScreenUtil.getScreenWidth(mContext) / 4 - ScreenUtil.getPixel(mContext, 10));
                gridview.setLayoutParams(params);
                gridview.setNumColumns(cData.size());
            } else{
                convertView.findViewById(R.id.commen_image_con).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView nameTxt;
        TextView conTxt;
        TextView dtTxt;
        GradeView gradeView;
    }

    /**
     * Call with false once data is loaded, then notifyDataSetChanged, for comments to appear.
     */
    public void setEmpty(boolean isEmpty){
        this.isEmpty = isEmpty;
    }

    public void setOnCommenDetailListener(onCommenDetailListener listener){
        this.mListener = listener;
    }

    public interface onCommenDetailListener{
        /**
         * index is the image within the comment, position is the comment row.
         */
        public void onImageClick(int index,int position);
    }
}
