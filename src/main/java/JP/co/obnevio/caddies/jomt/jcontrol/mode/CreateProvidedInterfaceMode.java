/*
 * Tool mode that creates an interface classifier or draws a realization line between an interface
 * and another element. mouseReleased makes sure a target handle exists around the release point
 * and then defers to CreateSpecialInterfaceMode. commitCreation tests isConnectable on the two
 * entries of endPresentations. If they connect, it builds a UsagePresentation routed by the
 * inherited point helpers and runs a CreateRealizationCommand; otherwise it shows an error and
 * resets the mode. onPointAdded reverses pathPoints and swaps the ends, and isTargetable follows
 * the "basic.change_direction_of_relation" setting. createPresentation builds the interface shape
 * for the classifier path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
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

import unnamed.CommandEvent;
import unnamed.HandleFigure;

public class CreateProvidedInterfaceMode extends CreateSpecialInterfaceMode {

    @Override
    public void commitCreation(MouseEvent e) {
        // Line presentation handed to the realization command; its intermediate points and both
        // end positions are filled in before any command is built.
        UsagePresentation template =
            new UsagePresentation();

        if (isConnectable()) {
            // The casts require endPresentations[0] to be a ClassifierPresentation and
            // endPresentations[1] a RectPresentation; isConnectable checks only the models, not
            // these presentation types.
            ClassifierPresentation start =
                (ClassifierPresentation) endPresentations[0];
            RectPresentation end =
                (RectPresentation) endPresentations[1];

            setIntermediatePoints(template);
            setSourceEndPosition(template, start);
            setTargetEndPosition(template, end);
            canvas.clearSelection();

            // Drawn at one below the diagram's minimum depth, the same rule used for newly placed
            // presentations.
            template.setDepth(
                PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
            CreateRealizationCommand cmd = new CreateRealizationCommand();
            cmd.setRelationPresentation(template);
            cmd.setTargetPresentation(end);
            cmd.setSourcePresentation(start);
            cmd.setDiagram(diagramContext.getDiagram());
            cmd.setNotifyOnCommit(e.isShiftDown());
            cmd.setReversed(false);

            executeCommand(
                new CommandEvent(
                    e.getSource(),
                    e.getID(),
                    "CreateRealization",
                    cmd,
                    e.getModifiers()));
        } else {
            // An invalid pair produces only an error message and a mode reset; no command is
            // executed.
            MessageDialogs.showErrorMessage("uml", "invalid_realization.message");
            resetMode();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Only when no target handle exists yet and the left button was released, a 20 by 20
        // handle is centred on the point. Example: a release at model (100, 60) gives a handle
        // from (90, 50) to (110, 70).
        if (targetHandle == null &&
            MouseEventFilter.isLeftButton(e)) {
            double x = coordinateConverter.toModelX(e.getX());
            double y = coordinateConverter.toModelY(e.getY());
            targetHandle = new HandleFigure(x - 10.0, y -
                                            10.0, 20.0, 20.0);
        }
        super.mouseReleased(e);
    }

    @Override
    protected boolean isConnectable() {
        // The start must be a classifier, component or component instance but never a use case,
        // and it must carry the "interface" stereotype. The end must be a classifier, component
        // instance, port or property.
        UModelElement start = endPresentations[0].getModel();
        UModelElement end = endPresentations[1].getModel();
        if (! (start instanceof UClassifier ||
               start instanceof UComponent ||
               start instanceof UComponentInstance) ||
            (start instanceof UUseCase)) {
            return false;
        }

        if (! (end instanceof UClassifier ||
               end instanceof UComponentInstance ||
               end instanceof UPort ||
               end instanceof UProperty)) {
            return false;
        } else {
            if (!SimpleModelElement.containsSpecifiedStereotype(
                start, "interface")) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int getSearchMode() {
        return 4;
    }

    @Override
    protected void configureSegmentFigure() {
        // Width 1 and line style 5 match the style used for the preview line in configureFeedback.
        segmentFigure.setLineWidth(1);
        segmentFigure.setLineStyle(5);
    }

    @Override
    protected void configureFeedback(boolean isStraight, boolean isEdited) {
        // Only the last fill style, 0, stays in effect. A straight edited line and a non-straight
        // line get different arrow heads, while a straight line that is not edited gets none here.
        previewLine.setFillStyle(4);
        previewLine.setFillStyle(0);
        previewLine.setLineWidth(1);
        previewLine.setLineStyle(5);
        if (isStraight) {
            if (isEdited) {
                previewLine.setArrowHead(0, 2);
            }

        } else {
            previewLine.setArrowHead(1, 2);
        }
    }

    // Reverses the path and swaps both ends
    @Override
    protected void onPointAdded() {
        // Example: path [a, b, c] with ends [A, B] becomes [c, b, a] with ends [B, A], so a second
        // call restores the original order.
        List list = new ArrayList();
        for (int i = pathPoints.size() - 1; i >=0; i--) {
            list.add(pathPoints.get(i));
        }
        pathPoints = list;
        IJomtPresentation temp = endPresentations[1];
        endPresentations[1] = endPresentations[0];
        endPresentations[0] = temp;
    }

    @Override
    public boolean isTargetable(IJomtPresentation prs) {
        // With the setting on, only interface-stereotyped classifier presentations are targets.
        // With it off, any classifier, subsystem, component instance, port or part presentation is
        // a target.
        if (AppContext.ConfigSettings.getBoolean(
            "basic.change_direction_of_relation")) {
            return (prs instanceof IClassifierPresentation &&
                    SimpleModelElement.containsSpecifiedStereotype(
                        prs.getModel(), "interface"));
        } else {
            return (prs instanceof IClassifierPresentation ||
                    prs instanceof ISubsystemPresentation ||
                    prs instanceof IComponentInstancePresentation ||
                    prs instanceof IPortPresentation ||
                    prs instanceof IPartPresentation);
        }
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateInterfaceCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation taccepPresentation =
            new ClassifierPresentation();
        // Notation type 1 together with the interface body colour from the external tool settings;
        // ClassifierFactory.initPresentation is applied last.
        taccepPresentation.setNotationType(1);
        taccepPresentation.setBodyColor(
            AppContext.ExternalTools.getColor("interface"));
        ClassifierFactory.initPresentation(taccepPresentation);
        return taccepPresentation;
    }

    @Override
    protected String getModeName() {
        // Mode name for the classifier-creation path, distinct from the "CreateRealization" name
        // given to the relation command.
        return "CreateInterface";
    }

    @Override
    protected boolean isDirectionFixed() {
        return true;
    }
}
