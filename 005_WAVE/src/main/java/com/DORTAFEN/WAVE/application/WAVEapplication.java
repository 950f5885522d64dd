/*
 * Runs the GUI client as one application-wide object and passes most view, frame and status
 * queries on to MainApplicationFrame. main reads the BTS address, port and SRF timeout from its
 * arguments and sets up debug output, the SQL wrapper and the look and feel. It then schedules
 * startNewSession on the Swing event thread, which connects to the BTS, shows the login or
 * first-user dialog and builds the main frame. Static state shared across calls includes the
 * instance itself, the GUI log file that debugToConsole opens lazily and performLogoff closes, and
 * the last file-system utilization message shown. The nested Runnable reports whether a work-unit
 * submission succeeded.
 */
package com.DORTAFEN.WAVE.application;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAuditWritten;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.Interface.TimeoutListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Interfaces.SRFwrsSQLGUI;
import com.DORTAFEN.WAVE.application.Listeners.AuditBTSOutputListener;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectUserPreferences;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSCMSUserView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDGroupView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSHardwareView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSNetworkView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSPrototypeView;
import com.DORTAFEN.WAVE.application.RalroTro.views.WAVEDASDMapView;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDPieChartFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMS3270CLCFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAuditFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEFirstUserFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELoginFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEWhatsNewFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEWorkUnitSubmittedDialog;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVELoginManager;
import com.DORTAFEN.WAVE.application.managers.WAVEOpenedFramesManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.TabPanes.statusTabbedPane;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEStatusBar;
import com.DORTAFEN.WAVE.application.subclasses.panels.propertyViewer;
import com.DORTAFEN.WAVE.application.threads.LogoffFromWAVEApplicationThread;
import com.DORTAFEN.WAVE.application.threads.PersonalizationSaveThread;
import com.DORTAFEN.WAVE.application.threads.WAVESessionTimeoutTimer;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.licensing.TSLicenseManager;

import java.awt.Color;
import java.awt.TrayIcon;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.StyledDocument;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved.")
public class WAVEapplication
{
	public static final long serialVersionUID = 1L;
	/**
	 * Not final, so any code can replace this shared colour at run time.
	 */
	public static Color WAVE_LIGHT_RED = new Color(255, 100, 100);
	public static final String WAVE_MAJOR_VERSION = CommonsBuildStringGen.getMajorVersion();

	public static final String ADMIN_GUIDE_URL = "http://docs.example/pdf/c276118c.pdf";

	public static final String USER_GUIDE_URL = "http://docs.example/pdf/c276119c.pdf";
	
	public static final String WAVE_SCRIPT_VERSION = "WAVES120";

	private static String initTime = null;

	/**
	 * One map shared by every instance, because it is static; getActionList hands out this same
	 * map, not a copy.
	 */
	private static HashMap<String, Action> actionList = new HashMap<String, Action>();

	/**
	 * Volatile because debugToConsole and performLogoff both check it outside the class lock
	 * before locking and checking again. A thread that skipped the lock must still see a writer
	 * that another thread fully opened or nulled.
	 */
	private static volatile BufferedWriter fileWriter;

	/**
	 * Becomes false after the log file cannot be opened or written. From then on debugToConsole
	 * never tries the file again, so the warning dialog appears only once.
	 */
	private static boolean fileWriterFound = true;

	/**
	 * Kept only so the write-failure dialog can name the file that was opened.
	 */
	private static String fileWriterName = "";

	private static String versionBuildInfo;

	/**
	 * Holds the last message passed to showWAVESRVFileUtilizationWarning, so a repeated message is
	 * not shown again.
	 */
	private static String previousWAVESRVUtilizationMsg = "";
	
	/**
	 * Prototype DASD Map
	 */
	private CopyOnWriteArrayList<WAVEDASDMapView> DASDMapCanvasList = new CopyOnWriteArrayList<WAVEDASDMapView>();

	/*
	 * It is important that this member be kept volatile!
	 * The field is referenced from static and instance
	 * methods and if it is non-volatile it could solidify
	 * its value rather than refreshing it's value on each
	 * reference.  The result would be two or more instances
	 * of WAVEapplication.
	 */
	private static volatile WAVEapplication me;
	
	/**
	 * Lazy double-checked creation: the first null test skips the lock once the instance exists,
	 * and the second test under the class lock stops two threads from each building one. After
	 * setManagerNull clears the field, the next call builds a new instance.
	 */
	public static WAVEapplication getInstance() 
	{
		if (WAVEapplication.me == null)
		{
		  synchronized (WAVEapplication.class)
		  {
			if (me == null)
				me = new WAVEapplication();
		  }
		}
		return me;
	}
	
