// Stand-in: plain replacement for the graph library's missing nesting manager; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity;

public class TSNestingManager {
}
