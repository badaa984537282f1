/*
 * Keeps one shared Toast: each makeTexts cancels the previous one before creating a new one, and
 * show displays whichever was created last, whatever instance it is called on.
 */
package acct.com.huagu.royal_acct.View;

import android.content.Context;
import android.widget.Toast;

public class ToastView {

    private static Toast toast;

    public static ToastView makeTexts(Context context, String str, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, str, duration);

        return new ToastView();
    }

    public void show() {
        toast.show();
    }
}
