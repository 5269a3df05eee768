/*
 * Builds Fresco URIs or DraweeControllers from remote URLs, resource ids and local paths, and
 * hands them to a WrapperImageView. The simple loaders only form a Uri and set it on the view. The
 * GIF and large-image loaders build a controller so they can control animation autoplay or decode
 * size.
 */
package com.belvatia.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvatia.view.WrapperImageView;

public class ImageLoaderUtils {

    public static void load(WrapperImageView imageView, String imageUrl) {

        Uri uri = Uri.parse(imageUrl);
        imageView.setImageURI(uri);
    }

    public static void loadUri(WrapperImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    public static void loadResImage(WrapperImageView imageView, int resImage) {

        Uri uri = Uri.parse("res://com.belvatia.activity/" + resImage);

        imageView.setImageURI(uri);
    }

    public static void loadLocalImage(WrapperImageView imageView, String localPath) {

        Uri uri = Uri.parse("file://" + localPath);

        imageView.setImageURI(uri);
    }

    public static void loadGif(WrapperImageView imageView, String url, boolean isAutoPlay) {

        Uri uri = Uri.parse(url);

        DraweeController controller = (DraweeController) Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(isAutoPlay)
                .build();

        imageView.setController(controller);
    }

    public static void loadBigImage (WrapperImageView imageView, String imagePath, int width, int height) {

        Uri uri = Uri.parse("file://" + imagePath);

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setAutoRotateEnabled(true)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(imageRequest).build();

        imageView.setController(controller);
    }
}
