/*
 * Holds a list of items, initially an empty ExtendedLinkedList; setItems stores the given list
 * itself, not a copy.
 */
package com.ralrotro.visualization;

import java.util.List;

import com.ralrotro.common.ExtendedLinkedList;

 public class ItemList extends BaseMapping
  {


    public List getItems()
    {
      return this.items;
    }


    public void setItems(List items)
    {
      this.items = items;
    }

    private List items = new ExtendedLinkedList();

  }
