/*
 * Gives a lifeline's fragments for a given interaction operand.
 */
package com.fenralia.jude.api.inf.model;

/**
 * A lifeline.
 */
public interface ILifeline extends INamedElement {
    INamedElement[] getFragments(IInteractionOperand operand);
}
