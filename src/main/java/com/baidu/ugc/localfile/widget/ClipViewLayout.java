/*
 * Lets the user pan and pinch-zoom a photo behind a fixed crop window and then cut the window's
 * contents out as a bitmap. setImageSrc waits for the first layout so that loadImage can decode
 * the file downsampled, undo its EXIF rotation, fit it to the view width and center it through a
 * shared Matrix. onTouchEvent rebuilds that matrix from a saved copy on each move. constrainImage
 * then shifts it so the image keeps covering the clip rect reported by the child ClipView.
 * cropBitmap snapshots the image view and copies out that same rect.
 */
package com.baidu.ugc.localfile.widget;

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

import com.baidu.ugc.colorres.StyleableIds;
import com.baidu.ugc.ui.module.MyImageView;

import java.io.IOException;

/**
 * 图片剪切跟缩放布局
 */
public class ClipViewLayout extends RelativeLayout {
    private ClipView clipView;
    private MyImageView imageView;
    /**
     * Finger spacing at the moment the second pointer went down; the pinch ratio divides by it.
     */
    private float oldDistance = 1f;
    private Matrix matrix = new Matrix();
    /**
     * Copy of the matrix taken at each gesture start, so every move applies its total offset or
     * ratio to the same base instead of compounding them.
     */
    private Matrix savedMatrix = new Matrix();
    private int touchMode = 0;    /** 0：不可移动缩放 1：可移动 2：可缩放 */
    private PointF pointF_down = new PointF();
    private PointF pointF_mid = new PointF();
    /**
     * Together with offsetX, holds the top and left of the clip rect, refreshed on each move
     * before constrainImage uses them as the window the image must cover.
     */
    private float offsetY;
    private Bitmap originBitmap;
    private float offsetX;
    /**
     * Fit-to-width scale set by loadImage; a pinch-in never leaves the image smaller than this.
     */
    private float baseScale;
    private final float[] matrixValues = new float[9];
    /**
     * Checked against the scale from before a pinch-out is applied, so a single move can still end
     * slightly above it.
     */
    private float maxScale = 4.0f;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 计算任意两指间的位置中心
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        // Averages the coordinates of pointers 0 and 1; for example, (100, 200) and (300, 400)
        // give (200, 300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 计算任意两指间的距离
     */
    private float calculateFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        // Euclidean distance, so pointers 30 px apart in x and 40 px in y give 50.
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * 剪切图片
     *
     * @return 剪切后的图片，失败时为null
     */
    public Bitmap cropBitmap() {
        //这是获取剪切区域内的图像
        imageView.setDrawingCacheEnabled(true);
        //调用这两个方法后，你想要的图像就是从这个方法中获取
        imageView.buildDrawingCache();

        // The clip rect is in this layout's coordinates and is used as-is inside the image view's
        // cache; both children fill the layout with MATCH_PARENT.
        Rect r = clipView.getClipRect();
        int width = r.width();
        int height = r.height();

        Bitmap cropped = null;
        // Any exception, such as a zero-size rect before setClipSize or a rect reaching past the
        // cache, is caught and leaves the result null.
        try {
            /**
             * 下面这个方法是根据你设置好的剪切区域坐标来抠图
             * 第一个参数就是刚才的图像，
             * 第二个和第三个参数是你剪切区域的x,y坐标,
             * 第四个和第五个就是剪切的宽高了
             */
            cropped = Bitmap.createBitmap(imageView.getDrawingCache(), r.left, r.top, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache is released on both the success path and the failure path.
        imageView.destroyDrawingCache();
        //返回剪切过的图片
        return cropped;
    }

    /**
     * 获得原始Bitmap
     */
    public Bitmap getOriginBitMap() {
        return originBitmap;
    }

    public final float getScale() {
        matrix.getValues(matrixValues);
        // Only MSCALE_X is read; this matrix only receives uniform scales and translations, so
        // that value equals the zoom factor.
        return matrixValues[Matrix.MSCALE_X];
    }


    /**
     * 初始化
     */
    public void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ClipViewLayout);
        // The border defaults to 1 dp, converted to pixels, when the attribute is absent.
        int border = a.getDimensionPixelSize(
                StyleableIds.ClipViewLayout_clipBorderWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics()));
        // A clipType of 1, which is also the default, selects a circle; any other value selects a
        // rectangle.
        int type = a.getInt(StyleableIds.ClipViewLayout_clipType, 1);
        a.recycle();
        clipView = new ClipView(context);
        clipView.setClipType(type == 1 ? ClipView.ClipType.CIRCLE : ClipView.ClipType.RECTANGLE);
        clipView.setClipBorderWidth(border);

