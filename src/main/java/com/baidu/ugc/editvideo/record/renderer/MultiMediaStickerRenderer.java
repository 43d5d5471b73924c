/*
 * Keeps an on-screen sticker layer in step with a sticker data track, draws the stickers that are
 * visible at the current play position, and edits them through touch gestures. onDrawFrame wraps
 * each new data entry in a StickerItem and draws the visible ones. The handleTouch* methods form a
 * press, drag, up sequence, joined by mSelectStatus, mCurrentItem and the saved touch coordinates.
 * Moving a sticker to the top reorders both the sticker list and the data track's list. Deleting
 * one removes it from both lists, and the listener hears about drags, clicks and deletions.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.content.Context;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.minivideo.effect.core.OpenGlUtils;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.sticker.OnChangeStickerListener;
import com.baidu.ugc.editvideo.sticker.StickerItem;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.vlogedit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * @desc 贴纸渲染器
 */
public class MultiMediaStickerRenderer extends MediaBaseRenderer {
    private String TAG = "StickerRenderer";
    /**
     * Gesture states that a press picks and that later drag and up events act on; STATUS_CLICK is
     * set only by handleTouchUp.
     */
    private static final int STATUS_IDLE = 0x64;
    private static final int STATUS_DELETE = 0x65;
    private static final int STATUS_MOVE = 0x66;
    private static final int STATUS_ROTATE = 0x67;
    private static final int STATUS_CLICK = 0x68;
    private static final int STATUS_POINTER_ROTATE = 0x69;
    public static final int FORM_PREVIEW = 1; //in preview page
    /**
     * In FORM_PREVIEW the current sticker is drawn with its help tools (delete and scale handles);
     * in any other form no sticker gets them.
     */
    public static final int FORM_COMPOSE = 2;
    private Context mContext;
    /**
     * Kept in draw order: the last item is drawn last, so it shows on top, and touch hit tests
     * walk the list from the end.
     */
    private ArrayList<StickerItem> mStickerDatas = new ArrayList<>();
    private MultiMediaDataTrack mStickerDataTrack;
    /**
     * Pixel-space orthographic projection; onSurfaceChanged refills this same array in place.
     */
    private float[] mProjectionMatrix = new float[16];
    private int mSelectStatus;
    /**
     * The sticker that drag and up events act on; null when the last press hit nothing.
     */
    private StickerItem mCurrentItem;
    private int mDelTexture, mScaleTexture;
    private FullFrameRect mFrameRect;
    private int mForm = FORM_PREVIEW;
    private MediaTrack mStickerTrack;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Touch position from the previous event, plus a second pointer's (oldx1, oldy1), so each drag
     * applies only the movement since then.
     */
    private float mX, mY, oldx, oldy, oldx1, oldy1;
    private OnChangeStickerListener mOnChangeStickerListener;

    public MultiMediaStickerRenderer(Context context, int form) {
        this.mContext = context;
        mForm = form;
    }

    /**
     * Segments in the media track are matched to data entries by list index, so the two lists are
     * expected to line up.
     */
    public void setStickerTrack(MediaTrack stickers, MultiMediaDataTrack
            dataTrack) {
        this.mStickerTrack = stickers;
        mStickerDataTrack = dataTrack;
    }

    public void setOnChangeStickerListener(OnChangeStickerListener listener) {
        mOnChangeStickerListener = listener;
    }


