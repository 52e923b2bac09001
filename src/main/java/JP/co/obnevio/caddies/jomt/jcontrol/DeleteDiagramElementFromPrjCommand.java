/*
 * Deletes the diagram elements selected in the project view by handing them to a
 * DeleteFromDgmCommand. The constructor creates that command once through the overridable
 * createDeleteCommand and clears its state, and execute clears it again after each completed run.
 * execute rejects an empty selection and any selection that holds a read-only model. It then takes
 * the diagram from the first presentation and runs the delete with confirmation while the
 * application's from-project flag is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import unnamed.AbstractCommand;

public class DeleteDiagramElementFromPrjCommand extends AbstractCommand {
    /**
     * Wrapped delete command, reused across runs; subclasses can supply a different one through
     * createDeleteCommand.
     */
    protected DeleteFromDgmCommand deleteCommand = null;
    
    public DeleteDiagramElementFromPrjCommand() {
        super();
        deleteCommand = createDeleteCommand();
        deleteCommand.clearState();
    }

    @Override
    public void execute() {
        try {
            ProjectSelection p =
                ProjectSelection.instance();
            List elements = p.getSelectedPresentationsFromProjectView();
            if ((elements == null) || (elements.size() == 0))
                return;
            // A single read-only element blocks the whole deletion and shows an error message
            // instead.
            if (containsReadOnly(elements)) {
                MessageDialogs.showErrorMessage("app", "read_only_error.message");
                return;
            }
            // The diagram comes from the first element only, and every selected presentation is
            // passed along with it.
            UDiagram diagram =
                ((IUPresentation) elements.get(0)).getDiagram();
            AppContext.application.setIsFromPrjCommand(true);
            try {
                deleteCommand.setPresentations(
                    (IUPresentation[]) elements
                        .toArray(new IUPresentation[0]));
                deleteCommand.setDiagram(diagram);
                deleteCommand.setConfirmDeleting(true);
                callCommand(deleteCommand);
            } finally {
                // This flag is cleared whether or not the delete throws.
                AppContext.application.setIsFromPrjCommand(false);
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
        // Runs after a completed delete or a caught exception. The early returns above leave the
        // method before this point.
        deleteCommand.clearState();
    }
    
    private boolean containsReadOnly(List elements) {
        int count = elements.size();
        for (int i = 0; i < count; i++) {
            if (isReadOnly(elements.get(i))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * An object counts as read-only only when it is a presentation whose model is non-null and
     * read-only. Presentations without a model pass the check.
     */
    private boolean isReadOnly(Object obj) {
        if (obj instanceof IUPresentation) {
            UModelElement model =
                ((IUPresentation) obj).getModel();
            if ((model != null) && (model.isReadOnly())) {
                return true;
            }
        }
        return false;
    }
    
    protected DeleteFromDgmCommand createDeleteCommand() {
        return new DeleteFromDgmCommand();
    }
    
}
