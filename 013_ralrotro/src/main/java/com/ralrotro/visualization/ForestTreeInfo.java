package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

/**
 * Holds whether a graph is a forest and whether it is a tree.
 */
public class ForestTreeInfo extends BaseLabelView {

    /**
     * Creates the info with both flags set.
     */
    public ForestTreeInfo() {
        resetFlags();
    }

    /**
     * Both flags start true, so a graph counts as a forest and a tree until a setter clears one.
     */
    private void resetFlags() {
        forest = true;
        tree = true;
    }

    /**
     * Returns whether the graph is a forest.
     * 
     * @return boolean
     */
    public boolean isForest() {
        return forest;
    }

    /**
     * Sets whether the graph is a forest.
     * 
     * @param val if this is forest
     */
    void setForest(boolean val) {
        forest = val;
    }

    /**
     * Returns whether the graph is a tree.
     * 
     * @return boolean
     */
    public boolean isTree() {
        return tree;
    }

    /**
     * Sets whether the graph is a tree.
     * 
     * @param val if this is tree
     */
    void setTree(boolean val) {
        tree = val;
    }

    @Override
    protected String getDescription() {
        return "\tisForest is " + forest + TSSystem.eol + "\tisTree is " + tree;
    }

    /**
     * The setters are package-private, so only code in this package changes these flags.
     */
    private boolean tree;
    private boolean forest;

}
