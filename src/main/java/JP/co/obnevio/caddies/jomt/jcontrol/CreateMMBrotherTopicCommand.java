/*
 * Adds a sibling topic beside the selected mind-map topic. It goes after that topic in the
 * parent's child list, or before it when the argument is "previous". execute takes the diagram and
 * the first selected topic from the current view and commits any in-place edit. Then, in one
 * EntityStore transaction, it creates a topic and an edge, inserts the topic under the shared
 * parent, copies depth and side, registers both with the diagram and re-runs layout. A top topic
 * is handed to CreateFloatingMMTopicCommand instead. Afterwards the view scrolls to the new topic
 * and selects only that topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.AbstractCommand;

public class CreateMMBrotherTopicCommand extends AbstractCommand {

    /**
     * The topic the sibling is placed beside; when diagram is unset, execute takes it from the
     * first topic in the view's selection.
     */
    private IMMTopicPresentation topic;

    /**
     * When null at execute, both this and topic are looked up from the current view; if it is
     * preset, topic must also be preset or nothing happens.
     */
    private UMindMapDiagram diagram;

    /**
     * Passed to AppContext.Notifier.refresh once the transaction has ended.
     */
    private boolean refreshFlag = false;

    /**
     * Text for the new topic; while null, a resource label followed by the project's running topic
     * counter is used.
     */
    private String label = null;

    /**
     * Either "next" (the default, insert after topic) or "previous" (insert before it).
     */
    private String direction = "next";

    @Override
    public void setArgumentString(String arg) {
        // Only the exact string "previous" changes direction; null or any other value leaves the
        // current value in place.
        if(arg != null) {
            if(arg.equals("previous")) {
                direction = "previous";
            }
        }
    }

    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            EntityStore doc = project.doc;

            // Selection lookup runs only when no diagram was preset. A missing view, a
            // non-mind-map diagram or an empty selection ends the command without any model
            // change.
            if(diagram == null) {
                DiagramView view = AppContext.application.getCurrentDiagramView();
                if(view == null) {
                    return;
                }
                UDiagram temp_diagram = view.getDiagram();
                if(!DiagramFilter.isMindMap(temp_diagram)) {
                    return;
                }
                diagram = (UMindMapDiagram)temp_diagram;
                UPresentation[] presentations = view.getSelectedPresentations();
                if(presentations == null || presentations.length == 0) {
                    return;
                }

                // Only the first topic in the selection is used; other presentations before it,
                // such as edges, are skipped.
                for(int i = 0; i < presentations.length; i++) {
                    if(presentations[i] instanceof IMMTopicPresentation) {
                        topic = (IMMTopicPresentation)presentations[i];
                        // A top topic has no parent, so a floating topic is created beside it instead
                        if(((IMMTopicPresentation)presentations[i]).isTop()) {
                            CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
                            command.setDiagram(diagram);
                            Pnt2d position = new Pnt2d();
                            if(direction.equals("next")) {
                                // Example: a top topic spanning y 100 to 140 puts the floating
                                // topic at y 160 for next, or at y 50 (its top edge minus 50) for
                                // previous.
                                position.setLocation(topic.getMinX(), topic.getMaxY() + 20);
                            } else {
                                position.setLocation(topic.getMinX(), topic.getMinY() - 50);
                            }

                            command.setLocation(position);
                            callCommand(command);
                            return;
                        }
                        break;
                    }
                }
            }

            // topic is still null if the selection held no topic, so nothing is created.
            if(topic == null || doc == null || diagram == null) {
                return;
            }

            // Pending in-place edits are committed, or other views stop editing, before the model
            // changes; this is skipped in batch mode.
            if(!AppContext.isBatchMode()) {
                ActiveView view = AppContext.application.getActiveView();
                if(view != null) {
                    if(view instanceof DiagramView) {
                        DiagramView diag_view = (DiagramView)view;
                        diag_view.getInplaceEditor().commitEdit();
                    } else {
                        view.stopEditing();
                    }
                }
            }

            // The sibling takes the selected topic's side and parent, so both are read before the
            // transaction begins.
            String position = topic.getPosition();
            IMMTopicPresentation parent = topic.getParent();
            try {
                doc.beginTransaction();
                SimpleDiagram sDiag = new SimpleDiagram(doc, diagram);
                IMMTopicPresentation new_topic = new MMTopicPresentation();
                IMMEdgePresentation new_edge = new MMEdgePresentation();

                // The parent is marked modified inside the transaction before its child list
                // changes.
                EntityStore.markModified(parent);
                // Example: if topic sits at index 2 among the parent's children, index 2 is passed
                // for previous and 3 for next.
                int index = parent.getChildren().indexOf(topic);
                if(direction.equals("previous")) {
                    parent.addChildren(new_topic, index);
                } else {
                    parent.addChildren(new_topic, index + 1);
                }

                new_edge.setDiagram(diagram);
                new_edge.setParentTopic(parent);
                new_topic.setParent(parent);

                String label;
                if(this.label != null) {
                    label = this.label;
                } else {
                    // Post-increment: with the counter at 5, the label ends in 5 and the project
                    // counter is left at 6.
                    label = ResourceManager.getInstance().getString("uml.mmtopic_presentation.label") + project.mmTopicNum++;
                }
                new_topic.setDiagram(diagram);
                new_topic.setEdge(new_edge);
                new_topic.setText(label);
                // The new sibling gets the parent's depth, as CreateMMTopicCommand does for a new
                // child.
                new_topic.setDepth(parent.getDepth());
                new_topic.setPosition(position);

                // Each entity is added to the store before its presentation is registered with the
                // diagram, the topic before its edge.
                doc.addEntity(new_topic);
                sDiag.addPresentation(new_topic, null);
                doc.addEntity(new_edge);
                sDiag.addPresentation(new_edge, null);

                // Layout is re-run only for the side the new topic occupies.
                diagram.startLayout(position);
                ClassifierViewController contro = AppContext.application.getMainFrame().getClassifierViewController();
                int columnWidth = contro.getColumnWidth();
                // The classifier view's column width is held at 2 while the transaction ends, then
                // restored to its earlier value.
                contro.setColumnWidth(2);
                refreshView(new_topic);
                doc.endTransaction();
                contro.setColumnWidth(columnWidth);
                AppContext.Notifier.refresh(refreshFlag);
                // The new topic is selected alone (also after Shift+Enter), so typing names it.
                DiagramView diagramView = AppContext.application.getCurrentDiagramView();
                diagramView.clearSelection();
                diagramView.selectPresentation(new_topic);
            } catch(UMLSemanticsException ex) {
                MessageDialogs.showErrorMessage("uml", ex.getMessage());
                doc.abortTransaction();
            } catch(BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch(IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch(Exception ex) {
                doc.abortTransaction();
                throw ex;
            } finally {
            }
        } catch(Exception ex) {
            MessageDialogs.showException(ex);
        }
    }


    /**
     * Converts the topic's model centre to view coordinates and scrolls the current view so the
     * topic shows; does nothing if the topic or the view is null.
     */
    private void refreshView(IMMTopicPresentation topic) {
        double x = 0.0, y = 0.0;
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if(topic != null && view != null) {
            x = view.getCoordinateConverter().toViewX(topic.getCenterX());
            y = view.getCoordinateConverter().toViewY(topic.getCenterY());
            CanvasAutoScroller scroller =
                    new CanvasAutoScroller(view);
            scroller.scrollToRectsAt(new IUPresentation[]{topic}, x, y);
        }
    }
}
