/*
 * Binds HomeActivity's three tab icons and three tab rows from a root view. The icons are assigned
 * to the activity's fields, and each row's click calls toHome, toMsg or toMine. unbind() undoes
 * this and may be called only once.
 */
package com.bralania.xh.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralania.xh.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View viewHome;

  private View viewMsg;

  private View viewMine;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the activity's
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.iv_home = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'iv_home'", ImageView.class);
    target.iv_msg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'iv_msg'", ImageView.class);
    target.iv_mine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'iv_mine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_home, "method 'toHome'");
    viewHome = view;
    // A DebouncingOnClickListener is used so that quick repeated taps are filtered before they
    // reach the tab method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_msg, "method 'toMsg'");
    viewMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine, "method 'toMine'");
    viewMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMine();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target doubles as the bound flag. It is nulled first, so a second unbind throws instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_home = null;
    target.iv_msg = null;
    target.iv_mine = null;

    viewHome.setOnClickListener(null);
    viewHome = null;
    viewMsg.setOnClickListener(null);
    viewMsg = null;
    viewMine.setOnClickListener(null);
    viewMine = null;
  }
}
