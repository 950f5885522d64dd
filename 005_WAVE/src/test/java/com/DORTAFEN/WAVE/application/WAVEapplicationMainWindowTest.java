/*
 * Checks a loaded session whose active system comes from the shared screen-test base. The checks
 * cover the main window's menus, the status text in the output pane, and three dialogs:
 * device-pool association, FCP path and unfreeze progress. It also checks the prototypes table
 * model. Dialogs are built on the event thread and disposed in finally blocks. The tests that
 * change the selected system or a prototype's functionality restore the old value there too.
 */
package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.DevicePools.WAVEDevicePoolAssocSystemFrame;
import com.DORTAFEN.WAVE.application.frames.Sync.UnfreezeProgressFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.EDEVAddPathFrame;
import com.DORTAFEN.WAVE.application.jobs.ZVMSystemScreenTestBase;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.EDEVPathTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.PrototypeViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TextPanes.WAVEColorCodedTextPane;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The main window of a loaded session with the active ZVMSYS1 (its graph views stop at the library's licence refusal). */
public class WAVEapplicationMainWindowTest extends ZVMSystemScreenTestBase {

	@Test
	public void g3MainWindowOpensWithItsMenus() throws Exception {
		MainApplicationFrame main = MainApplicationFrame.getInstance();
		assertTrue(main.getTitle(), main.isShowing() && main.getTitle().contains("127.0.0.1"));
		JMenuBar bar = main.getJMenuBar();
		// The array is sized from the bar's own count, so an extra or missing menu fails the list
		// comparison below.
		String[] menus = new String[bar.getMenuCount()];
		for (int i = 0; i < menus.length; i++)
			menus[i] = bar.getMenu(i).getText();
		assertEquals(Arrays.asList("File", "Auto Detect", "User-Group Management", "Network Management", "Prototype Management", "Storage Management",
				"Administrative", "User Tasks", "Reports", "Window", "Help"), Arrays.asList(menus));
	}

	/** The server's scheduled status check (every 20 s) sends the service-machine status; the output pane shows it (an all-OK one at the Debug log level). */
	@Test
	public void g3OutputPaneShowsCommunicationStatus() throws Exception {
		WAVEvariables.getInstance().getCurrWAVEUser().setPreference("BTSLogLevel", "Debug");
		WAVEColorCodedTextPane pane = find(MainApplicationFrame.getInstance().getGeneralStatusPanel(), WAVEColorCodedTextPane.class, null);
		// Waits up to 90 s, several 20 s status rounds. It also stops early when a parse-error
		// dialog shows, so the assertNull below reports that dialog instead of a bare timeout.
		String text = waitFor("service-machine status", 90, () -> parseError() != null || pane.getText().contains("Communication status for " + SYSTEM) ? pane.getText() : null);
		assertNull("parse-error dialog", parseError());
		assertTrue(text, text.contains("Communication status for " + SYSTEM + ": SMAPI: OK, Service Machines: Short: OK, Long: OK, CSC: OK"));
	}

	/** A system added or deleted while the associate dialog is open is offered only if the user may use the pool on it. */
	@Test
	public void devicePoolAssociationOffersNoSystemWithoutPermissionAfterAChange() throws Exception {
		assertTrue(zVMsystemManager.getInstance().getSystemByName(SYSTEM) != null);
		HashMap<String, Object> props = new HashMap<String, Object>();
		// Built only in memory from an id and a type; the test expects the user may use it on no
		// system, so the combo starts empty.
		props.put(DevicePool.DB_FIELD_DEVICE_POOL_ID, "NOPERMPOOL");
		props.put(DevicePool.DB_FIELD_DEVICE_POOL_TYPE, "DASD");
		DevicePool pool = new DevicePool(props);
		AtomicReference<WAVEDevicePoolAssocSystemFrame> frame = new AtomicReference<WAVEDevicePoolAssocSystemFrame>();
		onEDT(() -> frame.set(new WAVEDevicePoolAssocSystemFrame(pool)));
		JComboBox<?> systems = find(frame.get(), JComboBox.class, null);
		// Only the object type is set; the frame's add and delete handlers are expected to refill
		// the system combo from it.
		WAVEObjectChangeDescriptor change = new WAVEObjectChangeDescriptor();
		change.setObjectType("zVMSystem");
		try {
			assertEquals(0, systems.getItemCount());
			onEDT(() -> frame.get().objectAdded(change));
			assertEquals("after a system is added", 0, systems.getItemCount());
			onEDT(() -> frame.get().objectDeleted(change));
			assertEquals("after a system is deleted", 0, systems.getItemCount());
		} finally {
			// Disposed in finally, so a failed count does not leave the dialog open for later
			// tests.
			onEDT(() -> frame.get().dispose());
		}
	}

	/** Opening the add FCP path dialog fills its device pool combo, whose selection repopulates the device panel, on the event thread. */
	@Test
	public void edevAddPathFillsThePoolComboOnTheEventThread() throws Exception {
		// Saved here and put back in the finally block, since the selected system is shared by the
		// whole session.
		zVMsystem selected = WAVEvariables.getInstance().getCurrSelectedSystem();
		WAVEvariables.getInstance().setCurrSelectedSystem(zVMsystemManager.getInstance().getSystemByName(SYSTEM));
		AtomicReference<EDEVAddPathFrame> frame = new AtomicReference<EDEVAddPathFrame>();
		AtomicReference<Boolean> onEventThread = new AtomicReference<Boolean>();
		try {
			onEDT(() -> {
				frame.set(new EDEVAddPathFrame(null, new EDEVPathTableModel(), null));
				// The pool combo is found as the sibling of its label. compareAndSet keeps only
				// the first selection event's answer to whether it ran on the event thread.
				find(find(frame.get(), JLabel.class, "Device Pool:").getParent(), JComboBox.class, null)
						.addItemListener(e -> onEventThread.compareAndSet(null, SwingUtilities.isEventDispatchThread()));
			});
			// The wait ends once the listener has stored a value; a stored false then fails the
			// assertion.
			assertTrue("pool selected on the event thread", waitFor("pool selected", () -> onEventThread.get()));
		} finally {
			if (frame.get() != null)
				onEDT(() -> frame.get().dispose());
			WAVEvariables.getInstance().setCurrSelectedSystem(selected);
		}
	}

	/** The unfreeze progress dialog, shown after the change queue has drained, closes by itself. */
	@Test
	public void unfreezeProgressClosesWhenTheQueueHasDrained() throws Exception {
		assertEquals(0, ChangeDescriptorManager.getInstance().getQueueSize());
		AtomicReference<UnfreezeProgressFrame> frame = new AtomicReference<UnfreezeProgressFrame>();
		AtomicReference<Boolean> closed = new AtomicReference<Boolean>();
		onEDT(() -> frame.set(new UnfreezeProgressFrame()));
		// shown on the event thread: the modal dialog then waits there until it is disposed
		SwingUtilities.invokeLater(() -> {
			frame.get().setVisible(true);
			closed.set(Boolean.TRUE);
		});
		try {
			// The dialog must close itself within 10 s.
			waitFor("close of the dialog", 10, () -> closed.get());
		} finally {
			onEDT(() -> frame.get().dispose());
		}
	}

	/** The prototypes table shows a prototype's functionality in its Functionality column. */
	@Test
	public void prototypeTableShowsTheFunctionality() throws Exception {
		zVMsystem system = zVMsystemManager.getInstance().getSystemByName(SYSTEM);
		// Assumes the system has at least one prototype and that the model lists it in row 0.
		zVMPrototype proto = system.getProtoList().get(0);
		String functionality = proto.getFunctionality();
		try {
			onEDT(() -> proto.setFunctionality("JUnit web server"));
			// Built after the change, so the model reads the new functionality.
			PrototypeViewTableModel model = new PrototypeViewTableModel(system);
			assertEquals(proto, model.getObjectAtRow(0));
			// The column is looked up by its name rather than a fixed index.
			assertEquals("JUnit web server", model.getValueAt(0, model.getColumnIndex(PrototypeViewTableModel.STR_COL_FUNC)));
		} finally {
			onEDT(() -> proto.setFunctionality(functionality));
		}
	}

	/**
	 * Scans every showing window for a label containing the BTS parse-error text. String.valueOf
	 * turns a null label text into "null" instead of throwing.
	 */
	private static Window parseError() {
		for (Window w : Window.getWindows())
			for (JLabel label : w.isShowing() ? findAll(w, JLabel.class, null) : Arrays.<JLabel> asList())
				if (String.valueOf(label.getText()).contains("Error parsing output from BTS"))
					return w;
		return null;
	}
}
