/*
 * Base for commands that convert the selected label presentation within one model transaction.
 * execute takes the first selected presentation and hands it to convert, which does nothing here
 * and is protected so that it can be overridden.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

public class ConvertActionAndSubActivityStateCommand extends AbstractCommand {
    
    /**
     * Both are read when the command is constructed, so they refer to the project and diagram
     * current at that moment.
     */
    protected EntityStore store =
        ProjectHolder.getCurrentProject().doc;
    
    protected UDiagram diagram =
        AppContext.application.getCurrentDiagram();

    /**
     * コンストラクタ
     * 
     */
    public ConvertActionAndSubActivityStateCommand() {
    }

    /* (非 Javadoc)
     * @see unnamed.AbstractCommand#execute()
     */
    @Override
    public void execute() {
        // Any exception, including a failed cast of the selection, aborts the transaction and is
        // shown as an error.
        try {
            store.beginTransaction();
            ILabelPresentation label = getSelectedLabel();
            convert(label);
            store.endTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showError(e);
        } finally {
        }
    }

    private ILabelPresentation getSelectedLabel() {
        UPresentation[] selectedElements =
            AppContext.application.getSelectedPresentations();
        // An empty selection yields null, and convert then receives null.
        if (selectedElements == null || selectedElements.length == 0) {
            return null;
        }
        UPresentation[] elem = selectedElements;
        return (ILabelPresentation) elem[0];
    }
    
    protected void convert(ILabelPresentation label) {
    }
}
