package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

import java.util.List;

/**
 * Presentation of a constraint property (a part typed by a constraint block) on a parametric
 * diagram: a round box with the name, below it the constraints of the constraint block, and its
 * constraint parameters on the border.
 */
public interface IConstraintPropertyPresentation extends IPartPresentation {

    /** The text edited for the property: name : ConstraintBlock. */
    String getSelectedString();

    /** Whether the constraint block of the property has constraint parameters. */
    boolean hasConstraintParameters();

    /** The constraints (UConstraint) of the constraint block typing the property. */
    List getConstraintsInfo();

    boolean getConstraintsVisibility();

    void setConstraintsVisibility(boolean visible);

    /** Height of the shown constraints (0 when hidden). */
    double getConstraintsHeight();

    /** Number of lines of the text. */
    int getLineCount(String text);

    /** Height of the text, one line per line break. */
    double getMultiLineStringHeight(String text);

    double getStereotypesHeight();
}
