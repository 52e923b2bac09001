package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.CoordinateConverter;

/**
 * The commands a double click in the selection mode of a diagram editor starts: on an empty
 * place (or inside a container) of a class or use case diagram, the creation of the diagram's
 * main element (a class, a use case) at the pointer; on a submachine state, the opening of the
 * diagram of its state machine. Editors of other diagrams (SysML) add their own kinds.
 */
public class PresentationFactory {

    protected PresentationFactory() {
    }

    /**
     * The command event that creates the main element of the diagram of the editor at the
     * pointer, inside the container presentation when one is given; null when the diagram has
     * no such element.
     */
    public static CommandEvent createEventForDiagram(MouseEvent e, DiagramView view,
            CoordinateConverter converter, IRectPresentation container) {
        if (view == null || view.getDiagram() == null) {
            return null;
        }
        UDiagram diagram = view.getDiagram();
        String type = diagram.getDiagramType();
        CreateClassifierCommand command;
        ILabelPresentation presentation;
        String name;
        if ("Class Diagram".equals(type)) {
            command = new CreateClassCommand();
            ClassifierPresentation p = new ClassifierPresentation();
            ClassifierFactory.initPresentation(p);
            presentation = p;
            name = "CreateClass";
        } else if ("UseCase Diagram".equals(type)) {
            command = new CreateUseCaseCommand();
            presentation = new UseCasePresentation();
            name = "CreateUseCase";
        } else {
            return null;
        }
        presentation.setLocation(new Pnt2d(converter.toModelX(e.getX()),
                converter.toModelY(e.getY())));
        if (container == null) {
            presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        } else {
            presentation.setDepth(container.getDepth() - 1);
        }
        command.setParentPresentation(container);
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        command.setFromPrjTree(e.isShiftDown());
        return new CommandEvent(e.getSource(), e.getID(), name, command, e.getModifiers());
    }

    /** The command event that opens the diagram of the state machine of the submachine state. */
    public static CommandEvent createSubmachineCommand(MouseEvent e,
            ISubmachineStatePresentation presentation) {
        if (presentation == null || presentation.getModel() == null) {
            return null;
        }
        OpenNestedDiagramCommand command = new OpenNestedDiagramCommand();
        command.setElement(presentation.getModel());
        return new CommandEvent(e.getSource(), e.getID(), "OpenNestedDiagram", command,
                e.getModifiers());
    }
}
