package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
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

    /**
     * The element a type typed in a property view is read for (the model update command names
     * this class in the settings): the edited element itself.
     */
    public UModelElement getNewTypeExpressionTarget(UModelElement element,
            JP.co.obnevio.caddies.jomt.jmodel.ModelParameters parameters) {
        return element;
    }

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

    // ------------------------------------------------------------------ layout

    /**
     * Whether the align and size commands arrange the presentation (their "jude.target_model_util"
     * hook): shapes, but not lines (they follow their ends), lifelines of sequence diagrams (kept in
     * their row; the horizontal spacing command takes them itself) or constraint parameters (kept
     * on the border of their constraint property).
     */
    public static boolean isLayoutTarget(IUPresentation presentation) {
        if (!(presentation instanceof IRectPresentation)) {
            return false;
        }
        if (presentation instanceof IConstraintParameterPresentation) {
            return false;
        }
        if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation) {
            UDiagram diagram = presentation.getDiagram();
            return diagram == null || !"Sequence Diagram".equals(diagram.getDiagramType());
        }
        return true;
    }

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
        if (key == null || key.getElement() == null || key.getPresentation() == null) {
            return false;
        }
        return key.getElement() != key.getPresentation().getModel();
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

    // ------------------------------------------------------------------ item flows

    /** The classifiers the item flow conveys (suppliers of its convey dependencies). */
    public static List getItemFlowConveys(UConnector itemFlow) {
        List result = new ArrayList();
        for (Iterator it = getTaggedClientDependencies(itemFlow, TAG_ITEM_FLOW_CONVEY).iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            for (Iterator s = dependency.getSupplier().iterator(); s.hasNext();) {
                Object supplier = s.next();
                if (supplier instanceof UClassifier && !result.contains(supplier)) {
                    result.add(supplier);
                }
            }
        }
        return result;
    }

    /** The convey dependency from the item flow to the classifier, or null. */
    public static UDependency getItemFlowConveyDependency(UConnector itemFlow, UClassifier conveyed) {
        for (Iterator it = getTaggedClientDependencies(itemFlow, TAG_ITEM_FLOW_CONVEY).iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            if (dependency.getSupplier().contains(conveyed)) {
                return dependency;
            }
        }
        return null;
    }

    /** Makes the item flow convey the classifier (once). Runs inside the caller's transaction. */
    public static void addItemFlowConvey(UConnector itemFlow, UClassifier conveyed) {
        if (itemFlow == null || conveyed == null || getItemFlowConveyDependency(itemFlow, conveyed) != null) {
            return;
        }
        createTaggedDependency(currentStore(), itemFlow, conveyed, TAG_ITEM_FLOW_CONVEY);
    }

    /** The item property of the item flow, or null. */
    public static UProperty getItemProperty(UConnector itemFlow) {
        for (Iterator it = getTaggedClientDependencies(itemFlow, TAG_ITEM_FLOW_ITEM_PROPERTY).iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            for (Iterator s = dependency.getSupplier().iterator(); s.hasNext();) {
                Object supplier = s.next();
                if (supplier instanceof UProperty) {
                    return (UProperty) supplier;
                }
            }
        }
        return null;
    }

    /** Makes the property the item property of the item flow, replacing any earlier one. */
    public static void addItemProperty(UConnector itemFlow, UModelElement property) {
        if (itemFlow == null || property == null) {
            return;
        }
        for (Iterator it = getTaggedClientDependencies(itemFlow, TAG_ITEM_FLOW_ITEM_PROPERTY).iterator(); it.hasNext();) {
            SimpleUmlUtil.getSimpleUml((UDependency) it.next()).remove();
        }
        createTaggedDependency(currentStore(), itemFlow, property, TAG_ITEM_FLOW_ITEM_PROPERTY);
    }

    /** Whether the element is conveyed by, or is the item property of, an item flow. */
    public static boolean hasItemFlowDependecy(UModelElement element) {
        if (element == null) {
            return false;
        }
        for (Iterator it = element.getSupplierDependencys().iterator(); it.hasNext();) {
            Object dependency = it.next();
            if (dependency instanceof UDependency
                    && (hasTrueTag((UDependency) dependency, TAG_ITEM_FLOW_CONVEY)
                    || hasTrueTag((UDependency) dependency, TAG_ITEM_FLOW_ITEM_PROPERTY))) {
                return true;
            }
        }
        return false;
    }

    /** Creates a connector marked as an item flow. */
    public static UConnector createItemFlow(EntityStore doc, UClassifier owner, UConnectableElement[] ends,
            List ports) {
        UConnector connector = new SimpleConnector(doc).createConnector(owner, ends, ports);
        SimpleModelElement simple = new SimpleModelElement(doc, connector);
        simple.setTaggedValue(TAG_ITEM_FLOW, TRUE);
        simple.addStereotype("itemFlow");
        return connector;
    }

    /** Marks a new connector as a binding connector. */
    public static void setBindingConnectorFeature(EntityStore doc, UConnector connector) {
        new SimpleModelElement(doc, connector).setTaggedValue(TAG_BINDING_CONNECTOR, TRUE);
    }

    /** All blocks the item flow does not convey yet, sorted by name. */
    public static List getItemFlowConveyCandidateBlocks(UConnector itemFlow) {
        List result = getAllSortedBlocks();
        result.removeAll(getItemFlowConveys(itemFlow));
        return result;
    }

    /** All value types the item flow does not convey yet, sorted by name. */
    public static List getItemFlowConveyCandidateValueTypes(UConnector itemFlow) {
        List result = getAllSortedValueTypes();
        result.removeAll(getItemFlowConveys(itemFlow));
        return result;
    }

    /** The properties of the connector's owner that can be an item property: parts and attributes. */
    public static List getOwnerPartsCandidate(EntityStore doc, UConnector connector) {
        List result = new ArrayList();
        UClassifier owner = connector == null ? null : connector.getOwner();
        if (owner == null) {
            return result;
        }
        for (Iterator it = getOwnedParts(owner).iterator(); it.hasNext();) {
            Object part = it.next();
            if (part instanceof UProperty && ((UProperty) part).getType() != null && !result.contains(part)) {
                result.add(part);
            }
        }
        for (Iterator it = owner.getOwnedAttributes().iterator(); it.hasNext();) {
            Object attribute = it.next();
            if (attribute instanceof UProperty && ((UProperty) attribute).getType() != null
                    && !result.contains(attribute)) {
                result.add(attribute);
            }
        }
        return result;
    }

    /** The flow properties of the types of the ports at the connector's ends. */
    public static List getConnectedPortsFlowProperties(UConnector connector) {
        List result = new ArrayList();
        if (connector == null) {
            return result;
        }
        for (Iterator it = connector.getConnections().iterator(); it.hasNext();) {
            Object end = it.next();
            if (end instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd) {
                UConnectableElement role = ((JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd) end).getRole();
                if (role instanceof UPort && ((UPort) role).getType() != null) {
                    result.addAll(getFlowProperties(((UPort) role).getType()));
                }
            }
        }
        return result;
    }

    public static List getAllSortedBlocks() {
        return collectSorted(KIND_BLOCK);
    }

    public static List getAllSortedValueTypes() {
        return collectSorted(KIND_VALUE_TYPE);
    }

    // ------------------------------------------------------------------ parametric value properties

    /**
     * The properties a value property of a parametric diagram stands for: the first supplier of
     * each of its parametric dependencies, in order (association ends first, the value last).
     */
    public static List getParametricDgmValuePropertyHierarchyList(UAttribute attribute) {
        List result = new ArrayList();
        if (attribute == null) {
            return result;
        }
        for (Iterator it = getTaggedClientDependencies(attribute, TAG_PARAMETRIC_VALUE_PROPERTY_DEPENDENCY).iterator();
                it.hasNext();) {
            List suppliers = ((UDependency) it.next()).getSupplier();
            if (!suppliers.isEmpty()) {
                result.add(suppliers.get(0));
            }
        }
        return result;
    }

    /** The value property at the end of the hierarchy, or null. */
    public static UAttribute getSupplierValueProperty(UAttribute attribute) {
        List hierarchy = getParametricDgmValuePropertyHierarchyList(attribute);
        for (int i = hierarchy.size() - 1; i >= 0; i--) {
            if (hierarchy.get(i) instanceof UAttribute) {
                return (UAttribute) hierarchy.get(i);
            }
        }
        return null;
    }

    /** The block that owns the value property of a parametric diagram (its diagram's block). */
    public static UClassifier getParametricDgmValuePropertyOwnerBlock(UAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        List hierarchy = getParametricDgmValuePropertyHierarchyList(attribute);
        if (!hierarchy.isEmpty() && hierarchy.get(0) instanceof UFeature) {
            UClassifier owner = ((UFeature) hierarchy.get(0)).getOwner();
            if (owner != null) {
                return owner;
            }
        }
        return attribute.getOwner();
    }

    /** The dotted path name of the value property, or its label when it refers to nothing. */
    public static String getParametricDgmValuePropertyLabelName(UAttribute attribute) {
        List hierarchy = getParametricDgmValuePropertyHierarchyList(attribute);
        if (hierarchy.isEmpty()) {
            String label = tagValue(attribute, TAG_PARAMETRIC_VALUE_PROPERTY_LABEL);
            return label == null ? "" : label;
        }
        return getParameticDgmValuePropertyLabelName(hierarchy);
    }

    /** Joins the names of the properties, with a dot after each association end ("a.b"). */
    public static String getParameticDgmValuePropertyLabelName(List participants) {
        StringBuilder name = new StringBuilder();
        for (Iterator it = participants.iterator(); it.hasNext();) {
            Object participant = it.next();
            if (!(participant instanceof UModelElement)) {
                continue;
            }
            name.append(((UModelElement) participant).getNameString());
            if (participant instanceof UAssociationEnd) {
                name.append('.');
            }
        }
        return name.toString();
    }

    // ------------------------------------------------------------------ diagrams and presentations

    public static boolean hasInternalBlockDiagram(UModelElement element) {
        return findOwnedDiagram(element, INTERNAL_BLOCK_DIAGRAM) != null;
    }

    public static boolean hasParametricDiagram(UModelElement element) {
        return findOwnedDiagram(element, PARAMETRIC_DIAGRAM) != null;
    }

    /**
     * The presentation of the block that owns the internal block or parametric diagram, drawn in
     * that diagram as its frame, or null.
     */
    public static JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation getParentBlockPresentation(UDiagram diagram) {
        if (diagram == null) {
            return null;
        }
        UNamespace owner = diagram.getNamespace();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object presentation = it.next();
            if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation
                    && ((IUPresentation) presentation).getModel() == owner) {
                return (JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation) presentation;
            }
        }
        return null;
    }

    /** The part presentations of the element. */
    public static List getPartPresentations(UModelElement element) {
        List result = new ArrayList();
        if (element == null) {
            return result;
        }
        for (Iterator it = element.getPresentations().iterator(); it.hasNext();) {
            Object presentation = it.next();
            if (presentation instanceof IPartPresentation) {
                result.add(presentation);
            }
        }
        return result;
    }

    public static boolean hasPartPresentation(UModelElement element) {
        return !getPartPresentations(element).isEmpty();
    }

    /**
     * The presentations, on parametric diagrams, of the constraint properties typed by the
     * constraint block.
     */
    public static List getPresentationOnParametricDgmFromConstraintBlock(UClassifier constraintBlock) {
        List result = new ArrayList();
        if (constraintBlock == null) {
            return result;
        }
        for (Iterator it = getOppositeAssociationEnds(constraintBlock.getAssociationEnds()).iterator(); it.hasNext();) {
            // The opposite of an end attached to the constraint block is typed by its owner; the
            // constraint property is the end attached to the constraint block itself.
            UAssociationEnd ownerSide = (UAssociationEnd) it.next();
            UAssociationEnd property = ownerSide.getOppositeAssociationEnd();
            if (!isParametricPartAssociationEnd(property)) {
                continue;
            }
            for (Iterator p = property.getPresentations().iterator(); p.hasNext();) {
                Object presentation = p.next();
                if (presentation instanceof IConstraintPropertyPresentation
                        && isParametricDiagram(((IUPresentation) presentation).getDiagram())) {
                    result.add(presentation);
                }
            }
        }
        return result;
    }

    /**
     * Adds, on every parametric presentation of the constraint block's properties, a presentation
     * for the new constraint parameter. Returns the presentations made.
     */
    public static List showConstraintParameter(UFeature parameter, UClassifier constraintBlock) {
        List created = new ArrayList();
        if (parameter == null || constraintBlock == null) {
            return created;
        }
        List models = new ArrayList();
        models.add(parameter);
        for (Iterator it = getPresentationOnParametricDgmFromConstraintBlock(constraintBlock).iterator(); it.hasNext();) {
            IRectPresentation container = (IRectPresentation) it.next();
            List made = SysmlPresentationFactory.createPresentations(container, models, container.getDiagram(), true);
            if (made != null) {
                created.addAll(made);
            }
        }
        return created;
    }

    /** Brings the parameter presentations of the constraint property in line with its type. */
    public static void reconstructConstraintParameterPresentation(UAssociationEnd constraintProperty) {
        if (constraintProperty == null) {
            return;
        }
        for (Iterator it = constraintProperty.getPresentations().iterator(); it.hasNext();) {
            Object presentation = it.next();
            if (presentation instanceof IConstraintPropertyPresentation) {
                synchronizeParameters((IRectPresentation) presentation, constraintProperty.getType());
            }
        }
    }

    /** Brings the parameter presentations of every property typed by the constraint block in line. */
    public static void reconstructConstraintParameterPresentation(UClassifier constraintBlock) {
        for (Iterator it = getPresentationOnParametricDgmFromConstraintBlock(constraintBlock).iterator(); it.hasNext();) {
            synchronizeParameters((IRectPresentation) it.next(), constraintBlock);
        }
    }

    /**
     * After a change to a constraint block or one of its parameters, brings the parameter
     * presentations of its constraint properties in line.
     */
    public static void synchronizeConstraintParameterPresentations(UModelElement element) {
        if (element instanceof UAttribute && isConstraintParameter(element)) {
            reconstructConstraintParameterPresentation(((UAttribute) element).getOwner());
        } else if (isConstraintBlock(element)) {
            reconstructConstraintParameterPresentation((UClassifier) element);
        }
    }

    /** Shows, on each part presentation, the ports of the part's type. */
    public static void reconstructPortPresentationOnPart(List partPresentations) {
        for (Iterator it = partPresentations.iterator(); it.hasNext();) {
            Object part = it.next();
            if (part instanceof PartPresentation && ((IUPresentation) part).getModel() instanceof UProperty
                    && ((UProperty) ((IUPresentation) part).getModel()).getType() != null) {
                SysmlPresentationFactory.showPortsForPart((PartPresentation) part);
            }
        }
    }

    /**
     * Removes, from their diagrams, the part presentations of the association's ends that are no
     * longer parts (after its aggregation or ends changed).
     */
    public static void removeInvalidPartPresentationsExtra(EntityStore doc, UAssociationEnd end) {
        if (end == null || end.getAssociation() == null) {
            return;
        }
        for (Iterator it = end.getAssociation().getConnections().iterator(); it.hasNext();) {
            UAssociationEnd each = (UAssociationEnd) it.next();
            if (isInternalBlockPartAssociationEnd(each) || isParametricPartAssociationEnd(each)) {
                continue;
            }
            for (Iterator p = getPartPresentations(each).iterator(); p.hasNext();) {
                IUPresentation presentation = (IUPresentation) p.next();
                List list = new ArrayList();
                list.add(presentation);
                new DeleteFromDgmCommand().removePresentationListFromDiagram(doc, presentation.getDiagram(), list);
            }
        }
    }

    /** Removes the parametric value and item flow dependencies the property takes part in. */
    public static void removeSpecialDependency(EntityStore doc, UProperty property) {
        if (property == null) {
            return;
        }
        List dependencies = new ArrayList();
        dependencies.addAll(property.getClientDependencys());
        dependencies.addAll(property.getSupplierDependencys());
        for (Iterator it = dependencies.iterator(); it.hasNext();) {
            Object dependency = it.next();
            if (dependency instanceof UDependency
                    && (hasTrueTag((UDependency) dependency, TAG_PARAMETRIC_VALUE_PROPERTY_DEPENDENCY)
                    || hasTrueTag((UDependency) dependency, TAG_ITEM_FLOW_ITEM_PROPERTY))) {
                SimpleUmlUtil.getSimpleUml((UDependency) dependency).remove();
            }
        }
    }

    /**
     * Drops from the copied presentations the constraint parameters whose constraint property is
     * not copied with them (a parameter cannot stand alone).
     */
    public static IUPresentation[] trimCopyPresentations(IUPresentation[] presentations) {
        if (presentations == null) {
            return null;
        }
        List selected = new ArrayList();
        Collections.addAll(selected, presentations);
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            if (presentation instanceof IConstraintParameterPresentation) {
                IUPresentation server = serverOf(presentation);
                if (server == null || !selected.contains(server)) {
                    continue;
                }
            }
            result.add(presentation);
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    /**
     * The presentations that can be pasted: parameters and parametric value properties only go
     * with their containers, so they are dropped unless withDependents is set.
     */
    public static IUPresentation[] getValidCopy(IUPresentation[] presentations, boolean withDependents) {
        if (presentations == null) {
            return null;
        }
        if (withDependents) {
            return trimCopyPresentations(presentations);
        }
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            if (presentation instanceof IConstraintParameterPresentation
                    || presentation instanceof ParametricDgmValuePropertyPresentation) {
                continue;
            }
            result.add(presentation);
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    // ------------------------------------------------------------------ visibility settings

    public static void setPartVisibility(IPartPresentation part) {
        Map styles = styleMapOf(part.getDiagram());
        part.setStereotypeVisibility(visibility(styles, "part.stereotype.visibility"));
        part.setNameVisibility(visibility(styles, "part.name.visibility"));
        part.setTypeVisibility(visibility(styles, "part.type.visibility"));
        part.setMultiplicityVisibility(visibility(styles, "part.multiplicity.visibility"));
    }

    public static void setPortVisibility(IPortPresentation port) {
        Map styles = styleMapOf(port.getDiagram());
        port.setStereotypeVisibility(visibility(styles, "port.stereotype.visibility"));
        port.setNameVisibility(visibility(styles, "port.name.visibility"));
        port.setTypeVisibility(visibility(styles, "port.type.visibility"));
        port.setMultiplicityVisibility(visibility(styles, "port.multiplicity.visibility"));
    }

    public static void setConstraintParameterVisibility(IConstraintParameterPresentation parameter) {
        Map styles = styleMapOf(parameter.getDiagram());
        parameter.setNameVisibility(visibility(styles, "constraintparameter.name.visibility"));
        parameter.setTypeVisibility(visibility(styles, "constraintparameter.type.visibility"));
        parameter.setMultiplicityVisibility(visibility(styles, "constraintparameter.multiplicity.visibility"));
    }

    /**
     * Hides a constraint parameter whose constraint property is hidden: the parameter is hidden
     * and the relation presentations attached to it are removed (its connectors stay, as they do
     * for the hidden property); a note anchor also stops the note annotating the element.
     */
    public static void hideConstraintParameterPresentation(IConstraintParameterPresentation parameter) {
        Object[] clients = parameter.getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            IUPresentation target = (IUPresentation) clients[i];
            if (target instanceof JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation
                    || !(target instanceof JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation)) {
                continue;
            }
            IUPresentation source = target.getServer(0);
            if (target instanceof JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation
                    && source instanceof JP.co.obnevio.caddies.jomt.jmodel.INotePresentation) {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(parameter.getModel()))
                        .removeAnnotatedElementInv((JP.co.obnevio.caddies.uml.Foundation.Core.UComment) source.getModel());
            }
            target.remove();
        }
        parameter.setVisibility(false);
    }

    public static void setConstraintPropertyVisibility(IConstraintPropertyPresentation property) {
        Map styles = styleMapOf(property.getDiagram());
        property.setNameVisibility(visibility(styles, "constraintproperty.name.visibility"));
        property.setTypeVisibility(visibility(styles, "constraintproperty.type.visibility"));
        property.setConstraintVisibility(visibility(styles, "constraintproperty.constraints.visibility"));
    }

    public static void setValuePropertyVisibility(ParametricDgmValuePropertyPresentation property) {
        Map styles = styleMapOf(property.getDiagram());
        property.setNameVisibility(visibility(styles, "parametricdgm.valueproperty.name.visibility"));
        property.setTypeVisibility(visibility(styles, "parametricdgm.valueproperty.type.visibility"));
        property.setInitialValueVisibility(visibility(styles, "parametricdgm.valueproperty.initialvalue.visibility"));
    }

    /** Gives a new block definition diagram the initial visibilities of the settings. */
    public static void setInitialValueVisibility(UDiagram diagram) {
        copySettings(diagram, BDD_KEYS, false);
    }

    /**
     * Gives an automatically made block definition diagram the initial visibilities of the
     * settings, with the compartments hidden.
     */
    public static void setAutoCreateBlockDefnitionDiagramInitialValueVisibility(UDiagram diagram) {
        copySettings(diagram, BDD_KEYS, true);
    }

    public static void setInitialValueVisibilityForIBD(UDiagram diagram) {
        copySettings(diagram, IBD_KEYS, false);
    }

    public static void setInitialValueVisibilityForPAR(UDiagram diagram) {
        copySettings(diagram, PAR_KEYS, false);
    }

    // ------------------------------------------------------------------ creation

    public static UClassifier createBlock(EntityStore doc, UNamespace namespace, String name) {
        return createClassifier(doc, namespace, name, "block", TAG_BLOCK, "sysml.block.label");
    }

    public static UClassifier createInterfaceBlock(EntityStore doc, UNamespace namespace, String name) {
        return createClassifier(doc, namespace, name, "interfaceBlock", TAG_INTERFACE_BLOCK,
                "sysml.interfaceblock.label");
    }

    public static UClassifier createConstraintBlock(EntityStore doc, UNamespace namespace, String name) {
        return createClassifier(doc, namespace, name, "constraint", TAG_CONSTRAINT_BLOCK,
                "sysml.constraintblock.label");
    }

    public static UClassifier createValueType(EntityStore doc, UNamespace namespace, String name) {
        return createClassifier(doc, namespace, name, "valueType", TAG_VALUE_TYPE, "sysml.valuetype.label");
    }

    /** A unit, with empty symbol, description and definition URI tags. */
    public static UClassifier createUnit(EntityStore doc, UNamespace namespace, String name) {
        UClassifier unit = createClassifier(doc, namespace, name, "unit", TAG_UNIT, "sysml.unit.label");
        SimpleModelElement simple = new SimpleModelElement(doc, unit);
        simple.setTaggedValue("jude.sysml.unit.symbol", "");
        simple.setTaggedValue("jude.sysml.unit.description", "");
        simple.setTaggedValue("jude.sysml.unit.definitionuri", "");
        return unit;
    }

    /** A quantity kind, with empty symbol, description and definition URI tags. */
    public static UClassifier createQuantityKind(EntityStore doc, UNamespace namespace, String name) {
        UClassifier kind = createClassifier(doc, namespace, name, "quantityKind", TAG_QUANTITY_KIND,
                "sysml.quantitykind.label");
        SimpleModelElement simple = new SimpleModelElement(doc, kind);
        simple.setTaggedValue("jude.sysml.quantitykind.symbol", "");
        simple.setTaggedValue("jude.sysml.quantitykind.description", "");
        simple.setTaggedValue("jude.sysml.quantitykind.definitionuri", "");
        return kind;
    }

    /** A constraint property of the owner, typed by the constraint block. */
    public static UProperty createConstraintProperty(EntityStore doc, UNamespace namespace,
            UClassifier constraintBlock, UClassifier owner) {
        UAssociationEnd property = new SimpleAssociationEnd(doc).createPart(namespace, constraintBlock, owner);
        setConstraintPropertyStereotype(doc, property);
        return property;
    }

    public static void setConstraintPropertyStereotype(EntityStore doc, UAssociationEnd end) {
        if (end != null && !hasStereotype(end, "constraintProperty")) {
            new SimpleModelElement(doc, end).addStereotype("constraintProperty");
        }
    }

    /** Makes a new attribute a flow property (direction inout). */
    public static void setFlowPropertyFeature(EntityStore doc, UFeature feature) {
        SimpleModelElement simple = new SimpleModelElement(doc, feature);
        simple.addStereotype("flowProperty");
        simple.setTaggedValue(TAG_FLOW_DIRECTION, FLOW_DIRECTION.inout.toString());
    }

    public static void setValuePropertyFeature(EntityStore doc, UFeature feature) {
        new SimpleModelElement(doc, feature).addStereotype("valueProperty");
    }

    public static void setConstraintParameterFeature(EntityStore doc, UFeature feature) {
        new SimpleModelElement(doc, feature).addStereotype("constraintParameter");
    }

    /** Makes a new attribute a value property of a parametric diagram, with an empty label. */
    public static void setParametricDgmValuePropertyFeature(EntityStore doc, UFeature feature) {
        SimpleModelElement simple = new SimpleModelElement(doc, feature);
        simple.setTaggedValue(TAG_PARAMETRIC_VALUE_PROPERTY, TRUE);
        simple.setTaggedValue(TAG_PARAMETRIC_VALUE_PROPERTY_LABEL, "");
    }

    /** Marks a stereotype added by SysML so that the user can neither edit nor reorder it. */
    public static void setUnEditableAndUnOrderChangeableStereotype(UStereotype stereotype) {
        if (stereotype == null) {
            return;
        }
        SimpleModelElement simple = new SimpleModelElement(currentStore(), stereotype);
        simple.setTaggedValue("jude.stereotype.editable", "false");
        simple.setTaggedValue("jude.stereotype.orderchangeable", "false");
    }

    /** The flow property label and the project's next attribute number. */
    public static String getNewFlowPropertyName() {
        return newName("sysml.flowproperty.label", false);
    }

    /** The value property label and the project's next attribute number. */
    public static String getNewValuePropertyName() {
        return newName("sysml.valueproperty.label", false);
    }

    /** The constraint parameter label and the project's next attribute number. */
    public static String getNewConstraintParameterName() {
        return newName("sysml.constraintparameter.label", false);
    }

    /**
     * The value label and the project's next parametric value property number (the number the
     * property's own label is given after it, see AddValuePropertyDialog).
     */
    public static String getNewParametricDgmValuePropertyName() {
        return newName("sysml.value.label", true);
    }

    public static UClassifier getFlowPropertiesDefType() {
        return findDefaultValueType();
    }

    public static UClassifier getValuePropertiyDefType() {
        return findDefaultValueType();
    }

    public static UClassifier getConstraintParameterDefType() {
        return findDefaultValueType();
    }

    public static UClassifier getValueTypeAttributeDefType() {
        return findDefaultValueType();
    }

    /** Whether the classifier may be nested in the container: value types and units nest in nothing. */
    public static boolean isContainable(UClassifier contained, UClassifier container) {
        if (contained == null || container == null || contained == container) {
            return false;
        }
        if (isValueType(container) || isUnit(container) || isQuantityKind(container) || isConstraintBlock(container)) {
            return false;
        }
        return !(isValueType(contained) || isUnit(contained) || isQuantityKind(contained));
    }

    /** Item flows are drawn on internal block diagrams only. */
    public static boolean isItemFlowAllowed(UDiagram diagram) {
        return isInternalBlockDiagram(diagram);
    }

    // ------------------------------------------------------------------ type lookup and creation

    public static UClassifier getExistedTypeUnit(String name, UModelElement context) {
        return findExistingType(name, context, KIND_UNIT);
    }

    public static UClassifier getExistedTypeQuantityKind(String name, UModelElement context) {
        return findExistingType(name, context, KIND_QUANTITY_KIND);
    }

    public static UClassifier getExistedTypeValueType(String name, UModelElement context) {
        return findExistingType(name, context, KIND_VALUE_TYPE);
    }

    public static UClassifier getExistedTypeConstraintBlock(String name, UModelElement context) {
        return findExistingType(name, context, KIND_CONSTRAINT_BLOCK);
    }

    public static UClassifier getExistedTypeBlockOrValueType(String name, UModelElement context) {
        UClassifier found = findExistingType(name, context, KIND_BLOCK);
        return found != null ? found : findExistingType(name, context, KIND_VALUE_TYPE);
    }

    /** Asks whether a new unit of the given name may be created. */
    public static boolean doCreateNewUnit(String name) {
        return confirmCreation("ask_create_new_unit.message", name);
    }

    public static boolean doCreateNewQunantityKind(String name) {
        return confirmCreation("ask_create_new_quantitykind.message", name);
    }

    public static boolean doCreateNewValueType(String name) {
        return confirmCreation("ask_create_new_valuetype.message", name);
    }

    public static boolean doCreateNewBlock(String name) {
        return confirmCreation("ask_create_new_block.message", name);
    }

    public static boolean doCreateNewConstraintBlock(String name) {
        return confirmCreation("ask_create_new_constraintblock.message", name);
    }

    // ------------------------------------------------------------------ editors

    /**
     * Puts the text of the holder's model into the edited text element: the body of a tagged
     * value (such as a unit symbol), otherwise the usual text of the element.
     */
    public static void setSelectedString(PresentationElement selected, Object holder) {
        if (selected == null) {
            return;
        }
        if (holder instanceof PresentationHolder && ((PresentationHolder) holder).getElement() instanceof UTaggedValue) {
            UTaggedValue taggedValue = (UTaggedValue) ((PresentationHolder) holder).getElement();
            selected.setFullText(taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody());
            return;
        }
        JomtUtilities.setSelectedString(selected, holder);
    }

    /** Installs on the editor the drag-and-drop mode of its SysML diagram type. */
    public static void setDnDMode(DiagramView view) {
        if (view == null || view.getDiagram() == null) {
            return;
        }
        String type = view.getDiagram().getDiagramType();
        JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode mode;
        if (BLOCK_DEFINITION_DIAGRAM.equals(type)) {
            mode = new com.fenralia.astah.extension.sysml.control.mode.SysmlBlockDefinitionDiagramDnDMode();
        } else if (INTERNAL_BLOCK_DIAGRAM.equals(type)) {
            mode = new com.fenralia.astah.extension.sysml.control.mode.SysmlInternalBlockDiagramDnDMode();
        } else if (PARAMETRIC_DIAGRAM.equals(type)) {
            mode = new com.fenralia.astah.extension.sysml.control.mode.SysmlParametricDiagramDnDMode();
        } else {
            mode = createUmlDnDMode(view.getDiagram());
            if (mode == null) {
                return;
            }
        }
        mode.installAsDefaultMode(view);
    }

    /**
     * The drag-and-drop mode of the other diagrams: ER, sequence and state machine diagrams and
     * mind maps have their own (traceability maps none), every other diagram the base mode.
     */
    private static JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode createUmlDnDMode(
            UDiagram diagram) {
        if (JP.co.obnevio.caddies.jomt.jutil.DiagramFilter.isMindMap(diagram)) {
            return JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isTraceabilityMap(diagram) ? null
                    : new JP.co.obnevio.caddies.jomt.jcontrol.mode.MindMapDnDMode();
        }
        if (diagram instanceof JP.co.obnevio.caddies.er.UERDiagram) {
            return new JP.co.obnevio.caddies.jomt.jcontrol.mode.ERDiagramDnDMode();
        }
        if (diagram instanceof JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram) {
            return new JP.co.obnevio.caddies.jomt.jcontrol.mode.SequenceDiagramDnDMode();
        }
        if (diagram instanceof JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram
                && !(diagram instanceof JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram)) {
            return new JP.co.obnevio.caddies.jomt.jcontrol.mode.StateChartDiagramDnDMode();
        }
        return new JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode();
    }

    // ------------------------------------------------------------------ helpers

    private static final int FEATURE_FLOW_PROPERTY = 0;
    private static final int FEATURE_VALUE_PROPERTY = 1;
    private static final int FEATURE_VALUE_TYPE_PROPERTY = 2;
    private static final int FEATURE_CONSTRAINT_PARAMETER = 3;
    private static final int FEATURE_UNIT = 4;
    private static final int FEATURE_QUANTITY_KIND = 5;
    private static final int FEATURE_OPERATION = 6;

    private static final int KIND_BLOCK = 0;
    private static final int KIND_VALUE_TYPE = 1;
    private static final int KIND_UNIT = 2;
    private static final int KIND_QUANTITY_KIND = 3;
    private static final int KIND_CONSTRAINT_BLOCK = 4;

    private static final String[] BDD_KEYS = { "block.stereotype.visibility", "block.constraints.visibility",
            "block.operations.visibility", "block.parts.visibility", "block.references.visibility",
            "block.values.visibility", "block.flows.visibility", "block.operations.stereotype.visibility",
            "block.operations.param.visibility", "block.operations.param.type.visibility",
            "block.operations.param.direction.visibility", "block.operations.return.type.visibility",
            "interfaceblock.stereotype.visibility", "interfaceblock.constraints.visibility",
            "interfaceblock.operations.visibility", "interfaceblock.flows.visibility",
            "interfaceblock.references.visibility", "block.properties.visibility", "block.valuetype.visibility",
            "valuetype.operations.visibility", "constraintblock.stereotype.visibility",
            "constraintblock.constraints.visibility", "constraintblock.parameters.visibility",
            "port.stereotype.visibility", "port.name.visibility", "port.type.visibility",
            "port.multiplicity.visibility" };

    /** The compartments an automatically made block definition diagram starts with hidden. */
    private static final String[] BDD_COMPARTMENT_KEYS = { "block.constraints.visibility",
            "block.operations.visibility", "block.parts.visibility", "block.references.visibility",
            "block.values.visibility", "block.flows.visibility", "block.properties.visibility",
            "block.valuetype.visibility", "interfaceblock.constraints.visibility",
            "interfaceblock.operations.visibility", "interfaceblock.flows.visibility",
            "interfaceblock.references.visibility", "valuetype.operations.visibility",
            "constraintblock.constraints.visibility", "constraintblock.parameters.visibility" };

    private static final String[] IBD_KEYS = { "part.stereotype.visibility", "part.name.visibility",
            "part.type.visibility", "part.multiplicity.visibility", "port.stereotype.visibility",
            "port.name.visibility", "port.type.visibility", "port.multiplicity.visibility" };

    private static final String[] PAR_KEYS = { "constraintproperty.name.visibility",
            "constraintproperty.type.visibility", "constraintproperty.constraints.visibility",
            "constraintparameter.name.visibility", "constraintparameter.type.visibility",
            "constraintparameter.multiplicity.visibility", "parametricdgm.valueproperty.name.visibility",
            "parametricdgm.valueproperty.type.visibility", "parametricdgm.valueproperty.initialvalue.visibility" };

    private static boolean hasTrueTag(UModelElement element, String tag) {
        return TRUE.equals(tagValue(element, tag));
    }

    private static String tagValue(UModelElement element, String tag) {
        if (element == null) {
            return null;
        }
        UTaggedValue taggedValue = element.getTaggedValue(tag);
        if (taggedValue == null || taggedValue.getValue() == null) {
            return null;
        }
        return taggedValue.getValue().getBody();
    }

    private static boolean hasStereotype(UModelElement element, String name) {
        if (element == null) {
            return false;
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            Object stereotype = it.next();
            if (stereotype instanceof UStereotype && name.equals(((UStereotype) stereotype).getNameString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDiagramOfType(Object element, String type) {
        return element instanceof UDiagram && type.equals(((UDiagram) element).getDiagramType());
    }

    /** Blocks and interface blocks: the classifiers with parts, references and ports. */
    private static boolean isStructured(Object classifier) {
        return isBlock(classifier) || isInterfaceBlock(classifier);
    }

    private static boolean isFeatureOfKind(Object feature, int kind) {
        switch (kind) {
        case FEATURE_FLOW_PROPERTY:
            return isFlowProperty(feature);
        case FEATURE_VALUE_PROPERTY:
            return isValueProperty(feature);
        case FEATURE_VALUE_TYPE_PROPERTY:
            return isValueTypeProperty(feature);
        case FEATURE_CONSTRAINT_PARAMETER:
            return isConstraintParameter(feature);
        case FEATURE_UNIT:
            return isUnitAttribute(feature);
        case FEATURE_QUANTITY_KIND:
            return isQuantityKindAttribute(feature);
        case FEATURE_OPERATION:
            return feature instanceof UOperation;
        default:
            return false;
        }
    }

    private static List filterFeatures(UClassifier classifier, int kind) {
        List result = new ArrayList();
        if (classifier == null) {
            return result;
        }
        List features = kind == FEATURE_OPERATION ? classifier.getBehavioralFeatures()
                : classifier.getStructuralFeatures();
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object feature = it.next();
            if (isFeatureOfKind(feature, kind)) {
                result.add(feature);
            }
        }
        return result;
    }

    private static boolean isAll(List features, int kind) {
        if (features == null || features.isEmpty()) {
            return false;
        }
        for (Iterator it = features.iterator(); it.hasNext();) {
            if (!isFeatureOfKind(it.next(), kind)) {
                return false;
            }
        }
        return true;
    }

    private static UAttribute findAttribute(UModelElement element, int kind) {
        if (!(element instanceof UClassifier)) {
            return null;
        }
        List found = filterFeatures((UClassifier) element, kind);
        return found.isEmpty() ? null : (UAttribute) found.get(0);
    }

    private static List asList(Object element) {
        List result = new ArrayList();
        if (element != null) {
            result.add(element);
        }
        return result;
    }

    private static void collectConstraintParameters(UClassifier classifier, boolean inherited,
            UGeneralization excluded, List result, List visited) {
        if (classifier == null || visited.contains(classifier)) {
            return;
        }
        visited.add(classifier);
        for (Iterator it = getConstraintParameters(classifier).iterator(); it.hasNext();) {
            Object parameter = it.next();
            if (!result.contains(parameter)) {
                result.add(parameter);
            }
        }
        if (!inherited) {
            return;
        }
        for (Iterator it = classifier.getGeneralizations().iterator(); it.hasNext();) {
            UGeneralization generalization = (UGeneralization) it.next();
            if (generalization == excluded || !(generalization.getSupertype() instanceof UClassifier)) {
                continue;
            }
            collectConstraintParameters((UClassifier) generalization.getSupertype(), true, excluded, result, visited);
        }
    }

    private static List getTaggedClientDependencies(UModelElement client, String tag) {
        List result = new ArrayList();
        if (client == null) {
            return result;
        }
        for (Iterator it = client.getClientDependencys().iterator(); it.hasNext();) {
            Object dependency = it.next();
            if (dependency instanceof UDependency && hasTrueTag((UDependency) dependency, tag)) {
                result.add(dependency);
            }
        }
        return result;
    }

    private static UDependency createTaggedDependency(EntityStore doc, UModelElement client,
            UModelElement supplier, String tag) {
        SimpleDependency simple = new SimpleDependency(doc);
        UDependency dependency = simple.createDependency(client, supplier);
        new SimpleModelElement(doc, dependency).setTaggedValue(tag, TRUE);
        return dependency;
    }

    private static UDiagram findOwnedDiagram(UModelElement element, String type) {
        if (!(element instanceof UNamespace)) {
            return null;
        }
        for (Iterator it = ((UNamespace) element).getAllOwnedElements().iterator(); it.hasNext();) {
            Object owned = it.next();
            if (isDiagramOfType(owned, type)) {
                return (UDiagram) owned;
            }
        }
        return null;
    }

    private static IUPresentation serverOf(IUPresentation presentation) {
        if (!(presentation instanceof IJomtPresentation)) {
            return null;
        }
        List servers = ((IJomtPresentation) presentation).getServers();
        return servers == null || servers.isEmpty() ? null : (IUPresentation) servers.get(0);
    }

    /** Adds presentations for the parameters of the constraint block the property does not show yet. */
    private static void synchronizeParameters(IRectPresentation property, UClassifier constraintBlock) {
        if (property == null || constraintBlock == null) {
            return;
        }
        List shown = new ArrayList();
        for (Iterator it = property.getClients().iterator(); it.hasNext();) {
            Object client = it.next();
            if (client instanceof IConstraintParameterPresentation) {
                shown.add(((IUPresentation) client).getModel());
            }
        }
        List missing = new ArrayList();
        for (Iterator it = getConstraintParameters(constraintBlock, true).iterator(); it.hasNext();) {
            Object parameter = it.next();
            if (!shown.contains(parameter)) {
                missing.add(parameter);
            }
        }
        if (!missing.isEmpty()) {
            SysmlPresentationFactory.createPresentations(property, missing, property.getDiagram(), true);
        }
    }

    private static Map styleMapOf(UDiagram diagram) {
        return diagram == null ? null : diagram.getStyleMap();
    }

    /** The diagram's setting for the key, or the configured default when the diagram has none. */
    private static boolean visibility(Map styles, String key) {
        Object value = styles == null ? null : styles.get(key);
        if (value != null) {
            return Boolean.valueOf(value.toString()).booleanValue();
        }
        return ConfigSettings.getBoolean(key);
    }

    private static void copySettings(UDiagram diagram, String[] keys, boolean hideCompartments) {
        if (diagram == null) {
            return;
        }
        List hidden = new ArrayList();
        if (hideCompartments) {
            Collections.addAll(hidden, BDD_COMPARTMENT_KEYS);
        }
        for (int i = 0; i < keys.length; i++) {
            boolean value = !hidden.contains(keys[i]) && (ConfigSettings.getString(keys[i]) == null || ConfigSettings.getBoolean(keys[i]));
            diagram.addStyleMap(keys[i], String.valueOf(value));
        }
    }

    private static UClassifier createClassifier(EntityStore doc, UNamespace namespace, String name,
            String stereotype, String tag, String labelKey) {
        SimpleClass simple = new SimpleClass(doc);
        UClassifier classifier = simple.createClass(namespace);
        SimpleModelElement element = new SimpleModelElement(doc, classifier);
        element.addStereotype(stereotype);
        element.setTaggedValue(tag, TRUE);
        simple.setName(name != null ? name : uniqueName(namespace, labelKey));
        return classifier;
    }

    /** The label of the kind followed by the first number no element of the namespace uses. */
    private static String uniqueName(UNamespace namespace, String labelKey) {
        String prefix = ResourceManager.getInstance().getString(labelKey);
        if (prefix == null) {
            prefix = "";
        }
        List names = new ArrayList();
        if (namespace != null) {
            for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
                Object owned = it.next();
                if (owned instanceof UModelElement) {
                    names.add(((UModelElement) owned).getNameString());
                }
            }
        }
        for (int i = 0; i < MAX_NAME_NUMBER; i++) {
            if (!names.contains(prefix + i)) {
                return prefix + i;
            }
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * The label of the key followed by a new number of the current project: each call gives
     * another name (callers create again when a name is taken).
     */
    private static String newName(String labelKey, boolean parametricValue) {
        String label = ResourceManager.getInstance().getString(labelKey);
        if (label == null) {
            label = "";
        }
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return label;
        }
        if (parametricValue) {
            return label + ++project.parametricDgmValuePropertyNum;
        }
        return label + project.attributeNum++;
    }

    private static EntityStore currentStore() {
        return ProjectHolder.getCurrentProject() == null ? EntityStore.getCurrentStore()
                : ProjectHolder.getCurrentProject().doc;
    }

    private static boolean isOfKind(Object element, int kind) {
        switch (kind) {
        case KIND_BLOCK:
            return isBlock(element);
        case KIND_VALUE_TYPE:
            return isValueType(element);
        case KIND_UNIT:
            return isUnit(element);
        case KIND_QUANTITY_KIND:
            return isQuantityKind(element);
        case KIND_CONSTRAINT_BLOCK:
            return isConstraintBlock(element);
        default:
            return false;
        }
    }

    /** All classifiers of the kind in the current project, sorted by name. */
    private static List collectSorted(int kind) {
        List result = new ArrayList();
        EntityStore store = currentStore();
        if (store == null) {
            return result;
        }
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (isOfKind(entity, kind)) {
                result.add(entity);
            }
        }
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String n1 = ((UModelElement) o1).getNameString();
                String n2 = ((UModelElement) o2).getNameString();
                return String.valueOf(n1).compareTo(String.valueOf(n2));
            }
        });
        return result;
    }

    /**
     * The classifier of the kind with the name (a simple name, or a full name with "::"). A match
     * in the namespace of the context's owner wins over others.
     */
    private static UClassifier findExistingType(String name, UModelElement context, int kind) {
        if (name == null || name.length() == 0) {
            return null;
        }
        UNamespace near = null;
        if (context instanceof UFeature && ((UFeature) context).getOwner() != null) {
            near = ((UFeature) context).getOwner().getNamespace();
        } else if (context != null) {
            near = context.getNamespace();
        }
        UClassifier found = null;
        for (Iterator it = collectSorted(kind).iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            boolean matches = name.indexOf("::") >= 0 ? name.equals(classifier.getFullName("::"))
                    : name.equals(classifier.getNameString());
            if (!matches) {
                continue;
            }
            if (near != null && classifier.getNamespace() == near) {
                return classifier;
            }
            if (found == null) {
                found = classifier;
            }
        }
        return found;
    }

    /** The predefined value type given to new value properties and parameters. */
    private static UClassifier findDefaultValueType() {
        UClassifier fallback = null;
        for (Iterator it = collectSorted(KIND_VALUE_TYPE).iterator(); it.hasNext();) {
            UClassifier valueType = (UClassifier) it.next();
            if (!DEFAULT_VALUE_TYPE_NAME.equals(valueType.getNameString())) {
                continue;
            }
            if (isSysMLPackage(valueType.getNamespace())) {
                return valueType;
            }
            if (fallback == null) {
                fallback = valueType;
            }
        }
        if (fallback == null && currentStore() != null) {
            // a new project has no library yet: Real is made in the SysML package, as the library holds it
            UPackage library = new JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage(currentStore())
                    .createPackage(JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel(currentStore()), SYSML_PACKAGE_NAME);
            fallback = createValueType(currentStore(), library, DEFAULT_VALUE_TYPE_NAME);
        }
        return fallback;
    }

    private static boolean confirmCreation(String messageKey, String name) {
        return MessageDialogs.showConfirmDialog("app", messageKey, name) == 0;
    }
}
