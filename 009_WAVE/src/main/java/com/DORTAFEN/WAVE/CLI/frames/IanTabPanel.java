package com.DORTAFEN.WAVE.CLI.frames;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class IanTabPanel {
	
    public static final String STR_CHK_BOX_RUN_ACTION = "Run action on this item";
    /**
     * Synonyms of each action name. The action name and its synonyms are searched,
     * case insensitively, in the IAN note text area and highlighted where found.
     */
    static HashMap<String, List<String>> synonymMap = new HashMap<String, List<String>>();
    static {
    	// Keys must match the action name exactly, case included; any other name is searched on
    	// its own.
    	List<String> actSynList = new ArrayList<String>();
    	actSynList.add("boot");
    	actSynList.add("start");
    	actSynList.add("load");
    	actSynList.add("ipl");
    	List<String> deactSynList = new ArrayList<String>();
    	deactSynList.add("shutdown"); 
    	deactSynList.add("kill");
    	deactSynList.add("boot");
    	deactSynList.add("ipl");
    	deactSynList.add("recycle");
    	deactSynList.add("bounce");
    	deactSynList.add("stop");
    	// Built from the other two lists plus two words, so "boot" and "ipl" appear twice and are
    	// simply searched twice.
    	List<String> recycleSynList = new ArrayList<String>();
    	recycleSynList.addAll(deactSynList);
    	recycleSynList.addAll(actSynList);
    	recycleSynList.add("reload");
    	recycleSynList.add("restart");
    	synonymMap.put("Activate", actSynList);
    	synonymMap.put("Deactivate", deactSynList);
    	synonymMap.put("Recycle", recycleSynList);
    }

	/**
	 * Starts unchecked, so Go drops this item unless the box is checked by hand or by Ignore.
	 */
	protected JCheckBox shouldRunAction = new JCheckBox(STR_CHK_BOX_RUN_ACTION);
    protected JTextPane ianTextArea = new JTextPane();
    /**
     * Flag set to true if users viewed the IAN in the panel.
     * The flag is set when the panel is made visible.
     */
    protected boolean hasViewedIan = false;
    protected WAVEIANInterface ianIntreface;
    protected String title = "";

	boolean getViewedIan() {
		return hasViewedIan;
	}

	IanTabPanel(WAVEIANInterface ianIntreface){
		this.ianIntreface = ianIntreface;
		title = "IAN " + ianIntreface.getName();
		Style def = StyleContext.getDefaultStyleContext().getStyle(
		        StyleContext.DEFAULT_STYLE);

		StyledDocument doc =  ianTextArea.getStyledDocument();
		// Registers the style under the name "BOLD", which searchIan looks up.
		Style boldStyle = doc.addStyle("BOLD", def);
		StyleConstants.setBold(boldStyle, true);
	}
	String getTitle(){
		return title;
	}

    /**
     * This method search the string given in <code>strToSearch</code> and its synonyms in the text of the text area
     * containing the IAN item.
     * The search ignore case. If the text is found, the string is formatted in bold in the IAN item.
     * @param strToSearch The string to search for in the IAN text.
     * @return True if the string is found in the IAN text otherwise false.
     */
    public boolean searchIan(String strToSearch)
    {
        int currIndex = 0;
        int index = -1;
        boolean foundText = false;
	List<String> stringsToSearchList = new ArrayList<String>();
	// A null action name gives no synonyms and is skipped below, so the result is false.
	List<String> synList = synonymMap.get(strToSearch);
	if(synList != null){
		stringsToSearchList.addAll(synList);
	}
	stringsToSearchList.add(strToSearch);
	Iterator<String> strToSearchI = stringsToSearchList.iterator();
	while(strToSearchI.hasNext()){
		String tmpSearchStr = strToSearchI.next();
		if(tmpSearchStr == null || tmpSearchStr.isEmpty()){
			continue;
		}else{
			currIndex = 0;
	        // Matches substrings of the lower-cased text, so "start" also hits inside "restart".
	        // The search resumes after each match, so matches never overlap; e.g. "stop" in "stop
	        // stop" bolds offsets 0-3 and 5-8.
	        while(((index = ianTextArea.getText().toLowerCase().indexOf(tmpSearchStr.toLowerCase(), currIndex)) != -1) &&
	               (currIndex < ianTextArea.getText().length()))
	        {
	        	StyledDocument doc = ianTextArea.getStyledDocument();
	            // The final true replaces the span's existing attributes with the bold style.
	            doc.setCharacterAttributes(index, tmpSearchStr.length(), doc.getStyle("BOLD"), true);
	            currIndex  = index + tmpSearchStr.length();
	            foundText =  true;
	        }
		}
	}

        return foundText;
    }

	JPanel getObjIanPanel(){

		JPanel ObjIanPanel = new JPanel(new BorderLayout(5, 5)){
			private static final long serialVersionUID = 1L;

			@Override
			public void setVisible(boolean aFlag) {
				super.setVisible(aFlag);
				// JTabbedPane shows the selected tab's component, so selecting this tab sets the
				// flag. Nothing resets it to false.
				if(aFlag){hasViewedIan = true;}
			}

		};

		JPanel ianPanel = new JPanel(new BorderLayout(5, 5));
		this.ianTextArea.setFont(ianTextArea.getFont().deriveFont(12f));
		this.ianTextArea.setEditable(false);
		this.ianTextArea.setBackground(Color.LIGHT_GRAY);
		// setText replaces the document content and any bolding, so searchIan results last only if
		// it runs after this call. Each call builds a new panel.
		this.ianTextArea.setText(this.ianIntreface.getIAN());
		JScrollPane readPane = new JScrollPane(this.ianTextArea);
		ianPanel.add(readPane, BorderLayout.CENTER);
		ianPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "IAN Item:"));
		ObjIanPanel.add(ianPanel, BorderLayout.CENTER);

        JPanel chkBoxPanel = new JPanel();
        chkBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        chkBoxPanel.add(this.shouldRunAction);
        chkBoxPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Should run action on item:"));
		ObjIanPanel.add(chkBoxPanel, BorderLayout.SOUTH);

		return ObjIanPanel;

	}

	public WAVEIANInterface getInter(){
		return ianIntreface;
	}
}
