/*
 * Slides the children of a ViewGroup in from below the screen and back out again, and installs
 * that transition on a group chosen by a style constant. The screen height from ScreenUtils sets
 * how far each child travels.
 */
package tv.quateza.helper;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.util.LogUtils;

import tv.quateza.utils.ScreenUtils;

/**
 * 动画帮助类
 */
public class AnimHelper {

    public static final int ANIM_BOTTOM_IN_OUT = 0;

    /**
     * Each animator has a null target because LayoutTransition supplies the child being added or
     * removed when it runs. The durations reuse the transition's own defaults for appearing and
     * disappearing.
     */
    public static LayoutTransition makeBottomInOutAnim(View view) {
        LayoutTransition mTransitioner = new LayoutTransition();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY",
                new float[]{(float) ScreenUtils.getInstance().getScreenH(), 0f}
        ).setDuration(mTransitioner.getDuration(LayoutTransition.APPEARING));
        mTransitioner.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        objectAnimator = ObjectAnimator.ofFloat(null, "translationY",
                new float[]{0f, (float) ScreenUtils.getInstance().getScreenH()}
        ).setDuration(mTransitioner.getDuration(LayoutTransition.DISAPPEARING));
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator);
        LogUtils.e("" + ScreenUtils.getInstance().getScreenH());
        return mTransitioner;
    }

    /**
     * Only ANIM_BOTTOM_IN_OUT installs a transition; any other style leaves the group's current
     * transition as it was.
     */
    public static void setLayoutTransition(ViewGroup view, int animStyle) {
        switch (animStyle) {
            case ANIM_BOTTOM_IN_OUT:
                view.setLayoutTransition(makeBottomInOutAnim(view));
                break;
            default:
                break;
        }
    }

}
