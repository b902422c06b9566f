/*
 * Binds order beans to rows that show the order number, title, buyer name, total, creation date
 * and a status label. The label comes from the bean's status string through one of two tables.
 * Order types "1" and "2" use the first table, and any other type, null included, uses the second.
 * A status with no entry in the chosen table leaves the label blank. Row views are reused through
 * a ViewHolder kept in the view's tag.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.TaskOrderBean;

import java.util.List;

/**
 * 消费记录信息
 */
public class ConsuStateAdapter extends BaseAdapter {
	/**
	 * Bean of the row currently being bound; each getView call overwrites it, so it holds meaning
	 * only during that call.
	 */
	private TaskOrderBean orderBean;
	private Context context;
	private List<TaskOrderBean> Tasklist;
	public ConsuStateAdapter(Context context, List<TaskOrderBean> objlist) {
		this.context = context;
		this.Tasklist = objlist;
	}

	@Override
	public int getCount() {
		return Tasklist.size();
	}

	@Override
	public Object getItem(int position) {
		return Tasklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		orderBean = Tasklist.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_consustate_item, null);
			holder = new ViewHolder();

			holder.indnumber = (TextView) convertView.findViewById(R.id.indentNumber);
			holder.indState = (TextView) convertView.findViewById(R.id.indent_state);
			holder.shopTitle = (TextView) convertView.findViewById(R.id.shopTitle);
			holder.buyPersion = (TextView) convertView.findViewById(R.id.buyPersion);
			holder.shopNumber = (TextView) convertView.findViewById(R.id.shopNumber);
			holder.shopTime = (TextView) convertView.findViewById(R.id.shopTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Starts empty, so a status missing from the table shows no text. For example, status "10"
		// with type "1" matches no branch and leaves the label blank.
		String State = "";
		holder.indnumber.setText(orderBean.getOrderNum());

		holder.shopTitle.setText(orderBean.getTitle());
		holder.buyPersion.setText(orderBean.getUserName());
		// Concatenating with an empty string turns the total into text, whatever type the getter
		// returns.
		holder.shopNumber.setText(orderBean.getOrderTotal() + "");
		holder.shopTime.setText(orderBean.getCreateDate());
		// Calling equals on the literal keeps a null order type from throwing; it goes to the
		// second table. Statuses "1" and "4" share the same label in this table, and status "6"
		// with type "2" gets the label from the "6" branch.
		if ("1".equals(orderBean.getOrderType()) || "2".equals(orderBean.getOrderType())) {
			/** 订单类型为1或2时的状态，5 不显示状态 **/
			if (orderBean.getStatus().equals("0")) {
				State = "未付款";

			} else if (orderBean.getStatus().equals("1")) {
				State = "待发货";
			} else if (orderBean.getStatus().equals("2")) {
				State = "已取消";
			} else if (orderBean.getStatus().equals("3")) {
				State = "已发货";
			} else if (orderBean.getStatus().equals("4")) {
				State = "待发货";
			} else if (orderBean.getStatus().equals("6")) {
				State = "待消费";
			} else if (orderBean.getStatus().equals("7")) {
				State = "已消费";
			} else if (orderBean.getStatus().equals("8")) {
				State = "待兑换";
			} else if (orderBean.getStatus().equals("9")) {
				State = "已领取";
			}

		} else { /** 其他订单类型的状态 **/
			// Each branch calls equals on getStatus(), so a null status throws
			// NullPointerException in either table.
			if (orderBean.getStatus().equals("0")) {
				State = "待审核";
			} else if (orderBean.getStatus().equals("1")) {
				State = "待领取 ";
			} else if (orderBean.getStatus().equals("2")) {
				State = "已取消";
			} else if (orderBean.getStatus().equals("3")) {
				State = "已发货";
			} else if (orderBean.getStatus().equals("4")) {
				State = "已完成";
			} else if (orderBean.getStatus().equals("5")) {
				State = "已领取";
			}
		}

		holder.indState.setText(State);
		return convertView;
	}

	/**
	 * Holds the six text views of a row so findViewById runs only when the row is inflated.
	 */
	private class ViewHolder {
		TextView indnumber, indState, shopTitle, buyPersion, shopNumber, shopTime;
	}
}
