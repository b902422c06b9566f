/*
 * Shows the user's score screen as two swipeable pages, a score page and a score list, each paired
 * with a tab label above it. onCreate sets up the header bar first, then the tabs, then the pager,
 * so both exist before a starting page passed in the intent is applied. Tab clicks and page swipes
 * both update preBtnIndex, which records the highlighted tab so only that one needs clearing on a
 * change.
 */
package com.ellaza.zzzj.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.EnjoyDetailAdapter;
import com.ellaza.zzzj.app.view.score.MyScoreFragment;
import com.ellaza.zzzj.app.view.score.ScoreListFragment;

/**
 * Description :我的积分
 */
public class MyScoreActivity extends FragmentActivity {

    private EnjoyDetailAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * Tab labels share the pager's page indices: 0 is the score page and 1 is the list.
     */
    private TextView btns[];
    /**
     * Starts at 0 by default, which matches tab 0 being selected in initIndicatorBtns.
     */
    private int preBtnIndex;
    private Class<?> fragments[];
    /**
     * Intent extra naming the page to open on; when it is absent, getIntExtra falls back to 0, the
     * first page.
     */
    public static final String KEY_INDEX = "KEY_INDEX";
    private int idexID;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        initNav("我的积分", 0, 0);
        initIndicatorBtns();
        try {
            initFragments();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        idexID = getIntent().getIntExtra(KEY_INDEX, 0);
        // A nonzero index such as 1 clears tab 0, highlights tab 1 and moves the pager to page 1;
        // 0 needs no change because the tabs and pager already start there.
        if (idexID != 0) {
            btns[0].setSelected(false);
            btns[idexID].setSelected(true);
            viewPager.setCurrentItem(idexID);
        }
    }

    /**
     * 初始化滑动导航
     */
    private void initIndicatorBtns() {
        btns = new TextView[2];
        btns[0] = (TextView) this.findViewById(R.id.Btn_tab_1);
        btns[1] = (TextView) this.findViewById(R.id.Btn_tab_2);

        for (int i = 0; i < btns.length; i++) {
            // The listener captures this per-iteration copy, so each tab keeps its own index
            // rather than the loop's final value.
            final int index = i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clicking the tab that is already highlighted does nothing.
                    if (index != preBtnIndex) {
                        btns[preBtnIndex].setSelected(false);
                        btns[index].setSelected(true);
                        viewPager.setCurrentItem(index);
                        preBtnIndex = index;
                    }
                }
            });
        }
        btns[0].setSelected(true);
        btns[1].setSelected(false);
    }

    /**
     * 初始Pager
     */
    private void initFragments() throws InstantiationException, IllegalAccessException {
        // This order fixes the tab mapping, with MyScoreFragment under tab 0 and ScoreListFragment
        // under tab 1.
        fragments = new Class<?>[]{MyScoreFragment.class, ScoreListFragment.class};
        Fragment mData[] = new Fragment[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            // newInstance needs an accessible no-argument constructor; its failures surface as the
            // exceptions caught in onCreate.
            mData[i] = (Fragment) fragments[i].newInstance();
        }
        mAdapter = new EnjoyDetailAdapter(mData, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab highlight in step with the page that is now shown.
            public void onPageSelected(int position) {
                btns[preBtnIndex].setSelected(false);
                btns[position].setSelected(true);
                preBtnIndex = position;
            }

        });
    }

    /**
     * 初始顶部导航
     */
    protected void initNav(String title, int rightResId1, int rightResId2) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
        titleTxt.setText(title);

        ImageView rBtn1 = (ImageView) findViewById(R.id.Nav_Btn_right_1);
        // INVISIBLE hides the icon but keeps its space in the layout, unlike GONE.
        rBtn1.setVisibility(View.INVISIBLE);
        ImageView rBtn2 = (ImageView) findViewById(R.id.Nav_Btn_right_2);
        rBtn2.setVisibility(View.INVISIBLE);
        findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
