package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of presentations (as the API's presentation type) on diagrams of any kind: the
 * connector, part, port and frame names, else the kind of the model element ("Class",
 * "Interface", "Actor", "Association"...), else the shape name (note, text...). The names of the
 * other diagram kinds fall back to these.
 */
public final class GenericDiagramNames {

    private GenericDiagramNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        if (presentation instanceof IConnectorPresentation || presentation instanceof IPartPresentation
                || presentation instanceof IPortPresentation || presentation instanceof IFramePresentation) {
            return PresentationStyles.getConnectorOrPartName(presentation);
        }
        UModelElement model = presentation.getModel();
        if (model == null) {
            return PresentationStyles.getShapeName(presentation);
        }
        return getModelTypeName(model);
    }

    /** The kind of the model element: its UML metaclass name ("Class", "Dependency"...). */
    public static String getModelTypeName(UModelElement model) {
        if (model instanceof UClassifier) {
            if (PresentationCheck.isInterface(model)) {
                return "Interface";
            }
            if (PresentationCheck.isActor((UClassifier) model)) {
                return "Actor";
            }
        }
        for (Class c = model.getClass(); c != null; c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                String name = metaclassName(interfaces[i]);
                if (name != null) {
                    return name;
                }
            }
        }
        return model.getClass().getSimpleName();
    }

    private static String metaclassName(Class type) {
        if (!type.getName().startsWith("JP.co.obnevio.caddies.")) {
            return null;
        }
        String name = type.getSimpleName();
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            return name.substring(1);
        }
        if (name.startsWith("ER")) {
            return name;
        }
        return null;
    }
}
