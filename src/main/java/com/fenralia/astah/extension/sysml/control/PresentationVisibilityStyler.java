/*
 * Sets which compartments and labels are shown for SysML block, interface block, value type,
 * constraint block and port presentations. Each public apply…Defaults method picks a diagram,
 * preferring the presentation's own and otherwise the diagram of the editor's current view, and
 * passes it to a per-kind diagram-style method. That method reads flags from the diagram's style
 * map when one exists, and otherwise from AppContext.ConfigSettings defaults. Every flag-setting
 * path calls resize after its flags are set. No state is kept here; all inputs come from the
 * global AppContext and SystemOptions.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemOptions;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;

import java.util.Map;

/**
 * Applies SysML-specific visibility rules to presentation elements.
 */
public class PresentationVisibilityStyler {

    /**
     * Apply visibility settings to a Block presentation.
     * Reads the current diagram's style map if presentation is not yet on a diagram.
     */
    public static void applyBlockDefaults(IBlockPresentation bpp) {
        // The current view is fetched before the presentation's own diagram is checked, so it is
        // looked up even when it goes unused.
        DiagramView dv = null;
        // AppContext.application can be null, for example outside the running editor. In that case
        // the current-view lookup is skipped rather than throwing.
        if (AppContext.application != null) {
            dv = AppContext.application.getCurrentDiagramView();
        }
        UDiagram dgrm = null;
        // Diagram choice: a presentation already on a diagram uses that diagram; otherwise the
        // current view's diagram is used. With no view at all, the config defaults are applied
        // directly.
        if (bpp.getDiagram() != null) {
            dgrm = bpp.getDiagram();
        } else {
            if (null == dv) {
                // Returning here skips applyBlockDiagramStyle, so attributeTaggedValueVisibility
                // is not written on this path even when SystemOptions has it turned on.
                applyBlockVisibilityDefaults(bpp);
                return;
            }
            // The view's diagram may still be null; applyBlockDiagramStyle turns that into the
            // config-default path.
            dgrm = dv.getDiagram();
        }
        applyBlockDiagramStyle(bpp, dgrm);
    }

    /**
     * Apply the given diagram's style map to a Block presentation.
     */
    public static void applyBlockDiagramStyle(IBlockPresentation bpp, UDiagram dgrm) {
        // Public, so callers can pass a diagram directly. A null diagram applies the config
        // defaults and returns before the tagged-value step. A diagram without a style map gets
        // the same defaults and still reaches that step.
        if (dgrm == null) {
            applyBlockVisibilityDefaults(bpp);
            return;
        }
        // A non-null style map, even an empty one, goes to applyBlockStyleMap. There each absent
        // key falls back to its own config key, so an empty map still sets every flag.
        Map uid = dgrm.getStyleMap();
        if (uid == null) {
            applyBlockVisibilityDefaults(bpp);
        } else {
            applyBlockStyleMap(bpp, uid);
        }
        // Checked after either branch. Only "true" is ever written here; with the option off, any
        // earlier value of the property is left as it was.
        if (SystemOptions.isAttributeTaggedValueVisible()) {
            bpp.putExtensionProperty("attributeTaggedValueVisibility", "true");
        }
    }

    /**
     * Apply visibility settings to an InterfaceBlock presentation.
     * Reads the current diagram's style map if presentation is not yet on a diagram.
     */
    public static void applyInterfaceBlockDefaults(IInterfaceBlockPresentation bpp) {
        DiagramView dv = null;
        if (AppContext.application != null) {
            dv = AppContext.application.getCurrentDiagramView();
        }
        UDiagram dgrm = null;
        // Same diagram choice as for blocks: the presentation's own diagram first, then the
        // current view's, then plain defaults.
        if (bpp.getDiagram() != null) {
            dgrm = bpp.getDiagram();
        } else {
            if (null == dv) {
                // The early return skips applyInterfaceBlockDiagramStyle, so no tagged-value
                // property is written when there is neither a diagram nor a view.
                applyInterfaceBlockVisibilityDefaults(bpp);
                return;
            }
            dgrm = dv.getDiagram();
        }
        // A null result from dv.getDiagram() arrives here as null and is handled by the next
        // method.
        applyInterfaceBlockDiagramStyle(bpp, dgrm);

    }

