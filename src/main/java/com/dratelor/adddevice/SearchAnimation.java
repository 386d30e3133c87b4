/*
 * Moves a view round a circle for as long as a search runs. start samples points every twentieth
 * of a turn around a center and radius. It then runs two endlessly repeating ValueAnimators over
 * the x and y values together in one AnimatorSet, so the view traces the circle once per DURATION.
 * cancel stops the set and puts the view back, centered on the original point.
 */
package com.dratelor.adddevice;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dratelor.commons.MyLog;

import java.util.ArrayList;

/**
 * 类描述：搜索动画，视图沿圆周循环移动
 */

public class SearchAnimation {
    /**
     * Milliseconds per lap of the circle.
     */
    private final long DURATION = 2000;
    private final int ILLEGAL_POSITION = -1;
    ArrayList<CPoint> pointList = new ArrayList<CPoint>();
    private Context mContext;
    private Display display;
    private View animview;
    private float[] xs;
    private float[] ys;
    private int originX;
    private int originY;
    private boolean isStart = false;
    /**
     * Replaced on each start after the previous set is canceled, so repeated starts never run two
     * circles at once.
     */
    private AnimatorSet circleAnim = new AnimatorSet();

    public SearchAnimation(Context mContext) {
        this.mContext = mContext;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        isStart = false;
    }

    public void start(View view) {
        int width = display.getWidth();
        int height = display.getHeight();
        int screenCenterX = width / 2;
        int screenCenterY = height / 2;
        // The circle is centered on the display, with a radius of an eighth of its width, e.g.
        // width 1080 gives center x 540 and radius 135.
        int radius = screenCenterX / 4;
        start(view, screenCenterX, screenCenterY, radius);
    }

    public void start(View view, int x0, int y0, int radius) {
        // A null view is ignored and isStart stays unchanged.
        if (view == null) return;
        isStart = true;

        animview = view;
        originX = x0;
        originY = y0;

        // get Points
        createList(x0, y0, radius);


        // ofFloat with an array animates through successive points. Since x and y share duration
        // and repeat, they stay in step and trace the circle.
        ValueAnimator xAnim = ValueAnimator.ofFloat(xs);
        xAnim.setDuration(DURATION);
        xAnim.setRepeatCount(ValueAnimator.INFINITE);
        xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                //这里保证view不超出屏幕左边界
                int viewWidth = animview.getWidth();
                // Subtracting half the width centers the view on the point, and a negative result
                // is clamped to 0. For example x=100 with width 240 gives -20, so the view sits at
                // 0.
                animview.setX((x - viewWidth / 2 > 0 ? (x - viewWidth / 2) : 0));
            }
        });

        ValueAnimator yAnim = ValueAnimator.ofFloat(ys);
        yAnim.setDuration(DURATION);
        yAnim.setRepeatCount(ValueAnimator.INFINITE);
        yAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();

                //这里保证view不超出屏幕上边界
                int viewHeight = animview.getHeight();
                animview.setY((y - viewHeight / 2 > 0 ? (y - viewHeight / 2) : 0));
                animview.invalidate();
            }
        });
        circleAnim.cancel();
        circleAnim = new AnimatorSet();
        circleAnim.play(xAnim).with(yAnim);
        circleAnim.start();
    }

    public void cancel() {
        // Does nothing unless started. Otherwise it centers the view on the origin passed to
        // start, clamped at 0, then stops the animation.
        if (isStart) {
            MyLog.fmt("originX %d,originalY %d",
                    originX, originY);
            int correctX = (originX - (animview.getWidth() / 2));
            int correctY = (originY - (animview.getHeight() / 2));
            animview.setX(correctX > 0 ? (correctX) : 0);
            animview.setY(correctY > 0 ? correctY : 0);
            circleAnim.cancel();
            isStart = false;
        }
    }

    private void createList(int originX, int originY, int radius) {
        pointList.clear();
        double startangle = 0;
        double backangle = Math.PI * 2;
        double anglestep = Math.PI * 2 / 20;
        // x uses sin and y uses cos, so angle 0 is straight below the center on screen (y grows
        // downward) and the next points move toward larger x. For example angle π/2 with radius
        // 135 gives (x0+135, y0).
        for (double angle = startangle; angle <= (backangle + startangle); angle += anglestep) {
            CPoint cPoint = new CPoint(originX, originY);
            double off_x = Math.sin(angle) * radius;
            double off_y = Math.cos(angle) * radius;
            // Compound assignment narrows the double offset to the float field.
            cPoint.x += off_x;
            cPoint.y += off_y;
            pointList.add(cPoint);
        }

        xs = new float[pointList.size()];
        ys = new float[pointList.size()];

        for (int i = 0; i < pointList.size(); i++) {
            xs[i] = pointList.get(i).x;
            ys[i] = pointList.get(i).y;
        }
    }

    private class CPoint {
        float x = 0;
        float y = 0;

        public CPoint() {
        }


        public CPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return String.format("(x=%f,y=%f", x, y);
        }
    }
}
