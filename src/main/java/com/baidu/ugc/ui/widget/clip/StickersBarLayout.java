/*
 * Shows a horizontal strip of video thumbnails under a RangeSlider and converts between slider
 * pixel positions and video time in milliseconds. setVlogEditManager must be called first: it
 * reads the duration, sizes the strip through initRangeData and feeds the adapter, and until then
 * the duration is zero, so setViewPointerPosition returns early. Slider callbacks become times
 * through getPositionTime and go to the StickerRangeChangeListener. setViewPointerPosition and
 * setSelectedRange map times back to pixels with the same padding and bar width.
 */
package com.baidu.ugc.ui.widget.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.ui.adapter.rangerslider.PickCoverAdapter;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.UIUtils;

import java.util.ArrayList;

public class StickersBarLayout extends FrameLayout {

    /**
     * The value 0 is shared by several constants, so a value is only meaningful with its argument:
     * DRAG_START/DRAG_END and DRAG_STATE_MOVE/DRAG_STATE_UP are states, while
     * DRAG_LEFT_BAR/DRAG_RIGHT_BAR and DRAG_POINTER are positions.
     */
    public static final int DRAG_END = 11;
    public static final int DRAG_START = 10;
    public static final int DRAG_STATE_MOVE = 0;
    public static final int DRAG_STATE_UP = 1;
    public static final int DRAG_LEFT_BAR = 0;
    public static final int DRAG_RIGHT_BAR = 1;
    public static final int DRAG_POINTER = 0;

    private RecyclerView mRecyclerView;
    private RangeSlider mSlideBar;
    private static int MAX_DURATION = 20;
    private static int MIN_DURATION = 3;
    /**
     * Video length in seconds, written by initRangeData; being static, every instance shares the
     * last value written.
     */
    private static double mDuration;
    /**
     * Pixel span that stands for the whole video: the screen width minus mPadding on both sides.
     */
    private double mStickerBarWidth;
    private int mScreenWidth;
    private int mVideoDuration;
    private PickCoverAdapter mAdapter;
    private int mItemImageWith;
    private int mItemImageHeight;
    private int mImageNumInt;
    private int mLastImageViewWidth;
    private int mPadding;
    private StickerRangeChangeListener mStickerRangeChangeListener;

