/*
 * Lets the user pan and pinch-zoom a photo behind a ClipView overlay, then crops the overlay's
 * hole out of what is on screen. The photo is decoded down-sampled, turned upright from its EXIF
 * orientation, scaled to the view width and centred through imageMatrix. onTouchEvent rebuilds
 * that matrix from a saved copy on every move and then nudges it so the photo's edges stay outside
 * the clip area. getClippedBitmap crops by ClipView.getClipRect, so the clip size must be set and
 * an image loaded after layout before cropping.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.ugc.UgcAttrs;
import com.baidu.ugc.ui.module.MyImageView;

import java.io.IOException;

public class ClipViewLayout extends RelativeLayout {

    private MyImageView imageView;
    private ClipView clipView;
    private float fitScale;
    private int touchMode = 0;  // 0 is default, 1 is single-touch, 2 is multi-touch
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldSpacing = 1f;
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private float clipLeft;
    private float clipTop;
    private Bitmap originBitmap;
    private final float[] matrixValues = new float[9];
    /**
     * Zoom-in is allowed only while the current scale is at most this value, so one gesture can
     * end somewhat above it.
     */
    private float maxScale = 4f;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public void setClipSize(int width, int height) {
        clipView.setClipSize(width, height);
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, UgcAttrs.UgcStyleable.ClipViewLayout);
        // Attribute index 2 is the border stroke width, defaulting to 1dp converted to pixels.
        int padding = a.getDimensionPixelSize(2,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())); // default is 1dp
        int clipType = a.getInt(0, 1); // default is circle
        a.recycle();
        clipView = new ClipView(context);
        // Value 1 selects a circle; any other value gives a rectangle.
        clipView.setClipType(clipType == 1 ? ClipView.ClipType.CIRCLE : ClipView.ClipType.RECTANGLE);
        clipView.setClipBorderWidth(padding);
        imageView = new MyImageView(context);
        LayoutParams imageParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added before the overlay, so the overlay draws on top and its hole reveals
        // the image.
        addView(imageView, imageParam);
        LayoutParams clipParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(clipView, clipParam);
    }

    /**
     * 设置待裁剪的图片
     */
    public void setImageSrc(final String path) {
        // Loading waits for the first global layout because loadImage needs the image view's
        // measured width and height; the listener removes itself so the load runs once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        loadImage(path);
                        imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void loadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Decoded to roughly fit 720 by 1280; a file that cannot be decoded ends here with nothing
        // shown.
        Bitmap bitmap = decodeSampledBitmap(path, 720, 1280);
        if (bitmap == null) return;

        int degree = getExifRotation(path);
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        // Rotated with filtering into a new bitmap, which also becomes originBitmap.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        originBitmap = bitmap;
        // Fits to width, then centres. A 1080×1920 view and a 720×960 bitmap give scale 1.5, a
        // 1080×1440 image and a translation of (0, 240). fitScale keeps this scale as the zoom-out
        // floor, and both steps are posted onto the existing imageMatrix.
        float scale = imageView.getWidth() / (float) bitmap.getWidth();
        fitScale = scale;
        imageMatrix.postScale(scale, scale);
        int w = imageView.getWidth() / 2, h = imageView.getHeight() / 2, imageW = (int) (bitmap.getWidth() * scale / 2), imageH = (int) (bitmap.getHeight() * scale / 2);
        imageMatrix.postTranslate(w - imageW, h - imageH);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(imageMatrix);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle; unreadable files, a missing tag and
     * mirrored orientations all give 0.
     */
    public static int getExifRotation(String imagePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface != null) {
            int orientationAttribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientationAttribute) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from a copy of the matrix, so a move is applied as a total
                // offset from the touch-down point rather than summed event by event.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts pinch mode only when the fingers are more than 10 pixels
                // apart, which keeps the spacing ratio from blowing up.
                oldSpacing = getSpacing(event);
                if (oldSpacing > 10f) {
                    savedMatrix.set(imageMatrix);
                    getMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    float moveX = event.getX() - startPoint.x;
                    float moveY = event.getY() - startPoint.y;
                    // The clip rect is read on each move so that the edge clamp in startRotation
                    // uses the current overlay bounds.
                    clipTop = clipView.getClipRect().top;
                    clipLeft = clipView.getClipRect().left;
                    imageMatrix.postTranslate(moveX, moveY);
                    startRotation();
                } else if (touchMode == 2) {
                    float spaceNew = getSpacing(event);
                    if (spaceNew > 10f) {
                        // The ratio of current finger spacing to the spacing at pinch start is
                        // applied to the saved matrix around the midpoint recorded at pinch start.
                        float scaleNew = spaceNew / oldSpacing;
                        if (scaleNew < 1) {//缩小
                            if (getScale() > fitScale) {
                                imageMatrix.set(savedMatrix);
                                clipTop = clipView.getClipRect().top;
                                clipLeft = clipView.getClipRect().left;
                                imageMatrix.postScale(scaleNew, scaleNew, midPoint.x, midPoint.y);
                                // After zooming out, 1% steps scale back up until the scale
                                // reaches fitScale, so the photo never ends narrower than the view
                                // width.
                                while (getScale() < fitScale) {
                                    imageMatrix.postScale(1.01f, 1.01f, midPoint.x, midPoint.y);
                                }
                            }
                            startRotation();
                        } else {
                            // Zoom-in gets no edge clamp; only drag and zoom-out do.
                            if (getScale() <= maxScale) {
                                imageMatrix.set(savedMatrix);
                                clipTop = clipView.getClipRect().top;
                                clipLeft = clipView.getClipRect().left;
                                imageMatrix.postScale(scaleNew, scaleNew, midPoint.x, midPoint.y);
                            }
                        }
                    }
                }
                imageView.setImageMatrix(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, so the remaining finger does not
                // drag until a new touch-down.
                touchMode = 0;
                break;
        }
        return true;
    }

    /**
     * Returns the drawable's bounds mapped through the matrix, or an empty rect when no drawable
     * is set.
     */
    private RectF getMatrixRect(Matrix matrix) {
        RectF rect = new RectF();
        Drawable d = imageView.getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Computes a translation that keeps the image covering the clip band and posts it on
     * imageMatrix. When the image is at least as wide as the band from clipLeft to viewWidth -
     * clipLeft, a gap on either side is closed. For example, viewWidth 1080, clipLeft 140 and an
     * image spanning 200 to 1200 give deltaX -60. The same rule applies vertically with clipTop.
     */
    private void startRotation() {
        RectF rect = getMatrixRect(imageMatrix);
        // 视图宽高
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        float deltaX = 0;
        float deltaY = 0;
        // 水平位移触发条件
        if (rect.width() >= viewWidth - 2 * clipLeft) {
            if (rect.left > clipLeft) {
                deltaX = -rect.left + clipLeft;
            }
            if (rect.right < viewWidth - clipLeft) {
                deltaX = viewWidth - clipLeft - rect.right;
            }
        }
        // 垂直位移触发条件
        if (rect.height() >= viewHeight - 2 * clipTop) {
            if (rect.top > clipTop) {
                deltaY = -rect.top + clipTop;
            }
            if (rect.bottom < viewHeight - clipTop) {
                deltaY = viewHeight - clipTop - rect.bottom;
            }
        }
        // When the image is shorter than the vertical band, an edge that crosses the band is
        // pulled back to it only if the other edge is already inside, so the image slides within
        // the band rather than past it.
        if (rect.height() < viewHeight - 2 * clipTop) {
            if (rect.top < clipTop) {
                if (rect.bottom < viewHeight - clipTop) {
                    deltaY = -rect.top + clipTop;
                }
            }
            if (rect.bottom > viewHeight - clipTop) {
                if (rect.top > clipTop) {
                    deltaY = viewHeight - clipTop - rect.bottom;
                }
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Reads the x scale from the matrix; with only uniform scales and translations applied, this
     * equals the zoom factor.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Uses the first two pointers; callers reach it only after a second pointer is down.
     */
    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void getMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Crops the image view's rendered pixels, without the overlay, at the clip rect; returns null
     * if the crop throws, for example when the rect reaches outside the cache.
     */
    public Bitmap getClippedBitmap() {
        // 得到图像
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Rect visibleRect = clipView.getClipRect();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache(), visibleRect.left, visibleRect.top, visibleRect.width(),
                    visibleRect.height());
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.destroyDrawingCache();
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // RGB_565 takes effect in this second, real decode; decodeFile returns null for a file it
        // cannot read.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Picks a sample factor from the smaller of the rounded height and width ratios. Ratios 3 to 6
     * become 4, 7 becomes 8, 8 and above stay as they are, and smaller values are used directly.
     * An image 8000 tall and 6000 wide against 1280 and 720 gives ratios 6 and 8, so 4. A ratio of
     * 0 can occur when one side is far below its target, and BitmapFactory treats that as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            // Choose the smallest ratio, then snap it to 4 or 8 in the
            // middle ranges
            int minRatio = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (minRatio >= 3) {
                if (minRatio < 6.5) {
                    inSampleSize = 4;
                } else if (minRatio < 8) {
                    inSampleSize = 8;
                } else {
                    inSampleSize = minRatio;
                }
            } else {
                inSampleSize = minRatio;
            }
        }
        return inSampleSize;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public Bitmap getOriginBitMap() {
        return originBitmap;
    }

}
