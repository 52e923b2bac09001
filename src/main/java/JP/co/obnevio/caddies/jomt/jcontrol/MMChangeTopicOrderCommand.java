/*
 * Moves the selected mind-map topics one step up or down among their siblings. The move wraps
 * around at the ends, and children of the root cross between the right and left sides. execute
 * checks that the diagram is a mind map, and filterTopics reduces the selection to its topmost
 * selected topics sharing one parent, kept in parentTopic, in child order. moveTopics then
 * computes a target index and side from the leading topic, applies the side and re-inserts the
 * topics, all in one store transaction, followed by layout and scrolling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

public class MMChangeTopicOrderCommand extends AbstractCommand {
    /**
     * Matched exactly against "UP" and "DOWN"; case matters.
     */
    private String direction = "";  //UP, DOWN
    private DiagramView diagramView;
    /**
     * Common parent of the moved topics, set as a side effect of haveCommonParent and used by
     * sortByChildOrder and insertChildren.
     */
    private IMMTopicPresentation parentTopic = null;


    public MMChangeTopicOrderCommand() {
    }

    /**
     * 移動方向：上・下
     */
    @Override
    public void setArgumentString(final String s) {
        direction = s;
    }


    @Override
    public void execute() {
        try {
            Project project = ProjectHolder.getCurrentProject();
            EntityStore store = project.doc;

            diagramView = AppContext.application.getDiagramView();
            if (!DiagramFilter.isMindMap(diagramView.getDiagram())) {
                return;
            }

            IMMTopicPresentation[] selectedTopics = filterTopics(diagramView.getSelectedPresentations());
            if (selectedTopics == null) {
                return;
            }

            //ルート以外で子が一つだけの場合は移動しない
            if (!parentTopic.isTop() && parentTopic.getChildren().size() == 1) {
                // Outside the root a lone child has nothing to swap with; the root still goes
                // ahead because its children can change sides.
                return;
            }

            try {
                store.beginTransaction();
                moveTopics(selectedTopics); //移動

                ClassifierViewController vc = AppContext.application.getMainView().getViewController();
                int cw = vc.getRowHeight();
                // Row height is set to 2 only for the commit and restored afterwards.
                vc.setRowHeight(2);
                store.endTransaction();
                vc.setRowHeight(cw);
                adjustViewPosition(diagramView);
            } catch (BadTransactionException e) {
                MessageDialogs.showError(e);
                store.abortTransaction();
            } catch (Exception e) {
                store.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * Returns null, stopping execute, if the selection holds anything other than topics, edges,
     * boundaries or links. Edges, boundaries and links are skipped rather than moved.
     */
    private IMMTopicPresentation[] filterTopics(final IUPresentation[] selectedPresentations) {
         List topicList = new ArrayList();
        for (int i = 0; i < selectedPresentations.length; i++) {
            if (selectedPresentations[i] instanceof IMMTopicPresentation) {
                topicList.add(selectedPresentations[i]);
            } else if (!(selectedPresentations[i] instanceof IMMEdgePresentation)
                && !(selectedPresentations[i] instanceof IMMBoundaryPresentation)
                && !(selectedPresentations[i] instanceof IMMLinkPresentation)) {
                return null;
            }
        }

         List objList = collectTopLevelTopics(topicList);
        if (objList != null && objList.size() > 0 && haveCommonParent(objList)) {
            IMMTopicPresentation[] topics = sortByChildOrder(objList);
            return topics;
        }
        return null;
    }

    /**
     * Replaces each selected topic by its highest selected ancestor, walking parents up to the
     * root and keeping the last match, then drops duplicates. For example, if topic A and its
     * grandchild C are both selected, C maps to A and only A is in the result.
     */
    private List collectTopLevelTopics(final List topicList) {
         List resultList = new ArrayList();

        for (int i = 0; i < topicList.size(); i++) {
            IMMTopicPresentation selectedTopic = (IMMTopicPresentation) topicList.get(i);

            IMMTopicPresentation topLevelTopic = null;
            IMMTopicPresentation parent = selectedTopic;

            while (!parent.isTop()) {
                parent = parent.getParent();
                if (topicList.contains(parent)) {
                    topLevelTopic = parent;
                }
            }
            if (topLevelTopic == null) {
                topLevelTopic = (IMMTopicPresentation) topicList.get(i);
            }
            if (!resultList.contains(topLevelTopic)) {
                resultList.add(topLevelTopic);
            }
        }
        return resultList;
    }


    /**
     * Exchange sort on each topic's index in parentTopic's children, so the result runs from the
     * earliest sibling to the latest.
     */
    private IMMTopicPresentation[] sortByChildOrder(final List topicList) {
        IMMTopicPresentation[] selection = new IMMTopicPresentation[topicList.size()];
        for (int i = 0; i < topicList.size(); i++) {
            selection[i] = (IMMTopicPresentation) topicList.get(i);
        }

        List children = parentTopic.getChildren();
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
     * Fails if any topic is the root or the parents differ; the first parent seen becomes
     * parentTopic. An empty list returns true, which filterTopics guards against with its size
     * check.
     */
    private boolean haveCommonParent(final List topics) {
        for (Iterator i = topics.iterator(); i.hasNext(); ) {
            IMMTopicPresentation target = (IMMTopicPresentation) i.next();

            if (target.isTop()) {
                return false;
            }

            if (parentTopic == null) {
                parentTopic = target.getParent();
            } else {
                if (target.getParent() != parentTopic) {
                    return false;
                }
            }
        }
        return true;
    }



    /**
     * The leading topic in the direction of travel, the first for UP and the last for DOWN,
     * decides the target index and side. UP, and DOWN that wraps to index 0, insert the block at
     * increasing indexes from the target; other DOWN moves re-insert every topic at the same
     * index. With children A, B, C, D and B, C selected, UP gives target 0 and the order B, C, A,
     * D. DOWN gives target 3, each topic is removed and re-added at 3, and the order becomes A, D,
     * B, C.
     */
    private void moveTopics(final IMMTopicPresentation[] selectedTopics) {
    	IMMTopicPresentation lastTopic = null;
    	if(direction.equals("UP")) {
    		lastTopic = selectedTopics[0];
    	} else {
    		lastTopic = selectedTopics[selectedTopics.length - 1];
    	}

        int targetIndex = findTargetIndex(lastTopic);
        String targetPosition = findTargetPosition(lastTopic);

        // 左右方向の変更 | Change Location
        if(!lastTopic.getPosition().equals(targetPosition)) {
        	// For a non-root parent the target side is the parent's own side.
        	applyPosition(selectedTopics, targetPosition);
        }

        // 移動 | Move
        if(direction.equals("UP")) {
        	insertChildren(selectedTopics, targetIndex, true);
        } else if(direction.equals("DOWN") && targetIndex == 0) {
        	insertChildren(selectedTopics, targetIndex, true);
        } else {
        	insertChildren(selectedTopics, targetIndex, false);
        }
        //表示の整列
        UMindMapDiagram umd = (UMindMapDiagram) diagramView.getDiagram();
        umd.startLayout();
    }


	/**
	 * Sets the new side on each moved topic and on every descendant from getAllChildren, and
	 * clears their fixed horizontal position flag.
	 */
	private void applyPosition(final IMMTopicPresentation[] selectedTopics,
			final String targetPosition) {
		for(int i = 0; i < selectedTopics.length; i++) {
            selectedTopics[i].setPosition(targetPosition);
            selectedTopics[i].setFixHorizontalPosition(false);

            for (Iterator it = selectedTopics[i].getAllChildren().iterator(); it.hasNext();) {
                IMMTopicPresentation child = (IMMTopicPresentation) it.next();
                child.setPosition(targetPosition);
                child.setFixHorizontalPosition(false);
            }
        }
	}

    /**
     * Re-attaches each topic's edge to parentTopic and re-inserts the topic at wIndex. When first
     * is true, wIndex advances after each topic so the block keeps its order; otherwise every
     * topic in turn lands at the same index.
     */
    private void insertChildren(final IMMTopicPresentation[] selection, int wIndex, boolean first) {
        for (int w = 0; w < selection.length; w++) {
            updateDescendants(selection[w]);

            selection[w].getEdge().setParentTopic(parentTopic);
            parentTopic.removeChildren(selection[w]);
            parentTopic.addChildren(selection[w], wIndex);
            if (first) {
                wIndex++;
            }
        }

    }


    /**
     * Under a non-root parent the index moves one step from the topic's own and wraps: UP from 0
     * becomes the last index, and DOWN from the last becomes 0. Under the root, a right topic with
     * no neighbour in the direction of travel goes next to the left side's last or first child,
     * and a left topic likewise next to the right side's. The result is clamped to at least 0.
     */
    private int findTargetIndex(final IMMTopicPresentation selectedTopic) {
        int tgtIndex = -1;
        IMMTopicPresentation parent = selectedTopic.getParent();
        List children = parent.getChildren();
        int index = children.indexOf(selectedTopic);

        if (parent.isTop()) {
            if (selectedTopic.getPosition().equals("right")) {
                if (direction.equals("UP")) {
                    IMMTopicPresentation preChild = selectedTopic.getPreChildTopic();
                    if (preChild == null) {
                        tgtIndex = children.indexOf(parent.getLeftLastChild()) + 1;
                    } else {
                        tgtIndex = children.indexOf(preChild);
                    }
                } else if (direction.equals("DOWN")) {
                    IMMTopicPresentation nextChild = selectedTopic.getNextChildTopic();
                    if (nextChild == null) {
                        tgtIndex = children.indexOf(parent.getLeftFirstChild()) - 1;
                    } else {
                        tgtIndex = children.indexOf(nextChild);
                    }
                }

            } else if (selectedTopic.getPosition().equals("left")) {
                if (direction.equals("UP")) {
                    IMMTopicPresentation preChild = selectedTopic.getPreChildTopic();
                    if (preChild == null) {
                        tgtIndex = children.indexOf(parent.getRightLastChild()) + 1;
                    } else {
                        tgtIndex = children.indexOf(preChild);
                    }
                } else if (direction.equals("DOWN")) {
                    IMMTopicPresentation nextChild = selectedTopic.getNextChildTopic();
                    if (nextChild == null) {
                        tgtIndex = children.indexOf(parent.getRightFirstChild()) - 1;
                    } else {
                        tgtIndex = children.indexOf(nextChild);
                    }
                }

            }
            tgtIndex = Math.max(tgtIndex, 0);
        } else {
            if (direction.equals("UP")) {
                tgtIndex = index - 1;
            } else if (direction.equals("DOWN")) {
                tgtIndex = index + 1;
            }

            if (tgtIndex == -1) {
                tgtIndex = children.size() - 1;
            } else if (tgtIndex == children.size()) {
                tgtIndex = 0;
            }
        }
        return tgtIndex;
    }


    /**
     * Under the root the side flips at a boundary: a right topic with no previous child (UP) or
     * next child (DOWN) becomes left, and a left topic becomes right unless it has such a
     * neighbour. Everywhere else a topic takes its parent's side.
     */
    private String findTargetPosition(final IMMTopicPresentation selectedTopic) {
        String position = "";
        boolean toLeft = false;
        IMMTopicPresentation parent = selectedTopic.getParent();

        if (parent.isTop()) {
            if (selectedTopic.getPosition().equals("right")) {
                if (direction.equals("UP")) {
                    IMMTopicPresentation preChild = selectedTopic.getPreChildTopic();
                    if (preChild == null) {
                        toLeft = true;
                    }
                } else if (direction.equals("DOWN")) {
                    IMMTopicPresentation nextChild = selectedTopic.getNextChildTopic();
                    if (nextChild == null) {
                        toLeft = true;
                    }
                }
            } else if (selectedTopic.getPosition().equals("left")) {
                if (direction.equals("UP")) {
                    IMMTopicPresentation preChild = selectedTopic.getPreChildTopic();
                    if (preChild != null) {
                        toLeft = true;
                    }
                } else if (direction.equals("DOWN")) {
                    IMMTopicPresentation nextChild = selectedTopic.getNextChildTopic();
                    if (nextChild != null) {
                        toLeft = true;
                    }
                }
            }

            if (toLeft) {
                position = "left";
            } else {
                position = "right";
            }
        } else {
            position = parent.getPosition();
        }
        return position;
    }


    private void updateDescendants(final IMMTopicPresentation father) {
        List children = father.getChildren();

        for (int i = 0; i < children.size(); i++) {
            updateDescendants((IMMTopicPresentation) children.get(i));
        }
    }


    /**
     * Centres the scroll on the last topic in the current selection, or on model origin 0,0 if no
     * selected item is a topic.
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


}
