package com.ralrotro.util.event;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.util.TSGroupException;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps, for each registered event class, a table from event source to the listener entries for
 * that source. Event classes not registered here are handled by registered modules. While an event
 * is being fired, list changes are queued and applied when the outermost fireEvent returns, so the
 * lists being iterated are not modified.
 */
public abstract class TSBaseEventManager implements Serializable {
   
   /**
    * Creates the event manager and registers its default event classes.
    */
   public TSBaseEventManager() {
       
       listenersByClass               = new SizedHashtable();
       modules                        = new SizedHashtable();
       idle                           = true;

       coalescedEvents                = new SizedHashtable(INITIAL_CAPACITY);
       nextCoalescedEvents            = new SizedHashtable(INITIAL_CAPACITY);
       coalescingPreservesOrder       = defaultCoalescingPreservesOrder();
       
       coalescedEventComparator       = new EventComparator();
       
       // Runs from this constructor, before any subclass field initializers have run, so
       // implementations must not rely on their own fields.
       registerDefaultEventClasses();
   }
   
   /**
    * Registers the event classes managed by this event manager.
    * Called from the constructor.
    */
   protected abstract void registerDefaultEventClasses();
   
   
   /**
    * Registers the event class, unless it is already registered here or in a module.
    *
    * @param cls the class of the event.
    */
   public void registerEventClass(Class cls) {
       
       // Skipped when a module already registers the class; listeners for that class then live in
       // the module.
       if(cls != null && !isRegisteredEventClass(cls)) {
           
           //Prepare a table to hold the registered listeners for the event
           //source objects of this class.
           listenersByClass.put(cls, new SizedHashtable(INITIAL_CAPACITY));
       }
   }
   
   
   /**
    * Registers the modules.
    *
    * @param id the id or the name of the module.
    * @param m the module.
    */
   public void registerModule(String id, TSEventModule m) {
       
       // The module is stored before it is notified, so getModule already returns it from inside
       // moduleRegistered.
       modules.put(id, m);
       m.moduleRegistered(this);
   }
   
   /**
    * Return the module registered for the given module <tt>id</tt>.
    *
    * @param id the id or the name of the module.
    * @return the module corresponding to the given <tt>id</tt>.
    */
   public TSEventModule getModule(String id) {
       
       return (TSEventModule)modules.get(id);
   }

   // Methods related to listener interest: add listeners, delete listeners, query listeners...

   /**
    * Returns whether or not the given <tt>cls</tt> class corresponds to a registered event class.
    *
    * @param cls the event class to test.
    * @return <tt>true</tt> if the given <tt>cls</tt> class corresponds to a registered event class,
    * <tt>false</tt> otherwise.
    */
   private boolean isRegisteredEventClass(Class cls) {

       boolean result = false;

       //Check whether this <tt>cls</tt> class corresponds to a registered event
       //class in the table.
      
       if(cls != null) {

          result = (listenersByClass.get(cls) != null);
       }
       
       // Modules are searched recursively, so a class registered in a nested module also counts as
       // registered.
       if(!result && !modules.isEmpty()) {
           
           Iterator i = modules.values().iterator();
           
           while(i.hasNext() && !result) {
               
               result = ((TSBaseEventManager)i.next()).isRegisteredEventClass(cls);
           }
       }
       
       return result;
   }
   
