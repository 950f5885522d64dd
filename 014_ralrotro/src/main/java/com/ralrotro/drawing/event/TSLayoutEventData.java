/*
 * Holds the payload of one layout event: the service input data kept as the old object, the output
 * data kept as the new object, an optional operation command and an integer error code. Every
 * constructor ends in the four-argument one, so the command is null unless given, and the error
 * code stays 0 unless passed in or set through setErrorCode.
 */
package com.ralrotro.drawing.event;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.event.TSSingleEventData;

public class TSLayoutEventData extends TSSingleEventData {

    /**
     * The layout operation identifier
     */
    protected Object layoutOperationCommand;

    /**
     * The error code if any error occurs during a layout
     */
    protected int layoutErrorCode;

    /**
     * Stores the input data as the old object and the output data as the new
     * object.
     */
    public TSLayoutEventData(Object source, TSServiceInputData inputData, TSServiceOutputData outputData,
            Object layoutOperationCommand) {
        super(source, inputData, outputData);
        this.layoutOperationCommand = layoutOperationCommand;
    }

    public TSLayoutEventData(Object source, TSServiceInputData inputData, TSServiceOutputData outputData,
            Object layoutOperationCommand, int layoutErrorCode) {
        this(source, inputData, outputData, layoutOperationCommand);
        // Set after the chained call because the four-argument constructor leaves this field at
        // its default of 0.
        this.layoutErrorCode = layoutErrorCode;
    }

    public TSLayoutEventData(Object source, TSServiceInputData inputData, TSServiceOutputData outputData) {
        this(source, inputData, outputData, null);
    }

    public TSLayoutEventData(Object source, TSServiceInputData inputData, TSServiceOutputData outputData, int errorCode) {
        this(source, inputData, outputData, null, errorCode);
    }

    public TSServiceInputData getInputData() {
        // Checked with instanceof, so a null or foreign old object yields null rather than a
        // ClassCastException.
        return getOldObject() instanceof TSServiceInputData ? (TSServiceInputData) getOldObject() : null;
    }

    public int getErrorCode() {
        return layoutErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.layoutErrorCode = errorCode;
    }

    public TSServiceOutputData getOutputData() {
        return getNewObject() instanceof TSServiceOutputData ? (TSServiceOutputData) getNewObject() : null;
    }

    public Object getLayoutOperationCommand() {
        return layoutOperationCommand;
    }

    private static final long serialVersionUID = 1L;
}
