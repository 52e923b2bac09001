/*
 * Opens the hyperlink at a given index for the project view selection. If a model element is
 * selected, its links are used; otherwise the links of the first selected presentation are used.
 * setArgumentString supplies the index.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * プロジェクトからハイパーリンクを開くコマンドです。
 * 
 */
public class OpenHyperlinkFromPrjCommand extends OpenHyperlinkCommand {
    
    /** ハイパーリンクへのインデックス */
    private int index = 0;

    /**
     * コンストラクタ
     */
    public OpenHyperlinkFromPrjCommand() {
    }

    /**
     * 引数を設定します。<br>
     * ハイパーリンク配列のインデックスになります。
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
        // A null result means no model element is selected, which switches to the presentation
        // branch.
        UModelElement model = ProjectSelection.instance()
                .getSelectedModelElementFromProjectView();
        List list = null;
        if (model == null) { // no element
            // This branch reads entry 0 of the selected presentations, so at least one must be
            // selected.
            list = HyperlinkUtil.getHyperlinks((IUPresentation) AppContext.application.getProjectView()
                    .getSelectedPresentations().get(0));
        } else { // there is one element
            list = HyperlinkUtil.getHyperlinks(model);
        }
        // No bounds check is made here, unlike the diagram variants, so an index past the end
        // makes List.get throw.
        return (Hyperlink) list.get(index);
    }
}
