/*
 * Adds an operand to a combined fragment when its operator allows it. The change is made inside an
 * optional transaction, after which the fragment's first presentation is updated and
 * enclosing-fragment nesting is recomputed. An operator marked particular accepts only one
 * operand, so a second one is refused with a warning.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import unnamed.AbstractCommand;

/**
 * Commnad to create a UInteractionOperand <br>
 * and refresh its presentation.
 */
public class CreateInteractionOperandCommand extends AbstractCommand {

    /**
     * Falls back to getFragment when not set; since getFragment is protected, a subclass can
     * supply the fragment.
     */
    private UCombinedFragment fragment;

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        if (fragment == null) {
            fragment = getFragment();
        }
        if (fragment == null) {
            return;
        }
        try {
            try {
                // For example, a particular operator that already has one operand gets the warning
                // and no change.
                if (!fragment.getOperator().isParticularOperator()
                        || fragment.getOperands().isEmpty()) {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }
                    createOperand(doc, fragment);
                    refreshPresentation();
                    if (useTransaction) {
                        doc.endTransaction();
                    }
                } else {
                    MessageDialogs.showWarningMessage("uml",
                        "one_operand_only.message"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                // Other exceptions abort the transaction and are rethrown to the outer handler, so
                // each is shown once.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
    
    private UInteractionOperand createOperand(EntityStore doc, 
            UCombinedFragment fragment) {
        UInteractionOperand operand = null;
        SimpleInteractionOperand aof =
                new SimpleInteractionOperand(doc);
        operand = aof.createInteractionOperand(fragment);
        return operand;
    }

    /**
     * フラグメントを返す。
     * 
     * @return フラグメント
     */
    protected UCombinedFragment getFragment() {
        return fragment;
    }
    /**
     * @param fragment フラグメント
     */
    public void setFragment(UCombinedFragment fragment) {
        this.fragment = fragment;
    }
    
    private void refreshPresentation() {
        // Uses the fragment's first presentation; a fragment with none makes get(0) throw, which
        // aborts the transaction and is shown.
        ICombinedFragmentPresentation nova = (ICombinedFragmentPresentation) fragment
                .getPresentations().get(0);
        nova.updateOperands();
        SetEnclosingCombinedFragmentsCommand cmd =
                new SetEnclosingCombinedFragmentsCommand();
        cmd.setPresentation(nova);
        // Executed directly rather than through callCommand, so its changes fall inside this
        // command's still-open transaction.
        cmd.execute();
        
    }

}
