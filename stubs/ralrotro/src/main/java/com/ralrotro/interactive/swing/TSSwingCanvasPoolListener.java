// Stand-in: plain replacement for the graph library's missing class; holds only the members the existing code calls.
package com.ralrotro.interactive.swing;

public interface TSSwingCanvasPoolListener {
}
