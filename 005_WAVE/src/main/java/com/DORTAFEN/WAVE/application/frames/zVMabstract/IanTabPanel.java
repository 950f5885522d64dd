/*
 * Builds one IAN view for a single item and lets callers search its text. The constructor stores
 * the item, takes the title from its name and registers a bold style on the text pane's document.
 * getObjIanPanel fills the read-only pane with the item's IAN text and adds a run-action checkbox
 * below it. searchIan bolds each case-insensitive match of a term and of its synonyms from the
 * shared static map, so it only finds text after getObjIanPanel has loaded it. hasViewedIan turns
 * true once the returned panel is made visible.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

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

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class IanTabPanel {
	public static final String STR_CHK_BOX_RUN_ACTION = "Run action on this item";
	/**
	 * Shared by every instance; keys are matched exactly, so only the strings Activate, Deactivate
	 * and Recycle bring in synonyms.
	 */
	static HashMap<String, List<String>> synonymMap = new HashMap<String, List<String>>();
	protected JCheckBox shouldRunAction = new JCheckBox(STR_CHK_BOX_RUN_ACTION);
	protected JTextPane ianTextArea = new JTextPane();
	protected boolean hasViewedIan = false;
	protected WAVEIANInterface ianIntreface;
	protected String title="";
	static {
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
				
				// Recycle gets the deactivation words, then the activation words, then two of its
				// own; boot and ipl are in both source lists, so they appear twice here and are
				// simply bolded twice.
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
	 * @return the hasViewedIan
	 */
	boolean getViewedIan() {
		return hasViewedIan;
	}
	/**
	 * The BOLD style registered here is what searchIan fetches by name, so it must exist before
	 * any search runs.
	 */
	IanTabPanel(WAVEIANInterface ianIntreface) {
		this.ianIntreface=ianIntreface;
		title = "IAN "+ianIntreface.getName();
		final Style def = StyleContext.getDefaultStyleContext().getStyle( StyleContext.DEFAULT_STYLE );
		final StyledDocument doc = ianTextArea.getStyledDocument();
		final Style boldStyle = doc.addStyle( "BOLD", def );
		StyleConstants.setBold( boldStyle, true );
	}
	String getTitle(){
		return title;
	}
	/**
	 * Highlights every occurrence of the given string and its synonyms in the IAN text.
	 * @param strToSearch
	 * @return <code>true</code> if any text was found
	 */
	public boolean searchIan(String strToSearch) {
		int currIndex = 0;
		int index = -1;
		boolean foundText = false;
		List<String> stringsToSearchList = new ArrayList<String>();
		// A lowercase activate yields no synonyms and searches only its own text, because the map
		// lookup is case-sensitive even though the text match is not.
		List<String> synList = synonymMap.get(strToSearch);
		if(synList!=null){
		    stringsToSearchList.addAll(synList);
		   }
		stringsToSearchList.add(strToSearch);
		Iterator<String> strToSearchI = stringsToSearchList.iterator();
		while(strToSearchI.hasNext()){
			String tmpSearchStr=strToSearchI.next();
			// A null or empty search term reaches here and is skipped, so searchIan(null) returns false.
			if(tmpSearchStr==null || tmpSearchStr.isEmpty()) {
				continue;
			}
			currIndex = 0;
			// Example: text Please IPL now searched for Activate checks boot, start, load, ipl,
			// then Activate; ipl matches at index 7, characters 7 to 9 turn bold, currIndex
			// becomes 10 and the next indexOf returns -1.
			while( ( index = ianTextArea.getText().toLowerCase().indexOf(tmpSearchStr.toLowerCase(), currIndex) ) !=-1 && currIndex < ianTextArea.getText().length() ) {
				final StyledDocument doc = ianTextArea.getStyledDocument();
				doc.setCharacterAttributes(index, tmpSearchStr.length(), doc.getStyle( "BOLD" ), true );
				// Moving past the match stops the same occurrence from being found again; a match
				// that overlaps an earlier one is not bolded separately.
				currIndex = index + tmpSearchStr.length();
				foundText=true;
			}
		}
		return foundText;
	}
	
	JPanel getObjIanPanel(){
		JPanel ObjIanPanel = new JPanel (new BorderLayout(5,5)) {
			
			private static final long serialVersionUID = 1L;
			@Override
		    public void setVisible(boolean aFlag) {
		        super.setVisible(aFlag);
		        // The flag is only ever set, never cleared, so hiding the panel later leaves it
		        // true.
		        if (aFlag) {
		        	hasViewedIan = true;
		        }
		    }
			
		};
		JPanel ianPanel = new JPanel(new BorderLayout(5,5));
		ianTextArea.setFont(ianTextArea.getFont().deriveFont(12f));
		ianTextArea.setEditable(false);
		ianTextArea.setBackground(Color.LIGHT_GRAY);
		// setText replaces the whole document, so each call of this method discards bold left by
		// an earlier search.
		ianTextArea.setText(ianIntreface.getIAN());
		JScrollPane readPane = new JScrollPane(ianTextArea);
		ianPanel.add(readPane,BorderLayout.CENTER);
		ianPanel.setBorder(new TitledBorder (new EtchedBorder(EtchedBorder.LOWERED), "IAN Item:"));
		ObjIanPanel.add(ianPanel,BorderLayout.CENTER);
		JPanel chkBoxPanel = new JPanel();
		chkBoxPanel.setLayout(new FlowLayout (FlowLayout.LEFT)); 
		chkBoxPanel.add(shouldRunAction);
		chkBoxPanel.setBorder(new TitledBorder (new EtchedBorder(EtchedBorder.LOWERED), "Should run action on item:"));
		ObjIanPanel.add(chkBoxPanel,BorderLayout.SOUTH);
		return ObjIanPanel;
	}
	public WAVEIANInterface getInter() {
		return ianIntreface;
	}
}
