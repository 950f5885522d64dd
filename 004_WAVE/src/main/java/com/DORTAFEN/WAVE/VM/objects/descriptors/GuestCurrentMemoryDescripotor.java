/*
 * Parses memory query output into one zVMMemory holding online, maximum, standby and reserved
 * sizes, and derives the largest possible online size from them. Given a non-null list, the
 * constructor keeps the raw lines and parses every non-HCP line as repeating KEY = VALUE groups
 * into a map. The four wanted values are then converted with WAVEconv.getStorageInMB and used to
 * build the memory object. If no group is found, the memory object stays null and every size
 * getter returns -1.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(
        "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class GuestCurrentMemoryDescripotor implements Serializable {

    private static final long serialVersionUID = 1L;

    public static int NO_VALUE = 0;

    private static String STORAGE = "STORAGE";
    private static String MAX = "MAX";
    private static String INC = "INC";
    private static String STANDBY = "STANDBY";
    private static String RESERVED = "RESERVED";

    /**
     * Holds the list passed in, not a copy; it stays an empty list when the constructor receives
     * null.
     */
    private List<String> query = new ArrayList<>();
    private zVMMemory currMemory;

    public GuestCurrentMemoryDescripotor(List<String> queryVM) {
        if (queryVM != null) {
            query = queryVM;
            parseQueryVM(queryVM);
        }
    }

    private void parseQueryVM(List<String> queryVM) {
        HashMap<String, String> storageMap = new HashMap<>();
        if (queryVM == null || queryVM.isEmpty()) { return; }

        String key;
        for (String memLine : queryVM) {
            memLine = WAVEstr.clean(memLine);
            if (memLine.startsWith("HCP")) {
                continue;
            }
            String[] queryParts = memLine.split(" ");

            // Each entry is a "KEY = VALUE" triple
            for (int part = 0; part + 2 < queryParts.length; part += 3) {
                key = queryParts[part];
                storageMap.put(key.toUpperCase().trim() , queryParts[part + 2]);
            }
        }
        if (!storageMap.isEmpty()) {
            currMemory = new zVMMemory(
                    getValue(storageMap, STORAGE), 
                    getValue(storageMap, MAX), 
                    getValue(storageMap, STANDBY),
                    getValue(storageMap, RESERVED)
            );
        }
    }

    private int getValue(HashMap<String, String> storageMap, String key) {
        // A key missing from the map passes null to the converter, and unboxing the Integer result
        // to int throws NullPointerException if the converter returns null.
        Integer value = WAVEconv.getStorageInMB(storageMap.get(key));
        return value;

    }

    public List<String> getQueryVM() {
        return query;
    }

    public int getStorage() {
        if (currMemory != null) 
            return currMemory.getOnlineMemory();
        return -1;
    }

    public int getMax() {
        if (currMemory != null) 
            return currMemory.getMaxMemory();
        return -1;
    }
    
    public int getStanday() {
        if (currMemory != null) 
            return currMemory.getStandbyMemory();
        return -1;
    }
    
    public int getReserved() {
        if (currMemory != null) 
            return currMemory.getReservedMemory();
        return -1;
    }
    
    /**
     * Standby and reserved are added only when positive. Example: 4096 online, 2048 standby and -1
     * reserved give 6144. With no parsed memory all three values are -1, so the result is -1.
     */
    public int getMaxOnlineMemory() {
        int current = getStorage();
        int standby = getStanday();
        int reserved = getReserved();
        int maxOnline = current;
        if (standby > 0) {
            maxOnline += standby;
        }
        if (reserved > 0) {
            maxOnline += reserved;
        }
        return maxOnline;
    }
}
