package com.fenralia.jude.api.inf.model;

/**
 * An activity diagram (also a flowchart).
 */
public interface IActivityDiagram extends IDiagram {
    IActivity getActivity();

    boolean isFlowChart();
}
