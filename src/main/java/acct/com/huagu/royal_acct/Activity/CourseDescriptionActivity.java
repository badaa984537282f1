/*
 * Shows one course's picture, title, teachers and introduction, and decides on a tap of the play
 * icon whether to play the course or buy it. Each onResume posts Vedio.Is_free for this course and
 * user and stores the answer in is_free. onClick reads that value, so the decision follows the
 * latest reply. A purchase goes through Course2BuyActivity, whose payment result comes back to
 * onActivityResult.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Entity.College;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class CourseDescriptionActivity extends Activity implements View.OnClickListener {
    private ImageView imageview;
    private ImageView imageview_play;
    private TextView course_title;
    private TextView teachers;
    private TextView introduce;
    private College college;
    /**
     * Set only by the Vedio.Is_free reply: "2" when status is true, "1" when false; null until the
     * first reply arrives.
     */
    private String is_free;
    private TextView title;
    private ImageView back_icon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_description);
        Intent intent =getIntent();
        college = (College) intent.getSerializableExtra("data");
        InitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so returning from a purchase picks up the new status.
        request();
    }

    private void InitView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("课程介绍");
        back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDescriptionActivity.this.finish();
            }
        });
        imageview = (ImageView) findViewById(R.id.imageview);
        imageview_play = (ImageView) findViewById(R.id.imageview_play);
        course_title = (TextView) findViewById(R.id.course_title);
        teachers = (TextView) findViewById(R.id.teachers);
        introduce = (TextView) findViewById(R.id.introduce);
        x.image().bind(imageview, Constant.Server_URL + "/" + college.getImg());
        course_title.setText(college.getTitle());
        // Teachers and introduction are HTML strings and are rendered as styled text.
        teachers.setText(Html.fromHtml(college.getTeachers()));
        introduce.setText(Html.fromHtml(college.getIntroduce()));
        imageview_play.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // "1" leads to the purchase screen; "2", and also null before any reply, take the play
        // branch.
        if ("1".equals(is_free)) {
            Intent intent = new Intent(this, Course2BuyActivity.class);
            intent.putExtra("data", college);
            // onActivityResult matches 1202; the payment screen's result is forwarded here through
            // Course2BuyActivity.
            startActivityForResult(intent, 1202);
        }else {
            Uri uri = Uri.parse(Constant.Server_URL + "/" + college.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW with an mp4 type hands the file on the server to whichever installed
            // player accepts it.
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1201 for request 1202 counts as a paid purchase; any other result is
        // ignored.
        if (requestCode == 1202 && resultCode == 1201) {
            Toast.makeText(this,"支付成功",Toast.LENGTH_SHORT).show();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void request() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "Vedio.Is_free");
        map.put("vedio_id", college.getId());
        map.put("uid", this.getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
        XUtilsRequest request = new XUtilsRequest(this);
        request.PostRequest(Constant.url, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if (result.getInt("success")==1) {
                    if (result.getJSONObject("data").getBoolean("status")){
                        is_free = "2";
                    }else {
                        is_free = "1";
                    }
                    // The value is also stored on the College object, which is handed on when
                    // buying.
                    college.setIs_free(is_free);
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                Log.e("aaaaaaaaa","sssssssssss");
            }
        });
    }
}
