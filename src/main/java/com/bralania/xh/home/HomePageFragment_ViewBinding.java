/*
 * Binds HomePageFragment's refresh layout and list by view ID from the given root.
 * findRequiredViewAsType fails fast if either view is absent or has the wrong type, and unbind
 * nulls both fields.
 */
package com.bralania.xh.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralania.xh.R;
import com.bralania.xh.refersh.RefreshLayout;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layRefresh, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // The first unbind clears target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
