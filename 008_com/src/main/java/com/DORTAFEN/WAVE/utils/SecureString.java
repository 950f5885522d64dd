package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

@Copyright("Licensed Materials - Property of Acme Software Ltd. 5648-AE1 (c) Copyright Acme Software Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd.")
public class SecureString {
	/**
	 * Serves as both the IV size and the block size; encryptString and the reveal loops step
	 * through encryptedString 16 characters at a time, one AES block per step.
	 */
	public static final int IV_LENGTH = 16;
	/**
	 * A 16-byte IV in base64 is 6 groups of 4 characters including padding, so 24; the split
	 * helpers rely on this fixed suffix length.
	 */
	public static final int IV_BASE64_LENGTH = 24;
	private static final char OBFUSCATE_CHAR = 'x';

	private static final int AES_KEY_LENGTH = 128;
	/**
	 * 16 bytes; validateEncryptedStringAndIV requires the encrypted part to be a multiple of twice
	 * this, 32 characters, which is two characters per byte of a block.
	 */
	private static final int AES_KEY_LENGTH_BIN = (AES_KEY_LENGTH / 8);

	/**
	 * Set by genKeys, or replaced by overrideKeyAndIV when a caller supplies a key; encryptString
	 * reads its raw bytes.
	 */
	SecretKey secretKey;
	/**
	 * Starts as 16 zero bytes until genKeys or overrideKeyAndIV replaces it; every block is
	 * encrypted and decrypted with this one IV, so it must not change without re-encrypting, as
	 * regenerateIV does.
	 */
	private byte[] IV = new byte[IV_LENGTH];
	/**
	 * Stays null when the instance is built from a null or blank encrypted string; after
	 * encryptString its length is a multiple of 16.
	 */
	private char[] encryptedString;
	/**
	 * Length of the clear text before padding, so callers can get the size without decrypting.
	 */
	private int stringLength = 0;
	/**
	 * Optional lock that can be shared between instances; while it is null, no locking happens.
	 */
	private ReentrantReadWriteLock syncCryptoActionsLock = null;

	/**
	 * Generates a fresh random key and IV; the passed array is erased after encryption, so the
	 * caller cannot reuse its contents.
	 */
	public SecureString(final char[] clearTextString) {
		initialize(clearTextString);
	}

	/**
	 * A non-null key requires an IV that decodes to exactly 16 bytes, otherwise
	 * IllegalArgumentException is thrown.
	 */
	public SecureString(final char[] clearTextString, final SecretKey keyToUse, final String newIVBase64) {
		initialize(clearTextString, keyToUse, newIVBase64);
	}

	public SecureString(final byte[] clearTextString, final SecretKey keyToUse, final String newIVBase64) {
		this(WAVEstr.byteArr2CharArr(clearTextString), keyToUse, newIVBase64);
	}

	/**
	 * Keeps the caller's key but draws a fresh random IV for this instance.
	 */
	public SecureString(final char[] clearTextString, final SecretKey clientKey) {
		byte[] newIV = generateNewIV();
		String newIVBase64 = DatatypeConverter.printBase64Binary(newIV);
		initialize(clearTextString, clientKey, newIVBase64);
	}

	public SecureString(final byte[] clearTextString) {
		this(WAVEstr.byteArr2CharArr(clearTextString));
	}

	@Deprecated
	public SecureString(final String clearTextString) {
		// getBytes encodes with the platform default charset before the byte-array path.
		this(clearTextString.getBytes());
	}

