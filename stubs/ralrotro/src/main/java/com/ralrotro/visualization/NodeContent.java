// Stand-in: plain replacement for the graph library's missing node content type; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * What a layout element can hold as its content; a frame is one.
 */
public interface NodeContent
{
}
