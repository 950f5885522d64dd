package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.LinuxAuthenticationFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.managers.WAVEOpenedFramesManager;
import com.DORTAFEN.WAVE.application.managers.WAVEStandbyFramesManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Base class for all WAVE Dialog Frames This class override default JDialog's
 * behave of showing progress bar and buttons This class is also responsible
 * about threads, ENQs etc.
 * 
 */

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 " +
		"(c) Copyright ExampleCo 2014, 2015, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with ExampleCo.")

public class WAVEDialogFrame extends javax.swing.JDialog implements WAVEDynamicallyUpdatedComponent, KeyListener, MouseListener, ActionListener {
	private static final long serialVersionUID = 1L;
	public static final int FRAME_STATE_DISPLAY = 0;
	public static final int FRAME_STATE_UPDATE = 1;
	public static final int FRAME_STATE_NEW = 2;
	public final static int DEFAULT_COMPONENTS_GAP = 5;
	/**
	 * Thick black outline applied by setFieldMandatory to components that are not text fields.
	 */
	private static final Border MANDATORYBORDER = new LineBorder(Color.BLACK, 2);
	/**
	 * Text fields get the same 2-pixel outline plus inner padding of 1 pixel top and bottom and 5
	 * pixels left and right.
	 */
	private static final Border MANDATORY_TEXT_FIELD_BORDER = BorderFactory.createCompoundBorder(MANDATORYBORDER,BorderFactory.createEmptyBorder(1 , 5 , 1 , 5));
	public final static String WAIT_FOR_USER_INPUT_STR = "Waiting for user input";
	public final static int PROG_BAR_MAX = 100;
	public final static int PROG_BAR_MIN = 0;
	/**
	 * Border each component class had before it was first marked mandatory; setFieldRegular
	 * restores from here. It is keyed by class, so the first component of a class to be marked
	 * sets the border that every component of that class gets back.
	 */
	private HashMap<Class<?>, Border> origBorderMap = new HashMap<Class<?>, Border>();
	private JPanel buttonPanel = null;
	private JPanel progressPanel = null;
	protected JTextField progressText=null;
	protected JProgressBar progressBar=null;
	/**
	 * Holds whatever a subclass stores through setReturnFromModalDialog; this class only stores
	 * and returns it.
	 */
	private Object returnFromModalDialog = null;
	public JTextField userNameTFForHeader = null;
	/**
	 * Short-lived thread that creates and starts progBarTimer; it is replaced only once it has
	 * terminated.
	 */
	private transient WorkerThread continuousScrollThread;
	/**
	 * Number of start calls not yet matched by stop calls; scrolling stops only when it returns to
	 * zero.
	 */
	private AtomicInteger scrollReuqests = new AtomicInteger(0);
	private int prevProgBarValue; //progress bar value when continuous scrolling started
	private javax.swing.Timer progBarTimer;
	/**
	 * Lock that guards creation of continuousScrollThread and of progBarTimer.
	 */
	private Object syncTimerObj = new Object();
	/**
	 * ENQ name mapped to whether it is currently held; filled with FALSE by addGlobalENQName,
	 * acquired in doGlobalENQs when the dialog is shown, released by doGlobalDEQs.
	 */
	private HashMap<String, Boolean> globalENQList = new HashMap<String, Boolean>();
	/**
	 * Same bookkeeping for names acquired with the "BTSrequest ENQ" argument; released by
	 * doGlobalBTSDEQs.
	 */
	private HashMap<String, Boolean> globalBTSENQList = new HashMap<String, Boolean>();
	/**
	 * ENQs acquired immediately by addOtherENQ, mapped to whether the acquisition succeeded;
	 * released by deqOtherENQs.
	 */
	private HashMap<String, Boolean> otherENQList = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> otherBTSENQList = new HashMap<String, Boolean>();
	/**
	 * Threads the frame is waiting on; every access in this class holds this list's own monitor,
	 * and dispose asks about any entries left in it.
	 */
	private transient List<Thread> activeThreadList = new ArrayList<Thread>();
	/**
	 * Set by trackComponentsForChanges when a viewport in the frame shows a JTable.
	 */
	private boolean isFrameContainsTable = false;
	/**
	 * Baseline value of each tracked component: trimmed text, selected index, or "true"/"false",
	 * always stored as a string.
	 */
	private HashMap<JComponent, String> originalComponentsValueMap = new HashMap<JComponent, String>();
	/**
	 * Tracked components whose current value differs from their baseline; read through
	 * isComponentChanged.
	 */
	private HashSet<JComponent> changedComponentsList = new HashSet<JComponent>();
	private boolean iszVMSystemDependant = false;
	protected JPanel headerPanel = null;
	private JLabel iconLabel = new JLabel();
	/**
	 * When true, dispose interrupts active threads without asking the user first.
	 */
	private boolean isIgnoreActiveThreads = false;
	
	/**
	 * The login fields are reset and then filled by getSSHLoginCredentials; they stay empty
	 * strings unless credentialsOk ends up true.
	 */
	protected String loginUser = "";
	protected String loginPass = "";
	protected String delegationPass = "";
	protected String loginKeyString = "";
	protected String loginKeyPass = "";
	protected Boolean credentialsOk = false;
	
