/*
 * Shows a looping carousel of drawable resources in a ViewPager with a row of dot indicators. The
 * constructor starts a single-thread scheduler whose task advances currentItem every TIME_INTERVAL
 * seconds and posts to a Handler, which moves the pager on the thread that created the view.
 * initUI must then be called to build the pages. With more than one image it pads the page list
 * with a copy of the last image in front and of the first image at the end. onPageSelected jumps
 * from either padding page, without animation, to the matching real page, so the carousel appears
 * to wrap around. A user drag stops the scheduler, and the settle after it starts a new one.
 */
package com.miribex.business.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miribex.business.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 功能：轮播图
 *
 */
public class SlideIntShowView extends FrameLayout {
    private static final boolean isAutoPlay = true;
    /**
     * 上下文
     */
    private Context context;
    /**
     * Holds drawable resource ids: each value is passed to setBackgroundResource and loaded by
     * Glide as an Integer.
     */
    private int[] imageUrls;

    /**
     * 轮播图片
     */
    private ViewPager viewPager;
    /**
     * 滚动图片视图
     */
    private List<ImageView> imageViewsList;
    /**
     * 滚动图片指示视图列表
     */
    private List<View> dotViewsList;
    /**
     * 切换当前显示的图片
     */
    private Handler handler;


    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 切换图片时间间隔
     */
    private int TIME_INTERVAL = 3;
    /**
     * Index into imageViewsList of the shown page; with padding, real image k sits at page k + 1.
     * Written by both the scheduler task and onPageSelected.
     */
    private int currentItem = 0;

    private OnSlideShowViewItemClickListener mOnItemClickListener = null;
    private ViewPager.OnPageChangeListener onPageChangeListener = null;


