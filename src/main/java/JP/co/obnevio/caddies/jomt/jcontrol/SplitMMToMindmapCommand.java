/*
 * Splits a mind map: the first selected topic becomes the top of a cloned diagram, and its
 * children are removed from the original. execute clones the diagram, copies the topic's label,
 * text, icons, image, clients and hyperlinks onto the clone's top topic, and prunes every other
 * branch from the clone. It then deletes the topic's children in the original, commits, and opens
 * the new diagram. The split topic is kept in the field topic, which every helper reads. Topics
 * are matched between the two diagrams by the int path from getTopicPath. Sub-commands run with
 * their own transactions off, so the whole split commits or aborts together.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * マインドマップを分割するコマンドクラス。
 * 
 * 
 */
public class SplitMMToMindmapCommand extends AbstractCommand {

    /** 分割用トピック */
    private IMMTopicPresentation topic;

    /**
     * 選択中のトピックを新しいマインドマップに分割する。
     */
    @Override
    public void execute() {

        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                return;
            }
            DiagramView view = AppContext.application.getDiagramView();
            if (view == null) {
                return;
            }
            // Only mind-map diagrams can be split; any other diagram type ends the command without
            // a message.
            if (!DiagramFilter.isMindMap(view.getDiagram())) {
                return;
            }
            UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();