   /**
    * Registers an object as an event source that may be discarded/deleted.
    * Does nothing by default.
    *
    * @param o the source of events to register.
    */
   public void registerDiscardableEventSource(Object o) { }
   
   
   /**
    * Adds a listener.
    *
    * @param eventSource the event source object for which to add the listener.
    * @param listener the listener listening to events fired from the source object.
    * @param eventTypes the type of events the listener is interested in.
    * @param cls the class of events the listener is interested in.
    * @throws IllegalArgumentException if the <tt>cls</tt> parameter doesn't correspond to
    * any registered event class.
    */
   public void addListener(Object eventSource, EventListener listener, long eventTypes, 
                           Class cls) {

      synchronized(syncLock) {

         // A null class is ignored without error.
         if(cls != null) {

            //Check the registered event classes
            if(!isRegisteredEventClass(cls)){

               throw new IllegalArgumentException("Unknown event class");
            }

            //Get the table of listeners for events of this class
            Map listenersBySource = (Map)listenersByClass.get(cls);

            // The class is registered only in a module; the call is forwarded to every module.
            if(listenersBySource == null) {

               for(Iterator i = modules.values().iterator(); i.hasNext();) {

                  ((TSBaseEventManager)i.next()).addListener(eventSource, listener, eventTypes, cls);
               }
            }
            else {

               //Obtain the listener entry objects corresponding to the 
               //table entry for this event source object
               Object obj = listenersBySource.get(eventSource);

               if(obj != null) {

                  //Make sure no duplicate entries exist
                  List list = (List)obj;
                  boolean found = false;

                  for(Iterator j = list.iterator(); j.hasNext();) {

                     ListenerEntry entry = (ListenerEntry)j.next();

                     if(entry.getListener() == listener) {

                        // Adding a listener that is already present merges the types with OR, so
                        // 0x1 then 0x4 leaves one entry with 0x5 at its original position.
                        // An entry queued for removal is kept and takes only the new types.
                        if(!isIdle() && cancelPendingRemoval(entry)) {
                           entry.eventTypes = eventTypes;
                        }
                        else {
                           entry.eventTypes = entry.getEventTypes() | eventTypes;
                        }
                        found = true;

                        break;
                     }
                  }

                  if(!found) {

                     //The listener entry is not yet registered
                     if(listener instanceof TSVetoableChangeListener) {

                        //Check whether there is an existing vetoable listener
                        if(!list.isEmpty()) {

                           // At most one vetoable listener is allowed per source and class, and it
                           // is kept at index 0; a second one is rejected.
                           if(((ListenerEntry)list.get(0)).getListener() instanceof TSVetoableChangeListener) {

                              throw new IllegalArgumentException("Too many vetoable listeners");
                           }
                        }

                        //Add vetoable listeners to the beginning of the list
                        ListenerEntry entry = new ListenerEntry(listener, eventTypes);
                        
                        // While events are firing, this list may be under iteration, so the
                        // addition waits in pendingAdditions.
                        if(isIdle()) {
                           
                           list.add(0, entry);
                        }
                        else {
                           
                           pendingAdditions.add(new PendingChange(list, entry));
                        }
                     }
                     else {

                        ListenerEntry entry = new ListenerEntry(listener, eventTypes);
                        
                        if(isIdle()) {
                        
                           list.add(entry);
                        }
                        else {
                           
                           pendingAdditions.add(new PendingChange(list, entry));
                        }
                     }
                  }
               }
               else {

                  //The table entry is new for this event source object, so
                  //we need to add it
                  List list = new ExtendedLinkedList();
                  // A new list cannot be under iteration yet, so it is filled directly even during
                  // firing.
                  listenersBySource.put(eventSource, list);
                  list.add(new ListenerEntry(listener, eventTypes));
               }
            }
         }
      }
   }

   /**
    * Remove a listener from all listening interests.
    *
    * @param listener the listener to remove.
    */
   public void removeListener(EventListener listener) {
      
      //Loop through all the registered event classes
      for(Iterator i = listenersByClass.entrySet().iterator(); i.hasNext();) {
         
         Map listenersBySource = (Map)((Map.Entry)i.next()).getValue();
         
         for(Iterator j = listenersBySource.entrySet().iterator(); j.hasNext();) {

            Map.Entry entry = (Map.Entry)j.next();
            List list = (List)entry.getValue();

            //Loop through all the listeners with an interest in the events of that class fired
            //from the current event source
            for(Iterator k = list.iterator(); k.hasNext();) {
               
               ListenerEntry listenerEntry = (ListenerEntry)k.next();
               //If one of the listeners match the specified listener, remove this listener.
               if(listener == listenerEntry.getListener()) {

                  if(isIdle()) {
                     
                     k.remove();
                  }
                  else {
                     
                     pendingRemovals.add(new PendingChange(list, listenerEntry));
                  }
                  break;
               }
            }
         }
      }
      
      //Loop through all registered modules
      for(Iterator i = modules.values().iterator(); i.hasNext();) {
          
          ((TSBaseEventManager)i.next()).removeListener(listener);
      }
   }
           
     
   /**
    * Removes the given event types from the listening interest of a listener.
    *
    * @param eventSource the event source object for which to remove the listener.
    * @param listener the listener to remove.
    * @param eventTypes the type of events on which to remove the listeners.
    * @param cls the class of events from which we wish to remove the listener.
    */
   public void removeListener(Object eventSource, EventListener listener, long eventTypes, 
                              Class cls) {
       
      removeListeners(eventSource, false, listener, eventTypes, cls);
   }
        
   
   /**
    * Remove all listeners from the listening interests.
    *
    * @param eventSource the event source object for which to remove all listeners.
    */
   public void removeAllListeners(Object eventSource) {

      //Remove all listeners
      for(Iterator i = listenersByClass.keySet().iterator(); i.hasNext();) {

         // -1 has every bit set, so every entry's interest drops to 0 and the entry is removed.
         removeAllListeners(eventSource, -1, (Class)i.next());
      }

      for(Iterator i = modules.values().iterator(); i.hasNext();) {

         ((TSBaseEventManager)i.next()).removeAllListeners(eventSource);
      }
   }
   
   /**
    * Remove all listeners with the specified types from the listening interests. 
    *
    * @param eventSource the event source object for which to remove all listeners.
    * @param eventTypes the types of events for which to remove listeners for the specified
    * event source.
    * @param cls the class of events for which to remove listeners.
    */
   public void removeAllListeners(Object eventSource, long eventTypes, Class cls) {
       
      removeListeners(eventSource, true, null, eventTypes, cls);
   }

