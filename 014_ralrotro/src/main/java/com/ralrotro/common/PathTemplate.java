package com.ralrotro.common;

import com.ralrotro.util.TSVector;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 *	A path template read from an XML element. It holds a name, a match path
 *	split into its slash-separated segments, optional lists of excluded paths
 *	and named lists, and the name of a template to use instead of this one.
 */
public class PathTemplate {

	public PathTemplate(Element xParentNode) {
		name = TSXMLUtilities.parseStringAttribute("name", xParentNode);
		matchPath = TSXMLUtilities.parseStringAttribute("matchPath", xParentNode);
		templateName = TSXMLUtilities.parseStringAttribute("templateName", xParentNode);
		// Must run after matchPath is read; a null matchPath or one shorter than two characters
		// throws from substring.
		splitMatchPath();

		// see if we have 'exclusions' tags in this params node
		Element xExclusions = TSXMLUtilities.findElement(xParentNode, "exclusions");
		if (xExclusions != null) {
			// get all 'exclusion' children of 'exclusions'
			Iterator xExclusionIter = TSXMLUtilities.getChildrenByName("exclusion", xExclusions).iterator();
			// The lists are created only when their container element is present, so getExclusions
			// and getNamedLists return null otherwise.
			exclusions = new ExtendedLinkedList();
			while (xExclusionIter.hasNext()) {
				Element xExcludeNode = (Element)xExclusionIter.next();
				String sPathToExclude = TSXMLUtilities.parseStringAttribute("path", xExcludeNode);
				exclusions.add(sPathToExclude);
			}
		}
		// see if we have 'namedLists' tags in this params node
		Element xNamedLists = TSXMLUtilities.findElement(xParentNode, "namedLists");
		if (xNamedLists != null) {
			// get all 'namedList' children of 'namedLists'
			Iterator xNamedListIter = TSXMLUtilities.getChildrenByName("namedList", xNamedLists).iterator();
			namedLists = new ExtendedLinkedList();
			while (xNamedListIter.hasNext()) {
				Element xNamedListNode = (Element)xNamedListIter.next();
				String sNamedList = TSXMLUtilities.parseStringAttribute("path", xNamedListNode);
				namedLists.add(sNamedList);
			}
		}
	}




	/**
	 *	@param sPath is of the form "PATH_STRING".
	 *	@return true if this path should be excluded. This call is safe when
	 *	no exclusions are available.
	 */
	public boolean isExcluded(String sPath) {
		// bounds checking
		if ((getExclusions() == null) || (!getExclusions().contains(sPath))) {
			// Membership uses equals on the stored path strings, so the match is exact and
			// case-sensitive.
			return false;
		} else {
			return true;
		}
	}




	/**
	 *	@param sNamedList is the name of the named list whose membership will
	 *	be looked for.
	 *	@return true if the element described by the path is in (a member of)
	 *	the named list described by sNamedList. This call is safe when
	 *	no named Lists are available.
	 */
	public boolean isInNamedList(String sNamedList) {
		// bounds checking
		if ((getNamedLists() == null) || (!getNamedLists().contains(sNamedList))) {
			return false;
		} else {
			return true;
		}
	}




	/**
	 * Splits matchPath after its first two characters on '/': "//a/b/c" gives the segments "a",
	 * "b" and "c", and "//a" gives just "a".
	 */
	private void splitMatchPath() {
		String segment;
		pathSegments = new TSVector();

		String sTemp = matchPath.substring(2);  // discard the first two characters

		int nSlashIndex = sTemp.indexOf('/');
		if (nSlashIndex < 0) {
			// only one header given in list.
			pathSegments.add(sTemp);
		} else {
			// more than one header in list.
			// Load up headers.
			while (nSlashIndex > 0) {
				// Each pass removes one segment and its slash from sTemp; the loop ends when no
				// slash remains.
				segment = sTemp.substring(0, nSlashIndex);
				pathSegments.add(segment);
				sTemp = sTemp.substring(nSlashIndex + 1);
				nSlashIndex = sTemp.indexOf('/');
			}
			// get last value
			pathSegments.add(sTemp);
		}
	}




	public String getName() {
		return name;
	}
	public String getMatchPath() {
		return matchPath;
	}
	public List getExclusions() {
		return exclusions;
	}
	public List getNamedLists() {
		return namedLists;
	}
	public List getPathSegments() {
		return pathSegments;
	}
	public String getTemplateName() {
		return templateName;
	}
	/**
	 * Only the template name can change after construction; the other string fields are fixed by
	 * the element.
	 */
	public void setTemplateName(String sTemplateName) {
		templateName = sTemplateName;
	}



	/** The segments of this value path in a list. */
	private List pathSegments;
	/** The name of this template. */
	private String name;
	/** The path being matched by this template.*/
	private String matchPath;
	/** The paths that should be excluded.*/
	private List exclusions;
	/** The paths belonging to a named list.*/
	private List namedLists;
	/** The name of the template to use instead of this template.*/
	private String templateName;


}  // PathTemplate
