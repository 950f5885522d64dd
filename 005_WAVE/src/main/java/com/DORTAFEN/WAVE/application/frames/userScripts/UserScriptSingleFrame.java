/*
 * Abstract base for single-script frames. It lays out a name field created by the subclass, an
 * editable category combo filled from the script manager's category list, a description area, a
 * global checkbox and a central content area, plus a Close button and a File menu built from
 * subclass actions. The subclass hooks are called from this constructor, before any subclass
 * fields are assigned. setFieldsEnabled toggles the editable widgets together, and a nested action
 * can load content from a local file.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

/**
 * Base frame for creating and displaying a single user script
 */
public abstract class UserScriptSingleFrame extends WAVEDialogFrame {
	
	private static final long serialVersionUID = 1L;

	
	/**
	 * Created by the subclass through setScriptNamefield, which must run before setFieldMandatory
	 * and the layout use it.
	 */
	JTextField scriptNamefield;
	
	/**
	 * Starts with an empty item followed by the manager's categories, trimmed; editable so new
	 * categories can be typed.
	 */
	JComboBox scriptCategoryField;
	
	JTextArea scriptDescriptionArea;
	
	/** The global CheckBox */
	JCheckBox isGlobalCB;
	
	/**
	 * Holds the script body; subclasses may re-parent it into their own panels.
	 */
	JTextArea scriptContentArea;
	
	/** the button for closing this screen */
	JButton cancelButton;
	
	/** The button for executing the Go Action */
	JButton goButton;
	
	/**C'tor */
	public UserScriptSingleFrame(String TITLE)
	{
		super(null,TITLE,500, 600,false);
		// Runs during construction, so the abstract hooks it calls see the subclass before its own
		// field initializers and constructor body have run.
		initialize();
	}
	
	//Initialize the basic fields, the buttons and the File menu
	private void initialize()
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel topPanel = new JPanel();
	    //Create the main GroupLayout
	    GroupLayout groupLayout = new GroupLayout(topPanel);
	    topPanel.setLayout(groupLayout);	
	    groupLayout.setAutoCreateContainerGaps(true);
	    groupLayout.setAutoCreateGaps(true);
	    
	    setScriptNamefield();
	    setFieldMandatory(scriptNamefield);
	    
	    scriptCategoryField = new JComboBox();
		// The empty first item lets the selection start blank; a null category list leaves only
		// that blank entry.
		scriptCategoryField.addItem("");
		List<String> categoriesList = WAVEUserScriptManager
				.getInstance()
				.getScriptCategoriesAsList();
		if (categoriesList != null){
			Iterator<String> iCat = categoriesList.iterator();
			while (iCat.hasNext()){
				scriptCategoryField.addItem(iCat.next().trim());
			}
		}
		scriptCategoryField.setSelectedItem("");
		scriptCategoryField.setEditable(true);
		// Commits typed editor text as the selected item when focus leaves the editor, so
		// getSelectedItem returns what was typed.
		scriptCategoryField.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
			
