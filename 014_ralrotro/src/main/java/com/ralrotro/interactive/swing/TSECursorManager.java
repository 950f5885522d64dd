package com.ralrotro.interactive.swing;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.util.TSSystem;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class provides convenience method for accessing cursors.
 * 
 */
public class TSECursorManager
{
    /**
     * Package-private; every member is static.
     */
    TSECursorManager()
    {
    }

    /**
     * Sets the cursor directory path.
     * 
     * @param cursorDir the cursor directory path.
     */
    public static void setCursorDir(String cursorDir)
    {
        TSECursorManager.cursorDir = cursorDir;
    }
    /**
     * Returns the currently defined cursor directory path.
     * 
     * @return the cursor directory path.
     */
    public static String getCursorDir()
    {
        return cursorDir;
    }
    
    /**
     * Sets the user cursor directory path.
     * 
     * @param cursorDir the user cursor directory path.
     */
    public static void setUserCursorDir(String cursorDir)
    {
        TSECursorManager.userCursorDir = cursorDir;
    }
    
    /**
     * Returns the currently defined user cursor directory path.
     * 
     * @return the user cursor directory path.
     */
    public static String getUserCursorDir()
    {
        return userCursorDir;
    }
    
    /**
     * Get the cursor with the given name, if it exists, and the cursor is
     * not already in the cache. Otherwise use the default cursor or
     * the one from the cache if there already is one.
     *
     * @param cursorName     Name of cursor to load.
     * @param defaultCursor  One of the pre-defined cursors to use if the cursor
     *                       with the given name cannot be loaded. If that
     *                       predefined cursor does not exist, the system
     *                       default cursor is used.
     *
     * @return Returns the cursor with the given name or the default cursor
     *         in case the cursor is not found, properties file not found,
     *         or other exception occurred. The resulting cursor is
     *         put in the cache with the key "Cursor..Default".
     */
    public static Cursor getCursor(String cursorName, int defaultCursor)
    {
        Cursor cursor = null;
        // A null name skips both the cache and loading and goes straight to the default cursor.
        if(cursorName!=null)
        {
            cursor = (Cursor)cursorCache.get(cursorName);
        }

        if(cursor == null)
        {
            // Once loading the properties has failed, loadEnabled stays false and every later call
            // uses a predefined cursor.
            if (loadEnabled && cursorName != null)
            {
                cursor = loadCursor(cursorName);
            }
            if(cursor == null)
            {
            cursor = Cursor.getPredefinedCursor(defaultCursor);
            }
            if(cursor == null)
            {
                cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            }

            cursorCache.put(cursorPrefix + defaultSuffix, cursor);
        }

        return cursor;
    }

    /**
     * Loads a pre-defined cursor specified in the given cursor name.
     *
     * @param cursorName     Name of cursor to load.
     * 
     * @return The cursor to load or <code>null</code> if cursor is not found.
     */
    private static Cursor loadNamedCursor(String cursorName)
    {

        try
        {
            Class cursorClass = Cursor.class;
            // The text after the first dot names a java.awt.Cursor field, so "Cursor.HAND_CURSOR"
            // gives HAND_CURSOR. A value with no dot is used whole, since indexOf returns -1.
            String fieldName =  cursorName.substring(cursorName.indexOf(".")+1);
            Field field = cursorClass.getField(fieldName);

            return Cursor.getPredefinedCursor(field.getInt(defaultCursor));
        }
        catch( Exception ex )
        {
            // Any reflection failure, such as a missing or non-int field, yields null so the
            // caller falls back.
            return null;
        }
    }