    /**
     * Private counterpart of applyBlockDiagramStyle for interface blocks, with the same
     * null-diagram, null-map and tagged-value handling.
     */
    private static void applyInterfaceBlockDiagramStyle(IInterfaceBlockPresentation bpp, UDiagram dgrm) {
        if (dgrm == null) {
            applyInterfaceBlockVisibilityDefaults(bpp);
            return;
        }
        Map uid = dgrm.getStyleMap();
        if (uid == null) {
            applyInterfaceBlockVisibilityDefaults(bpp);
        } else {
            applyInterfaceBlockStyleMap(bpp, uid);
        }
        if (SystemOptions.isAttributeTaggedValueVisible()) {
            bpp.putExtensionProperty("attributeTaggedValueVisibility", "true");
        }
    }

    // ---- ValueType visibility ----

    /**
     * Apply visibility settings to a ValueType presentation.
     * Reads the current diagram's style map if presentation is not yet on a diagram.
     */
    public static void applyValueTypeDefaults(IValueTypePresentation bpp) {
        DiagramView dv = null;
        if (AppContext.application != null) {
            dv = AppContext.application.getCurrentDiagramView();
        }
        UDiagram dgrm = null;
        // Value types follow the same own-diagram, current-view, defaults order as the other
        // kinds.
        if (bpp.getDiagram() != null) {
            dgrm = bpp.getDiagram();
        } else {
            if (null == dv) {
                applyValueTypeVisibilityDefaults(bpp);
                return;
            }
            dgrm = dv.getDiagram();
        }
        applyValueTypeDiagramStyle(bpp, dgrm);

    }

    /**
     * A null diagram and an absent style map both lead to applyValueTypeVisibilityDefaults; only
     * the null diagram skips the tagged-value step.
     */
    private static void applyValueTypeDiagramStyle(IValueTypePresentation bpp, UDiagram dgrm) {
        if (dgrm == null) {
            applyValueTypeVisibilityDefaults(bpp);
            return;
        }
        Map uid = dgrm.getStyleMap();
        if (uid == null) {
            applyValueTypeVisibilityDefaults(bpp);
        } else {
            applyValueTypeStyleMap(bpp, uid);
        }
        if (SystemOptions.isAttributeTaggedValueVisible()) {
            bpp.putExtensionProperty("attributeTaggedValueVisibility", "true");
        }

    }

    // ---- ConstraintBlock visibility ----

    /**
     * Apply visibility settings to a ConstraintBlock presentation.
     * Reads the current diagram's style map if presentation is not yet on a diagram.
     */
    public static void applyConstraintBlockDefaults(IConstraintBlockPresentation bpp) {
        DiagramView dv = null;
        if (AppContext.application != null) {
            dv = AppContext.application.getCurrentDiagramView();
        }

        UDiagram dgrm = null;
        if (bpp.getDiagram() != null) {
            dgrm = bpp.getDiagram();
        } else {
            if (null == dv) {
                // With no diagram and no current view, constraint blocks get only the two
                // config-driven flags set by applyConstraintBlockVisibilityDefaults, and
                // stereotype visibility is left untouched.
                applyConstraintBlockVisibilityDefaults(bpp);
                return;
            }
            dgrm = dv.getDiagram();
        }
        applyConstraintBlockDiagramStyle(bpp, dgrm);
    }

