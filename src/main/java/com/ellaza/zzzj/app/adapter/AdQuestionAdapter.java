/*
 * Reuses JobComAdapter's single-choice list for quiz options; setSelectIndex only forwards the
 * index to setSelIndex.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * Answer options of a quiz question, with the chosen one marked (-1 = none).
 */
public class AdQuestionAdapter extends JobComAdapter {

	public AdQuestionAdapter(Context context, List<String> data) {
		super(context, data);
	}

	public void setSelectIndex(int index) {
		setSelIndex(index);
	}
}
