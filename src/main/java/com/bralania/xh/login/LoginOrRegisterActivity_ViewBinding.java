/*
 * Wires LoginOrRegisterActivity's view fields and click handlers to a view tree. The constructor
 * finds each required view by ID and stores it in the activity's field. For each of the eight
 * clickable views it also attaches a debouncing listener that calls the matching activity method,
 * and keeps the view in a field of its own. unbind reverses this once: it nulls the activity's
 * fields, detaches those listeners and clears its own references.
 */
package com.bralania.xh.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralania.xh.R;

public class LoginOrRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private LoginOrRegisterActivity target;

  /**
   * Each view field keeps a clickable view so unbind can remove its listener.
   */
  private View viewSendCode;

  private View viewLogin;

  private View viewBack;

  private View viewWx;

  private View viewIvXy;

  private View viewLoginNormal2;

  private View viewTvXy;

  private View viewLoginWn;

  public LoginOrRegisterActivity_ViewBinding(LoginOrRegisterActivity target) {
    // Binds under the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginOrRegisterActivity_ViewBinding(final LoginOrRegisterActivity target, View source) {
    this.target = target;

    View view;
    // Views without a click handler are found and type-checked in one call; a missing or
    // mismatched view throws, and the quoted text names the field in that error.
    target.et_input_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_input_phone'", EditText.class);
    target.et_input_code = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'et_input_code'", EditText.class);
    // Clickable views are found first and then cast, because the same View is also kept for its
    // listener.
    view = Utils.findRequiredView(source, R.id.bnt_send_code, "field 'bt_send_code' and method 'toSendCode'");
    target.bt_send_code = Utils.castView(view, R.id.bnt_send_code, "field 'bt_send_code'", Button.class);
    viewSendCode = view;
    // The debouncing listener filters quick repeated clicks before calling toSendCode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bnt_login' and method 'toLogin'");
    target.bnt_login = Utils.castView(view, R.id.bt_login, "field 'bnt_login'", Button.class);
    viewLogin = view;
    // Each listener calls one method, for example bt_login calls toLogin and iv_back calls back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_xy, "field 'iv_xy' and method 'toXy'");
    target.iv_xy = Utils.castView(view, R.id.iv_xy, "field 'iv_xy'", ImageView.class);
    viewIvXy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toXy();
      }
    });
    // ll_xy, tv_login_normal, tv_login_wn2 and ll_code get no listener and are bound by lookup
    // alone.
    target.ll_xy = Utils.findRequiredViewAsType(source, R.id.ll_xy, "field 'll_xy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_xy, "field 'tv_xy' and method 'toLoginXy'");
    target.tv_xy = Utils.castView(view, R.id.tv_xy, "field 'tv_xy'", TextView.class);
    viewTvXy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLoginXy();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "field 'iv_wx' and method 'toWxLogin'");
    target.iv_wx = Utils.castView(view, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWxLogin();
      }
    });
    target.tv_login_normal = Utils.findRequiredViewAsType(source, R.id.tv_login_normal, "field 'tv_login_normal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_wn, "field 'tv_login_wn' and method 'toLoginWn'");
    target.tv_login_wn = Utils.castView(view, R.id.tv_login_wn, "field 'tv_login_wn'", TextView.class);
    viewLoginWn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLoginWn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_normal2, "field 'tv_login_normal2' and method 'toLoginNormal'");
    target.tv_login_normal2 = Utils.castView(view, R.id.tv_login_normal2, "field 'tv_login_normal2'", TextView.class);
    viewLoginNormal2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLoginNormal();
      }
    });
    target.tv_login_wn2 = Utils.findRequiredViewAsType(source, R.id.tv_login_wn2, "field 'tv_login_wn2'", TextView.class);
    target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginOrRegisterActivity target = this.target;
    // A second unbind call throws instead of running on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a second call is detected.
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbinding.
    target.et_input_phone = null;
    target.et_input_code = null;
    target.bt_send_code = null;
    target.bnt_login = null;
    target.iv_back = null;
    target.iv_xy = null;
    target.ll_xy = null;
    target.tv_xy = null;
    target.iv_wx = null;
    target.tv_login_normal = null;
    target.tv_login_wn = null;
    target.tv_login_normal2 = null;
    target.tv_login_wn2 = null;
    target.ll_code = null;

    // Removing each listener breaks the link from the views back to the activity, since every
    // listener calls a method on target.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvXy.setOnClickListener(null);
    viewIvXy = null;
    viewTvXy.setOnClickListener(null);
    viewTvXy = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewLoginWn.setOnClickListener(null);
    viewLoginWn = null;
    viewLoginNormal2.setOnClickListener(null);
    viewLoginNormal2 = null;
  }
}
