/*
 * Builds a small modal dialog that lets the user pick one managed entity matching a device pool
 * type. initialize asks ManagedEntityManager for the entity types allowed for that device type,
 * then adds every entity of each type to a combo box, one type after another. The choice is handed
 * back through setReturnFromModalDialog: Go returns the current selection, Cancel returns null,
 * and a change of selection also sets it.
 */
package com.DORTAFEN.WAVE.application.frames.ManagedEntity;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEManagedEntityConnectFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Raw combo box that holds WAVEManagedEntity objects directly; the renderer set in initialize
	 * turns them into display text.
	 */
	JComboBox entityCB=new JComboBox();
	String devicePoolType;

	public WAVEManagedEntityConnectFrame(String devicePoolType)
	{
		super(null, 
				"Available Entities",
				350, 
				130, 
				false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		shouldDisplayProgInfo(false);
		setResizable(false);
		// setModal is a java.awt.Dialog setting: while modal, a setVisible(true) call on the
		// dialog does not return until the dialog is disposed, after which the return value can be
		// read.
		setModal(true);
		this.devicePoolType=devicePoolType;		
		initialize();
	}

	private void initialize()
	{				
		List<String> allowedEntities=ManagedEntityManager.getAllowedEntitiesForRealDeviceType(devicePoolType);
		
		// Entities are appended type by type in the order of the allowed list, so all entities of
		// the first allowed type come first; an empty allowed list leaves the box empty, and Go
		// then returns null.
		Iterator<String> allowedI=allowedEntities.iterator();
		while(allowedI.hasNext())
		{
			String tmpEntityType=allowedI.next();
			
			List<WAVEManagedEntity> entityList=ManagedEntityManager.getInstance().getEntitiesForType(tmpEntityType);
			
			Iterator<WAVEManagedEntity> entityI=entityList.iterator();
			while(entityI.hasNext())
			{
				WAVEManagedEntity tmpEntity=entityI.next();
				entityCB.addItem(tmpEntity);
			}
		}
		entityCB.setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,boolean isSelected, boolean cellHasFocus)
			{
				// The super call supplies the selection colours, and the text becomes "name
				// (type)", e.g. "r1 (Router)". Values that are not WAVEManagedEntity items, such as
				// null for an empty box, keep the default text.
				Component comp = super.getListCellRendererComponent(list, value,
						index, isSelected, cellHasFocus);				
				if (value instanceof WAVEManagedEntity)
				{
					WAVEManagedEntity tmpEntity=(WAVEManagedEntity)value;
					setText(tmpEntity.getEntityName()+" ("+tmpEntity.getEntityType()+")");
				}
				setBackground(comp.getBackground());
				setForeground(comp.getForeground());
				return this;
			}
		});
		// The selected entity becomes the dialog's return value
		entityCB.addItemListener(new ItemListener()
		{
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED events count, so the DESELECTED event for the old item is ignored.
				// The listener is added after the box is filled, so the automatic selection of the
				// first added item never reaches it.
				if (e.getStateChange()==ItemEvent.SELECTED)
				{
					setReturnFromModalDialog(e.getItem());
				}				
			}
		});
		JPanel mainPanel=new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Select from the following matching entities:"));		
		mainPanel.add(entityCB);
		
		getContentPane().add(mainPanel,BorderLayout.CENTER);		
		
		addButton(new JButton(new AbstractAction("Cancel")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A null return tells the caller that nothing was chosen.
				setReturnFromModalDialog(null);			
				dispose();
			}
		}));
		addButton(new JButton(new AbstractAction("Go")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Go returns whatever the box shows, including the first item that was selected
				// automatically when the box was filled.
				setReturnFromModalDialog(entityCB.getSelectedItem());				
				dispose();
			}
		}));
		
	}

	
}
