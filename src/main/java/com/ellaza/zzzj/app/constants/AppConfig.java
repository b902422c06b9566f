/*
 * Holds app-wide static tables: the main tab fragment classes in bar order, sort labels whose
 * index is the ord value, and the zodiac tables. It also holds one mutable static, shared across
 * screens, that stays 0 until a screen sets it.
 */
package com.ellaza.zzzj.app.constants;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.view.EnjoyFragment;
import com.ellaza.zzzj.app.view.FavFragment;
import com.ellaza.zzzj.app.view.HomeFragment;
import com.ellaza.zzzj.app.view.UserFragment;

/**
 * The zodiac tables line up by index: KEY_SX entry i belongs to sign KEY_SX2[i / 2]. For example,
 * entry 9 gives 9 / 2 = 4, 龙, and KEY_SX_ICONS[4] holds that sign's icon pair. Keep all three
 * tables in the same sign order when editing them.
 */
public final class AppConfig {
	/** Which screen started a WeChat payment: 1 SubmitOrderActivity, 2 ChargeSubmitOrderActivity. */
	public static int KEY_ACTION_FROM;

	/** Main tabs in bar order: home, favourites, games, me. */
	public static final Class<?>[] MAIN_TAB_FRAGMENTS = {HomeFragment.class, FavFragment.class, EnjoyFragment.class, UserFragment.class};

	/** Product list sorts; the index is sent as ord. */
	public static final String[] SORTS = {"默认排序", "人气最高", "评价最高", "最新发布"};
	/** Food and service lists: the first sorts of SORTS, so the index keeps its label. */
	public static final String[] SORTSNEW = {"默认排序", "人气最高", "评价最高"};

	/** The zodiac wheel in 15° halves: each sign fills two neighbouring entries. */
	public static final String[] KEY_SX = {"鼠", "鼠", "牛", "牛", "虎", "虎", "兔", "兔", "龙", "龙", "蛇", "蛇",
			"马", "马", "羊", "羊", "猴", "猴", "鸡", "鸡", "狗", "狗", "猪", "猪"};
	/** The signs of the bet grid. */
	public static final String[] KEY_SX2 = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	/** {unselected, selected} icon of each KEY_SX2 sign. */
	public static final int[][] KEY_SX_ICONS = {
			{R.drawable.annimal_r1_c1, R.drawable.annimal2_r1_c1}, {R.drawable.annimal_r1_c3, R.drawable.annimal2_r1_c3},
			{R.drawable.annimal_r1_c5, R.drawable.annimal2_r1_c5}, {R.drawable.annimal_r1_c7, R.drawable.annimal2_r1_c7},
			{R.drawable.annimal_r3_c1, R.drawable.annimal2_r3_c1}, {R.drawable.annimal_r3_c3, R.drawable.annimal2_r3_c3},
			{R.drawable.annimal_r3_c5, R.drawable.annimal2_r3_c5}, {R.drawable.annimal_r3_c7, R.drawable.annimal2_r3_c7},
			{R.drawable.annimal_r5_c1, R.drawable.annimal2_r5_c1}, {R.drawable.annimal_r5_c3, R.drawable.annimal2_r5_c3},
			{R.drawable.annimal_r5_c5, R.drawable.annimal2_r5_c5}, {R.drawable.annimal_r5_c7, R.drawable.annimal2_r5_c7}};
}
