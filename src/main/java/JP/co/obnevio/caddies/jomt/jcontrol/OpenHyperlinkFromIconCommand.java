/*
 * Opens the hyperlink at a given index from the current diagram view. The links come from the
 * first selected presentation, or, when there is none, from the element of the first selected
 * model. The view is repainted before the chosen link is returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

/**
 * ダイアグラムからハイパーリンクを開くクラス
 * 
 */
public class OpenHyperlinkFromIconCommand extends OpenHyperlinkCommand {

    /** ハイパーリンク配列のインデックス */
    private int index = 0;

    /**
     * コンストラクタ
     */
    public OpenHyperlinkFromIconCommand() {
    }

    /**
     * 引数を設定します。<br>
     * ハイパーリンク配列のインデックスを指定します。
     * 
     * @param arg 引数
     */
    @Override
    public void setArgumentString(String arg) {
        index = Integer.parseInt(arg);
    }

    /**
     * ハイパーリンクを取得します。
     * 
     * @return ハイパーリンク
     */
    @Override
    protected Hyperlink getHyperlink() {
        DiagramView view = AppContext.application.getDiagramView();
        // The diagram view is used here without a null check, so it must exist when the command
        // runs.
        UPresentation[] presentation = view.getPresentations();

        List list = null;
        if (presentation != null && presentation.length > 0
                && presentation[0] != null) {
            list = HyperlinkUtil.getHyperlinks(presentation[0]);
        } else {
            // This branch expects the view to have at least one selected model, and that model
            // must be a PresentationHolder.
            list = HyperlinkUtil.getHyperlinks(
                    ((PresentationHolder) view.getSelectedModels()[0]).getElement());
        }
        // With two links, index 2 gives 2 > 1 and returns null before any repaint.
        if ((index) > (list.size() - 1)) {
            return null;
        }

        // The canvas is refreshed only on the path that returns a link.
        if (view != null) {
            if (view instanceof DiagramView) {
                // 再描画処理
                (view).getCanvas().refresh();
            } else {
                view.refresh();
            }
        }

        return (Hyperlink) list.get(index);
    }
}
