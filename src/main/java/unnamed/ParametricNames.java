package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.util.HashMap;

/**
 * The type names and styles of the presentations on parametric diagrams: constraint properties,
 * constraint parameters, value properties and binding connectors. A constraint parameter shown
 * on a constraint property keeps its styles on the parameter presentation itself.
 */
public final class ParametricNames {

    private ParametricNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (presentation instanceof IConstraintPropertyPresentation) {
            return "ConstraintProperty";
        }
        if (presentation instanceof IConstraintParameterPresentation) {
            return "ConstraintParameter";
        }
        if (model != null && (SysMLUtil.isParametricDgmValueProperty(model) || SysMLUtil.isValueProperty(model))) {
            return "ValueProperty";
        }
        if (model != null && SysMLUtil.isBindingConnector(model)) {
            return "BindingConnector";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }

    /** The styles of a presentation on a parametric diagram (its own styles and the computed ones). */
    public static HashMap getStyleMap(IUPresentation presentation) {
        HashMap map = PresentationStyles.collectStyleMap(presentation);
        map.put("type", getTypeName(presentation));
        return map;
    }

    /** Sets a style of a presentation on a parametric diagram (the "type" is not a style). */
    public static void setStyleValue(IUPresentation presentation, String key, String value)
            throws InvalidEditingException {
        if ("type".equals(key)) {
            throw new InvalidEditingException("invalidKey", "The type of a presentation cannot be set.");
        }
        PresentationStyles.setStyleValue(presentation, key, value);
    }
}
