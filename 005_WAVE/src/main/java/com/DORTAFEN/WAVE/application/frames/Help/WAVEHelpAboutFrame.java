/*
 * Builds a fixed-size About dialog with a scaled splash image on the left and, on the right, the
 * product name with its major version, database and fixpack details, and a note on where licenses
 * are kept. The fixpack comes from the application's version-build string and the database version
 * from the parameters manager. A "Show All Versions" button opens a separate version window, which
 * is created on first use and reused afterwards, but only when freeze mode is off. A nested
 * hyperlink listener opens activated links in the desktop browser.
 */
package com.DORTAFEN.WAVE.application.frames.Help;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.VersionInformationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

@Copyright
(
		"Licensed Materials - Property of Example 5648-AE1 " +
				"(c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - " +
				"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."
)
public class WAVEHelpAboutFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	// Scaled once in initialize and then only read by the image panel's paint.
	private Image image;
	private Insets insets;

	// Built lazily by the version button, so later clicks reuse the same window.
	VersionInformationFrame versionInfoFrame;
	
	/**
	 * Create the about frame.
	 */
	public WAVEHelpAboutFrame()
	{
		super(null, "About " + GlobalProductName.productName, 1045, 575, false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);		
		shouldDisplayProgInfo(false);
		setResizable(false);

		ImageIcon img = new ImageIcon(this.getClass().getClassLoader().getResource("Images/application_icon.png"));
		setIconImage(img.getImage());

		initialize();
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		// The 650x503 scale matches the image panel's preferred size below, so the image fills the
		// panel without stretching.
		image = WAVEImageManager.getInstance().loadImage("waveSplashAbout").getScaledInstance(650, 503, Image.SCALE_SMOOTH);
		JPanel imagePanel = new JPanel()
        {
			private static final long serialVersionUID = 1L;

			public void paint(Graphics g)
            {
                super.paint(g);
                // Insets are read again on every paint so the image is drawn inside whatever
                // border the panel has at that moment.
                insets = getInsets();
                g.drawImage(image, insets.left, insets.top, this);
            }
        };
        imagePanel.setPreferredSize(new Dimension(650, 503));
      	mainPanel.add(imagePanel, BorderLayout.WEST);
	    JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    JLabel waveLabel = new JLabel(GlobalProductName.productShortName + " v" + WAVEapplication.WAVE_MAJOR_VERSION + " ");
	    waveLabel.setFont(new Font("Helvetica", Font.BOLD, 30));
	    waveLabel.setForeground(new Color(0,0,102));
	    waveLabel.setHorizontalAlignment(SwingConstants.LEFT);
	    waveLabel.setBackground(Color.WHITE);
	    textPanel.add(waveLabel);
	    JTextArea versionArea = new JTextArea(4, 41);
	    String rawVersionBuildStr = WAVEapplication.getInstance().getVersionBuildInfo();
	    // The build string is split on semicolons; for example "x;y" gives ["x", "y"]. The fixpack
	    // line takes element 1, so the string needs at least two fields or an
	    // ArrayIndexOutOfBoundsException is thrown.
	    String[] versionArrayStr = rawVersionBuildStr.split(";");
	    versionArea.append("DB Version:\t\t" + WAVEParametersManager.getInstance().getParameter("WAVEDB_Version") + "\n");
	    versionArea.append("Fixpack:\t\t" + versionArrayStr[1]);
	    versionArea.setFont(versionArea.getFont().deriveFont(12.0f));
	    versionArea.setBorder(new LineBorder(Color.BLACK));
	    versionArea.setEditable(false);
	    textPanel.add(versionArea);
        JTextArea licenseArea = new JTextArea(3, 41);
        licenseArea.append("Licenses are located in /usr/wave/doc/license " );
        licenseArea.append("\non the Example Wave server.");
        // Uses the version area's font so both text areas share the same 12-point face.
        licenseArea.setFont(versionArea.getFont().deriveFont(12.0f));
        licenseArea.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        licenseArea.setAlignmentY(JLabel.TOP_ALIGNMENT);
        licenseArea.setEditable(false);
        licenseArea.setBorder(new LineBorder(Color.BLACK));
        // This fixed 110x2 spacer sits between the version and license areas in the left-aligned
        // flow layout.
        textPanel.add(Box.createRigidArea(new Dimension(110, 2)));
        textPanel.add(licenseArea);

	    
	    mainPanel.add(textPanel, BorderLayout.CENTER);
	    getContentPane().add(mainPanel);
	    
	    
	  //Version button
	    JButton versionBut = new JButton(new AbstractAction("Show All Versions") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent click) {
				// Checked on every click, before the version window is created or shown, so freeze
				// mode never builds or opens it.
				if(ChangeDescriptorManager.getInstance().isFreezeEnabled() )
				{
					JOptionPane.showMessageDialog(WAVEHelpAboutFrame.this.getContentPane(),
			        		"Cannot show versions of all "+ GlobalProductName.productShortName +" components while in freeze mode.",
			        		"Error",
			        		JOptionPane.ERROR_MESSAGE);
			        return;
				}
				// Creates the window only on the first click that passes the freeze check.
				if(versionInfoFrame == null)
				{
					versionInfoFrame = new VersionInformationFrame();
				}
				versionInfoFrame.showFrame();
			}
		});
	    addButton(versionBut);

	}
	
	// Reacts only to ACTIVATED events, so hovering over a link (ENTERED/EXITED) is ignored.
	static class MyHyperlinkListener implements HyperlinkListener {

		@Override
		public void hyperlinkUpdate(HyperlinkEvent evt) {
			if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{ 
				// Both checks are needed: the Desktop API may be missing on the platform, or
				// present without support for BROWSE.
				if(Desktop.isDesktopSupported()  && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) 
				{
			    	try 
			    	{
			    		// Converting the URL to a URI can throw URISyntaxException, and launching
			    		// the browser can throw IOException. Both are caught below.
			    		Desktop.getDesktop().browse(evt.getURL().toURI());
			    	}
			    	catch(URISyntaxException e) 
			    	{
			    		// Failures are only logged at error level and not rethrown, so a bad link
			    		// leaves the dialog open.
			    		WAVEDebug.debugMsg(this.getClass().getName(), "URL syntax error", WAVEDebug.DEBUG_LVL_ERROR);
			    	}catch (IOException e) 
			    	{
			    		WAVEDebug.debugMsg(this.getClass().getName(), "IO error", WAVEDebug.DEBUG_LVL_ERROR);
			    	}
			    }
			    else
			    {
			    	// Logged instead of thrown when browsing is unavailable, so the click just
			    	// does nothing.
			    	WAVEDebug.debugMsg(this.getClass().getName(), "Browse Action is not supported on this system", WAVEDebug.DEBUG_LVL_ERROR);
			    }

			}

	      }
	}
}
