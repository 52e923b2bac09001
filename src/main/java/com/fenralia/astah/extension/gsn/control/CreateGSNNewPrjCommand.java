/*
 * When a new project is built, opens the project model's diagram in an editor. If ModelAccess
 * finds no diagram for the project model, CreateGsnDiagramFromPrjCommand runs first to make one.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

public class CreateGSNNewPrjCommand extends CreateNewPrjCommand {
    /**
     * Opens the GSN diagram of the new project, creating one first if none exists.
     */
    @Override
    protected void openBasicDiagram() {
        UDiagram diagram = ModelAccess.getDiagram((UPackage) ModelAccess.getProjectModel());
        if (diagram == null) {
            callCommand(new CreateGsnDiagramFromPrjCommand());
            // The lookup is repeated after the create command so that the editor receives the
            // diagram that was just made.
            diagram = ModelAccess.getDiagram((UPackage) ModelAccess.getProjectModel());
        }

        // The diagram is handed to openEditor before callCommand runs the open command.
        OpenDiagramEditorCommand cmd = createOpenDiagramCommand();
        cmd.openEditor(diagram);
        callCommand(cmd);
    }
}
