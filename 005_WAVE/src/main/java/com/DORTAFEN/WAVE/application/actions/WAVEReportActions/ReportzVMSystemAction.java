/*
 * Builds a report window with one table row per z/VM system from the system manager. Each row's
 * first four cells come from the system object. The action then submits a work unit holding a
 * system-counts SQL request through the connection manager, waits for the reply, and fills the
 * five count cells from the returned map, or with "N/A" when the request does not end OK. Systems
 * are queried one after another inside doAction, so the window appears only after the last reply.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEReportActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemCounts;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEReportResultTable;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class ReportzVMSystemAction extends AbstractWAVEAction
{

    private static final long serialVersionUID = 1L;

    public ReportzVMSystemAction()
    {
	super("z/VM System Report");
	// The icon is loaded from the classpath, so the image must be packaged under Images/ next to
	// the classes.
	putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/report_action_icon.png")));
	// The freeze setting is read once, when the action is built, and a frozen session gets the
	// action disabled from the start.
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
	return false;
    }

    @Override
    public void runObjectStatusFilter()
    {
    }

    @Override
    public void doAction()
    {
	List<?> sysList = zVMsystemManager.getInstance().getSystemsList();

	WAVEReportFrame frame = new WAVEReportFrame(null, "z/VM System Report", 1000, 400);
	// The column order has to match the order cells are appended below: four system fields, then
	// the five counts.
	String[] colIDs = { "Name", "CPC ID", "IP Address", "Status", "Total Users", "Total GLANs", "Total Prototypes", "Total DASD Groups", "Total DASD Volumes" };
	DefaultTableModel model = new DefaultTableModel(colIDs, 0);
	WAVEReportResultTable table = new WAVEReportResultTable(model);
	// The width indexes follow colIDs, so adding or reordering a column means updating these nine
	// calls.
	table.getColumnModel().getColumn(0).setPreferredWidth(70);
	table.getColumnModel().getColumn(1).setPreferredWidth(70);
	table.getColumnModel().getColumn(2).setPreferredWidth(100);
	table.getColumnModel().getColumn(3).setPreferredWidth(70);
	table.getColumnModel().getColumn(4).setPreferredWidth(120);
	table.getColumnModel().getColumn(5).setPreferredWidth(120);
	table.getColumnModel().getColumn(6).setPreferredWidth(120);
	table.getColumnModel().getColumn(7).setPreferredWidth(120);
	table.getColumnModel().getColumn(8).setPreferredWidth(120);

	Iterator<?> sysI = sysList.iterator();

	while (sysI.hasNext())
	{
	    zVMsystem tmpSys = (zVMsystem) sysI.next();

	    Vector<String> tmpRow = new Vector<String>();
	    tmpRow.add(tmpSys.getName());
	    tmpRow.add(tmpSys.getCPCID());
	    tmpRow.add(tmpSys.getIP());
	    tmpRow.add(tmpSys.getStatus());

	    // Each system gets its own work unit and fresh client ID, carrying a single counts request
	    // for that system's name.
	    BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
	    BTSSRFRequestSQLSystemCounts req = new BTSSRFRequestSQLSystemCounts(tmpSys.getName(), sqlWU);
	    sqlWU.addRequest(req);
	    // submitAndWait blocks until the reply arrives, so ten systems mean ten sequential round
	    // trips.
	    UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
	    if (retobj.isEndedOK())
	    {
		// The reply is read as a string map, and a key missing from it puts null into that cell.
		@SuppressWarnings("unchecked")
		HashMap<String, String> retData = (HashMap<String, String>) retobj.getReturnData();

		tmpRow.add(retData.get("guestCount"));
		tmpRow.add(retData.get("networkCount"));
		tmpRow.add(retData.get("prototypeCount"));
		tmpRow.add(retData.get("dasdGroupCount"));
		tmpRow.add(retData.get("dasdVolumeCount"));
	    }
	    else
	    {
		// Five placeholders keep the row at nine cells, so later columns stay aligned when the
		// counts request fails.
		tmpRow.add("N/A");
		tmpRow.add("N/A");
		tmpRow.add("N/A");
		tmpRow.add("N/A");
		tmpRow.add("N/A");
	    }

	    model.addRow(tmpRow);
	}

	frame.setTable(table);
	frame.setReportTitle("z/VM System Report");
	frame.setVisible(true);

    }

}
