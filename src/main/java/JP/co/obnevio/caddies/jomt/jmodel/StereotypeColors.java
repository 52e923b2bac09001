package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import unnamed.AwtColorValue;
import unnamed.ColorValue;

/**
 * Default fill colours of presentations: the colour set for the first stereotype of the model
 * (settings "stereotype.color.NAME"), else the default fill colour of the settings.
 */
public class StereotypeColors {

    /** Setting of the default fill colour of shapes. */
    public static final String DEFAULT_FILL_COLOR = "basic.default.fill.color";

    /** Prefix of the settings of the colours of ER entity types. */
    public static final String ER_ENTITY_TYPE_COLOR = "er.entity.type.color.";

    /** The default fill colour of the presentation. */
    public static ColorValue getDefaultColor(RectPresentation p) {
        UModelElement model = p.getModel();
        if (model != null) {
            List stereotypes = model.getStereotypes();
            for (Iterator it = stereotypes.iterator(); it.hasNext();) {
                ColorValue c = ResourceStrings.getStereotypeColor(((UStereotype) it.next()).getNameString());
                if (c != null) {
                    return c;
                }
            }
        }
        if (ResourceStrings.getString(DEFAULT_FILL_COLOR) != null) {
            return ResourceStrings.getColor(DEFAULT_FILL_COLOR);
        }
        return new AwtColorValue(Color.WHITE);
    }

    /**
     * Gives the shapes of the element the colour of its stereotype; for a stereotype, the shapes of
     * every element that has it. Shapes whose colour the user chose keep it; they are only marked
     * changed, so they too are redrawn (and show a renamed stereotype's new name, also on Undo/Redo).
     */
    public static void setStereotypeColor(UModelElement element) {
        if (element instanceof UStereotype) {
            if (ProjectHolder.getCurrentProject() == null) {
                return;
            }
            for (Iterator it = ProjectHolder.getCurrentProject().doc.getAllEntities().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UModelElement && !(o instanceof UStereotype)
                        && ((UModelElement) o).getStereotypes().contains(element)) {
                    // the element is told of it too, so its shapes grow to the new name
                    EntityStore.markModified((UModelElement) o);
                    ((UModelElement) o).setChanged();
                    setStereotypeColor((UModelElement) o);
                }
            }
            return;
        }
        for (Iterator it = element.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof RectPresentation) {
                RectPresentation p = (RectPresentation) o;
                if (!"true".equals(p.getStyleMapFromKey(ContainmentUtil.CUSTOM_FILL_COLOR))) {
                    p.setBodyColor(getDefaultColor(p));
                } else {
                    ContainmentUtil.setCustomBodyColor(p, true);
                }
            }
        }
    }

    /** Gives the shapes of the ER entity the colour of its type ("er.entity.type.color.TYPE"). */
    public static void setColorForType(EREntity entity, String type) {
        String key = ER_ENTITY_TYPE_COLOR + type;
        if (ResourceStrings.getString(key) == null) {
            return;
        }
        ColorValue color = ResourceStrings.getColor(key);
        for (Iterator it = entity.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IRectPresentation) {
                ((IRectPresentation) o).setBodyColor(color);
            }
        }
    }
}
