/*
 * Supplies SysML-aware icon keys and dependency maps for model elements, falling back to
 * DiagramFilter and SimpleUml for plain UML cases. getIconKey tests the target against SysML
 * diagram and element kinds in a fixed order. getAllDependTo and getAllDependedBy copy the
 * SimpleUml dependency map, rewrite unit and quantity kind attributes to the element they point
 * at, then add a one-item entry for each port of a block or interface block. The boolean
 * dependedBy passes through both private helpers to pick the direction.
 */
package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;

import com.fenralia.astah.extension.sysml.model.SysmlTaggedValueUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SysMLMindMapUtilties {

    /**
     * The first matching test wins, so diagram kinds are checked before block kinds, and the port
     * and flow property tests only run for targets no SysML classifier test accepted.
     */
    public static String getIconKey(Object target) {
        if (SysMLUtil.isBlockDefinitionDiagram(target)) {
            // Block Definition Diagram
            return "sysml_dgm_block_diagram";
        } else if (SysMLUtil.isInternalBlockDiagram(target)) {
            // Internal Block Diagram
            return "sysml_dgm_internal_block_diagram";
        } else if (SysMLUtil.isParametricDiagram(target)) {
            // Parameteric Diagram
            return "sysml_dgm_parametric_diagram";
        } else if (SysMLUtil.isBlock(target)) {
            // Block
            return "sysml_block_block";
        } else if (SysMLUtil.isInterfaceBlock(target)) {
            // Interface Block
            return "sysml_block_interfaceblock";
        } else if (SysMLUtil.isConstraintBlock(target)) {
            // Constraint Block
            return "sysml_block_constraintblock";
        } else if (SysMLUtil.isValueType(target)) {
            // Value Type
            return "sysml_block_valuetype";
        } else if (SysMLUtil.isQuantityKind(target)) {
            // Quantity Kind
            return "sysml_block_quantitykind";
        } else if (SysMLUtil.isUnit(target)) {
            // Unit
            return "sysml_block_unit";
        } else if (target instanceof UPort) {
            // A port stereotype other than none, "Unspecified", "full" or "proxy" leaves the chain
            // and gets the DiagramFilter key at the end of the method.
            UStereotype stereotype = ((UModelElement) target).getStereotype();
            if (stereotype == null) {
                // Standard Port
                return "uml_composite_structure_port";
            } else if (stereotype.toString().equals("Unspecified")) {
                // Standard Port
                return "uml_composite_structure_port";
            } else if (stereotype.toString().equals("full")) {
                // Full Port
                return "sysml_block_fullport";
            } else if (stereotype.toString().equals("proxy")) {
                // Proxy Port
                return "sysml_block_proxyport";
            }
        } else if (SysMLUtil.isFlowProperty(target)) {
            SysMLUtil.FLOW_DIRECTION direction = SysMLUtil
                    .getDirection((UAttribute) target);
            // A flow property with no direction, or a direction outside in, out and inout, yields
            // null rather than the DiagramFilter key.
            if (direction != null) {
                switch (direction) {
                case in:
                    return "sysml_flowdirectionin";
                case out:
                    return "sysml_flowdirectionout";
                case inout:
                    return "sysml_flowdirectioninout";
                default:
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // uml diagramと同じ
            return DiagramFilter.getIconKey(target);
        }
        return DiagramFilter.getIconKey(target);
    }

    public static Map getAllDependTo(SimpleUml simpleReviewModel) {
        Map dependTo = new LinkedHashMap();
        // putAll copies references only, so the attribute rewrite below edits the very lists the
        // SimpleUml call returned; port entries are added last and replace any list already held
        // under the same port key.
        dependTo.putAll(simpleReviewModel.getAllDependTo());
        resolveAttributeEntries(dependTo, false);
        dependTo.putAll(collectPortEntries(simpleReviewModel, false));
        return dependTo;

    }

    /**
     * Same steps as getAllDependTo but with dependedBy true, so attributes become their owners and
     * ports come from elements typed by the block.
     */
    public static Map getAllDependedBy(SimpleUml simpleReviewModel) {
        Map dependedBy = new LinkedHashMap();
        dependedBy.putAll(simpleReviewModel.getAllDependedBy());
        resolveAttributeEntries(dependedBy, true);
        dependedBy.putAll(collectPortEntries(simpleReviewModel, true));
        return dependedBy;
    }

    /**
     * Replace unit attribute and quantity kind attribute
     * @param dependEntries
     * @param dependedBy true: dependedBy, false:dependTo
     */
    private static void resolveAttributeEntries(Map dependEntries,
            boolean dependedBy) {
        Set keys = dependEntries.keySet();
        for (Object element : keys) {
            List value = (List) dependEntries.get(element);
            // Walking from the end means remove shifts only items already visited; e.g. in [a, u,
            // b] with u untyped, index 1 is removed and index 0 still reaches a, while a forward
            // walk would skip b.
            for (int index = value.size() - 1; index >= 0; --index) {
                UModelElement modelElement = (UModelElement) value.get(index);
                // Only unit and quantity kind attributes are rewritten; every other entry stays as
                // it is.
                if (SysMLUtil.isUnitAttribute(modelElement)
                        || SysMLUtil.isQuantityKindAttribute(modelElement)) {
                    // An attribute whose type is undefined is removed in both directions instead
                    // of being replaced.
                    if (SysmlTaggedValueUtilities
                            .isTypeUndefined((UProperty) modelElement)) {
                        value.remove(index);
                    } else if (dependedBy) {
                        // DependByの場合はTypeに接続する必要があるので、
                        // その属性を持つOwnerで置換えてあげる。
                        value.set(index, ((UAttribute) modelElement).getOwner());
                    } else {
                        // DependToの場合はそのTypeで置換えてあげる必要がある。
                        // DependedByの場合はOwnerで置換える
                        value.set(index, ((UAttribute) modelElement).getType());
                    }
                }
            }
        }
    }

    /**
     * collecting depending port entries
     * @param simpleReviewModel
     * @param dependedBy true: dependedBy, false:dependTo
     */
    private static Map collectPortEntries(SimpleUml simpleReviewModel,
            boolean dependedBy) {
        Map entries = new LinkedHashMap();

        // Only block and interface block elements contribute ports; for any other element the
        // result is an empty map.
        if ((SysMLUtil.isBlock(simpleReviewModel.getElement()))
                || (SysMLUtil.isInterfaceBlock(simpleReviewModel.getElement()))) {
            UClassifier block = (UClassifier) simpleReviewModel.getElement();
            if (dependedBy) {
                // getTypeInv yields elements typed by the block; only ports among them are kept,
                // each as its own key with a one-item list holding itself.
                for (Object element : block.getTypeInv()) {
                    if (element instanceof UPort) {
                        addToListMap(entries, element, element);
                    }
                }
            } else {
                // For the dependTo direction the block's owned ports are listed instead, in the
                // same one-item form.
                for (Object element : block.getOwnedPorts()) {
                    if (element instanceof UPort) {
                        addToListMap(entries, element, element);
                    }
                }
            }
        }

        return entries;
    }

    @SuppressWarnings("unchecked")
    private static void addToListMap(Map map, Object key, Object valueToAdd) {
        // A null value adds nothing and creates no key; otherwise the list for the key is created
        // on first use and then appended to.
        if (valueToAdd == null) {
            return;
        }
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList());
        }
        List modelElements = (List) map.get(key);
        modelElements.add(valueToAdd);

    }

}
