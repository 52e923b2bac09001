/*
 * Builds context menus for views whose diagram type is "Gsn Diagram", and delegates to the SysML
 * popup mode for any other type. Each overridden create hook reads the current diagram type, picks
 * a menu resource key by the GsnProfile kind of the clicked model, and for goals and strategies
 * sets the SetUndeveloped item from GsnModelEditor; module menus enable either the create-diagram
 * or open-diagram item depending on whether the package already owns a GSN diagram.
 * Multi-selection menus choose between plural keys by whether any selected node is a goal or
 * strategy. showPopupForPresentation stores the click point in the PopupPositioner singleton
 * before the inherited code shows the menu.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.NoteViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.viewElement.AssumptionViewElement;
import com.fenralia.astah.extension.gsn.viewElement.ContextView;
import com.fenralia.astah.extension.gsn.viewElement.GoalView;
import com.fenralia.astah.extension.gsn.viewElement.JustificationViewElement;
import com.fenralia.astah.extension.gsn.viewElement.ModuleViewElement;
import com.fenralia.astah.extension.gsn.viewElement.SolutionViewElement;
import com.fenralia.astah.extension.gsn.viewElement.StrategyNodeView;
import com.fenralia.astah.extension.sysml.control.mode.SysmlDiagramPopupMode;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ElementView;
import unnamed.PopupMenu;
import unnamed.PopupPositioner;

public class GsnDiagramPopupMode extends SysmlDiagramPopupMode {
    @Override
    protected void showPopupForPresentation(MouseEvent e, ElementView p) {
        // The click point is stored in the shared positioner before the superclass builds and
        // shows the menu, so the positioner already holds this point while that inherited code
        // runs.
        PopupPositioner positioner = PopupPositioner.getInstance();
        positioner.setLocation(new Point(e.getX(), e.getY()));
        super.showPopupForPresentation(e, p);
    }

    @Override
    protected PopupMenu createDiagramPopup(UDiagram dia) {
        String type = getCurrentDiagramType();
        // Only the exact type string "Gsn Diagram" gets the GSN diagram menu; any other type uses
        // the SysML one.
        if (type.equals("Gsn Diagram")) {
            return createGsnDiagramPopup(dia);
        } else {
            return super.createDiagramPopup(dia);
        }
    }

@Override
protected PopupMenu createClassifierPopup(IJomtPresentation presentation) {
    String type = getCurrentDiagramType();
    if (type.equals("Gsn Diagram")) {
        // Kinds are tested in order goal, strategy, solution, context, justification, assumption
        // and the first match wins; a model that is none of them leaves menu null and falls
        // through to the superclass menu.
        UModelElement model = presentation.getModel();
        PopupMenu menu = null;
        if (GsnProfile.isGoal(model)) {
            // Goals and strategies are cast to UClassifier because their menus read the
            // undeveloped flag from the model element; the cast throws ClassCastException for any
            // other model type.
            menu = createGoalPopup(UClassifier.class.cast(model));
        } else if (GsnProfile.isStrategy(model)) {
            menu = createStrategyPopup(UClassifier.class.cast(model));
        } else if (GsnProfile.isSolution(model)) {
            menu = createSolutionPopup(presentation);
        } else if (GsnProfile.isContext(model)) {
            menu = createContextPopup(presentation);
        } else if (GsnProfile.isJustification(model)) {
            menu = createJustificationPopup(presentation);
        } else if (GsnProfile.isAssumption(model)) {
            menu = createAssumptionPopup(presentation);
        }
        if (menu != null) {
            // Presentation-specific items are appended to the chosen node menu before it is
            // returned.
            diagramView.addMenuItemsForPresentation(presentation, menu);
            return menu;
        }
    }
    return super.createClassifierPopup(presentation);
}

    @Override
    protected PopupMenu createPackagePopup(IJomtPresentation presentation) {
        String type = getCurrentDiagramType();
        // On a GSN diagram only modules get a menu; any other package yields null here, with no
        // fallback to the superclass menu.
        if (type.equals("Gsn Diagram")) {
            UModelElement model = presentation.getModel();
            PopupMenu menu = null;
            if (GsnProfile.isModule(model)) {
                menu = createModulePopup(presentation);
            }
            return menu;
        } else {
            return super.createPackagePopup(presentation);
        }
    }

    @Override
    protected PopupMenu createNoteBasePopup() {
        String type = getCurrentDiagramType();
        if (type.equals("Gsn Diagram")) {
            // Notes on a GSN diagram get their own menu key; other diagram types keep the
            // inherited note menu.
            PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.note_on_gsn_digram_popup");
            return pu;
        }
        return super.createNoteBasePopup();
    }

@Override
protected PopupMenu createSelectionPopup(MouseEvent e, List selected) {
    String type = getCurrentDiagramType();
    if (type.equals("Gsn Diagram")) {
        PopupMenu menu = null;
        // Node detection runs before the note check, so a selection mixing notes and GSN nodes
        // gets a node menu.
        if (containsGsnNode(selected)) {
            // The set_undeveloped variant is used when canSetUndeveloped finds at least one goal
            // or strategy among a selection made only of presentation-backed views.
            if (this.canSetUndeveloped(selected)) {
                menu = diagramView.createPopup("diagramview.popupmenu.plural_on_gsn_digram_popup_set_undeveloped");
            } else {
                menu = diagramView.createPopup("diagramview.popupmenu.plural_on_gsn_digram_popup");
            }
            // The SetUndeveloped item state is applied to whichever of the two node menus was
            // created.
            this.setUndevelopedMenuState(selected, menu);
        } else if (containsClass(selected, NoteViewElement.class)) {
            // Only a selection with no GSN node but at least one note view gets the plural note
            // menu; anything else leaves menu null and uses the superclass popup.
            menu = diagramView.createPopup("diagramview.popupmenu.plural_note_on_gsn_digram_popup");
        }
        if (menu != null) {
            addPresentationItems(selected, menu);
            return menu;
        }
    }
    return super.createSelectionPopup(e, selected);
}

    /**
     * Returns true only when every selected object is an ElementView whose holder is a
     * PresentationHolder and at least one held element is a goal or strategy. The size comparison
     * enforces the first rule: for three selected objects where one is not an ElementView, two
     * holders are collected and 2 != 3 gives false. A null list gives false and an empty list has
     * no goal to find, so it also gives false. Package-private, unlike the other helpers.
     */
    boolean canSetUndeveloped(List selected) {
        if (selected == null) {
            return false;
        }
        List list = collectPresentationHolders(collectElementViews(selected));
        if (selected.size() != list.size()) {
            return false;
        }
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            PresentationHolder holder = (PresentationHolder) itr.next();
            UElement elem = holder.getElement();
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

    /**
     * Views whose holder is not a PresentationHolder are dropped here, which shrinks the count
     * canSetUndeveloped compares against the selection size.
     */
    private List collectPresentationHolders(List list) {
        List holders = new ArrayList();
        if (list.isEmpty()) {
            return holders;
        }
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            ElementView view = (ElementView) itr.next();
            Object obj = view.getHolder();
            if (obj instanceof PresentationHolder) {
                holders.add(PresentationHolder.class.cast(obj));
            }
        }
        return holders;
    }

    /**
     * Keeps only ElementView entries in selection order; a null or empty input gives an empty
     * list.
     */
    private List collectElementViews(List selectedObjects) {
        List views = new ArrayList();
        if (selectedObjects == null || selectedObjects.isEmpty()) {
            return views;
        }
        Iterator itr = selectedObjects.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof ElementView) {
                views.add(ElementView.class.cast(obj));
            }
        }
        return views;
    }

    /**
     * Starts enabled and ANDs in isUndeveloped for each model whose undeveloped value is non-null,
     * so the item is on only when every flagged model is undeveloped. For two goals where one is
     * undeveloped and one is not, the result is false. Models with no value, non-ElementView
     * objects and an empty selection leave it true.
     */
    private void setUndevelopedMenuState(List selected, PopupMenu pu) {
        boolean undevelopedEnabled = true;
        Iterator itr = selected.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof ElementView) {
                ElementView view = (ElementView) obj;
                // Assumes each element view holds an PresentationHolder; any other holder throws
                // ClassCastException.
                PresentationHolder holder = (PresentationHolder) view.getHolder();
                UModelElement model = (UModelElement) holder.getElement();
                // Views whose holder has no element are skipped and do not affect the result.
                if (model == null) {
                    continue;
                }
                Object undeveloped = GsnModelEditor.getIsUndeveloped(model);
                if (undeveloped != null) {
                    undevelopedEnabled &= GsnModelEditor.isUndeveloped(model);
                }
            }
        }
        diagramView.setMenuItemState(pu, "com.fenralia.astah.extension.gsn.control.SetUndeveloped", undevelopedEnabled);
    }

    /**
     * Tests the class of each view's parent element; objects that are not ElementView are skipped,
     * and the first match returns true.
     */
    private boolean containsGsnNode(List selected) {
        for (int i = 0; i < selected.size(); i++) {
            Object pol = null;
            if (selected.get(i) instanceof ElementView) {
                ElementView view = (ElementView) selected.get(i);
                pol = view.getParentElement().getClass();
                boolean gsnclass = isGsnViewElementClass((Class) pol);
                if (gsnclass) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isGsnViewElementClass(Class pol) {
        // Uses identity comparison, so only these seven exact classes match; subclasses of them
        // are not counted as GSN nodes.
        if (pol == GoalView.class
                || pol == StrategyNodeView.class
                || pol == ContextView.class
                || pol == ModuleViewElement.class
                || pol == AssumptionViewElement.class
                || pol == SolutionViewElement.class
                || pol == JustificationViewElement.class) {
            return true;
        }
        return false;
    }

    private PopupMenu createGsnDiagramPopup(UDiagram dia) {
        // The diagram parameter is not read; the menu depends only on the resource key.
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.gsn_diagram_popup");
        return pu;
    }

    private PopupMenu createGoalPopup(UClassifier classifier) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.goal_popup");
        // The SetUndeveloped item starts in the state of the classifier's current undeveloped
        // flag.
        applyUndevelopedFlag(pu, classifier);
        return pu;
    }

    /**
     * Sets the SetUndeveloped item to the element's current flag, so goal and strategy menus
     * reflect the value already stored on the model. Protected, so subclasses can reuse it.
     */
    protected void applyUndevelopedFlag(PopupMenu pu, UModelElement element) {
        boolean isUndeveloped = GsnModelEditor.isUndeveloped(element);
        diagramView.setMenuItemState(pu, "com.fenralia.astah.extension.gsn.control.SetUndeveloped", isUndeveloped);
    }

    private PopupMenu createStrategyPopup(UClassifier classifier) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.strategy_popup");
        applyUndevelopedFlag(pu, classifier);
        return pu;
    }

    private PopupMenu createSolutionPopup(IJomtPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.solution_popup");
        return pu;
    }

    private PopupMenu createContextPopup(IJomtPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.context_popup");
        return pu;
    }

    private PopupMenu createJustificationPopup(IJomtPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.justification_popup");
        return pu;
    }

    private PopupMenu createAssumptionPopup(IJomtPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.assumption_popup");
        return pu;
    }

    private PopupMenu createModulePopup(IJomtPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.module_popup");
        UModelElement mod = presentation.getModel();
        // The model is cast to UPackage without a check, so a module whose model is not a package
        // throws ClassCastException.
        UPackage container = (UPackage) mod;
        boolean isEnabled = false;
        List owned = container.getAllOwnedElements();
        Iterator itr = owned.iterator();
        // Scans every owned element and stops at the first GSN diagram; a module with none leaves
        // isEnabled false.
        while (itr.hasNext()) {
            Object elem = itr.next();
            if (GsnProfile.isGsnDiagram(elem)) {
                isEnabled = true;
                break;
            }
        }
        // The two items take opposite states: a module that owns a GSN diagram gets Create off and
        // Open on, and one without gets Create on and Open off.
        diagramView.setMenuItemStateAlt(pu, "com.fenralia.astah.extension.gsn.control.CreateGsnDiagram", !isEnabled);
        diagramView.setMenuItemStateAlt(pu, "com.fenralia.astah.extension.gsn.control.OpenGsnDiagram", isEnabled);
        return pu;
    }

    @Override
    protected PopupMenu createDependencyPopup(IUPresentation presentation, UElement elem) {
        String type = getCurrentDiagramType();
        PopupMenu menu = null;
        // SupportedBy is tested before InContextOf; a GSN-diagram dependency that is neither, like
        // any dependency on another diagram type, gets the superclass menu.
        if (type.equals("Gsn Diagram")) {
            if (GsnProfile.isSupportedBy(presentation.getModel())) {
                menu = createSupportedByPopup(presentation);
            } else if (GsnProfile.isInContextOf(presentation.getModel())) {
                menu = createInContextOfPopup(presentation);
            }
            if (menu != null) {
                return menu;
            }
        }
        return super.createDependencyPopup(presentation, elem);
    }

    private PopupMenu createSupportedByPopup(IUPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.supportedby_popup");
        return pu;
    }

    private PopupMenu createInContextOfPopup(IUPresentation presentation) {
        PopupMenu pu = diagramView.createPopup("diagramview.popupmenu.incontextof_popup");
        return pu;
    }

    /**
     * Read fresh from the view on every call, so each menu reflects the diagram currently shown.
     */
    private String getCurrentDiagramType() {
        return diagramView.getDiagram().getDiagramType();
    }
}
