/*
 * Secure string bound to the client key from the security context. It is built either from a
 * stored value with its IV attached or from clear text. Once registered as a key listener, it
 * re-encrypts its content with a fresh IV whenever the key is regenerated, under the shared AES
 * sync lock.
 */
package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import javax.crypto.SecretKey;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2016.  All Rights Reserved.")
public class SecureStringDB extends SecureString implements AesKeyListener
{

    /**
     * The encrypted part is passed only if the combined value validates, otherwise null. The IV is
     * extracted only when the value is longer than 24 characters. A null argument is not accepted,
     * since length() is called on it.
     */
    public SecureStringDB(final String encryptedValuePlusIV)
    {
        super(validateEncryptedStringAndIV(encryptedValuePlusIV) ? extractEncryptedStringFromEncryptedStringAndIV(encryptedValuePlusIV) : null,
              SecurityContext.getInstance().getClientKey(),
              encryptedValuePlusIV.length() > 24 ? extractIVFromEncryptedStringAndIV(encryptedValuePlusIV) : null);
    }

    public SecureStringDB(final byte[] clearTextString, final String base64IV)
    {
        this(WAVEstr.byteArr2CharArr(clearTextString), base64IV);
    }

    public SecureStringDB(final char[] clearTextString, final String base64IV)
    {
        super(clearTextString, SecurityContext.getInstance().getClientKey(), base64IV);
    }

    public SecureStringDB(final byte[] clearTextString)
    {
        this(WAVEstr.byteArr2CharArr(clearTextString));
    }

    public SecureStringDB(final char[] clearTextString)
    {
        super(clearTextString, SecurityContext.getInstance().getClientKey());
    }

    @Override
    public void aesKeyRegenerated(final SecretKey newKey)
    {
        // The clear text is erased in the finally block, so it is wiped even if re-initialization
        // throws.
        final char[] clearTextString = revealClearTextStringChar(true);
        try
        {
            initialize(clearTextString, newKey, generateNewIVBase64(), true);
        }
        finally
        {
            eraseClearTextString(clearTextString);
        }
    }

    /**
     * The sync lock is set before registering and cleared only after unregistering, so it is in
     * place whenever key callbacks can reach this object.
     */
    public void registerAesKeyListener()
    {
        setSyncCryptoActionsSyncLock(SecurityContext.getAesSyncLock());
        SecurityContext.getInstance().registerAesKeyListener(this);
    }

    public void unRegisterAesKeyListener()
    {
        SecurityContext.getInstance().unRegisterAesKeyListener(this);
        setSyncCryptoActionsSyncLock(null);
    }
}
