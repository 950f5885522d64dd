/*
 * Callback for objects that must react when the AES key is replaced by a newly generated one.
 */
package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.crypto.SecretKey;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved.")
public interface AesKeyListener
{
    void aesKeyRegenerated(SecretKey newKey);
}
