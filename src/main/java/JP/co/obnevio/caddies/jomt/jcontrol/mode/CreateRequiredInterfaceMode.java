/*
 * Drives the drawing of a required-interface connection: the user picks an interface classifier
 * and an element that requires it, and on commit a usage relation between them is created.
 * mouseReleased places an arc-shaped handle at the first left click, and mouseMoved turns that arc
 * while only one path point exists; the inherited flow collects the path. onPointAdded reverses
 * the path and swaps endPresentations, isTargetable and isConnectable decide which ends are
 * accepted, and commitCreation builds a UsagePresentation and runs a CreateUsageCommand wrapped in
 * a CommandEvent.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequiredInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArcShape;
import unnamed.CommandEvent;

public class CreateRequiredInterfaceMode extends CreateSpecialInterfaceMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateRequiredInterfaceCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        // Builds the presentation for a new interface classifier: notation type 3, the body colour
        // looked up under "interface", then the factory's common initialisation.
        IClassifierPresentation presentation = new ClassifierPresentation();
        presentation.setNotationType(3);
        presentation.setBodyColor(AppContext.ExternalTools.getColor("interface"));
        ClassifierFactory.initPresentation(presentation);
        return presentation;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The handle is created only once, on the first left-button release; later releases, and
        // releases with other buttons, go straight to the superclass.
        if (targetHandle == null) {
            if (MouseEventFilter.isLeftButton(e)) {
                double x = coordinateConverter.toModelX(e.getX());
                double y = coordinateConverter.toModelY(e.getY());
                // The arc's bounding box is 20 by 20 model units, centred on the release point: a
                // release at (50, 80) gives a box whose corner is at (40, 70).
                targetHandle = new ArcShape(x - 10, y - 10, 20, 20, 105, 150, 0);
            }
        }
        super.mouseReleased(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d target = new Pnt2d(x, y);
        // Only while one path point exists. Example: start (0, 0) and cursor (-10, 0) give
        // atan2(0, 10) = 0, so the arc starts at 105; a cursor at (10, 0) gives atan2(0, -10) =
        // 180, so it starts at 285.
        if (targetHandle != null && pathPoints.size() == 1) {
            // turn the socket arc so that it faces the start point
            double angle = Math.atan2(-startPoint.y + target.y,
                                      startPoint.x - target.x)
                         * 180 / Math.PI + 105;
            ((ArcShape) targetHandle).setStart(angle);
        }
        super.mouseMoved(e);
    }

    @Override
    protected String getModeName() {
        return "CreateRequiredInterface";
    }

    @Override
    public void commitCreation(MouseEvent e) {
        UsagePresentation presentation = new UsagePresentation();

        // A rejected pair shows the invalid-usage message and resets the mode before anything is
        // added to the diagram.
        if (!isConnectable()) {
            MessageDialogs.showMessage("uml", "invalid_usage.message");
            resetMode();
            return;
        }

        // Index 0 is taken as the interface side and index 1 as the element that requires it.
        ClassifierPresentation startPres =
            (ClassifierPresentation) endPresentations[0];
        RectPresentation endPres = (RectPresentation) endPresentations[1];

        setIntermediatePoints(presentation);
        setSourceEndPosition(presentation, startPres);
        setTargetEndPosition(presentation, endPres);

        editStateManager.clearFeedback();

        // The new usage gets a depth one below the smallest depth already in the diagram.
        presentation.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        CreateUsageCommand command = new CreateUsageCommand();
        command.setRelationPresentation(presentation);
        command.setTargetPresentation(endPres);
        command.setSourcePresentation(startPres);
        command.setDiagram(diagramContext.getDiagram());
        // Holding Shift asks the command to notify on commit. The command is never reversed; the
        // ends were already swapped on the path and presentations by onPointAdded.
        command.setNotifyOnCommit(e.isShiftDown());
        command.setReversed(false);

        // The command travels inside a CommandEvent named "CreateUsage" that carries the mouse
        // event's source, ID and modifiers, and executeCommand runs it.
        CommandEvent wrapperEvent = new CommandEvent(e.getSource(),
                                                     e.getID(),
                                                     "CreateUsage",
                                                     command,
                                                     e.getModifiers());
        executeCommand(wrapperEvent);
    }

    @Override
    protected boolean isConnectable() {
        // The start must be a classifier, component or component instance but not a use case, and
        // it must carry the "interface" stereotype. The end must be a classifier, component
        // instance, port or property. For example, a component at the start passes the type test
        // but still fails unless it is stereotyped "interface".
        UModelElement startModel = endPresentations[0].getModel();
        UModelElement endModel = endPresentations[1].getModel();
        if ((!(startModel instanceof UClassifier)
            && !(startModel instanceof UComponent)
            && !(startModel instanceof UComponentInstance))
            || startModel instanceof UUseCase){
            return false;
        }
        if (!(endModel instanceof UClassifier)
            && !(endModel instanceof UComponentInstance)
            && !(endModel instanceof UPort)
            && !(endModel instanceof UProperty)){
            return false;
        }
        if (!SimpleModelElement.containsSpecifiedStereotype(
        		startModel, "interface")){
            return false;
        }
        return true;
    }

    @Override
    public int getSearchMode() {
        return 4;
    }

    @Override
    protected void configureSegmentFigure() {
        segmentFigure.setArrowStyle(1);
        segmentFigure.setLineColor(5);
    }

    @Override
    protected void configureFeedback(boolean firstPointSet, boolean dragging) {
        previewLine.setFillStyle(4);
        previewLine.setLineStyle(0);
        previewLine.setArrowStyle(1);
        previewLine.setLineColor(5);
        if (firstPointSet) {
            if (dragging) {
                previewLine.setArrowHead(0, 1);
            }
        } else {
            previewLine.setArrowHead(1, 1);
        }
    }

    @Override
    protected void onPointAdded() {
        // Reverses the collected points into a new list and swaps the two end presentations. For
        // example, points [p0, p1] become [p1, p0], and endPresentations [A, B] become [B, A].
        List newPoints = new ArrayList();
        for (int i = pathPoints.size() - 1; i >= 0; i--) {
            newPoints.add(pathPoints.get(i));
        }
        pathPoints = newPoints;
        IJomtPresentation tempPres = endPresentations[1];
        endPresentations[1] = endPresentations[0];
        endPresentations[0] = tempPres;
    }

    @Override
    public boolean isTargetable(IJomtPresentation startPres) {
        // With "basic.change_direction_of_relation" on, only a classifier presentation whose model
        // has the "interface" stereotype qualifies. With it off, any classifier, subsystem,
        // component instance, port or part presentation does.
        if (AppContext.ConfigSettings
            .getBoolean("basic.change_direction_of_relation")) {
            if (startPres instanceof IClassifierPresentation
            	&& SimpleModelElement.
            		containsSpecifiedStereotype(
            				startPres.getModel(), "interface")) {
                return true;
            }
        } else {
            if (startPres instanceof IClassifierPresentation
                || startPres instanceof ISubsystemPresentation
                || startPres instanceof IComponentInstancePresentation
                || startPres instanceof IPortPresentation
                || startPres instanceof IPartPresentation){
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isDirectionFixed() {
        return true;
    }
}
