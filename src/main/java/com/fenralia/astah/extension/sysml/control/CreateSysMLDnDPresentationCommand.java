/*
 * Handles drag and drop of model elements onto a diagram through the SysML model presentation
 * command, which both the element and the port factories return. After the inherited drop creates
 * presentations, on an internal block diagram each part presentation among them has its type's
 * owned ports shown through a port display command run with the chooser disabled.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDndPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Set;

public class CreateSysMLDnDPresentationCommand extends
		CreateDndPresentationCommand {
	@Override
	protected CreateModelPresentationCommand createCommand() {
		return new CreateSysMLModelPresentationCommand();
	}

	@Override
	protected CreateModelPresentationCommand createPortCommand() {
		return new CreateSysMLModelPresentationCommand();
	}

	@Override
	public void createPresentations(DropTargetDropEvent event, Set elements,
			IRectPresentation dropPresentation) {
		super.createPresentations(event, elements, dropPresentation);
		// Port display runs only after super has filled the inherited presentations collection,
		// and only on internal block diagrams.
		if (SysMLUtil.isInternalBlockDiagram(diagram)) {
			for (Object o : presentations) {
				if(o instanceof PartPresentation) {
					PartPresentation pp = (PartPresentation)o;
					showPortsForPart(pp);
				}
			}
		}
	}

	/**
	 * Each part gets its own port command, aimed at that part, so each part's ports are added to
	 * that part alone.
	 */
	private void showPortsForPart(PartPresentation pp) {
		ShowSysmlPortPresentationCommand command = new ShowSysmlPortPresentationCommand();
		command.setPresentationTarget(pp);
		command.setChooserEnabled(false);
		// The part's model is cast to a property, and every owned port of its type is added as an
		// extra element for display.
		UProperty propertyElement = (UProperty) pp.getModel();
		for (UModelElement port : (List<UModelElement>)propertyElement.getType().getOwnedPorts()) {
			command.addExtraElement(port);
		}
		callCommand(command);
    }
}
