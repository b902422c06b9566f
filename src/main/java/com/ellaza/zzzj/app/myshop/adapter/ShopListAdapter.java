/*
 * Binds the merchant's product list to rows. Each row shows the image, title, price and listed or
 * delisted status, plus a check mark and an edit button whose visibility depends on the shared
 * isSel mode. The adapter holds the caller's list, and each bean's flag picks the check image, so
 * after changing flags or items the caller must call notifyDataSetChanged; setIsSel does this
 * itself. Edit clicks go to the ItemClick set with setItemClick.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.ShopListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 商品管理列表. In selection mode (setIsSel) each row shows its check mark and hides the edit
 * button; the edit button reports the row through ItemClick.
 */
public class ShopListAdapter extends BaseAdapter {
	private List<ShopListBean> list;
	private Context context;
	private boolean isSel;
	private ItemClick itemClick;
	private DisplayImageOptions options;

	public ShopListAdapter(Context context, List<ShopListBean> list) {
		this.context = context;
		this.list = list;
		// One option set serves all rows. It shows a placeholder for empty, loading and failed
		// images and scales exactly. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888,
		// and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher_loding)
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.ic_launcher_loding)
				.cacheOnDisk(true)
				.build();
	}

	/** Shows or hides the selection marks and redraws the list. */
	public void setIsSel(boolean isSel) {
		this.isSel = isSel;
		notifyDataSetChanged();
	}

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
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
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shoplist, null);
			holder.img = (ImageView) convertView.findViewById(R.id.list_img);
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.price = (TextView) convertView.findViewById(R.id.list_price);
			holder.status = (TextView) convertView.findViewById(R.id.list_status);
			holder.selLayout = convertView.findViewById(R.id.item_sel_layout);
			holder.selImg = (ImageView) convertView.findViewById(R.id.ImageView_item_sel);
			holder.edit = convertView.findViewById(R.id.Btn_item_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopListBean bean = list.get(position);
		String path = bean.getImg();
		// Paths that contain "http:" are used as given, and other non-null paths get the fixed
		// base prefixed. A null path reaches the loader, which shows the empty-uri placeholder.
		if (path != null && !path.contains("http:")) {
			path = "https://shop.example/app" + path;
		}
		ImageLoader.getInstance().displayImage(path, holder.img, options);
		holder.title.setText(bean.getTitle());
		holder.price.setText("￥" + bean.getPri());
		// Only the string "1" reads as listed; any other value, null included, shows as delisted.
		holder.status.setText("1".equals(bean.getStatus()) ? "已上架" : "已下架");
		holder.selLayout.setVisibility(isSel ? View.VISIBLE : View.GONE);
		holder.selImg.setImageResource(bean.isFlag() ? R.drawable.select_icon : R.drawable.unselect_icon);
		holder.edit.setVisibility(isSel ? View.GONE : View.VISIBLE);
		// The listener is set again on every bind, so a recycled row reports the position it shows
		// now, not the one it was inflated for.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.onItemListnner(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img, selImg;
		TextView title, price, status;
		View selLayout, edit;
	}

	public interface ItemClick {
		/** Row i asked to be edited. */
		void onItemListnner(int i);
	}
}
