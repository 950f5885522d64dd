package com.DORTAFEN.WAVE.VM.objects;

import java.io.Serializable;

/**
 * Holds z/VM memory sizes and the storage increment.
 * 
 */
public class zVMMemory implements Serializable
{
    private static final long   serialVersionUID = 1L;
    
    /**
     * Fields that a constructor does not take stay 0, and increment stays 0 until setIncrement is
     * called.
     */
    private int online, max, standby, reserved, increment;

    public zVMMemory(int online, int max)
    {
        this.online = online;
        this.max = max;
    }

    public zVMMemory(int online, int standby, int reserved)
    {
        this.online = online;
        this.standby = standby;
        this.reserved = reserved;
    }
    
    public zVMMemory(int online, int max, int standby, int reserved)
    {
        this.online = online;
        this.max = max;
        this.standby = standby;
        this.reserved = reserved;
    }

    public int getOnlineMemory()
    {
        return online;
    }

    public void setOnlineMemory(int initial)
    {
        this.online = initial;
    }

    public int getMaxMemory()
    {
        return max;
    }

    public void setMaxMemory(int max)
    {
        this.max = max;
    }

    public int getStandbyMemory()
    {
        return standby;
    }

    public void setStandbyMemory(int standby)
    {
        this.standby = standby;
    }

    public int getReservedMemory()
    {
        return reserved;
    }

    public void setReservedMemory(int reserved)
    {
        this.reserved = reserved;
    }

    public int getIncrement()
    {
        return increment;
    }

    public void setIncrement(int increment)
    {
        this.increment = increment;
    }
    
    /**
     * Returns null when the initial memory is a multiple of the memory increment, else the message
     * that says so.
     */
    public static String checkInitialMemoryMultipleOfIncrement(int initialMemory, int increment)
    {
        if (increment > 0 && initialMemory % increment != 0)
            return "The Initial Memory (" + initialMemory + "MB) must be a multiple of the memory increment (" + increment + "MB).\n";
        return null;
    }

    /**
     * Starting with oldValue 1 lets the first pass round the sizes whenever the increment is above
     * 1.
     */
    public static zVMMemory findDefineStorageSizesByIncrement(double initial, double standby, double reserved)
    {

        zVMMemory memory = findDefineStorageSizesByIncrement(1, initial, standby, reserved);

        return memory;
    }
    
    /**
     * The increment is the larger of the increments for initial and for standby+reserved. While it
     * is above 1 and differs from the previous pass, all three sizes are rounded up to multiples
     * of it and the search repeats; it stops when a pass changes nothing. Example: initial 3001
     * with standby 0 and reserved 0 gives increment 8 and rounds initial to 3008. The next pass
     * again gives 8, so the result is online 3008 with increment 8, and max is left at 0.
     */
    private static zVMMemory findDefineStorageSizesByIncrement(double oldValue, Double initial, Double standby,
    Double reserved)
    {

        // step 1: calculate the inc for initial
        int initial_inc = calcDefineStorageIncrement(initial);

        // step 2: calculate the inc for STANDBY+RESERVED
        int st_rs_inc = calcDefineStorageIncrement(standby + reserved);

        // Sizes below 512 give a fractional power of two that truncates to 0. A zero size also
        // gives 0, through log(0). Both cases are raised to 1 below.
        int inc = Math.max(initial_inc, st_rs_inc);

        // prepare for the loop
        zVMMemory memory = new zVMMemory(initial.intValue(), standby.intValue(), reserved.intValue());

        // Check for error and correct it. If the value is 0 in the loop for (inc != 1 && inc != oldValue)
        if (inc < 1)
        {
            inc = 1;
        }

        memory.setIncrement(inc);

        // recalculate value until inc=1 and no more change needed
        if ((inc != 1) && (inc != oldValue))
        {
            double newInitial = calcDefineStorageNewValueByInc(initial, inc);
            double newStandby = calcDefineStorageNewValueByInc(standby, inc);
            double newReserved = calcDefineStorageNewValueByInc(reserved, inc);

            // if any value changed - recalculate with the new increment
            if ((initial != newInitial) || (standby != newStandby) || (reserved != newReserved))
            {
                memory = findDefineStorageSizesByIncrement(inc, newInitial, newStandby, newReserved);
            }
        }

        return memory;
    }
    
    /**
     * Returns the smallest power of two at or above input/512. Example: 3001/512 ≈ 5.86, log2 ≈
     * 2.55, ceil gives 3, so the increment is 8.
     */
    private static int calcDefineStorageIncrement(double input)
    {
        double div = input / 512;
        double log2 = Math.log(div) / Math.log(2);
        double round = Math.ceil(log2);
        int inc = Double.valueOf(Math.pow(2, round)).intValue();
        return inc;
    }

    /**
     * Example: 3001 with increment 8 gives ceil(375.125) * 8 = 3008.
     */
    private static double calcDefineStorageNewValueByInc(double oldVal, double inc)
    {
        // we are round up
        double newVal = Math.ceil(oldVal / inc) * inc;
        return newVal;
    }
}
