package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プレゼンテーションの深さ設定を行うクラスです。
 */
public class DepthCommand extends AbstractCommand {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(DepthCommand.class);

    /** 重なり順を自動で設定するアクション */
    public static final String noAction = null;

    private UDiagram diagram;

    private List presentations;

    private String action;

    /**
     * 重なり順の操作を設定します。
     * 
     * @param action
     *            DepthCommand.noAction | "backward" | "back" | "forward" |
     *            "front"
     */
    public void setAction(final String action) {
        this.action = action;
    }

    /**
     * Diagram を登録する。
     * 
     * @param diagram
     *            UDiagram
     */
    public void setDiagram(final UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Presentation を登録する。
     * 
     * @param presentations
     *            List
     */
    public void setPresentations(final List presentations) {
        this.presentations = presentations;
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        if (presentations == null || diagram == null) {
            // reportError is not followed by a return, so a null list still fails at size() below
            // unless reportError throws.
            ErrorUtil
                    .reportError("impossible action. Parameter invalid ; DepthCommand # execute() ");
        }
        if (presentations.size() == 0) {
            return;
        }
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                return;
            }

            List list = new ArrayList(presentations);
            // Comparison by reference works because noAction is null; any non-null action goes to
            // the explicit branch.
            if (noAction == action) { // 重なり順を自動で設定する
                sortByDepthDescending(list);
                // Auto mode puts the given presentations just behind the diagram's current minimum
                // depth, keeping their relative order.
                assignDepths(list, diagram);
                for (int i = 0; i < list.size(); i++) {
                    ((IJomtPresentation) list.get(i)).notifyObservers(null);
                }
            } else {
                addRelatedPresentations(list);
                // addRelatedPresentations can empty the list when only frames, swimlanes or header
                // cells were selected.
                if (list.size() == 0) {
                    return;
                }
                // 1段後ろへ(背面方向へ):backward
                if ("backward".equals(action)) {
                    sendBackward(list, diagram);
                }
                // 1段前へ(前面方向へ):forward
                else if ("forward".equals(action)) {
                    bringForward(list, diagram);
                }
                // 最背面へ:back
                else if ("back".equals(action)) {
                    sendToBack(list, diagram);
                }
                // 最前面へ:front
                else if ("front".equals(action)) {
                    bringToFront(list, diagram);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * 引数で指定された List のリストで設定された優先順で、 それぞれの Presentation に Depth を設定します。
     * 
     * 優先順で depth がダイアグラムの最小の depth に近くなります。
     * 
     * @param selectElements
     *            List 優先順にソートされた Presentation のリスト
     * @param dgm
     *            UDiagram 設定対象となるダイアグラム
     */
    private void assignDepths(final List selectElements, final UDiagram dgm) {
        // Example: with a minimum depth of -5 and three elements, the depths become -6, -7, -8, so
        // the first element stays nearest the front. Read-only models keep their depth but still
        // use up an index.
        int baseDepth = PresentationUtil.getMinDepth(dgm);
        for (int i = 0; i < selectElements.size(); i++) {
            IJomtPresentation presentation = (IJomtPresentation) selectElements
                    .get(i);
            if (presentation.getModel() != null
                    && presentation.getModel().isReadOnly()) {
                continue;
            }
            EntityStore.markModified(presentation);
            presentation.setDepth(baseDepth - i - 1);
        }
    }

    /**
     * 引数で指定された Presentation のリストの深さが 1 段後ろに移動します。
     * 
     * @param selectElements
     *            List 選択された Presentation のリスト
     * @param dgm
     *            UDiagram 選択された Presentation が存在するダイアグラム
     */
    private void sendBackward(final List selectElements, final UDiagram dgm) {
        // 1. リスト中の presentation のコンテナーを append
        addContainers(selectElements);

        // 2. select 情報を depth の降順にソート
        sortByDepthDescending(selectElements);

        // 3. ダイアグラムの全てのプレゼンテーションを取得、depth 順にリストを構成
        ArrayList elements = new ArrayList(dgm.getPresentations());
        // The whole diagram passes through the same filter and topic replacement as the selection,
        // so indexOf finds the selected items in this list.
        addRelatedPresentations(elements);
        sortByDepthDescending(elements);

        // 4. ソートされた elements の要素を、select の情報に基いて後ろに移動させる
        List sortedElements = moveBackward(elements, selectElements);

        // 5. 後ろに移動させた結果に基いて depth を再設定
        applyDepths(sortedElements);
    }

    /**
     * 引数で指定された Presentation のリストの深さが 1 段前に移動します。
     * 
     * @param selectElements
     *            List 選択された Presentation のリスト
     * @param dgm
     *            UDiagram 選択された Presentation が存在するダイアグラム
     */
    private void bringForward(final List selectElements, final UDiagram dgm) {
        // 1. リスト中の presentation にぶら下がる要素を追加
        addSubElements(selectElements);

        // 2. select 情報を depth の降順にソート
        sortByDepthDescending(selectElements);

        // 3. ダイアグラムの全てのプレゼンテーションを取得、depth 順にリストを構成
        ArrayList elements = new ArrayList(dgm.getPresentations());
        addRelatedPresentations(elements);
        sortByDepthDescending(elements);

        // 4. ソートされた elements の要素を、select の情報に基いて前に移動させる
        List sortedElements = moveForward(elements, selectElements);

        // 5. 前に移動させた結果に基いて depth を再設定
        applyDepths(sortedElements);
    }

    /**
     * 引数で指定された Presentation のリストの深さが、 ダイアグラムの全プレゼンテーションの中でもっとも後ろに移動します。
     * 
     * @param selectElements
     *            List 選択された Presentation のリスト
     * @param dgm
     *            UDiagram 選択された Presentation が存在するダイアグラム
     */
    private void sendToBack(final List selectElements, final UDiagram dgm) {
        // 1. select 情報中の presentation のコンテナーを追加
        addContainers(selectElements);
        // 2. select 情報を depth 順にソート
        sortByDepthDescending(selectElements);
        // 3. select 以外のプレゼンテーションを取得しソート
        List others = collectOtherPresentations(selectElements, dgm);
        // Selected items come first in the list and so get the highest depths from applyDepths,
        // which sends them to the back.
        sortByDepthDescending(others);
        // 4. ソートされた二つのリストを結合
        selectElements.addAll(others);
        // 5. 順を変更された結果に基いて depth を再設定
        applyDepths(selectElements);
    }

    /**
     * 引数で指定された Presentation のリストの深さが、 ダイアグラムの全プレゼンテーションの中でもっとも前に移動します。
     * 
     * @param selectElements
     *            List 選択された Presentation のリスト
     * @param dgm
     *            UDiagram 選択された Presentation が存在するダイアグラム
     */
    private void bringToFront(final List selectElements, final UDiagram dgm) {
        // 1. リスト中の presentation にぶら下がる要素を追加
        addSubElements(selectElements);

        // 2. select 情報を depth 順にソート
        sortByDepthDescending(selectElements);

        // 3. select 以外のプレゼンテーションを取得しソート
        List others = collectOtherPresentations(selectElements, dgm);
        sortByDepthDescending(others);

        // 4. ソートされた二つのリストを結合
        others.addAll(selectElements);

        // 5. 順を変更された結果に基いて depth を再設定
        applyDepths(others);
    }

    /**
     * 引数で指定された presentationsList を depth の降順に並び変えます。
     * 
     * 引数のリストが破壊的に変更されます。
     * 
     * @param presentationsList
     *            List ソート対象の Presentation のリスト
     */
    private void sortByDepthDescending(final List presentationsList) {
        // Selection-style swap sort, O(n²), and not stable: items of equal depth can swap.
        for (int i = 0; i < presentationsList.size() - 1; i++) {
            for (int j = i; j < presentationsList.size(); j++) {
                if (((IJomtPresentation) presentationsList.get(i)).getDepth() < ((IJomtPresentation) presentationsList
                        .get(j)).getDepth()) {
                    IJomtPresentation p = (IJomtPresentation) presentationsList
                            .get(i);
                    presentationsList.set(i, presentationsList.get(j));
                    presentationsList.set(j, p);
                }
            }
        }
    }

    /**
     * 指定された presentations の全てを elements から除いた結果を返します。
     * 
     * @param presentations
     *            List 除去対象 Presentation のリスト
     * @param dgm
     *            UDiagram Presentation が存在するダイアグラム
     * @return List 除去結果の Presentation のリスト
     */
    private List collectOtherPresentations(final List presentations,
            final UDiagram dgm) {
        List elements = new ArrayList(dgm.getPresentations());
        addRelatedPresentations(elements);
        // removeAll relies on equals; every item of the diagram that matches a selected item is
        // excluded.
        elements.removeAll(presentations);
        return elements;
    }

    /**
     * 引数で渡された selectElements にコンテナを追加します。
     * 
     * コンテナのコンテナも順に追加します。
     * 
     * @param selectElements
     *            List 設定対象の Presentation のリスト
     */
    protected void addContainers(final List selectElements) {
        // The loop iterates over a copy because selectElements grows inside it; containers found
        // are appended at the end.
        List list = new ArrayList(selectElements);

        for (Iterator it = list.iterator(); it.hasNext();) {
            IJomtPresentation container = ((IJomtPresentation) it.next())
                    .getContainer();
            // The climb stops at the first container already in the list, which also stops
            // repeated climbs of a shared chain.
            while (container != null && !selectElements.contains(container)) {
                selectElements.add(container);
                container = container.getContainer();
            }
        }
    }

    /**
     * 与えられた container 以下の subElements を再帰的に subElements に追加します。
     * 
     * @param container
     *            ContainerPresentation
     * @param subElements
     *            HashSet
     */
    protected void collectSubElements(final ContainerPresentation container,
            final HashSet subElements) {
        List elements = container.getAllSubElements();
        for (Iterator itElements = elements.iterator(); itElements.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) itElements
                    .next();
            // The HashSet removes duplicates when nested containers report the same sub-element
            // again.
            subElements.add(presentation);
            if (presentation instanceof ContainerPresentation) {
                collectSubElements((ContainerPresentation) presentation,
                        subElements);
            }
        }
    }

    /**
     * 与えられた List 中の ContainerPresentation の subElements を List の最後尾に追加します。
     * 
     * @param presentations
     *            List ContainerPresentation を含むリスト
     */
    private void addSubElements(final List presentations) {
        List list = new ArrayList(presentations);
        HashSet subElements = new HashSet();
        for (Iterator itList = list.iterator(); itList.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) itList.next();
            if (presentation instanceof ContainerPresentation) {
                collectSubElements((ContainerPresentation) presentation,
                        subElements);
            }
        }
        for (Iterator itSubElements = subElements.iterator(); itSubElements
                .hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) itSubElements
                    .next();
            if (!presentations.contains(presentation)) {
                presentations.add(presentation);
            }
        }
    }

