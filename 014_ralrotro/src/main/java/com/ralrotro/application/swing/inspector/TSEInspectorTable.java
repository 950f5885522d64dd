package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A visual component that displays a collection of properties or attributes
 * associated with a particular object.
 * 
 * @see TSEInspector
 */
public class TSEInspectorTable extends JTable
{
    //#########################################################################
    // Instance variables
    //#########################################################################
    
    /**
     * The tabular data model that the inspector maintains.
     */
    protected TSInspectorTableModel model;
    
    /**
     * The table holding all of the default property renderer objects this table is
     * maintaining.
     */
    protected Map propertyRendererTable;
    
    /**
     * The table holding all of the default property editor objects this table is
     * maintaining.
     */
    protected Map propertyEditorTable;
    
    /**
     * The table holding all of the default attribute renderer objects this table is
     * maintaining.
     */
    protected Map attributeRendererTable;
    
    /**
     * The table holding all of the default attribute editor objects this table is
     * maintaining.
     */
    protected Map attributeEditorTable;
    
    /**
     * Whether this table is read-only or not.
     */
    protected boolean readOnly;

    /**
     * Whether this table is disabled or not.
     */
	protected boolean disabled;

    /**
     * The object that owns (and manages the data of) this table.
     */
    protected TSEInspectorTableOwner tableOwner;
    
    
    //#########################################################################
    // Class constructors
    //#########################################################################
    
