/*
 * Opens the first GSN diagram that belongs to the module selected in the current diagram view.
 * createDefaultViewInfo returns null, and nothing opens, unless the view is a DiagramView with
 * exactly one selected PresentationHolder whose element is a GSN module. When the module's package
 * has no diagram, the user is asked whether to create one. CreateGsnDiagramCommand runs on a yes,
 * but null is still returned.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnModelTraversalCollector;
import com.fenralia.astah.extension.gsn.model.GsnProfile;

public class OpenGsnDiagramCommand extends OpenDiagramEditorCommand {

    private GsnModelTraversalCollector traversalCollector = new GsnModelTraversalCollector();

    @Override
    protected DiagramViewInfo createDefaultViewInfo() {
        DiagramView diagramView = currentDiagramView();
        if (diagramView == null) {
            return null;
        }

        PresentationHolder presentation = createDefaultModes(diagramView);
        if (presentation == null) {
            return null;
        }

        UPackage targetPackage = toPackage(presentation);
        // Only the first diagram found by the traversal collector is opened; any other diagrams in
        // the same package are not considered.
        UDiagram diagram = traversalCollector.getFirstDiagram(targetPackage);
        if (diagram == null) {
            // A result of 0 from showConfirm is taken as yes; any other answer just returns null.
            if (MessageDialogs.showConfirm("app", "ask_create_gsn_diagram.message") == 0) {
                CreateGsnDiagramCommand createGsnDiagramCommand = new CreateGsnDiagramCommand();
                createGsnDiagramCommand.setTargetPackage(targetPackage);
                callCommand(createGsnDiagramCommand);
            }
            return null;
        }

        return new DiagramViewInfo(diagram, null);
    }

    private UPackage toPackage(PresentationHolder modeCommand) {
        // The cast relies on the module check in createDefaultModes: an element that passed
        // GsnProfile.isModule is assumed to be a UPackage.
        return (UPackage) modeCommand.getElement();
    }

    private PresentationHolder createDefaultModes(DiagramView currentDiagramView) {
        Object[] selectedModes = currentDiagramView.getSelectedModels();
        if ((selectedModes.length != 1) || (!(selectedModes[0] instanceof PresentationHolder))) {
            return null;
        }

        PresentationHolder selectedMode = (PresentationHolder) selectedModes[0];
        if (!GsnProfile.isModule(selectedMode.getElement())) {
            return null;
        }
        return selectedMode;
    }

    private DiagramView currentDiagramView() {
        Object activeWindow = AppContext.application.getCurrentDiagramView();
        if (!(activeWindow instanceof DiagramView)) {
            return null;
        }
        return (DiagramView) activeWindow;
    }

}
