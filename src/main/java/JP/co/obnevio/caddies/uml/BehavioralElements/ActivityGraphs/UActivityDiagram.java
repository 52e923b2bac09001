/*
 * Declares a statechart diagram view of an activity graph with its state machine and three stored
 * settings: vertical and horizontal max levels and a DFD notation string.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * UActivityDiagram.
 */
public interface UActivityDiagram extends UStateChartDiagram {

    /**
     * The implementation returns the state machine only when it is a UActivityGraph, otherwise
     * null.
     */
    UActivityGraph getActivityGraph();

    UStateMachine getStateMachine();

    void setStateMachine(UStateMachine stateMachine);

    int getVerticalMaxLevel();

    void setVerticalMaxLevel(int level);

    int getHorizontalMaxLevel();

    void setHorizontalMaxLevel(int level);

    String getDFDNotation();

    void setDFDNotation(String notation);
}