    /**
     * 引数で指定された List を selectPresentations の要素に基いて 1 段下へ移動させます。
     * 
     * 引数の List が変更されます。
     * 
     * @param presentations
     *            List 移動対象となる Presentation のリスト
     * @param selectPresentations
     *            List 順序を決定するためのソートが済んだ selectPresentations
     * @return List presentations のリスト
     */
    private List moveForward(final List presentations,
            final List selectPresentations) {
        // The last selected item is moved first, so a block of adjacent selected items keeps its
        // order; an item is not swapped with another selected item.
        for (int i = selectPresentations.size() - 1; i >= 0; i--) {
            Object tempO = selectPresentations.get(i);
            int index = presentations.indexOf(tempO);
            // An item already last, or missing (-1), is skipped.
            if (index < 0 || index + 1 >= presentations.size()) {
                continue;
            }
            if (selectPresentations.contains(presentations.get(index + 1))) {
                continue;
            }
            presentations.set(index, presentations.get(index + 1));
            presentations.set(index + 1, tempO);
        }
        return presentations;
    }

    /**
     * 引数で指定された List を selectPresentations の要素に基いて 1 段上へ移動させます。
     * 
     * 引数の List が変更されます。
     * 
     * @param presentations
     *            List 移動対象となる Presentation のリスト
     * @param selectPresentations
     *            List 順序を決定するためのソートが済んだ selectPresentations
     * @return List presentations のリスト
     */
    private List moveBackward(final List presentations,
            final List selectPresentations) {
        for (Iterator it = selectPresentations.iterator(); it.hasNext();) {
            Object tempO = it.next();
            int index = presentations.indexOf(tempO);
            // An item at index 0, or missing (-1), is skipped.
            if (index - 1 < 0) {
                continue;
            }
            if (selectPresentations.contains(presentations.get(index - 1))) {
                continue;
            }
            presentations.set(index, presentations.get(index - 1));
            presentations.set(index - 1, tempO);
        }
        return presentations;
    }

