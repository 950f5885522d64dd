/*
 * Shows a fading title panel that reports how many update events are queued. The constructor
 * registers the panel with the shared ChangeDescriptorManager as a queue-size listener. Each
 * sizeChanged callback then rewrites the fading text and repaints on the Swing event thread.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Acme Ltd.")
public class PerSystemAutodetectPanel extends FadingPanel implements CDQueueSizeListener {
  private static final long serialVersionUID = 1L;
  private static final String BASE_TITLE = "z/VM System is in Auto-Detect status";

  public PerSystemAutodetectPanel() {
    super(BASE_TITLE);
    ChangeDescriptorManager.getInstance().registerQueueSizeListener(this);
  }

  @Override
  public void sizeChanged(final int newSize) {
    // Swing components must be changed on the event dispatch thread, so the text update is queued
    // there instead of being done on the caller's thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // For example, a size of 3 gives the base title plus ", processing 3 update events.
        // Please wait...", while 0 or a negative size restores the plain title.
        if (newSize > 0)
          setFadingText(BASE_TITLE + ", processing " + newSize + " update events.  Please wait...");
        else
          setFadingText(BASE_TITLE);
        repaint();
      }
    });
  }
}
