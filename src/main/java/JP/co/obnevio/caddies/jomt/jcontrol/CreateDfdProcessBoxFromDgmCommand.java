/*
 * Variant of the DFD process box command for creation on a diagram. After the substate is built,
 * the chosen model element is removed from the model. The notifier is then refreshed with the
 * fromDiagram flag, and after the inherited sizing the box's label presentation has auto-resize
 * turned off.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * DFD上にDFD図参照ノードのモデルおよびプレゼンテーションを作成するコマンド
 * CreateDfdProcessBoxFromDgmCommandクラス
 */
public class CreateDfdProcessBoxFromDgmCommand
    extends CreateDfdProcessBoxCommand {

    /**
     * 図を介してオブジェクトを生成した場合
     */
    protected boolean fromDiagram = false;

    /**
     * モデル要素の後処理
     * 
     * @param chosenModel チューザーで選択されたモデル
     */
    @Override
    protected void discardElement( UModelElement chosenModel ) {
        // The chosen element is wrapped in its SimpleUML counterpart, whose remove deletes it from
        // the model.
        SimpleModelElement melement = (SimpleModelElement)
            SimpleUmlUtil.getSimpleUml( chosenModel );
        melement.remove();
    }

    /**
     * 後処理: 変更の通知
     */
    @Override
    protected void postOperation() {
        AppContext.Notifier.refresh( fromDiagram );
    }

    /**
     * 図を介したオブジェクトの生成チェック設定
     * 
     * @param fromDiagram 図を介してオブジェクトを生成したか否か
     */
    public void setFromDiagram(boolean fromDiagram) {
        this.fromDiagram = fromDiagram;
    }

    /**
     * サイズの適正化 (再定義)
     * @param presentation 対象のプレゼンテーション
     */
    @Override
    protected void setSize( ILabelPresentation presentation ){
        super.setSize( presentation );
        // Auto-resize is turned off after the inherited sizing, so the size set there is kept.
        presentation.setAutoResize( false );
    }
}
