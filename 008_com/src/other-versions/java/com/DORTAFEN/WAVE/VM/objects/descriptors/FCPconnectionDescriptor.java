/*
 * Records one FCP connection from an owner, identified by type and ID, to a disk reached through a
 * device, WWPN and LUN. It also holds a unique disk ID, a storage controller ID, a connection ID
 * and a size. All fields can be changed through setters. equals and hashCode both use the eight
 * fields other than size, so descriptors that differ only in size are equal and hash alike.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object described a connection between a guest and a disk/LUN
 * or between a user and a disk/LUN.
 * 
 *
 */
@Copyright("#LICENSE_MESSAGE")
public class FCPconnectionDescriptor 
{
        public 	static final String CONNECTION_ID = "FCPconnectionID";
        public 	static final String UNIQUE_DISK_ID = "uniqueDiskID";
        public 	static final String UNIQUE_DISK_SC_ID = "storageControllerID";
        public  static final String OWNER_TYPE = "ownerType";
        public  static final String OWNER_ID = "ownerID";
        public  static final String OWNER_DEVICE = "ownerDevice";
        public  static final String TARGET_WWPN = "targetWWPN";
        public  static final String TARGET_LUN = "targetLUN";

		/**
		 * Stays -1 until a connection ID is given; the no-argument constructor leaves this and
		 * every other field at these defaults.
		 */
		int connectionID = -1;
		String ownerType = "";
        String ownerID = "";
        String device = "";
        String WWPN = "";
        String LUN = "";
        String uniqueDiskID = "";
        int storageControllerID = 0;
        /**
         * The full constructor does not set this, so it stays 0 until setSize is called; equals
         * and hashCode ignore it.
         */
        double targetSize = 0;

        
        public FCPconnectionDescriptor()
        {
        }
        /**
         * Both Integer arguments are unboxed into int fields, so neither may be null.
         */
        public FCPconnectionDescriptor(Integer connectionID, String ownerType, String ownerID, String device, String WWPN, String LUN,
                String uniqueDiskID, Integer StorageControllerID) 
        {
        	this.connectionID = connectionID;
                this.ownerType = ownerType;
                this.ownerID = ownerID;
                this.device = device;
                this.WWPN = WWPN;
                this.LUN = LUN;
                this.uniqueDiskID = uniqueDiskID;
                this.storageControllerID= StorageControllerID;                
        }
        
        public int getConnectionID()
        {
                return connectionID;
        }
        public void setConnectionID(int connectionID)
        {
                this.connectionID = connectionID;
        }
		public String getOwnerID()
		{
			return ownerID;
		}
		public void setOwnerID(String ownerID)
		{
			this.ownerID = ownerID;
		}
		public String getOwnerType()
		{
			return ownerType;
		}
		public void setOwnerType(String ownerType)
		{
			this.ownerType = ownerType;
		}
		public String getDevice()
		{
			return device;
		}
		public void setDevice(String device)
		{
			this.device = device;
		}
		public String getWWPN()
		{
			return WWPN;
		}
		public void setWWPN(String wWPN)
		{
			WWPN = wWPN;
		}
		public String getLUN()
		{
			return LUN;
		}
		public void setLUN(String lUN)
		{
			LUN = lUN;
		}
		public String getUniqueDiskID()
		{
			return uniqueDiskID;
		}
		public void setUniqueDiskID(String uniqueDiskID)
		{
			this.uniqueDiskID = uniqueDiskID;
		}
		public int getStorageControllerID()
		{
			return storageControllerID;
		}
		public void setStorageControllerID(int storageControllerID)
		{
			this.storageControllerID = storageControllerID;
		}
        
        public double getSize()
        {
            return targetSize;
        }
        
        public void setSize(double targetSize)
        {
            this.targetSize = targetSize;
        }
        
		@Override
		public boolean equals(Object obj)
		{
			boolean ret = false;
			if (obj instanceof FCPconnectionDescriptor)
			{
				FCPconnectionDescriptor newDesc = (FCPconnectionDescriptor)obj;
				
				// Calls equals on the argument's getters, so the argument's string fields must be
				// non-null. Each string must match exactly, then the storage controller and
				// connection IDs must match by value.
				if ( (newDesc.getOwnerType().equals(this.getOwnerType())) && (newDesc.getOwnerID().equals(this.getOwnerID())))
					if ( (newDesc.getDevice().equals(this.getDevice())))
						if (newDesc.getWWPN().equals(this.getWWPN()))
							if (newDesc.getLUN().equals(this.getLUN()))
								if (newDesc.getUniqueDiskID().equals(this.getUniqueDiskID()))
									if ((newDesc.getStorageControllerID() == this.getStorageControllerID()))
									    if (newDesc.getConnectionID() == this.getConnectionID())
									    ret = true;
			}
			return ret;
		}
		
	    @Override
		public int hashCode()
		{
	    	// diskID holds the connection ID as text, not the unique disk ID.
	    	String diskID = Integer.toString(getConnectionID());
	    	String ownerType = getOwnerType();
	    	String ownerID = getOwnerID();
	    	String device = getDevice();
	    	String WWPN = getWWPN();
	    	String LUN = getLUN();
	    	String uniqueID = getUniqueDiskID();
	    	String storageControllerID = Integer.toString(getStorageControllerID());
	    	
	    	final int prime = 31;
	    	int result = 1;
	    	// Starts at 1 and folds in each field as result = 31 * result + hash, in a fixed
	    	// order. With connection ID 7, "7".hashCode() is 55, so result becomes 31 + 55 = 86.
	    	// Null strings add 0, and overflow wraps as int arithmetic.
	    	result = prime * result + diskID.hashCode();
	    	result = prime * result + ((ownerType ==  null) ? 0 : ownerType.hashCode());
	    	result = prime * result + ((ownerID ==  null) ? 0 : ownerID.hashCode());
	    	result = prime * result + ((device ==  null) ? 0 : device.hashCode());
	    	result = prime * result + ((WWPN ==  null) ? 0 : WWPN.hashCode());
	    	result = prime * result + ((LUN ==  null) ? 0 : LUN.hashCode());
	    	result = prime * result + ((uniqueID ==  null) ? 0 : uniqueID.hashCode());
	    	result = prime * result + storageControllerID. hashCode();
	    	
	    	return result;
		}
}
