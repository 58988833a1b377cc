/*
 * Runs a login screen with two modes that share the phone field, selected by isWn. One mode takes
 * a phone number plus an SMS code and needs the agreement box ticked; the other takes a single
 * code typed into the phone field. On start, getInit fetches settings and, on success, shows the
 * WeChat button and registers the WeChat API. sendCode, login and login_wn post forms with the
 * stored session ID and apply the results through runOnUiThread. Both login paths save a token and
 * a user name to the my_loginstate preferences, then finish.
 */
package com.bralania.xh.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.bean.PhoneCodeBean;
import com.bralania.xh.bean.PubInitBean;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.utils.CountDownTimerUtils;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.activity.WebDetailActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.FormBody;

import org.json.JSONObject;

public class LoginOrRegisterActivity extends BaseActivity {
  @BindView(R.id.et_login_phone)
  EditText et_input_phone;
  @BindView(R.id.et_input_code)
  EditText et_input_code;
  @BindView(R.id.bnt_send_code)
  Button bt_send_code;
  @BindView(R.id.bt_login)
  Button bnt_login;
  @BindView(R.id.iv_back)
  ImageView iv_back;
  @BindView(R.id.iv_xy)
  ImageView iv_xy;
  @BindView(R.id.ll_xy)
  LinearLayout ll_xy;
  @BindView(R.id.tv_xy)
  TextView tv_xy;
  @BindView(R.id.iv_wx)
  ImageView iv_wx;
  @BindView(R.id.tv_login_normal)
  TextView tv_login_normal;
  @BindView(R.id.tv_login_wn)
  TextView tv_login_wn;
  @BindView(R.id.tv_login_normal2)
  TextView tv_login_normal2;
  @BindView(R.id.tv_login_wn2)
  TextView tv_login_wn2;
  @BindView(R.id.ll_code)
  LinearLayout ll_code;

  /**
   * Trimmed phone field text, set by toSendCode and toLogin right before sendCode and login read
   * it, so those two never see stale input.
   */
  private String phoneNumber = "";
  /**
   * SMS code read by login, set only in toLogin after the non-empty check.
   */
  private String code = "";
  /**
   * False for phone-and-SMS mode, true for single-code mode; the two toggle methods keep the
   * visible widgets in step with it.
   */
  private boolean isWn = false;
  /**
   * Agreement state, flipped by each tap on iv_xy and required only in phone mode.
   */
  private boolean isXy = false;
  private String phone = "";
  private String inputcode = "";
  /**
   * Created only in regToWx, which runs only after getInit gets code 200.
   */
  private IWXAPI api;

  @OnClick(R.id.iv_back)
  public void back() {
    finish();
  }

  @OnClick(R.id.iv_xy)
  public void toXy() {
    // Each tap inverts the flag and sets the matching icon, so true always shows xy_select and
    // false shows xy_normal.
    isXy = !isXy;
    if (isXy) {
      iv_xy.setImageResource(R.mipmap.xy_select);
    } else {
      iv_xy.setImageResource(R.mipmap.xy_normal);
    }
  }

  @OnClick(R.id.tv_login_normal2)
  public void toLoginNormal() {
    // Returns early when already in phone mode so a repeat tap does not wipe what the user typed.
    if (!isWn) {
      return;
    } else {
      isWn = false;
    }
    // The field held the single code in the other mode, so it is cleared before it takes a phone
    // number again.
    et_input_phone.setText("");
    tv_login_normal.setVisibility(View.VISIBLE);
    tv_login_wn.setVisibility(View.VISIBLE);
    tv_login_wn2.setVisibility(View.GONE);
    tv_login_normal2.setVisibility(View.GONE);
    et_input_phone.setHint("请输入手机号");
    ll_code.setVisibility(View.VISIBLE);
    ll_xy.setVisibility(View.VISIBLE);
  }