	public String getVersionBuildInfo() 
	{
		return versionBuildInfo;
	}

	/**
	 * Needs the main frame to exist already; the document comes from its BTS output area.
	 */
	public StyledDocument getBTSOutputDoc()
	{
		return MainApplicationFrame.getInstance().getBTSOutputArea().getStyledDocument();
	}

	public String getFrameTitle()
	{
		// Returns null rather than failing when the main frame has not been created yet.
		if (MainApplicationFrame.getInstance() != null)
    	{
    		return MainApplicationFrame.getInstance().getTitle();
    	}
		
		return null;
	}
	
	public void setFrameTitle(String Title) 
	{
		MainApplicationFrame.getInstance().setTitle(Title);
	}
	
	/**
	 * Opens a session in a fixed order: connect to the BTS, start the database connections,
	 * register the audit listener, then log in. The login dialog needs the login information that
	 * the connection provides, so connect must come first. A failed or cancelled login ends the
	 * process with status 0 before any main frame is shown.
	 */
	private void startNewSession()
	{
		Integer port = WAVEvariables.getInstance().getBTSport();
		
		WAVEBTSConnectionManager.getInstance().connect(port);
		
		MainApplicationFrame.getInstance().initDBConnections();
		
		AuditBTSOutputListener listener = new AuditBTSOutputListener();
		
		WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageAuditWritten.class, listener);
		
		if (!showLoginDialog(WAVEBTSConnectionManager.getInstance().getLoginInformation())) 
		{
			System.exit(0);
		}
		
		// When the session times out, a lock-mode login window is shown built from the same login
		// information. The timeout thread restarts only if the user chooses to continue.
		WAVESessionTimeoutTimer.getInstance().setTimeoutHandler(new TimeoutListener() {
			
			@Override
			public void fireTimeout() 
			{
				JFrame dummyFrame = new JFrame();
				
				WAVELoginFrame loginWnd = new WAVELoginFrame(dummyFrame, WAVEBTSConnectionManager.getInstance().getLoginInformation().split(";"));
				
				loginWnd.setAsLockFrame();
				loginWnd.setLocationRelativeTo(null);
				loginWnd.setVisible(true);
				loginWnd.setModal(true);
				
				if (loginWnd.shouldContinueLogin)
				{
					WAVESessionTimeoutTimer.getInstance().initTimeoutThread();
				}
			}
		});
		
		// Must run after login, so the audit frame can give the first init time for this session.
		initTime = WAVEAuditFrame.getFirstInitTime();


		MainApplicationFrame.getInstance().setVariables();
		
		// The timeout countdown starts before the frame is built and shown, so time spent
		// initializing counts toward the timeout.
		WAVESessionTimeoutTimer.getInstance().initTimeoutThread();

		MainApplicationFrame.getInstance().initialize();		
		
		MainApplicationFrame.getInstance().setVisible(true);

		MainApplicationFrame.getInstance().loadSessionParamsAndDisplay();		                                                                