        imageView = new MyImageView(context);

        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image view is added first so that the clip overlay is drawn over it, and both share
        // the layout's full size.
        addView(imageView, layoutParam);
        addView(clipView, layoutParam);
    }

    /**
     * 加载图片
     */
    public void loadImage(String sourceFile) {
        if (TextUtils.isEmpty(sourceFile)) {
            return;
        }

        // Decodes with a sample size chosen against 720x1280; a file that fails to decode yields
        // null and stops the load here.
        Bitmap originalBitmap = decodeSampledBitmap(sourceFile, 720, 1280);
        if (originalBitmap == null) {
            return;
        }
        // The EXIF angle is baked into a new bitmap, so later matrix math works on the upright
        // width and height.
        int degree = getExifRotation(sourceFile);
        Matrix orientationFlip = new Matrix();
        orientationFlip.setRotate(degree);
        originBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), orientationFlip, true);
        float scale;
        // Fits the width to the image view, which must already be laid out, since a zero width
        // would make the scale 0; for example, a 720x1280 bitmap in a 1080x1920 view scales by 1.5
        // to 1080x1920.
        scale = (float) imageView.getWidth() / originBitmap.getWidth();
        baseScale = scale;
        matrix.postScale(scale, scale);
        int width = imageView.getWidth() / 2;
        int height = imageView.getHeight() / 2;
        int adjustX = (int) (originBitmap.getWidth() * scale / 2f);
        int adjustY = (int) (originBitmap.getHeight() * scale / 2f);
        // These offsets center the scaled image: with the numbers above, x = 540 - 540 = 0 and y =
        // 960 - 960 = 0, while a 720x960 bitmap would give y = 960 - 720 = 240.
        int x = width - adjustX;
        int y = height - adjustY;
        matrix.postTranslate(x, y);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(originBitmap);
    }


    /**
     * 动态更改裁剪的尺寸
     */
    public void setClipSize(int clipWidth, int clipHeight) {
        clipView.setClipSize(clipWidth, clipHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking with ACTION_MASK strips the pointer index, so second-finger down and up events
        // reach their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // UP and CANCEL have no case, so the mode stays as it was until the next
                // ACTION_DOWN resets it.
                savedMatrix.set(matrix);
                // 记录起始坐标
                pointF_down.set(event.getX(), event.getY());
                //设置当前触摸事件为移动
                touchMode = 1;
                break;
            // A spacing of 10 px or less leaves the mode unchanged, which avoids later dividing by
            // a tiny or zero start distance.
            case MotionEvent.ACTION_POINTER_DOWN:
                // 两只手指按下的距离
                oldDistance = calculateFingerSpacing(event);
                //两只手指按下的距离大于10
                if (oldDistance > 10f) {
                    //保存当前的matrix
                    savedMatrix.set(matrix);
                    //把手指的中心点设为（mid.x, mid.y）
                    calculateMidPoint(pointF_mid, event);
                    //设置当前触摸事件为缩放
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Each move restarts from the saved matrix and applies the total finger travel
                    // since the down event.
                    matrix.set(savedMatrix);
                    float xOffset = event.getX() - pointF_down.x;
                    float yOffset = event.getY() - pointF_down.y;
                    // The clip edges are re-read here so that constrainImage uses the current
                    // window even after a later setClipSize.
                    offsetY = clipView.getClipRect().top;
                    offsetX = clipView.getClipRect().left;
                    //移动
                    matrix.postTranslate(xOffset, yOffset);
                    constrainImage();
                } else if (touchMode == 2) {
                    float newDistance = calculateFingerSpacing(event);
                    if (newDistance > 10f) {
                        //计算图片缩放的倍数
                        float scale = newDistance / oldDistance;
                        // The ratio is current spacing over starting spacing, so 200 to 150 px
                        // gives 0.75 (pinch in) and 200 to 300 px gives 1.5.
                        if (scale < 1) {
                            // getScale still reads the matrix left by the previous move, so a
                            // pinch-in is ignored once the image is at or below the fit scale.
                            if (getScale() > baseScale) {
                                matrix.set(savedMatrix);
                                offsetY = clipView.getClipRect().top;
                                offsetX = clipView.getClipRect().left;
                                matrix.postScale(scale, scale, pointF_mid.x, pointF_mid.y);
                                // After an over-shrink, the image grows in 1% steps around the
                                // pinch center until it is back at the fit scale; from 0.9 times
                                // base this takes 11 steps.
                                while (getScale() < baseScale) {
                                    matrix.postScale(1.01f, 1.01f, pointF_mid.x, pointF_mid.y);
                                }
                            }
                            // Only the pinch-in path is followed by constraining; a pinch-out
                            // keeps the position it gets from scaling about the midpoint.
                            constrainImage();
                        } else if (getScale() <= maxScale) {
                            // A pinch-out applies only while the previous scale is at most
                            // maxScale; once it is above, further moves leave the matrix as it is.
                            matrix.set(savedMatrix);
                            offsetY = clipView.getClipRect().top;
                            offsetX = clipView.getClipRect().left;
                            matrix.postScale(scale, scale, pointF_mid.x, pointF_mid.y);
                        }
                    }
                }
                // Runs for every move, including in mode 0, pushing the possibly unchanged matrix
                // to the view.
                imageView.setImageMatrix(matrix);
                break;
            // Lifting either finger of a pinch stops both panning and zooming until another first
            // or second finger goes down.
            case MotionEvent.ACTION_POINTER_UP:
                //触摸事件为无
                touchMode = 0;
                break;
        }
        //indicate event was handled
        return true;
    }

    /**
     * Shows the bitmap without touching the matrix, baseScale or originBitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageSrc(final String src) {
        // The listener runs after layout, when the image view has a real width for loadImage;
        // because it removes itself in the callback, each call loads the image once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 只加载一次，加载后移除该监听
                        loadImage(src);
                        imageView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Stays 1 when the image fits within the requested size on both axes.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Both ratios are rounded, and the smaller one is kept so that on at least one axis
            // the decoded image stays near or above the requested size.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            // A ratio of 3 to 6 snaps to 4 and a ratio of 7 snaps to 8, while 1, 2 and 8 or more
            // pass through; for example, 3000x4000 against 720x1280 gives ratios 4 and 3, minimum
            // 3, snapped to 4.
            if (inSampleSize >= 3 && inSampleSize < 6.5) {
                inSampleSize = 4;
            } else if (inSampleSize >= 6.5 && inSampleSize < 8) {
                inSampleSize = 8;
            }
        }

        return inSampleSize;
    }

    /**
     * Computes one translation from the mapped image bounds against a window inset by offsetX and
     * offsetY on each side. On an axis where the image is at least as large as the window, any gap
     * inside the window is closed; for example, in a 1000-wide view with offsetX 100 the window is
     * 100 to 900, and an image spanning 150 to 1050 gets deltaX -50.
     */
    private void constrainImage() {
        RectF rectF = getImageRect(matrix);
        int imageWidth = imageView.getWidth();
        int imageHeight = imageView.getHeight();
        float deltaX = 0f;
        float deltaY = 0f;
        if (rectF.width() >= imageWidth - offsetX * 2) {
            if (rectF.left > offsetX) {
                deltaX = -rectF.left + offsetX;
            }
            if (rectF.right < imageWidth - offsetX) {
                deltaX = imageWidth - offsetX - rectF.right;
            }
        }
        if (rectF.height() >= imageHeight - offsetY * 2) {
            if (rectF.top > offsetY) {
                deltaY = -rectF.top + offsetY;
            }
            if (rectF.bottom < imageHeight - offsetY) {
                deltaY = imageHeight - offsetY - rectF.bottom;
            }
        } else {
            // When the image is shorter than the window, it moves only if it sticks past one
            // window edge while its other edge is inside; that brings the overhanging edge back to
            // the window.
            if (rectF.top < offsetY && rectF.bottom < imageHeight - offsetY) {
                deltaY = -rectF.top + offsetY;
            }
            if (rectF.bottom > imageHeight - offsetY && rectF.top > offsetY) {
                deltaY = imageHeight - offsetY - rectF.bottom;
            }
        }
        // Both deltas are added after the pan or scale already held in the matrix.
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix into view coordinates; without
     * a drawable it returns an empty rect at 0,0.
     */
    private RectF getImageRect(Matrix matrix) {
        RectF rectF = new RectF();
        Drawable d = imageView.getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * 根据路径加载并适当压缩图片
     *
     * @param srcPath   图片路径
     * @param reqWidth  视图模块定义的最大长度
     * @param reqHeight 视图模块定义的最大高度
     */
    public static Bitmap decodeSampledBitmap(String srcPath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只去解析图片的边框也就是长和宽而不是真的去解析图片
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;// Bitmap占用内存
        // This pass returns no bitmap; if the file cannot be decoded, outWidth and outHeight are
        // -1, which keeps inSampleSize at 1.
        BitmapFactory.decodeFile(srcPath, options);
        // 调用方法计算图片的缩放比列
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 产生了缩放后的Bitmap对象
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to a rotation angle in degrees; an unreadable file, a missing
     * tag and any orientation other than the three plain rotations, including the mirrored ones,
     * all give 0.
     */
    public static int getExifRotation(String imgPath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                // We only recognize a subset of orientation tag values
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }
}
