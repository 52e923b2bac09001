/*
 * Moves each model element's tail presentations to the end of its presentation list, but only when
 * the document's version history holds the entry "26". Every presentation that should be a tail
 * leads to its model element. Each element other than a diagram is reordered once, tracked in a
 * set, by removing all of its tail presentations and adding them back in their earlier relative
 * order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *
 * ElementのPresentationのうちTailとなるPresentationを
 * 末尾へ並べ替える補正コマンドです。
 *
 */
public class CorrectTailPresentationOrderCommand extends CorrectModelCommand {
    /**
     * ElementのPresentationのうちTailとなるPresentationを
     * 末尾へ並べ替えます。
     *
     * @throws IllegalModelTypeException モデルの型が不正な場合
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        /*
         * バージョン履歴に "26" が含まれる場合のみ補正する。
         */
        if (!hasVersionEntry("26")) {
            return;
        }

        // Elements already reordered; one element can own several tail presentations, and this set
        // keeps it from being processed again for each of them.
        Set elements = new HashSet();

        Iterator iter = project.doc.entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof IUPresentation) {
                IUPresentation model = (IUPresentation) obj;
                if (!model.shouldBeTail()) {
                    continue;
                }

                UModelElement element = model.getModel();
                // Tail presentations with no model, or whose model is a diagram, are skipped.
                if (element == null || element instanceof UDiagram) {
                    continue;
                }

                if (elements.contains(element)) {
                    continue;
                }

                reorderTailPresentations(element);
                elements.add(element);
            }
        }
    }

    /**
     * 指定されたバージョン履歴が履歴情報に存在するかチェックする。
     *
     * <p>
     * 存在する場合は true 、存在しない場合には false を返す。
     * </p>
     *
     * @param versionNo バージョン履歴
     * @return true 存在する場合
     */
    private boolean hasVersionEntry(String versionNo) {

        // Each history entry is a string array whose second slot is compared with versionNo. A
        // missing management info or a missing history list counts as no entry.
        ModelManageInfo modelHist = project.doc.getModelManageInfo();
        if (modelHist == null ||
            modelHist.getSortedVersionHistory() == null) {
            return false;
        }

        for (Iterator ite = modelHist.getSortedVersionHistory().iterator();
             ite.hasNext(); ) {
            String[] strings = (String[]) ite.next();
            if (versionNo.equals(strings[1])) {
                return true;
            }
        }

        return false;
    }

    /**
     * TailPresentationの順番を整える。
     *
     * @param element 対象
     */
    private void reorderTailPresentations(UModelElement element) {
        // Removing the tails first and then adding them back puts them after every other
        // presentation while keeping their order among themselves: [A, T1, B, T2] becomes [A, B,
        // T1, T2].
        List tails = collectTailPresentations(element);
        for (Iterator iter = tails.iterator(); iter.hasNext(); ) {
            IUPresentation tail = (IUPresentation) iter.next();
            element.addPresentation(tail);
        }
    }

    /**
     * TailPresentationを収集する。
     *
     * <p>
     * Presentationの中からTailとなるものを抜き出す。
     * 収集されたものの一覧を返す。
     * <strong>注意 収集されると、Tailとなったものがその時点で無くなる。</strong>
     * </p>
     *
     * @param element 対象
     * @return TailPresentationの一覧
     */
    private List collectTailPresentations(UModelElement element) {
        // Scans an array copy, because removePresentation changes the element's own list during
        // the loop.
        IUPresentation[] presentations =
            PresentationUtil.toPresentationArray(
                    element.getPresentations());
        List tails = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation model = presentations[i];
            if (model.shouldBeTail()) {
                element.removePresentation(model);
                tails.add(model);
            }
        }
        return tails;
    }
}
