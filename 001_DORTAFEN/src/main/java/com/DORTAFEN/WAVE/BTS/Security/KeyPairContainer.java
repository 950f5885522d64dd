package com.DORTAFEN.WAVE.BTS.Security;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Object containing the encryption key pair.
 */
@Copyright(value = "Licensed Materials - Property of IBM " +
		"5648-AE1 " +
		"(c) Copyright IBM Corp. 2015.  All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with IBM Corp.")
/**
 * This class is used to store the encryption key pair.
 */
public class KeyPairContainer {

  /**
   * Set only by the constructor and there are no setters, so the pair stays fixed after
   * construction. Either key may be null, since nothing is checked.
   */
  private String privateKey;
  private String publicKey;

  public String getPrivateKey() {
    return privateKey;
  }

  public String getPublicKey() {
    return publicKey;
  }

  /**
   * Constructor receiving encryption keys.
   */
  public KeyPairContainer(String privateKey, String publicKey) {
    super();
    this.privateKey = privateKey;
    this.publicKey = publicKey;
  }
}
