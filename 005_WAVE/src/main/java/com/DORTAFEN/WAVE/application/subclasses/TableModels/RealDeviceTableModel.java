/*
 * Holds real device rows as RealDeviceRowObj objects in its own list and reads cells from them by
 * column, without using the superclass row vector. addDevice turns a RealDevice into a nine-value
 * row and builds a dedication text from its owner links. The ID and pool overloads first resolve
 * IDs through RealDeviceManager and DevicePoolManager. Rows can be removed by pool name or device
 * ID and refreshed by ID. Only updateDevice fires a table event; the add and remove methods fire
 * none.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceRange;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVERealDevicesTable.RealDeviceRowObj;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class RealDeviceTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;
	static String[] cols;

	/**
	 * The remove loops below delete from this CopyOnWriteArrayList while iterating a snapshot of
	 * it, so they cause no ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<RealDeviceRowObj> data = new CopyOnWriteArrayList<RealDeviceRowObj>();

	public RealDeviceTableModel(Object[] columns, int rowCount)
	{
		super(columns, rowCount);
	}
	
	@Override
	public int getRowCount()
	{
		// This is null only while the superclass constructor runs, before this field's
		// initializer.
		if (data == null)
		{
			return 0;
		}
		return data.size();
	}

	@Override
	public int findColumn(String columnName)
	{		
		// Matches the column name exactly and case-sensitively; -1 when none matches.
		for(int i = 0; i < getColumnCount(); i++)
		{
			if (getColumnName(i).equals(columnName))
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override 
	public Object getValueAt(int row, int col)
	{
		// An out-of-range row throws from the list, and a null stored row reads as null.
		RealDeviceRowObj tmpDevRow = data.get(row);
		
		if (tmpDevRow == null)
		{
			return null;
		}
		
		switch (col)
		{
		case 0:
			return tmpDevRow.getCurDevicePool();
		case 1:
			return tmpDevRow.getRealAddress();
		case 2:
			return tmpDevRow.getOnlineStatus();
		case 3:
			return tmpDevRow.getDedicatedStatus();
		case 4:
			return tmpDevRow.getDeviceDeatials();
		case 5:
			return tmpDevRow.getDeviceChipd();
		case 6:
			// A null locker shows as "", which isRowAvailable relies on.
			if (tmpDevRow.getDeviceLocker() == null)
			{
				return "";
			}
			return tmpDevRow.getDeviceLocker();
		default:
			return null;
		
		}
	}

	@Override
	public void addRow(Object[] newRow)
	{
		// Wraps the raw values in a RealDeviceRowObj; no rows-inserted event is fired.
		data.add(new RealDeviceRowObj(newRow));
	}
	
	public void addRow(RealDeviceRowObj newRow)
	{
		data.add(newRow);
	}

	@Override
	public void removeRow(int index)
	{
		// The index refers to this list, not the superclass vector, and no event is fired.
		data.remove(index);
	}
	
	public RealDeviceRowObj getSelectedRow(int row)
	{
		return data.get(row);
	}
	
	public boolean isRowAvailable(int row)
	{
		// A row is available only when its online status is "ONLINE", its dedicated status is
		// "FREE" and it has no locker.
		if (getValueAt(row, 2).equals("ONLINE") && getValueAt(row, 3).equals("FREE") && getValueAt(row, 6).equals(""))
		{
			return true;
		}
		
		return false;
	}
	
	public RealDeviceTableModel()
	{
		super(cols, 0);
	}

	public boolean removeDevicePool(String devicePool)
	{
		Iterator<RealDeviceRowObj> realDeviceItr = data.iterator();
		boolean wasRemoved = false;

		while (realDeviceItr.hasNext())
		{
			RealDeviceRowObj tmpRow = realDeviceItr.next();
			if (tmpRow.getCurDevicePool().equals(devicePool))
			{
				data.remove(tmpRow);				
				// Every row of the pool is removed.
				wasRemoved = true;
			}
		}

		return wasRemoved;
	}

	public boolean removeRealDevice(String realDevice)
	{
		Iterator<RealDeviceRowObj> realDeviceItr = data.iterator();
		boolean wasRemoved = false;

		while (realDeviceItr.hasNext())
		{
			RealDeviceRowObj tmpRow = realDeviceItr.next();
			// Like removeDevicePool, every matching row is removed, here by device ID.
			if (tmpRow.getRealDeviceObj().getID().equals(realDevice))
			{
				data.remove(tmpRow);
				wasRemoved = true;
			}
		}

		return wasRemoved;

	}

	public boolean updateDevice(String objectId)
	{
		if (objectId == null)
		{
			return false;
		}
		Iterator<RealDeviceRowObj> dataItr = data.iterator();

		while (dataItr.hasNext())
		{
			RealDeviceRowObj tmpRow = dataItr.next();
			// Only the first row with this device ID is refreshed, from the device object it
			// already holds, and a full data-change event follows.
			if (objectId.equals(tmpRow.getRealDeviceObj().getID()))
			{
				RealDevice tmpDevice = tmpRow.getRealDeviceObj();
				tmpRow.updateDevice(tmpDevice);
				fireTableDataChanged();
				return true;
			}
		}

		return false;
	}

	public void addDevice(RealDevice tmpDevice, String currPool)
	{

		// The status starts as FREE and becomes N/A for an OFFLINE device; any dedicate link
		// replaces both with a list of owners.
		StringBuffer dedStatus = new StringBuffer("FREE");
		if (tmpDevice.getOnlineStatus().equals("OFFLINE"))
		{
			dedStatus = new StringBuffer("N/A");
		}

		if (tmpDevice.getDedicateLinkList().size() > 0)
		{
			dedStatus = new StringBuffer("Dedicated to ");
			List<String> dedicatedObjectsList = new ArrayList<String>();

			Iterator<RealDeviceDedicatedLink> dedI = tmpDevice.getDedicateLinkList().iterator();
			while (dedI.hasNext())
			{
				RealDeviceDedicatedLink tmpLink = dedI.next();
				String objectType = tmpLink.getRealDeviceOwnerType();
				String objectID = tmpLink.getRealDeviceOwnerID();
				String objectSystem = null;
				String objectName = null;
				String owningObjectText = "<Restricted>";
				boolean isObjectInMem = false;
				// A system owner's ID is its name, and its text gets no system in parentheses
				// because objectSystem stays empty.
				if ("zVMSystem".equals(objectType))
				{
					objectName = objectID;
					objectSystem = "";
					isObjectInMem = zVMsystemManager.getInstance().getSystemByName(objectID) != null;
				}
				else if ("zVMUser".equals(objectType))
				{
					// A user owner's ID is split at its first dot into system and user name, so
					// "SYS1.LINUX01" gives system "SYS1" and name "LINUX01"; an ID with no dot
					// makes substring(0, -1) throw.
					objectName = objectID.substring(objectID.indexOf(".") + 1);
					objectSystem = objectID.substring(0, objectID.indexOf("."));
					zVMsystem ownerSys = zVMsystemManager.getInstance().getSystemByName(objectSystem);
					isObjectInMem = (ownerSys != null) && (ownerSys.getzVMuserByName(objectName) != null);
				}
				else
				{
					objectSystem = "";
					owningObjectText = "<Unknown>";
					isObjectInMem = false;
				}

				// An owner not found in memory keeps "<Restricted>" and an unknown owner type
				// gives "<Unknown>"; for example, a known user gives "zVMUser LINUX01 (SYS1)" and
				// a missing system gives "zVMSystem <Restricted>".
				if (isObjectInMem)
				{
					owningObjectText = objectName;
					if (objectSystem.length() > 0)
					{
						owningObjectText += " (" + objectSystem + ")";
					}

				}

				owningObjectText = objectType + " " + owningObjectText;

				// Duplicate owner texts are listed once, in the order first seen.
				if (!dedicatedObjectsList.contains(owningObjectText))
				{
					dedicatedObjectsList.add(owningObjectText);
				}
			}

			Iterator<String> dedTextI = dedicatedObjectsList.iterator();
			while (dedTextI.hasNext())
			{
				String tmpDedTest = dedTextI.next();
				dedStatus.append(tmpDedTest);
				// Entries are joined by a bare comma, for example "Dedicated to zVMUser LINUX01
				// (SYS1),zVMSystem SYS2".
				if (dedTextI.hasNext())
				{
					dedStatus.append(",");
				}
			}
		}

		// VALUE pool <-- 0
		// VALUE address <-- 1
		// VALUE onlineStatus <-- 2
		// VALUE dedicatedStatus <-- 3
		// VALUE details <-- 4
		// VALUE chpid <-- 5
		// VALUE locker <-- 6
		// VALUE IAN <-- 7
		// VALUE systemDevice (RealDevice) <-- 8

		String deviceDetails = tmpDevice.getDetails();

		if (deviceDetails == null)
		{
			deviceDetails = "";
		}
		else
		{
			// Only the second space-separated token is kept, so "A B C" gives "B"; details with no
			// space throw ArrayIndexOutOfBoundsException.
			deviceDetails = deviceDetails.split(" ")[1];
		}

		String deviceChpid = tmpDevice.getChpid();
		if (deviceChpid == null)
		{
			deviceChpid = "";
		}

		String deviceLocer = tmpDevice.getLocker();
		if (deviceLocer == null)
		{
			deviceLocer = "";
		}
		
		String deviceIAN = tmpDevice.getIAN();
		if (deviceIAN == null)
		{
			deviceIAN = "";
		}

		Object[] newRow =
			{
				currPool, tmpDevice.getAddress(), tmpDevice.getOnlineStatus(), dedStatus.toString(), deviceDetails, deviceChpid, deviceLocer, deviceIAN, tmpDevice
			};
		// The row goes through addRow(Object[]), so no table event is fired.
		this.addRow(newRow);
	}

	public void addDevice(String rdevID, DevicePool savePool)
	{
		RealDevice tmpDev = RealDeviceManager.getInstance().getRealDeviceByID(rdevID);

		// An unknown device ID is skipped without notice.
		if (tmpDev != null)
		{
			addDevice(tmpDev, savePool.getName());
		}
	}

	public void addDevicePool(String devicePoolID, String sysName)
	{
		DevicePool currPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
		Iterator<RealDeviceRange> rangeI = currPool.getRealDeviceRepository().getRealDeviceRangeList().iterator();
		while (rangeI.hasNext())
		{
			RealDeviceRange tmpRange = rangeI.next();
			Iterator<RealDevice> deviceI = tmpRange.getRealDeviceList().iterator();

			while (deviceI.hasNext())
			{
				RealDevice tmpDevice = deviceI.next();
				// Devices from every range of the pool are checked, and only those whose system
				// name equals sysName are added, each labelled with the pool's name.
				if (tmpDevice.getSystem().getName().equals(sysName))
				{
					addDevice(tmpDevice, currPool.getName());
				}
			}
		}
	}
	

}
