/*
 * Drives the WAVE user, profile and permission jobs through helpers inherited from
 * BTSServerJobTestBase. The main test takes one new user and one profile through create, update,
 * list and delete, adds and removes one permission, and checks the database with query after each
 * step. Its finally block removes by name whatever a failed step left. The second test checks that
 * the built-in user is refused at verification, before any job runs.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionDel;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetAllDesc;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetAllDesc;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * WAVE users, profiles and permissions, sent by a logged-in administrator as the desktop
 * client's user and profile frames build them.
 */
public class UsersProfilesPermissionsJobTest extends BTSServerJobTestBase {

	/**
	 * One server start and administrator login serve both tests.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startServerAndLogIn();
	}

	@Test
	public void usersProfilesAndPermissions() throws Exception {
		// The timestamp taken modulo 100000 gives at most five digits, so a timestamp ending in
		// 1234567 gives user34567; the name varies between runs but stays short.
		String name = "user" + System.currentTimeMillis() % 100000;
		String profile = name + "P";
		try {
			// a user: create, update, list
			runOK(workunit("Create User", w -> new BTSQueueableRequestWAVEUserCreate(name, "Secret-1", "Pet?", "Rex", "Active", 0, "first", false, false, w)));
			// query returns a list of column values, so "[first]" means exactly one row carrying
			// that description.
			assertEquals("[first]", query("SELECT WAVE_User_Description FROM WAVE_User_Table WHERE WAVE_User_Name = ?", name).toString());
			runOK(workunit("Update User", w -> new BTSQueueableRequestWAVEUserUpdate(name, "", "Pet?", "Rex", "Active", 0, "second", false, false, w)));
			assertEquals("[second]", query("SELECT WAVE_User_Description FROM WAVE_User_Table WHERE WAVE_User_Name = ?", name).toString());
			// srfOK returns the SRF's result, and its string form must contain the new user's
			// name.
			assertTrue(srfOK(w -> new BTSSRFRequestSQLWaveUserGetAllDesc(w)).toString().contains(name));

			// a profile: create, update, a permission added and removed
			runOK(workunit("Add Profile", w -> new BTSQueueableRequestWAVEUserProfileCreate(profile, "first", 2, 0, "", w)));
			// The profile jobs take the numeric ID, so the single row found for the name is parsed
			// to an int.
			List<String> ids = query("SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?", profile);
			assertEquals(1, ids.size());
			int id = Integer.parseInt(ids.get(0));
			runOK(workunit("Update Profile", w -> new BTSQueueableRequestWAVEUserProfileUpdate(id, profile, "second", 2, 0, w)));
			assertEquals("[second]", query("SELECT WAVE_User_Profile_Description FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_ID = ?", id).toString());
			assertTrue(srfOK(w -> new BTSSRFRequestSQLWaveUserProfileGetAllDesc(w)).toString().contains(profile));

			HashMap<String, String> actions = new HashMap<String, String>();
			// Every project permission entry is set to yes, and the same map goes to both the add
			// and the remove.
			for (String action : WAVEUserPermissionManager.getInstance().getProjectPermissionEntries())
				actions.put(action, "yes");
			runOK(workunit("Add Permission", w -> new BTSQueueableRequestWAVEUserPermissionAdd(id, "*", "Project", "TEST*", actions, w)));
			// The permission's entry value is stored as given, and it is the only permission row
			// of the profile.
			assertEquals("[TEST*]", query("SELECT WAVE_User_Permission_Entry FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID = ?", id).toString());
			runOK(workunit("Remove Permission", w -> new BTSQueueableRequestWAVEUserPermissionDel(id, "*", "Project", "TEST*", actions, w)));
			// An empty list shows the remove deleted the row that was just checked.
			assertTrue(query("SELECT WAVE_User_Permission_Entry FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID = ?", id).isEmpty());

			runOK(workunit("Delete Profile", w -> new BTSQueueableRequestWAVEUserProfileDelete(id, profile, w)));
			// The profile is deleted before the user, and both deletions are checked by an empty
			// query result.
			assertTrue(query("SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_ID = ?", id).isEmpty());
			runOK(workunit("Delete User", w -> new BTSQueueableRequestWAVEUserDelete(name, w)));
			assertTrue(query("SELECT WAVE_User_Name FROM WAVE_User_Table WHERE WAVE_User_Name = ?", name).isEmpty());
		} finally {
			// Both names are tried as profile names; a delete that matches nothing changes
			// nothing. Permissions go first, because their subquery needs the profile row still
			// present.
			for (String p : new String[] {profile, name}) {
				sql("DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID IN (SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?)", p);
				sql("DELETE FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?", p);
			}
			// Profile-to-user links are removed before the user row they name.
			sql("DELETE FROM WAVE_User_Profile_User_Table WHERE WAVE_User_Profile_User_Name = ?", name);
			sql("DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?", name);
		}
	}

	@Test
	public void internalUserCannotBeDeleted() throws Exception {
		// submit returns the verification response without running the job, and a nonzero
		// verification RC means the delete of WAVEinit was refused.
		VerificationResponse response = submit(workunit("Delete User", w -> new BTSQueueableRequestWAVEUserDelete("WAVEinit", w)));
		assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
	}
}
