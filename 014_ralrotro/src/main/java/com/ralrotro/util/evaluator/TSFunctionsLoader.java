package com.ralrotro.util.evaluator;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSXMLDocumentSerialization;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads function definitions from an XML document and registers each function with the evaluator
 * manager. A function is registered only if its evaluator class can be loaded and instantiated;
 * otherwise it is skipped silently.
 */
public class TSFunctionsLoader {
	
	private TSEvaluatorManagerInterface evaluatorManager;
	private String documentPath;
	
	public TSFunctionsLoader(TSEvaluatorManagerInterface evaluatorManager, String documentPath){
		this.evaluatorManager = evaluatorManager;
		this.documentPath = documentPath;
	}
	
	/**
	 * Any failure while parsing or reading is printed and rethrown as a TSRuntimeException that
	 * keeps the original exception.
	 */
	public void loadFunctions(){
		
		try {
			//Get the root node of the document
			Element root = TSXMLDocumentSerialization.createDocument(
					                       documentPath, false, false).getDocumentElement();
			
			//Read extensions
			readExtensions(root);
			
		} catch (Exception ex) {
			//Report problems
			ex.printStackTrace();
			//Throw exception back
			TSRuntimeException runtimeException = 
				new TSRuntimeException("Exception occured while reading extension description.");
			runtimeException.setOriginalException(ex);
			throw runtimeException;
		}
	}
	
	/**
	 * Reads the function definitions from the extensions description.
	 * 
	 * @param root Specifies the root node of the document.
	 */
	public void readExtensions(Element root) {
			
		// A document without a functions element registers nothing and raises no error.
		Element functions = 
		               TSXMLUtilities.findElement(
                          root, 
                          TSFunctionsConstants.FUNCTION_DEFINITIONS);
		//Check if function definitions exist
		if (functions != null) {
		    //Read function groups
			readFunctionGroups(functions);
		}
	}
	