	//
	// This constructer is used to instantiate secure string from an already encrypted String and an IV
	// Calling workWithString will reveal the content of the String by decrypting the encrypted String to
	// accessor specified
	//
	public SecureString(final String encryptedString, final SecretKey keyToUse, final String newIVBase64) {
		// Key and IV must be in place first so that updateStringLength below can decrypt.
		overrideKeyAndIV(keyToUse, newIVBase64);
		// Null or blank input leaves encryptedString null, so reveals return null and the length
		// stays 0.
		if (encryptedString != null && encryptedString.trim().length() > 0) {
			this.encryptedString = WAVEstr.hex2Char(encryptedString);
			// Checks the given text and IV as one serialized string: 32 characters plus a
			// 24-character IV passes, while 30 plus 24 fails.
			if (!validateEncryptedStringAndIV(encryptedString + newIVBase64)) {
				throw new IllegalArgumentException("Encrypted string with bad length of " + this.encryptedString.length);
			}
			// The serialized form carries no length, so it is recovered by decrypting once.
			updateStringLength();
		}
	}

	private void overrideKeyAndIV(final SecretKey keyToUse, final String newIVBase64) {
		overrideKeyAndIV(keyToUse, newIVBase64, false);
	}

	/**
	 * When avoidSyncLock is true, the shared read lock is neither taken nor released here.
	 */
	private void overrideKeyAndIV(final SecretKey keyToUse, final String newIVBase64, final boolean avoidSyncLock) {
		// A null key leaves the current key and IV untouched, and the IV argument is then not
		// parsed.
		if (keyToUse != null) {
			byte[] newIV = WAVEstr.parseBase64(newIVBase64);
			if (newIV == null || newIV.length != IV_LENGTH) {
				throw new IllegalArgumentException("IV must be initialized and valid when a predefined secret key is in use");
			} else {
				// Key and IV are replaced together under the read lock, and finally releases it
				// even if an assignment step throws.
				obtainLockCryptoActions(avoidSyncLock);
				try {
					this.secretKey = keyToUse;
					this.IV = newIV;
				} finally {
					releaseLockCryptoActions(avoidSyncLock);
				}
			}
		}
	}

	//
	// SecureString must never divulge any clear text value of string in any logging scenario
	// it must never be used in configuration object which return plain clear text values that might find their way
	// to log or be shown to user
	//
	@Override
	public String toString() {
		// Fixed mask, so logging or concatenating the object shows none of its content.
		return "xxxxxxxx";
	}

	/**
	 * Reveals into a byte array only to read its length; if the accessor path throws, the
	 * exception is swallowed and stringLength keeps its old value.
	 */
	private void updateStringLength() {
		try {
			workWithString(new SecureStringByteAccessor() {

				@Override
				public void accessString(byte[] string, Object parm) throws SecureStringAccessException {
					stringLength = string.length;
				}
			}, null);
		} catch (SecureStringAccessException e) {
		}
	}

	public int getStringLength() {
		return stringLength;
	}

	/**
	 * genKeys must run first because encryptString reads secretKey and IV.
	 */
	private void initialize(final char[] clearTextString) {
		genKeys();
		initLengthAndString(clearTextString);
	}

	protected void initialize(final char[] clearTextString, final SecretKey keyToUse, final String newIVBase64, final boolean avoidSyncLock) {
		overrideKeyAndIV(keyToUse, newIVBase64, avoidSyncLock);
		initLengthAndString(clearTextString, avoidSyncLock);
	}

	protected void initialize(final char[] clearTextString, final SecretKey keyToUse, final String newIVBase64) {
		initialize(clearTextString, keyToUse, newIVBase64, false);
	}

	private void initLengthAndString(final char[] clearTextString) {
		initLengthAndString(clearTextString, false);
	}

	/**
	 * Records the unpadded input length, encrypts, then erases the input, so the passed array is
	 * consumed.
	 */
	private void initLengthAndString(final char[] clearTextString, final boolean avoidSyncLock) {
		stringLength = clearTextString.length;
		encryptString(clearTextString, avoidSyncLock);
		eraseClearTextString(clearTextString);
	}

	protected void eraseClearTextString(final char[] clearTextString) {
		WAVEstr.eraseArray(clearTextString, OBFUSCATE_CHAR);
	}

	protected void eraseClearTextString(final byte[] clearTextString) {
		WAVEstr.eraseArray(clearTextString, (byte) OBFUSCATE_CHAR);
	}

