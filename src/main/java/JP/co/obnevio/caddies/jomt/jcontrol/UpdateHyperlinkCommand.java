/*
 * Applies a hyperlink change at a position through HyperlinkUtil inside one transaction.
 * setHyperlink must be called before execute, because a null hyperlink makes the command return
 * without opening a transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * ハイパーリンクを更新するコマンド。
 */
public class UpdateHyperlinkCommand extends AbstractCommand {

    private Hyperlink hyperlink;
    /**
     * Passed to HyperlinkUtil.update as is; zero unless setPosition was called.
     */
    private int position;

    /**
     * コンストラクタ。
     */
    public UpdateHyperlinkCommand() {
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {

        Project project = ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        try {
        	if (hyperlink == null) {
                return;
        	}

            try {
                doc.beginTransaction();
                applyHyperlink();
                doc.endTransaction();
                // Reached only after endTransaction returns normally.
                afterHyperlinkApplied();

            } catch (UMLSemanticsException e) {
                // Semantic errors abort without a message; other unexpected exceptions are aborted
                // and rethrown to the outer catch, which shows them, so each is reported once.
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private void applyHyperlink() {
        HyperlinkUtil.update(hyperlink, position);
	}

    /**
     * 設定後処理。
     */
    private void afterHyperlinkApplied() {
    }

    /**
	 * @param hyperlink 設定する hyperlink。
	 */
	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

	/**
	 * @param position 設定する position。
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
