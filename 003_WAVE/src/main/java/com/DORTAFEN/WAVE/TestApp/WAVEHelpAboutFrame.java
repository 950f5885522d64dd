/*
 * Builds a non-resizable about window with a scaled splash image on the left and product name,
 * version and license location text on the right. The constructor sets the title and icon, calls
 * initialize to assemble the panels, then calls pack, which sizes the frame from the fixed value
 * returned by getPreferredSize. The image panel paints the shared image field, so initialize must
 * assign it before the frame is shown.
 */
package com.DORTAFEN.WAVE.TestApp;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.DORTAFEN.WAVE.versionInfo.TestAPIBuildStringGen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Creates simple help about dialog frame
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEHelpAboutFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the splash image scaled in initialize and drawn by the image panel's paint method.
	 */
	Image image;//GUI image
	/**
	 * Rewritten on every paint so the image is offset by the panel's border insets.
	 */
	Insets insets;

//Constructor 
public WAVEHelpAboutFrame()
{
	super("About API Testing for "+GlobalProductName.productShortName+" "+TestAPIBuildStringGen.getMajorVesrionString());
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	setResizable(false);
	
	setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("Images/application_icon.png")).getImage());
	
	initialize();
	pack();
}


private JPanel getImagePanel()
{
	JPanel imagePanel = new JPanel() {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void paint( Graphics g ) {
			super.paint( g );
			insets = this.getInsets();
			// Passing the panel as image observer makes it repaint once the asynchronously scaled
			// image finishes loading, instead of leaving it blank.
			g.drawImage( image, insets.left, insets.top, this );
		}
	};
	
	// This default size is replaced with 650 by 503 in initialize to match the scaled image.
	imagePanel.setPreferredSize(new Dimension (300,300));
	return imagePanel;
}

//Panel holding all text elements
private JPanel getTextPanel()
{
	JPanel textPanel = new JPanel(new FlowLayout( FlowLayout.LEFT));
	
	JLabel waveLabel= new JLabel(GlobalProductName.productName+" Test API");
	waveLabel.setFont(new Font("Times New Roman", Font.BOLD, 21));
	waveLabel.setForeground (new Color(0, 0, 102));
	waveLabel.setHorizontalAlignment(SwingConstants.LEFT);
	waveLabel.setBackground(Color.WHITE);
	
	JLabel waveVersionLabel=new JLabel(TestAPIBuildStringGen.getMajorVesrionString());
	waveVersionLabel.setFont(new Font("Times New Roman", Font.BOLD, 21));
	waveVersionLabel.setForeground (new Color(0, 0, 102));
	waveVersionLabel.setHorizontalAlignment(SwingConstants.LEFT);
	waveVersionLabel.setBackground(Color.WHITE);
	
	textPanel.add(waveLabel);
	textPanel.add(waveVersionLabel);
	
	JTextArea licenseArea = new JTextArea(3,41);
	licenseArea.append("Licenses are located in /usr/wave/doc/license ");
	licenseArea.append("\non the Acme Wave server.");
	
	licenseArea.setFont(licenseArea.getFont().deriveFont(12f));
	licenseArea.setAlignmentX(Component.LEFT_ALIGNMENT);
	licenseArea.setAlignmentY(Component.TOP_ALIGNMENT);
	licenseArea.setEditable(false);
	licenseArea.setBorder(new LineBorder(Color.BLACK));
	
	// Inserts a fixed 110 by 2 pixel gap before the license text in the left-aligned flow of
	// components.
	textPanel.add(Box.createRigidArea(new Dimension(110,2) ) );
	
	textPanel.add(licenseArea);
	
	return textPanel;
}

/**
 * Inits the GUI dialog
 */

private void initialize()
{
	JPanel mainPanel = new JPanel(new BorderLayout());
	
	this.setLocationRelativeTo(null);
	// The resource path is resolved through the class loader, so the image must be on the
	// classpath under UserImages.
	ImageIcon icon = new ImageIcon(this.getClass().getClassLoader().getResource( "UserImages/waveSplashAbout.png" ));
	
	//resize image before displaying by scaling it
	image = icon.getImage().getScaledInstance(650, 503, Image.SCALE_SMOOTH);
	
	JPanel imagePanel = getImagePanel();
	imagePanel.setPreferredSize(new Dimension (650, 503));
	
	mainPanel.add( imagePanel, BorderLayout.WEST);
	JPanel textPanel = getTextPanel();
	
	mainPanel.add(textPanel, BorderLayout.CENTER );
	
	//add the 2 panels to main frame - image Panel on the left and 
	//text panel on the right
	getContentPane().add(mainPanel);
}

/**
 * Returns a fixed 1060 by 573. This is wide enough for the 650 pixel image column plus the text
 * panel, and 70 pixels taller than the 503 pixel image.
 */
@Override
public Dimension getPreferredSize() 
{
    //Make the frame bigger, so the image will fit
    return new Dimension(1060, 573);
}

}