  @OnClick(R.id.bnt_send_code)
  public void toSendCode() {
    phoneNumber = et_input_phone.getText().toString().trim();
    // The number is checked before any request, so a bad number only shows a toast and sendCode is
    // never called.
    if (CommUtil.isMobileNO(phoneNumber)) {
      sendCode();
    } else {
      Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(R.id.tv_login_wn)
  public void toLoginWn() {
    if (isWn) return;
    isWn = true;
    et_input_phone.setText("");
    tv_login_normal.setVisibility(View.GONE);
    tv_login_wn.setVisibility(View.GONE);
    tv_login_wn2.setVisibility(View.VISIBLE);
    tv_login_normal2.setVisibility(View.VISIBLE);
    // Hiding ll_code and ll_xy leaves only the shared field visible, and toLogin then skips the
    // SMS and agreement checks.
    ll_code.setVisibility(View.GONE);
    et_input_phone.setHint("请输入万能码");
    ll_xy.setVisibility(View.GONE);
  }

  @OnClick(R.id.tv_xy)
  public void toLoginXy() {
    Intent intent = new Intent(this, WebDetailActivity.class);
    intent.putExtra("type", 2);
    intent.putExtra("url", ClientUtil.xyUrl);
    startActivity(intent);
  }

  @OnClick(R.id.bt_login)
  public void toLogin() {
    // Phone mode checks number format, then a non-empty code, then a ticked agreement, and the
    // first failure shows a toast and returns. For example, a valid number with an empty code
    // stops at the second check even if the box is unticked.
    if (!isWn) {
      phoneNumber = et_input_phone.getText().toString().trim();
      if (!CommUtil.isMobileNO(phoneNumber)) {
        Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
        return;
      }
      code = et_input_code.getText().toString().trim();
      if (TextUtils.isEmpty(code)) {
        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      if (!isXy) {
        Toast.makeText(this, "请同意协议", Toast.LENGTH_SHORT).show();
        return;
      }
      login();
    } else {
      // Single-code mode only requires non-empty text; no format or agreement check applies.
      phoneNumber = et_input_phone.getText().toString().trim();
      if (TextUtils.isEmpty(phoneNumber)) {
        Toast.makeText(this, "万能码不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      login_wn();
    }
  }

  @OnClick(R.id.iv_wx)
  public void toWxLogin() {
    // Without the WeChat client nothing is sent and only a toast appears.
    if (!api.isWXAppInstalled()) {
      showToast("您的设备未安装微信客户端");
    } else {
      final SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "wechat_sdk_demo_test";
      api.sendReq(req);
      // The activity is added to the shared CommUtil.activityList only after the auth request has
      // been sent.
      CommUtil.activityList.add(this);
    }
  }

  @Override
  protected void init() {
    StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
    StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    // 获取初始化 login 页面
    getInit();
  }

  /**
   * Fetches settings when the screen starts. On code 200 the WeChat app ID is stored before
   * regToWx runs, because regToWx reads the ID back from CommUtil. Any other code, a failed
   * request or a parse exception leaves the WeChat button untouched.
   */
  private void getInit() {
    OkHttpManager.OkHttpGetData(
      ClientUtil.getInitUrl,
      new OkHttpInterface() {
        @Override
        public void onSuccessData(String data) {
          try {
            Gson gson = new Gson();
            final PubInitBean pubInitBean = gson.fromJson(data, PubInitBean.class);
            if (pubInitBean.getCode() == 200) {
              CommUtil.setWxAppId(LoginOrRegisterActivity.this,pubInitBean.getDatas().getWx_open_appid());
              runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      iv_wx.setVisibility(View.VISIBLE);
                      regToWx();
                    }
                  });
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        @Override
        public void onFailData(String data) {}
      });
  }

  private void sendCode() {
    // Every outcome below calls cancelLoading, so this indicator is dismissed on success, on a
    // server error, on request failure, and on a parse exception routed to onFailData.
    showLoading();
    FormBody requestBody = new FormBody.Builder().add("mobile", phoneNumber).build();

    OkHttpManager.OkHttpPostData(
      ClientUtil.sendSmsUrl,
      CommUtil.getSessionID(LoginOrRegisterActivity.this),
      requestBody,
      new OkHttpInterface() {
        @Override
        public void onSuccessData(String data) {
          try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getInt("code") == 200) {
              runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          cancelLoading();
                          Toast.makeText(LoginOrRegisterActivity.this, R.string.success_send, Toast.LENGTH_SHORT)
                                  .show();
                          //计时
                          new CountDownTimerUtils(
                                          LoginOrRegisterActivity.this, bt_send_code, 60000, 1000)
                                  .start();
                        }
                      });
            } else {
              Gson gson = new Gson();
              // On a non-200 code the body is parsed again as PhoneCodeBean only to read the
              // server's error text.
              final String error = gson.fromJson(data, PhoneCodeBean.class).getDatas().getError();
              runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          cancelLoading();
                          Toast.makeText(LoginOrRegisterActivity.this, error, Toast.LENGTH_SHORT)
                                  .show();
                        }
                      });
            }
          } catch (Exception e) {
            e.printStackTrace();
            // Calling onFailData reuses its cancelLoading so a malformed body does not leave the
            // indicator showing.
            onFailData(data);
          }
        }
        @Override
        public void onFailData(String data) {
          runOnUiThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      cancelLoading();
                    }
                  });
        }
      });
  }

  private void login() {
    showLoading();
    // 'from' is always sent as an empty string, and client is always android.
    FormBody requestBody =
      new FormBody.Builder()
        .add("mobile", phoneNumber)
        .add("code", code)
        .add("client", "android")
        .add("from", "")
        .build();
    OkHttpManager.OkHttpPostData(
      ClientUtil.loginNewUrl,
      CommUtil.getSessionID(LoginOrRegisterActivity.this),
      requestBody,
      new OkHttpInterface() {
        @Override
        public void onSuccessData(String data) {
          try {
            Gson gson = new Gson();
            final PhoneCodeBean phoneCodeBean = gson.fromJson(data, PhoneCodeBean.class);
            if (phoneCodeBean.getCode() == 200) {
              runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    cancelLoading();
                    // commit writes synchronously, so the token is stored before finish closes the
                    // screen.
                    SharedPreferences.Editor edit = getSharedPreferences("my_loginstate", MODE_PRIVATE).edit();
                    edit.putString("sessionid", phoneCodeBean.getDatas().getToken());
                    // Phone login stores the nickname as the user name; login_wn stores the mobile
                    // instead.
                    edit.putString("logined_username", phoneCodeBean.getDatas().getNickname());
                    edit.commit();
                    Toast.makeText(LoginOrRegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                  }
                });
            } else {
              final String error = phoneCodeBean.getDatas().getError();
              runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    cancelLoading();
                    Toast.makeText(LoginOrRegisterActivity.this, error, Toast.LENGTH_SHORT)
                      .show();
                  }
                });
            }
          } catch (Exception e) {
            e.printStackTrace();
            onFailData(data);
          }
        }
        @Override
        public void onFailData(String data) {
          runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                cancelLoading();
              }
            });
        }
      });
  }

  private void login_wn() {
    // Reads the shared field directly rather than phoneNumber, and shows no loading indicator, so
    // none of its callbacks call cancelLoading.
    FormBody requestBody =
      new FormBody.Builder()
        .add("code", et_input_phone.getText().toString())
        .add("client", "android")
        .build();

    OkHttpManager.OkHttpPostData(
      ClientUtil.loginWnUrl,
      CommUtil.getSessionID(LoginOrRegisterActivity.this),
      requestBody,
      new OkHttpInterface() {
        @Override
        public void onSuccessData(String data) {
          try {
            Gson gson = new Gson();
            final PhoneCodeBean phoneCodeBean = gson.fromJson(data, PhoneCodeBean.class);
            if (phoneCodeBean.getCode() == 200) {
              runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    SharedPreferences.Editor edit =
                            getSharedPreferences("my_loginstate", MODE_PRIVATE).edit();
                    edit.putString("sessionid", phoneCodeBean.getDatas().getToken());
                    edit.putString("logined_username", phoneCodeBean.getDatas().getMobile());
                    edit.commit();
                    Toast.makeText(LoginOrRegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                  }
                });
            } else {
              final String error = phoneCodeBean.getDatas().getError();
              runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(LoginOrRegisterActivity.this, error, Toast.LENGTH_SHORT)
                            .show();
                  }
                });
            }
          } catch (Exception e) {
            // A parse exception is only logged and onFailData is empty, so a failed request or a
            // malformed response shows the user nothing.
            e.printStackTrace();
          }
        }
        @Override
        public void onFailData(String data) {}
      });
  }

  private void regToWx() {
    // Creates the API with signature checking on and registers the same stored app ID; toWxLogin
    // uses the resulting api field.
    api = WXAPIFactory.createWXAPI(LoginOrRegisterActivity.this, CommUtil.getWxAppId(this), true);
    api.registerApp(CommUtil.getWxAppId(this));
  }

  @Override
  public int getContentView() {
    return R.layout.activity_login;
  }
}