   private void removeListeners(Object eventSource, boolean all, EventListener listener, 
                                long eventTypes, Class cls) {
      
      synchronized(syncLock) {
         
         // A null source or class is ignored without error.
         if(cls != null && eventSource != null) {    

            //Check the registered event classes
            if(!isRegisteredEventClass(cls)) {

               throw new IllegalArgumentException("Unknown event class");
            }

            //Retrieve the listener by source objects for that event class
            Map listenersBySource = (Map)listenersByClass.get(cls);

            if(listenersBySource == null) {

               //Remove the listeners for any remaining module
               for(Iterator i = modules.values().iterator(); i.hasNext();) {

                  ((TSBaseEventManager)i.next()).removeListeners(eventSource, all, listener, eventTypes, cls);
               }
            }
            else {

               //Retrieve the table entry for this event source object
               Object entry = listenersBySource.get(eventSource);

               if(entry != null) {

                  List list = (List)entry;

                  //Loop through all the listeners with an interest in the fired events
                  for(Iterator j = list.iterator(); j.hasNext();) {

                     ListenerEntry listenerEntry = (ListenerEntry)j.next();
                     
                     if(!all && listenerEntry.getListener() != listener) {
                        
                        continue;
                     }
                     
                     //Update the listener's interest
                     listenerEntry.eventTypes = listenerEntry.getEventTypes() & (~eventTypes);

                     //Remove listener entry if interest is empty
                     if(listenerEntry.getEventTypes() == 0) {

                        if(isIdle()) {
                           
                           j.remove();
                        }
                        else {
                           
                           pendingRemovals.add(new PendingChange(list, listenerEntry));
                        }
                     }
                     
                     if(!all) {
                        
                        break;
                     }
                  }

                  // When a removal is deferred, the list is not empty yet, so the source keeps its
                  // table entry.
                  if(list.size() == 0) {

                     //Remove listening entries for the specified event source
                     listenersBySource.remove(eventSource);
                  }
               }
            }
         }
      }
   }

   /**
    * Remove all the listeners from a specific type.
    *
    * @param cls the class of events from which we wish to remove all listeners.
    */
   public void removeAllListeners(Class cls) {
      
      synchronized(syncLock) {

         if(cls != null) {

            //Check the registered event classes
            if(!isRegisteredEventClass(cls)) {

               throw new IllegalArgumentException("Unknown event class");
            }

            //Remove the listeners from all the event source objects for this event class
            Map listenersBySource = (Map)listenersByClass.get(cls);

            if(listenersBySource == null) {

               for(Iterator i = modules.values().iterator(); i.hasNext();) {

                  ((TSBaseEventManager)i.next()).removeAllListeners(cls);
               }
            }
            else {

               // Cleared at once, even during firing.
               listenersBySource.clear();
            }
         }
      }
   }

   /**
    * Get all the listeners associated with the specified event source.
    *
    * @param eventSource the source of events for which we need to retrieve the listeners.
    * @param cls the class of events.
    * @param onlyVetoable if set to <tt>true</tt>, retrieves the vetoable listeners only,
    * otherwise all listeners except the vetoable ones.
    *
    * @return the list of listeners associated with the specified event source.
    */
   public List getAllListeners(Object eventSource, Class cls, boolean onlyVetoable) {

      // -1 matches an entry with any type bit set.
      return collectListeners(eventSource, cls, onlyVetoable, -1);
   }


   /**
    * Internal method used to collect the listeners registered with the given event source
    * that correspond to a certain set of criteria.
    *
    * @param eventSource the source of the event for the collected listeners.
    * @param cls the class of the event for the collected listeners.
    * @param onlyVetoable if set to <code>true</code>, we collect the vetoable listeners only.
    * @param eventTypes the types of events for the collected listeners.
    * @return list of listeners that correspond to the given set of criteria.
    */
   private List collectListeners(Object eventSource, Class cls, boolean onlyVetoable, long eventTypes) {

      List list = new ExtendedLinkedList();
      
      if(cls != null && eventSource != null) {

         //Check the registered event classes
         if(!isRegisteredEventClass(cls)) {

            throw new IllegalArgumentException("Unknown event class");
         }

         //The table gets the list of interested listeners for the specified event
         //source.
         Map listenersBySource = (Map)listenersByClass.get(cls);

         if(listenersBySource == null)  {

            for(Iterator i = modules.values().iterator(); i.hasNext();) {

               TSBaseEventManager module = (TSBaseEventManager)i.next();
               
               if(module.isRegisteredEventClass(cls)) {
                  
                  list = module.collectListeners(eventSource, cls, onlyVetoable, eventTypes);
               }
            }
         }
         else {

            //Scan the table
            Object obj = listenersBySource.get(eventSource);

            if(obj != null) {

               List listenerList = (List)obj;
         
               for(Iterator k = listenerList.iterator(); k.hasNext();) {

                  ListenerEntry entry = (ListenerEntry)k.next();
                  
                  if((entry.getEventTypes() & eventTypes) != 0) {

                     // Vetoable and non-vetoable listeners are never returned together; the flag
                     // picks one kind.
                     if(entry.getListener() instanceof TSVetoableChangeListener) {

                        if(onlyVetoable) {

                           list.add(entry.getListener());
                        }
                     }
                     else {
                        
                        if(!onlyVetoable) {

                          list.add(entry.getListener());
                        }
                     }
                  }
               }
            }
         }
      }

      return list;
   }

