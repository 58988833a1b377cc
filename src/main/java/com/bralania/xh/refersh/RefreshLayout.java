package com.bralania.xh.refersh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout used in the screens' layouts, with HeadView as its head.
 */
public class RefreshLayout extends BaseRefreshLayout {

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRefreshHead(new HeadView());
    }
}
