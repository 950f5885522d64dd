/*
 * Holds one zVMsystem, given to the constructor, and answers checks about device pools, directory
 * MDISK statements and the service machine ports for that system. updateNewDevicePoolForSystem
 * compares a pool from the shared DevicePoolManager with a requested type. checkDisk scans
 * directory statements for a virtual device number. The three connectWAVEWRK methods derive a port
 * from the system's configured service port and hand it to checkSERVICE, whose result they return.
 */
package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public   class autodetectManager  {
	
	public static final int FOUND_NONE                   = 0;
	public static final int FOUND_WAVE_WORKER_ONLY       = 1;
	/**
	 * Stored as passed to the constructor and read only by the connectWAVEWRK methods, which call
	 * getServicMachineServerPort on it.
	 */
	zVMsystem currSys= null;
	
	public autodetectManager(zVMsystem sys)   {
		super();
		this.currSys=sys;
	}
	
	
	/**
	 * Returns 1 only when the pool ID is known and its type differs from newDevPoolType; the
	 * comparison uses equals, so it is case-sensitive. For example, a known pool of type "A"
	 * requested as "a" gives 1, while requested as "A" gives 0.
	 */
	public int updateNewDevicePoolForSystem(String newDevPoolID, String newDevPoolType)   {
		
		// Staying at 0 when the lookup returns null means an unknown pool ID and a matching type
		// both give 0, so callers cannot tell them apart from the return code.
		int retRC=0;
		
		DevicePool tmpDevPool=DevicePoolManager.getInstance().getDevicePoolByID(newDevPoolID);
		if (tmpDevPool != null)   {
			if (tmpDevPool.getType().equals(newDevPoolType))   {
				retRC=0;
			} else   {
				retRC=1;
			}
		} 
		
		return retRC;
	}
	
	public HashMap<String, String> getAllLocalMachines() {
		return null;
	}
	
	public boolean setUserDistribution(String userName, String Distribution)   {
		return false;
	}
	  
	 public boolean doesMachineExist(String machine) {
		 return true;
	 }
	 
	 public boolean doesMachineHasVDEV(String machine, String vdev) {
		 return true;
	 }

	public boolean deleteWAVEWorker(String machine ) {
		return true;
	}
	 
	 public int checkAuthentication(String machineName, String password) {
		 return 0;
	 }

	 public boolean defineWAVEWorker(String Machine, String TCPIPmachine, String TCPIPvdev) {
	    return true;
	 }

	 public int activateWAVEWorker(String machine) {
		 return 0;
	 }
	 
	 public int deactivateWAVEWorker(String machine) {
		 return 0;
	 }
	 
	public boolean addWAVEWorkermdisk(String MachineName,String group, boolean useDASDgroup,String vdevIN,int size,
			 int startCyl,String access,String readPass, String writePass,String multiPass,String serivceName) {
		return true;
	 }
						 

	public String populateWAVEWorker(String dirmanMacName,String shortWAVEServiceMachine,String longWAVEServiceMachine,String cscWAVEServiceMachine) {
				String wasError="";
				return wasError;
	}	

	/**
	 * Check if the given MDISK is defined in the directory entry.<br>
	 * @param dirmaint directory statements
	 * @param vdevIN virtual device number in hex
	 * @return true if Exists else return false
	 */
	public boolean checkDisk(List<String> dirmaint,String vdevIN){
		
			String vdev = WAVEstr.left(vdevIN);
			// Loop on all the disk statement in the File
			for (Iterator<String> iDef = dirmaint.iterator(); iDef.hasNext();) {
				String def = iDef.next();
				// A cheap case-sensitive filter. Only lines whose first word after cleaning is
				// MDISK, compared ignoring case, are examined further, so a comment line that
				// merely mentions MDISK is skipped.
				if (def.indexOf("MDISK") > -1) {
					def = WAVEstr.clean(def);
					String[] word = def.split(" ");
					if (word[0].equalsIgnoreCase("MDISK")) {
						// Both numbers are read as hex, so "0191" and "191" both give 401 and
						// match. A second word or vdev that is not hex throws
						// NumberFormatException out of this method instead of returning false.
						int tmpDev = Integer.parseInt(word[1],16);
						int requestedDev = Integer.parseInt(vdev,16);
						if (tmpDev == requestedDev) {
							// the requested mdisk was found
							return true;
						}
						if (word[1].equalsIgnoreCase(vdev)) {
							// the requested mdisk was found
							return true;
						}
					}
				}
			}
			// Reached when no MDISK line matches, including for an empty statement list.
			return false;
	}


	 public boolean checkAPIstatus()   {
		 return true;
	 }
	 
	 public int checkWAVEWorkerVolume(String disk, boolean useDASDgroup,int size)   {
	 	return 0;
	 }
	 
	 public boolean checkRegion()   {
	 	return true;
	 }
	 
	 public boolean defineRegion()   {
	 	return true;
	 }
	 
	 public boolean linkDisk(String source,String sourceVdev,String target,String targetVdev,String password)   {
	 	return true;
	 }
	
	public boolean buildAutolog(String AutologMachineName,String AutologMachinePass,String shortMachine)   {
		return true;
	}
	

	public String connectZVM()   {
		String wasError= "";
		return wasError;
	}

	public String connectWAVEWRKshort()   {
		// A negative value from str2int is taken as no usable port, and null is returned without
		// calling checkSERVICE. Otherwise the base port itself is checked.
		int port = WAVEconv.str2int(currSys.getServicMachineServerPort());
		if (port < 0)   {
			return null;
		}
	   return	checkSERVICE(port);
	  }



	 public String connectWAVEWRKlong()   {
		 int port = WAVEconv.str2int(currSys.getServicMachineServerPort());
		 if (port < 0)   {
				return null;
			}
		   // The long worker uses the next port after the base. With a base of 5000, short checks
		   // 5000, long 5001 and csc 5002.
		   return	checkSERVICE(port + 1);
	 }
	 
	 public String connectWAVEWRKcsc()   {
		 int port = WAVEconv.str2int(currSys.getServicMachineServerPort());
		 if (port < 0)   {
				return null;
			}
		   // The csc worker sits two ports above the base port.
		   return	checkSERVICE(port + 2);
	 }
	 
		public String checkSERVICE(int port)   {
			return null;
	    }
		
		 public String checkSERVICELevel()   {
			 return null;
		}
		  
			public boolean addWAVESRVtoAutolog(String shortMachine)   {
				return true;
			}
			
		 public String ZVMSystemGetCPLevel()   {
			 
		    	return "";
		   }
		  
		   public String ZVMSystemGetCPLanguage()   {
			   
		   	return "";
		  	}
		    
		   public String ZVMSystemGetCPUID()   {
			   
		   	return "";
		   }
	  
}
