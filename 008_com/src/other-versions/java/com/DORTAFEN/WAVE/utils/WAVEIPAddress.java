package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Keeps one IPv4 address as four int octets, most significant first, and derives next addresses,
 * broadcast, gateway and membership from dotted strings.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEIPAddress  implements Comparable<Object>{
	
	private final static String NET_CLASS_A = "A";
	private final static String NET_CLASS_B = "B";
	private final static String NET_CLASS_C = "C";
	private final static String NET_CLASS_D = "D";
	private final static String NET_CLASS_E = "E";
	
	private final static int MAXIMUM_OCTETS = 4;
	/**
	 * The next-address methods reject any input octet above this value, so 255 fails. An octet
	 * that passes 254 wraps to MINIMUM_NEXT_OCTET_VALUE (1), not to 0.
	 */
	private final static int MAXIMUM_VALUE = 254;
	private final static int MINIMUM_VALUE = 0;
	private final static int MINIMUM_NEXT_OCTET_VALUE = 1;
	
	
	/**
	 * Result code definitions.
	 */
	public final static int RC_OK = 0;
	public final static int RC_NOT_OK = 1;
	public final static int RC_INVALID_ADDR = 2;
	
	private int[] currentIPAddress;	
	private int[] nextIPAddress;
	/**
	 * Only a fully parsed setCurrentIP sets this, and nothing clears it afterwards. After the
	 * default constructor it stays false, so getNextIP returns its argument and getNextIPInSegment
	 * returns null.
	 */
	private boolean canGetNextIP = false;
	
	public WAVEIPAddress(){
		currentIPAddress = new int[]{0,0,0,0};
		nextIPAddress = new int[]{0,0,0,0};
	}
	
	/**
	 * Normally this constructor should be used as default constructor does not set the IP address.
	 * 
	 * @param IP
	 */
	public WAVEIPAddress(String IP) {
		this();
		if (null!=IP){
			setCurrentIP(IP);
		}		
	}
	
	public int[] getCurrentIP() {
		// Returns a copy so callers cannot change the stored octets.
		return currentIPAddress.clone();
	}
	
	public String getCurrentIPAsString() {
		StringBuffer retBuf = new StringBuffer();
		
		for (int i=0; i<MAXIMUM_OCTETS; i++){
			retBuf.append(currentIPAddress[i]);
			retBuf.append(".");			
		}
		// Drops the trailing dot the loop leaves behind.
		retBuf.setLength(retBuf.length()-1);
		
		return retBuf.toString();		
	}

	/**
	 * Get the next address within the segment
	 * 
	 * @param currentIPAddress
	 * @return nextIPAddressAsString, or null if there is no next address in the segment
	 */
	public String getNextIPInSegmentAsString(int[] currentIPAddress){		
		int nextIPAddressAsInt[] = getNextIPInSegment(currentIPAddress);
		if (nextIPAddressAsInt == null) {
			return null;
		}
		
		StringBuffer retBuf = new StringBuffer();
		
		for (int i=0; i<MAXIMUM_OCTETS; i++){
			retBuf.append(nextIPAddressAsInt[i]);
			retBuf.append(".");			
		}
		retBuf.setLength(retBuf.length()-1);
		
		return retBuf.toString();	
	}
	
	public String getNextIPAsString(int[] currentIPAddress){		
		int nextIPAddressAsInt[] = getNextIP(currentIPAddress);
		
		StringBuffer retBuf = new StringBuffer();
		
		for (int i=0; i<MAXIMUM_OCTETS; i++){
			retBuf.append(nextIPAddressAsInt[i]);
			retBuf.append(".");			
		}
		retBuf.setLength(retBuf.length()-1);
		
		return retBuf.toString();	
	}

	public void setCurrentIP(String ipAddress) {
		try {
			// StringTokenizer skips empty tokens, so "1..2.3.4" still counts as four octets.
			StringTokenizer tokens = new StringTokenizer(ipAddress,".");
			int numberOfTokens = tokens.countTokens();
			if (numberOfTokens != MAXIMUM_OCTETS) {
				throw new NumberFormatException("Invalid IP address");
			}
			
			int tokenNumber = 0;
			int[] parsedIPAddress = new int[MAXIMUM_OCTETS];
			while (tokens.hasMoreTokens()) {				
				parsedIPAddress[tokenNumber] = Integer.parseInt(tokens.nextToken());
				tokenNumber++;
			}
			currentIPAddress = parsedIPAddress;
			canGetNextIP = true;
		}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			return;
		}
	}

	@Override	
	public int compareTo(Object o) {
		int result=0;
		WAVEIPAddress tmpWAVEIP = null; 
		if (o instanceof WAVEIPAddress) tmpWAVEIP = (WAVEIPAddress)o;
		if(tmpWAVEIP==null)
		   throw new ClassCastException();
		if(tmpWAVEIP == this)
			   result=0;
		else {
			WAVEIPAddress otherIPObject = (WAVEIPAddress) o;
			int[] thisIP = getCurrentIP();
			int[] otherIP = otherIPObject.getCurrentIP();
		
			for (int i=0; i < MAXIMUM_OCTETS; i++) {
		
				if (thisIP[i] > otherIP[i]) {
					result=1;
					break;
				}
		
				if (thisIP[i] < otherIP[i]) {
					result=-1;
					break;
				}
			}      
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		if(obj instanceof WAVEIPAddress) {
			return compareTo(obj)==0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same octets that compareTo uses, which keeps hashCode consistent with equals.
		// canGetNextIP plays no part in either.
		return Arrays.hashCode(this.getCurrentIP());
	}
	
/**
 * Computes the next IP address within a network segment.
 * The order is - the last octet is incremented first then the second last etc.
 * For classes B and A, when the last octet exceeds 254, it is reset to 1 and the next octet
 * is incremented and goes on.
 * For other classes, or when the segment is exhausted, the overflow is logged and null is returned.
 *
 * @param currentIPAddress
 * @return array of integers representing the IP address example 0.1.1.1 would be a[0] = 0, a[1]= 1, a[2] = 1, a[3] = 1;
 */	
	public int[] getNextIPInSegment(int[] currentIPAddress) throws NumberFormatException {
		try {
			
			if (!canGetNextIP) {
				throw new NumberFormatException("Cannot get next IP address as the original is invalid");
			}
			
			for (int octet = 0 ; octet < MAXIMUM_OCTETS; octet ++) {						
				int octetValue =  currentIPAddress[octet];
				// A negative octet or 255 is rejected. A null or short array also ends in the
				// catch and yields null.
				if ((octetValue < MINIMUM_VALUE) || (octetValue > MAXIMUM_VALUE )) {
					throw new NumberFormatException("Cannot get next IP address as the original is invalid");
				}
			}	
			
			// The field keeps this result, but a copy is returned so callers cannot alter the
			// field.
			nextIPAddress = currentIPAddress.clone();
			nextIPAddress[3] = nextIPAddress[3] + 1;
			if(nextIPAddress[3] > MAXIMUM_VALUE ) {
				if(getNetClassForAddress(currentIPAddress).equals(NET_CLASS_B) || (getNetClassForAddress(currentIPAddress).equals(NET_CLASS_A))) {	
					nextIPAddress[2] = nextIPAddress[2] + 1;
					nextIPAddress[3] = MINIMUM_NEXT_OCTET_VALUE;
					if(nextIPAddress[2] > MAXIMUM_VALUE ) {
						if(getNetClassForAddress(currentIPAddress).equals(NET_CLASS_A))	{
							nextIPAddress[1] = nextIPAddress[1] + 1;
							nextIPAddress[2] = MINIMUM_NEXT_OCTET_VALUE;
							if(nextIPAddress[1] > MAXIMUM_VALUE ) {
								throw new NumberFormatException("Maximum IP Address allocated for segment");
							}
						}else {
							throw new NumberFormatException("Maximum IP Address allocated for segment");
						}
					}
				} else {
					throw new NumberFormatException("Maximum IP Address allocated for segment");
				}	
			}
			return nextIPAddress.clone();
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
		return null;
	}
	
	/**
	 * This method returns the net class for the current IP address. If the address
	 * does not fall into any of the classes specified, - E net class is returned.
	 * 
	 * @param currentIPAddress
	 * @return
	 */
	public String getNetClassForAddress(int[] currentIPAddress) {
		// Looks only at the first octet: 0-127 is A, 128-191 is B, 192-223 is C, 224-239 is D, and
		// the rest is E. A negative first octet counts as A.
		if(currentIPAddress[0] <= 127 ) {
			return NET_CLASS_A;
		}
		if(currentIPAddress[0] <= 191 ) {
			return NET_CLASS_B;
		}
		if(currentIPAddress[0] <= 223 ) {
			return NET_CLASS_C;
		}
		if(currentIPAddress[0] <= 239 ) {
			return NET_CLASS_D;
		}
		
		return NET_CLASS_E;
	}
	
	/**
	 * Computes the next IP address. The order is - the last octet is incremented first then
	 * the second last etc.
	 * When any overflow happens, the next octet is incremented and the specific octet is 
	 * reset to 1.
	 * If an attempt is made to increment beyond 254.254.254.254, the overflow is logged and
	 * the given address is returned.
	 * 
	 * @param currentIPAddress
	 * @return array of integers representing the IP address example 0.1.1.1 would be a[0] = 0, a[1]= 1, a[2] = 1, a[3] = 1;
	 */
	public int[] getNextIP(int[] currentIPAddress) {
		try {
			
			if (!canGetNextIP) {
				throw new NumberFormatException("Cannot get next IP address as the original is invalid");
			}
			
			for (int octet = 0 ; octet < MAXIMUM_OCTETS; octet ++) {						
				int octetValue =  currentIPAddress[octet];
				if ((octetValue < MINIMUM_VALUE) || (octetValue > MAXIMUM_VALUE )) {
					throw new NumberFormatException("Cannot get next IP address as the original is invalid");
				}
			}	
			
			nextIPAddress = currentIPAddress.clone();
			nextIPAddress[3] = nextIPAddress[3] + 1;
			if(nextIPAddress[3] > MAXIMUM_VALUE ) {
				nextIPAddress[2] = nextIPAddress[2] + 1;
				nextIPAddress[3] = MINIMUM_NEXT_OCTET_VALUE;
				if(nextIPAddress[2] > MAXIMUM_VALUE ) {
					nextIPAddress[1] = nextIPAddress[1] + 1;
					nextIPAddress[2] = MINIMUM_NEXT_OCTET_VALUE;					
					if(nextIPAddress[1] > MAXIMUM_VALUE ) {
						nextIPAddress[0] = nextIPAddress[0] + 1;
						nextIPAddress[1] = MINIMUM_NEXT_OCTET_VALUE;
						if(nextIPAddress[0] > MAXIMUM_VALUE ) {
							throw new NumberFormatException("Maximum IP Address allocated!");
						}						
					}
				}
			}
			return nextIPAddress.clone();
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
		return currentIPAddress;
	}

	public static String getBroadcast(String Network, String Mask) {
		String binNetwork = convertAddrToBin(Network);
		String binMask = convertAddrToBin(Mask);
		if (binMask == null || binNetwork==null) return "";
		String binNotMask = notString(binMask);
		String binBroadcast = orStrings(binNotMask, binNetwork);
				
		return convertBinToAddr(binBroadcast);
	}

	public static String getGateway(String Network, String Mask) {
		String broadcast = getBroadcast(Network, Mask);
		if (broadcast.equals("")) return "";
		
		int[] broadcastInt = convertAddrToint(broadcast);
		broadcastInt[3] = broadcastInt[3] - 1;
		if (broadcastInt[3]<1) return "";
		return convertIntToAddr(broadcastInt);
	}

	/**
	 * Check whether the IP is in the network range
	 * 
	 * @param Network
	 * @param Mask
	 * @param IP
	 * @return rc condition- 
	 * 		RC_OK	
	 * 		RC_NOT_OK if IP is not in Network range.
	 * 		RC_INVALID_ADDR if one of the parms has an invalid value	
	 */
	public static int isIpInNetwork(String Network, String Mask, String IP) {
		int rc = RC_OK;
			
		String BinMask 		= convertAddrToBin(Mask);
		String BinNetwork 	= convertAddrToBin(Network);
		String BinIP   		= convertAddrToBin(IP);
			
		if (BinMask==null || BinIP==null || BinNetwork==null)
		{
			rc = RC_INVALID_ADDR;
		}
		else 
		{
			WAVEDebug.debugMsg("WaveIPAddress.isIpInNetwork", 
							   "Mask   : " + Mask 				+ "\n" 
							 + "BinMask: " + BinMask 			+ "\n" 
							 + "Network: " + Network 			+ "\n" 
							 + "BinNet : " + BinNetwork 		+ "\n" 
							 + "IP     : " + IP 				+ "\n" 
							 + "BinIP  : " + BinIP 				+ "\n" ,
							 9);
			
			String resNetwork 	= andStrings(BinMask, BinNetwork);
			String resIP 		= andStrings(BinMask, BinIP);
			
			WAVEDebug.debugMsg("WaveIPAddress.isIpInNetwork", 
							   "AndMN  : " + andStrings(BinMask, BinNetwork) 		+ "\n" 
							 + "AndMI  : " + andStrings(BinMask, BinIP) 			+ "\n" ,
							 9);
			
			// Both strings are built the same way from 0/1 characters, so string equality matches
			// bitwise equality.
			if (resIP.compareTo(resNetwork)!=0)
			{
				rc = RC_NOT_OK;
			}
		}
		
		return rc;
	}
	
	/**
	 * Helper function to apply a binary and on string
	 * 
	 * @param str1
	 * @param str2
	 * @return result string
	 */	
	private static String andStrings(String str1, String str2) {
		if ( (str1!=null) && (str2!=null) )
			{
			int resInt;
			StringBuffer result = new StringBuffer(str1.length());

			// Reads 8-character groups at offsets 0, 8, 16 and 24, so both inputs need at least 32
			// characters or substring throws.
			for (int i=0; i<32; i+=8)
				{				
				resInt = Integer.parseInt(str1.substring(i, i+8), 2) & Integer.parseInt(str2.substring(i, i+8), 2);
				result.append(WAVEstr.left(Integer.toBinaryString(resInt), 8));
				}
			return result.toString();
			}
		else
			return (null);
	}
	
	/**
	 * Helper function to apply a binary OR on string
	 * 
	 * @param str1
	 * @param str2
	 * @return result string
	 */	
	private static String orStrings(String str1, String str2) {
		int resInt;
		StringBuffer result = new StringBuffer();

		// Uses the same 32-character layout as andStrings, and null input is not handled here.
		for (int i=0; i<32; i+=8)
			{				
			resInt = Integer.parseInt(str1.substring(i, i+8), 2) | Integer.parseInt(str2.substring(i, i+8), 2);
			result.append(WAVEstr.left(Integer.toBinaryString(resInt), 8));
			}
			
		return result.toString();
	}
	
	/**
	 * Helper function to apply a binary NOT on string
	 * 
	 * @param str
	 * @return result string
	 */	
	private static String notString(String str) {
		StringBuffer result = new StringBuffer();
		for (int i=0; i<32; i++)
			{
			// Any character other than "1" becomes "1".
			if (str.substring(i, i+1).compareTo("1")==0)
			{
				result.append("0");
			}
			else
				{
				result.append("1");
				}
			}
		return result.toString();
	}

	/**
	 * Helper function - Converts an IP address as string into an array of ints
	 * 
	 * @param Addr
	 * @return array of ints. Each entry in the array represents each octet of the ip address. 
	 * 			The most significant octet is mapped into offset 0 in the array.
	 * @throws NumberFormatException
	 */	
	private static int[] convertAddrToint(String Addr) throws NumberFormatException {		
		int currentIPAddr[] = new int[MAXIMUM_OCTETS]; 
		StringTokenizer tokens = new StringTokenizer(Addr,".");
		
		int numberOfTokens = tokens.countTokens();
		if (numberOfTokens != MAXIMUM_OCTETS) {
			throw new NumberFormatException("Invalid Address");
		}
		
		int tokenNumber = 0;
		while (tokens.hasMoreTokens()) {
			currentIPAddr[tokenNumber] = Integer.parseInt(tokens.nextToken()); 
			// Values above 255 are rejected, but negative values are not checked here.
			if (currentIPAddr[tokenNumber]>255) throw new NumberFormatException("Invalid Address");
			tokenNumber++;
		}
		
		return currentIPAddr;
	}

	/**
	 * Helper function to convert an IP address as string into a binary string
	 * 
	 * @param Addr
	 * @return binary string
	 */	
	private static String convertAddrToBin(String Addr) {
		StringBuffer binAddr = new StringBuffer();
		
		try {
				int currentIPAddr[] = convertAddrToint(Addr); 
				for (int i=0; i<4; i++)
				{
					String currBin=Integer.toBinaryString(currentIPAddr[i]);	
					binAddr.append(WAVEstr.left(currBin,8));
				}			
			} 
			catch(Exception e) {
				// Any parse failure becomes null, which the callers treat as an invalid address.
				return (null);		
			}
	
			return binAddr.toString();		
	}
	
	/**
	 * Helper function to convert a binary string IP address into a human-readable address
	 * 
	 * @param binAddr
	 * @return String
	 */	
	private static String convertBinToAddr(String binAddr) {
		
		StringBuffer addr = new StringBuffer();
		
		try {
			for (int i=0; i<32; i+=8)
				{
				if (i!=0) { addr.append("."); }
				String currBin = binAddr.substring(i, i+8);
				addr.append(Integer.parseInt(currBin, 2));
				}			
			} 
			catch(Exception e) {
				return (null);		
			}
	
		return addr.toString();
	}
	
	/**
	 * Helper function to convert an IP adress as an integer array into a human-readable string
	 * 
	 * @param addr
	 * @return String
	 */	
	private static String convertIntToAddr(int[] addr) {
		StringBuffer result = new StringBuffer();
		
		// Error checking
		if (addr.length != MAXIMUM_OCTETS ) {
			// A wrong length throws here instead of returning null like the other helpers.
			throw new NumberFormatException("Invalid Address");
		}

		try {
			for (int i=0; i<MAXIMUM_OCTETS; i++)
			{
				if (i!=0) { result.append("."); }
				result.append(Integer.toString(addr[i]));
			}			
		} 
		catch(Exception e) {
			return (null);		
		}

		return result.toString();
	}
	
}
