package com.fenralia.jude.api.inf.model;

/**
 * The Block in SysML.
 */
public interface IBlock extends IClass {
    /**
     * Returns all of the parts attributes defined in this block. The parts
     * attributes are defined as a part in SysML meta model.<br/>
     * A Block can have one or more parts attributes. Those blocks as parts are
     * used to compose another block.
     * 
     * @return Attribute[] all of the parts attributes in this Block.
     */
    IAttribute[] getParts();

    /**
     * Returns all of the reference attributes defined in this block. The
     * reference attributes are defined as a reference in SysML meta model.<br/>
     * The value of reference attributes cannot change over time. The reference
     * attributes can be used everywhere to communicate between parts.
     * 
     * @return Attribute[] all of the references attributes in this Block.
     */
    IAttribute[] getReferences();

    /**
     * Returns all of the flow properties defined in this Block.<br/>
     * The flow properties model items flowing between blocks or out of or into
     * blocks.
     * 
     * @return IFlowProperty[] all of the flow properties in this Block.
     */
    IFlowProperty[] getFlowProperties();

    /**
     * Returns all of the value properties defined in this Block.<br/>
     * The value properties are used proper values in this Block.
     * 
     * @return IValueProperty[] all of the value properties in this Block.
     */
    IValueProperty[] getValueProperties();

    /**
     * Returns all of the value typed attribute defined in this Block.<br/>
     * The value attribute are typed attribute using values.
     * 
     * @return IValueAttribute[] all of the value attributes in this Block.
     */
    IValueAttribute[] getValueAttributes();
}