    private void applyDepths(final List presentations) {
        // Already at the back (or front) nothing moves: no depth is set, so no empty undo step is left.
        List before = collectOtherPresentations(new ArrayList(), diagram);
        sortByDepthDescending(before);
        if (presentations.equals(before)) {
            return;
        }
        // Depths are counted down from -10 in list order. Example: a topic whose deepest
        // descendant level is 2 gets level 3, so the depth drops by 4 before it is set, leaving
        // room for its descendants.
        int maxDepth = getBaseDepth();
        for (int i = 0; i < presentations.size(); i++) {
            IJomtPresentation p = (IJomtPresentation) presentations.get(i);
            if (p instanceof IMMTopicPresentation) {
                // 子孫トピックの分だけ depth を空けておく
                int level =
                        ((IMMTopicPresentation) p).getDeepestDescendantLevel()
                                + 1;
                maxDepth = maxDepth - level - 1;
            }
            EntityStore.markModified(p);
            p.setDepth(maxDepth--);
            p.notifyObservers(null);
        }
    }

    private IMMTopicPresentation findTopTopic(
            final IMindMapElementPresentation p) {
        IMMTopicPresentation topic = null;
        if (p instanceof IMMEdgePresentation) {
            topic = ((IMMEdgePresentation) p).getParentTopic();
        } else if (p instanceof IMMTopicPresentation) {
            topic = (IMMTopicPresentation) p;
        } else if (p instanceof IMMBoundaryPresentation) {
            topic = ((IMMBoundaryPresentation) p).getTopic();
        }
        // Climbs to the topmost topic; returns null if the start is a topic chain with no top, or
        // an element of some other kind.
        while (topic != null && !topic.isTop()) {
            topic = topic.getParent();
        }
        return topic;
    }

