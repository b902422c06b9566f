/*
 * Shows an int array as square number tiles, one per value, and highlights at most the tile whose
 * position equals selIndex. Tile size comes from screen width so that five fit across after 100 dp
 * of margins. The caller sets the selection with setSelIndex and must then refresh the view for
 * the highlight to move.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.ScreenUtil;

public class HYLAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mData;
    /**
     * -1 matches no position, so no tile is highlighted at first.
     */
    private int selIndex = -1;

    public HYLAdapter(Context context,int[] data){
        this.mContext = context;
        this.mData = data;
    }

    public void setSelIndex(int index){
        selIndex = index;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = getItemView();
            // The tile stores itself as its tag, so on reuse the tag is the same view and the cast
            // to TextView below holds.
            convertView.setTag(convertView);
        } else{
            convertView = (View)convertView.getTag();
        }
        TextView tv = (TextView)convertView;
        tv.setText(String.valueOf(mData[position]));
        // Both branches set background and text colour, since a recycled tile may still carry the
        // earlier highlight.
        if(position == selIndex){
            tv.setBackgroundResource(R.drawable.hyl_num_selected_bg);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else{
            tv.setBackgroundResource(R.drawable.hyl_num_normal_bg);
            tv.setTextColor(Color.parseColor("#494949"));
        }
        return convertView;
    }

    private TextView getItemView(){
        TextView textView = new TextView(mContext);
        // Example: a 1080 px screen where 100 dp is 300 px gives (1080 − 300) / 5 = 156 px per
        // side.
        int wh = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext,100))/5;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(wh, wh);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#494949"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        textView.setBackgroundResource(R.drawable.hyl_num_normal_bg);
        textView.getPaint().setFakeBoldText(true);
        return textView;
    }
}
