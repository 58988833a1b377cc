package com.bralania.xh.refersh;

/**
 * Told when the pull layout has finished sliding to the position it was asked for.
 */
public interface AnimationCallback {
    void onAnimationEnd();
}
