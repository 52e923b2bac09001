/*
 * Base for commands that set a data-flow-diagram notation on an activity diagram; subclasses
 * choose the target, the comparison and how the notation is written. execute skips a null notation
 * and requires the target to be a UActivityDiagram. It opens a transaction only when
 * isNotationChanged reports a difference, so an unchanged notation leaves the model untouched. The
 * change is written through the diagram's simple wrapper, and the transaction is aborted on any
 * failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * データフロー図の表記を設定するコマンドの基底クラス。<br>
 * 
 * 
 */
public abstract class SetDataFlowDiagramPropertyCommand extends AbstractCommand {
    /**
     * Set by setArgumentString; while it is null, execute does nothing.
     */
    private String notation = null;

    public SetDataFlowDiagramPropertyCommand() {}

    @Override
    public void setArgumentString(String s) {
        notation = s;
    }

    public String getNotation() {
        return notation;
    }

    protected abstract boolean isNotationChanged(UActivityDiagram activitydiagram);

    protected abstract void applyNotation(SimpleActivityDiagram simpleactivitydiagram);

    protected abstract UModelElement getTargetElement();

    protected boolean isActivityDiagram(UModelElement element) {
        return element instanceof UActivityDiagram;
    }

    protected SimpleActivityDiagram getSimpleDiagram(JomtEntityStore entityStore, UActivityDiagram uActivityDiagram) {
        // The entity store must be set on SimpleUmlUtil before the lookup, because the wrapper is
        // obtained through that shared static state.
        SimpleUmlUtil.setEntityStore(entityStore);
        return (SimpleActivityDiagram)SimpleUmlUtil
                        .getSimpleUml(uActivityDiagram);
    }

    @Override
    public void execute() {
        if(notation == null){
            return;
        }
        try {
            UModelElement element = getTargetElement();
            if (!isActivityDiagram(element)) {
                return;
            }
            JomtEntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
            UActivityDiagram uActivityDiagram = (UActivityDiagram) element;

            try {
                if (isNotationChanged(uActivityDiagram)) {
                    entityStore.beginTransaction();
                    SimpleActivityDiagram simpleDiagram = getSimpleDiagram(entityStore, uActivityDiagram);
                    applyNotation(simpleDiagram);
                    entityStore.endTransaction();
                }
            } catch (UMLSemanticsException e) {
                // Semantic rejections are rolled back without a message, while transaction errors
                // and all other errors are shown before the abort.
                entityStore.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (Exception e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            }
        } catch (Exception e) {
            // Reached by failures before a transaction opens, such as obtaining the current
            // project, so it only shows them.
            MessageDialogs.showException(e);
        }
    }

}
