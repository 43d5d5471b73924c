/*
 * A zoomable PhotoView that gets its images from Fresco's pipeline by hosting a DraweeHolder
 * instead of being a Drawee view itself. loadImage sets a controller on the holder and shows the
 * holder's top-level drawable, which starts with the placeholder. When the controller reports its
 * final image, a second decoded-image fetch from the same request is read, and a static bitmap
 * found there is set on the view directly. Window attach and detach callbacks, including temporary
 * detaches, are forwarded to the holder so Fresco can start and release its image work. Touches
 * reach the holder before PhotoView's own gestures.
 */
package com.baidu.ugc.localfile.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.ugc.colorres.DrawableIds;
import com.baidu.ugc.utils.Logger;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * photoView container
 */
public class SimpleDraweePhotoView extends PhotoView {

    /**
     * Owns the placeholder hierarchy and the current controller; created once in the constructor
     * and used by every lifecycle override, so it must exist before any of them run.
     */
    private DraweeHolder holder;

    public SimpleDraweePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }

    /**
     * The null check makes repeated calls do nothing, so an existing hierarchy and controller are
     * never replaced.
     */
    private void initHolder() {
        if (holder == null) {
            Resources res = getResources();
            GenericDraweeHierarchy hierarchyBuilder = new GenericDraweeHierarchyBuilder(res)
                    .setPlaceholderImage(DrawableIds.ugc_capture_sticker_default_icon)
                    .build();
            holder = DraweeHolder.create(hierarchyBuilder, getContext());
        }
    }

    /**
     * Builds one request with optional resizing and EXIF auto-rotation and uses it for both a
     * direct pipeline fetch and the holder's controller. setOldController lets Fresco reuse the
     * previous controller when this view is loaded again, for example on each pager rebind.
     */
    public void loadImage(final String url, final ResizeOptions resizeOptions) {
        Uri uri = Uri.parse(url);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        final ImageRequest request =
                builder.setRotationOptions(RotationOptions.autoRotate()).build();
        // This fetch is separate from the controller's own load and is only read inside the
        // listener; the listener's finally block closes it.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(request, this);
        AbstractDraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setOldController(holder.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        CloseableReference<CloseableImage> imageReference = null;
                        try {
                            imageReference = dataSource.getResult();
                            if (imageReference != null) {
                                CloseableImage image = imageReference.get();
                                // Only static bitmaps replace the drawable; animated or other
                                // image kinds keep showing through the holder.
                                if (image != null && image instanceof CloseableStaticBitmap) {
                                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                                    Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                    // A recycled bitmap cannot be drawn, so it is skipped rather
                                    // than set.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        setImageBitmap(bitmap);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.logThrowable(e);
                        } finally {
                            // Closing both the data source and the reference releases the
                            // pipeline's hold on the decoded image; closeSafely accepts null when
                            // no result was obtained.
                            dataSource.close();
                            CloseableReference.closeSafely(imageReference);
                        }
                    }
                })
                .build();
        holder.setController(controller);
        // The controller must be set first so the top-level drawable handed to PhotoView is the
        // one Fresco updates.
        setImageDrawable(holder.getTopLevelDrawable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions thrown while drawing are logged instead of propagating out of the draw pass.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.onDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the holder consumes the event, PhotoView's zoom and pan handling never sees it.
        return holder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // The base result is discarded; only the holder's top-level drawable counts as this view's
        // own, so its invalidations trigger redraws.
        super.verifyDrawable(dr);
        return dr == holder.getHierarchy().getTopLevelDrawable();
    }

}
