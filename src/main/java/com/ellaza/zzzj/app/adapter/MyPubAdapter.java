/*
 * Feeds a list view with the user's published entries, with the same one-row placeholder scheme
 * and selection-mark mode as the favorites list. Each row also has an action panel, and at most
 * one panel is open at a time, tracked by selIndex. The "more" button toggles that index and calls
 * notifyDataSetChanged, so every visible row rebuilds and shows or hides its panel. Row clicks and
 * the edit and ex buttons do nothing themselves; they pass the row position to the registered
 * listener and are ignored when none is set.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.PubProductBean;
import com.ellaza.zzzj.app.widget.EmptyView;

import java.util.List;

public class MyPubAdapter extends BaseAdapter {
    private Context mContext;
    private List<PubProductBean> mData;
    private boolean isShowDelSel;
    private boolean isEmpty = true;
    /**
     * This holds the position of the row whose action panel is open, or -1 when every panel is
     * closed. Only the more-button handler changes it.
     */
    private int selIndex = -1;
    /**
     * This is public and can also be set through setOnPubItemClickLinstener; either way, the last
     * value assigned wins.
     */
    public OnPubItemClickLinstener mLinstener;

    public MyPubAdapter(Context context, List<PubProductBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setShowDelSel(boolean isShowDelSel) {
        this.isShowDelSel = isShowDelSel;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    @Override
    public int getCount() {
        if (mData.size() == 0) {
            isEmpty = true;
        }
        // While the flag is true this reports one row; an empty list sets the flag first, so it
        // never reports zero.
        return isEmpty ? 1 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return isEmpty ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        // The placeholder branch builds a full-size EmptyView with the favorites empty image and a
        // fixed message; none of the row handlers are attached to it.
        if (isEmpty) {
            EmptyView emptyView = new EmptyView(mContext);
            itemView = emptyView;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(lp);

            emptyView.setImg(R.drawable.fav_null);
            emptyView.setEmpty("暂无数据");
        } else {
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_pub_item, null);
            ViewHolder vh = new ViewHolder();
            vh.tiTxt = (TextView) itemView
                    .findViewById(R.id.TextView_item_title);
            vh.dtTxt = (TextView) itemView.findViewById(R.id.TextView_item_dt);

            vh.cmpTxt = (TextView) itemView
                    .findViewById(R.id.TextView_item_cmp);
            vh.lrTxt = (TextView) itemView.findViewById(R.id.TextView_item_lr);

            vh.img = (ImageView) itemView.findViewById(R.id.ImageView_item_sel);
            vh.pubContainer = itemView.findViewById(R.id.contanier_pub);
            vh.moreBtn = (ImageView) itemView.findViewById(R.id.Btn_item_more);
            vh.editBtn = itemView.findViewById(R.id.Btn_item_edit);
            vh.exBtn = itemView.findViewById(R.id.Btn_item_ex);
            PubProductBean pro = mData.get(position);
            vh.tiTxt.setText(pro.getTi());
            vh.cmpTxt.setText(pro.getCon());
            vh.dtTxt.setText(pro.getDt());
            // getNumber() is turned into a string here. Passing an int straight to setText would
            // be read as a string resource id.
            vh.lrTxt.setText(String.valueOf(pro.getNumber()));
            if (isShowDelSel) {
                vh.img.setVisibility(View.VISIBLE);
                if (pro.isDel()) {
                    vh.img.setImageResource(R.drawable.select_icon_2);
                } else {
                    vh.img.setImageResource(R.drawable.unselect_icon_2);
                }
            } else {
                vh.img.setVisibility(View.GONE);
            }

            // Only the row whose position equals selIndex shows its panel. With selIndex at -1, no
            // row matches and every panel is hidden.
            if (selIndex == position) {
                vh.pubContainer.setVisibility(View.VISIBLE);
            } else {
                vh.pubContainer.setVisibility(View.GONE);
            }

            // toggles the action panel of this item
            vh.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open row's button closes its panel, and tapping another row's
                    // button moves the single open panel there. For example, selIndex 2 becomes -1
                    // on row 2 and becomes 5 on row 5.
                    if (position == selIndex) {
                        selIndex = -1;
                    } else {
                        selIndex = position;
                    }
                    notifyDataSetChanged();
                }
            });

            // The whole-row click goes to onItemClick. The edit and ex buttons use their own
            // listeners, so taps on them reach only onEdit or onEx.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mLinstener != null) {
                        mLinstener.onItemClick(position);
                    }
                }
            });
            vh.editBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mLinstener != null) {
                        mLinstener.onEdit(position);
                    }
                }
            });
            vh.exBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mLinstener != null) {
                        mLinstener.onEx(position);
                    }
                }
            });
        }
        return itemView;
    }

    public void setOnPubItemClickLinstener(OnPubItemClickLinstener linstener) {
        mLinstener = linstener;
    }

    /**
     * The callbacks receive adapter positions, which the caller maps back to its own data list.
     */
    public interface OnPubItemClickLinstener {
        void onEdit(int position);

        void onEx(int position);

        void onItemClick(int position);
    }

    class ViewHolder {
        ImageView img;
        TextView tiTxt;
        TextView lrTxt;
        TextView cmpTxt;
        TextView dtTxt;
        View pubContainer;
        ImageView moreBtn;
        View editBtn;
        View exBtn;
    }
}
