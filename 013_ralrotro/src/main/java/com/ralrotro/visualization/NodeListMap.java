/*
 * Keeps a list of items and a list for each node; reset empties both.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NodeListMap extends BaseLabelView
{
	public List getItems()
   {
		return items;
	}

	public void setItems(List items)
   {
		this.items = items;
	}

	/**
	 * Never returns null: a missing node or a stored null yields the shared immutable empty list,
	 * so callers must not add to the result.
	 */
	public List getListFor(TSNode node)
   {
		List list = (List) listsByNode.get(node);
		if (list == null)
      {
			return Collections.EMPTY_LIST;
		}
		return list;
	}
	
	public void putList(TSNode node, List list)
   {
		listsByNode.put(node, list);
	}
	
	void reset()
   {
		items = Collections.EMPTY_LIST;
		listsByNode.clear();
	}
	
	private List items = Collections.EMPTY_LIST;
	private Map listsByNode = new TSHashMap();

}
