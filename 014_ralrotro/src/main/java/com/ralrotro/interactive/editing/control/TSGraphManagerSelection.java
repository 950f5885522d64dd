/*
 * Wraps one graph manager so it can be put on an AWT clipboard. It offers exactly one data flavor,
 * TSCutCopyPasteControl.graphFlavor, and hands back the wrapped manager itself when that flavor is
 * asked for.
 */
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSDGraphManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TSGraphManagerSelection implements java.awt.datatransfer.ClipboardOwner, Transferable {
	
	
	TSDGraphManager graphManager;
	public TSGraphManagerSelection(TSDGraphManager _graphManager)
	{
		graphManager = _graphManager;
	}
	
	@Override
	public void lostOwnership(Clipboard arg0, Transferable arg1) {
	}

	@Override
	public synchronized Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		Object answer;
		// Any other flavor is refused with UnsupportedFlavorException, which matches the
		// single-entry array from getTransferDataFlavors.
		if (flavor.equals(TSCutCopyPasteControl.graphFlavor) ) 
		{
			answer = graphManager;
	    } 
	    else {
	      throw new UnsupportedFlavorException(flavor);
	    }
		return answer;
	}

	@Override
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {TSCutCopyPasteControl.graphFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return TSCutCopyPasteControl.graphFlavor.equals(flavor);
	}

}
