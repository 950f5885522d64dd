// Stand-in: plain replacement for the graph library's missing topology object type; holds only the members the existing code calls.
package com.ralrotro.drawing;

public interface TSDTopologyObject {
}
