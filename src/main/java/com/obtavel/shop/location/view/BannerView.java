/*
 * Shows banners in a ViewPager that it builds itself. Nothing appears until init is called with
 * the list, and each call swaps in a new adapter holding one image per banner. When its height is
 * not fixed, the view sizes itself to two-fifths of its width.
 */
package com.obtavel.shop.location.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.location.model.BannerMode;
import com.obtavel.shop.offersbuy.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of banner images; a tap on a banner with a link opens it in MyWebActivity.
 */
public class BannerView extends FrameLayout {

    private final ViewPager viewPager;

    /**
     * Only this two-argument constructor exists, so the view can be inflated from XML but not
     * built from a Context alone.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(List<BannerMode> banners) {
        List<View> views = new ArrayList<View>();
        // The loop variable is final, so each click listener keeps its own banner; an empty list
        // yields an empty pager.
        for (final BannerMode banner : banners) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(banner.getWapUrl())) {
                        Intent intent = new Intent(getContext(), MyWebActivity.class);
                        intent.putExtra("url", banner.getWapUrl());
                        getContext().startActivity(intent);
                    }
                }
            });
            views.add(imageView);
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a height that is not EXACTLY is replaced. A width of 1080 gives 1080 * 2 / 5 = 432,
        // and integer division drops the remainder, so 1001 gives 400.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
