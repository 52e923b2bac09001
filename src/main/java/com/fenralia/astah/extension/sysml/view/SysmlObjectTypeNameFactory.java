/*
 * Maps model elements to localized type labels through the inherited getTitle, passing isPlugin
 * through unchanged. Classifiers, diagrams, attributes and connectors are tested against SysML
 * kinds in a fixed order, the first match picks the label key, and a generic UML key is the
 * fallback. The package, port, dependency and tagged value methods ignore their element and each
 * return one fixed label.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlObjectTypeNameFactory extends ObjectTypeNameFactory{
    /**
     * A classifier matching several tests gets the first label, so a block is never reported as a
     * value type; a classifier matching none is labeled as a class.
     */
    public static String getTypeNameOfExtentionClassifier(UClassifier classitem,
            boolean isPlugin) {
        if (SysMLUtil.isBlock(classitem)) {
            return getTitle("sysml.block.label", isPlugin);
        } else if (SysMLUtil.isConstraintBlock(classitem)) {
            return getTitle("sysml.constraintblock.label", isPlugin);
        } else if (SysMLUtil.isInterfaceBlock(classitem)) {
            return getTitle("sysml.interfaceblock.label", isPlugin);
        } else if (SysMLUtil.isValueType(classitem)) {
            return getTitle("sysml.valuetype.label", isPlugin);
        } else if (SysMLUtil.isUnit(classitem)) {
            return getTitle("sysml.unit.label", isPlugin);
        } else if (SysMLUtil.isQuantityKind(classitem)) {
            return getTitle("sysml.quantitykind.label", isPlugin);
        }

        return getTitle("uml.class.label", isPlugin);
    }

    public static String getTypeNameOfExtentionPackage(UPackage pkg,
            boolean isPlugin) {
        return getTitle("uml.package.label", isPlugin);
    }

    public static String getTypeNameOfExtentionDiagram(UDiagram diagram,
            boolean isPlugin) {
        // Requires a non-null diagram type, since equals is called on it; Gsn diagrams are
        // recognized here too, and unknown types get the generic diagram label.
        if (diagram.getDiagramType().equals("BlockDefinition Diagram")) {
            return getTitle("sysml.blockdefinition_diagram.label", isPlugin);
        } else if (diagram.getDiagramType().equals("InternalBlock Diagram")) {
            return getTitle("sysml.internalblock_diagram.label", isPlugin);
        } else if (diagram.getDiagramType().equals("Parametric Diagram")) {
            return getTitle("sysml.parametric_diagram.label", isPlugin);
        } else if (diagram.getDiagramType().equals("Gsn Diagram")) {
            return getTitle("gsn.gsn_diagram.label", isPlugin);
        }

        return getTitle("uml.diagram.label", isPlugin);
    }

    public static String getTypeNameOfExtentionPort(UPort port,
            boolean isPlugin) {
        return getTitle("uml.port.label", isPlugin);
    }

    public static  String getTypeNameOfExtentionAttribute(UFeature feature,
            boolean isPlugin) {
        // Order matters: a flow property wins over a value-type owner, which wins over a
        // constraint parameter, then a parametric value property, then a plain value property.
        if (SysMLUtil.isFlowProperty(feature)) {
            return getTitle("sysml.flowproperty.label", isPlugin);
        } else if (SysMLUtil.isValueType(feature.getOwner())) {
            return getTitle("sysml.valuetype.property.label", isPlugin);
        } else if (SysMLUtil.isConstraintParameter(feature)) {
            return getTitle("sysml.constraintparameter.label", isPlugin);
        } else if (SysMLUtil.isParametricDgmValueProperty(feature)) {
            return getTitle("sysml.valueproperty.label", isPlugin);
        } else if (SysMLUtil.isValueProperty(feature)) {
            return getTitle("sysml.value.label", isPlugin);
        }
        return getTitle("uml.attribute.label", isPlugin);
    }

    public static String getTypeNameOfExtentionConnector(
            UConnector connector, boolean isPlugin) {
        // A binding connector is labeled as one even if it also counts as an item flow.
        if (SysMLUtil.isBindingConnector(connector)) {
            return getTitle("sysml.bindingconnector.label", isPlugin);
        } else if (SysMLUtil.isItemFlow(connector)) {
            return getTitle("sysml.itemflow.label", isPlugin);
        }
        return getTitle("uml.connector.label", isPlugin);
    }

    public static String getTypeNameOfExtentionDependency(UDependency dependency,
            boolean isPlugin) {
        return getTitle("uml.dependency.label", isPlugin);
    }

    public static String getTypeNameOfUTaggedValue(
            UTaggedValue uTaggedValue, boolean isPlugin) {
        return getTitle("uml.tagged_value.label", isPlugin);
    }

}
