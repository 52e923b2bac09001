/*
 * Detaches generalization and containment presentations from the shared groups that bundle them,
 * resetting each detached line's ends and bend points. Callers can supply the presentations and
 * diagram through setPresentations and setDiagram. When no list was set, execute takes the current
 * diagram view's selection and keeps only those two kinds. All changes run inside one EntityStore
 * transaction when useTransaction is set, and a group left with at most one member is emptied and
 * removed from the diagram. Failures are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

public class SeparateStyleCommand extends AbstractCommand {

    /**
     * Null means use the current selection; once execute has filled it, the list stays set for any
     * later run of the same instance.
     */
    private List selectedPresentations = null;
    /**
     * Used to build the SimpleDiagram that removes emptied groups; replaced by the view's diagram
     * when the selection is used.
     */
    private UDiagram diagram;

    public void setPresentations(List value) {
        selectedPresentations = value;
    }
    public void setDiagram(UDiagram d) {
        diagram = d;
    }
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            if (selectedPresentations == null) {
                DiagramView view = AppContext.application.getCurrentDiagramView();
                diagram = view.getDiagram();
                Object[] selectedElements = view.getSelectedModels();
                selectedPresentations = new ArrayList();
                for (int i = 0; i < selectedElements.length; i++) {
                    PresentationHolder holder =
                        (PresentationHolder) selectedElements[i];
                    IUPresentation presentation = holder.getPresentation();
                    // Only generalization and containment presentations are collected; other
                    // selected presentations are ignored.
                    if (presentation instanceof IGeneralizationPresentation ||
                        presentation instanceof IContainmentPresentation) {
                        selectedPresentations.add(presentation);
                    }
                }
            }
            // With nothing to separate, the command returns before any transaction starts.
            if (selectedPresentations.size() == 0) {
                return;
            }
            try {
                // When useTransaction is false, no transaction is begun, ended or aborted here.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                for (Object selectedPresentation : selectedPresentations) {
                    if (selectedPresentation instanceof IGeneralizationPresentation) {
                        IGeneralizationPresentation selectedPresentationI =
                                (IGeneralizationPresentation) selectedPresentation;
                        // Presentations that are not in a shared group are left untouched.
                        if (selectedPresentationI.isShared()) {
                            IGeneralizationGroupPresentation group =
                                    selectedPresentationI.getSharedGroup();
                            group.remove(selectedPresentationI);
                            // Ends are set to 0.5, 0.5 and the bend points cleared, the same reset
                            // applied to the remaining members of a dissolved group.
                            selectedPresentationI.setSourceEnd(0.5, 0.5);
                            selectedPresentationI.setTargetEnd(0.5, 0.5);
                            selectedPresentationI.setPoints(new Pnt2d[0]);
                            // a group left with a single member is dissolved
                            if (group.getElements().size() <= 1) {
                                List list = group.getElements();
                                for (int i = 0; i < list.size(); i++) {
                                    IGeneralizationPresentation element =
                                            (IGeneralizationPresentation) list.get(i);
                                    group.remove(element);
                                    element.setSourceEnd(0.5, 0.5);
                                    element.setTargetEnd(0.5, 0.5);
                                    element.setPoints(new Pnt2d[0]);
                                }
                                // The group is removed from the diagram only after its members are
                                // detached. For example, a group of two loses the selected line,
                                // the one left is reset too, and the group is deleted.
                                SimpleDiagram sdiagram =
                                    new SimpleDiagram(doc, diagram);
                                sdiagram.removePresentation(group);
                            }
                        }
                    } else if (selectedPresentation instanceof IContainmentPresentation) {
                        IContainmentPresentation selectedPresentationI =
                                (IContainmentPresentation) selectedPresentation;
                        if (selectedPresentationI.isShared()) {
                            IContainmentGroupPresentation group =
                                    selectedPresentationI.getSharedGroup();
                            group.remove(selectedPresentationI);
                            selectedPresentationI.setSourceEnd(0.5, 0.5);
                            selectedPresentationI.setTargetEnd(0.5, 0.5);
                            selectedPresentationI.setPoints(new Pnt2d[0]);
                            // Same dissolve rule as for generalization groups above.
                            if (group.getElements().size() <= 1) {
                                List list = group.getElements();
                                for (int i = 0; i < list.size(); i++) {
                                    IContainmentPresentation element =
                                            (IContainmentPresentation) list.get(i);
                                    group.remove(element);
                                    element.setSourceEnd(0.5, 0.5);
                                    element.setTargetEnd(0.5, 0.5);
                                    element.setPoints(new Pnt2d[0]);
                                }
                                SimpleDiagram sdiagram =
                                    new SimpleDiagram(doc, diagram);
                                sdiagram.removePresentation(group);
                            }
                        }
                    }
                }


                if (useTransaction) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            }
            catch (Exception ex) {
                // Other exceptions abort first and are then rethrown to the outer catch, which
                // shows them.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }
            finally {
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }

    }
}
