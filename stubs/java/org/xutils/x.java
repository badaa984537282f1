// Stand-in for the xUtils library (not served by a package registry): only the members this app
// calls. Image loading hands on to Universal Image Loader.
package org.xutils;

public final class x {
    private static final ImageManager IMAGE_MANAGER = new ImageManager();

    public static ImageManager image() {
        return IMAGE_MANAGER;
    }
}