    	final WaveUserDescriptor waveUser = WAVEvariables.getInstance().getCurrWAVEUser();
   		// The what's-new frame appears only for a logged-in user whose descriptor asks for it.
   		if (waveUser != null && waveUser.getShowWhatsNew())
   		{
   			final WAVEWhatsNewFrame whatsNewFrame = new WAVEWhatsNewFrame(true);
			whatsNewFrame.showFrame();
   		}
	}
	
	/**
	 * This method displays the login dialog (or the first user dialog)
	 * @return true if the login should continue, false otherwise
	 */
	private boolean showLoginDialog(String loginParmsStr) 
	{
        // The login string must hold exactly two fields separated by ';'. The second field is read
        // with Boolean.parseBoolean, so only "true" in any case counts as a first login. For
        // example "x;TRUE" opens the first-user dialog, "x;yes" opens the normal login, and "x" or
        // "x;y;z" returns false.
        String[] loginParms = loginParmsStr.split(";");
        
        if (loginParms.length != 2)
        {
        	return false;
        }
        
        boolean isFirstLogin = Boolean.parseBoolean(loginParms[1]);
        
        if (!isFirstLogin)
        {
        	JFrame dummyFrame = new JFrame();

        	WAVELoginFrame loginWnd = new WAVELoginFrame(dummyFrame, loginParms);
        	
        	loginWnd.setLocationRelativeTo(null);		
        	/*
        	 * Set debug level
        	 */
			WAVEDebug.setDebugLevel(1);
			
			loginWnd.setVisible(true);
        	
            return loginWnd.shouldContinueLogin;
        }
		
		
		WAVEFirstUserFrame dlg = new WAVEFirstUserFrame();
		/*
		 * Set debug level
		 */
		WAVEDebug.setDebugLevel(1);
		
		dlg.setVisible(true);

		if (!dlg.shouldContinueLogin)
		{
			return false;
		}
		
		// The first-user dialog creates the account through a fresh handshake with the BTS. A
		// login result of 0 is taken as success; any other value ends the login.
		HandshakeResult res = WAVEBTSConnectionManager.getInstance().initConnection(false, dlg.getUserName(), dlg.getUserPassword(), dlg.getUserQuestion(), dlg.getUserAnswer());
		
		if (res.getLoginResult() == 0)
		{
			final WaveUserDescriptor generatedUser = res.getUserDesc();
			// The new user must be set before the menus are told the context changed and before
			// the default preferences are created under that user's name.
			this.getInstance().setCurrWAVEUser(generatedUser);
			
			WAVEMenus.getInstance().fireContextChangeEvent();
			this.createDefaultWAVEPersonalizationObjectUserPreferences(generatedUser.getName());
			return dlg.shouldContinueLogin;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Creates a default Personalization object for the current user and adds it the personalization record
	 */
	protected void createDefaultWAVEPersonalizationObjectUserPreferences(String creatredByUserName)
	{
		// Builds the preference record a new user starts with, for example log level
		// "Information", log size "100", and hide-on-minimize on. It is registered with the
		// personalization manager before it is applied.
		WAVEPersonalizationObjectUserPreferences prefObj = new WAVEPersonalizationObjectUserPreferences(); 
		prefObj.setPrefAnimation(true);
		prefObj.setPrefBTSLogLevel("Information");
		prefObj.setPrefBTSLogSize("100");
		prefObj.setPrefHideIBMMachines(false);
		prefObj.setPrefHideIneligableGuests(false);
		prefObj.setPrefHideOnMinimized(true);
		prefObj.setPrefPrivateKeyLocation("");
		prefObj.setPrefDismissMessageWorkUnitSubmitted(false);
		// A null name leaves the creator unset instead of storing null.
		if (creatredByUserName != null)
		{
			prefObj.setCreatedByUser(creatredByUserName);
		}
		WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordUserPrefernce(prefObj);
		prefObj.performPersonalization();
	}
	
	private WAVEapplication() 
	{
		// A failure while reading the build strings is only logged, so the instance is still
		// created and versionBuildInfo stays null. When it succeeds the value is the major version
		// and the fixpack string joined by ';'.
		try
		{
			final String CommonsVersionInfo = CommonsBuildStringGen.getMajorVersion();
			final String FixpackVersionInfo = CommonsBuildStringGen.getFixpackString();
			this.versionBuildInfo = CommonsVersionInfo + ";" + FixpackVersionInfo;
		
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
		}
	}
		
	public static boolean isHidingOnMiminized() 
	{
		// Boolean.TRUE.equals returns false for a missing (null) preference, so there is no
		// unboxing failure when the user never set it.
		if (WAVEvariables.getInstance().getCurrWAVEUser() != null && 
				Boolean.TRUE.equals(WAVEvariables.getInstance().getCurrWAVEUser().getPreference("HideOnMinimized")))		
		{
				return true;
			
		}
		
		return false;
	}

	public TrayIcon getSystemTrayIcon()
	{
		return MainApplicationFrame.getTrayIcon();
	}
	
	public static String getInitTime() 
	{
		return initTime;
	}

	public static void setInitTime(String time) 
	{
		initTime = time;
	}	

	/**
	 * Only clears the field; the next getInstance call then builds a new application object.
	 */
	public static void setManagerNull() 
	{ 
		me = null; 
	}

	public static void setApplicationNull() 
	{
		// The logoff thread is started before the progress dialog is shown, so the logoff work
		// runs while the modal dialog is on screen. The clean-up calls below run once setVisible
		// returns.
		WAVEDialogFrame frame = new WAVEDialogFrame(null, "Logging off...", 250, 73, false);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        frame.setModal(true);
        frame.setProgressText("Logging off " + GlobalProductName.productShortName +" User...");

		LogoffFromWAVEApplicationThread t = new LogoffFromWAVEApplicationThread(frame);
		
		t.start();
        
        frame.setVisible(true);

		MainApplicationFrame.getInstance().setGeneralStatusPanelNull();
		WAVEEventManager.getInstance().clearAllRegistered(); //MAKE LAST
	}

	public void updateLoginInfo(String loginENQ) 
	{
		// Called only for its effect of passing the new ENQ string to the login manager; the
		// returned manager is not used.
		WAVELoginManager.getInstance(loginENQ);
	}

	public void performLogoff()
	{
		List<WAVEDialogFrame> openedWindows;
				
		if (WAVEvariables.getInstance().getCurrWAVEUser() != null)
		{
    		// Only 3270 frames opened for the currently selected system are closed here. Each is
    		// told whether its 3270 session is still connected so it can close that session too.
    		openedWindows = WAVEOpenedFramesManager.getInstance().getOpenedFrameForSystem(WAVEvariables.getInstance().getCurrSelectedSystem());
    		
    		if (openedWindows != null)    			
    		{
    			Iterator<WAVEDialogFrame> it = openedWindows.iterator();

    			while (it.hasNext())
    			{
    				WAVEDialogFrame frm = it.next();
    				
    				if (frm instanceof CMS3270CLCFrame )
    				{
    					// Any failure while closing one frame is ignored so the remaining frames
    					// are still closed.
    					try {
    						if (((CMS3270CLCFrame)frm).is3270Connected())
    						{
    							((CMS3270CLCFrame)frm).dispose(true);
    						}
    						else
    						{
    							((CMS3270CLCFrame)frm).dispose(false);
    						}
    					} catch (Exception e) {
    					}
					}		
    			}
    		}
    		
		// Allow for User ENQ to be released when user logs off
			String userENQ = "LOGIN_ENQ_FOR_GUI" + WAVEvariables.getInstance().getCurrWAVEUserName();
			// Releases the per-user GUI login ENQ, named from the fixed prefix plus the user name,
			// so the same user can log in again.
			WRS.getInstance().DEQ(userENQ, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
       
			if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
			{
				String userString = "Administrator";
			}
			else
			{
				String userString = "Regular User";
			}
		}
		
		// Same double-checked locking as in debugToConsole. Because fileWriterFound stays true,
		// the next debugToConsole call opens a new log file after this one is closed.
		if (fileWriter != null)
		{
		  synchronized (WAVEapplication.class)
		  {
			if (fileWriter != null)
			{
				try
				{
					fileWriter.close();
					fileWriter = null;
				}
				catch (Exception exp)
				{
					WAVEDebug.debugMsg(exp);
				}
			}
		  }
		}
	}
	
	public void terminateApplication(boolean force) 
	{
		if (force)
		{			
			// A forced exit ends the process with status 20; a normal one ends with status 0.
			System.exit(20);
		}
		else
		{
			System.exit(0);
		}
	}
 	
	public HashMap<String, Action> getActionList() 
	{
		return actionList;
	}
	
	public static String getScriptVersion() {
		return WAVEapplication.WAVE_SCRIPT_VERSION;
	}

	/**
	 * Trace on means debug level 9 and trace off means level 6. getTrace is true only at exactly
	 * 9, so any other level, such as the 1 set at login, reads as off.
	 */
	public static void setTrace(boolean trace) 
	{
		if (trace)
			WAVEDebug.setDebugLevel(9);
		else
			WAVEDebug.setDebugLevel(6);
	}

	public static boolean getTrace() 
	{
		if (WAVEDebug.getDebugLevel() == 9) 
		{
			return true;
		}
		else {
			return false;
		}
	}
	
    public static void main(String[] args) 
    {
        try
        {
        	System.out.println (GlobalProductName.productShortName+" version "+ WAVE_MAJOR_VERSION);
        	System.out.println ("Fixpack version  "+CommonsBuildStringGen.getFixpackString());
        	final String javaVersion = System.getProperty("java.version");
			final String javaVendor = System.getProperty("java.vendor");
			// For 1.7.0 runtimes from these vendors, the update number is taken from the version
			// string. For example "1.7.0_45-b18" splits to "45-b18", then to "45", and 45 >= 25
			// prints the note. A version with no '_' part would throw here and reach the outer
			// catch.
			if ((javaVendor.startsWith("Sun") || javaVendor.startsWith("Oracle")) && javaVersion.split("_")[0].equals("1.7.0")) 
			{
				String minorVer = javaVersion.split("_")[1];
				if (minorVer.contains("-"))
				{
				    minorVer = minorVer.split("-")[0];
				}
				Integer minorVerInt = Integer.parseInt(minorVer);
				if (minorVerInt != null && minorVerInt.intValue() >= 25)
				{
				    System.out.println ("Note - The following messages about missing permissions manifests and codebase statements are normal and do not indicate an error.");
				}
			}
        	
			// Arguments are positional: the BTS address, then the port, then the default SRF
			// timeout in milliseconds. Later ones are read only when the earlier ones are given.
			if (args.length == 0)
			{
				System.out.println ("No parameters provided.");
			}
			else
			{
				System.out.println ("Setting BTS IP Address to " + args[0] + "...");
				
				WAVEvariables.getInstance().setBTSurl(args[0]);

				if (args.length > 1)
				{	
					System.out.println ("Setting BTS Port to " + args[1] + "...");
					int btshPort = WAVEconv.str2int(args[1]);
					// A negative port ends the process with status 8 before any window is created.
					if (btshPort < 0)
					{
						System.out.println ("Invalid BTS port specified");
						System.exit(8);
					}
					WAVEvariables.getInstance().setBTSport(btshPort);
			    }
				
				if (args.length > 2)
				{
					int defaultTimeOut = WAVEconv.str2int(args[2]);
					
					// Timeouts below 1000 ms are rejected and the default is kept; for example
					// "500" prints the warning, while "30000" is stored.
					if (defaultTimeOut < 1000)
					{
						System.out.println ("Invalid timeout specified, setting to default.");
					}
					else
					{
						System.out.println ("Setting default SRF timeout to "+defaultTimeOut+" ms");
						
						WAVEvariables.getInstance().setSRFDefaultTO(defaultTimeOut);
					}
				}
			}
			
			
			// let's make sure that the WRS SRF method WRSsql is overwritten and set with the appropriate outermost SRF method wrapper
			WAVEDebug.registerOutputHandler(new DebugInterface() {
				
				@Override
				public void writeOutput(String content, int debugLevel) {
					
					System.out.println(content);
				}
				
				@Override
				public void writeOutput(Throwable t, int debugLevel) {
					
					t.printStackTrace();
				}
			});
			
			WAVEDebug.setDebugLevel(9);
			
			// Gives the shared WRS object a SQL wrapper bound to the BTS connection manager; this
			// happens before any session is started.
			WRS.getInstance().setWRSsql(new SRFwrsSQLGUI(WAVEBTSConnectionManager.getInstance()));
			// end of WRS sql SRF method wrapper update
			
			boolean useOSUI = true;
			
			try
			{
				String osName = System.getProperty("os.name");
				
				// The system look and feel is used only when the OS name contains "win" in any
				// case. If the property read fails, the default cross-platform look is kept.
				if (osName.toLowerCase().indexOf("win") == -1)
				{		
					useOSUI = false;			
				}
			}
			catch (Exception e)
			{
				useOSUI = false;
			}
			
			if(useOSUI) // IS WINDOWS
			{
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e) {}				
			}
			
			// These defaults belong to the look and feel now installed, so the split-pane colours
			// must be set after setLookAndFeel or they would be dropped.
			UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
			uidefs.put("SplitPane.background", new ColorUIResource(new Color(198, 214, 255)));
			uidefs.put("SplitPane.shadow", new ColorUIResource(Color.BLACK));
			uidefs.put("SplitPane.darkShadow", new ColorUIResource(Color.BLACK));
			uidefs.put("SplitPane.highlight", new ColorUIResource(new Color(198, 214, 255)));
			
			WAVEDebug.debugMsg("WAVEapplication", "Opening log...", WAVEDebug.DEBUG_LVL_ALWAYS);
			
			WAVEDebug.debugMsg("WAVEapplication", "Starting application, debug level is "+ WAVEDebug.getDebugLevel(), WAVEDebug.DEBUG_LVL_ALWAYS);
						
			TSLicenseManager.setUserName( System.getProperty("user.name") ) ;
			
			TSLicenseManager.axSuzszgQomlyiri();

			// startNewSession builds and shows Swing frames, so it is queued on the event dispatch
			// thread; main returns without waiting for it.
			SwingUtilities.invokeLater (new Runnable () 
			{
				@Override
				public void run()
				{	
					WAVEapplication.getInstance().startNewSession();
				}		
			});
        }
        catch (Throwable e) 
        {
        	// Any Throwable during startup, including Errors, ends in a detailed error dialog
        	// rather than escaping main.
        	getInstance().printThrowableMessage("Error initializing "+GlobalProductName.productShortName+". \n"
					+ "Please contact " + GlobalProductName.productName +" support.", "Internal Error", e);
        }
	}

	public void redoSystemGraphs() 
	{
		MainApplicationFrame.getInstance().redoSystemGraphs();
	}
	
	public void redoGraphs() 
	{
		MainApplicationFrame.getInstance().redoGraphs();
	}

	public void setDASDPIEChart ( DASDPieChartFrame frame ) 
	{
		MainApplicationFrame.getInstance().setDASDPIEChart(frame);
	}
	
	public DASDPieChartFrame getDASDPieChart ()
	{
		return MainApplicationFrame.getInstance().getDASDPIEChart();
	}

	public JTabbedPane getCurrSysTabPane() 
	{
		return MainApplicationFrame.getInstance().getCurrSysTabPane();
	}

	public TSDASDGroupView getDASDGroupView()
	{
		return MainApplicationFrame.getInstance().getDASDGroupView();
	}
	
	public void setDASDGroupView(TSDASDGroupView view)
	{
		MainApplicationFrame.getInstance().setDASDGroupView(view);
	}
	
	public TSDASDVolumeView getDASDVolumeView()
	{
		return MainApplicationFrame.getInstance().getDASDVolumeView();
	}
	
	public void setDASDVolumeView(TSDASDVolumeView view)
	{
		MainApplicationFrame.getInstance().setDASDVolumeView(view);
	}
	
	public TSCMSUserView getCMSUserView ()
	{
		return MainApplicationFrame.getInstance().getCMSUserView();
	}
	
	public TSNetworkView getNetworkView ()
	{
		return MainApplicationFrame.getInstance().getNetworkView();
	}

	public TSPrototypeView getPrototypeView ()
	{
		return MainApplicationFrame.getInstance().getPrototypeView();
	}
	
	public TSHardwareView getHardwareView ()
	{
		return MainApplicationFrame.getInstance().getHardwareView();
	}
	
	public statusTabbedPane getGeneralStatusTabPane ()
	{
		return MainApplicationFrame.getInstance().getGeneralStatusTabPane();
	}
	
	public JTabbedPane getHardwareTabPane()
	{
		return MainApplicationFrame.getInstance().getHardwareTabPane();
	}

	public static void showWAVESRVFileUtilizationWarning(String msg)
	{	
		// A dialog appears only when the message differs from the one shown last. An empty message
		// means usage is back to normal, and any other text is shown as a critical warning. For
		// example "disk at 95%" warns once; the same text again shows nothing; then "" shows the
		// normal notice.
		if(!msg.equals(previousWAVESRVUtilizationMsg))
		{
			String finalMsg = "File System Utilization in the WAVESRV server is normal.";
			String finalTitle = "WAVESRV File System Utilization Normal";
			int finalType = JOptionPane.INFORMATION_MESSAGE;
			
			if(msg.length() > 0)
			{
				finalMsg = "The File System on the WAVESRV server is approaching critical utilization level:" + "\n\n" + msg;
				finalTitle = "WAVESRV File System Utilization Critical";
				finalType = JOptionPane.WARNING_MESSAGE;
			}
			
			WAVEapplication.showMsgDialog(finalMsg, finalTitle, finalType);
			previousWAVESRVUtilizationMsg = msg;
		}
		
		return;
	}

	/**
	 * 
	 * @param frame The Exit Frame
	 * @param msg Message to display
	 * @param increment Progress Bar Increment
	 */
	public static void updateExitFrame (final WAVEDialogFrame frame, final String msg, final int increment )
	{
		// invokeAndWait blocks the calling worker until the progress bar and text are updated. It
		// must not be called on the event dispatch thread, where Swing throws an Error that this
		// catch does not handle.
		try
		{
			SwingUtilities.invokeAndWait( new Runnable()
			{
				public void run() 
				{
					frame.incrementProgressBar( increment );
					
					frame.setProgressText(msg);
				}
			});
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
		}
	}
	
	/**
	 * 
	 * @param msg the log message to write to the debug output and to the log file
	 */
	public static void debugToConsole(String msg) 
	{
		// debugMsg returns the formatted line, and that same line is written to the log file.
		String finalMsg = WAVEDebug.debugMsg("GUI Application", msg, WAVEDebug.DEBUG_LVL_DEBUG);
		
		// The short UK date has its slashes swapped for dashes so it can be part of a file name.
		// The name is fixed when the file is first opened, and FileWriter without append replaces
		// any file of that name.
		String currDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.UK).format(new Date());
		currDate = currDate.replaceAll("/", "-");
 
		if (fileWriterFound)
		{
		  if (fileWriter == null)
		  {
			synchronized (WAVEapplication.class)
			{
				if (fileWriter == null)
				{
					String logDir = "";
					
					try
				  	{
						// The temp directory comes from java.io.tmpdir only when the OS code is
						// 'W'; every other OS uses /tmp.
						if (WAVEvariables.getInstance().getCurrentOS() == 'W')
						{
							try 
							{
								logDir = System.getProperty("java.io.tmpdir");
								
								if (logDir == null)
								{
									logDir = "/temp";
								}
							} 
							catch (Exception e) 
							{
								logDir = "/temp";
							}
						} 
						else 
						{
							logDir = "/tmp";
						}
						
						fileWriter = new BufferedWriter(new FileWriter(logDir + "/WAVEGuiLog-" + currDate +".txt"));
						fileWriterName = logDir + "/WAVEGuiLog-" + currDate +".txt";	
				  	}
				  	catch (Exception e) 
				  	{
				  		// After a failed open the writer stays null and fileWriterFound turns
				  		// false, so no later call retries or repeats this dialog.
				  		fileWriter = null;
				  		fileWriterFound = false;

				  		JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), 
				  				"WARNING, " + GlobalProductName.productShortName+" could not connect to log file, \n" +
				  				" " + logDir + "/WAVEGuiLog-" + currDate + ".txt \n" + GlobalProductName.productShortName+" will continue without log file", 
				  				GlobalProductName.productShortName+" log file", JOptionPane.WARNING_MESSAGE);

				  		WAVEDebug.debugMsg(e);
				  	}
				}
			}
		  }

		  if (fileWriter != null) 
		  {
			  try 
			  {
				  // Each line is flushed right away, so the file stays current even if the process
				  // exits without closing it.
				  fileWriter.write(finalMsg);
				  fileWriter.newLine();
				  fileWriter.flush();
			  } 
			  catch (Exception e) 
			  {
				  // After one write failure all file logging stops, while console debug output
				  // continues.
				  fileWriterFound = false;
				  JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), 
						  "WARNING, Error while writing to " + GlobalProductName.productShortName+" log file, \n" +
				  		   fileWriterName + "\n" + GlobalProductName.productShortName+" will continue without log file", 
				  		   GlobalProductName.productShortName+" log file", JOptionPane.ERROR_MESSAGE);
				  
				  WAVEDebug.debugMsg(e);
			  }
		  }
		}
	}

	/**
	 * 
	 * @param msg the message to display in the dialog
	 * @param title the dialog title
	 * @param type the dialog type
	 */
	public static void showMsgDialog(final String msg, final String title, final int type) 
	{
	  /*
	   * Update GUI on EDT
	   */
	  SwingUtilities.invokeLater(new Runnable()
	  {
		  @Override
		  public void run() 
		  {	  
		      JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), msg, title, type);
		  }
	  });
	}
	
	public void setCurrSelectedCPC(final zVMCPC cpc) 
	{
		// The hardware personalization save starts before the selected CPC changes. The second
		// save starts after setCurrSelectedCPC, so it sees the new selection. Both run on their
		// own threads, so this method does not wait for either.
		PersonalizationSaveThread t = new PersonalizationSaveThread(cpc)
		{
			@Override
			protected boolean performPersonalization()
			{
				return MainApplicationFrame.getInstance().performSavePersonalitionHardware();
			}
		};
		
		t.start();
		
		// The previous CPC's properties are removed from the property viewer before it is
		// replaced, so the viewer does not keep entries for a CPC that is no longer selected.
		if (WAVEvariables.getInstance().getCurrSelectedCPC() != null) 
		{
				propertyViewer.getInstance().removePropertyCategoryFor(WAVEvariables.getInstance().getCurrSelectedCPC());
		}
		
		WAVEvariables.getInstance().setCurrSelectedCPC(cpc);
		
		PersonalizationSaveThread t2 = new PersonalizationSaveThread(cpc)
		{
			@Override
			protected boolean performPersonalization()
			{
				return MainApplicationFrame.getInstance().performSavePersonalitionSelected();
			}
		};
		
		t2.start();
		
		MainApplicationFrame.getInstance().setCurrSelectedCPC();
	}
		
	public void setCurrWAVEUser(WaveUserDescriptor user) 
	{
		WAVEvariables.getInstance().setCurrWAVEUser(user);
		
		// The status bar gets the user read back from WAVEvariables, or null when the user was
		// cleared.
		if (WAVEvariables.getInstance().getCurrWAVEUser() != null)
		{
			WAVEStatusBar.getInstance().setCurrUser(WAVEvariables.getInstance().getCurrWAVEUser());
			
		}
		else
		{
			WAVEStatusBar.getInstance().setCurrUser(null);
		}
	}

	public void setDBConnected(boolean isConnected)
	{
		// The glass pane is visible exactly while the database is disconnected, and isDBConnected
		// reads the state back from that visibility.
		if (isConnected)
		{
			MainApplicationFrame.getInstance().getGlassPane().setVisible(false);
		}
		else
		{
			MainApplicationFrame.getInstance().getGlassPane().setVisible(true);
		}
		
		WAVEMenus.getInstance().updateActionStatus();
	}

	public boolean isDBConnected() 
	{
		// Returns true whenever the frame or its glass pane does not exist, so before the main
		// frame is built this reports connected.
		if (MainApplicationFrame.getInstance() != null && MainApplicationFrame.getInstance().getGlassPane() != null 
				&& MainApplicationFrame.getInstance().getGlassPane().isVisible())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public void fireWaveUserAnimationChanged()
	{
		// Collects the fixed views and every registered DASD map, then skips nulls, since a view
		// may not have been created yet.
		List<TSAbstractView> viewList = new ArrayList<>();
		viewList.add(MainApplicationFrame.getInstance().getHardwareView());
		viewList.add(MainApplicationFrame.getInstance().getCMSUserView());
		viewList.add(MainApplicationFrame.getInstance().getNetworkView());
		viewList.add(MainApplicationFrame.getInstance().getPrototypeView());
		viewList.add(MainApplicationFrame.getInstance().getDASDVolumeView());
		viewList.add(MainApplicationFrame.getInstance().getDASDGroupView());
		viewList.add(MainApplicationFrame.getInstance().getEnterpriseView());
		
		// The iterator of a CopyOnWriteArrayList walks a snapshot, so maps registered or removed
		// during this loop do not cause a ConcurrentModificationException.
		Iterator<WAVEDASDMapView> dasdmapI = DASDMapCanvasList.iterator();
		
		while(dasdmapI.hasNext())
		{
			viewList.add(dasdmapI.next());
		}

		Iterator<TSAbstractView> it = viewList.iterator();
		
		while (it.hasNext())
		{
			TSAbstractView tmpView = it.next();
			
			if(tmpView != null)
			{
				tmpView.fireUserAnimationChanged();
			}
		}
	}

	public void registerDASDMapCanvas(WAVEDASDMapView view)
	{
		DASDMapCanvasList.add(view);
	}
	
	public void unRegisterDASDMapCanvas(WAVEDASDMapView view)
	{
		DASDMapCanvasList.remove(view);
	}

	public void printThrowableMessage(String message, String title, Throwable t) 
	{
		WAVEModalDialogs.showDetailedMsgDialog(message, WAVEstr.getThrowableMessageAsString(t), title, JOptionPane.ERROR_MESSAGE);
	}
	
	public void printExceptionMessage(String message, String title, Exception e) 
	{
		WAVEModalDialogs.showDetailedMsgDialog(message, WAVEstr.getExceptionMessageAsString(e), title, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showReponseToBTSSubmit(final UnifiedExternalReturnObject<VerificationResponse> subRet)
	{
		SwingUtilities.invokeLater(new SubToBTSMessageShower(subRet));
	}

	/**
	 * An inner (non-static) class, so it can reach the enclosing application's tray icon through
	 * WAVEapplication.this.
	 */
	class SubToBTSMessageShower implements Runnable
	{
		UnifiedExternalReturnObject<VerificationResponse> subRet;
		
		public SubToBTSMessageShower(UnifiedExternalReturnObject<VerificationResponse> subRet)
		{
			this.subRet = subRet;
		}
		
		@Override
		public void run() 
		{
			// On success the confirmation dialog is shown unless the user's
			// DismissMessageWorkUnitSubmitted preference is true. In that case a tray balloon is
			// used, or only a debug line if there is no tray icon.
			if(subRet.isEndedOK())
			{				
				Boolean shouldDismiss = (Boolean) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("DismissMessageWorkUnitSubmitted");
				
				if(shouldDismiss == null || !shouldDismiss)
				{								
				    final WAVEWorkUnitSubmittedDialog workUnitSubmittedDialog = new WAVEWorkUnitSubmittedDialog();				
					workUnitSubmittedDialog.setVisible(true);
				}
				else
				{			
					TrayIcon icon = WAVEapplication.this.getSystemTrayIcon();
					
					if(icon != null)
					{
						icon.setActionCommand("");
				        icon.displayMessage("Submit Work Unit", "Work Unit submitted to BTS", TrayIcon.MessageType.INFO);				
					}
					else
					{
						WAVEDebug.debugMsg(this.getClass().getName(), "Unable to get Tray Icon", WAVEDebug.DEBUG_LVL_ERROR);
					}
				}
			}
			else
			{
				// On failure the detail includes the return and reason codes and the user message
				// from the verification response.
				WAVEModalDialogs.showDetailedMsgDialog("Failed to submit workunit to BTS",
						"There was an error submitting the workunit to the BTS. " + 
			            "RC: " + subRet.getRC() + ", RS: " + subRet.getRS() + "\n" +
			            subRet.getReturnData().getVerificationResponseRC().getUserMessage() + "\n\n" +
			            "See BTS System COR for details",
			            "Submit Workunit", JOptionPane.ERROR_MESSAGE);
			}
		}		
	}
	

}
