/*
 * Free-text filter on virtual network names. It keeps no list of values and registers for no
 * events, so every event hook is empty. isMatch compares the network name against each
 * comma-separated part of the inherited pattern, and objects that are not networks always pass.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
    + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterVirtualNetworkByName extends WAVEFilter {

  public WAVEFilterVirtualNetworkByName() {
    super("Network Name");
  }

  /**
   * Nothing is cached from the network list, so there is nothing to register or to refresh on
   * changes.
   */
  @Override
  public void registerForEvents() {
  }

  @Override
  public void unregisterForEvents() {
  }

  @Override
  public void objectChanged(WAVEObjectChangeDescriptor change) {
  }

  @Override
  public void objectAdded(WAVEObjectChangeDescriptor change) {
  }

  @Override
  public void objectDeleted(WAVEObjectChangeDescriptor change) {
  }

  @Override
  public boolean isMatch(Object objectToMatch) {

    // Returns true for anything that is not a virtual network, so mixed collections keep their
    // other objects.
    if (!(objectToMatch instanceof zVMVirtualNetwork)) {
      return true;
    }
    zVMVirtualNetwork network = (zVMVirtualNetwork) objectToMatch;
    String stringToMatch = network.getName();
    
    // For pattern "NET1,NET2", a network named "NET2" misses "NET1", matches "NET2" and passes. A
    // name matching no part returns false. The pattern must be non-null.
    String[] patternParts = this.pattern.split(",");
    for (int i = 0; i < patternParts.length; i++) {
      String tmpPattern = patternParts[i];
      if (PatternMatch.isMatch(stringToMatch, tmpPattern)) {
        return true;
      }
    }
    return false;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

}
