package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * <p>
 * <strong>WAVE class for manipulating IP addresses</strong>
 * </p>
 * <p>
 * Functionality includes converting strings to IP addresses and getting the 
 * next IP Address in the segment.<br>
 * </p>
 */
@Copyright(
		value="Licensed Materials - Property of Example Vendor "				
				+"5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. "
				+"US Government Users Restricted Rights - Use, duplication or disclosure "
				+"restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
@SuppressWarnings("nls")
public class WAVEIPAddress 
	implements Comparable<Object> {

  // network classes
  private static final String NET_CLASS_A = "A";
  private static final String NET_CLASS_B = "B";
  private static final String NET_CLASS_C = "C";
  private static final String NET_CLASS_D = "D";
  private static final String NET_CLASS_E = "E";

  private final static int MAXIMUM_OCTETS     = 4;
  private final static int MAXIMUM_VALUE      = 255;
  private final static int MINIMUM_VALUE      = 0;
  private final static int MINIMUM_NEXT_OCTET_VALUE = 1;
  
  // here are some possible return codes 
  public static final int RC_OK = 0;          // all is good...
  public static final int RC_NOT_OK = 1;      // something went wrong
  public static final int RC_INVALID_ADDR = 2;// Address is Invalid
  
  /** Holds the true WAVE IP address */
  private int[] currentIPAddress;          

  /** Holds the next WAVE IP address (temporary storage) */
  private int[] nextIPAddress;             

  /** To prevent future use if address cannot be manipulated */
  private boolean canGetNextIP = false; 
  
  /**
   * Constructor
   */
  public WAVEIPAddress() {
    currentIPAddress  = new int[]{0,0,0,0};
    nextIPAddress     = new int[]{0,0,0,0};
  }
  
  /**
   * Constructs and initialize a <code>WAVEIPAddress</code> 
   * with the specified WAVE IP address.
   * 
   * @param IP the WAVE IP address
   */
  public WAVEIPAddress (String IP) {
    this();
    if (IP != null) {
      setCurrentIP(IP);
    }
  }
  
  
  /**
   * Get current address
   *
   * @return the current WAVE IP address as an integer array
   */
   public int[] getCurrentIP() {
     return currentIPAddress.clone();
   }

  /**
   * Get current address as a string
   *
   * @return the current WAVE IP address as a string
   */
  public String getCurrentIPAsString() {

      StringBuffer retBuf = new StringBuffer();

      for (int i=0; i<MAXIMUM_OCTETS; i++) {
	retBuf.append(currentIPAddress[i]);
	retBuf.append(".");
      }

      retBuf.setLength(retBuf.length() - 1);

      return retBuf.toString();
  }
  

/**
   * Get next address in the segment represented by the specified address
   *
   * @return the next WAVE IP address in the segment as a string, or null if there is none
   */
   public String getNextIPInSegmentAsString(int[] currentIPAddress) {

     int[] ip = getNextIPInSegment(currentIPAddress);
     if (ip == null){
       return null;
     }
     
     // create the string
     StringBuffer retBuf = new StringBuffer();

     for (int i=0; i<MAXIMUM_OCTETS; i++) {
       retBuf.append(ip[i]);
       retBuf.append(".");
     }

     retBuf.setLength(retBuf.length() - 1);

     return retBuf.toString();
   }
   
   /**
   * Get next address as a string for the specified IP (including going outside a segment. E.g., rolling over from
   * network ID to another starting at .1 etc.
   *
   * @return the next WAVE IP address as a string
   */
   public String getNextIPAsString(int[] currentIPAddress) {

      int[] ip = getNextIP(currentIPAddress);

      // create the string
      StringBuffer retBuf = new StringBuffer();

      for (int i=0; i<MAXIMUM_OCTETS; i++) {
	retBuf.append(ip[i]);
	retBuf.append(".");
      }

      retBuf.setLength(retBuf.length() - 1);

      return retBuf.toString();
   }
   

  /**
   * Set current WAVE address from address string
   *
   * @param ipAddress the IP address as a string
   */
   public void setCurrentIP(String ipAddress) {
     try {
       StringTokenizer tokens = new StringTokenizer(ipAddress, ".");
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
     } catch (Exception e) {
       // we expect various exceptions to be thrown here that we want to catch and continue
       WAVEDebug.debugMsg(e);
     }
   }
   
   /**
    *  Compare this WAVEIPAddress to another WAVEIPAddress
    *  using the current IP address.
    *  <br>
    *  <code>compareTo()</code> must follow these rules:<br>
    *   <ul>
    *   	<li>return +ve if other is less than</li>
    *   	<li>return zero if other is equal to</li>
    *   	<li>return -ve if other is greater than.</li>
    * 	</ul>
    */
   @Override
   public int compareTo ( Object o ) {
     
     WAVEIPAddress tmpWAVEIP = null;
     
     if ( o instanceof WAVEIPAddress ) {
       tmpWAVEIP = (WAVEIPAddress) o;
     }
     
     if (tmpWAVEIP == null)
     {
       throw new ClassCastException();
     }
     
     // we know that the argument is not null at this point
     WAVEIPAddress otherIPObject = (WAVEIPAddress) o;
     
     int[] thisIP  = this.getCurrentIP();
     int[] otherIP = otherIPObject.getCurrentIP();
     
     for (int i=0; i < MAXIMUM_OCTETS; i++) {
       if (thisIP[i] > otherIP[i]) {
         return 1;
       }
       if (thisIP[i] < otherIP[i]) {
         return -1;
       }
       
     }
     return 0;
   }
   
   
   /**
    * Compares this object against the specified object.
    * return true if and only if the current WAVE addresses are equal and both are instances of <code>WAVEIPAddress</code>
    * @param obj the object to compare with
    * @return <code>true</code> if the objects are equivalent, <code>false</code> otherwise
    */
   @Override
   public boolean equals(Object obj)
   {
     if (obj == null) {
       return false;
     }
     if (obj instanceof WAVEIPAddress) {
       return compareTo(obj) == 0;
     }
     return false;
   }
   /**
    * Returns a hash code value for the object
    */
   @Override
   public int hashCode()
   {
     return Arrays.hashCode(getCurrentIP());
   }


  /**
   * Returns the next WAVE address in the the segment given the specified IP address
   *
   */
  public int[] getNextIPInSegment(int[] currentIPAddress) throws NumberFormatException {
    try {
      if (!canGetNextIP) {
		throw new NumberFormatException("Cannot get next IP address as the original is invalid");
	  }

	  // make sure all octets are within the correct range
	  for (int octet=0; octet < MAXIMUM_OCTETS; octet++) {
		int octetValue = currentIPAddress[octet];
		if ((octetValue < MINIMUM_VALUE) || (octetValue > MAXIMUM_VALUE)) {
	  		throw new NumberFormatException("Cannot get next IP address as the original is invalid");
                }
       }

   		// we can only return segment next ip address for class B or class A ip addresses
   		nextIPAddress = currentIPAddress.clone();

		nextIPAddress[3] = nextIPAddress[3] + MINIMUM_NEXT_OCTET_VALUE;
		if (nextIPAddress[3] > MAXIMUM_VALUE) {
		  if (getNetClassForAddress(currentIPAddress).equals(NET_CLASS_B) || getNetClassForAddress(currentIPAddress).equals(NET_CLASS_A)) {
				nextIPAddress[2] = nextIPAddress[2] + MINIMUM_NEXT_OCTET_VALUE;
				nextIPAddress[3] = MINIMUM_NEXT_OCTET_VALUE;

				if (nextIPAddress[2] > MAXIMUM_VALUE) {
				  if (getNetClassForAddress(currentIPAddress).equals(NET_CLASS_A)) {
	  				nextIPAddress[1] = nextIPAddress[1] + MINIMUM_NEXT_OCTET_VALUE;
	  				nextIPAddress[2] = MINIMUM_NEXT_OCTET_VALUE;
	  				if (nextIPAddress[1] > MAXIMUM_VALUE) {
	        			throw new NumberFormatException("Maximum IP Address allocated for segment");
	  				}
				  } else {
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
      return null;
	}
  }

  /**
   * Returns the net class (A,B.C,D,or E) for the specified address
   *
   */
  public String getNetClassForAddress(int[] currentIPAddress) {
	   if (currentIPAddress[0] <= 127) { // first bit is 0
            return NET_CLASS_A;
	   } else if (currentIPAddress[0] <= 191) { // first bits are 10
                return NET_CLASS_B;
	   } else if (currentIPAddress[0] <= 223) { // first bits are 110
                return NET_CLASS_C;
	   } else if (currentIPAddress[0] <= 239) { // first bits are 1110
                return NET_CLASS_D;
            } else {
		return NET_CLASS_E;
	   }
  }

  /**
   * Returns the next WAVE address in the list.
   *
   */
  public int[] getNextIP(int[] currentIPAddress) {
    try {
			if (!canGetNextIP) {
				throw new NumberFormatException("Cannot get next IP address as the original is invalid");
			}
			// make sure all octets are within the correct range
			for (int octet=0; octet < MAXIMUM_OCTETS; octet++) {
				int octetValue = currentIPAddress[octet];
				if ((octetValue < MINIMUM_VALUE) || (octetValue > MAXIMUM_VALUE)) {
					throw new NumberFormatException("Cannot get next IP address as the original is invalid");
	       		}
	        }

			nextIPAddress = currentIPAddress.clone();
			nextIPAddress[3] = nextIPAddress[3] + 1;

			if (nextIPAddress[3] > MAXIMUM_VALUE) {
				nextIPAddress[2] = nextIPAddress[2] + 1;
				nextIPAddress[3] = 1;
				if (nextIPAddress[2] > MAXIMUM_VALUE) {
					nextIPAddress[1] = nextIPAddress[1] + 1;
					nextIPAddress[2] = 1;
					if (nextIPAddress[1] > MAXIMUM_VALUE) {
					  nextIPAddress[0] = nextIPAddress[0] + 1;
					  nextIPAddress[1] = 1;
					  if (nextIPAddress[0] > MAXIMUM_VALUE) {
	        			throw new NumberFormatException("Maximum IP Address allocated!");
					  }
				    }
				}
			}
			return nextIPAddress.clone();
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
     		return currentIPAddress;
		}
  }
  
  
  /**
   * Ok. Let's be honest. This method shouldn't be in here.  It is just a convenient place
   * to put it.  So, the following method does the following:
   *
   * Returns the broadcast address for a given host in a given range. The first parm is
   * the network address and the second is the mask.  They must be provide in formated
   * strings: "nnn.nnn.nnn.nnn"  e.g. "203.0.113.0"
   *
   * @param   Network: the IP address of any host in the network.
   * @param   Mask: The mask address to be used.
   * @return  String containing the broadcast address.
   *          An empty string is returned if an address is invalid.
   * 
   */
	public static String getBroadcast(String Network, String Mask) {

		String binNetwork = convertAddrToBin(Network);
		String binMask = convertAddrToBin(Mask);
		if ((binMask == null) || (binNetwork == null)) {
			return "";
		}
		String binNotMask = notString(binMask);
		String binBroadcast = orStrings(binNotMask, binNetwork);
		return convertBinToAddr(binBroadcast);
	}
	
	public static String getGateway(String Network, String Mask) {
	  String broadcast = getBroadcast(Network, Mask);
	  
	  if (broadcast.equals("")) { // error has occurred 
	    return "";	 
	  }
	  
	  // so lets begin
	  int[] broadcastInt = convertAddrToint(broadcast);
	  
	  broadcastInt[3]--;
	  if (broadcastInt[3] < 1) {
	    return "";
	  }
	  return convertIntToAddr(broadcastInt);
	}


   /**
   * Ok. Let's be honest. This method shouldn't be in here.  It is just a convenient place
   * to put it.  So, the following method does the following:
   * <p> determines if IP is on network (via mask)
   * <p>Returns: RC_OK - if it is in the Network
   * <p>         RC_NOT_OK - If it is not in the Network
   * <p>         RC_INVALID_ADDR - if one of the addresses is invalid
   *
   * @param Network String containing a valid IP address for the network (e.g., x.x.x.x)
   * @param Mask String contain the mask for the network (e.g., 255.255.255.0)
   * @param IP String contain the IP to check (e.g., 203.0.113.12)
   * @return  Integer containing return codes (see above).
   *
   */
	public static int isIpInNetwork(String Network, String Mask, String IP) {
		int rc = RC_OK;
		String BinMask;
		String BinNetwork;
		String BinIP;

		BinMask = convertAddrToBin(Mask);
		BinNetwork = convertAddrToBin(Network);
		BinIP = convertAddrToBin(IP);

		if ((BinMask == null) || (BinIP == null) || (BinNetwork == null)) {
			rc = RC_INVALID_ADDR;
		} else {
	      WAVEDebug.debugMsg("WaveIPAddress.isIpInNetwork", 
                                 ("Mask   : " + Mask + "\n") +
                                 ("BinMask: " + BinMask + "\n") +
                                 ("Network: " + Network + "\n") +
                                 ("BinNet : " + BinNetwork + "\n") +
                                 ("IP     : " + IP + "\n") +
                                 ("BinIP  : " + BinIP + "\n"), 9);
			/*---------------------------------------------------------------
			 This calculation is:

			[Mask AND Network-Address] = [Mask AND IP-Address]
			------------------------------------------------------------------*/
			String resNetwork = andStrings(BinMask, BinNetwork);
			String resIP = andStrings(BinMask, BinIP);

			WAVEDebug.debugMsg("WaveIPAddress.isIpInNetwork", 
                          ("AndMN  : " + andStrings(BinMask, BinNetwork) + "\n") +
                          ("AndMI  : " + andStrings(BinMask, BinIP) + "\n"), 9);
			if (resIP.compareTo(resNetwork) != 0) {
				rc = RC_NOT_OK;
			}
		}
		return rc;
	}

  /**
   * Returns leftBits AND rightBits.
   *
   */
	private static String andStrings(String leftBits, String rightBits) {
		if ((leftBits == null) || (rightBits == null)) {
			return null;
		}
		StringBuffer result = new StringBuffer(leftBits.length());
		for (int i = 0; i < 32; i += 8) {
			int leftOctet = Integer.parseInt(leftBits.substring(i, i + 8), 2);
			int rightOctet = Integer.parseInt(rightBits.substring(i, i + 8), 2);
			result.append(WAVEstr.left(Integer.toBinaryString(leftOctet & rightOctet), 8));
		}
		return result.toString();
	}

   /**
   * Returns leftBits OR rightBits.
   *
   */
	private static String orStrings(String leftBits, String rightBits) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < 32; i += 8) {
			int leftOctet = Integer.parseInt(leftBits.substring(i, i + 8), 2);
			int rightOctet = Integer.parseInt(rightBits.substring(i, i + 8), 2);
			result.append(WAVEstr.left(Integer.toBinaryString(leftOctet | rightOctet), 8));
		}
		return result.toString();
	}

  /**
   * Returns !bits.
   *
   */
	private static String notString(String bits) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < 32; i++) {
			if (bits.substring(i, i + 1).compareTo("1") == 0) {
				result.append("0");
			} else {
				result.append("1");
			}
		}
		return result.toString();
	}
	
	private static int[] convertAddrToint(String Addr) throws NumberFormatException {
	  
	  int[] currentIPAddr = new int[MAXIMUM_OCTETS];
	  
	  StringTokenizer tokens = new StringTokenizer(Addr, ".");
      int numberOfTokens = tokens.countTokens();
      if (numberOfTokens != MAXIMUM_OCTETS) {
         throw new NumberFormatException("Invalid Address");
       }
       
       int tokenNumber = 0;
       while (tokens.hasMoreTokens()) {
         currentIPAddr[tokenNumber] = Integer.parseInt(tokens.nextToken());
         if (currentIPAddr[tokenNumber] > 255){
           throw new NumberFormatException("Invalid Address");
         }
         tokenNumber++;
       }
       return currentIPAddr;
	}

  /**
   * Converts a Address to binary set of bits.
   *  
   */
	private static String convertAddrToBin(String Addr) {
		StringBuffer binAddr = new StringBuffer();

		try {
		  int[] currentIPAddr = convertAddrToint(Addr);
	      
	      for(int i = 0; i < MAXIMUM_OCTETS; i++) {
				String currBin = Integer.toBinaryString(currentIPAddr[i]);
				binAddr.append(WAVEstr.left(currBin, 8));
		  }
		} catch (Exception e) {
			return null;
		}
		return binAddr.toString();
	}
	
	private static String convertBinToAddr(String binAddr) {
		StringBuffer addr = new StringBuffer();
		try
		{
			for (int i = 0; i < 32; i += 8) {
				if (i != 0) {
					addr.append(".");
				}
				String currBin = binAddr.substring(i, i + 8);
				addr.append(Integer.parseInt(currBin, 2));
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return addr.toString();
	}
	
	private static String convertIntToAddr(int[] addr) {
	  StringBuffer result = new StringBuffer();
	  if (addr.length != MAXIMUM_OCTETS) {
	    throw new NumberFormatException("Invalid Address");
	  }
	  try {
	    for (int i=0; i < MAXIMUM_OCTETS; i++){
	      if (i != 0){
	        result.append(".");
	      }
	      result.append(Integer.toString(addr[i]));
	    }
	  } catch (Exception e){
	    return null;
	  }
	  return result.toString();
	}
}
