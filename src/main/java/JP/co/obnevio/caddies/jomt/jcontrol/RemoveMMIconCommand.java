/*
 * Removes icons from mind-map topics, and mini icons from other presentations in the selection,
 * all in one transaction. setArgumentString reads an index, and -1, the default, means every icon.
 * For a topic, removeIconAt takes out the icon and then lets MMUserIconManager check the project's
 * user-icon information for that icon's ID. Presentations that MiniIconUtil reports as supporting
 * mini icons lose entries through removeMiniIconAt. Presentations without icons are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.MiniIconUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;

import unnamed.AbstractCommand;

/**
 * アイコンを取り除くコマンドクラスです。
 *
 */
public class RemoveMMIconCommand extends AbstractCommand {
    
    /**
     * Index of the icon to remove, or -1 for all. Only setArgumentString changes it, so the value
     * persists across executions of the same instance.
     */
    private int iconIndex = -1;

    /**
     * 引数文字列を設定します。
     * 引数文字列はアイコンインデックスとして読み取られます。
     */
    @Override
    public void setArgumentString(String args) {
        if (args != null) {
            // A non-numeric argument throws NumberFormatException here, and a null argument leaves
            // the previous index in place.
            iconIndex = Integer.parseInt(args);
        }
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            Object[] selection = AppContext.application.getSelectedModels();
            if (selection != null && selection.length != 0) {
                try {
                    doc.beginTransaction();
                    for (int i = 0; i < selection.length; i++) {
                        
                        // 選択モデル毎に処理を行います。
                        PresentationHolder ph = (PresentationHolder) selection[i];
                        IUPresentation p = ph.getPresentation();
                        
                        // トピックが対象となる場合です。
                        if (p instanceof IMMTopicPresentation) {
                            
                            IMMTopicPresentation tp = (IMMTopicPresentation) p;
                            
                            // トピックに有効なアイコンがある場合のみ処理を行います。
                            if ((tp.getIcons() == null) || (tp.getIcons().isEmpty())) {
                                continue;
                            }
                            
                            EntityStore.markModified(tp);
                            
                            // インデックスがデフォルトの場合、全てのアイコンを取り除きます。
                            if (iconIndex == -1) {
                                removeAllIcons(tp, doc);
                                
                            // 指定インデックスのアイコンを取り除きます。
                            } else {
                                // The same index is applied to every selected topic alike.
                                removeIconAt(doc, iconIndex, tp);
                            }
                            // ミニアイコンが対象となる場合です。
                        } else if (MiniIconUtil.supportsMiniIcons(p)) {
                            
                            IUPresentation miniIconP = p;
                            
                            // ミニアイコンに有効なアイコンがある場合のみ処理を行います。
                            if ((miniIconP.getMiniIcons() == null) || (miniIconP.getMiniIcons().isEmpty())) {
                                continue;
                            }
                            
                            EntityStore.markModified(miniIconP);
                            
                            // インデックスがデフォルトの場合、全てのアイコンを取り除きます。
                            if (iconIndex == -1) {
                                // Removal runs from the last index down to 0, so each removal
                                // leaves the indices still to visit unchanged; for three mini
                                // icons it removes 2, then 1, then 0.
                                for (int iconIndex2 = miniIconP.getMiniIcons().size() - 1; iconIndex2 >= 0;
                                        iconIndex2--) {
                                    removeMiniIconAt(doc, iconIndex2, miniIconP);
                                }
                                
                                // 指定インデックスのアイコンを取り除きます。
                            } else {
                                removeMiniIconAt(doc, iconIndex, miniIconP);
                            }
                        }
                    }
                    // One commit covers all selected presentations, so a failure on any of them
                    // also aborts the removals already made on earlier ones.
                    doc.endTransaction();
                    
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    
                } catch (Exception e) {
                    doc.abortTransaction();
                    MessageDialogs.showException(e);
                }
            }
            
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 全てのアイコンを取り除きます。
     * @param p フィギュアトピック
     * @param doc ドキュメント
     */
    public static void removeAllIcons(IMMTopicPresentation p, EntityStore doc) {
        if (p.getIcons() == null) {
            return;
        }
        // Walks backwards for the same reason as the mini-icon loop: removing index i never shifts
        // the lower indices still to come.
        for (int i = p.getIcons().size() - 1; i >= 0; i--) {
            removeIconAt(doc, i, p);
        }
    }

    /**
     * 指定インデックスのアイコンを取り除き、プロジェクトのユーザーアイコン情報の削除を確認します。
     * @param doc ドキュメント
     * @param iconIndex アイコンインデックス
     */
    private static void removeIconAt(EntityStore doc, int iconIndex, IMMTopicPresentation p) {
        // The ID is read before removal, since after removeIconFromIndex the index no longer
        // refers to this icon.
        final String profile = p.getIconIDFromIndex(iconIndex);
        p.removeIconFromIndex(iconIndex);
        // Called once per removed icon, with that icon's ID.
        MMUserIconManager.instance().checkProjectUserIconInfoToDelete(doc, profile);
    }

    /**
     * 指定インデックスのミニアイコンを取り除きます。
     * @param doc ドキュメント
     * @param iconIndex アイコンインデックス
     */
    private static void removeMiniIconAt(EntityStore doc, int iconIndex, IUPresentation p) {
        p.getMiniIconIDFromIndex(iconIndex);
        p.removeMiniIconFromIndex(iconIndex);
    }
}