	/**
	 * Reads the list of function groups and registers their functions.
	 * 
	 * @param functionGroups Specifies the function definitions element to read.
	 */
	 private void readFunctionGroups(Element functionGroups) {

		//Obtain list of group elements
		List groupNodes = TSXMLUtilities.getChildrenByName(
                  TSFunctionsConstants.GROUP, 
                  functionGroups);
		
		// Shared by all groups, so each evaluator class is instantiated at most once and reused by
		// every function that names it.
		List evaluators = new ExtendedLinkedList();
        
		//Loop on all group elements
		for (int i = 0; i < groupNodes.size(); i++) {
			//Read in name
			String name = 
				TSXMLUtilities.parseStringAttribute(
                TSFunctionsConstants.NAME, 
                (Element)groupNodes.get(i));

			//Obtain list of function elements
			List functionNodes = TSXMLUtilities.getChildrenByName(
						 TSFunctionsConstants.FUNCTION, 
						 ((Element)groupNodes.get(i)));
			
			//Loop on all function elements
			for (int j = 0; j < functionNodes.size(); j++) {
				
				// ***************************************** //
				// Read function description
				// ***************************************** //
				String functionName = 
					TSXMLUtilities.parseStringAttribute(
		                                   TSFunctionsConstants.NAME, 
		                                   (Element)functionNodes.get(j));
				
				// The group name read above is passed to the manager with every function of that
				// group.
				String functionDescription = 
					TSXMLUtilities.parseStringAttribute(
							          TSFunctionsConstants.DESCRIPTION, 
							          (Element)functionNodes.get(j));
				
				List parameterNames = new ExtendedLinkedList(); 
				List parameterDescriptions = new ExtendedLinkedList(); 
				// Counts parameters marked optional. Only the count is passed on, not their
				// positions.
				int nbOptionalParams = 0;
				
				//Read the parameters of the function
				Element parameterElement = 
					TSXMLUtilities.findElement(
			    	(Element)functionNodes.get(j), TSFunctionsConstants.PARAMETERS);
				
				if(parameterElement != null){
					//Loop on all parameter elements
					List paramList = TSXMLUtilities.getChildrenByName(
                            TSFunctionsConstants.PARAMETER, 
                            parameterElement);
					
					// The parameter name is the element's text, while its description is an
					// attribute. Names and descriptions are added in pairs, so both lists stay
					// index-aligned in document order.
					for(int k = 0; k < paramList.size(); k++){
						//Read in parameter's name
				        String parameterName = 
				        	                  TSXMLUtilities.parseStringValue(
				        	                  (Element)paramList.get(k));
				        
				        //Read in parameter's description
				        String paramDescription = 
				        	                   TSXMLUtilities.parseStringAttribute(
				        	                        TSFunctionsConstants.DESCRIPTION, 
				        	                        (Element)paramList.get(k));
				      
				        //Mandatory or optional parameter
				        boolean isOptional = TSXMLUtilities.parseBooleanAttribute(
				        		                     TSFunctionsConstants.OPTIONAL, 
            					                     (Element)paramList.get(k));

				        //Update number of optional parameters
				        if(isOptional){
				    	   nbOptionalParams++;
				        }
				        
				        parameterNames.add(parameterName);
				        parameterDescriptions.add(paramDescription);
					}
				}
				
				// Declare the evaluator classes that are loaded by reflection
				TSSystem.useReflection("com.ralrotro.util.evaluator.TSArithmeticFunctionEvaluator");
				// Declares the classes that can be named as evaluators before checkReflection is
				// asked about the loaded name. This runs again for every function.
				TSSystem.useReflection("com.ralrotro.util.evaluator.TSBasicEvaluator");
				TSSystem.useReflection("com.ralrotro.util.evaluator.TSComparisonEvaluator");
				TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSGraphObjectEvaluator");
				
				//Read in the function's evaluator... can be null!!
				Class evaluatorClass = null;
				try {
					String span = 
						TSXMLUtilities.parseStringAttribute(
								TSFunctionsConstants.EVALUATOR, 
	                            (Element)functionNodes.get(j));
					
					// Checked before loading, so a name that is not declared is handled by
					// TSSystem before Class.forName runs.
					TSSystem.checkReflection(span);
					evaluatorClass = Class.forName(span);
				} catch (ClassNotFoundException ex) {
					// If we can not find the class - leave it as null
				}
				
				// Stays null when the class is missing or cannot be instantiated. The function is
				// then not registered.
				TSEvaluator evaluator = null;
				    
				//Check if the evaluator is already instantiated
				if(evaluatorClass != null){
					// Linear search over the evaluators created so far, matched by exact class and
					// not by subclass.
					for(Iterator fit = evaluators.iterator(); fit.hasNext();){
		            	TSEvaluator currentEvaluator = (TSEvaluator)fit.next();
		            	if(currentEvaluator.getClass().equals(evaluatorClass)){
		            		evaluator = currentEvaluator;
		            		break;
		            	}
		            }
				
					// Only classes that instantiate successfully are cached. A failing class is
					// attempted again for each function that names it.
					if(evaluator == null){
						try {
							//Instantiate this evaluator
							//and add it to the register
							evaluator = (TSEvaluator)evaluatorClass.newInstance();
						} catch (InstantiationException e) {
							// Bad class -- leave the evaluator as null
						} catch (IllegalAccessException e) { 
							// Bad class -- leave the evaluator as null
						}
		            
						// Evaluator is instantiated, add it to the register
						if(evaluator != null){
							evaluators.add(evaluator);
						}
					}
				    
					//Register the function to the evaluator manager
					if(evaluator != null){
						evaluatorManager.registerFunction(functionName, 
                                functionDescription, 
                                name, 
                                evaluator, 
                                parameterNames, 
                                parameterDescriptions, 
                                nbOptionalParams);
					}
				}
			}
	      }
	 }
}
