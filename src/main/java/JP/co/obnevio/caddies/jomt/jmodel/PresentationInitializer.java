/*
 * Sets the display options of a newly created presentation from boolean settings, or from SysML
 * defaults and diagram styles. initialize handles a single presentation: a SysML presentation gets
 * only its SysML defaults and nothing more, and every other presentation gets the general settings
 * for each interface it implements. initializeOnDiagram takes block presentations down the SysML
 * diagram path. Any other presentation goes through initialize first and then takes the diagram's
 * style map, so diagram values win over the settings.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.SystemOptions;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.control.PresentationVisibilityStyler;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Map;

/**
 * Gives new presentations the visibility options and styles of the settings (or of the diagram
 * they are put on). SysML blocks (and their kinds) and SysML ports get the SysML rules of
 * PresentationVisibilityStyler instead.
 */
public class PresentationInitializer {

    private PresentationInitializer() {
    }

    /** Applies the settings to a new presentation. */
    public static void initialize(IUPresentation p) {
        // A SysML presentation stops here, so none of the general settings below are applied on
        // top of its SysML defaults.
        if (initializeSysml(p)) {
            return;
        }
        // These checks are independent ifs, so a presentation that implements several interfaces
        // gets every matching group.
        if (p instanceof IJomtPresentation) {
            ((IJomtPresentation) p).setConstraintVisibility(setting("basic.constraint_visibility", true));
        }
        if (p instanceof IClassifierPresentation) {
            IClassifierPresentation c = (IClassifierPresentation) p;
            c.setAllAttributeVisibility(setting("basic.class.attribute_visibility", true));
            c.setAllOperationVisibility(setting("basic.class.operation_visibility", true));
            c.setAttributeTypeVisibility(setting("basic.class.attribute_type_visibility", true));
            c.setVisibilityKindVisibility(setting("basic.class.visibility_kind_visibility", true));
            c.setParameterVisibility(setting("basic.class.parameter_visibility", true));
            c.setParameterTypeVisibility(setting("basic.class.parameter_type_visibility", true));
            c.setReturnTypeVisibility(setting("basic.class.return_type_visibility", true));
        }
        // A SysML port never reaches this point; a port whose model is not a SysML port does.
        if (p instanceof IPortPresentation) {
            IPortPresentation port = (IPortPresentation) p;
            port.setNameVisibility(setting("port.name.visibility", true));
            port.setTypeVisibility(setting("port.type.visibility", true));
            port.setMultiplicityVisibility(setting("port.multiplicity.visibility", true));
        }
        if (p instanceof IBinaryRelationPresentation) {
            RelationPresentationUtil.initStyle((IBinaryRelationPresentation) p);
        }
        if (p instanceof IUseCasePresentation) {
            ((IUseCasePresentation) p).setWithinOvalName(setting("basic.usecase.name_in_oval", true));
        }
    }

    /** Applies the settings, then the visibility styles the diagram sets for new presentations. */
    public static void initializeOnDiagram(IUPresentation p, UDiagram diagram) {
        // Block presentations skip initialize entirely; a SysML port is not routed here, so it
        // still gets its defaults through initialize.
        if (p instanceof IBlockPresentation) {
            initializeSysmlOnDiagram((IBlockPresentation) p, diagram);
            return;
        }
        initialize(p);
        // Without a diagram or a style map, the classifier keeps only the values from the
        // settings.
        if (p instanceof IClassifierPresentation && diagram != null && diagram.getStyleMap() != null) {
            JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory.applyClassifierVisibilities(
                    (IClassifierPresentation) p, diagram.getStyleMap());
        }
    }

    /** The SysML defaults of a block (or block kind) or SysML port; false for other presentations. */
    private static boolean initializeSysml(IUPresentation p) {
        // The kinds are tested before IBlockPresentation, so a presentation that is both a kind
        // and a block gets its kind's defaults.
        if (p instanceof IInterfaceBlockPresentation) {
            PresentationVisibilityStyler.applyInterfaceBlockDefaults((IInterfaceBlockPresentation) p);
        } else if (p instanceof IConstraintBlockPresentation) {
            PresentationVisibilityStyler.applyConstraintBlockDefaults((IConstraintBlockPresentation) p);
        } else if (p instanceof IValueTypePresentation) {
            PresentationVisibilityStyler.applyValueTypeDefaults((IValueTypePresentation) p);
        } else if (p instanceof IBlockPresentation) {
            PresentationVisibilityStyler.applyBlockDefaults((IBlockPresentation) p);
        } else if (p instanceof IPortPresentation && p.getModel() instanceof UPort
                && SysMLUtil.isSysMLPort((UPort) p.getModel())) {
            PresentationVisibilityStyler.applyPortDefaults((IPortPresentation) p);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The SysML rules on a diagram: a block takes the block style of the diagram; the other kinds
     * the style map of the diagram (the defaults when it has none).
     */
    private static void initializeSysmlOnDiagram(IBlockPresentation p, UDiagram diagram) {
        // A null diagram gives a null style map, but a plain block still passes that null diagram
        // to applyBlockDiagramStyle.
        Map styleMap = diagram == null ? null : diagram.getStyleMap();
        boolean kind = p instanceof IInterfaceBlockPresentation || p instanceof IConstraintBlockPresentation
                || p instanceof IValueTypePresentation;
        if (!kind) {
            PresentationVisibilityStyler.applyBlockDiagramStyle(p, diagram);
            return;
        }
        // A kind with no style map gets the same defaults that initialize would apply.
        if (styleMap == null) {
            initializeSysml(p);
            return;
        }
        if (p instanceof IInterfaceBlockPresentation) {
            PresentationVisibilityStyler.applyInterfaceBlockStyleMap((IInterfaceBlockPresentation) p, styleMap);
        } else if (p instanceof IConstraintBlockPresentation) {
            PresentationVisibilityStyler.applyConstraintBlockStyleMap((IConstraintBlockPresentation) p, styleMap);
        } else {
            PresentationVisibilityStyler.applyValueTypeStyleMap((IValueTypePresentation) p, styleMap);
        }
        // Only kinds whose diagram has a style map reach this point; plain blocks and map-less
        // kinds never get this entry.
        if (SystemOptions.isAttributeTaggedValueVisible()) {
            p.addStyleMap("attributeTaggedValueVisibility", "true");
        }
    }

    private static boolean setting(String key, boolean defaultValue) {
        // A missing key gives the default. Any other value is read by Boolean.valueOf, so "TRUE"
        // gives true and "yes" gives false.
        String value = ConfigSettings.getString(key);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }
}
