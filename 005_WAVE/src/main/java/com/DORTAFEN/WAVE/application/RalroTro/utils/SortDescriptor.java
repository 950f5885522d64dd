package com.DORTAFEN.WAVE.application.RalroTro.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of a named sort for better identification to the user
 *
 */
public class SortDescriptor
{
	/**
	 * Name of the sort while in use
	 */
	private String sortName = "";
	
	/**
	 * Desription of the tyupes present in this sort
	 */
	private List<String> sortTypes = new ArrayList<String>();
	
	public SortDescriptor(String name, List<String> sorts)
	{
		sortName = name;
		// The list is stored as given, so later changes by the caller show through getSortTypes.
		sortTypes = sorts;
	}
	
	public String getName()
	{
		return sortName;
	}
	
	public List<String> getSortTypes()
	{
		return sortTypes;
	}
}
