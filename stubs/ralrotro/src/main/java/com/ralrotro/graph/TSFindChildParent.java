// Stand-in: plain replacement for the graph library's missing child/parent finder; holds only the members the existing code calls.
package com.ralrotro.graph;

public class TSFindChildParent {
}
