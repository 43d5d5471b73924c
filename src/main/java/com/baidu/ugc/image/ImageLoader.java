package com.baidu.ugc.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.ugc.resources2.DrawableRes;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {
    public static void loadSizedImage(String imagePath, String prefix, SimpleDraweeView draweeView, int width, int height, int placeholder) {
        // A null view or a null or empty path makes the whole call a no-op, and nothing on the
        // view changes.
        if (draweeView != null && !TextUtils.isEmpty(imagePath)) {
            // Only a positive id touches the hierarchy, so 0 leaves any earlier placeholder,
            // failure image and scale type in place.
            if (placeholder > 0) {
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setPlaceholderImage(placeholder);
                hierarchy.setFailureImage(placeholder);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(prefix + imagePath));

            // Resize is requested only when both sizes are positive; 300 by 0, for instance, loads
            // at full decoded size.
            if (width > 0 && height > 0) {
                ResizeOptions options = ResizeOptions.forDimensions(width, height);
                builder.setResizeOptions(options);
            }

            ImageRequest request = builder.build();

            // Handing over the current controller lets Fresco reuse it for this view instead of
            // starting from nothing.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build();

            draweeView.setController(controller);
        }
    }

    public static void loadResourceImage(int imageId, ImageView imageView, int placeholder) {
        if (imageView != null) {
            String prefix = "res://" + imageView.getContext().getPackageName() + "/";
            loadDraweeImage(imageId, prefix, imageView, placeholder);
        }
    }

    public static void loadImageWithDefault(Context context, String imageUrl, ImageView imageView) {
        loadLocalOrRemoteImage(context, imageUrl, imageView, DrawableRes.ugc_capture_sticker_default_icon);
    }

    public static void loadLocalOrRemoteImage(Context context, String imageUrl, ImageView imageView, int placeholder) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String prefix = "";

            if (!imageUrl.toLowerCase().startsWith("http")) {
                prefix = "file://";
            }

            loadDraweeImage(imageUrl, prefix, imageView, placeholder);
        }
    }

    private static void loadDraweeImage(Object object, String prefix, ImageView imageView, int placeholder) {
        if (imageView != null && object != null) {
            // Views that are not SimpleDraweeView are skipped without any signal, since only they
            // have a hierarchy and controller to set.
            if (!(imageView instanceof SimpleDraweeView)) return;

            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            // a resource id doubles as its own placeholder
            if (object instanceof Integer) {
                placeholder = (Integer) object;
            }

            if (placeholder > 0) {
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setPlaceholderImage(placeholder);
                hierarchy.setFailureImage(placeholder);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }

            // Serves both input kinds through string concatenation: a String path, or an Integer
            // id turned into its decimal digits.
            ImageRequest request = ImageRequest.fromUri(prefix + object);

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setAutoPlayAnimations(true)
                    .setImageRequest(request)
                    .build();

            draweeView.setController(controller);
        }
    }

    public static void loadImageWithoutContext(String imagePath, ImageView imageView) {
        loadLocalOrRemoteImage(null, imagePath, imageView, DrawableRes.ugc_capture_sticker_default_icon);
    }

    public static void loadRoundedImageWithDefault(Context context, Object image, int borderWidth, int borderColor, ImageView imageView) {
        loadRoundedImage(context, image, borderWidth, borderColor, imageView, DrawableRes.ugc_capture_sticker_default_icon);
    }

    public static void loadRoundedImage(Context context, Object image, int borderWidth, int borderColor, ImageView imageView, int placeholder) {
        if (imageView != null && image != null) {
            if (!(imageView instanceof SimpleDraweeView)) return;

            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            // Round-as-circle is set after the corner radius, so the image is clipped to a circle
            // and the radius does not shape it; borderWidth still sets the ring thickness drawn in
            // borderColor.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius((float) borderWidth);
            roundingParams.setBorder(borderColor, (float) borderWidth);
            roundingParams.setRoundAsCircle(true);
            // Rounding is placed on the hierarchy before loading, so it applies to whatever image
            // the delegated call below brings in.
            hierarchy.setRoundingParams(roundingParams);
            // A String follows the http/file prefix rule and an Integer the resource path; any
            // other type gets only the rounding.
            if (image instanceof String) {
                loadLocalOrRemoteImage(context, (String) image, draweeView, placeholder);
            } else if (image instanceof Integer) {
                loadResourceImage((Integer) image, draweeView, placeholder);
            }
        }
    }

    public static void loadSizedImageWithDefault(Context context, String imagePath, SimpleDraweeView draweeView, int width, int height) {
        loadSizedImageFromUrl(context, imagePath, draweeView, width, height, DrawableRes.ugc_capture_sticker_default_icon);
    }

    public static void loadSizedImageFromUrl(Context context, String imagePath, SimpleDraweeView draweeView, int width, int height, int placeholder) {
        if (!TextUtils.isEmpty(imagePath)) {
            String prefix = "";

            // Same prefix rule as loadLocalOrRemoteImage, but the result goes to loadSizedImage so
            // width and height can downscale it.
            if (!imagePath.toLowerCase().startsWith("http")) {
                prefix = "file://";
            }

            loadSizedImage(imagePath, prefix, draweeView, width, height, placeholder);
        }
    }
}