            // 選択からトピックを取得
            final UPresentation[] presentations = view.getSelectedPresentations();
            if (presentations == null || presentations.length == 0) {
                return;
            }
            // The first topic in selection order is used; any other selected topics are ignored.
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] instanceof IMMTopicPresentation) {
                    topic = (IMMTopicPresentation) presentations[i];
                    break;
                }
            }
            if (topic == null) {
                return;
            }
            try {
                doc.beginTransaction();

                // マインドマップを複製
                UMindMapDiagram newDiagram = cloneMindmap(diagram);

                // 分割用トピックの内容をトップトピックにコピーする
                int[] path = getTopicPath(topic);
                // path[0] is 0 when the split topic lies under the root, and k+1 when it lies
                // under floating topic k. In the floating case, the clone's matching floating
                // topic gets the content and is promoted to root. The old root is demoted to a
                // floating topic, so the pruning in deleteDiagramElements removes it with the
                // other branches.
                if (path[0] == 0) {
                    copyTopicContent(doc, newDiagram.getRoot());
                } else {
                    IMMTopicPresentation oldTop = (IMMTopicPresentation) newDiagram
                            .getFloatingTopics().get(path[0] - 1);
                    copyTopicContent(doc, oldTop);
                    EntityStore.markModified(newDiagram);
                    // The old root is added as floating before setRoot replaces it, so it stays in
                    // the diagram until the deletion pass.
                    newDiagram.addFloatingTopic(newDiagram.getRoot());
                    newDiagram.setRoot(oldTop);
                    newDiagram.removeFloatingTopic(oldTop);
                }

                // 不要なプレゼンテーションを削除
                deleteDiagramElements(newDiagram);

                // トピックの子を削除
                deleteTopicChildren(diagram);
                doc.endTransaction();

                // 生成したマインドマップを開く
                openDiagramEditor(newDiagram);
            } catch (UMLSemanticsException e) {
                // A UML semantics error is shown as a plain message instead of an exception
                // dialog, then the transaction is aborted.
                MessageDialogs.showMessage("uml", e.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                // Other exceptions abort the transaction and are rethrown to the outer catch,
                // which shows them.
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * The clone is named after the split topic's label and joins the outer transaction, because
     * setUseTransaction(false) is set.
     */
    private UMindMapDiagram cloneMindmap(UMindMapDiagram diagram) {
        CloneMindmapFromPrjCommand cloneMMCmd = new CloneMindmapFromPrjCommand();
        cloneMMCmd.setPresetElement(diagram);
        cloneMMCmd.setUseTransaction(false);
        cloneMMCmd.setCustomName(topic.getLabel());
        callCommand(cloneMMCmd);
        return (UMindMapDiagram) cloneMMCmd.getClonedElement();
    }

    /**
     * This runs before execute promotes and prunes. relinkClients and relinkHyperlinks find the
     * clone's copy of the split topic by applying its path from newTop, so they need the clone's
     * structure unchanged.
     */
    private void copyTopicContent(EntityStore doc, IMMTopicPresentation newTop)
            throws CloneNotSupportedException {
        newTop.setLabel(topic.getLabel());
        newTop.setText(topic.getText());
        copyIcons(newTop);
        copyImagePresentation(newTop);
        relinkClients(newTop);
        relinkHyperlinks(doc, newTop);
        addModelHyperlink(newTop);

    }

    private void copyIcons(IMMTopicPresentation newTop) {
        // アイコンをコピーする
        newTop.removeAllIcons();
        if (topic.getIcons() != null) {
            for (Iterator itr = topic.getIcons().iterator(); itr.hasNext();) {
                String icon = (String) itr.next();
                newTop.addIcon(icon);
            }
        }
    }

    private void copyImagePresentation(IMMTopicPresentation newTop)
            throws CloneNotSupportedException {

        // The image is cloned and re-parented, so each diagram owns its own image presentation. If
        // the source has no image, any image on the new top is removed.
        if (topic.getImagePresentation() != null) {
            IImagePresentation image = (IImagePresentation) topic
                    .getImagePresentation().clone();
            newTop.setImagePresentation(image);
            image.setCompositeParent(newTop);
        } else {
            newTop.removeImagePresentation();
        }
    }

    private void relinkClients(IMMTopicPresentation newTop) {
        // クライアントの結線をつなぎ変える。
        // 分割用トピックがトップトピックでないときは
        // 新トピックのクライアントをすべて削除
        int[] path = getTopicPath(topic);
        IMMTopicPresentation oldTop = findTopicByPath(newTop, path);
        if (path.length > 1) {
            Object[] clients = PresentationUtil
                    .toPresentationArray(newTop.getClients());
            for (int i = 0; i < clients.length; i++) {
                ((IUPresentation) clients[i]).remove();
            }
        }
        // oldTop here is the clone's copy of the split topic. Each of its clients gets newTop as a
        // server, inserted at the index that copy holds in the client's server list, so the server
        // order is kept.
        Object[] clients = PresentationUtil.toPresentationArray(oldTop
                .getClients());
        for (int i = 0; i < clients.length; i++) {
            int index = ((IUPresentation) clients[i]).getServers().indexOf(
                    oldTop);
            ((IUPresentation) clients[i]).addServer(newTop, index);
        }
    }

    /**
     * Works in four passes, all on links of type "model" that name their target by id. First it
     * repoints child links, then it copies the split topic's own links, then it retargets them
     * into the clone, and last it drops the split topic's links to its own children.
     */
    private void relinkHyperlinks(EntityStore doc, IMMTopicPresentation newTop) {
        IMMTopicPresentation oldTop = findTopicByPath(newTop,
                getTopicPath(topic));
        // 子要素のモデルへのリンクの向け先を変更
        for (Iterator itr = oldTop.getAllChildren().iterator(); itr.hasNext();) {
            IMMTopicPresentation child = (IMMTopicPresentation) itr.next();
            List hyperlinks = child.getHyperlinks();
            // The loop runs over a copy because matching links are removed from and added to the
            // same list.
            for (Iterator itr2 = new ArrayList(hyperlinks).iterator(); itr2.hasNext();) {
                Hyperlink hyperlink = (Hyperlink) itr2.next();
                if ("model".equals(hyperlink.getType())) { // NOI18N
                    // Child links pointing at the split topic's id are repointed to the new top's
                    // id.
                    // through a new link: the clone shares the original child's links (undo restores those)
                    if (topic.getId().equals(hyperlink.getName())) {
                        Hyperlink replacement = new Hyperlink();
                        replacement.setValue(hyperlink);
                        replacement.setName(newTop.getId());
                        child.removeHyperlink(hyperlink);
                        child.addHyperlink(replacement);
                    }
                }
            }
        }
        // 新トピックのハイパーリンクを元トピックのもので置き換える
        Object[] oldFromNewLinks = newTop.getHyperlinks().toArray();
        for (int i = 0; i < oldFromNewLinks.length; i++) {
            newTop.removeHyperlink(((Hyperlink) oldFromNewLinks[i]));
        }
        Object[] oldFromOldLinks = oldTop.getHyperlinks().toArray();
        for (int i = 0; i < oldFromOldLinks.length; i++) {
            // a copy: the clone shares the original topic's links, which the repointing below must not change
            Hyperlink copy = new Hyperlink();
            copy.setValue((Hyperlink) oldFromOldLinks[i]);
            newTop.addHyperlink(copy);
        }

        // 元トピックの子を指すモデルリンクを新しい図の対応するトピックに向け直す
        oldFromNewLinks = newTop.getHyperlinks().toArray();
        for (int i = 0; i < oldFromNewLinks.length; i++) {
            Hyperlink link = (Hyperlink) oldFromNewLinks[i];
            if ("model".equals(link.getType())) {
                String topicId = link.getName();
                IExObservable modelObj = ModelAccess.findObservable(doc.getRoot(), topicId);
                if (modelObj instanceof IMMTopicPresentation
                        && ((IMMTopicPresentation) modelObj).getDiagram() == topic.getDiagram()) {
                    Object oldTopic = findTopicByPath(newTop,
                            getTopicPath((IMMTopicPresentation) modelObj));
                    if (oldTop.getAllChildren().contains(oldTopic)) {
                        link.setName(((IMMTopicPresentation)oldTopic).getId());
                    }
                }
            }
        }
        // 分割用トピックから自身の子へのモデルリンクを削除
        oldFromOldLinks = topic.getHyperlinks().toArray();
        for (int i = 0; i < oldFromOldLinks.length; i++) {
            Hyperlink link = (Hyperlink) oldFromOldLinks[i];
            if ("model".equals(link.getType())) {
                String topicId = link.getName();
                IExObservable modelObj = ModelAccess.findObservable(doc.getRoot(), topicId);
                if (modelObj instanceof IMMTopicPresentation) {
                    if (topic.getAllChildren().contains(modelObj)) {
                        topic.removeHyperlink(link);
                    }
                }
            }
        }
    }

    private void addModelHyperlink(IMMTopicPresentation newTop) {
        Hyperlink modelLink = HyperlinkUtil.createHyperlink(topic);
        modelLink.setType("model"); // NOI18N
        modelLink.setName(newTop.getId());
    }

    private void deleteDiagramElements(UMindMapDiagram diagram) {
        // プレゼンテーションを削除
        DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
        cmd.setDiagram(diagram);
        cmd.setUseTransaction(false);
        cmd.setPresentations(collectPresentationsToDelete(diagram));
        callCommand(cmd);
        // 先頭の子からたどってモデルを削除
        DeleteTopicItselfCommand cmd2 = new DeleteTopicItselfCommand();
        cmd2.setPresentations(getFirstChildChain(diagram.getRoot()));
        cmd2.setDiagram(diagram);
        cmd2.setUseTransaction(false);
        callCommand(cmd2);
    }

    /**
     * Runs on the original diagram: the split topic stays there but loses its direct children,
     * whose copies now live under the new diagram's top.
     */
    private void deleteTopicChildren(UMindMapDiagram diagram) {
        // プレゼンテーションを削除
        DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
        cmd.setDiagram(diagram);
        cmd.setUseTransaction(false);
        cmd.setPresentations(PresentationUtil.toPresentationArray(topic.getChildren()));
        callCommand(cmd);
    }

    /**
     * Resolves a getTopicPath result against oldTop's diagram. path[0] picks oldTop itself (0) or
     * floating topic path[0]-1, and each later entry is a child index. Example: [2, 0, 1] means
     * the second floating topic, then its first child, then that child's second child. A child
     * index out of range gives null.
     */
    private IMMTopicPresentation findTopicByPath(IMMTopicPresentation oldTop,
            int[] path) {
        UMindMapDiagram diagram = (UMindMapDiagram) oldTop.getDiagram();
        IMMTopicPresentation targetTopic = null;
        if (path[0] > 0) {
            targetTopic = (IMMTopicPresentation) diagram.getFloatingTopics()
                    .get(path[0] - 1);
        } else {
            targetTopic = oldTop;
        }
        for (int i = 1; i < path.length; i++) {
            if (path[i] < 0 || path[i] >= targetTopic.getChildren().size()) {
                return null; // パスに対応するトピックがない
            }
            targetTopic = (IMMTopicPresentation) targetTopic.getChildren().get(
                    path[i]);
        }
        return targetTopic;
    }

    /**
     * Walks the path from the root and, at each level, adds every child except the one on the
     * path. What survives is the straight line to the split topic's copy and its subtree. All
     * floating topics are added as well, including a root demoted in execute. path[0] is not read
     * here, so the root must already be the path's top, and each later entry must be a valid child
     * index.
     */
    private List collectOtherTopics(UMindMapDiagram diagram) {
        int[] path = getTopicPath(topic);
        List otherTopics = new ArrayList();
        IMMTopicPresentation child = diagram.getRoot();
        for (int i = 1; i < path.length; i++) {
            IMMTopicPresentation newChild = (IMMTopicPresentation) child
                    .getChildren().get(path[i]);
            otherTopics.addAll(child.getChildren());
            otherTopics.remove(newChild);
            child = newChild;
        }
        otherTopics.addAll(diagram.getFloatingTopics());
        return otherTopics;
    }

    private IUPresentation[] collectPresentationsToDelete(
            UMindMapDiagram diagram) {
        List list = new ArrayList();
        list.addAll(collectNonTopicPresentations(diagram));
        list.addAll(collectOtherTopics(diagram));
        return PresentationUtil.toPresentationArray(list);
    }

    /**
     * Collects every presentation that is not a mind-map topic, edge, boundary or link; topics are
     * chosen separately by collectOtherTopics.
     */
    private Collection collectNonTopicPresentations(UDiagram diagram) {
        List result = new ArrayList();
        for (Iterator itr = diagram.getPresentations().iterator(); itr
                .hasNext();) {
            Object pre = itr.next();
            if (pre instanceof IMMTopicPresentation) {
                continue;
            }
            if (pre instanceof IMMEdgePresentation) {
                continue;
            }
            if (pre instanceof IMMBoundaryPresentation) {
                continue;
            }
            if (pre instanceof IMMLinkPresentation) {
                continue;
            }
            result.add(pre);
        }
        return result;
    }

    /**
     * Takes topic.getTopicIndex() topics by following first children down from root, so result[0]
     * is the root's first child. It is called after the sibling branches are deleted, which leaves
     * the child on the path as the first child.
     */
    private IUPresentation[] getFirstChildChain(IMMTopicPresentation root) {
        UPresentation[] result = new UPresentation[topic.getTopicIndex()];
        IMMTopicPresentation child = root;
        for (int i = 0; i < result.length; i++) {
            child = (IMMTopicPresentation) child.getChildren().get(0);
            result[i] = (UPresentation) child;
        }
        return result;
    }

    /**
     * Climbs from the topic to its top, recording each step's index among its siblings. It then
     * adds 0 for the root, or the floating index plus 1 for a floating top, and reverses the list.
     * Example: the second child of the root's third child gives [0, 2, 1]; the same position under
     * the first floating topic gives [1, 2, 1].
     */
    private int[] getTopicPath(IMMTopicPresentation topic) {
        UMindMapDiagram diagram = (UMindMapDiagram) topic.getDiagram();
        List path = new ArrayList();
        IMMTopicPresentation top;
        for (top = topic; !top.isTop(); top = top.getParent()) {
            path.add(Integer.valueOf(top.getParent().getChildren().indexOf(top)));
        }
        if (top.isRoot()) {
            path.add(Integer.valueOf(0));
        } else {
            path.add(Integer.valueOf(diagram.getFloatingTopics().indexOf(top) + 1));
        }
        int[] result = new int[path.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) path.get(path.size() - 1 - i)).intValue();
        }
        return result;
    }

    /**
     * Called only after endTransaction, so a split that fails never opens an editor.
     */
    private void openDiagramEditor(UDiagram diagram) {
        OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
        cmd.setDiagramViewInfo(new DiagramViewInfo(diagram, new CoordinateConverter()));
        callCommand(cmd);
    }

}
