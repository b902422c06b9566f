/*
 * Builds the rows of a food product detail list: position 0 comes from createImgView, 1 from
 * createConView, 2 from createCommentIndicatorView, and any later position from createCommentView.
 * createConView fills the company name, a gray address, description, date, view count, seller
 * block and an image grid from proDetailData. It also forwards map, phone and image clicks to the
 * OnPro2FoodDetailListener. The content row's distance label is kept in a field for setDistance.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class Pro2FoodDetailAdapter extends ProDetailBaseAdapter {
    /**
     * Each createConView call sets this field, so setDistance writes to whichever label was built
     * last.
     */
    private TextView TxtDistance;

    public Pro2FoodDetailAdapter(Context context, List<CommentBean> data) {
        super(context, data);
        // Three fixed rows come before the comments: image, content and comment indicator.
        defCount = 3;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The nested conditionals choose the builder; any position above 2 reaches
        // createCommentView with the raw list position.
        return (i == 0) ? createImgView() : (i == 1) ? createConView() : (i == 2) ? createCommentIndicatorView() : createCommentView(i);
    }

    private View createConView() {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.view_p2food_detail_con_item, null);
        TextView cnameTxt = (TextView) v
                .findViewById(R.id.TextView_item_cmpname);
        TextView caddrTxt = (TextView) v
                .findViewById(R.id.TextView_item_cmpaddr);
        TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
        TextView dtTxt = (TextView) v.findViewById(R.id.TextView_item_datetime);
        TextView numTxt = (TextView) v.findViewById(R.id.TextView_item_num);

        TextView shopTxt = (TextView) v
                .findViewById(R.id.TextView_item_locationCon);
        TextView addrTxt = (TextView) v
                .findViewById(R.id.TextView_item_location);
        TxtDistance = (TextView) v
                .findViewById(R.id.TextView_item_distance);
        final View wholeView = v.findViewById(R.id.TextView_item_company);
        View loactionBtn = v
                .findViewById(R.id.Btn_item_location);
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
        GridView gridView = (GridView) v.findViewById(R.id.GridView_item_imgs);
        List<ImgBean> imgs = new ArrayList<ImgBean>();
        ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
        int w = ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.getPixel(mContext, 40);
        // Grid cells are square, with a side equal to the screen width less what getPixel returns
        // for 40.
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
        // Without detail data, the labels keep their layout text and the grid keeps its layout
        // visibility.
        if (proDetailData != null) {
        	cnameTxt.setText(proDetailData.getTi());
        	// Html.fromHtml renders the label and address in gray #AEAEAE; the run of spaces
        	// inside the label is part of the displayed text.
        	caddrTxt.setText(Html.fromHtml("<font color='#AEAEAE'>地                址：" +proDetailData.getCompAdre()+"</font>"));
        	conTxt.setText(proDetailData.getCon());
            dtTxt.setText("发布时间：" + proDetailData.getDt());
            numTxt.setText("已有" + proDetailData.getNumber() + "人浏览");
            if (proDetailData.getSellerInfo()!=null) {
            	shopTxt.setText(proDetailData.getSellerInfo().getSellerName());
            	addrTxt.setText(proDetailData.getSellerInfo().getSellerAddr());
                TxtDistance.setText(BaiduMapUtil.getDistance(
                		proDetailData.getSellerInfo().getLatLon(), null));
                // The dial button is hidden when the seller's phone value is empty.
                if(TextUtil.isEmpty(proDetailData.getSellerInfo().getSellerPbone())){
                	v.findViewById(R.id.Btn_item_phone).setVisibility(View.GONE);
                }
            } else {
                // With no seller info, the seller block is hidden along with its buttons.
                wholeView.setVisibility(View.GONE);
            }
            imgs.addAll(proDetailData.getItems());
            adapter.notifyDataSetChanged();
            // The grid is shown only when the detail has images; otherwise GONE keeps it from
            // taking space.
            if(imgs.size()>0){
            	gridView.setVisibility(View.VISIBLE);
            }else{
            	gridView.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Writes dis into the distance label captured by the latest createConView call.
     */
    public void setDistance(String dis) {
        TxtDistance.setText(dis);
    }

    private OnPro2FoodDetailListener mListener;

    public void setOnPro2FoodDetailListener(OnPro2FoodDetailListener listener) {
        mListener = listener;
    }

    public interface OnPro2FoodDetailListener {
        public void onOpenMap();

        public void onDialPhone();

        public void onImgClick(int position);
    }
}