    /**
     * Private counterpart for constraint blocks. The tagged-value step runs after either branch,
     * as for blocks, but not when the diagram is null.
     */
    private static void applyConstraintBlockDiagramStyle(IConstraintBlockPresentation bpp, UDiagram dgrm) {
        if (dgrm == null) {
            applyConstraintBlockVisibilityDefaults(bpp);
            return;
        }
        Map uid = dgrm.getStyleMap();

        if (uid == null) {
            applyConstraintBlockVisibilityDefaults(bpp);
        } else {
            applyConstraintBlockStyleMap(bpp, uid);
        }
        if (SystemOptions.isAttributeTaggedValueVisible()) {
            bpp.putExtensionProperty("attributeTaggedValueVisibility", "true");
        }
    }

    // ---- Port visibility ----

    /**
     * Apply visibility settings to a Port presentation.
     * Reads the current diagram's style map if presentation is not yet on a diagram.
     */
    public static void applyPortDefaults(IPortPresentation bpp) {
        // Same order of diagram choice as the SysML kinds: own diagram, then the current view's
        // diagram, then defaults.
        DiagramView dv = null;
        if (AppContext.application != null) {
            dv = AppContext.application.getCurrentDiagramView();
        }
        UDiagram dgrm = null;
        if (bpp.getDiagram() != null) {
            dgrm = bpp.getDiagram();
        } else {
            if (null == dv) {
                applyPortVisibilityDefaults(bpp);
                return;
            }
            dgrm = dv.getDiagram();
        }
        applyPortDiagramStyle(bpp, dgrm);

    }

    /**
     * Unlike the other kinds, the port path has no SystemOptions check and never writes
     * attributeTaggedValueVisibility.
     */
    private static void applyPortDiagramStyle(IPortPresentation bpp, UDiagram dgrm) {
        if (dgrm == null) {
            applyPortVisibilityDefaults(bpp);
            return;
        }
        // A non-null map goes to applyPortStyleMap, where each absent key falls back to a config
        // key.
        Map uid = dgrm.getStyleMap();
        if (uid == null) {
            applyPortVisibilityDefaults(bpp);
        } else {
            applyPortStyleMap(bpp, uid);
        }

    }

