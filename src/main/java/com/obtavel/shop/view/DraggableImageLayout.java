/*
 * Lets the user reorder this layout's child cells by long-press and drag, with the row scrolling
 * inside a horizontal scroll view. A touch down records where the finger is, and a long press
 * picks the cell under that x and dims it. On the next pre-draw a floating image view shows a copy
 * of the cell's image and moves to the finger. Each move then drags that image, swaps the held
 * child with a neighbour the finger has passed, and scrolls at the edges. On release the listener
 * gets the start and end indices and the image glides back onto the cell. The scroll view, hover
 * view and listener must be set before the first drag, as the drag path calls them directly.
 */
package com.obtavel.shop.view;

import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtavel.shop.util.InputUtils;

import java.util.ArrayList;

public class DraggableImageLayout extends LinearLayout implements View.OnLongClickListener{
    //现在的容器
    private HorizontalScrollView mScrollView;

    public interface OnMoveLineListener{
        public void onMoveLine(int start,int end);
    }

    private final int SMOOTH_SCROLL_AMOUNT_AT_EDGE = 8;
    private int mDownX = -1;
    private int mDownY = -1;
    private int mLastEventX = -1;
    private final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;

    private boolean mIsMobileScrolling = false;
    private boolean mCellIsMobile = false;

    // This hover cell is the container for our drawable which represents the currently held item.
    private ImageView mHoverCell;

    // Whether long-press dragging is enabled.
    private boolean mIsMobile = true;

    /**
     * Edge-scroll step in pixels, converted once in init from the 8 dp constant so the step
     * matches the screen density.
     */
    private int mSmoothScrollAmountAtEdge = 0;

    // Bounds of the hover cell at the time dragging begins.
    private Rect mHoverCellOriginalBounds;

    // Copy of the hover cell bounds taken when dragging begins.
    private Rect mHoverCellCurrentBounds;
    private final int INVALID_POSITION = -1;
    /**
     * Current index of the held child; it follows the child through each swap and is -1 when no
     * drag is running.
     */
    private int mMobilePosition = INVALID_POSITION;
    /**
     * Index where the held child began, kept so the listener and release() can refer to the
     * starting slot.
     */
    private int mSelectPosition =  INVALID_POSITION;

    private OnMoveLineListener mOnMoveLineListener;

    public DraggableImageLayout(Context context) {
        super(context);
        init(context);
    }

    public DraggableImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DraggableImageLayout(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context){
        this.setOnLongClickListener(this);
        mSmoothScrollAmountAtEdge = InputUtils.dp2px(getContext(), (float)SMOOTH_SCROLL_AMOUNT_AT_EDGE);
    }