	/**
	 * The accessor receives a freshly decrypted array, or null when nothing is stored, together
	 * with parm; the array is erased in finally whether the accessor returns or throws, and the
	 * accessor's boolean is returned.
	 */
	public boolean workWithString(final SecureStringCharAccessor accessor, final Object parm) throws SecureStringAccessException {
		char clearTextString[] = revealClearTextStringChar();
		try {
			return accessor.accessString(clearTextString, parm);
		} finally {
			// clean up
			eraseClearTextString(clearTextString);
		}
	}

	/**
	 * Byte-array counterpart of the char version: same reveal-then-erase order, with no result.
	 */
	public void workWithString(final SecureStringByteAccessor accessor, final Object parm) throws SecureStringAccessException {
		byte clearTextString[] = revealClearTextStringByte();
		try {
			accessor.accessString(clearTextString, parm);
		} finally {
			// clean up
			eraseClearTextString(clearTextString);
		}
	}

	@Deprecated
	public String revealClearText() {
		// The returned String holds the clear text and, unlike an array, cannot be wiped by
		// eraseArray.
		return new String(revealClearTextStringChar());
	}

	protected char[] revealClearTextStringChar() {
		return revealClearTextStringChar(false);
	}

	/**
	 * The read lock covers only the decrypt loop; trimming and erasing the padded buffer happen
	 * after it is released.
	 */
	protected char[] revealClearTextStringChar(final boolean avoidSyncLock) {
		if (encryptedString == null) {
			return null;
		}
		obtainLockCryptoActions(avoidSyncLock);
		int size = encryptedString.length;
		char[] outputFullArr = null;
		char[] outputRegArr;
		try {
			// A length that is not a multiple of 16 skips decryption and leaves outputFullArr null
			// for trimCharArr.
			if (size % IV_LENGTH == 0) {
				outputFullArr = new char[encryptedString.length];
				char[] partialEncryptedCharArr = new char[IV_LENGTH];
				// With a bound of size minus 15 and a step of 16, each full block start is
				// visited: for size 32, i takes 0 and 16.
				for (int i = 0; i < size - (IV_LENGTH - 1); i += IV_LENGTH) {
					System.arraycopy(encryptedString, i, partialEncryptedCharArr, 0, IV_LENGTH);
					// Each block is decrypted on its own with the same key and IV, matching how
					// encryptString produced it; the cipher block copy and both decrypted forms
					// are erased every iteration.
					byte[] decryptBytes = decrypt(WAVEstr.charArr2ByteArr(partialEncryptedCharArr));
					eraseClearTextString(partialEncryptedCharArr);
					char[] byteArr2CharArr = WAVEstr.byteArr2CharArr(decryptBytes);
					System.arraycopy(byteArr2CharArr, 0, outputFullArr, i, IV_LENGTH);
					eraseClearTextString(decryptBytes);
					eraseClearTextString(byteArr2CharArr);
				}
			}
		} finally {
			releaseLockCryptoActions(avoidSyncLock);
		}
		// The padded buffer goes through trimCharArr and is then erased, so only the returned
		// array keeps the clear text.
		outputRegArr = WAVEstr.trimCharArr(outputFullArr);
		WAVEstr.eraseArray(outputFullArr, OBFUSCATE_CHAR);
		return outputRegArr;
	}

	protected byte[] revealClearTextStringByte() {
		return revealClearTextStringByte(false);
	}

