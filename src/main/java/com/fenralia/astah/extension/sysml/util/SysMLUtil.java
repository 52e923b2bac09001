package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IConstraintParameterPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConstraintPropertyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queries and changes of SysML elements. A SysML classifier is a UML classifier marked by a
 * "jude.sysml.*" tagged value set to "true" (block, interface block, constraint block, value type,
 * unit, quantity kind); a SysML property is an attribute or association end marked by its
 * stereotype (flowProperty, valueProperty, constraintParameter, constraintProperty, unit,
 * quantityKind) or, for the value properties of parametric diagrams, by a tagged value.
 * Structure follows the model: the end attached to a whole with composite aggregation makes its
 * opposite end a part of that whole.
 */
public class SysMLUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(SysMLUtil.class);

    /** Direction of a flow property (or of a port, from its flow properties). */
    public enum FLOW_DIRECTION {
        in, out, inout;
    }

    public static final String TAG_BLOCK = "jude.sysml.block";
    public static final String TAG_INTERFACE_BLOCK = "jude.sysml.interfaceblock";
    public static final String TAG_CONSTRAINT_BLOCK = "jude.sysml.constraintblock";
    public static final String TAG_VALUE_TYPE = "jude.sysml.valuetype";
    public static final String TAG_UNIT = "jude.sysml.unit";
    public static final String TAG_QUANTITY_KIND = "jude.sysml.quantitykind";
    public static final String TAG_ITEM_FLOW = "jude.sysml.itemflow";
    public static final String TAG_ITEM_FLOW_CONVEY = "jude.sysml.itemflow.convey";
    public static final String TAG_ITEM_FLOW_ITEM_PROPERTY = "jude.sysml.itemflow.itemproperty";
    public static final String TAG_BINDING_CONNECTOR = "jude.sysml.bindingconnector";
    public static final String TAG_PORT_TYPE = "jude.sysml.port.type";
    public static final String TAG_FLOW_DIRECTION = "jude.sysml.flowproperty.direction";
    public static final String TAG_PARAMETRIC_VALUE_PROPERTY = "jude.sysml.parametric_dgm_value_property";
    public static final String TAG_PARAMETRIC_VALUE_PROPERTY_LABEL = "jude.sysml.parametric_dgm_value_property.label";
    public static final String TAG_PARAMETRIC_VALUE_PROPERTY_DEPENDENCY = "jude.sysml.parametric_dgm_value_property.dependency";

    public static final String PORT_TYPE_UNSPECIFIED = "<<Unspecified>>";
    public static final String PORT_TYPE_FULL = "<<full>>";
    public static final String PORT_TYPE_PROXY = "<<proxy>>";

    public static final String BLOCK_DEFINITION_DIAGRAM = "BlockDefinition Diagram";
    public static final String INTERNAL_BLOCK_DIAGRAM = "InternalBlock Diagram";
    public static final String PARAMETRIC_DIAGRAM = "Parametric Diagram";

    /** Name of the model library package of SysML (read-only, holds the predefined types). */
    public static final String SYSML_PACKAGE_NAME = "SysML";

    /** Name of the predefined value type that new value properties and parameters get. */
    public static final String DEFAULT_VALUE_TYPE_NAME = "Real";

    private static final String TRUE = "true";

    private static final int MAX_NAME_NUMBER = 10000;

    // ------------------------------------------------------------------ classifier kinds

    public static boolean isBlock(Object element) {
        return element instanceof UClassifier && hasTrueTag((UModelElement) element, TAG_BLOCK);
    }

    public static boolean isInterfaceBlock(Object element) {
        return element instanceof UClassifier && hasTrueTag((UModelElement) element, TAG_INTERFACE_BLOCK);
    }

    public static boolean isConstraintBlock(Object element) {
        return element instanceof UClassifier && hasTrueTag((UModelElement) element, TAG_CONSTRAINT_BLOCK);
    }

    public static boolean isValueType(Object element) {
        return element instanceof UClassifier && hasTrueTag((UModelElement) element, TAG_VALUE_TYPE);
    }

    public static boolean isUnit(Object element) {
        return element instanceof UClassifier && hasTrueTag((UModelElement) element, TAG_UNIT);
    }

    public static boolean isQuantityKind(Object element) {
        return element instanceof UClassifier && hasTrueTag((UModelElement) element, TAG_QUANTITY_KIND);
    }

    /** A connector (or association) marked as an item flow. */
    public static boolean isItemFlow(Object element) {
        return element instanceof UAssociation && hasTrueTag((UModelElement) element, TAG_ITEM_FLOW);
    }

    public static boolean isBindingConnector(Object element) {
        return element instanceof UConnector && hasTrueTag((UModelElement) element, TAG_BINDING_CONNECTOR);
    }

    /** The model library package of SysML or a package inside it. */
    public static boolean isSysMLPackage(Object element) {
        if (!(element instanceof UPackage) || element instanceof UModel) {
            return false;
        }
        UModelElement current = (UModelElement) element;
        while (current instanceof UPackage && !(current instanceof UModel)) {
            UNamespace owner = current.getNamespace();
            if (SYSML_PACKAGE_NAME.equals(current.getNameString()) && (owner == null || owner instanceof UModel)) {
                return true;
            }
            current = owner;
        }
        return false;
    }

    // ------------------------------------------------------------------ diagram kinds

    public static boolean isBlockDefinitionDiagram(Object element) {
        return isDiagramOfType(element, BLOCK_DEFINITION_DIAGRAM);
    }

    public static boolean isInternalBlockDiagram(Object element) {
        return isDiagramOfType(element, INTERNAL_BLOCK_DIAGRAM);
    }

    public static boolean isParametricDiagram(Object element) {
        return isDiagramOfType(element, PARAMETRIC_DIAGRAM);
    }

    // ------------------------------------------------------------------ property kinds

    public static boolean isFlowProperty(Object element) {
        return element instanceof UAttribute && hasStereotype((UModelElement) element, "flowProperty");
    }

    public static boolean isValueProperty(Object element) {
        return element instanceof UAttribute && hasStereotype((UModelElement) element, "valueProperty");
    }

    public static boolean isConstraintParameter(Object element) {
        return element instanceof UAttribute && hasStereotype((UModelElement) element, "constraintParameter");
    }

    public static boolean isUnitAttribute(Object element) {
        return element instanceof UAttribute && hasStereotype((UModelElement) element, "unit");
    }

    public static boolean isQuantityKindAttribute(Object element) {
        return element instanceof UAttribute && hasStereotype((UModelElement) element, "quantityKind");
    }

    /** A value property shown on a parametric diagram (it refers to the real ones by dependencies). */
    public static boolean isParametricDgmValueProperty(Object element) {
        return element instanceof UAttribute && hasTrueTag((UModelElement) element, TAG_PARAMETRIC_VALUE_PROPERTY);
    }

    /** An association end typed by a constraint block: a constraint property. */
    public static boolean isConstraintProperty(Object element) {
        return element instanceof UAssociationEnd && hasStereotype((UModelElement) element, "constraintProperty");
    }

    /** A plain property of a value type (not its unit or quantity kind attribute). */
    public static boolean isValueTypeProperty(Object element) {
        if (!(element instanceof UAttribute)) {
            return false;
        }
        UAttribute attribute = (UAttribute) element;
        return isValueType(attribute.getOwner()) && !isUnitAttribute(attribute)
                && !isQuantityKindAttribute(attribute);
    }

    /**
     * Whether the holder names a part of a presentation (a feature, tag or label inside it)
     * rather than the presentation's own model.
     */
    public static boolean isSubItem(PresentationHolder key) {
        if (key == null || key.getModel() == null || key.getPresentation() == null) {
            return false;
        }
        return key.getModel() != key.getPresentation().getModel();
    }

    // ------------------------------------------------------------------ association ends

    /** An end attached to a block with composite aggregation: the block's opposite end is a part. */
    public static boolean isBlockPartsAssociationEnd(UAssociationEnd end) {
        if (end == null || !UAggregationKind.COMPOSITE.equals(end.getAggregation())) {
            return false;
        }
        UAssociationEnd opposite = end.getOppositeAssociationEnd();
        return isStructured(end.getType()) && opposite != null && !isConstraintBlock(opposite.getType());
    }

    /** An end attached to a block that is neither side of a composition: a reference. */
    public static boolean isBlockReferenceAssociationEnd(UAssociationEnd end) {
        if (end == null || UAggregationKind.COMPOSITE.equals(end.getAggregation())) {
            return false;
        }
        UAssociationEnd opposite = end.getOppositeAssociationEnd();
        if (opposite == null || UAggregationKind.COMPOSITE.equals(opposite.getAggregation())) {
            return false;
        }
        return isStructured(end.getType()) && !isConstraintBlock(opposite.getType());
    }

    /** A part property of a block, as drawn in an internal block diagram. */
    public static boolean isInternalBlockPartAssociationEnd(UAssociationEnd end) {
        if (end == null) {
            return false;
        }
        UAssociationEnd whole = end.getOppositeAssociationEnd();
        return whole != null && UAggregationKind.COMPOSITE.equals(whole.getAggregation())
                && isStructured(whole.getType()) && !isConstraintBlock(end.getType());
    }

    /** A constraint property of a block or constraint block, as drawn in a parametric diagram. */
    public static boolean isParametricPartAssociationEnd(UAssociationEnd end) {
        if (end == null || !isConstraintBlock(end.getType())) {
            return false;
        }
        UAssociationEnd whole = end.getOppositeAssociationEnd();
        return whole != null && UAggregationKind.COMPOSITE.equals(whole.getAggregation());
    }

    /** The opposite end of each association end of the list, in order. */
    public static List getOppositeAssociationEnds(List ends) {
        List result = new ArrayList();
        for (Iterator it = ends.iterator(); it.hasNext();) {
            Object end = it.next();
            if (end instanceof UAssociationEnd) {
                UAssociationEnd opposite = ((UAssociationEnd) end).getOppositeAssociationEnd();
                if (opposite != null) {
                    result.add(opposite);
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ ports

    public static boolean isSysMLPort(UPort port) {
        return port != null && port.getTaggedValue(TAG_PORT_TYPE) != null;
    }

    public static boolean isProxyPort(UPort port) {
        return PORT_TYPE_PROXY.equals(tagValue(port, TAG_PORT_TYPE));
    }

    public static boolean isFullPort(UPort port) {
        return PORT_TYPE_FULL.equals(tagValue(port, TAG_PORT_TYPE));
    }

    public static boolean isUnspecifiedPort(UPort port) {
        return PORT_TYPE_UNSPECIFIED.equals(tagValue(port, TAG_PORT_TYPE));
    }

    public static boolean isInPort(UPort port) {
        return getDirection(port) == FLOW_DIRECTION.in;
    }

    public static boolean isOutPort(UPort port) {
        return getDirection(port) == FLOW_DIRECTION.out;
    }

    public static boolean isInOutPort(UPort port) {
        return getDirection(port) == FLOW_DIRECTION.inout;
    }

    /**
     * Direction of a port from the flow properties of its type: in or out when all of them go
     * that way, inout when they are mixed, null when the type has none.
     */
    public static FLOW_DIRECTION getDirection(UPort port) {
        if (port == null || port.getType() == null) {
            return null;
        }
        FLOW_DIRECTION result = null;
        for (Iterator it = getFlowProperties(port.getType()).iterator(); it.hasNext();) {
            FLOW_DIRECTION d = getDirection((UAttribute) it.next());
            if (d == null) {
                continue;
            }
            if (result == null) {
                result = d;
            } else if (result != d) {
                return FLOW_DIRECTION.inout;
            }
        }
        return result;
    }

    /** Direction of a flow property from its tagged value; inout when unset or unknown. */
    public static FLOW_DIRECTION getDirection(UAttribute attribute) {
        String value = tagValue(attribute, TAG_FLOW_DIRECTION);
        if (value == null) {
            return FLOW_DIRECTION.inout;
        }
        for (FLOW_DIRECTION d : FLOW_DIRECTION.values()) {
            if (d.name().equals(value)) {
                return d;
            }
        }
        return FLOW_DIRECTION.inout;
    }

    public static String getDirectionString(UAttribute attribute) {
        return getDirection(attribute).toString();
    }

    // ------------------------------------------------------------------ features of classifiers

    public static List getFlowProperties(UClassifier classifier) {
        return filterFeatures(classifier, FEATURE_FLOW_PROPERTY);
    }

    public static List getValueProperties(UClassifier classifier) {
        return filterFeatures(classifier, FEATURE_VALUE_PROPERTY);
    }

    public static List getValueTypeProperties(UClassifier classifier) {
        return filterFeatures(classifier, FEATURE_VALUE_TYPE_PROPERTY);
    }

    public static List getConstraintParameters(UClassifier classifier) {
        return filterFeatures(classifier, FEATURE_CONSTRAINT_PARAMETER);
    }

    /**
     * The constraint parameters of the classifier, and with inherited set also those of its
     * ancestors (nearest first), each once.
     */
    public static List getConstraintParameters(UClassifier classifier, boolean inherited) {
        return getConstraintParameters(classifier, inherited, null);
    }

    /**
     * As getConstraintParameters(classifier, inherited), ignoring the given generalization (one
     * that is being removed) when collecting inherited parameters.
     */
    public static List getConstraintParameters(UClassifier classifier, boolean inherited,
            UGeneralization excluded) {
        List result = new ArrayList();
        collectConstraintParameters(classifier, inherited, excluded, result, new ArrayList());
        return result;
    }

    /** The unit attribute of a value type, or null. */
    public static UAttribute getAttributeUnit(UModelElement element) {
        return findAttribute(element, FEATURE_UNIT);
    }

    /** The quantity kind attribute of a value type or unit, or null. */
    public static UAttribute getAttributeQuantityKind(UModelElement element) {
        return findAttribute(element, FEATURE_QUANTITY_KIND);
    }

    /** The unit attribute of the value type as a list (empty when it has none). */
    public static List getValueTypeUnit(UClassifier valueType) {
        return asList(getAttributeUnit(valueType));
    }

    /** The quantity kind attribute of the value type as a list (empty when it has none). */
    public static List getValueTypeQuantityKind(UClassifier valueType) {
        return asList(getAttributeQuantityKind(valueType));
    }

    /** The ends attached to the block that make their opposite ends its parts. */
    public static List getPartsFromBlock(UClassifier block) {
        List result = new ArrayList();
        if (block == null) {
            return result;
        }
        for (Iterator it = block.getAssociationEnds().iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            if (isBlockPartsAssociationEnd(end)) {
                result.add(end);
            }
        }
        return result;
    }

    /** The ends attached to the block whose opposite ends are its references. */
    public static List getReferencesFromBlock(UClassifier block) {
        List result = new ArrayList();
        if (block == null) {
            return result;
        }
        for (Iterator it = block.getAssociationEnds().iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            if (isBlockReferenceAssociationEnd(end)) {
                result.add(end);
            }
        }
        return result;
    }

    /** The constraint blocks used by the block's constraint properties. */
    public static List getConstraintBlocksFromBlock(UClassifier block) {
        List result = new ArrayList();
        if (block == null) {
            return result;
        }
        for (Iterator it = getOppositeAssociationEnds(block.getAssociationEnds()).iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            if (isParametricPartAssociationEnd(end) && !result.contains(end.getType())) {
                result.add(end.getType());
            }
        }
        return result;
    }

    /** The part properties owned by the classifier (opposites of its composite ends). */
    public static List getOwnedParts(UClassifier classifier) {
        List result = new ArrayList();
        if (classifier == null) {
            return result;
        }
        for (Iterator it = classifier.getParts().iterator(); it.hasNext();) {
            Object part = it.next();
            if (!result.contains(part)) {
                result.add(part);
            }
        }
        return result;
    }

    /** Index of the compartment group a feature belongs to, so features sort by kind. */
    public static int getFeatureOrderIndex(Object feature) {
        if (isFlowProperty(feature)) {
            return 1;
        }
        if (isValueProperty(feature) || isParametricDgmValueProperty(feature)) {
            return 2;
        }
        if (isConstraintParameter(feature)) {
            return 3;
        }
        if (isUnitAttribute(feature) || isQuantityKindAttribute(feature)) {
            return 4;
        }
        if (feature instanceof UOperation) {
            return 5;
        }
        return 0;
    }

    /** Reorders the structural features of the classifier by their group (stable within a group). */
    public static void sortFeatures(UClassifier classifier) {
        if (classifier == null) {
            return;
        }
        List features = new ArrayList(classifier.getStructuralFeatures());
        List sorted = new ArrayList(features);
        Collections.sort(sorted, new FeatureOrderComparator());
        if (sorted.equals(features)) {
            return;
        }
        // Moves each feature before the one that should follow it, from the end backwards.
        for (int i = sorted.size() - 2; i >= 0; i--) {
            classifier.moveStructuralFeature((UAttribute) sorted.get(i), (UAttribute) sorted.get(i + 1));
        }
    }

    public static boolean isAllOperations(List features) {
        return isAll(features, FEATURE_OPERATION);
    }

    public static boolean isAllFlowProperties(List features) {
        return isAll(features, FEATURE_FLOW_PROPERTY);
    }

    public static boolean isAllValueProperties(List features) {
        return isAll(features, FEATURE_VALUE_PROPERTY);
    }

    public static boolean isAllValueTypeProperties(List features) {
        return isAll(features, FEATURE_VALUE_TYPE_PROPERTY);
    }

    public static boolean isAllConstraintParameters(List features) {
        return isAll(features, FEATURE_CONSTRAINT_PARAMETER);
    }
