/*
 * Calls a header makes back into its host layout: loading and scroll animations.
 */
package com.bralania.xh.refersh;

public interface IPull {
    void pullDownCallback();
    void pullUpCallback();
    void animToStartPosition(AnimationCallback callback);
    void animToRightPosition(float currentY, AnimationCallback callback);
}
