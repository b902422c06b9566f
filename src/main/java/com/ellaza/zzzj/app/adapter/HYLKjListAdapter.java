/*
 * Lists KjBean records as rows showing the issue number, date, number and a state badge, reusing
 * row views through a ViewHolder stored in each row's tag. The badge depends only on the record's
 * flag: 0 gives a grey text colour with one label, and any other value gives a blue text colour
 * with a second label.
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
import com.ellaza.zzzj.app.bean.KjBean;

import java.util.List;

public class HYLKjListAdapter extends BaseAdapter {
    private Context mContext;
    private List<KjBean> mData;

    public HYLKjListAdapter(Context context,List<KjBean> data){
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
        if (convertView == null) {
            // The holder is created only when a row is first inflated; reused rows fetch it from
            // the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hyl_kj_item, null);
            vh = new ViewHolder();
            vh.numTxt = (TextView)convertView.findViewById(R.id.TextView_item_num);
            vh.dateTxt = (TextView)convertView.findViewById(R.id.TextView_item_date);
            vh.kjNumTxt = (TextView)convertView.findViewById(R.id.TextView_item_kjnum);
            vh.stateTxt = (TextView)convertView.findViewById(R.id.TextView_item_state);
            convertView.setTag(vh);
        } else{
            vh = (ViewHolder)convertView.getTag();
        }
        KjBean kjBean = mData.get(position);
        // The issue number is wrapped between a fixed prefix character and a fixed suffix
        // character.
        vh.numTxt.setText("\u7b2c" + kjBean.getNo() + "\u671f");
        vh.dateTxt.setText(kjBean.getDt());
        vh.kjNumTxt.setText(kjBean.getNum());
        // Every field and the badge style are set on each bind, so a recycled row shows nothing
        // left over from its earlier item.
        if(kjBean.getFlg() == 0){
            vh.stateTxt.setTextColor(Color.parseColor("#BCBCBC"));
            vh.stateTxt.setBackgroundResource(R.drawable.gray_round_line);
            vh.stateTxt.setText("\u672a\u5f00\u5956");
        } else{
            vh.stateTxt.setTextColor(Color.parseColor("#0198E3"));
            vh.stateTxt.setBackgroundResource(R.drawable.gray_round_line);
            vh.stateTxt.setText("\u5df2\u5f00\u5956");
        }
        return convertView;
    }

    class ViewHolder{
        TextView numTxt;
        TextView dateTxt;
        TextView kjNumTxt;
        TextView stateTxt;
    }
}
