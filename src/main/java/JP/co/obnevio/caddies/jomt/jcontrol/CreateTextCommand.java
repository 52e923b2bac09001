/*
 * Adds a text presentation to a diagram in the current project's entity store, then sizes it
 * either to configured default dimensions or by one automatic resize. Callers set the
 * presentation, diagram and notify flag before execute. Execute reports missing input, wraps the
 * work in a transaction only when useTransaction is on, and records the outcome in two flags read
 * through hasBadTransaction and hasFailed. A caller that runs it with transactions off reads those
 * flags to decide whether to abort its own transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class CreateTextCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(CreateTextCommand.class);
    private ITextPresentation textPresentation = null;

    private UDiagram diagram;

    /**
     * Passed to the notifier's refresh after a successful add; stays false unless a caller sets
     * it.
     */
    private boolean notifyOnFinish = false;

    /**
     * Set only when a BadTransactionException stops the add; the abort here happens only if
     * useTransaction is on, so an outer caller must abort its own transaction.
     */
    private boolean badTransaction = false;
    
    /**
     * Set by the outer handler, which sees anything rethrown from the inner block and any
     * exception from the project lookup itself.
     */
    private boolean failed = false;

    public void setTextPresentation(ITextPresentation iTextPresentation) {
        textPresentation = iTextPresentation;
    }

    public void setNotifyOnFinish(boolean bNotify) {
        notifyOnFinish = bNotify;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        try {

            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            // Missing input ends the command with a reported error and sets no flag, so hasFailed
            // still returns false afterwards.
            if (textPresentation == null || doc == null) {
                String errorMsg = "impossible action.  CreateTextCommand#execute(): "
                        + "parameter error";
                ErrorUtil.reportError(errorMsg);
                return;
            }

            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                SimpleDiagram simpleDiagram = new SimpleDiagram(doc,
                        diagram);
                // The presentation is registered with the store before the diagram wrapper is
                // given it.
                doc.addEntity(textPresentation);
                simpleDiagram.addPresentation(
                        textPresentation, null);

                // The cast requires the text presentation to also be a label presentation;
                // otherwise the ClassCastException reaches the generic handler, which aborts and
                // marks the command failed.
                applyDefaultSize((ILabelPresentation) textPresentation);

                if (useTransaction) {
                    doc.endTransaction();
                }
                // The refresh runs only after the transaction has ended, and is skipped when no
                // notifier is set.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(notifyOnFinish);
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                badTransaction = true;
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);

                if (useTransaction) {
                     doc.abortTransaction();
                }
            } catch (Exception ex) {

                if (useTransaction) {
                    doc.abortTransaction();
                }
                // Rethrown after the abort so the outer handler shows it and sets failed.
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            failed = true;
        }
    }

    /**
     * With defaults in use, auto-resize is turned off and the stored width and height are applied;
     * otherwise auto-resize is switched on for exactly one resize to fit the content and then off
     * again, so both branches leave auto-resize disabled.
     */
    private void applyDefaultSize(ILabelPresentation labelPres) {
        DefaultSize defActions = ReflectionUtil
                .getJomtDefaultSizeUtilities(labelPres);
        if (defActions.getDefaultUse()) {
            labelPres.setAutoResize(false);
            textPresentation.setWidth(defActions.getDefaultWidth());
            textPresentation.setHeight(defActions.getDefaultHeight());
        } else {
            labelPres.setAutoResize(true);
            labelPres.resize();
            labelPres.setAutoResize(false);
        }
    }

    public boolean hasBadTransaction() {
        return badTransaction;
    }
    
    public boolean hasFailed() {
        return failed;
    }
    
}
