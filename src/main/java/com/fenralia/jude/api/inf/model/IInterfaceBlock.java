package com.fenralia.jude.api.inf.model;

/**
 * The InterfaceBlock in SysML.
 */
public interface IInterfaceBlock extends IClass {
    /**
     * Returns all of the reference attributes defined in this InterfaceBlock.
     * The reference attributes are defined as a reference in SysML meta model.<br/>
     * The value of reference attributes cannot change over time. The reference
     * attributes can be used everywhere to communicate between parts.
     * 
     * @return Attribute[] all of the references attributes in this block.
     */
    IAttribute[] getReferences();

    /**
     * Returns all of the flow properties defined in this Block.<br/>
     * The flow properties model items flowing between blocks/interface block or
     * out of or into blocks.
     * 
     * @return IFlowProperty[] all of the flow properties in this Block.
     */
    IFlowProperty[] getFlowProperties();
}
