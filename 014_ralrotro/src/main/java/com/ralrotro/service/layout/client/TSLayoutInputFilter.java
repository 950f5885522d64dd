package com.ralrotro.service.layout.client;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.TSServiceHelper;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.client.TSServiceInputFilter;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSItemWrapper;

import java.util.Iterator;

/**
 * 
 * The default class for layout service input filtering that filters out only the options required to run
 * a single instance of the service. If filtering is required to eliminate any nonessential options
 * apart from performing a copy operation, create derived classes and use the derived classes to
 * filter the incoming service input data.
 */
public class TSLayoutInputFilter extends TSServiceInputFilter {

	/**
	 * The service helper used in filtering.
	 */
	private TSServiceHelper serviceHelper;

	/**
	 * Default constructor.
	 */
	public TSLayoutInputFilter() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrotro.service.client.TSServiceInputFilter#execute(com.ralrotro.service.TSServiceInputData,
	 * com.ralrotro.service.TSServiceInputData)
	 */
	@Override
	public void execute(
			TSServiceInputData inIn, 
			TSServiceInputData inOut) {	
		
		// get the service name from the in options
		TSServiceName serviceName = inIn.getServiceName();
		
		// Without a service name nothing is copied and the out data is left untouched.
		if (serviceName != null) {
	
			// create the service helper for the service name
			serviceHelper = new TSServiceHelper(serviceName);
	
			// copy the service name to the "out" options
			inOut.setServiceName(serviceName);

			// copy options to filter from the "in" to the "out" service options
			inOut.copyAllOptions(inIn);
			
			// see what kind of graph manager is present
			TSGraphManager graphManager = (TSGraphManager) inOut.getValue(null, "all:all:none:graphManager");
			// get the operation to apply
			int operation = inOut.getValueAsInteger(null, "all:all:none:operation");
			// filter by which operation is currently being preformed
			this.filterByOperation(inOut, operation);
			// 1000 is the layout operation
			if (operation == 1000) {
				// Style filtering runs only for 1000, the layout operation.
				this.filterByGraphStyle(inOut, graphManager);
			}
		}
	}

	/**
	 * Filter the inputData given the operation to perform
	 * @param inputData the input data 
	 * @param operation the operation id
	 */
	private void filterByOperation(TSServiceInputData inputData, int operation) {
		
		TSItemWrapper itemwrapper;
		Iterator iter = inputData.getAllValueList().iterator();
		
		while (iter.hasNext()) {
			itemwrapper = (TSItemWrapper) iter.next();
			// Labeling options are always kept, and routing options are kept during layout. Any
			// other key is removed unless it starts with the operation's prefix or "all:". For
			// 1001, "routing:..." and "all:..." keys stay and "layout:..." keys go.
			if (itemwrapper.getName().startsWith("labeling")) {
				continue;
				
			} else if (
					itemwrapper.getName().startsWith("routing") && 
					(operation == 1000)) {
				continue;
				
			} else if (isOtherOperationKey(operation, itemwrapper.getName())) {
				inputData.remove(itemwrapper.getContext(), itemwrapper.getName());
			}
		}

	}
	
	/**
	 * Is the current option key associated with another operation.
	 * @param operation
	 * @param key
	 * @return
	 */
	private boolean isOtherOperationKey(int operation, String key) {
		// For an unrecognised operation the prefix is null and the test string becomes "null:", so
		// in effect only "all:" and labeling keys survive.
		return !key.startsWith(operationPrefix(operation) + ":") && !key.startsWith("all:");
	}
	
	/**
	 * Get the category prefix associated with the operation.
	 * @param operation
	 * @return
	 */
	private String operationPrefix(int operation) {
		
		String prefix = null;
		
		switch (operation) {
			case 1000:
				prefix = "layout";
				break;
			case 1001:
				prefix = "routing";
				break;
			case 1002:
				prefix = "labeling";
				break;
		}
		
		return prefix;
	}
	
	/**
	 * Get a string representation to a graph style.
	 * @param style
	 * @return
	 */
	private String styleName(int style) {
		
		String styleName;
		switch (style) {
			case 1:
				styleName = "hierarchical"; 
				break;
			case 2:
				styleName = "orthogonal";
				break;
			case 3:
				styleName = "symmetric";
				break;
			case 4:
				styleName = "circular";
				break;
			case 5:
				styleName = "tree";
				break;
			default:
				// Any other value, including 0, maps to "grid".
				styleName = "grid";
		}
		return styleName;
	}

	/**
	 * Filter out all options that fall under a graph style that
	 * is different from the current graph style.
	 * @param inputData
	 * @param graphManager
	 */
	private void filterByGraphStyle(TSServiceInputData inputData, TSGraphManager graphManager) {

		// iterate across the item list
		TSItemWrapper itemwrapper;
		Iterator iter = inputData.getAllValueList().iterator();
		while (iter.hasNext()) {
			// get the next item wrapper
			itemwrapper = (TSItemWrapper) iter.next();
			// obtain the context for the current item wrapper
			Object context = itemwrapper.getContext();
			// obtain the name for the current item wrapper
			String optionName = itemwrapper.getName();
			// Options without a context are kept. Those tagged with a graph manager are kept only
			// for the manager being laid out.
			if (context != null) {
				if (context instanceof TSGraphManager) {
					// if there is a graph specified and if it is not the in graph, remove 
					// the option
					if (graphManager != context)
						inputData.remove(context, optionName);
				} else {
					// this is an option tagged with a graph object
					TSGraph graph = null;
					if (context instanceof TSGraph) {
						graph = (TSGraph)context;
					} else if (context instanceof TSGraphObject) {
						graph = ((TSGraphObject)context).getOwnerGraph();
					}
					// A context that is neither a graph nor a graph object leaves graph null, and
					// the option is kept. Otherwise the option's category is compared with the
					// owning graph's layoutStyle, and "all" matches any style.
					if (graph != null) {
						int layoutStyle = this.serviceHelper.getOptionAsInteger(inputData, graph, "layout:all:graph:layoutStyle");
						String styleName = this.styleName(layoutStyle);
						String optionCategory = this.extractOptionCategory(optionName);
						if (this.isStyleMismatch(optionCategory, styleName)) {
							inputData.remove(context, optionName);
						}
					}
				}
			}
		}
	}
	/**
	 * Is the current option category a mismatch of the current layout style.
	 * @param optionCategory
	 * @param layoutStyle
	 * @return
	 */
	private boolean isStyleMismatch(String optionCategory, String layoutStyle) {
		return !TSSystem.equals(optionCategory, layoutStyle) && !TSSystem.equals(optionCategory, "all");
	}

	/**
	 * Extract the option category from an option key.
	 * @param key
	 * @return
	 */
	private String extractOptionCategory(String key) {
		String category = null;
		// The category is the second colon-separated field: "layout:orthogonal:graph:spacing"
		// gives "orthogonal". A key with fewer than two colons gives null.
		int firstColon = key.indexOf(':');
		if (firstColon != -1) {
			String restOfKey = key.substring(firstColon + 1);
			int secondColon = restOfKey.indexOf(':');
			if (secondColon != -1) {
				category = restOfKey.substring(0, secondColon);
			}
		}
		return category;
	}

}
