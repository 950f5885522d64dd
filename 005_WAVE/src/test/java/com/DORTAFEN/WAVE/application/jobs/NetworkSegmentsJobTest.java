/*
 * Creates a virtual network segment through the segment manager and checks it twice. It first
 * waits until the segment's row is stored, then until the manager's table shows its name. The
 * frame's fields are filled by reflection on the event thread with a generated /24 network. The
 * @After method deletes the row by name, so reruns start clean.
 */
package com.DORTAFEN.WAVE.application.jobs;

import com.DORTAFEN.WAVE.application.frames.VNS.VirtualNetworkSegmentUpdateFrame;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** A virtual network segment created in the segment manager reaches the server, which stores it, and the manager lists it. */
public class NetworkSegmentsJobTest extends JobScreenTestBase {

	/**
	 * Millis modulo 100000 keeps the name short, e.g. "GVNS34567".
	 */
	private final String name = "GVNS" + System.currentTimeMillis() % 100000;

	@Test
	public void segmentIsCreatedOnTheServer() throws Exception {
		clickMenu("Administrative", "Site Management", "Manage " + GlobalProductName.productShortName + " Virtual Network Segment");
		Window manager = waitForWindow("Virtual Network Segment Manager");
		click(waitForComponent(manager, AbstractButton.class, "Create New Virtual Network Segment"));
		// The cast assumes the window with this title is the update frame.
		VirtualNetworkSegmentUpdateFrame frame = (VirtualNetworkSegmentUpdateFrame) waitForWindow("Update Virtual Network Segment");
		String net = "10.77." + System.currentTimeMillis() % 250 + ".";
		onEDT(() -> {
			set(frame, "vnsNameTF", name);
			set(frame, "vnsNetworkTF", net + "0");
			set(frame, "vnsNetmaskTF", "255.255.255.0");
			set(frame, "vnsBroadcastTF", net + "255");
			set(frame, "vnsDefaultGWTF", net + "1");
		});
		click(waitForComponent(frame, AbstractButton.class, "Create"));
		confirmSubmitted();

		waitForStored("SELECT COUNT(*) FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_Name = ?", name);
		waitForListed(manager, name);
	}

	/** Types into the frame's field of that name (the frame lays its fields out apart from their labels). */
	private static void set(Object frame, String field, String text) {
		try {
			Field f = VirtualNetworkSegmentUpdateFrame.class.getDeclaredField(field);
			f.setAccessible(true);
			((JTextField) f.get(frame)).setText(text);
		} catch (ReflectiveOperationException e) {
			// A misspelt field name becomes an unchecked failure that ends the test.
			throw new IllegalStateException(e);
		}
	}

	@After
	public void removeSegment() throws Exception {
		sql("DELETE FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_Name = ?", name);
	}
}
