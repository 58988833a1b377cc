/*
 * Wires LineActivity's clicks: the back view calls back() and each of the four item views calls
 * toDetail1(). Each view is kept so unbind can detach its listener. The one-argument constructor
 * searches from the window's decor view.
 */
package com.bralania.xh.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralania.xh.R;

public class LineActivity_ViewBinding implements Unbinder {
  private LineActivity target;

  /**
   * Held only so that unbind can clear their listeners.
   */
  private View viewBack;
  private View viewMore1;
  private View viewMore2;
  private View viewMore3;
  private View viewMore4;

  public LineActivity_ViewBinding(LineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LineActivity_ViewBinding(final LineActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    viewBack = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows too closely after one
    // it has just handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The same handler is bound to each item view in turn. findRequiredView throws if any of these
    // IDs is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_more_1, "method 'toDetail1'");
    viewMore1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDetail1();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_2, "method 'toDetail1'");
    viewMore2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDetail1();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_3, "method 'toDetail1'");
    viewMore3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDetail1();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_4, "method 'toDetail1'");
    viewMore4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDetail1();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second call throws. Then each view loses its listener and its
    // reference is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMore1.setOnClickListener(null);
    viewMore1 = null;
    viewMore2.setOnClickListener(null);
    viewMore2 = null;
    viewMore3.setOnClickListener(null);
    viewMore3 = null;
    viewMore4.setOnClickListener(null);
    viewMore4 = null;
  }
}
