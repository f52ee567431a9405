/*
 * Reports the vertical scroll offset to a listener while the user touches the view, and keeps
 * reporting after the finger lifts until a fling comes to rest. onTouchEvent reports the offset on
 * every event and, on release, posts a delayed message; the handler then re-reads getScrollY every
 * 5 ms for as long as it keeps changing. lastScrollY is shared between the touch path and that
 * polling loop. It also returns 0 from computeScrollDeltaToGetChildRectOnScreen, so focus changes
 * do not scroll the content.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	
	private OnScrollListener onScrollListener;
	
	private int lastScrollY;
	private Context mContext;
	public MyScrollView(Context context) {
		super(context, null);
		mContext = context;
	}
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context,attrs,0);
		mContext = context;
	}
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Bound to the looper of the thread that builds the view, so the polling messages run on the
	 * UI thread together with touch handling.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();
			
			//如果相等的话 说明已经停止了 不相等则说明还是持续移动
			if(lastScrollY != scrollY){
				lastScrollY = scrollY;
				// Re-polls every 5 ms while the offset still moves; once two readings match, no
				// message is posted and the loop ends.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			
			// Runs on every poll, including the last one where the offset stopped, so the listener
			// always sees the resting position.
			if(onScrollListener != null)
			onScrollListener.onScroll(scrollY);
			
		};
		
	};
	
    public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// Seeds lastScrollY with the offset at touch time, so the first poll after release
			// compares against the latest position.
			lastScrollY = MyScrollView.this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}

		// Only ACTION_UP starts the polling loop; all other actions just pass through to
		// ScrollView.
		switch (ev.getAction()) {
		// 当我们抬起手的时候 ，ScrollView还会继续滚动
		case MotionEvent.ACTION_UP:
			// 详细作用见handleMessage()
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;

		default:
			break;
		}
    	
    	return super.onTouchEvent(ev);
    }
    
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops ScrollView from jumping to bring a newly focused child fully on
        // screen.
        return 0;
    }
    
//    scrollview 拉的效果
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
//    		deltaX ScrollView横向滚动的距离  deltaY 是ScrollView纵向滚动的距离   
//    		scrollX X轴方向滚动距离   scrollY  Y轴方向滚动距离
    		int scrollY, int scrollRangeX, int scrollRangeY,
    		int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {	
    	return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
    			scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
    
    
    //scroll length
    private int getScrollRange(){
    	int scrollRange = 0;
    	if (getChildCount() > 0) {
			View child = getChildAt(0);
			// Scrollable distance is the child's height minus the view's inner height, floored at
			// 0: a 2000px child in an 800px view with 20px top and bottom padding gives 2000 - 760
			// = 1240.
			scrollRange = Math.max(0, child.getHeight()- (getHeight() - getPaddingBottom() - getPaddingTop()));
		}
     	return scrollRange;
    }
    
	public interface OnScrollListener{
		public void onScroll(int scrollY);
	}
}
