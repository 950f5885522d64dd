/*
 * Holds the settings of one volume definition in a string-keyed property map and turns them into a
 * single command line. Setters and getters read and write that map under the PROPERTY_ keys.
 * getVolumeCreateStatement joins the device, a type code, the size and the group name. It uses the
 * static getVolumeSizeStr to convert the stored size and unit into a count.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 "
        + "(c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class VolumeDefDescriptor {
    

    public static final String PROPERTY_VOLUME_TYPE = "VolType";
    
    public static final String PROPERTY_VOLUME_VDEV = "VolDevice";
    
    public static final String PROPERTY_VOLUME_GROUP = "VolGroup";
    
    public static final String PROPERTY_VOLUME_SIZE_UNITS = "VolSize";
    
    public static final String PROPERTY_VOLUME_SIZE_UNIT_TYPE = "sizeType";

    /**
     * The constructor seeds a value for every key, so the string getters return empty strings
     * rather than null and the size getter can unbox safely. Only the group starts as null.
     */
    protected HashMap<String, Object> volumeProps = new HashMap<String, Object>();
    
    
    public static final String TYPE_CKD = "CKD (3390)";
    
    public static final String TYPE_FBA = "FBA (9936)";
    
    public VolumeDefDescriptor(){

        this.volumeProps.put(PROPERTY_VOLUME_TYPE, "");
        this.volumeProps.put(PROPERTY_VOLUME_VDEV, "");
        this.volumeProps.put(PROPERTY_VOLUME_GROUP, null);
        this.volumeProps.put(PROPERTY_VOLUME_SIZE_UNITS, Double.valueOf(0));
        this.volumeProps.put(PROPERTY_VOLUME_SIZE_UNIT_TYPE, "");
        
    }
    
    public String getVolumeType(){
        return (String) this.volumeProps.get(PROPERTY_VOLUME_TYPE);
    }

    public String getVolumeVdev(){
        return (String) this.volumeProps.get(PROPERTY_VOLUME_VDEV);
    }
    
    
    public zVMDASDGroupCombo getVolumeGroup(){
        return (zVMDASDGroupCombo) this.volumeProps.get(PROPERTY_VOLUME_GROUP);
    }
    
    
    /**
     * Unboxes the stored Double; the setter always stores a boxed value, so this never sees null.
     */
    public double getVolumeSizeInUnits(){
        return (Double) this.volumeProps.get(PROPERTY_VOLUME_SIZE_UNITS);
    }
    
    public String getVolumeUnitType(){
        return (String) this.volumeProps.get(PROPERTY_VOLUME_SIZE_UNIT_TYPE);
    }
    
    
    public void setVolumeType(String volumeType){
        this.volumeProps.put(PROPERTY_VOLUME_TYPE, volumeType);
    }
    
    public void setVolumeVdev(String vdev){
    	this.volumeProps.put(PROPERTY_VOLUME_VDEV, vdev);
    }
    
    public void setVolumeGroup(zVMDASDGroupCombo dasdGroup){
    	this.volumeProps.put(PROPERTY_VOLUME_GROUP, dasdGroup);
    }
    
    
    public void setVolumeSizeInUnits(double size){
    	this.volumeProps.put(PROPERTY_VOLUME_SIZE_UNITS, Double.valueOf(size));
    }
    
    public void setVolumeUnitType(String unitType){
    	this.volumeProps.put(PROPERTY_VOLUME_SIZE_UNIT_TYPE, unitType);
    }

    
    /**
     * Builds the statement from the current settings. For example, vdev 0200, type TYPE_CKD, size
     * 100 in "Cyls" and a group named G1 give "AMD 0200 3390 AUTOG 100 G1". It throws
     * NullPointerException if no group has been set.
     */
    public String getVolumeCreateStatement(){
    	
    	// Kept when the type matches neither constant; the size is then computed by the CKD branch
    	// of getVolumeSizeStr.
    	String type = "XXXX";
    	
    	if (getVolumeType().equals(TYPE_CKD)){
    		type = "3390";
    	}
    	else if (getVolumeType().equals(TYPE_FBA)){
    		type = "9936";    		
    	}
    	
        return "AMD " + 
        		getVolumeVdev() + " " + 
        		type+ " AUTOG " +
        		getVolumeSizeStr(getVolumeType(), getVolumeSizeInUnits(), getVolumeUnitType()) + " " + 
        		getVolumeGroup().getDasdGroup().getName();
    }

    
    /**
     * Converts a size to a whole count. Any type other than TYPE_FBA goes through the CKD branch,
     * and an unknown unit name gives 0. Unit names are matched exactly and are case sensitive.
     */
    public static int getVolumeSizeStr(String volumeType, double unitsValue, String unitType){
    	
    	if (volumeType.toString().equals(TYPE_FBA)){
    		// FBA volume
    		if (unitType.equals("Blocks")){
    			// Casts by truncation, so 2048.9 blocks becomes 2048.
    			return (int)unitsValue;
    		}
    		else if (unitType.equals("KB")){
    			// The KB value is truncated to an int before conversion, while the MB and GB
    			// branches pass the double through.
    			return WAVEconv.convKB2FBA((int) unitsValue);
    		}
    		else if (unitType.equals("MB")){
    			return WAVEconv.convMB2FBA(unitsValue);
    		}
    		else if (unitType.equals("GB")){
    			return WAVEconv.convGB2FBA(unitsValue);
    		}else{
    			return 0;
    		}
    		
    	}
    	else{
    		// CKD volume
    		if (unitType.equals("Cyls")){
    			return (int)unitsValue;
    		}
    		else if (unitType.equals("KB")){
    			return WAVEconv.convKB2CYL((int) unitsValue);
    		}
    		else if (unitType.equals("MB")){
    			return WAVEconv.convMB2CYL(unitsValue);
    		}
    		else if (unitType.equals("GB")){
    			return WAVEconv.convGB2CYL(unitsValue);
    		}else{
    			return 0;
    		}
    	}
    }
    
}
