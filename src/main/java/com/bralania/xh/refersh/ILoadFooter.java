/*
 * Footer view contract; it adds a check for loading in progress.
 */
package com.bralania.xh.refersh;

public interface ILoadFooter extends IView {
    boolean isLoading();
}
