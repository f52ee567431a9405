/*
 * Cycles through a list of News items in a ViewFlipper, one row per item, each with a single-line
 * title and an optional icon. The constructor sets defaults, then init overrides them from the
 * MarqueeViewStyle XML attributes and installs the flip interval and the in/out animations.
 * Callers hand over a list with setNotices or startWithList, then call start, which rebuilds every
 * row and flips only when there is more than one. Each row carries its list index as its tag, so
 * click callbacks and getPosition report that index.
 */
package com.obtavel.shop.offersbuy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.model.News;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 *	Notifications Text 滚动组件
 * 
 */
public class MarqueeView extends ViewFlipper {
	
	// Text style
	private static final int TEXT_GRAVITY_LEFT = 0;
	private static final int TEXT_GRAVITY_CENTER = 1;
	private static final int TEXT_GRAVITY_RIGHT = 2;
	
	private Context mContext;
	
	// Notices text
	private List<News> newsList;
	
	// duration next In/Out animation
	private boolean isSetAnimDuration = false;
	private int interval;
	private int animDuration;
	 
	// Text style
	private int textSize;
	private int textColor;
	private int gravity;
	
	private OnItemClickListener onItemClickListener;
	private DisplayImageOptions displayImageOptions;

	// 判断是否为列表的标识
	private boolean isList = false;
	
	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fallback values: init reads each XML attribute with the current field as its default, so
		// these hold whenever the layout leaves an attribute out.
		interval = 2000;
		animDuration = 500;		
		textSize = 14;
		textColor = Color.WHITE;
 		gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
 		
		// There is no defStyle constructor, so the default style attribute passed to
		// obtainStyledAttributes is always 0.
		init(context, attrs, 0);
	}
	
	/**
     * 以列表方式显示newsList并开始滚动
     */
	public void startWithList(List<News> list, DisplayImageOptions displayImageOptions){
		// Set before start, because createView reads isList to decide whether titles get an end
		// ellipsis.
		isList = true;
		this.displayImageOptions = displayImageOptions;
		setNotices(list);
		start();
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		if (newsList == null) {
			newsList = new ArrayList<News>();
 		}
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
		interval = a.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
		// Remembered so the durations defined in the anim resources are only overridden when the
		// XML actually supplies mvAnimDuration.
		isSetAnimDuration = a.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
		animDuration = a.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
 		if (a.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
			// getDimension yields pixels, but TextView.setTextSize(float) takes sp, so the value
			// is converted; for example 42px at a scaledDensity of 3.0 becomes 14.
			textSize = (int) a.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
			textSize = px2sp(textSize);
		}
		textColor = a.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
 		// The enum values 0, 1 and 2 map to left, center and right; any other value falls through
 		// to left.
 		int gravityType = a.getInt(R.styleable.MarqueeViewStyle_mvGravity, TEXT_GRAVITY_LEFT);
 		switch (gravityType) {
		case TEXT_GRAVITY_CENTER:
			gravity = Gravity.CENTER;
			break;

		case TEXT_GRAVITY_RIGHT:
			gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;

		case TEXT_GRAVITY_LEFT:
		default:
			gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		}
 		// Recycled only after the last attribute read; the TypedArray must not be used after this.
 		a.recycle();
		
 		setFlipInterval(interval);
 		
 		Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
		if (isSetAnimDuration) 
			animIn.setDuration(animDuration);
 		setInAnimation(animIn);
 
 		Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
		if (isSetAnimDuration)
			animOut.setDuration(animDuration);
 		setOutAnimation(animOut);
	}
	
	public boolean start() {
		// With no items, the current children and flipping state are left untouched and the caller
		// gets false.
		if (newsList == null || newsList.size() == 0)
 			return false;
 		
		// Clears the previous rows so that calling start again does not append duplicates.
		removeAllViews();
 		
		for (int i = 0; i < newsList.size(); i++) {
 			// Copied into a final local so each click listener reports the index of its own row.
 			final int position = i;
			final View itemView = createView(newsList.get(i), i);
			itemView.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position, itemView);
						} 					
				}
			});
			addView(itemView);
			
		}
 		
		// A single item is shown statically; flipping starts only when there are at least two rows
		// to cycle through.
		if (newsList.size() > 1) {
 			
			startFlipping();
		}
 		
		return true;
	}
	
	private TextView createTextView(String text, int position) {
		TextView tv = new TextView(mContext);

		tv.setGravity(gravity);
		tv.setText(text);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		tv.setSingleLine();
		
		if (isList) {
			tv.setEllipsize(TruncateAt.END);
		}
		
		tv.setTag(position);
		
		return tv;
	}
	private View createView(News news, int position){
		// Inflated with a null parent, so the layout params on the item layout's root are ignored
		// and the flipper supplies its own.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.news_item_view, null, false);
		TextView tv = (TextView) inflate.findViewById(R.id.tv_news);
		ImageView iconView = (ImageView) inflate.findViewById(R.id.iv_news_icon);
		// The icon is requested only for a non-empty image source; otherwise the ImageView keeps
		// whatever the item layout gives it.
		if(!TextUtils.isEmpty(news.getImgsrc())){
			ImageLoader.getInstance().displayImage(news.getImgsrc(), iconView, displayImageOptions);
		}
		tv.setText(news.getStitle());
		
		if (isList) {
			tv.setEllipsize(TruncateAt.END);
		}		
		
		// getPosition reads this Integer tag back from the currently shown row.
		inflate.setTag(position);
		return inflate;
	}
	
	
	/**
	 * Get current notices text position
	 * @return position
	 */
	public int getPosition() {
		// The tag is the Integer set in createView, unboxed here, so it matches the index in the
		// list passed to setNotices.
		return (Integer) getCurrentView().getTag();
	}
	
	/**
	 * Get notices text
	 * @return List<News>
	 */
	public List<News> getNotices() {
		return newsList;
	}
	
	/**
	 * Set notices text
	 * @param list notices text
	 */
	public void setNotices(List<News> list) {
 		// Stores the caller's list reference; the change only shows on screen after the next start
 		// call.
 		newsList = list;
	}

 
	/**
	 * Set onItemClickListener
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}
	
public int px2dip(float pxValue) {
 	// Divides by the screen density and adds 0.5 so the truncating cast rounds to the nearest
 	// value: 44px at density 3.0 gives 14.67 + 0.5, which becomes 15.
 	return (int) (pxValue / mContext.getResources().getDisplayMetrics().density + 0.5f);
 	}
	
	public int px2sp(float pxValue) {
 	return (int) (pxValue / mContext.getResources().getDisplayMetrics().scaledDensity + 0.5f);
 	}
 
	/**
	 * Receives the row index and the row view that was tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

}