	/**
	 * The owner is always MainApplicationFrame's instance; a null icon keeps the default window
	 * icon.
	 */
	public WAVEDialogFrame(ImageIcon icon, String title, int width, int height, boolean iszVMSystemDependant ) {
		super(MainApplicationFrame.getInstance());
		if (icon != null) {
			this.setIconImage(icon.getImage());
		}
		this.setTitle(title);
		this.iszVMSystemDependant = iszVMSystemDependant;
		initialize(width, height);
	}

	/**
	 * This method initializes this
	 * 
	 */
		
	private void initialize(int width, int height) {
		// Setting the minimum size equal to the initial size stops the user from shrinking the
		// dialog below it.
		Dimension tmpSize = new Dimension(width, height);
		this.setSize(tmpSize);
		this.setMinimumSize(tmpSize);
		// Centers on the main frame: a main frame at x=100 with width 800 and a dialog 400 wide
		// give posX = 100 + 400 - 200 = 300; posY follows the same rule.
		int posX = MainApplicationFrame.getInstance().getX() + MainApplicationFrame.getInstance().getWidth() / 2
				- this.getWidth() / 2;
		int posY = MainApplicationFrame.getInstance().getY() + MainApplicationFrame.getInstance().getHeight() / 2
				- this.getHeight() / 2;
		this.setLocation(posX, posY);
		// Buttons sit in the center of this panel with the progress panel below them, and the
		// whole panel goes to the south of the content pane, leaving north free for the header
		// built by setAbstractHeader.
		JPanel ButProgPanel = new JPanel();
		ButProgPanel.setLayout(new BorderLayout());

		buttonPanel = new JPanel();
		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(layout);

		ButProgPanel.add(buttonPanel, BorderLayout.CENTER);

		// The bar runs from 0 to 100, and the text field below it is read-only and shows status
		// text.
		progressBar = new JProgressBar(PROG_BAR_MIN, PROG_BAR_MAX);
		progressText = WAVETextFieldFactory.createTextField("");
		progressText.setEditable(false);
		progressPanel = new JPanel(new GridLayout(2, 1));
		progressPanel.add(progressBar);
		progressPanel.add(progressText);
		ButProgPanel.add(progressPanel, BorderLayout.SOUTH);
		getContentPane().add(ButProgPanel, BorderLayout.SOUTH);
		if (this.getContentPane() instanceof JPanel) {
			JPanel contentPanePanel = (JPanel)this.getContentPane();			
			contentPanePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		}		
		// Registered here and unregistered only in dispose(boolean) when the frame actually
		// closes.
		WAVEOpenedFramesManager.getInstance().registerFrame(this);
	}

	public boolean iszVMSystemDependant() {
		return iszVMSystemDependant;
	}

	/**
	 * Tries every registered global and BTS ENQ and records the outcome of each in its map.
	 * Overwriting the value of a key while iterating its keySet is not a structural change, so the
	 * loop does not fail. If any name is refused, the user sees one warning that lists all of
	 * them, every name acquired in this pass is released again, and false is returned. With both
	 * maps empty it returns true without any WRS call.
	 */
	public boolean doGlobalENQs() {		
		boolean didEnqSuccessfuly = true;
		List<String> heldENQs = new ArrayList<String>();
		if (globalENQList.size() > 0) {
			Collection<String> ENQlist = globalENQList.keySet();
			Iterator<String> enqI = ENQlist.iterator();
			while (enqI.hasNext()) {
				String tmpENQ = enqI.next();
				boolean didEnq = WRS.getInstance().ENQ(tmpENQ,
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						"GUI");
				if (!didEnq) {
					globalENQList.put(tmpENQ, Boolean.FALSE);
					String currentlyHeldBy = WRS.getInstance().ENQcheck(tmpENQ);
					// Only the first space-separated token of the ENQcheck reply is shown, so a
					// reply of "OPER1 other data" is reported as "held by OPER1".
					String[] heldBySplit = currentlyHeldBy.split(" ");
					heldENQs.add("ENQ " + tmpENQ + " held by " + heldBySplit[0]);
				} else {
					globalENQList.put(tmpENQ, Boolean.TRUE);
				}
			}
		}
		if (globalBTSENQList.size() > 0) {
			Collection<String> ENQBTSlist = globalBTSENQList.keySet();
			Iterator<String> enqBTSI = ENQBTSlist.iterator();
			while (enqBTSI.hasNext()) {
				String tmpENQ = enqBTSI.next();
				boolean didEnq = WRS.getInstance().ENQ(tmpENQ,
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						"BTSrequest ENQ", "GUI");
				if (!didEnq) {
					globalBTSENQList.put(tmpENQ, Boolean.FALSE);
					String currentlyHeldBy = WRS.getInstance().ENQcheck(tmpENQ);
					String[] heldBySplit = currentlyHeldBy.split(" ");
					heldENQs.add("ENQ " + tmpENQ + " held by " + heldBySplit[0]);
				} else {
					globalBTSENQList.put(tmpENQ, Boolean.TRUE);
				}
			}
		}
		if (heldENQs.size() > 0) {
			StringBuffer finalEnqStr = new StringBuffer();
			Iterator<String> heldI = heldENQs.iterator();
			while (heldI.hasNext()) {
				finalEnqStr.append("* ").append(heldI.next()).append("\n");
			}

			WAVEapplication.showMsgDialog("Action not permitted due to WRS ENQs held by the following "
							+ GlobalProductName.productShortName
							+ " Users: "
							+ "\n"
							+ finalEnqStr.toString(),
					"Unable to ENQ", JOptionPane.WARNING_MESSAGE);
			didEnqSuccessfuly = false;
			// Both release methods skip entries flagged FALSE, so only names acquired in this pass
			// are released.
			doGlobalDEQs();
			doGlobalBTSDEQs();
		}
		return didEnqSuccessfuly;
	}

