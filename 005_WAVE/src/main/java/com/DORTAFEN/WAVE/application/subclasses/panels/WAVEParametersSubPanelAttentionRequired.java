/*
 * Displays the attention-required alert definitions in a sortable single-selection table and turns
 * the model's descriptor list into a parameter change. The constructor builds the table, model,
 * renderers and row filter through initialize, then calls setValues, which does nothing here. Rows
 * whose descriptor has a modifyable value of 0 are filtered out of view but stay in the model.
 * When changes are requested, buildChangeMap encodes the descriptor list to XML through the
 * definition manager and offers it as the ATTENTION_REQUIRED_SEVERITIES parameter.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AttentionRequiredDefinitionsTableModel;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

public class WAVEParametersSubPanelAttentionRequired extends WAVEParametersSubPanelAbstract {
	private static final long serialVersionUID = 1L;
	/**
	 * The model is created in initialize and read by the row filter and by buildChangeMap, so
	 * initialize must run before either is used.
	 */
	private AttentionRequiredDefinitionsTableModel attRequiredDefsModel = null;
	private JTable attRequiredDefsTable = null;
	
	
	public WAVEParametersSubPanelAttentionRequired(String name) {
		super(name);
		
		initialize();
		setValues();
	}

	@Override
	protected void initialize() {
		setLayout( new BorderLayout(BORDER_GAP, BORDER_GAP));
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Attention Required Alerts Configuration"));
		attRequiredDefsModel = new AttentionRequiredDefinitionsTableModel();
		attRequiredDefsTable = new JTable(attRequiredDefsModel);
		attRequiredDefsTable.getTableHeader().setReorderingAllowed(false);
		attRequiredDefsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The automatically created sorter is the TableRowSorter that initialize later casts and
		// fits with the row filter; without this call getRowSorter would return null.
		attRequiredDefsTable.setAutoCreateRowSorter(true);
		
		// Columns 0, 2 and 3 get a maximum width equal to their preferred width, so extra width
		// when the table is widened goes to column 1.
		attRequiredDefsTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		attRequiredDefsTable.getColumnModel().getColumn(0).setMaxWidth(150);
		attRequiredDefsTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		attRequiredDefsTable.getColumnModel().getColumn(2).setPreferredWidth(60);
		attRequiredDefsTable.getColumnModel().getColumn(2).setMaxWidth(60);
		attRequiredDefsTable.getColumnModel().getColumn(3).setPreferredWidth(90);
		attRequiredDefsTable.getColumnModel().getColumn(3).setMaxWidth(90);
		
		DefaultTableCellRenderer centerRenderer = 	new DefaultTableCellRenderer(){

			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				// The alignment is set on every call before delegating, so each cell this renderer
				// draws is centered.
				this.setHorizontalAlignment(SwingConstants.CENTER);
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
			
		};
		
		attRequiredDefsTable.getColumnModel().getColumn(3).setCellRenderer(centerRenderer);
		
		// Icons are keyed by the human-readable type name that convertBTSTypeToHumanReadable
		// yields, and every image is scaled to 16 by 16 pixels before being handed to the column 0
		// renderer.
		HashMap<Object,ImageIcon> iconMap = new HashMap<Object,ImageIcon>();
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMDevicePool"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMCPC"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("CPCz13").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMSystem"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMDASDGroup"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMDASDGroup").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMDASDVolume"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolume").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMDASDVolume"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolume").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMPrototype"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMPrototype").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMUser"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMUser").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMVSWITCH").getImage(), 16, 16)));
		// The real-device type reuses the device-pool image rather than an image of its own.
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("zVMRealDevice"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage(), 16, 16)));
		iconMap.put(WAVEconv.convertBTSTypeToHumanReadable("VNS"),
				new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("VNS").getImage(), 16, 16)));
		attRequiredDefsTable.getColumnModel().getColumn(0).setCellRenderer(
				new ConditionalIconCellRenderer(iconMap,0));
		
		//Filter for non modifiable attention required alert types
		RowFilter<Object,Object> notModifyableFilter = new RowFilter<Object,Object>(){

			@Override
			public boolean include(RowFilter.Entry<? extends Object, ? extends Object> entry) {
				// For a TableRowSorter the identifier is the model row index, so the descriptor is
				// looked up in model coordinates even when the view is sorted; a null index
				// excludes the row.
				Integer row = (Integer)entry.getIdentifier();
				if(row == null){
					return false;
				}else if(attRequiredDefsModel.getDescriptorAtRow(row).getModifyableValue() == 0){
					//a modifyable value of 0 marks a type that cannot be modified
					return false;
				}
				
				return true;
			}
			
		};
		
		@SuppressWarnings("unchecked")
		TableRowSorter<AttentionRequiredDefinitionsTableModel> rowSorter = (TableRowSorter<AttentionRequiredDefinitionsTableModel>) attRequiredDefsTable.getRowSorter();
		// The filter hides rows only from the view; buildChangeMap reads getDescList from the
		// model, which the filter does not change.
		rowSorter.setRowFilter(notModifyableFilter);
		
		add(new JScrollPane(attRequiredDefsTable),BorderLayout.CENTER);
	}
	
	@Override
	protected void setValues() {
	}
	
	@Override
	public String validatePanel(){
		// There is no typed input to check, so the empty string is returned every time.
		return "";
	}

	@Override
	public HashMap<String, String> buildChangeMap() {
		HashMap<String,String> parmUpdateMap = new HashMap<String, String>();
		String attReqIgnoreDefsXMLStr = WAVEParametersManager.getInstance().getParameter("ATTENTION_REQUIRED_SEVERITIES");
		// XML is built only if the parameter currently holds text or the table has rows, and the
		// manager also reports the list as changed. With the parameter unset and no rows, the map
		// comes back empty without any encoding.
		if(((attReqIgnoreDefsXMLStr != null && attReqIgnoreDefsXMLStr.length() > 0) || attRequiredDefsModel.getRowCount() > 0) && AttentionRequiredDefinitionManager.getInstance().isDataChanged(attRequiredDefsModel.getDescList())){
			WAVExml attReqIgnoreDefsXML = AttentionRequiredDefinitionManager.getInstance().encodeDescList(attRequiredDefsModel.getDescList());
			String finalXMLStr = attReqIgnoreDefsXML.waveXMLwrite();
			// updateChangeMap trims the XML and adds it only when it differs from the stored
			// parameter, treating an unset parameter as empty.
			updateChangeMap(parmUpdateMap,"ATTENTION_REQUIRED_SEVERITIES",finalXMLStr);
		}
	
		// An empty map means this panel has no change to apply.
		return parmUpdateMap;
	}
	
}