    @Override
    public void setPreviewSize(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    @Override
    public void onSurfaceCreate(FullFrameRect fullScreen2D, FullFrameRect fullScreenEXT) {
        super.onSurfaceCreate(fullScreen2D, fullScreenEXT);
        mFrameRect = new FullFrameRect(new Texture2dProgram(
                Texture2dProgram.ProgramType.TEXTURE_2D_LINE));
        // Without a context the handle textures stay 0, and each sticker gets 0 for its delete and
        // scale textures.
        if (null != mContext) {
            mDelTexture = OpenGlUtils.loadTexture(BitmapUtils.loadBitmap(mContext, R.drawable
                    .ic_delect), -1);
            mScaleTexture = OpenGlUtils.loadTexture(BitmapUtils.loadBitmap(mContext, R.drawable
                    .ic_scale), -1);
        } else {
            mDelTexture = 0;
            mScaleTexture = 0;
        }
        // Stickers created before the surface was recreated would still hold the old surface's
        // rects and handle textures, so each one is rebound here.
        for (StickerItem sticker : mStickerDatas) {
            sticker.setFullFrame(mFullScreenEXT, mFullScreen2D, mFrameRect);
            sticker.setDelTexture(mDelTexture);
            sticker.setScaleTexture(mScaleTexture);
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Origin at the bottom-left corner with one unit per pixel, e.g. a 1080x1920 surface maps
        // x 0..1080 and y 0..1920 onto clip space.
        Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
    }

    @Override
    public void onDrawFrame(IVlogEdit controller, int texId, float[] matrix) {
        // Nothing is drawn until the controller and both tracks are set.
        if (null == controller || null == mStickerTrack || mStickerDataTrack == null) {
            return;
        }
        float[] stickerMatrix = new float[16];
        int size = mStickerDataTrack.multiMediaDataList.size();

        // Stickers are created lazily, and only while the counts differ. If some entries are
        // skipped (an empty path, a null segment or data, or one equal to an existing sticker's
        // data), the counts stay unequal and this scan repeats every frame, adding only unwrapped
        // entries.
        if (mStickerDataTrack.multiMediaDataList.size() != mStickerDatas.size()) {
            for (int i = 0; i < size; i++) {
                MediaSegment segment = mStickerTrack.mediaSegments.get(i);
                if (segment != null) {
                    MultiMediaData data = mStickerDataTrack.multiMediaDataList.get(i);
                    if (data != null && !TextUtils.isEmpty(data.path) && !StringUtils.isEmpty(data.path)) {
                        boolean isCustom = true;
                        // Matching uses MultiMediaData.equals, so a data entry equal to one
                        // already wrapped is never wrapped twice.
                        for (int j = 0; j < mStickerDatas.size(); j++) {
                            if (mStickerDatas.get(j).getMultiMediaData().equals(data)) {
                                isCustom = false;
                                break;
                            }
                        }
                        if (isCustom) {
                            StickerItem sticker = new StickerItem(data, mSurfaceViewWidth, mSurfaceViewHeight);
                            sticker.setPreviewWidth(mPreviewWidth, mPreviewHeight);
                            sticker.setFullFrame(mFullScreenEXT, mFullScreen2D, mFrameRect);
                            sticker.setDelTexture(mDelTexture);
                            sticker.setScaleTexture(mScaleTexture);
                            sticker.setProjectionMatrix(mProjectionMatrix);
                            mStickerDatas.add(sticker);
                            // The newest sticker becomes current, so in preview it shows its
                            // handles right away.
                            mCurrentItem = sticker;
                        }
                    }
                }
            }
        }

        // A sticker is drawn only while start <= play position <= end; both ends count as inside.
        for (int index = 0; index < mStickerDatas.size(); index++) {
            StickerItem sticker = mStickerDatas.get(index);
            if (sticker != null) {
                MultiMediaData data = sticker.getMultiMediaData();
                if (data != null && data.start <= controller.getPlayPosition()
                        && data.end >= controller.getPlayPosition()) {
                    // Reassigned every frame, so only the current item keeps its handles, and only
                    // in preview form.
                    sticker.isDrawHelpTool = sticker.equals(mCurrentItem) && mForm == FORM_PREVIEW ;
                    sticker.onDrawFrame(texId, stickerMatrix);
                }
            }
        }
    }

    @Override
    public void onPauseInGlThread() {
        super.onPauseInGlThread();
        // Each sticker's textures are released on pause as well as on destroy; onSurfaceCreate
        // hands the stickers the new rects and handle textures once the surface exists again.
        deleteTexture();
    }

    @Override
    public void onDestroyInGlThread() {
        super.onDestroyInGlThread();
        deleteTexture();

    }

    private void deleteTexture() {
        for (StickerItem sticker : mStickerDatas) {
            sticker.deleteTexture();
        }
    }

    /**
     * Starts a gesture by picking the topmost sticker under the finger. Within each sticker the
     * checks run in order: the delete handle, then the scale handle, then the body. If nothing is
     * hit, status stays IDLE and mCurrentItem stays null, so the following drag and up events do
     * nothing.
     */
    public void handleTouchPress(float x, float y) {
        mSelectStatus = STATUS_IDLE;
        oldx = x;
        oldy = y;
        if (null != mCurrentItem) {
            mCurrentItem.isDrawHelpTool = false;
            mCurrentItem = null;
        }
        // Walks from the end because the last item is drawn on top, so overlapping stickers
        // resolve to the visible one.
        ListIterator<StickerItem> it = mStickerDatas.listIterator(mStickerDatas.size());
        while (it.hasPrevious()) {
            StickerItem sticker = it.previous();
            if (sticker.isInDel(x, y)) {
                mSelectStatus = STATUS_DELETE;
                sticker.isDrawHelpTool = true;
                mCurrentItem = sticker;
                BdLog.d(TAG, "sticker in del");
                break;
            } else if (sticker.isInScale(x, y)) {
                mSelectStatus = STATUS_ROTATE;
                mCurrentItem = sticker;
                mCurrentItem.isDrawHelpTool = true;
                BdLog.d(TAG, "sticker in scale");
                break;
            } else if (sticker.isInTools(x, y)) {
                mSelectStatus = STATUS_MOVE;
                sticker.isDrawHelpTool = true;
                mCurrentItem = sticker;
                // The picked sticker is swapped to the end of both lists, e.g. [A,B,C] with A
                // picked becomes [C,B,A], so A draws on top and is hit first next time. Both lists
                // need the swap to keep their orders matching.
                Collections.swap(mStickerDatas, mStickerDatas.indexOf(sticker),
                        mStickerDatas.size() - 1);
                Collections.swap(mStickerDataTrack.multiMediaDataList,
                        mStickerDataTrack.multiMediaDataList.indexOf(sticker
                                .getMultiMediaData()),
                        mStickerDataTrack.multiMediaDataList.size() - 1);
                BdLog.d(TAG, "sticker in tools");
                break;
            }
        }
    }

    /**
     * Called when a second pointer goes down; the event needs a pointer at index 1. Both pointers
     * become the new baseline, and two-finger rotation starts only if the second finger lands on
     * the current sticker.
     */
    public void handleMoreTouchPress(MotionEvent event, float x, float y){
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        oldx = x;
        oldy = y;
        oldx1 = x1;
        oldy1 = y1;
        if (mCurrentItem != null && mCurrentItem.isInTools(x1, y1)) {
            mSelectStatus = STATUS_POINTER_ROTATE;
            BdLog.d(TAG, "sticker more touch");
        } else if (STATUS_POINTER_ROTATE == mSelectStatus) {
            mSelectStatus = STATUS_IDLE;
        }
    }

    public void handleTouchDrag(float x, float y) {
        if (null == mCurrentItem) {
            return;
        }
        // The handles rotate and scale around the sticker, and a press on the body moves it; other
        // states change nothing here.
        if (STATUS_ROTATE == mSelectStatus) {
            mCurrentItem.updateRotateAndScale(x, y, oldx, oldy);
        } else if (STATUS_MOVE == mSelectStatus) {
            mCurrentItem.updatePos(x, y, oldx, oldy);
        }
        // The listener hears about every drag event on a current sticker, whatever the status,
        // including IDLE or DELETE.
        if (mOnChangeStickerListener != null) {
            mOnChangeStickerListener.onChangeSticker(mSelectStatus,
                    mCurrentItem
                            .getMultiMediaData());
        }
        // Moving the baseline makes the next update apply only the step since this event.
        oldx = x;
        oldy = y;
    }

    public void handleMoreTouchDrag(MotionEvent event, float x, float y) {
        if (null == mCurrentItem) {
            return;
        }
        // Both pointers' baselines advance only while rotating, so the next delta is measured from
        // here.
        if (STATUS_POINTER_ROTATE == mSelectStatus) {
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            mCurrentItem.updateRotateAndScale(x, y, x1, y1, oldx, oldy,
                                            oldx1, oldy1);
            oldx = x;
            oldy = y;
            oldx1 = x1;
            oldy1 = y1;
        }
    }

    /**
     * Ends a gesture. A press on the delete handle removes the sticker. A press the current item
     * already answered reports a click only for a body press. The last branch runs when the
     * current item shows no handles, as in compose form, and picks the topmost sticker under the
     * release point.
     */
    public void handleTouchUp(float x, float y) {
        if (null == mCurrentItem) {
            return;
        }
        if (mSelectStatus == STATUS_DELETE) {
            mStickerDatas.remove(mCurrentItem);
            // Removing the data entry as well keeps the data list and sticker list the same size,
            // so onDrawFrame does not re-create the sticker.
            mStickerDataTrack.multiMediaDataList.remove(mCurrentItem.getMultiMediaData());
            if (mOnChangeStickerListener != null) {
                mOnChangeStickerListener.onDeleteSticker(mCurrentItem.getMultiMediaData());
            }
        } else if (mCurrentItem.isDrawHelpTool) {
            if (null != mOnChangeStickerListener && mSelectStatus == STATUS_MOVE) {
                mOnChangeStickerListener.onClickSticker(mCurrentItem.getMultiMediaData());
            }
            return;
        } else {
            ListIterator<StickerItem> it = mStickerDatas.listIterator(mStickerDatas.size());
            while (it.hasPrevious()) {
                StickerItem sticker = it.previous();
                if (sticker.isInTools(x, y)) {
                    if (mCurrentItem != null) {
                        mCurrentItem.isDrawHelpTool = false;
                    }
                    mSelectStatus = STATUS_CLICK;
                    mCurrentItem = sticker;
                    mCurrentItem.isDrawHelpTool = true;
                    // Unlike handleTouchPress, this swap reorders only the sticker list, not the
                    // data track.
                    Collections.swap(mStickerDatas, mStickerDatas.indexOf(sticker),
                            mStickerDatas.size() - 1);
                    if (mOnChangeStickerListener != null) {
                        mOnChangeStickerListener.onClickSticker(mCurrentItem.getMultiMediaData());
                    }
                    break;
                }
            }
        }
    }
}
