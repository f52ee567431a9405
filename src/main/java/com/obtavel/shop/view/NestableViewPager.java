/*
 * Decides for each touch event whether the parent may intercept it, so this pager can sit inside
 * another scrolling view. getMotionEventDir turns the event into a direction code from the tracked
 * velocity: 1 is rightward horizontal, 2 is leftward horizontal, and 3 or 4 is vertical.
 * Horizontal motion is kept from the parent except past the first or last page. Once a gesture
 * moves more than 10 px, mostly sideways, isLock stops the pager from handing events back to the
 * parent until the finger lifts.
 */
package com.obtavel.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class NestableViewPager extends ViewPager {
	public NestableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestableViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 当拦截触摸事件到达此位置的时候，做出如下判断
		if (getAdapter() == null)
			return super.dispatchTouchEvent(ev);
		// Direction comes from velocity, not from distance from the press point, so a quick
		// reversal changes the code.
		int dir = this.getMotionEventDir(ev);
		switch (dir) {
		// 竖直方向滑动时，未锁定则交给父类拦截
		case 0:
		case 3:
		case 4:
			if (!isLock) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case 1:// 当 处于右移时候，进行页面判断
			// 当页面处于第0页时，交给父类拦截处理
			if (this.getCurrentItem() == 0) {
				if (!isLock) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				}
			} else {// 拦截
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case 2:// 当处于左移时候，做如下处理
				// 当 处于最后一页的时候，交给父类处理。不处于最后一页的时候，进行拦截
			if (getCurrentItem() == this.getAdapter().getCount() - 1) {
				if (!isLock) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				}
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;

		}
		super.dispatchTouchEvent(ev);
		// Reports every event as handled, whatever super returned.
		return true;
	}

	/* 定义一个速度追踪器 */
	private VelocityTracker mVt = null;

	/* 记录坐标X方向速度track */
	private float mVx = 0;

	/* 记录坐标Y方向速度track */
	private float mVy = 0;

	private float pressX;// 记住按下时候的X坐标
	private float pressY;// 记住按下时候的Y坐标
	private boolean isLock;// 是否拦截自己想要的事件，即是否让父类不拦截事件。

	/**
	 * 获得手指滑动的方向
	 * 
	 * @param ev
	 * @return
	 */
	private int getMotionEventDir(MotionEvent ev) {
		// 动作事件类型
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 建立速率追踪器
			mVt = VelocityTracker.obtain();
			mVt.addMovement(ev);
			pressX = ev.getX();
			pressY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mVt.addMovement(ev);
			if (!isLock) {
				// The lock is tested only after 10 px of travel on either axis. For example, dx 15
				// and dy 5 sets the lock.
				if (Math.abs(ev.getY() - pressY) > 10
						|| Math.abs(ev.getX() - pressX) > 10) {
					// 这里的10的代码可以更改，主要的想法是：当滑动有限距离后，执行判断去执行
					if (Math.abs(ev.getX() - pressX) > Math.abs(ev.getY()
							- pressY)) {
						isLock = true;// 执行锁定，不再判断
					} else {
						isLock = false;// 不拦截所有事件
					}
				} else {
					isLock = false;
				}
			}
			break;

		// UP falls through to CANCEL and OUTSIDE, so all three read the velocity and then recycle
		// the tracker, but only UP clears the lock.
		case MotionEvent.ACTION_UP:
			isLock = false;
			System.out.println("cigar--action up  not locked");
		case MotionEvent.ACTION_CANCEL:
			System.out.println("cigar--action cancle  not locked");
		case MotionEvent.ACTION_OUTSIDE:
			System.out.println("cigar--action outside  not locked");
			// 释放转递器，先读出本次手势的速度
			mVt.computeCurrentVelocity(1000);
			mVx = mVt.getXVelocity();
			mVy = mVt.getYVelocity();
			mVt.clear();
			mVt.recycle();
			return judgeDir(mVx, mVy);
		}
		// 运算速率
		// 计算水平方向瞬时速度
		mVt.computeCurrentVelocity(1000);
		mVx = mVt.getXVelocity();
		// 计算竖直方向瞬时速度
		mVy = mVt.getYVelocity();

		return judgeDir(mVx, mVy);

	}

	/**
	 * 通过参数v1,v2判断速度的方向
	 * 
	 * @v1 x轴方向速度
	 * @v2 y轴方向速度
	 */
	private int judgeDir(float v1, float v2) {
		float absX = Math.abs(v1);
		float absY = Math.abs(v2);
		// Ties go to horizontal. For example, v1 -300 and v2 300 returns 2, while v1 300 and v2
		// -500 returns 4.
		if (v1 > 0) {
			if (absX >= absY) {
				return 1;
			} else if (v2 > 0) {
				return 3;
			} else {
				return 4;
			}
		} else {
			if (absX >= absY) {
				return 2;
			} else if (v2 > 0) {
				return 3;
			} else {
				return 4;
			}
		}
	}
}
