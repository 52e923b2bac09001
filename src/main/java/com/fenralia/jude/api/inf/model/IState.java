package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.awt.geom.Rectangle2D;

/**
 * An Interface corresponding to state: a situation in the lifecycle of an
 * element in UML state machine. In UML State Machine, states are of various
 * kinds including <b>simple state</b>, <b>composite state</b>, <b>submachine
 * state</b>, and so on.
 */
public interface IState extends IVertex {
    /**
     * Returns the StateMachine referenced by this State. If the State is
     * composite and is referencing a StateMachine, it will be returned.
     * 
     * @return state machine referenced by this State. If the State is composite
     *         and is referencing a StateMachine, it will be returned.
     *         Otherwise, null.
     */
    IStateMachine getSubmachine();

    /**
     * Answers whether this state refers to a StateMachine as its submachine.
     * 
     * @return true if this state refers to a StateMachine, otherwise false.
     */
    boolean isSubmachineState();

    /**
     * Returns the entry of this model element.
     * 
     * @return the entry of this model element.
     */
    String getEntry();

    /**
     * Sets the entry of this model element.
     * 
     * @param entry
     *            the entry of this model element.
     * @throws InvalidEditingException
     *             if failed to edit this model element.
     */
    void setEntry(String entry) throws InvalidEditingException;

    /**
     * Returns the doActivity of this model element.
     * 
     * @return the doActivity of this model element.
     */
    String getDoActivity();

    /**
     * Sets the doActivity of this model element.
     * 
     * @param doActivity
     *            the doActivity of this model element.
     * @throws InvalidEditingException
     *             if failed to edit this model element.
     */
    void setDoActivity(String doActivity) throws InvalidEditingException;

    /**
     * Returns the exit of this model element.
     * 
     * @return the exit of this model element.
     */
    String getExit();

    /**
     * Sets the exit of this model element.
     * 
     * @param exit
     *            the exit of this model element.
     * @throws InvalidEditingException
     *             if failed to edit this model element.
     */
    void setExit(String exit) throws InvalidEditingException;

    /**
     * Returns internal transitions of this model element.
     * 
     * @return array of transitions, or empty array if there is no transition.
     */
    ITransition[] getInternalTransitions();

    /**
     * Adds internal transitions with the given trigger, guard and action.
     * 
     * @param trigger
     *            trigger such as call operation.
     * @param guard
     *            guard is boolean expression.
     * @param action
     *            is procedure such as operation.
     * @throws InvalidEditingException
     *             if failed to edit this model element.
     */
    void addInternalTransition(String trigger, String guard, String action)
            throws InvalidEditingException;

    /**
     * Deletes all internal transitions.
     * 
     * @throws InvalidEditingException
     *             if failed to edit this model element.
     */
    void deleteAllInternalTransitions() throws InvalidEditingException;

    /**
     * Returns array of submachine states and region's RegionSubVertex.
     * 
     * @return array of submachine states and RegionSubVertex, or empty array if
     *         there is no state and RegionSubVertex.
     */
    IVertex[] getSubvertexes();

    /**
     * Returns number of regions of this state. If number of regions is 1,
     * returns 1.
     * 
     * @return number of regions of this state.
     */
    int getRegionSize();

    /**
     * Returns bounding rectangle of the specified region.
     * 
     * @param regionNum
     *            region number. The top (the shallowest) region in this state
     *            is specified with 0.
     * @return bounds of the specified region.
     * @throws InvalidUsingException
     *             if specified region does not exist.
     */
    Rectangle2D getRegionRectangle(int regionNum) throws InvalidUsingException;

    /**
     * Returns array of nested submachine states and region's RegionSubVertex of
     * the specified region. If the argument region (<code>int regionNum</code>)
     * is specified as 0 and no submachine exists, returns RegionSubVertex which
     * is not included in another region. If the argument region (<code>
     * int RegionNum</code>) is specified and no RegionSubVertex exists, returns empty array.
     * 
     * @param regionNum region number. The top (the shallowest) region in this
     *            state is specified with 0.
     * @return submachine state array and array of RegionSubVertex of the
     *         specified region.
     * @throws InvalidUsingException
     *             if specified region does not exist.
     */
    IVertex[] getSubvertexes(int regionNum) throws InvalidUsingException;

}
