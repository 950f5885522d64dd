package com.ralrotro.util.swing.ui;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.swing.locale.TSMessage;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * This class is a factory for components, where each component created has
 * attributes given to it by default (such as scrolling options, etc..)
 * </p>
 * Key methods in this class include:
 * <ul>
 * <li>{@link #getTextField(int)}</li>
 * <li>{@link #getTextField(String)}</li>
 * <li>{@link #getCheckBox(String)}</li>
 * <li>{@link #getLabel(String)}</li>
 * <li>{@link #getButton(String)}</li>
 * <li>{@link #getMaxPreferredHeightForFieldValues()}</li>
 * <li>{@link #getVerticalGap()}</li>
 * <li>{@link #getHorizontalGap()}</li>
 * <li>{@link #getIndent()}</li>
 * <li>{@link #getComboBox()}</li>
 * </ul>
 */
public class TSUIFactory {
    
    /**
     * The gap is at least 7 pixels, widened to the largest blank margin a control draws. With the
     * tables below it comes to 7 in every look and feel: Aqua gives max(7,3,2)=7, and the others
     * give max(7,4 or 5)=7.
     */
    public static int getHorizontalGap(){
        return Math.max(7, Math.max(getMaxVisibleLeft(), getMaxVisibleRight()));
    }
    
    /**
     * In Aqua the top margins give max(3,4)=4. Every other look and feel has no top margins, so
     * the 2-pixel floor applies.
     */
    public static int getVerticalGap(){
        return Math.max(2, getMaxVisibleTop());
    }
    
    /**
     * Throwaway components are built under the current look and feel on each call. The 0 floor
     * keeps the result non-negative.
     */
    public static int getMaxVisibleLeft(){
        return Math.max(Math.max(Math.max(0,getVisibleLeft(new JCheckBox("Dummy"))),getVisibleLeft(new JTextField("Dummy"))),getVisibleLeft(new JComboBox(new String[]{"Dummy"})));
    }
    public static int getMaxVisibleRight(){
        return Math.max(Math.max(Math.max(0,getVisibleRight(new JCheckBox("Dummy"))),getVisibleRight(new JTextField("Dummy"))),getVisibleRight(new JComboBox(new String[]{"Dummy"})));
    }
    public static int getMaxVisibleTop(){
        return Math.max(Math.max(Math.max(0,getVisibleTop(new JCheckBox("Dummy"))),getVisibleTop(new JTextField("Dummy"))),getVisibleTop(new JComboBox(new String[]{"Dummy"})));
    }
            
    /**
     * Returns the pixels of blank space between a component's left bound and its visibly drawn
     * edge. Aqua is matched by substring and Windows by exact class name. Any other look and feel
     * takes the last branch. Types not listed fall through to the panel check, or to 0.
     */
    public static int getVisibleLeft(JComponent c){
        // AquaLookAndFeel
        if (UIManager.getLookAndFeel().getClass().getName().contains("apple.laf.AquaLookAndFeel")){
            if (c instanceof JCheckBox || c instanceof JRadioButton){
                    return 7;
            } else if (c instanceof JTextField || c instanceof JComboBox){
                    return 3;
            } else if (c instanceof JLabel){
                    return 1;
            }
        }
        
        // WindowsLookAndFeel
        else if (UIManager.getLookAndFeel().getClass().getName()
                .equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")){
            if (c instanceof JCheckBox || c instanceof JRadioButton){
                return 4;
            }
        }
        
        // other look and feels
        else {
            if (c instanceof JCheckBox || c instanceof JRadioButton){
                return 5;
            } else if (c instanceof JTextField || c instanceof JComboBox){
                return 1;
            } else if (c instanceof JLabel){
                return 1;
            }
        }
        
        // A panel reports its left inset plus its first child's margin, so a wrapped control lines
        // up like a bare one. An empty panel gives 0. The child must be a JComponent or the cast
        // fails.
        if (c instanceof JPanel){
            JPanel panel = (JPanel)c;
            if (panel.getComponentCount() > 0){
                return panel.getInsets().left + getVisibleLeft((JComponent)panel.getComponent(0));
            }
        }
        
        return 0;
    }
    
    public static int getVisibleRight(JComponent c){
        // AquaLookAndFeel
        if (UIManager.getLookAndFeel().getClass().getName().contains("apple.laf.AquaLookAndFeel")){
            if (c instanceof JTextField){
                return 2;
            } else if (c instanceof JComboBox){
                return 2;
            }
        }
        
        if (c instanceof JPanel){
            JPanel panel = (JPanel)c;
            if (panel.getComponentCount() > 0){
                // The right side follows the last child, because that is the child drawn against
                // the panel's right edge.
                return panel.getInsets().right + getVisibleRight((JComponent)
                        panel.getComponent(panel.getComponentCount()-1));
            }
        }
        return 0;
    }
    
    /**
     * Only Aqua has top margins. In every other look and feel a non-panel component gives 0.
     */
    public static int getVisibleTop(JComponent c){
        // AquaLookAndFeel
        if (UIManager.getLookAndFeel().getClass().getName().contains("apple.laf.AquaLookAndFeel")){
            if (c instanceof JTextField){
                return 3;
            } else if (c instanceof JComboBox){
                return 4;
            }
        }
        
        if (c instanceof JPanel){
            JPanel panel = (JPanel)c;
            if (panel.getComponentCount() > 0){
                return panel.getInsets().top + getVisibleTop((JComponent)
                        panel.getComponent(0));
            }
        }
        
        return 0;
    }
        
            
    /**
     * Gets a <code>JRadioButton</code> with a string of text to the 
     * right of the radio button  (a label).   The text value is obtained
     * from <code>TSMessage</code>.  As a result, this allows localization
     * of the radio button. </p>
     * 
     * @param prop Value with which to obtain the label value.  The label
     *             value is obtained from <code>TSMessage</code>.  
     *              
     * @return     The radio button object.
     * 
     * @see        #getCheckBox
     */
    public static JRadioButton getRadioButton(String prop) {
         return new JRadioButton(TSMessage.getString(prop));
    }
    
   /**
     * Gets a <code>JCheckbox</code> with a string of text to the 
     * right of the checkbox (a label).   The text value is obtained
     * from <code>TSMessage</code>.  As a result, this allows localization
     * of the checkbox. </p>
     * 
     * @param prop Value with which to obtain the label value.  The label
     *             value is obtained from <code>TSMessage</code>.  
     *              
     * @return     The checkBox object.
     * 
     * @see        #getRadioButton
     */
    public static JCheckBox getCheckBox(String prop) {
         return new JCheckBox(TSMessage.getString(prop));
    }
    
    /**
     * Gets a <code>JLabel</code>.  The text value is obtained
     * from <code>TSMessage</code>.  As a result, this allows localization
     * of the label.  
     * 
     * @param prop Value with which to obtain the label value.  The label
     *             value is obtained from <code>TSMessage</code>.
     *              
     * @return     The Swing GUI object.  
     * 
     * @see        #getButton
     * @see        #getTextField
     */ 
    public static JLabel getLabel(String prop) {
        return new JLabel(TSMessage.getString(prop));
    }
    
    /**
     * Gets a <code>JButton</code> with an attached value.
     *</p>
     * The value is the text of the JButton, which is also
     * localized.
     * 
     * @param prop Value with which to obtain the button value.  The text
     *             is localized.  
     * 
     *  @return    The Swing GUI object.
     *     
     * @see        #getTextField
     * @see        #getLabel
     */ 
    
    public static JButton getButton(String prop) {
        return new JButton(TSMessage.getString(prop));
   }
    
    public static JButton getButton(ImageIcon imageIcon) {
        return new JButton(imageIcon);
   }
    
    
    public static int getMaxPreferredHeightForFieldValues(){
        // This is the tallest preferred height among a text field, a combo box and a button,
        // raised to the next even number strictly above it. For example, 20 gives (1+10)*2=22, 21
        // also gives 22, and 19 gives 20.
        return (1 + (int) (Math.max(Math.max(Math.max(0.0, new JTextField("Dummy").getPreferredSize().getHeight()), new JComboBox(new String[]{"Dummy"}).getPreferredSize().getHeight()), new JButton("Dummy").getPreferredSize().getHeight()) / 2.0)) * 2;
    }
    
    /**
     * Gets a <code>JTextField</code>.
     * 
     * @param columns   Width in columns of the <code>JTextField</code>.
     * 
     * @return The Swing GUI object.
     * 
     * @see #getTextField(String)
     */
    public static JTextField getTextField(int columns) {
        JTextField tf = new JTextField(columns);
        // The width from the column count is kept, while the height is overridden so fields,
        // combos and buttons in a row share one height.
        tf.setPreferredSize(new Dimension((int)tf.getPreferredSize().getWidth(), getMaxPreferredHeightForFieldValues()));
        return tf;
    }
    
    /**
     * Gets a <code>JPasswordField</code>.
     * 
     * @param columns	Width in columns of the <code>JPasswordField</code>.
     * 
     * @return The Swing GUI object.
     * 
     * @see #getTextField
     */
    public static JPasswordField getPasswordField(int columns) {
        JPasswordField pf = new JPasswordField(columns);
        // This uses the same height rule as the text fields, so password rows line up with them.
        pf.setPreferredSize(new Dimension((int)pf.getPreferredSize().getWidth(), getMaxPreferredHeightForFieldValues()));
        return pf;
    }
    
    /**
     * Gets a <code>JTextField</code>.<br>
     * The initial value is set from {@link TSMessage#getString(String)}
     * @param prop	Value with which to obtain the text field value.  The text
     * 				is localized.
     * @return The Swing GUI object.
     * 
     * @see #getTextField(int)
     */
    public static JTextField getTextField(String prop) {
        JTextField tf = new JTextField(TSMessage.getString(prop));
        // The width follows the preferred size for the localized initial text, not a column count.
        tf.setPreferredSize(new Dimension((int)tf.getPreferredSize().getWidth(), getMaxPreferredHeightForFieldValues()));
        return tf;
    }
    
    
    /**
     * Gets a <code>JComboBox</code>.
     * </p>
     * @return The Swing GUI object.
     */
    public static JComboBox getComboBox() {
        JComboBox cb = new JComboBox();
        // The width is that of an empty combo box. Items added later do not change this fixed
        // preferred size.
        cb.setPreferredSize(new Dimension((int)cb.getPreferredSize().getWidth(), getMaxPreferredHeightForFieldValues()));
        return cb;
    }
    
    
    
    public static void main(String[] args) throws ClassNotFoundException, UnsupportedLookAndFeelException, IllegalAccessException, InstantiationException{
        
        
        // The cross-platform look and feel makes the sizing methods above use their "other look
        // and feels" branch.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        
        JFrame frame = new JFrame();
        TSGroupSetPanel set = new TSGroupSetPanel();
        
        
        TSBorderedGroupPanel components = new TSBorderedGroupPanel("Components");
        set.add(components);
        TSFieldSetPanel componentsFields = new TSFieldSetPanel();
        components.add(componentsFields);
        componentsFields.addSingleRowValue(null, TSUIFactory.getCheckBox("Detect Components"), null);
        componentsFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Constant Spacing: "), new JTextField(5), false, null);
        componentsFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Proportional Spacing: "), new JTextField(5), false, new JButton("test"));
        
        TSBorderedGroupPanel disconnectedNodes = new TSBorderedGroupPanel("Disconnected Nodes");
        set.add(disconnectedNodes);
        TSFieldSetPanel disconnectedNodesFields = new TSFieldSetPanel();
        disconnectedNodes.add(disconnectedNodesFields);
        disconnectedNodesFields.addSingleRowValue(null, TSUIFactory.getCheckBox("Detect Disconnected Nodes"), null);
        disconnectedNodesFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Constant Spacing: "), new JTextField(5), null);
        disconnectedNodesFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Proportional Spacing: "), new JTextField(5), null);
        
        TSBorderedGroupPanel marginSpacing = new TSBorderedGroupPanel("Margin Spacing");
        set.add(marginSpacing);
        TSFieldSetPanel marginSpacingFields = new TSFieldSetPanel();
        marginSpacing.add(marginSpacingFields);
        marginSpacingFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Left: "), new JTextField(5), false, null);
        
        marginSpacingFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Top: "), new JTextField(5), false, null);
        marginSpacingFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Right: "), new JTextField(5), false, null);
        marginSpacingFields.addSingleRowLabeledValue(null, TSUIFactory.getLabel("Bottom: "), new JTextField(5), false, null);
        
        
        frame.add(set);
        
        
        
        frame.pack();
        frame.setVisible(true);
    }
    
    /**
     * Shows an error message.
     * 
     * @param component The component used to center the error message.
     * @param msgText The message text (localized).
     * @param titleText The title bar text (localized).
     */
    public static void showErrorMessage(Component component, String msgText, String titleText){
    	   // Both strings are passed through TSMessage.getString before display, so callers pass
    	   // lookup keys.
    	   JOptionPane.showMessageDialog(component, 
                   TSMessage.getString(msgText), 
                   TSMessage.getString(titleText), 
                   JOptionPane.ERROR_MESSAGE);
       
    }
    
    /**
     * Shows a warning message.
     * 
     * @param component The component used to center the warning message.
     * @param msgText The message text (localized).
     * @param titleText The title bar text (localized).
     */
    public static void showWarningMessage(Component component, String msgText, String titleText){
	   JOptionPane.showMessageDialog(component, 
	           TSMessage.getString(msgText), 
	           TSMessage.getString(titleText), 
	           JOptionPane.WARNING_MESSAGE);
    }
    
   
    /**
	 * Gets the baseline of a component.
	 * @param c The component.
	 * @return The baseline of a component.
	 */
	public static int getBaseline(JComponent c){
		int baseLine = 0;
		// If java version is less than 1.6 return 0
        if ( TSSystem.isJVM16() ) {
	        if (c instanceof JPanel){
	    			JPanel panel = (JPanel)c;
	    			if (panel.getComponentCount() > 0){
	                    // A panel uses its top inset plus its first child's baseline instead of
	                    // asking itself.
	                    return panel.getInsets().top + getBaseline((JComponent)panel.getComponent(0));
	                }
			}
	    	Dimension d = c.getPreferredSize();
	    	// The baseline is taken at preferred size. Swing returns -1 when a component has no
	    	// baseline.
	    	baseLine =  c.getBaseline((int)d.getWidth(), (int)d.getHeight());
        }
    	return baseLine;
	}
	
	
	
    /**
     * Null arguments are skipped. The 0 start means -1 baselines never win, and all-null input
     * gives 0.
     */
    public static int getMaxBaseline(JComponent c1, JComponent c2, JComponent c3){
    	int result = 0;
    	if (c1 != null){
    		result = Math.max(result, getBaseline(c1));
    	}
    	if (c2 != null){
    		result = Math.max(result, getBaseline(c2));
    	}
    	if (c3 != null){
    		result = Math.max(result, getBaseline(c3));
    	}
    	return result;
	}
    
    
	/**
	 * Returns the indent used to indent options under check boxes and drop down 
	 * lists.
	 * </p> 
	 * The indent value changes depending on the current look and feel (LAF).
	 */
	public static int getIndent() {
        // The Aqua indent is 21 pixels and every other look and feel uses 17, matching the wider
        // Aqua checkbox margin above.
        if (UIManager.getLookAndFeel().getClass().getName().contains("apple.laf.AquaLookAndFeel")){
            return 21;
        }
        return 17;
	}
	
    // does nothing; the dialog keeps its current location
    public static void center(JDialog dlg){
	}
}