			@Override
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				scriptCategoryField.setSelectedItem(scriptCategoryField.getEditor().getItem());
			}
		});
		setFieldMandatory(scriptCategoryField);
	    
	    scriptDescriptionArea = new JTextArea(2,80);
	    scriptDescriptionArea.setFont(scriptCategoryField.getFont());
	    
	    isGlobalCB = new JCheckBox("Global Script");
	    
	    JScrollPane pane = new JScrollPane(scriptDescriptionArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	    JLabel nameLabel = new JLabel("Script Name:");
	    JLabel categoryLabel = new JLabel("Script Category:");
	    JLabel descriptionLabel = new JLabel("Script Description:");
	    // Two columns: labels leading, inputs trailing; vertically each label pairs with its
	    // input, and the checkbox sits in the last row.
	    groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup().
		   		addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
		   				addComponent(nameLabel).addComponent(categoryLabel).addComponent(descriptionLabel).
		   				addComponent(isGlobalCB)).
		   		addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).
		   				addComponent(scriptNamefield).addComponent(scriptCategoryField).addComponent(pane)));
	    groupLayout.setVerticalGroup(groupLayout.createSequentialGroup().
		   		addGroup(groupLayout.createParallelGroup().addComponent(nameLabel).addComponent(scriptNamefield)).	   		
		   		addGroup(groupLayout.createParallelGroup().addComponent(categoryLabel).addComponent(scriptCategoryField)).
		   		addGroup(groupLayout.createParallelGroup().
		   				addComponent(descriptionLabel).addComponent(pane)).addComponent(isGlobalCB));
		getContentPane().add(topPanel,BorderLayout.NORTH);
	
		 scriptContentArea = new JTextArea();
		 scriptContentArea.setFont(scriptCategoryField.getFont());
		 JScrollPane contentPane = new JScrollPane(scriptContentArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		//Now add the content pane
		getContentPane().add(contentPane,BorderLayout.CENTER);
		
	    cancelButton = new JButton(new AbstractAction("Close") 
	      {
			private static final long serialVersionUID = 1L;

			// ENQs are released before the frame is disposed.
			public void actionPerformed(ActionEvent e) {
	    	  doGlobalBTSDEQs();
	    	  deqOtherBTSENQs();
	    	  UserScriptSingleFrame.this.dispose();
	    	 
	      }
	    });
	    
	    //Go button needs to be provided by children
	    goButton = new JButton(this.getActionForGo());
	    // Only Close is added here; subclasses add their own buttons, and goButton is built but
	    // not placed.
	    this.addButton(cancelButton);

				
		JMenuBar bar = new JMenuBar();
		
		//build the File menu
		JMenu fileMenu = new JMenu("File");
		Iterator<AbstractAction> actionI = this.getActionListForFileMenu().iterator();
		while (actionI.hasNext()){
			fileMenu.add(new JMenuItem(actionI.next()));
		}
		// A subclass that returns no actions gets a disabled, empty File menu rather than no menu.
		if (fileMenu.getMenuComponentCount() == 0){
			fileMenu.setEnabled(false);
		}
		bar.add(fileMenu);
		setJMenuBar(bar);
		
	}
	
	/** 
	 * Creates the script name text field.
	 */
	abstract void setScriptNamefield() ;
	
	/**
	 * Gets the Actions for the File menu
	 */
	abstract List<AbstractAction> getActionListForFileMenu() ;
	
	/**
	 * Gets the Action for the Go Button
	 */
	abstract AbstractAction getActionForGo();
	
	 /**
	  * Switches editability and enabled state of the name, description, category, content and
	  * Close button together; the global checkbox is left for subclasses to handle.
	  */
	 public void setFieldsEnabled(boolean areEnabled) {
		 scriptNamefield.setEditable(areEnabled);
		 scriptNamefield.setEnabled(areEnabled);
		 scriptDescriptionArea.setEditable(areEnabled);
		 scriptCategoryField.setEnabled(areEnabled);
		 scriptContentArea.setEditable(areEnabled);
		 cancelButton.setEnabled(areEnabled);
	 }
	
	/**
	 * Loads the script content from a local file.
	 */
	class loadScriptFromLocalFileAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public loadScriptFromLocalFileAction() {
			super("Load From File...");
		}

		/**
		 * Only an approved, non-null selection is read; any exception while reading goes to the
		 * debug log and leaves whatever text was already appended.
		 */
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setApproveButtonText("Load");
			chooser.setMultiSelectionEnabled(false);
			int retVal = chooser.showOpenDialog(UserScriptSingleFrame.this);
			if (retVal == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				if (file != null) {
					FileReader reader;
					try {
						reader = new FileReader(file);

						BufferedReader bufRead = new BufferedReader(reader);
						String line;

						// Read through file one line at a time and append it
						while (((line = bufRead.readLine()) != null)){
							// Each line is appended with "\n" to the existing text, which is not
							// cleared first; e.g. lines "a" and "b" read into an empty area give
							// "a\nb\n".
							scriptContentArea.setText(scriptContentArea.getText() + line + "\n");
						}
						// The script name is replaced by the file name only after the whole file
						// has been read.
						scriptNamefield.setText(file.getName());
						bufRead.close();
					} catch (Exception exp) {
						WAVEDebug.debugMsg(exp);
					}

				}
			}
		}

	}


}
