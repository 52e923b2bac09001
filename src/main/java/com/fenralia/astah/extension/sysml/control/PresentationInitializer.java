package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.SystemOptions;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;

import java.util.Map;

/**
 * Applies the initial visibility settings to new SysML presentations: initialize uses the
 * presentation's own diagram (or the open one, or the configuration), initializeOnDiagram the
 * style map of the given diagram. The rules themselves are those of PresentationVisibilityStyler.
 */
public class PresentationInitializer {

    private static final String ATTRIBUTE_TAGGED_VALUE_VISIBILITY = "attributeTaggedValueVisibility";

    public static void initialize(IBlockPresentation presentation) {
        PresentationVisibilityStyler.applyBlockDefaults(presentation);
    }

    public static void initialize(IInterfaceBlockPresentation presentation) {
        PresentationVisibilityStyler.applyInterfaceBlockDefaults(presentation);
    }

    public static void initialize(IConstraintBlockPresentation presentation) {
        PresentationVisibilityStyler.applyConstraintBlockDefaults(presentation);
    }

    public static void initialize(IValueTypePresentation presentation) {
        PresentationVisibilityStyler.applyValueTypeDefaults(presentation);
    }

    public static void initialize(IPortPresentation presentation) {
        PresentationVisibilityStyler.applyPortDefaults(presentation);
    }

    public static void initializeOnDiagram(IBlockPresentation presentation, UDiagram diagram) {
        PresentationVisibilityStyler.applyBlockDiagramStyle(presentation, diagram);
    }

    /**
     * With no diagram or no style map on it, the defaults of initialize apply.
     */
    public static void initializeOnDiagram(IInterfaceBlockPresentation presentation, UDiagram diagram) {
        Map styleMap = styleMapOf(diagram);
        if (styleMap == null) {
            initialize(presentation);
            return;
        }
        PresentationVisibilityStyler.applyInterfaceBlockStyleMap(presentation, styleMap);
        markAttributeTaggedValues(presentation);
    }

    public static void initializeOnDiagram(IConstraintBlockPresentation presentation, UDiagram diagram) {
        Map styleMap = styleMapOf(diagram);
        if (styleMap == null) {
            initialize(presentation);
            return;
        }
        PresentationVisibilityStyler.applyConstraintBlockStyleMap(presentation, styleMap);
        markAttributeTaggedValues(presentation);
    }

    public static void initializeOnDiagram(IValueTypePresentation presentation, UDiagram diagram) {
        Map styleMap = styleMapOf(diagram);
        if (styleMap == null) {
            initialize(presentation);
            return;
        }
        PresentationVisibilityStyler.applyValueTypeStyleMap(presentation, styleMap);
        markAttributeTaggedValues(presentation);
    }

    private static Map styleMapOf(UDiagram diagram) {
        return diagram == null ? null : diagram.getStyleMap();
    }

    /** Same flag the styler sets after a diagram style map was applied. */
    private static void markAttributeTaggedValues(IUPresentation presentation) {
        if (SystemOptions.isAttributeTaggedValueVisible()) {
            presentation.putExtensionProperty(ATTRIBUTE_TAGGED_VALUE_VISIBILITY, "true");
        }
    }
}
