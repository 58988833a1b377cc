/*
 * Shows the member profile screen: a header with avatar, nickname and key text, plus rows that
 * open a device connection screen or web pages. Every onResume calls getData, which fetches the
 * member record using the saved session ID. A 200 reply fills the header and shows the logout
 * button, while 403 or 416 turns it into a login prompt. The logout button clears the session and
 * calls getData again, so the header follows the server's answer to the cleared session.
 */
package com.bralania.xh.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.bean.UserInfoBean;
import com.bralania.xh.device.ConnectBluetoothActivity;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.round.RoundedImageView;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.activity.WebDetailActivity;

public class MineActivity extends BaseActivity {


    /**
     * Measured height of rl_down, captured once before the status bar height is added.
     */
    private int height = 0;


    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {
        // Waits for the first layout so rl_down has a measured size, then removes itself so the
        // adjustment happens only once. The new height is the measured height plus the status bar
        // height, for example 200 px plus 60 px gives 260 px. Without the removal, every layout
        // pass would grow it again. The cast requires rl_down's parent to be a LinearLayout.
        rl_down.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_down.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                height = rl_down.getMeasuredHeight();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_down.getLayoutParams();
                layoutParams.height = rl_down.getMeasuredHeight() + CommUtil.getStatusBarHeight(MineActivity.this);
                rl_down.setLayoutParams(layoutParams);

            }
        });


        StatusBarUtil.setTranslucentForImageView(this, 0, rl_info);

        // Clears the stored session and re-queries at once, so the header shows what the server
        // returns without a session.
        bt_clear_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommUtil.clearSessionID(MineActivity.this);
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

        // rl_secret and rl_user open the same page with type 3, while rl_about uses type 5 and a
        // different page.
        rl_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(MineActivity.this, WebDetailActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("url", "https://app.company.example/webview/xieyi.html");
                startActivity(intent);

            }
        });

        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MineActivity.this, WebDetailActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("url", "https://app.company.example/webview/xieyi.html");
                startActivity(intent);

            }
        });

        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MineActivity.this, WebDetailActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("url", "https://app.company.example/webview/about.html");
                startActivity(intent);

            }
        });
    }

    /**
     * Filled by MineActivity_ViewBinding. init dereferences these fields, so binding must happen
     * before init runs.
     */
    @BindView(R.id.user_img)
    RoundedImageView user_img;

    @BindView(R.id.tv_username)
    TextView tv_username;

    @BindView(R.id.tv_wncode)
    TextView tv_wncode;

    @BindView(R.id.bt_clear_login)
    Button bt_clear_login;

    @BindView(R.id.rl_down)
    RelativeLayout rl_down;

    @BindView(R.id.rl_info)
    RelativeLayout rl_info;


    @BindView(R.id.rl_connect)
    RelativeLayout rl_connect;

    @BindView(R.id.rl_secret)
    RelativeLayout rl_secret;

    @BindView(R.id.rl_user)
    RelativeLayout rl_user;

    @BindView(R.id.rl_about)
    RelativeLayout rl_about;




    @OnClick(R.id.iv_back)
    public void back(){
        finish();
    }


    /**
     * Sends the session ID with the member request. A 200 fills the header and 403 or 416 resets
     * it to a login prompt. Any other code, a parse error or a network failure leaves the header
     * unchanged.
     */
    private void getData(){
        OkHttpManager.OkHttpGetData(ClientUtil.memberUrl, CommUtil.getSessionID(this), new OkHttpInterface() {
            @Override
            public void onSuccessData(String data) {
                try{
                    final UserInfoBean infoBean = new Gson().fromJson(data , UserInfoBean.class);
                    if (infoBean!=null){
                        if (infoBean.getCode() == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A reply after the screen is gone has no views to fill.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    bt_clear_login.setVisibility(View.VISIBLE);
                                    tv_username.setOnClickListener(null);

                                    // The default avatar shows while the image loads and also when
                                    // loading fails.
                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.mipmap.default_user)
                                            .error(R.mipmap.default_user);
                                    Glide.with(MineActivity.this).load(infoBean.getDatas().getAvatar()).apply(options).into(user_img);
                                    tv_username.setText(infoBean.getDatas().getNickname());
                                    tv_wncode.setText(infoBean.getDatas().getLogin_key());

                                }
                            });
                        }else if (infoBean.getCode() == 403 || infoBean.getCode() == 416){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // Resets every logged-in field, so a session that expired
                                    // since the last resume no longer shows old data.
                                    tv_username.setText("点击进行登录");
                                    tv_wncode.setText("");
                                    bt_clear_login.setVisibility(View.GONE);
                                    // This listener is set only in this branch. A later successful
                                    // load removes it.
                                    tv_username.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Adds this screen to the shared CommUtil.activityList
                                            // before starting login.
                                            CommUtil.activityList.add(MineActivity.this);

                                            Intent intent = new Intent(MineActivity.this ,  LoginOrRegisterActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });

                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailData(String data) {

            }
        });
    }


    @Override
    public void onResume(){
        super.onResume();
        // Because this runs on every resume, returning from the login screen refreshes the header
        // with no extra wiring.
        getData();
    }

}
