/*
 * Lets the user discover the target WWPNs and LUN IDs for the device chosen in the parent panel,
 * then pick one of each from two combo boxes. The Discover button asks for confirmation and then
 * calls populateWWPNsForDev. That method locks the parent, runs a query on a worker thread with a
 * five-minute wait, and hands the result back to the Swing event thread. There analyzePATH parses
 * each returned line into wwpnMap, and choosing a WWPN refills the LUN combo from that map. Fixed
 * prompt strings fill the combos when there is no real value, and the getters turn them into null.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryFCP;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SCSIDiscoverWWPNLUNInputPanel extends SCSIDeviceSelectionPanel.SubInputPanel
{
    private static final long   serialVersionUID    = 1L;
    private static final String DISCOVER_TITLE      = "Discover WWPN and LUN ID Confirmation";
    private static final String DISCOVER_WARNING    = "Discovering all the WWPNs and LUN IDs for the selected device can take several minutes.\n"
                                                            + "Are you sure you want to continue?";
    private static final String CLICK_DISCOVER      = " -- Click Discover -- ";
    private static final String NO_WWPNS            = " -- No WWPNs Discovered  -- ";
    private static final String NO_LUNS             = " -- No LUN IDs Discovered -- ";
    private static final String SELECT_WWPN         = " -- Select a WWPN -- ";
    private static final String SELECT_LUN          = " -- Select a LUN ID -- ";
    
    private JButton                       discover;
    private JComboBox                          wwpnCB     = new JComboBox();
    private JComboBox                          lunCB      = new JComboBox();
    private JLabel                             timestamp;
    /**
     * Maps each WWPN to its LUN IDs in the order their lines arrived. analyzePATH writes it, the
     * WWPN combo listener reads it, and both a new discovery and deviceChanged empty it.
     */
    private HashMap<String, List<String>> wwpnMap    = new HashMap<String, List<String>>();
    
    private JLabel     wwpnL;
    private JLabel     lunL;
    private JLabel     lastL;
    
    public SCSIDiscoverWWPNLUNInputPanel(SCSIDeviceSelectionPanel parent)
    {
        super(parent);
        discover = new JButton("Discover WWPN and LUN IDs");
        discover.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (askConfirm())
                {
                    // The flag is set before the query starts, so it stays set even if the query
                    // fails or finds nothing.
                    setDiscoveryPerformedFlag(true);
                    SCSIDeviceSelectionPanel.DeviceDescriptor device = parent.getSelectedDevice();
                    populateWWPNsForDev(device);
                }
            }
            
            /**
             * Asks for confirmation about discovery of WWPNs
             * @return true if user wishes to proceed false otherwise
             */
            private boolean askConfirm()
            {
                // No, or closing the dialog (-1), cancels discovery.
                return (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(parent, DISCOVER_WARNING, DISCOVER_TITLE, JOptionPane.YES_NO_OPTION));
            }
        });
        
        wwpnL = new JLabel("Target WWPN:");
        // The prototype fixes the combo's preferred width to fit a 0x-prefixed 16-digit value
        // whatever the items are, so the maximum size pinned on the next line does not depend on
        // the current contents.
        wwpnCB.setPrototypeDisplayValue("0x1234567890ABCDEF");
        wwpnCB.setMaximumSize(wwpnCB.getPreferredSize()); // ensure this doesn't get any bigger than needed
        wwpnCB.addItem(CLICK_DISCOVER);
        wwpnCB.setEnabled(false);
        // Runs on every selection change, including those caused by adding or removing items, and
        // rebuilds the LUN combo to match the selected WWPN.
        wwpnCB.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                lunCB.removeAllItems();
                // A prompt selection gives a null key, which is never stored, so lunList comes
                // back null.
                List<String> lunList = wwpnMap.get(getSelectedWWPN());
                if(lunList == null || lunList.size() == 0)
                {
                    // Before discovery the LUN combo repeats the discover prompt; after discovery
                    // any WWPN with no LUNs, or a prompt such as SELECT_WWPN, shows NO_LUNS
                    // instead.
                    if(CLICK_DISCOVER.equals(wwpnCB.getSelectedItem()))
                    {
                        lunCB.addItem(CLICK_DISCOVER);
                    }
                    else
                    {
                        lunCB.addItem(NO_LUNS);
                    }
                }
                else if(lunList.size() == 1)
                {
                    // With a single LUN there is no prompt, so getSelectedLUN returns that LUN at
                    // once.
                    lunCB.addItem(lunList.get(0));
                    lunCB.setEnabled(true);
                }
                else
                {
                    // With several LUNs the prompt goes first, so getSelectedLUN returns null
                    // until the user picks a real entry.
                    lunCB.addItem(SELECT_LUN);
                    for(String lun : lunList)
                    {
                        lunCB.addItem(lun);
                    }
                    lunCB.setEnabled(true);
                }
                parent.triggerListeners();
            }
        });

        lunL = new JLabel("Target LUN:");
        lunCB.setPrototypeDisplayValue("0x1234567890ABCDEF");
        lunCB.setMaximumSize(lunCB.getPreferredSize()); // ensure this doesn't get any bigger than needed
        lunCB.addItem(CLICK_DISCOVER);
        lunCB.setEnabled(false);
        lunCB.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                parent.triggerListeners();
            }
        });
        
        lastL = new JLabel("Last Discovered:");
        timestamp = new JLabel();
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnL).addComponent(lunL).addComponent(lastL));
        hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnCB).addComponent(lunCB).addComponent(timestamp));
        hGroup.addGroup(layout.createParallelGroup().addComponent(discover));
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(wwpnL).addComponent(wwpnCB).addComponent(discover));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lunL).addComponent(lunCB));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lastL).addComponent(timestamp));
        layout.setVerticalGroup(vGroup);        
    }
    
    @Override
    public String getSelectedWWPN()
    {
        String selectedWWPN = (String) wwpnCB.getSelectedItem();
        // Returning null for every prompt makes localCheckInput report the WWPN as missing.
        if (selectedWWPN == null || selectedWWPN.equals(CLICK_DISCOVER) || selectedWWPN.equals(NO_WWPNS) || selectedWWPN.equals(SELECT_WWPN)) return null;
        return selectedWWPN;
    }
    
    @Override
    public String getSelectedLUN()
    {
        String selectedLUN = (String) lunCB.getSelectedItem();
        if (selectedLUN == null || selectedLUN.equals(CLICK_DISCOVER) || selectedLUN.equals(NO_LUNS) || selectedLUN.equals(SELECT_LUN)) return null;
        return selectedLUN;
    }
    
    @Override
    public String localCheckInput()
    {
        // Returns an empty string when both values are chosen; otherwise it returns one bullet
        // line for each missing value, in WWPN-then-LUN order.
        String err = "";
        
        if (getSelectedWWPN() == null) err = err + " * A WWPN must be specified.\n";
        if (getSelectedLUN()  == null) err = err + " * A LUN must be specified.\n";
        
        return err;
    }

    @Override
    public void deviceChanged(SCSIDeviceSelectionPanel.DeviceDescriptor device)
    {
        // Results from the previous device no longer apply, so both the map and the combos go back
        // to the state they had before discovery.
        wwpnMap.clear();
        wwpnCB.removeAllItems();
        wwpnCB.addItem(CLICK_DISCOVER);
        wwpnCB.setEnabled(false);
        lunCB.removeAllItems();
        lunCB.addItem(CLICK_DISCOVER);
        lunCB.setEnabled(false);
        timestamp.setText("");
    }
    
    /**
     * Populates the list of WWPNs for a given device
     * @param selectedFCP The descriptor of the selected subordinate device
     */
    protected void populateWWPNsForDev(final SCSIDeviceSelectionPanel.DeviceDescriptor selectedFCP)
    {
        // Touches Swing components, so it must be called on the event thread. The parent and the
        // frame fields stay disabled until the event-thread block below re-enables them.
        parent.getFrame().setFieldsEnabled(false);
        parent.setEnabled(false);
        parent.getFrame().setProgressText("Querying target WWPNs and LUN IDs for " + selectedFCP.toString() + ". Depending on your environment, "
                + "this can take several minutes.");
        parent.getFrame().startProgressBarContinuousScrolling();
        discover.setEnabled(false);
        wwpnCB.removeAllItems();
        lunCB.removeAllItems();
        // The combos and the map are cleared before the worker starts, and the map is written
        // again only inside invokeLater, so only the event thread touches it.
        wwpnMap.clear();
        parent.startThread(new WorkerThread("Populate WWPNs and LUN IDs")
        {

            @Override
            public void run()
            {
                BTSWorkunitSRF fcpWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query FCP"); // creates a new workunit
                BTSSRFRequestQueryFCP req = new BTSSRFRequestQueryFCP(parent.getSystem().getName(), selectedFCP.realDevice().getAddress(), fcpWU);
                fcpWU.addRequest(req);
                // Blocks the worker thread, not the UI, for at most 1000*60*5 = 300000 ms.
                final UnifiedExternalReturnObject<Object> qFCPret = WAVEBTSConnectionManager.getInstance().submitAndWait(fcpWU, 1000*60*5); // 5 minute timeout
                // When the thread has been told to stop, it returns here without scheduling the UI
                // update below.
                if (shouldStop) return;// we are done
                // Combo changes, map writes and dialogs must happen on the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        // On failure both combos return to the disabled discover prompt. The
                        // Discover button is re-enabled further down, so the user can try again.
                        if (!qFCPret.isEndedOK())
                        {
                            JOptionPane.showMessageDialog(null, "Error: could not retrieve WWPNs and LUN IDs for " + selectedFCP.toString() + ". \n" + "Please enter WWPN and LUN ID manually.",
                                    parent.getFrame().getTitle(), JOptionPane.ERROR_MESSAGE);
                            wwpnCB.addItem(CLICK_DISCOVER);
                            wwpnCB.setEnabled(false);
                            lunCB.addItem(CLICK_DISCOVER);
                            lunCB.setEnabled(false);
                        }
                        else
                        {
                            // The return data is cast to List<String>. Only the first line for
                            // each WWPN yields a combo item; later lines only add LUNs to the map.
                            // Items are added once every line is in the map.
                            List<String> wwpns = new ArrayList<String>();
                            for (String rawLine : (List<String>)qFCPret.getReturnData())
                            {
                                String wwpnStr = analyzePATH(rawLine);
                                if (wwpnStr.length() > 0) wwpns.add(wwpnStr);
                            }
                            for (String wwpnStr : wwpns) wwpnCB.addItem(wwpnStr);
                            if (wwpnCB.getItemCount() < 1)
                                JOptionPane.showMessageDialog(null, "Warning: no valid WWPNs found for " + selectedFCP.toString() + ".", parent.getFrame().getTitle(), JOptionPane.WARNING_MESSAGE);
                            // With no WWPN a disabled NO_WWPNS entry is shown. With one WWPN it
                            // stays selected, and its LUNs are already in the LUN combo. With
                            // several, a SELECT_WWPN prompt is put on top.
                            if (wwpnCB.getItemCount() == 0)
                            {
                                wwpnCB.addItem(NO_WWPNS);
                                wwpnCB.setEnabled(false);
                            }
                            else
                            {
                                wwpnCB.setEnabled(true);
                                if (wwpnCB.getItemCount() > 1)
                                {
                                    ((DefaultComboBoxModel)wwpnCB.getModel()).insertElementAt(SELECT_WWPN, 0);
                                    // Selecting the prompt fires the WWPN listener, which finds no
                                    // list for it and shows NO_LUNS until a real WWPN is chosen.
                                    wwpnCB.setSelectedIndex(0);
                                }
                            }
                        }
                        // Runs after both the failure and the success branch, so the frame, the
                        // parent and the button are always unlocked once the query returns.
                        timestamp.setText(DateFormat.getDateTimeInstance().format(new Date()));
                        parent.getFrame().stopProgressBarContinuousScrolling();
                        parent.getFrame().setProgressText("Waiting for user input");
                        parent.setEnabled(true);
                        parent.getFrame().setFieldsEnabled(true);
                        discover.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Records the LUN of a semicolon-separated path line under its WWPN.
     * @param path the raw path line
     * @return the WWPN if it was seen for the first time, an empty string otherwise
     */
    private String analyzePATH(String path)
    {
        // Lines without a semicolon are skipped. Otherwise fields 1, 2 and 3 are read as WWPN, LUN
        // and a third identifier. For example, "a;W1;L1;U1" stores W1→[L1] and returns W1, and a
        // later "a;W1;L2;U2" gives W1→[L1,L2] and returns "".
        if (!path.contains(";")) return "";
        String[] pathData = path.split(";");
        String wwpn = pathData[1];
        String lun = pathData[2];
        // A LUN or third field beginning with "----" drops the whole line, so that WWPN is neither
        // counted nor mapped.
        if (lun.startsWith("----")) return "";
        String uuid = pathData[3];
        if (uuid.startsWith("----")) return "";
        
        // checks the lun map
        List<String> lunList = wwpnMap.get(wwpn);
        boolean newWWPN = false;
        if(lunList == null)
        {
            // First LUN found for WWPN, create a new list
            newWWPN = true;
            lunList = new ArrayList<String>();
        }
        lunList.add(lun);
        // For a WWPN seen before, this stores the same list again; the LUN was already appended to
        // it above.
        wwpnMap.put(wwpn, lunList);
        if(newWWPN)
        {
            return wwpn;
        }
        else
        {
            return "";
        }
    }

    /*
     * Get/Set column size methods
     */
    
    @Override
    public int getCol1Size() {return Math.max(Math.max(wwpnL.getPreferredSize().width,      lunL.getPreferredSize().width),      lastL.getPreferredSize().width);}
    /**
     * Each column width is the widest preferred width among the components stacked in that column:
     * labels, then value widgets, then the button.
     */
    @Override
    public int getCol2Size() {return Math.max(Math.max(wwpnCB.getPreferredSize().width,     lunCB.getPreferredSize().width),     timestamp.getPreferredSize().width);}
    @Override
    public int getCol3Size() {return discover.getPreferredSize().width;}
    
    @Override
    public void setCol1Size(int col1Size)
    {
        // Only the minimum width is raised, and the current minimum height is kept, so all rows in
        // a column line up at the given width.
        wwpnL.setMinimumSize(new Dimension(col1Size, wwpnL.getMinimumSize().height));
        lunL.setMinimumSize(new Dimension(col1Size, lunL.getMinimumSize().height));
        lastL.setMinimumSize(new Dimension(col1Size, lastL.getMinimumSize().height));
    }
    @Override
    public void setCol2Size(int col2Size)
    {
        wwpnCB.setMinimumSize(new Dimension(col2Size, wwpnCB.getMinimumSize().height));
        lunCB.setMinimumSize(new Dimension(col2Size, lunCB.getMinimumSize().height));
        timestamp.setMinimumSize(new Dimension(col2Size, timestamp.getMinimumSize().height));
    }
    @Override
    public void setCol3Size(int col3Size)
    {
        discover.setMinimumSize(new Dimension(col3Size, discover.getMinimumSize().height));
    }
}
