/*
 * Keeps the pointer tracking of the submachine-state mode but, on release, creates a subactivity
 * state at the release point through CreateSubactivityStateFromDgmCommand. On an activity diagram
 * the point must first pass the partition check, or nothing is created. Unlike the parent mode, no
 * parent state is passed to the command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import unnamed.CommandEvent;

/**
 * A diagram mode to create a subactivitystate from diagram.
 */
public class CreateSubActivityStateMode extends CreateSubmachineStateMode {

	// uses CreateSubactivityStateFromDgmCommand instead of the submachine state command.
	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseEventFilter.isAccepted(e)) {
			return;
		}
		PresentationElement pe = diagramContext.getPointedElement();

		if (pe != null) {
			this.finishEditing(e, pe);
			pe.setSelected(false);
			editStateManager.repaint();
		}
		editStateManager.stopEditing();
		double dx = coordinateConverter.toModelX(e.getX());
		double dy = coordinateConverter.toModelY(e.getY());
		Pnt2d diagram = new Pnt2d(dx, dy);
		UStateChartDiagram stateDiagram = (UStateChartDiagram) diagramContext.getDiagram();
		// The partition check applies only to activity diagrams. An invalid point returns the
		// event unconsumed, after editing has already stopped.
		if (stateDiagram instanceof UActivityDiagram) {
			if (!PartitionUtil
					.isValidLocation(diagram, (UActivityDiagram) stateDiagram)) {
				return;
			}
		}
		// The model set holds one new action-state instance for the command.
		Set models = new HashSet();
		models.add(new UActionStateImp());
		// create command.
		CreateSubactivityStateFromDgmCommand command = new CreateSubactivityStateFromDgmCommand();
		command.setModels(models);
		command.setDiagram(stateDiagram);
		command.setLocation(new Pnt2d(diagram.getX(), diagram.getY()));
		// Shift sets the command's keep-element flag.
		command.setKeepElement(e.isShiftDown());
		this.executeCommand(new CommandEvent(e.getSource(), e.getID(),
				"CreateSubactivityStateFromDgm", command, e.getModifiers()));

		e.consume();
	}
}
