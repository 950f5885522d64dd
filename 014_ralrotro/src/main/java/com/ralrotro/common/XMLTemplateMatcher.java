package com.ralrotro.common;

import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Matches template rules against an XML element.
 */
public class XMLTemplateMatcher {
	
	/**
	 * Constructs with the given element as the root node to match against.
	 *
	 * @param node The XML element to use as root.
	 */
	public XMLTemplateMatcher(Element node) {
		this.root = node;
		cache = new TSHashMap();
		skippedTags = new SizedHashSet();
		// Paths named "graphics" or "attributes" enter the result table even when they occur only
		// once; see buildResults.
		skippedTags.add("graphics");
		skippedTags.add("attributes");
	}
	
	/**
	 * Finds template matches, if there are any.
	 *
	 * @param rule The rule to match against.
	 * @return The entries.
	 */
	public List/*<ElementTable>*/ matchTemplates(PathTemplate rule) {
		// Returns null, not an empty list, when no element matches the rule's full path.
		List/*<ElementTable>*/ entries = null;
		List/*<Element>*/ elements = collectCandidates(rule);
		if (!elements.isEmpty()) {
		    TSOrderedHashtable occurrences = buildPathIndex(rule, elements);
			entries = buildResults(rule, occurrences, elements);
			applyRules(rule, entries);
		}
		return entries;
	}
	
	private List/*<Element>*/ collectCandidates(PathTemplate rule) {
	    TSVector/*<Element>*/ matches = new TSVector();
	    List/*<String>*/ segs = rule.getPathSegments();
	    
	    // start from the elements named by the first path segment
	    NodeList nodes = findElements((String) segs.get(0));
	    // getElementsByTagName searches descendants of the root, so the root itself never matches
	    // the first segment.
	    int len = nodes.getLength();
	    for (int i = 0; i < len; i++) {
	        Element e = (Element) nodes.item(i);
	        collectMatchingElements(e, 0, rule.getPathSegments(), matches);
	    }
	    return matches;
	}
	
	private NodeList findElements(String name) {
	    // Cached lists from getElementsByTagName are live, so they reflect later pruning of the
	    // document.
	    NodeList l = (NodeList) cache.get(name); 
	    if (l == null) {
	        // build cache
	        l = getRoot().getElementsByTagName(name);
	        cache.put(name, l);
	    }
	    return l;
	}
	
	private void collectMatchingElements(Element parent, int segId, List/*<String>*/ segs, List/*<Element>*/ collector) {
	    // segId is the index of the segment parent matched; a one-segment path therefore collects
	    // every first-segment element.
	    if (segId == segs.size()-1) {
	        // parent matches the last segment
	        collector.add(parent);
	        return;
	    }
	    // follow every child matching the next segment
	    NodeList lst = parent.getChildNodes();
	    segId++;
	    String segName = (String) segs.get(segId);
	    int len = lst.getLength();
	    for (int i = 0; i < len; i++) {
	        Node child = lst.item(i);
	        if (child.getNodeType() == Node.ELEMENT_NODE && 
	                child.getNodeName().equals(segName)) {
	            collectMatchingElements((Element) child, segId, segs, collector);
	        }
	    }
	}
	
    private TSOrderedHashtable buildPathIndex(PathTemplate rule,  List/*<Element>*/ elements) {
	    Iterator iter = elements.iterator();
        TSOrderedHashtable occurrences = new TSOrderedHashtable();
	    while (iter.hasNext()) {
	        Element parent = (Element) iter.next();
	        // Starting with "/" makes every index key a path relative to the candidate, e.g. child
	        // b of child a gives "a/b".
	        indexChildren(rule, parent, "/", occurrences);
	    }
        return occurrences;
	}
	
	/**
	 * Performs a depth-first search to index elements by path.
	 * @param parent Template node to start search from.
	 * @param path The current path.
	 */
	private void indexChildren(PathTemplate rule, Element parent, String path, TSOrderedHashtable occurrences) {
		NodeList nodes = parent.getChildNodes();
		int len = nodes.getLength();
		// build cross index between path and elements
		for (int i = 0; i < len; i++) {
			Node child = nodes.item(i);
			// Text and comment nodes also get a path here, but the element check below drops them.
			String theChildPath = path.concat(child.getNodeName()); 
			if (child.getNodeType() == Node.ELEMENT_NODE &&
			        !rule.isExcluded(theChildPath)) {
			    // added a nested child
			    String id = theChildPath.substring(1);
			    ElementGroup elts;
				if (!occurrences.containsKey(id)) {
					elts = new ElementGroup();
					occurrences.put(id, elts);
				} else {
				    elts = (ElementGroup) occurrences.get(id);
				}
				// Elements at the same path from all candidates go into one group, so counts are
				// taken across candidates.
				elts.record((Element) child);
				// The subtree of an excluded element is never indexed.
				indexChildren(rule, (Element) child, theChildPath + '/', occurrences);
			}
		}
	}
	
