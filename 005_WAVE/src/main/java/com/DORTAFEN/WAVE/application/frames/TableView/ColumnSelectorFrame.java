package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.VisibleColumnDescriptor;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class ColumnSelectorFrame extends WAVEDialogFrame {

    
    private static final long serialVersionUID = 1L;
    
    protected JList hiddenList = new JList();
    protected JList visibleList = new JList();
    
    protected JButton moveToVisibleButton;
    protected JButton moveToHiddenButton;
    
    protected JButton orderVisibleUpButton;
    protected JButton orderVisibleDownButton;

    protected AbstractTableView viewRef;
    protected JTable table;
    
    public ColumnSelectorFrame(JTable dataTable, AbstractTableView view)
    {
        super(null, "Table Column Selector for ", 380, 300, false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        String viewTitle = view.getTableTitle();
        // The title keeps the text from the first space onward. "3/7 DASD Groups" becomes "DASD
        // Groups".
        viewTitle = viewTitle.substring(viewTitle.indexOf(" "));
        if(viewTitle.indexOf("(") != -1)
            viewTitle = viewTitle.substring(0,viewTitle.indexOf("(")).trim();
        if(view instanceof TableEnterpriseUsersView)
            viewTitle = viewTitle+" (Enterprise)";
        setTitle("Table Column Selector for "+viewTitle.trim());
        table = dataTable;
        viewRef = view;

        shouldDisplayProgInfo(false);
        
        DefaultListModel visibleListModel = new DefaultListModel();
        for(int i=0; i< table.getColumnCount(); i++)
        {
            // The visible list holds column types, not column names. Several table columns, such
            // as the fields of one struct, can map to the same type.
            String name = ((ViewTableModel)table.getModel()).getColumnTypeForName(table.getColumnName(i));
            if (name != null)
            {
                //If this is a custom attribute, list it by its own column name instead of the type
                if (name.equals("Custom Attributes"))
                    name = table.getColumnName(i);
                
                // The type is added only once, however many columns share it.
                if (!visibleListModel.contains(name))
                    visibleListModel.addElement(name);
            }
        }
        visibleList.setModel(visibleListModel);
        visibleList.setCellRenderer(new ColumnListRenderer());
        // The up and down buttons treat the selection as one block from the first to the last
        // selected index, so only contiguous selections are allowed.
        visibleList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        
        DefaultListModel hiddenListModel = new DefaultListModel();
        List<String> colNamesList = ((ViewTableModel)table.getModel()).getAllAvailableColumnTypes();
        // The hidden list must stay sorted, because moving items back to it relies on
        // Arrays.binarySearch.
        Collections.sort(colNamesList);
        Iterator<String> allColI = colNamesList.iterator();
        while(allColI.hasNext())
        {
            String tmpColType = allColI.next();
            if(!visibleListModel.contains(tmpColType))
                hiddenListModel.addElement(tmpColType);
        }
        hiddenList.setModel(hiddenListModel);
        hiddenList.setCellRenderer(new ColumnListRenderer());
        hiddenList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        
        JPanel mainPanel = new JPanel(new BorderLayout(5,5));
            JPanel leftPanel = new JPanel(new BorderLayout(5,5));
                JPanel hiddenColPanel = new JPanel(new BorderLayout(5,5));
                hiddenColPanel.setPreferredSize(new Dimension(200,200));
                hiddenColPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Hidden Columns (Sorted A-Z)"));
                hiddenColPanel.add(new JScrollPane(hiddenList), BorderLayout.CENTER);
                leftPanel.add(hiddenColPanel, BorderLayout.CENTER);
                
                JPanel moveButtonsPanel = new JPanel();
                BoxLayout layout = new BoxLayout(moveButtonsPanel, BoxLayout.PAGE_AXIS);
                moveButtonsPanel.setLayout(layout);
                moveButtonsPanel.add(Box.createVerticalGlue());
                moveButtonsPanel.add(getMoveToHiddenButton());
                moveButtonsPanel.add(getMoveToVisibleButton());
                moveButtonsPanel.add(Box.createVerticalGlue());
                leftPanel.add(moveButtonsPanel, BorderLayout.EAST);
            JPanel rightPanel = new JPanel(new BorderLayout(5,5));
                rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Visible Columns (User Order)"));
                JPanel visibleColPanel = new JPanel(new BorderLayout(5,5));
                visibleColPanel.setPreferredSize(new Dimension(200,200));
                visibleColPanel.add(new JScrollPane(visibleList), BorderLayout.CENTER);
                rightPanel.add(visibleColPanel, BorderLayout.CENTER);
                
                JPanel orderButtonsPanel = new JPanel();
                BoxLayout orderLayout = new BoxLayout(orderButtonsPanel, BoxLayout.Y_AXIS);
                orderButtonsPanel.setLayout(orderLayout);
                orderButtonsPanel.add(getOrderVisibleUpButton());
                orderButtonsPanel.add(getOrderVisibleDownButton());
                rightPanel.add(orderButtonsPanel, BorderLayout.EAST);
                
        mainPanel.add(leftPanel, BorderLayout.CENTER);
        mainPanel.add(rightPanel, BorderLayout.EAST);
        
        // Go rebuilds the view's table descriptor from the visible list order and hands it back to
        // the view.
        addButton(new JButton(new AbstractAction("Go")
        {
            private static final long serialVersionUID = 3708156017858980722L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                DefaultListModel visibleModel = ((DefaultListModel)visibleList.getModel());
                TableViewDescriptor existingTableDesc = viewRef.getTableDescriptor();
                
                ViewTableModel tableModel = (ViewTableModel)table.getModel();
                
                // A table with no columns is refused, and the dialog stays open.
                if(visibleModel.getSize() == 0)
                {
                    JOptionPane.showMessageDialog(null, "Error - Please select at least one field to view", "Selection Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                //Iterate through all columns in description and see if it matches selected table settings
                Iterator<VisibleColumnDescriptor> existingI = existingTableDesc.getColDescList().iterator();
                int oldSortedIndex = existingTableDesc.getSortedColumnIndex();
                while(existingI.hasNext())
                {
                    VisibleColumnDescriptor tmpColDesc = existingI.next();


                    // Existing descriptors hold column names. They are mapped to the same type
                    // keys used in the visible list, and custom attributes are keyed by their own
                    // name.
                    String columnType = tableModel.getColumnTypeForName(tmpColDesc.getColumnID());  //We have to compare by name. this is the type
                    if ("Custom Attributes".equals(columnType))
                        columnType = tmpColDesc.getColumnID();
                    int colIndex = visibleModel.indexOf(columnType);
                    if(colIndex > -1)//If the current item is found, update it to hold the correct position
                    {
                        //if this is the currently sorted column, set the proper place to keep it sorted
                        if(oldSortedIndex >-1 && oldSortedIndex == tmpColDesc.getColumnLocation())
                            existingTableDesc.setSortedColumnIndex(colIndex);
                        // All columns of one type get the same location, the index of their type
                        // in the visible list. Their relative order is settled by the sort below.
                        tmpColDesc.setColumnLocation(colIndex);
                    }
                    else//Otherwise, remove it from the table entirely
                    {
                        if(oldSortedIndex >-1 && oldSortedIndex == tmpColDesc.getColumnLocation())
                            existingTableDesc.setSortedColumnIndex(-1);
                        // Removal goes through the iterator so the list can be changed while it is
                        // being walked.
                        existingI.remove();
                    }
                }
                
                //Now that we have found all of the columns
                //that were already there, and updated their order, iterate through the visible model and look for any columns not plotted yet
                //Be sure to preserve the order of columns added to the same type,
                //so get a list of columns that need to be added for each type and add them one at a time
                //in the order in whch they are received.
                //They share the location of their type, and the stable sort keeps them in the order added.
                //If we have columns 0,b,1,a. a and b are selected in the list but 0 and 1 are already there, process a and b in order
                //We process from 0 to length. once a struct is found, add every field in the struct.
                //Every field which is not in the table is added at location i, in order,
                //so the fields of one struct stay together
                for(int i=0; i< visibleModel.size(); i++)
                {
                    String tmpColName = (String)visibleModel.get(i);
                    boolean foundInTable = false;
                    Iterator<VisibleColumnDescriptor> descI = existingTableDesc.getColDescList().iterator();
                    while(descI.hasNext())
                    {
                        VisibleColumnDescriptor tmpColDesc = descI.next();
                        // New descriptors are appended to the same list during this loop, so types
                        // added earlier in the loop count as found.
                        String colNameToCompare = tmpColDesc.getColumnType();           //Compare type, as this gives (for example) all struct fields
                        if (tmpColDesc.getColumnType().equals("Custom Attributes"))
                            colNameToCompare = tmpColDesc.getColumnID();
                        if(colNameToCompare.equals(tmpColName))
                        {
                            foundInTable = true;
                            break;
                        }
                    }
                    //if we couldn't find the above then we need to add it to the display
                    if(!foundInTable)
                    {
                        List<String> newColNames = tableModel.getColumnNamesForType(tmpColName);
                        Iterator<String> newColI = newColNames.iterator();
                        
                        //Loop through all names and add a column for each name.
                        while(newColI.hasNext())
                        {
                            String tmpNewColName = newColI.next();
                            VisibleColumnDescriptor newColDesc = new VisibleColumnDescriptor();
                            newColDesc.setColumnID(tmpNewColName);
                            newColDesc.setColumnLocation(i);     //Set Column location to collide with others of the same type
                            newColDesc.setColumnType(tmpColName);   //use our current column type
                            newColDesc.setColumnWidth(100);             //Use default width

                            //Add the new column to the display
                            existingTableDesc.getColDescList().add(newColDesc);
                        }
                    }
                }
                // The appended descriptors are put in place by VisibleColumnDescriptor's natural
                // ordering before the view rebuilds from the list.
                Collections.sort(existingTableDesc.getColDescList());
                viewRef.setTableByDescriptor(existingTableDesc);
                
                dispose();
            }
        }));
        addButton(new JButton(new AbstractAction("Cancel")
        {
            private static final long serialVersionUID = -7475359861097608672L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }));

        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        pack();
    }
    
    
    protected JButton getMoveToHiddenButton()
    {
        if(moveToHiddenButton == null)
        {
            moveToHiddenButton = new JButton(new AbstractAction("<-")
            {
                
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    DefaultListModel visibleModel = ((DefaultListModel)visibleList.getModel());
                    DefaultListModel hiddenModel = ((DefaultListModel)hiddenList.getModel());
                    Object[] selectedValues = visibleList.getSelectedValues();
                    for(int i=0; i< selectedValues.length; i++)
                    {
                        // The lists never share an entry, so removing the first match removes the
                        // selected item.
                        visibleModel.removeElement(selectedValues[i]);
                        //Get all elements in the new list and find where to insert the keyed item
                        //so the list remains sorted
                        String[] elements = new String[hiddenModel.getSize()];
                        hiddenModel.copyInto(elements);
                        // The value is not in the hidden list, so the result is negative. A result
                        // of -3 gives insert index 2.
                        int insertIndex = Arrays.binarySearch(elements, selectedValues[i]);
                        //The index returned from binary search shows where it should be returned if not currently present
                        //However, the index returned is by adding 1 then multiply it by -1.
                        //So to convert the # back to a usable index, multiply it by -1 and subtract 1.
                        insertIndex = (insertIndex*-1)-1;
                        
                        hiddenModel.insertElementAt(selectedValues[i], insertIndex);
                    }
                }
            });
        }
        return moveToHiddenButton;
    }
    protected JButton getMoveToVisibleButton()
    {
        if(moveToVisibleButton == null)
        {
            moveToVisibleButton = new JButton(new AbstractAction("->")
            {
                
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    DefaultListModel visibleModel = ((DefaultListModel)visibleList.getModel());
                    DefaultListModel hiddenModel = ((DefaultListModel)hiddenList.getModel());
                    Object[] selectedValues = hiddenList.getSelectedValues();
                    for(int i=0; i< selectedValues.length; i++)
                    {
                        hiddenModel.removeElement(selectedValues[i]);
                        // Shown columns are appended at the end of the visible list, the last
                        // position in user order.
                        visibleModel.addElement(selectedValues[i]);
                    }
                }
            });
        }
        return moveToVisibleButton;
    }
    
    
    
    protected JButton getOrderVisibleUpButton()
    {
        if(orderVisibleUpButton == null)
        {
            orderVisibleUpButton = new JButton(new AbstractAction("", WAVEImageManager.getInstance().getImageForName("arrow_up"))
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    DefaultListModel visibleModel = ((DefaultListModel)visibleList.getModel());
                    // getSelectedIndex gives the lowest selected index, or -1 with no selection.
                    // Both cases are stopped by the check below.
                    int firstSelectedIndex = visibleList.getSelectedIndex();
                    if(firstSelectedIndex <= 0){//If we are already first, don't do anything
                        return;
                    }
                    
                    int lastSelectedIndex = visibleList.getSelectedIndices()[visibleList.getSelectedIndices().length - 1];
                    
                    int indexAboveFirst = firstSelectedIndex -1;
                    // The row above the block moves to just after it, which shifts the block up by
                    // one. For selection 2..4, row 1 is removed, the block becomes 1..3, and the
                    // row is reinserted at 4.
                    Object removedElement = visibleModel.remove(indexAboveFirst);
                    visibleModel.insertElementAt(removedElement, lastSelectedIndex);
                    
                    visibleList.scrollRectToVisible(visibleList.getCellBounds(firstSelectedIndex - 1, lastSelectedIndex));
                }
            });
        }
        return orderVisibleUpButton;
    }
    protected JButton getOrderVisibleDownButton()
    {
        if(orderVisibleDownButton == null)
        {
            orderVisibleDownButton = new JButton(new AbstractAction("", WAVEImageManager.getInstance().getImageForName("arrow_down"))
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    DefaultListModel visibleModel = ((DefaultListModel)visibleList.getModel());
                    int[] selectedIndicies = visibleList.getSelectedIndices();
                    if(selectedIndicies.length == 0)
                        return;
                    
                    //If we are already last, don't do anything
                    if(selectedIndicies[selectedIndicies.length - 1] == visibleModel.size() - 1)
                        return;
                    
                    int firstSelectedIndex = selectedIndicies[0];
                    int lastSelectedIndex = selectedIndicies[selectedIndicies.length - 1];
                    
                    int indexBelowLast = lastSelectedIndex + 1;
                    // The row below the block moves to just before it, which shifts the block down
                    // by one. For selection 1..2, row 3 is removed and reinserted at 1, leaving
                    // the block at 2..3.
                    Object removedElement = visibleModel.remove(indexBelowLast);
                    visibleModel.insertElementAt(removedElement, firstSelectedIndex);
                    
                    // The selection is moved to follow the block, so repeated clicks keep moving
                    // the same rows.
                    visibleList.setSelectionInterval(firstSelectedIndex+1, lastSelectedIndex+1);
                    visibleList.scrollRectToVisible(visibleList.getCellBounds(firstSelectedIndex + 1, lastSelectedIndex + 1));
                }
            });
        }
        return orderVisibleDownButton;
    }

    
    
    /**
     * Draws each entry with its toString text and the list's own colors and font.
     */
    static class ColumnListRenderer extends DefaultListCellRenderer 
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
            setEnabled(list.isEnabled());
            setFont(list.getFont());
             
            if (isSelected) 
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } 
            else 
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            setText(value.toString());
            
            return this;
        }
    }
}