   /**
    * Looks for the given listener and returns its listening interest.
    *
    * @param eventSource the source of the event.
    * @param eventListener the listener registered for its listening interests.
    * @param cls the class of the event.
    * @return the event types the listener is interested in, or <tt>-1</tt> if
    * the listener is not found.
    */
   public long getTypeForListener(Object eventSource, EventListener eventListener, 
                                  Class cls) {

      if(cls != null && eventSource != null) {

         //Check the registered event classes
         if(!isRegisteredEventClass(cls)) {

            throw new IllegalArgumentException("Unknown event class");
         }

         //The table gets the list of interested listeners for the specified event
         //source.
         Map listenersBySource = (Map)listenersByClass.get(cls);

         if(listenersBySource == null)  {

            for(Iterator i = modules.values().iterator(); i.hasNext();) {

               TSBaseEventManager module = (TSBaseEventManager)i.next();
               
               if(module.isRegisteredEventClass(cls)) {
                  
                  return module.getTypeForListener(eventSource, eventListener, cls);
               }
            }
         }
         else {

            //Scan the table
            Object obj = listenersBySource.get(eventSource);

            if(obj != null) {

               List listenerList = (List)obj;
         
               for(Iterator k = listenerList.iterator(); k.hasNext();) {

                  ListenerEntry entry = (ListenerEntry)k.next();
                  if(entry.getListener() == eventListener) {
                   
                     return entry.getEventTypes();
                  }
               }
            }
         }
      }

      // Also returned when the class or the source is null.
      return -1;
   }
        
        
   // Event firing...
   
   /**
    * Fires the event as it is in the queue.
    * 
    * @param newEvent the event object.
    */
   public boolean fireEvent(TSEvent newEvent) {
       
       return fireEvent(newEvent, false);
   }
   
   /**
    * Fires the event as it is in the queue.
    * 
    * @param newEvent the event object.
    * @param vetoable the flag indicating whether or not the event is a vetoable event.
    */
   public boolean fireEvent(TSEvent newEvent, boolean vetoable) {
      
      // With firing disabled, nothing is delivered and true means not vetoed.
      if(!isFiringEvents() || (vetoable && !isFiringVetoableEvents())) {

          return true;
      }

       // Scan all the listeners that registered with this event manager and
       // see if they are interested in this event.
      boolean result = true;
      
      // A nested fireEvent sees wasIdle false, so only the outermost call marks the manager idle
      // again and applies the queued changes.
      final boolean wasIdle = isIdle();
      idle = false;
      try {

      //Check registered event classes
      if(!isRegisteredEventClass(newEvent.getClass())) {

         throw new IllegalArgumentException("Invalid event fired");
      }

      // Get listeners that are interested in this class of events
      Map listenersBySource = (Map)listenersByClass.get(newEvent.getClass());

      if(listenersBySource == null) {
         
         for(Iterator i = modules.values().iterator(); i.hasNext();) {
             
             TSBaseEventManager module = (TSBaseEventManager)i.next();
             
             if(module.isRegisteredEventClass(newEvent.getClass())) {
                 
                 result = module.fireEvent(newEvent, vetoable);
                 
                 break;
             }
         }
      }
      else if(!newEvent.isGroupEvent()){

         result = dispatchEvent(newEvent.getSource(), newEvent, listenersBySource, vetoable);
      }
      }
      finally {
      if(wasIdle) {
          
          synchronized(syncLock) {
              
              idle = wasIdle;
              
              // Additions are applied before removals, so an entry added and then removed during
              // one fire ends up absent.
              if(!pendingAdditions.isEmpty()) {
                  
                  for(Iterator i = pendingAdditions.iterator(); i.hasNext();) {
                      
                      ((PendingChange)i.next()).apply();
                  }
                  
                  pendingAdditions.clear();
              }
              
              if(!pendingRemovals.isEmpty()) {
                  
                  for(Iterator i = pendingRemovals.iterator(); i.hasNext();) {
                      
                      ((PendingChange)i.next()).revert();
                  }
                  
                  pendingRemovals.clear();
              }
          }
      }
      }
      
      return result;
   }
   
