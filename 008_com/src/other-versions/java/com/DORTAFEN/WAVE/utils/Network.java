/*
 * Derives and checks IPv4 address strings and probes hosts. The build methods and the address
 * checks first call doNetwork, which splits the input into the shared static Segment array and
 * SegmentCount, and then read those fields straight away, so each call overwrites what the
 * previous call left. The build methods turn an address into a netmask, broadcast, network,
 * gateway or prefix string. The is methods validate hosts, networks and masks. ping and
 * isListeningOnPort reach out over the network.
 */
package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

public class Network {
	
	public static final Pattern IP4_ADDRESS_PATTERN =
	    Pattern.compile("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$");
	
	/**
	 * Holds up to four dot-separated parts of the last address given to doNetwork; entries beyond
	 * SegmentCount may still hold parts from an earlier call.
	 */
	private static String [] Segment = {null, null, null, null};
	/**
	 * Number of valid entries in Segment; 0 means null or blank input.
	 */
	private static int SegmentCount = -1;
	
    // Splits the address into the shared Segment array (at most 4 parts) and sets SegmentCount.
    private static void doNetwork(String IP){
    	if (IP == null)	{ 
    		SegmentCount = 0; 
    		return;
    	}
    	String tmpIP = IP.trim();
    	if (tmpIP.length() == 0) { 
    		SegmentCount = 0; 
    		return;
    	}
    	// Without a dot the whole string is one segment, e.g. "10" gives count 1.
    	if (tmpIP.indexOf(".") < 0) { 
    		Segment[0] = tmpIP;
			SegmentCount = 1;
    	} else {
    		String [] parts = tmpIP.split("\\.");
    		for (int i=0; i<Segment.length && i<parts.length; i++) {
    			Segment[i] = parts[i];
    		}
    		// Caps the count at four, so "1.2.3.4.5" keeps only 1, 2, 3 and 4.
    		SegmentCount = (Segment.length > parts.length) ? parts.length : Segment.length;
    	}
	}
    
    public static String buildNetmask(String IP){
    
    	String output = "";
    	
        doNetwork(IP);
        if (SegmentCount == 0) return "";
        
        for (int i=0; i<SegmentCount; i++) {
        	// A non-numeric part throws NumberFormatException out of this method.
        	int segmanetValue = Integer.parseInt(Segment[i].trim());
        	if (segmanetValue != 0) {
        		if (i == 3) {
		        	if (segmanetValue < 128)	{ output += "0."; 	}
		        	else if (segmanetValue >= 128 && segmanetValue < 192) { output += "128."; 	}
		        	else if (segmanetValue >= 192 && segmanetValue < 224) { output += "192."; 	}
		        	else if (segmanetValue >= 224 && segmanetValue < 240) { output += "224."; 	}
		        	else if (segmanetValue >= 240 && segmanetValue < 248) { output += "240."; 	}
		        	else if (segmanetValue >= 248 && segmanetValue < 252) { output += "248."; 	}
		        	else output += "252.";
        		} else output += "255.";
        	} else output += "0.";
        	
        }

        // Drops the trailing dot left by the loop.
        output = output.substring(0, output.length()-1);
        return output;
    }
    
    public static String buildBroadcast(String IP){

        StringBuffer output = new StringBuffer();

    	doNetwork(IP);
        if (SegmentCount == 0) return "";
        
        int SegmentNum = SegmentCount;
        // The host part of a full address is ignored, and each missing or dropped part becomes 255
        // below.
        if (SegmentCount==4) SegmentNum -= 1;

        for (int i=0; i<SegmentNum; i++) {
	        if  (Integer.parseInt(Segment[i].trim()) != 0) {
	        	output.append(Segment[i]);
	            output.append(".");
	        } else {
	        	output.append("255.");
	        	}
        }

        for (int i=SegmentNum; i<4; i++)  {
        	output.append("255.");
        }
        
        output.setLength(output.length()-1);
        return output.toString();
        
    }
    
    public static String buildNetwork(String IP){

        StringBuffer output = new StringBuffer();

    	doNetwork(IP);
        if (SegmentCount == 0) return "";
        
        int SegmentNum = SegmentCount;
        if (SegmentCount==4) SegmentNum -= 1;
        
        for (int i=0; i<SegmentNum; i++)   {
			// Blank parts, as in "10..1.2", are written as 0.
			if  (Segment[i] == null) { output.append("0."); }
			 else
			  { if (Segment[i].trim().length() == 0) {output.append("0."); }
			 else { output.append(Segment[i].trim()+"."); } }
         }

        
        for (int i=SegmentNum; i<4; i++)  {
        	output.append("0.");
        }
        
        output.setLength(output.length()-1);
        return output.toString();
        
    }
    
