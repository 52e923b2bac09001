package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
/**
 * Frame of a SysML diagram.
 */
public interface ISysmlFramePresentation extends IFramePresentation {
}
