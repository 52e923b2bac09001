package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Gives new presentations the visibility options and styles of the settings (or of the diagram
 * they are put on).
 */
public class PresentationInitializer {

    private PresentationInitializer() {
    }

    /** Applies the settings to a new presentation. */
    public static void initialize(IUPresentation p) {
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
        initialize(p);
        if (p instanceof IClassifierPresentation && diagram != null) {
            String attributes = diagram.getStyleMapFromKey("class.attribute_visibility");
            if (attributes != null) {
                ((IClassifierPresentation) p).setAllAttributeVisibility(Boolean.valueOf(attributes).booleanValue());
            }
            String operations = diagram.getStyleMapFromKey("class.operation_visibility");
            if (operations != null) {
                ((IClassifierPresentation) p).setAllOperationVisibility(Boolean.valueOf(operations).booleanValue());
            }
        }
    }

    private static boolean setting(String key, boolean defaultValue) {
        String value = ConfigSettings.getString(key);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }
}
