/*
 * Adjusts frame titles for SysML diagrams. For block definition, internal block and parametric
 * diagrams that have a namespace, the label comes from getLabelString on that namespace. Any other
 * diagram type, or a missing diagram or namespace, keeps the inherited label. getNamespaceString
 * supplies the keyword for a classifier namespace.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * SysML frame presentation
 *
 */
public class SysmlFramePresentation extends FramePresentation implements ISysmlFramePresentation {

    private static final long serialVersionUID = 2840966320686812536L;

    /**
     * Get the frame label; SysML diagrams use their namespace
     *
     * @return label
     */
    @Override
    public String getLabel() {
        UDiagram diagram = getDiagram();
        // This guard comes first so the diagram-type comparisons never run against a null diagram
        // or namespace.
        if (diagram == null || diagram.getNamespace() == null) {
            return super.getLabel();
        }

        if ("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
            return getLabelString(diagram.getNamespace());
        } else if ("InternalBlock Diagram".equals(diagram.getDiagramType())) {
            return getLabelString(diagram.getNamespace());
        } else if ("Parametric Diagram".equals(diagram.getDiagramType())) {
            return getLabelString(diagram.getNamespace());
        } else {
            return super.getLabel();
        }
    }

    /**
     * Decode the given label and set it
     *
     * @param name String
     */
    @Override
    public void setEncodeLabel(String name) {
        String oldName = "";
        // The incoming name is decoded with ColorParser before it is stored, so the label holds
        // the decoded text.
        String decodeName = ColorParser.decode(name);
        setLabel(decodeName);
    }

    @Override
    protected String getNamespaceString(UNamespace namespace) {
        String result = null;
        // The test-case check comes first, so a classifier that is both a test case and a block
        // gets "testcase". A classifier matching no listed kind gets "classifier". Only
        // non-classifier namespaces reach the inherited method.
        if (namespace instanceof UClassifier) {
            if (ClassifierTypes.isTestCase((UClassifier) namespace)) {
                result = "testcase";
            } else if (SysMLUtil.isBlock((UClassifier) namespace)) {
                result = "block";
            } else if (SysMLUtil.isConstraintBlock((UClassifier) namespace)) {
                result = "constraintBlock";
            } else if (SysMLUtil.isInterfaceBlock((UClassifier) namespace)) {
                result = "interfaceblock";
            } else {
                result = "classifier";
            }
        }
        return result == null ? super.getNamespaceString(namespace) : result;
    }

}