   /**
    * Dispatches events to the current event source's listeners or to listeners of 
    * its ancestors.
    * 
    * @param eventSource the current source of event.
    * @param newEvent the event in queue.
    * @param listenersBySource the list of listeners by source object.
    * @param vetoable the flag indicating whether or not the event is vetoable.
    */
   private boolean dispatchEvent(Object eventSource, TSEvent newEvent, 
                                 Map listenersBySource, boolean vetoable) {
       

      Object obj = listenersBySource.get(eventSource);
      boolean result = true;

      TSGroupException groupException = null;

      // A source without listeners still passes the event on to its parent source below.
      if(obj instanceof List && !((List)obj).isEmpty()) {

         List listenerList = (List)obj;
         
         for(Iterator k = listenerList.iterator(); k.hasNext();) {

            ListenerEntry entry = (ListenerEntry)k.next();

            if((entry.getEventTypes() & newEvent.getType()) != 0) {

               // Reset before each delivery, so every listener sees the current context.
               newEvent.setContext(getContext());

               try {

                  if(vetoable) {

                     // Only the first interested listener is checked for a veto
                     if(entry.getListener() instanceof TSVetoableChangeListener) {

                        result = deliverEvent(entry.getListener(), newEvent);
                     }

                     break;
                  }
                  else {

                     if(!(entry.getListener() instanceof TSVetoableChangeListener)) {

                        // deliverEvent returns true for non-vetoable listeners, so this never
                        // turns the result false.
                        result = result && deliverEvent(entry.getListener(), newEvent);
                     }
                  }
               }
               catch (Throwable ex) {
                  
                  // A throwing listener does not stop delivery to the rest; all failures are
                  // thrown together at the end.
                  if(groupException == null) {
                      groupException = new TSGroupException(ex);
                  }
                  else {
                      groupException.addAdditionalException(ex);
                  }
               }
            }
         }
      }
      
      if(eventSource instanceof TSChildEventSource) {
         Object parentEventSource = ((TSChildEventSource)eventSource).getParentEventSource();
         if(parentEventSource != null) {
            
            try {
               
               // A veto from this source stops the event from reaching its parent sources.
               result = result && dispatchEvent(parentEventSource, newEvent,
                                                listenersBySource, vetoable);
            }
            catch(TSGroupException ex) {
                
                if(groupException == null) {
                    groupException = ex;
                }
                else {
                    groupException.addGroupException(ex);
                }
            }
            catch (Throwable ex) {
                  
                if(groupException == null) {
                    groupException = new TSGroupException(ex);
                }
                else {
                    groupException.addAdditionalException(ex);
                }
            }
         }
      }
      
      if(groupException != null) {
          
          throw groupException;
      }
      else {
          
          return result;
      }
   }
   
   /**
    * Returns whether or not the event was processed by the listener.
    * @param listener the recipient receiving this event.
    * @param event the event object.
    * @return whether or not the event was processed by the listener.
    */
   private boolean deliverEvent(EventListener listener, TSEvent event) {
       
        if(listener instanceof TSVetoableChangeListener) {

            return fireVeto((TSVetoableChangeListener)listener, event);
        }
        else {
           
            // While coalescing, the notification is queued and delivered later by
            // fireCoalescedEvents.
            if(!isCoalesce()) {
                
                fireNotification(listener, event);
            }
            else {
                
                queueCoalescedEvent(listener, event);
            }
        }   
        
        return true;
   }

   protected abstract void fireNotification(EventListener listener, TSEvent event);
   
   protected abstract boolean fireVeto(TSVetoableChangeListener listener, TSEvent event);
    
   // Event queue and context methods
   
   /**
    * Should represent the state of the user, or an arbitrary integer.
    *
    * @param c the new context.
    */
   public void setContext(int c) { context = c; }
   
   /**
    * Should represent the state of the user, or an arbitrary integer.
    *
    * @return the context of the event manager, user state.
    */
   public int getContext() { return context; }
   
   /**
    * Sets the flag indicating whether to fire events or not.
    *
    * @param state <tt>true</tt> to fire events, <tt>false</tt> otherwise.
    */
   public void setFireEvents(boolean state) { 
       synchronized(syncLock) {
           
           if(firingEvents != state) {
               
               firingEvents = state;
               if(!firingEvents) {
                   
                   TSSystem.println("Turning off events ", TSSystem.DEBUG_DEBUG);
               }
               else {
                   
                   TSSystem.println("Turning on events ", TSSystem.DEBUG_DEBUG);
               }
           }
       }
   }
   
   /**
    * Returns whether or not events will be fired as they are triggered.
    *
    * @return whether or not events will be fired as they are triggered.
    */
   public boolean isFiringEvents() { return firingEvents; }
   
   /**
    * Sets the flag indicating whether to fire vetoable events or not.
    *
    * @param state <tt>true</tt> to fire vetoable events, <tt>false</tt> otherwise.
    */
   public void setFireVetoableEvents(boolean state) { firingVetoableEvents = state; }
   
   /**
    * Returns whether or not vetoable events will be fired as they are triggered.
    *
    * @return whether or not vetoable events will be fired as they are triggered.
    */
   public boolean isFiringVetoableEvents() { return firingVetoableEvents; }
   
   
   public void setCoalescingPreservesOrder(boolean state) { coalescingPreservesOrder = state; }
   
   public boolean isCoalescingPreservesOrder() { return coalescingPreservesOrder; }
   
    /**
     * Tells whether the coalescing mechanism leaves events in the same order as
     * the time they got fired by default.
     *
     * @return always <tt>false</tt>.
     */
    private boolean defaultCoalescingPreservesOrder() {
       
       return false;
   }
   
   
   public void setCoalescingPermanentlyDisabled(boolean disabled) {
       
      // Coalescing is turned off before the flag is set, so queued events are still fired; once
      // disabled, setCoalesce no longer does anything here.
      if(coalesce && disabled) {
         
         setCoalesce(false);
      }
      coalescingDisabled = disabled;
   }
   
