/*
 * Shows the signed-in member's profile from the locally stored "user" preferences and links to the
 * points screen. InitView reads nickname, avatar path and integral once at creation, so values
 * changed elsewhere appear only when the screen is opened again. The points button starts
 * PointActivity on top of this screen.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.View.CircleImageView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MemberCenterActivity extends Base2Activity implements View.OnClickListener {
    private CircleImageView avatar;
    private TextView nickname,point_num,btn_point;
    private SharedPreferences shar;
    private SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置为没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        InitView();
    }
    private void InitView(){
        shar=getSharedPreferences("user",MODE_PRIVATE);
        edit=shar.edit();
        ImageView back_icon=(ImageView)findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberCenterActivity.this.finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);//actvity左向右进入效果
            }
        });
        TextView title=(TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.nav_tab2));
        avatar=(CircleImageView) findViewById(R.id.avatar);
        nickname=(TextView) findViewById(R.id.nickname);
        point_num=(TextView) findViewById(R.id.point_num);
        btn_point=(TextView) findViewById(R.id.btn_point);
        // Falls back to the no_nickname string when no nickname has been saved.
        nickname.setText(shar.getString("nickname",getResources().getString(R.string.no_nickname)));
        // The stored avatar is a path appended to Constant.Server_URL; with none stored, the
        // loader is given the bare server URL.
        ImageLoader.getInstance().displayImage(Constant.Server_URL+shar.getString("avatar",""), avatar,MyApplication.avateroptions);
        // Points are stored as an int under integral and show as 0 when missing; joining the
        // number to an empty string passes text, because setText with an int would look it up as a
        // resource id.
        point_num.setText(""+shar.getInt("integral",0));
        btn_point.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_point:
                // PointActivity is started without finishing this one, so going back returns here.
                Intent intent=new Intent(this,PointActivity.class);
                startActivity(intent);
                break;
        }
    }
}
