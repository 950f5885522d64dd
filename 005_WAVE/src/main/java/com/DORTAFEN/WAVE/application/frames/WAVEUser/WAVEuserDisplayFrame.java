package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * <p>Title: WAVEuserDisplayFrame</p>
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEuserDisplayFrame extends WAVEuserAbstractFrame 
{
   private static final long serialVersionUID = 1L;

   /**
    * The constructor
    * @param user the user to display
   */
   public WAVEuserDisplayFrame(WaveUserDescriptor user) 
   {
      // The false argument is passed through to the shared superclass constructor.
      super(user,false);
      this.setTitle(STR_TITLE_DISPLAY + currUser.getName());
   }
   
   /**
    * the local check of the inputs
    * @return the string check if "" the check passed
    */
   @Override
   protected String localCheckInput()
   {
      // A display frame has nothing to validate, so the check always passes.
      return "";
   }
   
   /**
    * Does the create from the inputs - not used here
    */
   @Override
   protected void doCreate()
   {
   
   }
   
}
