/*
 * Holds two names for one Ethernet interface, one reported live and one from a static
 * configuration file, and treats the pair as valid only when both names are non-empty.
 */
package com.DORTAFEN.WAVE.utils;

@Copyright(value = { "Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd." })
public class EthInterfaceInfo {
  String ethNameOnline = null;
  String ethNameStaticFile = null;

  public String getEthNameOnline() {
    return ethNameOnline;
  }

  public void setEthNameOnline(String ethNameOnline) {
    this.ethNameOnline = ethNameOnline;
  }

  public String getEthNameStaticFile() {
    // A dotted static name that contains "vlan" after its first character is cut to the text after
    // the last dot. For example, "eth0.vlan5" gives "vlan5". A name that starts with "vlan" is
    // returned whole.
    if (ethNameStaticFile != null && ethNameStaticFile.indexOf(".") > -1 && ethNameStaticFile.toLowerCase().indexOf("vlan") > 0) {
      return ethNameStaticFile.substring(ethNameStaticFile.lastIndexOf(".") + 1);
    }
    return ethNameStaticFile;
  }

  public void setEthNameStaticFile(String ethNameStaticFile) {
    this.ethNameStaticFile = ethNameStaticFile;
  }

  public boolean isValid() {
    return (getEthNameOnline() != null && getEthNameOnline().length() > 0 && getEthNameStaticFile() != null && getEthNameStaticFile().length() > 0);
  }
}
