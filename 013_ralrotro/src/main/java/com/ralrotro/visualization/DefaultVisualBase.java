/*
 * Declares no members of its own; all behaviour comes from GraphView2.
 */
package com.ralrotro.visualization;

public class DefaultVisualBase extends GraphView2 {
}
