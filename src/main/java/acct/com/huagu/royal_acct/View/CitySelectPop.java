/*
 * A PopupWindow that only stores the given context and view; the constructor sets no content, size
 * or listeners.
 */
package acct.com.huagu.royal_acct.View;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CitySelectPop extends PopupWindow {
    private Context context;
    private View v;
    public CitySelectPop(Context con,View view){
        this.context=con;
        this.v=view;
    }
}
