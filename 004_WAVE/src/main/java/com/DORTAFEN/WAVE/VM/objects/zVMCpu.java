/*
 * Holds one CPU's identifier, type and status as a mutable, serializable value. The constructor
 * sets all three fields, and each has a plain getter and setter with no checks, so any field may
 * be null.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.Serializable;

/**
 * zVMCpu
 *      A CPU with its id, type and status.
 */

public class zVMCpu implements Serializable {

    /** fields */
    private String id;
    private ECpuType type;
    /**
     * The status type is nested in WAVEstr, not declared in this class.
     */
    private WAVEstr.EStatus status;
    
    /** Constructor */
    public zVMCpu(String id,ECpuType type, WAVEstr.EStatus status) {
        this.id = id;
        this.type = type;
        this.status = status;
    }
    
    public String getId() {
        return id;
    }

    public ECpuType getType() {
        return type;
    }

    public WAVEstr.EStatus getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(ECpuType type) {
        this.type = type;
    }

    public void setStatus(WAVEstr.EStatus status) {
        this.status = status;
    }
}
