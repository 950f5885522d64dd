/*
 * Builds a report window with one row for each guest of each z/VM system. For every system from
 * the system manager, it asks the same manager for all guests as maps from field name to value. It
 * copies the chosen entries into a row in header order and swaps the distribution ID for its short
 * name from the distribution manager. The table model takes each column's class from the first
 * row, and the frame is told which headers to center before the table is set.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEReportResultTable;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class ReportzVMUsersAction extends AbstractWAVEAction
{
    private static final long serialVersionUID = 1L;

    public ReportzVMUsersAction()
    {
	super("z/VM User Report");
	putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_action_icon.png")));
	if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
	{
	    setEnabled(false);
	}
    }

    @Override
    public String getShortName()
    {
	return null;
    }

    @Override
    public int getActionIndex()
    {
	return 0;
    }

    @Override
    public boolean initPermissions()
    {
	return true;
    }

    @Override
    public void runObjectStatusFilter()
    {
    }

    @Override
    public void doAction()
    {
	List<?> sysList = zVMsystemManager.getInstance().getSystemsList();

	WAVEReportFrame frame = new WAVEReportFrame(null, "z/VM User Report", 1000, 400);
	String[] colIDs = { "Name", "z/VM System", "Group", "Status", "Project", "Description", "Distribution", "Functionality", "Prototype", "HCP", "ZIPL", "CPUs", "Created By", "Created On", "Modified By", "Modified On" };

	// center these columns
	List<String> centralizedColumnList = new ArrayList<String>();
	// These strings are exactly the header texts in colIDs.
	centralizedColumnList.add("Status");
	centralizedColumnList.add("HCP");
	centralizedColumnList.add("ZIPL");
	centralizedColumnList.add("CPUs");

	frame.setCenteralizedColumnList(centralizedColumnList);

	DefaultTableModel model = new DefaultTableModel(colIDs, 0)
	{
	    private static final long serialVersionUID = 1L;

	    // column type is taken from the value in the first row
	    @Override
	    public Class<?> getColumnClass(int columnIndex)
	    {
		// With no rows there is nothing to inspect, so the default class from DefaultTableModel is
		// used.
		if (getRowCount() > 0)
		{
		    // Row 0 decides the class for the whole column; for example, an Integer in the first
		    // row's CPUs cell makes the column report Integer, while a null there falls back to
		    // String.
		    if (getValueAt(0, columnIndex) == null)
		    {
			return String.class;
		    }

		    return getValueAt(0, columnIndex).getClass();
		}
		else
		{
		    return super.getColumnClass(columnIndex);
		}
	    }
	};
	WAVEReportResultTable table = new WAVEReportResultTable(model);

	Iterator<?> sysI = sysList.iterator();

	while (sysI.hasNext())
	{
	    zVMsystem tmpSys = (zVMsystem) sysI.next();
	    // Guests are fetched per system by name, and rows are grouped by system in the order the
	    // manager lists them.
	    List<HashMap<String, Object>> userList = zVMsystemManager.getInstance().getAllGuests(tmpSys.getName());

	    Iterator<HashMap<String, Object>> userI = userList.iterator();
	    while (userI.hasNext())
	    {
		HashMap<String, Object> tmpMap = userI.next();

		// Each guest map must hold a non-null distribution ID, because toString is called on it
		// before the lookup.
		String distID = tmpMap.get("VM_User_Distribution_ID").toString();

		// The row is Vector<Object> so the original value types survive into the model, where
		// getColumnClass reads them.
		Vector<Object> tmpRow = new Vector<Object>();
		tmpRow.add(tmpMap.get("VM_User_Name"));
		tmpRow.add(tmpMap.get("VM_User_System_Name"));
		tmpRow.add(tmpMap.get("VM_User_Group_Name"));
		tmpRow.add(tmpMap.get("VM_User_Status"));
		tmpRow.add(tmpMap.get("VM_User_Project"));
		tmpRow.add(tmpMap.get("VM_User_Description"));
		// Only the short distribution name is shown, looked up from the ID read above.
		tmpRow.add(DistributionManager.getInstance().getDistributionShortNameForID(distID));
		tmpRow.add(tmpMap.get("VM_User_Functionality"));
		tmpRow.add(tmpMap.get("VM_User_Prototype_Id"));
		tmpRow.add(tmpMap.get("VM_User_HasHCP"));
		tmpRow.add(tmpMap.get("VM_User_HasZIPL"));
		tmpRow.add(tmpMap.get("VM_User_Num_CPU"));
		tmpRow.add(tmpMap.get("VM_User_Create_User"));
		tmpRow.add(tmpMap.get("VM_User_Create_TimeStamp"));
		tmpRow.add(tmpMap.get("VM_User_Update_User"));
		tmpRow.add(tmpMap.get("VM_User_Update_TimeStamp"));
		tmpRow.add(tmpMap.get("VM_User_Inconsistancy"));

		model.addRow(tmpRow);
	    }
	}

	frame.setTable(table);
	frame.setReportTitle("z/VM User Report");
	frame.setVisible(true);
    }
}
