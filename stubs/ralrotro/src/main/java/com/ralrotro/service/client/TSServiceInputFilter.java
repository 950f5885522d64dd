// Stand-in: plain replacement for the graph library's missing service type; holds only the members the existing code calls.
package com.ralrotro.service.client;

public class TSServiceInputFilter {
}
