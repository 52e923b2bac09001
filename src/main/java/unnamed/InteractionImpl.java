/*
 * Adapts a UML interaction to the API, exposing its argument, formal gates, messages and lifelines
 * through the shared element factory. Lifelines are not read from the interaction itself; they are
 * gathered from the classifier roles owned by its context. The argument is written through the
 * sequence diagram of that context, inside the current project's document, after the edit, modify
 * and null checks.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IGate;
import com.fenralia.jude.api.inf.model.IInteraction;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Interactionクラスです。
 */
public class InteractionImpl extends ModelElementWrapper implements IInteraction {

    UInteraction interaction;

    /**
     * Interactionクラスのインスタンスを作成します。
     *
     * @param newInteraction 相互作用
     */
    public InteractionImpl(UInteraction newInteraction) {
        super(newInteraction);
        interaction = newInteraction;
    }

    @Override
    public String getArgument() {
        return interaction.getArgument();
    }

    @Override
    public IGate[] getGates() {
        // Formal gates are converted as a list and copied into an IGate array.
        return (IGate[]) ModelElementFactory.getInstance().toElements(interaction.getAllFormalGates()).toArray(new IGate[0]);
    }

    @Override
    public ILifeline[] getLifelines() {
        List<?> lifelines = collectLifelines();
        return lifelines.toArray(new ILifeline[0]);
    }

    /**
     * Walks every element owned by the interaction's context and keeps only classifier roles.
     * Roles that the factory maps to null are dropped, so the result can be shorter than the
     * number of roles.
     */
    private List<?> collectLifelines() {
        List<ILifeline> lifelines = new ArrayList<ILifeline>();
        for (Iterator<?> itModelElement = interaction.getContext().getAllOwnedElements().iterator(); itModelElement.hasNext(); ) {
            UModelElement umodelElement = (UModelElement) itModelElement.next();
            if (umodelElement instanceof UClassifierRole) {
                ILifeline lifeline = (ILifeline) ModelElementFactory.getInstance().toElement((UElement) umodelElement);
                if (lifeline != null) {
                    lifelines.add(lifeline);
                }
            }
        }
        return lifelines;
    }

    @Override
    public IMessage[] getMessages() {
        return (IMessage[]) ModelElementFactory.getInstance().toElements(interaction.getMessages()).toArray(new IMessage[0]);
    }

    /**
     * 引数を文字列としてセットします。
     *
     * @param argument 引数の文字列
     * @throws InvalidEditingException 編集中に例外が発生した
     */
    @Override
    public void setArgument(String argument) throws InvalidEditingException {
        checkEditable();
        checkModifiable();
        // Null is refused, but an empty string passes through to the diagram unchanged.
        if (argument == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;

        try {
            // The argument is stored through the sequence diagram of the interaction's context,
            // not through the interaction object.
            SimpleSequenceDiagram diagram = new SimpleSequenceDiagram(
                    doc, interaction.getContext().getDiagram());
            diagram.setArgument(argument);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }

    }

}
