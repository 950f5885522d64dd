// Stand-in: plain replacement for the graph library's missing edge builder; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;

import java.net.URL;

/**
 * Makes the edges of a graph manager and gives each the builder's name, attributes, tooltip,
 * URL and a copy of its edge UI, as TSNodeBuilder does for nodes.
 */
public class TSEdgeBuilder extends TSObjectBuilder {
    private static final long serialVersionUID = 1L;

    private static final TSEdgeUI DEFAULT_EDGE_UI = new TSEPolylineEdgeUI();

    private TSEdgeUI edgeUI;

    private String tooltipText = "";

    private URL url;

    public TSEdgeBuilder() {
        this(DEFAULT_EDGE_UI);
    }

    public TSEdgeBuilder(TSEdgeUI ui) {
        this.edgeUI = ui;
    }

    /**
     * The graph the edge goes in: the ends' graph when they share one, else the intergraph.
     */
    private static TSEGraph graphFor(TSEGraphManager manager, TSENode source, TSENode target) {
        TSGraph graph = source.getOwnerGraph();
        if (graph == null || graph != target.getOwnerGraph()) {
            graph = manager.intergraph();
        }
        return (TSEGraph) graph;
    }

    public TSEEdge addEdge(TSEGraphManager manager, TSENode source, TSENode target) {
        TSEEdge edge = (TSEEdge) graphFor(manager, source, target).addEdge(source, target, false);
        applyPropertiesAndAttributes(edge);
        return edge;
    }

    public TSEEdge addEdge(TSEGraphManager manager, int type, TSENode source, TSENode target) {
        TSEEdge edge = (TSEEdge) graphFor(manager, source, target).addEdge(type, source, target, false);
        applyPropertiesAndAttributes(edge);
        return edge;
    }

    public void applyPropertiesAndAttributes(TSEEdge edge) {
        super.applyPropertiesAndAttributes(edge);
        if (edge != null) {
            if (this.tooltipText != null) {
                edge.setTooltipText(this.tooltipText);
            }
            if (this.url != null) {
                edge.setURL(this.url);
            }
            if (this.edgeUI != null) {
                edge.setUI((TSEdgeUI) this.edgeUI.clone());
            }
        }
    }

    public TSEdgeUI getEdgeUI() {
        return this.edgeUI;
    }

    public void setEdgeUI(TSEdgeUI ui) {
        this.edgeUI = ui;
    }

    public String getTooltipText() {
        return this.tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public URL getURL() {
        return this.url;
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public Object clone() {
        TSEdgeBuilder clone = (TSEdgeBuilder) super.clone();
        clone.setEdgeUI(this.edgeUI);
        clone.setTooltipText(this.tooltipText);
        clone.setURL(this.url);
        return clone;
    }
}
