/*
 * Creates a use case diagram from the project tree, with the project model as the element.
 * isAllowedTarget narrows the base rule to classifiers and packages. newDiagram creates the
 * diagram in the chosen namespace and sets its type string, and getDiagramName numbers it from a
 * project counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Create UseCase Diagram
 * 
 */
public class CreateUseCaseDiagramFromPrjCommand extends
		CreateDiagramFromPrjCommand {
	
	@Override
	protected boolean isAllowedTarget(Object newNS) {
		if (!super.isAllowedTarget(newNS)) {
			return false;
		}
		// Beyond the base check, only a classifier or a package may own the diagram.
		if (!(newNS instanceof UClassifier || newNS instanceof UPackage)) {
			return false;
		}

		return true;
	}

	@Override
	protected UModelElement createElement() {
		return ModelAccess.getProjectModel();
	}
	
	@Override
	protected UDiagram newDiagram(EntityStore doc, UModelElement ns) {
		SimpleDiagram simpleDiagram = new SimpleDiagram(doc);
		// The namespace cast relies on isAllowedTarget having admitted only classifiers or
		// packages.
		UDiagram diagram = simpleDiagram.createDiagram((UNamespace) ns);
		simpleDiagram.setDiagramType("UseCase Diagram");
        return diagram;
	}

	@Override
	protected String getDiagramName() {
		ResourceManager rm = ResourceManager.getInstance();
		String name = rm.getString("uml.usecase_diagram.label");
		// The counter is post-incremented: with useCaseDiagramNum at 2 the name is the label
		// followed by 2, and the next diagram gets 3.
		return name
				+ AppContext.ProjectHolder.getCurrentProject().useCaseDiagramNum++;

	}
}
