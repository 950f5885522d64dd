/*
 * Node record adding a counter, an order number and a parent node, which describe() appends as
 * three tab-indented lines after the base text.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

class NodeDescription extends NodeInfo {
    int counter;
    int orderNumber;
    TSNode parentNode;

    NodeDescription(TSNode node, AbstractShapeCache cache) {
        super(node, cache);
        init();
    }

    private void init() {
    }

    @Override
    String describe() {
        String parent = "";
        // Without a parent, the last line ends empty.
        if (parentNode != null) {
            parent = parentNode.getText();
        }

        String s = super.describe();
        // Initial capacity only: base text, parent text, three separators and 128 characters of
        // room for labels and numbers.
        StringBuilder buf = new StringBuilder(s.length() + parent.length()
                + 3 * TSSystem.eol.length() + 128);
        buf.append(s);
        buf.append(TSSystem.eol);
        buf.append("\tcounter = ");
        buf.append(counter);
        buf.append(TSSystem.eol);
        buf.append("\torderNumber = ");
        buf.append(orderNumber);
        buf.append(TSSystem.eol);
        buf.append("\tparentNode = ");
        buf.append(parent);

        return buf.toString();
    }
}
