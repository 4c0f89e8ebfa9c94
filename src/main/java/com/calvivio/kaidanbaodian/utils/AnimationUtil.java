package com.calvivio.kaidanbaodian.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动画
 */
public class AnimationUtil {

    /**
     * 把 target 的高度在 duration 毫秒内从 from 变到 to。parent 是与 target 的父布局同类的布局，
     * 只说明 target 用哪种 LayoutParams，target 现有的 LayoutParams 直接改高度即可。
     */
    public static void animateHeight(float from, float to, long duration, final View target, ViewGroup parent) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = ((Float) animation.getAnimatedValue()).intValue();
                target.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }
}
