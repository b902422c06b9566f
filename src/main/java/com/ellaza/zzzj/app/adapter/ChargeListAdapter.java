/*
 * Lists charge packages. Each row is full screen width, with its height fixed to a 199:565 ratio.
 * A narrow left column holds a vertical "套餐N" label, followed by the package's money and score.
 * Sizes are set once, when a row is first inflated.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ChargeBean;
import com.ellaza.zzzj.app.util.ScreenUtil;

import java.util.List;

public class ChargeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChargeBean> mData;

    public ChargeListAdapter(Context context, List<ChargeBean> data) {
        mContext = context;
        mData = data;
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_charge, null);
            int w = ScreenUtil.getScreenWidth(mContext);
            // Example: w = 1080 gives h = 1080 × 199 / 565 = 380 (214920 / 565 = 380.39,
            // truncated).
            int h = w * 199 / 565;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, h);
            convertView.setLayoutParams(lp);

            vh = new ViewHolder();
            vh.tiTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);
            vh.monTxt = (TextView) convertView.findViewById(R.id.TextView_item_mon);
            vh.scoreTxt = (TextView) convertView.findViewById(R.id.TextView_item_score);
            // The cast requires the title's parent in view_item_charge to be a LinearLayout. Its
            // width is a seventh of the screen, so 1080 gives 154.
            LinearLayout.LayoutParams tlp = (android.widget.LinearLayout.LayoutParams) vh.tiTxt.getLayoutParams();
            tlp.width = w / 7;
            vh.tiTxt.setLayoutParams(tlp);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ChargeBean d = mData.get(position);
        // The newlines stack the characters vertically. Numbering comes from the position, so the
        // first row reads 1.
        vh.tiTxt.setText("套\n餐\n" + (position + 1));
        vh.monTxt.setText("￥" + d.getSmMoney());
        vh.scoreTxt.setText(d.getSmScore() + "积分");
        return convertView;
    }

    // ==================== 数据结构Start ======================
    class ViewHolder {
        TextView tiTxt, monTxt, scoreTxt;
    }
    // ==================== 数据结构End ======================
}
