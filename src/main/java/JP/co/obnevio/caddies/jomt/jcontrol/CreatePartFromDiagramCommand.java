/*
 * After the inherited model-presentation creation, removes the presentations held by this command
 * from the diagram, but only when post-creation is needed and there is at least one presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class CreatePartFromDiagramCommand extends CreateModelPresentationCommand {

    private IUPresentation[] presentations;

    protected void postCreateModelPresentations() {

        if (needPostCreate && presentations.length > 0) {

            DeleteFromDgmCommand command = new DeleteFromDgmCommand();
            command.setDiagram(dgm);
            command.setPresentations(presentations);
            // With its transaction turned off, the delete command does not open a transaction of
            // its own.
            command.setUseTransaction(false);
            callCommand(command);
        }
    }
}
