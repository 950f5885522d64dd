/*
 * Checked exception for failed diagnostic data capture, built from a message, a wrapped cause, or
 * both, so callers can rethrow lower-level failures as one type.
 */
package com.DORTAFEN.WAVE.DataCapture;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * An Exception thrown when the call to gather {@link DataCapture} fails.
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DataCaptureException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataCaptureException(String msg, Exception e) {
		super(msg, e);
	}

	/**
	 * Used when only the cause is known; the fixed message keeps the text non-empty.
	 */
	public DataCaptureException(Exception e) {
		super("Failed to capture data", e);
	}

	public DataCaptureException(String msg) {
		super(msg);
	}

}
