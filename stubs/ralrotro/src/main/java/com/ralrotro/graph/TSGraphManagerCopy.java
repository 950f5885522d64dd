// Stand-in: plain replacement for the graph library's missing graph manager copier; holds only the members the existing code calls.
package com.ralrotro.graph;

public class TSGraphManagerCopy {
}
