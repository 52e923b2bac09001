/*
 * Template for commands that change one property of an ER diagram to the argument string. execute
 * asks the subclass for the target element and checks that it is an ER diagram. Only if
 * needsUpdate reports a difference does it open a transaction, wrap the diagram as a
 * SimpleERDiagram and let applyChange write the value. Failures abort the transaction and are
 * reported in dialogs, except UMLSemanticsException, which is aborted without a message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public abstract class SetERDiagramPropertyCommand extends AbstractCommand {

    private String argumentString = null;

    @Override
    public void setArgumentString(String arg) {
        argumentString = arg;
    }

    public String getArgumentString() {
        return argumentString;
    }

    @Override
    public void execute() {

        // No argument means no value to write, so nothing is done.
        if (argumentString == null) {
            return;
        }

        try {
            UModelElement targetElement = getTargetElement();

            if (!isERDiagram(targetElement)) {
                return;
            }
            UERDiagram ie = (UERDiagram) targetElement;

            JomtEntityStore store =
                AppContext.ProjectHolder.getCurrentProject().doc;
            try {
                if (needsUpdate(ie)) {

                    store.beginTransaction();
                    SimpleERDiagram sie = toSimpleDiagram(store, ie);
                    applyChange(sie);
                    store.endTransaction();
                }
            } catch (UMLSemanticsException ex) {
                store.abortTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                store.abortTransaction();
            } catch (ERException ex) {
                MessageDialogs.showErrorMessage("er", ex.getMessage());
                store.abortTransaction();
            } catch (Exception ex) {
                // Other exceptions abort here and are rethrown so the outer catch shows them;
                // errors before the inner try, such as from getTargetElement, reach that catch
                // with no transaction to abort.
                store.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    protected abstract boolean needsUpdate(UERDiagram ie);

    protected abstract void applyChange(SimpleERDiagram sie);

    protected abstract UModelElement getTargetElement();

    protected boolean isERDiagram(UModelElement uModel) {
        if (uModel instanceof UERDiagram) {
            return true;
        } else {
            return false;
        }
    }

    protected SimpleERDiagram toSimpleDiagram(
        JomtEntityStore store,
        UERDiagram ye) {

        // Sets the entity store on SimpleUmlUtil before asking it for the diagram's wrapper, which
        // is then cast to SimpleERDiagram.
        SimpleUmlUtil.setEntityStore(store);
        return (SimpleERDiagram) SimpleUmlUtil.getSimpleUml(ye);
    }
}
