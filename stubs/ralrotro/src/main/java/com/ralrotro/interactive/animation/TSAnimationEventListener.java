// Stand-in: plain replacement for the graph library's missing animation event listener; holds only the members the existing code calls.
package com.ralrotro.interactive.animation;

/**
 * Told by the animation manager when an animator starts, draws a frame, is stopping and has stopped.
 */
public interface TSAnimationEventListener {

    void onStartAnimation(TSBaseAnimator animator);

    void onAnimationFrame(TSBaseAnimator animator);

    void onAnimationStopping(TSBaseAnimator animator);

    void onAnimationStopped(TSBaseAnimator animator);
}