    public StickersBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickersBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickersBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
        initAdapter();
        initDefault();
    }

    private void initDefault() {
        mSlideBar.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider seekBar, int which, float value, float value2) {
                // Codes 1 and 3 move the pointer to value and codes 2 and 4 move it to value2. Any
                // other code moves nothing and reaches no listener.
                if (which == 1 || which == 3) {
                    mSlideBar.setCurrentAbsolutePosition(value);
                } else if (which == 2 || which == 4) {
                    mSlideBar.setCurrentAbsolutePosition(value2);
                }
                if (mStickerRangeChangeListener != null) {
                    float startTime = getPositionTime(value);
                    float endTime = getPositionTime(value2);
                    // Both edge times are always sent. Codes 1 and 2 map to DRAG_LEFT_BAR and
                    // codes 3 and 4 to DRAG_RIGHT_BAR, while codes 1 and 3 report DRAG_START and
                    // codes 2 and 4 report DRAG_END.
                    if (which == 1 || which == 3) {
                        int position = DRAG_LEFT_BAR;
                        if (which == 1) {
                            position = DRAG_LEFT_BAR;
                        } else {
                            position = DRAG_RIGHT_BAR;
                        }
                        mStickerRangeChangeListener.onRangeChange((long) startTime, (long) endTime, position, DRAG_START);
                    } else if (which == 2 || which == 4) {
                        int position = DRAG_LEFT_BAR;
                        if (which == 2) {
                            position = DRAG_LEFT_BAR;
                        } else {
                            position = DRAG_RIGHT_BAR;
                        }
                        mStickerRangeChangeListener.onRangeChange((long) startTime, (long) endTime, position, DRAG_END);
                    }
                }
            }
        });
        mSlideBar.setVideoPointerViewDragListener(new RangeSlider.OnVideoPointerViewDragListener() {
            @Override
            public void onDraging(float value) {
                // A drag in progress reports DRAG_STATE_MOVE, and the end of a drag reports
                // DRAG_STATE_UP.
                if (mStickerRangeChangeListener != null) {
                    mStickerRangeChangeListener.onPointerChange((long) getPositionTime(value), DRAG_STATE_MOVE, DRAG_POINTER);
                }
            }

            @Override
            public void onDragCancel(float value) {
                if (mStickerRangeChangeListener != null) {
                    mStickerRangeChangeListener.onPointerChange((long) getPositionTime(value), DRAG_STATE_UP, DRAG_POINTER);
                }
            }
        });
    }

    /**
     * Removes the left padding, scales pixels to milliseconds and clamps the result to
     * 0..duration. For example, with a 1080 px screen, 57 px padding (a 966 px bar) and 10000 ms,
     * value 540 gives 483*10000/966 = 5000 ms.
     */
    private float getPositionTime(float value) {
        double currentVideoTime = ((value - mPadding) * mVideoDuration) / mStickerBarWidth;
        float currentTime = (float) currentVideoTime;
        if (currentTime <= 0) {
            currentTime = 0;
        } else if (currentTime >= mVideoDuration) {
            currentTime = mVideoDuration;
        }
        return currentTime;
    }

    private void initView() {
        // The layout is inflated straight into this FrameLayout and must contain both ids looked
        // up below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ugc_capture_stickers_bar_view, this);
        mRecyclerView = rootView.findViewById(R.id.ugc_video_recycler);
        mSlideBar = rootView.findViewById(R.id.ugc_stickers_slideBar);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        mAdapter = new PickCoverAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRangeData() {
        // The same 19 dp margin is kept on both sides of the strip, and every pixel-to-time
        // conversion subtracts or adds it.
        mPadding = UIUtils.dip2px(getContext(), 19);
        mDuration = mVideoDuration / 1000.0f;//s
        mScreenWidth = UIUtils.getScreenWidth(getContext());
        mStickerBarWidth = (mScreenWidth - mPadding * 2);

        mItemImageWith = UIUtils.dip2px(getContext(), 24);

        // Example: a 966 px bar with 72 px items (24 dp at density 3) gives 13 whole images and a
        // 30 px remainder, so 14 images are used.
        mImageNumInt = (int) (mStickerBarWidth / (double) mItemImageWith);//每张图片24dp，向上取整，最后一张是零头
        mLastImageViewWidth = (int) (mStickerBarWidth % (double) mItemImageWith);
        if (mLastImageViewWidth > 0) {
            mImageNumInt = mImageNumInt + 1;
        }
        // Short bars are still given five images, so the strip can then be wider than the bar.
        if (mImageNumInt < 5) {
            mImageNumInt = 5;//少于5张就默认为5张
        }
        mItemImageHeight = UIUtils.dip2px(getContext(), 32);

        // The RecyclerView's parent in the layout must be a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.width = (int) mStickerBarWidth;
        layoutParams.leftMargin = mPadding;
        mRecyclerView.setLayoutParams(layoutParams);

        /**最小选择范围宽度**/
        mSlideBar.setMinRangeWidth(getMinRangeWidth());
    }

    /**
     * Converts the configured minimum sticker time, in seconds, to pixels. For example, a 966 px
     * bar over 10 s with a 1 s minimum gives 96 px. With no duration known, half a thumbnail width
     * is used instead.
     */
    private int getMinRangeWidth() {
        if (mDuration != 0) {
            float minRangeDuration = UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.minStickerRangeTime;
            double d = mStickerBarWidth * 1d / mDuration * minRangeDuration;
            return (int) (d);
        }
        return mItemImageWith / 2;
    }

    private void initListener() {

    }

    /**
     * 根据编辑数据刷新缩略图
     */
    public void setVlogEditManager(VlogEditManager vlogEditManager) {
        // A null manager is ignored. A non-positive duration skips initRangeData, but the adapter
        // is still configured with whatever sizes were computed before, which are zero on a first
        // call.
        if (vlogEditManager != null) {
            mVideoDuration = (int) vlogEditManager.getDuration();
            if (mVideoDuration > 0) {
                initRangeData();
            }

            if (mAdapter != null) {
                // Thumbnails are taken from the first updated media track, using the item width as
                // the last argument as well.
                mAdapter.setImageConfig(mItemImageWith, mItemImageHeight, mImageNumInt, ListUtils.getItem(vlogEditManager.getUpdateMediaTracks(), 0), mItemImageWith);
            }

            if (mAdapter != null) {
                ArrayList<MultiMediaData> multiMediaDatas = getMultiMediaDatas(vlogEditManager);
                mAdapter.setLocalAlbumInfoData(multiMediaDatas, mVideoDuration);
            }
        }
    }

    public ArrayList<MultiMediaData> getMultiMediaDatas(VlogEditManager vlogEditManager) {
        if (vlogEditManager != null) {
            return vlogEditManager.getInputMultiMediaData();
        }
        return null;
    }

    /**
     * progress is in milliseconds. For example, 5000 ms on a 966 px bar over 10000 ms gives 483 +
     * 57 = 540 px, clamped to 0..screenWidth − padding.
     */
    public void setViewPointerPosition(long progress) {
        if (mSlideBar == null || mVideoDuration == 0) {
            return;
        }
        int position = (int) (progress * mStickerBarWidth / (double) mVideoDuration) + mPadding;
        if (position < 0) {
            position = 0;
        }
        if (position > (mScreenWidth - mPadding)) {
            position = mScreenWidth - mPadding;
        }
        mSlideBar.setCurrentAbsolutePosition(position);
    }

    public void setOnlyVisibleViewPointer(boolean enable) {
        if (mSlideBar != null) {
            mSlideBar.setOnlyVisibleViewPointer(enable);
        }
    }

    public void setStickerRangeChangeListener(StickerRangeChangeListener onStickerRangeChangeListener) {
        this.mStickerRangeChangeListener = onStickerRangeChangeListener;
    }

    public void setSelectedRange(long startTime, long endTime) {
        if (mSlideBar != null) {
            int leftViewWidth = mSlideBar.getThumbWidth();
            // Only the start is shifted left by the thumb width and clamped at 0; the end is not
            // shifted and is clamped at screenWidth − padding. For example, 2000 ms on the bar
            // above gives 193 + 57 − thumb width.
            int startPosition = (int) (startTime * mStickerBarWidth / (double) mVideoDuration) + mPadding - leftViewWidth;
            int endPosition = (int) (endTime * mStickerBarWidth / (double) mVideoDuration) + mPadding;
            if (startPosition < 0) {
                startPosition = 0;
            }
            if (endPosition > (mScreenWidth - mPadding)) {
                endPosition = mScreenWidth - mPadding;
            }
            mSlideBar.updateSelectedRange(startPosition, endPosition);
        }
    }

    public RangeSlider getSlideBar() {
        return mSlideBar;
    }

    /**
     * Times are milliseconds in 0..duration. The two methods take position and state in opposite
     * argument order.
     */
    public interface StickerRangeChangeListener {
        void onRangeChange(long startTime, long endTime, int position, int state);

        void onPointerChange(long pointerTime, int state, int position);
    }
}
