// Stand-in: plain replacement for the graph library's missing read helper; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraphManager;

/**
 * Work done once a drawing graph manager has been read from a file with an instances element.
 */
public final class TSGraphManagerReadHelper {

    private TSGraphManagerReadHelper() {
    }

    /**
     * Called by the drawing reader after the complexity data, the anchor graph and the graph bounds
     * are read. The reader itself does all the work its callers rely on; this stand-in adds none.
     */
    public static void finishReading(TSDGraphManager graphManager) {
    }
}
