/*
 * Shows details of one Linux guest in a Swing panel: its file systems, network interfaces, routes
 * and uptime. getPanel and getMainPanel build the tables and their models once, and each refresh
 * runs a new LinuxDetailsThread created by reGetCurrThread. That thread first queries the guest
 * status. For an active guest it asks for credentials, then checks the OS version and fetches a
 * details map, with each request blocking in submitAndWait. Each part of the map then goes to a
 * worker that fills a table model on the event thread. The outer frame's shouldRun,
 * isCurrThreadRunning and isCurrThreadInited flags are shared with the thread, and the panels must
 * be built before the thread runs because it uses them directly.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckOSVersion;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLinuxGuestDetails;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.LinuxAuthenticationFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RouteTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.RouteTableWithIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.networkTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.LinuxFileSystemTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.LinuxFileSystemTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntryLV;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntrySTD;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.LinuxInformationParser;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 " +
			"(c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. "+
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVESingleFrameLinuxdetails extends WAVESingleFrameAbstract {

	private static final long serialVersionUID = 1L;
	
	// Texts that can fill the last (Reachable) column of the route table, next to the "N/A"
	// default set in parseRoutingDetails.
	public static final String ROUTE_NOT_REACHABLE_STR = "Not Reachable";
	public static final String ROUTE_REACHABLE_STR = "Reachable";
	public static final String ROUTE_ERROR_PING_STR = "Error Pinging";
	
	// Messages shown in red on a table's fading panel when the matching part of the details map is
	// missing or empty.
	private static final  String NETWORK_ERROR_MESSAGE = "Error retrieving Linux network information";
	private static final  String FS_DETAILS_ERROR_MESSAGE = "Error retrieving Linux file system information";
	private static final  String ROUTING_ERROR_MESSAGE = "Error retrieving Linux routing information";
	
	// Grid holding the three table panels; getMainPanel creates it on its first call.
	private JPanel mainPanel = null;
	
	// Outer panel returned by getPanel; null means nothing has been built yet.
	private JPanel layoutPanel = null;
	
	// Wraps its table with a fading "Checking..." indicator that stays visible while its timer
	// runs.
	private EmptyTableIndicationPanel fileSystemPanel;
	private LinuxFileSystemTableModel fileSystemModel;
	private JTable fileSystemTable;
	
	private EmptyTableIndicationPanel networkPanel;
	private DefaultTableModel networkModel;
	private JTable networkTable;
	
	private EmptyTableIndicationPanel routePanel;
	private DefaultTableModel routeModel;
	private JTable routeTable;
	
	// Holds the read-only uptime field that parseUptime fills.
	private JPanel uptimePanel;
	private JTextField uptimeTextField;
	
	public WAVESingleFrameLinuxdetails(zVMuser obj) {
		super(obj);
	}

	// The constructor only accepts a zVMuser and passes it to the superclass, and this reads it
	// back as that type.
	private zVMuser getCurrUser() {
		return (zVMuser)this.getCurrObejct();
	}
	
	@Override
	public JPanel getPanel() {
		// Built once, so later calls return the same instance and the table models keep their rows
		// between calls.
		if(layoutPanel == null) {
			layoutPanel = new JPanel(new BorderLayout(10,10));
			
			uptimePanel = new JPanel();
			uptimePanel.setLayout(new GridLayout(1,2));
			uptimePanel.add(new JLabel("Uptime:"));
			uptimeTextField = WAVETextFieldFactory.createTextFieldDefault(20);
			uptimeTextField.setEditable(false);
			uptimePanel.add(uptimeTextField);
			uptimePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Uptime Information"));
			
			// getMainPanel creates the three tables and their models, which the details thread
			// later fills.
			layoutPanel.add(getMainPanel(),BorderLayout.CENTER);
			layoutPanel.add(uptimePanel,BorderLayout.SOUTH);
		}
		return layoutPanel;
	}
	
	public JPanel getMainPanel(){
		
		// Same lazy pattern as getPanel: the models are created here and nowhere else.
		if(mainPanel == null) {
			mainPanel = new JPanel(new GridLayout(3,1));
			
			fileSystemModel = new LinuxFileSystemTableModel();
			// The anonymous subclass makes every cell read-only. The column removed just below is
			// only taken out of the view, so the model still holds it at index 6.
			fileSystemTable = new LinuxFileSystemTable(fileSystemModel){
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
	 				return false;
	 			}
			};	
				
			// hide the adapter type column
			fileSystemTable.removeColumn(fileSystemTable.getColumnModel()
					.getColumn(6));
			
			fileSystemPanel = new EmptyTableIndicationPanel(fileSystemTable,
					"Checking File Systems...");
			fileSystemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"File System Information (df -ah)"));
			mainPanel.add(fileSystemPanel);
				
		
			// Four columns, matching the four values that processNetworkInformation puts into each
			// row.
			String[] NETcolumns = new String[] {
					"Device", "MAC Address","IP Address", "Status"};
			
			networkModel = new DefaultTableModel(NETcolumns, 0);
			networkTable = new JTable(networkModel){ 
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
	                return false; 
	            }

			};
			
			// Each of the four columns gets its own networkTableCellRenderer instance.
			networkTable.getColumnModel().getColumn(0).setCellRenderer(new networkTableCellRenderer());
			networkTable.getColumnModel().getColumn(1).setCellRenderer(new networkTableCellRenderer());
			networkTable.getColumnModel().getColumn(2).setCellRenderer(new networkTableCellRenderer());
			networkTable.getColumnModel().getColumn(3).setCellRenderer(new networkTableCellRenderer());
			
			networkPanel = new EmptyTableIndicationPanel(networkTable,
					"Checking Network Interfaces...");
			networkPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Network Information (ifconfig -all)"));
			mainPanel.add(networkPanel);
		
			// Nine columns; parseRoutingDetails builds each row in this order, with the
			// reachability text last.
			String[] ROUTEColumns = new String[] {
					"Destination", "Gateway","Mask", "Flags", "Metric", "Ref","Use", "Interface", "Reachable"};
			
			routeModel = new DefaultTableModel(ROUTEColumns, 0);
			routeTable = new JTable(routeModel){ 
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
	                return false; 
	            }

			};
			
			// Only the destination column uses the renderer with an icon; the other eight use the
			// plain route renderer.
			routeTable.getColumnModel().getColumn(0).setCellRenderer(new RouteTableWithIconCellRenderer());
			routeTable.getColumnModel().getColumn(1).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(2).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(3).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(4).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(5).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(6).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(7).setCellRenderer(new RouteTableCellRenderer());
			routeTable.getColumnModel().getColumn(8).setCellRenderer(new RouteTableCellRenderer());
			
			routePanel = new EmptyTableIndicationPanel(routeTable,
					"Checking Routes...");
			routePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Routing Information (route)"));
			mainPanel.add(routePanel);
		}
		
		return mainPanel;
	}

	
	// A fresh thread object is needed for each run, because a Java Thread can be started only
	// once.
	@Override
	public void reGetCurrThread() {
		currThread = new LinuxDetailsThread();
	}

	// Runs the sequence guest status, credentials, OS version check, then details fetch. It hands
	// the results to three parser workers and sets the uptime field.
	class LinuxDetailsThread extends Thread {
		
		public LinuxDetailsThread() {
			super("Get Linux Details Thread");
		}
		
		public void run() {
			// Marks the frame's thread as running; stopRun clears the flag again.
			WAVESingleFrameLinuxdetails.this.isCurrThreadRunning = true;
			
			// The shouldRun checks between the blocking steps end the sequence before the next
			// request once a stop is requested. These early returns skip stopRun.
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			
			// Starts the animation so each table shows its "Checking..." text until its timer is
			// stopped.
			fileSystemPanel.getFadingPanel().startTimer();
			networkPanel.getFadingPanel().startTimer();
			routePanel.getFadingPanel().startTimer();
			
			BTSWorkunitSRF workunitSRF = null;
			BTSSRFRequestQueryGuestStatus reqGuestStatus = null;
			boolean isUserActive = true;
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			// Each request gets its own workunit with a new client id, and submitAndWait blocks
			// this thread until the result comes back.
			workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Check Guest Status");
			reqGuestStatus = new BTSSRFRequestQueryGuestStatus(
					WAVESingleFrameLinuxdetails.this.getCurrUser().getSystem().getName(),
					WAVESingleFrameLinuxdetails.this.getCurrUser().getName(),
					workunitSRF);
			workunitSRF.addRequest(reqGuestStatus);
			
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
			
			// The returned data is cast to String and checked with isActiveVM. For an inactive
			// guest, no credentials are asked for and the empty strings below are sent instead.
			if(! WAVESingleFrameLinuxdetails.this.getCurrUser().isActiveVM((String)retObj.getReturnData())) {
				isUserActive = false;
			}
			
			// These defaults stay empty unless an active guest's credentials replace them.
			String loginUser = "";
			String loginPass = "";
			String rootPass = "";
			
			String loginKeyString = "";
			String loginKeyPass = "";
			
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			
			if(isUserActive) {
				// Final so the event-thread Runnable can fill it. invokeAndWait returns only after
				// that Runnable has run, so the map is filled before this thread reads it.
				final HashMap<String, String> authMap = new HashMap<String,String>();
				try {
					// The dialog is created and shown on the event thread, and whatever
					// getFinalCredentialMap holds after showScreen returns is copied into authMap.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							LinuxAuthenticationFrame frm = new LinuxAuthenticationFrame(
									getCurrUser().getName());
							frm.showScreen();
							authMap.putAll(frm.getFinalCredentialMap());
						} 
					});
				} catch (InterruptedException e) {
					// An interrupted wait stops the timers and ends the run without a message.
					WAVEDebug.debugMsg(e);
					this.stopRun();
					return;
				} catch (InvocationTargetException e) {
					// A failure inside the dialog code is reported to the user before the run
					// stops.
					WAVEDebug.debugMsg(e);
					WAVEapplication.getInstance().printExceptionMessage(
							"Authentication Frame failure\n"+e.getMessage(),"Error", e);
					this.stopRun();
					return;
				}
				
				// new Boolean(String) is true only for "true" in any case. A missing key gives
				// null and therefore false, so the run stops as if cancelled.
				Boolean actionPerformed = new Boolean(authMap.get("AUTHMAP_ACTION_PERFORM"));
				if(!actionPerformed) {
					this.stopRun();
					return;
				}
				
	            // Each value is read by its key, and a key missing from the map leaves null here.
	            loginUser = authMap.get("AUTHMAP_USER");
	            loginPass = authMap.get("AUTHMAP_PASS");
	            rootPass  = authMap.get("AUTHMAP_DEL_PASS");
	            
	            loginKeyString = authMap.get("AUTHMAP_KEY_STRING");
	            loginKeyPass   = authMap.get("AUTHMAP_KEY_PASS");
	            
				
			}
			
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			
			// The OS version check must end OK before details are requested. Otherwise all three
			// panels turn red with the returned text, or with a fixed message when no data came
			// back.
			workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Check Os Version");
			BTSSRFRequestCheckOSVersion reqOSVer = new BTSSRFRequestCheckOSVersion(
					WAVESingleFrameLinuxdetails.this.getCurrUser().getSystem().getName(),
					WAVESingleFrameLinuxdetails.this.getCurrUser().getName(), 
					loginUser, loginPass, loginKeyString, loginKeyPass, rootPass,
					workunitSRF);
			workunitSRF.addRequest(reqOSVer);
			
			
			UnifiedExternalReturnObject<Object> retObjOSVer =
					WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
			if(! retObjOSVer.isEndedOK()) {
				Object retData = retObjOSVer.getReturnData();
				if(retData == null) this.endErrorAll("Error while checking OS version for guest");
				else this.endErrorAll(retData.toString());
				return;
			}
			
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			// The details request sends the same system name, guest name and credentials as the
			// version check.
			workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Get Linux Details");
			BTSSRFRequestGetLinuxGuestDetails reqLinuxDetails = new BTSSRFRequestGetLinuxGuestDetails(
					WAVESingleFrameLinuxdetails.this.getCurrUser().getSystem().getName(),
					WAVESingleFrameLinuxdetails.this.getCurrUser().getName(), 
					loginUser, loginPass, loginKeyString, loginKeyPass, rootPass,
					workunitSRF);
			workunitSRF.addRequest(reqLinuxDetails);
			
			UnifiedExternalReturnObject<Object> retObjLinuxDetails =
					WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
			
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			
			// The cast is made only when isEndedOK holds. On failure the map stays an
			// empty one, so every get below yields null and each parser shows its own error.
			HashMap<String,Object> linuxDetails = new HashMap<String,Object>();
			
			if(retObjLinuxDetails.isEndedOK()) {
				@SuppressWarnings("unchecked")
				HashMap<String,Object> tmpDetails = (HashMap<String, Object>) retObjLinuxDetails.getReturnData();
				linuxDetails = tmpDetails;
			}
			
			// The map is read under the keys "net", "df", "route" and "uptime". The casts are
			// unchecked, so a value of another type fails here with a ClassCastException.
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,String>> netInfo = (ArrayList<HashMap<String,String>>)linuxDetails.get("net");
			
			String fileSystemDetails = (String)linuxDetails.get("df");
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,String>> routeDetails = (ArrayList<HashMap<String,String>>)linuxDetails.get("route");
			final String uptimeText = (String)linuxDetails.get("uptime");
			
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			
			// Three of these four calls start their own WorkerThread and return at once, so this
			// thread can reach stopRun before the tables are filled.
			parseFSDetails(fileSystemDetails);
			processNetworkInformation(netInfo);
			parseRoutingDetails(routeDetails);
			parseUptime(uptimeText);
			
			// Stops all three timers and marks the run as finished; the workers may still be
			// adding rows after this.
			this.stopRun();
		}

		/**
		 * A null uptime leaves the field unchanged; otherwise the text is set on the event thread.
		 */
		private void parseUptime(final String uptimeText) {
			if(uptimeText != null) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						uptimeTextField.setText(uptimeText);
					}
				});
			}
		}

		/**
		 * Adds one row per route map, in list order, from its own worker thread.
		 */
		private void parseRoutingDetails(
				final ArrayList<HashMap<String, String>> routeDetails) {
			
			new WorkerThread("routing details parser for "+WAVESingleFrameLinuxdetails.this.getCurrUser().getName()) {
				@Override
				public void run() {
					// A null or empty list shows the routing error on the route panel and adds no
					// rows.
					if(routeDetails == null || routeDetails.size() == 0) {
						endErrorPanel(ROUTING_ERROR_MESSAGE,
								routePanel.getFadingPanel());
						return;
					}
					
					String defaultGWNetwork = "0.0.0.0";
					String defaultNetworkName = "default";
					
					for(int i=0; i< routeDetails.size() ; i++ ) {
						HashMap<String,String> tmpRoute = routeDetails.get(i);
						
						Vector<String> tmpRouteVec = new Vector<String>();
						final String destination =  tmpRoute.get("ROUTE_DEST");
						if(destination.compareTo(defaultGWNetwork) == 0) {
							tmpRouteVec.add(defaultNetworkName);
						} else {
							tmpRouteVec.add(destination);
						}
						
						String gateway = tmpRoute.get("ROUTE_GW");
						tmpRouteVec.add(gateway);
						
						tmpRouteVec.add(tmpRoute.get("ROUTE_MASK"));
						tmpRouteVec.add(tmpRoute.get("ROUTE_FLAGS"));
						tmpRouteVec.add(tmpRoute.get("ROUTE_METRIC"));
						tmpRouteVec.add(tmpRoute.get("ROUTE_REF"));
						tmpRouteVec.add(tmpRoute.get("ROUTE_USE"));
						tmpRouteVec.add(tmpRoute.get("ROUTE_IFACE"));
						
						// Stays "N/A" unless Network.isBroadcastorGW accepts the gateway. Only
						// then is it pinged, and the result picks Reachable or Not Reachable.
						// Pings run on this worker, so slow ones delay only the route table.
						String routeReachable = "N/A";
						if(Network.isBroadcastorGW(gateway)) {
							if(Network.ping(gateway)) {
								routeReachable = ROUTE_REACHABLE_STR;
							} else {
								routeReachable = ROUTE_NOT_REACHABLE_STR;
							}
						}
						
						tmpRouteVec.add(routeReachable);
						
						try {
							// Adding rows on the event thread one at a time makes each route
							// appear as soon as its ping finishes. An exception from the wait is
							// swallowed and the loop continues with the next route.
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									routeModel.addRow(tmpRouteVec);
								}
							});
						} catch (InterruptedException | InvocationTargetException e) {
						}					
					}
					
					// Ends the route panel's loading animation after the last row is added.
					routePanel.getFadingPanel().stopTimer();
				}
			}.start();
			
		}

		/**
		 * Turns the df text into rows of the file system model on its own worker thread.
		 */
		private void parseFSDetails(final String fileSystemDetails) {
			
			new WorkerThread("file system details parser for "+WAVESingleFrameLinuxdetails.this.getCurrUser().getName()) {
				@Override
				public void run() {
					// A null or empty text shows the file system error, sets the frame's RC field
					// to 4 and stops this panel's animation.
					if(fileSystemDetails == null || fileSystemDetails.length() == 0) {
						endErrorPanel(FS_DETAILS_ERROR_MESSAGE,
								fileSystemPanel.getFadingPanel());
						WAVESingleFrameLinuxdetails.this.RC = 4;
						fileSystemPanel.getFadingPanel().stopTimer();
						return;
					}
					
					// Each parsed row is read at indexes 0 to 5, so every row must hold at least
					// six entries.
					List<Vector<String>> fsData = LinuxInformationParser.parseFileSystemInformation(fileSystemDetails);
					
					Iterator<Vector<String>> fsI = fsData.iterator();
					while(fsI.hasNext()) {
						final Vector<String> tmpLine = fsI.next();
						final String deviceName = tmpLine.get(0);
						try{
							// A device name starting with "/dev/mapper" becomes an LV entry with
							// "LVM" and "FCP". Any other name, for example "/dev/dasda1", becomes
							// an STD entry with "STD" and "DASD".
							if(deviceName.startsWith("/dev/mapper")){
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										fileSystemModel.addRow(new LinuxFileSystemEntryLV(deviceName,
												tmpLine.get(1),
												tmpLine.get(2),
												tmpLine.get(3),
												tmpLine.get(4),
												"LVM",
												"FCP",
												tmpLine.get(5))); 
									}
								});
							}
							else{
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										fileSystemModel.addRow(new LinuxFileSystemEntrySTD(deviceName,
												tmpLine.get(1),
												tmpLine.get(2),
												tmpLine.get(3),
												tmpLine.get(4),
												"STD", 
												"DASD",
												tmpLine.get(5)));
									}
								});
							}
						} catch (InterruptedException | InvocationTargetException e) {
						}
					}
						
					// Ends the file system panel's loading animation once every parsed row has
					// been added.
					fileSystemPanel.getFadingPanel().stopTimer();
				}
			}.start();
		}

		/**
		 * Adds one network row per map on its own worker. A null list shows the network error, and
		 * an empty list adds no rows. This worker does not stop the network panel's timer; stopRun
		 * and endErrorPanel do.
		 */
		private void processNetworkInformation(
				final ArrayList<HashMap<String,String>> netInfo) {
			
			new WorkerThread("network details parser for "+WAVESingleFrameLinuxdetails.this.getCurrUser().getName()) {
				@Override
				public void run() {
					if(netInfo == null) {
						endErrorPanel(NETWORK_ERROR_MESSAGE,
								networkPanel.getFadingPanel());
						return;
					}
					
					for (int i = 0 ; i < netInfo.size(); i++) {
						// A key missing from an interface's map leaves an empty (null) cell in
						// that column.
						final String tmpDevice = netInfo.get(i).get("Net_DEVICE");
						final String tmpMAC = netInfo.get(i).get("Net_MAC");
						final String tmpIP = netInfo.get(i).get("Net_IP");
						final String tmpStatus= netInfo.get(i).get("Net_STATUS");
						final String[] rowData = new String [] {
								tmpDevice, tmpMAC,tmpIP, tmpStatus};
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									networkModel.addRow(rowData);
								}
							});
						} catch (InterruptedException | InvocationTargetException e) {
						}
						
						// Logs each interface after its row has been handed to the event thread.
						WAVEapplication.debugToConsole("Network is "+tmpDevice+" "+tmpMAC+
								" "+tmpIP+" "+tmpStatus);
					}
					
				}
			}.start();
		}

		/**
		 * Only delegates to Thread.interrupt; the run itself watches shouldRun rather than the
		 * interrupt flag.
		 */
		public void interrupt() {
			super.interrupt();
		}
		
		/**
		 * Does nothing once shouldRun is false. Otherwise it stops all three timers and marks the
		 * thread as no longer running but initialised.
		 */
		void stopRun() {
			if(! WAVESingleFrameLinuxdetails.this.shouldRun) {return;}
			
			fileSystemPanel.getFadingPanel().stopTimer();
			networkPanel.getFadingPanel().stopTimer();
			routePanel.getFadingPanel().stopTimer();		
			
			WAVESingleFrameLinuxdetails.this.isCurrThreadRunning = false;
			WAVESingleFrameLinuxdetails.this.isCurrThreadInited  = true;
		}
		
		/**
		 * Posted to the event thread, where endErrorPanel then runs each update directly instead
		 * of queueing it again.
		 */
		void endErrorAll(final String errorMessage) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					endErrorPanel(errorMessage,
							fileSystemPanel.getFadingPanel());
					endErrorPanel(errorMessage,
							networkPanel.getFadingPanel());
					endErrorPanel(errorMessage,
							routePanel.getFadingPanel());
				}
			});
		}
		
		/**
		 * Stops the panel's animation and shows the message in red in place of the table content.
		 */
		void endErrorPanel(final String errorMessage,
				final FadingPanel refPanel) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					refPanel.stopTimer();
					refPanel.setFadingText(errorMessage);
					refPanel.setRectBackgroudColor(Color.RED);
					refPanel.showText();
				}
			};
			
			// Runs at once on the event dispatch thread, and from any other thread queues the
			// update there, so Swing state is only changed on that thread.
			if( EventQueue.isDispatchThread() ) { r.run(); }
			else { SwingUtilities.invokeLater(r); }

		}
		
	}

}