    /**
     * Creates a hot spot cursor for the given <code>cursorName</code> based on the
     * specified <code>fileName</code>.
     *
     * @param cursorName     Name of cursor to load from the cursor property file.
     * @param fileName       The name of cursor file to load.
     *
     * @return The cursor to load or <code>null</code> if cursor is not found.
     */
    private static Cursor createHotSpotCursor(String cursorName, String fileName)
    {
        // Keys are built from the prefix; for a cursor named Pan they are Cursor.Pan.Name and
        // Cursor.Pan.HotSpot.
        String prefix = cursorPrefix + cursorName;
        String name = properties.getProperty(prefix + nameSuffix);
        if( name == null )
        {
            name = cursorName;
        }

        String value = properties.getProperty(prefix + hotSpotSuffix);
        if(value == null)
        {
            TSSystem.println("No hotspot property defined for cursor: " + cursorName, TSSystem.DEBUG_WARNING);
            return null;
        }

        // The hot spot must be exactly two comma-separated integers, so "7,7" gives the point (7,
        // 7). Anything else makes no cursor.
        StringTokenizer tok = new StringTokenizer(value, ",");
        if(tok.countTokens() != 2)
        {
            TSSystem.println("Failed to parse hotspot property for cursor: " +
                cursorName, TSSystem.DEBUG_WARNING);
            return null;
        }

        int hotSpot_x = 0, hotSpot_y = 0;
        try
        {
            hotSpot_x = Integer.parseInt(tok.nextToken());
            hotSpot_y = Integer.parseInt(tok.nextToken());
        }
        catch( NumberFormatException e )
        {
            TSSystem.println(
                "Failed to parse hotspot property for cursor: " + cursorName,
                TSSystem.DEBUG_WARNING
                );

            return null;
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The cursor directory is searched first as a classpath resource. The user directory is
        // tried only when it is set and the file was not found.
        URL cursorURL =
        TSECursorManager.class.getResource("/" +
            getCursorDir() + "/" + fileName);

        // if not found, look in the user cursor directory path
        if(cursorURL==null && getUserCursorDir()!=null)
        {
            cursorURL = TSECursorManager.class.getResource("/" +
                getUserCursorDir() + "/" + fileName);
        }
        
        return toolkit.createCustomCursor(
            toolkit.getImage(cursorURL),
            new Point(hotSpot_x, hotSpot_y),
            name
            );
    }


    /**
     * Loads a cursor with the given name. If the cursor is not found, uses the
     * given default cursor specified in the cursors.properties file.
     *
     * @param cursorName The name of cursor to load.
     */
    private static Cursor loadCursor(String cursorName)
    {
        Cursor cursor = null;
        // Properties are loaded once, on the first load attempt; a failure turns off all further
        // loading.
        if( properties == null )
        {
            try
            {
                loadProperties();
            }
            catch( Exception e )
            {
                TSSystem.println("Exception: " + e.getClass() + " " +
                    e.getMessage() + " occurred while loading: " +
                    "cursors.properties file", TSSystem.DEBUG_WARNING);
                loadEnabled = false;

                return null;
            }
        }

        String objPrefix = cursorPrefix + cursorName;
        String filePropName = objPrefix + fileSuffix;
        String defaultPropName = objPrefix + defaultSuffix;

        // On Mac OS X 10.4 custom cursor files are only used for the
        // node creation, link navigation and paste cursors.
        boolean isMacosX10_4 = System.getProperty("os.name").
                startsWith("Mac") &&
            System.getProperty("os.version").startsWith("10.4");
        boolean isCreateCursor = cursorName.startsWith("CreateNode") || 
            cursorName.startsWith("CreatingNode") ||
            cursorName.startsWith("LinkNavigation") ||
            cursorName.startsWith("Paste");
        
        // A .File entry is tried first. When it is skipped or yields null, the .Default entry
        // names a predefined cursor.
        if( (!isMacosX10_4 || isCreateCursor) &&
            properties.containsKey(filePropName) )
        {
            cursor = createHotSpotCursor(cursorName,
                properties.getProperty(filePropName));
        }
        if( cursor == null && properties.containsKey(defaultPropName))
        {
            cursor = loadNamedCursor(properties.getProperty(defaultPropName));
        }
        return cursor;
    }

    private static void loadProperties() throws Exception
    {
        // Assigned before loading, so a failure leaves a partly filled object; loadEnabled then
        // keeps loadCursor from running again.
        properties = new Properties();
        InputStream in = null;
        InputStream userIn = null;
                
        String propFile = getCursorDir() + "/cursors.properties";
        String userPropFile = null;
        
        if(getUserCursorDir()!=null)
        {
            userPropFile = getUserCursorDir() + "/cursors.properties";
        }

        try
        {
            in = TSECursorManager.class.getResourceAsStream("/" + propFile);
            properties.load(in);

            // The user file is loaded second, so its keys replace same-named keys from the base
            // file.
            if(userPropFile!=null)
            {
                userIn = TSECursorManager.class.getResourceAsStream("/" + userPropFile);
                properties.load(userIn);
            }
        }
        finally
        {
             // Both streams are closed even when a load throws.
             if( in != null )
                 in.close();
             if( userIn != null )
                 userIn.close();
        }
    }

    /**
     * Cache of loaded cursors.
     *
     */
    private static Map cursorCache = new SizedHashtable(1);

    /**
     * The directory containing the cursor files and properties file.
     * 
     */
    private static String cursorDir = "com/ralrotro/application/cursors"; 
        
    /**
     * The directory containing the user's custom cursor files and properties file.
     * It is the user's responsibility to set this.
     * 
     */
    private static String userCursorDir = null; 
    
    private static Properties properties;

    private final static String cursorPrefix = "Cursor.";

    private final static String fileSuffix = ".File";

    private final static String defaultSuffix = ".Default";

    private final static String hotSpotSuffix = ".HotSpot";

    private final static String nameSuffix = ".Name";

    private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * Flag to indicate whether loading the cursor or properties file failed
     * or not. If it is <CODE>true</CODE>, loading will be tried otherwise not.
     *
     */
    private static boolean loadEnabled = true;
}
