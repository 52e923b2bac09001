package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ak;
import JP.co.obnevio.caddies.jomt.jviewElement.at;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.viewElement.b;
import com.fenralia.astah.extension.gsn.viewElement.c;
import com.fenralia.astah.extension.gsn.viewElement.d;
import com.fenralia.astah.extension.gsn.viewElement.e;
import com.fenralia.astah.extension.gsn.viewElement.f;
import com.fenralia.astah.extension.gsn.viewElement.g;
import com.fenralia.astah.extension.gsn.viewElement.h;
import com.fenralia.astah.extension.gsn.viewElement.i;
import com.fenralia.astah.extension.sysml.control.mode.SysmlDiagramPopupMode;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.T;
import unnamed.bE;
import unnamed.l;

/**
 * Popup menus for GSN diagrams; each GSN element kind gets its own menu, and other diagrams fall
 * back to the SysML menus.
 */
public class GsnDiagramPopupMode extends SysmlDiagramPopupMode {
    @Override
    protected void a(MouseEvent e, T p) {
        // Records the click point before the menu opens, for later positioning.
        l positioner = l.a();
        positioner.a(new Point(e.getX(), e.getY()));
        super.a(e, p);
    }

    @Override
    protected bE a(UDiagram dia) {
        String type = getCurrentDiagramType();
        // Assumes a non-null diagram type; a null type throws here.
        if (type.equals("Gsn Diagram")) {
            return createGsnDiagramPopup(dia);
        } else {
            return super.a(dia);
        }
    }

@Override
protected bE k(IJomtPresentation presentation) {
    String type = getCurrentDiagramType();
    if (type.equals("Gsn Diagram")) {
        UModelElement model = presentation.getModel();
        bE menu = null;
        if (GsnProfile.isGoal(model)) {
            menu = createGoalPopup((UClassifier) UClassifier.class.cast(model));
        } else if (GsnProfile.isStrategy(model)) {
            menu = createStrategyPopup((UClassifier) UClassifier.class.cast(model));
        } else if (GsnProfile.isSolution(model)) {
            menu = createSolutionPopup(presentation);
        } else if (GsnProfile.isContext(model)) {
            menu = createContextPopup(presentation);
        } else if (GsnProfile.isJustification(model)) {
            menu = createJustificationPopup(presentation);
        } else if (GsnProfile.isAssumption(model)) {
            menu = createAssumptionPopup(presentation);
        }
        // Kinds with no menu, such as modules, drop through to the inherited popup.
        if (menu != null) {
            a(presentation, menu);
            return menu;
        }
    }
    return super.k(presentation);
}

    @Override
    protected bE f(IJomtPresentation presentation) {
        String type = getCurrentDiagramType();
        if (type.equals("Gsn Diagram")) {
            UModelElement model = presentation.getModel();
            bE menu = null;
            if (GsnProfile.isModule(model)) {
                menu = createModulePopup(presentation);
            }
            // On GSN diagrams this returns null for anything but a module and never falls back to
            // the base class.
            return menu;
        } else {
            return super.f(presentation);
        }
    }

    @Override
    protected bE d() {
        String type = getCurrentDiagramType();
        if (type.equals("Gsn Diagram")) {
            bE pu = t_2.c("diagramview.popupmenu.note_on_gsn_digram_popup");
            return pu;
        }
        return super.d();
    }

@Override
protected bE a(MouseEvent e, List selected) {
    String type = getCurrentDiagramType();
    if (type.equals("Gsn Diagram")) {
        bE menu = null;
        // GSN nodes take priority over notes; the menu variant depends on whether undeveloped can
        // be set.
        if (containsGsnNode(selected)) {
            if (this.canSetUndeveloped(selected)) {
                menu = t_2.c("diagramview.popupmenu.plural_on_gsn_digram_popup_set_undeveloped");
            } else {
                menu = t_2.c("diagramview.popupmenu.plural_on_gsn_digram_popup");
            }
            this.setUndevelopedMenuState(selected, menu);
        } else if (a(selected, at.class)) {
            menu = t_2.c("diagramview.popupmenu.plural_note_on_gsn_digram_popup");
        }
        if (menu != null) {
            a(selected, menu);
            return menu;
        }
    }
    return super.a(e, selected);
}

