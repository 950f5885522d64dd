/*
 * A singleton panel that shows the properties of chosen objects as tabs, each holding a read-only
 * two-column table whose model is kept per provider in the categories map. addPropertyCategoryFor
 * creates the model and the tab, first swapping a z/VM managed entity for its system object.
 * setPropertiesForObject fetches properties in a SwingWorker and fills the matching model.
 * removePropertyCategoryFor drops a tab unless it belongs to the selected system or CPC. A card
 * layout switches between a "No Object Selected" placeholder and the tab pane, and refreshAction
 * enables the clear-all button only when more than a lone system or CPC tab is open.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedCPCUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedSystemUI;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class propertyViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_LINUX_USER = 0;
	public static final int TYPE_CMS_USER = 1;
	public static final int TYPE_SYSTEM_USER = 2;
	public static final int TYPE_GLAN = 3;
	public static final int TYPE_PROTOTYPE = 4;
	public static final int TYPE_USER_GROUP = 5;
	public static final int TYPE_DASD_VOLUME = 6;
	public static final int TYPE_DASD_GROUP = 7;
	public static final int TYPE_DASD_REGION = 8;
	public static final int TYPE_HARDWARE = 9;

	/**
	 * The lazily created shared instance; setManagerNull clears it so that the next getInstance
	 * call builds a fresh panel.
	 */
	private static propertyViewer me = null;
	private CardLayout layout;
	private JPanel propertiesPanel = new JPanel();
	protected JTabbedPane propertyTabPane = new JTabbedPane();
	private JToolBar toolBar = new WAVEGradientToolBar();
	private JButton clearAllButton = null;
	/**
	 * One table model per provider. addPropertyCategoryFor uses an entry here to avoid duplicate
	 * tabs, so keys rely on the providers' equals and hashCode.
	 */
	private HashMap<ProvidesPropertiesFroViewer, DefaultTableModel> categories = new HashMap<ProvidesPropertiesFroViewer, DefaultTableModel>();

	public static propertyViewer getInstance() {
		if (me == null) {
			me = new propertyViewer();
		}

		return me;
	}

	private propertyViewer() {

		setPreferredSize(new Dimension(250, 220));
		setBorder(new LineBorder(new Color(0, 29, 231)));

		toolBar.setFloatable(false);
		toolBar.setLayout(new GridBagLayout());
		toolBar.setBorderPainted(false);
		toolBar.setOpaque(true);
		GridBagConstraints c = new GridBagConstraints();
		JLabel label = new JLabel("Property Viewer");
		label.setForeground(Color.BLUE);
		label.setFont(new Font(label.getFont().getFontName(), Font.BOLD, label
				.getFont().getSize()));
		label.setHorizontalAlignment(JLabel.LEFT);
		// The title label takes column 0 with weightx 1.0 so that it absorbs spare width.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.LINE_START;

		toolBar.add(label, c);

		clearAllButton = new JButton(getClearAllPropertiesAction());
		// The same constraints object is reused, so weightx is still 1.0; only the column and
		// anchor change, which pushes the button to the line end.
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_END;
		toolBar.add(clearAllButton, c);

		layout = new CardLayout();
		propertiesPanel.setLayout(layout);
		propertiesPanel.setBorder(null);

		FadingPanel noObjectPanel = new FadingPanel("No Object Selected");
		noObjectPanel.showText();
		propertiesPanel.add(noObjectPanel, "NOOBJECT");

		propertyTabPane.setBorder(null);
		propertyTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		propertiesPanel.add(propertyTabPane, "PROPERTIES");

		// Starts on the placeholder; the properties card is shown only once a category's rows have
		// been filled.
		layout.show(propertiesPanel, "NOOBJECT");
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(propertiesPanel, BorderLayout.CENTER);
	}

	public static void setManagerNull() {
		me = null;
	}

	public void addPropertyCategoryFor(final ProvidesPropertiesFroViewer obj,
			final Image image) {
		// A z/VM managed entity is replaced by the system with the same name, so the entity and
		// its system share one map key and one tab.
		ProvidesPropertiesFroViewer finalObj = obj;
		// z/VM managed entities are shown under their system object
		if (finalObj instanceof WAVEManagedEntity) {
			WAVEManagedEntity tmpEntity = (WAVEManagedEntity) finalObj;
			if (tmpEntity.getEntityType().equals("z/VM")) {
				finalObj = zVMsystemManager.getInstance().getSystemByName(
						tmpEntity.getName());
			}
		}

		// A repeat call for a provider that already has a model does nothing at all, not even
		// select its tab.
		if (categories.get(finalObj) == null) {
			String[] columns = { "Property", "Value" };
			PropertyTableModel model = new PropertyTableModel(columns, 0,
					finalObj);
			// The entry is stored right away, before the tab is added on the event thread, so a
			// second call made in between is already skipped.
			categories.put(finalObj, model);
			PropertyTable table = new PropertyTable(model);

			// Keeps the Property column between 80 and 140 pixels, starting at 80, and leaves the
			// rest to Value.
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getTableHeader().setReorderingAllowed(false);
			table.getColumnModel().getColumn(0).setMaxWidth(140);
			table.getColumnModel().getColumn(0).setMinWidth(80);

			table.setBorder(null);
			final EmptyTableIndicationPanel pane = new EmptyTableIndicationPanel(
					table, 0,
					"No properties found.");

			final ImageIcon icon = new ImageIcon(image);
			final String finalCategory = getCategoryNameForObject(finalObj);

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// The new tab is appended and selected, so its index is getTabCount() - 1.
					propertyTabPane.addTab(finalCategory, icon, pane);
					propertyTabPane.setSelectedIndex(propertyTabPane
							.getTabCount() - 1);

					pane.setFadingText("Loading...");
					pane.getFadingPanel().showText();
					pane.startFadingAnimation();

					refreshAction();

					// Walks every tab and gives each one whose title equals this category an icon
					// built from the image, so tabs that share a title also share the icon.
					for (int i = 0; i < propertyTabPane.getTabCount(); i++) {
						if (propertyTabPane.getTitleAt(i).equals(finalCategory)
								&& !propertyTabPane.getIconAt(i).equals(
										new ImageIcon(image))) {
							propertyTabPane.setIconAt(i, new ImageIcon(image));
						}
					}
				}
			});

		}
	}

	/**
	 * The synchronized block covers only queuing the work; the lookup and the removal run later on
	 * the event thread. A null provider is ignored.
	 */
	public synchronized void removePropertyCategoryFor(
			final ProvidesPropertiesFroViewer provider) {
		if (provider == null)
			return;

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				ProvidesPropertiesFroViewer finalProvider = provider;
				// Applies the same z/VM remapping as addPropertyCategoryFor, so the same key and
				// tab title are found.
				if (finalProvider instanceof WAVEManagedEntity) {
					WAVEManagedEntity tmpEntity = (WAVEManagedEntity) finalProvider;
					if (tmpEntity.getEntityType().equals("z/VM")) {
						finalProvider = zVMsystemManager.getInstance()
								.getSystemByName(tmpEntity.getName());
					}
				}
				// The tab of the currently selected system or CPC is kept
				if (finalProvider.equals(WAVEvariables.getInstance()
						.getCurrSelectedSystem())
						|| finalProvider.equals(WAVEvariables.getInstance()
								.getCurrSelectedCPC())) {
					return;
				}
				// Tabs are matched by title, and only the first match is removed.
				for (int i = 0; i < propertyTabPane.getTabCount(); i++) {
					String tabTitle = getCategoryNameForObject(finalProvider);
					if (tabTitle.equals(propertyTabPane.getTitleAt(i))) {
						propertyTabPane.removeTabAt(i);
						break;
					}
				}

				// Once the last tab is gone, the view falls back to the placeholder card.
				if (propertyTabPane.getTabCount() == 0) {
					layout.show(propertiesPanel, "NOOBJECT");
				}

				// Removing the entry lets a later addPropertyCategoryFor create the tab again.
				categories.remove(finalProvider);

				refreshAction();
			}
		});
	}

	private void setPropertiesForCategory(ProvidesPropertiesFroViewer provider,
			LinkedHashMap<String, Object> properties) {
		// A provider without a model is ignored, so results arriving after its category was
		// removed are dropped.
		DefaultTableModel model = categories.get(provider);
		if (model != null) {
			// Rows are cleared before refilling, so the table shows only the latest properties, in
			// the map's insertion order.
			model.setRowCount(0);
			for (Iterator<String> i = properties.keySet().iterator(); i
					.hasNext();) {
				String entry = i.next();
				String tmpProperty = entry;
				// Every value must be a String or null, or this cast throws.
				String tmpValue = (String) properties.get(entry);
				String tmpRow[] = { tmpProperty, tmpValue };

				model.addRow(tmpRow);
			}
			layout.show(propertiesPanel, "PROPERTIES");
		}

	}

	public void setPropertiesForObject(final ProvidesPropertiesFroViewer obj) {

		// getPropertiesForViewer runs on a background thread and done() runs on the event thread,
		// so the model is only updated there. obj is used as the key as given, without the z/VM
		// remapping.
		SwingWorker<LinkedHashMap<String, Object>, Void> worker = new SwingWorker<LinkedHashMap<String, Object>, Void>() {

			@Override
			public LinkedHashMap<String, Object> doInBackground() {
				return obj.getPropertiesForViewer();
			}

			@Override
			public void done() {
				try {
					setPropertiesForCategory(obj,
							get());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}

		};

		worker.execute();
	}

	/**
	 * Users and user groups get their system name appended. For example, a user "U1" on system
	 * "S1" gives "U1 (S1)". Most other providers use getName alone.
	 */
	private String getCategoryNameForObject(ProvidesPropertiesFroViewer object) {
		if (object instanceof zVMuser) {
			zVMuser tmpGuest = (zVMuser) object;
			return tmpGuest.getName() + " (" + tmpGuest.getSystem().getName()
					+ ")";
		} else if (object instanceof WAVEVirtualNetworkSegment) {
			WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) object;
			// For a segment named "Unknown IP", the first connected network map's VN_Type and
			// VN_ID are looked up on the selected system. The network's name is appended when it
			// is found, and the restricted placeholder text is appended when it is not.
			if (tmpSegment.getName().equals("Unknown IP")) {
				Iterator<HashMap<String, String>> connectedVNI = tmpSegment
						.getConnectedVNList().iterator();
				if (connectedVNI.hasNext()) {
					HashMap<String, String> tmpVNMap = connectedVNI.next();
					String vnType = tmpVNMap.get("VN_Type");
					String vnID = tmpVNMap.get("VN_ID");
					zVMVirtualNetwork tmpNetwork = WAVEvariables.getInstance()
							.getCurrSelectedSystem()
							.getVirtualNetworkByID(vnType, vnID);
					String tmpNetworkName = "&lt Restricted &gt";
					if (tmpNetwork != null) {
						tmpNetworkName = tmpNetwork.getName();
					}

					return tmpSegment.getName() + " (" + tmpNetworkName + ")";
				} else {
					return tmpSegment.getName();
				}
			} else {
				return tmpSegment.getName();
			}
		} else if (object instanceof zVMuserGroup) {
			zVMuserGroup tmpGroup = (zVMuserGroup) object;
			return tmpGroup.getName() + " (" + tmpGroup.getSystem().getName()
					+ ")";
		}

		return object.getName();
	}

	private Action getClearAllPropertiesAction() {
		Action retAc = new AbstractAction(
				"",
				new ImageIcon(
						getClass()
								.getClassLoader()
								.getResource(
										"Images/clear_all_properties_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// removePropertyCategoryFor only queues its work, so categories is not changed
				// while this loop iterates over it.
				for (Iterator<ProvidesPropertiesFroViewer> i = categories
						.keySet().iterator(); i.hasNext();) {
					ProvidesPropertiesFroViewer zvmobj = i.next();
					removePropertyCategoryFor(zvmobj);
				}

				// The removals are still pending here, so categories still holds every earlier
				// key; the selected system, or else the CPC, is added only if it had no entry. A
				// system is checked before a CPC.
				if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
					zVMsystem tmpSys = WAVEvariables.getInstance()
							.getCurrSelectedSystem();
					if (!categories.containsKey(tmpSys)) {
						addPropertyCategoryFor(
								tmpSys,
								WAVEImageManager
										.getSmallImage(new TSSimpleHighlightedSystemUI(
												tmpSys).getFinalImage()));
					}
				}

				else if (WAVEvariables.getInstance().getCurrSelectedCPC() != null) {
					zVMCPC tmpCPC = WAVEvariables.getInstance()
							.getCurrSelectedCPC();
					if (!categories.containsKey(tmpCPC)) {
						addPropertyCategoryFor(
								tmpCPC,
								WAVEImageManager
										.getSmallImage(new TSSimpleHighlightedCPCUI(
												tmpCPC).getFinalImage()));
					}
				}
			}

		};
		// Starts disabled; refreshAction turns it on once there is something to clear.
		retAc.setEnabled(false);
		retAc.putValue(Action.SHORT_DESCRIPTION, "Clear All Property tabs");
		return retAc;
	}

	/**
	 * Collects the names of all known systems and CPCs so that a lone tab can be checked against
	 * them by title.
	 */
	private synchronized void refreshAction() {
		boolean isPropertyFound = true;
		List<String> sysNameList = new ArrayList<String>();
		List<String> cpcNameList = new ArrayList<String>();
		for (Iterator<zVMsystem> sysI = zVMsystemManager.getInstance()
				.getSystemsList().iterator(); sysI.hasNext();) {
			sysNameList.add(sysI.next().getName());
		}

		for (Iterator<zVMCPC> cpcI = CPCManager.getInstance().getAllCPCs()
				.iterator(); cpcI.hasNext();) {
			cpcNameList.add(cpcI.next().getName());
		}
		// A single system or CPC tab alone cannot be cleared
		if (propertyTabPane.getTabCount() == 1) {
			String tabTitle = propertyTabPane.getTitleAt(0);
			if (sysNameList.contains(tabTitle) || cpcNameList.contains(tabTitle)) {
				isPropertyFound = false;
			}
		} else if (propertyTabPane.getTabCount() == 0) {
			isPropertyFound = false;
		}
		if (isPropertyFound)
			clearAllButton.setEnabled(true);
		else
			clearAllButton.setEnabled(false);
	}

	/**
	 * A table whose cells are never editable and whose tooltip shows the full text of the cell
	 * under the mouse.
	 */
	static class PropertyTable extends JTable {

		private static final long serialVersionUID = 1L;

		public PropertyTable(DefaultTableModel model) {
			super(model);
		}

		@Override
		public boolean isCellEditable(int r, int c) {
			return false;

		}

		@Override
		public String getToolTipText(MouseEvent event) {

			// rowAtPoint and columnAtPoint return -1 outside any cell, and an empty tooltip is
			// returned there.
			if (rowAtPoint(event.getPoint()) < 0 || columnAtPoint(event.getPoint()) < 0)
				return "";
			Object valueAt = getValueAt(rowAtPoint(event.getPoint()),
					columnAtPoint(event.getPoint()));
			if (valueAt != null)
				return valueAt.toString();
			else
				return "";
		}
	}

	/**
	 * A table model that remembers the provider it was created for, which getzVMObject returns.
	 */
	static class PropertyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		ProvidesPropertiesFroViewer currObj;

		public PropertyTableModel(Object[] cols, int rowCount,
				ProvidesPropertiesFroViewer obj) {
			super(cols, rowCount);
			currObj = obj;
		}

		public Object getzVMObject() {
			return currObj;
		}
	}

}
