package com.fenralia.jude.api.inf.model;

/**
 * A value property of a SysML block.
 */
public interface IValueProperty extends IAttribute {
    String getValuePropertyHierarchicalName();

    IAttribute[] getAttributeHierarchicalPath();

    String getInitialValue();

    IConnector[] getConnectors();
}
