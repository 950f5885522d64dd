/*
 * Drives one logged-in client through the add, change, list and delete requests for projects,
 * custom attributes, managed entities, report templates, object locks and personalization entries.
 * After each step it reads the resulting row straight from the database with SQL. All objects get
 * names built from the clock, and the finally block deletes rows by those names, so a run that
 * stops halfway leaves nothing behind for the next run. Queueable requests go through workunit and
 * runOK, and stand-alone queries go through srfOK.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCustomAttributeGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationAdd;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationDel;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationGetAllforUser;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLReportTemplateGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLReportTemplateIsExists;
import com.ibm.wave.verification.VerificationResponse;

import java.util.List;

import javax.swing.SortOrder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Projects, custom attributes, managed entities, report templates, locks and personalization,
 * each sent by a logged-in client as the desktop client builds it; the rows end in the database.
 */
public class ProjectsAndAttributesJobTest extends BTSServerJobTestBase {

	/**
	 * The server is started and the client is logged in once for the whole class, before either
	 * test runs.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startServerAndLogIn();
	}

	@Test
	public void projectsAttributesEntitiesReportsLocksAndPersonalization() throws Exception {
		// The last five digits of the millisecond clock, not zero-padded: at 987654321 ms the name
		// is PRJ54321, and at a reading ending in 00042 it is PRJ42. The entity and report names
		// are built from it, so all three change together.
		String name = "PRJ" + System.currentTimeMillis() % 100000;
		String entity = name + "ME";
		String report = name + "RPT";
		try {
			// projects: add, lock, unlock, list (updates and deletes are verified against the project
			// scope of the defined z/VM systems, so they belong with a defined system)
			runOK(workunit("Add Project", w -> new BTSQueueableRequestProjectAdd(name, "d1", "c", "1", "a@b", "t", "dep", w)));
			// query returns the column's values as a list, so a single row reads back through
			// toString as [d1].
			assertEquals("[d1]", query("SELECT Site_Project_Description FROM Site_Project_Table WHERE Site_Project_Name = ?", name).toString());
			// Lock and unlock pass the same object and the same enqueue key, PROJECT_UPDATE_ENQ_
			// followed by the project name. The lock records user as the locker, which the next
			// assertion checks.
			runOK(workunit("Lock Project", w -> new BTSQueueableRequestObjectLock("WAVEProject", name, name, "N/A", "PROJECT_UPDATE_ENQ_" + name, user, w)));
			assertEquals("[" + user + "]", query("SELECT Site_Project_Locker FROM Site_Project_Table WHERE Site_Project_Name = ?", name).toString());
			runOK(workunit("Unlock Project", w -> new BTSQueueableRequestObjectUnlock("WAVEProject", name, name, "N/A", "PROJECT_UPDATE_ENQ_" + name, user, w)));
			// After the unlock the locker query yields no value, so the list prints as [].
			assertEquals("[]", query("SELECT Site_Project_Locker FROM Site_Project_Table WHERE Site_Project_Name = ?", name).toString());
			assertTrue(srfOK(w -> new BTSSRFRequestSQLProjectGetAll(w)).toString().contains(name));

			// custom attributes
			runOK(workunit("Add Attribute", w -> new BTSQueueableRequestCustomAttributeAdd(name, "comment", "a", "a,b", w)));
			// After this update the stored values read back as exactly a,b,c.
			runOK(workunit("Update Attribute", w -> new BTSQueueableRequestCustomAttributeUpdate(name, "comment2", "b", "a,b,c", w)));
			assertEquals("[a,b,c]", query("SELECT Attribute_Values FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name).toString());
			assertTrue(srfOK(w -> new BTSSRFRequestSQLCustomAttributeGetAll(w)).toString().contains(name));
			runOK(workunit("Delete Attribute", w -> new BTSQueueableRequestCustomAttributeDelete(name, w)));
			assertTrue(query("SELECT Attribute_Name FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name).isEmpty());

			// managed entities
			runOK(workunit("Add Entity", w -> new BTSQueueableRequestManagedEntityAdd(entity, "Site", "first", w)));
			// The database assigns the entity's ID, so the ID is read back by name. Exactly one
			// row must match, because update and remove address the entity by that ID.
			List<String> ids = query("SELECT Entity_ID FROM WAVE_Managed_Entity_Table WHERE Entity_Name = ?", entity);
			assertEquals(1, ids.size());
			runOK(workunit("Update Entity", w -> new BTSQueueableRequestManagedEntityUpdate(ids.get(0), entity, "Site", "second", w)));
			assertEquals("[second]", query("SELECT Entity_Description FROM WAVE_Managed_Entity_Table WHERE Entity_ID = ?", ids.get(0)).toString());
			assertTrue(srfOK(w -> new BTSSRFRequestSQLManagedEntityGetAll(w)).toString().contains(entity));
			runOK(workunit("Remove Entity", w -> new BTSQueueableRequestManagedEntityRemove(ids.get(0), entity, w)));
			assertTrue(query("SELECT Entity_ID FROM WAVE_Managed_Entity_Table WHERE Entity_ID = ?", ids.get(0)).isEmpty());

			// report templates
			runOK(workunit("Add Report", w -> new BTSQueueableRequestReportTemplateAdd(report, "zVMUser", "first", 640, 480, true, "<columns/>", SortOrder.ASCENDING, 0, "", w)));
			List<String> reportIDs = query("SELECT Report_DB_ID FROM WAVE_Report_Template_Table WHERE Report_Template_Name = ?", report);
			assertEquals(1, reportIDs.size());
			// query gives the report ID as a string, while the update and delete requests take an
			// int.
			int reportID = Integer.parseInt(reportIDs.get(0));
			// This query answers with a Boolean, so it is compared with Boolean.TRUE.
			assertEquals(Boolean.TRUE, srfOK(w -> new BTSSRFRequestSQLReportTemplateIsExists(report, w)));
			runOK(workunit("Update Report", w -> new BTSQueueableRequestReportTemplateUpdate(reportID, report, "zVMUser", "second", 640, 480, true, "<columns/>", SortOrder.DESCENDING, 1, "", "", "", w)));
			assertEquals("[second]", query("SELECT Report_Template_Description FROM WAVE_Report_Template_Table WHERE Report_DB_ID = ?", reportID).toString());
			assertTrue(srfOK(w -> new BTSSRFRequestSQLReportTemplateGetAll(w)).toString().contains(report));
			runOK(workunit("Delete Report", w -> new BTSQueueableRequestReportTemplateDelete(reportID, report, "zVMUser", true, w)));
			assertTrue(query("SELECT Report_DB_ID FROM WAVE_Report_Template_Table WHERE Report_DB_ID = ?", reportID).isEmpty());

			// personalization
			srfOK(w -> new BTSSRFRequestSQLPersonalizationAdd(user, "Filter", name, "content1", false, w));
			// Personalization entries go through SRF queries, not queueable work units, and the
			// answers are not checked. The content reads back as content2 only if both the add and
			// this update took effect.
			srfOK(w -> new BTSSRFRequestSQLPersonalizationUpdate(user, name, "content2", user, false, w));
			assertEquals("[content2]", query("SELECT Personalization_Entry_Content FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name = ?", name).toString());
			assertTrue(srfOK(w -> new BTSSRFRequestSQLPersonalizationGetAllforUser(user, w)).toString().contains(name));
			srfOK(w -> new BTSSRFRequestSQLPersonalizationDel(name, user, w));
			assertTrue(query("SELECT Personalization_Entry_Name FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name = ?", name).isEmpty());
		} finally {
			// Cleanup runs even after a failed assertion and deletes by name, so it removes
			// whatever the steps before the failure left. A row the test already deleted simply
			// matches nothing.
			sql("DELETE FROM Site_Project_Table WHERE Site_Project_Name = ?", name);
			sql("DELETE FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name);
			sql("DELETE FROM WAVE_Managed_Entity_Table WHERE Entity_Name = ?", entity);
			sql("DELETE FROM WAVE_Report_Template_Table WHERE Report_Template_Name = ?", report);
			sql("DELETE FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name = ?", name);
		}
	}

	@Test
	public void projectWithoutNameIsRefused() throws Exception {
		// An empty project name is refused. submit hands back the verifier's response, and a
		// nonzero verification RC marks the refusal.
		VerificationResponse response = submit(workunit("Add Project", w -> new BTSQueueableRequestProjectAdd("", "d", "c", "1", "a@b", "t", "dep", w)));
		assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
	}
}
