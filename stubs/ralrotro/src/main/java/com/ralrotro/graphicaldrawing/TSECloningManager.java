// Stand-in: plain replacement for the graph library's missing cloning manager; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing;

public class TSECloningManager {
}