    private void addRelatedPresentations(final List presentations) {
        // Frames, swimlanes and header cells are removed first, so they never take part in
        // reordering.
        removeFrameAndSwimlanes(presentations);
        List ps = new ArrayList(presentations);
        for (Iterator it = ps.iterator(); it.hasNext();) {
            Object tempO = it.next();
            // マインドマップの要素は最上位のトピックに置き換える
            if (tempO instanceof IMindMapElementPresentation) {
                IMMTopicPresentation p =
                        findTopTopic((IMindMapElementPresentation) tempO);
                if (p != null && !presentations.contains(p)) {
                    presentations.add(p);
                }
                // The element is dropped only when it is not itself the top topic; its top topic
                // stands for it.
                if (p != tempO) {
                    presentations.remove(tempO);
                }
            }
            // 条件を満たすクラシファイアは対になるプレゼンテーションも対象にする
            if (tempO instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) tempO;
                if (PresentationCheck.isAssociationClass(cp.getModel())) {
                    for (Iterator itr = cp.getPartner().iterator(); itr
                            .hasNext();) {
                        Object o = itr.next();
                        if (!presentations.contains(o)) {
                            presentations.add(o);
                        }
                    }
                }
            }
        }
    }

    private void removeFrameAndSwimlanes(final List presentations) {
        // フレーム、スイムレーン、ヘッダーセルは重なり順の対象外とする。
        List ps = new ArrayList(presentations);
        for (Iterator it = ps.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IFramePresentation
                    || o instanceof ISwimlanePresentation
                    || o instanceof HeaderCellPresentation) {
                presentations.remove(o);
            }
        }
    }

    private int getBaseDepth() {
        // Fixed starting depth; every item set by applyDepths lies below -10.
        return -10;
    }
}
