/*
 * Adds nothing to KLSFCjListAdapter and passes the ZjBean list straight to it.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;

import com.ellaza.zzzj.app.bean.ZjBean;

import java.util.List;

/**
 * Spin records of the zodiac game; the rows are the same as the KLSF ones (drawn and chosen
 * signs, points used, result).
 */
public class SXCjListAdapter extends KLSFCjListAdapter {

	public SXCjListAdapter(Context context, List<ZjBean> data) {
		super(context, data);
	}
}
