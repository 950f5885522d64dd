package com.ralrotro.visualization;

/**
 * Defines general functions that apply to all graph elements.
 */
public interface LayoutConstants {

    /**
     * The KIND_ values and the MODE_ values are separate sets, and both start at 0.
     */
    public static final int KIND_DISCONNECTED = 0;

    public static final int KIND_STAR = 1;

    public static final int KIND_SINGLE_SPRING = 2;

    public static final int KIND_SPRINGS = 3;

    public static final int MODE_HUB = 0;

    public static final int MODE_SPIDER = 1;

    public static final int MODE_AREA = 2;

    public static final int MODE_DIRECTION = 3;

    public static final int MODE_COMPONENTS = 4;

    /**
     * MODE_UNDEFINED is one past the last defined mode.
     */
    public static final int MODE_UNDEFINED = 5;

    /**
     * Sets the layout context of this element.
     *
     * @param context The graph's layout context.
     */
    void setContext( LayoutGraph context );

    /**
     * @return <code>true</code> if this element is enabled.
     */
    boolean isEnabled();

    /**
     * @return <code>true</code> if this element is visible.
     */
    boolean isVisible();

    /**
     * @return <code>true</code> if this element is fixed.
     */
    boolean isFixed();

    /**
     * @return The level of this element.
     */
    int getLevel();

    /**
     * @return <code>true</code> if this element is selectable.
     */
    boolean isSelectable();

    /**
     * @return <code>true</code> if this element is movable.
     */
    boolean isMovable();

    /**
     * @return <code>true</code> if this element's ports may be mapped from the ports of a container.
     */
    boolean isMappedElement();

    /**
     * @return <code>true</code> if this element contains other elements and maps their ports.
     */
    boolean isContainer();

}
