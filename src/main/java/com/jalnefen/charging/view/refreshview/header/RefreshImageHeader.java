/*
 * Shows a pull-to-refresh header made of an animated image loaded by Glide, centered horizontally
 * over an empty RelativeLayout. Each constructor calls initView, which adds both children in a
 * fixed order, so onMeasure and onLayout can rely on both fields being set. onMeasure sizes the
 * image to its fixed box and the RelativeLayout to at most the offered width. onLayout then
 * centers both children at the top. The refresh callbacks return this view and the Scale spinner
 * style but leave the children as they are.
 */
package com.jalnefen.charging.view.refreshview.header;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnefen.charging.R;
import com.jalnefen.charging.view.refreshview.DensityUtil;
import com.jalnefen.charging.view.refreshview.RefreshHeader;
import com.jalnefen.charging.view.refreshview.RefreshKernel;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.RefreshState;
import com.jalnefen.charging.view.refreshview.SpinnerStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/*******************************************************
 *
 * 类名：RefreshImageHeader
 *
 * 功能描述：显示加载动画图片的刷新头部
 *
 *******************************************************/
public class RefreshImageHeader extends ViewGroup implements RefreshHeader {
    /**
     * Sized by addView in initView; onMeasure reads those layout params back as exact sizes.
     */
    private ImageView mImageView;
    /**
     * Added before the image, so it is drawn underneath it.
     */
    private RelativeLayout mRelativeLayout;
    public RefreshImageHeader(Context context) {
        super(context);
        initView(context);
    }

    public RefreshImageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshImageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshImageHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        DensityUtil densityUtil = new DensityUtil();
        mRelativeLayout = new RelativeLayout(context);
        // This child is added first, so it gets index 0. onMeasure does not consult these
        // MATCH_PARENT params, because it passes its own specs.
        this.addView(mRelativeLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView = new ImageView(context);
        //加载本地图片资源
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        // Glide loads the bundled image asynchronously and keeps the source data in its disk
        // cache, so the picture may appear after the first layout pass.
        Glide.with(context)
                .load(R.mipmap.refresh_load) //要加载的图片资源
                .apply(options)
                .into(mImageView); //要放入的ImageView
        // The two values from dip2px become this child's LayoutParams width and height, which
        // onMeasure later treats as exact.
        this.addView(mImageView, densityUtil.dip2px(40), densityUtil.dip2px(40));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //绘制子视图
        super.dispatchDraw(canvas);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        int colorCount = colors.length;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are centered on this view's measured width and pinned to the top edge. For
        // a width of 1080 and a 120px child, the left edge is 1080/2 - 120/2 = 480.
        int parentWidth = getMeasuredWidth();
        int relativeLayoutWidth = mRelativeLayout.getMeasuredWidth();
        int relativeLayoutHeigth = mRelativeLayout.getMeasuredHeight();
        // Integer division drops half a pixel when a width is odd. For a width of 1081 and a 120px
        // child, the left edge is 540 - 60 = 480, leaving 480px on the left and 481px on the
        // right.
        int relativeLayoutParentLeft = parentWidth / 2 - relativeLayoutWidth / 2;
        mRelativeLayout.layout(relativeLayoutParentLeft, 0, relativeLayoutParentLeft + relativeLayoutWidth, relativeLayoutHeigth);
        int imageViewWidth = mImageView.getMeasuredWidth();
        int imageViewHeigth = mImageView.getMeasuredHeight();
        int imageViewParentLeft = parentWidth / 2 - imageViewWidth / 2;
        mImageView.layout(imageViewParentLeft, 0, imageViewParentLeft+imageViewWidth, imageViewHeigth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is replaced by the setMeasuredDimension call at the end of this
        // method.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        // EXACTLY forces the image to the width and height stored by addView, whatever the parent
        // offers.
        final int imageViewWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        final int imageViewHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        mImageView.measure(imageViewWidthSpec, imageViewHeightSpec);

        int parentWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
        // The RelativeLayout may take up to the full offered width, but it receives the parent's
        // height spec unchanged.
        mRelativeLayout.measure(MeasureSpec.makeMeasureSpec(parentWidthSpec, MeasureSpec.AT_MOST), heightMeasureSpec);

        // This view takes the larger of the two children in each direction. resolveSize then
        // clamps the result to the parent's spec, so an AT_MOST limit smaller than the image wins.
        int width = Math.max(mImageView.getMeasuredWidth(), mRelativeLayout.getMeasuredWidth());
        int height = Math.max(mImageView.getMeasuredHeight(), mRelativeLayout.getMeasuredHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /********************************HeaderTrigger************************************/

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
        // 计算下拉比例与张力，结果暂未使用
        double pullPercent = Math.min(1f, Math.abs(offset * 1f / headerHeight));
        // Worked case for offset 150 and headerHeight 100: pullPercent is min(1, 1.5) - 0.4 = 0.6,
        // dragPercent is min(50, 200) = 50, dragWidth is 0.5, and tensionPercent is (0.5 / 4)^2 =
        // 0.015625. A negative offset gives the same values because only its absolute value is
        // used.
        pullPercent = Math.max(pullPercent - 0.4, 0.0);
        float dragPercent = Math.min(Math.abs(offset) - (float) headerHeight, 2f * headerHeight);
        float dragWidth = Math.max(0.0F, dragPercent / headerHeight);
        double tensionPercent = Math.pow(dragWidth / 4.0F, 2);
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    /*******************************base Trigger***************************************/
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Every case only breaks, and None falls through to PullDownToRefresh. As a result, no
        // state change, including states not listed here, alters the header.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                break;
            case PullDownCanceled:
                break;
            case Refreshing:
                break;
            case ReleaseToRefresh:
                break;
            case RefreshFinish:
                break;
        }
    }

}
