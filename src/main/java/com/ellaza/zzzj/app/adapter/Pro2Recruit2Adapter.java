/*
 * Binds recruitment listings to recycled view_pro_recruit_item rows, showing the title,
 * description, date, monthly pay and an optional colored tag taken from the item's deduc text.
 * Child views are looked up once per inflated row and kept in a ViewHolder stored in the view's
 * tag.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;

import java.util.List;

public class Pro2Recruit2Adapter extends BaseAdapter {
    private Context mContext;
    private List<ProductBean> proData;

    public Pro2Recruit2Adapter(Context context, List<ProductBean> data) {
        mContext = context;
        proData = data;
        // The corner radius for the tag background is computed once, from getPixel for 5, and
        // reused for every row.
        radius=ScreenUtil.getPixel(mContext, 5);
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
        return i;
    }
    
    class ViewHolder{
    	TextView tiTxt;
		TextView numTxt;
		TextView conTxt;
		TextView timeTxt;
		TextView stateTxt;
		TextView fpriTxt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	ViewHolder vh;
    	if(view==null){
    		view= LayoutInflater.from(mContext).inflate(R.layout.view_pro_recruit_item, null);
    		vh=new ViewHolder();
    		vh.tiTxt=(TextView) view.findViewById(R.id.TextView_item_title);
    		vh.numTxt=(TextView) view.findViewById(R.id.TextView_item_num);
    		vh.conTxt=(TextView) view.findViewById(R.id.TextView_item_con);
    		vh.timeTxt=(TextView) view.findViewById(R.id.TextView_item_time);
    		vh.stateTxt=(TextView) view.findViewById(R.id.TextView_item_state);
    		vh.fpriTxt=(TextView) view.findViewById(R.id.TextView_item_fpri);
    		view.setTag(vh);
    	}else{
    		vh=(ViewHolder) view.getTag();
    	}
        ProductBean pro = proData.get(i);
        vh.tiTxt.setText(pro.getTi());
        vh.conTxt.setText(pro.getCon());
        vh.timeTxt.setText(pro.getDt());
        // Pay is shown with a per-month suffix, so 3000 becomes 3000/月.
        vh.fpriTxt.setText(pro.getFpri()+"/月");
        String deduc=pro.getDeduc();
        // A null or empty deduc hides the tag; visibility is set in both branches because rows are
        // recycled.
        if(deduc!=null&&deduc.length()>0){
        	vh.stateTxt.setVisibility(View.VISIBLE);
        	vh.stateTxt.setText(deduc);
        	// A new rounded background is built on each bind from the item's color, so each tag
        	// carries its own item's color.
        	Drawable drawable=DrawableUtil.createShape(0, null, pro.getColor(), radius);
        	vh.stateTxt.setBackgroundDrawable(drawable);
        }else{
        	vh.stateTxt.setVisibility(View.GONE);
        }
        return view;
    }

    private int radius;
}
