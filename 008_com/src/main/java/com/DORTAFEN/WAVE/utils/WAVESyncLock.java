package com.DORTAFEN.WAVE.utils;

/**
 * Holds lock state: who locked and released it, when, and any data passed back through
 * setSyncData. No method here blocks or synchronizes.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVESyncLock {
	/**
	 * Templates for String.format, each taking two string arguments.
	 */
	public static final String STR_RELEASER_TEMPLATE = "%s at %s";
	public static final String STR_RELEASER_TEMPLATE_WITH_DOT= "%s.%s";
	
	private String locker;
	private long lockTime;
	private String releaser;
	private long releaseTime;
	/**
	 * This field is package-private, so code in this package can change it without going through
	 * setReleased.
	 */
	boolean isReleased = false;
	private Object retObj = null;

	/**
	 * @return the locker
	 */
	public String getLocker() {
		return locker;
	}
	/**
	 * @param locker the locker to set
	 */
	public void setLocker(String locker) {
		this.locker = locker;
	}
	/**
	 * @return the lockTime
	 */
	public long getLockTime() {
		return lockTime;
	}
	/**
	 * @param lockTime the lockTime to set
	 */
	public void setLockTime(long lockTime) {
		this.lockTime = lockTime;
	}
	/**
	 * @return the releaser
	 */
	public String getReleaser() {
		return releaser;
	}
	/**
	 * @param releaser the releaser to set
	 */
	public void setReleaser(String releaser) {
		this.releaser = releaser;
	}
	/**
	 * @return the releaseTime
	 */
	public long getReleaseTime() {
		return releaseTime;
	}
	/**
	 * @param releaseTime the releaseTime to set
	 */
	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}
	
	/**
	 * @return true if lock released
	 */
	public boolean isReleased() {
		return isReleased;
	}
	
	/**
	 * Set to true if lock is released
	 * 
	 * @param isReleased
	 */
	public void setReleased(boolean isReleased) {
		this.isReleased = isReleased;
	}
	
	public void setSyncData(Object retObj) {
		this.retObj = retObj;
	}
	
	public Object getSyncData() {
		return retObj;
	}
  }
