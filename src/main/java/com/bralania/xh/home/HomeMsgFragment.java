/*
 * Fragment for HomeActivity's second tab; it only supplies the fragment_msg layout, and its init
 * does nothing.
 */
package com.bralania.xh.home;

import android.view.View;

import com.bralania.xh.R;
import com.bralania.xh.base.BaseFragment;

public class HomeMsgFragment extends BaseFragment {


    @Override
    protected int getContentView() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void init(View view) {

    }
}
