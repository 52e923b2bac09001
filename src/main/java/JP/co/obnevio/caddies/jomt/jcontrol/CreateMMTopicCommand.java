/*
 * Creates a child topic under a mind-map topic, either one given through setParentTopic and
 * setDiagram or the first topic selected in the current view. execute commits any in-place edit,
 * but only on the Swing event thread outside batch mode. It then decides whether a folded parent
 * must be opened. When the inherited useTransaction flag is set, createTopic and the open step run
 * in one EntityStore transaction. createTopic inserts the topic and its edge at childIndex or at
 * the end, picks its side, registers both with the diagram and re-runs layout. The view then
 * scrolls to and selects the new topic, which getCreatedTopic returns afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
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

import javax.swing.SwingUtilities;
import unnamed.AbstractCommand;

public class CreateMMTopicCommand extends AbstractCommand {

    /**
     * The topic the new one is added under; when diagram is null, execute replaces it with the
     * first selected topic, if there is one.
     */
    private IMMTopicPresentation parentTopic;

    /**
     * When preset, the view lookup is skipped, so parentTopic must also be preset.
     */
    private UMindMapDiagram diagram;

    /**
     * Passed to Notifier.refresh; when true, a folded parent is opened only if forceOpen is set.
     */
    private boolean refreshFlag = false;

    /**
     * Text for the new topic; while null, a resource label followed by the project's topic counter
     * is used.
     */
    private String label = null;

    /**
     * Set only at the end of a successful run; early returns and failures leave the earlier value.
     */
    private IMMTopicPresentation createdTopic = null;

    /**
     * -1 appends to the parent's children; other values give an insert index, which a top parent
     * honours only when position is also set.
     */
    private int childIndex = -1;

    /**
     * Side requested for a child of a top topic, "right" or "left"; null lets createTopic choose.
     */
    private String position = null;

    /**
     * Makes a folded parent open even when refreshFlag is true.
     */
    private boolean forceOpen = false;

    /**
     * Recomputed on each execute from the parent's folded state, refreshFlag and forceOpen.
     */
    private boolean needsOpen = false;


    public void setParentTopic(IMMTopicPresentation topic){
        parentTopic = topic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRefreshFlag(boolean flag) {
        this.refreshFlag = flag;
    }

    @Override
    public void setArgumentString(String arg) {
        // Only "right" and "left" are recognised; other values, and null, leave position
        // unchanged.
        if(arg != null) {
            if(arg.equals("right")) {
                position = "right";
            } else if(arg.equals("left")) {
                position = "left";
            }
        }
    }

    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            EntityStore doc = project.doc;

            // Selection lookup runs only when no diagram was preset; a missing view, a
            // non-mind-map diagram or an empty selection ends the command.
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

                for(int i = 0; i < presentations.length; i++) {
                    if(presentations[i] instanceof IMMTopicPresentation) {
                        parentTopic = (IMMTopicPresentation)presentations[i];
                        break;
                    }
                }
            }

            if(parentTopic == null || doc == null || diagram == null) {
                return;
            }

            // The editor is touched only on the Swing event dispatch thread and outside batch
            // mode.
            if(!AppContext.isBatchMode() && SwingUtilities.isEventDispatchThread()) {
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

            // Example: a folded parent is opened when refreshFlag is false; when refreshFlag is
            // true it is opened only if forceOpen is set.
            needsOpen = false;
            if(parentTopic.isFolded()) {
                if(!refreshFlag || forceOpen) {
                    needsOpen = true;
                }
            }

            try {
                if(useTransaction) {
                    doc.beginTransaction();
                }

                IMMTopicPresentation topic = createTopic(project, doc);

                // Opening runs after createTopic and before endTransaction, so both changes fall
                // in the same transaction when one is used.
                if(needsOpen) {
                    OpenCloseMMTopicCommand open_command = new OpenCloseMMTopicCommand();
                    open_command.setTopicPresentation(parentTopic);
                    open_command.setNoTransaction(true);
                    open_command.execute();
                }

                if(useTransaction) {
                    // The classifier view's column width is held at 2 while the transaction ends,
                    // then restored.
                    ClassifierViewController contro = AppContext.application.getMainFrame().getClassifierViewController();
                    int columnWidth = contro.getColumnWidth();
                    contro.setColumnWidth(2);
                    doc.endTransaction();
                    contro.setColumnWidth(columnWidth);
                }

                // Notifier is checked for null before use.
                if(AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(refreshFlag);
                }

                refreshView(topic);
                focusTopic(topic);
                this.createdTopic = topic;
            } catch(UMLSemanticsException ex) {
                MessageDialogs.showErrorMessage("uml", ex.getMessage());
                if(useTransaction) {
                    doc.abortTransaction();
                }
            } catch(BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if(useTransaction) {
                    doc.abortTransaction();
                }
            } catch(IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if(useTransaction) {
                    doc.abortTransaction();
                }
            } catch(Exception ex) {
                if(useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            } finally {
            }
        } catch(Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Builds and registers the topic and its edge without beginning or ending a transaction
     * itself; parentTopic and diagram must already be set.
     */
    public IMMTopicPresentation createTopic(Project project, EntityStore doc) throws IllegalModelTypeException {
        SimpleDiagram sDiag = new SimpleDiagram(doc, diagram);
        IMMTopicPresentation new_topic = new MMTopicPresentation();
        IMMEdgePresentation new_edge = new MMEdgePresentation();

        // The parent is marked modified before its child list changes.
        EntityStore.markModified(parentTopic);
        // With childIndex -1 the topic is appended. A top parent uses the index together with
        // position, or appends when position is null. Other parents insert at the index.
        if(childIndex == -1) {
            parentTopic.addChildren(new_topic);
        } else {
            if(parentTopic.isTop()) {
                if(position != null) {
                    parentTopic.addChildren(new_topic, childIndex, position);
                } else {
                    parentTopic.addChildren(new_topic);
                }
            } else {
                parentTopic.addChildren(new_topic, childIndex);
            }
        }

        new_edge.setDiagram(diagram);
        new_edge.setParentTopic(parentTopic);
        new_topic.setParent(parentTopic);

        String label;
        if(this.label != null) {
            label = this.label;
        } else {
            // Post-increment: with the counter at 7, the label ends in 7 and the counter becomes
            // 8.
            label = ResourceManager.getInstance().getString("uml.mmtopic_presentation.label") + project.mmTopicNum++;
        }
        new_topic.setDiagram(diagram);
        new_topic.setEdge(new_edge);

        // num is read after addChildren. With no position set, a left_and_right layout alternates
        // sides: an even num gives left and an odd num gives right, e.g. 4 gives left and 5 gives
        // right. Layout "right", and any other layout, gives right.
        if(parentTopic.isTop()) {
            int num = parentTopic.getAllChildrenTopicNumber();
            if(position == null) {
                if(MindMapUtilities.getLayout(diagram.getRoot()).equals("left_and_right")) {
                    if(num % 2 == 0) {
                        new_topic.setPosition("left");
                    } else {
                        new_topic.setPosition("right");
                    }
                } else if(MindMapUtilities.getLayout(diagram.getRoot()).equals("right")) {
                    new_topic.setPosition("right");
                } else {
                    new_topic.setPosition("right");
                }
            } else {
                new_topic.setPosition(position);
            }
        } else {
            // Children of a non-top topic take their parent's side.
            new_topic.setPosition(parentTopic.getPosition());
        }

        new_topic.setText(label);
        // The new topic gets the parent's depth.
        new_topic.setDepth(parentTopic.getDepth());
        doc.addEntity(new_topic);
        sDiag.addPresentation(new_topic, null);
        doc.addEntity(new_edge);
        sDiag.addPresentation(new_edge, null);

        // This local hides the position field, so layout follows the side actually assigned.
        String position = new_topic.getPosition();

        diagram.startLayout(position);
        return new_topic;
    }

    /**
     * Converts the topic's model centre to view coordinates and scrolls the current view to it;
     * does nothing without an application, a view or a topic.
     */
    private void refreshView(IMMTopicPresentation topic) {
        double x = 0, y = 0;
        DiagramView view = null;
        if(AppContext.application != null) {
            view = AppContext.application.getCurrentDiagramView();
        }

        if(topic != null && view != null) {
            x = view.getCoordinateConverter().toViewX(topic.getCenterX());
            y = view.getCoordinateConverter().toViewY(topic.getCenterY());
            CanvasAutoScroller scroller =
                    new CanvasAutoScroller(view);
            scroller.scrollToRectsAt(new IUPresentation[]{topic}, x, y);
        }
    }

    /**
     * Adds the new topic to the selection and repaints; unlike the sibling command, it does not
     * clear the earlier selection first.
     */
    private void focusTopic(IMMTopicPresentation topic) {
        DiagramView view = null;
        if(AppContext.application != null) {
            view = AppContext.application.getCurrentDiagramView();
        }
        if(topic != null && view != null) {
            view.selectPresentation(topic);
            view.refresh(true);
        }
    }

    public IMMTopicPresentation getCreatedTopic() {
        return createdTopic;
    }

    /**
     * -1 means append; any other value is used as described for childIndex.
     */
    public void setChildIndex(int i) {
        this.childIndex = i;
    }

    /**
     * Sets the side used only when the parent is a top topic, either "right" or "left".
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Makes execute open a folded parent even when refreshFlag is true.
     */
    public void setForceOpen(boolean open) {
        this.forceOpen = open;
    }
}
