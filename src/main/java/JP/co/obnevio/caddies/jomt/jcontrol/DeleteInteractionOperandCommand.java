/*
 * Deletes interaction operands from a combined fragment, first moving each deleted operand's
 * messages and nested fragments into a neighbouring operand that is not being deleted. The
 * operands come from setSelectedOperands or, when none were set, from the operand under the popup
 * point of the combined fragment selected in the active diagram. Deleting every operand of a
 * fragment is refused with a message, so at least one always remains. The work runs in a
 * transaction only when useTransaction is set, and afterwards the fragment's first presentation
 * redraws its operands.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * インタラクションオペランドを削除するコマンド クラスです。
 *
 */
public class DeleteInteractionOperandCommand extends AbstractCommand {

	/**
	 * Operands to delete; all are taken to share the enclosing fragment of the first one.
	 */
	protected List selectedOperands;

	public void execute() {
        // With none set (the fragment's popup), the operand under the popup's point is deleted.
        if (selectedOperands == null) {
            setSelectedOperands(getOperandAtPoint());
        }
        if (selectedOperands == null || selectedOperands.isEmpty()) {
            return;
        }
        // Only the first operand's fragment is checked, so the refusal below relies on every
        // selected operand belonging to that fragment.
        UCombinedFragment fragment =
            ((UInteractionOperand) selectedOperands.get(0)).getEnclosingFragment();
        // For example, a fragment with operands A and B is refused when both are selected, while
        // selecting only B goes ahead.
        if (selectedOperands.containsAll(fragment.getOperands())) {
            MessageDialogs.showMessage("uml", "one_operand_at_least.message");
            return;
        }
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            try {
                // With the flag off, the caller is expected to own the transaction, so no begin,
                // end or abort happens here.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                SimpleUmlUtil.setEntityStore(doc);
                Iterator iterator = selectedOperands.iterator();
                while (iterator.hasNext()) {
                    UInteractionOperand op =
                        (UInteractionOperand) iterator.next();
                    // Messages and nested fragments are moved into the replacement before the
                    // operand is removed; when no replacement is found, nothing is moved.
                    UInteractionOperand replace = findReplacementOperand(op);
                    if (replace != null) {
                        SimpleInteractionOperand src =
                            new SimpleInteractionOperand(doc, op);
                        SimpleInteractionOperand dest =
                            new SimpleInteractionOperand(doc, replace);
                        Iterator children = src.getAllChildren().iterator();
                        while (children.hasNext()) {
                            Object child = children.next();
                            // Only messages and interaction fragments are carried over; other
                            // children are skipped.
                            if (child instanceof UMessage) {
                                dest.addMessage((UMessage)child);
                            } else if (child instanceof UInteractionFragment) {
                                dest.addFragment((UInteractionFragment)child);
                            }
                        }
                    }
                    SimpleUmlUtil.getSimpleUml(op).remove();
                }
                // As on creating one, the fragment's first presentation redraws its operands.
                ((ICombinedFragmentPresentation) fragment.getPresentations().get(0)).updateOperands();
                if (useTransaction) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showError(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
	}

	public void setSelectedOperands(List ops) {
		selectedOperands = ops;
	}

    /**
     * The operand of the selected combined fragment under the point where the popup was opened,
     * or null with no active diagram or no combined fragment selected first.
     */
    private List getOperandAtPoint() {
        DiagramView view = AppContext.application.getActiveDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] presentations = view.getSelectedPresentations();
        if (presentations == null || presentations.length == 0
                || !(presentations[0] instanceof ICombinedFragmentPresentation)) {
            return null;
        }
        ICombinedFragmentPresentation presentation = (ICombinedFragmentPresentation) presentations[0];
        // The popup's y coordinate is converted to model space before the presentation is asked
        // which operand lies there.
        int index = presentation.operandIndexAt(view.getCoordinateConverter().toModelY(getPoint().y));
        // Returns a one-element view of the presentation's operand list, so execute works on
        // exactly that operand.
        return presentation.getOperands().subList(index, index + 1);
    }

    // Looks backwards for an unselected operand first, then forwards from the start.
    private UInteractionOperand findReplacementOperand(UInteractionOperand op) {
        List operands = op.getEnclosingFragment().getOperands();
        UInteractionOperand replace = null;
        boolean deleteBefore = false;
        // Example with operands A, B and C, and B and C selected, deleting C: i starts at 2 and
        // steps back to B, which is selected, then to A, which is unselected and returned.
        // Deleting A with A and B selected: i is 0, so the search turns forward to B, which is
        // selected, then to C, which is returned.
        int i = operands.indexOf(op);
        while (i < operands.size()) {
            if (i != 0 && !deleteBefore) {
                i--;
                replace = (UInteractionOperand) operands.get(i);
                if (!selectedOperands.contains(replace)) {
                    return replace;
                }
            } else {
                deleteBefore = true;
                i++;
                replace = (UInteractionOperand) operands.get(i);
                if (!selectedOperands.contains(replace)) {
                    return replace;
                }
                if (i == operands.size() - 1) {
                    replace = null;
                }
            }
        }
        return replace;
    }

}
