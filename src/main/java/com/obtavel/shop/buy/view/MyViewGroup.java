package com.obtavel.shop.buy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the right edge.
 */
public class MyViewGroup extends ViewGroup {

	private static final int VIEW_MARGIN = 25;
	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public MyViewGroup(Context context) {
		super(context);
	}
	private int jiange = 12;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);// 控件的总宽度
		int row = 1;// 统计行数
		int count = 0;//单前累计的距离
		int rowsHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);// 根据下标获取子控件
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);

			// Every child adds its width plus the 25px margin, and children after the first also the
			// 12px gap, as onLayout places them. After a wrap the new row starts at the child's width
			// plus the margin.
			count += childView.getMeasuredWidth() + VIEW_MARGIN + (i == 0 ? 0 : jiange);

			// Every row is counted at the last child's height. For example, three rows with a 40px
			// last child measure (40 + 25) * 3 = 195.
			rowsHeight = childView.getMeasuredHeight();
			if (count >= width) {
				row++;//换行
				count = childView.getMeasuredWidth() + VIEW_MARGIN;//折返后新行累计距离
			}
		}
		rowsHeight = (rowsHeight + VIEW_MARGIN) * row;
		int widthresult = resolveSize(width, widthMeasureSpec);
		int heightresult = resolveSize(rowsHeight, heightMeasureSpec);
		setMeasuredDimension(widthresult, heightresult);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();// 子控件的个数
		int childleft = 0;// 当前childView右边界的x坐标值(本控件内坐标)
		int row = 0;// 统计行数
		int childtop;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int measuredWidth = childView.getMeasuredWidth();
			int measuredHeight = childView.getMeasuredHeight();

			// childleft is the right edge of the current child. Children after the first get an
			// extra 12px gap.
			if (i == 0) {
				childleft += measuredWidth + VIEW_MARGIN;
			}else {
				childleft += measuredWidth + VIEW_MARGIN+jiange;
			}
			// childtop is the child's bottom edge. For row 0 it is 25 + the child's height.
			childtop = VIEW_MARGIN + measuredHeight + (measuredHeight+VIEW_MARGIN) * row;

			// On overflow the child starts a new row at 25, one row height plus margin lower.
			if (childleft > r - l) {
				childleft = VIEW_MARGIN + measuredWidth;
				childtop = VIEW_MARGIN + measuredHeight + (measuredHeight+VIEW_MARGIN) * (++row);
				// 将行数增加1，同时childleft重新定位到开始的位置
			}
			childView.layout(childleft - measuredWidth, childtop - measuredHeight,
					childleft, childtop);
		}

	}

}