   public boolean isCoalescingDisabled() { return coalescingDisabled; }
   
   /**
    * Turns on/off the coalescing of events.
    * While coalescing, notifications are queued per listener and events of the
    * same class and type are grouped when the queue is fired. Turning coalescing
    * off fires the queued events. The setting is propagated to all modules.
    *
    * @param state <tt>true</tt> to group and bundle similar (i.e. class and type)
    * events, <tt>false</tt> to prevent event group bundling.
    */
   public void setCoalesce(boolean state) {
       
      // coalesce is cleared before flushing, so events fired by listeners during the flush are
      // delivered directly instead of being queued again.
      if(!coalescingDisabled && state != coalesce) {
         if(!state) {
            coalesce = false;
            fireCoalescedEvents();
         }
         else {
            coalesce = true;   
         }
      }
      
      // Modules receive the requested state even when this manager ignores it.
      for(Iterator i = modules.values().iterator(); i.hasNext();) {
          
          ((TSBaseEventManager)i.next()).setCoalesce(state);
      }
   }
   
   /**
    * Returns whether or not the coalescing of events will be performed.
    *
    * @return whether or not the coalescing of events will be performed.
    */
   public boolean isCoalesce() { return coalesce && !coalescingDisabled; }
   
   /**
    * Each listener has its own queue of cloned events.
    */
   private void queueCoalescedEvent(EventListener listener, TSEvent event) {
       
       // Events are queued per listener.
       //
       // While the coalesced events are being fired, events fired
       // meanwhile go to nextCoalescedEvents, so that the current
       // queue remains intact. Once firing is finished, the queues
       // are swapped.

       Map map = coalescing ? nextCoalescedEvents : coalescedEvents;
       
       // Check if there is an entry point for this listener
       List list = (List)map.get(listener);
       
       if(list == null) {
           
           // Create an entry point for this listener
           list = new ExtendedLinkedList();
           map.put(listener, list);
       }
       
       // A clone is queued because fireCoalescedEvents replaces the queued event's data.
       list.add(event.clone());
   }
   
   public void fireCoalescedEvents() {
      
       // Guards against reentry; events queued while firing go to nextCoalescedEvents.
       if(!coalescing) {
           
           coalescing = true;
           
           TSGroupException groupException = null;
           
           // Iterate through the listeners and their corresponding coalesced events
           for(Iterator i = coalescedEvents.entrySet().iterator(); i.hasNext();) {
               
               TSEvent coalescedEvent = null;
               Map.Entry entry = (Map.Entry)i.next();
               
               EventListener listener = (EventListener)entry.getKey();
               List list = (List)entry.getValue();
               
               // Sorting puts events of the same class and type next to each other so that they
               // merge into one notification.
               if(!isCoalescingPreservesOrder()) {
               
                // Sort the list of events for a specific listener
                TSSort.sort(list, coalescedEventComparator);
                }
               
                for(Iterator j = list.iterator(); j.hasNext();) {
                
                    TSEvent event = (TSEvent)j.next();
                
                    // Starts a new run when the class or the type changes. The first pass fires
                    // null, which fireCoalescedEvent ignores.
                    if(coalescedEvent == null || !coalescedEvent.getClass().equals(event.getClass())
                        || coalescedEvent.getType() != event.getType()) {
                    
                               try {
                                   
                                   fireCoalescedEvent(listener, coalescedEvent);
                               }
                               catch (Throwable ex) {
                                   
                                   if(groupException == null) {
                                       groupException = new TSGroupException(ex);
                                   }
                                   else {
                                       groupException.addAdditionalException(ex);
                                   }
                               }
                    
                        // The first event of a run carries a TSGroupEventData holding the data of
                        // every event in the run. For example, three type-1 events followed by one
                        // type-2 event give one type-1 notification with three data items and one
                        // type-2 notification.
                        coalescedEvent = event;
                        
                        TSGroupEventData data = new TSGroupEventData();
                        TSEventData eventData = event.getData();
                        coalescedEvent.setData(data);
                        data.addData(eventData);
                    }
                    else {
                        
                        ((TSGroupEventData)coalescedEvent.getData()).addData(event.getData());
                    }
                }
                
               try {
                   // Fires the last run, which the loop leaves pending.
                   fireCoalescedEvent(listener, coalescedEvent);
               }
               catch (Throwable ex) {
                   
                   if(groupException == null) {
                       groupException = new TSGroupException(ex);
                   }
                   else {
                       groupException.addAdditionalException(ex);
                   }
               }
           }
           
           coalescing = false;
           
           // The drained queue is replaced by the one filled during firing, and a fresh queue is
           // created for the next round.
           coalescedEvents.clear();
           
           // Swap queues
           coalescedEvents = nextCoalescedEvents;
           
           // Setup for future coalescing
           nextCoalescedEvents = new SizedHashtable(INITIAL_CAPACITY);
           
           // If events were queued while firing, fire them too
           if(!coalescedEvents.isEmpty()) {
               
               // Coalesce events fired while previous coalesced queue was firing events
               try {
                   // Repeats until no further events were queued while firing. Its failures are
                   // merged with this round's.
                   fireCoalescedEvents();
               }
               catch(TSGroupException ex) {
                   
                   if(groupException == null) {
                       groupException = ex;
                   }
                   else {
                       groupException.addGroupException(ex);
                   }
               }
           }
           
           // Thrown only after every listener's queue has been fired.
           if(groupException != null) {
               
               throw groupException;
           }
       }
   }
   
