/*
 * Reads an ER domain's names, datatype, length/precision, default value and not-null flag, and its
 * child domains.
 */
package com.fenralia.jude.api.inf.model;

/**
 * An ER domain.
 */
public interface IERDomain extends INamedElement {
    String getLogicalName();

    String getPhysicalName();

    String getDatatypeName();

    String getLengthPrecision();

    String getDefaultValue();

    boolean isNotNull();

    IERDomain[] getChildren();
}