	protected byte[] revealClearTextStringByte(final boolean avoidSyncLock) {
		if (encryptedString == null) {
			return null;
		}
		obtainLockCryptoActions(avoidSyncLock);
		int size = encryptedString.length;
		byte[] outputFullArr = null;
		byte[] outputRegArr;
		try {
			if (size % IV_LENGTH == 0) {
				outputFullArr = new byte[encryptedString.length];
				char[] partialEncryptedCharArr = new char[IV_LENGTH];
				for (int i = 0; i < size - (IV_LENGTH - 1); i += IV_LENGTH) {
					System.arraycopy(encryptedString, i, partialEncryptedCharArr, 0, IV_LENGTH);
					byte[] decryptBytes = decrypt(WAVEstr.charArr2ByteArr(partialEncryptedCharArr));
					eraseClearTextString(partialEncryptedCharArr);
					// Copies decrypted bytes straight into the output, with no char conversion as
					// in the char variant.
					System.arraycopy(decryptBytes, 0, outputFullArr, i, IV_LENGTH);
					eraseClearTextString(decryptBytes);
				}
			}
		} finally {
			releaseLockCryptoActions(avoidSyncLock);
		}
		outputRegArr = WAVEstr.trimByteArr(outputFullArr);
		WAVEstr.eraseArray(outputFullArr, (byte) OBFUSCATE_CHAR);
		return outputRegArr;
	}

