/*
 * Plays a reference video alongside camera recording and keeps its position in step with the
 * recorded duration that the callback reports. The constructor picks one of three renderers from
 * the follow type and creates a PlayerDataSource if none exists. It registers both the renderer
 * and this controller as player views, then seeks to the saved recorded time. Recording status
 * codes arrive through onStatusChanged, which pauses, reseeks or restarts the player. play() only
 * proceeds once the renderer is enabled, which happens when the player reports info code 3. A
 * SurfaceTexture that arrives before the player exists is held in mSurfaceTexture and handed over
 * when the player is built.
 */
package com.baidu.ugc.record.controller;

import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.renderer.IMediaRenderer;
import com.baidu.ugc.editvideo.record.source.IDataSourceView;
import com.baidu.ugc.editvideo.record.source.IMediaDataSource;
import com.baidu.ugc.editvideo.record.source.PlayerDataSource;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.record.renderer.BothScreenFollowRenderer;
import com.baidu.ugc.record.renderer.FollowVideoRenderer;
import com.baidu.ugc.record.renderer.ShootSameStyleRenderer;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.StringUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * 跟随拍逻辑控制类
 */

public class FollowRecordController implements IDataSourceView.IPlayerDataSourceView,
        FollowVideoRenderer.OnSurfaceCreateListener {
    private FollowRecordCallBack mFollowRecordCallBack;

    /**
     * Created at most once, in initFollowVideoRenderer; it stays null when no follow video path
     * was given, and then every player call below is skipped.
     */
    private IMediaDataSource.IPlayerDataSource mPlayerDataSource;
    /**
     * Holds a surface that arrived before the player existed, so it can be passed on when the
     * player is created.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Last status passed to onStatusChanged; play() and recovery() branch on whether it equals 1.
     */
    private int mStatus;

    /**
     * Starts true so that status 1 does nothing until resume() has run; only resume() changes it.
     */
    private boolean isPause = true;
    //记录上次暂停的时间戳
    private long mLastPauseTime;
    //当前录制到那个时间
    private long mCurrentRecordedDuration;

    /**
     * Stored so that statuses 4 and 6 can reapply it after play() has forced the player back to
     * 1.0.
     */
    private float mSpeed = 1.0f;

    private FollowVideoRenderer mFollowVideoRenderer;

    //小窗预览的宽高
    private int mFollowRecordWidth;
    private int mFollowRecordHeight;

    //小窗预览左上角的坐标
    private int mFollowRecordLocationX;
    private int mFollowRecordLocationY;

    /**
     * Builds the renderer and player immediately, so getRecordDuration() on the callback is
     * already read during construction.
     */
    public FollowRecordController(@NonNull FollowRecordCallBack followRecordCallBack, VideoFollowData videoFollowData) {
        mFollowRecordCallBack = followRecordCallBack;
        initFollowVideoRenderer(videoFollowData);
    }

    /**
     * Clears the pause flag first so a later status 1 may start playback; recovery() repositions
     * the player before the player and renderer are resumed.
     */
    public void resume() {
        isPause = false;
        recovery();
        if (mPlayerDataSource != null) {
            mPlayerDataSource.onResume();
        }
        if (mFollowVideoRenderer != null) {
            mFollowVideoRenderer.onResume();
        }
    }

    /**
     * Releases only the player; the renderer is not touched here.
     */
    public void destroy() {
        if (mPlayerDataSource != null) {
            mPlayerDataSource.onDestroy();
        }
    }

    /**
     * 设置播放倍速变化
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPlayerDataSource != null) {
            mPlayerDataSource.setSpeed(mSpeed);
        }
    }

    public void onStatusChanged(int status) {
        mStatus = status;
        // Refreshed on every call, so every seek in the cases below targets the latest recorded
        // time.
        mCurrentRecordedDuration = mFollowRecordCallBack.getRecordDuration();
        switch (status) {
            case 1:
                if (isPause) {
                    return;
                }
                play();
                break;
            case 2:
            case 3:
                // Statuses 2 and 3 pause and save where the player stopped, which is the value
                // cases 4 and 6 later compare against.
                if (mPlayerDataSource != null) {
                    mPlayerDataSource.pause();
                    mLastPauseTime = mPlayerDataSource.getCurrentPosition();
                }
                break;
            case 4:
            case 6:
                if (mPlayerDataSource != null) {
                    // Reapplies the stored speed before any position check.
                    mPlayerDataSource.setSpeed(mSpeed);
                    //如果位置误差超过200ms，重新seek
                    if (Math.abs(mPlayerDataSource.getCurrentPosition() - mLastPauseTime) > 200 ||
                            Math.abs(mPlayerDataSource.getCurrentPosition() - mCurrentRecordedDuration) > 200) {
                        // Example: paused at 5000 ms, the player now at 5100 and the recorded
                        // duration at 5350; the second difference is 250, above 200, so the player
                        // is force-sought to 5350. If both differences are 200 or less, the
                        // position is kept.
                        mPlayerDataSource.seekToForce(mCurrentRecordedDuration);
                    }
                }
                break;
            case 7:
                if (mPlayerDataSource != null) {
                    // Status 7 starts from wherever the player currently is, with no seek.
                    mPlayerDataSource.start();
                }
                break;
            case 10:
                if (mPlayerDataSource != null) {
                    mPlayerDataSource.pause();
                    mLastPauseTime = mPlayerDataSource.getCurrentPosition();
                }
                break;
            case 11:
                if (mPlayerDataSource != null) {
                    // Seeks to the recorded duration before pausing, so mLastPauseTime ends up at
                    // the synced position rather than where playback stopped.
                    mPlayerDataSource.seekToForce(mCurrentRecordedDuration);
                    mPlayerDataSource.pause();
                    mLastPauseTime = mPlayerDataSource.getCurrentPosition();
                }
                break;
            case 12:
                // Status 12 rewinds and restarts only for the same-style renderer; other renderer
                // types ignore it.
                if (mPlayerDataSource != null && isSameStyleRenderer()) {
                    mPlayerDataSource.seekToForce(0);
                    mPlayerDataSource.start();
                    mLastPauseTime = 0;
                }
                break;
            default:
                break;
        }
    }

    private void play() {
        // Returns early while the renderer is disabled, which it is from construction until the
        // player reports info 3; a null renderer falls through to the status check.
        if (mFollowVideoRenderer != null && !mFollowVideoRenderer.isEnable()) {
            return;
        }
        if (mStatus == 1) {
            if (mPlayerDataSource != null && mPlayerDataSource.isInPlaybackState()) {
                // When the speed is not 1.0, this call only resets the speed and does not start
                // playback; another play() call, from onPrepared, onCompletion or setEnable, then
                // seeks to 0 and starts.
                if (!mPlayerDataSource.isSameSpeed(1.0f)) {
                    mPlayerDataSource.setSpeed(1.0f);
                } else {
                    mPlayerDataSource.seekTo(0);
                    mPlayerDataSource.start();
                }
            }
        }
    }

    /**
     * Returns null and leaves both renderer and player unset when the follow data or its video
     * path is missing; the constructor ignores the return value.
     */
    private IMediaRenderer initFollowVideoRenderer(VideoFollowData videoFollowData) {
        if (videoFollowData == null || StringUtils.isEmpty(videoFollowData.getFollowRecordVideoPath())) {
            return null;
        }
        mFollowRecordLocationX = videoFollowData.mPreviewSmallWindowX;
        mFollowRecordLocationY = videoFollowData.mPreviewSmallWindowY;
        mFollowRecordWidth = videoFollowData.mPreviewSmallWindowWidth;
        mFollowRecordHeight = videoFollowData.mPreviewSmallWindowHeight;

        // Any follow type that is neither big-small nor same-style gets the both-screen renderer;
        // each renderer receives the rotation read from the video file and this controller as its
        // surface listener.
        if (VideoFollowData.isBigSmallFollowType(videoFollowData.getFollowType())) {
            mFollowVideoRenderer = new FollowVideoRenderer(MediaInfoUtil.getVideoRotation(videoFollowData.
                    getFollowRecordVideoPath()), this);
        } else if (VideoFollowData.isSameStyleFollowType(videoFollowData.getFollowType())) {
            mFollowVideoRenderer = new ShootSameStyleRenderer(MediaInfoUtil.getVideoRotation(videoFollowData.
                    getFollowRecordVideoPath()), this);
        } else {
            mFollowVideoRenderer = new BothScreenFollowRenderer(MediaInfoUtil.getVideoRotation(videoFollowData.
                    getFollowRecordVideoPath()), this);
        }
        // Disables rendering until the player reports info 3; the player is still null on first
        // construction, so only the renderer changes here.
        setEnable(false);

        if (mPlayerDataSource == null) {
            // The player instance comes from the SDK callback; a surface cached earlier is handed
            // to it right away.
            mPlayerDataSource = new PlayerDataSource(
                    MediaProcessorSdk.getInstance().getMediaProcessorSdkCallBack().getExoPlayer());
            if (mSurfaceTexture != null) {
                mPlayerDataSource.onSurfaceTextureCreate(mSurfaceTexture);
            }
        }

        mPlayerDataSource.addIPlayerDataSourceView(mFollowVideoRenderer);
        // Registering this controller is what routes onPrepared, onCompletion, onInfo and
        // onSurfaceChanged here.
        mPlayerDataSource.addIPlayerDataSourceView(this);
        mPlayerDataSource.setVideoPath(videoFollowData.getFollowRecordVideoPath());
        mFollowVideoRenderer.setSmallWindowPreviewLocation(mFollowRecordLocationX, mFollowRecordLocationY,
                mFollowRecordWidth, mFollowRecordHeight);

        if (mFollowRecordCallBack.getRecordDuration() > 0) {
            // Resumes at the previously recorded duration so the follow video lines up with what
            // was already captured.
            mPlayerDataSource.seekToForce(mFollowRecordCallBack.getRecordDuration());
            mLastPauseTime = mPlayerDataSource.getCurrentPosition();
        } else {
            //如果没有上次录制的场景，seek到第一帧
            mPlayerDataSource.seekToForce(100);
            mLastPauseTime = mPlayerDataSource.getCurrentPosition();
        }
        // The record-window rectangle is applied only when both its width and height are non-zero;
        // otherwise it is not set here.
        if (videoFollowData.mRecordSmallWindowWidth != 0 && videoFollowData.mRecordSmallWindowHeight != 0) {
            mFollowVideoRenderer.setSmallWindowRecordLocation(videoFollowData.mRecordSmallWindowX,
                    videoFollowData.mRecordSmallWindowY, videoFollowData.mRecordSmallWindowWidth,
                    videoFollowData.mRecordSmallWindowHeight);
        }
        mFollowVideoRenderer.setVideoHorizontalMode(videoFollowData.getOritation());
        mFollowVideoRenderer.setNeedSmallWindowWhiteEdge(videoFollowData.isNeedSmallWindowWhiteEdge());
        mFollowVideoRenderer.setPreviewScaleType(videoFollowData.getPreviewScaleType());
        return mFollowVideoRenderer;
    }

    /**
     * Disabling pauses the player and saves its position; enabling goes through play(), which only
     * starts playback when the status is 1. It dereferences the renderer directly, so construction
     * must have built one.
     */
    public void setEnable(boolean enable) {
        mFollowVideoRenderer.setEnable(enable);
        if (!enable) {
            if (mPlayerDataSource != null) {
                mPlayerDataSource.pause();
                mLastPauseTime = mPlayerDataSource.getCurrentPosition();
            }
        } else {
            play();
        }
    }

    /**
     * This and the following wrappers act on the player directly, without touching mLastPauseTime
     * or the status logic, and they do nothing when no player was created.
     */
    public void startFollowVideo() {
        if (mPlayerDataSource != null) {
            mPlayerDataSource.start();
        }
    }

    public void pauseFollowVideo() {
        if (mPlayerDataSource != null) {
            mPlayerDataSource.pause();
        }
    }

    public boolean isFollowVideoPlaying() {
        if (mPlayerDataSource != null) {
            return mPlayerDataSource.isPlaying();
        }
        return false;
    }

    public void setFollowVolume(float volume) {
        if (mPlayerDataSource != null) {
            mPlayerDataSource.setVolume(volume, volume);
        }
    }

    public void seekFollowVideo(long position) {
        if (mPlayerDataSource != null) {
            mPlayerDataSource.seekTo(position);
        }
    }

    public void setFollowVideoLoop(boolean isLoop) {
        if (mPlayerDataSource != null) {
            mPlayerDataSource.setLooping(isLoop);
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    public long getFollowVideoPosition() {
        if (mPlayerDataSource != null) {
            return mPlayerDataSource.getCurrentPosition();
        }
        return 0;
    }

    /***************************************************************************/
    /******                   IPlayerDataSourceView                        *****/
    /**************************************************************************/
    @Override
    public void onPrepared(IPlayer player) {
        // Tries to start playback once the player is prepared; play() applies the enable and
        // status checks.
        play();
    }

    @Override
    public void onPlayStateListener(IPlayer player, int state) {
    }

    @Override
    public void onCompletion(IPlayer player) {
        // Tells the callback first; play() then restarts from 0 only if the status is still 1 and
        // the speed is already 1.0.
        if (mFollowRecordCallBack != null) {
            mFollowRecordCallBack.onFollowPlayerComplete();
        }
        play();
    }

    /**
     * 播放器信息回调，what为3（开始渲染）时启用跟随拍渲染
     */
    @Override
    public void onInfo(IPlayer player, int what, int extra) {
        if (what == 3) {
            setEnable(true);
        }
        if (mFollowRecordCallBack != null) {
            // Runs after setEnable, so for info 3 rendering is already enabled and play() has been
            // attempted before the callback hears about it.
            mFollowRecordCallBack.onFollowPlayerInfo(player, what, extra);
        }
    }

    @Override
    public void onSurfaceCreate(SurfaceTexture surfaceTexture) {
        // If the player already exists, the surface goes to it directly; otherwise it is kept for
        // initFollowVideoRenderer.
        if (mPlayerDataSource != null) {
            mPlayerDataSource.onSurfaceTextureCreate(surfaceTexture);
        } else {
            mSurfaceTexture = surfaceTexture;
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Each offset is half the absolute size difference between the GL surface and the preview
        // view. Example: a 1080x1920 surface and a 1080x1800 preview give es_x 0 and es_y 120, so
        // setOffset(0, 60). A zero surface size, or a missing or zero-sized preview, leaves that
        // axis at 0.
        int es_y = 0;
        int es_x = 0;
        if (width != 0 && mFollowRecordCallBack.getRecordPreview() != null
                && mFollowRecordCallBack.getRecordPreview().getWidth() != 0) {
            es_x = Math.abs(width - mFollowRecordCallBack.getRecordPreview().getWidth());
        }
        if (height != 0 && mFollowRecordCallBack.getRecordPreview() != null
                && mFollowRecordCallBack.getRecordPreview().getHeight() != 0) {
            es_y = Math.abs(height - mFollowRecordCallBack.getRecordPreview().getHeight());
        }
        if (mFollowVideoRenderer != null) {
            mFollowVideoRenderer.setOffset(es_x / 2, es_y / 2);
        }
    }

    @Override
    public void onError(IPlayer player, int what, int extra, Exception exception) {
    }

    /**
     * 恢复时根据录制状态暂停跟随拍视频并记录位置
     */
    private void recovery() {
        // Outside status 1 the position is saved where playback stands. In status 1 the player is
        // rewound to 0 and paused, so a later play() starts it from the beginning.
        if (mStatus != 1) {
            if (mPlayerDataSource != null ) {
                //拍同款暂停时，保持播放状态
                if (!isSameStyleRenderer()) {
                    mPlayerDataSource.pause();
                }
                mLastPauseTime = mPlayerDataSource.getCurrentPosition();
            }
        } else {
            if (mPlayerDataSource != null) {
                mPlayerDataSource.seekTo(0);
                mPlayerDataSource.pause();
                mLastPauseTime = 0;
            }
        }
    }

    public FollowVideoRenderer getFollowVideoRenderer() {
        return mFollowVideoRenderer;
    }

    /**
     * Identifies same-style mode by the renderer's class; status 12 and recovery() branch on it.
     */
    private boolean isSameStyleRenderer(){
        return mFollowVideoRenderer instanceof ShootSameStyleRenderer;
    }

    public void setFollowVideoFocused(boolean isFocused){
        if(mFollowVideoRenderer!=null){
            mFollowVideoRenderer.setFollowVideoFocused(isFocused);
        }
    }

    public boolean getFollowVideoFocused(){
        if(mFollowVideoRenderer!=null){
            return mFollowVideoRenderer.isFollowVideoFocused();
        }
        return false;
    }

    /**
     * getRecordDuration is read at construction and on every status change and is used directly as
     * a player position; getRecordPreview may return null, which onSurfaceChanged tolerates.
     */
    public interface FollowRecordCallBack {


        /**
         * mp4视频播放完毕
         */
        void onFollowPlayerComplete();

        void onFollowPlayerInfo(IPlayer player, int what, int extra);

        long getRecordDuration();

        View getRecordPreview();
    }
}
