package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEStandbyFramesManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.MultipleTaskTable;
import com.DORTAFEN.WAVE.application.subclasses.Tables.MultipleTaskTableHeader;
import com.DORTAFEN.WAVE.application.subclasses.ThreadPool.WAVEThreadPool;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.labels.FadingComponent;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
* This class describes a TASKS panel frame. This frame is used in cases where multiple operations (Actions) are done simultaneously.
* Each action is performed by a task and each target for the action (e.g. Guest) has is own task. The frame includes a table to show the progress of each task.
*/ 
@Copyright ("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public abstract class WAVEMultipleTaskFrame extends WAVEDialogFrame {
    
	/** 
	* Compulsory 
	**/
	private static final long serialVersionUID = 1L;

	/**
	 * Return code 0 - any method that returns this to OK.
	 */
	public static final int RC_OK = 0;
	
	protected static final String STR_SYS_STATUS_CHANGE = "The status of the selected z/VM System has changed. Press OK to close the frame.";

	protected static final String STR_SYS_CHANGED_TITLE = "z/VM System status has changed.";

	/**
	 * A list of the original objects for the action  
	 */
	public List<Object> objectList = null;

	/**
	 * A list of all the tasks associated with the action  
	 */
	public List<AbstractMultipleTask> taskList = new ArrayList<AbstractMultipleTask>();

	/** 
	 * A variable that will hold for every task whether or not it's done processing 
	 */
	protected HashMap<AbstractMultipleTask, Boolean> taskDoneMap = new HashMap<AbstractMultipleTask, Boolean>();

	/**
	 * The main panel of the frame 
	 */
	private JPanel panel = null;

	/**
	 * The button panel of the frame - Contains the options to select or unselect ALL the tasks or filter them
	 */
	protected JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	/**
	 * The panel with the actual filtering components
	 */
	protected JPanel filterPanel;

	/**
	 * The panel with the actual parallel components
	 */
	protected JPanel parallelPanel;

	/**
	 * The {@code JTextField} for parallel definitions
	 */
	protected JTextField parallelTF = null;
  
	/**
	 * The {@code JTextField} for main filter
	 */
	protected JTextField filterTF = null;
	
	/**
	 * The center panel of the main panel. Contains the table panel
	 */
	private JPanel centerPanel = null;

	/**
	 * The button to start action on the selected objects.
	 */
	protected JButton goButton = null;

	/**
	 * The button to Cancel the frame.
	 */
	protected JButton cancelButton = null;

	/**
	 * A flag for subclasses stating if the action should be performed
	 */
	protected boolean performAction = false;

	/**
	 * The frame's main title without any Asterisks of progress.
	 */
	protected String currTitle = "";
	
	/**
	 * The number of selected tasks.
	 */
	public int selectedCount = 0;
	
	/**
	 * TThe number of done tasks (including canceled and skipped "done").
	 */
	public AtomicInteger doneCount = new AtomicInteger();
	
	/**
	 * Indicate if the procedure started by the frame's specific background work is done.
	 */
	protected boolean isProcessDone;

	/**
	 * Indicate if the procedure started by the frame's specific background work is started.
	 */
	protected boolean isProcessStarted;
	
	/**
	 * Flag indicating the title is being updated as the tasks are running.   
	 */
	protected volatile boolean isUpdatingTitle = false;

	/** 
	 * The suffix of the title showing the progress of the run
	 */
	protected String titlePostfix = "";

	/**
	 * Stores the number of tasks that were selected when the run started. Used while displaying the frame's title.
	 */
	protected int lastSelected = 0;
	
	/**
	 * Stores the number of tasks that ended in error
	 */
	protected int errorCount;
	
	/**
	 * The time the action started
	 */
	Date startingTime;

	/**
	 * The time the action ended
	 */
	Date endTime;

	/**
	 * Holds the dimensions of the frame before it was minimized to session tasks
	 */
	private Rectangle previousBounds;
	
	/**
	 * Listener of the table model. This will be registered to all model events and marks the changed task as done when it is done.
	 */
	TableModelListener modelListener;
	
	/**
	 *  A list of all the filters associated with the action  
	 */
	List<WAVEFilter> objectFilterList = new ArrayList<WAVEFilter>();

	/**
	 *  The height of the filtering area
	 */
	int filerPanelHeight = 0;
	
	/**
	 * The queue that holds list of Tasks that are ready to be executed.
	 */
	protected LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	
	/**
	 * The pool from which executing tasks are pulled from to the execution queue
	 */
	protected WAVEThreadPool taskPool = null;

	/**
	 * The table model of the main table
	 */
	protected MultipleTaskTableModel model;

	/**
	 * The main table that holds the list of tasks
	 */
	protected MultipleTaskTable table;
	
	/**
	 * The title updater.
	 */
	protected TitleUpdater titleUpdater = new TitleUpdater();

	/**
	 * holds the error message in case of problems during the building of the frame. <br>
	 * this string holds the error message that would be displayed to the user.
	 */
	protected String frameErrorMessage = "";

	/**
	 *  When true, the frame is disposed without asking the user for confirmation.
	 */
	private boolean isDisposeWithInteraction;

	/**
	 *  A value stating if the objects table values should be populated of disables (this is mainly used for the Filter frame)
	 */
	private boolean isShouldPopulateTable;
	
	/**
	 * Variable for a frame that is opened to act on ONE z/VM object only, this variable will hold the AGC entry for that object.
	 */
	protected AGCEntry currAGCentry = null;
	
	/**
	 *  A message that is returned from the shouldPerformAction() function. contains the reason why the action was aborted 
	 */
	protected String reasonShouldPerforAction = "";
	
	/**
	 * Standard deployment constructor for a frame with multiple tasks
	 * 
	 * @param icon
	 *          The frame's Icon
	 * @param title
	 *          The frame's title
	 * @param width
	 *          The frame's width 
	 * @param height
	 *          The frame's height
	 * @param list
	 *          The list of object that will be acted on when the "GO" button is pressed
	 * @param shouldPopulateTable
	 *          Flag specifying if initialization of the table model is needed. This will be used for example if the frame is a filtering frame where we do not want to automatically create tasks for "list".
	 * @param iszVMSystemDependant
	 *          A flag stating if the content of the frame is dependant on the z/VM System it belongs to. Mostly used to dispose the frame when the z/VM System the frame is associated with is being unlinked.
	 */
	public WAVEMultipleTaskFrame(ImageIcon icon, String title, int width, int height, List<? extends Object> list, boolean shouldPopulateTable, boolean iszVMSystemDependant) {
		super(icon, title, width, height, iszVMSystemDependant);
		setProgressText("Waiting for user input");
		// The base title is captured before any progress suffix is added, and TitleUpdater
		// rebuilds the full title from it.
		currTitle = getTitle();
		isShouldPopulateTable = shouldPopulateTable;
		// The list's elements become the table rows through createTasksForObjects; the cast only
		// lets the list be stored as List<Object>.
		objectList = (List<Object>) new UnCheckedObjectCaster().cast(list);
		// initialize() runs from this constructor, so every subclass override it reaches
		// (createTaskForAbstractzVMObject, getTopComponent, getBottomComponent,
		// getCenterComponentTitle, initFrameFilters, customizeTable) runs before the subclass's
		// own field initializers and constructor body. Those overrides must not depend on subclass
		// fields.
		initialize();
	}

	/**
	 * Initializes the frame elements.
	 */
	private void initialize() {
		// Order matters here. Building the main panel reaches getTablePanel and then getTable,
		// which creates the table model. createTasksForObjects below calls model.setRowCount, so
		// the panel must be built before tasks are created.
		getContentPane().add(getMainPanel(), BorderLayout.CENTER);
		addButton(new JButton(new AbstractAction("Hide") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				animateToSessionTasks();
			} 
		}));
		addButton(getCancelButton());
		addButton(getGoButton());

		// Registered here and removed in reallyDispose and in stopTasksAndDispose.
		WAVEStandbyFramesManager.getInstance().addNewFrame(this);
		setDefaultCloseOperation(WAVEMultipleTaskFrame.DISPOSE_ON_CLOSE);

		// When false, no tasks are built and the table stays empty until a subclass calls
		// createTasksForObjects.
		if (isShouldPopulateTable) {
			createTasksForObjects();
			// This builds a second, throwaway set of tasks only to count how many rows start
			// checked. That count replaces the one set by createTasksForObjects.
			reBuildTITLE();
		}
		// to avoid putting pack() in every subclass/instantiation, perform it at the end of every frame construction.
		pack();
	}

	/**
	 * Counts the "final" tasks to run - the tasks that are selected and neither skipped nor in error. Used for progress calculation.
	 * @return the number of "tasks to run".
	 */
	protected int getFinalNumberOfTasksToRun() {
		int tasksToRunCount = 0;

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// The "" property is the checkbox in column 0. Example: 5 tasks, one unchecked and one
			// "Skipped", gives 3.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped") || tmpTask.getStatusString().startsWith("Error")) {
				// The row is not selected, skipped or in error, so do not count it
				continue;
			}

			tasksToRunCount++;
		}

		return tasksToRunCount;
	}
	  
	/**
	 * @param newMessage
	 */
	public void setFrameErrorMessage(String newMessage) {
		frameErrorMessage = newMessage;
	}
	
	/**
	 * Returns the appropriate error message for the frame if a problem occurred during the creation of the frame
	 * @return
	 *        The error message
	 */
	public String getFrameErrorMessage() {
		return frameErrorMessage;
	}
	
	/**
	 * This method is called at the end of the frame construction. This method will check the values submitted for the frame and return true or false depending on their validity.
	 * Any sub-class that needs to use this mechanism should override this method. by default, this method returns true to indicate a valid setup.
	 * @return true if the provided parameters to the frame are correct
	 */
	public boolean isFrameValidForGivenParameters() {
		return true;
	}
	
	/**
	 * Used to add a filter to the frame. filters would be used to filter (narrow down) the objects presented to the user.<br>
	 * A filter table list would include an object related to each object that is present in the general {@code ObjectList} of the frame.
	 * @param filter
	 */
	public void addFilter(WAVEFilter filter) {
		objectFilterList.add(filter);
	}
	
	/**
	 * Clears the filter list
	 */
	public void removeAllFilters() {
		objectFilterList.clear();
	}
	
	/**
	 * @return the {@code taskList} variable
	 */
	public List<AbstractMultipleTask> getTaskList() {
		return taskList;
	}
	
	/**
	 * Goes through the objectArray list and creates tasks for each object. the tasks are added to a tasks list.
	 * The method does not consider the filters in place. see {@link #createTasksForObjects(boolean)} and {@link #createTaskForObject(Object)}
	 * @see #createTasksForObjects(boolean)
	 * @see #createTaskForObject(Object)
	 */
	public void createTasksForObjects() {
		createTasksForObjects(false);
	}

	/**
	 * Goes through the objectArray list and creates tasks for each object. the tasks are added to a tasks list.
	 * The method allows passing a flag to indicate if the filtering mechanism should be used
	 * @see #createTasksForObjects()
	 * @see #createTaskForObject(Object)
	 * @param uderFiltering
	 *    A flag to state if tasks are created considering the filters that are assigned
	 */
	public void createTasksForObjects(boolean uderFiltering) {
		taskList.clear();
		Iterator<Object> objI = objectList.iterator();
		while (objI.hasNext()) {
			int matchCounter = 0;
			boolean shouldAddTask = false;
			AbstractMultipleTask tmpTask = createTaskForObject(objI.next());

			if (uderFiltering) {
				Iterator<WAVEFilter> filterI = objectFilterList.iterator();
				while (filterI.hasNext()) {
					WAVEFilter tmpFilter = filterI.next();
					if (tmpFilter.isMatch(tmpTask.getTaskObject())) {
						matchCounter++;
					}
				}
				// When no filters are registered, both counts are 0 and every object gets a task.
				// An object is kept only if it matches every filter. Example: with 2 filters,
				// matching 1 drops it.
				if (matchCounter == objectFilterList.size()) {
					// The object is matching ALL the filters
					shouldAddTask = true;
				}
			} else {
				shouldAddTask = true;
			} 

			if (shouldAddTask) {
				taskList.add(tmpTask);
			}
		} 
		//Update the table model.
		model.setRowCount(taskList.size());

		// The done map must be re-keyed to the new task objects, because markTaskAsDone unboxes
		// the stored value for each task.
		resetTaskDoneMap();
		// The selection count is set to the full row count here; reBuildTITLE may later replace it
		// with the number of rows that start checked.
		setSelectedCount(model.getRowCount());
	}

	/**
	 * Resets the data on the {@code taskDoneMap} variable 
	 */
	protected void resetTaskDoneMap() {
		taskDoneMap.clear();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			taskDoneMap.put(taskI.next(), Boolean.FALSE);  
		}
		doneCount.set(0);
		//reset the done count data on the progress bar
		updateTitle();
	}

	/**
	 * Sub classes have to implement this method
	 * @return the task for the given object
	 * @param obj
	 * the object we want to get a task for 
	 * @see #createTaskForObject(Object)
	 */
	protected abstract AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj);

	/**
	 * Sub classes should override this method implement this method
	 * @return the task for the given object - the default return is null
	 * @param obj
	 * the object we want to get a task for 
	 * @see #createTaskForObject(Object)
	 */
	@SuppressWarnings("unused")
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
		return null;
	}


	/**
	 * Returns the task for the given object by using various functions in the chain. assumes the function {@link #createTaskForAbstractzVMObject(AbstractZVMObject)} is overridden if we have subclasses of {@code AbstractZVMObject}. Use {@link #createTaskForSimpleObject(Object)} to get the task for simple objects.
	 * @param obj
	 * the object we want to get a task for
	 * @return the task for the given object
	 *
	 * @see #createTaskForSimpleObject(Object)
	 * @see #createTaskForAbstractzVMObject(AbstractZVMObject)
	 */
	protected AbstractMultipleTask createTaskForObject(Object obj) {
		AbstractMultipleTask currTask;
		// Any object that is not an AbstractZVMObject goes to createTaskForSimpleObject, whose
		// default returns null. Frames given plain objects must override it.
		if (obj instanceof AbstractZVMObject) {
			//We are dealing with a complex object - one that needs to be linked to a z/VM system.
			currTask = createTaskForAbstractzVMObject((AbstractZVMObject) obj);
		} else {
			//We assume we have a simple object, such as a String.
			currTask = createTaskForSimpleObject(obj);
		}
		return currTask;
	}

	/**
	 * Go through the task list and tell each one to DEQ it's BTSENQ. this function does not remove locks owns by the frame locally. to do this user should call {@link #doGlobalDEQs()}.
	 */
	protected void releaseBtsEnqsOwnedByTasks() {
		//tell all the tasks that have acquired locks to release them.
		for (AbstractMultipleTask task : taskList) {
			task.deqTaskBTSENQs();
		}
	}
	
	/** 
	 * Override the dispose method to give the use a chance to cancel the frame 
	 */ 
	public void dispose() {
		boolean shouldContinueDispose = false;
		// A "Close" caption on the cancel button means a run has already finished, because
		// setProcessDone sets it. Both this case and the flag set by setDisposeWithoutInteraction
		// skip the confirmation dialog.
		if (isDisposeWithInteraction || (cancelButton != null && cancelButton.getText().equals("Close"))) {
			//The action is done already or no interaction is needed we can dispose normally
			shouldContinueDispose = true;
		} else if (isProcessStarted) {
			//The action is running, Ask for confirmation to terminate
			if( taskPool != null )
				taskPool.pause();
			int res = JOptionPane.showConfirmDialog(this, "Notice: \n  Only tasks that have not been started will be canceled. \n  Running tasks will not be terminated and will continue to run in the background.\nAre you sure you want to terminate this running task?", "Terminate running task",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (res == JOptionPane.YES_OPTION) {
				shouldContinueDispose = true;
			} else {
				if( taskPool != null )
					taskPool.resume();
				// Answering "No" does not keep the frame on screen. It minimizes to session tasks
				// and the run continues.
				animateToSessionTasks();
			}
		} else {
			shouldContinueDispose = true;
		}

		if (shouldContinueDispose) {
			reallyDispose();
		} 

	}

	/**
	 * Set the frame to dispose without interaction with the user
	 * @see #isDisposeWithInteraction
	 */
	public void setDisposeWithoutInteraction() {
		isDisposeWithInteraction = true;
	}

	/**
	 * Animates the frame shrinking to the position of the tab pane icon
	 */
	protected void animateToSessionTasks() {
		// previousBounds is saved so that setVisible(true) restores the full size after the
		// shrinking animation below.
		previousBounds = this.getBounds();
		JTabbedPane refPane = null;
		int index; 
		
		if( !MainApplicationFrame.getInstance().isEnterpriseMode() ) {
			 refPane = MainApplicationFrame.getInstance().getCurrSysTabPane();
			
			 index = refPane.getTabCount();
			 // With no tabs there is no target, so the frame shrinks toward the screen origin.
			 if( index <= 0 ) {
				 refPane = null;
			 }
		} else {
			refPane = MainApplicationFrame.getInstance().getEnterpriseViewerTabPane();
			index = refPane.getTabCount();
		}
		
		// The target is the last tab's bounds, converted to screen coordinates below.
		Rectangle rect = refPane != null ? refPane.getBoundsAt(index - 1) : new Rectangle();
		Point point = new Point((int)rect.getX(), (int)rect.getY());
		if( refPane != null )
			SwingUtilities.convertPointToScreen(point, refPane);

		double incline = (point.getY() - this.getY()) / (point.getX() - this.getX());
		double yIntercept = point.getY() - (incline * point.getX());
		// 17 steps with 11 ms pauses take about 190 ms on the calling thread. The size shrinks by
		// integer steps, so some remains. Example: 860 px wide gives 50 px per step and leaves 10
		// px before the frame is hidden.
		int steps = 17;
		int deltaWidth = this.getWidth() / steps;
		int deltaHeight = this.getHeight() / steps;
		double initialDistance = (point.getX() - this.getX());
		double stepDistance = initialDistance / steps;

		for (int i = 0; i < steps; i++) {
			double newX = getX() + stepDistance;
			double newY = (incline * (newX)) + yIntercept;
			this.setLocation((int)newX, (int)newY);
			this.setSize(this.getWidth() - deltaWidth, this.getHeight() - deltaHeight);
			try {
				Thread.sleep(11);
			} catch (InterruptedException e) {
				// DO nothing
			}
		}
		this.setVisible(false);
		MainApplicationFrame.getInstance().getGlassPane().setVisible(false);
		// The glass pane is replaced with a fading notice that the frame was minimized, and the
		// old one is hidden first.
		MainApplicationFrame.getInstance().setGlassPane(new FadingComponent("Minimized to session tasks", null));
		MainApplicationFrame.getInstance().getGlassPane().setVisible(true);
	}

	/**
	 * @return {@code model} The multiple task table model
	 */
	public MultipleTaskTableModel getTableModel() {
		return model;
	}

	/**
	 * Completely dispose the frame.<br>
	 * This method starts a "background" thread to terminate remaining tasks and in the end disposes the frame.
	 * @see #dispose()
	 */
	public void reallyDispose() {

		// Stopping runs on a separate thread so the wait of up to 3000 ms for queued tasks does
		// not block the event dispatch thread.
		Thread terminationThread = new Thread("Stop Active Tasks (" + getTitle() + ")") {
			public void run() {
				setProgressText("Stopping active tasks...");
				startProgressBarContinuousScrolling();
				//Stop or cancel the remaining tasks
				Iterator<AbstractMultipleTask> iTasks = taskList.iterator();
				while (iTasks.hasNext()) {
					AbstractMultipleTask currTask = iTasks.next();
					if (!currTask.isDone()) {
						//The task is NOT done, so either terminate it of stop it from running
						if (currTask.isExecuting()) {
							// A running task is only asked to stop. A task still queued is taken
							// out of the pool and marked "Cancelled"; remove returns false if a
							// worker already picked it up, and then the status is left alone.
							currTask.shouldStop();
						} else {
							if (taskPool != null) {
								if (taskPool.remove(currTask)) {
									//Actually Cancel the task.
									currTask.setStatusString("Cancelled");                    
								} 
							}
						}
					}
				}

				if (taskPool != null && taskPool.getTaskCount() > 0) {
					//There are tasks in the queue. wait for them for a while to finish
					try {
						// The wait is bounded. Tasks that are still running after 3000 ms carry on
						// in the background after the frame is gone, which the message below tells
						// the user.
						taskPool.awaitTermination(3000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
					}
					if (!taskPool.isTerminated()) {
						JOptionPane.showMessageDialog(WAVEMultipleTaskFrame.this, "There are some tasks that have not yet finished. These tasks will continue to run " +
								"in the background until they are done.");
					}
				}
				// preDispose runs after the wait and before the real dispose, so subclass cleanup
				// such as releasing locks sees tasks that were cancelled or that finished in time.
				preDispose();
				stopProgressBarContinuousScrolling();
				// This removal pairs with the addNewFrame call in initialize, and must happen on
				// every disposal path.
				WAVEStandbyFramesManager.getInstance().removeFrame(WAVEMultipleTaskFrame.this);
				WAVEMultipleTaskFrame.super.dispose();
			}
		}; 
		terminationThread.start();
	}

	/**
	 * Called when the frame is being disposed.<BR> Sub classes should override this method to invoke any dispose code they may have. <br>
	 * For example, when the frame is disposed, any locks should be released and children frames need to be closed themselves.
	 */
	protected void preDispose() {
	} 

	public void setFrameVisability(boolean b) {
		this.setVisible(b);
	}
	
		/**
		 * Sets the visible state of the frame and sizes it to the previous bounds 
		 */
	public void setVisible(boolean b) {
		// Showing the frame again always restores the bounds saved before the last minimize.
		if (b && previousBounds != null) {
			this.setBounds(previousBounds);
		}
		super.setVisible(b);
	}

		/**
		 * @return the title of the Frame before update by tasks.
		 */
	public String getBaseTitle() {
		return currTitle;
	}

		/**
		 * @return the PostFix of the title. Is a ", (X/Y) Ended" title
		 */
	public String getTitlePostfix() {
		return titlePostfix;
	}
	/**
	 * Updates the {@code titlePostfix} variable 
	 */
	public void updateTitle() {
		if (isUpdatingTitle) {
			// The postfix is computed both here and in TitleUpdater, so the value shown reflects
			// counts at the time the event thread runs. Example: doneCount 3 and lastSelected 5
			// give ", (3/5) Ended".
			titlePostfix = ", (" + doneCount + "/" + lastSelected + ") Ended";
		}
		SwingUtilities.invokeLater(titleUpdater);
	}

	/**
	 * This class updates the title on an event dispatch thread
	 */
	class TitleUpdater implements Runnable {
		public void run() {
			if (isUpdatingTitle) {
				titlePostfix = ", (" + doneCount + "/" + lastSelected + ") Ended";
			}
			// Example title: "Base (4/10) Selected, (3/5) Ended".
			String tmpTitle = currTitle + " (" + getSelectedCount() + "/" + model.getRowCount() + ") Selected";
			setTitle(tmpTitle + titlePostfix);
		}
	}
	
	/**
	 * @param comp
	 *        ads the component to the NORTH location
	 */
	protected void setTopComponent(Component comp) {
		panel.add(comp, BorderLayout.NORTH);
	}

	/**
	 * Initializes the main panel (part of layout)
	 * @return the main {@code JPanel} of the "MULTIPLE TASK RUNNING FRAME" frame
	 */
	public JPanel getMainPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			panel.add(getTopComponent(), BorderLayout.NORTH);
			panel.add(getCenterPanel(), BorderLayout.CENTER); //The layout of the entire panel
			panel.add(getBottomComponent(), BorderLayout.SOUTH);
			//Hitting the ENTER key will perform the action by invoking the Go button
			panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doAction");
			panel.getActionMap().put("doAction", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					getGoButton().doClick();
				}
			});
		}
		return panel;
	}

	/**
	 * @param comp
	 *        ads the component to the SOUTH location
	 */
	protected void setBottomComponent(Component comp) {
		panel.add(comp, BorderLayout.SOUTH);
	}

	/**
	 * To be overridden by sub class  
	 * @return an empty JLabel 
	 */
	protected Component getTopComponent() {
		return new JLabel();
	}

	/**
	 * To be overridden by sub class 
	 * @return an empty JLabel
	 */
	protected Component getBottomComponent() {
		return new JLabel();
	}

	/**
	 * Initializes the center panel part of layout.
	 * 
	 * @return the center panel of the frame
	 */
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(getTablePanel(), BorderLayout.CENTER);
		}
		return centerPanel;
	}

	/**
	 * A tweak to make the message column wide by default. Can be overridden if needed. 
	 */
	protected void customizeTable() {
		// The status column is the one that needs room for the progress text.
		table.getColumn("Status").setMinWidth(300);
	}
	
	/** Override in order to add editors to other columns with editorss */
	protected List<Integer> getOtherEditableColumns() {
		return new ArrayList<Integer>();
	}
  
	public void setTitle(String title) {
		super.setTitle(title);
		// Every title change also refreshes the standby frames table, which lists this frame by
		// its title.
		WAVEStandbyFramesManager.getInstance().refreshTable();
	}
	/**
	 * Create the table model for the multiple tasks frame 
	 */
	protected void createTableModel() {
		model = new MultipleTaskTableModel(getTableColumnHeaders(), taskList);
	}

	/** 
	 * @return the columns of the table model
	 */
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> colVec = new Vector<Object>();
		// Column 0 must remain the checkbox column. Its header "" is also the property key for the
		// selection, and the listeners in getTable test column 0.
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		// "Status" is looked up by name in customizeTable and assignProgressBarRenderer, so
		// subclass headers must keep this column.
		colVec.add("Status");
		return colVec;
	}

	/**
	 * Create the table model for the multiple tasks frame with the input columns.
	 * @param cols
	 *          The columns of the table
	 */
	protected void createTableModel(Vector<Object> cols) {
		model = new MultipleTaskTableModel(cols, taskList);
	}

	/**
	 * Sets the number of "selected" tasks and update the title accordingly
	 * @param count
	 *          The number of tasks selected
	 */
	public void setSelectedCount(int count) {
		selectedCount = count;
		//We need this update so the name will contain the new value.
		updateTitle();
		// Go is disabled whenever nothing is checked, so an empty run cannot be started from the
		// button.
		if (selectedCount == 0) {
			//Nothing is selected, so there is nothing to run
			setGoButtonEnabled(false);
		} else {
			setGoButtonEnabled(true);
		}
	}

	/**
	 * @return the number of selected tasks
	 */
	public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * Marks the input task as done in the {@code taskDoneMap} data structure  
	 * @param task
	 *          The task that is done
	 */
	public synchronized void markTaskAsDone(AbstractMultipleTask task) {
		boolean allDone = true;

		//Already marked as done. It may happen in case that the updating of status of the row in the table is being executed while we are resetting the frame.
		if (taskDoneMap.get(task)) {
			return;
		}

		taskDoneMap.put(task, Boolean.TRUE);
		//The task is done, but was it not selected? if so, we do not want to increment the done task count.
		if (task.getStatusString().indexOf("Not selected") == -1) {
			//The task was selected, so count it as done.
			doneCount.incrementAndGet();
		}
		synchronized (taskDoneMap) {
			Iterator<Boolean> taskDoneI = taskDoneMap.values().iterator();
			while (taskDoneI.hasNext()) {
				if (!(taskDoneI.next().booleanValue())) {
					//One of the tasks is not done. the titlePostfix does not change
					allDone = false;
					break;
				} 
			}
		} 

		// The final title rewrite runs once. The "Last Run" check stops a second all-done pass
		// from prefixing again. updateTitle refreshes the postfix to the final counts first, and
		// isUpdatingTitle is then cleared so later title updates keep the "Last Run" text.
		if (allDone) {
			WorkerThread t = new WorkerThread() {
				public void run() {
					if (!shouldStop) {
						if (titlePostfix.indexOf("Last Run") == -1) {
							//There is no indication yet that we are resetting for another run.
							updateTitle();
							// substring(1) drops the leading comma. Example: ", (5/5) Ended"
							// becomes ", Last Run: (5/5) Ended".
							titlePostfix = ", Last Run:" + titlePostfix.substring(1);
							isUpdatingTitle = false;
							//All tasks ended, so the process is done.
							setProcessDone(true);
						} 
					}
				}
			};
			t.start();
		} else {
			updateTitle();
		} 
	}

	public TableModelListener getListenerForTableModel() {
		if (modelListener == null) {
			modelListener = new TableModelListener() {
				public void tableChanged(TableModelEvent event) {
					//The task that will be "done"
					AbstractMultipleTask task = taskList.get(event.getFirstRow());
					if (task.isDone()) {
						markTaskAsDone(task);
					}
				}
			};
		}
		return modelListener;
	}
	 
	/**
	 * Initialize the table holding all the tasks and add a table model listener
	 * 
	 * @return {@code table} The main multiple task table
	 */
	public MultipleTaskTable getTable() {
		if (table == null) {
			createTableModel();

			model.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					//Check if a selection has been made for a task. If so, recount the selected tasks
					if (e.getColumn() == 0) {
						if (isProcessDone()) {
						} 
						int selected = 0;
						for (int i = 0; i < table.getRowCount(); i++) {
							Object value = table.getValueAt(i, 0);
							if (value.equals(Boolean.TRUE)) {
								selected++;
							}
						}
						setSelectedCount(selected);
					}
				} 
			});

			table = createTable(model);
			table.setTableHeader(new MultipleTaskTableHeader(table.getColumnModel()));
			// With sorting on, view rows differ from model rows, so every lookup into taskList
			// converts with convertRowIndexToModel.
			table.setAutoCreateRowSorter(true);        
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// An open cell edit is ended when the table loses focus.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			table.setCellSelectionEnabled(false);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(true);
			//Make the Checkbox row very small.
			table.getColumnModel().getColumn(0).setMaxWidth(16);
			//Assign the status coloring renderer to all the columns except the checkbox one.
			for (int i = 1; i < table.getColumnCount(); i++) {
				table.getColumnModel().getColumn(i).setCellRenderer(new cellRenderer());
			}

			assignProgressBarRenderer();

			table.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() >= 2) {
						int row = table.rowAtPoint(e.getPoint());
						AbstractMultipleTask tmpTask = taskList.get(table.convertRowIndexToModel(row));
						if (tmpTask.isInError() || tmpTask.isInWarning()) {
							MultipleTaskStatusDetailsFrame frame = new MultipleTaskStatusDetailsFrame(tmpTask);
							frame.setVisible(true);
						}
					}
				} 
			});
			
		}
		return table;
	}

	/**
	 * @param tableModel
	 * The model of the table needed for proper instantiation of it.
	 * @return a new multiple task table
	 * @see MultipleTaskTable
	 */
	protected MultipleTaskTable createTable(MultipleTaskTableModel tableModel) {
		return new MultipleTaskTable(tableModel);
	}

	/**
	 * Assign a progress bar to the table 
	 */
	protected void assignProgressBarRenderer() {
		//We define a specific renderer for the PROGRESS bar column.
		table.getColumn("Status").setCellRenderer(new DefaultTableCellRenderer() {
			// Swing calls this renderer for every cell in the column, and all cells share this one
			// bar. Any property a branch does not set keeps the value from the last cell painted.
			// A new branch must set value, string, background and foreground itself.
			JProgressBar bar = new JProgressBar(0, 100);

			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				AbstractMultipleTask currTask  = taskList.get(table.convertRowIndexToModel(row));
				bar.setOpaque(true);
				bar.setStringPainted(true);
				bar.setValue(currTask.getProgressValue());
				bar.setString((String) value);
				//Color check, so the text would be readable.
				if (isSelected) {
					if (currTask.isInError()) {
						bar.setString("Ended in Error (Double Click for details)");
						bar.setValue(0);
					} else if (currTask.isInWarning()) {
						bar.setString("Ended with warning (Double Click for details)");
						bar.setValue(0);
					}
					bar.setBackground(table.getSelectionBackground());
				} else {
					// Unselected rows are coloured by state: done (red error, yellow warning,
					// white skipped, green otherwise), orange while executing, white when not
					// started.
					String currStatus = (String) currTask.getPropertyValue("Status");
					if (currTask.isDone()) {
						if (currTask.isInError()) {
							bar.setValue(0);
							bar.setBackground(Color.RED);
							bar.setForeground(Color.WHITE);
							bar.setString("Ended in Error (Double Click for details)");
						} else if (currTask.isInWarning()) {
							bar.setValue(0);
							bar.setBackground(Color.YELLOW);
							bar.setForeground(Color.BLACK);
							bar.setString("Ended with warning (Double Click for details)");
						} else if (currStatus.startsWith("Skipped")) {
							bar.setBackground(Color.WHITE);
							bar.setForeground(table.getSelectionBackground());
						} else {
							bar.setBackground(Color.GREEN);
							bar.setForeground(table.getSelectionBackground());
						}
					} else if (currTask.isExecuting()) {
						bar.setBackground(Color.ORANGE);
						bar.setForeground(table.getSelectionBackground());
					} else {
						bar.setBackground(Color.WHITE);
					}
				}
				return bar;
			}
		});
		customizeTable();
	}

	/**
	 * Initializes a  {@code JPanel} for the table data area, the filter panel, the parallel panel and the buttons panel
	 * @return the table panel
	 */
	private JPanel getTablePanel() {
		JPanel panel = new JPanel(new BorderLayout());

		panel.setBorder(new TitledBorder(getCenterComponentTitle()));

		//Filter panel
		filterPanel = new JPanel(new BorderLayout());
		filterPanel.setBorder(new TitledBorder("Filtering"));

		JPanel filterFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterFieldPanel.add(new JLabel("Name:"));

		//Text field for the FitlerString 
		JTextField nameFilterTF = WAVETextFieldFactory.createTextField(20);
		filterFieldPanel.add(nameFilterTF);
		filterTF = nameFilterTF;
		// The pattern reaches every filter only when the field loses focus, not on each keystroke.
		filterTF.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				JTextField textField = (JTextField) e.getSource();
				String text = textField.getText();
				Iterator<WAVEFilter> it = objectFilterList.iterator();
				while(it.hasNext()) {
					WAVEFilter filter = it.next();
					filter.setPattern(text);
				}
			}
		});
	
		// The filters are registered while the panel is built, during construction. Overrides of
		// initFrameFilters must call the parent version to keep the name filter.
		initFrameFilters();
		filterPanel.add(filterFieldPanel, BorderLayout.WEST);

		//Filter buttons within the filter panel
		JPanel filterButtonPanel = new JPanel(new GridLayout(3, 1));
		final JButton selectMatchingButton = new JButton(new AbstractAction("Select Matching") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				Iterator<AbstractMultipleTask> taskI = taskList.iterator();
				while (taskI.hasNext()) {
					AbstractMultipleTask tmpTask = taskI.next();
					int matchCounter = 0;
					boolean shouldSelect = false;

					Iterator<WAVEFilter> filterI = objectFilterList.iterator();
					while (filterI.hasNext()) {
						WAVEFilter tmpFilter = filterI.next();
						if (tmpFilter.isMatch(tmpTask.getTaskObject())) {
							matchCounter++;
						}
					} 
					// This uses the same every-filter rule as createTasksForObjects; with no
					// filters every task is checked.
					if (matchCounter == objectFilterList.size()) {
						// The object is matching ALL the filters
						shouldSelect = true;
					} 

					if (shouldSelect) {
						tmpTask.setPropertyValue("", Boolean.TRUE);
					} else {
						tmpTask.setPropertyValue("", Boolean.FALSE);
					}
				}
			}
		});
		filterButtonPanel.add(selectMatchingButton);

		final JButton doFilterButton = new JButton(new AbstractAction("Filter") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				//Build a matched list of the objects
				createTasksForObjects(true);

				//Mark the table header as filtered if some objects were filtered out
				if (taskList.size() != objectList.size()) {
					MultipleTaskTableHeader header = (MultipleTaskTableHeader) table.getTableHeader();
					header.setFilterActive(true);

					//Update the table model.
					model.setRowCount(taskList.size());
				}

				runAdditionalDataRetrievalAfterFilter();
			}
		});
		filterButtonPanel.add(doFilterButton);

		final JButton resetFilterButton = new JButton(new AbstractAction("Reset") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				createTasksForObjects(false);
				MultipleTaskTableHeader header = (MultipleTaskTableHeader) table.getTableHeader();
				// This clears the header marker set by the Filter button.
				header.setFilterActive(false);

				//Go thru all filters and reset the filter string to the default value (and the TF as well)
				Iterator<WAVEFilter> filterI = objectFilterList.iterator();
				while (filterI.hasNext()) {
					WAVEFilter tmpFilter = filterI.next();
					tmpFilter.setPattern(tmpFilter.getDefaultValue());
					
					// This runs for each filter, so the field ends up with the last filter's
					// default value.
					setFilterTFText(tmpFilter.getDefaultValue());
					
				}

				//Show ALL the tasks

				DefaultTableModel model = (DefaultTableModel) table.getModel();
				// The full refresh shows the restored task list.
				model.fireTableDataChanged();

				runAdditionalDataRetrievalAfterReset();
			}
			
		});
		filterButtonPanel.add(resetFilterButton);

		filterPanel.add(filterButtonPanel, BorderLayout.EAST);
		//Set it's initial state to NOT be visible.
		filterPanel.setVisible(false);

		// A click inside the scroll pane but outside the table clears the row selection; the
		// clearing is queued to the event dispatch thread.
		JScrollPane pane = new JScrollPane(getTable(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				Point point = e.getPoint();
				SwingUtilities.convertPointFromScreen(point, (Component) e.getSource());
				if (!getTable().contains(point)) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							getTable().clearSelection();
						}
					});
				}
			}
		});
		
		pane.setViewportView(getTable());
		// The table area starts 130 px tall.
		pane.setPreferredSize(new Dimension(this.getWidth(), 130));
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(pane, BorderLayout.CENTER);
		panel.add(tablePanel, BorderLayout.CENTER);

		parallelPanel = new JPanel(new BorderLayout());
		parallelPanel.setBorder(new TitledBorder("Parallel"));  

		//Parallel number determines the number of threads that will be able to run concurrently
		JPanel rightParallelPanel = new JPanel();
		rightParallelPanel.add(new JLabel(" Max Parallel tasks: "), BorderLayout.WEST);


		//Text field for the Parallel number running.
		parallelTF = WAVETextFieldFactory.createTextFieldNum(4);
		// The default parallel level is the smaller of the object count and the maximum. Example:
		// 3 objects give 3 and 12 objects give 5.
		if (objectList.size() < getMaxParallelLevel()) {
			setParallelTFText(String.valueOf(objectList.size()));
		} else {
			setParallelTFText(String.valueOf(getMaxParallelLevel()));
		}
		parallelTF.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				JTextField textField = (JTextField) e.getSource();
				// On focus loss the entry is clamped to the range 1 to getMaxParallelLevel().
				int curr = WAVEconv.str2int(textField.getText());
				if (curr > getMaxParallelLevel()) {
					textField.setText(String.valueOf(getMaxParallelLevel()));
				} 
				if (curr < 1) {
					textField.setText("1");
				}
			}
		});

		rightParallelPanel.add(parallelTF, BorderLayout.CENTER);
		parallelPanel.add(rightParallelPanel, BorderLayout.WEST);

		JPanel leftParallelPanel = new JPanel();

		rightParallelPanel.add(new JLabel(" "));

		parallelPanel.add(leftParallelPanel, BorderLayout.CENTER);
		parallelPanel.setVisible(false);
		//All - Select / Unselect / Filter buttons
		final JButton selectAllBut = new JButton(new AbstractAction("Select All") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				Iterator<AbstractMultipleTask> taskI = taskList.iterator();
				while (taskI.hasNext()) {
					AbstractMultipleTask tmpTask = taskI.next();
					tmpTask.setPropertyValue("", Boolean.TRUE);
				} 
			}
		});

		final JButton deselectAllBut = new JButton(new AbstractAction("Deselect All") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				Iterator<AbstractMultipleTask> taskI = taskList.iterator();
				while (taskI.hasNext()) {
					AbstractMultipleTask tmpTask = taskI.next();
					tmpTask.setPropertyValue("", Boolean.FALSE);
				} 
			}
		});

		
		
		final JButton toggleSelectionBut = new JButton(new AbstractAction("Toggle Selection") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				Iterator<AbstractMultipleTask> taskI = taskList.iterator();
				while (taskI.hasNext()) {
					AbstractMultipleTask tmpTask = taskI.next();
					Boolean currVal = (Boolean) tmpTask.getPropertyValue("");
					tmpTask.setPropertyValue("", WAVEconv.boolean2Boolean(!currVal));
				} 
			}
		});

		final JToggleButton filterButton = new JToggleButton(new AbstractAction("Show Filtering") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				boolean isFilterVisible = !filterPanel.isVisible();
				setFilterPanelVisible(isFilterVisible);
				if (isFilterVisible) {
					//Change the text of the button
					putValue(Action.NAME, "Hide Filtering");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The resize is deferred so the filter panel has been laid out and
							// reports its real height. On growing, the size is set before the
							// minimum. On shrinking, the minimum is lowered first, because a
							// window cannot be resized below its minimum size.
							Dimension tmpSize = new Dimension(getWidth(), (getHeight() + filterPanel.getHeight()));
							setSize(tmpSize);
							setMinimumSize(tmpSize);
						}
					});
				} else {
					putValue(Action.NAME, "Show Filtering");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Dimension tmpSize = new Dimension(getWidth(), (getHeight() - (filterPanel.getHeight())));
							setMinimumSize(tmpSize);
							setSize(tmpSize);
						}
					});
				}
			}
		});

		filterButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
			}
		});

		final JButton parallelButton = new JButton(new AbstractAction("Parallel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				parallelPanel.setVisible(!parallelPanel.isVisible());
				if (parallelPanel.isVisible()) {
					SwingUtilities.invokeLater(new Runnable() { 
						public void run() {
							Dimension tmpSize = new Dimension(getWidth(), (getHeight() + parallelPanel.getHeight()));
							setSize(tmpSize);
							setMinimumSize(tmpSize);
						}
					}); 
				} else {
					SwingUtilities.invokeLater(new Runnable() { 
						public void run() {
							// This keeps the same order as the filter panel: lower the minimum
							// size before shrinking.
							Dimension tmpSize = new Dimension(getWidth(), (getHeight() - (parallelPanel.getHeight())));
							setMinimumSize(tmpSize);
							setSize(tmpSize);
						}
					}); 
				}
			}
		});

		// With one object there is nothing to run in parallel, so the button is disabled.
		if (objectList.size() == 1) {
			parallelButton.setEnabled(false);
		}
		buttonPanel.setLayout(new BorderLayout(5, 5));
		JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftButtonPanel.add(selectAllBut);
		leftButtonPanel.add(deselectAllBut);
		leftButtonPanel.add(toggleSelectionBut);
		buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
		JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rightButtonPanel.add(filterButton);
		rightButtonPanel.add(parallelButton);

		buttonPanel.add(rightButtonPanel, BorderLayout.EAST);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);
		bottomPanel.add(filterPanel, BorderLayout.CENTER);
		bottomPanel.add(parallelPanel, BorderLayout.SOUTH);

		panel.add(bottomPanel, BorderLayout.SOUTH);

		return panel;
	}
	 

	/** Subclasses to override if additional data retrieval needs to be started after a filter reset */
	protected void runAdditionalDataRetrievalAfterReset() {}
	
	/** Subclasses to override if additional data retrieval needs to be started after filtering  */
	protected void runAdditionalDataRetrievalAfterFilter() {}
	
	/**
	 * Adds the basic filters to the frame.<br>
	 * Can be overriden by the sub classes, but they must call this parent method in order to preserve base set of filters.
	 */
	protected void initFrameFilters() {
		
		addFilter(new WAVEFilterGuestByGuestName());
		
	}

	/**
	 * @return {@code MAX_PARALLEL_LEVEL} variable 
	 */
	protected int getMaxParallelLevel() {
		// The upper bound used for the parallel field and for the pool size.
		return WAVEMultipleTaskFrame.MAX_PARALLEL_LEVEL;
	}

	/** 
	 * Changes the value in the parallel field 
	 */
	protected void setParallelLevel(int paralled) {
		if(parallelTF != null)
			setParallelTFText(Integer.toString(paralled));
	} 
 
	/**
	 * Activates actionPerformed on button close  
	 */
	protected JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent event) {
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * To be implemented by sub class 
	 * @return the title of the center component
	 */
	protected abstract String getCenterComponentTitle();

	/**
	 * Check for special cases in so the action may be stopped. If the action should be stopped the method returns a string containing the reason for aborting (This message should be suitable to be displayed to the user).
	 * If the returned value is null, the action will be allowed to continue. Sub-classes should override this method and add their own specific logic to it.
	 * @return a message indicating the aborting of the action or null if the action should be allowed to continue
	 */
	protected String shouldPerformAction() {
	    // The default check only blocks a run with nothing checked. Overrides should keep it and
	    // return a message the user can read.
	    if (selectedCount == 0) {
	      return "No objects selected for action!";
	    }
	  return null;
	}
	 
	/**
	 * Override this method to enable or disable any extra elements that should be disabled or enabled before or after run [or during run]
	 * the default implementation is NOOP.
	 */
	@SuppressWarnings("unused")
	protected void toggleOtherElementEnablementsBeforeRun(boolean enabled) {
		//NOOP
	}
	
	/**
	 * Override this method to let the user press "go" and then this method would be invoked to show a popup and make sure he/she would like to go on.
	 * @return true to continue, false to abort that action.
	 */
	protected boolean performUserConfirmation() {
		return true;
	}
	
	/**
	 * Initialize the goButton. begin the work of the frame in accordance to the set frame parameters. execution is performed in a background thread
	 * @return the "go" button
	 */
	public JButton getGoButton() {
		if (goButton == null) {
			goButton = new JButton(new AbstractAction("Go") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					
					// If the user declines, nothing has changed yet, so returning here leaves the
					// frame exactly as it was.
					if (!performUserConfirmation()) return;

					isUpdatingTitle = true;
					titlePostfix = "";
					//Re-read the number of selected objects, so if ONLY the selected objects are invoked into the task list we will get the right result.
					lastSelected = getSelectedCount();
					//Make sure the title updates to 0/X
					updateTitle();
					setProgressText("Performing pre actions ...");
					setProcessDone(false);
					//We run the same code user the default action as well, since we want to make sure that the pre-action is ALWAYS done, despite what sub class does.
					if (!performPreALLActions()) {
						//Some cases, such as taking a Dispatcher Lock require the operation to be stopped by the time the status for the LOCK operation is set.
						setProcessDone(true);
						return;
					}
					// errorCount is recounted from task statuses when the run ends.
					errorCount = 0;
						
					// The done map and doneCount start from zero for each run.
					resetTaskDoneMap();
					isProcessStarted = true;
					setCancelButtonText("Cancel");
					
					setProgressText("Performing action on all selected objects...");
					// The same listener instance is returned on every call, so the
					// removeTableModelListener in setProcessDone detaches exactly what was added
					// here. It is attached per run, after resetTaskDoneMap, so done-marking starts
					// from a clean map.
					getTable().getModel().addTableModelListener(getListenerForTableModel());
					// The run is started off the event dispatch thread. shouldPerformAction, the
					// pre-actions and pool submission can block, and awaiting them on the event
					// thread would freeze the UI.
					Thread actTh = new Thread(getTitle() + " Thread") {
						public void run() {
							// Disabling the controls is queued to the event dispatch thread, so it
							// may still be pending when the checks below start.
							SwingUtilities.invokeLater(new Runnable() {  // Lets the EDT decide when to do it.
								public void run() {
									// Disable any buttons button panel
									Component[] comps = buttonPanel.getComponents();
									for (int i = 0; i < comps.length; i++) {
										if (comps[i] instanceof JPanel) {
											JPanel tmpPanel = (JPanel) comps[i];
											Component[] panelComps = tmpPanel.getComponents();
											for (int j = 0; j < panelComps.length; j++) {
												Component component = panelComps[j];
												if (component instanceof JButton) {
													component.setEnabled(false);
												} 
											} 
										} 
									} 
									//Disable the filter text field
									//And the buttons within the filter field.
									comps = filterPanel.getComponents();
									for (int i = 0; i < comps.length; i++) {
										if (comps[i] instanceof JPanel) {
											JPanel tmpPanel = (JPanel) comps[i];
											Component[] panelComps = tmpPanel.getComponents();
											for (int j = 0; j < panelComps.length; j++) {
												Component component = panelComps[j];
												if (component instanceof JButton || component instanceof JTextField) {
													component.setEnabled(false);
												} 
											} 
										} 
									} 
									//Disable the text field to set the Parallel number
									setParallelTFEnabled(false);
									//Completely disable the table
									getTable().setEnabled(false);
									
									toggleOtherElementEnablementsBeforeRun(false);
								} 
							});
							//If the subclass imposes some filtering, we may abort the operation at this point. This may be to avoid a later problem with the operation the user cannot correct easily.
							//This should avoid the need for creating a frame and have the user drill down a lot just to cancel later (due to errors).
							reasonShouldPerforAction = "";
							// This check runs after the controls are disabled. Returning through
							// setProcessDone(true) is what re-enables them and releases the global
							// ENQs.
							if ((reasonShouldPerforAction = shouldPerformAction()) != null ) {
									
									WAVEModalDialogs.showDetailedMsgDialog("Multiple Action Aborted", reasonShouldPerforAction, "Multiple Action Aborted",
											JOptionPane.ERROR_MESSAGE);
								setProcessDone(true);
								return;
							}

							if (performPreActions()) {
								// The value is clamped again because the text field may still hold
								// an unclamped entry if it never lost focus. Example: "9" runs 5
								// tasks at once and "0" runs 1, with the maximum at 5.
								int size = WAVEconv.str2int(parallelTF.getText());
								//Checking the size of the parallel tasks to run
								if (size < 1) {
									size = 1;
								}
								if (size > getMaxParallelLevel()) {
									size = getMaxParallelLevel();
								}
								//The actual processing for each object, performed INDEPENDENTLY for each object
								taskPool = new WAVEThreadPool(size, size, 50000, TimeUnit.MILLISECONDS, tasks);
								Iterator<AbstractMultipleTask> taskI = taskList.iterator();
								while (taskI.hasNext()) {
									AbstractMultipleTask currTask = taskI.next();
									// Each task's row is scrolled into view as it is submitted,
									// queued on the event dispatch thread.
									SwingUtilities.invokeLater(new TableScroller(getTable(), currTask));
									// Every task in the list is submitted, checked or not. The
									// selection is not tested here; unchecked rows are left out of
									// the done count only through the "Not selected" status test
									// in markTaskAsDone.
									// Each task is marked pending before it is handed to the pool,
									// so a worker's own status is never overwritten.
									currTask.setStatusString("Pending available executor...");
									taskPool.execute(currTask);
								}
								// shutdown stops new submissions but lets the queued tasks drain.
								// reallyDispose and stopTasksAndDispose rely on this when they
								// wait with awaitTermination.
								taskPool.shutdown();
							}   
							// The post actions run as soon as all tasks are submitted, not when
							// they finish. Work that must follow task completion belongs in
							// performPostALLActions, which setProcessDone calls.
							performDefaultPostAction();
							if (shouldPerformCustomizablePostAction()) {
								performCustomizablePostAction();
							}  
						}   
					};  
					actTh.start();
				}
			});
		} 

		return goButton;
	}

	/**
	 * A method destined to allow inheriting sub classes to decide if their customized post action should be performed.
	 * the default return value is TRUE, subclasses should decide the logic for their performance.
	 * @return true to perform the customized post action, false to skip. 
	 */
	protected boolean shouldPerformCustomizablePostAction() {
	  return true;
	}

	/**
	 * Before the frame is actually run, this method would perform any required pre-run actions for the tasks. 
	 * the default implementation is to set the {@code startingTime} variable to "now".
	 * 
	 * @return true if the pre action complete successfully or false if there were  popup messages or errors during the pre-run and no point to go on.
	 */
	protected boolean performPreActions() {
		//Record the starting time and clear the ending time
		Date date = Calendar.getInstance().getTime();
		setStartingTime(date);
		setEndingTime(null);
		return true;
	}

	/**
	 * Called when the frame finishes the action after preAction has been performed. sub-classes should/can override this method.
	 * The default implementation does nothing.
	 */
	protected void performDefaultPostAction() {
		//Override me to add a post action.
	}

	/** 
	 * Getter method of errorCount field. 
	 * @return the error count of the frame 
	 */
	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * Sets the starting time of the action  
	 * @param time
	 *          the starting Time of action.
	 */
	private void setStartingTime(Date time) {
		startingTime = time;
		WAVEStandbyFramesManager.getInstance().refreshTable();
	}

	/**
	 * Sets the ending time of the action  
	 * @param time
	 *          the ending Time of action.
	 */
	private void setEndingTime(Date time) {
		endTime = time;
		WAVEStandbyFramesManager.getInstance().refreshTable();
	}

	/** 
	 * @return the starting time of the frame <br>(in a DateTime instance)
	 */
	public String getStartingTime() {
		if (startingTime == null) {
			return null;
		}
		return DateFormat.getDateTimeInstance().format(startingTime);
	}

	/** 
	 * @return the ending time of the frame (in a DateTime instance)
	 */
	public String getEndTime() {
		if (endTime == null) {
			return null;
		}
		return DateFormat.getDateTimeInstance().format(endTime);
	}
	 
	/**
	 * Indicate whether the action is being finished by the current running tasks.<br>
	 * When the process ends, the GUI elements that were disabled for the purpose of running the tasks are reset.
	 * 
	 * @param isDone
	 *          boolean flag indicating if the current running action is being finished
	 */
	public void setProcessDone(boolean isDone) {
		 
		WAVEStandbyFramesManager.getInstance().refreshTable();
		
		//If the frame process is ended, reset the GUI elements that were partially disabled for this purpose.
		if (isDone && !isProcessDone) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resetProgressBar();
					setProgressText("Waiting for user input");
					getCancelButton().setText("Close");
					//Enable any buttons in the lower button panel
					getGoButton().setEnabled(true);
					Component[] comps = buttonPanel.getComponents();
					for (int i = 0; i < comps.length; i++) {
						if (comps[i] instanceof JPanel) {
							JPanel tmpPanel = (JPanel) comps[i];
							Component[] panelComps = tmpPanel.getComponents();
							for (int j = 0; j < panelComps.length; j++) {
								Component component = panelComps[j];
								if (component instanceof JButton) {
									component.setEnabled(true);
								} 
							}
						} 
					} 
					//Enable the filter text field
					//And the buttons within the filter field.
					comps = filterPanel.getComponents();
					for (int i = 0; i < comps.length; i++) {
						if (comps[i] instanceof JPanel) {
							JPanel tmpPanel = (JPanel) comps[i];
							Component[] panelComps = tmpPanel.getComponents();
							for (int j = 0; j < panelComps.length; j++) {
								Component component = panelComps[j];
								if (component instanceof JButton || component instanceof JTextField) {
									component.setEnabled(true);
								} 
							} 
						} 
					}
					//Enable the text field to set the Parallel number  
					setParallelTFEnabled(true);
					//Enable any extra fields
					enableExtraFields(true);
					//Reset the checkboxes so next run the user would have to reselect the objects for the run.
					//And count the number of errors
					Iterator<AbstractMultipleTask> taskI = taskList.iterator();
					while (taskI.hasNext()) {
						AbstractMultipleTask task = taskI.next();
						if (task.getPropertyValue("Status") != null) {
							String tmpStatus = (String) task.getPropertyValue("Status");
							// Rows that ended "Done" are unchecked, so a later run covers only
							// rows that did not complete. Rows starting with "Error" are counted;
							// the count is reset when Go is pressed.
							if (tmpStatus.equals("Done")) {
								task.setPropertyValue("", Boolean.FALSE);
							} else if (tmpStatus.startsWith("Error")) {
								errorCount += 1;
							}
						} 
					}  
					//Reenable it.
					getTable().setEnabled(true);
					toggleOtherElementEnablementsBeforeRun(true);
				} 
			});

			Date date = Calendar.getInstance().getTime();
			setEndingTime(date);
			
			updateTitle();
			 
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					WAVEEventManager.getInstance().fireMultipleActionFinishedEvent(WAVEMultipleTaskFrame.this);
				}
			}; 
			WaveSwingUtilities.invokeNowOrLater(runnable);
			// This detaches the listener added when Go was pressed.
			getTable().getModel().removeTableModelListener(getListenerForTableModel());
			
			performPostALLActions();
		}
		
		// Setting the flag after the cleanup block is what makes that block run only on a
		// transition.
		isProcessDone = isDone;
		// isProcessStarted is always the inverse of isProcessDone after this call; dispose uses it
		// to decide whether to ask for confirmation.
		isProcessStarted = !isDone;
		updateTitle();
	}

	/** Override in order to perform any customized enabling/disabling of extra components */
	protected void enableExtraFields(@SuppressWarnings("unused") boolean enable) {}

	/**
	 * @return {@code isProcessDone} variable
	 */
	public boolean isProcessDone() {
		return isProcessDone;
	} 
	
	/**
	 * Will be used to perform customized actions after the tasks of the frame were submitted for execution.<br>
	 * For a case of a real pre-action that is to be performed for the procedure as a whole, overriding method {@link #performPreALLActions()} should be used. 
	 */
	protected void performCustomizablePostAction() {/* Override to get effect */}

	/**
	 * Will be used to perform customized actions that need to be performed at the beginning of the procedure (and not asynchronously as the overriding method 
	 * {@link #performCustomizablePostAction()} operates).<br>
	 * Implementors of this interface must also bear in mind that any ENQs performed earlier in the process have to be released either here (so before the actual tasks are invoked) or definitely BEFORE the post action is performed.<br>
	 * 
	 * @return true if the method completed normally or false if any popup was shown or if the it is apparent that the procedure should not be invoked altogether.
	 */
	@SuppressWarnings("static-method")
  protected boolean performPreALLActions() {
		//set button as "disabled" 
		setGoButtonEnabled(false);
		// The result of the global ENQs decides whether the run continues; false ends the run
		// through setProcessDone(true).
		return doGlobalENQs();
	}

	/** 
	 * Will be used to perform customized actions that need to be performed at the end of the procedure. These actions do not print to the table screen and called once per the whole procedure.
	 */
	protected void performPostALLActions() {
		//releases ENQs.
		doGlobalDEQs();
		// Releases the ENQs taken for the whole run. This runs once per run, from setProcessDone.
		deqOtherENQs();
		
		updateTitle();
		setGoButtonEnabled(true);
	}

	/**
	 * Used for enabling which commands are available for the user.
	 * 
	 * @param isEnable
	 *          mentions whether the frame's action options should be available to the user or not.
	 */
	protected void setGoButtonEnabled(final boolean isEnable) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				getGoButton().setEnabled(isEnable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * @param text
	 * the text to put in the "Cancel" button.
	 */
	protected void setCancelButtonText(final String text) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				getCancelButton().setText(text);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	 
	protected void setFilterTFText(final String text) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				filterTF.setText(text);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	protected void setParallelTFText(final String text) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				parallelTF.setText(text);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	protected void setParallelTFEnabled(final boolean isEnable) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				parallelTF.setEnabled(isEnable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	 
	protected void setFilterPanelVisible(final boolean visible) {
		Runnable runnable = new Runnable() {
			// Visibility is set on the event dispatch thread whenever the caller is not already on
			// it.
			@Override
			public void run() {
				filterPanel.setVisible(visible);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	public void reAssignRenderers() {
		for (int i = 1; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(new cellRenderer());
		} 
	}
	 
	/**
	 * Implements the {@code DefaultTableCellRenderer} for the table {@link WAVEMultipleTaskFrame#table}.<br>
	 * The colors of the cell are selected by the status string of the row's task.
	 */
	class cellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The view row is converted to the model row so sorted tables colour the right task.
			AbstractMultipleTask currTask = taskList.get(table.convertRowIndexToModel(row));
			setText(String.valueOf(value));
			setToolTipText(String.valueOf(value));
			
			String currStatus = (String) currTask.getPropertyValue("Status");
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {

				//Color check, so the text would be readable.
				if (currStatus.startsWith("Done")) {
					setForeground(Color.DARK_GRAY);
					setBackground(Color.GREEN);
				} else if (currStatus.startsWith("Error")) {
					setForeground(Color.BLACK);
					setBackground(Color.RED);
				} else if (currStatus.startsWith("Warning")) {
					setForeground(Color.BLACK);
					setBackground(Color.YELLOW);
				} else if (currStatus.startsWith("Retrieving")) {
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				} else if (currStatus.startsWith("Skipped") || 
						currStatus.equals("Ready")) {
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				} else {
					setForeground(Color.BLACK);
					setBackground(Color.ORANGE);
				}

			}
			return this;
		}

	}

	/**
	 * Scrolls the table so the row of the given task is visible.
	 */
	static class TableScroller implements Runnable {
		MultipleTaskTable currTable;
		AbstractMultipleTask task;

		public TableScroller(MultipleTaskTable table, AbstractMultipleTask task) {
			currTable = table;
			this.task = task;
		}

		public void run() {
			// The task's model row is converted to its view row because the table may be sorted.
			int row = ((MultipleTaskTableModel) currTable.getModel()).getRowForTask(task);
			currTable.scrollRectToVisible(currTable.getCellRect(currTable.convertRowIndexToView(row), 0, true));
		}
	}

	protected void reBuildTITLE() {
		//creates the objects tasks and sets the selected title (*/*) accordingly
		Iterator<Object> objI = objectList.iterator();
		int count = 0;
		AbstractMultipleTask tmpTask;
		while (objI.hasNext()) {
			tmpTask = createTaskForObject(objI.next());
			if (((Boolean) tmpTask.getPropertyValue("")).booleanValue()) {
				count++;
			}     
		}
		setSelectedCount(count);
	} 

	/**
	 * Terminates TASKS thread to avoid any unwanted manipulation of values.
	 * The method will <b>wait</b> a short while for the tasks to finish and then terminate the frame.
	 */
	public void stopTasksAndDispose() {

		// This follows reallyDispose but waits only 1000 ms, shows no dialog or progress text, and
		// does not call preDispose.
		WorkerThread terminationThread = new WorkerThread() {
			public void run() {

				//Stop or cancel the remaining tasks
				Iterator<AbstractMultipleTask> iTasks = taskList.iterator();
				while (iTasks.hasNext()) {
					AbstractMultipleTask currTask = iTasks.next();
					if (!currTask.isDone()) {
						//The task is NOT done, so either terminate it of stop it from running
						if (currTask.isExecuting()) {
							currTask.shouldStop();
						} else {
							if (taskPool != null) {
								if (taskPool.remove(currTask)) {
									//Actually Cancel the task.
									currTask.setStatusString("Cancelled");
								}
							}
						}
					}
				}
				if (taskPool != null && taskPool.getTaskCount() > 0L) {
					//There are tasks in the queue. wait for them for a while to finish
					try {
						taskPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
					}
				}
				WAVEStandbyFramesManager.getInstance().removeFrame(WAVEMultipleTaskFrame.this);
				WAVEMultipleTaskFrame.super.dispose();
			}
		}; 

		terminationThread.start();
	}

	/**
	 * Override of the updatable method to chack for notifications that would be relevant to this frame
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		List<WAVEUpdatableObject> changedObjs = change.getChangedObjects();
		Iterator<WAVEUpdatableObject> changedObjI = changedObjs.iterator();
		WAVEUpdatableObject changedObj;
		while (changedObjI.hasNext()) {
			changedObj = changedObjI.next();
			// Only changes to objects in this frame's list are passed on. The change is forwarded
			// once, however many of its objects match.
			if (objectList.contains(changedObj)) {
				//The changed object is indeed in the list
				super.objectChanged(change);
				break;
			}
		}
	}

	/**
	 * Override of the updatable method to check for notifications that would be relevant to this frame
	 */
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		List<WAVEUpdatableObject> changedObjs = change.getChangedObjects();
		Iterator<WAVEUpdatableObject> changedObjI = changedObjs.iterator();
		WAVEUpdatableObject changedObj;
		while (changedObjI.hasNext()) {
			changedObj = changedObjI.next();
			if (objectList.contains(changedObj)) {
				//The added object is indeed in the list
				super.objectAdded(change);
				break;
			}
		}
	}

	/**
	 * Override of the updatable method to check for notifications that would be relevant to this frame
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		List<WAVEUpdatableObject> changedObjs = change.getChangedObjects();
		Iterator<WAVEUpdatableObject> changedObjI = changedObjs.iterator();
		WAVEUpdatableObject changedObj;
		while (changedObjI.hasNext()) {
			changedObj = changedObjI.next();
			if (objectList.contains(changedObj)) {
				//The deleted object is indeed in the list
				super.objectDeleted(change);
				break;
			}
		}
	}

	public String getDuration() {
		// Null until a run has both started and ended; performPreActions clears the end time at
		// each start.
		if (startingTime == null || endTime == null) {
			return null;
		}
		long startLong = startingTime.getTime();
		long endLong = endTime.getTime();
		long duration = endLong - startLong;
		Date durDate = new Date(duration);
		// Only minutes and seconds are shown, so anything past an hour wraps. Example: 95 s gives
		// "01:35", while 3725 s gives "02:05".
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		return format.format(durDate);
	}
 

	/** 
	 * @return the returned value of shouldPerforAction. a string if should not continue, or null if shluld.
	 */
	public String lastShouldPerforActionValue() {
		return reasonShouldPerforAction;
	}
	
	/* -----------------------------------------
	 * Final Static Fields of the class, Constants, ect.
	 * -----------------------------------------
	 */
	/**
	 * the max number of tasks that this frame may invoke in parallel
	 */
	private static final int MAX_PARALLEL_LEVEL = 5;

}
