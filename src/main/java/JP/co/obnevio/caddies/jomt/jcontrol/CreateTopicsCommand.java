/*
 * Turns a multi-line string into a tree of mind-map topics on the current editor's diagram, with
 * leading spaces and tabs marking depth. Execute needs non-empty text, an open editor and a
 * mind-map diagram. It takes the first selected topic as the parent of unindented lines, and
 * parseTopics builds the topics in memory with parents chosen by indent. Within one transaction
 * each topic is added to the store and diagram, either as a floating topic or as a child joined by
 * an edge; then layout runs, the new topics are selected and the view scrolls to the parent topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;

public class CreateTopicsCommand extends AbstractCommand {

    /**
     * Set through setArgumentString; a null or empty value makes execute return without doing
     * anything.
     */
    private String topicText = null;
    /**
     * Base point for topics that end up with no parent, which happens only when no topic is
     * selected; in that case it must be set or execute fails when reading its coordinates.
     */
    private Pnt2d location;
    private static final Logger logger = LoggerFactory.getLogger(CreateTopicsCommand.class);
    @Override
    public void setArgumentString(String arg) {
        topicText = arg;
    }

    public void setLocation(Pnt2d pnt) {
        location = pnt;
    }

    @Override
    public void execute() {

        // The store is read before the early returns below.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        if (topicText == null || topicText.equals("")) {
            return;
        }

        DiagramView diagramView = AppContext.application.getCurrentEditor();
        if (diagramView == null) {
            return;
        }

        UDiagram diagram = diagramView.getDiagram();
        if (!DiagramFilter.isMindMap(diagram)) {
            return;
        }

        // Runs before the transaction; when nothing selected is a topic, this call also clears the
        // selection.
        IMMTopicPresentation newPres = findTopicPresentation();
        UMindMapDiagram mmDgm = (UMindMapDiagram) diagram;
        try {
            doc.beginTransaction();
            // The store is handed to SimpleUmlUtil before getSimpleUml is used in the loop.
            SimpleUmlUtil.setEntityStore(doc);

            // Each line becomes one topic, and its leading spaces and tabs set its nesting.
            String[] topicStrings = JomtUtilities2.splitStringByReturnMark(topicText);
            List topicList = parseTopics(topicStrings, mmDgm, newPres);
            
            // Counts the floating topics placed so far, each 100 units below the one before; with
            // location (50, 200), the first goes to (50, 200) and the second to (50, 300).
            int depth = 0;
            // Parents are added before their children, because parseTopics only picks an earlier
            // entry in the list as a parent.
            for (int i = 0; i < topicList.size(); i++) {
                SimpleDiagram simpleUml = (SimpleDiagram) SimpleUmlUtil
                        .getSimpleUml(mmDgm);
                IMMTopicPresentation topic = ((TopicEntry) topicList.get(i))
                        .getTopic();
                IMMTopicPresentation superParent = topic.getParent();

                doc.addEntity(topic);
                simpleUml.addPresentation(topic, null);

                if (superParent == null) {
                    Pnt2d moved = new Pnt2d(this.location.x, this.location.y
                            + 100.0 * depth++);
                    topic.setLocation(moved);
                    topic.setPosition("center");
                    mmDgm.addFloatingTopic(topic);
                } else {
                    superParent.addChildren(topic);
                    // Children of the top topic are placed by their index in its whole children
                    // list, existing children included; with layout "left_and_right", a top topic
                    // that already has 3 children puts the new one at index 3 on the right and the
                    // next one at index 4 on the left. Any other layout puts every new child on
                    // the right.
                    if (superParent.isTop()) {
                        int index = superParent.getChildren().indexOf(topic);
                        String layout = MindMapUtilities
                                .getLayout(mmDgm.getRoot());
                        if (index % 2 == 0
                                && layout
                                        .equals("left_and_right")) {
                            topic.setPosition("left");
                        } else {
                            topic
                                    .setPosition("right");
                        }
                    } else {
                        // Below the top level a child takes the same side as its parent.
                        topic.setPosition(superParent.getPosition());
                    }
                    // Each child gets a new edge to its parent, and the edge is registered with
                    // the store and diagram after the topic.
                    IMMEdgePresentation edge = new MMEdgePresentation();
                    edge.setDiagram(diagram);
                    edge.setParentTopic(superParent);
                    topic.setEdge(edge);
                    // The child is given the parent's depth value unchanged.
                    topic.setDepth(superParent.getDepth());
                    doc.addEntity(edge);
                    simpleUml.addPresentation(edge, null);
                }
            }

            // Layout runs before the transaction ends, so its position changes are part of the
            // same transaction.
            mmDgm.startLayout();

            doc.endTransaction();

            // Batch mode skips only the activation; the selection and canvas refresh below still
            // run.
            if (!AppContext.isBatchMode()) {
                diagramView.activate();
            }
            // The selection is replaced so that it holds only the topics just created.
            diagramView.clearSelection(true);

            for (int i = 0; i < topicList.size(); i++) {
                diagramView.addToSelection(((TopicEntry) topicList.get(i))
                        .getTopic());
            }

            DiagramCanvas canvas = diagramView
                    .getCanvas();
            canvas.updateBounds();
            canvas.validateCanvas();
            canvas.repaintCanvas();
            canvas.refreshScrollBars();

            // Scrolls to the selected parent topic rather than to the new topics, and does nothing
            // when no topic was selected.
            layoutTopic(newPres);
        } catch (UMLSemanticsException e) {
            MessageDialogs.showErrorMessage("uml", e.getMessage());
            doc.abortTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            logger.error("error has occurred.", e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }

    }

    /**
     * Each leading space or tab counts as one level, whichever kind it is; "\t  a" gives 3.
     */
    private int countIndent(String line) {
        String indentedLine = line;
        int count = 0;
        while (indentedLine != null && startsWithIndent(indentedLine)) {
            count++;
            indentedLine = stripIndent(indentedLine);
        }
        return count;
    }



    /**
     * Returns the first topic in selection order, ignoring other selected presentations; when none
     * is found it clears the selection and returns null.
     */
    private IMMTopicPresentation findTopicPresentation() {
        DiagramView diagramView = AppContext.application.getCurrentEditor();
        if(diagramView == null){
        	return null;
        }
        UDiagram diagram = diagramView.getDiagram();
        if(!DiagramFilter.isMindMap(diagram)){
        	return null;
        }
        UMindMapDiagram mmDgm;
        IMMTopicPresentation newPres;
        mmDgm = (UMindMapDiagram) diagram;
        UPresentation[] pres = diagramView.getSelectedPresentations();
        for (int i = 0; i < pres.length; i++) {
            if (pres[i] instanceof IMMTopicPresentation) {
                newPres = (IMMTopicPresentation) pres[i];
                return newPres;
            }
        }
        diagramView.clearSelection(true);
        newPres = null;
        return newPres;
    }

    /**
     * Converts the topic's centre to view coordinates and asks a CanvasAutoScroller to bring that
     * point and the topic into view.
     */
    private void layoutTopic(IMMTopicPresentation targetTopic) {
        DiagramView diagramView = AppContext.application.getCurrentEditor();
        if (targetTopic != null && diagramView != null) {
            double xx = diagramView.getCoordinateConverter().toViewX(targetTopic.getCenterX());
            double yy = diagramView.getCoordinateConverter().toViewY(targetTopic.getCenterY());
            CanvasAutoScroller scroller = new CanvasAutoScroller(diagramView);
            scroller.scrollToRectsAt(new IUPresentation[] { targetTopic }, xx,
                    yy);
        } else {
            return;
        }
    }

    private boolean startsWithIndent(String t) {
        return t.startsWith(" ") || t.startsWith("\t");
    }

    /**
     * Removes exactly one leading space or tab; any other string is returned unchanged.
     */
    private String stripIndent(String t) {
        String substring = " ";
        if (t.startsWith(" ")) {
            return t.substring(substring.length());
        } else {
            substring = "\t";
            if (t.startsWith("\t")) {
                return t.substring(substring.length());
            }
        }

        return t;
    }

    /**
     * Each line yields a new MMTopicPresentation that is not yet in the store; its parent is the
     * nearest earlier entry with a smaller indent, otherwise the selected topic, which may be
     * null. For lines "A", " B", "  C", " D" under selected P: A goes to P, B to A, C to B, and D
     * to A, since B's indent of 1 is not smaller than D's.
     */
    private List parseTopics(String[] topicStrings, UMindMapDiagram dgm,
            IMMTopicPresentation parentTopic) {
        List list = new ArrayList();
        for (int i = 0; i < topicStrings.length; i++) {
            String aString = topicStrings[i];
            int indent = countIndent(aString);
            String text = trimIndent(aString);
            IMMTopicPresentation aTopic = new MMTopicPresentation();
            IMMTopicPresentation superParent = findParentTopic(list,
                    indent);
            if (superParent == null) {
                superParent = parentTopic;
            }
            aTopic.setParent(superParent);
            aTopic.setDiagram(dgm);
            aTopic.setText(text);
            list.add(new TopicEntry(this, aTopic, indent));
        }
        return list;
    }

    // The nearest preceding topic with a smaller indent becomes the parent.
    private IMMTopicPresentation findParentTopic(List topicList, int index) {
        if (topicList == null) {
            return null;
        }
        for (int i = topicList.size() - 1; i >= 0; i--) {
            TopicEntry entry = (TopicEntry) topicList.get(i);
            if (entry.getIndent() < index) {
                return entry.getTopic();
            }
        }
        return null;
    }

    /**
     * Strips every leading space and tab; a line made only of them yields an empty topic text
     * rather than being skipped.
     */
    private String trimIndent(String text) {
        String ret = text;
        while (ret != null && startsWithIndent(ret)) {
            ret = stripIndent(ret);
        }
        if (ret.equals("")) {
            return "";
        }
        return ret;
    }

}
