/*
 * Maps a command word to its synonym list in one class-wide map, seeded with Activate, Deactivate
 * and Recycle defaults when the single instance is built; callers add entries with addSynonym or
 * addSynonymList and read them with getSynonyms, matching keys exactly, case included.
 */
package com.DORTAFEN.WAVE.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVESynonnymsManager{

	/**
	 * Static, so all code shares one map; each list keeps insertion order and allows repeats.
	 */
	static HashMap<String, List<String>> synonymMap= new HashMap<String, List<String>>();

    /**
     * Created when the class loads, so the defaults exist before any caller gets the instance.
     */
    static WAVESynonnymsManager me=new WAVESynonnymsManager();

    public void addSynonym(String word, String synonym) {
		List<String> synonymsIn = new ArrayList<String>();
		synonymsIn.add(synonym);

		addSynonymList(word,synonymsIn);
    }

    public void addSynonymList(String word, List<String>synonymList) {
    	List<String> synonyms=synonymMap.get(word);
    	// A new key stores a copy of the given list, so later edits to the caller's list don't
    	// reach the map; an existing key appends to its list.
    	if(synonyms==null)
    	{
    		List<String> synonymsIn = new ArrayList<String>();
    		synonymsIn.addAll(synonymList);
    		synonymMap.put(word, synonymsIn);
    	}
    	else
    		synonyms.addAll(synonymList);
    }
	
	// private constructor
    private WAVESynonnymsManager(){
		initDefaultList();
    }

    
    //Singleton
	public static WAVESynonnymsManager getInstance(){
		if(me == null){
			me = new WAVESynonnymsManager();    		
		}    
		return me;
	}
    
	
	protected void initDefaultList()
	{
		// Activate
		List<String> actSynList = new ArrayList<String>();
		actSynList.add("boot");
		actSynList.add("start");
		actSynList.add("load");
		actSynList.add("ipl");					
    
		// Deactivate
		List<String> deactSynList = new ArrayList<String>();
		deactSynList.add("shutdown");		
		deactSynList.add("kill");
		deactSynList.add("boot");
		deactSynList.add("ipl");
		deactSynList.add("recycle");
		deactSynList.add("bounce");
		deactSynList.add("stop");
		    
		// recycle
		List<String> recycleSynList = new ArrayList<String>();	        
		// Deactivate entries, then Activate entries, then two more give 13 entries, with boot and
		// ipl each appearing twice.
		recycleSynList.addAll(deactSynList);
		recycleSynList.addAll(actSynList);
		recycleSynList.add("reload");
		recycleSynList.add("restart");
	        	        
		addSynonymList("Activate",actSynList);
		addSynonymList("Deactivate",deactSynList);
		addSynonymList("Recycle",recycleSynList);
	}
	
	/**
	 * Returns synonyms list
	 * 
	 * @param word
	 * @return Returns List<String> 
	 */
	public List<String> getSynonyms(String word)
	{
		// Hands back the stored list itself, so edits to it show in later lookups; an unknown word
		// gets a new empty list that is not stored.
		List<String> synonymsList = synonymMap.get(word);
		if(synonymsList== null)
			return new ArrayList<String>();
		else
			return synonymsList;
	}
}
