package com.fenralia.jude.api.inf.model;

/**
 * Actions represent the specific actions of an {@link IActivity}.
 * 
 * An Action is the basic unit of behavior that can be executed in an Activity
 * in Activity Diagram.
 */
public interface IAction extends IActivityNode {
    /**
     * Returns getCallingActivity. Returns {@link IActivity} if
     * stereotype/metaclass of this action is BehavioredClassifier, otherwise
     * returns null.
     * 
     * @return getCallingActivity.
     */
    IActivity getCallingActivity();

    /**
     * Returns isCallBehaviorAction.
     * 
     * @return isCallBehaviorAction.
     */
    boolean isCallBehaviorAction();

    /**
     * Returns the output pins owned by this Action.
     * 
     * @return the output pins.
     */
    IOutputPin[] getOutputs();

    /**
     * Returns the input pins owned by this Action.
     * 
     * @return the input pins.
     */
    IInputPin[] getInputs();
}
