/*
 * Toggles italic on the selected presentations in one transaction, keeping each font's bold flag.
 * Presentations set on the command take precedence over the diagram selection, and the list is
 * narrowed by filterFontSupported. The first remaining presentation's italic state sets the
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
public class ToggleFontItalicCommand extends SetFontCommand {

    /**
     * 選択中のプレゼンテーションのフォントのスタイルをトグルする。
     * 先頭のプレゼンテーションがイタリックの場合はすべて外す、そうでない場合はすべてに付ける。
     */
    @Override
    public void execute() {

        EntityStore store = ProjectHolder.getCurrentProject().doc;
        // When the store is locked the command returns before touching the selection or opening a
        // transaction.
        if (store.isLocked()) {
            return;
        }
        // modelutilにEntitystoreをセットする。
        SimpleUmlUtil.setEntityStore(store);
        try {
            // The inherited presentations field wins; only a null field falls back to the diagram
            // selection, and a missing view keeps it null.
            if (presentations == null) {
                DiagramView diagram = AppContext.application.getDiagramView();
                if (diagram != null) {
                    presentations = diagram.getSelectedPresentations();
                }
            }
            presentations = filterFontSupported(presentations);
            if (presentations != null && presentations.length != 0) {
                UPresentation presentation = presentations[0];
                JFont targetFont = ContainmentUtil.getFont(presentation);
                // If the first font is italic, italic is removed from all; otherwise it is added
                // to all, so a mixed selection ends up uniform.
                boolean targetIsItalic = targetFont.isItalic();
              
                try {
                    store.beginTransaction();
                    for (int i = 0; i < presentations.length; i++) {
                        // Presentations that lack the font style key are skipped, and a null font
                        // is skipped below.
                        if (!presentations[i].isSupportedStyleKey("font")) {
                            continue;
                        }
                        presentation = presentations[i];
                        JFont font = ContainmentUtil.getFont(presentation);
                        if (font != null) {
                        	boolean isBold = font.isBold();
                            // Style mapping: target italic with bold gives BOLD, and target italic
                            // alone gives PLAIN. Target not italic with bold gives BOLDITALIC, and
                            // neither gives ITALIC.
                            if(targetIsItalic && isBold) {
                            	font.setFontStyle("BOLD");
                            } else if(targetIsItalic && !isBold) {
                            	font.setFontStyle("PLAIN");
                            } else if(!targetIsItalic && isBold) {
                            	font.setFontStyle("BOLDITALIC");
                            } else if(!targetIsItalic && !isBold) {
                            	font.setFontStyle("ITALIC");
                            }
                            ContainmentUtil.setFont(presentation, font);
                        }
                    }
                    store.endTransaction();
                    Notifier.refresh(false);
                } catch (BadTransactionException e) {
                    // A transaction failure is shown and rolled back; any other exception is
                    // rolled back and rethrown to the outer catch, which shows it.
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
