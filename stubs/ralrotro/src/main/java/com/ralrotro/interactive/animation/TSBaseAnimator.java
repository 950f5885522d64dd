// Stand-in: plain replacement for the graph library's missing animator interface; holds only the members the existing code calls.
package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;

/**
 * An animation on a canvas that can be started, asked whether it still runs, and stopped.
 */
public interface TSBaseAnimator {

    void animate();

    boolean isAnimating();

    void stop();

    TSBaseCanvasInterface getSwingCanvas();
}
