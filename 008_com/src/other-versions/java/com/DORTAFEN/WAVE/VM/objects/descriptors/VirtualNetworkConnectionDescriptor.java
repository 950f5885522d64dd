package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object described a connection between a guest and a virtual network 
 * 
 * 
 */
@Copyright("#LICENSE_MESSAGE")
public class VirtualNetworkConnectionDescriptor
{
        String virtualNetworkConnectionID;
        String virtualNetworkType;
        String virtualNetworkID;
        String guestID;
        String ipAddress;
        String vnsID;
        String lifespan;
        String NICAddress;
        int inconsistency;
        // used as contextual information
        String portType = "UNKNOWN";
        
        /**
         * 
         * @param virtualNetworkType
         * @param virtualNetworkID
         * @param guestID
         */
        public VirtualNetworkConnectionDescriptor(String virtualNetworkType, String virtualNetworkID ,String guestID)
        {
            this.virtualNetworkType = virtualNetworkType;
            this.virtualNetworkID = virtualNetworkID;
            this.guestID = guestID;
        }
        public String getVirtualNetworkConnectionID()
        {
                return virtualNetworkConnectionID;
        }
        
        public void setVirtualNetworkConnectionID(String virtualNetworkConnectionID)
        {
                this.virtualNetworkConnectionID = virtualNetworkConnectionID;
        }       
        
        public String getNICAddress()
        {
                return NICAddress;
        }
        public void setNICAddress(String nICAddress)
        {
                NICAddress = nICAddress;
        }
        
        public String getIpAddress()
        {
                return ipAddress;
        }
        
        public void setIpAddress(String ipAddress)
        {
                this.ipAddress = ipAddress;
        }
        
        public String getVnsID()
        {
                return vnsID;
        }
           
        public void setVnsID(String vnsID)
        {
                this.vnsID = vnsID;
        }
        
        public String getLifespan()
        {
                return lifespan;
        }
        
        public void setLifespan(String lifespan)
        {
                this.lifespan = lifespan;
        }
        
        public int getInconsistency()
        {
                return inconsistency;
        }
        
        public void setInconsistency(int inconsistency)
        {
                this.inconsistency = inconsistency;
        }
        
        public String getVirtualNetworkType() 
        {
            return virtualNetworkType;
        }
        
        public String getVirtualNetworkID() 
        {
            return virtualNetworkID;
        }
        
        public String getGuestID() 
        {
            return guestID;
        }
        
        public String getPortType()
        {
            return portType;
        }
        
        public void setPortType(String portType)
        {
            this.portType = portType;
        }
        
        
        /**
         * Guest, network type and network ID must match, and this object's values for them must
         * not be null. After that, IPs decide. Two nulls match, and two non-null IPs match only if
         * they are equal.
         */
        @Override
        public boolean equals(Object obj)
        {
        	boolean ret = false;
        	if (obj instanceof VirtualNetworkConnectionDescriptor)
        	{
        		VirtualNetworkConnectionDescriptor tmpDesc = (VirtualNetworkConnectionDescriptor)obj;
        		// must be unique
        		if ((getGuestID().equals(tmpDesc.getGuestID())) &&
        			(getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType())) &&
                     (getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID()))) {
                    // we need to collapse connections without IP with connections having IP
                    // but keep connection if move from ADAPTER to ADAPTER with IP.
                    // consider NIC address and port type
                    if ((getIpAddress()==null) && (tmpDesc.getIpAddress()==null)) {
                        ret = true;
                    } else if ((getIpAddress()!=null) && (tmpDesc.getIpAddress()!=null)) {
        			        if (getIpAddress().equals(tmpDesc.getIpAddress()))
        				        ret = true;
        			} else {
                   // Exactly one side has an IP here. This object's NIC address must be set and
                   // match the other's.
                   if ((getNICAddress()!=null) && (getNICAddress().equals(tmpDesc.getNICAddress()))) {
                       // If this side has no IP and the other has one, they are treated as the
                       // same connection.
                       if ((getIpAddress()==null) && (tmpDesc.getIpAddress()!=null)) {
                           // current has no IP, new as IP, keep new
                           ret = true;
                       } else if ((getPortType()!=null) && 
                                  (tmpDesc.getPortType()!=null)) {
                           // If this side has the IP, the two still match when port types match
                           // ignoring case, or when this port type is UNKNOWN and the other's is
                           // known.
                           if (getPortType().equalsIgnoreCase(tmpDesc.getPortType())) {
                               // match port type, diff ip
                               // keep
                               ret = true;
                           } else if ("UNKNOWN".equals(getPortType()) && !"UNKNOWN".equals(tmpDesc.getPortType())) {
                               // current port type unknown, new port type known
                               // keep new
                               ret = true;   
                           } 
                       }
                   }
                   // This check runs whether or not the NIC addresses matched. An entry with no
                   // NIC, no IP and a known port type matches this one.
                   if ((tmpDesc.getNICAddress()==null) && (tmpDesc.getIpAddress()==null)) {
                       if ((tmpDesc.getPortType()!=null) && !"UNKNOWN".equals(tmpDesc.getPortType())) {
                           // new with no address but known port type
                           // aggregate with current address
                           ret = true;
                       }
                   }
        			}
        		}
        	}
        	return ret;
        }
        
        /**
         * Combines guest ID, network type and network ID (the fields that equals always requires
         * to match) in order with the usual 31 multiplier. Null fields contribute 0.
         */
        @Override
        public int hashCode()
        {
            String guestID = getGuestID();
            String vnType = getVirtualNetworkType();
            String vnID = getVirtualNetworkID();
            
            final int prime = 31;
            int result = 1;
            result = prime * result + ((guestID ==  null) ? 0 : guestID.hashCode());
            result = prime * result + ((vnType == null) ? 0 : vnType.hashCode());
            result = prime * result + ((vnID ==  null) ? 0 : vnID.hashCode());

            return result;
        }
        
}
