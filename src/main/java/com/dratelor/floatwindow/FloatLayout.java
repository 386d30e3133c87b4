/*
 * Shows a draggable image in a WindowManager overlay, with the image URL, link URL and screen
 * width taken from static FloatWindowManager fields. setParams must be called before touches
 * arrive, because both moving and releasing update those layout params. A drag moves the window
 * with the finger, and a release snaps it back to the right edge. A quick tap opens the link in
 * JVWebViewActivity, and a hold longer than five seconds stores a hide flag and removes the
 * window.
 */
package com.dratelor.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.web.JVWebViewActivity;
import com.retropro.temp.R;

public class FloatLayout extends FrameLayout {
    private final WindowManager mWindowManager;
    private Context mContext;
    /**
     * Shared with the WindowManager; x and y here are the window's screen position.
     */
    private WindowManager.LayoutParams mWmParams;

    private final ImageView mFloatView;

    /**
     * Finger offset inside the view at press time, subtracted from raw coordinates so the view
     * keeps its grip point.
     */
    private float mTouchStartY;

    private float mTouchStartX;
    /**
     * Press time; the press-to-release interval decides between a tap, a plain release and a
     * remove.
     */
    private long startTime;
    private long endTime;
    private boolean isclick;
    private boolean isMoved;

    /**
     * mContext is assigned only here, and it is used to start the web activity on a tap.
     */
    public FloatLayout(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_layout, this);
        mFloatView = (ImageView) findViewById(R.id.float_img);
        Glide.with(context).load(FloatWindowManager.imgUrl).into(mFloatView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, used to position the window itself.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime=System.currentTimeMillis();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                isclick=false;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // Either axis must move more than 3 px for the window to follow the finger.
                if (Math.abs(mTouchStartX - mMoveStartX) > 3 || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    isMoved = true;
                    // With the finger at raw x 500 and a press offset of 20, the window's x
                    // becomes 480.
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    // Returns before the tap check at the end, so a drag step never opens the
                    // link.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                endTime=System.currentTimeMillis();
                long intervalTime=endTime-startTime;
                // A release within 300 ms of the press, without a drag, counts as a tap.
                if (intervalTime > 300 || isMoved){
                    isclick = false;
                }else {
                    isclick=true;
                }
                //实现滑动到窗口的边缘
                mWmParams.x = FloatWindowManager.screenWidth-40;
                // x is forced to screenWidth minus 40 wherever the view was dropped; y keeps its
                // dragged value.
                mWindowManager.updateViewLayout(this, mWmParams);
                // A hold over 5000 ms is never a tap, so this path only hides the window and does
                // not open the link.
                if (intervalTime>5000){
                    MySharedPreference.putBoolean("hideFloatAD",true);
                    FloatWindowManager.removeFloatWindowManager();
                }
                break;
        }
        // isclick becomes true only on a quick release without a drag, and is reset on the next
        // press.
        if (isclick){
            Intent intent = new Intent(mContext, JVWebViewActivity.class);
            // Brings an existing instance of the activity to the front instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("url", FloatWindowManager.linkUrl);
            intent.putExtra("loadType", 1);
            mContext.startActivity(intent);
        }
        return true;
    }


    /********************************************************************
     * @function:设置LayoutParams
     */
    public void setParams(WindowManager.LayoutParams params) {
        // Must be the same params the window was added with, since updateViewLayout applies them
        // to this view.
        mWmParams = params;
    }
}
