package com.ixrelor.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Plays a zoom animation on a view while showing or hiding it.
 */
public class ZoomAnimationController {
    private final Animation animation;

    public ZoomAnimationController(Animation animation) {
        this.animation = animation;
    }

    /** Gives the view the visibility and plays the animation on it (nothing plays when it's already so). */
    public void animateTo(View view, int visibility) {
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
