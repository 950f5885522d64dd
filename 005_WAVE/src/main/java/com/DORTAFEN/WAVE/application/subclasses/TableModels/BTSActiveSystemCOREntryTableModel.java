/*
 * Shows the entries of the currently active system COR and reloads them whenever the active one is
 * rotated or updated. Loading blocks on a BTS reply, so the first load runs on its own thread.
 * Each load ends by scheduling a batched table refresh rather than firing one directly.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class BTSActiveSystemCOREntryTableModel extends BTSCOREntryTableModel {
  protected static final long serialVersionUID = 1L;

  public BTSActiveSystemCOREntryTableModel() {
    Thread loadBTSActiveSystemCOREntryTableModelThread = new Thread("BTS Active System COR Entry Table Model Loading") {
      @Override
      public void run() {
        loadSystemCORData();
      }
    };
    loadBTSActiveSystemCOREntryTableModelThread.start();
  }

  @Override
  public void systemCORDeleted(final String systemCORID) { //not interested
  }

  @Override
  public void systemCORRotated(final String newSystemCORID) {
    loadSystemCORData();
  }

  @Override
  public void loadSystemCORData() {
    // The active ID is looked up again at each load, so a rotation picks up the new one.
    updateActiveSysCorData(WAVEvariables.getInstance().getCurrentActiveSystemCORID());
    scheduleTableUpdate();
  }
}
