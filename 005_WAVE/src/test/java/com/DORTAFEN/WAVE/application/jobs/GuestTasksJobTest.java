package com.DORTAFEN.WAVE.application.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * A guest's tasks from its popup menu, on ZVMSYS1 as the session loaded it from the server: its
 * details frame opens, and pause and resume reach the server, which runs them against the z/VM
 * stand-in and stores the guest's status.
 */
public class GuestTasksJobTest extends ZVMSystemScreenTestBase {

	private static final String GUEST = "LINUX01";

	@Test
	public void guestDetailsOpenAndPauseAndResumeReachTheServer() throws Exception {
		click(popupItem("Display Information"));
		Window details = waitForWindow("Display " + GUEST + " Details");
		// the guest's group, as the server's refresh of the stand-in's directory stored it
		waitForComponent(details, JTextComponent.class, "USER-LOCAL");

		click(popupItem("Pause"));
		click(waitForComponent(waitForWindow("Pause z/VM Users"), AbstractButton.class, "Go"));
		confirmSubmitted();
		waitForStatus("Paused");

		click(popupItem("Resume"));
		click(waitForComponent(waitForWindow("Resume z/VM Users"), AbstractButton.class, "Go"));
		confirmSubmitted();
		waitForStatus("Active");
	}

	/** A REXX run that was refused for its missing name is submitted once the user gives the name and runs it again. */
	@Test
	public void rexxRunIsSubmittedAfterARefusedTry() throws Exception {
		click(popupItem("Execute REXX"));
		Window frame = waitForWindow("Execute REXX");
		AbstractButton go = waitForComponent(frame, AbstractButton.class, "Go");
		click(go);
		click(waitForComponent(waitForWindow("Multiple Action Aborted"), AbstractButton.class, "OK"));
		JTextField name = find(waitForComponent(frame, JLabel.class, "REXX Name:").getParent(), JTextField.class, null);
		onEDT(() -> name.setText("PROFILE"));
		click(waitFor("Go enabled again", () -> go.isEnabled() ? go : null));
		confirmSubmitted();
	}

	/** The item of the guest's popup menu, as the guest views build it for a right click on the guest. */
	private static AbstractButton popupItem(String text) throws Exception {
		AtomicReference<JPopupMenu> menu = new AtomicReference<JPopupMenu>();
		onEDT(() -> menu.set(WAVEMenus.getInstance().getPopupMenuForzVMUser(guest())));
		AbstractButton item = find(menu.get(), AbstractButton.class, text);
		assertNotNull(text + " in the popup", item);
		assertTrue(text + " enabled", item.isEnabled());
		return item;
	}

	/** The guest as the session holds it. */
	private static zVMuser guest() {
		return zVMsystemManager.getInstance().getSystemByName(SYSTEM).getUserByName(GUEST);
	}

	/** Waits until the server has stored the guest's new status and its change message has reached the session. */
	private static void waitForStatus(String status) throws Exception {
		waitFor(GUEST + " stored " + status, 60, () -> query("SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + GUEST).contains(status) ? Boolean.TRUE : null);
		waitFor(GUEST + " shown " + status, () -> status.equals(guest().isActive()) ? Boolean.TRUE : null);
	}
}
