/*
 * Draws a centred row of equal dots, the selected one white and the rest gray, sized from dp
 * values scaled by density. The dot count sets the measured width, so setNum requests a layout
 * while setSelected only redraws.
 */
package com.dratelor.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：num 个圆点，选中的一个为白色
 */
public class DotView extends View implements PagerIndicator {

    private int mNum;
    private int mSelected;
    private float mRadius;
    private float mSpace;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3dp and gap 6dp; at density 2 these are 6px and 12px.
        mRadius = 3 * density;
        mSpace = 6 * density;
    }

    @Override
    public void setNum(int num) {
        mNum = num < 0 ? 0 : num;
        // Keeps the selection inside the new count, falling back to the first dot.
        if (mSelected >= mNum) {
            mSelected = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public int getCurrentIndex() {
        return mSelected;
    }

    @Override
    public int getTotal() {
        return mNum;
    }

    @Override
    public void setSelected(int index) {
        // An out-of-range index is ignored and the previous selection stays.
        if (index < 0 || index >= mNum) {
            return;
        }
        mSelected = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot diameters plus the gaps between them plus padding; e.g. 3 dots at density 2 give
        // 3*12 + 2*12 = 72px, and 0 dots leave only the padding.
        int width = (int) (mNum * 2 * mRadius + (mNum > 0 ? (mNum - 1) * mSpace : 0))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = mNum * 2 * mRadius + (mNum > 0 ? (mNum - 1) * mSpace : 0);
        // Starts at the left edge of the row centred in the full width, then moves one radius
        // right to reach the first dot's centre.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNum; i++) {
            mPaint.setColor(i == mSelected ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpace;
        }
    }
}
