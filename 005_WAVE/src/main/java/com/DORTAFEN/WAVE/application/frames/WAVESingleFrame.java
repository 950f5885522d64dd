/*
 * Abstract base for dialogs that show and edit one AbstractZVMObject, built on WAVEDialogFrame.
 * Subclasses build tabs, buttons and a project combo box through the lazy getters here; tabs
 * wrapping a WAVESingleFrameAbstract load their data on a background thread the first time they
 * are selected. The update button runs checkInput, doPreAction, doAction and doPostAction on a
 * worker thread, then either disposes the frame or re-enables it. dispose stops running tab
 * threads and, unless doAction succeeded, starts a thread that runs deqOtherBTSENQs and
 * doGlobalBTSDEQs. Change notifications are passed to the parent only when they concern the
 * current object.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.Exceptions.WaveFrameException;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subclasses supply localCheckInput, doAction and setFieldsEnabled, and call the get* builders to
 * lay out the dialog.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class WAVESingleFrame extends WAVEDialogFrame {

	private static final long	serialVersionUID			= 1L;
	public static final String	ROUTE_NOT_REACHABLE_STR		= "Not Reachable";
	public static final String	ROUTE_REACHABLE_STR			= "Reachable";
	public static final String	ROUTE_ERROR_PING_STR		= "Error Pinging";
	/**
	 * Width/height pairs for the int[] constructors: index 0 is the width and index 1 the height,
	 * so XL opens the dialog at 850 by 730.
	 */
	public static final int[]	XL							= { 850, 730 };
	public static final int[]	L							= { 400, 430 };
	public static final int[]	M							= { 50, 50 };
	public static final int[]	S							= { 25, 25 };

	/**
	 * Tab titles; tabs are found by exact title match, so a subclass must add and select a tab
	 * under the same string.
	 */
	protected static final String	DATA						= "Data";
	protected static final String	VM_VIEW						= "z/VM View";
	protected static final String	LINUX_VIEW					= "Linux View";
	public static final String		PERFORMANCE_VIEW			= "Performance View";
	protected static final String	ROUTER_VIEW					= "Router Information";
	protected static final String	CUSTOM_ATTRIBUTE_VIEW		= "Custom Attributes";

	protected JTabbedPane	tabPane			= null;
	/**
	 * Maps each tab title to the component given to addTabs, which for a WAVESingleFrameAbstract
	 * is the wrapper rather than the panel shown in the pane.
	 */
	private HashMap<String, JComponent>	tabs			= new HashMap<String, JComponent>();

	private JButton			jBTNcancel	= null;
	private JButton			jBTNian		= null;
	private JButton			jBTNupdate	= null;
	private JButton			jBTNproject	= null;

	protected JComboBox		jCBProject	= null;

	/**
	 * Chooses which IAN frame the IAN button opens: true opens the update frame, false the
	 * read-only one.
	 */
	private boolean			updateIan		= false;

	private JPanel			DBCreatePanel	= null;
	private JTextField		jTFDBCreateUser	= null;
	private JTextField		jTFDBUpdateUser	= null;

	private AbstractZVMObject	currObject	= null;

	/**
	 * When true, a finished update action closes the dialog; when false the fields and buttons are
	 * re-enabled for another run.
	 */
	protected boolean		disposeAfterUpdate	= true;
	
	/**
	 * Set once doAction returns true; dispose then skips starting the BTS dequeue thread.
	 */
	private boolean	doActionPerformed	= false;
	

	public WAVESingleFrame(AbstractZVMObject object, String TITLE, int width, int height, boolean isZVMSystemDependent) {
		super(null, TITLE, width, height, isZVMSystemDependent);
		this.currObject = object;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Uses dimensions[0] as width and dimensions[1] as height for both the initial and the minimum
	 * size, so the dialog cannot be shrunk below the preset.
	 */
	public WAVESingleFrame(AbstractZVMObject object, String TITLE, int[] dimensions, boolean isZVMSystemDependent) {
		super(null, TITLE, dimensions[0], dimensions[1], isZVMSystemDependent);
		this.setMinimumSize(new Dimension(dimensions[0], dimensions[1]));
		this.currObject = object;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public WAVESingleFrame(AbstractZVMObject object, String TITLE, int[] dimensions, boolean isZVMSystemDependent,
			boolean sshLogin, boolean authrizedCommand) {
		super(null, TITLE, dimensions[0], dimensions[1], isZVMSystemDependent);
		this.setMinimumSize(new Dimension(dimensions[0], dimensions[1]));
		this.currObject = object;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	protected AbstractZVMObject getCurrObject() {
		return this.currObject;
	}

	protected void setCurrObject(AbstractZVMObject newObject) {
		this.currObject = newObject;
	}

	protected void setDisposeAfterUpdate(boolean disposeAfterUpdate) {
		this.disposeAfterUpdate = disposeAfterUpdate;
	}

	//=====================================================================================
	// METHODS TO MANAGE TABS.
	//=====================================================================================
	
	/**
	 * Determines the index of the given tab in the tab pane. 
	 * Note: this is a 0 based index.
	 * @param name The name of the tab to search for.
	 * @return The 0 based index of the given tab or -1 if the tab does not exist.
	 */
	protected int getIndexTab(String name) {
		// Linear scan that returns the first tab whose title equals the name, so with duplicate
		// titles only the first is ever found.
		for (int cnt = 0; cnt < this.tabPane.getTabCount(); cnt++) {
			if (this.tabPane.getTitleAt(cnt).equals(name))
				return cnt;
		}
		return -1;
	}

	/**
	 * @return The display name of the selected tab on the tab pane.
	 */
	protected String getSelectedTabName() {
		// With no tab selected the index is -1 and getTitleAt would fail; the change listener
		// checks for a negative index before calling this.
		return this.tabPane.getTitleAt(this.tabPane.getSelectedIndex());
	}
	
	/**
	 * @return The component on the selected tab on the tab pane.
	 */
	protected JComponent getSelectedTabObject() {
		// The lookup uses the title currently shown on the tab, so it matches only while that
		// title equals the key the tab was added under.
		return this.tabs.get(this.getSelectedTabName());
	}
	
	protected JComponent getTabObject(String name) {
		return this.tabs.get(name);
	}
	
	/**
	 * For a WAVESingleFrameAbstract, the pane shows its getPanel() while the map keeps the
	 * wrapper, which lets the change listener and dispose reach its thread.
	 */
	protected void addTabs(String Name, JComponent tab, boolean enable) {
		if (tab instanceof WAVESingleFrameAbstract)
			this.tabPane.addTab(Name, null, ((WAVESingleFrameAbstract)tab).getPanel(), null);
		else
			this.tabPane.addTab(Name, null, tab, null);
		// Looks the index up by name just after adding, so with a duplicate title the enable flag
		// goes to the earlier tab.
		this.tabPane.setEnabledAt(this.getIndexTab(Name), enable);
		this.tabs.put(Name, tab);
	}

	/**
	 * The tooltip is passed only for plain components; WAVESingleFrameAbstract tabs are added with
	 * a null tooltip.
	 */
	protected void addTabs(String Name, JComponent tab, boolean enable, String toolTip) {
		if (tab instanceof WAVESingleFrameAbstract)
			this.tabPane.addTab(Name, null, ((WAVESingleFrameAbstract)tab).getPanel(), null);
		else
			this.tabPane.addTab(Name, null, tab, toolTip);
		this.tabPane.setEnabledAt(this.getIndexTab(Name), enable);
		this.tabs.put(Name, tab);
	}

	protected void clearTabs() {
		// Drops only the pane reference; the next gettabPane call builds a fresh pane, while the
		// title map still holds the earlier entries.
		this.tabPane = null;
	}

	protected void enableTabs(String Name, boolean enable) {
		this.tabPane.setEnabledAt(this.getIndexTab(Name), enable);
	}

	protected void setTabs(String Name) {
		this.tabPane.setSelectedIndex(this.getIndexTab(Name));
	}

	public void setSelectedTab(String tabName) {
		this.tabPane.setSelectedIndex(this.getIndexTab(tabName));
	}
	
	//=====================================================================================
	// END - METHODS TO MANAGE TABS.
	//=====================================================================================
		
	//=====================================================================================
	// METHODS TO MANAGE THE TAB PANE.
	//=====================================================================================
	protected JTabbedPane gettabPane() {
		// Built once on first call; later calls return the same pane, so the listener below is
		// attached only once.
		if (this.tabPane == null) {
			this.tabPane = new JTabbedPane();
			this.tabPane.setBounds(new Rectangle(29, 75, 511, 376));

			this.tabPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (tabPane.getSelectedIndex() < 0)
						return;

					// Only WAVESingleFrameAbstract tabs that have neither a running nor a finished
					// thread are loaded, so returning to a tab that already loaded starts no new
					// retrieval.
					if (!(getSelectedTabObject() instanceof WAVESingleFrameAbstract) ||
						 ((WAVESingleFrameAbstract) getSelectedTabObject()).isThreadRunning() ||
						 ((WAVESingleFrameAbstract) getSelectedTabObject()).isThreadFinished())
						return;

					// Index, component and title are captured now because the selection may change
					// before the worker thread runs.
					final int	currTab = tabPane.getSelectedIndex();
					final JComponent currComponent = getSelectedTabObject();
					final String currTITLE = getSelectedTabName();
						
					//we must do the following in the AWT Event thread
					enableUpdate(false);
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							// Shows the tab as e.g. "Data (Retrieving)" until the load finishes;
							// the title is restored at the end of the worker thread.
							tabPane.setTitleAt(currTab, currTITLE + " (Retrieving)");
							tabPane.repaint();
						}
					});

					// Runs the tab's load off the event thread: reGetCurrThread prepares the
					// thread, it is registered as active, started and waited on, then unregistered
					// before the progress bar and button are reset.
					Thread th = new Thread("Update " + getSelectedTabName()) {
						public void run() {
							enableUpdate(false);
							setProgressText("Refreshing " + currTITLE);
							startProgressBarContinuousScrolling();
							((WAVESingleFrameAbstract)currComponent).reGetCurrThread();
							// Registering the tab's thread as active lets the frame track it while
							// it runs; it is removed again once waitThread returns.
							addActiveThread(((WAVESingleFrameAbstract)currComponent).getCurrThread());
							((WAVESingleFrameAbstract)currComponent).startThread();
							((WAVESingleFrameAbstract)currComponent).waitThread();
							removeActiveThread(((WAVESingleFrameAbstract)currComponent).getCurrThread());
							stopProgressBarContinuousScrolling();
							resetProgressBar();
							setProgressText("Waiting for user input");
							enableUpdate(true);
							//we must do the following in the AWT Event thread
							SwingUtilities.invokeLater(new Runnable(){
								public void run() {
									// Restores the plain title captured before loading, using the
									// captured index rather than the current selection.
									tabPane.setTitleAt(currTab, currTITLE);
									tabPane.repaint();
								}
							});
						}
					};
					th.start();
				}
			});
		}
		return this.tabPane;
	}
	//=====================================================================================
	// END - METHODS TO MANAGE THE TAB PANE.
	//=====================================================================================
	
		
	//=====================================================================================
	// METHODS TO MANAGE IAN
	//=====================================================================================
	protected void getjBTNian(String name, boolean update) {
		// The button is created once, but each call updates the read/update mode and passes it to
		// addButton again.
		if (this.jBTNian == null) {
			this.jBTNian = new JButton(name);
			this.jBTNian.setBounds(new Rectangle(10, 210, 100, 30));
			this.jBTNian.setEnabled(true);
			this.jBTNian.addActionListener(new ActionListener() {
				/**
				 * When selected, this "navigates" to the display of the IAN info in a pop up window.
				 */
				public void actionPerformed(ActionEvent e) {
					if (updateIan)
						getUpdateIan();
					else
						getReadIan();
				}
			});
		}
		this.updateIan = update;
		
		// In read mode the button is enabled only when the object already has an IAN; in update
		// mode its enabled state is left unchanged.
		if (!this.updateIan) {
			if (this.getCurrObject() != null)
				this.jBTNian.setEnabled(getCurrObject().hasIAN());
		}
		this.addButton(this.jBTNian);
	}
	
	protected void enableIAN() {
		if (this.jBTNian != null) {
			if (this.getCurrObject() != null) {
				this.jBTNian.setEnabled(getCurrObject().hasIAN());
			}
		}
	}
	
	protected void enableIan(boolean newStatus) {
		if (this.jBTNian != null)
			this.jBTNian.setEnabled(newStatus);
	}
	
	protected void renameBTNIan(String name) {
		if (this.jBTNian != null)
			this.jBTNian.setText(name);
	}
	
	protected void getReadIan() {
		if (getCurrObject() == null)
			return;
		
		IANReadFrame frame = null;
		try {
			// The object's type string is turned into the integer code that IANReadFrame takes,
			// via parseObjectType.
			frame = new IANReadFrame(this.getCurrObject(), this.parseObjectType(this.getCurrObject().getObjectType()));
		} catch (Throwable e) {
			// Any failure while building the frame, including Errors, is turned into the warning
			// dialog below instead of propagating.
			frame = null;
		}

		if (frame != null)
			frame.showFrame();
		else {
			WAVEapplication.showMsgDialog("Error Creating Display IAN", "Display IAN", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Maps object type names to integer type codes with exact, case-sensitive matching; a null or
	 * unknown name returns 0, the same code as "zVMCPC".
	 */
	protected int parseObjectType(String objType) {
		if ("zVMDASDGroup".equals(objType))
			return 13;
		else if ("zVMDASDVolume".equals(objType))
			return 14;
		else if ("zVMUserGroup".equals(objType))
			return 16;
		else if ("zVMDASDRegion".equals(objType))
			return 19;
		else if ("zVMPrototype".equals(objType))
			return 12;
		else if ("zVMLAN".equals(objType))
			return 10;
		else if ("zVMVSwitch".equals(objType))
			return 11;
		else if ("zVMVirtualNetworkConnection".equals(objType))
			return 9;
		else if ("zVMDevicePool".equals(objType))
			return 5;
		else if ("zVMRealDevice".equals(objType))
			return 15;
		else if ("zVMSystem".equals(objType))
			return 1;
		else if ("zVMCPC".equals(objType))
			return 0;
		else if ("zVMUser".equals(objType))
			return 8;
		else if ("WAVEProject".equals(objType))
			return 4;
		else if ("WAVEScript".equals(objType))
			return 6;
		else if ("WaveUser".equals(objType))
			return 2;
		else if ("WaveUserProfile".equals(objType))
			return 27;
		else if ("ManagedEntity".equals(objType))
			return 17;
		else if ("VNS".equals(objType))
			return 18;
		else if ("CustomAttribute".equals(objType))
			return 20;
		else if ("zVMDirectory".equals(objType))
			return 21;
		else if ("zVMFCPConnection".equals(objType))
			return 23;
		else if ("zVMFCPVolume".equals(objType))
			return 22;
		else if ("FCPTargetWWPN".equals(objType))
			return 24;
		else if ("zVMProfile".equals(objType))
			return 25;
		else if ("LinuxRepository".equals(objType))
			return 26;
		else if ("zVMAccount".equals(objType))
			return 28;
		else if ("AGCEntry".equals(objType))
			return 29;
		else if ("WAVEReport".equals(objType))
			return 7;
		else
			return 0;
	}	
	
	protected void getUpdateIan() {
		if (getCurrObject() == null)
			return;

		// For these four object types a warning is shown when no IAN exists yet; the update frame
		// is opened afterwards in every case.
		if (getCurrObject() instanceof zVMCPC) {
			if (!getCurrObject().hasIAN()) {
				JOptionPane.showMessageDialog(null, "WARNING!\n The IAN appears only when an " + 
						GlobalProductName.productShortName + " user is trying to update the z/VM CPC object. ",
						"WARNING", JOptionPane.WARNING_MESSAGE);
			}
		} else if (getCurrObject() instanceof zVMsystem) {
			if (!getCurrObject().hasIAN()) {
				JOptionPane.showMessageDialog(null, "WARNING!\n The IAN appears only when an " + 
						GlobalProductName.productShortName + " user is trying to update the z/VM System object. ",
						"WARNING", JOptionPane.WARNING_MESSAGE);
			}
		} else if (getCurrObject() instanceof zVMuserGroup) {
			if (!getCurrObject().hasIAN()) {
				JOptionPane.showMessageDialog(null, "WARNING!\n The IAN appears only when an " + 
						GlobalProductName.productShortName + " user is trying to update the group object. ",
						"WARNING", JOptionPane.WARNING_MESSAGE);
			}
		} else if (getCurrObject() instanceof DASDGroup) {
			if (!getCurrObject().hasIAN()) {
				JOptionPane.showMessageDialog(null, "WARNING!\n The IAN appears only when an " + 
						GlobalProductName.productShortName + " user is trying to update the z/VM DASD Group object. ",
						"WARNING", JOptionPane.WARNING_MESSAGE);
			}
		}

		IANUpdateFrame frame = null;
		try {
			frame = new IANUpdateFrame(this.getCurrObject(), false);
		} catch (Throwable e) {
			frame = null;
		}
		if (frame != null)
			frame.showFrame();
		else {
			WAVEapplication.showMsgDialog("Error Creating Update IAN", "Display IAN", JOptionPane.WARNING_MESSAGE);
		}  
	}
	//=====================================================================================
	// END - METHODS TO MANAGE IAN
	//=====================================================================================
	
	
	//=====================================================================================
	// METHODS TO MANAGE CANCEL BUTTON.
	//=====================================================================================
	protected JButton getjBTNcancel(String name) {
		// Created and added to the button bar only on the first call; later calls just return the
		// same button.
		if (this.jBTNcancel == null) {
			this.jBTNcancel = new JButton(name);
			this.jBTNcancel.setBounds(new Rectangle(10, 210, 100, 30));
			this.jBTNcancel.setEnabled(true);
			this.jBTNcancel.addActionListener(new ActionListener() {
				/**
				 * When selected this will cancel this frame and return to out caller. 
				 */
				public void actionPerformed(ActionEvent e) {
					// Goes through this class's dispose, so running tab threads are stopped and
					// BTS entries released before the window closes.
					dispose();
				}
			});
			this.jBTNcancel.requestFocus(true);
			this.addButton(this.jBTNcancel);
		}

		return this.jBTNcancel;
	}
	
	protected void enableCancel(boolean newStatus) {
		if (this.jBTNcancel != null)
			this.jBTNcancel.setEnabled(newStatus);
	}
	
	protected void renameBTNcancel(String name) {
		if (this.jBTNcancel != null)
			this.jBTNcancel.setText(name);
	}
	//=====================================================================================
	// END - METHODS TO MANAGE CANCEL BUTTON.
	//=====================================================================================

	//=====================================================================================
	// METHODS TO MANAGE UPDATE BUTTON.
	//=====================================================================================
	protected void submitBTSWorkunit() {
		// empty - children implement.
	}
	
	/**
	 * Each call passes the button to addButton again, unlike the cancel button, which is added
	 * only once.
	 */
	protected void getjBTNupdate(String name, boolean enable) {
		if (this.jBTNupdate == null) {
			this.jBTNupdate = new JButton(name);
			this.jBTNupdate.setBounds(new Rectangle(10, 210, 100, 30));
			this.setjBTNupdateEnable(enable);
			this.jBTNupdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disabled at once on the event thread so a second click cannot start a second
					// action thread.
					setjBTNupdateEnable(false);
					Thread th = new Thread("Action Thread") {
						public void run() {
							addActiveThread(this);
							setFieldsEnabled(false);
							setButtonsEnabled(false);

							// An empty string means the input is valid; any other text is shown to
							// the user and no action runs.
							String errMessage = checkInput();
							if (errMessage.length() == 0) {
								// Moves the progress bar forward by 20 before the subclass hooks
								// run.
								incrementProgressBar(20);
								try {
									doPreAction();
									// Only a true result marks the action as performed, which
									// later stops dispose from releasing BTS entries.
									if (doAction())
										setDoActionPerformed(true);
								} catch (Exception e) {
									// Checked exceptions, including WaveFrameException from
									// doAction, end here; Errors are not caught, so they skip this
									// dialog and submitBTSWorkunit but still run the finally
									// block.
									jBTNcancel.setEnabled(false);
									WAVEDebug.debugMsg(e);
									WAVEapplication.showMsgDialog("Error - Exception occurred: " + e.getMessage(), 
											GlobalProductName.productShortName + " Internal Error",
											JOptionPane.ERROR_MESSAGE);
								} finally {
									// doPostAction runs whether doAction succeeded, returned false
									// or threw, and always before the frame is disposed or
									// re-enabled.
									doPostAction();
									removeActiveThread(this);
									if (disposeAfterUpdate)
										dispose();
									else {
										setjBTNupdateEnable(true);
										setProgressText("Waiting for user input");
										resetProgressBar();
										setFieldsEnabled(true);
										setButtonsEnabled(true);
										enableIAN();
									}
								}
								// Runs after the finally block, so it is called even when the
								// frame was just disposed or when doAction threw a caught
								// exception.
								submitBTSWorkunit();
							} else {
								WAVEapplication.showMsgDialog("Could not perform operation.  \n" + errMessage, getTitle() + " Error",
										JOptionPane.ERROR_MESSAGE);
								setjBTNupdateEnable(true);
								setProgressText("Waiting for user input");
								resetProgressBar();
								setFieldsEnabled(true);
								setButtonsEnabled(true);
								// On failed validation the thread is unregistered here, since the
								// finally block above is not reached on this path.
								removeActiveThread(this);
								enableIAN();
							}
						}
					};
					th.start();
				}
			});
		}
		this.jBTNupdate.requestFocus(true);
		this.addButton(this.jBTNupdate);
	}

	protected void enableUpdate(boolean newStatus) {
		if (this.jBTNupdate != null) {
			this.setjBTNupdateEnable(newStatus);
		}
	}

	protected void renameBTNupdate(String name) {
		if (this.jBTNupdate != null) {
			this.setjBTNupdateText(name);
		}
	}
	
	/**
	 * Wraps the change in a Runnable handed to WaveSwingUtilities.invokeNowOrLater, because
	 * callers include the worker threads above.
	 */
	private void setjBTNupdateEnable(final boolean enable) {
		Runnable runnable = new Runnable(){
			public void run() {
				jBTNupdate.setEnabled(enable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	private void setjBTNupdateText(final String str) {
		Runnable runnable = new Runnable(){
			public void run() {
				jBTNupdate.setText(str);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	//=====================================================================================
	// END - METHODS TO MANAGE UPDATE BUTTON.
	//=====================================================================================


	public JButton getProjectButton() {
		// Built once and disabled by default; it is enabled only if a real project is already
		// selected in the combo box.
		if (this.jBTNproject == null) {
			this.jBTNproject = new JButton("Details...");
			this.jBTNproject.setEnabled(false);
			this.jBTNproject.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Shows details for whatever the project combo box currently holds, so the
					// combo must have been built before the button is clicked.
					showProjectDetails((String) jCBProject.getSelectedItem());
				}
			});

			if (this.getSelectedProject() != null)
				this.jBTNproject.setEnabled(true);
		}
		return this.jBTNproject;
	}

	protected void enableProject(boolean newStatus) {
		if (this.jBTNproject != null)
			this.jBTNproject.setEnabled(newStatus);
	}

	/**
	 * Displays the given project in a display project frame.
	 * 
	 * @param ProjName The name of the project to be displayed. If null or empty nothing is shown; if it is
	 *            "No Project Assigned" a message box will be displayed to the user indicating that there are
	 *            no details to show.
	 */
	protected void showProjectDetails(String ProjName) {
		if (ProjName == null)
			return;
		// The name is trimmed before the checks, so a name of only spaces is treated as empty and
		// nothing is shown.
		ProjName = ProjName.trim();
		if (ProjName.length() == 0)
			return;
		if (ProjName.equals("No Project Assigned")) {
			WAVEapplication.showMsgDialog("No Details available.", "Display Project", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		WAVEProject proj = ProjectManager.getInstance().getProject(ProjName);
		WAVEProjectDisplayFrame frame = null;

		if (proj == null) {
			WAVEapplication.showMsgDialog("Error retrieving project details", "Display Project",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		try {
			// A project with an IAN first goes through an IanMultipleFrame; if the user does not
			// confirm the action, or no objects remain in its list, the details frame is not
			// opened.
			if (proj.hasIAN()) {
				ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
				lst.add(proj);
				IanMultipleFrame frm = new IanMultipleFrame(lst, "Update Project", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

				frm.setVisible(true);
				frm.setModal(true);
				if (!frm.shouldRunAction)
					return;
				if (frm.getInterfaces() != null && frm.getInterfaces().size() == 0) {
					JOptionPane.showMessageDialog(null, "No Objects left for action.", "",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}

			// Any failure while opening either frame ends with frame null and the warning dialog
			// below.
			frame = new WAVEProjectDisplayFrame(proj);
		} catch (Throwable e) {
			frame = null;
		}

		if (frame != null)
			frame.showFrame();
		else {
			WAVEapplication.showMsgDialog("Error Creating Display Project", "Display Project", JOptionPane.WARNING_MESSAGE);
		}
	}

	public JComboBox getProjectCB() {
		Vector<String> projectNames = new Vector<String>();
		Iterator<WAVEProject> projI = null;

		// Uses projects in scope for the object's z/VM system when there is one, and every
		// in-scope project otherwise.
		if (this.getCurrObject() != null && this.getCurrObject().getSystem() != null) {
			zVMsystem zvmSystem = this.getCurrObject().getSystem();
			
			if (zvmSystem != null)
				projI = ProjectManager.getInstance().getProjectInScopeForSpecificSystem(zvmSystem).iterator();
		} else {
			projI = ProjectManager.getInstance().getProjectInScopeCollection().iterator();
		}

		while (projI.hasNext()) {
			WAVEProject currProj = projI.next();
			String tmpProjName = currProj.getName();
			projectNames.add(tmpProjName.trim());
		}
		// The placeholder entry is always added last, after the trimmed project names.
		projectNames.add("No Project Assigned");

		return this.getProjectCB(projectNames);
	}

	public JComboBox getProjectCBNolock() {
		Vector<String> projectNames = new Vector<String>();
		Iterator<WAVEProject> projI = null;

		if (this.getCurrObject() != null && this.getCurrObject().getSystem() != null) {
			zVMsystem zvmSystem = this.getCurrObject().getSystem();
			
			if (zvmSystem != null)
				projI = ProjectManager.getInstance().getProjectInScopeForSpecificSystem(zvmSystem).iterator();
		} else {
			projI = ProjectManager.getInstance().getProjectInScopeCollection().iterator();
		}
		
		while (projI.hasNext()) {
			WAVEProject currProj = projI.next();

			// Same as getProjectCB() except that locked projects are left out of the list.
			if (currProj.isLocked())
				continue;

			String tmpProjName = currProj.getName();
			projectNames.add(tmpProjName.trim());
		}
		projectNames.add("No Project Assigned");

		return this.getProjectCB(projectNames);
	}

	public JComboBox getProjectCB(Vector<String> projectNames) {
		// The first call builds the combo with the placeholder selected and disabled; later calls
		// only replace its items.
		if (this.jCBProject == null) {
			this.jCBProject = new JComboBox(projectNames);
			this.jCBProject.setSelectedItem("No Project Assigned");
			this.jCBProject.setEnabled(false);
			this.jCBProject.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (jBTNproject == null)
						return;

					JComboBox cb = (JComboBox) e.getSource();
					// An empty combo disables the Details button; with a selection, the button is
					// enabled only for a non-blank name that is not the placeholder.
					if (cb.getItemCount() == 0)
						jBTNproject.setEnabled(false);

					String selectedProject = (String) cb.getSelectedItem();
					if (selectedProject == null)
						return;
					if ((selectedProject.trim().length() > 0) && !"No Project Assigned".equals(selectedProject))
						jBTNproject.setEnabled(true);
					else
						jBTNproject.setEnabled(false);
				}
			});
			
			// Users who are not site-level admins must pick a project; checkInput enforces the
			// same rule when an update starts.
			if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
				this.setFieldMandatory(this.jCBProject);
		} else {
			// Keeps the previous selection across the item swap; getSelectedProject gives null for
			// the placeholder, which setSelectedProject turns back into "No Project Assigned".
			String selectedProj = getSelectedProject();

			this.jCBProject.removeAllItems();

			Iterator<String> projNameIt = projectNames.iterator();
			while (projNameIt.hasNext())
				this.jCBProject.addItem(projNameIt.next());
			
			this.setSelectedProject(selectedProj);
		}

		return this.jCBProject;
	}

	public void setSelectedProject(String proj) {
		if (this.jCBProject == null)
			return;
		
		try {
			// A null project selects the placeholder and disables the Details button.
			if (proj == null)
				proj = "No Project Assigned";
			this.jCBProject.setSelectedItem(proj.trim());
			if ((proj.trim().length() > 0) && !"No Project Assigned".equals(proj))
				this.enableProject(true);
			else
				this.enableProject(false);
		} catch (Exception e) {
			// If selecting fails, falls back to selecting an empty string.
			this.jCBProject.setSelectedItem("");
		}
	}

	protected void enableProjectCB(boolean newStatus) {
		if (this.jCBProject != null)
			this.jCBProject.setEnabled(newStatus);
	}
	
	
	protected String getSelectedProject() {
		if (this.jCBProject == null)
			return null;
		
		// Returns null for no combo box, a blank entry or the placeholder, so callers see null as
		// "no project".
		String selectedString = this.jCBProject.getSelectedItem().toString().trim();
		if (selectedString.equals("No Project Assigned") || selectedString.length() == 0)
			return null;

		return selectedString;
	}

	protected boolean addProject(String newProj) {
		if (this.jCBProject == null)
			return false;

		if (newProj == null)
			return false;
		
		boolean found = false;
		// Exact, case-sensitive comparison; returns false and adds nothing when the name is
		// already listed.
		for (int ix = 0; ix < this.jCBProject.getItemCount() && !found; ix++) {
			if (newProj.equals(this.jCBProject.getItemAt(ix))) {
				found = true;
			}
		}
		
		if (found)
			return false;
		
		this.jCBProject.addItem(newProj);
		return true;
	}
	
	/**
	 * Perform processing before the doAction() method is called.
	 * Note: the enabled fields will be disabled, the update button disabled, and the progress bar
	 * advanced before this method is called.
	 */
	protected void doPreAction() {
		// empty - children should implement.
	}
	
	/**
	 * Called from the finally block of the update thread, so it runs after doAction whether it
	 * succeeded, failed or threw.
	 */
	protected void doPostAction() {
		// empty - children should implement.
	}
	
	protected JPanel buildCreatePanel() {
		// Built once; the two read-only fields show "user on timestamp" for creation and last
		// change, filled only when an object is set.
		if (this.DBCreatePanel == null) {
			this.DBCreatePanel = new JPanel(new GridBagLayout());
			EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED);
			this.DBCreatePanel.setBorder(new TitledBorder(etchedBorder, " Update "));
			this.jTFDBCreateUser = WAVETextFieldFactory.createTextField();
			this.jTFDBCreateUser.setEditable(false);

			this.jTFDBUpdateUser = WAVETextFieldFactory.createTextField();
			this.jTFDBUpdateUser.setEditable(false);

			LinkedHashMap<JLabel, JComponent> rowsPairs = new LinkedHashMap<JLabel, JComponent>();
			rowsPairs.put(new JLabel("Created By:"), jTFDBCreateUser);
			rowsPairs.put(new JLabel("Last Modified By:"), jTFDBUpdateUser);

			this.updateLabelAndJcomponentRowsPanel(this.DBCreatePanel, rowsPairs);

			if (this.currObject != null) {
				this.jTFDBUpdateUser.setText(this.currObject.getLastModifiedUser() + " on "
						+ this.currObject.getLastModifiedTimeStamp());
				this.jTFDBCreateUser.setText(this.currObject.getCreateUser() + " on " + this.currObject.getCreateTimeStamp());
			}
		}

		return this.DBCreatePanel;
	}
	
	/**
	 * This is used to generate a panel which has the labels on the left side(odd position) and components 
	 * on the right hand side(even position).
	 * @param givenPanel
	 * @param labelComponentMap
	 */
	protected void updateLabelAndJcomponentRowsPanel
		(JPanel  givenPanel, LinkedHashMap<JLabel, JComponent> labelComponentMap) {
		
		// The layout is reset first, so even a null or empty map leaves the panel with a fresh
		// GridBagLayout.
		givenPanel.setLayout(new GridBagLayout());
		if (labelComponentMap == null || labelComponentMap.size() == 0)
			return;
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(5, 5, 5, 5);
		
		Iterator<JLabel> iterator = labelComponentMap.keySet().iterator();
		while (iterator.hasNext()) {
			JLabel label = iterator.next();
			JComponent component = labelComponentMap.get(label);
			// Labels get weight 0.01 and components 0.99, so nearly all extra width goes to the
			// component column; for example, two entries fill rows 0 and 1.
			constraints.weightx = 0.01;
			constraints.gridx = 0;
			givenPanel.add(label, constraints);
			
			constraints.weightx = 0.99;
			constraints.gridx = 1;
			givenPanel.add(component, constraints);
			constraints.gridy++;
		}
		
		// An empty label in the row after the last pair, with weighty 0.99, takes up the spare
		// height and keeps the rows at the top; with two entries it sits in row 2.
		constraints.gridx = 0;
		constraints.weightx = 0.01;
		constraints.weighty = 0.99;
		JLabel emptyCenterGlueDummy = new JLabel("");
		givenPanel.add(emptyCenterGlueDummy, constraints);
	}
	
	/**
	 * This is used to generate a panel which has the labels on the left side(odd position) and components 
	 * on the right hand side(even position).This also has an image/picture on the left.
	 * 
	 * @param givenPanel
	 * @param imageLabel
	 * @param labelComponentMap
	 */
	protected void updateLabelAndJcomponentRowsPanel
		(JPanel  givenPanel, JLabel imageLabel, LinkedHashMap<JLabel, JComponent> labelComponentMap) {
		
		givenPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		// The image sits in column 0, anchored top-left; the rows are built into a nested panel in
		// column 1 by the overload above.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 1;
		constraints.weightx = 0.01;
		constraints.insets = new Insets(5, 5, 0, 5);
		givenPanel.add(imageLabel, constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 0.99;
		JPanel rowPanel = new JPanel();
		
		updateLabelAndJcomponentRowsPanel(rowPanel, labelComponentMap);
		givenPanel.add(rowPanel, constraints);				
	}
	protected void refreshCreatePanel() {
		// Does nothing until both an object is set and buildCreatePanel has created the fields.
		if (this.currObject == null)
			return;
		if (this.DBCreatePanel != null) {
			// refresh LastModifyBy....
			Runnable runnable = new Runnable(){
				public void run() {
					jTFDBUpdateUser.setText(currObject.getLastModifiedUser() + " on "
							+ currObject.getLastModifiedTimeStamp());
					jTFDBCreateUser.setText(currObject.getCreateUser() + " on " + currObject.getCreateTimeStamp());
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
		}
	}
	

	/**
	 * Returns the first problem found, in this order: locked object, missing project for
	 * non-admins, then the subclass's localCheckInput; an empty string means the input passed.
	 */
	protected String checkInput() {
		this.setProgressText("Checking user input...");
		
		String outMessage = "";

		if (this.getCurrObject() != null) {
			// A locked object fails at once, without running the project or subclass checks.
			if (this.getCurrObject().isLocked()) 
				return " * Object is locked";
		}

		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			if (this.jCBProject != null) {
				String currProj = (String) this.jCBProject.getSelectedItem();
				// A blank selection and the "No Project Assigned" entry are both rejected.
				if (currProj.trim().length() == 0 || "No Project Assigned".equals(currProj.trim()))
					return " * Project is mandatory";
			}
		}
		
		// Subclass checks run only when the shared checks pass; localCheckInput should return an
		// empty string when its input is valid.
		return outMessage + this.localCheckInput();
	}
	
	public void dispose() {
		// Stops each tab thread that is still running; if any was stopped, the caller blocks for
		// 3000 ms before the window closes.
		boolean stop = false;
		Collection<JComponent> cTabs = this.tabs.values();
		Iterator<JComponent> iTabs = cTabs.iterator();
		while (iTabs.hasNext()) {
			JComponent currTab = iTabs.next();
			if (currTab instanceof WAVESingleFrameAbstract) {
				if (((WAVESingleFrameAbstract)currTab).isThreadRunning()) {
					((WAVESingleFrameAbstract)currTab).stopThread();
					stop = true;
				}
			}
		}
		
		if (stop) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// if we are in some interrupted state, not much I can do about it...
			}
		}
		
		// Without a successful doAction, deqOtherBTSENQs and doGlobalBTSDEQs run on their own
		// thread so closing does not wait for them.
		if (!this.isDoActionPerformed()) {
			Thread deqThread = new WaveDialogFrameDEQThread();
			deqThread.start();
		}
		
		super.dispose();
	}
	
	protected abstract String localCheckInput();
	/**
	 * Return true only when the action fully succeeded; that marks the frame as performed and
	 * stops dispose from starting the dequeue thread.
	 */
	protected abstract boolean doAction() throws WaveFrameException;
	/**
	 * Called with false when an update starts and with true when the dialog is re-enabled
	 * afterwards.
	 */
	protected abstract void setFieldsEnabled(boolean enabled);

	/**
	 * Named thread that dispose starts to run deqOtherBTSENQs and then doGlobalBTSDEQs.
	 */
	class WaveDialogFrameDEQThread extends Thread {
		public WaveDialogFrameDEQThread() {
			super("DEQ All BTS Entries");
		}

		public void run() {
			deqOtherBTSENQs();
			doGlobalBTSDEQs();
		}
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// The change is passed to the parent handler at most once, and only if one of the changed
		// objects equals the current object; other changes are ignored.
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if (changedObject.equals(this.currObject)) {
				super.objectChanged(change);
				break;
			}
		}
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// Same filter as objectChanged: the addition is passed on only if it includes the current
		// object.
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if (changedObject.equals(this.currObject)) {
				super.objectAdded(change);
				break;
			}
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Same filter as objectChanged: the deletion is passed on only if it includes the current
		// object.
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if (changedObject.equals(this.currObject)) {
				super.objectDeleted(change);
				break;
			}
		}

	}

	/**
	 * True once doAction has returned true in this frame; dispose reads it to decide whether to
	 * release BTS entries.
	 */
	public boolean isDoActionPerformed() {
		return doActionPerformed;
	}

	public void setDoActionPerformed(boolean isDoActionPerformed) {
		this.doActionPerformed = isDoActionPerformed;
	}
	
	
}
