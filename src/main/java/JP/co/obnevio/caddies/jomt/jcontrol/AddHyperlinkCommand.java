/*
 * Adds the configured hyperlink through HyperlinkUtil inside a transaction when useTransaction is
 * set, and does nothing when no hyperlink has been given. A BadTransactionException is shown and
 * rolled back. A UMLSemanticsException is rolled back with no message. Other exceptions are rolled
 * back and then shown by the outer catch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class AddHyperlinkCommand extends AbstractCommand {

    private Hyperlink hyperlink;

    public AddHyperlinkCommand() {
    }

    @Override
    public void execute() {
        EntityStore es = ProjectHolder.getCurrentProject().doc;
        try {
            if (hyperlink != null) {
                try {

                    if (useTransaction) {
                        es.beginTransaction();
                    }

                    // Subclasses can override applyHyperlink to change what is applied inside the
                    // transaction.
                    applyHyperlink();

                    if (useTransaction) {
                        es.endTransaction();
                    }
                    // Runs only after a successful end of the transaction; it is empty here.
                    afterHyperlinkAction();
                } catch (UMLSemanticsException mine) {
                    if (useTransaction) {
                        es.abortTransaction();
                    }
                } catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);

                    if (useTransaction) {
                        es.abortTransaction();
                    }
                } catch (Exception ex) {
                    if (useTransaction) {
                        es.abortTransaction();
                    }
                    throw ex;
                }
            }
        } catch (Exception ne) {
            MessageDialogs.showException(ne);
        }
    }

    private void afterHyperlinkAction() {
    }

    protected void applyHyperlink() {
        HyperlinkUtil.addHyperlink(hyperlink);
    }

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }
}
