/*
 * Gives read access to an activity's nodes, flows, partitions, diagram and call behavior actions.
 */
package com.fenralia.jude.api.inf.model;

/**
 * An activity.
 */
public interface IActivity extends INamedElement {
    IActivityNode[] getActivityNodes();

    IFlow[] getFlows();

    IPartition[] getPartitions();

    IActivityDiagram getActivityDiagram();

    IAction[] getCallBehaviorActions();
}
