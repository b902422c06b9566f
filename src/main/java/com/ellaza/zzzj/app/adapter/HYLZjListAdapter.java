/*
 * Lists ZjBean records as rows with issue number, date, chosen number with its multiplier, points
 * used, a state badge and an earned-points line that is shown only in one case. Row views are
 * recycled through a ViewHolder kept in the tag. The badge comes from two flags read in order:
 * getFlg picks the stage, and only when it is 2 does getBflg choose between two outcomes, the
 * second of which also shows the earned points.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ZjBean;

import java.util.List;

public class HYLZjListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ZjBean> mData;

    public HYLZjListAdapter(Context context,List<ZjBean> data){
        this.mContext = context;
        this.mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The holder is built once per inflated row and read back from the tag when a row is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hyl_zj_item, null);
            vh = new ViewHolder();
            vh.numTxt = (TextView)convertView.findViewById(R.id.TextView_item_num);
            vh.dateTxt = (TextView)convertView.findViewById(R.id.TextView_item_date);
            vh.kjNumTxt = (TextView)convertView.findViewById(R.id.TextView_item_kjnum);
            vh.stateTxt = (TextView)convertView.findViewById(R.id.TextView_item_state);
            vh.pointsTxt = (TextView)convertView.findViewById(R.id.TextView_item_kjpoints);
            vh.zpointsTxt = (TextView)convertView.findViewById(R.id.TextView_item_points);
            convertView.setTag(vh);
        } else{
            vh = (ViewHolder)convertView.getTag();
        }
        ZjBean zjBean = mData.get(position);
        vh.numTxt.setText("\u7b2c" + zjBean.getCjpart() + "\u671f");
        vh.dateTxt.setText(zjBean.getDt());
        // Example: a cjnum of 5 and a cjsub of 3 render as the label prefix, then 5(3, the suffix
        // character and a closing bracket.
        vh.kjNumTxt.setText("\u9009: " + zjBean.getCjnum() + "(" + zjBean.getCjsub() + "\u500d)");
        vh.pointsTxt.setText("\u4f7f\u7528: " + zjBean.getBpoints());
        // Hidden on every bind so a recycled row does not keep the points line of an earlier row;
        // only the bflg 1 case shows it again.
        vh.zpointsTxt.setVisibility(View.GONE);
        // Flag values other than 0 and 2 set nothing on the badge, so it keeps whatever the reused
        // view last displayed.
        switch(zjBean.getFlg()){
            case 0:{
                vh.stateTxt.setTextColor(Color.parseColor("#BCBCBC"));
                vh.stateTxt.setBackgroundResource(R.drawable.gray_round_line);
                vh.stateTxt.setText("\u672a\u5f00\u5956");
            }break;
            case 2:{
                // Likewise, bflg values other than 0 and 1 leave the badge as the reused view last
                // had it.
                switch(zjBean.getBflg()){
                    case 0:{
                        vh.stateTxt.setTextColor(Color.parseColor("#5BC35D"));
                        vh.stateTxt.setBackgroundResource(R.drawable.gray_round_line);
                        vh.stateTxt.setText("\u672a\u4e2d\u5956");
                    }break;
                    case 1:{
                        // Only this outcome uses the red outline background and reveals the earned
                        // points.
                        vh.stateTxt.setTextColor(Color.parseColor("#FF0000"));
                        vh.stateTxt.setBackgroundResource(R.drawable.red_round_line);
                        vh.stateTxt.setText("\u5df2\u4e2d\u5956");
                        vh.zpointsTxt.setVisibility(View.VISIBLE);
                        vh.zpointsTxt.setText("\u8d5a: " + zjBean.getPoints());
                    }break;
                }
            }break;
        }
        return convertView;
    }

    class ViewHolder{
        TextView numTxt;
        TextView dateTxt;
        TextView kjNumTxt;
        TextView stateTxt;
        TextView pointsTxt;
        TextView zpointsTxt;
    }
}