    /**
     * Each flag is read from AppContext.ConfigSettings at call time, so a change in configuration
     * affects only presentations styled afterwards. AppContext.ConfigSettings must be initialized
     * even when application is null, because this path is taken in exactly that case.
     */
    private static void applyBlockVisibilityDefaults(IBlockPresentation bpp) {
        // Stereotype visibility is set on the presentation itself; the other eleven flags go
        // through ContainmentUtil, with the presentation as argument.
        bpp.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean("astah.sysml.stereotype.visibility"));
        ContainmentUtil.setConstraintsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.constraints.visibility"));
        ContainmentUtil.setOperationsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.visibility"));
        ContainmentUtil.setPartsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.parts.visibility"));
        ContainmentUtil.setReferencesVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.references.visibility"));
        ContainmentUtil.setValuesVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.values.visibility"));
        ContainmentUtil.setFlowsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.flows.visibility"));
        ContainmentUtil.setOperationParameterVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.param.visibility"));
        ContainmentUtil.setOperationParameterTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.paramtype.visibility"));
        ContainmentUtil.setOperationParameterDirectionVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.param.direction.visibility"));
        ContainmentUtil.setOperationReturnTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.returntype.visibility"));
        ContainmentUtil.setOperationStereotypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.stereotype.visibility"));
        // Called last, after all twelve flags are set, so it runs once against the final
        // combination of flags.
        bpp.resize();

    }

    /**
     * Sets nine flags and no stereotype flag. Constraints, operations, references, flows and
     * parameter visibility use "ifb." keys. Parameter type, direction, return type and operation
     * stereotype share the keys used for blocks, so changing one of those settings affects both
     * kinds.
     */
    private static void applyInterfaceBlockVisibilityDefaults(IInterfaceBlockPresentation bpp) {
        ContainmentUtil.setConstraintsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.ifb.constraints.visibility"));
        ContainmentUtil.setOperationsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.ifb.operations.visibility"));
        ContainmentUtil.setReferencesVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.ifb.references.visibility"));
        ContainmentUtil.setFlowsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.ifb.flows.visibility"));
        ContainmentUtil.setOperationParameterVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.ifb.operations.param.visibility"));
        ContainmentUtil.setOperationParameterTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.paramtype.visibility"));
        ContainmentUtil.setOperationParameterDirectionVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.param.direction.visibility"));
        ContainmentUtil.setOperationReturnTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.returntype.visibility"));
        ContainmentUtil.setOperationStereotypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.stereotype.visibility"));
        bpp.resize();

    }

    /**
     * Sets eight flags and no stereotype flag. Operations use the "vt." key, while value type,
     * properties and the operation-detail flags use keys without a kind prefix; the
     * operation-detail keys are shared with blocks.
     */
    private static void applyValueTypeVisibilityDefaults(IValueTypePresentation bpp) {
        ContainmentUtil.setOperationsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.vt.operations.visibility"));

        ContainmentUtil.setValueTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.valuetype.visibility"));
        ContainmentUtil.setPropertiesVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.properties.visibility"));

        ContainmentUtil.setOperationParameterVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.param.visibility"));
        ContainmentUtil.setOperationParameterTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.paramtype.visibility"));
        ContainmentUtil.setOperationParameterDirectionVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.param.direction.visibility"));
        ContainmentUtil.setOperationReturnTypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.returntype.visibility"));
        ContainmentUtil.setOperationStereotypeVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.operations.stereotype.visibility"));
        bpp.resize();

    }

    /**
     * Only two flags: constraints, and parameters, which are set through setValuesVisibility from
     * the "cb.parameters" key. Stereotype visibility is not set on this path, though
     * applyConstraintBlockStyleMap does set it.
     */
    private static void applyConstraintBlockVisibilityDefaults(IConstraintBlockPresentation bpp) {
        ContainmentUtil.setConstraintsVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.cb.constraints.visibility"));
        ContainmentUtil.setValuesVisibility(bpp,
            AppContext.ConfigSettings.getBoolean("astah.sysml.cb.parameters.visibility"));
        bpp.resize();
    }

    /**
     * Four flags, all set on the port presentation itself rather than through ContainmentUtil,
     * from keys starting with "port.".
     */
    private static void applyPortVisibilityDefaults(IPortPresentation bpp) {
        bpp.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean("port.stereotype.visibility"));
        bpp.setNameVisibility(AppContext.ConfigSettings.getBoolean("port.name.visibility"));
        bpp.setTypeVisibility(AppContext.ConfigSettings.getBoolean("port.type.visibility"));
        bpp.setMultiplicityVisibility(AppContext.ConfigSettings.getBoolean("port.multiplicity.visibility"));
        bpp.resize();
    }

    /**
     * Each flag follows one rule: if the style map holds the key, its value is cast to String and
     * parsed with Boolean.valueOf; otherwise the named config key is read. Boolean.valueOf gives
     * true only for "true" in any letter case. So a map value of "TRUE" for block.parts.visibility
     * shows parts, "yes" or "1" hides them, and an absent key falls back to
     * astah.sysml.parts.visibility. A value that is not a String throws ClassCastException.
     */
    public static void applyBlockStyleMap(IBlockPresentation bpp, Map uid) {
        // The key is looked up twice, once for the null test and once for the value; a key mapped
        // to null counts as absent.
        bpp.setStereotypeVisibility(uid.get("block.stereotype.visibility") != null
            ? Boolean.valueOf((String) uid.get("block.stereotype.visibility"))
                  .booleanValue()
            : AppContext.ConfigSettings
                  .getBoolean("astah.sysml.stereotype.visibility"));
        // The same present-or-fallback pattern repeats for each flag below; only the map key, the
        // config key and the setter change.
        ContainmentUtil.setConstraintsVisibility(
            bpp,
            uid.get("block.constraints.visibility") != null
                ? Boolean.valueOf((String) uid.get("block.constraints.visibility"))
            .booleanValue()
                : AppContext.ConfigSettings
                      .getBoolean("astah.sysml.constraints.visibility"));
        ContainmentUtil.setOperationsVisibility(
            bpp,
            uid.get("block.operations.visibility") != null
                ? Boolean.valueOf(
                    (String) uid.get("block.operations.visibility"))
                    .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.operations.visibility"));
        // Parts visibility is set only for blocks; no other kind in this class sets it.
        ContainmentUtil.setPartsVisibility(
            bpp,
            uid.get("block.parts.visibility") != null ? Boolean.valueOf(
                (String) uid.get("block.parts.visibility")).booleanValue()
                : AppContext.ConfigSettings.getBoolean("astah.sysml.parts.visibility"));
        ContainmentUtil.setReferencesVisibility(
            bpp,
            uid.get("block.references.visibility") != null
                ? Boolean.valueOf(
                    (String) uid.get("block.references.visibility"))
                    .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.references.visibility"));
        // Values visibility is also used for constraint-block parameters, with different keys.
        ContainmentUtil.setValuesVisibility(
            bpp,
            uid.get("block.values.visibility") != null ? Boolean.valueOf(
                (String) uid.get("block.values.visibility")).booleanValue()
                : AppContext.ConfigSettings.getBoolean("astah.sysml.values.visibility"));

        // Flows visibility is set only for blocks and interface blocks.
        ContainmentUtil.setFlowsVisibility(
            bpp,
            uid.get("block.flows.visibility") != null ? Boolean.valueOf(
                (String) uid.get("block.flows.visibility")).booleanValue()
                : AppContext.ConfigSettings.getBoolean("astah.sysml.flows.visibility"));

        ContainmentUtil
            .setOperationStereotypeVisibility(
                bpp,
                uid.get("block.operations.stereotype.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.stereotype.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.stereotype.visibility"));

        ContainmentUtil
            .setOperationParameterVisibility(
                bpp,
                uid.get("block.operations.param.visibility") != null
                    ? Boolean.valueOf(
                        (String) uid.get("block.operations.param.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));

        // Map keys for operation details spell "param.type" and "return.type" with a dot, while
        // the config keys use "paramtype" and "returntype". Both spellings must be kept in step
        // when renaming.
        ContainmentUtil
            .setOperationParameterTypeVisibility(
                bpp,
                uid.get("block.operations.param.type.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.param.type.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));
        ContainmentUtil
            .setOperationParameterDirectionVisibility(
                bpp,
                uid.get("block.operations.param.direction.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.param.direction.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.param.direction.visibility"));
        ContainmentUtil
            .setOperationReturnTypeVisibility(
                bpp,
                uid.get("block.operations.return.type.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.return.type.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.returntype.visibility"));
        // Resize runs once after all twelve flags; applyBlockDiagramStyle may still add the
        // tagged-value property afterwards.
        bpp.resize();

    }

    /**
     * Stereotype, constraints, operations, flows and references read "interfaceblock." map keys,
     * with "ifb." config fallbacks. Unlike the defaults path, this one sets stereotype visibility.
     * Parts and values are not set for this kind.
     */
    public static void applyInterfaceBlockStyleMap(IInterfaceBlockPresentation bpp, Map uid) {
        bpp.setStereotypeVisibility(uid.get("interfaceblock.stereotype.visibility") != null
            ? Boolean.valueOf(
                (String) uid.get("interfaceblock.stereotype.visibility"))
                .booleanValue()
            : AppContext.ConfigSettings
                .getBoolean("astah.sysml.ifb.stereotype.visibility"));
        ContainmentUtil.setConstraintsVisibility(
            bpp,
            uid.get("interfaceblock.constraints.visibility") != null
                ? Boolean
                    .valueOf(
                        (String) uid.get("interfaceblock.constraints.visibility"))
                    .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.ifb.constraints.visibility"));
        ContainmentUtil.setOperationsVisibility(
            bpp,
            uid.get("interfaceblock.operations.visibility") != null
                ? Boolean
                    .valueOf(
                        (String) uid.get("interfaceblock.operations.visibility"))
                    .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.ifb.operations.visibility"));
        ContainmentUtil.setFlowsVisibility(
            bpp,
            uid.get("interfaceblock.flows.visibility") != null ? Boolean.valueOf(
                (String) uid.get("interfaceblock.flows.visibility"))
                .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.ifb.flows.visibility"));
        ContainmentUtil.setReferencesVisibility(
            bpp,
            uid.get("interfaceblock.references.visibility") != null
                ? Boolean.valueOf(
                    (String) uid.get("interfaceblock.references.visibility"))
                    .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.ifb.references.visibility"));
        // From here on, the map keys are the "block.operations." ones. A diagram's block
        // operation-detail settings therefore apply to interface blocks on the same diagram too.
        ContainmentUtil
            .setOperationStereotypeVisibility(
                bpp,
                uid.get("block.operations.stereotype.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.stereotype.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.stereotype.visibility"));

        ContainmentUtil
            .setOperationParameterVisibility(
                bpp,
                uid.get("block.operations.param.visibility") != null
                    ? Boolean.valueOf(
                        (String) uid.get("block.operations.param.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));

        ContainmentUtil
            .setOperationParameterTypeVisibility(
                bpp,
                uid.get("block.operations.param.type.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.param.type.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));

        ContainmentUtil
            .setOperationParameterDirectionVisibility(
                bpp,
                uid.get("block.operations.param.direction.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.param.direction.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.param.direction.visibility"));
        ContainmentUtil
           .setOperationReturnTypeVisibility(
               bpp,
               uid.get("block.operations.return.type.visibility") != null
                   ? Boolean
                       .valueOf(
                           (String) uid.get("block.operations.return.type.visibility"))
                       .booleanValue()
                   : AppContext.ConfigSettings
                       .getBoolean("astah.sysml.operations.returntype.visibility"));
        // Ten flags are set before this single resize.
        bpp.resize();

    }

    /**
     * Every flag is read from "block."-prefixed map keys, including operations, properties and
     * value type. Setting block.operations.visibility in a diagram's map therefore affects both
     * blocks and value types there. Fallbacks use the "vt." config key for operations and the
     * shared keys otherwise.
     */
    public static void applyValueTypeStyleMap(IValueTypePresentation bpp, Map uid) {
        ContainmentUtil.setOperationsVisibility(
            bpp,
            uid.get("block.operations.visibility") != null
                ? Boolean.valueOf(
                    (String) uid.get("block.operations.visibility"))
                    .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.vt.operations.visibility"));
        // Properties and value-type flags are set only for value types.
        ContainmentUtil.setPropertiesVisibility(
            bpp,
            uid.get("block.properties.visibility") != null ? Boolean.valueOf(
                (String) uid.get("block.properties.visibility"))
                .booleanValue()
                : AppContext.ConfigSettings
                    .getBoolean("astah.sysml.properties.visibility"));
        ContainmentUtil
            .setValueTypeVisibility(
                bpp,
                uid.get("block.valuetype.visibility") != null
                    ? Boolean.valueOf(
                        (String) uid.get("block.valuetype.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.valuetype.visibility"));
        ContainmentUtil
            .setOperationStereotypeVisibility(
                bpp,
                uid.get("block.operations.stereotype.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.stereotype.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.stereotype.visibility"));

        ContainmentUtil
            .setOperationParameterVisibility(
                bpp,
                uid.get("block.operations.param.visibility") != null
                    ? Boolean.valueOf(
                        (String) uid.get("block.operations.param.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));

        ContainmentUtil
            .setOperationParameterTypeVisibility(
                bpp,
                uid.get("block.operations.param.type.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.param.type.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));
        ContainmentUtil
            .setOperationParameterDirectionVisibility(
                bpp,
                uid.get("block.operations.param.direction.visibility") != null
                    ? Boolean
                        .valueOf(
                            (String) uid.get("block.operations.param.direction.visibility"))
                        .booleanValue()
                    : AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.param.direction.visibility"));
        ContainmentUtil
           .setOperationReturnTypeVisibility(
               bpp,
               uid.get("block.operations.return.type.visibility") != null
                   ? Boolean
                       .valueOf(
                           (String) uid.get("block.operations.return.type.visibility"))
                       .booleanValue()
                   : AppContext.ConfigSettings
                       .getBoolean("astah.sysml.operations.returntype.visibility"));
        // Eight flags are set, the same set as on the defaults path, then one resize.
        bpp.resize();

    }

    /**
     * Three flags. Stereotype visibility is set here from constraintblock.stereotype.visibility
     * with a "cb." config fallback, though the defaults path never sets it.
     */
    public static void applyConstraintBlockStyleMap(IConstraintBlockPresentation bpp, Map uid) {
        bpp.setStereotypeVisibility(uid.get("constraintblock.stereotype.visibility") != null
            ? Boolean.valueOf(
                (String) uid.get("constraintblock.stereotype.visibility"))
                .booleanValue()
            : AppContext.ConfigSettings
                .getBoolean("astah.sysml.cb.stereotype.visibility"));
        // Constraints come from constraintblock.constraints.visibility in the map, and otherwise
        // from astah.sysml.cb.constraints.visibility, the same config key the defaults path reads.
        ContainmentUtil
            .setConstraintsVisibility(bpp,
               uid.get("constraintblock.constraints.visibility") != null
                   ? Boolean
                       .valueOf(
                           (String) uid.get("constraintblock.constraints.visibility"))
                       .booleanValue()
                   : AppContext.ConfigSettings
                       .getBoolean("astah.sysml.cb.constraints.visibility"));
        // Constraint-block parameters are set through setValuesVisibility from the "parameters"
        // keys, as applyConstraintBlockVisibilityDefaults also does.
        ContainmentUtil
            .setValuesVisibility(bpp,
               uid.get("constraintblock.parameters.visibility") != null
                   ? Boolean
                       .valueOf(
                           (String) uid.get("constraintblock.parameters.visibility"))
                       .booleanValue()
                   : AppContext.ConfigSettings
                       .getBoolean("astah.sysml.cb.parameters.visibility"));
        bpp.resize();
    }

    /**
     * Four flags are set on the presentation itself, each from a "port." map key with an
     * "astah.sysml.port." config fallback, then one resize.
     */
    public static void applyPortStyleMap(IPortPresentation bpp, Map uid) {
        bpp.setStereotypeVisibility(uid.get("port.stereotype.visibility") != null
            ? Boolean.valueOf((String) uid.get("port.stereotype.visibility"))
            .booleanValue()
            : AppContext.ConfigSettings
            .getBoolean("astah.sysml.port.stereotype.visibility"));
        // Any map value other than a case-insensitive "true", such as "on", hides the port name.
        bpp.setNameVisibility(uid.get("port.name.visibility") != null
            ? Boolean.valueOf((String) uid.get("port.name.visibility"))
            .booleanValue()
            : AppContext.ConfigSettings.getBoolean("astah.sysml.port.name.visibility"));
        bpp.setTypeVisibility(uid.get("port.type.visibility") != null
            ? Boolean.valueOf((String) uid.get("port.type.visibility"))
            .booleanValue()
            : AppContext.ConfigSettings.getBoolean("astah.sysml.port.type.visibility"));
        bpp.setMultiplicityVisibility(uid.get("port.multiplicity.visibility") != null
            ? Boolean.valueOf((String) uid.get("port.multiplicity.visibility"))
            .booleanValue()
            : AppContext.ConfigSettings
            .getBoolean("astah.sysml.port.multiplicity.visibility"));
        // Runs after all four flags, so it sees their final combination.
        bpp.resize();
    }

}
