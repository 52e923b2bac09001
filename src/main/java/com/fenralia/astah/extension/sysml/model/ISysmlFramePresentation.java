package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

/**
 * Frame of a SysML diagram; its label names the kind and the namespace of the diagram
 * ("bdd [block] Name").
 */
public interface ISysmlFramePresentation extends IFramePresentation {
}
