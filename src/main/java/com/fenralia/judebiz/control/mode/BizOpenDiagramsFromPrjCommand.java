/*
 * Opens a risk control matrix from the project tree in a common table editor, and leaves every
 * other element to the inherited diagram opening.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramsFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelCommonTableEditorCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.judebiz.model.RiskControlMatrix;

public class BizOpenDiagramsFromPrjCommand extends OpenDiagramsFromPrjCommand {

    @Override
    protected void openDiagram(UElement element) {
        if (!(element instanceof RiskControlMatrix)) {
            super.openDiagram(element);
            return;
        }
        // The editor is given the element and a table resource name, then run through callCommand.
        OpenModelCommonTableEditorCommand openModelCommonTableEditorCommand = new OpenModelCommonTableEditorCommand();
        openModelCommonTableEditorCommand.openEditor(element);
        // The argument string selects the RiskControlMatrixTable resource for this editor.
        openModelCommonTableEditorCommand
                .setArgumentString("com.fenralia.judebiz.resource.RiskControlMatrixTable");
        callCommand(openModelCommonTableEditorCommand);
    }
}
