package com.facebook.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images into views through Fresco. SimpleDraweeViews get a drawee controller (animated
 * images play); plain ImageViews get the decoded first frame as a bitmap.
 */
public class FrescoImageHelper {

    // The last URI asked for each plain ImageView, so that a late result for a recycled row is
    // dropped.
    private static final Map<ImageView, Uri> requested = new WeakHashMap<>();

    /**
     * Shows param's URI in the view, with param's default image while loading (or when the URI is
     * empty) and its fails image on error.
     */
    public static void getImage(FrescoParam param, final ImageView imageView) {
        Context context = imageView.getContext();
        init(context);
        final Uri uri = toUri(param.uri);
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setPlaceholderImage(drawable(context, param.DefaultImageID));
            hierarchy.setFailureImage(drawable(context, param.failsImageID));
            show(draweeView, uri);
            return;
        }
        imageView.setImageDrawable(drawable(context, param.DefaultImageID));
        requested.put(imageView, uri);
        if (uri == null) {
            return;
        }
        final int failsImageID = param.failsImageID;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build())
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (!uri.equals(requested.get(imageView))) {
                    return;
                }
                if (bitmap == null) {
                    showFails();
                    return;
                }
                // The pipeline releases its bitmap after this call, so the view keeps a copy.
                imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (uri.equals(requested.get(imageView))) {
                    showFails();
                }
            }

            private void showFails() {
                if (failsImageID != 0) {
                    imageView.setImageResource(failsImageID);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** Shows the image at url, keeping the view's own placeholder. */
    public static void getImage(String url, SimpleDraweeView view) {
        init(view.getContext());
        show(view, toUri(url));
    }

    /** Shows a downloaded gift resource with no placeholder behind it. */
    public static void getGiftResEmptyDefault(String path, SimpleDraweeView view) {
        init(view.getContext());
        view.getHierarchy().setPlaceholderImage(null);
        show(view, toUri(path));
    }

    public static void loadImage(String url, SimpleDraweeView view) {
        init(view.getContext());
        show(view, toUri(url));
    }

    /** Shows url with placeholderRes while it loads, when it fails or when url is empty. */
    public static void loadImage(String url, SimpleDraweeView view, int placeholderRes) {
        init(view.getContext());
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        show(view, toUri(url));
    }

    // Fresco must be set up before the pipeline is used; the app should also do it at start,
    // before any SimpleDraweeView is inflated.
    private static void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    private static void show(SimpleDraweeView view, Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    private static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    private static Drawable drawable(Context context, int res) {
        return res == 0 ? null : ContextCompat.getDrawable(context, res);
    }
}
