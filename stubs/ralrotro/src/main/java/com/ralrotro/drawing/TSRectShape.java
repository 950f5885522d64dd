// Stand-in: plain replacement for the graph library's missing rectangle shape; holds only the members the existing code calls.
package com.ralrotro.drawing;

public class TSRectShape extends TSAbstractShape {
}
