package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ElementView;

/**
 * The presentations the open diagram editors show as selected: before presentations are
 * deleted they are taken out of the editors' selections, so no editor keeps acting on them.
 */
public class PresentationRegistry {

    private static final PresentationRegistry instance = new PresentationRegistry();

    private PresentationRegistry() {
    }

    public static PresentationRegistry getInstance() {
        return instance;
    }

    /** Deselects the presentations in every open diagram editor. */
    public void unregister(IUPresentation[] presentations) {
        if (presentations == null || presentations.length == 0 || AppContext.application == null) {
            return;
        }
        List removed = Arrays.asList(presentations);
        List views = AppContext.application.getDiagramViews();
        for (int i = 0; views != null && i < views.size(); i++) {
            if (!(views.get(i) instanceof DiagramView)) {
                continue;
            }
            DiagramView view = (DiagramView) views.get(i);
            List selected = new ArrayList(view.getCanvas().getSelectedElements());
            for (int j = 0; j < selected.size(); j++) {
                ElementView element = (ElementView) selected.get(j);
                Object holder = element.getHolder();
                if (holder instanceof PresentationHolder
                        && removed.contains(((PresentationHolder) holder).getPresentation())) {
                    element.setSelected(false);
                }
            }
        }
    }
}
