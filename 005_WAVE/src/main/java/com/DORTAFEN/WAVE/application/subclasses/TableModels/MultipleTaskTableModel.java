/*
 * Presents a list of tasks as table rows, where each column identifier is a property name and each
 * cell is that task's value for it. Reads and writes go straight to the tasks through
 * getPropertyValue and setPropertyValue. After a write, the registered verifiers are asked about
 * the new and old values in order. The row count lives in the superclass and is sized once from
 * the list in the constructor.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.PropertyValueChangeVerifier;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class MultipleTaskTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;

	// Model data elements:
	protected List<AbstractMultipleTask> taskList = new ArrayList<AbstractMultipleTask>();

	// Listeners support
	protected CopyOnWriteArrayList<PropertyValueChangeVerifier> changeVerifiersList = new CopyOnWriteArrayList<PropertyValueChangeVerifier>();
	
	
	public MultipleTaskTableModel(Vector<Object> cols, List<AbstractMultipleTask> theTaskList)
	{
		// The model keeps the caller's list itself, so tasks changed elsewhere show here, but the
		// row count set below does not follow later size changes without another setRowCount.
		taskList = theTaskList;
		setColumnIdentifiers(cols);
		setRowCount(taskList.size());
	}

	public int getRowForTask(AbstractMultipleTask task)
	{
		// A task that is not in the list gives -1.
		return taskList.indexOf(task);
	}
	
	public int getColumnForProperty(String property)
	{
		// Matches on the column name, which for these identifiers is the property string; -1 when
		// none matches.
		for (int i = 0 ; i < this.getColumnCount() ; i++)
		{
			if (getColumnName(i).equals(property))
				return i;
		}
		
		return -1;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Row 0 decides the column type, so an empty list or a null value in row 0 makes this
		// return null.
		Object firstValue = getValueAt(0, columnIndex);
		if (firstValue == null)
			return null;
		
		return firstValue.getClass();
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		// Rows past the end of the list read as null; this covers a row count that is larger than
		// the list.
		if (taskList.size() <= row)
			return null;
		
		return this.taskList.get(row).getPropertyValue((String)this.columnIdentifiers.get(column));
	}
	
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		String property = (String)this.columnIdentifiers.get(column);
		// The old value is read before the write so that verifiers can compare it with the new
		// one.
		Object oldValue = taskList.get(row).getPropertyValue(property);
		
		taskList.get(row).setPropertyValue(property, value);
		firePropertyDataChanged(value, oldValue,row, column);
	}
	
	@Override
	public  void fireTableChanged(TableModelEvent e)
	{
		super.fireTableChanged(e);
	}
	
	@Override
	public void fireTableDataChanged()
	{
		super.fireTableDataChanged();
	}
	
	public void registerpropertyValueVerifier(PropertyValueChangeVerifier verifier)
	{
		changeVerifiersList.add(verifier);
	}
	
	public void unregisterpropertyValueVerifier(PropertyValueChangeVerifier verifier)
	{
		changeVerifiersList.remove(verifier);
	}
	
	/**
	 * Asks each verifier in registration order and stops at the first one that returns false; the
	 * value is already stored by then. The CopyOnWriteArrayList lets verifiers register or
	 * unregister during the walk without breaking the iteration.
	 */
	protected void firePropertyDataChanged(Object newValue, Object oldValue, int row, int column)
	{
		Iterator<PropertyValueChangeVerifier> it = changeVerifiersList.iterator();
		while (it.hasNext())
		{
			PropertyValueChangeVerifier verifier = it.next();
			if (!verifier.verifyValue(newValue, oldValue, row, column))
				return;
		}
	}
	
	public AbstractMultipleTask getTaskForRow(int modelRow)
	{
		if (taskList.size() <= modelRow)
			return null;
		
		return taskList.get(modelRow);
	}
}
