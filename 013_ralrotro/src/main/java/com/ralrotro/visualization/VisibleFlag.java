/*
 * Item group with one boolean visibility flag, true by default, read and written through plain
 * accessors.
 */
package com.ralrotro.visualization;

public class VisibleFlag extends ItemGroup {
    
    private boolean visible2 = true;
    
    public void setVisible2(boolean visible2) {
        this.visible2 = visible2;
    }
    
    public boolean isVisible2() {
        return visible2;
    }
    
}