    /**
     * The listener receives the image's index in the array given to initUI, not the pager page
     * index.
     */
    public void setOnItemClickListener(OnSlideShowViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnPageChangeListener(MyPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * 构造器
     */
    public SlideIntShowView(Context context) {
        this(context, null);
    }

    /**
     * 构造器
     */
    public SlideIntShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideIntShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // initData must run before startPlay, because the scheduled task posts to the handler it
        // creates.
        initData();
        startPlay();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; initUI divides it by ratio for the pager height. For example,
        // 1080 with ratio 2 gives a 1080 by 540 pager.
        width = dm.widthPixels;
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Each call creates a new executor, and stopPlay shuts down only the one currently stored,
        // so stop and start calls are expected to alternate.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes one full interval after starting, then one every interval, in
        // seconds.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        // After shutdown the executor runs no further periodic ticks, so the carousel stays still
        // until startPlay creates a new executor.
        scheduledExecutorService.shutdown();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();

        // A Handler built without a Looper binds to the current thread's Looper, so setCurrentItem
        // runs on the thread that constructed the view rather than on the scheduler thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This is an animated move, and it triggers onPageSelected, which handles the
                // wrap-around.
                viewPager.setCurrentItem(currentItem);
            }
        };

    }

    /**
     * The period restarts from zero, so the next switch comes one full new interval after this
     * call.
     */
    public void setTimeInterval(int second) {
        stopPlay();
        TIME_INTERVAL = second;
        startPlay();
    }

    /**
     * The scheduler stays stopped until setTimeInterval is called or a user drag settles.
     */
    public void stopTime() {
        stopPlay();
    }

    public void initUI(Context context, int ratio, int[] imgUrls) {
        this.imageUrls = imgUrls;
        // With no images the method returns before any view is added, and the view stays empty.
        if (this.imageUrls == null || this.imageUrls.length == 0) {
            return;
        }

        final LinearLayout llDot;
        llDot = new LinearLayout(context);
        llDot.setPadding(16, 16, 16, 16);
        llDot.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        llDot.removeAllViews();

        // The leading padding page is a copy of the last image. It has no click listener or
        // background, only the tag for Glide to load.
        if (this.imageUrls.length > 1) {
            ImageView imageView;
            imageView = new ImageView(context);
            imageView.setTag(R.string.app_name, imgUrls[imgUrls.length - 1]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(imageView);
        }
        for (int index = 0; index < this.imageUrls.length; index++) {
            ImageView imageView;
            imageView = new ImageView(context);
            //设置加载图片的Url
            imageView.setTag(R.string.app_name, this.imageUrls[index]);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Captured per image, so a click reports the real index regardless of the padding page
            // in front.
            final int position = index;
            imageView.setBackgroundResource(this.imageUrls[index]);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });

            imageViewsList.add(imageView);

            // One dot per real image; its background is set at the end of initUI and again on each
            // page change.
            ImageView imageDot = new ImageView(context);

            LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsWW.leftMargin = 4;
            layoutParamsWW.rightMargin = 4;

            llDot.addView(imageDot, layoutParamsWW);
            dotViewsList.add(imageDot);
        }

        // The trailing padding page is a copy of the first image. For images A, B, C the pages are
        // C, A, B, C, A, giving five pages.
        if (this.imageUrls.length > 1) {
            ImageView imageView;
            imageView = new ImageView(context);
            imageView.setTag(R.string.app_name, this.imageUrls[0]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(imageView);
        }

        viewPager = new ViewPager(context);
        viewPager.setFocusable(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        // ratio is an integer width-to-height ratio; when it is 0 or less, the pager keeps a
        // wrap-content height.
        if (ratio > 0) {
            layoutParams = new RelativeLayout.LayoutParams(width, width / ratio);
            viewPager.setLayoutParams(layoutParams);
        }
        viewPager.setAdapter(new MyPagerAdapter());

        // The pager starts on page 1, the first real image. The change listener is attached only
        // afterwards, so currentItem is set here by hand.
        if (this.imageUrls.length > 1) {
            currentItem = 1;
            viewPager.setCurrentItem(0, false);
            viewPager.setCurrentItem(1, false);
        }

        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        RelativeLayout relativeLayoutFF = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutFF.setLayoutParams(layoutParams);

        relativeLayoutFF.addView(viewPager);

        // The dot row fills the whole container, and its bottom gravity lays the dots over the
        // lower edge of the pager.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        llDot.setLayoutParams(layoutParams);

        relativeLayoutFF.addView(llDot);

        addView(relativeLayoutFF);

        // The highlighted dot is currentItem - 1 with padding, which is dot 0 right after setup,
        // and dot 0 for a single image.
        for (int index = 0; index < dotViewsList.size(); index++) {
            int position;
            if (this.imageUrls.length > 1) {
                position = currentItem - 1;
            } else {
                position = 0;
            }
            if (index == position) {
                dotViewsList.get(position).setBackgroundResource(com.miribex.business.R.mipmap.indicator_select);
            } else {
                dotViewsList.get(index).setBackgroundResource(com.miribex.business.R.mipmap.indicator_not_select);
            }
        }
    }

    /**
     * 类功能：切换当前显示的图片
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                try {
                    if (imageUrls.length > 1) {
                        // With five pages the steps run 1, 2, 3, 4. Selecting page 4 makes
                        // onPageSelected jump back to 1, so the modulo seldom wraps. With one
                        // image the size is 1 and currentItem stays 0.
                        currentItem = (currentItem + 1) % imageViewsList.size();
                    } else {
                        currentItem = (currentItem + 1) % imageViewsList.size();
                    }
                    handler.obtainMessage().sendToTarget();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 类功能用于图片滑动事件监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Remembers whether a settle follows a user drag. Programmatic scrolls settle without a
         * preceding drag and so do not restart the timer.
         */
        private int lastScrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrollStateChanged(int scrollState) {
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                lastScrollState = ViewPager.SCROLL_STATE_DRAGGING;
                stopPlay();
            } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Starts a new executor, because the drag shut the previous one down.
                    startPlay();
                }
                lastScrollState = ViewPager.SCROLL_STATE_IDLE;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (imageViewsList.size() > 1) {
                // Page 0 shows the copy of the last image, so it jumps to size - 2, the real last
                // page. With five pages, page 0 goes to 3 and page 4 goes to 1.
                if (position < 1) {
                    position = imageViewsList.size() - 2;
                    viewPager.setCurrentItem(position, false);
                } else if (position > imageViewsList.size() - 2) {
                    position = 1;
                    viewPager.setCurrentItem(position, false);
                } else {
                    viewPager.setCurrentItem(position);
                }
            }
            // Syncing currentItem lets the next tick continue from the page the user reached
            // rather than from the scheduler's old value.
            currentItem = position;
            for (int index = 0; index < dotViewsList.size(); index++) {
                int pos;
                if (imageUrls.length > 1) {
                    // Page p shows real image p - 1, so page 3 highlights dot 2.
                    pos = position - 1;
                } else {
                    pos = 0;
                }
                if (index == pos) {
                    dotViewsList.get(pos).setBackgroundResource(com.miribex.business.R.mipmap.indicator_select);
                } else {
                    dotViewsList.get(index).setBackgroundResource(com.miribex.business.R.mipmap.indicator_not_select);
                }
            }
        }
    }

    /**
     * 类功能：填充ViewPager页面的适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the same prebuilt ImageView that instantiateItem added for this position.
            view.removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Pages reuse the ImageViews prebuilt in initUI, one list entry per pager position.
            ImageView imageView = imageViewsList.get(position);

            // The tag holds the image's resource id, and the image is loaded again every time the
            // page is created.
            Glide.with(context).load((Integer) imageView.getTag(R.string.app_name)).into(imageView);

            // The same view is added and returned, so the identity check in isViewFromObject
            // matches it.
            view.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The count includes the two padding pages when there is more than one image.
            return imageViewsList.size();
        }
    }

    /**
     * Set in the constructor to the screen width in pixels; initUI reads it to size the pager.
     */
    int width = 0;

    public interface OnSlideShowViewItemClickListener {
        /**
         * position is the image's index in the array passed to initUI.
         */
        void onItemClick(View view, int position);
    }
}
