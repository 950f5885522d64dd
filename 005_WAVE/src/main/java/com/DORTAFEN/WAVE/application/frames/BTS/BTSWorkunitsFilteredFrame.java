/*
 * Shows workunits from the shared table model in a dialog with user, date and status filters that
 * are applied when Refresh is pressed. Refresh turns the checked statuses into a letter code and
 * the two date fields into timestamp bounds, capping or filling the range to three days, and may
 * ask the workunit manager to reload internal workunits. The frame registers with that manager as
 * a load listener, so the progress bar started for a reload is stopped by the manager's finished
 * callback. Rows already in the model are narrowed by an AND of three row filters set on the
 * table's sorter, and clicking a date field opens a date picker.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitLoadListener;
import com.DORTAFEN.WAVE.application.calender.DateSelectorFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSWorkunitTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.BTSWorkunitTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

@Copyright(value = "Licensed Materials - Property of Acme Software Ltd. (c) Acme Software Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Ltd.")
public class BTSWorkunitsFilteredFrame extends WAVEDialogFrame implements BTSInternalWorkunitLoadListener {
	private static final long serialVersionUID = 1L;

	private static final String FRAME_TITLE = "BTS Workunits";
	private static final int FRAME_WIDTH = 900;
	private static final int FRAME_HEIGHT = 400;
	/**
	 * Text shown by the empty-table panel when the table has no visible rows.
	 */
	private static final String STR_EMPTY_TABLE = "No BTS Workunits";

	private static final String STR_CLOSE_BUTTON = "Close";

	/**
	 * Its row sorter is created in the constructor and later reused by the Refresh action, which
	 * sets the combined row filter on it.
	 */
	protected BTSWorkunitTable frameTable;
	
	/**
	 * Cleared when an internal reload starts and set when loading finishes, so the progress bar is
	 * stopped once per reload.
	 */
	protected boolean isInternalBTSWorkunitsLoaded;

	// the filters:
	protected JTextField userFilter = WAVETextFieldFactory.createTextField(30, WAVEstr.ALPHA_NUMERIC_NO_SPACE);
	/**
	 * The text "*" marks a date bound as unset and is checked throughout the Refresh action.
	 */
	protected JTextField fromFilter = WAVETextFieldFactory.createTextField("*");
	protected JTextField toFilter = WAVETextFieldFactory.createTextField("*");

	/**
	 * These checkboxes stay null until gettypeFilterPanel runs in the constructor, and the Refresh
	 * action and the status row filter depend on that.
	 */
	protected JCheckBox typeEndedOk = null;
	protected JCheckBox typeEndedError = null;
	protected JCheckBox typePending = null;
	protected JCheckBox typeActive = null;
	protected JCheckBox typeTerminated = null;
	protected JCheckBox 	typeSceduled = null;
	protected JPanel typeFilterPanel = null;
	protected JPanel generalFilterPanel = null;
	protected JPanel dateFilterPanel = null;


	public BTSWorkunitsFilteredFrame() {
		super(null, FRAME_TITLE, FRAME_WIDTH, FRAME_HEIGHT, false);
				
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Every instance of this frame shares the single table model instance, so they all show
		// the same workunit rows.
		frameTable = new BTSWorkunitTable(BTSWorkunitTableModel.getInstance());
		centerPanel.add(new EmptyTableIndicationPanel(frameTable, STR_EMPTY_TABLE), BorderLayout.CENTER);
		
		// Close only hides the frame through setFrameVisability, whereas the window close button
		// disposes it.
		addButton(new JButton(new AbstractAction(STR_CLOSE_BUTTON) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				BTSWorkunitsFilteredFrame.this.setFrameVisability(false);
			}
		}));

		// The sorter must be a TableRowSorter because the Refresh action casts getRowSorter back
		// to that type to set its filter.
		frameTable.setRowSorter(new TableRowSorter<BTSWorkunitTableModel>((BTSWorkunitTableModel) frameTable.getModel()));
		// Registers this frame for the load callbacks below, which drive the progress bar and the
		// loaded flag.
		BTSWorkunitManager.getInstance().registerBTSWorkunitInternalListener(this);
				
		// set fixed dimensions:
		Dimension size =new Dimension(50,25);
		userFilter.setPreferredSize(size);
		fromFilter.setPreferredSize(size);
		toFilter.setPreferredSize(size);

		// add date handler:
		fromFilter.addMouseListener(new dateEntryHandler(fromFilter,toFilter));
		// The From field gets both fields so one pick of several dates can fill the whole range;
		// the To field accepts only one date.
		toFilter.addMouseListener(new dateEntryHandler(toFilter));
		JPanel filterPanel = new JPanel();
		GridLayout layout = new GridLayout(1,3);
		filterPanel.setLayout(layout);
		filterPanel.add(getgeneralFilterPanel());
		filterPanel.add(getdateFilterPanel());
		filterPanel.add(gettypeFilterPanel());
		centerPanel.add(filterPanel,BorderLayout.NORTH);

		JButton refreshButton = new JButton(new AbstractAction("Refresh") {
			private static final long serialVersionUID = 2781710121065435313L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Empty strings mean no bound is passed to the manager for that side of the range.
				String fromFilterString = "";
				String toFilterString = "";
				
				// types
				String typeFilter = "";
				if (typeEndedOk.isSelected()) { 
					typeFilter ="D";
				}
				if (typeEndedError.isSelected()) { 
					typeFilter +="E";
				}
				if (typeActive.isSelected()) { 
					typeFilter +="A";
				}
				if (typePending.isSelected()) { 
					typeFilter +="P";
				}
				if (typeSceduled.isSelected()) { 
					typeFilter +="S";
				}
				
				if (typeTerminated.isSelected()) { 
					typeFilter +="T";
				}
				
				// date from
				String tmpDate = "";
				// reverseDate returns null for text that is not three dash-separated parts, and
				// the field is then reset to "*" so the branches below treat it as unset.
				tmpDate = reverseDate(fromFilter.getText());	
				if (tmpDate == null ) {
					fromFilter.setText("*");
				}
				if (!fromFilter.getText().equals("*")) {
					// For example a From field of 1-2-3 becomes "3-2-1 00:00:00", the start of
					// that day.
					fromFilterString =tmpDate+" 00:00:00";
				}

				// date to
				tmpDate = reverseDate(toFilter.getText());
				if (tmpDate == null ) {
					toFilter.setText("*");
				}
				if (!toFilter.getText().equals("*")) {
					toFilterString =tmpDate+" 23:59:59";
				}
				SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
				// The range limit in days, used to fill a missing bound or to reject a range that
				// is too wide.
				int MaxDaysDiff=3; // 3 days

				// With neither bound set, To becomes today and From becomes today minus three
				// days, and the fields are rewritten so the row filter sees the same range.
				if (toFilter.getText().equals("*") && fromFilter.getText().equals("*")) {
					JOptionPane.showMessageDialog(getContentPane(),"Warning - the table will show entries created by WAVEBTSScheduler from the last "+MaxDaysDiff+" days. " ,"Date Limit",JOptionPane.WARNING_MESSAGE);
					Calendar cal = Calendar.getInstance();
					Date toDate = cal.getTime();
					toFilter.setText(format.format(toDate));
					toFilterString =reverseDate(toFilter.getText())+" 23:59:59";	
					cal.add(Calendar.DATE, -MaxDaysDiff);
					Date fromDate=cal.getTime();
					fromFilter.setText(format.format(fromDate));
					fromFilterString =reverseDate(fromFilter.getText())+" 00:00:00";

				} else if (toFilter.getText().equals("*")) {
					// only from set
					try {
						
						// Only From is set: To is placed three days after it, and if the text
						// cannot be parsed the To field keeps "*".
						Date fromDate = format.parse(fromFilter.getText());
						Calendar cal = Calendar.getInstance();
						cal.setTime(fromDate);
						cal.add(Calendar.DATE, MaxDaysDiff);
						Date toDate = cal.getTime();
						toFilter.setText(format.format(toDate));
						toFilterString =reverseDate(toFilter.getText())+" 23:59:59";
					} catch (ParseException e1) {}
					JOptionPane.showMessageDialog(getContentPane(),"Warning - the table will show entries created by WAVEBTSScheduler from "+fromFilter.getText()+ " till "+toFilter.getText(),"Date Limit",JOptionPane.WARNING_MESSAGE);
				}
				else if (!fromFilter.getText().equals("*")) {
					try {
						
						Date fromDate = format.parse(fromFilter.getText());
						Date toDate = format.parse(toFilter.getText());
						// 3 * 24 * 60 * 60 * 1000 gives 259,200,000 milliseconds, which still fits
						// in an int before widening to long.
						final long maxDays = MaxDaysDiff * 24 * 60 * 60 * 1000;
				        Calendar calFrom=Calendar.getInstance();
				        calFrom.setTime(fromDate); 
				        Calendar calTo=Calendar.getInstance();
				        calTo.setTime(toDate); 
				        // Returning here skips both the reload and the new row filter, so the
				        // table keeps its previous filtering.
				        if (calTo.getTimeInMillis() - calFrom.getTimeInMillis()> maxDays ) {
				        	JOptionPane.showMessageDialog(BTSWorkunitsFilteredFrame.this.getContentPane(),"Error - maximum difference between dates is "+MaxDaysDiff+" days." ,"Date Limit",JOptionPane.ERROR_MESSAGE);
				        	return;
				        }
					} catch (ParseException e1) {}
				}
				else /* only to set */ {
					try {
						
						// Only To is set: From is placed three days before it, mirroring the
						// From-only case.
						Date toDate = format.parse(toFilter.getText());
						Calendar cal = Calendar.getInstance();
						cal.setTime(toDate);
						cal.add(Calendar.DATE, -MaxDaysDiff);
						Date fromDate = cal.getTime();
						fromFilter.setText(format.format(fromDate));
						fromFilterString =reverseDate(fromFilter.getText())+" 00:00:00";
					} catch (ParseException e1) {}
					JOptionPane.showMessageDialog(getContentPane(),"Warning - the table will show entries created by WAVEBTSScheduler from "+fromFilter.getText()+ " till "+toFilter.getText(),"Date Limit",JOptionPane.WARNING_MESSAGE);
				}
				// if the user filter matches WAVEBTSScheduler, reload the internal workunits.
				boolean shouldLoadInternal = false;
				String internalUserName = "WAVEBTSScheduler";
				// The user text is matched as a substring of the internal user name, so for
				// example "BTS" or "Scheduler" triggers a reload; empty text never does.
				if( userFilter.getText().length() > 0 && internalUserName.indexOf(userFilter.getText()) != -1)
				{
					shouldLoadInternal = true;
				}
				
				if(shouldLoadInternal)
				{
					// The flag is cleared before the load starts so
					// internalWorkunitsLoadingFinished stops the bar started on the next line.
					isInternalBTSWorkunitsLoaded = false;
					startProgressBarContinuousScrolling();
					setProgressText("Loading...");
					BTSWorkunitManager.getInstance().loadFilteredInternalWorkunits(fromFilterString,toFilterString,typeFilter);
				}
				
				// filter by user:
				RowFilter <DefaultTableModel, Object> userFilter = RowFilter.regexFilter(BTSWorkunitsFilteredFrame.this.userFilter.getText(), 1);

				// The date fields are read again on every include call, so any later change to
				// them also affects rows the sorter filters after this Refresh.
				RowFilter <DefaultTableModel, Object> dateFilter = new RowFilter <DefaultTableModel, Object> (){@Override
					public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
					{
						String tmpDateFrom = "";
						tmpDateFrom = reverseDate(fromFilter.getText());	
						if (tmpDateFrom == null ) {
							fromFilter.setText("*");
						}
						if (!fromFilter.getText().equals("*")) {
							tmpDateFrom =tmpDateFrom+" 00:00:00";
						} else {
							tmpDateFrom="";
						}

						// date to
						String tmpDateTo = reverseDate(toFilter.getText());
						if (tmpDateTo == null ) {
							toFilter.setText("*");
						}
						if (!toFilter.getText().equals("*")) {
							tmpDateTo =tmpDateTo+" 23:59:59";
						} else {
							tmpDateTo="";
						}

						// Column 2 holds the row's timestamp text in the "yyyy-MM-dd HH:mm:ss"
						// form parsed below.
						String entryDateStr = (String)entry.getValue(2);						
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date dateFrom, dateTo ;
						try {
							
							Date entryDate =format.parse(entryDateStr);
							// A row passes the lower bound only if its time is strictly after
							// From, so a row stamped exactly 00:00:00 on the From day is dropped.
							if (tmpDateFrom.length() > 0) {
								dateFrom =format.parse(tmpDateFrom);
								if (dateFrom.before(entryDate) == false ) {
									return false;
								} 
							} 
							// The upper bound is also strict, so a row stamped exactly 23:59:59 on
							// the To day is dropped.
							if ( tmpDateTo.length() > 0) {
								dateTo = format.parse(tmpDateTo);
								if (dateTo.after(entryDate)) {
									return true;
								}  
								return false;
							}
							// No bound set, or a timestamp that cannot be parsed, keeps the row.
							return true;
						} catch (ParseException e1) { return true;
						} 
					}}};

				RowFilter <DefaultTableModel, Object> typeRowFilter = new RowFilter <DefaultTableModel, Object> (){
					@Override
					public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
						// Column 5 holds the status text, and each known status is kept only when
						// its checkbox is ticked.
						String status =  (String)entry.getValue(5);
						if (status.equals("Error") )
						{
							if (typeEndedError.isSelected()) {
								return true;
							}
							return false;
						}
						if (status.equals("Done") ) {
							if (typeEndedOk.isSelected()) {
								return true;
							}
							return false;
						}
						if (status.equals("Active") ) {
							if (typeActive.isSelected()) {
								return true;
							}
							return false;
						}
						if (status.equals("Pending") ) {
							if (typePending.isSelected()) {
								return true;
							}
							return false;
						}
						if (status.equals("Scheduled") ) {
							if (typeSceduled.isSelected()) {
								return true;
							}
							return false;
						}
						if (status.equals("Terminated") ) {
							if (typeTerminated.isSelected()) {
								return true;
							}
							return false;
						}
						// A status that matches none of the six names is always shown, whatever
						// the checkboxes say.
						return true;        
					}};
				
				// The three filters are combined with andFilter, so a row is shown only when the
				// user, status and date filters all accept it; the user filter is a regular
				// expression on column 1 that matches anywhere in the cell, and empty text accepts
				// every row.
				List<RowFilter<DefaultTableModel, Object>> filters = new ArrayList<>();
				filters.add(userFilter);
				filters.add(typeRowFilter);
				filters.add(dateFilter);

				// Reuses the sorter installed in the constructor, so setting the filter here
				// re-filters the rows at once.
				TableRowSorter<DefaultTableModel> sorter = new UnCheckedObjectCaster<TableRowSorter<DefaultTableModel>>().cast(frameTable.getRowSorter());
				sorter.setRowFilter(RowFilter.andFilter(filters));
				frameTable.setRowSorter(sorter);
			}
		});
		addButton(refreshButton);
				add(centerPanel,BorderLayout.CENTER);
	}
	@Override
	public void internalWorkunitsLoadingStarted() {	//nothing to do here..
	}
	@Override
	public void internalWorkunitsLoadingFinished() {	
		// A finished callback that arrives with no reload pending leaves the progress text
		// untouched.
		if (!isInternalBTSWorkunitsLoaded) {
			stopProgressBarContinuousScrolling();
			setProgressText("");
		}
		isInternalBTSWorkunitsLoaded = true;
	}

	@Override
	public void internalWorkunitsLoaded(int workunitAK, int idxInLoadedList, int loadedListSize) {
		// The counters come straight from the manager and are shown as "index/size" while loading
		// runs.
		setProgressText("Parsing internal BTS Workunits From DB... ( "+idxInLoadedList+"/"+loadedListSize+" ) ");		
	}
    /**
     * Builds the "General" group holding the user text field, and assigns the panel field each
     * time it is called.
     */
    private JPanel getgeneralFilterPanel() {
        generalFilterPanel = new JPanel(new FlowLayout());
		JLabel userLabel = new JLabel("User:");
		userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel panel = new JPanel(new BorderLayout(5,5));
        panel.add(userLabel, BorderLayout.WEST);
        panel.add(userFilter, BorderLayout.CENTER);
        generalFilterPanel.add(panel);

        // add a border to the panel:
        generalFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"General"));
        return generalFilterPanel;
    }
    /**
     * GroupLayout puts the labels in one column and the fields in the next, with each label
     * sharing a baseline row with its field.
     */
    private JPanel getdateFilterPanel() {
        dateFilterPanel = new JPanel();
        GroupLayout layout = new GroupLayout(dateFilterPanel);
        dateFilterPanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        JLabel fromLabel = new JLabel("From:");
        JLabel toLabel = new JLabel("To:");

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup().
                        addComponent(fromLabel).
                        addComponent(toLabel));
        hGroup.addGroup(layout.createParallelGroup().
                        addComponent(fromFilter).
                        addComponent(toFilter));
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                        addComponent(fromLabel).
                        addComponent(fromFilter));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                        addComponent(toLabel).
                        addComponent(toFilter));
        layout.setVerticalGroup(vGroup);
		
        dateFilterPanel.setLayout(layout);
        // add a border to the panel:
        dateFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Date/Time"));
		
        return dateFilterPanel;
    }

	/**
	 * Creates the six status checkboxes, so it must run before any Refresh; the 2 by 3 grid fills
	 * by rows in the order they are added.
	 */
	private JPanel gettypeFilterPanel() {
	        typeFilterPanel = new JPanel( new GridLayout(2,3));

	        typeActive =  new JCheckBox("Active");
	        typeEndedError =  new JCheckBox("Error");
	        typeEndedOk = new JCheckBox("Done");
	        typePending = new JCheckBox("Pending");
	        typeSceduled =  new JCheckBox("Scheduled");
	        typeTerminated =  new JCheckBox("Terminated");
	        

	        // All statuses start checked, so by default the status filter hides no row.
	        typeActive.setSelected(true);
	        typeEndedError.setSelected(true);
	        typeEndedOk.setSelected(true);
	        typePending.setSelected(true);
	        typeSceduled.setSelected(true);
	        typeTerminated.setSelected(true);

	        typeFilterPanel.add(typeActive);
	        typeFilterPanel.add(typeEndedError);
	        typeFilterPanel.add(typeEndedOk);
	        typeFilterPanel.add(typePending);
	        typeFilterPanel.add(typeSceduled);
	        typeFilterPanel.add(typeTerminated);
	        // add a border to the panel:
	        typeFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Type"));
	        return typeFilterPanel;
	}   
	
	// date handler
	 /**
     *  Mouse Listener that enables date picking from text fields
     */
    static class dateEntryHandler extends MouseAdapter implements ActionListener
    {
        /**
         * A new picker replaces dsf on every click, and only the latest one receives the Ok and
         * Cancel handling.
         */
        private JTextField startDateField;
        private JTextField endDateField; /* Can be null if not a multiple date picker */
        private DateSelectorFrame dsf;

        public dateEntryHandler(JTextField field)
        {
            startDateField = field;
            endDateField = null;
        }

        public dateEntryHandler(JTextField startField,JTextField endField)
        {
            startDateField = startField;
            endDateField = endField;
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // The action command is compared by reference to the "Ok" and "Cancel" literals, so
            // other commands are ignored.
            if (event.getActionCommand() == "Ok")
            {
                // Close the dateSelector Frame
                dsf.setVisible(false);
                ArrayList<String> lst = dsf.getSelectedDates(); /* For multiple date handling */

                // Confirming with no dates selected sets the start field back to "*", meaning no
                // bound.
                if (lst.size() == 0)
                {
                	startDateField.setText("*");
                }
                else if (lst.size() == 1)
                {
                	startDateField.setText(lst.get(0));
                }
                else  /* More than 1 date */
                {
                	// With several dates picked, the first fills the start field and the last
                	// fills the end field when one is linked.
                	startDateField.setText(lst.get(0));

                    if (endDateField != null)
                    {
                        endDateField.setText(lst.get(lst.size() - 1));
                    }
                }

                dsf.dispose();
            }
            else if (event.getActionCommand() == "Cancel")
            {
                dsf.setVisible(false);
                dsf.dispose();
            }
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            dsf = new DateSelectorFrame();
            dsf.registerButtonListener(this);

            // A linked end field switches the picker to multiple-date selection, so a range can be
            // picked in one pass.
            if (endDateField == null)
            {
                dsf.setSelectMultipleDates(false);
            }
            else
            {
                dsf.setSelectMultipleDates(true);
            }

            dsf.setVisible(true);
        }
    }
	
	
	/**
	 * Turns "dd-MM-yyyy" style text into "yyyy-MM-dd" by swapping the dash-separated parts, so " 1
	 * - 2 - 3 " becomes "3-2-1"; null input, a wrong part count or a negative number result all
	 * return null.
	 */
	protected String reverseDate( String date ){
		try {
			String[] dateParts = date.trim().split("-");
			if ( dateParts.length != 3 )	{
				return null;
			}
			// Each part must give a number that is not negative from str2int; any exception in
			// this block also ends in null.
			if ( WAVEconv.str2int(dateParts[2]) < 0 )	return null;
			if ( WAVEconv.str2int(dateParts[1]) < 0 )	return null;
			if ( WAVEconv.str2int(dateParts[0]) < 0 )	return null;
			
			return dateParts[2].trim() + '-' + dateParts[1].trim() + '-' + dateParts[0].trim();
			
		} catch(Exception e){}
		
		return null;
	}
}
