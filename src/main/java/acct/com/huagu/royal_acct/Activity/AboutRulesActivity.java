/*
 * Shows one of two agreement texts, fetched as HTML from the server, in a WebView. onCreate picks
 * the agreement from the int extra "xieyi" and sets the title, then getData posts the matching
 * action to Constant.Server. When the response has error 0, the data.content HTML is loaded; a
 * nonzero error toasts error_desc. Any extra value other than 0 or 1 sets no title and sends no
 * request.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutRulesActivity extends Base2Activity {

    private WebView content;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        MyApplication.getInstance().currentActivity = this;

        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the slide animation replaces the default closing
                // transition.
                overridePendingTransition(R.anim.activity_enter_left,
                        R.anim.activity_exit_right);
            }
        });

        content = (WebView) findViewById(R.id.content);

        title = (TextView) findViewById(R.id.title);

        // A missing extra reads as 0, so the registration agreement is the default.
        if(getIntent().getIntExtra("xieyi",0) == 0){
            title.setText("用户注册协议");

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action","User.getxieyi");
            getData(map);
        }
        else if(getIntent().getIntExtra("xieyi",0) == 1) {
            title.setText("会计师申请协议");

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "User.getxieyi1");
            getData(map);
        }

    }

    private void getData(HashMap<String, String> map) {

        XUtilsRequest xUtilsRequest = new XUtilsRequest(this);
        xUtilsRequest.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {

            @Override
            public void onSuccess(String request, JSONObject result)
                    throws JSONException {
                // A null result changes nothing and the page stays blank.
                if (result != null) {
                    // getInt throws JSONException if "error" is absent or not a number, and the
                    // exception leaves this callback.
                    int error = result.getInt("error");

                    if (error == 0) {
                        // A plain WebViewClient keeps link clicks inside this WebView instead of
                        // handing them to a browser.
                        content.setWebViewClient(new WebViewClient());
                        WebSettings wvs = content.getSettings();
                        wvs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置排版
                        wvs.setJavaScriptEnabled(true);
                        // The charset in the MIME type makes the HTML decode as UTF-8; with a null
                        // encoding the string is not read as base64.
                        content.loadData(result.getJSONObject("data").getString("content"), "text/html;charset=UTF-8", null);
                    } else {
                        ToastView.makeTexts(AboutRulesActivity.this, result.getString("error_desc"), 2000).show();
                    }
                }
            }


            @Override
            public void onFailure(String request, String ex) {
                ToastView.makeTexts(AboutRulesActivity.this, "数据请求无用", 2000).show();
                // A failed request closes the screen after the toast rather than leaving an empty
                // page.
                finish();
            }

        });

    }

}
