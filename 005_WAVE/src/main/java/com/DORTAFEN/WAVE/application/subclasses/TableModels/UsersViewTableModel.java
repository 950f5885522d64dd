/*
 * Supplies a Swing table model whose rows are the guest users of a given collection of systems.
 * Its columns come in three ranges: a fixed list, then nine connection columns (three connections
 * with three parts each), then one column for each custom attribute the attribute manager holds.
 * getColumnName maps an index into these ranges, getValueAt reads the row's user and branches on
 * the resulting name's prefix, and getColumnIndex and getColumnTypeForName reverse that naming.
 * The users list and systemLst are shared state: the constructor fills users from the systems,
 * objectAdded and objectDeleted keep both in step, and then the superclass queues a refresh of the
 * whole table.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class creates the table model used by the users panel. It is
 * responsible for handling the rows and columns, and the population of data
 * within them when the class is instantiated. Additionally, this class is
 * responsible for handling system and user additions and deletions.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.") 
public class UsersViewTableModel extends ViewTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Column names
	 */
	public static final String STR_COL_SYS_NAME = "z/VM System Name";     
	/**
	 * getValueAt matches column names with startsWith in a fixed order, so a new name that begins
	 * with an existing one would be caught by the earlier branch.
	 */
	public static final String STR_COL_GUEST_NAME = "z/VM Guest Name";      
	public static final String STR_COL_CPC = "CPC";
	public static final String STR_COL_GUEST_HOSTNAME = "Hostname"; 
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
	public static final String STR_COL_ACCOUNT = "Account"; 
	public static final String STR_COL_AGC_STAT = "AGC Status"; 
	public static final String STR_COL_CREATE_BY = "Created By"; 
	public static final String STR_COL_MODIFY_BY = "Modified By"; 

	/**
	 * Connection column names are one of these three prefixes followed by a connection number from
	 * 1 to 3, for example "IP 2". getValueAt reads that number from the last character, and
	 * getColumnIndex reads it from the text after the prefix.
	 */
	public static final String STR_COL_CONNECTION_IP_PREFIX = "IP ";
	public static final String STR_COL_CONNECTION_VNS_PREFIX = "VNS Name "; 
	public static final String STR_COL_CONNECTION_VN_PREFIX = "Virtual Network "; 
	
	// Constant Column SUBPANEL DESCRIPTIONS
	public static final String TYPE_COL_SYS = "z/VM System Name"; 
	/**
	 * Each TYPE_COL value equals its STR_COL display name, which lets getColumnTypeForName return
	 * a fixed column's own name as its type.
	 */
	public static final String TYPE_COL_GUEST_NAME = "z/VM Guest Name";
	public static final String TYPE_COL_CPC = "CPC"; 
	public static final String TYPE_COL_SDG_NAME = "Site Defined Group";
	public static final String TYPE_COL_GUEST_HOSTNAME = "Hostname"; 
	public static final String TYPE_COL_GUEST_STATUS= "Status"; 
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
	public static final String TYPE_COL_ACCOUNT = "Account"; 
	public static final String TYPE_COL_AGC = "AGC Status"; 
	public static final String TYPE_COL_CREATE_BY = "Created By"; 
	public static final String TYPE_COL_MODIFY_BY = "Modified By"; 
	/**
	 * Connections and Custom Attributes are the only types that group several columns;
	 * getColumnNamesForType expands each into its members.
	 */
	public static final String TYPE_COL_CONNECTIONS = "Connections"; 
	public static final String TYPE_COL_ATTRIBUTES = "Custom Attributes"; 
	/**
	 * List of all users 
	 */
	protected CopyOnWriteArrayList<zVMuser> users = new CopyOnWriteArrayList<zVMuser>();
	/**
	 * List of all Systems
	 */
	protected Collection<zVMsystem> systemLst = null;
	
	/**
	 * Only "zVMUser" changes are handled here, so added systems are not picked up. A new user is
	 * appended only when its system is in systemLst.
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		for(WAVEUpdatableObject objAdded : change.getChangedObjects()){
			if(change.getObjectType().equals("zVMUser")){
				zVMuser tmpUser = (zVMuser) objAdded;
				// contains uses the equality of the collection passed to the constructor; users of
				// any other system are dropped.
				if(systemLst.contains(tmpUser.getSystem())){
					users.add(tmpUser);
				}
			}
		}
		// Runs after the list change, so the refresh queued on the Swing event thread already sees
		// the new rows.
		super.objectAdded(change);
	}
	
	/**
	 * A removed system is taken out of systemLst together with every user in its user list, so
	 * later additions for it are ignored by objectAdded. A removed user is taken out of the rows
	 * only.
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		for(WAVEUpdatableObject objRemoved : change.getChangedObjects()){
			if(change.getObjectType().equals("zVMSystem")){
				zVMsystem tmpSys = (zVMsystem) objRemoved;
				if(systemLst.contains(tmpSys)){
					// systemLst is the same object the constructor received, so this removal also
					// shows in the caller's collection.
					systemLst.remove(tmpSys);
					users.removeAll(tmpSys.getUserList());
				}
			} else if(change.getObjectType().equals("zVMUser")){
				zVMuser tmpUser = (zVMuser) objRemoved;
				if(users.contains(tmpUser)){
					users.remove(tmpUser);
				}
			}
		}
		// The refresh is queued only after users has been updated, so a row count read by the
		// table never exceeds the list.
		super.objectDeleted(change);
	}
	
	
	/**
	 * Lists the column types a user may pick. Guest name and system name are not in it, although
	 * they lead fixedColumnNames. CPC appears only for the enterprise subclass. The list ends with
	 * one entry for each custom attribute.
	 */
	@Override
	public List<String> getAllAvailableColumnTypes() {
		ArrayList<String> retList = new ArrayList<String>();
		retList.add(TYPE_COL_GUEST_HOSTNAME);
		retList.add(TYPE_COL_SDG_NAME);
		if(this instanceof EnterpriseUsersViewTableModel)
			retList.add(TYPE_COL_CPC);
		retList.add(TYPE_COL_GUEST_STATUS);
		retList.add(TYPE_COL_GUEST_CONNECTIVITY);
		retList.add(TYPE_COL_LOCKER);
		retList.add(TYPE_COL_PROJECT);
		retList.add(TYPE_COL_FUNCTIONALITY);
		retList.add(TYPE_COL_DESCRIPTION);
		retList.add(TYPE_COL_DEFAULT_SYS);
		retList.add(TYPE_COL_OS_TYPE);
		retList.add(TYPE_COL_PROTOYPE);
		retList.add(TYPE_COL_ORIG_USER);
		retList.add(TYPE_COL_INITIAL_MEM);
		retList.add(TYPE_COL_MAX_MEM);
		retList.add(TYPE_COL_STANDBY_MEM);
		retList.add(TYPE_COL_RESERVED_MEM);
		retList.add(TYPE_COL_NUM_CPU);
		retList.add(TYPE_COL_MAX_CPU);
		retList.add(TYPE_COL_DISK_SPACE);
		retList.add(TYPE_COL_ACCOUNT);
		retList.add(TYPE_COL_AGC);
		retList.add(TYPE_COL_CREATE_BY);
		retList.add(TYPE_COL_MODIFY_BY);
		retList.add(TYPE_COL_CONNECTIONS);
		// Each attribute becomes the display prefix plus its name, for example "* Owner" for an
		// attribute named Owner.
		retList.addAll(getColumnNamesForType(TYPE_COL_ATTRIBUTES));
		return retList;
	}

	/**
	 * List of fixed columns in this table model 
	 */
	List<String> fixedColumnNames = new ArrayList<String>();


	/**
	 * Constructor for UserViewTableModel which collects the users of the
	 * given systems.
	 * 
	 * @param systems Collection of Systems to be display
	 *            
	 */
	public UsersViewTableModel(Collection<zVMsystem> systems) {
		// The collection is kept by reference, not copied, so objectDeleted's removals change it
		// as well.
		systemLst = systems;
		// only add users we were instructed to display
		users.clear();
		for(zVMsystem sys : systemLst){
			users.addAll(sys.getUserList());
		}
		// The fixed column list must be built before the model is used, because its size marks
		// where the connection and attribute ranges start.
		initColumnsForModel();
	}

	/**
	 * Reset the columns of the model to default values.
	 */
	void initColumnsForModel() {
		// The fixed columns fill indices 0 to size-1: 25 names, or 26 with CPC for the enterprise
		// subclass. getColumnCount, getColumnName and getColumnIndex all offset from this size, so
		// changing the list shifts every connection and attribute index.
		fixedColumnNames.clear();
		fixedColumnNames.add(STR_COL_GUEST_NAME);
		fixedColumnNames.add(STR_COL_SYS_NAME);
		if(this instanceof EnterpriseUsersViewTableModel)
			fixedColumnNames.add(STR_COL_CPC);
		fixedColumnNames.add(STR_COL_SDG_NAME);
		fixedColumnNames.add(STR_COL_GUEST_HOSTNAME);
		fixedColumnNames.add(STR_COL_GUEST_STATUS);
		fixedColumnNames.add(STR_COL_GUEST_CONNECTIVITY);
		fixedColumnNames.add(STR_COL_LOCKER);
		fixedColumnNames.add(STR_COL_PROJECT);
		fixedColumnNames.add(STR_COL_FUNCTIONALITY);
		fixedColumnNames.add(STR_COL_DESCRIPTION);
		fixedColumnNames.add(STR_COL_DEFAULT_SYS);
		fixedColumnNames.add(STR_COL_OS_TYPE);
		fixedColumnNames.add(STR_COL_PROTOYPE);
		fixedColumnNames.add(STR_COL_ORIG_USER);
		fixedColumnNames.add(STR_COL_INITIAL_MEM);
		fixedColumnNames.add(STR_COL_MAX_MEM);
		fixedColumnNames.add(STR_COL_STANDBY_MEM);
		fixedColumnNames.add(STR_COL_RESERVED_MEM);
		fixedColumnNames.add(STR_COL_NUM_CPU);
		fixedColumnNames.add(STR_COL_MAX_CPU);
		fixedColumnNames.add(STR_COL_DISK_SPACE);
		fixedColumnNames.add(STR_COL_ACCOUNT);
		fixedColumnNames.add(STR_COL_AGC_STAT); 
		fixedColumnNames.add(STR_COL_CREATE_BY); 
		fixedColumnNames.add(STR_COL_MODIFY_BY); 
	}

	/**
	 * The getValueAt method will retrieve a single value (cell) from the table
	 * at the given row, and column.
	 * 
	 * @param row
	 *            Integer representing the target row
	 * @param column
	 *            Integer represented the target column
	 * 
	 * @return Object representing the value at the target cell
	 */
	@Override
	public Object getValueAt(int row, int column) {
		// Out-of-range row or column indices give null instead of an exception.
		if (row >= getRowCount() || row < 0 || column < 0
				|| column >= (getColumnCount())) {
			return null;
		}
		// Values are chosen by the column's name, not its index, so the fixed column order can
		// change without touching this method.
		String colName = getColumnName(column);
		zVMuser user = users.get(row);   // Get the current z/VM object
		if (colName.startsWith(STR_COL_SYS_NAME)) {
			return user.getSystem().getName();
		} else if (colName.startsWith(STR_COL_GUEST_NAME)) { //$NON-NLS-1$
			return user.getName();                            
		} else if(colName.startsWith(STR_COL_CPC)) {			
			return user.getSystem().getCPCID();		
		} else if (colName.startsWith(STR_COL_SDG_NAME)) {  //$NON-NLS-1$ Site Defined Group
			return user.getGroup();
		}  else if (colName.startsWith(STR_COL_GUEST_HOSTNAME)) {	
			// Guests that do not support the connect action show N/A, whatever hostname is stored.
			if(!user.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION))
				return "N/A";
			
			String hostname  = user.getHostName();
			// null means not collected, empty means not known
			if(hostname == null){
				return "N/A";
			}
			else if(hostname.length() == 0)
				return("Unknown");
			else
				return(user.getHostName());
		} else if (colName.startsWith(STR_COL_GUEST_STATUS)) {  // status & dormant status
			// The parameter turns the dormant test off, so pingDormantGuest is true unless it is
			// set. " (Dormant)" is appended only when the guest is "Active", isDormant() returns
			// "dormant" and the parameter is true, which gives "Active (Dormant)".
			boolean pingDormantGuest = !WAVEParametersManager
					.getInstance()
					.getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE"); 	
			boolean isDormant = user.isActive().equals("Active") && (user.isDormant() != null) &&
						user.isDormant().equals("dormant") &&
						pingDormantGuest == false;
			return user.isActive() + (isDormant?" (Dormant)" :""); 
		} else if (colName.startsWith(STR_COL_GUEST_STATUS)) {   // user status
			return user.isActive();
		} else if (colName.startsWith(STR_COL_GUEST_CONNECTIVITY)) {  // connectivity
			if(!user.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION))
				return "N/A";
			
			return (user.isConnectable() ? "Yes" : "No");
		} else if (colName.startsWith(STR_COL_LOCKER)) {
			return user.getLocker();
		} else if (colName.startsWith(STR_COL_PROJECT)) {
			String project = user.getProject();
			// The literal text "NULL" is treated the same as null and is replaced by a readable
			// placeholder.
			if(project == null || project.equals("NULL"))
				project = "No Project Assigned";
			return project;
		} else if (colName.startsWith(STR_COL_FUNCTIONALITY)) {
			return user.getFunctionality();
		} else if (colName.startsWith(STR_COL_DESCRIPTION)) {
			String desc = user.getDescription();
			if(desc == null || desc.equals("NULL"))
				desc = "N/A";
			return desc;
		} else if (colName.startsWith(STR_COL_DEFAULT_SYS)) {
			return user.getDefaultVMSystemName();
		} else if (colName.startsWith(STR_COL_OS_TYPE)) {
			return user.getDistributionShortName();
		} else if (colName.startsWith(STR_COL_PROTOYPE)) {
			// Same "NULL" handling as project and description: a missing prototype shows N/A.
			if(user.getPrototypeId() == null || user.getPrototypeId().equals("NULL"))
				return "N/A";
			else
				return user.getPrototypeId();
		} else if (colName.startsWith(STR_COL_ORIG_USER)) {
			return user.getOrigUserID();
		} else if (colName.startsWith(STR_COL_INITIAL_MEM)) {
			return user.getMemoryInitial();
		} else if (colName.startsWith(STR_COL_MAX_MEM)) {
			return user.getMemoryMax();
		} else if (colName.startsWith(STR_COL_STANDBY_MEM)) {
			return user.getMemoryStandby();
		} else if (colName.startsWith(STR_COL_RESERVED_MEM)) {
			return user.getMemoryReserved();
		} else if (colName.startsWith(STR_COL_NUM_CPU)) {
			return user.getCPUs();
		} else if (colName.startsWith(STR_COL_MAX_CPU)) {
			return user.getMaxCpus();
		} else if (colName.startsWith(STR_COL_DISK_SPACE)) {
			// The cast drops any fractional part, so the value matches the Integer class that
			// getColumnClass reports for this column.
			return (int) user.getDiskSpaceGB();
		} else if (colName.startsWith(STR_COL_ACCOUNT)) {
			Integer accountID = user.getUserAccount();
			if(accountID == null)
				return "N/A";
			
			// A present account id is resolved to its name through the account manager's
			// descriptor.
			ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountID);
			return tmpDesc.getName();
		} else if (colName.startsWith(STR_COL_AGC_STAT)) {
			Integer agcStat = user.getAGCStatus();
			if(agcStat == null)
				return "N/A";
			// Only codes 1, 2, 3 and -1 have texts; any other code, like a null status, shows N/A.
			switch(agcStat){
				case 2: return "AGC propery missing"; 
				case -1: return "Not Set"; 
				case 3: return "Conflicting entries found"; 
				case 1: return "No match found"; 
			}
			return "N/A";
		} else if (colName.startsWith(STR_COL_CREATE_BY)) {
			// Concatenating with "" turns a null creator into the text "null" instead of failing;
			// the same applies to the modifier below.
			return ""+user.getCreateUser();
		} else if (colName.startsWith(STR_COL_MODIFY_BY)) {
			return ""+user.getLastModifiedUser();
		} else{
			// Attribute columns carry the two-character "* " prefix. Cutting it off gives the
			// attribute name, so "* Owner" looks up "Owner".
			if(colName.startsWith(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY)){
				return user.getCustomAttributeValue(colName.substring(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY_LENGTH));
			}
			// The remaining names are connection columns ending in their number, so "VNS Name 2"
			// gives 2, which means the second connection. Only the last character is read.
			int connection_number =  WAVEconv.str2int(""+colName.charAt(colName.length()-1));
			// Any number outside 1 to 3 gives null, so no connection is looked up.
			if(connection_number <= 0 || connection_number > 3)
				return null;
			else{
				zVMVirtualNetworkConnection connection = null; 
				try{
					// The number is 1-based and the list index is 0-based. A guest with fewer
					// connections than the number gets N/A through the index exception, instead of
					// a failure.
					connection = user.getAllUserConnections().get(connection_number-1);
				}catch(IndexOutOfBoundsException ex){
					return "N/A";
				}
				
				// The three prefixes do not overlap, so the order of these tests does not change
				// the result.
				if(colName.startsWith(STR_COL_CONNECTION_IP_PREFIX)){
					return connection.getConnectionIPAddress();
				}else if(colName.startsWith(STR_COL_CONNECTION_VNS_PREFIX)){
					return WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(connection.getConnectionVNSID()).getName();
				}else if(colName.startsWith(STR_COL_CONNECTION_VN_PREFIX)){
					// The virtual network is looked up on the user's own system by type and id. It
					// is shown as "name (type)".
					String netName = user.getSystem().getVirtualNetworkByID(connection.getConnectionVirtualNetworkType(), connection.getConnectionVirtualNetworkID()).getName();
					return netName + " (" + connection.getConnectionVirtualNetworkType() + ")";
				}
			}
		}
		return null;
	}

	/**
	 * The getColumnClass method will return an object representing the class of
	 * an item at a given column in the table.
	 * 
	 * @param columnIndex
	 *            Integer representing the target column
	 * 
	 * @return Class representing the class object
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Memory, CPU and disk columns report Integer, matching the values getValueAt returns for
		// them. Every other column, including connection and attribute columns, reports String.
		if (getColumnName(columnIndex).startsWith(STR_COL_INITIAL_MEM)
				||
				getColumnName(columnIndex).startsWith(STR_COL_MAX_MEM)
				||
				getColumnName(columnIndex).startsWith(STR_COL_STANDBY_MEM)
				||
				getColumnName(columnIndex).startsWith(STR_COL_RESERVED_MEM)
				||
				getColumnName(columnIndex).startsWith(STR_COL_NUM_CPU)
				||
				getColumnName(columnIndex).startsWith(STR_COL_MAX_CPU)
				||
				getColumnName(columnIndex).startsWith(STR_COL_DISK_SPACE)){
			return Integer.class;
		}else
			return String.class;
	}

	/**
	 * This function returns the number of rows in the table
	 * 
	 * @return Integer representing the total number of rows
	 */
	@Override
	public int getRowCount() {
		// A model with no users reports zero rows.
		if (users == null) {
			return 0;
		} else {
			return users.size();
		}
	}

	/**
	 * This function returns the number of columns in the table
	 * 
	 * @return Integer representing the total number of columns
	 */
	@Override
	public int getColumnCount() {
		if (fixedColumnNames == null) {
			return 0;
		} else {
			int size = fixedColumnNames.size();
			size += 9; // 3 connections X 3 parts 
			// The attribute count is read on every call, so the column count follows the manager's
			// current attribute list.
			size += CustomAttributeManager.getInstance().getAllAttributes().size(); 
			return size;
		}
	}

	/**
	 * This function returns the name of a column given the index
	 * 
	 * @return String representing column name
	 */
	@Override 
	public String getColumnName(int column) {
		if(column < 0)
			return null;
		// A name is found by range: first the fixed columns, then nine connection columns, then
		// the attribute columns.
		if (column < fixedColumnNames.size()) {
			return fixedColumnNames.get(column);
		} else if(column < fixedColumnNames.size() + 9){
			// Connection columns come in groups of three. With 25 fixed columns, index 29 gives
			// offset 4, which is connection 4/3+1 = 2 and part 4%3 = 1, so "VNS Name 2".
			int con_num = (column - fixedColumnNames.size()) / 3;
			int con_col = (column - fixedColumnNames.size())%3;
			switch(con_col){
				case 0: 
					return STR_COL_CONNECTION_IP_PREFIX+ (con_num+1);
				case 1:
					return STR_COL_CONNECTION_VNS_PREFIX+ (con_num+1);
				case 2:
					return STR_COL_CONNECTION_VN_PREFIX+ (con_num+1);
				default:
					return null;
			}
		}else if(column < fixedColumnNames.size() + 9 + 
				 CustomAttributeManager.getInstance().getAllAttributes().size()){ 
			// Attribute column k, counted from 0 after the nine connection columns, takes the k-th
			// attribute in the manager's list, so the column order follows that list.
			return STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY+
					CustomAttributeManager.getInstance().getAllAttributes().get(column-fixedColumnNames.size()-9).getName(); 
		}
		return null;
	}

	/**
	 * Return the object at the specific row.
	 * 
	 * @param row
	 *            Row to retrieve Object from
	 * @return The user at that row, or null
	 */
	@Override
	public AbstractZVMObject getObjectAtRow(int row) {
		// Same bounds as getRowCount; an invalid row gives null and never throws.
		if (users == null || row < 0 || row >= users.size()) {
			return null;
		}
		return users.get(row);
	}

	/**
	 * Fixed column names are their own types. Names with the attribute prefix map to Custom
	 * Attributes, and names with any of the three connection prefixes map to Connections.
	 */
	@Override
	public String getColumnTypeForName(String columnName) {
		if(columnName == null)
			return null;
		if(columnName.startsWith(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY))
			return TYPE_COL_ATTRIBUTES;
		if(!columnName.startsWith(STR_COL_CONNECTION_IP_PREFIX) 
				&& !columnName.startsWith(STR_COL_CONNECTION_VNS_PREFIX) 
				&& !columnName.startsWith(STR_COL_CONNECTION_VN_PREFIX)){
			return columnName;
		}else{
			return TYPE_COL_CONNECTIONS;
		}
	}

	/**
	 * Reverses getColumnName. Fixed names go by their list position, and attribute names by their
	 * position in the manager's list, placed after the nine connection columns. Connection names
	 * go by the number after the prefix: with 25 fixed columns, "Virtual Network 3" gives 25 + 3*2
	 * + 2 = 33.
	 */
	@Override
	public int getColumnIndex(String columnName) {
		int idx =  fixedColumnNames.indexOf(columnName);
		if(idx >= 0)
			return idx;
		if(columnName.startsWith(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY) ){ 
			idx  = 0;
			Iterator<CustomAttributeDescriptor> it = CustomAttributeManager.getInstance().getAllAttributes().iterator(); 
			String attribName = columnName.substring(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY_LENGTH); 
			// idx advances until a name matches. If none matches, idx ends equal to the list size,
			// which the next test turns into -1.
			while(it.hasNext() && !it.next().getName().equals(attribName))
				idx++;
			if(idx < CustomAttributeManager.getInstance().getAllAttributes().size()){
				return fixedColumnNames.size()+9+idx;
			}
			return -1;
		}else if(columnName.startsWith(STR_COL_CONNECTION_IP_PREFIX)){
			// Connection numbers are 1-based; a parsed number below 1 gives -1.
			int connIdx = WAVEconv.str2int(columnName.substring(STR_COL_CONNECTION_IP_PREFIX.length()))-1;
			if(connIdx < 0)
				return -1;
			// Part offsets are 0 for IP, 1 for VNS and 2 for virtual network, matching the part
			// order in getColumnName.
			return fixedColumnNames.size()+3*connIdx;
		}else if(columnName.startsWith(STR_COL_CONNECTION_VNS_PREFIX)){
			int connIdx = WAVEconv.str2int(columnName.substring(STR_COL_CONNECTION_VNS_PREFIX.length()))-1;
			if(connIdx < 0)
				return -1;
			return fixedColumnNames.size()+3*connIdx + 1;
		}else if(columnName.startsWith(STR_COL_CONNECTION_VN_PREFIX)){
			int connIdx = WAVEconv.str2int(columnName.substring(STR_COL_CONNECTION_VN_PREFIX.length()))-1;
			if(connIdx < 0)
				return -1;
			return fixedColumnNames.size()+3*connIdx +2;
		}
		return -1;
	}

	/**
	 * Filter out the columns of a specific type
	 * 
	 * @param columnTypeName The type name to filter with
	 * @return A list of columns of that type
	 */
	@Override
	public List<String> getColumnNamesForType(String columnTypeName) {
		// Attribute and connection types expand to their member column names. Any other type is
		// returned as a single column named after the type itself.
		ArrayList<String> retLst = new ArrayList<String>(); 
		if(columnTypeName.startsWith(TYPE_COL_ATTRIBUTES)){
			List<CustomAttributeDescriptor> attributeList = CustomAttributeManager.getInstance().getAllAttributes(); 
			Iterator<CustomAttributeDescriptor> attributeIt= attributeList.iterator();
			while(attributeIt.hasNext()){
				retLst.add(STR_COL_ATTRIBUTE_PREFIX_FOR_DISPLAY+attributeIt.next().getName());
			}
		}else if(columnTypeName.startsWith(TYPE_COL_CONNECTIONS)){
			// Gives nine names, three for each connection 1 to 3; within each connection the order
			// here is IP, virtual network, VNS.
			for(int i=1; i < 4; i++){
				retLst.add(STR_COL_CONNECTION_IP_PREFIX + i);
				retLst.add(STR_COL_CONNECTION_VN_PREFIX + i);
				retLst.add(STR_COL_CONNECTION_VNS_PREFIX + i);
			}
		}else{
			retLst.add(columnTypeName);
		}
		return retLst;
	}

	/**
	 * Counts the rows whose user reports isPrototype. The copy-on-write list's iterator reads a
	 * snapshot, so additions or removals during the count do not disturb it.
	 */
	public int getNumProtoUsers(){
		if(users == null)
			return 0;
		int cnt = 0;
		Iterator<zVMuser> it =  users.iterator();
		while(it.hasNext()){
			zVMuser user = it.next();
			if(user.isPrototype())
				cnt++;
		}
		return cnt; 
	}
	
	/**
	 * Counts the rows whose user reports isExistInSystem as false, reading the same kind of
	 * snapshot as getNumProtoUsers.
	 */
	public int getNumNotExistUsers(){
		if(users == null)
			return 0;
		int cnt = 0;
		Iterator<zVMuser> it =  users.iterator();
		while(it.hasNext()){
			zVMuser user = it.next();
			if(!user.isExistInSystem())
				cnt++;
		}
		return cnt ;
	}
}
