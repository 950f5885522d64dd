// Stand-in: plain replacement for the graph library's missing dialog call-back listener; holds only the members the existing code calls.
package com.ralrotro.application.swing.dialog;

/**
 * Called back by a dialog with data; returns the answer for the dialog.
 */
public interface TSDialogCallBackListener {

    Object uponCallBack(Object data);
}
