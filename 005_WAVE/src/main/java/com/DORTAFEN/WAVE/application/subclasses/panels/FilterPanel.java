/*
 * One filter row in a Swing filter editor: the user picks a WAVEFilter from a sorted combo, then
 * enters its value either as free text or from a list of predefined values. Every edit is written
 * straight into the selected filter with setPattern, and the owning CumulativeFilterPanel is then
 * asked to recolor the rows. The panel registers itself as listener on the selected filter, so
 * filterValueChanged can reload that filter's value list. The owner drives the row through
 * updateFilterComboValues, enableFilterSelection and addFilter/removeFilter. The row reports back
 * through ActionEvents whose command is "+" or "X". Many widget updates are routed through
 * WaveSwingUtilities.invokeNowOrLater.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.WAVEFilterListener;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByAccount;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCPC;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCustomAttribute;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySystem;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterSystemByCPC;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterSystemBySystemName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterWithValues;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.SortedComboBoxModel;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright("Licensed Materials - Property of Sample Vendor " +
"5648-AE1 " +
"(c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
class FilterPanel extends JPanel implements ItemListener, WAVEFilterListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Card names for valueSelectorPanel: TYPE_FREE shows freeTextTF for filters without a value
	 * list, and TYPE_VALUES shows valueCB for WAVEFilterWithValues.
	 */
	public static final String TYPE_FREE   = "FREE";
	public static final String TYPE_VALUES = "VALUES";

    /**
     * Three card panels: valueSelectorPanel swaps the input widget, compareTypePanel shows "=",
     * "<" or ">" according to the filter's getCompareType(), and addButtonPanel swaps between the
     * "+" label and " And ".
     */
    protected JPanel valueSelectorPanel = new JPanel(new CardLayout());
    protected JPanel compareTypePanel   = new JPanel(new CardLayout());
    protected JPanel addButtonPanel     = new JPanel(new CardLayout());
    protected JPanel freeTextPanel 		  = new JPanel(new GridLayout(2, 1, 2, 2));
    protected JPanel predefinedValuePanel = new JPanel(new GridLayout(2, 1, 2, 2));

    /**
     * Its Document is replaced with a LimitedDocument each time a free-text filter is selected,
     * and document listeners belong to the document, so listeners must be re-attached after every
     * replacement.
     */
    protected JTextField freeTextTF = WAVETextFieldFactory.createTextFieldDefault(10);
    protected JComboBox valueCB = new JComboBox();

    protected Comparator<WAVEFilter> filterComperator = new Comparator<WAVEFilter>() {
        @Override
        public int compare(WAVEFilter arg0, WAVEFilter arg1) {
            return arg0.compareTo(arg1);
        }};

    /**
     * Items are WAVEFilter objects kept in sorted order by SortedComboBoxModel; this panel is the
     * item listener, so selection changes run itemStateChanged.
     */
    protected JComboBox filterNameCB = new JComboBox(new SortedComboBoxModel());
    /**
     * The filter whose pattern every edit in this row writes to; it is replaced on each SELECTED
     * event from filterNameCB.
     */
    protected WAVEFilter currFilter = null;
    protected JComponent addButton;
    /**
     * Receives the "+"/"X" action events and the updateFilterValues and
     * updateFilterPanelBackground calls, so it must be non-null before the constructor runs
     * itemStateChanged.
     */
    protected CumulativeFilterPanel ownerPanel = null;

    /**
     * Recoloring mainPanel spreads the color through the whole row: nested JPanels recursively,
     * and every JLabel except the "  X  " cancel label, which keeps its own hover colors. JButtons
     * are instead reset to the look-and-feel "panel.background" color.
     */
    JPanel mainPanel = new JPanel(new BorderLayout(0, 0))
    {
		private static final long serialVersionUID = 1L;

        // Sets this panel's background and the background of its children
        @Override
        public void setBackground(final Color bg)
        {
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    setBackgroundEDT(bg);
                }
            };

            // The panel's own color is set through invokeNowOrLater, while the child walk runs on
            // the calling thread and hands each individual child update to invokeNowOrLater as
            // well.
            WaveSwingUtilities.invokeNowOrLater(runnable);
            setChildBackground((JPanel)this, bg);
        }

        private void setBackgroundEDT(Color bg)
        {
            super.setBackground(bg);
        }

        private void setChildBackground(JPanel panel, Color newBackgroundColor)
        {
            for (int i = 0; i < panel.getComponentCount(); i++) {
                Component tmpComp = panel.getComponent(i);
                if (tmpComp instanceof JPanel)
                {
                    setBackgroundComponent(tmpComp, newBackgroundColor);
                    setChildBackground((JPanel)tmpComp, newBackgroundColor);
                }
                if (tmpComp instanceof JLabel)
                {
                    JLabel tmpLabel = (JLabel)tmpComp;
                    // The cancel label is recognized only by its exact text, two spaces either
                    // side of X, so changing the label text in the constructor means changing this
                    // string too.
                    if (!tmpLabel.getText().equalsIgnoreCase("  X  "))
                    {
                        setBackgroundComponent(tmpComp, newBackgroundColor);
                    }
                }
                if(tmpComp instanceof JButton)
                {
                    // buttons keep the default panel background
                	setBackgroundComponent(tmpComp, UIManager.getColor("panel.background"));
                }
            }
        }
    };

    /**
     * Wraps a single component's setBackground in a Runnable so that it goes through the same
     * invokeNowOrLater path as mainPanel's own color.
     */
    private void setBackgroundComponent(final Component comp, final Color newBackgroundColor)
    {
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                comp.setBackground(newBackgroundColor);
            }
        };

        WaveSwingUtilities.invokeNowOrLater(runnable);
    }

    /**
     * Order matters here: filters are added before this panel becomes filterNameCB's item
     * listener, so filling the combo triggers no itemStateChanged. filterList must not be empty,
     * because setSelectedIndex(0) throws IllegalArgumentException on an empty combo.
     */
    public FilterPanel(CumulativeFilterPanel ownerPane, List<WAVEFilter> filterList, List<WAVEFilter> usedFilterList, boolean addCancel)
    {
        super(new BorderLayout());
        this.ownerPanel = ownerPane;
         setBorder(new EmptyBorder(0,0,0,0));
         // This goes to the overridden setBackground below, so it colors mainPanel and its
         // children, not this outer panel.
         setBackground(Color.WHITE);
         setOpaque(true);
         mainPanel.setOpaque(true);
         mainPanel.setBorder(new LineBorder(WAVEGradientToolBar.CSL_BLUE, 1, true));

        JPanel filterNameValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        filterNameValuePanel.setBorder(new EmptyBorder(0,0,0,0));
        filterNameValuePanel.setBackground(Color.WHITE);
        filterNameValuePanel.setOpaque(true);

        filterNameCB.setRenderer(new FPComboRenderer());
        // add the filters to the filter combo
        Iterator<WAVEFilter> filterI = filterList.iterator();
        while (filterI.hasNext()) {
            WAVEFilter tmpFilter = filterI.next();
            filterNameCB.addItem(tmpFilter);
        }
        // The first item added to an empty combo becomes its selection; with no listener yet,
        // currFilter has to be read here by hand.
        currFilter = (WAVEFilter)filterNameCB.getSelectedItem();
        filterNameCB.addItemListener(this);

        valueSelectorPanel.setBorder(new EmptyBorder(0,0,0,0));
        freeTextPanel.add(new JLabel("Value"));
        freeTextPanel.add(freeTextTF);
        //add listener to freeTextTF -> remove, insert, changed
        freeTextTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                WAVEFilter filter = getFilter();
                filter.setPattern(freeTextTF.getText());
                updateFilterBackground();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                WAVEFilter filter = getFilter();
                filter.setPattern(freeTextTF.getText());
                updateFilterBackground();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                WAVEFilter filter = getFilter();
                filter.setPattern(freeTextTF.getText());
                updateFilterBackground();
            }
        });
        // A Swing component has only one parent, so adding freeTextTF as a card takes it out of
        // freeTextPanel; the card is the text field itself. The same applies to valueCB below.
        valueSelectorPanel.add(freeTextTF, TYPE_FREE);

        predefinedValuePanel.add(new JLabel("Value"));
        predefinedValuePanel.add(valueCB);
        valueSelectorPanel.add(valueCB, TYPE_VALUES);
        // add Listener
        valueCB.addItemListener(new ItemListener() {

			// Runs for both DESELECTED and SELECTED events. When itemStateChanged repopulates the
			// list, removeAllItems clears the selection, which calls setPattern(null). The first
			// item added then becomes selected, so the pattern ends as that item, normally the
			// default value.
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				WAVEFilter filter = getFilter();
                filter.setPattern((String)valueCB.getSelectedItem());
                updateFilterBackground();
			}
		});

        // When valueCB is editable, typed text is not selected until committed, so each key
        // release copies the editor's current text into the pattern to filter while typing.
        valueCB.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                WAVEFilter filter = getFilter();
                filter.setPattern((String)valueCB.getEditor().getItem());
                updateFilterBackground();
            }
            @Override
            public void keyTyped(KeyEvent e) {
                super.keyTyped(e);
            }
        });

        JPanel namePanel = new JPanel(new GridLayout(2, 1, 1, 1));
        namePanel.setBorder(new EmptyBorder(0,0,0,0));
        namePanel.add(new JLabel("Filter Type"));
        namePanel.add(filterNameCB);
        filterNameValuePanel.add(filterNameCB);

        // Card names must equal the strings WAVEFilter.getCompareType() returns; CardLayout.show
        // does nothing for a name that has no card.
        compareTypePanel.setBorder(new EmptyBorder(0,0,0,0));
        JPanel equalPanel = new JPanel();
        	  equalPanel.setOpaque(true);
        	  equalPanel.setBackground(Color.WHITE);
        	  equalPanel.setBorder(new EmptyBorder(0,0,0,0));
          JLabel equalLabel = new JLabel("=");
        	  equalLabel.setOpaque(true);
              equalLabel.setBackground(Color.WHITE);
          equalPanel.add(equalLabel);
        compareTypePanel.add(equalPanel, "Equal");
        JPanel lesserPanel = new JPanel();
	      lesserPanel.setOpaque(true);
	      lesserPanel.setBackground(Color.WHITE);
	      lesserPanel.setBorder(new EmptyBorder(0,0,0,0));
          JLabel lesserLabel = new JLabel("<");
          lesserLabel.setOpaque(true);
          lesserLabel.setBackground(Color.WHITE);
          lesserPanel.add(lesserLabel);

        compareTypePanel.add(lesserPanel, "LessThan");
        JPanel greaterPanel = new JPanel();
        	   greaterPanel.setOpaque(true);
    	       greaterPanel.setBackground(Color.WHITE);
    	       greaterPanel.setBorder(new EmptyBorder(0,0,0,0));
           JLabel greaterLabel = new JLabel(">");
        		greaterLabel.setOpaque(true);
        	    greaterLabel.setBackground(Color.WHITE);
        	   greaterPanel.add(greaterLabel);

        compareTypePanel.add(greaterPanel, "GreaterThan");
        filterNameValuePanel.add(compareTypePanel);

        JPanel valuePanel = new JPanel(new GridLayout(1, 1, 1, 1));
        valuePanel.setBorder(new EmptyBorder(0,0,0,0));
        valuePanel.add(valueSelectorPanel);
        filterNameValuePanel.add(valueSelectorPanel);

        // First drops the filters that other rows already use, keeping the current one.
        // setSelectedIndex(0) fires itemStateChanged only if index 0 differs from the current
        // selection, so the synthetic event below makes sure the row is always initialized for the
        // selected filter.
        updateFilterComboValues(usedFilterList, filterList);
        filterNameCB.setSelectedIndex(0);
        WAVEFilter tmpFilter = (WAVEFilter)filterNameCB.getSelectedItem();
        // synthetic event to initialize the panel for the selected filter
        ItemEvent e = new ItemEvent(filterNameCB, 0, tmpFilter, 0);
        itemStateChanged(e);
        // With addCancel, a red "  X  " label is placed on the west side; it inverts its colors on
        // hover, and a click asks the owner to handle "X".
        if (addCancel)
        {
            JLabel cancelLabel = new JLabel("  X  ");
            cancelLabel.setOpaque(true);
            cancelLabel.setFont(cancelLabel.getFont().deriveFont(Font.BOLD));
            cancelLabel.setBackground(Color.WHITE);
            cancelLabel.setForeground(Color.RED);
            cancelLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    JLabel label = (JLabel)e.getSource();
                    label.setBackground(WAVEGradientToolBar.CSL_BLUE);
                    label.setForeground(Color.WHITE);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    JLabel label = (JLabel)e.getSource();
                    label.setBackground(Color.WHITE);
                    label.setForeground(Color.RED);
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The source is this FilterPanel, so the owner can tell which row sent "X";
                    // the "+" event below uses the addButton label as its source instead.
                    ActionEvent actionEvent = new ActionEvent(FilterPanel.this, e.getID(), "X");
                    ownerPanel.actionPerformed(actionEvent);
                }

            });
            JButton cancelButton = new JButton(new AbstractAction("", WAVEImageManager.getInstance().getImageForName("Cancel_button"))
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent event) {
					ActionEvent e = new ActionEvent(FilterPanel.this, event.getID(), "X");
                    ownerPanel.actionPerformed(e);
				}
			});
            cancelButton.setPreferredSize(new Dimension(25,25));
            mainPanel.add(cancelLabel, BorderLayout.WEST);
        }
        mainPanel.add(filterNameValuePanel, BorderLayout.CENTER);

        add(mainPanel, BorderLayout.CENTER);

        // A bold green "+" JLabel serves as the add button; its listener checks isEnabled() before
        // recoloring or reporting a click, so a disabled "+" does nothing.
        addButton = new JLabel("+");
        addButton.setOpaque(true);
        addButton.setFont(addButton.getFont().deriveFont(Font.BOLD));
        addButton.setFont(addButton.getFont().deriveFont(20f));
        ((JLabel)addButton).setHorizontalAlignment(SwingConstants.CENTER);
        ((JLabel)addButton).setVerticalAlignment(SwingConstants.CENTER);
        addButton.setForeground(Color.GREEN);
        addButton.addMouseListener(new MouseAdapter() {
            // Holds the background from mouse entry and puts it back on exit, whether or not the
            // hover highlight was applied.
            Color prevBackground = null;
            @Override
            public void mouseEntered(MouseEvent e) {
                prevBackground = addButton.getBackground();
                if (addButton.isEnabled()) {
                    addButton.setBackground(Color.GREEN);
                    addButton.setForeground(Color.WHITE);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                addButton.setBackground(prevBackground);
                addButton.setForeground(Color.GREEN);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if (addButton.isEnabled())
                {
                    ActionEvent actionEvent = new ActionEvent(e.getSource(), e.getID(), "+");
                    ownerPanel.actionPerformed(actionEvent);
                }
            }
        });
        addButtonPanel.add(addButton, "ADD");
        JLabel andLabel = new JLabel(" And ");
        andLabel.setFont(andLabel.getFont().deriveFont(Font.BOLD));
        andLabel.setFont(andLabel.getFont().deriveFont(12f));
        andLabel.setForeground(WAVEGradientToolBar.CSL_BLUE);
        addButtonPanel.add(andLabel, "AND");
        // Rows start with "+" showing; enableFilterSelection(false) switches the card to " And ".
        CardLayout layout = (CardLayout)addButtonPanel.getLayout();
        layout.show(addButtonPanel, "ADD");
        add(addButtonPanel, BorderLayout.EAST);
    }

    /**
     * Forwards to mainPanel; the null check is needed because JPanel's constructor can set the
     * background before this class's field initializers have created mainPanel.
     */
    @Override
    public void setBackground(Color bg) {
        if (mainPanel!=null) {
            mainPanel.setBackground(bg);
        }
    }

    public void setAddButtonEnabled(boolean enabled)
    {
        addButton.setEnabled(enabled);
    }

    /**
     * Selecting a different filter runs itemStateChanged first, which resets the value widgets. A
     * value not in the list is ignored by a non-editable valueCB. For free-text filters, setText
     * passes through the document listener into the pattern.
     */
    public void setFilterAndValue(WAVEFilter filter, String value)
    {
        filterNameCB.setSelectedItem(filter);
        valueCB.setSelectedItem(value);
        if (!(getFilter() instanceof WAVEFilterWithValues))
            freeTextTF.setText(value);
    }

    /**
     * Duplicates are found with a linear equals scan on the calling thread; only the addItem
     * itself goes through invokeNowOrLater.
     */
    public void addFilter(final WAVEFilter filter)
    {
        boolean itemFound = false;
        for (int i = 0; i < filterNameCB.getItemCount(); i++) {
            WAVEFilter tmpFilter = (WAVEFilter)filterNameCB.getItemAt(i);
            if (tmpFilter.equals(filter))
            {
                itemFound = true;
                break;
            }
        }
        if (!itemFound)
        {
        	Runnable runnable = new Runnable(){

    			@Override
    			public void run() 
    			{
    				filterNameCB.addItem(filter);
    			}
           	};

            WaveSwingUtilities.invokeNowOrLater(runnable);
        }
    }

    /**
     * Removing the selected filter makes the combo select another item, which fires
     * itemStateChanged for this row.
     */
    public void removeFilter(final WAVEFilter filter)
    {
    	Runnable runnable = new Runnable(){

			@Override
			public void run() 
			{
				filterNameCB.removeItem(filter);
			}
       	};

        WaveSwingUtilities.invokeNowOrLater(runnable);
    }

    /**
     * true shows and enables "+"; false disables it and shows the " And " card in the same slot.
     */
    public void enableFilterSelection(boolean enable)
    {
        addButton.setEnabled(enable);
        CardLayout layout = (CardLayout)addButtonPanel.getLayout();
        if (enable) {
            layout.show(addButtonPanel, "ADD");
        }else{
            layout.show(addButtonPanel, "AND");
        }
    }

    public WAVEFilter getFilter()
    {
        return currFilter;
    }

    /**
     * Unlike itemStateChanged, this reload adds no default value. Through valueCB's item listener,
     * the pattern ends as the first possible value, and text typed into an editable combo is lost.
     */
    public void refreshFilterValues()
    {
        if (getFilter() instanceof WAVEFilterWithValues)
        {
        	Runnable runnable = new Runnable(){

    			@Override
    			public void run() 
    			{
    				valueCB.removeAllItems();
                    WAVEFilterWithValues filter = (WAVEFilterWithValues)getFilter();
                    Iterator<String> valueI = filter.getPossibleValues().iterator();
                    while (valueI.hasNext()) {
                        valueCB.addItem(valueI.next());
                    }
    			}
           	};

            WaveSwingUtilities.invokeNowOrLater(runnable);
        }
    }

    /**
     * Callback from the filter this panel registered with in itemStateChanged; it does nothing
     * until some filter is selected.
     */
    public void filterValueChanged()
    {
        if (currFilter!=null)
            refreshFilterValues();
    }

    /**
     * JComboBox sends DESELECTED for the old item and then SELECTED for the new one. The
     * DESELECTED branch drops every listener on the old filter, not just this panel.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange()==ItemEvent.DESELECTED)
        {
            if (currFilter!=null)
                currFilter.removeAllListeners();
        }else{
            WAVEFilter tmpFilter = (WAVEFilter)e.getItem();
            currFilter = tmpFilter;
            currFilter.registerListener(this);
            CardLayout layout = (CardLayout)valueSelectorPanel.getLayout();
            if (tmpFilter instanceof WAVEFilterWithValues)
            {
                valueCB.removeAllItems();
                WAVEFilterWithValues filter = (WAVEFilterWithValues)tmpFilter;
                Iterator<String> valueI = filter.getPossibleValues().iterator();
                // The default value is added first so that it becomes the combo's selection and
                // the filter's starting pattern; the possible values follow it.
                valueCB.addItem(filter.getDefaultValue());
                while (valueI.hasNext()) {
                    valueCB.addItem(valueI.next());
                }

                // Only these five filter types let the user type a value that is not in the list;
                // other value filters are limited to the listed entries.
                if (filter instanceof WAVEFilterGuestByCPC ||
                        filter instanceof WAVEFilterGuestBySystem ||
                        filter instanceof WAVEFilterSystemByCPC ||
                        filter instanceof WAVEFilterSystemBySystemName ||
                         filter instanceof WAVEFilterGuestByAccount)
                {
                    valueCB.setEditable(true);
                }else{
                    valueCB.setEditable(false);
                }
                layout.show(valueSelectorPanel, TYPE_VALUES);
                valueCB.requestFocus();
            }else{
                valueCB.removeAllItems();
                // The filter's length limit and valid characters take effect by installing a fresh
                // LimitedDocument. A new listener is needed because the earlier one stays attached
                // to the old document.
                freeTextTF.setDocument(new LimitedDocument(currFilter.getMaxLength(), currFilter.getValidChars()));
                freeTextTF.getDocument().addDocumentListener(new DocumentListener() {

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        WAVEFilter filter = getFilter();
                        filter.setPattern(freeTextTF.getText());
                        updateFilterBackground();
                    }

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        WAVEFilter filter = getFilter();
                        filter.setPattern(freeTextTF.getText());
                        updateFilterBackground();
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        WAVEFilter filter = getFilter();
                        filter.setPattern(freeTextTF.getText());
                        updateFilterBackground();
                    }
                });
                // Set after the listener is attached, so every newly selected free-text filter
                // starts with the pattern "*" instead of whatever it held before.
                freeTextTF.setText("*");
                freeTextTF.requestFocus();
                layout.show(valueSelectorPanel, TYPE_FREE);
            }

            layout = (CardLayout)compareTypePanel.getLayout();
            layout.show(compareTypePanel, currFilter.getCompareType());
            // Called on every selection, including the constructor's synthetic event, before this
            // row has been added anywhere.
            ownerPanel.updateFilterValues();
        }
        // Reached for both DESELECTED and SELECTED events, so a single filter change recolors the
        // rows twice.
        updateFilterBackground();
    }

    /**
     * Each filter gets an icon looked up by its name, with fixed icons for custom-attribute and
     * account filters. The cast works because DefaultListCellRenderer returns itself, and String
     * items are drawn as horizontal separators.
     */
    static class FPComboRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
        public Component getListCellRendererComponent(
        		JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
       {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof WAVEFilter)
            {
                ImageIcon icon = WAVENameToIconMap.getInstance().getIconForName(((WAVEFilter)value).getName());
                if (value instanceof WAVEFilterGuestByCustomAttribute) {
                    icon = WAVENameToIconMap.getInstance().getIconForName("Custom Attribute");
                }
                if (value instanceof WAVEFilterGuestByAccount)
                {
                    icon = WAVEImageManager.getInstance().getImageForName("account");
                }
                FPComboRenderer rend = (FPComboRenderer)comp;
                rend.setIcon(icon);
            } else if (value instanceof String){
                comp = new JSeparator(SwingConstants.HORIZONTAL);
            }
            return comp;
        }
    }
	
	
    /**
     * Example: full [A,B,C,D], used [B,C], combo [A,B], current A. A is the current filter, so it
     * leaves filtersToAdd. B is used, so it is queued for removal and also leaves filtersToAdd,
     * giving [C,D]. removeAll drops C, leaving [D]. Result: combo [A,D]. The current filter always
     * stays, even when listed as used.
     */
    public void updateFilterComboValues(List<WAVEFilter> usedFiltersList, List<WAVEFilter> fullFiltersListOrig)
    {
        List<WAVEFilter> filtersToAdd = new ArrayList<WAVEFilter>(fullFiltersListOrig);
        WAVEFilter currFilter = getFilter();
        int itemCnt = filterNameCB.getItemCount();
        List<WAVEFilter> filtersToRemove = new ArrayList<WAVEFilter>();

        for (int i = 0; i < itemCnt; i++)
        {
        	WAVEFilter tmpFilter = (WAVEFilter)filterNameCB.getItemAt(i);
            if (tmpFilter.equals(currFilter))
            {
                filtersToAdd.remove(tmpFilter);
            }
            else
            {
                if(usedFiltersList.contains(tmpFilter))
                {
                    filtersToRemove.add(tmpFilter);
                }
                if (filtersToAdd.contains(tmpFilter)) {
                    filtersToAdd.remove(tmpFilter);
                }
            }
        }
        filtersToAdd.removeAll(usedFiltersList);

        Iterator<WAVEFilter> it = filtersToRemove.iterator();
        while(it.hasNext()){
            filterNameCB.removeItem(it.next());
        }
        it = filtersToAdd.iterator();
        while (it.hasNext()) {
            WAVEFilter filter = it.next();
            filterNameCB.addItem(filter);
        }
    }

    /**
     * Enter on freeTextTF or valueCB runs the action through its input map. An editable combo's
     * keys reach its editor component, so a key listener there also calls the action, with a null
     * event. Each call adds another such listener.
     */
    public void setDefaultActionForPanel(final Action action)
    {
        freeTextTF.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doFilter");
        freeTextTF.getActionMap().put("doFilter", action);
        valueCB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doFilter");
        valueCB.getActionMap().put("doFilter", action);
        valueCB.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                	action.actionPerformed(null);
                }
                else
                {
                    updateFilterBackground();
                }

            }
        });
    }

    /**
     * Every value-changing path ends here, leaving the recoloring to the owner.
     */
    void updateFilterBackground()
    {
        ownerPanel.updateFilterPanelBackground();
    }
}
