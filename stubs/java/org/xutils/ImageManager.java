// Stand-in for the xUtils library: its image manager, handing on to Universal Image Loader.
package org.xutils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.image.ImageOptions;

public class ImageManager {
    public void bind(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public void bind(ImageView view, String url, ImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options.displayImageOptions);
    }
}
