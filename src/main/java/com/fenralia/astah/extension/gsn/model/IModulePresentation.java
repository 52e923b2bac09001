/*
 * Declares what a module node exposes for drawing: the description as a string and as its tagged
 * value, the sizes of the name and description text blocks, and the head and body dimensions with
 * the offsets that place text inside the shape.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * ModulePresentation implements these from fixed constants and its current width and height.
 */
public interface IModulePresentation extends IPackagePresentation {

    public String getDescriptionString();

    public UTaggedValue getDescription();

    public double getNameTextHeight();

    public double getNameTextWidth();

    public double getDescriptionTextHeight();

    public double getDescriptionTextWrapWidth();

    public double getNameOffsetX();

    public double getNameOffsetY();

    public double getDescriptionOffsetX();

    public double getDescriptionOffsetY();

    public double getHeadHeight();

    public double getHeadWidth();

    public double getBodyHeight();

    public double getBodyWidth();

    public double getWidthOffset();

    public double getTopOffset();
}