	private List/*<ElementTable>*/ buildResults(PathTemplate rule, TSOrderedHashtable occurrences, List/*<Element>*/ elements) {
	    List/*<ElementTable>*/ results = new TSVector();
	    ElementTable table = new ElementTable();
	    table.setId(rule.getName());
	    Iterator iterator = occurrences.keyIterator();
	    while (iterator.hasNext()) {    
	        String path = (String) iterator.next(); // this is a container path (relative)
	        ElementGroup group = (ElementGroup) occurrences.get(path);
	        if (rule.isInNamedList("/" + path)) {
	            // look for all occurrences of each
	            List/*<Element>*/ elts = group.getElements();
	            for (Iterator it = elts.iterator(); it.hasNext();) {
	                Element e = (Element) it.next();
	                // save only elements that belong to all subrules
	                if (group.getCount(e) == elements.size()) {	                    
	                    String name = TSXMLUtilities.parseStringAttribute("name", e);
	                    if (name != null && name.length() > 0) {
	                        // Keys take the form "path|name", e.g. "nodes/node|a"; pruneElement
	                        // builds the same form.
	                        table.put(path + '|' + name, e);
	                    }
	                }
	            }
	            continue;
	        } else if (group.getMaxCount() >= 2 || (skippedTags.contains(path) && table.getElement(path) == null)) {
	            table.put(path, group.getRepresentative()); 
	        }
	    }
	    // get the candidates from each subrule
	    table.setKeys(elements);
	    // A single table holds the results for the whole rule.
	    results.add(table);
        return results;
	}
	
	private void applyRules(PathTemplate rule, List/*<ElementTable>*/ tables) {
	    Iterator iter = tables.iterator();
	    while (iter.hasNext()) {
	        ElementTable table = (ElementTable) iter.next();
	        Iterator keyIter = table.getKeys().iterator();
	        while (keyIter.hasNext()) {
		        // Each candidate collected for the rule is pruned against the same table.
		        Element parent = (Element) keyIter.next();
                // remove the children of each candidate that match the table
	            pruneElement(rule, table, parent, "");
	        }
	    }
	}
	
	/**
	 * @return <code>true</code> if no child had to be kept.
	 */
	private boolean pruneElement(PathTemplate rule, ElementTable table, Element parent, String path) {
	    // The method returns true when every element child was removed, or when there were none.
	    boolean preserveFlag = false;
	    NodeList nodes = parent.getChildNodes();
	    List/*<Node>*/ purgatories = new ExtendedLinkedList();
	    boolean hasNames = true;
	    boolean hasPreservedElements = true;
	    int len = nodes.getLength();
	    for (int i = 0; i < len; i++) {
	        Node child = nodes.item(i);
	        if (child.getNodeType() == Node.ELEMENT_NODE) {
	            String name = child.getNodeName();
	            // Child paths start with "/", so substring(1) below yields the same form as the
	            // table keys.
	            String childPath = path.concat("/").concat(name);
	            if (rule.isExcluded(childPath)) {
	                preserveFlag = true;
	                continue;
	            }
	            // Map elements are marked by name
	            String matchPath = childPath;
	            if (rule.isInNamedList(childPath)) {
	                String value = TSXMLUtilities.parseStringAttribute("name", (Element) child);
	                if (value != null && value.length() > 0) {
	                    // Named-list children get "|name" appended, matching the keys built in
	                    // buildResults.
	                    matchPath = childPath + '|' + value;
	                }
	            }
	            boolean isMatch = table.matches(matchPath.substring(1), (Element) child);
	            // Recursion runs first, so a child is removed only if it matches and its own
	            // subtree was fully removable; grandchildren can still be removed under a kept
	            // child.
	            boolean canDelete = pruneElement(rule, table, (Element) child, childPath);
	            if (isMatch && canDelete) { // we match a rule
	                // Removal is deferred because the child NodeList is live; removing inside the
	                // loop would shift the indexes.
	                purgatories.add(child);
	            } else {
	                preserveFlag = true;
	            }
	        }
	    }
	    // remove items that do not belong to any set
	    for (Iterator iterator = purgatories.iterator(); iterator.hasNext();) {
	        parent.removeChild((Node) iterator.next());
	    }
	    return !preserveFlag;
	}
	
	/**
	 * Adds a default rule exclusion path entry.
	 */
	public static void addDefaultRuleEntry(String name, String value) {
        // Rules are loaded before they are searched.
        TemplateRules.ensureLoaded();
	    Iterator iter = TemplateRules.getRules().iterator();
	    while (iter.hasNext()) {
            PathTemplate template = (PathTemplate) iter.next();
            // Looks for the template named name plus "Default", e.g. "node" gives "nodeDefault";
            // only the first such template gets the exclusion.
            if (template.getName().equals(name + "Default")) {
                template.getExclusions().add(value);
                break;
            }
        }
    }

	/**
	 * Gets the root element of this template match.
	 *
	 * @return The root element.
	 */
	public org.w3c.dom.Element getRoot() {
		return root;
	}

	// Root node of the look-up.
	private Element root;
	// Cache for faster look-up.
	private Map/*<String,NodeList>*/ cache;
	// Tags to skip from size match requirement
	private Set/*<String>*/ skippedTags;
	
}
