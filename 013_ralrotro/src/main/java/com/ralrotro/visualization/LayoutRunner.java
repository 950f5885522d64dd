/*
 * Runs the layout of one graph in two phases. executeLayout runs a ComponentSplitter over the
 * graph given to setGraph and keeps the subgraphs, object map, result nodes and each subgraph's
 * bounds in fields. applyLayout then packs those subgraphs with a GraphPacker and hands the object
 * map to a LayoutRestorer. Both phases read these shared fields, so setGraph comes first, and
 * executeLayout must run before applyLayout, mapObjects or getMappedObject. The setters only store
 * option values, which take effect on the next phase run.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSVector;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayoutRunner {

    public void setGraph(TSDGraph g) {
        graph = g;
    }


    public void executeLayout() {

        LayoutOptions context = createContext(graph);
        context.setResizeNodes(this.layoutEnabled);
        context.setShowLabels(this.fixedLayout);
        context.setIgnoredObjects(excludedNodes);

        ComponentSplitter pipeline = createPipeline();
        pipeline.setLayoutOptions(context);
        pipeline.run();

        // The cast holds only while createPipeline returns a splitter whose result is a
        // LayoutResult2.
        LayoutResult2 result = (LayoutResult2) pipeline.getResult();
        subgraphs = result.getItemList();
        objectMap = result.getAttributeMap();
        resultNodes = result.getItemSet();

        // Bounds are stored in subgraph list order, so slot i matches element i of the list that
        // applyLayout passes beside it.
        subgraphBounds = new TSRect[subgraphs.size()];
        int i = 0;
        for (TSDGraph subgraph : (List<TSDGraph>) subgraphs) {
            subgraphBounds[i++] = new TSRect(subgraph.getBounds());
        }

    }


    public List getSubgraphs() {
        return subgraphs;
    }

    public Set getResultNodes() {
        return resultNodes;
    }

    public void setExcludedNodes(Set excludedNodes) {
        this.excludedNodes = excludedNodes;
    }

    public void applyLayout() {

        LayoutOptions6 options = new LayoutOptions6();
        options.setGraph(graph);
        // The packer gets the inverse of scaleFactor, and a scaleFactor of zero leaves 0.0 in
        // place of a division by zero; with scaleFactor 2.0 the packer receives 0.5, and the
        // default 1.0 gives 1.0.
        options.setScaleFactor(0.0);
        if (scaleFactor != 0.0) {
            options.setScaleFactor(1 / scaleFactor);
        }
        options.setFixedLayout(this.fixedLayout);
        options.setNodeSpacing(nodeSpacing);
        options.setEdgeSpacing(edgeSpacing);
        options.setAnimate(animate);
        options.setKeepPositions(keepPositions);
        options.setMinSpacing(minSpacing);
        options.setTolerance(tolerance);

        options.setSubgraphBounds(subgraphBounds);
        options.setSubgraphs(subgraphs);

        GraphPacker packer = new GraphPacker();
        packer.setOptions(options);

        packer.run();

        // Restoring runs after packing and uses the object map captured by executeLayout.
        LayoutInput restoreOptions = new LayoutInput();
        restoreOptions.setGraph(this.graph);
        restoreOptions.setObjectMap(objectMap);

        LayoutRestorer restorer = new LayoutRestorer();
        restorer.setInput(restoreOptions);
        restorer.run();

    }


    /**
     * Maps each object through the object map; unmapped objects are skipped.
     */
    public List mapObjects(List objects) {
        // Output keeps input order and may be shorter: of three objects with one unmapped, two
        // results remain. This throws NullPointerException if executeLayout has not run, because
        // objectMap is still null.
        List mapped = new TSVector(objects.size());
        for (Object o : objects) {
            Object obj = objectMap.get(o);
            if (obj != null) {
                mapped.add(obj);
            }
        }
        return mapped;
    }

    public TSGraphObject getMappedObject(TSGraphObject obj) {
        // Returns null for an object with no mapping.
        return (TSGraphObject) objectMap.get(obj);
    }


    protected ComponentSplitter createPipeline() {
        return new ComponentSplitter();
    }

    protected LayoutOptions createContext(TSDGraph graph) {
        return new LayoutOptions(graph);
    }

    // set properties


    public void setLayoutEnabled(boolean v) {
        this.layoutEnabled = v;
    }

    public void setAnimate(boolean v) {
        this.animate = v;
    }

    public void setKeepPositions(boolean v) {
        this.keepPositions = v;
    }

    public void setFixedLayout(boolean v) {
        // fixedLayout feeds both setShowLabels in executeLayout and setFixedLayout in applyLayout.
        this.fixedLayout = v;
    }

    public void setScaleFactor(double v) {
        this.scaleFactor = v;
    }

    public void setMinSpacing(double v) {
        this.minSpacing = v;
    }

    public void setTolerance(double v) {
        this.tolerance = v;
    }

    public void setNodeSpacing(double v) {
        this.nodeSpacing = v;
    }

    public void setEdgeSpacing(double v) {
        this.edgeSpacing = v;
    }

    protected TSDGraph getGraph() {
        return graph;
    }

    protected Map getObjectMap() {
        return objectMap;
    }

    private TSDGraph graph;
    private List subgraphs;
    private TSRect[] subgraphBounds;
    private Map objectMap;

    // standard options may be overridden
    private boolean layoutEnabled = true;

    private double scaleFactor = 1.0;
    private double nodeSpacing = 20.0;
    private double edgeSpacing = 0.3;
    private double minSpacing = 20.0;
    private double tolerance = 0.1;
    private boolean keepPositions = true;
    private boolean fixedLayout = true;
    private boolean animate = false;

    /**
     * Null unless setExcludedNodes was called; executeLayout passes it on as the ignored objects.
     */
    private Set excludedNodes = null;
    private Set resultNodes = null;
}
