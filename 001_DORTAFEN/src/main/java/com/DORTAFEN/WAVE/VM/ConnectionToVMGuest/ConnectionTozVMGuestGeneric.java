/*
 * Connection that the factory returns for distribution codes it has no specific class for. The
 * constructor passes every argument unchanged to ConnectionTozVMGuest. Every override shown
 * returns null, so both per-distribution strings, such as the bootmap file or network directory,
 * and all result objects come back as null.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.EthInterfaceInfo;

public class ConnectionTozVMGuestGeneric extends ConnectionTozVMGuest{

	/**
	 * When the factory builds this object, authCommandInvokeMethod is the LINUX_AUTH_ACCESS
	 * parameter value.
	 */
	public ConnectionTozVMGuestGeneric(String requestor, String auditToken, zVMuser guestObj,
			LinuxLoginCredentials loginCreds,
			LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod) {
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}

	/**
	 * This and the other protected hooks return null, so code that reads them for this guest gets
	 * null instead of a file name, directory, layer or type string.
	 */
	@Override
	protected String getLBootmapFile() {
		return null;
	}
	
	@Override
	protected String getLayer2support(String layer) {
		return null;
	}

	@Override
	protected String getNetworkDirectory() {
		return null;
	}

	@Override
	protected String getDefaultVLANType() {
		return null;
	}

	/**
	 * Returns null rather than a UnifiedExternalReturnObject holding false, so a caller must test
	 * for null before reading a result.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> setDefaultGW(String newGWAddr, String oldGWAddr, EthInterfaceInfo eth) {
		return null;
	}

	/**
	 * Like the other connection-update methods below, nothing runs on the guest and null comes
	 * back whatever the arguments.
	 */
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment,
			zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP) {
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment,
			zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP) {
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,
			WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String newIP) {
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstAccess(
			zVMVirtualNetworkConnection currConn, String ETHnum) {
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<String> getETHforIPfile(zVMVirtualNetworkConnection currConn) {
		return null;
	}

	@Override
	protected String getbaseDeviceString() {
		return null;
	}

	/**
	 * Returns null without running anything on the guest.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> runMkinitrd() {
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<String> getUptime() {
		return null;
	}

	/**
	 * All arguments, including isTrunk, are ignored, and the result is null.
	 */
	@Override
	public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic, String ethNameToDisconnect,
			boolean isTrunk) {
		return null;
	}

	/**
	 * The FCP device, WWPN and LUN are not used, and null is returned.
	 */
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice, String WWPN, String lun,
			String requestOriginator) {
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDev(String currGWDev) {
		return null;
	}
	
	/**
	 * Like every override here, this returns null whatever nicRead and layer hold.
	 */
	@Override
	public UnifiedExternalReturnObject<String> varyNicOnline(String nicRead, String layer) {
		return null;
	}
}
