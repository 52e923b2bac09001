/*
 * Chooses project-tree icons for SysML diagrams, classifiers, ports and flow properties and hands
 * every other element to the base IconResourceUtil. getIcon picks a branch by the element's Java
 * type, then by diagram type string, SysMLUtil classification, port stereotype name or flow
 * direction. Each icon is loaded by resource key on first request and cached in a static field, so
 * all instances share one copy. Some branches return null; callers must accept null, meaning no
 * icon.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.IconResourceUtil;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.util.SysMLUtil.FLOW_DIRECTION;

import javax.swing.Icon;

public class SysmlIconResourceUtil extends IconResourceUtil {

    /**
     * Each field stays null until its getter first loads it; static, so the cache lives for the
     * class, not per instance.
     */
    static transient Icon blockDefinitionDiagramIcon = null;
    static transient Icon blockIcon = null;
    static transient Icon interfaceBlockIcon = null;
    static transient Icon constraintBlockIcon = null;
    static transient Icon internalBlockDiagramIcon = null;
    static transient Icon parametricDiagramIcon = null;
    static transient Icon valueTypeIcon = null;
    static transient Icon unitIcon = null;
    static transient Icon quantityKindIcon = null;
    static transient Icon fullPortIcon = null;
    static transient Icon proxyPortIcon = null;
    static transient Icon flowDirectionInIcon = null;
    static transient Icon flowDirectionOutIcon = null;
    static transient Icon flowDirectionInOutIcon = null;

    /**
     * SysML 拡張用のアイコンを返す。
     * @param element 要素
     * @param selected 選択されたかどうか
     * @return アイコン、指定の要素に対応するアイコンが無い場合はnull
     */
    @Override
    public Icon getIcon(UElement element, boolean selected) {
        // Branches are tested in this order, so an element matching an earlier instanceof never
        // reaches a later one.
        if (element instanceof UDiagram) {
            UDiagram diagram = (UDiagram) element;
            String diagramType = diagram.getDiagramType();
            // A diagram without a type gets null rather than the base class icon.
            if ( diagramType == null) return null;
            // Diagram types other than the three SysML ones fall out of this branch and reach the
            // base class call at the end.
            if (diagramType.equals("BlockDefinition Diagram")) {
                return getBlockDefinitionDiagramIcon();
            }
            if (diagramType.equals("InternalBlock Diagram")) {
                return getInternalBlockDiagramIcon();
            }
            if (diagramType.equals("Parametric Diagram")){
                return getParametricDiagramIcon();
            }
        } else if (element instanceof UClassifier) {
            // First match wins: a classifier that passes several SysMLUtil checks gets the icon of
            // the earliest one. A classifier passing none uses the base class icon.
            if (SysMLUtil.isBlock(element)) {
                return getBlockIcon();
            }
            if (SysMLUtil.isInterfaceBlock(element)) {
                return getInterfaceBlockIcon();
            }
            if (SysMLUtil.isConstraintBlock(element)) {
                return getConstraintBlockIcon();
            }
            if (SysMLUtil.isValueType(element)) {
                return getValueTypeIcon();
            }
            if (SysMLUtil.isUnit(element)) {
                return getUnitIcon();
            }
            if (SysMLUtil.isQuantityKind(element)) {
                return getQuantityKindIcon();
            }
        } else if (element instanceof UPort) {
            // Ports never reach the base class: every path here returns either the standard port
            // icon or a full or proxy port icon.
            UStereotype stereotype = ((UModelElement) element).getStereotype();
            if ( stereotype == null) return Icons.getPortIcon();
            // The stereotype is matched by its toString text, so "Unspecified" and any unknown
            // name both fall back to the standard port icon.
            if (stereotype.toString().equals("Unspecified")) {
                return Icons.getPortIcon();
            }
            if (stereotype.toString().equals("full")) {
                return getFullPortIcon();
            }
            if (stereotype.toString().equals("proxy")) {
                return getProxyPortIcon();
            }
            return Icons.getPortIcon();
        } else if (element instanceof UAttribute) {
            // Only flow properties get direction icons; other attributes keep the base class icon.
            if (SysMLUtil.isFlowProperty(element) == false) {
                return super.getIcon(element, selected);
            }
            FLOW_DIRECTION direction = SysMLUtil
                    .getDirection((UAttribute) element);
            // A flow property with no direction gets null, not the base class icon.
            if ( direction == null) return null;
            switch (direction) {
            case in:
                return getFlowDirectionInIcon();
            case out:
                return getFlowDirectionOutIcon();
            case inout:
                return getFlowDirectionInOutIcon();
            default:
                return null;
            }
        }
        // Reached by elements of other types and by diagrams or classifiers no earlier test
        // matched.
        return super.getIcon(element, selected);
    }

    private Icon getFullPortIcon() {
        // Lazy load: the first call loads by resource key and later calls return the cached icon.
        // If loading gives null, the next call tries again.
        if (fullPortIcon == null) {
            fullPortIcon = Icons
                    .loadIcon("projectview.icon.fullport_icon");
        }
        return fullPortIcon;
    }

    private Icon getProxyPortIcon() {
        if (proxyPortIcon == null) {
            proxyPortIcon = Icons
                    .loadIcon("projectview.icon.proxyport_icon");
        }
        return proxyPortIcon;
    }    
    
    private Icon getBlockDefinitionDiagramIcon() {
        if (blockDefinitionDiagramIcon == null) {
            blockDefinitionDiagramIcon = Icons
                    .loadIcon("projectview.icon.blockdefinition_diagram_icon");
        }
        return blockDefinitionDiagramIcon;
    }

    private Icon getInternalBlockDiagramIcon() {
        if (internalBlockDiagramIcon == null) {
            internalBlockDiagramIcon = Icons
                    .loadIcon("projectview.icon.internalblock_diagram_icon");
        }
        return internalBlockDiagramIcon;
    }

    private Icon getParametricDiagramIcon() {
        if (parametricDiagramIcon == null) {
            parametricDiagramIcon = Icons
                    .loadIcon("projectview.icon.parametric_diagram_icon");
        }
        return parametricDiagramIcon;
    }

    private Icon getBlockIcon() {
        if (blockIcon == null) {
            blockIcon = Icons.loadIcon("projectview.icon.block_icon");
        }
        return blockIcon;
    }

    private Icon getInterfaceBlockIcon() {
        if (interfaceBlockIcon == null) {
            interfaceBlockIcon = Icons.loadIcon("projectview.icon.interfaceblock_icon");
        }
        return interfaceBlockIcon;
    }

    private Icon getConstraintBlockIcon() {
        if (constraintBlockIcon == null) {
            constraintBlockIcon = Icons.loadIcon("projectview.icon.constraint_block_icon");
        }
        return constraintBlockIcon;
    }

    private Icon getValueTypeIcon() {
        if (valueTypeIcon == null) {
            valueTypeIcon = Icons.loadIcon("projectview.icon.valuetype_icon");
        }
        return valueTypeIcon;
    }

    private Icon getUnitIcon() {
        if (unitIcon == null) {
            unitIcon = Icons.loadIcon("projectview.icon.unit_icon");
        }
        return unitIcon;
    }

    private Icon getQuantityKindIcon() {
        if (quantityKindIcon == null) {
            quantityKindIcon = Icons.loadIcon("projectview.icon.quantitykind_icon");
        }
        return quantityKindIcon;
    }

    private Icon getFlowDirectionInIcon() {
        if (flowDirectionInIcon == null) {
            flowDirectionInIcon = Icons.loadIcon("projectview.icon.flowdirectionin_icon");
        }
        return flowDirectionInIcon;
    }

    private Icon getFlowDirectionOutIcon() {
        if (flowDirectionOutIcon == null) {
            flowDirectionOutIcon = Icons.loadIcon("projectview.icon.flowdirectionout_icon");
        }
        return flowDirectionOutIcon;
    }

    private Icon getFlowDirectionInOutIcon() {
        if (flowDirectionInOutIcon == null) {
            flowDirectionInOutIcon = Icons.loadIcon("projectview.icon.flowdirectioninout_icon");
        }
        return flowDirectionInOutIcon;
    }

}
