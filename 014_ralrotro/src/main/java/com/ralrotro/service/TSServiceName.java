package com.ralrotro.service;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.List;
import java.util.StringTokenizer;

/**
 * This class defines serviceDescription-specific behavior for handling service 
 * constraints. This class is intended to be sub-classed for each service name.
 * <p>
 * Service constraints describe the access that a service is allowed to a 
 * particular graph or sub-graph. 
 * 
 */
public abstract class TSServiceName implements TSServiceNameInterface
{
    /**
     * Don't allowed to create an instance of this class.
     */
    protected TSServiceName()
    {
    }

    /**
     * This method converts the specified value to the corresponding string 
     * representation.
     * 
     * @param type the type of the object to convert.
     * @param object the object to convert.
     * @param writer the writer used to retrieve IDs of objects.
     * 
     * @return the converted string of the input object.
     */
    public String convertValueToString(
        String type, 
        Object object, 
        TSXMLWriter writer)
    {
        // The type must not be null here. Only these four types are written as writer IDs; other
        // graph object names fall through to the later branches.
        if (type.equals("TSNode") || 
        		type.equals("TSEdge") ||
            type.equals("TSGraph") ||
            type.equals("TSDGraphManager"))
        {
            return writer.getID(object);
        }
        else if(type.startsWith("List<List"))
        {
           // Nested lists are written as their inner ID lists joined by " | ". For example, inner
           // lists with IDs a, b and c give "a b | c", which convertStringToValue splits back on
           // the "|" token.
           List list = (List)object;
           StringBuffer buffer = new StringBuffer(list.size()*32);
           if(!list.isEmpty())
           {
              for (List nextList:(List<List>)list)
              {
                 buffer.append(" | ");
                 buffer.append(joinObjectIds(nextList,writer));
              }
              // The code drops the leading " | " that was added before the first inner list.
              return buffer.toString().substring(3);
           }
           // An empty outer list gives an empty string.
           return "";
        }
        else if(type.startsWith("List<"))                
        {
           return joinObjectIds((List)object,writer);
        }
        else
            return object.toString();
    }
    
    /**
     * Joins the IDs of the owned and connected objects of the list,
     * separated by spaces.
     */
    private String joinObjectIds(List currentList,TSXMLWriter writer)
    {
        StringBuffer sBuffer = new StringBuffer(currentList.size()*32);
        for (Object obj : currentList) 
        {
           // Graph objects that are not owned, and edges that are neither intergraph nor
           // connected, are skipped. The written ID list can therefore be shorter than the input
           // list.
           boolean retrieveIt = true;
           if (obj instanceof TSGraphObject && 
              !((TSGraphObject)obj).isOwned())
           {
              retrieveIt = false;
           }
           if (obj instanceof TSEdge && 
              !((TSEdge)obj).isIntergraphEdge() && 
              !((TSEdge)obj).isConnected())
           {
              retrieveIt = false;
           }
           
           if (retrieveIt)
           {
              sBuffer.append(' ');
              sBuffer.append(writer.getID(obj));
           }
        }
        // trim removes the space added before the first ID. If the list is empty or every object
        // is skipped, the result is "".
        return sBuffer.toString().trim();
    }

    /**
     * Returns a String descriptor of the specified input object.
     * 
     * @param type the type of object to convert to a string.
     * @param object the object to convert to a string.
     * @param reader a instance need to get the object.
     * 
     * @return the descriptor, or null if no descriptor can be retrieved.
     */
    public Object convertStringToValue(
        String type, 
        String object, 
        TSXMLReader reader)
    {
        // A null type gives null before any other branch is tried.
        if (type == null)
        {
            return null;
        }

        if ("Boolean".equals(type))
        {
            // Any text other than a case-insensitive "true" gives false.
            return Boolean.valueOf(object);
        }
        else if ("Integer".equals(type))
        {
            try
            {
                return new Integer(object);
            }
            catch (NumberFormatException e)
            {
                try
                {
                    // As a fallback the text is parsed as a double and rounded, so "2.6" gives 3.
                    // Text that cannot be parsed gives null rather than an exception.
                    double d = Double.parseDouble(object);

                    return new Integer((int) Math.round(d));
                }
                catch (NumberFormatException e1)
                {
                    return null;
                }
            }
        }
        else if ("Double".equals(type))
        {
            // There is no fallback here, so text that cannot be parsed throws
            // NumberFormatException.
            return new Double(object);
        }
        else if ("String".equals(type))
        {
            return object;
        }
        else if (
            "TSNode".equals(type) 
                || "TSEdge".equals(type) 
                || "TSGraph".equals(type) 
                || "TSDGraphManager".equals(type))
        {
            // An unknown ID throws TSObjectNotFoundException instead of returning null.
            Object mappedObject = reader.getObject(object);
            if(mappedObject==null)
            {
                throw new TSObjectNotFoundException(object);
            }
            else
            {
                return mappedObject;
            }
        }
        else if(type.startsWith("List<List"))
        {
           List listLists = new ExtendedLinkedList();
           if(object!=null)
           {
              // The text is split on spaces, and a "|" token closes the current inner list, so "a
              // b | c" gives two inner lists. The last list is always added after the loop, so an
              // empty string gives one empty inner list. A null string gives an empty outer list.
              StringTokenizer tokenizer = new StringTokenizer(object," ");
              List currentList = new ExtendedLinkedList();
              while(tokenizer.hasMoreTokens())
              {
                 String temp = tokenizer.nextToken();
                 if("|".equals(temp))
                 {
                    listLists.add(currentList);                    
                    currentList = new ExtendedLinkedList();
                 }
                 else
                 {
                    Object rValue = reader.getObject(temp);
                    if(rValue==null)
                    {
                        throw new TSObjectNotFoundException(temp);
                    }
                    else
                    {
                        currentList.add(rValue);
                    }
                 }
              }
              listLists.add(currentList);
           }
           return listLists;
        }
        else if(type.startsWith("List<"))                
        {
           // A null string falls through to the final return null, unlike the nested case, which
           // returns an empty list.
           if(object!=null)
           {
              List listList = new ExtendedLinkedList();
              StringTokenizer tokenizer = new StringTokenizer(object," ");
              while(tokenizer.hasMoreTokens())
              {
                 String currentToken = tokenizer.nextToken();
                 Object rValue = reader.getObject(currentToken);
                 if(rValue==null)
                 {
                    throw new TSObjectNotFoundException(currentToken);
                 }                 
                 else
                 {
                    listList.add(rValue);
                 }
              }
              return listList;
           }
        }
        // Any type not handled above also gives null.
        return null;
    }
    
   /**
    * This method is used to retrieve a string representation of the 
    * type of a mapped object.
    * @param object The object for which the type is being retrieved.
    * @return The string representation of the type of object being passed.
    * Or null is the type cannot be retrieved.
    */
   public String getTypeString(Object object)
   {
      if (object instanceof TSGraphObject)
      {
         // Only graph objects have a type string.
         return ((TSGraphObject)object).getTypeObjectKey();
      }
      return null;
      
   }

    /* 
     * Returns the name of this service.
     */
    public String toString()
    {
        // This uses the default name, ignoring any redefinition.
        return getDefaultName();
    }

    private static final long serialVersionUID = 1;
}
