/*
 * Creates a component by clicking, reusing CreateClassifierMode but with its own release handling.
 * isContainerTarget tells the superclass which presentations may hold a component. On release this
 * class builds a ComponentPresentation at the pointer and gives it a depth below every existing
 * one. It uses the inherited rectPresentation as parent unless that is a component instance, then
 * runs a CreateComponentCommand. With Shift held the target is cleared and the preview shown again
 * for another placement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

public class CreateComponentMode
    extends CreateClassifierMode {

    public CreateComponentMode() {
        super();
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateComponentCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return new ComponentPresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateComponent";
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (!MouseEventFilter.isAccepted(event)) {
            return;
        }

        // Any in-place editing is ended before the new component is created.
        stopEditing(event, false);

        editStateManager.repaint();

        CreateClassifierCommand command = createCommand();
        ILabelPresentation presentation = createPresentation();

        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        Pnt2d point = new Pnt2d(x, y);

        // The superclass sets up the new presentation at the model point under the pointer.
        initPresentation(presentation, point);

        // One less than the smallest depth in the diagram, so the new component's depth differs
        // from every existing one.
        presentation.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

        // ＼ノード、コンポーネントの配置を許可する.
        // ＼（コンポーネント・インスタンスを除く）.
        if (rectPresentation != null &&
            (! (rectPresentation instanceof IComponentInstancePresentation))) {
            command.setParentPresentation(rectPresentation);
        }
        else {
            // With no usable container, the new component gets no parent presentation.
            command.setParentPresentation((IJomtPresentation) null);
        }

        command.setPresentation((IUPresentation) presentation);
        command.setDiagram(diagramContext.getDiagram());
        // Whether Shift is held is passed to the command along with the presentation and diagram.
        command.setFromPrjTree(event.isShiftDown());

        executeCommand(new CommandEvent(event.getSource(), event.getID(), getModeName(), command, event.getModifiers()));
        event.consume();

        drawingLayer.repaint();

        // with SHIFT held, clear the target and show the preview again
        if (event.isShiftDown()) {
            rectPresentation = null;
            previewFigure.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(previewFigure);
        }
    }

    /**
     * @see CreateClassifierMode#isContainerTarget(IJomtPresentation)
     */
    @Override
    protected boolean isContainerTarget(IJomtPresentation presentation) {
        // Unlike the component-instance mode, component instances are not accepted as containers
        // here, which matches the release check above.
        if (presentation instanceof IComponentPresentation ||
            presentation instanceof INodePresentation ||
            presentation instanceof INodeInstancePresentation) {
            return true;
        }
        return false;
    }
}
