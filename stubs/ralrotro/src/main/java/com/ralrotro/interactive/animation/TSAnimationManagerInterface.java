// Stand-in: plain replacement for the graph library's missing animation manager interface; holds only the members the existing code calls.
package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;

import java.util.List;
import java.util.Set;

/**
 * Keeps the running animators and the listeners told about their events.
 */
public interface TSAnimationManagerInterface {

    void registerAnimator(TSBaseAnimator animator);

    boolean unregisterAnimator(TSBaseAnimator animator);

    List getAnimators(TSBaseCanvasInterface canvas);

    Set getAnimators();

    boolean fireAnimatorEvent(TSBaseAnimator animator, int eventType);

    void registerAnimatorEventListener(TSAnimationEventListener listener);

    boolean unregisterAnimatorEventListener(TSAnimationEventListener listener);
}
