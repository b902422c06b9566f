/*
 * An expandable-list adapter that shows cities under group headers. Each CityGroupBean is a group,
 * headed by its letter except group 0, which is always labelled "热门城市". Its CityBean items are
 * child rows showing the city name. A group whose item list is null reports no children, so its
 * child views are never requested.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CityGroupBean;

import java.util.List;

public class CityAdpater extends BaseExpandableListAdapter {
    private Context mContext;
    private List<CityGroupBean> mData;

    public CityAdpater(Context context, List<CityGroupBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {

        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty list or a null item list. An out-of-range group index on a
        // non-empty list still throws from mData.get.
        int i = 0;
        if (!mData.isEmpty()) {
            CityGroupBean cg = mData.get(groupPosition);
            List<CityGroupBean.CityBean> cs = cg.getItemsCity();
            if (cs != null) {
                i = cs.size();
            }
        }
        return i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<CityGroupBean.CityBean> data = mData.get(groupPosition).getItemsCity();

        // Returns null rather than throwing when the group has no item list.
        return data == null ? null : data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is unique only within its group, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_group, null);
            vh = new ViewHolderGroup();
            vh.groupNameTxt = (TextView) convertView.findViewById(R.id.TextView_item_cityGroup);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderGroup) convertView.getTag();
        }

        // Group 0's own letter is never shown; it is always labelled as the hot-cities group.
        if (0 == groupPosition) {
            vh.groupNameTxt.setText("热门城市");
        } else {
            vh.groupNameTxt.setText(mData.get(groupPosition).getLetter());
        }
        // A clickable header handles its own touches, so the list's group-click handling, which
        // would expand or collapse the group, does not fire for it.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_child, null);
            vh = new ViewHolderChild();
            vh.childNameTxt = (TextView) convertView.findViewById(R.id.TextView_item_cityChild);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderChild) convertView.getTag();
        }

        // There is no null check here, unlike getChild. A null item list reports 0 children, so
        // this method is not reached for that group.
        CityGroupBean.CityBean d = mData.get(groupPosition).getItemsCity().get(childPosition);
        vh.childNameTxt.setText(d.getCityName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets child rows be selected, so the list's child-click handling fires for
        // every city.
        return true;
    }

    // ==================== 数据结构Start ======================
    class ViewHolderGroup {
        TextView groupNameTxt;
    }

    class ViewHolderChild {
        TextView childNameTxt;
    }
    // ==================== 数据结构End ======================

}
