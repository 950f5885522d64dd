package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEperformanceException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceCPUDetails;
import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceUserDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserStatusAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.PerformanceCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ProgressBarCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.zVMUsersPerformanceTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * This class is implementing the special case of a CPU Utilization panel.
 */
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved.")
public class UtilizationStatFrameCPU extends UtilizationStatFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Title for panel that describe special detailed user selection.
	 */
	public static final String		SELECT_A_USER						= "Select User";

	/**
	 * Name of the "pseudo" user that repersents out of scope users
	 */
	public static final String		USER_NOT_IN_SCOPE					= "NOT IN SCOPE USERS";

	/**
	 * The time axis will have a range of 100 values.
	 */
	public static final int			TIME_AXIS_RANGE						= 100;

	/**
	 * Timer that handle updating the panel according to the user selection.
	 */
	protected Timer					updateTimer;

	/**
	 * Continuous CPU dataset that is saving all the MDC values for CPU average usage.
	 */
	protected XYSeriesCollection	contCPUDataset;

	/**
	 * Total CPU data set that is used in the bar graph.
	 */
	protected DefaultCategoryDataset	totCPUDataset;

	/**
	 * Continuous CPU dataset that is saving all the MDC values for paging.
	 */
	protected XYSeriesCollection	contPageDataset;

	/**
	 * Table that holds all the utilization data about the virtual machines for zVM (left hand side table).
	 */
	protected JTable				virtualMachineTable;

	/**
	 * Renderer for the total CPU column of the summary table. Its maximum is adjusted to the number of CPUs of the
	 * selected user, so it is not limited only to percentage.
	 */
	protected ProgressBarCellRenderer	barOver100;

	/**
	 * Renderer for having a progress bar that is in a yellow color. Used for the super visor rows for the CPU progress.
	 */
	protected ProgressBarCellRenderer	supervCpuBar;

	/**
	 * Renderer for having a progress bar that is in a purple color. Used for the emulated rows for the CPU progress.
	 */
	protected ProgressBarCellRenderer	emulatedCpuBar;

	/**
	 * Mapping between each user and the sub virtual machines owned by this user.
	 */
	protected HashMap<String, Vector<String>>	userData;

	/**
	 * Default table model for showing the returned user names and utilization for the nodes user in zVM.
	 */
	protected DefaultTableModel		systemUserStatusModel;

	/**
	 * Table model holding the details data for the utilization details for a single user.
	 */
	protected DefaultTableModel		userDetailedCPUSummaryModel;

	/**
	 * Table model holding the details data for the utilization per CPU details for a single user.
	 */
	protected DefaultTableModel		userDetailedCPUDetailUtilModel;

	/**
	 * Text Field for holding the data that was returned from BTS for the share text for the selected user
	 */
	protected JTextField		userDetailedShareText;

	/**
	 * Text Field for holding the data that was returned from BTS for the share type text for the selected user
	 */
	protected JTextField		userDetailedShareTypeText;

	/**
	 * Text Field for holding the data that was returned from BTS for the share max text for the selected user
	 */
	protected JTextField		userDetailedShareMaxText;

	/**
	 * Text Field for holding the data that was returned from BTS for the share max type text for the selected user
	 */
	protected JTextField		userDetailedShareMaxTypeText;

	/**
	 * Text Field for holding the data that was returned from BTS for the defined storage text for the selected user
	 */
	protected JTextField		userDetailedStorageDefText;

	/**
	 * Text Field for holding the data that was returned from BTS for the storage under 2GB text for the selected user
	 */
	protected JTextField		userDetailedStorageUnder2GBText;

	/**
	 * Text Field for holding the data that was returned from BTS for the storage above 2GB text for the selected user
	 */
	protected JTextField		userDetailedStorageAbove2GBText;

	/**
	 * Bar chart that describes the current Total CPU utilization for the system
	 */
	protected JFreeChart			totCPUChart;

	/**
	 * Chart the describe the paging (Per seconds) in the system in a period of time
	 */
	protected JFreeChart			contpageChart;

	/**
	 * Chart the describe the Total CPU utilization for the system in a period of time
	 */
	protected JFreeChart			contCPUChart;

	/**
	 * Marker for showing the current paging value in the continuous paging graph.
	 */
	protected ValueMarker			pagingMarker;

	/**
	 * Marker for showing the CPU average value in the T. CPU bar graph.
	 */
	protected ValueMarker			cpuMarker;

	/**
	 * Listener that regiester for selection events as user clicks on a machine a row that reperents a single machine.
	 */
	protected transient ListSelectionListener	myListener;

	/**
	 * Main panel for showing user details that includes summary of the usage, detailed CPU utilization and shard and
	 * scale information.
	 */
	protected JPanel				userDetailsArea;

	/**
	 * Checkbox for choosing where or not to include the IBM service machines.
	 */
	protected JCheckBox				includeIBMSMs;
	
	/**
	 * Custom cell renderer to represent a zVM USER with text information on its state.
	 */
	protected PerformanceCellRenderer userCellRenderer = null;
	
	/**
	 * Table row sorter (will describe the underlying data itself).
	 */
	protected transient TableRowSorter<zVMUsersPerformanceTableModel> virtualMachineTableSorter;
	
	/**
	 * Row filter that hides the IBM service machines from the virtual machine table.
	 */
	protected transient RowFilter<DefaultTableModel, Object> virtualMachineTableRowFilter;
	
	/**
	 * The thread that is updating the UI.
	 */
	protected transient WorkerThread cpuUpdaterThread = null;
	
	/**
	 * Constructs UtilizationStatFrameCPU and default settings. Notice that if the panel is run in indicate mode the
	 * virtual machines tab only shows a message instead of the user details.
	 * 
	 * @param currSystem Wave system that object belong to.
	 */
	public UtilizationStatFrameCPU(zVMsystem currSystem) {
		super(currSystem, "CPU");
		userCellRenderer = new PerformanceCellRenderer(currSystem);
		
		myListener = null;

		// In INDICATE mode the table panel is never built, so the table fields stay null. This is
		// why performExtrasUpdate returns early and handleErrorFromWSM skips the table in that
		// mode.
		if (currPerformace.performaceType().equals("INDICATE")) {
			pane.addTab("Virtual Machines Utilization", getNoUserDetailsPanel());
		} else {
			pane.addTab("Virtual Machines Utilization", getUserDetailsPanel());
		}

		// Stopping the timer on close prevents it from calling performUpdate on a closed frame.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				if (updateTimer != null && updateTimer.isRunning()) {
					updateTimer.stop();
				}
			}
		});

		// Paired with the unregister call in dispose().
		WAVEEventManager.getInstance().registerWAVEPerfomanceUtilizationPanel(this);
	}

	/**
	 * Return a panel that explains to the user that no performance toolkit machine is defined, used when the
	 * performance type is INDICATE.
	 * 
	 * @return Empty panel with a message that tells the user what to do
	 */
	private JPanel getNoUserDetailsPanel() {
		FadingPanel panel = new FadingPanel("No Performance Toolkit Machine defined");
		panel.showText();
		return panel;
	}

	/**
	 * Perform extra update for the detailed CPU utilization panel. This update kind of repersents a selection of
	 * another row in the virtual machine table. This will cause new information to be requested for the given user.
	 */
	@Override
	protected void performExtrasUpdate() {
		if (currPerformace.performaceType().equals("INDICATE")) {
			stopProgressBarContinuousScrolling();
			return;
		}
		
		// Only a worker in the RUNNABLE state is asked to stop. The new worker starts either way,
		// and a stopped worker honours the request only at its shouldStop checks.
		if (cpuUpdaterThread != null && cpuUpdaterThread.getState().equals(Thread.State.RUNNABLE)){
			cpuUpdaterThread.requestStop();
		}
		cpuUpdaterThread = new WorkerThread("Perform Extra Update CPU Detailed Utilization") {
			@Override
			public void run(){
				int selectedRow = virtualMachineTable.getSelectedRow();
				if (selectedRow == -1) {
					if (prevSelectedUser == null) {
						String perkitMachine = currSystem.getPerformanceServiceMachineName();
						// If no performance service machine name is set, no user details can be
						// fetched, so a plain "not available" text replaces the "Select User"
						// prompt.
						if (perkitMachine == null || perkitMachine.length() == 0) {
							userCPUSummarylistPanel.setFadingText("Data not available");
							userCPUDetailUtillistPanel.setFadingText("Data not available");
						} else {
							userCPUSummarylistPanel.setFadingText(SELECT_A_USER);
							userCPUDetailUtillistPanel.setFadingText(SELECT_A_USER);
						}

						
						Runnable runnable = new Runnable() {
							public void run() {
								userDetailedCPUDetailUtilModel.setRowCount(0);
								userDetailedCPUSummaryModel.setRowCount(0);
								
							}
						};
						WaveSwingUtilities.invokeNowOrLater(runnable);
						
						setUserDetailsAreaBorder("User Detailed Information");
						if (utilType.equals("CPU") && updateEveryBox.getSelectedIndex() == 0) {
							stopProgressBarContinuousScrolling();
						}
						stopProgressBarContinuousScrolling();
						return;
					}
					// With nothing selected, the last user shown stays current. This happens, for
					// example, after a refresh clears the selection.
					selectedUser = prevSelectedUser;

					// Restore the selection of the previously selected user in the table
					int userModelRow = ((zVMUsersPerformanceTableModel) virtualMachineTable.getModel())
							.getRowForUser(selectedUser);
					if (userModelRow != -1) {
						// The model row must be converted to a view row because the table is
						// sorted and filtered.
						final int userViewRow = virtualMachineTable.getRowSorter().convertRowIndexToView(userModelRow);
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								// Changing the selection fires the list selection listener, which
								// starts another update for this user.
								virtualMachineTable.changeSelection(userViewRow, 0, false, false);
							}
						};
						WaveSwingUtilities.invokeNowOrLater(runnable);
					}

				} else {
					selectedUser = (String) virtualMachineTable.getValueAt(selectedRow, 0);
				}

				// On a switch to a different user, both detail tables are cleared before the fetch
				// so the old user's numbers never show under the new name.
				if (prevSelectedUser != null && !prevSelectedUser.equals(selectedUser)) {
					Runnable runnable = new Runnable() {
						public void run() {
							userDetailedCPUSummaryModel.setRowCount(0);
							userDetailedCPUDetailUtilModel.setRowCount(0);
							userCPUSummarylistPanel.setFadingText("Retrieving Statistics...");
							userCPUDetailUtillistPanel.setFadingText("Retrieving Statistics...");
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				}

				// The out-of-scope pseudo user has no details of its own, so the fetch is skipped.
				if (selectedUser.equals(USER_NOT_IN_SCOPE)) {
					Runnable runnable = new Runnable() {
						public void run() {
							userCPUSummarylistPanel.setFadingText("Cannot Display Data");
							userCPUDetailUtillistPanel.setFadingText("Cannot Display Data");
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
					if (utilType.equals("CPU") && updateEveryBox.getSelectedIndex() == 0) {
						stopProgressBarContinuousScrolling();
					}
					stopProgressBarContinuousScrolling(); // no details found
					return;
				}

				// The user is recorded before the fetch. On a fetch error it is reset to null, so
				// the next update with no selection shows the prompt instead of retrying that
				// user.
				prevSelectedUser = selectedUser;
				if (utilType.equals("CPU") && updateEveryBox.getSelectedIndex() == 0) {
					Runnable runnable = new Runnable() {
						public void run() {
							userCPUSummarylistPanel.setFadingText("Retrieving Statistics...");
							userCPUDetailUtillistPanel.setFadingText("Retrieving Statistics...");
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				}

				if (shouldStop) {
					stopProgressBarContinuousScrolling();
					return;
				}

				zVMPerformanceUserDetails userDetails = null;

				try {
					// The fetch runs on this worker thread. Only the table update is handed to the
					// UI thread.
					userDetails = (zVMPerformanceUserDetails) currPerformace.getSingleUserDetails(selectedUser);
					final zVMPerformanceUserDetails detailsToShow = userDetails;
					Runnable runnable = new Runnable() {
						public void run() {
							showVirtualMachineDetailedData(detailsToShow);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				} catch (WAVEperformanceException e) {
					userCPUSummarylistPanel.setFadingText(e.getMessage());
					userCPUDetailUtillistPanel.setFadingText(e.getMessage());
					prevSelectedUser = null;
				}

				if (shouldStop) {
					stopProgressBarContinuousScrolling();
					return;
				}

				zVMPerformanceUserDetails tmpUser = new zVMPerformanceUserDetails(selectedUser);
				int indexOfUser = virtualMachineModel.getList().indexOf(tmpUser);
				tmpUser = virtualMachineModel.getList().get(indexOfUser);
				// if we dont have information about the CPUs....We have only one virtual processor.
				if (userDetails == null || userDetails.getCpuInfo().isEmpty()) {
					userCPUDetailUtillistPanel.setFadingText("One Virtual Processor");
					barOver100.setProgBarMax(100);
					supervCpuBar.setProgBarMax(100);
					emulatedCpuBar.setProgBarMax(100);
				} else {
					
					// The summary bars are scaled to the user's CPU count: 4 CPUs give a maximum
					// of 400, so a total of 250% fills 5/8 of the bar. The per-CPU table keeps its
					// own renderers with the 0..100 range.
					int numOfCpus = Integer.parseInt(tmpUser.getNumberOfCPUs());
					
					barOver100.setProgBarMax(100 * numOfCpus);
					supervCpuBar.setProgBarMax(100 * numOfCpus);
					emulatedCpuBar.setProgBarMax(100 * numOfCpus);
					
				}

				setUserDetailsAreaBorder("User Detailed Information For User :   " + selectedUser + "   ");
				if (utilType.equals("CPU") && updateEveryBox.getSelectedIndex() == 0) {
					stopProgressBarContinuousScrolling();
				}
				stopProgressBarContinuousScrolling();

				// This re-enables the update button that the selection listener disabled before
				// starting this worker.
				setUpdateButtonEnable(true);
			}
		};
		cpuUpdaterThread.start();
	}

	/**
	 * Retrieve listener that will give the functionality of doing an update events to the other sub-tables.
	 * 
	 * @return listener that will give the functionality of doing an update events to the other sub-tables.
	 */
	private ListSelectionListener getListener() {
		if (myListener == null) {

			// The listener is created once and cached, so repeated calls never register two
			// different instances.
			myListener = new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Adjusting events are ignored, so a mouse drag across rows starts one update
					// when it ends, not one per row.
					if (!e.getValueIsAdjusting()) {
						setUpdateButtonEnable(false);
						startProgressBarContinuousScrolling();
						performExtrasUpdate();
					}
				}
			};
		}
		return myListener;
	}

	/**
	 * Retrieve panel that present the user details (Per VM and also detailed data per VM).
	 * 
	 * @return User details presentation panel.
	 */
	protected JPanel getUserDetailsPanel() {
		JPanel virtualMachinePanel = new JPanel(new BorderLayout());
		JPanel tablesPanels = new JPanel(new GridLayout(2, 1, 5, 5));

		virtualMachineModel = new zVMUsersPerformanceTableModel();

		virtualMachineTable = new WAVEUneditableTable(virtualMachineModel);
		virtualMachineTable.getTableHeader().setReorderingAllowed(false);
		virtualMachineTable.getColumnModel().getColumn(0).setMinWidth(80);
		virtualMachineTable.getColumnModel().getColumn(0).setCellRenderer(userCellRenderer);
		
		virtualMachineTable.getColumnModel().getColumn(1).setMinWidth(80);
		virtualMachineTable.getColumnModel().getColumn(2).setMinWidth(80);
		virtualMachineTable.getColumnModel().getColumn(3).setMinWidth(80);
		// A wide preferred width gives the progress bar column most of the spare space.
		virtualMachineTable.getColumnModel().getColumn(4).setPreferredWidth(2000);
		ProgressBarCellRenderer barRenderer = new ProgressBarCellRenderer();
		barRenderer.addRangeWithColor(0, 100, Color.GREEN);
		virtualMachineTable.getColumnModel().getColumn(4).setCellRenderer(barRenderer);
		virtualMachineListPanel = new EmptyTableIndicationPanel(virtualMachineTable, 0, "Retrieving Statistics...");
		virtualMachineListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Virtual Machines Utilization"));
		virtualMachineTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The row sorter has to exist before the cast further down reads it back with
		// getRowSorter() and installs the row filter, so this call must stay ahead of that code.
		virtualMachineTable.setAutoCreateRowSorter(true);
		virtualMachineTable.getSelectionModel().addListSelectionListener(getListener());
		virtualMachineTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Double-clicking a row first checks permission, then opens the status action only
				// for an active guest; otherwise it shows an error dialog.
				if (e.getClickCount() == 2) {
					int selectedRow = virtualMachineTable.rowAtPoint(e.getPoint());
					if (selectedRow > -1) {
						zVMuser user = currSystem.getzVMuserByName((String) virtualMachineTable.getValueAt(selectedRow,	0));
						if (user == null) {
							return;
						}
						List<zVMuser> listForAction = new ArrayList<zVMuser>();
						listForAction.add(user);
						WAVEzVMUserStatusAction statAction;
						statAction = new WAVEzVMUserStatusAction(listForAction);
						if (statAction.isActionPermitted()){
							if (statAction.isEnabled() && user.isActive().equals("Active")){
								statAction.actionPerformed(null);
							} else {
								JOptionPane.showMessageDialog(null, "z/VM guest " + user.getName() + " is not active.", "Guest not active", JOptionPane.ERROR_MESSAGE);
							}
						} else {
							JOptionPane.showMessageDialog(null, "The current " + GlobalProductName.productShortName + " User does not have sufficient " +
									"permissions in order to view the performance data for this z/VM Guest", "Insufficient Permissions", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				if (e.isPopupTrigger()){
					showPopup(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger()){
					showPopup(e);
				}
			}

			private void showPopup(MouseEvent e) {
				int selectedRow = virtualMachineTable.rowAtPoint(e.getPoint());
				if (selectedRow > -1) {
					// Right-clicking selects the row first, so the popup and the detail area refer
					// to the same user. This selection also starts a detail update.
					virtualMachineTable.getSelectionModel().setSelectionInterval(virtualMachineTable.rowAtPoint(e.getPoint()),virtualMachineTable.rowAtPoint(e.getPoint()));
					zVMuser user = currSystem.getzVMuserByName((String) virtualMachineTable.getValueAt(selectedRow,	0));
					JPopupMenu menu = WAVEMenus.getInstance().getPopupMenuForzVMUser(user);
					menu.show(virtualMachineTable, e.getX(), e.getY());
				}
			}
		});
		
		// Filter rules: a name that resolves to no user is shown only if it is USER_NOT_IN_SCOPE.
		// Every row is hidden while the checkbox field is still null, which is the case from here
		// until the checkbox is created below. System users are hidden while the box is unchecked.
		virtualMachineTableRowFilter =
		        new RowFilter<DefaultTableModel, Object>() {
							@Override
							public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
								String userName = (String) entry.getValue(0);
								
								//check to see what type of user this is
								zVMuser currUser = currSystem.getzVMuserByName(userName);
								if (currUser == null){
									//the user doesn't exist with that name
									//if it's the "NOT IN SCOPE USERS" it should show up as well
									if (userName.equals(USER_NOT_IN_SCOPE)){
										return true;
									} else {
										return false;
									}
								}
								//no checkbox to decide by, hide the user
								if (includeIBMSMs == null){
									return false;
								}
								
								//need to check if the user we're dealing with is an IBM system user or not
								if (!includeIBMSMs.isSelected() && currUser.isSystemUser()){
									return false;
								} else {
									return true;
								}
							}
						};

		userDetailsArea = new JPanel(new BorderLayout());
		userDetailsArea.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "User Detailed Information"));
		userDetailsArea.setVisible(true);
		JPanel procTables = new JPanel(new GridLayout(2, 1, 5, 5));

		// Table describing the summary CPU utilization for the processor(s).
		String[] procTypescols = { "", "Total %Util.", "Supervisor %Util.", "Emulated %Util" };
		userDetailedCPUSummaryModel = new DefaultTableModel(procTypescols, 0);
		JTable userCPUSummaryTable = new WAVEUneditableTable(userDetailedCPUSummaryModel);
		userCPUSummaryTable.getTableHeader().setReorderingAllowed(false);
		userCPUSummaryTable.getColumnModel().getColumn(0).setMinWidth(50);
		userCPUSummaryTable.getColumnModel().getColumn(1).setMinWidth(80);
		barOver100 = new ProgressBarCellRenderer();
		userCPUSummaryTable.getColumnModel().getColumn(1).setCellRenderer(barOver100);
		// This starts at 0..100 and is raised to 100 times the CPU count once a user's per-CPU
		// data arrives.
		barOver100.addRangeWithColor(0, 100, Color.GREEN);
		userCPUSummaryTable.getColumnModel().getColumn(2).setMinWidth(80);
		supervCpuBar = new ProgressBarCellRenderer();
		supervCpuBar.addRangeWithColor(0, 100, Color.YELLOW);
		userCPUSummaryTable.getColumnModel().getColumn(2).setCellRenderer(supervCpuBar);
		userCPUSummaryTable.getColumnModel().getColumn(3).setMinWidth(80);
		emulatedCpuBar = new ProgressBarCellRenderer();
		emulatedCpuBar.addRangeWithColor(0, 100, new Color(200, 50, 255));
		userCPUSummaryTable.getColumnModel().getColumn(3).setCellRenderer(emulatedCpuBar);
		userCPUSummarylistPanel = new EmptyTableIndicationPanel(userCPUSummaryTable, 0, "Retrieving Statistics...");
		userCPUSummarylistPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"CPU Utilization Summary"));

		// Table describing the detailed CPU utilization per processor (if we have one that is 1 row)
		String[] procDetailUtilCols = { "#CPU", "Total %Util.", "Supervisor %Util.", "Emulated %Util" };
		userDetailedCPUDetailUtilModel = new DefaultTableModel(procDetailUtilCols, 0);
		JTable userCPUDetailUtilTable = new WAVEUneditableTable(userDetailedCPUDetailUtilModel);
		userCPUDetailUtilTable.getTableHeader().setReorderingAllowed(false);
		userCPUDetailUtilTable.getColumnModel().getColumn(0).setMinWidth(50);
		userCPUDetailUtilTable.getColumnModel().getColumn(1).setMinWidth(80);
		userCPUDetailUtilTable.getColumnModel().getColumn(1).setCellRenderer(new ProgressBarCellRenderer());
		userCPUDetailUtilTable.getColumnModel().getColumn(2).setMinWidth(80);
		ProgressBarCellRenderer supervCpuBarPerCPU = new ProgressBarCellRenderer();
		ProgressBarCellRenderer emulatedCpuBarPerCPU = new ProgressBarCellRenderer();

		supervCpuBarPerCPU.addRangeWithColor(0, 100, Color.YELLOW);
		emulatedCpuBarPerCPU.addRangeWithColor(0, 100, new Color(200, 50, 255));

		userCPUDetailUtilTable.getColumnModel().getColumn(2).setCellRenderer(supervCpuBarPerCPU);
		userCPUDetailUtilTable.getColumnModel().getColumn(3).setMinWidth(80);
		userCPUDetailUtilTable.getColumnModel().getColumn(3).setCellRenderer(emulatedCpuBarPerCPU);
		userCPUDetailUtillistPanel = new EmptyTableIndicationPanel(userCPUDetailUtilTable, 0, "Retrieving Statistics...");
		userCPUDetailUtillistPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Detailed CPU Utilization"));

		procTables.add(userCPUSummarylistPanel);
		procTables.add(userCPUDetailUtillistPanel);

		JPanel extraData = new JPanel(new GridLayout(2, 1, 5, 5));
		JPanel userDetailedShare = new JPanel(new GridLayout(4, 2, 5, 5));
		userDetailedShareMaxText = WAVETextFieldFactory.createTextFieldDefault();
		userDetailedShareText = WAVETextFieldFactory.createTextFieldDefault();
		userDetailedShareTypeText = WAVETextFieldFactory.createTextFieldDefault();
		userDetailedShareMaxTypeText = WAVETextFieldFactory.createTextFieldDefault();
		
		userDetailedShareMaxText.setEditable(false);
		userDetailedShareText.setEditable(false);
		userDetailedShareTypeText.setEditable(false);
		userDetailedShareMaxTypeText.setEditable(false);

		userDetailedShare.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Shared Details"));
		JLabel userDetailedShareTypeLabel = new JLabel("Share Type : ");
		JLabel userDetailedShareLabel = new JLabel("Share : ");
		JLabel userDetailedShareMaxLabel = new JLabel("Max Share : ");
		JLabel userDetailedShareMaxTypeLabel = new JLabel("Max Share Type: ");

		userDetailedShare.add(userDetailedShareTypeLabel);
		userDetailedShare.add(userDetailedShareTypeText);
		userDetailedShare.add(userDetailedShareLabel);
		userDetailedShare.add(userDetailedShareText);
		userDetailedShare.add(userDetailedShareMaxTypeLabel);
		userDetailedShare.add(userDetailedShareMaxTypeText);
		userDetailedShare.add(userDetailedShareMaxLabel);
		userDetailedShare.add(userDetailedShareMaxText);
		userDetailedShare.setVisible(true);
		JPanel userDetailStorage = new JPanel(new GridLayout(3, 2, 5, 5));
		userDetailStorage.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Storage Details"));

		JLabel userDetailedStorageDefinedLabel = new JLabel("Defined Storage : ");
		JLabel userDetailedStorageUnder2GBLabel = new JLabel("Storage < 2GB : ");
		JLabel userDetailedStorageAbove2GBLabel = new JLabel("Storage > 2GB : ");

		userDetailedStorageAbove2GBText = WAVETextFieldFactory.createTextFieldDefault();
		userDetailedStorageDefText = WAVETextFieldFactory.createTextFieldDefault();
		userDetailedStorageUnder2GBText = WAVETextFieldFactory.createTextFieldDefault();
		
		userDetailedStorageAbove2GBText.setEditable(false);
		userDetailedStorageDefText.setEditable(false);
		userDetailedStorageUnder2GBText.setEditable(false);

		userDetailStorage.add(userDetailedStorageDefinedLabel);
		userDetailStorage.add(userDetailedStorageDefText);
		userDetailStorage.add(userDetailedStorageUnder2GBLabel);
		userDetailStorage.add(userDetailedStorageUnder2GBText);
		userDetailStorage.add(userDetailedStorageAbove2GBLabel);
		userDetailStorage.add(userDetailedStorageAbove2GBText);
		userDetailStorage.setVisible(true);

		extraData.add(userDetailedShare);
		extraData.add(userDetailStorage);

		userDetailsArea.add(procTables, BorderLayout.CENTER);
		userDetailsArea.add(extraData, BorderLayout.EAST);

		tablesPanels.add(virtualMachineListPanel);
		tablesPanels.add(userDetailsArea);
		
		//now add the re-usable checkbox for including the IBM service machines
		includeIBMSMs = new JCheckBox("Include IBM Service Machines");
		//set it to be off by default 
		includeIBMSMs.setSelected(false);
		//disable the checkbox if the user doesn't have the ability to see the data
		if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()){
			includeIBMSMs.setEnabled(false);
		}
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
			includeIBMSMs.setEnabled(false);
		}
		
		TableRowSorter<DefaultTableModel> sorter = ((TableRowSorter<DefaultTableModel>) new UnCheckedObjectCaster().cast(virtualMachineTable.getRowSorter()));
		sorter.setRowFilter(virtualMachineTableRowFilter);
		
		includeIBMSMs.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The box is disabled while the sorter's filter is swapped, then re-enabled.
				includeIBMSMs.setEnabled(false);
				TableRowSorter<DefaultTableModel> sorter = ((TableRowSorter<DefaultTableModel>) new UnCheckedObjectCaster().cast(virtualMachineTable.getRowSorter()));
				// A checked box removes the filter entirely, so names that resolve to no user are
				// shown as well. An unchecked box puts the filter back.
				if (includeIBMSMs.isSelected()){
					sorter.setRowFilter(null);
				} else {
					sorter.setRowFilter(virtualMachineTableRowFilter);
				}
				includeIBMSMs.setEnabled(true);
			}
		});
		virtualMachinePanel.add(includeIBMSMs, BorderLayout.NORTH);
		virtualMachinePanel.add(tablesPanels, BorderLayout.CENTER);
		return virtualMachinePanel;
	}
	
	public void filterOutIBMMachine(){
		
	}

	@Override
	protected JPanel getGraphicalPanel() {

		JPanel graphicalPanel = new JPanel(new BorderLayout(5, 5));

		JPanel totalCPUPanel = new JPanel(new BorderLayout(5, 5));
		totalCPUPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Total CPU Utilization"));

		totCPUDataset = new DefaultCategoryDataset();
		totCPUChart = ChartFactory.createBarChart("", "", "", totCPUDataset, PlotOrientation.VERTICAL, false, false,
				false);
		CategoryPlot totCPUPlot = (CategoryPlot) totCPUChart.getPlot();
		BarRenderer renderer = (BarRenderer) totCPUPlot.getRenderer();
		renderer.setDrawBarOutline(false);
		renderer.setBaseItemLabelsVisible(false);

		GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, Color.green, 0.0f, 0.0f, new Color(0, 64, 0));
		renderer.setSeriesPaint(0, gp1);
		NumberAxis rangeAxis = (NumberAxis) totCPUPlot.getRangeAxis();
		// The bar chart keeps a fixed 0..100 range, unlike the line charts whose upper bound
		// grows.
		rangeAxis.setLowerBound(0);
		rangeAxis.setUpperBound(100);
		rangeAxis.setAxisLineVisible(false);
		rangeAxis.setVerticalTickLabels(false);
		rangeAxis.setTickMarksVisible(false);
		rangeAxis.setTickLabelsVisible(false);

		CategoryAxis catAxis = totCPUPlot.getDomainAxis();
		catAxis.setTickLabelsVisible(false);

		ChartPanel totalCPUPanelBar = new ChartPanel(totCPUChart, false);
		totalCPUPanelBar.setPopupMenu(null);
		totalCPUPanelBar.setPreferredSize(new Dimension(70, 100));
		totalCPUPanelBar.setDomainZoomable(false);
		totalCPUPanelBar.setRangeZoomable(false);

		totalCPUPanel.add(totalCPUPanelBar, BorderLayout.WEST);

		contCPUDataset = new XYSeriesCollection();

		XYSeries series = new XYSeries("CPU");
		contCPUDataset.addSeries(series);
		contCPUChart = ChartFactory.createXYLineChart("", "", "", contCPUDataset, PlotOrientation.VERTICAL, false, true,
				false);

		ChartPanel contCPUPanel = new ChartPanel(contCPUChart, true);
		contCPUPanel.setPopupMenu(null);
		contCPUPanel.setPreferredSize(new Dimension(400, 100));
		contCPUPanel.setDomainZoomable(false);
		contCPUPanel.setRangeZoomable(false);
		totalCPUPanel.add(contCPUPanel, BorderLayout.CENTER);
		customizeXYLineChart(contCPUChart, "%");

		String[] cols = { "CPU Number", "Type", "Utilization" };
		individualCPUModel = new DefaultTableModel(cols, 0);
		JTable individualCPUTable = new WAVEUneditableTable(individualCPUModel);
		individualCPUTable.getTableHeader().setReorderingAllowed(false);
		individualCPUTable.getColumnModel().getColumn(0).setMinWidth(80);
		individualCPUTable.getColumnModel().getColumn(1).setMinWidth(65);
		individualCPUTable.getColumnModel().getColumn(2).setPreferredWidth(2000);
		ProgressBarCellRenderer progRenderer = new ProgressBarCellRenderer();
		progRenderer.addRangeWithColor(0, 100, Color.GREEN);
		// Values outside 0..100 are still drawn in green.
		progRenderer.setColorForValuesAboveMax(Color.GREEN);
		progRenderer.setColorForValuesBelowMin(Color.GREEN);
		individualCPUTable.getColumnModel().getColumn(2).setCellRenderer(progRenderer);

		individualCPUPanel = new EmptyTableIndicationPanel(individualCPUTable, 0, "Retrieving Statistics...");
		individualCPUPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Individual CPU Utilization"));
		individualCPUTable.setAutoCreateRowSorter(true);

		JPanel pagingPanel = new JPanel(new BorderLayout(5, 5));
		pagingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Paging"));

		contPageDataset = new XYSeriesCollection();
		XYSeries pageSeries = new XYSeries("Page");
		contPageDataset.addSeries(pageSeries);

		contpageChart = ChartFactory.createXYLineChart("", "", "", contPageDataset, PlotOrientation.VERTICAL, false,
				true, false);

		ChartPanel contPagePanel = new ChartPanel(contpageChart, false);
		contPagePanel.setPopupMenu(null);
		contPagePanel.setPreferredSize(new Dimension(400, 100));
		contPagePanel.setDomainZoomable(false);
		contPagePanel.setRangeZoomable(false);

		pagingPanel.add(contPagePanel, BorderLayout.CENTER);
		customizeXYLineChart(contpageChart, " Pages/Sec");

		pagingPanel.add(contPagePanel, BorderLayout.CENTER);

		graphicalPanel.add(totalCPUPanel, BorderLayout.NORTH);
		graphicalPanel.add(individualCPUPanel, BorderLayout.CENTER);
		graphicalPanel.add(pagingPanel, BorderLayout.SOUTH);

		return graphicalPanel;
	}

	/**
	 * Customize the line chart described by the given JFreeChart parameter in order to fit our needs. This will give
	 * blue color for the series. Also, the tool tips translate the counter of time comming from MDC to actual time
	 * values.
	 * 
	 * @param chart
	 *          Chart to customize.
	 * @param toolTipEnding
	 *          Tool tip text ending.
	 */
	private void customizeXYLineChart(JFreeChart chart, String toolTipEnding) {
		XYPlot plot = (XYPlot) chart.getPlot();

		StandardXYToolTipGenerator toolTipGen = new StandardXYToolTipGenerator() {
			private static final long	serialVersionUID	= 1691624078237409762L;

			@Override
			public String generateToolTip(XYDataset dataset, int series, int item) {
				// The Y value is cut to an int, so 37.8 with the "%" ending shows as "... : 37%".
				XYSeriesCollection tmpDatset = (XYSeriesCollection) dataset;
				String timeDate = getTimeDateForCounter(tmpDatset.getSeries(series).getDataItem(item).getX().intValue());
				int value = tmpDatset.getSeries(series).getDataItem(item).getY().intValue();
				return timeDate + " : " + value + toolTipEnding;
			}
		};

		// The renderer is replaced so the series draws as lines only and uses the tool tip
		// generator above.
		plot.setRenderer(new StandardXYItemRenderer(StandardXYItemRenderer.LINES, toolTipGen));
		NumberAxis contRangeAxis = (NumberAxis) plot.getRangeAxis();
		// A lower bound of -1 draws a value of 0 just above the bottom edge rather than on it. The
		// upper bound of 100 is only a starting value; the change listener below raises it.
		contRangeAxis.setLowerBound(-1);
		contRangeAxis.setUpperBound(100);
		contRangeAxis.setAxisLineVisible(false);
		contRangeAxis.setVerticalTickLabels(false);
		contRangeAxis.setTickMarksVisible(false);
		contRangeAxis.setTickLabelsVisible(false);
		plot.getRenderer().setSeriesPaint(0, Color.BLUE);
		plot.getRenderer().setSeriesStroke(0, new BasicStroke((float) 2));
		ValueAxis contCatAxis = plot.getDomainAxis();
		contCatAxis.setAutoTickUnitSelection(true);
		contCatAxis.setTickLabelsVisible(false);
		contCatAxis.setAutoRange(true);
		// With a fixed auto range, the domain axis shows only the last 100 counter units, so older
		// points scroll off while staying in the series until trimmed.
		contCatAxis.setFixedAutoRange(TIME_AXIS_RANGE); // show actual values for that time in time scale.
		plot.getDataset().addChangeListener(new DatasetChangeListener() {

			@Override
			public synchronized void datasetChanged(DatasetChangeEvent event) {
				XYPlot plot = (XYPlot) chart.getPlot();
				XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
				// Once the series passes 300 points (three times TIME_AXIS_RANGE), JFreeChart's
				// delete(0, 100) removes items 0 to 100 inclusive, so 301 points drop to 200. The
				// delete fires another change event, which runs this listener again on the shorter
				// series; that nested call only checks the axis.
				if (dataset.getSeries(0).getItemCount() > TIME_AXIS_RANGE * 3) {
					dataset.getSeries(0).delete(0, TIME_AXIS_RANGE);
				}
				// Only the newest point is checked, and the upper bound only ever grows. From 100,
				// a value of 250 raises it to 250, and a later 50 leaves it at 250.
				Number highestValue = dataset.getY(0, dataset.getSeries(0).getItemCount() - 1);
				NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
				if (rangeAxis.getUpperBound() < highestValue.doubleValue()) {
					rangeAxis.setUpperBound(highestValue.doubleValue());
				}
			}
		});

	}

	@Override
	protected JPanel getTopPanel() {
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String[] updateEveryValues = { "When Changed", "1 Sec", "5 Sec", "10 Sec" };
		updateEveryBox = new JComboBox<String>(updateEveryValues);
		updateEveryBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// "When Changed" stops periodic updates. The checkbox is re-enabled here only if a
				// timer was actually running.
				if (updateEveryBox.getSelectedIndex() == 0) {
					if (updateTimer != null && updateTimer.isRunning()) {
						updateTimer.stop();
						setProgressText("Waiting for Update Event from BTS or User Action");
						stopProgressBarContinuousScrolling();
						if (includeIBMSMs != null){
							includeIBMSMs.setEnabled(!WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()
									&& WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin());
						}
					}
				} else {
					String newTimerValueStr = (String) updateEveryBox.getSelectedItem();
					// The interval in seconds is the text before the first space: "5 Sec" gives
					// "5", which becomes a 5000 ms timer. This relies on every label after index 0
					// starting with a number.
					newTimerValueStr = newTimerValueStr.substring(0, newTimerValueStr.indexOf(" "));

					setProgressText("Waiting for next Update event (" + updateEveryBox.getSelectedItem() + " interval)...");
					stopProgressBarContinuousScrolling();
					if (includeIBMSMs != null){
						// The checkbox stays disabled while periodic updates run.
						includeIBMSMs.setEnabled(false);
					}
					int newTimerValue = Integer.parseInt(newTimerValueStr);

					// The old timer is stopped before it is replaced, so only one timer fires
					// performUpdate.
					if (updateTimer != null && updateTimer.isRunning()) {
						updateTimer.stop();
					}

					AbstractAction updateAction = new AbstractAction() {
						private static final long	serialVersionUID	= 1L;

						@Override
						public void actionPerformed(ActionEvent e) {
							performUpdate();
						}
					};

					updateTimer = new Timer(newTimerValue * 1000, updateAction);
					updateTimer.start();
				}
			}
		});

		topPanel.add(new JLabel("Update Every"));
		topPanel.add(updateEveryBox);

		return topPanel;
	}

	@Override
	protected void handleErrorFromWSM(String msg) {
		super.handleErrorFromWSM(msg);
		// On an error the message replaces the tables. The virtual machine table is touched only
		// outside INDICATE mode, because it exists only then.
		individualCPUPanel.setFadingText(msg);
		individualCPUModel.setRowCount(0);
		if (!currPerformace.performaceType().equals("INDICATE")) {
			virtualMachineListPanel.setFadingText(msg);
			virtualMachineModel.setRowCount(0);
		}
	}

	/**
	 * Dispose frame, stop the updater thread and un-regiester from the event manager.
	 */
	@Override
	public void dispose() {
		// The worker is asked to stop and the frame unregisters from event delivery before the
		// window resources are released.
		if (cpuUpdaterThread != null){
			cpuUpdaterThread.requestStop();
		}
		WAVEEventManager.getInstance().unRegisterWAVEPerfomanceUtilizationPanel(this);
		super.dispose();
	}

	/**
	 * This method will take care of the specific information required for CPU Utilization and show the main data in the
	 * instantaneous data subpanel that is found under the GUI elements.
	 * 
	 * @param response
	 *          information to show
	 */
	@Override
	void showResponse(AbstarctVMPerformanceObject response) {
		// A null response clears the text and leaves the charts and CPU table unchanged.
		if (response == null) {
			textArea.setText("");
			return;
		}
		// The response is expected to be a CPU details object.
		zVMPerformanceCPUDetails retBuf = (zVMPerformanceCPUDetails) response;
		textArea.setText(retBuf.getText());
		CardLayout textualOutputLayout = (CardLayout) textualOutputPanel.getLayout();
		textualOutputLayout.show(textualOutputPanel, "DataPanel");

		// The X value is the update counter, not a time; tool tips turn it into a time through
		// getTimeDateForCounter.
		contCPUDataset.getSeries(0).add(getUpdateCounter(), retBuf.getAvrageProc(), true);

		totCPUDataset.setValue(retBuf.getAvrageProc(), "Row", "Col");

		CategoryPlot cpuPlot = (CategoryPlot) totCPUChart.getPlot();
		// The marker is created once and then only relabelled. Its value of 50.0 is the middle of
		// the fixed 0..100 bar axis, so the large label stays centred.
		if (cpuMarker == null) {
			cpuMarker = new ValueMarker(50.0, new java.awt.Color(200, 200, 255), new BasicStroke(1),
					new java.awt.Color(200, 200, 255), new BasicStroke(1), 1.0f);
			cpuMarker.setLabelFont(new JLabel().getFont().deriveFont(50f));
			cpuMarker.setLabelPaint(Color.BLACK);
			cpuMarker.setLabelAnchor(RectangleAnchor.CENTER);
			cpuMarker.setLabelTextAnchor(TextAnchor.CENTER);
			cpuPlot.addRangeMarker(cpuMarker, Layer.FOREGROUND);
		}
		cpuMarker.setLabel(retBuf.getAvrageProc() + " %");

		contPageDataset.getSeries(0).add(getUpdateCounter(), retBuf.getPaging(), true);

		XYPlot contPagePlot = (XYPlot) contpageChart.getPlot();
		// The paging marker sits at half the current upper bound, so its label stays vertically
		// centred as the axis grows. For example, an upper bound of 100 puts it at 50, and 400
		// puts it at 200.
		double markerLocation = contPagePlot.getRangeAxis().getUpperBound() / 2;
		if (pagingMarker == null) {
			pagingMarker = new ValueMarker(markerLocation, new java.awt.Color(200, 200, 255), new BasicStroke(1),
					new java.awt.Color(200, 200, 255), new BasicStroke(1), 1.0f);
			pagingMarker.setLabelFont(new JLabel().getFont().deriveFont(40f));
			pagingMarker.setLabelPaint(Color.DARK_GRAY);
			pagingMarker.setLabelAnchor(RectangleAnchor.CENTER);
			pagingMarker.setLabelTextAnchor(TextAnchor.CENTER);
			contPagePlot.addRangeMarker(pagingMarker, Layer.BACKGROUND);
		}
		pagingMarker.setValue(markerLocation);
		pagingMarker.setLabel(retBuf.getPaging() + " Pages/Second");

		List<String> cpuList = new ArrayList<String>(retBuf.getCpuData().keySet());
		// Keys are sorted as strings so each CPU keeps the same row between updates. Note that
		// "10" sorts before "2".
		Collections.sort(cpuList);

		Iterator<String> iCPU = cpuList.iterator();

		int numberOfCPUs = 0;
		while (iCPU.hasNext()) {
			String cpuid = iCPU.next();
			@SuppressWarnings("unchecked")
			HashMap<String, String> cpudata = retBuf.getCpuData().get(cpuid);
			String cpuNumber = cpuid;
			String cpuUtil = cpudata.get("CPU_UTIL");
			String cpuType = cpudata.get("CPU_TYPE");

			String[] row = { cpuNumber, cpuType, cpuUtil };

			// Rows are reused by position: a new row is added only when there are more CPUs than
			// rows, and otherwise only the cells that changed are set, which avoids needless
			// change events.
			if (numberOfCPUs > individualCPUModel.getRowCount() - 1) {
				individualCPUModel.addRow(row);
			} else {
				if (!individualCPUModel.getValueAt(numberOfCPUs, 1).equals(row[1])) {
					individualCPUModel.setValueAt(row[1], numberOfCPUs, 1);
				}

				if (!individualCPUModel.getValueAt(numberOfCPUs, 2).equals(row[2])) {
					individualCPUModel.setValueAt(row[2], numberOfCPUs, 2);
				}
			}
			numberOfCPUs++;
		}

		if (individualCPUModel.getRowCount() == 0) {
			individualCPUPanel.setFadingText("No data found ");
		}
	}

	/**
	 * Show the detailed data about a user that was returned from the BTS API such as share details and storage details.
	 * 
	 * @param userDetails
	 *          User to show data about.
	 */
	@SuppressWarnings("unchecked")
	protected void showVirtualMachineDetailedData(zVMPerformanceUserDetails userDetails) {
		final String	SUMMARY_CPU	= "Summary";
		// A null details object leaves all fields showing the previous user's values.
		if (userDetails == null) {
			return;
		}

		String[] rowTotal = { SUMMARY_CPU, userDetails.getTotalCPU(), userDetails.getTotalSuperCPU(),
				userDetails.getTotalEmulatedCPU() };
		// The summary is a single row at index 0. It is added once and afterwards updated cell by
		// cell.
		if (userDetailedCPUSummaryModel.getRowCount() > 0) {
			if (!userDetailedCPUSummaryModel.getValueAt(0, 1).equals(rowTotal[1])) {
				userDetailedCPUSummaryModel.setValueAt(rowTotal[1], 0, 1);
			}

			if (!userDetailedCPUSummaryModel.getValueAt(0, 2).equals(rowTotal[2])) {
				userDetailedCPUSummaryModel.setValueAt(rowTotal[2], 0, 2);
			}

			if (!userDetailedCPUSummaryModel.getValueAt(0, 3).equals(rowTotal[3])) {
				userDetailedCPUSummaryModel.setValueAt(rowTotal[3], 0, 3);
			}
		} else {
			userDetailedCPUSummaryModel.addRow(rowTotal);
		}

		userDetailedStorageDefText.setText(userDetails.getStorageDefined());
		// "NA" is shown as "N/A". Any other value is shown as a page count, for example "512
		// Pages".
		if (userDetails.getStorageUnder2GB().equals("NA")) {
			userDetailedStorageUnder2GBText.setText("N/A");
		} else {
			userDetailedStorageUnder2GBText.setText(userDetails.getStorageUnder2GB() + " Pages");
		}

		if (userDetails.getStorageOver2GB().equals("NA")) {
			userDetailedStorageAbove2GBText.setText("N/A");
		} else {
			userDetailedStorageAbove2GBText.setText(userDetails.getStorageOver2GB() + " Pages");
		}

		userDetailedShareTypeText.setText(userDetails.getShareType());
		userDetailedShareText.setText(userDetails.getShareValue());
		userDetailedShareMaxTypeText.setText(userDetails.getShareMaxType());
		userDetailedShareMaxText.setText(userDetails.getShareMaxValue());

		if (!userDetails.getCpuInfo().isEmpty()) {
			List<HashMap<String, String>> cpuInfo = userDetails.getCpuInfo();
			int rowCount = userDetailedCPUDetailUtilModel.getRowCount();
			//make the number of rows match the number of CPUs returned
			if (cpuInfo.size() != rowCount){
				if (cpuInfo.size() < rowCount){
					//fewer CPUs than rows, drop the extra rows
					userDetailedCPUDetailUtilModel.setRowCount(cpuInfo.size());
				} else {
					//need to add the necessary additional rows.
					for (int i = rowCount; i < cpuInfo.size(); i++){
						String[] dummyRow = { "0", "0", "0", "0" };
						userDetailedCPUDetailUtilModel.addRow(dummyRow);
					}
				}
			}
			int cpuCnt = 0;
			for (Iterator<HashMap<String, String>> iCPU = cpuInfo.iterator(); iCPU.hasNext();) {
				HashMap<String, String> currCPU = iCPU.next();

				String[] rowPerCPU = { currCPU.get("CPUID"),
						currCPU.get("CPUTOTAL"), currCPU.get("CPUSUPER"),
						currCPU.get("CPUEMULATED") };

				if (!userDetailedCPUDetailUtilModel.getValueAt(cpuCnt, 0).equals(rowPerCPU[0])) {
					userDetailedCPUDetailUtilModel.setValueAt(rowPerCPU[0], cpuCnt, 0);
				}
				
				if (!userDetailedCPUDetailUtilModel.getValueAt(cpuCnt, 1).equals(rowPerCPU[1])) {
					userDetailedCPUDetailUtilModel.setValueAt(rowPerCPU[1], cpuCnt, 1);
				}

				if (!userDetailedCPUDetailUtilModel.getValueAt(cpuCnt, 2).equals(rowPerCPU[2])) {
					userDetailedCPUDetailUtilModel.setValueAt(rowPerCPU[2], cpuCnt, 2);
				}

				if (!userDetailedCPUDetailUtilModel.getValueAt(cpuCnt, 3).equals(rowPerCPU[3])) {
					userDetailedCPUDetailUtilModel.setValueAt(rowPerCPU[3], cpuCnt, 3);
				}
				cpuCnt++;
			}
		}
	}

	/**
	 * Parse virtual machine data table that was returned from BTS.
	 * 
	 * @param input
	 *          BTS returned object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void parseVirtualMachineTabData(HashMap<String, Object> input) {

		final String	ABSOLUTE_SHARE		= "ABSOLUTE";
		final String	RELATIVE_SHARE		= "RELATIVE";
		// Null or empty input leaves the table and its title unchanged.
		if (input == null || input.isEmpty()) {
			return;
		}
		if (virtualMachineListPanel != null) {
			String title = "Virtual Machines Utilization - Interval";
			String startInterval = (String) input.get("STARTINTERVAL");
			// Each interval bound is appended only when present, giving for example "Virtual
			// Machines Utilization - Interval Start : X  End : Y".
			if (startInterval != null && startInterval.length() > 0) {
				title += " Start : " + startInterval;
			}
			String endInterval = (String) input.get("ENDINTERVAL");
			if (endInterval != null && endInterval.length() > 0) {
				title += "  End : " + endInterval;
			}
			virtualMachineListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
		}
		List<zVMPerformanceUserDetails> tmpUserList = (List<zVMPerformanceUserDetails>) input.get("USERDATA");
		int relativeShareOutOfScope = (Integer) input.get("OUTSCOPERELATIVE");
		int absoluteShareOutOfScope = (Integer) input.get("OUTSCOPEABSTOLUTE");
		
		int relativeCPUOutOfScope = (Integer) input.get("RELCPUNUM");
		int absoluteCPUOutOfScope = (Integer) input.get("ABSCPUNUM");

		List<zVMPerformanceUserDetails> currUserList = virtualMachineModel.getList();

		Iterator<zVMPerformanceUserDetails> itrCurrList = currUserList.iterator();

		// The merge works in place: known users are updated, users missing from the new data are
		// removed, and new users are appended in arrival order. Matched entries are taken out of
		// the input list, so whatever is left in it is new.
		while (itrCurrList.hasNext()) {
			zVMPerformanceUserDetails currUserPerformance = itrCurrList.next();
			int userIndex = tmpUserList.indexOf(currUserPerformance);
			if (userIndex != -1) {
				if (currUserPerformance.updateUserPerformanceDetails(tmpUserList.get(userIndex))) {
					virtualMachineModel.fireTableDataChanged();
				}

				tmpUserList.remove(currUserPerformance);
			} else { // not found in the list.... remove it
				itrCurrList.remove();
				virtualMachineModel.fireTableDataChanged();
			}
		}
		Iterator<zVMPerformanceUserDetails> itrTmpList = tmpUserList.iterator();
		
		while (itrTmpList.hasNext()) {
			currUserList.add(itrTmpList.next());
			virtualMachineModel.fireTableDataChanged();
		}
		// At most two pseudo rows are added, one for relative shares and one for absolute shares,
		// and each only when its count is above 0.
		if (relativeShareOutOfScope > 0) {
			zVMPerformanceUserDetails tmpPer = new zVMPerformanceUserDetails(USER_NOT_IN_SCOPE, RELATIVE_SHARE, String.valueOf(relativeShareOutOfScope), 
					"" + relativeCPUOutOfScope, "0");
			currUserList.add(tmpPer);
			virtualMachineModel.fireTableDataChanged();
		}

		if (absoluteShareOutOfScope > 0) {
			zVMPerformanceUserDetails tmpPer = new zVMPerformanceUserDetails(USER_NOT_IN_SCOPE, ABSOLUTE_SHARE, String.valueOf(absoluteShareOutOfScope), 
					"" + absoluteCPUOutOfScope, "0");
			currUserList.add(tmpPer);
			virtualMachineModel.fireTableDataChanged();
		}

	}

	/**
	 * This sets the title of the user details area to display the new title (Thread safe).
	 * 
	 * @param title
	 *          the title to display in the area of user details
	 */
	private void setUserDetailsAreaBorder(final String title) {
		// This may be called from the worker thread, so the border change is passed to the UI
		// thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				userDetailsArea.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * This will set the enable to the update button made available by the super class.
	 * 
	 * @param enabled
	 *          if the button should be enabled or not
	 */
	private void setUpdateButtonEnable(final boolean enabled) {
		// Called from both the listener and the worker thread, so the change is passed to the UI
		// thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				updateButton.setEnabled(enabled);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