   private void fireCoalescedEvent(EventListener listener, TSEvent coalescedEvent) {
    
        if(coalescedEvent != null) {

            if(coalescedEvent.isGroupEvent()) {

               // Check to fire the coalesced event as a group of events or
               // as a single one
               List dataList = ((TSGroupEventData)coalescedEvent.getData()).getDataList();

               if(dataList.size() == 1) {

                   // A run of one event is delivered with its own data rather than wrapped in a
                   // group.
                   coalescedEvent.setData((TSEventData)dataList.get(0));
               }
           }
           
           fireNotification(listener, coalescedEvent);
        }
   }
   
   /**
    * Returns a verbose type for the given event.
    *
    * @param event the event to generate a verbose type for.
    */
   public static String getFullType(TSEvent event) {
                      
      return getFullType(event.getClass(), event.getType());
   }
   
   /**
    * Returns a verbose type for the given event type.
    *
    * @param cls the class of events for which we wish to get a verbose type.
    * @param type the type of events for which we wish to get a verbose type.
    */
   public static String getFullType(Class cls, long type) {
      
      String fullType = "";
      
      try {
          
          // Declare the event classes whose fields are read by reflection
         
         TSSystem.useReflection("com.ralrotro.util.event.TSEvent");

         TSSystem.useReflection("com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent");
         
         TSSystem.useReflection("com.ralrotro.drawing.event.TSDrawingChangeEvent");

         TSSystem.useReflection("com.ralrotro.graph.event.TSGraphChangeEvent");

         TSSystem.useReflection("com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent");
         TSSystem.useReflection("com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent");
         TSSystem.useReflection("com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent");
         TSSystem.useReflection("com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent");

         TSSystem.useReflection("com.ralrotro.service.event.TSConstraintChangeEvent");
         TSSystem.useReflection("com.ralrotro.service.event.TSServiceInputChangeEvent");

         TSSystem.useReflection("com.ralrotro.util.event.TSPreferenceChangeEvent");

         // The class must be declared above; TSSystem handles any class that is not.
         TSSystem.checkReflection(cls.getName());
         
         Field[] fields = cls.getFields();
         
         for (int i = 0; i < fields.length; i++) {
              
            Field field = fields[i];
              
            // Reads public static fields. A field that cannot be read as a long ends the scan, and
            // the text built so far is returned.
            long value = field.getLong(null);
            
            if(value == type) {
               
               fullType = field.getName().replace('_', ' ');
               
               break;
            }
            else if((value & (value - 1)) == 0 && (type & value) != 0) {
               
               fullType += field.getName().replace('_', ' ') + ", ";
            }
         }
         
         if(fullType.endsWith(", ")) {
             
             fullType = fullType.substring(0, fullType.length() - 2);
         }
      }
      catch(Exception ex) { }
      
      return fullType;
   }
   
   /**
    * Returns the string representation of the events registered for the various event sources.
    *
    * @return the string representation of the events registered for the various event sources.
    */
   @Override
   public String toString() {
      
      String result = super.toString() + '\n';
      
      for(Iterator i = listenersByClass.keySet().iterator(); i.hasNext();) {
         
         Class cls = (Class)i.next();
         Map listenersBySource = (Map)listenersByClass.get(cls);
         // Event classes with no listeners are left out of the output.
         if(!listenersBySource.isEmpty()) {
             
             result += "_______________________________________________________________________\n\n";
             result += "Listeners of class " + cls.getName() + ":\n\n";
             
             for(Iterator j = listenersBySource.entrySet().iterator(); j.hasNext();) {
                 
                Map.Entry entry = (Map.Entry)j.next();
                
                result += "Listeners for event source " + entry.getKey() + ":\n\n";
                
                List list = (List)entry.getValue();
                
                for(Iterator k = list.iterator(); k.hasNext();) {
                 
                   ListenerEntry listenerEntry = (ListenerEntry)k.next();
                   
                   result += listenerEntry.getListener() + ": " + getFullType(cls, listenerEntry.getEventTypes()) + "\n\n"; 
                }
             }
         }
      }      
      
      return result;
   }
   
   /**
    * Handles the discarding of the event sources registered with this event manager.
    *
    * @param obj the object being removed from this component
    */
   protected void eventSourceDiscarded(Object obj) {
      
      removeAllListeners(obj);
   }

   /**
    * Package-private; false while fireEvent is running.
    */
   boolean isIdle() {
       
       return idle;
   }

