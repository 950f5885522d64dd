/*
 * Turns a Swing JTable into a JFreeReport print preview dialog. The caller builds the object with
 * the table, title and generation time, must call setColumnWidths (and may call
 * setCenterColumnList) and then calls showPreview. showPreview boots the report engine, builds the
 * page header and footer, lays out one header label and one item field per table column, and shows
 * a PreviewDialog with some menus removed. Item field height comes from calculateMaxLinesPerRow,
 * which scans every cell of the table model for line breaks.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.PageFooter;
import org.jfree.report.PageHeader;
import org.jfree.report.ReportHeader;
import org.jfree.report.SimplePageDefinition;
import org.jfree.report.elementfactory.ElementFactory;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.function.PageOfPagesFunction;
import org.jfree.report.modules.gui.base.PreviewDialog;
import org.jfree.report.style.BorderStyle;
import org.jfree.report.style.ElementStyleKeys;
import org.jfree.report.style.TextStyleKeys;
import org.jfree.report.util.PageFormatFactory;
import org.jfree.report.util.PageSize;
import org.jfree.ui.FloatDimension;
import org.jfree.util.DefaultConfiguration;
import org.jfree.util.Log;

/**
 * This class builds the print Preview window.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class WAVEReportPreviewFrame {
	/**
	 * Put in front of the report title in the page header; it is the product short name followed
	 * by " - ".
	 */
	public static final String TITLE_PREFIX = GlobalProductName.productShortName+" - ";
   /**
    * One-point border width, used for every inset border drawn on item fields and the filler
    * label.
    */
   public static final Float ONELOAT = new Float(1f);

   /*******************************************************
    *  Class Variables
    *******************************************************/
   private JTable currTable;
   private String reportTitle;
   private String generatedTime;
   private int[] columnWidths;
   /**
    * Header texts of the columns whose cells are centred; null means no column is centred.
    */
   private List<String> centerColumns;
   /**
    * Font size of the item fields; the header labels use 9.
    */
   private static final int TABLE_FONT_SIZE=8;
   /*******************************************************
    *  Methods
    *******************************************************/

   /**
    * Constructor, takes the JTable to turn into a report, the Title for the Report
    * and the time the report was generated.
    * @param table
    * @param title
    * @param time
    */
   public WAVEReportPreviewFrame(JTable table,String title, String time){
      this.currTable=table;
      this.reportTitle=title;
      this.generatedTime=time;
   }
   
   /**
    * The list is kept by reference, not copied, so later changes by the caller are seen by
    * showPreview. Entries are compared with each column's header value.
    */
   public void setCenterColumnList(List<String> list){
	   centerColumns=list;
   }
   
   /**
    * The array is cloned so that later changes by the caller do not alter the layout; null clears
    * the widths and makes showPreview throw. The array needs at least one entry per column in the
    * table's column model, because showPreview reads columnWidths[i] for each of them.
    */
   public void setColumnWidths(int[] widths){
	   if (widths == null){
		   columnWidths=null;
	   } else {
		   columnWidths=widths.clone();
	   }
   }

   /**
    * Method builds the preview window and displays it.
    */
   @SuppressWarnings("deprecation")
   public void showPreview()throws Exception{
      // Widths must be set before any layout work, since every column position is built from them.
      if (columnWidths == null){
    	  throw new Exception("Column widths not set for report");
      }
      // Initialize Jfree report engine
      try {
         // The engine is booted only once per process; when tracing is off, the Error log level is
         // set before the boot so the start-up itself stays quiet. A boot failure is only logged,
         // and the method goes on.
         if (!JFreeReportBoot.getInstance().isBootDone()) {
        	if (!WAVEapplication.getTrace()){
	            final DefaultConfiguration conf = new DefaultConfiguration();
	            conf.setConfigProperty("org.jfree.base.LogLevel", "Error");
	            JFreeReportBoot.setUserConfig(conf);
        	} 
            JFreeReportBoot.getInstance().start();
         }
      } catch (Exception e) {
         WAVEDebug.debugMsg(e);
      }

        
      // The log level is set again on every call, so a change of the trace flag after the first
      // boot still takes effect; Log is initialised again to pick up the new level.
      if (WAVEapplication.getTrace()){
	        final DefaultConfiguration conf = new DefaultConfiguration();
	        conf.setConfigProperty("org.jfree.base.LogLevel", "Debug");
	        JFreeReportBoot.setUserConfig(conf);
	        Log.getInstance().init();        
      } else {
	        final DefaultConfiguration conf = new DefaultConfiguration();
	        conf.setConfigProperty("org.jfree.base.LogLevel", "Error");
	        JFreeReportBoot.setUserConfig(conf);
	        Log.getInstance().init();
      }

      // Build base report framework.
      JFreeReport report = new JFreeReport();
      report.setName("Test");

      // MINHEIGHT  -- minimum height for the report header section
      final ReportHeader reportHeader = new ReportHeader();
      
      reportHeader.setName("Report-Header");
      reportHeader.getStyle().setStyleProperty(ElementStyleKeys.MIN_HEIGHT, new Float(48));
      reportHeader.getStyle().setStyleProperty(TextStyleKeys.FONT, "Times New Roman");
      reportHeader.getStyle().setStyleProperty(TextStyleKeys.FONTSIZE, 20);
      reportHeader.getStyle().setStyleProperty(TextStyleKeys.BOLD, Boolean.TRUE);
      

      // TITLE -- inserts the title for the report
      final LabelElementFactory title = new LabelElementFactory();
      title.setName("title");
      // The title sits 30 points down, under the two right-aligned lines at 0 and 12.
      title.setAbsolutePosition(new Point2D.Float(0, 30));
      // JFreeReport reads a negative width as a percentage of the band, so -100 makes the label
      // span the full width.
      title.setMinimumSize(new FloatDimension(-100, 24));
      title.setFontSize(14);
      title.setHorizontalAlignment(ElementAlignment.CENTER);
      title.setVerticalAlignment(ElementAlignment.BOTTOM);
      title.setText(TITLE_PREFIX+reportTitle);
      reportHeader.addElement(title.createElement());

      // GeneratedTime -- Inserts the generation time for reference
      final LabelElementFactory generatedTime = new LabelElementFactory();
      generatedTime.setAbsolutePosition(new Point2D.Float(0, 0));
      generatedTime.setMinimumSize(new FloatDimension(-100, 24));
      generatedTime.setHorizontalAlignment(ElementAlignment.RIGHT);
      generatedTime.setVerticalAlignment(ElementAlignment.BOTTOM);
      generatedTime.setFontSize(10);
      generatedTime.setBold(Boolean.FALSE);
      generatedTime.setColor(Color.black);
      
      generatedTime.setText("Generated At: " + this.generatedTime);
      reportHeader.addElement(generatedTime.createElement());

      final LabelElementFactory printedBy = new LabelElementFactory();
      printedBy.setName("printed by label");
      printedBy.setAbsolutePosition(new Point2D.Float(0, 12));
      printedBy.setMinimumSize(new FloatDimension(-100, 24));
      printedBy.setHorizontalAlignment(ElementAlignment.RIGHT);
      printedBy.setVerticalAlignment(ElementAlignment.BOTTOM);
      printedBy.setText("Printed By: "+WAVEvariables.getInstance().getCurrWAVEUserName());
      printedBy.setFontSize(10);
      printedBy.setBold(Boolean.FALSE);
      reportHeader.addElement(printedBy.createElement());
      
      
      final PageHeader pageHeader = new PageHeader();
      pageHeader.setName("Page-Header");
      
      pageHeader.getStyle().setStyleProperty(ElementStyleKeys.MIN_HEIGHT, new Float(48));
      pageHeader.getStyle().setStyleProperty(TextStyleKeys.FONT, "Times New Roman");
      pageHeader.getStyle().setStyleProperty(TextStyleKeys.FONTSIZE, 20);
      pageHeader.getStyle().setStyleProperty(TextStyleKeys.BOLD, Boolean.TRUE);
      pageHeader.setDisplayOnFirstPage(true);
      
      // The same factories are used again here; each createElement call makes a separate element,
      // so the page header gets its own copies of the title, printed-by and time labels.
      pageHeader.addElement(title.createElement());
      pageHeader.addElement(printedBy.createElement());
      pageHeader.addElement(generatedTime.createElement());
      report.setPageHeader(pageHeader);

      final PageFooter pageFooter = new PageFooter();
      
      // The function is registered under the name "page_of_pages", and the footer text field reads
      // its value through that same field name.
      final PageOfPagesFunction pf = new PageOfPagesFunction("page_of_pages");
      report.addExpression(pf);

      final TextFieldElementFactory pageNo = new TextFieldElementFactory();
      pageNo.setName("T2");
      pageNo.setAbsolutePosition(new Point2D.Float(0, 0));
      pageNo.setMinimumSize(new FloatDimension(-100, 24));
      pageNo.setColor(Color.black);
      pageNo.setHorizontalAlignment(ElementAlignment.CENTER);
      pageNo.setVerticalAlignment(ElementAlignment.MIDDLE);
      pageNo.setFieldname("page_of_pages");
      pageFooter.addElement(pageNo.createElement());

      report.setPageFooter(pageFooter);

      // The report reads its rows straight from the table model, so item fields are tied to model
      // columns by name.
      report.setData(currTable.getModel());


      // Get the group
      final Group group = report.getGroup(0);
      
      
      final PageFormatFactory pff = PageFormatFactory.getInstance();
      Paper paper = pff.createPaper(PageSize.A4);
      // A4 paper with 20 mm borders on every side, turned to landscape; the resulting page width
      // decides where columns wrap.
      pff.setBordersMm(paper, 20,20,20,20);
      PageFormat format = pff.createPageFormat (paper, PageFormat.LANDSCAPE);
		SimplePageDefinition pageDef = new SimplePageDefinition(format);
      report.setPageDefinition(pageDef);

      int X_SIZE=20;
      int FIELD_HEIGHT=8;
      // Rows are sized for the tallest cell, capped at 9 lines.
      int maxLinesPerRow=calculateMaxLinesPerRow(9);
      
      // Each item field is 8 points per text line plus one spare line, so a tallest cell of 3
      // lines gives 8*3+8 = 32 points; an empty table gives 0 lines and an 8-point field.
      int itemHeight=FIELD_HEIGHT * maxLinesPerRow +FIELD_HEIGHT ;
      int horizPos=0;
      int horizLine=0;
      
      List<ElementFactory> elementList=new ArrayList<ElementFactory>();
      // add the fields, wrapping onto a new line when a column would run past the page width
      for (int i=0; i < currTable.getColumnModel().getColumnCount();i++){
    	  
    	  if (horizPos+columnWidths[i] > report.getPageDefinition().getWidth()){
    		  horizLine+=1;
    		  horizPos=0;
    	  }
         
          final LabelElementFactory groupHeader = new LabelElementFactory();
    	  groupHeader.setName("Header " + i);
          // Header lines are 20 points apart and start 10 points down, while item lines are
          // itemHeight apart, so headers and items on the same line number take different y
          // values.
          groupHeader.setAbsolutePosition(new Point2D.Float(horizPos,  10+horizLine*X_SIZE));
          groupHeader.setMinimumSize(new FloatDimension(columnWidths[i], X_SIZE));
          groupHeader.setColor(Color.white);
          groupHeader.setHorizontalAlignment(ElementAlignment.CENTER);
          groupHeader.setVerticalAlignment(ElementAlignment.MIDDLE);
          groupHeader.setFontName("Times New Roman");
          groupHeader.setFontSize(9);
          groupHeader.setText((String)currTable.getColumnModel().getColumn(i).getHeaderValue());
          groupHeader.setBackgroundColor(Color.blue);
          groupHeader.setBold(Boolean.TRUE);
          group.getHeader().addElement(groupHeader.createElement());
          group.getHeader().setRepeat(true);
    	  

          
          final TextFieldElementFactory tableItem = new TextFieldElementFactory();
    	  tableItem.setName("Column" + i);
         tableItem.setAbsolutePosition(new Point2D.Float(horizPos, horizLine*itemHeight));
         tableItem.setMinimumSize(new FloatDimension(columnWidths[i], itemHeight));
         tableItem.setColor(Color.black);
         // Centring is chosen by matching the header text against centerColumns.
         if (centerColumns!=null && centerColumns.contains(currTable.getColumnModel().getColumn(i).getHeaderValue())){
        	 tableItem.setHorizontalAlignment(ElementAlignment.CENTER);
         }
         
         
         tableItem.setVerticalAlignment(ElementAlignment.MIDDLE);
         tableItem.setFontName("Times New Roman");
         tableItem.setFontSize(TABLE_FONT_SIZE);
         // The cell value is found by using the column's header text as the field name. That text
         // must match a column name in the table model, and a header value that is not a String
         // makes the cast throw.
         tableItem.setFieldname((String)currTable.getColumnModel().getColumn(i).getHeaderValue());
         tableItem.setBorderBreakColor(Color.black);
         tableItem.setBorderBreakStyle(BorderStyle.INSET);
         tableItem.setBorderBreakWidth(ONELOAT);

         elementList.add(tableItem);
         
         if (i/2 == i/2){
        	 tableItem.setBackgroundColor(Color.LIGHT_GRAY);
         }

         horizPos+=columnWidths[i];
      }
      
		
      Iterator<ElementFactory> elementI = elementList.iterator();
      
      // collect the elements on the lowest line
      List<ElementFactory> maxVertPosElements=new ArrayList<ElementFactory>();
      double maxVertPos=0;
      while (elementI.hasNext()){
    	  ElementFactory tmpElement=elementI.next();
    	  if (tmpElement.getAbsolutePosition().getY() > maxVertPos){
    		  maxVertPosElements.clear();
    		  maxVertPos=tmpElement.getAbsolutePosition().getY();
    	  }
    	  if (tmpElement.getAbsolutePosition().getY() == maxVertPos){
    		  maxVertPosElements.add(tmpElement);
    	  }
      }
    	  // Only the elements on the lowest line get a bottom border. totalWidth sums their widths
    	  // and lastPos ends as the right edge of the last one, where the filler label begins.
    	  elementI = maxVertPosElements.iterator();
      float totalWidth=0f;
      double lastPos=0;
      while(elementI.hasNext()){
    	  ElementFactory tmpElement=elementI.next();
    	  tmpElement.setBorderBottomColor(Color.black);
    	  tmpElement.setBorderBottomStyle(BorderStyle.INSET);
    	  tmpElement.setBorderBottomWidth(ONELOAT);
    	  totalWidth+=tmpElement.getMinimumSize().getWidth();
    	  lastPos=tmpElement.getAbsolutePosition().getX()+tmpElement.getMinimumSize().getWidth();

      }
      

      if (report.getPageDefinition().getHeight()> totalWidth){
    	  LabelElementFactory tmpElement=new LabelElementFactory();
    	  tmpElement.setAbsolutePosition(new Point2D.Float((float)lastPos, horizLine*itemHeight));
    	  tmpElement.setMinimumSize(new FloatDimension((report.getPageDefinition().getHeight()-totalWidth), (float)maxVertPos));
          tmpElement.setColor(Color.black);
          tmpElement.setBorderBottomColor(Color.black);
    	  tmpElement.setBorderBottomStyle(BorderStyle.INSET);
    	  tmpElement.setBorderBottomWidth(ONELOAT);
    	  tmpElement.setText("");
    	  elementList.add(tmpElement);
      }
      
      
      // reset iterator
      elementI = elementList.iterator();
      
      // Item factories are turned into elements only now, after the bottom borders were set on the
      // lowest line.
      while(elementI.hasNext()){
          report.getItemBand().addElement(elementI.next().createElement());
      }
    
      PreviewDialog preview = new PreviewDialog(report,MainApplicationFrame.getInstance());
      
      JMenuBar bar=preview.getJMenuBar();
      int tmpMenuCount=bar.getMenuCount();
      // The loop walks from the last menu down, so removing one menu does not shift the indexes
      // still to be visited.
      for (int i=tmpMenuCount-1; i > -1;i--){
    	  JMenu menu=bar.getMenu(i);
    	  // Menus are matched by their visible text, so only menus with exactly these English
    	  // labels are removed.
    	  if (menu.getText().equals("Help") || menu.getText().equals("Export")){
    		  bar.remove(i);
    	  } else if (menu.getText().equals("View")){
    		  for(int j=menu.getItemCount()-1; j >-1;j--){
    			  JMenuItem menuItem=menu.getItem(j);
    			  if (menuItem!=null){
    				  String text=menuItem.getText();
    				  // Items in the View menu whose text begins with "Userde" are renamed to
    				  // "User Defined Zoom...".
    				  if (text.startsWith("Userde")){
    					  menuItem.setText("User Defined Zoom...");
    				  }
    			  }
    		  }
    	  }
      }
      
      // Disposing on close frees the dialog and its report when the user closes the preview.
      preview.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      preview.setTitle(reportTitle+" - Print Preview");
      preview.pack();
      preview.setVisible(true);
   }
   
   /**
    * Returns the greatest number of text lines in any cell of the table model, capped at trueMax,
    * and returns at once when a cell goes over the cap. Lines are counted as line breaks plus one,
    * and "\r\n" matches as a single break, so "a\nb\r\nc" counts 3 lines. A null cell counts as 1
    * line; a model with no rows or no columns returns 0.
    */
   private int calculateMaxLinesPerRow(int trueMax){
	   int maxLinesPerRow=0;
	   Pattern p = Pattern.compile("\r\n|\r|\n");
       Matcher m;
	   for(int row=0; row < currTable.getModel().getRowCount();row++){
		   for (int col =0; col < currTable.getModel().getColumnCount();col++){
			   Object cellVal=currTable.getModel().getValueAt(row, col);
			   String text=null;
			   if (cellVal != null){
				   text=cellVal.toString();	   
			   }
			   int lines=1;
			   if (text!=null){
			       m = p.matcher(text);
			       while(m.find()){
			    	   lines++;
			       }   
			   }
			   if (lines > maxLinesPerRow){
				   maxLinesPerRow=lines;
			   }
			   if (lines > trueMax){
				   return trueMax;
			   }
		   }
	   }
	   if (maxLinesPerRow > trueMax){
		   return trueMax;
	   } else{
		   return maxLinesPerRow;
	   }
   }
}
