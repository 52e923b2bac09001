/*
 * Moves the selected sibling topics of a mind map one level sideways, either under a neighbouring
 * sibling or out to their grandparent. execute resolves the diagram and the selection.
 * filterTopics checks that the selected topics share one non-root parent, which it keeps in
 * baseTopic, and sorts them. findNewParent picks the destination and sets sameSide, and then
 * moveUnderTopic or moveToTopLevel does the move inside a store transaction, followed by layout
 * and scrolling. baseTopic, sameSide and attachToRoot are instance state written by earlier steps
 * and read by later ones, so the helpers only work in that order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

public class MMChangeTopicLevelCommand extends AbstractCommand {
    /**
     * Compared against exactly "RIGHT" in findNewParent; any other value, including the default
     * empty string, counts as the left direction.
     */
    private String side = "";  //right, left

    //Selectionがセットされている場合はSetSelectionPresentationsされるのでSetしない
    private IUPresentation[] selectedPresentations;
    private UMindMapDiagram diagram;
    /**
     * When false, execute neither begins, ends nor aborts a transaction, and the caller has to
     * manage it.
     */
    private boolean useTransaction = true;
    /**
     * Common parent of the selected topics, set by filterTopics and read by every later step of
     * execute.
     */
    private IMMTopicPresentation baseTopic = null;
    /**
     * True when the requested direction matches the side the first selected topic is on; written
     * by findNewParent.
     */
    private boolean sameSide = false;
    private boolean attachToRoot = false;


    public MMChangeTopicLevelCommand() {
    }

    /**
     * 移動先：右・左
     */
    @Override
    public void setArgumentString(final String s) {
        side = s;
    }



    /**
     * A right topic moved "RIGHT", or a left topic moved any other way, goes one level deeper
     * under a sibling, and nothing happens if there is no such sibling. Moving the other way lifts
     * the topics to baseTopic's parent. If that parent lookup yields null, moveToTopLevel
     * re-places them under baseTopic at an index found among its children on the opposite side.
     */
    @Override
    public void execute() {
        try {
            DiagramView dv = AppContext.application.getDiagramView();
            if (diagram == null && dv != null) {
                if (dv.getDiagram() instanceof UMindMapDiagram) {
                    diagram = (UMindMapDiagram) dv.getDiagram();
                }
            }

            if (diagram == null) {
                return;
            }

            if (selectedPresentations == null) {
                selectedPresentations = dv.getSelectedPresentations();
            }

            IMMTopicPresentation[] selectedTopics = filterTopics(selectedPresentations);
            if (selectedTopics == null) {
                return;
            }

            IMMTopicPresentation newParent = findNewParent(selectedTopics);
            if (newParent == null) {
                if (sameSide) {
                    return;
                } else {
                    attachToRoot = true;
                }
            }

            Project project = ProjectHolder.getCurrentProject();
            EntityStore store = project.doc;

            try {
                if (useTransaction) {
                    store.beginTransaction();
                }

                if (attachToRoot) {
                    moveToTopLevel(selectedTopics);
                } else {
                    moveUnderTopic(selectedTopics, newParent);
                }

                // Layout runs while the transaction is still open.
                diagram.startLayout(); //表示の整列

                if (useTransaction) {
                    ClassifierViewController vc = AppContext.application.getMainView().getViewController();
                    int rh = vc.getRowHeight();
                    // The view controller's row height is set to 2 only while the transaction is
                    // ended, and is then put back to its earlier value.
                    vc.setRowHeight(2);
                    store.endTransaction();
                    vc.setRowHeight(rh);
                }
                // Runs only after a successful commit; neither exception path below scrolls the
                // view.
                adjustViewPosition(dv);
            } catch (BadTransactionException e) {
                MessageDialogs.showError(e);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception e) {
                MessageDialogs.showError(e);
                if (useTransaction) {
                    store.abortTransaction();
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }


    /**
     * Keeps the topics under baseTopic and passes each one to a single MoveMMtopicCommand. The
     * insert index comes from the topics' vertical position among baseTopic's children on the
     * other side, and keepOrder is true only when the topics were on the right.
     */
    private void moveToTopLevel(final IMMTopicPresentation[] selectedTopics)
        throws IllegalModelTypeException {
        boolean positionLeft = selectedTopics[0].isPositionLeft();

        int index = findInsertIndex(positionLeft, selectedTopics);

        //baseTopicから、なぶらずに移動する
        MoveMMtopicCommand command = new MoveMMtopicCommand();
        command.setInsertIndex(index);
        command.setKeepOrder(!positionLeft);

        for (int i = 0; i < selectedTopics.length; i++) {
            command.moveTopic(diagram, selectedTopics[i], baseTopic);
        }
    }


    /**
     * Finds where the uppermost selected topic's y falls among the opposite side's children and
     * returns that position in baseTopic's whole child list. For example, with right children at y
     * 10, 50 and 90 holding indexes 3, 4 and 5, a y of 60 lies between 50 and 90 and gives 4, a y
     * of 5 gives 3, and a y of 100 gives 6. For left topics an empty right list gives 0. For right
     * topics an empty left list leaves -1, and a y above the first left child gives that child's
     * index minus 1.
     */
    private int findInsertIndex(final boolean positionLeft,
                                 final IMMTopicPresentation[] selectedTopics) {
        IMMTopicPresentation uppermost = findUppermost(selectedTopics);
        double y1 = uppermost.getLocation().y;

        int index = -1;
        if (positionLeft) {
            List childList = baseTopic.getRightChildrenTopics();
            if (childList.size() == 0) {
                index = 0;
            }

            for (int i = 0; i < childList.size(); i++) {
                IMMTopicPresentation child = (IMMTopicPresentation) childList.get(i);
                double y2 = child.getLocation().y;

                if (i == 0 && y1 <= y2) {
                    index = indexInParent(child);
                    break;
                }
                if (i < childList.size() - 1) {
                    IMMTopicPresentation nextNode = (IMMTopicPresentation) childList.get(i + 1);
                    double y3 = nextNode.getLocation().y;
                    if (y2 <= y1 && y1 < y3) {
                        index = indexInParent(child);
                        break;
                    }
                } else if (i == childList.size() - 1) {
                    if (y1 >= y2) {
                        index = indexInParent(child) + 1;
                        break;
                    }
                }
            }
        } else {
            List childList = baseTopic.getLeftChildrenTopics();
            for (int i = 0; i < childList.size(); i++) {
                IMMTopicPresentation child = (IMMTopicPresentation) childList.get(i);
                double y2 = child.getLocation().y;

                if (i == 0 && y1 <= y2) {
                    index = indexInParent(child) - 1;
                    break;
                }
                if (i < childList.size() - 1) {
                    IMMTopicPresentation nextNode = (IMMTopicPresentation) childList.get(i + 1);
                    double y3 = nextNode.getLocation().y;
                    if (y2 <= y1 && y1 < y3) {
                        index = indexInParent(child);
                        break;
                    }
                } else if (i == childList.size() - 1) {
                    if (y1 >= y2) {
                        index = indexInParent(child) + 1;
                        break;
                    }
                }
            }
        }
        return index;
    }


    /**
     * Position in the parent's whole child list, not just one side.
     */
    private int indexInParent(final IMMTopicPresentation child) {
        return child.getParent().getChildren().indexOf(child);
    }



    /**
     * Returns the selected topic with the smallest y; on a tie the earliest in the array wins,
     * because only a strictly smaller y replaces it.
     */
    private IMMTopicPresentation findUppermost(final IMMTopicPresentation[] selectedTopics) {
        IMMTopicPresentation p = selectedTopics[0];
        double y = p.getLocation().y;
        for (int i = 1; i < selectedTopics.length; i++) {
            IMMTopicPresentation pi = selectedTopics[i];
            double yi = pi.getLocation().y;
            if (yi < y) {
                y = yi;
                p = pi;
            }
        }
        return p;
    }



    /**
     * Inserts each topic into newParent's children directly after baseTopic. baseTopic's index is
     * looked up again on every pass, so it reflects earlier moves, and if baseTopic is not among
     * newParent's children no insert index is set. Afterwards newParent is unfolded.
     */
    private void moveUnderTopic(final IMMTopicPresentation[] selectedTopics,
                                 final IMMTopicPresentation newParent)
        throws IllegalModelTypeException {
        MoveMMtopicCommand command = new MoveMMtopicCommand();
        command.setKeepOrder(baseTopic.isPositionLeft());

        for (int i = 0; i < selectedTopics.length; i++) {
            int index = newParent.getChildren().indexOf(baseTopic);
            if (index != -1) {
                command.setInsertIndex(index + 1);
            }
            command.moveTopic(diagram, selectedTopics[i], newParent);
        }

        //移動先を展開しておく
        newParent.setFolded(false);
    }



    /**
     * Sets sameSide as a side effect. When the side matches, a sibling is chosen as the new
     * parent; otherwise baseTopic's own parent is chosen.
     */
    private IMMTopicPresentation findNewParent(final IMMTopicPresentation[] selectedTopics) {
        IMMTopicPresentation newParent = null;
        boolean positionRight = selectedTopics[0].isPositionRight();
        sameSide = positionRight == side.equals("RIGHT");

        if (sameSide) {
            newParent = findParentForSide(selectedTopics, positionRight);
        } else {
            newParent = baseTopic.getParent();
        }
        return newParent;
    }



    /**
     * When baseTopic is the root, only its children on the same side as the selection count as
     * siblings; otherwise all of its children do.
     */
    private IMMTopicPresentation findParentForSide(final IMMTopicPresentation[] selectedTopics,
                                                    final boolean positionRight) {
        IMMTopicPresentation newParent = null;

        if (baseTopic.isTop()) {
            if (positionRight) {
                newParent = findPreviousSibling(selectedTopics, baseTopic.getRightChildrenTopics());
            } else {
                newParent = findPreviousSibling(selectedTopics, baseTopic.getLeftChildrenTopics());

            }
        } else {
            newParent = findPreviousSibling(selectedTopics, baseTopic.getChildren());

        }
        return newParent;
    }


    /**
     * True when every selected topic reports the same position string; a single topic always
     * passes.
     */
    private boolean haveSamePosition(final IMMTopicPresentation[] selectedTopics) {
        String position =  selectedTopics[0].getPosition();
        for (int i = 0; i < selectedTopics.length; i++) {
            if (!selectedTopics[i].getPosition().equals(position)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns null when the sibling list is no longer than the selection, since no other sibling
     * is left to become the parent. With siblings A, B, C, D and B, C selected, the sibling just
     * before the first selected one, A, is chosen. With A, B selected, the first unselected
     * sibling, C, is chosen instead. This relies on selectedTopics already being sorted by child
     * order.
     */
    private IMMTopicPresentation findPreviousSibling(
        final IMMTopicPresentation[] selectedTopics, final List siblings) {
        if (siblings.size() == selectedTopics.length) {
            return null;
        }

        IMMTopicPresentation previousSibling = null;

        int pos = siblings.indexOf(selectedTopics[0]);
        if (pos == 0) {
            for (int i = 0; i < siblings.size(); i++) {
                IMMTopicPresentation t = (IMMTopicPresentation) siblings.get(i);
                if (!containsTopic(selectedTopics, t)) {
                    previousSibling = t;
                    break;
                }
            }
        } else {
            previousSibling = (IMMTopicPresentation) siblings.get(pos - 1);
        }
        return previousSibling;
    }


    /**
     * Compares by identity, not by equals.
     */
    private boolean containsTopic(final IMMTopicPresentation[] selectedTopics,
                                   final IMMTopicPresentation modelTopic) {
        for (int i = 0; i < selectedTopics.length; i++) {
            if (modelTopic == selectedTopics[i]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps only topic presentations and returns null, which makes execute stop, when none remain,
     * when they lack one common non-root parent, or when they are on different sides. baseTopic is
     * assigned here even when the check fails.
     */
    private IMMTopicPresentation[] filterTopics(final IUPresentation[] selectedPresentations) {
         List topicList = new ArrayList();
        for (int i = 0; i < selectedPresentations.length; i++) {
            if (selectedPresentations[i] instanceof IMMTopicPresentation) {
                topicList.add(selectedPresentations[i]);
            }
        }

        baseTopic = findCommonParent(topicList);
        if (topicList.size() > 0 && baseTopic != null) {
            IMMTopicPresentation[] topics = sortByChildOrder(topicList);
            if (!haveSamePosition(topics)) {
                return null; //方向が違うものを混ぜての操作は実行できない
            }
            return topics;
        }
        return null;
    }


    /**
     * Exchange sort on each topic's index in baseTopic's children, so element 0 is the earliest
     * sibling, which findPreviousSibling and moveToTopLevel depend on.
     */
    private IMMTopicPresentation[] sortByChildOrder(final List topicList) {
        IMMTopicPresentation[] selection = new IMMTopicPresentation[topicList.size()];
        for (int i = 0; i < topicList.size(); i++) {
            selection[i] = (IMMTopicPresentation) topicList.get(i);
        }

        //ソート
        List children = baseTopic.getChildren();
        for (int j = 0; j < selection.length - 1; j++) {
            for (int k = j + 1; k < selection.length; k++) {
                int koj = children.indexOf(selection[j]);
                int kok = children.indexOf(selection[k]);
                if (koj > kok) {
                    IMMTopicPresentation topic = selection[j];
                    selection[j] = selection[k];
                    selection[k] = topic;
                }
            }
        }
        return selection;
    }


    /**
     * Returns null if any topic is the root or the parents differ; an empty list also gives null.
     */
    private IMMTopicPresentation findCommonParent(final List topics) {
        IMMTopicPresentation commonParent = null;
        for (Iterator i = topics.iterator(); i.hasNext(); ) {
            IMMTopicPresentation target = (IMMTopicPresentation) i.next();
            if (target.isTop()) {
                return null;
            }

            if (commonParent == null) {
                commonParent = target.getParent();
            } else {
                if (target.getParent() != commonParent) {
                    return null;
                }
            }
        }
        return commonParent;
    }


    /**
     * Scrolls to the centre of the last topic in the current selection, converted to view
     * coordinates; with no topic selected the centre stays at model origin 0,0.
     */
    private void adjustViewPosition(final DiagramView dv) {
        if (dv == null) {
            return;
        }

        double centerX = 0;
        double centerY = 0;

        UPresentation[] pres = dv.getSelectedPresentations();
        for (int i = 0; i < pres.length; i++) {
            if (pres[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) pres[i];
                centerX = topic.getCenterX();
                centerY = topic.getCenterY();
            }
        }

        CoordinateConverter conv = dv.getCoordinateConverter();
        double x = conv.toViewX(centerX);
        double y = conv.toViewY(centerY);
        CanvasAutoScroller cas = new CanvasAutoScroller(dv);
        cas.scrollToRectsAt(pres, x, y);
    }


    public void setSelectedPresentations(final IUPresentation[] selectedPresentations) {
        this.selectedPresentations = selectedPresentations;
    }


    public void setUseTransaction(final boolean b) {
        useTransaction = b;
    }


    /**
     * A diagram supplied here skips the lookup through the open view.
     */
    public void setDiagram(final UMindMapDiagram umd) {
        diagram = umd;
    }

}
