// Stand-in: plain replacement for the graph library's missing XML reader/writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.graph.xml.TSGraphManagerXMLWriter;

public class TSDGraphManagerXMLWriter extends TSGraphManagerXMLWriter {
}