	/**
	 * Baselines for change tracking are recorded again on every call, hiding included.
	 * WAVEMultipleTaskFrame instances skip the ENQ step. For others, showing calls doGlobalENQs
	 * and shows the dialog only if that returns true; otherwise it passes false.
	 */
	@Override
	public void setVisible(boolean b) {
		trackComponentsForChanges(this.getComponents());
		if (this instanceof WAVEMultipleTaskFrame) {
			super.setVisible(b);
		} else {
			if (b) {
				super.setVisible(doGlobalENQs());
			} else {
				super.setVisible(b);
			}
		}		
	}
	
	/**
	 * Shows or hides the dialog directly, without recording baselines or acquiring ENQs.
	 */
	public void setFrameVisability(boolean b){
		super.setVisible(b);
	}

	public void showFrame() {
		// Goes through the overridden setVisible, so the global ENQs are attempted before the
		// dialog appears.
		setVisible(true);
		if (!isVisible()) {
			// ENQs were not acquired, so interrupt the frame's thread(s) and close without DEQs
			clearActiveThreadList(true);
			dispose(false);
		}
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<Thread> getActiveThreadList() {
		return activeThreadList;
	}
	
	/**
	 * Threads added here are named in the confirmation that dispose shows, and are interrupted if
	 * the user confirms.
	 */
	public void addActiveThread(Thread th) {
		synchronized (activeThreadList) {
			activeThreadList.add(th);
		}
	}

	public void removeActiveThread(Thread th) {
		synchronized (activeThreadList) {
			activeThreadList.remove(th);
		}
	}

	/**
	 * Clears the active threads list and, if <b>interrupt</b> is true- interrupt all active threads
	 */
	public void clearActiveThreadList(boolean interrupt) {
		// Entries are dropped whether or not they were interrupted, so a later dispose finds none
		// to ask about.
		synchronized (activeThreadList) {
			if (interrupt) {
				Iterator<Thread> thI = activeThreadList.iterator();
				while (thI.hasNext()) {
					thI.next().interrupt();
				}
			}
			activeThreadList.clear();
		}
	}
	
	/**
	 * Names are copied while the lock is held, so dispose can show its confirmation dialog without
	 * holding the lock.
	 */
	public List<String> getActiveThreadNames(){
		List<String> retBuf = new ArrayList<String>();
		synchronized (activeThreadList) {
			Iterator<Thread> thI = activeThreadList.iterator();
			while (thI.hasNext()) {
				retBuf.add(thI.next().getName());
			}
		}
		return retBuf;
	}

	/**
	 * Only records the name as not yet held; the acquisition happens when the dialog is shown. A
	 * null name is ignored.
	 */
	public void addGlobalENQName(String newENQ) {
		if (newENQ != null) {
			globalENQList.put(newENQ, Boolean.FALSE);
		}
	}

	public void addGlobalBTSENQName(String newENQ) {
		if (newENQ != null) {
			globalBTSENQList.put(newENQ, Boolean.FALSE);
		}
	}

	/**
	 * Acquires at once, records the result and returns it. A null name returns false without
	 * calling WRS.
	 */
	public boolean addOtherENQ(String enqName) {
		if (enqName != null) {
			boolean didEnq = WRS.getInstance().ENQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
			if (didEnq) {
				otherENQList.put(enqName, Boolean.TRUE);
			} else {
				otherENQList.put(enqName, Boolean.FALSE);
			}
			return didEnq;
		}
		return false;
	}

	public boolean addOtherBTSENQ(String enqName) {
		if (enqName != null) {
			boolean didEnq = WRS.getInstance().ENQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI");
			if (didEnq) {
				otherBTSENQList.put(enqName, Boolean.TRUE);
			} else {
				otherBTSENQList.put(enqName, Boolean.FALSE);
			}
			return didEnq;
		}
		return false;
	}

	public HashMap<String,Boolean> getOtherEnqList(){
		return otherENQList;
	}
	
	public HashMap<String,Boolean> getOtherBTSEnqList(){
		return otherBTSENQList;
	}
	
	/**
	 * Releases the name only if it is marked as held, then forgets it. Names that are not in the
	 * map are ignored.
	 */
	public void deqOtherENQ(String otherENQName) {
		if (otherENQList.containsKey(otherENQName)) {
			if (otherENQList.get(otherENQName).booleanValue()) {
				WRS.getInstance().DEQ(otherENQName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
				otherENQList.put(otherENQName, Boolean.FALSE);
			}
			otherENQList.remove(otherENQName);
		}
	}

	public void deqOtherBTSENQ(String otherBTSENQName) {
		if (otherBTSENQList.containsKey(otherBTSENQName)) {
			if (otherBTSENQList.get(otherBTSENQName).booleanValue()) {
				WRS.getInstance().DEQ(otherBTSENQName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
				otherBTSENQList.put(otherBTSENQName, Boolean.FALSE);
			}
			otherBTSENQList.remove(otherBTSENQName);
		}
	}
	
	/**
	 * Releases every held entry of both other-ENQ maps, then empties them.
	 */
	public void clearOtherENQs(){
		deqOtherENQs();
		deqOtherBTSENQs();
		otherENQList.clear();
		otherBTSENQList.clear();
	}

	/**
	 * Releases held entries but keeps every key, now marked FALSE, so calling it twice never
	 * releases a name twice.
	 */
	public void deqOtherENQs() {
		if (otherENQList.size() > 0) {
			Collection<String> otherENQ = otherENQList.keySet();
			Iterator<String> enqI = otherENQ.iterator();
			while (enqI.hasNext()) {
				String enq = enqI.next();
				Boolean gotEnq = otherENQList.get(enq);
				if (gotEnq.booleanValue()) {
					WRS.getInstance().DEQ(enq, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
					otherENQList.put(enq, Boolean.FALSE);
				}
			}
		}
	}

	public void deqOtherBTSENQs() {
		if (otherBTSENQList.size() > 0) {
			Collection<String> otherBTSENQ = otherBTSENQList.keySet();
			Iterator<String> enqI = otherBTSENQ.iterator();
			while (enqI.hasNext()) {
				String enq = enqI.next();
				Boolean gotEnq = otherBTSENQList.get(enq);
				if (gotEnq.booleanValue()) {
					WRS.getInstance().DEQ(enq, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
					otherBTSENQList.put(enq, Boolean.FALSE);
				}
			}
		}
	}

	protected HashMap<String, Boolean> getGlobalENQList() {
		return globalENQList;
	}

	public HashMap<String, Boolean> getGlobalBTSENQList() {
		return globalBTSENQList;
	}

	/**
	 * Routes every plain dispose, including the close button and the object-change handlers,
	 * through dispose(true), so ENQs are released; exceptions are only logged.
	 */
	@Override
	public void dispose() {
		try{
			dispose(true);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
		}
	}
	
	/**
	 * There is no method here to clear the flag again.
	 */
	public void setIgnoreActiveThreads() {
		isIgnoreActiveThreads = true;
	}

	/**
	 * If active threads remain, the user is asked whether to stop them, unless
	 * setIgnoreActiveThreads was called, in which case they are interrupted at once. Answering No
	 * leaves the frame open with its ENQs and registration untouched. When the frame does close,
	 * doDEQs decides whether held global and other ENQs are released; showFrame passes false
	 * because nothing was acquired.
	 */
	public void dispose(boolean doDEQs) {
		boolean terminateFrame = true;
		List<String> actThNames = getActiveThreadNames();
		if (actThNames.size() > 0){
			StringBuffer activeThreadNames = new StringBuffer();
			Iterator<String> thNameI = actThNames.iterator();
			while (thNameI.hasNext()) {
				activeThreadNames.append("* ").append(thNameI.next()).append("\n");
			}
			if (!isIgnoreActiveThreads) {
				int res = JOptionPane.showConfirmDialog(this,
						"There are still active threads running in this process: \n"
								+ activeThreadNames.toString() + "\n" + "Closing the window will forcibly terminate these threads." + "\n"
								+ "Are you sure you want to continue?",
						"Terminating active threads", JOptionPane.YES_NO_OPTION);
				if (res == JOptionPane.YES_OPTION) {
					clearActiveThreadList(true);
				} else {
					// Nothing below runs, so the dialog stays open and registered.
					terminateFrame = false;
				}
			} else {
				clearActiveThreadList(true);
			}
		}
		if (terminateFrame) {
			if (doDEQs) {
				doGlobalDEQs();
				deqOtherENQs();
			}
			WAVEOpenedFramesManager.getInstance().unregisterFrame(this);
			try {
				super.dispose();
			} catch (Exception e) {
				// InterruptedException is not logged.
				if (!(e instanceof InterruptedException)) {
					WAVEDebug.debugMsg(e);
				}
			}
		}
	}
	/**
	 * Only entries marked TRUE are released, and each is then marked FALSE, so repeated calls do
	 * not release a name twice and the names stay registered for the next show.
	 */
	public void doGlobalDEQs() {
		if (globalENQList.size() > 0) {
			Collection<String> ENQlist = globalENQList.keySet();
			Iterator<String> enqI = ENQlist.iterator();
			while (enqI.hasNext()) {
				String name = enqI.next();
				Boolean gotENQ = globalENQList.get(name);
				if (gotENQ.booleanValue()) {
					WRS.getInstance().DEQ(name,
							WAVEvariables.getInstance().getCurrWAVEUserName(),
							"GUI");
					globalENQList.put(name, Boolean.FALSE);
				}
			}

		}
	}

	public void doGlobalBTSDEQs() {
		if (globalBTSENQList.size() > 0) {
			Collection<String> ENQlist = globalBTSENQList.keySet();
			Iterator<String> enqI = ENQlist.iterator();
			while (enqI.hasNext()) {
				String name = enqI.next();
				Boolean gotENQ = globalBTSENQList.get(name);
				if (gotENQ.booleanValue()) {
					WRS.getInstance().DEQ(name,
							WAVEvariables.getInstance().getCurrWAVEUserName(),
							"GUI");
					globalBTSENQList.put(name, Boolean.FALSE);
				}
			}
		}
	}

	/**
	 * Every button added here sits in buttonPanel and is therefore covered by setButtonsEnabled.
	 * The key adapter's keyTyped is empty.
	 */
	public void addButton(JButton button) {
		button.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
		});
		buttonPanel.add(button);
	}

	/**
	 * The button calls dispose(), so it goes through the full close path: the active-thread
	 * question, the ENQ release and unregistering.
	 */
	public void addCloseButton(String buttonText) {
		JButton button = new JButton(new AbstractAction(buttonText) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		addButton(button);
	}

	public int getProgressValue() {
		return progressBar.getValue();
	}

	/**
	 * Runs at once on the event dispatch thread and is queued otherwise. It also refreshes the
	 * standby frames table, so views of this frame's progress stay current.
	 */
	public void setProgressBarValue(int val) {
		final int value = val;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				progressBar.setValue(value);
				WAVEStandbyFramesManager.getInstance().refreshTable();
			}

		};
		// Off the dispatch thread the bar changes only after this method returns, so an immediate
		// getProgressValue may still return the old value.
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			javax.swing.SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Increment the progress bar by the amount passed in param
	 * 
	 * @param inc -
	 *            the increment value for the progress bar
	 */
	public void incrementProgressBar(int inc) {
		// The bar's model clamps the sum to the range, so a value of 90 incremented by 25 becomes
		// 100, not 115.
		setProgressBarValue(progressBar.getValue() + inc);
	}

	public void resetProgressBar() {
		setProgressBarValue(progressBar.getMinimum());
	}

	public void finishProgressBar() {
		setProgressBarValue(progressBar.getMaximum());
	}
	
	public String getProgressText() {
		return progressText.getText();
	}

	/**
	 * invokeNowOrLater is used so the text field is only touched from the thread that
	 * invokeNowOrLater selects.
	 */
	public void setProgressText(String text) {
		final String finalText = text;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {				
				progressText.setText(finalText);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * This method will generate the header including the object's basic details.
	 *  
	 * @param obj - AbstractZVMObject
	 * @param show - whether the header should be created
	 * 
	 */
	public void setAbstractHeader(AbstractZVMObject obj,boolean show) {
		// The label text is chosen from the object type, and a header is built from the object's
		// name, its system's name and, for zVMuser, its user group. The header is placed north in
		// the content pane.
		if(!show)
			return;
		//hard coded string for can also be Prototype, user decide by himself
		String objectTypeLabelText = "z/VM Guest Name: ";
		// Any object that is not a zVMPrototype keeps the guest-name label.
		if (obj instanceof zVMPrototype){
			objectTypeLabelText = "z/VM Prototype Name: ";
		}
		headerPanel = new JPanel();
		headerPanel.setLayout(new GridLayout(1, 2, 5, 5));
		JPanel sizingPanel = new JPanel();
		sizingPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		sizingPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "General Information"));
		// user basic information panel
		JPanel generalInfoPanel = new JPanel();
		// set Icon
		iconLabel.setIcon(new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getImageForAbstarctzVMObject(obj), 60, 60)));
		// iconLabel is a field, so refreshIcon can later swap the picture in this header without
		// rebuilding it.
		generalInfoPanel.add(iconLabel);
		//add some space
		generalInfoPanel.add(Box.createRigidArea(new Dimension(5, 5)));
		// set user name
		userNameTFForHeader = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
		// userNameTFForHeader is assigned only here, so enableCMSheaderUser needs this method to
		// have run with show set to true first.
		userNameTFForHeader.setText(obj.getName());
		userNameTFForHeader.setEditable(false);
		// set system name
		JTextField sysNameTF = WAVETextFieldFactory.createTextField(obj.getSystem().getName());
		sysNameTF.setEditable(false);

		generalInfoPanel.setLayout(new BoxLayout(generalInfoPanel, BoxLayout.X_AXIS));
		// Labels
		JPanel generalInfoLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		generalInfoLabelPanel.add(new JLabel(objectTypeLabelText));
		generalInfoLabelPanel.add(new JLabel("z/VM System Name: "));
		// Both grids have three rows; non-user objects get an empty label in the third row of each
		// grid so the label and field rows stay aligned.
		if (obj instanceof zVMuser) {
			generalInfoLabelPanel.add(new JLabel("SDG Name: "));
		} else {
			generalInfoLabelPanel.add(new JLabel());
		}
		// Content
		JPanel generalInfoFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		generalInfoFieldPanel.add(userNameTFForHeader);
		generalInfoFieldPanel.add(sysNameTF);
		if (obj instanceof zVMuser) {
			zVMuser currUser = (zVMuser)obj;
			JTextField groupNameTF = WAVETextFieldFactory.createTextField(currUser.getUserGroup());
			groupNameTF.setEditable(false);
			generalInfoFieldPanel.add(groupNameTF);
		} else {
			generalInfoFieldPanel.add(new JLabel());
		}
		// Compose into main panel
		generalInfoPanel.add(generalInfoLabelPanel);
		generalInfoPanel.add(generalInfoFieldPanel);
		generalInfoPanel.setMaximumSize(generalInfoPanel.getPreferredSize());
	

		sizingPanel.add(generalInfoPanel);
		headerPanel.add(sizingPanel);
		// The header takes the north slot, while buttons and progress stay in the south slot set
		// up by initialize.
		getContentPane().add(headerPanel, BorderLayout.NORTH);
	}

	/**
	 * rereshes the icon according to status if there is changes
	 * @param obj
	 */
	protected void refreshIcon(AbstractZVMObject obj){
		// Scales the object's image to 60 by 60 pixels, as the header does, and sets it on the
		// shared label.
		iconLabel.setIcon(new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getImageForAbstarctzVMObject(obj), 60, 60)));
	}
	
	/**
	 * the method changes the document of user name to nest limited include extended char set
	 */
	public void enableCMSheaderUser(){		
		// The field now shows the new LimitedDocument's content, not the text set by
		// setAbstractHeader. The field was created read-only, and enabling it does not change
		// that.
		userNameTFForHeader.setDocument(new LimitedDocument(8, WAVEstr.GUEST_NAME_CHARS_ALLOWED));
		userNameTFForHeader.setEnabled(true);
	}
	
	/**
	 * This method will create a timer which will scroll the progress bar from left to right/right to left
	 */
	public void startProgressBarContinuousScrolling() {
		// Save the current value of progress bar before continuous scrolling starts
		prevProgBarValue = getProgressValue();

		// The current value is saved before scrolling begins. A new worker is started only when
		// none exists or the previous one has terminated. The worker only sets up and starts
		// progBarTimer and then ends, so later calls make a new worker that reuses the same timer
		// and restarts it if it was stopped. Each call also raises scrollReuqests by one.
		synchronized (syncTimerObj) {
			if (continuousScrollThread == null
					|| Thread.State.TERMINATED.equals(continuousScrollThread.getState())) {
				continuousScrollThread = new WorkerThread() {
					@Override
					public void run() {
						ActionListener listener = new ActionListener() {
							/*
							 * Send progress mark left to right / right to left.
							 * Stop on the edge and change to opposite mode
							 */
							@Override
							public void actionPerformed(final ActionEvent e) {
								// The Swing timer fires on the event dispatch thread, so the bar
								// is updated there. The component orientation doubles as the
								// direction flag, and it also flips the side from which the bar
								// fills.
								int progBarVal = progressBar.getValue();
								ComponentOrientation orient = progressBar
										.getComponentOrientation();
								if (orient == ComponentOrientation.LEFT_TO_RIGHT) {
									if (progBarVal < progressBar.getMaximum()) {
										progressBar.setValue(progBarVal + 1);
									} else {
										// At the maximum the direction reverses and the value
										// steps down in the same tick, so 100 becomes 99.
										progressBar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
										if (progBarVal > progressBar.getMinimum()) {
											progressBar.setValue(progBarVal - 1);
										} else {
											progressBar.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
										}
									}
								} else {
									// if out of the edge go to opposite side
									if (progBarVal > progressBar.getMinimum()) {
										progressBar.setValue(progBarVal - 1);
									} else {
										// At the minimum only the direction changes; the next tick
										// moves the value up again.
										progressBar.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
									}
								}
							}
						};

						// create a timer that scrolls the progress bar
						try {
							progressBar
									.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

							synchronized (syncTimerObj) {
								if (progBarTimer == null) {
									final int updateInterval = 5;
									// A 5 ms delay with coalescing means, at best, one full sweep
									// from 0 to 100 takes about 100 ticks, roughly half a second;
									// late ticks merge rather than pile up.
									progBarTimer = new javax.swing.Timer(
											updateInterval, listener); // 5 ms refresh interval
									progBarTimer.setCoalesce(true); // merge
																	// multiple
																	// entries
																	// to one
								}
								// The timer is created once and kept, so a restart reuses it.
								if (!progBarTimer.isRunning()) {
									progBarTimer.start();
								}
							}
						} catch (Exception e1) {
							// exceptions while starting the timer are ignored
						}
					}

				};
				continuousScrollThread.start();
			}
		}
		// count the scrolling requests
		scrollReuqests.incrementAndGet();
	}

	/**
	 * This method will stop the continuous scrolling and reset the progress
	 * bar
	 */
	public void stopProgressBarContinuousScrolling() {
		// Calls must pair with starts: after two starts, the first stop leaves the count at 1 and
		// the bar keeps moving, and the second brings it to 0 and stops it. A stop without a start
		// would drive the count negative, so it is set back to 0 and nothing is stopped.
		if (scrollReuqests.decrementAndGet() < 0) {
			scrollReuqests.set(0);
			return;
		}
		int val = scrollReuqests.get();
		if (val == 0) {
			// kill original thread
			if (continuousScrollThread != null) {
				// The worker gets up to 5 seconds to finish; an interrupt during the wait is
				// ignored.
				continuousScrollThread.requestStop();
				try {
					continuousScrollThread.join(5000);
				} catch (InterruptedException e) {
				}
			}

			// stop timer
			if (progBarTimer != null) {
				progBarTimer.stop();					
			}

			prevProgBarValue = 0; //restart scrolling from 0
			setProgressBarValue(prevProgBarValue);
			// Orientation is reset so the next start, and any plain progress shown afterwards,
			// fill from the left again.
			getProgressBar().setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
	}
	
	/**
	 * Hides or shows the bar and the status text together; the button row is not affected.
	 */
	public void shouldDisplayProgInfo(boolean should) {
		progressPanel.setVisible(should);
	}

	public JProgressBar getProgressBar(){
		return progressBar;
	}

	/**
	 * The first component of a given class to be marked has its border remembered for
	 * setFieldRegular.
	 */
	public void setFieldMandatory(JComponent component) {
		if (origBorderMap.get(component.getClass()) == null) {
			origBorderMap.put(component.getClass(), component.getBorder());
		}
		if (component instanceof JTextField) {
			component.setBorder(MANDATORY_TEXT_FIELD_BORDER);
		} else {
			component.setBorder(MANDATORYBORDER);
		}

	}

	/**
	 * Applies the single-component version to each argument in order; an empty call does nothing.
	 */
	public void setFieldMandatory(JComponent... component) {
		for(int i=0;i<component.length;i++){
			JComponent tmpComp = component[i];
			setFieldMandatory(tmpComp);
		}
	}
		
	
	/**
	 * Restores the border saved for this component's class. If none was saved, it falls back to
	 * the look-and-feel text field border, and if that is also missing, the border is left
	 * unchanged.
	 */
	public void setFieldRegular(JComponent component) {
		Border prevBorder = origBorderMap.get(component.getClass());
		if (prevBorder == null) {
			UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
			prevBorder = uidefs.getBorder("TextField.border");
		}
		if (prevBorder != null) {
			component.setBorder(prevBorder);
		}
	}
	
	/**
	 * Enables or disables every given component; an empty argument list does nothing.
	 */
	public void setFieldsEnabled(boolean enabled, JComponent... component) {
		for(int i=0;i<component.length;i++){
			JComponent tmpComp = component[i];
			tmpComp.setEnabled(enabled);
		}
	}

	public Object getReturnFromModalDialog(){
		return this.returnFromModalDialog;
	}
	
	public void setReturnFromModalDialog(Object obj) {
		this.returnFromModalDialog = obj;
	}
	
	/**
	 * Clears the credentials first, so a cancelled or failed prompt leaves empty strings and
	 * credentialsOk false. Then it opens a LinuxAuthenticationFrame on the event dispatch thread
	 * and copies its final map. The map is declared final so the runnable can fill it and this
	 * method can read it afterwards.
	 */
	protected void getSSHLoginCredentials(final String userName, final boolean forceCredentials){		
		
		credentialsOk = false;
		loginUser = "";
		loginPass = "";
		delegationPass = "";
		loginKeyString = "";
		loginKeyPass = "";
		
		final HashMap<String, String> authMap = new HashMap<String, String>();
		Runnable openFrame = new Runnable() {				
			@Override
			public void run() {
				LinuxAuthenticationFrame frm = new LinuxAuthenticationFrame(userName, forceCredentials);
				frm.showScreen();
				authMap.putAll(frm.getFinalCredentialMap());					
			}
		};
		// Off the dispatch thread, invokeAndWait blocks until the frame's run has finished, so the
		// map is complete before it is read. If it is interrupted or the runnable throws, the map
		// may stay empty.
		if(!javax.swing.SwingUtilities.isEventDispatchThread())
		{
			try {
				javax.swing.SwingUtilities.invokeAndWait(openFrame);
			} catch (InterruptedException e) {
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg(this.getClass().getName(), "Unexpected interrupt while waiting for the LinuxAuthenticationFrame", WAVEDebug.DEBUG_LVL_WARNING);
			} catch (java.lang.reflect.InvocationTargetException e) {
				WAVEapplication.getInstance().printExceptionMessage("Authentication Frame failure\n"+e.getMessage(), "Error", e);
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg(this.getClass().getName(), "Unexpected InvocationTargetException while waiting for the LinuxAuthenticationFrame", WAVEDebug.DEBUG_LVL_WARNING);
			}
		}else{
			// Already on the dispatch thread, the runnable is called directly, because
			// invokeAndWait cannot be used from that thread.
			openFrame.run();
		}
		String actionPerformedStr = authMap.get("AUTHMAP_ACTION_PERFORM");	
		// The Boolean string constructor is true only for "true" in any letter case, so a missing
		// key (null) or any other text makes credentialsOk false.
		credentialsOk = new Boolean(actionPerformedStr);
		if(credentialsOk){
			loginUser = authMap.get("AUTHMAP_USER");						
			loginPass = authMap.get("AUTHMAP_PASS");
			delegationPass = authMap.get("AUTHMAP_DEL_PASS");
			loginKeyString = authMap.get("AUTHMAP_KEY_STRING");
			loginKeyPass = authMap.get("AUTHMAP_KEY_PASS");				
		}		 
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		JOptionPane.showMessageDialog(this.getContentPane(), "Frame contents are not up to date, frame will be closed.",this.getTitle() +"-  Object updated", JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		JOptionPane.showMessageDialog(this.getContentPane(), "Frame contents are not up to date, frame will be closed.",this.getTitle()+"- Object added", JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		WAVEMessageDialog.showMessageDialog(this.getContentPane(),"Frame contents are not up to date, frame will be closed.", this.getTitle()+"- Object deleted", JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}

	/**
	 * Utilization updates are ignored by this frame.
	 */
	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Only JButton children of buttonPanel, which are the buttons added through addButton or
	 * addCloseButton, are affected.
	 */
	public void setButtonsEnabled(boolean isEnabled) {
		Component[] arr = buttonPanel.getComponents();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] instanceof JButton) {
				setButtonEnabled(arr[i], isEnabled);
			}
		}
	}

	/**
	 * invokeNowOrLater is used so the button state is only changed from the thread that
	 * invokeNowOrLater selects.
	 */
	protected void setButtonEnabled(final Component button, final boolean isEnable) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {			
				button.setEnabled(isEnable);				
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * Recurses through the tree from the dialog's children. A viewport is replaced by the
	 * component it shows. Any JComponent with children, except a combo box, is treated as a
	 * container. Leaf text fields, combo boxes and check boxes get a baseline value and this frame
	 * as their listener. A null array ends the walk.
	 */
	private void trackComponentsForChanges(Component[] components) {
		if (components == null)
			return;
		for (Component component : components) {
			if (component instanceof JViewport) {
				component = ((JViewport) component).getView();
				if (component instanceof JTable) {
					this.isFrameContainsTable = true;
				}
			}

			if (component instanceof JComponent) {
				JComponent jComponent = (JComponent) component;
				// Combo boxes are excluded from the container check because they have child
				// components of their own, yet must be tracked as one value.
				if (jComponent.getComponents().length > 0
						&& !(jComponent instanceof JComboBox)) {
					//if component is a container, processing it's components and add them to the list
					Component[] componentsOfContainer = ((Container) component).getComponents();
					trackComponentsForChanges(componentsOfContainer);
				} else {
					//get the value of the component according to its type and add it to the list
					if (component instanceof JTextField) {
						JTextField textfield = (JTextField) component;
						// Text is stored trimmed, so adding or removing only leading or trailing
						// spaces does not count as a change.
						originalComponentsValueMap.put(textfield,textfield.getText().trim());
						textfield.addKeyListener(this);
					} else if (component instanceof JComboBox) {
						JComboBox combobox = (JComboBox) component;
						// The selected index, not the item, is compared, so re-selecting the
						// original entry clears the change.
						originalComponentsValueMap.put(combobox, String.valueOf(combobox.getSelectedIndex()));
						combobox.addActionListener(this);
					} else if (component instanceof JCheckBox) {
						JCheckBox checkbox = (JCheckBox) component;
						// Clicks are used for check boxes, so a state change made only from the
						// keyboard is not seen.
						originalComponentsValueMap.put(checkbox, String.valueOf(checkbox.isSelected()));
						checkbox.addMouseListener(this);
					}
				}
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * The check runs after the key is released, when the field already holds the new text.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		Object source = e.getSource();
		if (source instanceof JTextField) {
			String current = ((JTextField)source).getText().trim();
			updateChangedListComponent(current, source);
		}
	}

	/**
	 * A null component, or one never tracked or edited, returns false.
	 */
	public boolean isComponentChanged(JComponent component){
		return (component == null
				? false : changedComponentsList.contains(component));
	}

	/**
	 * Compares the new value with the baseline and adds or removes the component from the changed
	 * set. With "ABC" as the baseline, typing "ABCD" marks the field changed, and deleting the D
	 * clears it again. A component with no baseline compares against null and counts as changed.
	 */
	private void updateChangedListComponent(String current, Object source) {
		if (current == null)
			return;
		if (source instanceof JComponent) {
			String originalValue = originalComponentsValueMap.get((JComponent)source);
			boolean isChanged = !current.equals(originalValue);
			if (isChanged) {
				changedComponentsList.add((JComponent)source);
			} else {
				changedComponentsList.remove((JComponent)source);
			}
		}
	}

	/**
	 * Combo boxes tracked by trackComponentsForChanges report selection changes here.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source instanceof JComboBox) {
			String current = String.valueOf(((JComboBox)source).getSelectedIndex());
			updateChangedListComponent(current, source);
		}
	}

	/**
	 * Check box state is read after the click, so it already reflects the toggle.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		Object source = e.getSource();
		String current = "";
		if (source instanceof JCheckBox) {
			current = String.valueOf(((JCheckBox)source).isSelected());
			updateChangedListComponent(current, source);
		}		
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}		
}
