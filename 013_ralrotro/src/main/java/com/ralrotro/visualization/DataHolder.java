/*
 * A node map that also carries one ObjectGraph value, which is null until set.
 */
package com.ralrotro.visualization;

public class DataHolder extends AbstractNodeMap {

    public ObjectGraph getValue() {
        return value;
    }

    public void setValue(ObjectGraph value) {
        this.value = value;
    }

    private ObjectGraph value = null;
}
