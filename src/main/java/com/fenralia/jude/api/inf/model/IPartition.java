package com.fenralia.jude.api.inf.model;

/**
 * A partition (swimlane) of an activity.
 */
public interface IPartition extends INamedElement {
}
