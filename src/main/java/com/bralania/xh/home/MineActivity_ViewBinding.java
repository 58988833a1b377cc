/*
 * Resolves MineActivity's ten view fields by ID and hooks the back view to back(), using the decor
 * view as root when only the activity is given. findRequiredViewAsType throws if an ID is missing
 * or the view has the wrong class. unbind reverses all of this: it clears the target, nulls every
 * view field and removes the back listener, and a second call throws.
 */
package com.bralania.xh.home;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralania.xh.R;
import com.bralania.xh.round.RoundedImageView;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  /**
   * Only the back view is kept, since it is the only view given a listener here. The other rows
   * get their listeners in MineActivity.init.
   */
  private View viewBack;

  public MineActivity_ViewBinding(MineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is checked against the expected class, so a layout that changes a view's type
    // fails here instead of at first use.
    target.user_img = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'user_img'", RoundedImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_wncode = Utils.findRequiredViewAsType(source, R.id.tv_wncode, "field 'tv_wncode'", TextView.class);
    target.bt_clear_login = Utils.findRequiredViewAsType(source, R.id.bt_clear_login, "field 'bt_clear_login'", Button.class);
    target.rl_down = Utils.findRequiredViewAsType(source, R.id.rl_down, "field 'rl_down'", RelativeLayout.class);
    target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
    target.rl_connect = Utils.findRequiredViewAsType(source, R.id.rl_connect, "field 'rl_connect'", RelativeLayout.class);
    target.rl_secret = Utils.findRequiredViewAsType(source, R.id.rl_secret, "field 'rl_secret'", RelativeLayout.class);
    target.rl_user = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rl_user'", RelativeLayout.class);
    target.rl_about = Utils.findRequiredViewAsType(source, R.id.rl_about, "field 'rl_about'", RelativeLayout.class);
    // The back view has no field on the activity; it is looked up only to attach the debounced
    // click that calls back().
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the field resets below still reach the
    // activity.
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_img = null;
    target.tv_username = null;
    target.tv_wncode = null;
    target.bt_clear_login = null;
    target.rl_down = null;
    target.rl_info = null;
    target.rl_connect = null;
    target.rl_secret = null;
    target.rl_user = null;
    target.rl_about = null;

    // The back view is the only one whose listener this binding set, so it is the only one
    // cleared.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
