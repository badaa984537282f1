/*
 * Takes an accountant name, trims it, rejects an empty value with a toast, and otherwise starts
 * ResultActivity with the text as the "edit" extra. The screen stays on the back stack, so the
 * user returns to the search box.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.View.ToastView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 搜索会计师
 */
public class SearchActivity extends Base2Activity {
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("搜索");
        edit = (EditText) findViewById(R.id.search_edit);
        TextView btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  ab " into "ab", and input of only spaces into "".
                String text = edit.getText().toString().trim();
                // Empty input shows the toast and returns without starting anything.
                if (text.equals("")) {
                    ToastView.makeTexts(SearchActivity.this, "请输入会计师名称", 2000).show();
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, ResultActivity.class);
                // ResultActivity must read the search text under this key.
                intent.putExtra("edit", text);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }
}
