package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Company 5648-AE1 (c) Copyright Example Company 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.")
public class WAVEDBErrorFrame extends JOptionPane
{
  private static final long serialVersionUID = 1L;
  private static WAVEDBErrorFrame me = null;
  
  public static WAVEDBErrorFrame getInstance()
  {
    // Created lazily and kept for later calls. Construction also shows the pane in a modal
    // dialog, so the first call shows it.
    if ( me == null )
    {
      me = new WAVEDBErrorFrame();
    }
    return me;
  }
  
  public WAVEDBErrorFrame()
  {
    super( "DB Connection Ended abnormally. The application will now close.",
           JOptionPane.ERROR_MESSAGE,
           JOptionPane.DEFAULT_OPTION );
    createDialog( null, "DB Connection Error" ).setVisible( true );
    
  }
}
