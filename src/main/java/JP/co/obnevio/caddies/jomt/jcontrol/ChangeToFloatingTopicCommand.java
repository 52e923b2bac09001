/*
 * Detaches the chosen mind-map topics from their parents by deleting the edge joining each non-top
 * topic to its parent, shifts them sideways, and re-runs the diagram layout, all inside one
 * optional transaction. The topics come from setTopics or, when none were set, from the current
 * mind-map view's selection, filtered by filterNonTopTopics. collectEdges supplies the edges
 * handed to a DeleteFromDgmCommand run through callCommand. The shift is position when that is
 * set; otherwise it is 80 units right for right-side topics and 80 units left for left-side ones.
 * Any exception aborts the transaction and shows an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * <p>
 * マインドマップ構造端点を固定から可動に変更を行うコマンドクラスです。
 * </p>
 * 
 */
public class ChangeToFloatingTopicCommand extends AbstractCommand {
    
    
    /** 移動量（null の場合はトピックの左右位置から決定） */
    private Vec2d position = null;
    
    /** マインドマップノード（単数または複数） */
    private List topics;
    
    
    /**
     * 図形変形コマンドを構築します。<br>
     * 
     */
    public ChangeToFloatingTopicCommand() {
    }
    
    
    /**
     * マインドマップノードを設定します。<br>
     * 
     * @param topics マインドマップノード
     */
    public void setTopics(List topics) {
        // The list is kept by reference. Every element must be an IMMTopicPresentation, because
        // execute casts each one, and all of them are handled through the diagram of the first
        // element.
        this.topics = topics;
    }
    
    
    /**
     * コマンドの実行を行います。<br>
     */
    @Override
    public void execute() {
        
        // Without a document store there is nothing to change, so the command ends here.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // The selection is used only when no topics were set and an application exists. It is
        // stored in the field, so a second execute on the same instance reuses it.
        if (topics == null && AppContext.application != null) {
            DiagramView view = AppContext.application.getCurrentDiagramView();
            // If no view is open or the active diagram is not a mind map, the command returns
            // quietly and topics stays null.
            if (view == null
                || !(view.getDiagram() instanceof UMindMapDiagram)) {
                return;
            }
            topics = filterNonTopTopics(view.getSelectedPresentations());
        }
        
        // A selection holding only the top topic filters down to an empty list and stops here,
        // before any transaction is opened.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        // The diagram of the first topic is taken to hold them all; edge deletion, moves and
        // layout all go through it.
        UMindMapDiagram dgm = (UMindMapDiagram) ((IMMTopicPresentation) topics
            .get(0)).getDiagram();
        
        try {
            // The transaction is opened only when useTransaction is set, and every commit and
            // abort below checks the same flag.
            if (useTransaction) {
                doc.beginTransaction();
            }
            // 移動量を保持
            Map modifyTopics = null;
            // Offsets are recorded before the edges are deleted. For example, a right-side topic
            // maps to (80, 0) and a left-side one to (-80, 0), while a topic on neither side gets
            // no entry.
            if (position == null) {
                modifyTopics = new HashMap();
                for (Iterator i = topics.iterator(); i.hasNext();) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) i
                        .next();
                    if (topic.isPositionRight()) {
                        modifyTopics.put(topic, new Vec2d(80, 0));
                    } else if (topic.isPositionLeft()) {
                        modifyTopics.put(topic, new Vec2d(-80, 0));
                    }
                }
            }
            // The parent edges are deleted without a confirmation prompt, because
            // setConfirmDeleting is false.
            DeleteFromDgmCommand delete = new DeleteFromDgmCommand();
            delete.setDiagram(dgm);
            delete.setPresentations(collectEdges(topics));
            delete.setConfirmDeleting(false);
            callCommand(delete);
            // 変形対象を移動
            for (Iterator j = topics.iterator(); j.hasNext();) {
                IMMTopicPresentation topic = (IMMTopicPresentation) j
                    .next();
                // When position is set, every topic moves by that same vector; otherwise each
                // topic moves by its own entry in the map.
                if (position != null) {
                    dgm.move(topic, position);
                } else {
                    Vec2d move = (Vec2d) modifyTopics.get(topic);
                    // A topic with no recorded side has no map entry and stays where it is.
                    if (move != null) {
                        dgm.move(topic, move);
                    }
                }
            }
            // 再配置
            dgm.startLayout();
            // The commit comes after the layout, so the edge deletion, the moves and the re-layout
            // form one unit.
            if (useTransaction) {
                doc.endTransaction();
            }
            
        } catch (BadTransactionException e) {
            MessageDialogs.showError(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showError(e);
        }
    }
    
    
    /**
     * Keeps only topic presentations that are not the top topic and drops any other selected
     * presentation. For example, selecting the top topic plus two children yields a list of the
     * two children.
     */
    private List filterNonTopTopics(IUPresentation[] topics) {
        List ret = new ArrayList();
        for (int i = 0; i < topics.length; i++) {
            if (topics[i] instanceof IMMTopicPresentation
                && !((IMMTopicPresentation) topics[i]).isTop()) {
                ret.add((IMMTopicPresentation) topics[i]);
            }
        }
        return ret;
    }

    /**
     * Gathers the edge of each non-top topic into a UPresentation array, the form
     * DeleteFromDgmCommand.setPresentations takes. Top topics add no edge.
     */
    private IUPresentation[] collectEdges(List topics) {
        List retEdges = new ArrayList();
        for (Iterator i = topics.iterator(); i.hasNext();) {
            IMMTopicPresentation item = (IMMTopicPresentation) i.next();
            if (!item.isTop()) {
                retEdges.add(item.getEdge());
            }
        }
        return (IUPresentation[]) retEdges
            .toArray(new UPresentation[retEdges.size()]);
    }
    
    
}
