// Stand-in: plain replacement for the graph library's missing animation preference interface; holds only the members the existing code calls.
package com.ralrotro.interactive.animation;

/**
 * The animation settings: layout animation (interpolation or fade) and viewport change animation, with their durations.
 */
public interface TSAnimationPreferenceInterface {

    int getLayoutAnimationDuration();

    int getViewportChangeAnimationDuration();

    boolean isLayoutFadeAnimation();

    boolean isLayoutInterpolationAnimation();

    boolean isViewportChangeAnimation();
}
