/*
 * Shows the signed-in member's profile header and links to Bluetooth pairing and two web pages.
 * Each time the screen resumes, getData requests the member record with the stored session id and
 * updates the views on the UI thread. Code 200 shows the avatar, nickname and login key and
 * reveals the logout button. Code 403 or 416 shows a prompt that opens the login screen. Logout
 * clears the session and calls getData again, so the header follows whatever the server now
 * answers. After the first layout, the header is also stretched by the status-bar height.
 */
package com.bralania.xh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.bean.UserInfoBean;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.round.RoundedImageView;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;

public class MineActivity extends BaseActivity {

    private RelativeLayout rl_info;
    private RelativeLayout rl_down;
    private RelativeLayout rl_connect, rl_secret, rl_about;
    private ImageView iv_back;
    private RoundedImageView user_img;
    private TextView tv_username, tv_wncode;
    private Button bt_clear_login;

    /**
     * Measured height of rl_down before the status-bar height is added; it is captured once, at
     * the first global layout.
     */
    private int height = 0;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        user_img = findViewById(R.id.user_img);
        tv_username = findViewById(R.id.tv_username);
        tv_wncode = findViewById(R.id.tv_wncode);
        rl_down = findViewById(R.id.rl_down);
        rl_info = findViewById(R.id.rl_info);
        iv_back = findViewById(R.id.iv_back);
        rl_connect = findViewById(R.id.rl_connect);
        rl_secret = findViewById(R.id.rl_secret);
        rl_about = findViewById(R.id.rl_about);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewTreeObserver vto = rl_down.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first because setLayoutParams below starts another
                // layout pass; left attached, it would add the status-bar height again on every
                // pass.
                rl_down.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = rl_down.getMeasuredHeight();

                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) rl_down.getLayoutParams();
                // For example, a measured height of 200 px and a 72 px status bar give 272 px, so
                // the header's content sits below the status bar.
                ps.height = rl_down.getMeasuredHeight() + CommonUtil.getStatusBarHeight(MineActivity.this);
                rl_down.setLayoutParams(ps);
            }
        });

        // Uses alpha 0 with rl_info as the view handled by StatusBarUtil; together with the extra
        // height above, the header reaches under the status bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, rl_info);

        bt_clear_login=findViewById(R.id.bt_clear_login);
        bt_clear_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.clearSessionID(MineActivity.this);
                // Fetching again right after the session is cleared lets the header switch to
                // whichever state the server reports for the cleared session.
                getData();
            }
        });

        rl_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, ConnectBluetoothActivity.class);
                startActivity(intent);
            }
        });

        rl_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, WebDetailActivity.class);
                // WebDetailActivity gets a type extra next to the url: 3 for this page and 5 for
                // the about page.
                intent.putExtra("type", 3);
                intent.putExtra("url", "https://app.vendor.example/webview/xieyi.html");
                startActivity(intent);
            }
        });

        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, WebDetailActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("url", "https://app.vendor.example/webview/about.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, not just at creation, so coming back from the login
        // screen shows the new account at once.
        getData();
    }

    private void getData() {
        // The views are changed only inside runOnUiThread blocks, and each response replaces the
        // header state set by the one before.
        OkHttpManager.OkHttpGetData(ClientUtil.memberUrl, CommonUtil.getSessionID(this), new OkHttpInterface() {
            @Override
            public void onSuccessData(String data) {
                try {
                    final UserInfoBean infoBean = new Gson().fromJson(data, UserInfoBean.class);
                    if (infoBean != null && infoBean.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply after the screen is gone starts no image load.
                                if (isDestroyed()) {
                                    return;
                                }
                                bt_clear_login.setVisibility(View.VISIBLE);
                                // Drops the tap-to-login handler that the 403/416 branch may have
                                // set earlier, so tapping a signed-in name does nothing.
                                tv_username.setOnClickListener(null);
                                Glide.with(MineActivity.this).load(infoBean.getDatas().getAvatar())
                                        .placeholder(R.mipmap.default_user).error(R.mipmap.default_user)
                                        .into(user_img);
                                tv_username.setText(infoBean.getDatas().getNickname());
                                tv_wncode.setText(infoBean.getDatas().getLogin_key());
                            }
                        });
                    } else if (infoBean.getCode() == 403 || infoBean.getCode() == 416) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_username.setText("点击进行登录");
                                tv_wncode.setText("");
                                bt_clear_login.setVisibility(View.GONE);
                                tv_username.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(MineActivity.this, LoginOrRegisterActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, and the header keeps its
                    // previous state.
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailData(String data) {
            }
        });
    }
}
