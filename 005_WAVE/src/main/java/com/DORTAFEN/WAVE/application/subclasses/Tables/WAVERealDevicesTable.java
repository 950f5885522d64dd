/*
 * Shows, in a read-only and sortable table, the FCP real devices of the currently selected system.
 * buildTable creates the eight-column model, the column widths, one shared colour renderer and a
 * row sorter. initalizeTable then walks the system's FCP device pools, their ranges and their
 * devices, and hands each device of that system to the model together with the pool's name.
 * RealDeviceRowObj holds one row's cell texts plus its RealDevice, and updateDevice recomputes
 * those texts from a device. Passing false to the Boolean constructor skips the filling step and
 * leaves the model with no rows.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceRange;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.RealDeviceTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableRowSorter;

@Copyright( "Licensed Materials - Property of Example Corp 0000-XX0 (c) Copyright Example Corp 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp." )
public class WAVERealDevicesTable extends JTable
{
    private static final long serialVersionUID = 1L;
    private RealDeviceTableModel modelRealDevice;
    private TableRowSorter<RealDeviceTableModel> sorter;

    public TableRowSorter<RealDeviceTableModel> getSorter()
    {
        return this.sorter;
    }

    public static final String RDEV_TABLE_DEVICE_POOL = "Device Pool";
    public static final String RDEV_TABLE_ADDRESS = "Address";
    public static final String RDEV_TABLE_ONLINE_STATUS = "Online Status";
    public static final String RDEV_DEDICATED_STATUS = "Dedicate Status";
    public static final String RDEV_TABLE_DETAILS = "WWPN";
    public static final String RDEV_TABLE_CHIPD = "Chpid";
    public static final String RDEV_TABLE_LOCKED = "Locked";
    public static final String RDEV_TABLE_IAN = "IAN";
    public static final String RDEV_TABLE_SELECTED_FOR_USE = "Selected";
    /**
     * The order of these names fixes the column indexes used in buildTable, and the order of
     * values in RealDeviceRowObj's array constructor.
     */
    private static String[] columns = { RDEV_TABLE_DEVICE_POOL, RDEV_TABLE_ADDRESS, RDEV_TABLE_ONLINE_STATUS, RDEV_DEDICATED_STATUS, RDEV_TABLE_DETAILS, RDEV_TABLE_CHIPD, RDEV_TABLE_LOCKED, RDEV_TABLE_IAN };

    public WAVERealDevicesTable()
    {
        this.buildTable();
        this.initalizeTable();
    }

    public WAVERealDevicesTable( Boolean populate )
    {
        this.buildTable();

        if ( populate == true )
        {
            this.initalizeTable();
        }
    }

    /**
     * Returns the same object handed to setModel in buildTable, typed as RealDeviceTableModel so
     * callers need no cast.
     */
    @Override
    public RealDeviceTableModel getModel()
    {
        return this.modelRealDevice;
    }

    /**
     * Creates the model and sets up columns, renderers and sorter.
     */
    private void buildTable()
    {
        // The model starts with zero rows; rows are only added later, through addDevice.
        this.modelRealDevice = new RealDeviceTableModel( columns, 0 );

        this.setModel( this.modelRealDevice );

        // Table ui
        this.setColumnSelectionAllowed( false );
        this.setCellSelectionEnabled( false );
        this.setRowSelectionAllowed( true );
        this.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        this.setGridColor( Color.LIGHT_GRAY );
        // Column width
        this.getColumnModel().getColumn( 0 ).setMinWidth( 50 );
        this.getColumnModel().getColumn( 1 ).setMinWidth( 50 );
        this.getColumnModel().getColumn( 2 ).setMinWidth( 80 );
        this.getColumnModel().getColumn( 3 ).setPreferredWidth( 300 );
        this.getColumnModel().getColumn( 4 ).setMinWidth( 110 );
        this.getColumnModel().getColumn( 5 ).setMinWidth( 20 );
        this.getColumnModel().getColumn( 6 ).setMinWidth( 40 );
        this.getColumnModel().getColumn( 7 ).setMinWidth( 40 );
        // Set renderers
        HashMap<String, Color> colorIndicationMap = new HashMap<String, Color>();
        colorIndicationMap.put( "FREE", Color.GREEN );
        colorIndicationMap.put( "N/A", Color.LIGHT_GRAY );
        colorIndicationMap.put( "Dedicated to", Color.ORANGE );
        StatusIndicationWithColorCellRenderer renderer = new StatusIndicationWithColorCellRenderer( colorIndicationMap, 3 );
        // A single renderer instance is shared by all eight columns.
        this.getColumnModel().getColumn( 0 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 1 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 2 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 3 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 4 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 5 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 6 ).setCellRenderer( renderer );
        this.getColumnModel().getColumn( 7 ).setCellRenderer( renderer );

        // Don't re-order columns.
        this.getTableHeader().setReorderingAllowed( false );

        // Set sorter
        this.sorter = new TableRowSorter<RealDeviceTableModel>( this.modelRealDevice );
        this.setRowSorter( this.sorter );
    }

    /**
     * Every cell is read-only, whatever the model allows.
     */
    @Override
    public boolean isCellEditable( int row,
                                   int col )
    {
        return false;
    }

    private void initalizeTable()
    {
        zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();

        // With no selected system the table stays empty.
        if ( currSys == null )
        {
            return;
        }

        // The same name is used both to look up the pools and to filter their devices.
        String sysName = currSys.getName();

        // Go over all FCP device pools associated with the system
        List<String> devicePooltypeList = new ArrayList<String>();
        devicePooltypeList.add( "FCP" );
        List<DevicePool> devicePoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes( sysName, devicePooltypeList );
        Iterator<DevicePool> devicePoolItr = devicePoolList.iterator();

        while ( devicePoolItr.hasNext() )
        {
            DevicePool currPool = devicePoolItr.next();
            Iterator<RealDeviceRange> rangeI = currPool.getRealDeviceRepository().getRealDeviceRangeList().iterator();

            // Add all devices that belong to the current system
            while ( rangeI.hasNext() )
            {
                RealDeviceRange tmpRange = rangeI.next();
                Iterator<RealDevice> deviceI = tmpRange.getRealDeviceList().iterator();

                while ( deviceI.hasNext() )
                {
                    RealDevice tmpDevice = deviceI.next();

                    // Only show current system devices
                    if ( tmpDevice.getSystem().getName().equals( sysName ) )
                    {
                        // The pool name is passed separately because the model shows it in the
                        // Device Pool column.
                        this.modelRealDevice.addDevice( tmpDevice, currPool.getName() );
                    }
                }
            }
        }
    }

    /**
     * Keeps data about real devices row in Tabular UI In Dedicated from it can
     * be restricted that not all addresses are visible to all
     * 
     */
    public static class RealDeviceRowObj
    {
        /**
         * Stores the eight cell texts in column order, plus the device the row stands for.
         */
        public RealDeviceRowObj( String curDevicePool,
                                 String realAddress,
                                 String onlineStatus,
                                 String dedicatedStatus,
                                 String deviceDeatials,
                                 String deviceChipd,
                                 String deviceLocker,
                                 String deviceIAN,
                                 RealDevice realDeviceObj )
        {
            this.setCurDevicePool( curDevicePool );
            this.setRealAddress( realAddress );
            this.setOnlineStatus( onlineStatus );
            this.setDedicatedStatus( dedicatedStatus );
            this.setDeviceDeatials( deviceDeatials );
            this.setDeviceChipd( deviceChipd );
            this.setDeviceLocker( deviceLocker );
            this.setDeviceIAN( deviceIAN );
            this.setRealDeviceObj( realDeviceObj );
        }

        /**
         * Expects at least nine elements: Strings for indexes 0 to 7 in column order, and the
         * RealDevice at index 8. Any other type at those positions makes a cast throw
         * ClassCastException.
         */
        public RealDeviceRowObj( Object[] tmpDev )
        {
            this.setCurDevicePool( (String) tmpDev[ 0 ] );
            this.setRealAddress( (String) tmpDev[ 1 ] );
            this.setOnlineStatus( (String) tmpDev[ 2 ] );
            this.setDedicatedStatus( (String) tmpDev[ 3 ] );
            this.setDeviceDeatials( (String) tmpDev[ 4 ] );
            this.setDeviceChipd( (String) tmpDev[ 5 ] );
            this.setDeviceLocker( (String) tmpDev[ 6 ] );
            this.setDeviceIAN( (String) tmpDev[ 7 ] );
            this.setRealDeviceObj( tmpDev[ 8 ] );
        }

        private String curDevicePool;
        private String realAddress;
        private String OnlineStatus;
        private String dedicatedStatus;
        private String deviceDeatials;
        private String deviceChipd;
        private String deviceLocker;
        private String deviceIAN;
        private RealDevice realDeviceObj;

        public String getCurDevicePool()
        {
            return this.curDevicePool;
        }

        public void setCurDevicePool( String curDevicePool )
        {
            this.curDevicePool = curDevicePool;
        }

        public String getRealAddress()
        {
            return this.realAddress;
        }

        public void setRealAddress( String realAddress )
        {
            this.realAddress = realAddress;
        }

        public String getOnlineStatus()
        {
            return this.OnlineStatus;
        }

        public void setOnlineStatus( String onlineStatus )
        {
            this.OnlineStatus = onlineStatus;
        }

        public String getDedicatedStatus()
        {
            return this.dedicatedStatus;
        }

        public void setDedicatedStatus( String dedicatedStatus )
        {
            this.dedicatedStatus = dedicatedStatus;
        }

        public String getDeviceDeatials()
        {
            return this.deviceDeatials;
        }

        public void setDeviceDeatials( String deviceDeatials )
        {
            this.deviceDeatials = deviceDeatials;
        }

        public String getDeviceChipd()
        {
            return this.deviceChipd;
        }

        public void setDeviceChipd( String deviceChipd )
        {
            this.deviceChipd = deviceChipd;
        }

        public String getDeviceLocker()
        {
            return this.deviceLocker;
        }

        public void setDeviceLocker( String deviceLocker )
        {
            this.deviceLocker = deviceLocker;
        }

        public String getDeviceIAN()
        {
            return this.deviceIAN;
        }

        public void setDeviceIAN( String deviceIAN )
        {
            this.deviceIAN = deviceIAN;
        }

        public RealDevice getRealDeviceObj()
        {
            return this.realDeviceObj;
        }

        /**
         * Takes Object so the array constructor can pass element 8 directly; null is stored as is,
         * and any non-RealDevice throws ClassCastException.
         */
        public void setRealDeviceObj( Object tmpDev )
        {
            this.realDeviceObj = (RealDevice) tmpDev;
        }

        public void updateDesc( String DevicePool,
                                String address,
                                String onlineStatus,
                                String dedicatedStatus,
                                String deviceDetails,
                                String deviceChpid,
                                String deviceLocer,
                                String deviceIAN,
                                RealDevice tmpDevice )
        {
        }

        /**
         * Updates object to display changes in Real Device object
         * 
         * @param rdev
         *            Real Device
         */
        public void updateDevice( RealDevice rdev )
        {
            // Status starts as "FREE" and is overridden in turn: "OFFLINE" gives "N/A", and any
            // dedicate link replaces either value with the owner list.
            StringBuffer dedStatus = new StringBuffer( "FREE" );

            // If device is offline its not free
            if ( rdev.getOnlineStatus().equals( "OFFLINE" ) )
            {
                dedStatus = new StringBuffer( "N/A" );
            }

            // if dedicate list is bigger then 0 object is dedicated to at least
            // one thing
            if ( rdev.getDedicateLinkList().size() > 0 )
            {
                dedStatus = new StringBuffer( "Dedicated to " );

                // each owning object is listed only once
                List<String> dedicatedObjectsList = new ArrayList<String>();

                Iterator<RealDeviceDedicatedLink> dedI = rdev.getDedicateLinkList().iterator();

                while ( dedI.hasNext() )
                {
                    RealDeviceDedicatedLink tmpLink = dedI.next();

                    // For each link the owner text starts as "<Restricted>" and becomes a name
                    // only when the owner is found in memory.
                    String objectType = tmpLink.getRealDeviceOwnerType();
                    String objectID = tmpLink.getRealDeviceOwnerID();
                    String objectSystem = null;
                    String objectName = null;
                    String owningObjectText = "<Restricted>";
                    boolean isObjectInMem = false;

                    if ( "zVMSystem".equals( objectType ) )
                    {
                        // A system owner's ID is its name, and it has no parent system to show.
                        objectName = objectID;
                        objectSystem = "";
                        isObjectInMem = ( zVMsystemManager.getInstance().getSystemByName( objectID ) != null );
                    }
                    else if ( "zVMUser".equals( objectType ) )
                    {
                        // User IDs have the form SYSTEM.USER
                        objectName = objectID.substring( objectID.indexOf( "." ) + 1 );
                        // Example: "SYS1.USER1" gives system "SYS1" and name "USER1". The owner
                        // counts as found only if the system exists and has that user.
                        objectSystem = objectID.substring( 0, objectID.indexOf( "." ) );
                        zVMsystem ownerSys = zVMsystemManager.getInstance().getSystemByName( objectSystem );
                        isObjectInMem = ( ( ownerSys != null ) && ( ownerSys.getzVMuserByName( objectName ) != null ) );
                    }
                    else
                    {
                        // An unrecognised owner type always shows "<Unknown>" and is never looked
                        // up.
                        objectSystem = "";
                        owningObjectText = "<Unknown>";
                        isObjectInMem = false;
                    }

                    if ( isObjectInMem == true )
                    {
                        owningObjectText = objectName;

                        // Only users have a non-empty system, so only they get the " (system)"
                        // suffix.
                        if ( objectSystem.length() > 0 )
                        {
                            owningObjectText += " (" + objectSystem + ")";
                        }
                    }

                    // Example: a known user gives "zVMUser USER1 (SYS1)"; a system not in memory
                    // gives "zVMSystem <Restricted>".
                    owningObjectText = objectType + " " + owningObjectText;

                    // Several links can yield the same text, for example two unknown owners of one
                    // type, and such duplicates are listed once.
                    if ( dedicatedObjectsList.contains( owningObjectText ) == false )
                    {
                        dedicatedObjectsList.add( owningObjectText );
                    }
                }

                Iterator<String> dedTextI = dedicatedObjectsList.iterator();

                // Joined with a comma and no space. Example: "Dedicated to zVMUser USER1
                // (SYS1),zVMSystem <Restricted>".
                while ( dedTextI.hasNext() )
                {
                    String tmpDedTest = dedTextI.next();
                    dedStatus.append( tmpDedTest );

                    if ( dedTextI.hasNext() )
                    {
                        dedStatus.append( "," );
                    }
                }
            }

            String deviceDetails = rdev.getDetails();

            if ( deviceDetails == null )
            {
                deviceDetails = "";
            }
            else
            {
                // Keeps only the second space-separated token, so "A B" becomes "B". A non-null
                // details value must therefore contain a space.
                deviceDetails = deviceDetails.split( " " )[ 1 ];
            }

            // Null values here and below become empty strings, so those cells show blank rather
            // than "null".
            String deviceChpid = rdev.getChpid();

            if ( deviceChpid == null )
            {
                deviceChpid = "";
            }

            String deviceLocer = rdev.getLocker();

            if ( deviceLocer == null )
            {
                deviceLocer = "";
            }

            String deviceIAN = rdev.getIAN();

            if ( deviceIAN == null )
            {
                deviceIAN = "";
            }

            // Update in memory object
            this.setCurDevicePool( rdev.getUniqueIDInfo().getDevicePoolID() );
            this.setRealAddress( rdev.getAddress() );
            this.setOnlineStatus( rdev.getOnlineStatus() );
            this.setDedicatedStatus( dedStatus.toString() );
            this.setDeviceDeatials( deviceDetails );
            this.setDeviceChipd( deviceChpid );
            this.setDeviceLocker( deviceLocer );
            this.setDeviceIAN( deviceIAN );
            this.setRealDeviceObj( rdev );
        }
    }
}
