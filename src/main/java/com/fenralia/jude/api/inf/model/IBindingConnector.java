package com.fenralia.jude.api.inf.model;

/**
 * The Binding Connector in SysML.
 */
public interface IBindingConnector extends IConnector {
}
