/*
 * A password-reset dialog built on WAVEAbstractPasswordFrame. The user's stored security question
 * is shown read-only, and the user enters the answer and the new password twice. localCheckInput
 * runs the parent's checks and then requires a non-empty answer. btsUpdatePassword sends the user
 * name, question, answer and new password to the connection manager, and a result of 0 counts as
 * success. No old password is asked for, so getOldPassword returns null.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of Example Company 5648-AE1 (c) Copyright Example Company 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.")
public class WAVEForgotPasswordFrame extends WAVEAbstractPasswordFrame
{
  private static final long serialVersionUID = 1L;
  
  private String question;
  private JTextField        tfQuestion = WAVETextFieldFactory.createTextFieldDefault(40);
  private JPasswordField    tfAnswer;
  private JLabel            lblQuestion;
  private JLabel            lblAnswer;
  
  /**
   * A null question is replaced by "", so the field always holds a string. createGroups is called
   * here, after super returns, because only then have the field initializers run and created
   * tfQuestion.
   */
  public WAVEForgotPasswordFrame(String userName, String question)
  {
    super(userName);
    if (question == null)
      this.question = "";
    else
      this.question = question;
    tfQuestion.setText(this.question);
    createGroups();
  }
  
  @Override
  protected boolean btsUpdatePassword()
  {
    // The password is taken from the verify field and trimmed. The answer is passed untrimmed,
    // exactly as typed.
    String verPass = new String(tfVerPass.getPassword()).trim();
    int updatePasswordResult =
      WAVEBTSConnectionManager.getInstance().updatePassword(userName,
                                                            tfQuestion.getText(),
                                                            new String(tfAnswer.getPassword()),
                                                            verPass);
    // Only a result code of 0 is success. Any other code reports failure.
    return updatePasswordResult == 0;
  }
  
  @Override
  protected void createGroups()
  {
    // The answer field and both labels are created here, before being added to the parent's hGroup
    // and vGroup. The rows come out in this order: question, answer, new password, verify.
    tfQuestion.setEditable(false);
    tfAnswer = WAVETextFieldFactory.createPasswordFieldDefault(32);
    lblQuestion = new JLabel("Security Question:");
    lblAnswer = new JLabel("Answer:");
    hGroup.addGroup(layout.createParallelGroup()
                          .addComponent(lblQuestion)
                          .addComponent(lblAnswer)
                          .addComponent(lblNewPass)
                          .addComponent(lblVerPass))
          .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                          .addComponent(tfQuestion)
                          .addComponent(tfAnswer)
                          .addComponent(tfNewPass)
                          .addComponent(tfVerPass));
    vGroup.addGroup(layout.createParallelGroup(Alignment.BASELINE)
                          .addComponent(lblQuestion)
                          .addComponent(tfQuestion))
          .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                          .addComponent(lblAnswer)
                          .addComponent(tfAnswer))
          .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                          .addComponent(lblNewPass)
                          .addComponent(tfNewPass))
          .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                          .addComponent(lblVerPass)
                          .addComponent(tfVerPass));
    // Packs after the rows are added, so the window is sized to the full form.
    this.pack();
  }
  
  @Override
  protected ValidationMessagesEnum localCheckInput(String newPassword,
                                                   String verifyPassword, String oldPassword)
  {
    // Any problem the parent finds is returned unchanged, so the empty-answer check runs only when
    // the password checks pass.
    ValidationMessagesEnum validationMessagesEnum =
      super.localCheckInput(newPassword, verifyPassword, oldPassword);
    if (validationMessagesEnum != ValidationMessagesEnum.OK)
      return validationMessagesEnum;
    String answer = new String(tfAnswer.getPassword());
    // The answer is not trimmed, so an answer of only spaces passes this check.
    if (answer.length() == 0)
      return ValidationMessagesEnum.EMPTY_ANSWER;
    return ValidationMessagesEnum.OK;
  }
  
  @Override
  protected String getOldPassword()
  {
    // There is no old-password field in this dialog, so null is passed as the old password.
    return null;
  }
  
}
