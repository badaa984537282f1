/*
 * Shared base for screens whose layout holds a DrawerLayout with a slide menu. Each onResume looks
 * up the drawer and menu views in the subclass's layout, fills the name and avatar from the "user"
 * SharedPreferences, and rewires every menu entry. Most entries open their own screen when
 * MyApplication's QQisLogin flag is set and open LoginActivity otherwise. Subclasses must call
 * setContentView with a layout containing navigationview_super and slidemenu before onResume runs.
 * A separate NavigationView item callback maps menu ids to the same screens and closes the drawer.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.View.CircleImageView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned only in onResume, so it is null until the first resume; onNavigationItemSelected
     * checks for that.
     */
    private DrawerLayout vg;
    private CircleImageView imageView;
    private TextView member_name;
    private View view;
    private View SlideMenu;
    private NavigationView nv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets no content view; the subclass supplies the layout that onResume searches.
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // findViewById only finds these views after the subclass has set its layout, and the
        // layout must contain the ids or the calls below fail on null.
        vg = (DrawerLayout) findViewById(R.id.navigationview_super);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        vg.setScrimColor(Color.TRANSPARENT);
        SlideMenu = findViewById(R.id.slidemenu);
        member_name = (TextView) SlideMenu.findViewById(R.id.nv_name);
        // The displayed name follows the stored user_id, while the buttons below follow the
        // QQisLogin flag. A stored nickname of "" and a missing nickname both show 无昵称, the first
        // through the isEmpty check and the second through the default.
        if (!getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "").equals("")) {
            member_name.setText(TextUtils.isEmpty(getSharedPreferences("user", MODE_PRIVATE).getString("nickname", "无昵称"))? "无昵称" : getSharedPreferences("user", MODE_PRIVATE).getString("nickname", "无昵称"));
        } else {
            member_name.setText("未登录");
        }
        imageView = (CircleImageView) SlideMenu.findViewById(R.id.nv_image);
        // The stored avatar is appended as a path to Constant.Server_URL and loaded with the
        // application's shared avatar display options.
        ImageLoader.getInstance().displayImage(Constant.Server_URL+getSharedPreferences("user", MODE_PRIVATE).getString("avatar", ""), imageView, MyApplication.avateroptions);
        final TextView login_btn = (TextView) SlideMenu.findViewById(R.id.login_btn);
        // Set again on every resume, so backing out of LoginActivity without logging in shows 登录.
        login_btn.setText(MyApplication.getInstance().QQisLogin ? "退出" : "登录");
        // All listeners below are attached again on every resume, replacing the previous ones, so
        // they always close over the freshly found views.
        TextView nav_menu0 = (TextView) SlideMenu.findViewById(R.id.nav_menu0);
        TextView nav_menu1 = (TextView) SlideMenu.findViewById(R.id.nav_menu1);
        TextView nav_menu2 = (TextView) SlideMenu.findViewById(R.id.nav_menu2);
        TextView nav_menu3 = (TextView) SlideMenu.findViewById(R.id.nav_menu3);
        TextView nav_menu4 = (TextView) SlideMenu.findViewById(R.id.nav_menu4);
        TextView nav_menu5 = (TextView) SlideMenu.findViewById(R.id.nav_menu5);
        TextView nav_menu6 = (TextView) SlideMenu.findViewById(R.id.nav_menu6);
        TextView nav_menu7 = (TextView) SlideMenu.findViewById(R.id.nav_menu7);
        TextView nav_menu8 = (TextView) SlideMenu.findViewById(R.id.nav_menu8);
        LinearLayout btn_rili = (LinearLayout) SlideMenu.findViewById(R.id.btn_rili);
        LinearLayout btn_phone = (LinearLayout) SlideMenu.findViewById(R.id.btn_phone);
        // A logged-in user opens MyInfoActivity. Otherwise the label is switched to 退出 before
        // LoginActivity opens, and the next resume recomputes it from QQisLogin. The drawer closes
        // in both cases.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent inten = new Intent(BaseActivity.this, MyInfoActivity.class);
                    BaseActivity.this.startActivity(inten);
                } else {
                    login_btn.setText("退出");
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    BaseActivity.this.startActivity(intent);
                }
                BaseActivity.this.vg.closeDrawers();
            }
        });
        // This entry and the menu entries after it follow one rule: open the target only when
        // QQisLogin is set, else LoginActivity. Unlike the avatar tap, they leave the drawer open.
        nav_menu0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, CollegeActivity.class));
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MyInfoActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MemberCenterActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MyOrderActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MyWalletActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MyCollectActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MySettingActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, MyMessageActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        nav_menu8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, AboutUsActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        // The stored type chooses the outcome. 2 shows the already-an-accountant dialog, and 1
        // shows the already-applied dialog. Any other value opens Acct_RegisterActivity. For
        // example, with no type stored, getInt returns the default 1, so the already-applied
        // dialog appears rather than the registration screen.
        btn_rili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().QQisLogin) {
                    if (getSharedPreferences("user", MODE_PRIVATE).getInt("type", 1) == 2) {
                        // show() runs before getWindow().setContentView, so the custom layout
                        // replaces the content the dialog builds when first shown instead of being
                        // overwritten by it.
                        final AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
                        alertDialog.setCanceledOnTouchOutside(false); // 点击外面区域不会让dialog消失
                        alertDialog.show();
                        Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.dialog_main_info);
                        TextView view = (TextView) window.findViewById(R.id.tv_dialog_title);
                        TextView message = (TextView) window.findViewById(R.id.tv_dialog_message);
                        message.setText("你已经是我们平台的会计师，无需重复申请");
                        TextView exit = (TextView) window.findViewById(R.id.exit);
                        exit.setText("确认");
                        exit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    } else if (getSharedPreferences("user", MODE_PRIVATE).getInt("type", 1) == 1) {
                        // Same dialog layout and dismiss-only button as the type 2 branch; only
                        // the message differs.
                        final AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
                        alertDialog.setCanceledOnTouchOutside(false); // 点击外面区域不会让dialog消失
                        alertDialog.show();
                        Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.dialog_main_info);
                        TextView view = (TextView) window.findViewById(R.id.tv_dialog_title);
                        TextView message = (TextView) window.findViewById(R.id.tv_dialog_message);
                        message.setText("您的账号已申请会计师，不能重复申请");
                        TextView exit = (TextView) window.findViewById(R.id.exit);
                        exit.setText("确认");
                        exit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // Reached only for a logged-in user whose stored type is neither 1 nor 2.
                        Intent intent = new Intent(BaseActivity.this, Acct_RegisterActivity.class);
                        BaseActivity.this.startActivity(intent);
                    }
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        // Same login rule as the menu entries, leading to CorporateCertificationActivity.
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().QQisLogin) {
                    Intent intent = new Intent(BaseActivity.this, CorporateCertificationActivity.class);
                    BaseActivity.this.startActivity(intent);
                } else {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            }
        });
        //侧拉框触发事件
        vg.setDrawerListener(new DrawerLayout.DrawerListener() {
            // Only onDrawerOpened does anything; the other three callbacks are required by the
            // interface and left empty.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Making the open drawer clickable lets it consume taps on its empty areas, so
                // they do not reach the content underneath.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Maps NavigationView menu ids to screens without the QQisLogin check used by the slide-menu
     * listeners; nav_menu2 opens nothing. Returning true tells NavigationView to show the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_menu1) {
            Intent intent = new Intent(BaseActivity.this, MyInfoActivity.class);
            BaseActivity.this.startActivity(intent);
        } else if (id == R.id.nav_menu2) {

        } else if (id == R.id.nav_menu3) {
            Intent intent = new Intent(BaseActivity.this, MyOrderActivity.class);
            BaseActivity.this.startActivity(intent);
        } else if (id == R.id.nav_menu4) {
            Intent intent = new Intent(BaseActivity.this, MyWalletActivity.class);
            BaseActivity.this.startActivity(intent);
        } else if (id == R.id.nav_menu5) {
            Intent intent = new Intent(BaseActivity.this, MyCollectActivity.class);
            BaseActivity.this.startActivity(intent);
        } else if (id == R.id.nav_menu6) {
            Intent intent = new Intent(BaseActivity.this, MySettingActivity.class);
            BaseActivity.this.startActivity(intent);
        }
        // vg stays null until the first onResume, so this guard keeps an early callback from
        // failing.
        if (vg != null) {
            vg.closeDrawer(Gravity.START);
        }
        return true;
    }

    /**
     * Callback for item taps that passes the tapped view and its position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int i);
    }
}
