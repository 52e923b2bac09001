/*
 * Layout contract shared by GSN node presentations: the statement text and its tagged value, the
 * name and statement text sizes, where each text is drawn, and the outer margins.
 * GsnNodePresentation implements it from measured text and fixed margins.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

public interface IGsnNodePresentation {
    
    public abstract String getStatementString();
    public abstract UTaggedValue getStatement();

    public abstract double getNameTextHeight();
    public abstract double getNameTextWidth();
    public abstract double getStatementTextHeight();
    public abstract double getStatementTextWrapWidth();
    
    public abstract double getNameOffsetX();
    public abstract double getNameOffsetY();
    public abstract double getStatementOffsetX();
    public abstract double getStatementOffsetY();

    public abstract double getWidthOffset();
    public abstract double getTopOffset();

}
