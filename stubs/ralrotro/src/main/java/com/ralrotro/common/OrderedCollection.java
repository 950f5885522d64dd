// Stand-in: plain replacement for the graph library's missing list type; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.List;

public interface OrderedCollection extends List {
}
