/*
 * Declares no members of its own beyond those of ItemHolder2.
 */
package com.ralrotro.visualization;

public class ViewGraphStub extends ItemHolder2 {

}
