/*
 * Contract between the pull layout and its header or footer: it provides the view, follows the
 * drag and release, finishes the pull and detaches.
 */
package com.bralania.xh.refersh;

import android.view.View;
import android.view.ViewGroup;

public interface IView {
    View getTargetView(ViewGroup parent);

    void onPull(float currentY, boolean factPull);

    void onFingerUp(float currentY);

    void pullLayout(IPull iPull);

    void finishPull(boolean isSuccess);

    void finishPull(boolean isSuccess, CharSequence msg, boolean isAnim);

    void detach();
}
