package com.fenralia.jude.api.inf.presentation;

/**
 * A topic of a mind map.
 */
public interface ITopicPresentation extends INodePresentation {
    ITopicPresentation[] getChildren();
}
