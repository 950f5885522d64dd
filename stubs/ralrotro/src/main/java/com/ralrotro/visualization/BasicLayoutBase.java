// Stand-in: plain replacement for the graph library's missing base of BasicLayout; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Base of BasicLayout; the existing code calls no member of it.
 */
public class BasicLayoutBase
{
}