    public static String buildDefaultGW(String IP){

        StringBuffer output = new StringBuffer();

    	doNetwork(IP);
        if (SegmentCount == 0) return "";
        
        int SegmentNum = SegmentCount;
        if (SegmentCount==4) SegmentNum -= 1;

        for (int i=0; i<SegmentNum; i++) {
        	output.append(Segment[i]);
            output.append(".");
        }
        output.append("1");
        return output.toString();
        
    }
    
    public static String buildSegment(String IP){
        
    	String output = "";

    	doNetwork(IP);
        if (SegmentCount == 0) return "";
        
		output = Segment[0]+"."+Segment[1]+"."+Segment[2]+".";
       	if (SegmentCount >= 3 && Integer.parseInt(Segment[2].trim()) != 0) { return output; }  
	   	output = Segment[0]+"."+Segment[1]+".";
      	if (SegmentCount >= 2 && Integer.parseInt(Segment[1].trim()) != 0) { return output; }
	   	output = Segment[0]+".";

        return output;
        
    }
    
    public static boolean isNetwork(String IP) {
    	
    	doNetwork(IP);
        if (SegmentCount == 0) return false;
        
    	if (SegmentCount > 4 && SegmentCount != 6) return false;
    	if (SegmentCount < 4) return false;
    	
    	// The first part must be non-blank and at least 1; unlike isHost, later blank parts skip
    	// the range check.
    	if (Segment[0].trim().length() == 0) return false;
		if (WAVEconv.str2int(Segment[0]) < 1) return false;
		for (int i=0; i<SegmentCount; i++) {
			if (Segment[i] .trim().length() > 0) {
				if (WAVEconv.str2int(Segment[i]) < 0  ) return false;
				if (WAVEconv.str2int(Segment[i]) > 255) return false;
			}
		}
    	return true;

    }   

    public static boolean isHost(String IP) {
    	
    	doNetwork(IP);
        if (SegmentCount != 4 && SegmentCount != 6) return false;
        
		if (WAVEconv.str2int(Segment[0]) < 1) return false;

		for (int i=0; i<SegmentCount; i++) {
			if (WAVEconv.str2int(Segment[i]) < 0 ) return false;
			if (WAVEconv.str2int(Segment[i]) > 255) return false;
		}
		
    	return true;

    }
    
    public static boolean isBroadcastorGW(String IP) {
    	// Runs the same checks as isHost.
    	doNetwork(IP);
        if (SegmentCount != 4 && SegmentCount != 6) return false;

		if (WAVEconv.str2int(Segment[0]) < 1) return false;
		for (int i=0; i<SegmentCount; i++) {
			if (WAVEconv.str2int(Segment[i]) < 0  ) return false;
			if (WAVEconv.str2int(Segment[i]) > 255) return false;
		}
    	
    	return true;
    }
    
    public static boolean isNetmask(String IP) {
    	doNetwork(IP);
        if (SegmentCount != 4 && SegmentCount != 6) return false;

    	if (WAVEconv.str2int(Segment[0]) < 1) return false;
    	
    	// These are the octet values allowed in a contiguous mask; the fourth octet's loop stops
    	// two short of the end, so 254 and 255 are refused there.
    	int[] validNetmaskValuesINT = {0,128,192,224,240,248,252,254,255};
    	boolean isNotValid = true;
    	for (int i=0; i<SegmentCount; i++) { 
        	isNotValid = true;
    		int tmpSeg = WAVEconv.str2int(Segment[i]);    		  		
    		if (i==3) {
                for (int j=0; j<validNetmaskValuesINT.length-2 && isNotValid; j++) {
                	if (tmpSeg == validNetmaskValuesINT[j]) isNotValid = false;
                }
    		} else {
                for (int j=0; j<validNetmaskValuesINT.length && isNotValid; j++) {
                	if (tmpSeg == validNetmaskValuesINT[j]) isNotValid = false;
                }    			
    		}
    		if (isNotValid) return false;
        }
    	return true;
    }
    
    public static boolean isPartOfNet(String IP, String Network, String Netmask) {
    	if (!isHost(IP)) return false;
    	if (!isNetmask(Netmask )) return false;
    	if (!isNetwork(Network)) return false;
    	String[] tmpIP = IP.split("\\.");
    	String[] tmpNetwork = Network.split("\\.");
    	String[] tmpMask = Netmask.split("\\.");
    	for (int i=0; i<tmpIP.length; i++) {
    		int currOctIP = Integer.parseInt(tmpIP[i].trim());
    		int currOctNetwork = Integer.parseInt(tmpNetwork[i].trim());
    		int currOctMask = Integer.parseInt(tmpMask[i].trim());
    		if ((currOctIP&currOctMask) != (currOctNetwork&currOctMask)) return false; 
    	}
    	return true;
    }
    
