/*
 * Presentation contract for a context node. It adds the shared GSN layout methods plus a public
 * flag and the width, height and offsets of a two-part public indicator, given separately for its
 * head and body.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

public interface IContextPresentation extends IClassifierPresentation, IGsnNodePresentation {
    
    public abstract boolean isPublic();

    public abstract double getPublicIndicatorHeadWidth();

    public abstract double getPublicIndicatorHeadHeight();

    public abstract double getPublicIndicatorBodyWidth();
    
    public abstract double getPublicIndicatorBodyHeight();

    public abstract double getPublicIndicatorHeadOffsetX();

    public abstract double getPublicIndicatorHeadOffsetY();

    public abstract double getPublicIndicatorBodyOffsetX();

    public abstract double getPublicIndicatorBodyOffsetY();
}
