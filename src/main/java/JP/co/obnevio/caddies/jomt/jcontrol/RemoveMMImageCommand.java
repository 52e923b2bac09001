/*
 * Removes the image from each selected mind-map topic that has one. The transaction is opened
 * lazily, on the first topic that actually has an image, and ended only if it was opened, so a
 * selection without images never begins a transaction. Selected elements whose presentation is not
 * a topic are ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * 画像を取り除くコマンドクラスです。
 *
 */
public class RemoveMMImageCommand extends AbstractCommand {
    
    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            Object[] selection = AppContext.application.getSelectedModels();
            if (selection != null && selection.length != 0) {
                // Tracks whether beginTransaction has run; both the lazy start and the final
                // commit depend on it.
                boolean transactionFlag = false;
                try {
                    for (int i = 0; i < selection.length; i++) {
                        
                        // 選択モデル毎に処理を行います。
                        PresentationHolder ph = (PresentationHolder) selection[i];
                        IUPresentation p = ph.getPresentation();
                        
                        // トピックが対象となる場合のみ処理を行います。
                        if (p instanceof IMMTopicPresentation) {
                            
                            IMMTopicPresentation tp = (IMMTopicPresentation) p;
                            
                            // 選択トピックに有効な画像がある場合のみ処理を行います。
                            if (tp.getImagePresentation() == null) {
                                continue;
                            }
                            
                            if (!transactionFlag) {
                                transactionFlag = true;
                                doc.beginTransaction();
                            }
                            // All topics share the one transaction, so a later failure also undoes
                            // images already removed.
                            tp.removeImagePresentation();
                        }
                    }
                    if (transactionFlag) {
                        doc.endTransaction();
                    }
                    
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    
                } catch (Exception e) {
                    // Other failures are aborted here and then rethrown, so the outer catch shows
                    // them.
                    doc.abortTransaction();
                    throw e;
                }
            }
            
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
