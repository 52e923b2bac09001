/*
 * Creates a pin as an object flow state tied to a label presentation. The inherited creation is
 * extended so that the state carries the subclass's tagged value set to "true", has a dependency
 * on the label's model, and gets a depth one less than the label's with the label as its server.
 * setLabelPresentation must be called before the command runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

public abstract class CreatePinCommand extends CreateObjectFlowStateCommand {

	private ILabelPresentation labelPresentation;

	protected void ensureLabel(Project project) {

		// Pins always get an empty label; the project is not consulted.
		label = "";
	}

	protected UObjectFlowState createObjectFlowState(
			SimpleObjectFlowState simple) {

		UObjectFlowState created = super.createObjectFlowState(simple);
		simple.setTaggedValue(getTaggedValueKey(), "true");

		SimpleDependency sDependency = new SimpleDependency(simple
				.getEntityStore());
		sDependency.createDependency(labelPresentation.getModel(), created);

		sDependency.setTaggedValue("jude.uml.owned_element", "true");

		presentation.setDepth(labelPresentation.getDepth() -1);
		presentation.addServer(labelPresentation);

		return created;
	}

	protected abstract String getTaggedValueKey();

	public void setLabelPresentation(ILabelPresentation labelPresentation) {
		this.labelPresentation = labelPresentation;
	}
}
