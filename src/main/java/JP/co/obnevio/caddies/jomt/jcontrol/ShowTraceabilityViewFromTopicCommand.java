/*
 * Acts on the topic selected in the current diagram view, resolving the topic's refer.id back to a
 * model element. A diagram opens in its matching editor: requirement table, matrix, or general
 * diagram editor. A traceable element gets its own traceability map through the inherited execute,
 * and any other element is ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.CoordinateConverter;

public class ShowTraceabilityViewFromTopicCommand
        extends ShowTraceabilityViewCommand {

    @Override
    public void execute() {
        // The inherited execute calls this override again when no element was set, so the same
        // selection is resolved twice.
        UModelElement element = getTargetElement();
        if (element instanceof UDiagram) {
            // Table and matrix checks come first because both are diagrams, and the general
            // diagram editor would otherwise take them.
            if (element instanceof UModelElementTable) {
		OpenRequirementTableEditorCommand command
                        = new OpenRequirementTableEditorCommand();
		command.setTable((UModelElementTable) element);
		callCommand(command);
            } else if (element instanceof UMatrixDiagram) {
                OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
                command.setDiagram((UMatrixDiagram) element);
                callCommand(command);
            } else {
		OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
		command.setDiagramViewInfo(new DiagramViewInfo(
                        (UDiagram) element, new CoordinateConverter()));
		callCommand(command);
            }
        } else if (isTraceableElement(element)) {
            super.execute();
        }
    }

    @Override
    protected UModelElement getTargetElement() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        UPresentation[] presentations
                = AppContext.application.getCurrentDiagramView().getSelectedPresentations();
        // The first selected topic whose refer.id resolves to a model element wins; other selected
        // presentations are skipped.
        for (int i = 0; i < presentations.length; ++i) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                String uid = presentations[i].getStyleMapFromKey("refer.id"); // NOI18N
                IExObservable model = ModelAccess.findById(doc.getRoot(), uid);
                if (model instanceof UModelElement) {
                    return (UModelElement) model;
                }
            }
        }
        return null;
    }
}
