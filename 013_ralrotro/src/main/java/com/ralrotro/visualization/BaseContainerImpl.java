/*
 * Declares a subclass of ItemHolder2 that adds no members of its own.
 */
package com.ralrotro.visualization;

public class BaseContainerImpl extends ItemHolder2 {

}