    /**
     * Creates a new instance of the <code>TSEInspectorTable</code> class.
     *  
     * @param tableOwner The object that the inspector table will refer to as 
     *        its owner.
     * @param columnNames The array of strings for this table's column names.
     */
    public TSEInspectorTable(TSEInspectorTableOwner tableOwner, 
        String[] columnNames)
    {
        super();
        // The license check runs first, before the owner, maps or model are set up.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.PROPERTY_INSPECTOR);
        // The owner must be stored before the model is built, since the model is created from
        // getInspectorTableOwner().
        this.tableOwner = tableOwner;
        propertyRendererTable = new SizedHashtable();
        propertyEditorTable = new SizedHashtable();
        attributeRendererTable = new SizedHashtable();
        attributeEditorTable = new SizedHashtable();
        model = new TSInspectorTableModel(getInspectorTableOwner());
        model.setColumnNames(columnNames);
        setModel(model);
        
        // Reordering is disabled so view column indices stay equal to model indices. The
        // comparisons with getAttributeColIndex and getValueColIndex rely on this.
        getTableHeader().setReorderingAllowed(false);
        
        // On Windows the header is made 4 pixels shorter than its preferred height, e.g. 20
        // becomes 16.
        if(System.getProperty("os.name").startsWith("Win"))
        {
            Dimension headerDim = getTableHeader().getPreferredSize();
            headerDim.height -= 4;
            getTableHeader().setPreferredSize(headerDim);
        }
        setColumnSelectionAllowed(false);
        // Columns cannot be selected and only one row can be selected at a time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        if(System.getProperty("os.name").startsWith("SunOS"))
        {
            // Row heights are fixed per platform: 19 on SunOS, 23 on Mac and Linux, otherwise the
            // look-and-feel default plus 2, e.g. 16 becomes 18.
            setRowHeight(19);
        }
        else if(System.getProperty("os.name").startsWith("Mac") || 
                System.getProperty("os.name").startsWith("Linux"))
        {
            setRowHeight(23);
        }
        else
        {
            setRowHeight(getRowHeight() + 2);
        }
    }

    
    /**
     * Retrieves the object that owns this table.
     * 
     * @return Returns the object that owns this table (if any); 
     *         <code>null</code> otherwise.
     */
    public TSEInspectorTableOwner getInspectorTableOwner()
    {
        return(tableOwner);
    }

    
    public TSEInspector getInspector()
    {
        // The owner must be a TSEInspector or this cast throws. A null owner returns null.
        return (TSEInspector) getInspectorTableOwner();
    }

    
    /**
     * Configures the specified <code>editor</code> to edit the data for the property 
     * represented uniquely (generically) by <code>propID</code> and specifically by the 
     * information in <code>prop</code> (if not <code>null</code>) for the cell located
     * at <code>row</code> and <code>column</code>. 
     * <p>
     * Ultimately, this method should succeed at the following objectives:  
     * <ol>
     *  <li>Configuring the <code>JComponent</code> obtained from the cell editor to assist 
     *      the user in understanding its present value, how to change the data, 
     *      and how to select a new value, if appropriate.
     *  </li>
     *  <li>Configuring the <code>JComponent</code> obtained from the cell editor to
     *      allow or inhibit the user from manipulating the data in the cell.
     *  </li>
     * </ol>
     * Note that this method can be overridden to completely customize the editor
     * for each inspector table property usage.
     * 
     * @param editor    The cell editor for which this property editor obtains the 
     *                  <code>JComponent</code> to receive the customization.
     * @param propID    The unique (generic) identity of the property.
     * @param prop      The specific information about the property.
     * @param row       The row in the <code>TSEInspectorTableModel</code> being rendered.
     * @param column    The column in the <code>TSEInspectorTableModel</code> being rendered.
     * 
     * @see TSEInspector
     * @see TSInspectorTableModel
     */
    protected void configureEditor(TableCellEditor editor, 
	   TSEInspectorPropertyID propID, TSEInspectorProperty prop, 
	   int row, int column)
    {
        // The editor's own component is configured here, so these settings apply to whichever
        // editor getCellEditor picked, including defaults looked up by class.
        Component entryComponent;
        if (prop != null)
        {
            entryComponent = editor.getTableCellEditorComponent(this, 
                prop.getValue(), false, row, column);
			// The attribute column is always enabled. Other cells need an editable property (when
			// one exists) and a table that is neither read-only nor disabled.
			entryComponent.setEnabled(
				(prop.isEditable() && !readOnly && !disabled) || 
				column == getAttributeColIndex());
        }
        else
        {
            entryComponent = editor.getTableCellEditorComponent(this, null, 
				false, row, column);
			entryComponent.setEnabled(
				(!readOnly && !disabled) || column == getAttributeColIndex());
        }
        // Tooltip precedence: the attribute column uses only the ID's tooltip. The value column
        // prefers the property's tooltip, then the ID's. Any other column's tooltip is left as it
        // was.
        if (entryComponent instanceof JComponent)
        {
			JComponent comp = (JComponent) entryComponent;
            if(column == getAttributeColIndex())
            {
                if (propID != null && propID.getTooltip() != null)
	                comp.setToolTipText(propID.getTooltip());
                else
                    comp.setToolTipText(null);
            }
            else if (column == getValueColIndex())
            {
                if (prop != null && prop.getTooltip() != null)
                    comp.setToolTipText(prop.getTooltip());
                else if (propID != null && propID.getTooltip() != null)
                    comp.setToolTipText(propID.getTooltip());
                else
                    comp.setToolTipText(null);
            }
        }
        // Font and alignment follow the global component orientation: left-aligned when
        // left-to-right, right-aligned otherwise.
        entryComponent.setFont(getFont());
        boolean ltr = 
            TSEComponentLocalization.getComponentOrientation().isLeftToRight();
        if (entryComponent instanceof JTextField)
        {
            if (ltr)
                ((JTextField)entryComponent).setHorizontalAlignment(SwingConstants.LEFT);
            else 
                ((JTextField)entryComponent).setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else if (entryComponent instanceof AbstractButton)
        {
            if (ltr)
                ((AbstractButton)entryComponent).setHorizontalAlignment(SwingConstants.LEFT);
            else 
                ((AbstractButton)entryComponent).setHorizontalAlignment(SwingConstants.RIGHT);
        }

        // Start editing cell values with a single click.
        if (editor instanceof DefaultCellEditor) 
        {
            ((DefaultCellEditor) editor).setClickCountToStart(1);
        } 
    }
    
    /**
     * Configures the specified <code>renderer</code> to draw the data for the property 
     * represented uniquely (generically) by <code>propID</code> and specifically by the 
     * information in <code>prop</code> (if not <code>null</code>) for the cell located
     * at <code>row</code> and <code>column</code>. 
     * <p>
     * Ultimately, this method should succeed at the following objectives:  
     * <ol>
     *  <li>Configuring the <code>JComponent</code> obtained from the cell renderer to assist 
     *      the user in understanding its present value.
     *  </li>
     * </ol>
     * Note that this method can be overridden to completely customize the renderer
     * for each inspector table property usage.
     * 
     * @param renderer  The cell renderer for which this property renderer obtains the 
     *                  <code>JComponent</code> to receive the customization.
     * @param propID    The unique (generic) identity of the property.
     * @param prop      The specific information about the property.
     * @param row       The row in the <code>TSEInspectorTableModel</code> being rendered.
     * @param column    The column in the <code>TSEInspectorTableModel</code> being rendered.
     * 
     * @see TSEInspector
     * @see TSInspectorTableModel
     */
    protected void configureRenderer(TableCellRenderer renderer, 
	   TSEInspectorPropertyID propID, TSEInspectorProperty prop, 
	   int row, int column)
    {
        // Same enabled and tooltip rules as configureEditor. The renderer is always asked with
        // isSelected and hasFocus false.
        Component entryComponent;
        if (prop != null)
        {
            entryComponent = renderer.getTableCellRendererComponent(this,
                prop.getValue(), false, false, row, column);
			entryComponent.setEnabled(
				(prop.isEditable() && !readOnly && !disabled) || 
				column == getAttributeColIndex());
        }
        else
        {
            entryComponent = renderer.getTableCellRendererComponent(this, null,
				false, false, row, column);
			entryComponent.setEnabled(
				(!readOnly && !disabled) || column == getAttributeColIndex());
        }
        if (entryComponent instanceof JComponent)
        {
			JComponent comp = (JComponent) entryComponent;
            if(column == getAttributeColIndex())
            {
                if (propID != null && propID.getTooltip() != null)
	                comp.setToolTipText(propID.getTooltip());
                else
                    comp.setToolTipText(null);
            }
            else if (column == getValueColIndex())
            {
                if (prop != null && prop.getTooltip() != null)
                    comp.setToolTipText(prop.getTooltip());
                else if (propID != null && propID.getTooltip() != null)
                    comp.setToolTipText(propID.getTooltip());
                else
                    comp.setToolTipText(null);
            }
        }
        entryComponent.setFont(getFont());
        boolean ltr = 
            TSEComponentLocalization.getComponentOrientation().isLeftToRight();
        if (entryComponent instanceof JLabel)
        {
            if (ltr)
                ((JLabel)entryComponent).setHorizontalAlignment(SwingConstants.LEFT);
            else 
                ((JLabel)entryComponent).setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else if (entryComponent instanceof AbstractButton)
        {
            if (ltr)
                ((AbstractButton)entryComponent).setHorizontalAlignment(SwingConstants.LEFT);
            else 
                ((AbstractButton)entryComponent).setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }
    
    
    /**
     * Configures cell renderer before use.
     */
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableCellRenderer renderer = null;
        TSEInspectorProperty prop = model.getProperty(row);
        
        // Lookup order: the owner's renderer for the property (value column only), then the
        // default for the cell's class, then the String default.
        if (column == getValueColIndex() && prop != null)
            renderer = tableOwner.getRenderer(prop); 
        else
            renderer = null;
        
        // If propert value is not available or renderer does not exist check
        // default renderer lookup
        if (renderer == null)
        {
            // Reached for every attribute cell, for empty rows, and when the owner has no renderer
            // for the property.
            Class mClass = model.getClassAt(row, column);            
            if (mClass != null)
            {    
                // check for a default renderer for the cell's class
                renderer = getDefaultRenderer(mClass);
            }
        }
        
        // fallback if value and type are not available
        if (renderer == null)
            renderer = getDefaultRenderer(String.class);
        
        // configure renderer
        if (renderer != null)
            configureRenderer(renderer, model.getPropertyID(row), prop, row, column);
        
        return renderer;
    }

    
    /**
     * Check if requested cell has a registered cell editor.
     */
    public TableCellEditor getCellEditor(int row, int column)
    {
        TableCellEditor editor = null;
        TSEInspectorProperty property = model.getProperty(row);
        
        // Only the value column asks the owner for a per-property editor. Other columns go
        // straight to the class-based defaults.
        if (column == getValueColIndex())
        {
            if(property != null)
                editor = tableOwner.getEditor(property);
        }
        else
            editor = null;
        
        // If editor is not available check for default editor lookup
        if (editor == null)
        {
            Class mClass = model.getClassAt(row, column);
            if (mClass != null)
                editor = getDefaultEditor(mClass);
        }
        
        // fallback if value and type are not available
        if (editor == null)
            editor = getDefaultEditor(String.class);

        // configureEditor receives the row's ID and property even when the editor came from a
        // default lookup.
        if (editor != null)
            configureEditor(editor, model.getPropertyID(row), property, row, column);

        return editor;
    }
    
    
    /**
     * Enables editing on any cell except for attributes columns.
     */
    public boolean isCellEditable(int row, int col)
    {
        // Attribute cells are never editable. Read-only or disabled blocks every cell, and the
        // model still has the final say through super.
        return !readOnly && 
            !disabled && 
            col != getAttributeColIndex() && 
            super.isCellEditable(row, col);
    }
    
    
    /**
     * Gets the <code>TSEInspectorProperty</code> being displayed at the specified row.
     * 
     * @param row The row whose inspector property is to be returned.
     * 
     * @return Returns the <code>TSEInspectorProperty</code> held by the model
     *         for the specified row.
     */
    public TSEInspectorProperty getProperty (int row) {
        return model.getProperty(row);
    }

    
    /**
     * Gets the <code>TSEInspectorPropertyID</code> being displayed at the specified row.
     * 
     * @param row The row whose inspector property is to be returned.
     * 
     * @return Returns the <code>TSEInspectorPropertyID</code> held by the model
     *         for the specified row.
     */
    public TSEInspectorPropertyID getPropertyID (int row) {
        return model.getPropertyID(row);
    }

    
    /**
     * Sets the specified property and property identity information in the table model.
     * Override this method as necessary to display additional information in other
     * columns.
     * 
     * @param propID The property identification information generically representing
     *               <code>prop</code>.
     * @param prop The property information that is being set.
     */
    public void addProperty (TSEInspectorPropertyID propID, TSEInspectorProperty prop)
    {
        // Only the model is updated here. Subclasses override this to fill extra columns.
        model.updateProperty(propID, prop);
    }

    
    /**
     * Empties this table's model of all of its property information.
     */
    public void emptyProperties()
    {
        model.clearProperties();
    }

    
    /**
     * Sets the default renderer for the property represented uniquely 
     * (generically) by <code>propertyID</code>.
     * 
     * @param propertyID The unique (generic) identity of the property whose
     * 					 renderer is to be set as the default.
     * @param renderer	 The table cell renderer to register as the default
     * 					 renderer for the property represented uniquely (generically)
     * 					 by <code>propertyID</code>.
     */
    public void setDefaultPropertyRenderer(TSEInspectorPropertyID propertyID, TableCellRenderer renderer)
    {
        // Keyed by property ID. A second put for the same ID replaces the earlier renderer.
        propertyRendererTable.put(propertyID, renderer);
    }

    
    /**
     * Gets the default renderer for the property represented uniquely 
     * (generically) by <code>propertyID</code>.
     * 
     * @param propertyID The unique (generic) identity of the property whose
     *                     renderer is to be returned.
     *                     
     * @return Returns the table cell renderer that is registered as the default
     *         renderer for the property represented uniquely (generically)
     *         by <code>propertyID</code>. If no renderer is set for the 
     *         property, method returns <code>null</code>.
     */
    public TableCellRenderer getDefaultPropertyRenderer(TSEInspectorPropertyID propertyID)
    {
        return ( (TableCellRenderer)propertyRendererTable.get(propertyID) );
    }
    
    
    /**
     * Sets the default editor for the property represented uniquely 
     * (generically) by <code>propertyID</code>.
     * 
     * @param propertyID The unique (generic) identity of the property whose
     * 					 editor is to be set as the default for this property.
     * @param editor	 The table cell editor to register as the default
     * 					 editor for the property represented uniquely (generically)
     * 					 by <code>propertyID</code>.
     */
    public void setDefaultPropertyEditor(TSEInspectorPropertyID propertyID, TableCellEditor editor)
    {
        propertyEditorTable.put(propertyID, editor);
    }
    
    
    /**
     * Gets the default editor for the property represented uniquely 
     * (generically) by <code>propertyID</code>.
     * 
     * @param propertyID The unique (generic) identity of the property whose
     *                     editor is to be returned.
     *                     
     * @return Returns the table cell editor that is registered as the default
     *         editor for the property represented uniquely (generically)
     *         by <code>propertyID</code>. If no editor is set for the 
     *         property, method returns <code>null</code>.
     */
    public TableCellEditor getDefaultPropertyEditor(TSEInspectorPropertyID propertyID)
    {
        return ( (TableCellEditor)propertyEditorTable.get(propertyID) );
    }
    
    
    /**
     * Sets the default renderer for the attribute represented uniquely 
     * by the string <code>attributeName</code>. 
     * 
     * @param attributeName The unique identity (name) of the attribute whose
     * 					 renderer is to be set as the default for the attribute.
     * @param renderer	 The table cell renderer to register as the default
     * 					 renderer for the attribute represented uniquely 
     * 					 by the string <code>attributeName</code>.
     */
    public void setDefaultAttributeRenderer(String attributeName, TableCellRenderer renderer)
    {
        attributeRendererTable.put(attributeName, renderer);
    }
    
    
    /**
     * Gets the default renderer for the attribute represented uniquely 
     * by the string <code>attributeName</code>.
     * 
     * @param attributeName The unique identity (name) of the attribute whose
     *                     renderer is to be returned.
     *                     
     * @return Returns the table cell renderer that is registered as the default
     *         renderer for the attribute represented uniquely (generically)
     *         by <code>attributeName</code>. If no renderer is set for the 
     *         attribute, method returns <code>null</code>.
     */
    public TableCellRenderer getDefaultAttributeRenderer(String attributeName)
    {
        return ( (TableCellRenderer)attributeRendererTable.get(attributeName) );
    }
    
    
    /**
     * Sets the default editor for the attribute represented uniquely 
     * by the string <code>attributeName</code>.
     * 
     * @param attributeName The unique (generic) identity of the attribute whose
     * 					 editor is to be set as the default for this attribute.
     * @param editor	 The table cell editor to register as the default
     * 					 editor for the attribute represented uniquely 
     * 					 by the string <code>attributeName</code>.
     */
    public void setDefaultAttributeEditor(String attributeName, TableCellEditor editor)
    {
        attributeEditorTable.put(attributeName, editor);
    }
    
    
    /**
     * Gets the default editor for the attribute represented by the string
     * <code>attributeName</code>.
     * 
     * @param attributeName The unique identity (name) of the attribute whose
     *                     editor is to be returned.
     *                     
     * @return Returns the table cell editor that is registered as the default
     *         editor for the attribute represented uniquely by the string 
     *         <code>attributeName</code>. If no editor is set for the 
     *         attribute, method returns <code>null</code>.
     */
    public TableCellEditor getDefaultAttributeEditor(String attributeName)
    {
        return ( (TableCellEditor)attributeEditorTable.get(attributeName) );
    }

    
    /**
     * The editor and the renderer are separate instances filled with the same pairs in array
     * order. A supplied list renderer is shared by both combo boxes.
     */
    public void setDefaultAttributeKeyValuePairs (String attributeName, Object[] keys, Object [] values, DefaultListCellRenderer aRenderer) {
        //Setting the editor 
        TSEKeyValueInspectorPropertyEditor anEditor = new TSEKeyValueInspectorPropertyEditor ();
        TSEKeyValueInspectorPropertyRenderer aCellRenderer = new TSEKeyValueInspectorPropertyRenderer();
        if (aRenderer != null) {
            anEditor.getComboBox().setRenderer(aRenderer);
            aCellRenderer.getComboBox().setRenderer(aRenderer);
        }
        
        // Pairs are added only when both arrays are non-null and the same length. Otherwise an
        // empty editor and renderer are still registered, replacing any earlier ones for this
        // attribute.
        if ((keys != null) && (values != null) && (keys.length == values.length)) {
            for (int i = 0; i < keys.length; i++) {
                anEditor.put(keys [i], values [i]);
                aCellRenderer.put(keys [i], values [i]);
            }
        }
        
        attributeEditorTable.put(attributeName, anEditor);
        attributeRendererTable.put(attributeName, aCellRenderer);
    }
    
    /**
     * Column indices come from the model and are valid as view indices only because column
     * reordering is disabled.
     */
    protected int getAttributeColIndex () {
        return ((TSInspectorTableModel) getModel()).getAttributeColIndex();
    }
    
    protected int getValueColIndex () {
        return ((TSInspectorTableModel) getModel()).getValueColIndex();
    }
}
