/*
 * A file-backed string cache in the app's cache directory. get creates the "ACache" folder and
 * returns a cache over it. put writes "expiry, newline, value" to a file named from the key's
 * hashCode. getAsString reads the file back, returns the text after the first newline, and deletes
 * the file and returns null once the expiry has passed. Write failures are printed and swallowed,
 * and read failures return null.
 */
package acct.com.huagu.royal_acct.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small string cache in files under the cache dir. Each value is stored with its expiry time.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value, int saveTime) {
        // The 1000L makes the product a long, so a large saveTime does not overflow. For example,
        // saveTime 60 at now = 1000 ms gives expiry 61000.
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        try {
            // Putting the same key again overwrites its file, so only the latest value and expiry
            // are kept.
            FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
            out.write((expiry + "\n" + value).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored value, or null when absent or expired.
     */
    public String getAsString(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(data);
            in.close();
            String text = new String(data, "UTF-8");
            // Only the first newline separates the fields, so a value containing newlines comes
            // back unchanged.
            int split = text.indexOf('\n');
            // The comparison is strict, so a read at exactly the expiry millisecond still returns
            // the value.
            if (System.currentTimeMillis() > Long.parseLong(text.substring(0, split))) {
                file.delete();
                return null;
            }
            return text.substring(split + 1);
        } catch (IOException e) {
            return null;
        }
    }
}
