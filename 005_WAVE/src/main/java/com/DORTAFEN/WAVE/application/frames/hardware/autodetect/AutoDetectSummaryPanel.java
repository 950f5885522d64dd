/*
 * The last wizard step, which shows a read-only list of the actions the auto-detect run will take.
 * Each time it becomes active it clears its table and builds seven rows from the frame's step
 * parameter map, which earlier steps filled. The device-pool names are read through
 * AutoDetectDevicePoolPanel's constants, and the other values through plain string keys. Cells
 * hold HTML so that <BR> breaks lines, row heights are derived from the number of <BR> breaks, and
 * a private renderer top-aligns the text and paints the last row yellow. verifyInput always
 * returns null, so this step never blocks the wizard.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("javadoc")
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class AutoDetectSummaryPanel extends WAVEStepComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new auto detect summary panel
     * 
     * @param frame the owning frame
     */
    public AutoDetectSummaryPanel(WAVEStepManagerFrame frame) {
        // The private initialize called here belongs to this class alone. It does not override or
        // call a parent initialize, unlike the device pool step.
        super(new BorderLayout(5, 5), frame);
        initialize();
    }

    /**
     * The two column headers. The model starts with zero rows and is refilled on every activation.
     */
    static final String              cols[]       = { "Aspect", "Summary of Actions" };
    DefaultTableModel                summaryModel = new DefaultTableModel(cols, 0);
    WAVEUneditableTable table        = new WAVEUneditableTable(summaryModel);

    private void initialize() {
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "The Following Actions will be performed during the Auto-Detect Process"));
        mainPanel.add(new JScrollPane(table));

        // Sets the preferred widths of the two columns in a 2:5 ratio, which gives most of the
        // width to the HTML description column.
        table.getColumnModel().getColumn(0).setPreferredWidth(400);
        table.getColumnModel().getColumn(1).setPreferredWidth(1000);
        add(mainPanel, BorderLayout.CENTER);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent#onBecomeActiveStepComponent()
     */
    @Override
    public void onBecomeActiveStepComponent() {
        // Clears all rows first, so revisiting the step rebuilds the summary instead of appending
        // a second copy.
        summaryModel.setRowCount(0);

        /**
         * Authorized API User Credentials
         */
        Vector<String> authAPISum = new Vector<String>();
        authAPISum.add("Authorized API User Credentials");
        // Only the presence of the key decides which text is shown. The password is never read,
        // and a fixed mask is displayed in its place.
        if (currFrame.getStepParameterMap().containsKey("tvpAPIUserName"))
        {
            // API Credentials will be modified, grab the information
            String newTVPAPIUserName = (String)currFrame.getStepParameterMap().get("tvpAPIUserName");            
            authAPISum.add("<HTML>The Authorized API User credentials for this z/VM System will be modified to use Username: " + newTVPAPIUserName + ", Password: ********</HTML>");
        } else {
            authAPISum.add("<HTML>The Authorized API User credentials will not be modified</HTML>");
        }
        
        summaryModel.addRow(authAPISum);
        
        /**
         * Device Pools
         */       
        String newDASDDevPoolName = (String)currFrame.getStepParameterMap().get(AutoDetectDevicePoolPanel.STEP_PARM_DASD_DEV_POOL_NAME);            
        String newOSADevPoolName = (String)currFrame.getStepParameterMap().get(AutoDetectDevicePoolPanel.STEP_PARM_OSA_DEV_POOL_NAME);        
        String newHIPERDevPoolName = (String)currFrame.getStepParameterMap().get(AutoDetectDevicePoolPanel.STEP_PARM_HIPER_DEV_POOL_NAME);        
        String newFCPDevPoolName = (String)currFrame.getStepParameterMap().get(AutoDetectDevicePoolPanel.STEP_PARM_FCP_DEV_POOL_NAME);
        
        Vector<String> devPoolSum = new Vector<String>();
        devPoolSum.add("Device Pools");
        devPoolSum.add("<HTML>* DASD Device Pool \"" +newDASDDevPoolName+ "\" will be created if necessary " +
        		"and associated with the z/VM System" +
        		"<BR>" +
        		"* OSA Device Pool \"" +newOSADevPoolName+ "\" will be created if necessary " +
                "and associated with the z/VM System" +
                "<BR>" +
                "* HIPER Device Pool \"" +newHIPERDevPoolName+ "\" will be created if necessary " +
                "and associated with the z/VM System" +
                "<BR>" +
                "* FCP Device Pool \"" +newFCPDevPoolName+ "\" will be created if necessary " +
                "and associated with the z/VM System</HTML>");
        summaryModel.addRow(devPoolSum);

        /**
         * Service machines
         * 
         */
        Vector<String> serviceMachineSum = new Vector<String>();
        
        serviceMachineSum.add("Service Machines");

        // The three actions are concatenated as they are, so a missing key shows up as "null". The
        // storage line is added only when both the storage type and the name are present, with the
        // type converted to readable text by WAVEconv.
        String shortAction = (String)currFrame.getStepParameterMap().get("shortSMAction");
        String longAction = (String)currFrame.getStepParameterMap().get("longSMAction");
        String cscAction = (String)currFrame.getStepParameterMap().get("cscSMAction");
        String storageObjectType = (String)currFrame.getStepParameterMap().get("storageSource");
        String storageObjectName = (String)currFrame.getStepParameterMap().get("storageSourceName");
        
        String finalSMSumStr = "<HTML>* Short Service Machine: "+ shortAction + "<BR>" +
                                  "* Long Service Machine : " + longAction + "<BR>" +
                                  "* CSC Service Machine  : " + cscAction;
        
        if ((storageObjectName != null) && (storageObjectType != null)){
            finalSMSumStr += "<BR>Storage will be retrieved from " +
                             WAVEconv.convertBTSTypeToHumanReadable(storageObjectType) + 
                             " \"" + storageObjectName + "\"";
        }

        finalSMSumStr +="</HTML>";
        serviceMachineSum.add(finalSMSumStr);
        
        summaryModel.addRow(serviceMachineSum);

        
        /**
         * Dummy Region
         * StorageGroupPanel
         */
        
        zVMsystem tmpSystem = (zVMsystem)currFrame.getStepParameterMap().get("SystemObject");
        
        Vector<String> dummyRegionSum = new Vector<String>();
        
        dummyRegionSum.add("Dummy Region");
        
        if(tmpSystem.isDIRMAINT()) {
            
            String dummyRegName = (String)currFrame.getStepParameterMap().get("dummyRegName");            
            String dummyRegVolser = (String)currFrame.getStepParameterMap().get("dummyRegVolser");
            
            // If either value is missing, the text reports that the dummy region already exists
            // rather than naming one to create.
            if (dummyRegName != null && dummyRegVolser != null) {
                
                dummyRegionSum.add("<HTML>" +
                		"Dummy Region \"" + dummyRegName + "\" " +
                		"will be created on DASD Volume \"" + dummyRegVolser + "\"" +                		
                		"</HTML>");
            } else {
                dummyRegionSum.add("<HTML>Dummy Region already exists.  It will not be created</HTML>");
            }
        } 
        else {
           dummyRegionSum.add("<HTML>Directory Manager does not require the use of a Dummy Region, it will not be created</HTML>");
        }
        
        summaryModel.addRow(dummyRegionSum);
    
        /**
         * AUTOLOG settings
         * 
         */
        Vector<String> autologSum = new Vector<String>();
        
        autologSum.add("AUTOLOG Settings");
        String autologMachine = (String)currFrame.getStepParameterMap().get("autologMachine");
        // A null AUTOLOG guest means no profiles are created, and any other value is quoted in the
        // text.
        if(autologMachine != null) {
            autologSum.add("<HTML>AUTOLOG profiles will be created using AUTOLOG guest \"" + autologMachine + "\"</HTML>");
        } else {
            autologSum.add("<HTML>AUTOLOG profiles will not be created</HTML>");
        }          
        
        summaryModel.addRow(autologSum);
        
        /**
         * Database population
         * 
         */
        Vector<String> dbPopulationSum = new Vector<String>();
        dbPopulationSum.add("Knowledgebase population");
        
        dbPopulationSum.add("<HTML>" +
                "The knowledgebase will be populated with Guests, Prototypes, Virtual Networks and Storage information retrieved from the z/VM System" +                
                "</HTML>");
        
        summaryModel.addRow(dbPopulationSum);
        
        /**
         * Additional post-autodetect actions
         */
        Vector<String> postAdAction = new Vector<String>();
        // This row must stay the last one added, because the renderer highlights the last row in
        // yellow.
        postAdAction.add("<HTML>Important </HTML>");
        
        postAdAction.add("<HTML> <BODY> <P>When the auto-detect process completes, ensure you update the AUTOLOG PROFILE EXEC with calls to the " +
                         "WAVEAUTR EXEC specifying the appropriate parameters. <BR>" +
                                         "For more information, see AUTOLOG USAGE in Examplesoft Wave for z/VM: Administration and Customization Guide.</P></BODY></HTML>");
        
        summaryModel.addRow(postAdAction);
        
        
        // New renderer instances are installed on both columns at every activation. They top-align
        // the multi-line HTML and apply the row colours.
        table.getColumnModel().getColumn(0).setCellRenderer(new AutodetectSummaryTableRenderer());
        table.getColumnModel().getColumn(1).setCellRenderer(new AutodetectSummaryTableRenderer());
        
        // Each row is 32 pixels tall per <BR>-separated piece. Example: the device pool text has
        // three <BR> breaks, so it splits into 4 pieces and the row gets 16*4*2 = 128 pixels,
        // while a cell with no <BR> gets 32. The split is case-sensitive.
        for (int i = 0; i < table.getRowCount(); i++) {
            
            String value=(String)table.getValueAt(i, 1);
            String[] rowNum = value.split("<BR>");
            table.setRowHeight(i, 16 * rowNum.length * 2);
        }
        // Row index 2 is the Service Machines row, and its computed height of 96 or 128 pixels is
        // replaced by a fixed 80.
        table.setRowHeight(2, 80);
       
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent#verifyInput()
     */
    @Override
    public String verifyInput() {
        // There is nothing to validate on a summary, so the step always accepts.
        return null;
    }
    
    /* (non-Javadoc)
     * Autodetect Summary table renderer
     */
    private class AutodetectSummaryTableRenderer extends DefaultTableCellRenderer {

        private static final long  serialVersionUID = 1L;

        /**
         * The colours are set after the super call, so they also replace the selection colours: a
         * selected row still shows white, or yellow if it is the last row. Both branches set both
         * colours because the renderer reuses one component for every cell.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Display the last row with a yellow background and all other
            // rows with a white background
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Top alignment keeps the first line of a cell at the top edge when the row is taller
            // than its text.
            this.setVerticalAlignment(SwingConstants.TOP);


            if (row == (table.getRowCount()-1)) {
                comp.setBackground(Color.YELLOW);
                comp.setForeground(Color.BLACK);
            } else {
                comp.setBackground(Color.WHITE);
                comp.setForeground(Color.BLACK);
            }

            return comp;
        }
    }
}
