package com.ralrotro.graphicaldefinition.command;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.editing.TSEAddConnectorCommand;

/**
 * Represents the command to add a connector to a specified flow edge using
 * the specified <code>TSEAddConnectorCommand</code>.  The command may store an
 * additional boolean indicating whether to apply the specified connector to the 
 * source or target of the edge upon execution.
 */
public class TSEAddFlowEdgeConnectorCommand extends TSCommand {

	// ATTRIBUTES
	//----------------------------------------------------------------------------------

	/**
	 * The specified flow edge.
	 */
	TSEEdge edge;

	/**
	 * The specified command used to add the connector to the model and 
	 * to maintain its state throughout undo or redo operations.
	 */
	TSEAddConnectorCommand addConnectorCommand;

	/**
	 * An additional boolean indicating whether to apply the specified
	 * connector to the source or target of the edge upon execution.
	 */
	boolean sourceConnector;


	// CONSTRUCTORS
	//----------------------------------------------------------------------------------

	/**
	 * Constructor to initialize this command with the specified edge and connector.
	 * 
	 * @param edge the specified flow edge.
	 * @param addConnectorCommand the specified command used to add
	 * a connector to the model and to maintain its state.
	 * @param sourceConnector whether the connector is applied to the source of the edge.
	 */
	public TSEAddFlowEdgeConnectorCommand(TSEEdge edge, TSEAddConnectorCommand addConnectorCommand, boolean sourceConnector) {
		// Null edge or command is accepted; doAction and undoAction then do nothing.
		this.edge = edge;
		this.addConnectorCommand = addConnectorCommand;
		this.sourceConnector = sourceConnector;
	}


	// COMMAND METHODS
	//----------------------------------------------------------------------------------

	/**
	 * @see TSCommand#doAction()
	 */
	@Override
	protected void doAction() throws java.lang.Throwable {
		if (edge != null && addConnectorCommand != null) {
			// The inner command must run first so that getConnector returns the connector it
			// added.
			addConnectorCommand.execute();
			// The flag chooses the edge end: true sets the source connector, false the target.
			if (sourceConnector)
				edge.setSourceConnector(addConnectorCommand.getConnector());
			else
				edge.setTargetConnector(addConnectorCommand.getConnector());
		}
	}

	/**
	 * @see TSCommand#undoAction()
	 */
	@Override
	protected void undoAction() throws java.lang.Throwable {
		if ( edge != null && addConnectorCommand != null ) {
			// Only the inner command is undone; the edge's connector reference is not reset here.
			addConnectorCommand.undo();
		}
	}

	/**
	 * @see TSCommand#redoAction()
	 */
	@Override
	protected void redoAction() throws java.lang.Throwable {
		addConnectorCommand.redo();
		// After the inner redo, the connector it holds is assigned to the same end again, as in
		// doAction.
		if (sourceConnector)
			edge.setSourceConnector(addConnectorCommand.getConnector());
		else
			edge.setTargetConnector(addConnectorCommand.getConnector());
	}


	// ACCESSORS
	//----------------------------------------------------------------------------------

	/**
	 * Gets the specified edge.
	 * 
	 * @return The edge.
	 */
	public TSEEdge getEdge(){
		return edge;
	}

	/**
	 * Gets the specified <code>TSEAddConnectorCommand</code>.
	 * 
	 * @return The specified <code>TSEAddConnectorCommand</code>.
	 */
	public TSEAddConnectorCommand getAddConnectorCommand() {
		return addConnectorCommand;
	}

	/**
	 * Indicates whether the new connector will be applied to the source
	 * or target of the flow edge.
	 * 
	 * @return <code>true</code> to indicate that the new connector will
	 * be applied to the source of the flow edge, or <code>false</code> to
	 * indicate that it will be applied to the target of the flow edge.
	 */
	public boolean isSourceConnector() {
		return sourceConnector;
	}
}
