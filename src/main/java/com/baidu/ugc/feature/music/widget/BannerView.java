/*
 * Shows a paged picture carousel: setBannerEntity copies the non-null items and rebuilds the
 * adapter and dots, the pager's page callback resizes the dots, and a main-thread Handler reposts
 * scrollTask to advance the page and wrap to the first. Auto scroll is armed only by setAutoScroll
 * and cleared on detach; taps go through onItemClick, which reports via Logger before any jump.
 * onMeasure ties the height to the width once an aspect ratio is set.
 */
package com.baidu.ugc.feature.music.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.drawables.DrawableIds;
import com.baidu.ugc.feature.music.bean.BannerEntity;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.SimpleDraweeView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * The banner of the music library: a pager of the banner pictures at a fixed aspect ratio,
 * a row of dots for the current one, auto scroll, and a tap that opens the item's jump url.
 */
public class BannerView extends FrameLayout {

    /** The report fields of the banner's show and click reports. */
    public static class Logger {
        public String page;
        public String value;
        public String source;
        public String tag;

        public void setPageInfo(String page, String value) {
            this.page = page;
            this.value = value;
        }

        public void setSourceInfo(String source, String tag) {
            this.source = source;
            this.tag = tag;
        }

        /**
         * Sends nothing when the host has no report callback; otherwise sends the item name and
         * its 0-based page index, with the start data's mPreLoc when start data exists.
         */
        void reportClick(BannerEntity.BannerItem item, int position) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
                return;
            }
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("name", item.name));
            params.add(new AbstractMap.SimpleEntry<>("pos", String.valueOf(position)));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(value, page, null, null,
                    source, tag, UgcSdk.getInstance().getStartData() != null
                            ? UgcSdk.getInstance().getStartData().mPreLoc : null, params);
        }
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Logger logger = new Logger();
    /**
     * Bound to the main looper so scrollTask runs on the UI thread, where the pager may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BannerEntity.BannerItem> items = new ArrayList<>();
    private float aspectRatio;
    /**
     * Dot sizes and the gap go straight into layout params, so they are pixels, not dp.
     */
    private int largeItemSize = 8;
    private int smallItemSize = 3;
    /**
     * Set on both sides of each dot, so neighbouring dots sit twice this far apart.
     */
    private int indicatorInterval = 3;
    private boolean autoScroll;
    private long scrollIntervalMs;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, so turning auto scroll off or dropping
            // below two items stops it at the next tick.
            if (!autoScroll || items.size() < 2) {
                return;
            }
            // Wraps to the first page: with 3 items, page 2 goes to (2 + 1) % 3 = 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            handler.postDelayed(this, scrollIntervalMs);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // Added before the indicator so the FrameLayout draws the dots over the pictures.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public Logger getLogger() {
        return logger;
    }

    public void setIndicatorGravity(int gravity) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = gravity;
        indicator.requestLayout();
    }

    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) indicator.getLayoutParams()).setMargins(left, top, right, bottom);
        indicator.requestLayout();
    }

    public void setLargeIndicatorItemSize(int size) {
        // Not applied to existing dots until the next updateIndicator or setBannerEntity.
        largeItemSize = size;
    }

    public void setSmallIndicatorItemSize(int size) {
        smallItemSize = size;
    }

    public void setIndicatorInterval(int interval) {
        indicatorInterval = interval;
    }

    /** height / width; 0 or less keeps the measured height. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Forces an exact height of width * ratio, so 1080 px wide at 0.4 gives 432 px; with no
        // known width (0) the parent's spec is kept.
        if (aspectRatio > 0 && !Float.isInfinite(aspectRatio) && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Shows the items of the entity. */
    public void setBannerEntity(BannerEntity entity) {
        items.clear();
        if (entity != null && entity.items != null) {
            for (BannerEntity.BannerItem item : entity.items) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        // A new adapter each time so the pager rebuilds all pages from the new list.
        pager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        // A single picture gets no dots.
        if (items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(0xFFFFFFFF);
                dot.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(smallItemSize, smallItemSize);
                lp.leftMargin = indicatorInterval;
                lp.rightMargin = indicatorInterval;
                indicator.addView(dot, lp);
            }
        }
        // Marks the first dot and does nothing when there are none. Auto scroll is not restarted
        // here, so setAutoScroll must follow this call when the list grew from fewer than two
        // items.
        updateIndicator(0);
    }

    public int getItemCount() {
        return items.size();
    }

    /** Starts or stops turning the pages every intervalSeconds seconds. */
    public void setAutoScroll(boolean enable, int intervalSeconds) {
        autoScroll = enable;
        // At least one second: 0 or negative gives 1000 ms, 5 gives 5000 ms.
        scrollIntervalMs = Math.max(1, intervalSeconds) * 1000L;
        // Cancels any pending tick first so repeated calls never run two loops.
        handler.removeCallbacks(scrollTask);
        if (enable && items.size() > 1) {
            handler.postDelayed(scrollTask, scrollIntervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop; nothing restarts it on reattach, so the owner must call setAutoScroll
        // again.
        handler.removeCallbacks(scrollTask);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i);
            // The selected dot is large and opaque, the others small and half transparent.
            int size = i == position ? largeItemSize : smallItemSize;
            ViewGroup.LayoutParams lp = dot.getLayoutParams();
            lp.width = size;
            lp.height = size;
            dot.setLayoutParams(lp);
            dot.setAlpha(i == position ? 1f : 0.5f);
        }
    }

    private void onItemClick(int position) {
        BannerEntity.BannerItem item = items.get(position);
        // Reported before the jump check, so taps on items without a jumpUrl are still counted.
        logger.reportClick(item, position);
        if (item.jumpUrl != null && UgcSdk.getInstance().getUgcSdkCallback() != null) {
            UgcSdk.getInstance().getUgcSdkCallback().schemeJump(item.jumpUrl,
                    BaseActivity.getActivityFromContext(getContext()));
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A drawee: the loader fills only those, with the placeholder while the picture loads or fails.
            ImageView image = new SimpleDraweeView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadLocalOrRemoteImage(container.getContext(), items.get(position).picture, image,
                    DrawableIds.ugc_banner_placeholder);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per page, so each page opens its own item.
                    onItemClick(position);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
