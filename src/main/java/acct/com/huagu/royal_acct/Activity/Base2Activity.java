/*
 * Hides the title bar for every subclass by requesting the feature before super.onCreate, ahead of
 * any content view.
 */
package acct.com.huagu.royal_acct.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class Base2Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }
}