   private boolean cancelPendingRemoval(ListenerEntry entry) {
       boolean found = false;
       for(Iterator i = pendingRemovals.iterator(); i.hasNext();) {
           if(((PendingChange)i.next()).entry == entry) {
               i.remove();
               found = true;
           }
       }
       return found;
   }
   
   /**
    * Entry for listeners throughout the list of listeners held for specific event types
    * from a given event source object.
    */
   static class ListenerEntry implements Serializable {
      
      /**
       * The listener observing the events.
       */
      EventListener listener;

      /**
       * The event types the listener is listening to.
       */
      long eventTypes;
      
      /**
       * Creates a listener's entry.
       *
       * @param l the listener interested in the events.
       * @param eventTypes the types of events the listener is interested in.
       */
      ListenerEntry(EventListener l, long eventTypes) {
         listener = l;
         this.eventTypes = eventTypes;
      }
      
      /**
       * Returns the event listener for this entry.
       *
       * @return listener for this entry.
       */
      public EventListener getListener() { return listener; }
      
      /**
       * Returns the event types for this entry.
       *
       * @return event types for this entry.
       */
      public long getEventTypes() { return eventTypes; }
      
      private static final long ENTRY_FORMAT_VERSION = -4137304783934478092L;
   }
   
   /**
    * Comparator used to sort events by types and source classes during coalescing.
    *
    */
   static class EventComparator implements Serializable, Comparator {
   
      private static final long COMPARATOR_FORMAT_VERSION = 6374130049587556716L;

      public EventComparator() { }
      
      /**
       * Equal only when both class and type match. Events of the same class are ordered by type,
       * and events of different classes by class hash code, so equal class and type end up
       * adjacent.
       */
      public int compare(Object left, Object right) {
         
         TSEvent leftEvent = (TSEvent)left;
         TSEvent rightEvent = (TSEvent)right;
         
         if(leftEvent.getType() == rightEvent.getType() &&
            leftEvent.getClass().equals(rightEvent.getClass())) {

            return 0;
         }
         else if(leftEvent.getClass().equals(rightEvent.getClass())) {
             
             if(leftEvent.getType() < rightEvent.getType()) {
                 
                 return -1;
             }
             else {
                 
                 return 1;
             }
         }
         else {
             
             if(leftEvent.getClass().hashCode() < rightEvent.getClass().hashCode()) {
                 
                 return -1;
             }
             else {
                 
                 return 1;
             }
         }
      }
   }
   
   /**
    * A listener entry to add to or remove from a list once the manager is idle.
    */
   static class PendingChange implements Serializable {
       
       private static final long CHANGE_FORMAT_VERSION = -8468585435685961628L;
       
       List targetList;
       ListenerEntry entry;
       
       public PendingChange(List list, ListenerEntry listenerEntry) {
           
           this.targetList = list;
           this.entry = listenerEntry;
       }
       
       /**
        * Adds a vetoable listener at the beginning of the target list, any other at the end.
        */
       public void apply() {
           
           if(entry.getListener() instanceof TSVetoableChangeListener) {
               targetList.add(0, entry);
           }
           else {
               targetList.add(entry);
           }
       }
       
       /**
        * Removes the first element equal to the entry.
        */
       public void revert() {
           
           targetList.remove(entry);
       }
   }
   
   /**
    * Defines the default size of internal hash tables.
    */
   private final static int INITIAL_CAPACITY = 25;
   
   private final static long FORMAT_VERSION = 1L;
   
   /**
    * Transient, so readObject must create a new lock after deserialization.
    */
   protected transient Object syncLock = new Object();
   
   /**
    * The registered source of events for this event manager.
    */
   private Map listenersByClass;

   /**
    * This variable is used so as to instruct the event manager with any 
    * event-triggering behavior the whole program is currently operating in.
    * By default it is preset at <code>0</code>.
    */
   private int  context = 0;

   /**
    * Allows to enable/disable events.
    */
   private boolean firingEvents;
   
   /**
    * Allows to enable/disable vetoable events.
    */
   private boolean firingVetoableEvents;

   /**
    * Allows to coalesce events.
    */
   private boolean coalesce;
   
   
   /**
    * Allows to prevent the coalescing mechanism from being used.
    */
   private boolean coalescingDisabled;
   
   
   private boolean coalescingPreservesOrder;

   /**
    * All coalesced events queued for each listener.
    */
   private Map coalescedEvents;

   /**
    * The <code>Comparator</code> used to sort the events during coalescing.
    */
   private Comparator coalescedEventComparator;
   
   /**
    * True except during fireEvent. Decides whether list changes are applied at once or queued.
    */
   private boolean idle;
   
   private List pendingRemovals = new ExtendedLinkedList();
   
   private List pendingAdditions = new ExtendedLinkedList();

   private Map modules;
   
   private boolean coalescing;
   
   /**
    * Receives events queued while fireCoalescedEvents is running. It is swapped in once that
    * firing ends.
    */
   private Map nextCoalescedEvents;
   
   
   private void readObject(ObjectInputStream s) 
   throws IOException, ClassNotFoundException {
       
       // Default serialization
       s.defaultReadObject();
       
       syncLock = new Object();
   }
}
