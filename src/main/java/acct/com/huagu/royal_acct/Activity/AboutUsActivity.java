/*
 * Fetches the about-us article once on create and renders its HTML in a WebView, under a title
 * from the nav_tab8 string. getData posts action Custom.Custom_article to Constant.Server. A
 * response with error 0 loads data.content, a nonzero error toasts error_desc, and a failed
 * request toasts and finishes.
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

public class AboutUsActivity extends Base2Activity {

	private WebView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    	MyApplication.getInstance().currentActivity = this;
        
    	ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
    	back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Runs after finish so the slide animation is used for this closing transition.
				overridePendingTransition(R.anim.activity_enter_left,
						R.anim.activity_exit_right);
			}
		});
    	
    	content = (WebView) findViewById(R.id.content);
    	
    	TextView title = (TextView) findViewById(R.id.title);
    	title.setText(getResources().getString(R.string.nav_tab8));
    	
    	HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "Custom.Custom_article");
        getData(map);
	}
	
	private void getData(HashMap<String, String> map) {

        XUtilsRequest xUtilsRequest = new XUtilsRequest(this);
        xUtilsRequest.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {

            @Override
            public void onSuccess(String request, JSONObject result)
                    throws JSONException {
                // A null result changes nothing and the WebView stays empty.
                if (result != null) {
                    // A missing or non-numeric "error" makes getInt throw JSONException out of
                    // onSuccess.
                    int error = result.getInt("error");

                    if (error == 0) {
                    	// Without a WebViewClient, links tapped in the article would open in an
                    	// external browser.
                    	content.setWebViewClient(new WebViewClient());
    					WebSettings wvs = content.getSettings();
    		            wvs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置排版
    		            wvs.setJavaScriptEnabled(true);
    		            // UTF-8 comes from the MIME type; a null encoding means the HTML string is
    		            // not treated as base64.
    		            content.loadData(result.getJSONObject("data").getString("content"), "text/html;charset=UTF-8", null);
                    } else {
                        ToastView.makeTexts(AboutUsActivity.this, result.getString("error_desc"), 2000).show();
                    }
                }
            }


            @Override
            public void onFailure(String request, String ex) {
            	ToastView.makeTexts(AboutUsActivity.this, "数据请求无用", 2000).show();
                finish();
            }

        });

    }

}
