package com.ralrotro.visualization;

/**
 * A layout that adds nothing to {@link BasicLayoutBase}.
 */
public class BasicLayout extends BasicLayoutBase {}
