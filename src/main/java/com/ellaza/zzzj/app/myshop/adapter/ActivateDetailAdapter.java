package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.CcodesBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists activation codes. Only rows whose status is 0 can be tapped, and each tap toggles that row
 * between selected and unselected.
 */
public class ActivateDetailAdapter extends BaseAdapter {
	private List<CcodesBean> list;
	private Context context;
	public OnClick onClick;
	int location;
	/** Rows tapped here, not activated before the tap; the caller clears it once their codes are activated. */
	public Set<Integer> picked = new HashSet<Integer>();

	public ActivateDetailAdapter(Context context, List<CcodesBean> listccodes) {
		this.list = listccodes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final CcodesBean bean = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_activatedetail_item, null);
			holder.activate_img = (ImageView) convertView
					.findViewById(R.id.activate_img);
			holder.indent_code = (TextView) convertView
					.findViewById(R.id.indent_code_item);
			holder.indent_state = (TextView) convertView
					.findViewById(R.id.indent_state_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// parseInt throws if cStatus is not an integer string. A status of 0 means not activated,
		// and every other number is shown as activated, unless the row was picked here.
		final int statu = picked.contains(position) ? 0 : Integer.parseInt(bean.getcStatus());
		location = statu;
		holder.indent_code.setText(bean.getCcode());
		if (statu == 0) {
			holder.indent_state.setText("未激活");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle the selection state of a not yet activated code
					picked.add(position);
					if (list.get(position).getcStatus().equals("1")) {
						// The toggle writes into the bean held in the shared list, so the caller
						// sees the selection through the same list objects.
						list.get(position).setcStatus("0");
					} else {
						list.get(position).setcStatus("1");
					}

					setStateImage(holder.activate_img, list.get(position)
							.getcStatus());
					// onClick must be set through setOnClick before any tap. The message is
					// "status,position", for example "1,3" when row 3 becomes selected, so the
					// receiver has to split it on the comma.
					onClick.OnClickOfActive(list.get(position).getcStatus()
							+ "," + position);
				}
			});
		} else {
			holder.indent_state.setText("已激活");
			convertView.setOnClickListener(null);
		}
		// This uses the status read before any tap. A status of 0 shows the row's selection image; any
		// other status hides the image and tints the state text.
		setImage(holder, statu, bean.getcStatus());
		return convertView;
	}

	private void setImage(ViewHolder holder, int statu, String status) {
		if (statu == 0) {
			setStateImage(holder.activate_img, status);
			holder.activate_img.setVisibility(View.VISIBLE);
			holder.indent_state.setTextColor(Color.parseColor("#666666"));
		} else {
			holder.activate_img.setVisibility(View.INVISIBLE);
			holder.indent_state.setTextColor(Color.parseColor("#80BC64"));
		}
	}

	private void setStateImage(ImageView imageView, String status) {
		if (status.equals("0")) {
			imageView.setImageResource(R.drawable.choose_no);
		} else {
			imageView.setImageResource(R.drawable.chose_yes1);
		}
	}

	private class ViewHolder {
		ImageView activate_img;
		TextView indent_code, indent_state;
	}

	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}

	public interface OnClick {
		public void OnClickOfActive(String status);
	}
}
