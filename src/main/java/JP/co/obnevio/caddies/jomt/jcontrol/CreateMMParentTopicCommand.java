/*
 * Inserts a new topic between the selected topics and their common parent, so the selected topics
 * become its children. execute collects the selected topics and requires all of them to share one
 * non-top parent, which hasCommonParent finds and stores in the parent field. It then sorts them
 * by their order among that parent's children. In one transaction it creates a floating topic and
 * moves it under the parent at the first topic's slot via MoveMMtopicCommand. It copies that
 * topic's fixed horizontal placement and edge color, then moves every selected topic under the new
 * one. Finally it refreshes and scrolls the view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ColorValue;
import unnamed.CoordinateConverter;

public class CreateMMParentTopicCommand extends AbstractCommand {

    /**
     * The view the command works on; set at the start of each execute.
     */
    private DiagramView view;

    /**
     * Common parent set by hasCommonParent from the first topic it sees while this is null;
     * nothing in this class clears it afterwards.
     */
    private IMMTopicPresentation parent;


    public CreateMMParentTopicCommand() {
        parent = null;
    }

    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            EntityStore doc = project.doc;

            view = AppContext.application.getCurrentDiagramView();
            // Only mind-map diagrams are handled; any other diagram ends the command without
            // change.
            if(!DiagramFilter.isMindMap(view.getDiagram())) {
                return;
            }
            UMindMapDiagram diagram = (UMindMapDiagram)view.getDiagram();
            IMMTopicPresentation[] topics = collectTopics(view.getSelectedPresentations());
            // null means no topic was selected, a top topic was among them, or their parents
            // differ.
            if(topics == null) {
                return;
            }
            view.stopEditing();

            try {
                doc.beginTransaction();
                // The index is read before anything moves, so after sorting the new topic takes
                // the slot of the earliest selected sibling.
                int index = parent.getChildren().indexOf(topics[0]);
                SimpleDiagram sDiag = new SimpleDiagram(doc, diagram);
                IMMTopicPresentation new_topic = new MMTopicPresentation();
                // Post-increment: with the counter at 3, the label ends in 3 and the counter
                // becomes 4.
                String label = ResourceManager.getInstance().getString("uml.mmtopic_presentation.label") + project.mmTopicNum++;

                new_topic.setDiagram(diagram);
                new_topic.setText(label);
                // The new topic starts as a floating topic; moveTopic then attaches it under
                // parent at the saved index, on the first topic's side.
                diagram.addFloatingTopic(new_topic);

                doc.addEntity(new_topic);
                sDiag.addPresentation(new_topic, null);

                MoveMMtopicCommand command = new MoveMMtopicCommand();
                command.setInsertIndex(index);
                command.setPositionLeft(topics[0].isPositionLeft());
                command.moveTopic(diagram, new_topic, parent);

                // If the first topic's horizontal position is fixed, the new topic aligns its
                // inner edge to it: maxX for left-side topics, minX otherwise. Example:
                // topics[0].minX 300 and new_topic.minX 260 shift the new topic 40 to the right.
                if(topics[0].getFixHorizontalPosition()) {
                    new_topic.setFixHorizontalPosition(true);
                    double k, l;
                    if(topics[0].isPositionLeft()) {
                        k = topics[0].getMaxX();
                    } else {
                        k = topics[0].getMinX();
                    }
                    if(new_topic.isPositionLeft()) {
                        l = new_topic.getMaxX();
                    } else {
                        l = new_topic.getMinX();
                    }
                    diagram.move(new_topic, new Vec2d(k - l, 0.0));
                    diagram.startLayout();
                }

                // The new topic's edge takes the first selected topic's line color, if it has one.
                ColorValue color = ContainmentUtil.getLineColor((UPresentation)topics[0].getEdge());
                if(color != null) {
                    ContainmentUtil.setLineColor(new_topic.getEdge(), color);
                }

                // Each selected topic moves under the new topic in sorted order, with insert index
                // -1 and its own side.
                for(int i = 0; i < topics.length; i++) {
                    command.setInsertIndex(-1);
                    command.setPositionLeft(topics[i].isPositionLeft());
                    command.moveTopicInDiagram(diagram, topics[i], new_topic, true);
                }
                diagram.startLayout();

                ClassifierViewController contro = AppContext.application.getMainFrame().getClassifierViewController();
                int columnWidth = contro.getColumnWidth();
                // The classifier view's column width is held at 2 while the transaction ends, then
                // restored.
                contro.setColumnWidth(2);
                doc.endTransaction();
                contro.setColumnWidth(columnWidth);
                view.refresh(true);
                refreshView(view);
            } catch(BadTransactionException ex) {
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
     * Keeps only topic presentations from the selection. Returns them sorted by sibling order, or
     * null when none remain or hasCommonParent rejects them. hasCommonParent must run first
     * because it sets parent for sortTopics.
     */
    private IMMTopicPresentation[] collectTopics(IUPresentation[] presentations) {
        Object temp_topics = null;
        List topics = new ArrayList();
        for(int i = 0; i < presentations.length; i++) {
            if(presentations[i] instanceof IMMTopicPresentation) {
                topics.add(presentations[i]);
            }
        }

        if(topics != null && topics.size() > 0) {
            if(hasCommonParent(topics)) {
                return sortTopics(topics);
            }
        }
        return null;
    }


    /**
     * Copies the list to an array and orders it by each topic's index in parent's child list,
     * using a pairwise swap sort. Example: topics at child indexes 4, 1 and 3 come out as 1, 3, 4.
     */
    private IMMTopicPresentation[] sortTopics(List topics) {
        IMMTopicPresentation[] result = new IMMTopicPresentation[topics.size()];

        for(int i = 0; i < topics.size(); i++) {
            result[i] = (IMMTopicPresentation)topics.get(i);
        }

        List children = parent.getChildren();
        for(int i = 0; i < result.length - 1; i++) {
            for(int j = i + 1; j < result.length; j++) {
                if(children.indexOf(result[i]) > children.indexOf(result[j])) {
                    IMMTopicPresentation temp = result[i];
                    result[i] = result[j];
                    result[j] = temp;
                }
            }
        }
        return result;
    }


    /**
     * Returns false at the first top topic or at a topic whose parent differs from parent; the
     * first non-top topic sets parent while it is still null.
     */
    private boolean hasCommonParent(List topics) {
        for(Iterator it = topics.iterator(); it.hasNext();) {
            IMMTopicPresentation topic = (IMMTopicPresentation)it.next();
            if(topic.isTop()) {
                return false;
            } else if(parent == null){
                parent = topic.getParent();
            } else {
                IMMTopicPresentation temp = topic.getParent();
                if(temp != parent) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Scrolls to the selection around the centre of the last selected topic. With no topic
     * selected, the point stays at model (0, 0) before conversion.
     */
    private void refreshView(DiagramView view) {
        if(view == null) {
            return;
        }
        double x = 0, y = 0;
        UPresentation[] presentations = view.getSelectedPresentations();
        for(int i = 0; i < presentations.length; i++) {
            if(presentations[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation temp = (IMMTopicPresentation)presentations[i];
                x = temp.getCenterX();
                y = temp.getCenterY();
            }
        }
        CoordinateConverter coor = view.getCoordinateConverter();
        x = coor.toViewX(x);
        y = coor.toViewY(y);
        CanvasAutoScroller scroller =
                new CanvasAutoScroller(view);
        scroller.scrollToRectsAt(presentations, x, y);
    }
}
