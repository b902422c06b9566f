/*
 * Draws five stars and fills them in proportion to mCnt. A filled star is the grey star redrawn in
 * orange under a clip that keeps only its left fraction. The star path is rebuilt from the current
 * size on each draw.
 */
package com.ellaza.zzzj.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Read-only row of five stars; a score of 3.5 fills three and a half of them.
 */
public class GradeView extends View {
	protected static final int MAX = 5;
	private static final int COLOR_EMPTY = 0xFFDDDDDD, COLOR_FULL = 0xFFFFAA00;
	protected float mCnt;
	private int mDefSize;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mStar = new Path();

	public GradeView(Context context, AttributeSet attrs) {
		// Stars default to 14 dp.
		this(context, attrs, 14);
	}

	protected GradeView(Context context, AttributeSet attrs, int sizeDp) {
		super(context, attrs);
		// The dp size is truncated to pixels, e.g. 14 dp at density 1.5 gives 21 px.
		mDefSize = (int) (sizeDp * getResources().getDisplayMetrics().density);
	}

	public void setSelectCnt(float cnt) {
		mCnt = cnt;
		invalidate();
	}

	/** Width of one star's cell. */
	protected float getStarSize() {
		// Keeps cells square: width 300, height 40 gives 40; width 100, height 40 gives 20.
		return Math.min(getHeight(), getWidth() / (float) MAX);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five cells wide and one high, which the parent may override.
		setMeasuredDimension(resolveSize(mDefSize * MAX, widthMeasureSpec),
				resolveSize(mDefSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = getStarSize();
		// Outer radius is 90% of half the cell, leaving a small margin between stars.
		float r = size / 2 * 0.9f;
		mStar.reset();
		// Ten points 36° apart starting at the top, alternating the outer radius and 0.4 of it,
		// make the five-pointed outline.
		for (int i = 0; i < 10; i++) {
			double a = Math.PI / 5 * i - Math.PI / 2;
			float d = (i % 2 == 0) ? r : r * 0.4f;
			float x = size / 2 + (float) (d * Math.cos(a));
			float y = size / 2 + (float) (d * Math.sin(a));
			if (i == 0) {
				mStar.moveTo(x, y);
			} else {
				mStar.lineTo(x, y);
			}
		}
		mStar.close();
		for (int i = 0; i < MAX; i++) {
			canvas.save();
			canvas.translate(i * size, 0);
			mPaint.setColor(COLOR_EMPTY);
			canvas.drawPath(mStar, mPaint);
			// For mCnt 3.5: stars 0 to 2 get 1, star 3 gets 0.5 (half width), and star 4 gets -0.5
			// and stays grey.
			float fill = Math.min(1, mCnt - i);
			if (fill > 0) {
				canvas.clipRect(0, 0, size * fill, size);
				mPaint.setColor(COLOR_FULL);
				canvas.drawPath(mStar, mPaint);
			}
			// Restoring drops both this star's translation and its clip before the next star.
			canvas.restore();
		}
	}
}
