/*
 * Plays video from a MediaPlayerCore onto a TextureView and sizes the view to the video's aspect
 * ratio. setPlayer registers this view as the player's prepared, completion, error and video-size
 * listener. The first three callbacks are forwarded to listeners set through the matching setters.
 * A size change stores the new ratio, forces scale type 2 and requests layout, so onMeasure
 * recomputes the size. The Surface made when the texture becomes available and the player may
 * arrive in either order, because whichever comes second attaches the surface to the player.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

/**
 * 按视频宽高比例自适应的 TextureView 播放器
 */

public class AspectTexturePlayerView extends TextureView implements
        TextureView.SurfaceTextureListener,
        MediaPlayerCore.OnCompletionListener,
        MediaPlayerCore.OnErrorListener,
        MediaPlayerCore.OnPreparedListener,
        MediaPlayerCore.OnVideoSizeChangedListener {

    //自适应宽高比例
    private double aspectRatio = -1;
    /**
     * Type 2 selects the padded fit path in onMeasure. Any other value uses the unpadded path,
     * where 1 grows one side to cover the area and other values shrink one side to fit.
     */
    private int scaleType = 2;
    private int videoWidth = 0;
    private int videoHeight = 0;

    private Surface surface;
    private MediaPlayerCore player;

    private MediaPlayerCore.OnCompletionListener completionListener;
    private MediaPlayerCore.OnErrorListener errorListener;
    private MediaPlayerCore.OnPreparedListener preparedListener;

    public AspectTexturePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectTexturePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public void onCompletion(MediaPlayerCore mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayerCore mp, int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayerCore mp) {
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    /**
     * Both getters return 0 while no player is set.
     */
    public long getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidth = 0;
        int finalHeight = 0;

        // This path is used after any video size change. With aspectRatio unset (zero or
        // negative), the incoming specs reach super.onMeasure unchanged.
        if (scaleType == 2) {
            // 自适应宽高比例。
            if (aspectRatio > 0) { // 如果aspectRatio大于0才有效
                int specWidth = MeasureSpec.getSize(widthMeasureSpec);
                int specHeight = MeasureSpec.getSize(heightMeasureSpec);
                int paddingHorizontal = getPaddingLeft() + getPaddingRight();
                int paddingVertical = getPaddingTop() + getPaddingBottom();
                int currentWidth = specWidth - paddingHorizontal;
                int currentHeight = specHeight - paddingVertical;
                if (videoWidth > 0 && videoHeight > 0) {
                    // 优先使用真实的视频大小来计算比例
                    currentWidth = videoWidth;
                    currentHeight = videoHeight;
                }
                // A deviation above 0 means the target ratio is wider than the available area, so
                // the height shrinks; below 0 means it is narrower, so the width shrinks.
                double specAspectRatio = currentWidth / (0.0 + currentHeight);
                double deviation = aspectRatio / specAspectRatio - 1;
                // 使用真实视频大小来测量时，采取不同的策略
                if (videoWidth != 0 || videoHeight != 0) {
                    // 更改 textureview 本身的大小
                    if (deviation > 0) {
                        // current too height
                        currentHeight = (int) (currentWidth / aspectRatio);
                    } else {
                        // current too wide
                        currentWidth = (int) (currentHeight * aspectRatio);
                    }

                    finalHeight = currentHeight + paddingVertical;
                    finalWidth = currentWidth + paddingHorizontal;

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);

                } else {
                    // Within 1% the specs are kept as given. Example: specs 1080x1920 with no
                    // padding and ratio 1.778 give an area ratio of 0.5625 and a deviation of
                    // about 2.16, so the height becomes (int)(1080 / 1.778) = 607 and the view
                    // measures exactly 1080x607.
                    if (Math.abs(deviation) > 0.01) {
                        // if deviation too big, resize the view port

                        if (deviation > 0) {
                            // current too height
                            currentHeight = (int) (currentWidth / aspectRatio);
                            // Padding is added back only to the shrunk side; the other side keeps
                            // its spec size, which already includes padding.
                            finalWidth = specWidth;
                            finalHeight = currentHeight + paddingVertical;

                        } else {
                            // current too wide
                            currentWidth = (int) (currentHeight * aspectRatio);
                            finalHeight = specHeight;
                            finalWidth = currentWidth + paddingHorizontal;
                        }

                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
                    }
                }

            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {
            double aspectRatio = this.aspectRatio;
            if (aspectRatio <= 0) {
                // 比例无效时保持原尺寸
            } else {
                int dx = MeasureSpec.getSize(widthMeasureSpec);
                int dy = MeasureSpec.getSize(heightMeasureSpec);
                double surfaceRatio = (dx + 0.0) / dy;
                // Example: specs 1080x1920 with ratio 1.778 exceed the surface ratio of 0.5625.
                // Scale type 1 then widens the view to (int)(1920 * 1.778) = 3413, while other
                // types shrink the height to 607.
                if (aspectRatio > surfaceRatio) {
                    // 视频的宽高比大于 surface 的宽高比
                    if (scaleType == 1) {
                        dx = (int) (dy * aspectRatio);
                    } else {
                        dy = (int) (dx / aspectRatio);
                    }
                } else {
                    // 视频的宽高比小于或等于 surface 的宽高比
                    if (scaleType == 1) {
                        dy = (int) (dx / aspectRatio);
                    } else {
                        dx = (int) (dy * aspectRatio);
                    }
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(dx, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(dy, MeasureSpec.EXACTLY);
            }

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface wraps the texture, so a player set later can still receive it in setPlayer.
        this.surface = new Surface(surface);

        if (player != null) {
            player.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            player.pause();
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself; the player
        // is only paused, not detached.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Only stores the ratio. Callers other than onVideoSizeChanged must request layout themselves
     * for onMeasure to use it.
     */
    public void setAspectRatio(double aspectRatio) {
        if (this.aspectRatio == aspectRatio) {
            return;
        }

        this.aspectRatio = aspectRatio;

    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnCompletionListener(MediaPlayerCore.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayerCore.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        this.preparedListener = listener;
    }


    public void setPlayer(MediaPlayerCore player) {
        // Setting the same player again returns early, so its listeners are not registered a
        // second time.
        if (this.player == player) {
            return;
        }

        this.player = player;
        if (player != null && surface != null) {
            this.player.setSurface(this.surface);

        }
        if (player != null) {
            this.player.setOnPreparedListener(this);
            this.player.setOnCompletionListener(this);
            this.player.setOnErrorListener(this);
            this.player.setOnVideoSizeChangedListener(this);
        }
    }


    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }


    @Override
    public void onVideoSizeChanged(MediaPlayerCore plr, int w, int h, int sarNum, int sarDen) {
        // A zero dimension is ignored, which also avoids dividing by zero. Example: 1280x720 gives
        // 1280 * 1.f / 720, about 1.778, computed in float and widened to double.
        if (w == 0 || h == 0) {
            return;
        }

        setAspectRatio((w * 1.f / h));
        // Forcing type 2 overrides any scale type set earlier, so each size change switches to the
        // padded fit path.
        setScaleType(2);
        requestLayout();
    }
}
