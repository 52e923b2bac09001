package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import javax.swing.Icon;

/**
 * Chooses the icon of a model element in the trees and lists. The class used is named by the
 * property "jude.IconResourceUtil", so editions add the icons of their own elements.
 * Icons are the resources "projectview.icon.KIND_icon" (KIND from the element's interface name,
 * "UClass" -> "class"; diagrams use their type, "Class Diagram" -> "class_diagram").
 */
public class IconResourceUtil {

    /**
     * The icon of the element; selected asks for the icon of a selected row (the same icon unless
     * a "_selected" variant exists). Null for no element.
     */
    public Icon getIcon(UElement element, boolean selected) {
        if (element == null) {
            return null;
        }
        if (element instanceof UModel) {
            return Icons.getModelIcon();
        }
        if (element instanceof USubsystem) {
            return Icons.getSubsystemIcon();
        }
        if (element instanceof UPackage) {
            return Icons.getPackageIcon();
        }
        if (element instanceof UAttribute) {
            return Icons.getAttributeIcon();
        }
        if (element instanceof UOperation) {
            return Icons.getMethodIcon();
        }
        String kind = kindOf(element);
        if (selected) {
            Icon icon = Icons.loadIcon("projectview.icon." + kind + "_selected_icon");
            if (icon != null) {
                return icon;
            }
        }
        return Icons.loadIcon("projectview.icon." + kind + "_icon");
    }

    /** The kind name of an element for its icon key. */
    protected String kindOf(UElement element) {
        if (element instanceof UDiagram && ((UDiagram) element).getDiagramType() != null) {
            return ((UDiagram) element).getDiagramType().trim().toLowerCase().replace(' ', '_');
        }
        Class[] interfaces = element.getClass().getInterfaces();
        String name = interfaces.length > 0 ? interfaces[0].getSimpleName()
                : element.getClass().getSimpleName();
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return name.toLowerCase();
    }
}