	/**
	 * On any cipher exception, logs through WAVEDebug and returns null.
	 */
	private byte[] decrypt(final byte[] encryptedText) {
		Cipher cipher;
		try {
			// NoPadding accepts only whole 16-byte blocks, so each call gets exactly one block.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec key = new SecretKeySpec(secretKey.getEncoded(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
			return cipher.doFinal(encryptedText);
		} catch (NoSuchPaddingException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (BadPaddingException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates a 128-bit AES key and then a fresh IV; if AES is unavailable, both keep their
	 * previous values.
	 */
	private void genKeys() {
		try {
			KeyGenerator key = KeyGenerator.getInstance("AES");
			key.init(AES_KEY_LENGTH);
			secretKey = key.generateKey();
			IV = generateNewIV();
		} catch (NoSuchAlgorithmException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Makes a new SecureRandom on each call and fills 16 bytes.
	 */
	protected static byte[] generateNewIV() {
		SecureRandom randomIV = new SecureRandom();
		byte[] newIV = new byte[IV_LENGTH];
		randomIV.nextBytes(newIV);
		return newIV;
	}

	public static String generateNewIVBase64() {
		byte[] generatedNewIV = generateNewIV();
		return DatatypeConverter.printBase64Binary(generatedNewIV);
	}

	private void encryptString(final char[] clearText) {
		encryptString(clearText, false);
	}

	private void encryptString(char[] clearText, final boolean avoidSyncLock) {
		if (clearText == null) {
			return;
		}

		obtainLockCryptoActions(avoidSyncLock);
		int post_AES_Size;
		int size = clearText.length;

		try {
			int partialSize = size % IV_LENGTH;

			// Always pads to at least one block: size 5 gives partial 5 and total 16; size 16
			// gives partial 0, raised to 16, so the total stays 16; size 0 keeps partial 0 and
			// also gives 16.
			if (size > 0 && partialSize == 0) {
				partialSize = IV_LENGTH;
			}

			post_AES_Size = size + (IV_LENGTH - partialSize);

			encryptedString = new char[post_AES_Size];
			char[] tmpStr;
			// pad the clear text with '\0' up to a multiple of the block size, then encrypt block by block
			clearText = WAVEstr.right(clearText, post_AES_Size, '\0');

			// Each 16-character slice is turned into bytes and encrypted on its own with the
			// instance IV.
			for (int i = 0; i < post_AES_Size - (IV_LENGTH - 1); i += IV_LENGTH) {
				tmpStr = Arrays.copyOfRange(clearText, i, i + IV_LENGTH);
				byte[] input = WAVEstr.charArr2ByteArr(tmpStr);
				byte[] encryptBytes = encrypt(input, secretKey.getEncoded());
				System.arraycopy(WAVEstr.byteArr2CharArr(encryptBytes), 0, encryptedString, i, IV_LENGTH);
			}
		} finally {
			releaseLockCryptoActions(avoidSyncLock);
		}
	}

	private byte[] encrypt(byte[] plainText, final byte[] enKey) {
		int size = plainText.length;
		int post_AES_Size = IV_LENGTH;
		// Forces exactly one 16-byte block: Arrays.copyOf zero-fills a shorter array and truncates
		// a longer one.
		if (size != post_AES_Size) {
			plainText = Arrays.copyOf(plainText, IV_LENGTH);
		}
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec key = new SecretKeySpec(enKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
			return cipher.doFinal(plainText);
		} catch (NoSuchPaddingException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (BadPaddingException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			WAVEDebug.debugMsg(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uppercases the decrypted copy in place and re-encrypts it under the same key and IV before
	 * workWithString erases that copy; stringLength is not changed.
	 */
	public void upperCase() {
		try {
			workWithString(new SecureStringCharAccessor() {

				@Override
				public boolean accessString(char[] string, Object obj) {
					for (int i = 0; i < string.length; i++) {
						string[i] = Character.toUpperCase(string[i]);
					}
					encryptString(string);
					return true;
				}
			}, null);
		} catch (SecureStringAccessException e) {
		}
	}

	/**
	 * Derived from the encrypted text plus the IV, so the same clear text under different keys or
	 * IVs usually gives different hashes.
	 */
	@Override
	public int hashCode() {
		if (encryptedString == null || IV == null) {
			return "".hashCode();
		}
		return getEncryptionStringAndIV().hashCode();
	}

	/**
	 * @return string combining encrypted string with IV
	 */
	public String getEncryptionStringAndIV() {
		return getEncryptedString() + getEncryptionIVBase64();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares these hash codes, which reflect encrypted text and IV rather than
		// clear text; equalsToSecureString compares content.
		if (obj != null && obj instanceof SecureString) {
			SecureString compareTo = (SecureString) obj;
			return compareTo.hashCode() == hashCode();
		}
		return false;
	}

	public boolean equalsToSecureString(final SecureString compareTo) {
		if (compareTo == null)
			return false;
		// A length mismatch returns false without decrypting either side.
		if (compareTo.getStringLength() != getStringLength()) {
			return false;
		}
		boolean equals = false;
		try {
			// Passes this instance's clear text into compareTo.equalsToClearText, which decrypts
			// the other side; each workWithString erases its own copy.
			equals = workWithString(new SecureStringCharAccessor() {

				@Override
				public boolean accessString(char[] string, Object obj) throws SecureStringAccessException {
					SecureString compareTo = (SecureString)obj;
					return compareTo.equalsToClearText(string);
				}
			}, compareTo);
		} catch (SecureStringAccessException e) {
		}
		return equals;
	}

	/**
	 * The given array arrives as parm and is compared with Arrays.equals; unlike the decrypted
	 * copy, it is not erased.
	 */
	public boolean equalsToClearText(final char[] string) {
		boolean returnCode = false;
		try {
			returnCode = workWithString(new SecureStringCharAccessor() {

				@Override
				public boolean accessString(char[] string, Object obj) throws SecureStringAccessException {
					if (obj instanceof char[]) {
						char[] compareToString = (char[]) obj;
						return Arrays.equals(compareToString, string);
					} else {
						return false;
					}
				}
			}, string);
		} catch (SecureStringAccessException e) {
		}
		return returnCode;
	}

	public boolean overrideString(final SecureString stringToCopy) {

		boolean rc = false;

		try {
			// Decrypts the source and re-encrypts its clear text under this instance's own key and
			// IV; returns false when the source holds nothing.
			rc = stringToCopy.workWithString(new SecureStringCharAccessor() {
				@Override
				public boolean accessString(final char[] string, final Object obj) throws SecureStringAccessException {
					if (string == null) {
						return false;
					}
					// Encrypts from the source's decrypted array before the source's
					// workWithString erases it.
					encryptString(string);
					stringLength = string.length;
					return true;
				}
			}, null);
		} catch (SecureStringAccessException e) {
		}

		return rc;
	}

	/**
	 * Produces the form accepted by the encrypted-string constructor and used in
	 * getEncryptionStringAndIV.
	 */
	public String getEncryptedString() {
		return WAVEstr.asHex(encryptedString);
	}

	public byte[] getEncryptionKey() {
		return this.secretKey.getEncoded();
	}

	public byte[] getEncryptionIV() {
		return IV.clone();
	}

	public String getEncryptionIVBase64() {
		return DatatypeConverter.printBase64Binary(IV);
	}

	public ReentrantReadWriteLock getSyncCryptoActionsLock() {
		return syncCryptoActionsLock;
	}

	/**
	 * @param syncCryptoActions can be null
	 */
	public void setSyncCryptoActionsSyncLock(final ReentrantReadWriteLock syncCryptoActions) {
		// Instances that share one lock all block while another holder keeps its write lock.
		this.syncCryptoActionsLock = syncCryptoActions;
	}

	/**
	 * only non null lock objects are actually used for sync purposes
	 */
	protected void obtainLockCryptoActions(final boolean avoidSyncLock) {
		// Only the read lock is taken, so instances sharing the lock do not block one another.
		ReentrantReadWriteLock aesKeySyncLock = getSyncCryptoActionsLock();
		if (!avoidSyncLock && aesKeySyncLock != null) {
			aesKeySyncLock.readLock().lock();
		}
	}

	/**
	 * only non null lock objects are actually used for sync purposes
	 */
	protected void releaseLockCryptoActions(final boolean avoidSyncLock) {
		ReentrantReadWriteLock aesKeySyncLock = getSyncCryptoActionsLock();
		if (!avoidSyncLock && aesKeySyncLock != null) {
			aesKeySyncLock.readLock().unlock();
		}
	}

	/**
	 * regenerate a new IV and reencrypt the string
	 */
	public void regenerateIV() {
		// Decrypts with the old IV first; initialize then re-encrypts under the same key and the
		// new IV.
		String newIVBase64 = generateNewIVBase64();
		char[] clearTextString = revealClearTextStringChar();
		try {
			// initialize already erases the array, and the finally block also erases it when
			// initialize throws.
			initialize(clearTextString, secretKey, newIVBase64);
		} finally {
			eraseClearTextString(clearTextString);
		}
	}

	//
	// combined encrypted string and IV is the encrypted string follow by IV base 64
	//
	public static boolean validateEncryptedStringAndIV(String encryptedStringAndIV) {
		// Needs at least one character beyond the 24-character IV suffix.
		if (encryptedStringAndIV == null || encryptedStringAndIV.length() <= IV_BASE64_LENGTH) {
			return false;
		}
		int encryptedHexStringLength = encryptedStringAndIV.length() - IV_BASE64_LENGTH;
		// For example, 56 characters minus 24 leaves 32, and 32 % 32 == 0 passes; 54 leaves 30 and
		// fails.
		if (encryptedHexStringLength % (AES_KEY_LENGTH_BIN * 2) != 0) {
			return false;
		}
		// Only checks that the suffix parses as base64; overrideKeyAndIV checks the decoded
		// length.
		if (WAVEstr.parseBase64(encryptedStringAndIV.substring(encryptedStringAndIV.length() - IV_BASE64_LENGTH)) == null) {
			return false;
		}
		return true;
	}

	public static String extractIVFromEncryptedStringAndIV(String encryptedStringAndIV) {
		// Returns null for input that fails validateEncryptedStringAndIV.
		if (validateEncryptedStringAndIV(encryptedStringAndIV)) {
			return encryptedStringAndIV.substring(encryptedStringAndIV.length() - IV_BASE64_LENGTH);
		} else {
			return null;
		}
	}

	public static String extractEncryptedStringFromEncryptedStringAndIV(String encryptedStringAndIV) {
		if (validateEncryptedStringAndIV(encryptedStringAndIV)) {
			return encryptedStringAndIV.substring(0, encryptedStringAndIV.length() - IV_BASE64_LENGTH);
		} else {
			return null;
		}
	}
}
