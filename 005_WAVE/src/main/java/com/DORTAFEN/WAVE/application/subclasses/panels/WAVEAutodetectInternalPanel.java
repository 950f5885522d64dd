package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Define an internal Panel with the following structure:
 * 
 *         HEADER
 *         ______
 *               
 *               body built by buildbody(String[] actions)
 *         _____
 *         TAIL (progress bar)
 *         
 */
@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class WAVEAutodetectInternalPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * The body always shows MAXSTEPS rows. The actions array must have between 1 and MAXSTEPS
     * entries, because nextStep indexes the label arrays up to actions.length and divides by it.
     */
    public static final int MAXSTEPS = 5; 
    public static final Font HEADFONT = new Font ("Arial", Font.BOLD, 20);
    public static final Font PLAINBODYFONT = new Font ("Arial", Font.PLAIN, 12);
    public static final Font BOLDBODYFONT = new Font ("Arial", Font.BOLD, 12);
    
    public JLabel[] bodyLBL = new JLabel[MAXSTEPS];
    public JLabel[] bodyStatus = new JLabel[MAXSTEPS];
    public JProgressBar tailBar ;
    
    public int currAction;
    public int maxActions;
    
    /**
     * Constructor to generate this panel.
     * 
     * @param header The header for the panel to show
     * @param actions The body of actions to show
     */
    public WAVEAutodetectInternalPanel(String header, String[] actions) {
        tailBar = new JProgressBar(0,100);
        
        this.setLayout(new BorderLayout());
        JPanel head = new JPanel();
        JLabel headLBL = new JLabel(header);
        headLBL.setFont(HEADFONT);
        head.add(headLBL);
        
        JPanel tail = new JPanel();
        tail.add(tailBar);
        
        this.add(head, BorderLayout.NORTH);
        this.add(buildbody(actions), BorderLayout.CENTER);
        this.add(tail, BorderLayout.SOUTH);
        
        currAction = 0;
        maxActions = actions.length;
        
        tailBar.setValue(0);
    }

    /**
     * Construct the body section of the panel
     * 
     * @param actions The string array of the texts to show in the body
     * 
     * @return The body panel
     */
    public JPanel buildbody(String[] actions) {
        JLabel currLabel;
        JLabel currStatus;
        
        JPanel body = new JPanel(new BorderLayout());
        JPanel main = new JPanel(new GridLayout(MAXSTEPS, 1, 5, 5));
        JPanel east = new JPanel(new GridLayout(MAXSTEPS, 1, 5, 5));
        
        
        for (int curr = 0; curr < MAXSTEPS; curr++) {
            currLabel=new JLabel();
            currLabel.setFont(PLAINBODYFONT);
            
            // A blank status keeps the east column wide enough before any status is set.
            currStatus=new JLabel("            ");
            currStatus.setFont(PLAINBODYFONT);
            
            if (curr < actions.length) {
                currLabel.setText(" * " + actions[curr]);
            } 
            
            bodyLBL[curr] = currLabel;
            main.add(currLabel);
            
            bodyStatus[curr] = currStatus;
            east.add(currStatus);
        }
        
        body.add(main, BorderLayout.CENTER);
        body.add(east, BorderLayout.EAST);
        
        // The first step is shown running as soon as the body is built.
        bodyLBL[0].setFont(BOLDBODYFONT);
        bodyStatus[0].setText("Running   ");
        
        return body;
    }    
    
    /**
     * update the panel that the next step completes, marking it as OK
     */
    public void nextStepOK() {
        nextStep("OK");
    }
    
    /**
     * update the panel that the next step completes, marking it as Failed
     */
    public void nextStepFail() {
        nextStep("Failed");
    }
    
    /**
     * update the panel that the next step should be skiped, marking it as Skiped
     */
    public void nextStepSkip() {
        nextStep("Skiped");
    }
    
    /**
     * update the panel that the next step completed with warning, marking it as Warning
     */
    public void nextStepWarn() {
        nextStep("Warning");
    }    
    
    /**
     * update the panel that the next step completed with status
     * 
     * @param status The status text shown next to the completed step
     */
    private void nextStep(String status) {
        // Call at most maxActions times. A further call either indexes past the arrays or marks an
        // unused row.
        bodyLBL[currAction].setFont(PLAINBODYFONT);
        bodyStatus[currAction].setText(status + "  ");
        
        currAction++;
        // Integer division: with 3 actions, 100/3 = 33, so the bar shows 33, 66, 99 and never
        // reaches 100. With 5 actions it moves 20 per step and reaches 100.
        tailBar.setValue(100/maxActions * currAction);
        
        // After the last step no row is marked running.
        if (currAction < maxActions) {
            bodyLBL[currAction].setFont(BOLDBODYFONT);
            bodyStatus[currAction].setText("Running   ");
        }
    }
}
