/*
 * Toggles bold on the selected presentations in one transaction, keeping each font's italic flag.
 * Presentations set on the command take precedence over the diagram selection, and the list is
 * narrowed by filterFontSupported. The first remaining presentation's bold state decides the
 * direction for all of them. Notifier.refresh(false) runs after a commit and when nothing is left
 * to change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * 選択中のプレゼンテーションのフォントスタイルを変更するコマンドクラス。
 * 
 * 
 */
public class ToggleFontBoldCommand extends SetFontCommand {

    /**
     * 選択中のプレゼンテーションのフォントをトグルする。
     * 先頭のプレゼンテーションがボールドの場合はすべてのボールドを外し、
     * そうでない場合はすべてをボールドにする。
     */
    @Override
    public void execute() {

        EntityStore store = ProjectHolder.getCurrentProject().doc;
        // A locked store ends the command before the selection is read or a transaction is
        // started.
        if (store.isLocked()) {
            return;
        }
        // modelutilにEntitystoreをセットする。
        SimpleUmlUtil.setEntityStore(store);

        try {
            // presentations comes from SetFontCommand; the current diagram selection is used only
            // when it is unset, and a missing view leaves it null.
            if (presentations == null) {
                DiagramView diagram = AppContext.application.getDiagramView();
                if (diagram != null) {
                    presentations = diagram.getSelectedPresentations();
                }
            }
            presentations = filterFontSupported(presentations);
            if (presentations != null && presentations.length != 0) {
                UPresentation presentation = presentations[0];
                // Only the first presentation's font decides: if it is bold, every font loses
                // bold; otherwise every font gains it, so a mixed selection becomes uniform.
                JFont targetFont = ContainmentUtil.getFont(presentation);
                boolean targetIsBold = targetFont.isBold();
              
                try {
                    store.beginTransaction();
                    for (int i = 0; i < presentations.length; i++) {
                        // The check is repeated for each element; presentations without the font
                        // style key, or with a null font, are left as they are.
                        if (presentations[i].isSupportedStyleKey("font")) {
                            presentation = presentations[i];
                            JFont font = ContainmentUtil
                            	.getFont(presentation);
                            if (font != null) {
                            	boolean isItalic = font.isItalic();
                                // The style comes from both flags. Target bold with italic gives
                                // ITALIC, and target bold alone gives PLAIN. Target not bold with
                                // italic gives BOLDITALIC, and neither gives BOLD.
                                if(targetIsBold && isItalic) {
                                	font.setFontStyle("ITALIC");
                                } else if(targetIsBold && !isItalic) {
                                	font.setFontStyle("PLAIN");
                                } else if(!targetIsBold && isItalic) {
                                	font.setFontStyle("BOLDITALIC");
                                } else if(!targetIsBold && !isItalic) {
                                	font.setFontStyle("BOLD");
                                }
                                ContainmentUtil.setFont(presentation, font);
                            }
                        }
                    }
                    store.endTransaction();
                    Notifier.refresh(false);
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    store.abortTransaction();
                } catch (Exception e) {
                    store.abortTransaction();
                    throw e;
                }
            } else {
                Notifier.refresh(false);
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

}
