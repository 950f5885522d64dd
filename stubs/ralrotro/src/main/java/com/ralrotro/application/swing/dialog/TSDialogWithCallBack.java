// Stand-in: plain replacement for the graph library's missing dialog call-back interface; holds only the members the existing code calls.
package com.ralrotro.application.swing.dialog;

/**
 * A dialog that calls back a listener with data.
 */
public interface TSDialogWithCallBack {

    void registerCallBackListener(TSDialogCallBackListener listener);

    void setCallBackHandler(TSDialogCallBackListener handler);

    TSDialogCallBackListener getCallBackHandler();

    Object callBack(Object data);
}
