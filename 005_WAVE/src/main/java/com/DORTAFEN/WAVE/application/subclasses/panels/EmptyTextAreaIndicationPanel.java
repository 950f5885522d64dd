/*
 * Wraps a read-only JTextArea in a CardLayout that swaps between the scrolled text area and a
 * static FadingPanel message. A document listener re-checks the text after every insert, remove or
 * attribute change. Empty text shows the message card and any text shows the text area.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All"
		+ " Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP"
		+ " Schedule Contract with Example Vendor Co.")
public class EmptyTextAreaIndicationPanel extends JPanel 
{

	private static final long serialVersionUID = 1L;
	
	public static final String EMPTY_PANEL = "EmptyPanel";
	public static final String TEXTAREA_PANE_PANEL = "TextAreaPanel";
	JTextArea textArea;
	String emptyPaneText;
	FadingPanel fadingPanel;
	JPanel textAreaPanel = new JPanel(new BorderLayout(5, 5));
	CardLayout layout = new CardLayout();
	Color backgroundColor = Color.DARK_GRAY;
	/**
	 * Not read anywhere in this class.
	 */
	int nTabs = 0;
	
	public EmptyTextAreaIndicationPanel(JTextArea area, String emptyPaneText)
	{
		super();
		this.setLayout(layout);

		this.textArea = area;
		// The text area is made read-only here, so its content is expected to come from code
		// through its document.
		textArea.setEditable(false);
		JScrollPane scrollTopPane = new JScrollPane(textArea);
		scrollTopPane.setViewportView(textArea);
		this.emptyPaneText = emptyPaneText;
		textAreaPanel.add(scrollTopPane, BorderLayout.CENTER);
		this.add(textAreaPanel, TEXTAREA_PANE_PANEL);
		
		fadingPanel = new FadingPanel(this.emptyPaneText);
		fadingPanel.showText();
		this.add(fadingPanel, EMPTY_PANEL);
		
		// All three document notifications run the same check, so the card always matches the
		// current text length.
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			 // give notification we have removed an update
			  public void removeUpdate(DocumentEvent e) {
				  handler();
			  }
			  // give notification we have inserted an update
			  public void insertUpdate(DocumentEvent e) {
				  handler();
			  }
			  // gives notification that an attribute or set of attributes changed
			  public void changedUpdate(DocumentEvent e) {
				  handler();
			  }
			  
			  private void handler()
			  {
				  if (textArea.getText().length() == 0)
				  {
					  layout.show(EmptyTextAreaIndicationPanel.this, EMPTY_PANEL);
				  }
				  else
					  layout.show(EmptyTextAreaIndicationPanel.this, TEXTAREA_PANE_PANEL);
			  }
		  } );
		
		// The message card is shown at the start even if the text area already holds text. It
		// switches only at the first document change.
		layout.show(this, EMPTY_PANEL);
		
	}
	
	public void setBackgroundColorForText(Color c)
	{
		// Only the fading panel's rectangle colour affects painting.
		this.backgroundColor = c;
		this.fadingPanel.setRectBackgroudColor(c);
		this.repaint();
	}
	
	public FadingPanel getFadingPanel()
	{
		return fadingPanel;
	}
	
	public void setFadingText(String text)
	{
		fadingPanel.setFadingText(text);
		fadingPanel.repaint();
	}

	public JPanel getTabbedPanePanel()
	{
		return this.textAreaPanel;
	}
	
	/**
	 * Returns the wrapped JTextArea.
	 */
	public JTextArea getTabbedPane()
	{
		return textArea;
	}
	
}
