/*
 * Repairs activation presentations in the project's entity store. Each activation is removed when
 * it has no incoming and no outgoing messages. Its left and right activation links are dropped
 * when null, not in the store or not returned by the other side. Its message lists are pruned to
 * messages whose target or source is that activation. Without a project it does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

public class CorrectActivationPresentationCommand extends
        CorrectModelCommand {

    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        JomtEntityStore store = project.doc;
        // SimpleUmlUtil is pointed at this store before any presentation is touched.
        SimpleUmlUtil.setEntityStore(store);
        // Copied to an array so that removing presentations during the loop does not affect the
        // iteration.
        Object[] presentations = store.getPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            Object element = presentations[i];
            if (!(element instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation presentation = (IActivationPresentation) element;
            List ins = presentation.getAllIncomeMessages();
            List outs = presentation.getAllOutMessages();
            // Removal does not end this iteration; the link and message checks below still run on
            // the removed presentation.
            if (ins.isEmpty() && outs.isEmpty()) {
                presentation.remove();
            }
            // Links must be mutual: A keeps left activation B only if B is in the store and lists
            // A among its right activations. Example: A lists B but B lists nothing, so A drops B;
            // B's own lists are fixed when B is visited.
            Object[] leftActivations = presentation.getAllLeftActivation().toArray();
            for (int j = 0; j < leftActivations.length; j++) {
                IActivationPresentation leftActivation = (IActivationPresentation) leftActivations[j];
                if (leftActivation == null
                        || !store.containsEntity(leftActivation)
                        || !leftActivation.getAllRightActivations()
                                .contains(presentation)) {
                    presentation.removeLeftActivation(leftActivation);
                }
            }
            // The same rule mirrored: a right activation survives only if it lists this one among
            // its left activations.
            Object[] rightActivations = presentation.getAllRightActivations().toArray();
            for (int j = 0; j < rightActivations.length; j++) {
                IActivationPresentation rightActivation = (IActivationPresentation) rightActivations[j];
                if (rightActivation == null
                        || !store.containsEntity(rightActivation)
                        || !rightActivation.getAllLeftActivation()
                                .contains(presentation)) {
                    presentation.removeRightActivation(rightActivation);
                }
            }

            // 着信メッセージのクリーニング
            List allIncomeMessages = presentation.getAllIncomeMessages();
            // Walks backwards so that remove(j) never shifts an index still to be visited; the
            // identity check keeps only messages whose target is this exact presentation.
            for (int j = allIncomeMessages.size() - 1; j >= 0; --j) {
                IMessagePresentation message = (IMessagePresentation) allIncomeMessages.get(j);
                IActivationPresentation target = (IActivationPresentation) message.getTargetPresentation();
                if (target != presentation) {
                    allIncomeMessages.remove(j);
                }
            }

            // 送信メッセージのクリーニング
            List allOutMessages = presentation.getAllOutMessages();
            // The same for outgoing messages, keyed on the message source.
            for (int j = allOutMessages.size() - 1; j >= 0; --j) {
                IMessagePresentation message = (IMessagePresentation) allOutMessages.get(j);
                IActivationPresentation source = (IActivationPresentation) message.getSourcePresentation();
                if (source != presentation) {
                    allOutMessages.remove(j);
                }
            }
        }
    }
}
