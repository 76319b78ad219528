/*
 * Replacement for the Banner 1.x library (com.youth.banner, not served here), written from the
 * app's calls: the loader that puts one banner image into its view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** The view that shows one image of the banner. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /** Shows path (one entry of the banner's image list) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
