/*
 * Backs a table with one row per FCP connection held in fcpConnections, where each row shows
 * fields of the guest that owns the connection, the connection's own FCP target data, up to three
 * network connections of that guest and one column per custom attribute. Columns are laid out as
 * the fixed names built by initColumnsForModel, then nine connection columns (three connections of
 * three columns each), then the custom attributes, whose count is read from CustomAttributeManager
 * on every call. getColumnName, getColumnIndex and getColumnCount compute from this layout, and
 * getValueAt maps a column name back to a value by prefix matching. objectAdded and objectDeleted
 * keep the row list in step with change notifications before passing them to the superclass.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Table model used to support a view of FCP-attached DASD
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved.")
public class DASDMapViewTableModel extends ViewTableModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * STR_ constants are the display names of columns; for single columns the matching TYPE_
	 * constant holds the same text, so getColumnTypeForName can return a fixed column's name as
	 * its type.
	 */
	public static final String STR_COL_GUEST_NAME = "z/VM Guest Name";
	public static final String STR_COL_GUEST_HOSTNAME = "Hostname";
	public static final String STR_COL_SYS_NAME = "z/VM System Name";
	public static final String STR_COL_SDG_NAME = "Site Defined Group";
	public static final String STR_COL_GUEST_STATUS = "Status";
	public static final String STR_COL_GUEST_CONNECTIVITY = "Connectable";
	public static final String STR_COL_LOCKER = "Locker";
	public static final String STR_COL_PROJECT = "Project";
	public static final String STR_COL_FUNCTIONALITY = "Functionality";
	public static final String STR_COL_DESCRIPTION = "Description";
	public static final String STR_COL_DEFAULT_SYS = "Default z/VM System";
	public static final String STR_COL_OS_TYPE = "Distribution";
	public static final String STR_COL_PROTOYPE = "Prototype";
	public static final String STR_COL_ORIG_USER = "Original User ID";
	public static final String STR_COL_INITIAL_MEM = "Initial Memory (MB)";
	public static final String STR_COL_MAX_MEM = "Maximum Memory (MB)";
	public static final String STR_COL_STANDBY_MEM = "Standby Memory (MB)";
	public static final String STR_COL_RESERVED_MEM = "Reserved Memory (MB)";
	public static final String STR_COL_NUM_CPU = "Initial CPUs";
	public static final String STR_COL_MAX_CPU = "Maximum CPUs";
	public static final String STR_COL_DISK_SPACE = "Disk Space(GB)";
	public static final String STR_COL_CREATE_BY = "Created By";
	public static final String STR_COL_MODIFY_BY = "Modified By";
	/**
	 * The three connection prefixes end in a space and are followed by the connection number 1 to
	 * 3, as in "IP 1" or "VNS Name 3"; getValueAt reads that number back from the last character.
	 */
	public static final String STR_COL_CONNECTION_IP_PREFIX = "IP ";
	public static final String STR_COL_CONNECTION_VNS_PREFIX = "VNS Name ";
	public static final String STR_COL_CONNECTION_VN_PREFIX = "Virtual Network ";

	public static final String STR_COL_FCP_DEVICE = "Device";
	public static final String STR_COL_FCP_TARGET_WWPN = "Target WWPN";
	public static final String STR_COL_FCP_TARGET_SC = "Storage Controller";
	public static final String STR_COL_FCP_TARGET_LUN = "LUN";
	public static final String STR_COL_FCP_TARGET_UNIQUE = "Disk Unique ID";
	public static final String STR_COL_FCP_TARGET_SIZE = "Size (GB)";
	
	public static final String TYPE_COL_SYS = "z/VM System Name";
	public static final String TYPE_COL_GUEST_NAME = "z/VM Guest Name";
	public static final String TYPE_COL_SDG_NAME = "Site Defined Group";
	public static final String TYPE_COL_GUEST_HOSTNAME = "Hostname";
	public static final String TYPE_COL_GUEST_STATUS = "Status";
	public static final String TYPE_COL_GUEST_CONNECTIVITY = "Connectable";
	public static final String TYPE_COL_LOCKER = "Locker";
	public static final String TYPE_COL_PROJECT = "Project";
	public static final String TYPE_COL_FUNCTIONALITY = "Functionality";
	public static final String TYPE_COL_DESCRIPTION = "Description";
	public static final String TYPE_COL_DEFAULT_SYS = "Default z/VM System";
	public static final String TYPE_COL_OS_TYPE = "Distribution";
	public static final String TYPE_COL_PROTOYPE = "Prototype";
	public static final String TYPE_COL_ORIG_USER = "Original User ID";
	public static final String TYPE_COL_INITIAL_MEM = "Initial Memory (MB)";
	public static final String TYPE_COL_MAX_MEM = "Maximum Memory (MB)";
	public static final String TYPE_COL_STANDBY_MEM = "Standby Memory (MB)";
	public static final String TYPE_COL_RESERVED_MEM = "Reserved Memory (MB)";
	public static final String TYPE_COL_NUM_CPU = "Initial CPUs";
	public static final String TYPE_COL_MAX_CPU = "Maximum CPUs";
	public static final String TYPE_COL_DISK_SPACE = "Disk Space(GB)";
	public static final String TYPE_COL_CREATE_BY = "Created By";
	public static final String TYPE_COL_MODIFY_BY = "Modified By";
	/**
	 * Group types: one Connections entry stands for all nine connection columns, and Custom
	 * Attributes stands for every "* "-prefixed attribute column.
	 */
	public static final String TYPE_COL_CONNECTIONS = "Connections";
	public static final String TYPE_COL_ATTRIBUTES = "Custom Attributes";
	
	public static final String TYPE_COL_FCP_DEVICE = "Device";
	public static final String TYPE_COL_FCP_TARGET_WWPN = "Target WWPN";
	public static final String TYPE_COL_FCP_TARGET_SC = "Storage Controller";
	public static final String TYPE_COL_FCP_TARGET_LUN = "LUN";
	public static final String TYPE_COL_FCP_TARGET_UNIQUE = "Disk Unique ID";
	public static final String TYPE_COL_FCP_TARGET_SIZE = "Size (GB)";

	/**
	 * One element per table row, in row order; a copy-on-write list gives iterators a snapshot, so
	 * objectDeleted can remove elements while iterating without a ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList<zVMFCPConnection> fcpConnections = new CopyOnWriteArrayList<zVMFCPConnection>();
	
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// Only notifications whose object type is zVMFCPConnection add rows; every other type
		// leaves the list unchanged and only reaches the superclass.
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if ("zVMFCPConnection".equals(change.getObjectType()))
				fcpConnections.add((zVMFCPConnection)changedObject);
		}
		// getRowCount reads the list size directly, so the list is updated before the superclass
		// handles the change.
		super.objectAdded(change);
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Deleting a guest drops every connection whose owner equals that guest, so no row is left
		// pointing at a removed owner.
		if ("zVMUser".equals(change.getObjectType())) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				Iterator<zVMFCPConnection> connI = fcpConnections.iterator();
				while (connI.hasNext()) {
					zVMFCPConnection tmpConn = connI.next();
					if (tmpConn.getOwnerRef().equals(changedObject))
						fcpConnections.remove(tmpConn);
				}
			}
		}
		else if ("zVMFCPConnection".equals(change.getObjectType())) {
			// Deleting a connection removes it by equals; a connection not in the list is ignored
			// by remove.
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMFCPConnection tmpConn = (zVMFCPConnection)changedObject;
				fcpConnections.remove(tmpConn);
			}
		}
		// Called last so the superclass sees the list already updated.
		super.objectDeleted(change);
	}


	@Override
	public List<String> getAllAvailableColumnTypes() {
		// Columns a user can pick from; guest name and system name are not offered, connections
		// appear as one group entry, and custom attributes are expanded to one "* name" entry each
		// through getColumnNamesForType.
		ArrayList<String> retList = new ArrayList<String>();
		retList.add(STR_COL_GUEST_HOSTNAME);
		retList.add(STR_COL_SDG_NAME);
		retList.add(STR_COL_GUEST_STATUS);
		retList.add(STR_COL_GUEST_CONNECTIVITY);
		retList.add(STR_COL_LOCKER);
		retList.add(STR_COL_PROJECT);
		retList.add(STR_COL_FUNCTIONALITY);
		retList.add(STR_COL_DESCRIPTION);
		retList.add(STR_COL_DEFAULT_SYS);
		retList.add(STR_COL_OS_TYPE);
		retList.add(STR_COL_PROTOYPE);
		retList.add(STR_COL_ORIG_USER);
		retList.add(STR_COL_INITIAL_MEM);
		retList.add(STR_COL_MAX_MEM);
		retList.add(STR_COL_STANDBY_MEM);
		retList.add(STR_COL_RESERVED_MEM);
		retList.add(STR_COL_NUM_CPU);
		retList.add(STR_COL_MAX_CPU);
		retList.add(STR_COL_DISK_SPACE);
		retList.add(STR_COL_CREATE_BY);
		retList.add(STR_COL_MODIFY_BY);
		retList.add(TYPE_COL_CONNECTIONS);

		retList.addAll(getColumnNamesForType(TYPE_COL_ATTRIBUTES));

		retList.add(STR_COL_FCP_DEVICE);
		retList.add(STR_COL_FCP_TARGET_WWPN);
		retList.add(STR_COL_FCP_TARGET_SC);
		retList.add(STR_COL_FCP_TARGET_LUN);
		retList.add(STR_COL_FCP_TARGET_UNIQUE);
		retList.add(STR_COL_FCP_TARGET_SIZE);
		return retList;
	}

	/**
	 * Order of this list fixes the column indices: 0 is guest name, 1 is system name, 2 to 7 are
	 * the FCP columns, and the guest fields follow, 29 names in all.
	 */
	List<String> fixedColumnNames = new ArrayList<String>();

	/**
	 * Copies the given list into the row list, so descList must not be null (addAll on a
	 * copy-on-write list throws NullPointerException for null); columns are built afterwards, and
	 * before that only the nine connection and the attribute columns would exist.
	 */
	public DASDMapViewTableModel(List<zVMFCPConnection> descList) {
		this.fcpConnections.clear();
		this.fcpConnections.addAll(descList);
		initColumnsForModel();
	}

	/**
	 * Replaces all rows with the given list and reports the new size through the inherited
	 * setRowCount.
	 */
	public void setFCPConnectionList(List<zVMFCPConnection> descList) {
		this.fcpConnections.clear();
		this.fcpConnections.addAll(descList);
		setRowCount(this.fcpConnections.size());
	}

	/**
	 * Clearing first keeps the list at exactly 29 names if this is called again.
	 */
	void initColumnsForModel() {
		fixedColumnNames.clear();
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_GUEST_NAME);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_SYS_NAME);

		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FCP_DEVICE);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FCP_TARGET_WWPN);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FCP_TARGET_SC);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FCP_TARGET_LUN);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FCP_TARGET_UNIQUE);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FCP_TARGET_SIZE);

		
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_SDG_NAME);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_GUEST_HOSTNAME);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_GUEST_STATUS);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_GUEST_CONNECTIVITY);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_LOCKER);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_PROJECT);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_FUNCTIONALITY);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_DESCRIPTION);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_DEFAULT_SYS);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_OS_TYPE);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_PROTOYPE);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_ORIG_USER);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_INITIAL_MEM);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_MAX_MEM);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_STANDBY_MEM);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_RESERVED_MEM);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_NUM_CPU);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_MAX_CPU);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_DISK_SPACE);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_CREATE_BY);
		fixedColumnNames.add(DASDMapViewTableModel.STR_COL_MODIFY_BY);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Out-of-range rows or columns give null rather than an exception.
		if (row >= getRowCount() || row < 0)
			return null;

		if (column < 0 || column >= getColumnCount())
			return null;

		String colName = getColumnName(column);
		zVMFCPConnection tmpDesc = fcpConnections.get(row);
		// the owner ID is prefixed with the system name, separated by a dot
		String sysName = tmpDesc.getOwnerID().substring(0, tmpDesc.getOwnerID().indexOf('.'));
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		// The guest is looked up on that system by the full owner ID, not by the part after the
		// dot.
		zVMuser user = tmpSys.getzVMUserByID(tmpDesc.getOwnerID());
		
		// Every match is by prefix, so each name must not start with another column's name; none
		// of the fixed names begins with "IP ", "VNS Name ", "Virtual Network " or "* ", so those
		// columns fall through to the later branches.
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_SYS_NAME)) {
			return user.getSystem().getName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_GUEST_NAME)) {
			return user.getName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_SDG_NAME)) {
			return user.getGroup();
		}

		
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_GUEST_HOSTNAME)) {
			// Guests that do not support the connect action show "N/A"; otherwise a null hostname
			// shows "N/A" and an empty one "Unknown".
			if(!user.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION))
				return "N/A";

			String hostname = user.getHostName();
			if (hostname == null)
				return "N/A";
			if (hostname.length() == 0)
				return "Unknown";
			return user.getHostName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_GUEST_STATUS)) {
			return user.isActive();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_GUEST_STATUS)) {
			return user.isActive();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_GUEST_CONNECTIVITY)) {
			if(!user.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION))
				return "N/A";
			return user.isConnectable()?"Yes":"No";
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_LOCKER)) {
			return user.getLocker();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_PROJECT)) {
			String project = user.getProject();
			// A null project or the literal text "NULL" is shown as "No Project Assigned";
			// description and prototype use "N/A" the same way.
			if (project == null || project.equals("NULL"))
				project = "No Project Assigned";
			return project;
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FUNCTIONALITY)) {
			return user.getFunctionality();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_DESCRIPTION)) {
			String desc = user.getDescription();
			if (desc == null || desc.equals("NULL"))
				desc = "N/A";
			return desc;
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_DEFAULT_SYS)) {
			return user.getDefaultVMSystemName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_OS_TYPE)) {
			return user.getDistributionShortName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_PROTOYPE)) {
			if(user.getPrototypeId() == null || user.getPrototypeId().equals("NULL"))
				return "N/A";
			return user.getPrototypeId();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_ORIG_USER)) {
			return user.getOrigUserID();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_INITIAL_MEM)) {
			return user.getMemoryInitial();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_MAX_MEM)) {
			return user.getMemoryMax();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_STANDBY_MEM)) {
			return user.getMemoryStandby();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_RESERVED_MEM)) {
			return user.getMemoryReserved();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_NUM_CPU)) {
			return user.getCPUs();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_MAX_CPU)) {
			return user.getMaxCpus();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_DISK_SPACE)) {
			// Cast to int so the value matches the Integer class reported by getColumnClass for
			// this column.
			return (int) user.getDiskSpaceGB();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_CREATE_BY)) {
			// String concatenation turns a null user into the text "null" instead of returning
			// null.
			return ""+user.getCreateUser();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_MODIFY_BY)) {
			return ""+user.getLastModifiedUser();
		}


		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FCP_DEVICE)) {
			return tmpDesc.getFCPDevice();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FCP_TARGET_WWPN)) {
			return tmpDesc.getFCPWWPN();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FCP_TARGET_SC)) {
			// The storage controller is shown by the name of the managed entity with that ID, or
			// "N/A" when no entity is found.
			String scID = tmpDesc.getStorageControllerID();
			WAVEManagedEntity tmpEnt = ManagedEntityManager.getInstance().getEntityByID(scID);
			if (tmpEnt == null)
				return "N/A";
			return tmpEnt.getName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FCP_TARGET_LUN)) {
			return tmpDesc.getFCPLUN();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FCP_TARGET_UNIQUE)) {
			return tmpDesc.getFCPUniqueDiskID();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_FCP_TARGET_SIZE)) {
			return tmpDesc.getFCPVolumeRef().getVolumeSize();
		}
		// Attribute columns carry a "* " prefix from getColumnName; the attribute name is what
		// remains after dropping the number of leading characters given by the inherited
		// prefix-length constant.
		if (colName.startsWith("* "))
			return user.getCustomAttributeValue(colName.substring(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY_LENGTH));

		
		// connection columns end with the connection number (1 to 3)
		int connection_number = WAVEconv.str2int(""+colName.charAt(colName.length()-1));
		
		// Only connection numbers 1 to 3 go on; any other parsed value returns null.
		if (connection_number <= 0 || connection_number > 3)
			return null;

		zVMVirtualNetworkConnection connection = null;
		try {
			// Connection number n reads list index n - 1, so "IP 2" reads index 1; a guest with
			// fewer connections shows "N/A" for the missing ones.
			connection = user.getAllUserConnections().get(connection_number -1);
		} catch (IndexOutOfBoundsException ex) {
			return "N/A";
		}

		if (colName.startsWith(DASDMapViewTableModel.STR_COL_CONNECTION_IP_PREFIX)) {
			return connection.getConnectionIPAddress();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_CONNECTION_VNS_PREFIX)) {
			// Shows the name of the segment whose ID the connection stores.
			return WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(connection.getConnectionVNSID()).getName();
		}
		if (colName.startsWith(DASDMapViewTableModel.STR_COL_CONNECTION_VN_PREFIX)) {
			// Shows the network name followed by its type in parentheses, for example "NET1
			// (type)", looked up on the guest's own system by type and ID.
			String netName = user.getSystem().getVirtualNetworkByID(connection.getConnectionVirtualNetworkType(), connection.getConnectionVirtualNetworkID()).getName();
			return netName + " (" + connection.getConnectionVirtualNetworkType() +")";
		}

		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Memory, CPU and disk columns report Integer so Swing renders and sorts them as numbers;
		// every other column, and any name not matched, reports String.
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_INITIAL_MEM))
			return Integer.class;
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_MAX_MEM))
			return Integer.class;
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_STANDBY_MEM))
			return Integer.class;
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_RESERVED_MEM))
			return Integer.class;
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_NUM_CPU))
			return Integer.class;
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_MAX_CPU))
			return Integer.class;
		if (getColumnName(columnIndex).startsWith(DASDMapViewTableModel.STR_COL_DISK_SPACE))
			return Integer.class;
		return String.class;
	}

	@Override
	public int getRowCount() {
		// If called before this class's field initializers run, such as from the superclass
		// constructor, the field is still null and this reports zero rows.
		if (fcpConnections == null)
			return 0;
		return fcpConnections.size();
	}
	
	
	@Override
	public int getColumnCount() {
		if (fixedColumnNames == null)
			return 0;
		int size = fixedColumnNames.size();
		// Three connections times three columns each (IP, VNS name, virtual network).
		size+= (3*3);
		// Attribute columns are counted live, so adding or removing a custom attribute changes the
		// column count at once; with 29 fixed names and 2 attributes the count is 29 + 9 + 2 = 40.
		size+= CustomAttributeManager.getInstance().getAllAttributes().size();
		return size;
	}

	@Override
	public String getColumnName(int column) {
		if (column < 0)
			return null;
		if (column < fixedColumnNames.size())
			return fixedColumnNames.get(column);
		// Connection columns: with 29 fixed names, column 33 has offset 4, so con_num = 4 / 3 = 1
		// and con_col = 4 % 3 = 1, giving "VNS Name 2".
		if (column < (fixedColumnNames.size() + (3 *3))) {
			int con_num = (column - fixedColumnNames.size()) / 3;
			int con_col = (column - fixedColumnNames.size()) % 3;
			switch (con_col) {
			case 0:
				return STR_COL_CONNECTION_IP_PREFIX+(con_num+1);
			case 1:
				return STR_COL_CONNECTION_VNS_PREFIX +(con_num+1);
			case 2:
				return STR_COL_CONNECTION_VN_PREFIX+(con_num+1);
			default:
				break;
			}
			return null;
		}
		// Remaining columns map to attributes in the manager's list order; with 29 fixed names,
		// column 38 is the first attribute, and anything past the last attribute gives null.
		if (column < (fixedColumnNames.size() + (3 *3) + CustomAttributeManager.getInstance().getAllAttributes().size()))
			return "* "+CustomAttributeManager.getInstance().getAllAttributes().get(column - (fixedColumnNames.size()+(3 *3))).getName();

		return null;
	}

	@Override
	public AbstractZVMObject getObjectAtRow(int row) {
		// Returns the guest that owns the row's connection, not the connection itself; row must be
		// within 0 to size - 1, since get throws IndexOutOfBoundsException otherwise.
		if (fcpConnections == null)
			return null;
		zVMFCPConnection tmpFCPConn = fcpConnections.get(row);
		return tmpFCPConn.getOwnerRef();
	}

	@Override
	public String getColumnTypeForName(String columnName) {
		if (columnName == null)
			return null;
		// Collapses each attribute or connection column into its group type, for example "VNS Name
		// 2" to Connections; any other name is its own type.
		if (columnName.startsWith("* "))
			return TYPE_COL_ATTRIBUTES;
		if (columnName.startsWith(STR_COL_CONNECTION_IP_PREFIX)
				|| columnName.startsWith(STR_COL_CONNECTION_VNS_PREFIX)
				|| columnName.startsWith(STR_COL_CONNECTION_VN_PREFIX))
			return TYPE_COL_CONNECTIONS;
		return columnName;
	}

	@Override
	public int getColumnIndex(String columnName) {
		// Inverse of getColumnName: fixed names first, then attribute and connection names by
		// their prefixes; unknown names give -1.
		int idx = fixedColumnNames.indexOf(columnName);
		if (idx >= 0)
			return idx;
		if (columnName.startsWith("* ")) {
			idx = 0;
			Iterator<CustomAttributeDescriptor> it = CustomAttributeManager.getInstance().getAllAttributes().iterator();
			String attribName = columnName.substring(ViewTableModel.STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY_LENGTH);
			// The loop stops on the first matching name, so idx is its position; for attributes
			// [A, B, C] and "* B" idx is 1, giving 29 + 9 + 1 = 39 with 29 fixed names, and a name
			// not found leaves idx equal to the attribute count.
			while (it.hasNext() && !it.next().getName().equals(attribName))
				idx++;
			if (idx < CustomAttributeManager.getInstance().getAllAttributes().size())
				return fixedColumnNames.size()+(3 *3)+idx;
			return -1;
		}
		if (columnName.startsWith(STR_COL_CONNECTION_IP_PREFIX)) {
			// For "IP 3" connIdx is 2, giving 29 + 6 = 35, the column that getColumnName maps back
			// to "IP 3"; the VNS and virtual network columns add 1 and 2 to the same base.
			int connIdx = WAVEconv.str2int(columnName.substring(STR_COL_CONNECTION_IP_PREFIX.length()))-1;
			if (connIdx < 0)
				return -1;
			return fixedColumnNames.size() + (3 * connIdx);
		}
		if (columnName.startsWith(STR_COL_CONNECTION_VNS_PREFIX)) {
			int connIdx = WAVEconv.str2int(columnName.substring(STR_COL_CONNECTION_VNS_PREFIX.length()))-1;
			if (connIdx < 0)
				return -1;
			return fixedColumnNames.size() + (3 * connIdx) + 1;
		}
		if (columnName.startsWith(STR_COL_CONNECTION_VN_PREFIX)) {
			int connIdx = WAVEconv.str2int(columnName.substring(STR_COL_CONNECTION_VN_PREFIX.length()))-1;
			if (connIdx < 0)
				return -1;
			return fixedColumnNames.size() + (3 * connIdx) + 2;
		}
		return -1;
	}

	@Override
	public List<String> getColumnNamesForType(String columnTypeName) {
		ArrayList<String> retLst = new ArrayList<String>();
		// Group types expand to their member column names, attributes as "* name" in manager order
		// and connections as nine names for connections 1 to 3; any other type yields a list
		// holding just that type, since a single column's type equals its name.
		if (columnTypeName.startsWith(TYPE_COL_ATTRIBUTES)) {
			List<CustomAttributeDescriptor> attributeList = CustomAttributeManager.getInstance().getAllAttributes();
			Iterator<CustomAttributeDescriptor> attributeIt = attributeList.iterator();
			while (attributeIt.hasNext())
				retLst.add("* " + attributeIt.next().getName());
		} else if (columnTypeName.startsWith(TYPE_COL_CONNECTIONS)) {
			for (int i = 1; i < 4; i++) {
				retLst.add(STR_COL_CONNECTION_IP_PREFIX+i);
				retLst.add(STR_COL_CONNECTION_VN_PREFIX+i);
				retLst.add(STR_COL_CONNECTION_VNS_PREFIX+i);
			}
		} else
			retLst.add(columnTypeName);
		return retLst;
	}
}
