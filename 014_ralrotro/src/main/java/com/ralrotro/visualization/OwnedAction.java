package com.ralrotro.visualization;

/**
 * Subclasses supply doExecute; the owner is only stored for their use.
 */
abstract class OwnedAction {

    /**
     * The object that owns the action to perform.
     */
    private CloneableObject owner;

    /**
     * Constructor for an action to perform within the context of its owner.
     */
    public OwnedAction() {
    }

    /**
     * Sets the owner of the action to perform.
     *
     * @param p_owner The object that owns the action to perform.
     */
    public void setOwner(CloneableObject p_owner) {
        owner = p_owner;
    }

    /**
     * Gets the owner of the action to perform.
     *
     * @return The owner of the action to perform.
     */
    public CloneableObject getOwner() {
        return this.owner;
    }

    /**
     * Executes the action.
     */
    public void execute() {
        // Nothing here checks the owner, so it may still be null if setOwner was never called.
        doExecute();
    }

    /**
     * Implement this method to perform the steps of the action.
     */
    protected abstract void doExecute();
}
