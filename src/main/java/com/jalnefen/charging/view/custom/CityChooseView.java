/*
 * Draws a vertical index bar of 23 capital letters and turns touches on it into letter selections.
 * Each letter gets an equal slice of the view's height. onTouchEvent maps the touch's y to a slice
 * index, reports each newly reached letter to the sliding listener and shows it in an optional
 * TextView. choose remembers the current slice so that repeat events within it are ignored, and
 * isShowBg makes onDraw tint the background while a touch is in progress. Lifting or cancelling
 * the touch clears the choice, hides the TextView and removes the tint.
 */
package com.jalnefen.charging.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


public class CityChooseView extends View {

    private Paint mPaint;
    private boolean isShowBg = false;
    /**
     * -1 means no letter is chosen; resetting to it on UP or CANCEL lets the next DOWN on any
     * letter fire again.
     */
    private int choose = -1;
    /**
     * Omits I, U and V. Drawing and touch mapping both divide by letter.length, so editing this
     * array only changes the slice height.
     */
    private String[] letter = {"A","B","C","D","E","F","G","H","J","K","L","M","N","O","P","Q","R","S","T","W","X","Y","Z"};


    public CityChooseView(Context context) {
        super(context);
        initPaint();
    }

    public CityChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CityChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The text size is in raw pixels and is not scaled by density.
        mPaint.setTextSize(26);
        mPaint.setColor(Color.parseColor("#8c8c8c"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowBg){
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        // For example, a 460 px tall view gives each of the 23 letters a 20 px slice.
        float itemWidthHeight = (float) getHeight() / letter.length;
        int width = getWidth();
        for (int i=0; i<letter.length; i++){
            String keyWord = letter[i];
            // x centres the letter horizontally; y uses the bottom of slice i as the text
            // baseline, so letter 0 sits at y=20 in the example above.
            canvas.drawText(keyWord, width/2.0F - mPaint.measureText(keyWord)/2, itemWidthHeight*i+itemWidthHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        // Index of the letter under the touch point
        int currentChoose = (int) (y/getHeight() * letter.length);
        int oldChoose = choose;
        switch(action){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isShowBg = false;
                choose = -1;
                if (mTvDialog != null){
                    mTvDialog.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isShowBg = true;
                // Same slice as the previous event: there is nothing new to report, and returning
                // here skips invalidate.
                if (oldChoose == currentChoose){
                    return true;
                }else {
                    OnSlidingListener listener = mOnSlidingListener;
                    // With no listener, nothing is chosen or shown, and the early return skips the
                    // redraw.
                    if (listener == null){
                        return true;
                    }else {
                        if (currentChoose >= 0 && currentChoose < letter.length){
                            listener.sliding(letter[currentChoose]);
                            choose = currentChoose;
                            if (mTvDialog != null){
                                mTvDialog.setVisibility(View.VISIBLE);
                                mTvDialog.setText(letter[choose]);
                            }
                        }
                    }
                }
                break;
            // Dragging handles new slices exactly as DOWN does, so each letter crossed is reported
            // once.
            case MotionEvent.ACTION_MOVE:
                isShowBg = true;
                if (oldChoose == currentChoose){
                    return true;
                }else {
                    OnSlidingListener listener = mOnSlidingListener;
                    if (listener == null){
                        return true;
                    }else {
                        if (currentChoose >= 0 && currentChoose < letter.length){
                            listener.sliding(letter[currentChoose]);
                            choose = currentChoose;
                            if (mTvDialog != null){
                                mTvDialog.setVisibility(View.VISIBLE);
                                mTvDialog.setText(letter[choose]);
                            }
                        }
                    }
                }
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture after DOWN.
        return true;
    }

    private OnSlidingListener mOnSlidingListener;
    public void setOnSlidingListener(OnSlidingListener onSlidingListener){
        this.mOnSlidingListener = onSlidingListener;
    }
    public interface OnSlidingListener{
        void sliding(String content);
    }

    /**
     * Optional overlay that shows the chosen letter during a touch; it may stay null.
     */
    private TextView mTvDialog;
    public void setTextView(TextView tvDialog){
        this.mTvDialog = tvDialog;
    }
}