    /**
     * Consumes every long press, even when dragging is off or no cell is hit, so none falls
     * through to other long-click handling.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onLongClick(View view) {
        if(!mIsMobile) return true;

        // While mMobilePosition is at its reset value of -1, the second test passes for any
        // non-empty layout, so only an empty layout is skipped here.
        if(getChildCount() >=12 || mMobilePosition != getChildCount() -1){
            mCellIsMobile = true;
            requestDisallowInterceptTouchEvent(true);

            int right =  getPaddingLeft();
            int scrollY = mScrollView.getScrollY();
            // Sums cell widths from the left padding until one passes mDownX. For example, with
            // padding 10, widths 100 and mDownX 150, cell 0 ends at 110 and cell 1 ends at 210, so
            // index 1 is chosen.
            for(int i = 0;i<getChildCount();i++){

                View cell = getChildAt(i);
                right += cell.getWidth();

                if(right > mDownX && mMobilePosition == INVALID_POSITION){

                    mMobilePosition = i;
                    mSelectPosition = mMobilePosition;
                }
            }
            // Pressed past the last cell (padding or spare width): no cell to hold, no drag.
            if(mMobilePosition == INVALID_POSITION){
                resetDragState();
                return true;
            }
            final View child = getChildAt(mMobilePosition);
            child.setAlpha(0.5f);
            requestLayout();
            invalidate();

            final ArrayList<android.animation.Animator> hoverAnims = new ArrayList<android.animation.Animator>();

            // The hover is set up on the next pre-draw so the dimmed layout has been laid out and
            // the child's left and top are current; the listener removes itself so it runs only
            // once.
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    initHoverCell((LinearLayout) child,hoverAnims,scrollY);
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() &MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                mDownX = (int)event.getX();
                mDownY = (int)event.getY();
                mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored once the tracked pointer has been lifted, or before any down
                // has been seen.
                if(mActivePointerId == INVALID_POINTER_ID)break;

                int pointerIndex = event.findPointerIndex(mActivePointerId);

                mLastEventX = (int) event.getX(pointerIndex);
                if(mCellIsMobile){
                    moveHoverCell(event.getX(),event.getY());
                    invalidate();

                    handleCellSwitch();

                    mIsMobileScrolling = false;
                    handleMobileCellScroll();
                    // During a drag the move is handled here and super.onTouchEvent is skipped.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.touchEventsCancelled();
                break;
            case MotionEvent.ACTION_UP:
                this.touchEventsEnded();
                break;
            // Decodes which pointer went up from the action's index bits; only the finger that
            // started the gesture ends the drag.
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex2 = (event.getAction() &MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

               final int pointerId = event.getPointerId(pointerIndex2);

                if(pointerId == mActivePointerId)
                    this.touchEventsEnded();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleMobileCellScroll(){
        mIsMobileScrolling = handleMobileCellScroll(mLastEventX);
    }

    private boolean handleMobileCellScroll(int x){
        // True when half the hover width reaches past the left scroll offset or past the right
        // edge of the visible part (scroll offset plus the scroll view's width). Each move event
        // then scrolls 8 dp toward that edge.
        boolean atEdge =
                x - (mHoverCell.getWidth()/2) < mScrollView.getScrollX()
            || x  + (mHoverCell.getWidth()/2)> mScrollView.getScrollX() + mScrollView.getWidth();
        if(x - (mHoverCell.getWidth()/2) < mScrollView.getScrollX()){
            mScrollView.smoothScrollBy(-mSmoothScrollAmountAtEdge,0);
        }else if(x + (mHoverCell.getWidth()/2) > mScrollView.getScrollX() + mScrollView.getWidth()){

            mScrollView.smoothScrollBy(mSmoothScrollAmountAtEdge,0);
        }
        return atEdge;
    }


    /**
     * A swap happens once the finger crosses a neighbour's midpoint. For example, a next child
     * with left 200 and width 100 swaps when eventX passes 250, and a previous child with right
     * 200 and width 100 swaps below 150.
     */
    private void handleCellSwitch(){

        final View nextChild = (mMobilePosition+1 < getChildCount()) ? getChildAt(mMobilePosition + 1):null;
        final View mobileChild = getChildAt(mMobilePosition);
        final View previousChild = (mMobilePosition -1 < 0) ? null : getChildAt(mMobilePosition -1);

        final int eventX = mLastEventX;

        boolean isSwitch = false;

        boolean isNext = false;

        if(nextChild != null && eventX > nextChild.getLeft() + (nextChild.getWidth()/2)){
            isSwitch = true;
            isNext = true;
        }else if(previousChild != null && eventX  < previousChild.getRight() - (previousChild.getWidth()/2)){
            isSwitch = true;
            isNext = false;
        }

        final View targetChild = isNext ? nextChild : previousChild;

        // With fewer than 12 children the last one stays in place, so no moving onto it
        if( isSwitch && (!isNext || getChildCount() >= 12 || mMobilePosition < getChildCount() -2) ){
            // Removing the held child and re-adding it one slot over shifts the neighbour into the
            // old slot. For example, with 5 children a drag from index 3 cannot move next, because
            // 3 < 3 fails.
            removeView(mobileChild);
            addView(mobileChild,mMobilePosition + (isNext ?1:-1));
            mMobilePosition = isNext ? mMobilePosition+1 : mMobilePosition - 1;
            final ViewTreeObserver observer = getViewTreeObserver();
            final boolean moveNext = isNext;
            // After the relayout both views already sit in their new slots. Each one starts
            // translated back to where it was and slides to 0 over 300 ms, so the swap looks
            // continuous.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    final android.animation.ObjectAnimator switchViewAnim;
                    final android.animation.ObjectAnimator inviewAnim;
                    // Moving next, the neighbour came left by the held width, so it starts at
                    // +width. The held child starts at minus the neighbour's width.
                    if(moveNext){
                        switchViewAnim =
                                android.animation.ObjectAnimator.ofFloat(targetChild,View.TRANSLATION_X,mobileChild.getWidth(),0);
                        switchViewAnim.setDuration(300);
                        switchViewAnim.start();

                        inviewAnim =
                                android.animation.ObjectAnimator.ofFloat(mobileChild,View.TRANSLATION_X,-targetChild.getWidth(),0);
                        inviewAnim.setDuration(300);
                        inviewAnim.start();

                    }else{
                        switchViewAnim =
                                android.animation.ObjectAnimator.ofFloat(targetChild,View.TRANSLATION_X,-mobileChild.getWidth(),0);
                        switchViewAnim.setDuration(300);
                        switchViewAnim.start();

                        inviewAnim =
                                android.animation.ObjectAnimator.ofFloat(mobileChild,View.TRANSLATION_X,targetChild.getWidth(),0);
                        inviewAnim.setDuration(300);
                        inviewAnim.start();
                    }
                    return true;
                }
            });
        }

    }

    private void touchEventsCancelled(){

    }

    /**
     * Reports the move and starts the glide back only if a drag is active. The listener must have
     * been set, since it is called without a check.
     */
    private void touchEventsEnded(){
        // The tracked finger is gone; later moves of another finger are ignored.
        mActivePointerId = INVALID_POINTER_ID;
        if(mCellIsMobile && mMobilePosition != INVALID_POSITION) {
            // The drag ends here, so a later up or a tap during the release animation reports nothing.
            mCellIsMobile = false;
            mOnMoveLineListener.onMoveLine(mSelectPosition, mMobilePosition);

            releaseHoverCell(getChildAt(mMobilePosition));
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Each cell must be a LinearLayout whose children are RelativeLayouts; the first ImageView
     * found inside them supplies the hover's drawable and size.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initHoverCell(final LinearLayout child,ArrayList<android.animation.Animator> hoverAnims,int scrollY){
        ImageView image = null;
        for(int i = 0; i< child.getChildCount();i++){
            RelativeLayout childrelative = (RelativeLayout)child.getChildAt(i);
            for(int j =0;j<childrelative.getChildCount();j++){
                View childrelativeview = childrelative.getChildAt(j);
                if(childrelativeview instanceof ImageView){
                    image =(ImageView) childrelativeview;
                    break;
                }
            }
            if(image!=null) break;
        }

        // The image is used without a check, so a cell with no ImageView inside a RelativeLayout
        // throws here.
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int top = child.getTop();
        final int left = child.getLeft();

        mHoverCell.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);

        mHoverCell.setLayoutParams(lp);
        mHoverCell.setTranslationX(left);
        mHoverCell.setTranslationY(top);
        mHoverCell.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable drawable = image.getDrawable();

        //裁剪区域
        mHoverCellOriginalBounds = new Rect(left,top,left + width,top+height);
        mHoverCellCurrentBounds = new Rect(mHoverCellOriginalBounds);


        mHoverCell.setImageDrawable(drawable);

        // Animates from the cell's corner to a position that centres the hover on the press point,
        // so it appears to lift out of the cell.
        hoverAnims.add(android.animation.ObjectAnimator.ofFloat(mHoverCell,View.TRANSLATION_X,left,mDownX - width/2));

        int endY = 0;
        // The press y is shifted by the scroll view's vertical offset taken at long-press time, so
        // the hover lands in the scrolled coordinates.
        endY = mDownY -scrollY;

        hoverAnims.add(android.animation.ObjectAnimator.ofFloat(mHoverCell,View.TRANSLATION_Y,top,endY - height/2));
        hoverAnims.add(android.animation.ObjectAnimator.ofFloat(mHoverCell,View.SCALE_X,1,1));
        hoverAnims.add(android.animation.ObjectAnimator.ofFloat(mHoverCell,View.SCALE_Y,1,1));
        android.animation.AnimatorSet hoverSet = new android.animation.AnimatorSet();
        hoverSet.playTogether(hoverAnims);
        hoverSet.start();

    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void releaseHoverCell(final View child){
        // The drag has ended; only when this animation ends are the hover hidden, the cell's
        // alpha restored and the state reset.
        mHoverCell.animate()
                .translationX(child.getLeft())
                .translationY(child.getTop())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        mHoverCell.setVisibility(GONE);
                        child.setAlpha(1f);
                        resetDragState();
                    }
                })
                .start();
    }


    /**
     * Clearing mMobilePosition matters because the hit search in onLongClick only assigns a cell
     * while it is -1. This also lets the parent intercept touches again.
     */
    private void resetDragState(){
        requestDisallowInterceptTouchEvent(false);
        mCellIsMobile =false;
        mMobilePosition = INVALID_POSITION;
    }


    /**
     * Centres the hover on the finger. For example, with x 300 and hover width 80, translationX
     * becomes 260.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void moveHoverCell(float x,float y){
        int width = mHoverCell.getWidth();
        int height = mHoverCell.getHeight();

        mHoverCell.setTranslationX(x - width/2);
        mHoverCell.setTranslationY(y - height/2);
    }




    /**
     * Puts the child at mMobilePosition back at mSelectPosition, the index where the drag began.
     */
    public void release(){
        final View child = getChildAt(mMobilePosition);
        removeView(child);
        addView(child,mSelectPosition);


    }

    public void setScrollView(HorizontalScrollView scrollView){
        this.mScrollView = scrollView;
    }

    public void setHoverView(ImageView hoverView){
        this.mHoverCell = hoverView;
    }

    public void setIsMobile(boolean isMobile){
        this.mIsMobile = isMobile;
    }

    public void setOnMoveLineListener(OnMoveLineListener onMoveLineListener){
        this.mOnMoveLineListener = onMoveLineListener;
    }

}
