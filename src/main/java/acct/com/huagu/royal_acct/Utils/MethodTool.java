/*
 * Loads image files as Bitmaps, shrunk by a power-of-two sample size to limit memory.
 */
package acct.com.huagu.royal_acct.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class MethodTool {
    /**
     * Decodes an image file, sampled down so its longer side stays near 800 px.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample until the longer side fits; a 3000x2000 image goes 1, 2, 4, since
        // 3000/4 = 750 is within 800.
        while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
