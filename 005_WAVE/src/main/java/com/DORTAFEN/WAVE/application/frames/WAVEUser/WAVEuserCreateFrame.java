/*
 * Form for creating a new user, built on WAVEuserAbstractFrame. It relabels the shared form for
 * creation and rejects a name that already exists. On submit it sends one queueable create request
 * to BTS, first asking for confirmation when the new user is an LDAP user.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserCreate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

/**
 * <p>Title: WAVEuserCreateFrame</p>
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEuserCreateFrame extends WAVEuserAbstractFrame 
{
	private static final long serialVersionUID = 1L;

    /**
     * The constructor
    */
	public WAVEuserCreateFrame() 
	{
      super();
	   // Reuses the shared form and changes only its title and button labels for creation.
	   this.setTitle(STR_TITLE_CREATE);
	   updateButton.setText("Create");
	   cancelButton.setText("Cancel");
	}
	
   /**
    * Returns is it a create, update or other action
    * @return true is its createAction
    */
   @Override
   protected boolean createAction()
   {
      // Returning true marks this form as the create variant of the shared frame.
      return true;
   }
   
   /**
    * the local check of the inputs
    * @return the string check if "" the check passed
    */
   @Override
   protected String localCheckInput()
   {
      // The name is trimmed before the lookup, so an entry of USR1 followed by spaces still
      // matches an existing USR1 and is rejected.
      String name = userNameTextField.getText().trim();
      WaveUserDescriptor tmpUser = WAVEUserDescriptorManager.getInstance().getWAVEUserByName(name);
      if (tmpUser != null)
      {
         return "User already exists";
      }
      return "";
   }
   
   /**
    * Does the create from the inputs
    */
   @Override
   protected void doCreate()
   {
	   // For an LDAP user, any answer other than Yes, including closing the dialog, returns
	   // without submitting anything.
	   if(isADUser.isSelected() && JOptionPane.showConfirmDialog(null, "LDAP users created within "+GlobalProductName.productShortName+" must correspond to existing users on your LDAP server."
	   		+ "\nIf this user name does not exist on the LDAP server you will not be able to log into "+GlobalProductName.productShortName+" with this user."
	   		+ "\nContinue to create this user?", "LDAP User Creation",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION){
		   return;
	   }
	   // One workunit holding a single create request built from the values collected in the form
	   // fields and its two check boxes.
	   BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),("Create "+GlobalProductName.productShortName+" User  "+ newUserName));
	   BTSQueueableRequestWAVEUserCreate assignReq = 
	         new BTSQueueableRequestWAVEUserCreate(newUserName,
	                                               newPassword, 
	                                               newSecurityQuestion, 
	                                               newAnswer, 
	                                               newStatus, 
	                                               newUserType,
	                                               newDescription,
	                                               isPassExpiredNextLoginCB.isSelected(),
	                                               isADUser.isSelected(),
	                                               workunit);
	   workunit.addRequest(assignReq);
	   UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
	  
	   // The submit result is handed to the application to show to the user; nothing else is done
	   // with it here.
	   WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}
   
}
