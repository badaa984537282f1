// Stand-in for the xUtils library: image options, kept as Universal Image Loader options.
package org.xutils.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    public final DisplayImageOptions displayImageOptions;

    public ImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }
}
