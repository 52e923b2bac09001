/*
 * Creates a combined fragment on an interaction diagram and gathers the selected elements into it.
 * setCombinedFragmentPresentation must be called first; otherwise execute returns without doing
 * anything. execute refuses placement above a termination. Inside an optional transaction it then
 * stores the presentation, creates a UCombinedFragment in the first interaction of the diagram's
 * collaboration and links the two. attachPresentations sorts the inherited presentations list into
 * the fragment's first operand or its covered lifelines. The command relies on the inherited
 * fields diagram, presentations, useTransaction and checkTermination.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

/**
 * CombinedFragmentを作成して場所を指定して配置処理を行います。<BR>
 */
public class CreateCombinedFragmentCommand
        extends CreateInteractionFragmentCommand {

    /**
     * Set only through setCombinedFragmentPresentation, which also hands the same object to the
     * base class as its label presentation.
     */
    private ICombinedFragmentPresentation
                combinedFragmentPresentation;

    /**
     * Creates a new instance of CreateCombinedFragmentCommand
     */
    public CreateCombinedFragmentCommand() {
        super();
    }

    /**
     * @param combinedFragmentPresentation セットするインタラクションフラグメントのプレゼンテーション<BR>
     */
    public void setCombinedFragmentPresentation(
            ICombinedFragmentPresentation combinedFragmentPresentation) {
        // The base class keeps the same object as its label presentation, so both views stay in
        // step.
        super.setLabelPresentation(combinedFragmentPresentation);
        this.combinedFragmentPresentation = combinedFragmentPresentation;
    }

    /**
     * CombinedFragmentを作成して配置処理を行います。<BR>
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            // A missing presentation, store or diagram ends the command silently, with nothing
            // changed.
            if (combinedFragmentPresentation == null
                    || doc == null || diagram == null) {
                return;
            }

            // This check runs before any transaction begins, so a refusal leaves the model
            // untouched and only shows an error.
            if (hasTerminationBelow()) {
                MessageDialogs.showError(
                        "uml", "combinedfragment_cannot_below_termination.message");
                return;
            }

            try {
                // When useTransaction is false the caller owns the transaction, so begin, end and
                // abort are all skipped.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // The presentation is put into the store before it is linked to its model by
                // addPresentation.
                doc.addEntity(combinedFragmentPresentation);
                SimpleCombinedFragment scf
                        = new SimpleCombinedFragment(doc);
                UInteractionDiagram id = (UInteractionDiagram) diagram;
                // Always uses the first interaction; an empty list throws here, and that is
                // aborted and then shown by the generic handlers below.
                UInteraction interaction =
                        (UInteraction) id.getCollaboration().getInteractions().get(0);
                UCombinedFragment cf = scf.createCombinedFragment(interaction);
                SimpleDiagram sdgm = new SimpleDiagram(doc, diagram);
                sdgm.addPresentation(combinedFragmentPresentation, cf);

                // This must follow creation, because it uses the operands of the new fragment.
                attachPresentations(scf);

                updateEnclosingFragments();

                JomtUtilities.compareStereotypeAndsetTagValue(cf);

                if (useTransaction) {
                    doc.endTransaction();
                }
                // The refresh happens after the transaction ends and passes the inherited
                // checkTermination flag.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(checkTermination);
                }

            } catch (UMLSemanticsException ex) {
                MessageDialogs.showError("uml", ex.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                // Unlisted exceptions are aborted, then rethrown to the outer catch, which shows
                // them in an exception dialog.
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * プレゼンテーションをインタラクション・フラグメントにアタッチします。<BR>
     *
     * @param scf シンプルコンバインドフラグメント
     */
    private void attachPresentations(SimpleCombinedFragment scf) {
        // Each selected presentation is handled by model type; one that matches none of the three
        // cases is ignored.
        Iterator iter = presentations.iterator();
        while (iter.hasNext()) {
            IUPresentation pre = (IUPresentation) iter.next();
            // Inner fragments move into operand 0 and become sub-elements; their presentation must
            // then be an ILabelPresentation.
            if (pre.getModel() instanceof UInteractionFragment) {
                UInteractionFragment fragment
                        = (UInteractionFragment) pre.getModel();
                SimpleInteractionOperand sio
                        = (SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(
                                (UInteractionOperand) scf.getOperands().get(0));
                sio.addFragment(fragment);
                combinedFragmentPresentation.addSubElement(
                        (ILabelPresentation) pre);

            } else if (pre instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation crPre
                        = (IClassifierRolePresentation) pre;
                // Lifelines become covered by the fragment and are then redrawn.
                scf.addCovered(crPre.getClassifierRole());

                crPre.updateLifeline();

            } else if (pre instanceof IMessagePresentation) {

                UMessage m = (UMessage) pre.getModel();
                UInteractionOperand ao = m.getOperand();

                // Messages that already belong to an operand stay where they are; only free
                // messages move into the first operand.
                if (ao == null) {
                    SimpleInteractionOperand sio
                            = (SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(
                                    (UInteractionOperand) scf.getOperands().get(0));
                    sio.addMessage(m);

                    combinedFragmentPresentation.addSubElement(
                            (IMessagePresentation) pre);
                }

            }
        }
    }

}
