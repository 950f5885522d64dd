package com.ralrotro.util.swing.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

/**
 * A utility class for UI elements.
 */

public class TSUIUtils {
    
    // checks if the specified container is a combo box or a scrollbar. used to
    // optimize the getAll method as we don't need to process the children of
    // these components
    static boolean isComboOrScrollBar(Container c){
        return (c instanceof JComboBox) || (c instanceof JScrollBar);
    }
    
    /**
     * Returns all components within the specified component and all children
     * of that component that are of the specified class (or a subclass of the
     * specified class).
     */
    public static List getAll(Container panel, Class clazz){
        // The walk is depth-first. The order is menu bar, owned windows, children, then the
        // container itself last.
        List list = new Vector();
        if (panel != null){
            // 'panel' may not be a JPanel, but may be a JMenuBar for example
            
            if (panel instanceof JFrame){
                JFrame frame = (JFrame)panel;
                // The menu bar is not among the content children. A frame without one passes null,
                // which returns an empty list.
                list.addAll(getAll(frame.getJMenuBar(), clazz));
            }

            if (panel instanceof Window){
                Window frame = (Window)panel;
                // Owned windows such as dialogs are walked too, so one call covers the whole
                // window tree.
                for (int i = 0; i < frame.getOwnedWindows().length; i++) {
                    list.addAll(getAll(frame.getOwnedWindows()[i], clazz));
                }
            }
            
            // no point iterating over the children of combo boxes and scrollbars
            if (!isComboOrScrollBar(panel)){
                for (int i = 0; i < panel.getComponentCount(); i++) {
                    Component c = panel.getComponent(i);
                    if (c instanceof Container){
                        list.addAll(getAll((Container)c, clazz));
                    }
                }
            }

            if (clazz.isInstance(panel)){
                list.add(panel);
            }
        }
        return list;
    }
    
    
    static Map mnemonicUsage = new HashMap();
    
    // assigns a mnemonic to a string. the method tries to assign as many unique
    // mnemonics to the specified strings as possible
    private static char assignMnemonic(String text){
        char result = 63;   //use question mark as the fallback.
        
        if (text != null){
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                
                if (c != ' '){
                    // Keys are lowercased, so 'S' and 's' collide, but the returned character
                    // keeps its original case.
                    String key = new String("" + c).toLowerCase();
                    
                    String usage = (String)mnemonicUsage.get(key);
                    if (usage == null){
                        // The first unused non-space character is claimed. For example, "Save"
                        // then "Size" gives 'S', then 'i'.
                        mnemonicUsage.put(key,text);
                        return c;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Goes through all menu items, buttons and labels and assigns them
     * mnemonics so that we minimize the chances of duplicate mnemonics on
     * them
     */
    public static void applyMnemonic(Container c){
        // Mac OS X handles menus automatically so just skip it
        if (System.getProperty("os.name").startsWith("Mac"))
            return;

        // The shared static map is cleared here, so uniqueness holds only within a single call.
        mnemonicUsage.clear();
        List list = new Vector();
        
        // Buttons are listed before labels, so buttons claim letters first.
        list.addAll(TSUIUtils.getAll(c,javax.swing.AbstractButton.class));
        list.addAll(TSUIUtils.getAll(c,javax.swing.JLabel.class));
        
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object obj = null;
            
            if (     (obj = it.next()) instanceof AbstractButton){
                AbstractButton button = (AbstractButton)obj;
                button.setMnemonic(assignMnemonic(button.getText()));
            } else if ((obj) instanceof JLabel){
                JLabel label = (JLabel)obj;
                // Labels without a labelFor target take no letter, which leaves those letters
                // free.
                if (label.getLabelFor() != null){
                    label.setDisplayedMnemonic(assignMnemonic(label.getText()));
                }
            }
        }
    }
  	  	
}
