/*
 * Header view contract; it adds refresh state and refresh triggers.
 */
package com.bralania.xh.refersh;

public interface IRefreshHead extends IView {
    boolean isRefreshing();

    void autoRefresh();

    void refreshImmediately();
}
