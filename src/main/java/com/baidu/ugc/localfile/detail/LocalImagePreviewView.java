/*
 * A pager page that shows either a still image or a local video with tap-to-play. setImageVisible
 * switches between the image view and the video container; setPreViewImage loads a file URI with a
 * size fitted to the display, and show creates a ProxyPlayer, sets its listeners and starts
 * asynchronous preparation. The TextureView's surface callbacks attach and release the render
 * surface, tapping the video container toggles playback, and the play icon is refreshed after each
 * pause or start. The player is released when the view leaves the window.
 */
package com.baidu.ugc.localfile.detail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.playback.ProxyPlayer;
import com.baidu.ugc.ui.widget.AspectTexturePlayerView;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.io.IOException;

public class LocalImagePreviewView extends FrameLayout implements MediaPlayerCore.OnPreparedListener,
        TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Created in show and cleared on detach; pausePlayback, startPlayback and seekTo check it for
     * null.
     */
    private MediaPlayerCore player;
    private AspectTexturePlayerView videoView;
    private ImageView playIcon;
    /**
     * Wraps the TextureView's SurfaceTexture; set when the texture becomes available and released
     * when it is destroyed. startPlayback does nothing while it is null.
     */
    private Surface surface;
    private SimpleDraweePhotoView previewImage;
    private RelativeLayout videoContainer;

    public LocalImagePreviewView(Context context) {
        this(context, null);
    }

    public LocalImagePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before setupListeners, which uses a view found during inflation.
     */
    public LocalImagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupListeners();
    }

    private MediaPlayerCore createPlayer() {
        return new ProxyPlayer();
    }

    private void setupListeners() {
        videoContainer.setOnClickListener(this);
    }

    private void initVideoView() {
        // Looks the video view up again and registers this view as its surface listener, so a
        // texture that becomes available later is handed to the player.
        videoView = (AspectTexturePlayerView) findViewById(ViewIds.ugc_capture_preview_video_view);
        player = createPlayer();
        videoView.setSurfaceTextureListener(this);
    }

    private void setPlayerListeners() {
        // Errors only switch off looping and are reported as handled, so no further error handling
        // runs.
        player.setOnErrorListener(new MediaPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerCore mp, int what, int extra) {
                mp.setLooping(false);
                return true;
            }
        });
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(new MediaPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerCore mp) {
                // On completion the video rewinds to 0 and pauses, leaving the play icon visible
                // for a replay.
                player.seekTo(0L);
                pausePlayback();
            }
        });
        ((ProxyPlayer)player).setOnVideoSizeChangedListener(new MediaPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerCore mp, int width, int height, int sarNum, int sarDen) {
                // Forwards the new video size so the texture view can match the video's aspect.
                videoView.onVideoSizeChanged(null, width, height, 0, 0);
            }
        });
    }

    private void initViews() {
        inflate(getContext(), LayoutIds.layout_local_image_preview_view, this);
        videoContainer = (RelativeLayout) findViewById(ViewIds.video_container);
        videoView = (AspectTexturePlayerView) findViewById(ViewIds.ugc_capture_preview_video_view);
        previewImage = (SimpleDraweePhotoView) findViewById(ViewIds.iv_preview);
        playIcon = (ImageView) findViewById(ViewIds.iv_play);
    }

    @Override
    public void onPrepared(MediaPlayerCore mp) {

    }

    //视频播放加载视频
    private void loadMedia(LocalAlbumInfo localAlbumInfo) {
        // Prefers path over uri; if both are empty the path stays empty, the existence check below
        // fails and nothing loads.
        String path = "";
        if (!TextUtils.isEmpty(localAlbumInfo.path)) {
            path = localAlbumInfo.path;
        } else if (!TextUtils.isEmpty(localAlbumInfo.uri)) {
            path =  localAlbumInfo.uri;
        }
        File file = toFile(path);
        // Missing files are skipped silently; player exceptions are printed and the page stays
        // unplayable.
        if (file.exists()) {
            try {
                player.setDataSource(file.getPath());
                // surface may still be null here; onSurfaceTextureAvailable sets it on the player
                // once the texture arrives.
                player.setSurface(surface);
                player.setLooping(false);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Pausing first stops the player before the surface it draws into is released.
        player.pause();
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Reads only the image header for its size, swapping width and height when EXIF marks a 90 or
     * 270 degree rotation, then scales each side by its own screen ratio. Example: a 1000x2000
     * image on a 1080x1920 screen gives xScale 1.08 and yScale 0.96, so the point is 1080x1920.
     */
    public Point computeSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (isRotated(path)) {
            width = options.outHeight;
            height = options.outWidth;
        }
        float screenWidth = ScreenUtils.getDisplayWidth();
        float screenHeight = ScreenUtils.getDisplayHeight();
        float xScale = screenWidth / (float) width;
        float yScale = screenHeight / (float) height;
        int newWidht = 0;
        int newHeight = 0;
        if (xScale > yScale) {
            newWidht = (int) (width * xScale);
            newHeight = (int) (height * yScale);
        } else {
            newWidht = (int) (width * xScale);
            newHeight = (int) (height * yScale);
        }

        return new Point(newWidht, newHeight);
    }

    /**
     * An EXIF read error counts as not rotated, and a missing orientation tag reads as -1, also
     * not rotated.
     */
    private static boolean isRotated(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270;
        } catch (IOException e) {
            return false;
        }
    }

    public File toFile(String path) {
        return new File(path);
    }

    /**
     * Order matters: the player must exist before its listeners are set and before loadMedia uses
     * it.
     */
    public void show(LocalAlbumInfo localAlbumInfo) {
        initVideoView();
        setPlayerListeners();
        loadMedia(localAlbumInfo);
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        updatePlayIcon();
    }

    private void startPlayback() {
        if (player != null && surface != null) {
            player.start();
        }
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        if (playIcon != null) {
            // The icon is hidden only while the player reports playing; a null player leaves it
            // visible.
            playIcon.setVisibility(player != null && player.isPlaying() ? View.GONE : View.VISIBLE);
        }
    }

    public void seekTo(long millisecond) {
        if (player != null) {
            player.seekTo(millisecond);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing on detach frees the player when the pager drops the page; clearing the field
        // makes later pause and seek calls no-ops.
        if (player != null) {
            player.release();
            player = null;
            surface = null;
        }
        super.onDetachedFromWindow();
        if (previewImage != null) {
            previewImage = null;
        }
    }

    public void setImageVisible(boolean isVisible) {
        // Shows exactly one of the image and the video container; does nothing if either view is
        // missing.
        if (previewImage != null && videoContainer != null) {
            previewImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            videoContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void setPreViewImage(String videoPath) {
        if (previewImage == null) {
            return;
        }
        Point sizePoint = computeSize(videoPath);
        ResizeOptions resizeOptions = null;
        // Resize hints are passed only for positive sizes; otherwise the image loads without
        // resizing.
        if (sizePoint.x > 0 && sizePoint.y > 0) {
            resizeOptions = new ResizeOptions(sizePoint.x, sizePoint.y);
        }

        previewImage.loadImage("file://" + videoPath, resizeOptions);
    }

    @Override
    public void onClick(View v) {
        if (v == videoContainer) {
            // Each tap toggles between pause and play; play only starts once a surface exists.
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }
}
