package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup that jumps from a feature to where it is shown: one item per presentation of the
 * feature on a diagram; choosing one activates the open editor of that diagram and selects the
 * presentation (the feature is selected in the structure tree when it is shown there).
 */
public class JumpElementPopupManager {

    /** The presentations related to the feature (its own presentations). */
    protected List getFeatureRelatedPresentations(UFeature feature) {
        List result = new ArrayList();
        List presentations = feature != null ? feature.getPresentations() : null;
        for (int i = 0; presentations != null && i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IUPresentation) {
                result.add(presentations.get(i));
            }
        }
        return result;
    }

    /** Whether the element is shown in the structure tree (association ends are not). */
    protected boolean isShowInTree(Object element) {
        return element != null && !(element instanceof UAssociationEnd);
    }

    /** Shows the popup of the feature at the position in the component. */
    public void showPopup(Component invoker, int x, int y, final UFeature feature) {
        JPopupMenu popup = new JPopupMenu();
        List presentations = getFeatureRelatedPresentations(feature);
        for (int i = 0; i < presentations.size(); i++) {
            final IUPresentation presentation = (IUPresentation) presentations.get(i);
            UDiagram diagram = presentation.getDiagram();
            String label = diagram != null ? diagram.getNameString() : String.valueOf(presentation);
            JMenuItem item = new JMenuItem(label);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    jumpTo(feature, presentation);
                }
            });
            popup.add(item);
        }
        if (popup.getComponentCount() > 0) {
            popup.show(invoker, x, y);
        }
    }

    /** Activates the open editor of the presentation's diagram and selects the presentation. */
    protected void jumpTo(UFeature feature, IUPresentation presentation) {
        MainFrame frame = MainFrame.getInstance();
        if (frame == null) {
            return;
        }
        if (isShowInTree(feature)) {
            frame.selectModel(feature);
        }
        for (Iterator it = frame.findFrames(presentation.getDiagram()); it.hasNext();) {
            Object view = it.next();
            if (view instanceof DiagramView) {
                frame.setActiveView((DiagramView) view);
                ((DiagramView) view).clearSelection();
                ((DiagramView) view).selectPresentation(presentation);
                return;
            }
        }
    }
}
