/*
 * Collects tagged-value keys, all under the jude.sysml. prefix, together with the three port-type
 * display strings used by the SysML presentation classes.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;

/**
 * TaggedValue values that are used in this plug-in
 *
 */
public class SysmlTaggedValueUtilities extends ClassifierTypes {

    /**
     * TaggedValue key of Block
     */
    public final static String TAG_SYSML_BLOCK = "jude.sysml.block";

    /**
     * TaggedValue key of InterfaceBlock
     */
    public final static String TAG_SYSML_INTERFACEBLOCK = "jude.sysml.interfaceblock";

    /**
     * TaggedValue key of ConstraintBlock
     */
    public final static String TAG_SYSML_CONSTRAINTBLOCK = "jude.sysml.constraintblock";

    /**
     * TaggedValue key of ValueType
     */
    public final static String TAG_SYSML_VALUETYPE = "jude.sysml.valuetype";

    /**
     * Keys for a unit: the marker key, then keys for its symbol, description and definition URI.
     * UnitPresentation reads TAG_SYSML_UNIT_SYMBOL as its symbol text.
     */
    public final static String TAG_SYSML_UNIT = "jude.sysml.unit";

    public final static String TAG_SYSML_UNIT_SYMBOL = "jude.sysml.unit.symbol";

    public final static String TAG_SYSML_UNIT_DESCRIPTION = "jude.sysml.unit.description";

    public final static String TAG_SYSML_UNIT_DEFINITIONURI = "jude.sysml.unit.definitionuri";

    /**
     * <<quantityKind>>
     */
    public final static String TAG_SYSML_QUANTITYKIND = "jude.sysml.quantitykind";

    /**
     * The quantity kind keys mirror the unit keys, each extending jude.sysml.quantitykind.
     */
    public final static String TAG_SYSML_QUANTITYKIND_SYMBOL = "jude.sysml.quantitykind.symbol";

    public final static String TAG_SYSML_QUANTITYKIND_DESCRIPTION = "jude.sysml.quantitykind.description";

    public final static String TAG_SYSML_QUANTITYKIND_DEFINITIONURI = "jude.sysml.quantitykind.definitionuri";

    /**
     * <<itemflow>>
     */
    public final static String TAG_SYSML_ITEMFLOW = "jude.sysml.itemflow";

    public final static String TAG_SYSML_ITEMFLOW_CONVEY = "jude.sysml.itemflow.convey";

    public final static String TAG_SYSML_ITEMFLOW_ITEMPROPERTY = "jude.sysml.itemflow.itemproperty";

    /**
     * <<proxy/full/unspecified>>
     */
    public final static String TAG_SYSML_PORT_TYPE = "jude.sysml.port.type";

    /**
     * These are the values for TAG_SYSML_PORT_TYPE. They include the angle brackets and differ in
     * case, so matching needs the exact string.
     */
    public final static String SYSML_PORT_TYPE_UNSPECIFIED = "<<Unspecified>>";

    public final static String SYSML_PORT_TYPE_FULL = "<<full>>";

    public final static String SYSML_PORT_TYPE_PROXY = "<<proxy>>";

    /**
     * <<FlowProperty>>
     */
    public final static String TAG_SYSML_FLOWPROPERTY_DIRECTION = "jude.sysml.flowproperty.direction";

    /**
     * <<ParametricDgmValueProperty>>
     */
    public final static String TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY = "jude.sysml.parametric_dgm_value_property";
    
    /**
     * ParametricDgmValuePropertyPresentation reads the body of this tag as its short display name.
     */
    public final static String TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY_LABEL = "jude.sysml.parametric_dgm_value_property.label";
    
    public final static String TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY_DEPENDENCY = "jude.sysml.parametric_dgm_value_property.dependency";

    /**
     * BindingConnector
     */
    public final static String TAG_SYSML_BINDINGCONNECTOR = "jude.sysml.bindingconnector";

}
