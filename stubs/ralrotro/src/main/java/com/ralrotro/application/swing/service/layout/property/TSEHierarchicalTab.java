// Stand-in: plain replacement for the graph library's missing inspector property; holds only the members the existing code calls.
package com.ralrotro.application.swing.service.layout.property;

public class TSEHierarchicalTab extends TSETabComponent {
}
