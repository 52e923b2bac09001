package com.fenralia.jude.api.inf.model;

/**
 * The item flows represent the items that convey the flows.
 */
public interface IItemFlow extends IConnector {
    /**
     * Returns the conveyed items.
     * 
     * @return the conveyed items.
     */
    IClass[] getConveys();

}
