package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@CommonsBuildStringGen.Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class CommonsBuildStringGen
{
    /*
     * change version info here
     */
    private static final String MAJOR_VERSION = "1.2.0";
    /**
     * Built once from MAJOR_VERSION as "Version 1.2.0", so changing MAJOR_VERSION alone keeps both
     * in step.
     */
    private static final String MAJOR_VERSION_STRING = "Version "+ MAJOR_VERSION;
	private static final String FIXPACK_VERSION = "5.0";
    
    public static void main(String[] args)
    {
        if (args.length == 1 && (args[0].equalsIgnoreCase("-version")))
        {
            System.out.println(getMajorVersionString());
        } else if (args.length == 1 && (args[0].equalsIgnoreCase("-fixpack")))
        {
            System.out.println(getFixpackString());
        } else
        {
            System.out.println("error entering parameter");
        }
    }

    public static String getFixpackString()
    {
        return FIXPACK_VERSION;
    }

    public static String getMajorVersionString()
    {
        return MAJOR_VERSION_STRING;
    }
    
    public static String getMajorVersion()
    {
        return MAJOR_VERSION;
    }
    
    /**
     *  This is just a marker annotation to mark class with copyright notice. 
     *  
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE})
    public @interface Copyright   {
    	// CLASS retention keeps this in the class file, but reflection cannot read it at run time.
    	String value();
    }
}