    /**
     * True when every selected item resolves to a model holder and at least one of them is a goal
     * or a strategy.
     */
    boolean canSetUndeveloped(List selected) {
        if (selected == null) {
            return false;
        }
        List list = collectPresentationHolders(collectElementViews(selected));
        // A size mismatch means some selection is not an element view with a holder, so the action
        // is refused.
        if (selected.size() != list.size()) {
            return false;
        }
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            ak holder = (ak) itr.next();
            UElement elem = holder.a();
            boolean isGoalStrategy = isGoalOrStrategy(elem);
            if (isGoalStrategy) {
                return true;
            }
        }
        return false;
    }

    private boolean isGoalOrStrategy(UElement elem) {
        return GsnProfile.isGoal(elem) || GsnProfile.isStrategy(elem);
    }

    private List collectPresentationHolders(List list) {
        List holders = new ArrayList();
        if (list.isEmpty()) {
            return holders;
        }
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            T view = (T) itr.next();
            Object obj = view.H();
            if (obj instanceof ak) {
                holders.add((ak) ak.class.cast(obj));
            }
        }
        return holders;
    }

    private List collectElementViews(List selectedObjects) {
        List views = new ArrayList();
        if (selectedObjects == null || selectedObjects.isEmpty()) {
            return views;
        }
        Iterator itr = selectedObjects.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof T) {
                views.add((T) T.class.cast(obj));
            }
        }
        return views;
    }

    /**
     * The undeveloped check is ticked only when every flagged model is undeveloped; models with no
     * flag value are ignored.
     */
    private void setUndevelopedMenuState(List selected, bE pu) {
        boolean undevelopedEnabled = true;
        Iterator itr = selected.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof T) {
                T view = (T) obj;
                // Assumes each element view holds an ak; any other holder throws
                // ClassCastException.
                ak holder = (ak) view.H();
                UModelElement model = (UModelElement) holder.a();
                if (model == null) {
                    continue;
                }
                Object undeveloped = GsnModelEditor.getIsUndeveloped(model);
                if (undeveloped != null) {
                    undevelopedEnabled &= GsnModelEditor.isUndeveloped(model);
                }
            }
        }
        t_2.a(pu, "com.fenralia.astah.extension.gsn.control.SetUndeveloped", undevelopedEnabled);
    }

    private boolean containsGsnNode(List selected) {
        for (int i = 0; i < selected.size(); i++) {
            Object pol = null;
            if (selected.get(i) instanceof T) {
                T view = (T) selected.get(i);
                // Goes by the exact class of the view element, so subclasses do not count.
                pol = view.G().getClass();
                boolean gsnclass = isGsnViewElementClass((Class) pol);
                if (gsnclass) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isGsnViewElementClass(Class pol) {
        if (pol == c.class
                || pol == h.class
                || pol == g.class
                || pol == b.class
                || pol == e.class
                || pol == com.fenralia.astah.extension.gsn.viewElement.a.class
                || pol == f.class
                || pol == i.class
                || pol == d.class) {
            return true;
        }
        return false;
    }

    private bE createGsnDiagramPopup(UDiagram dia) {
        bE pu = t_2.c("diagramview.popupmenu.gsn_diagram_popup");
        return pu;
    }

    private bE createGoalPopup(UClassifier classifier) {
        bE pu = t_2.c("diagramview.popupmenu.goal_popup");
        applyUndevelopedFlag(pu, classifier);
        return pu;
    }

    protected void applyUndevelopedFlag(bE pu, UModelElement element) {
        boolean isUndeveloped = GsnModelEditor.isUndeveloped(element);
        t_2.a(pu, "com.fenralia.astah.extension.gsn.control.SetUndeveloped", isUndeveloped);
    }

    private bE createStrategyPopup(UClassifier classifier) {
        bE pu = t_2.c("diagramview.popupmenu.strategy_popup");
        applyUndevelopedFlag(pu, classifier);
        return pu;
    }

    private bE createSolutionPopup(IJomtPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.solution_popup");
        return pu;
    }

    private bE createContextPopup(IJomtPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.context_popup");
        return pu;
    }

    private bE createJustificationPopup(IJomtPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.justification_popup");
        return pu;
    }

    private bE createAssumptionPopup(IJomtPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.assumption_popup");
        return pu;
    }

    private bE createModulePopup(IJomtPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.module_popup");
        UModelElement mod = presentation.getModel();
        // Module models are assumed to be packages; anything else throws ClassCastException.
        UPackage container = (UPackage) mod;
        boolean isEnabled = false;
        List owned = container.getAllOwnedElements();
        Iterator itr = owned.iterator();
        while (itr.hasNext()) {
            Object elem = itr.next();
            // Stops at the first GSN diagram found: then Open is shown and Create is hidden, and
            // otherwise the reverse.
            if (GsnProfile.isGsnDiagram(elem)) {
                isEnabled = true;
                break;
            }
        }
        t_2.b(pu, "com.fenralia.astah.extension.gsn.control.CreateGsnDiagram", !isEnabled);
        t_2.b(pu, "com.fenralia.astah.extension.gsn.control.OpenGsnDiagram", isEnabled);
        return pu;
    }

    @Override
    protected bE b(IUPresentation presentation, UElement elem) {
        String type = getCurrentDiagramType();
        bE menu = null;
        if (type.equals("Gsn Diagram")) {
            // Link presentations get SupportedBy or InContextOf menus; other links use the
            // inherited menu.
            if (GsnProfile.isSupportedBy(presentation.getModel())) {
                menu = createSupportedByPopup(presentation);
            } else if (GsnProfile.isInContextOf(presentation.getModel())) {
                menu = createInContextOfPopup(presentation);
            }
            if (menu != null) {
                return menu;
            }
        }
        return super.b(presentation, elem);
    }

    private bE createSupportedByPopup(IUPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.supportedby_popup");
        return pu;
    }

    private bE createInContextOfPopup(IUPresentation presentation) {
        bE pu = t_2.c("diagramview.popupmenu.incontextof_popup");
        return pu;
    }

    private String getCurrentDiagramType() {
        return t_2.l().getDiagramType();
    }
}
