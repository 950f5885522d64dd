/*
 * Base for named managers, whose identity is the name alone. Two managers are equal when their
 * names are equal, whatever their subclasses, and hashCode uses the name too, so the two methods
 * agree. The no-argument constructor leaves the name null until setName is called, and until then
 * equals and hashCode throw NullPointerException.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public abstract class AbstractWAVEManager
{

	String managerName;
	public  AbstractWAVEManager(String name)
	{
		managerName=name;
	}
	public  AbstractWAVEManager()
	{
		
	}
	// Changing the name of a manager that is already stored in a hash-based collection changes its
	// hash, and the collection will no longer find it.
	public void setName(String name)
	{
		managerName=name;
	}

	public String getName()
	{
		return managerName;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AbstractWAVEManager) 
		{
			AbstractWAVEManager tmpManager= (AbstractWAVEManager) obj;
			if (tmpManager.getName().equals(getName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() 
	{
		return getName().hashCode();
	}
	
}