    public static boolean isListeningOnPort(String ip, int port, int timeout){
    	Socket s = new Socket();
    	try {
    		// Opens a TCP connection within timeout milliseconds; any failure, including a
    		// timeout, gives false.
    		s.connect(new InetSocketAddress(ip, port), timeout);
    		return true;
    	} catch (Exception e) {
    		return false;
    	} finally {
			// Only a connected socket is closed, and errors from close are logged rather than
			// thrown.
			if (s.isConnected()) {
				try { s.close(); }
				catch (Exception e) {
					WAVEDebug.debugMsg("Network.isListeningOnPort", "Error while closing socket.", 3);
					WAVEDebug.debugMsg(e);
				}
			}
    	}
    }
    
    public static boolean isConnected(String ip) {
    	// Reachability is judged by a single ping.
    	return ping(ip);
    }

    public static String getNetworkForIPandMask(String IP, String mask) {
    	if (IP == null || mask == null) return "";
    	if (IP.trim().length() == 0 || mask.trim().length() == 0) return "";
    	
    	String [] ipParts = IP.split("\\.");
    	String [] maskParts = mask.split("\\.");
    	// Both inputs must have exactly four parts, otherwise the result is an empty string.
    	if (ipParts.length != 4 || maskParts.length != 4) return "";
    	StringBuffer output = new StringBuffer();
    	for (int cnt=0; cnt<4; cnt++) {
	    	int currIP = WAVEconv.str2int(ipParts[cnt]);
	    	int currMask = WAVEconv.str2int(maskParts[cnt]);
	    	if (currIP < 0 || currMask < 0 ) return "";
	    	byte currIPbyte   = (byte) (currIP&0xff);
	    	byte currMaskbyte = (byte) (currMask&0xff);
	    	byte outpart = (byte) (currIPbyte & currMaskbyte);
	    	if (output.length() > 0) output.append(".");
	    	output.append(outpart&0xff);
    	} // for (each octet of network address per netmask)
    	return output.toString();
    }
    
    public static boolean ping(String ip) {
    	String out = "";
    	boolean isWindows = false;
    	try {
    		Process p = null;
    		String host = (ip == null) ? "" : ip.trim();
    		// The host goes in as its own argument, and rejecting a leading '-' or any whitespace
    		// keeps it from being read as a ping option.
    		if (host.length() == 0 || host.startsWith("-") || host.matches(".*\\s.*")) {
    			throw new Exception ("Invalid host for ping: " + ip);
    		}
			// The OS code picks the command: 'W' uses the Windows flags -n and -l, while 'L' and
			// 'M' use -c and -s1; any other code raises an exception that yields false.
			if (WAVEvariables.getInstance().getCurrentOS() == 'W') {
				isWindows = true;
				p = Runtime.getRuntime().exec(new String[] {"ping", "-n", "1", "-l", "1", "-a", host});
				// On Windows the output is read before waitFor, because the decision below rests
				// on its text.
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line;
				while ((line=stdInput.readLine()) != null) {
					out += line;
				}
				out = out.toLowerCase();
				stdInput.close();
				p.getInputStream().close();
				p.getOutputStream().close();
				p.getErrorStream().close();
			} else if (WAVEvariables.getInstance().getCurrentOS() == 'L' || WAVEvariables.getInstance().getCurrentOS() == 'M') {
				p = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-s1", "-n", host});
			} else throw new Exception ("ping is not supported on current OS.");
			int status = p.waitFor();
			if (isWindows) {
				p.destroy(); p=null;
				// A lowercased output containing "received = 0" or "unreachable" means no reply;
				// anything else counts as reachable.
				if (out.indexOf("received = 0") == -1 && out.indexOf("unreachable") == -1) return true;
				return false;
			}
			// On the other systems the exit status decides, and only 0 counts as reachable.
			if (status !=0) {
	    		p.destroy(); p=null;
	    		return false;
			} else {
				p.destroy(); p=null;
	    		return true;
			}
    	} catch (InterruptedException e) {
    		return false;
    	} catch (Exception e) {
    		WAVEDebug.debugMsg(e);
    		return false;
    	}
    }
    
    public static byte[] ipAddressToBytes(String ip) {
    	// Builds four signed bytes from a dotted address; parts missing from a short address leave
    	// their bytes at 0.
    	String [] parts = ip.split("\\.");
    	byte[] bytes = new byte[4];
    	try {
	    	for (int i=0; i<parts.length; i++) {
	    		int p = Integer.parseInt(parts[i].trim());
	    		// An out-of-range part is only logged, and the cast below still runs.
	    		if (p<0 || p>255) {
	    			WAVEDebug.debugMsg("Network.ipAddressToBytes", "Error parsing IP", 9);
	    		}
	    		// Values from 128 up are shifted into the signed byte range, e.g. 200 becomes -56.
	    		bytes[i] = (byte) ( (p<128) ? p : p-256);
	    	}
    	} catch (NumberFormatException nfe) {
    		// On a non-numeric part the remaining bytes stay 0, and the error is only logged.
    		WAVEDebug.debugMsg("Network.ipAddressToBytes", "Error parsing IP", 9);
    	}
    	return bytes;
    }
    
}
