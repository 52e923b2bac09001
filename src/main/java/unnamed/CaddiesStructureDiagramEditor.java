/*
 * Adapts the public structure-diagram editing API onto the internal UML presentation and command
 * layer. Each create method checks its API arguments, unwraps the wrapper objects to internal
 * presentations, builds a new presentation, configures a create command with the diagram, the ends
 * and the model element, and runs it without its own transaction. It then gives the result a depth
 * one below the diagram's current minimum and wraps it back through ModelElementFactory. Node
 * creation dispatches on the element type (packages, classifier kinds, attributes shown as parts),
 * and link creation dispatches on the relationship type. Containment links and shared
 * generalization or containment groups go through their own commands. All of this works on the
 * target diagram held by NoteDiagramEditor, read through getDiagram() and, in the group methods,
 * through the inherited diagram field.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateArtifactCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateBoundaryClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateContainmentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateControlClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntityClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubsystemCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateBindingCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTestCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateContainmentMode;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IArtifact;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.IComponent;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.model.ISubsystem;
import com.fenralia.jude.api.inf.model.ITemplateBinding;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUseCase;
import com.fenralia.jude.api.inf.model.IUseCaseDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds node, relation link, containment link and shared-group creation to the note editing
 * inherited from NoteDiagramEditor; subclasses can override prepareNodeCreation,
 * createPresentation and createRelationPresentation to change how elements are accepted or built.
 */
public class CaddiesStructureDiagramEditor extends NoteDiagramEditor implements
		StructureDiagramEditor {

	/**
	 * Creates a link on the target diagram for an existing relationship element and returns it as
	 * an API link; every argument and end check runs before any command executes, so a rejected
	 * call leaves the model unchanged.
	 */
	@Override
	public ILinkPresentation createLinkPresentation(IElement caddiesElem,
			INodePresentation source, INodePresentation target)
			throws InvalidEditingException {
		if ((source == null) || (target == null))
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		// Both nodes must belong to the same diagram, compared with equals, because a single
		// relation presentation can only join shapes on one diagram.
		if (!source.getDiagram().equals(target.getDiagram()))
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		if (getDiagram() == null)
			throw new InvalidEditingException(
					"noTargetDiagram",
					"Target Diagram is not set.");
		// Throws invalidRelationKey when the two nodes do not show the relationship's two ends, so
		// a mismatch is reported before createRelationPresentation builds anything.
		validateRelationEnds(caddiesElem, source, target);
		IJomtPresentation presentation = createRelationPresentation(caddiesElem,
				source, target);
		// A null presentation means createRelationPresentation did not recognise the relationship
		// type, which is reported as a parameter error.
		if (presentation == null)
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		// One below the smallest existing depth, so the new link gets a depth value lower than
		// every presentation already on the diagram.
		presentation.setDepth(PresentationUtil
				.getMinDepth(((DiagramWrapper) getDiagram()).getUmlDiagram()) - 1);
		ILinkPresentation link = (ILinkPresentation) ModelElementFactory
				.getInstance().toPresentation(presentation);
		return link;
	}

	/**
	 * Builds the internal presentation for a relationship between two nodes and runs the matching
	 * create command; returns null when the element is not an association, dependency, template
	 * binding or generalization.
	 */
	protected IJomtPresentation createRelationPresentation(
			IElement caddiesElem, INodePresentation source,
			INodePresentation target) throws InvalidEditingException {
		// Generalizations take their own path because CreateGeneralizationCommand is set up
		// through super/sub setters, and createRelationCommand returns null for them.
		if (caddiesElem instanceof IGeneralization) {
			GeneralizationPresentation presentation = new GeneralizationPresentation();
			CreateGeneralizationCommand command = new CreateGeneralizationCommand();
			IUPresentation uPresentation = ((PresentationWrapper) source).getUmlPresentation();
			IUPresentation uPresentation2 = ((PresentationWrapper) target).getUmlPresentation();
			setRelationPoints(presentation, (IRectPresentation) uPresentation,
					(IRectPresentation) uPresentation2);
			// For a generalization getSourceEnd is the supertype, so when the source node shows
			// the supertype it becomes the super presentation; otherwise the two nodes are
			// swapped, so either argument order gives the same model direction.
			IElement childEnd = getSourceEnd(caddiesElem);
			if (source.getModel().equals(childEnd)) {
				command.setSuperPresentation((ILabelPresentation) uPresentation);
				command.setSubPresentation((ILabelPresentation) uPresentation2);
			} else {
				command.setSuperPresentation((ILabelPresentation) uPresentation2);
				command
						.setSubPresentation((ILabelPresentation) uPresentation);
			}
			command.setDiagram((UDiagram) ((DiagramWrapper) getDiagram())
					.getUmlElement());
			command.setNewPresentation(presentation);
			command.setPresetElement((UModelElement) ((ModelElementWrapper) caddiesElem)
					.getUmlElement());
			// The command is told not to use its own transaction, so its edits belong to whatever
			// transaction surrounds this call.
			command.setUseTransaction(false);
			command.execute();
			return presentation;
		}
		IBinaryRelationPresentation presentation = newRelationPresentation(caddiesElem);
		CreateRelationCommand command = createRelationCommand(caddiesElem);
		// Covers relationship types that have no presentation or no command; the caller turns null
		// into a parameterError.
		if ((presentation == null) || (command == null))
			return null;
		IUPresentation uPresentation = ((PresentationWrapper) source).getUmlPresentation();
		IUPresentation uPresentation2 = ((PresentationWrapper) target).getUmlPresentation();
		setRelationPoints(presentation, (IRectPresentation) uPresentation,
				(IRectPresentation) uPresentation2);
		// Orients the command by model ends rather than argument order: for a dependency with
		// supplier A and client B, passing source B and target A still makes A's shape the
		// command's source presentation.
		IElement childEnd = getSourceEnd(caddiesElem);
		if (source.getModel().equals(childEnd)) {
			command.setSourcePresentation((IJomtPresentation) uPresentation);
			command.setTargetPresentation((IJomtPresentation) uPresentation2);
		} else {
			command.setSourcePresentation((IJomtPresentation) uPresentation2);
			command.setTargetPresentation((IJomtPresentation) uPresentation);
		}
		command.setDiagram((UDiagram) ((DiagramWrapper) getDiagram())
				.getUmlElement());
		// The new presentation is handed to the command, which fills it in; the same object is
		// returned afterwards.
		command.setRelationPresentation(presentation);
		command
				.setOwnerElement((UModelElement) ((ModelElementWrapper) caddiesElem)
						.getUmlElement());
		command.setTransactional(false);
		command.execute();
		return presentation;
	}

	/**
	 * Returns the end that createRelationPresentation treats as the source side: the type of
	 * member end 0 for an association, the supplier for a dependency, the bound element for a
	 * template binding, and the supertype for a generalization; null for any other element.
	 */
	protected IElement getSourceEnd(IElement caddiesElem) {
		if (caddiesElem instanceof IAssociation)
			return ((IAssociation) caddiesElem).getMemberEnds()[0].getType();
		if (caddiesElem instanceof IDependency)
			return ((IDependency) caddiesElem).getSupplier();
		if (caddiesElem instanceof ITemplateBinding)
			return ((ITemplateBinding) caddiesElem).getBoundElement();
		if (caddiesElem instanceof IGeneralization)
			return ((IGeneralization) caddiesElem).getSuperType();
		return null;
	}

	/**
	 * Mirror of getSourceEnd: the type of member end 1, the client, the template, or the subtype;
	 * null for unsupported elements.
	 */
	protected IElement getTargetEnd(IElement caddiesElem) {
		if (caddiesElem instanceof IAssociation)
			return ((IAssociation) caddiesElem).getMemberEnds()[1].getType();
		if (caddiesElem instanceof IDependency)
			return ((IDependency) caddiesElem).getClient();
		if (caddiesElem instanceof ITemplateBinding)
			return ((ITemplateBinding) caddiesElem).getTemplate();
		if (caddiesElem instanceof IGeneralization)
			return ((IGeneralization) caddiesElem).getSubType();
		return null;
	}

	/**
	 * Picks the empty presentation class by relationship type; createRelationPresentation only
	 * reaches the generalization case here after its earlier generalization branch, which returns
	 * first.
	 */
	protected IBinaryRelationPresentation newRelationPresentation(
			IElement relationship) {
		if (relationship instanceof IAssociation)
			return new AssociationPresentation();
		if (relationship instanceof IDependency)
			return new DependencyPresentation();
		if (relationship instanceof ITemplateBinding)
			return new TemplateBindingPresentation();
		if (relationship instanceof IGeneralization)
			return new GeneralizationPresentation();
		return null;
	}

	/**
	 * Has no generalization case, so createRelationPresentation must handle generalizations before
	 * calling this.
	 */
	protected CreateRelationCommand createRelationCommand(IElement relationship) {
		if (relationship instanceof IAssociation)
			return new CreateAssociationCommand();
		if (relationship instanceof IDependency)
			return new CreateDependencyCommand();
		if (relationship instanceof ITemplateBinding)
			return new CreateTemplateBindingCommand();
		return null;
	}

	/**
	 * Ends are compared by reference against the nodes' models. For a dependency with supplier A
	 * and client B, the pairs (A, B) and (B, A) pass and any other pair throws. For an unsupported
	 * type both ends are null, so this throws unless both node models are null too.
	 */
	protected void validateRelationEnds(IElement relationship,
			INodePresentation source, INodePresentation target)
			throws InvalidEditingException {
		IElement childEnd = getSourceEnd(relationship);
		IElement parentEnd = getTargetEnd(relationship);
		// Either direction of the relationship is accepted
		if (((childEnd != source.getModel()) || (parentEnd != target.getModel()))
				&& ((parentEnd != source.getModel()) || (childEnd != target
						.getModel())))
			throw new InvalidEditingException("invalidRelationKey",
					"Target/Source of relationship is invalid.");
	}

	/**
	 * Accepts a containment only when both nodes have models, the source diagram is a requirement,
	 * class, use-case or composite structure diagram, and CreateContainmentMode.getCommonClients
	 * returns true for the two underlying presentations; every other case throws
	 * invalidRelationKey.
	 */
	protected void validateContainment(INodePresentation source,
			INodePresentation target) throws InvalidEditingException {
		IElement targetModel = source.getModel();
		IElement sourceModel = target.getModel();
		if ((targetModel == null) || (sourceModel == null))
			throw new InvalidEditingException("invalidRelationKey",
					"Target/Source of relationship is invalid.");
		IDiagram diagram = source.getDiagram();
		if (((diagram instanceof IRequirementDiagram)
				|| (diagram instanceof IClassDiagram)
				|| (diagram instanceof IUseCaseDiagram) || (diagram instanceof ICompositeStructureDiagram))
				&& CreateContainmentMode.getCommonClients(((PresentationWrapper) source)
						.getUmlPresentation(), ((PresentationWrapper) target).getUmlPresentation()))
			return;
		throw new InvalidEditingException("invalidRelationKey",
				"Target/Source of relationship is invalid.");
	}

	/**
	 * Places the node directly on the diagram by passing a null parent.
	 */
	@Override
	public INodePresentation createNodePresentation(IElement modelElement,
			Point2D location) throws InvalidEditingException {
		return createNodePresentation(modelElement, null, location);
	}

	/**
	 * Creates a shape for an existing model element, optionally inside a parent shape, and returns
	 * it as an API node; unsupported element types end in a parameterError.
	 */
	@Override
	public INodePresentation createNodePresentation(IElement modelElement,
			INodePresentation parent, Point2D location)
			throws InvalidEditingException {
		// The subclass hook runs first, so it can reject the element before the read-only check
		// and before any command runs.
		prepareNodeCreation(modelElement, parent);
		UDiagram diagram = ((DiagramWrapper) getDiagram())
				.getUmlDiagram();
		// Refuses to edit a read-only diagram before any presentation or command is built.
		if (isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		IJomtPresentation presentation = createPresentation(modelElement,
				parent, location);
		if (presentation == null)
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		// Same depth rule as links: one below the diagram's current minimum, giving the new shape
		// a depth lower than every existing presentation.
		presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
		INodePresentation node = (INodePresentation) ModelElementFactory
				.getInstance().toPresentation(presentation);
		return node;
	}

	/**
	 * Hook that does nothing here; an override can throw InvalidEditingException to veto creating
	 * a node for the given element and parent.
	 */
	protected void prepareNodeCreation(IElement modelElement,
			INodePresentation parent) throws InvalidEditingException {
	}

	/**
	 * Dispatches on the element type. Packages, models and subsystems go through the package
	 * commands; other classes go through the classifier commands; attributes become parts inside a
	 * class shape. Anything else returns null, which the caller reports as a parameterError.
	 */
	protected IJomtPresentation createPresentation(IElement modelElement,
			INodePresentation parent, Point2D location)
			throws InvalidEditingException {
		IJomtPresentation presentation = null;
		// CreateModelCommand and CreateSubsystemCommand are assigned to the CreatePackageCommand
		// variable, so the shared setup below configures whichever command was chosen.
		if (modelElement instanceof IPackage) {
			CreatePackageCommand command = new CreatePackageCommand();
			IJomtPresentation ipresentation = new PackagePresentation();
			if (modelElement instanceof IModel) {
				// A model may only be nested inside a subsystem or another model shape; with no
				// parent it goes straight onto the diagram.
				if (parent != null) {
					IElement elem = parent.getModel();
					if ((!(elem instanceof ISubsystem)) && (!(elem instanceof IModel)))
						throw new InvalidEditingException(
								"parameterError",
								"Parameter should be set correctly.");
				}
				ipresentation = new ModelPresentation();
				command = new CreateModelCommand();
			} else if (modelElement instanceof ISubsystem) {
				SubsystemPresentation subPresentation = new SubsystemPresentation();
				// Detail visibility comes from the uml.subsystem.detail_visibility configuration
				// setting, while parameter direction visibility is always switched on for new
				// subsystem shapes.
				boolean detailVisibility = ConfigSettings
						.getBoolean("uml.subsystem.detail_visibility");
				subPresentation.setDetailVisibility(detailVisibility);
				subPresentation
						.setParameterDirectionKindVisibility(
								true);
				command = new CreateSubsystemCommand();
				ipresentation = subPresentation;
			}
			ipresentation.setLocation(new Pnt2d(location.getX(), location.getY()));
			command.setPackagePresentation((IPackagePresentation) ipresentation);
			command.setDiagram((UDiagram) ((DiagramWrapper) getDiagram())
					.getUmlElement());
			// With a parent the package is created inside the parent's underlying rectangle; null
			// places it at the top level of the diagram.
			if (parent != null)
				command
						.setContainer((IRectPresentation) ((PresentationWrapper) parent)
								.getUmlPresentation());
			else
				command.setContainer((IRectPresentation) null);
			command.setPackageElement((UPackage) ((ModelElementWrapper) modelElement)
					.getUmlElement());
			command.setUseTransaction(false);
			command.execute();
			return ipresentation;
		}
		// Subsystems are excluded here, so they can never take the classifier path even when they
		// also implement IClass.
		if (((modelElement instanceof IClass))
				&& (!(modelElement instanceof ISubsystem))) {
			IJomtPresentation classPresentation = null;
			CreateClassifierCommand command = null;
			// The checks run in order, and the first matching interface picks both the
			// presentation class and the command; the initPresentation calls prepare each
			// presentation before its command runs.
			if (modelElement instanceof IRequirement) {
				classPresentation = new RequirementPresentation();
				ClassifierFactory
						.initPresentation((IRequirementPresentation) classPresentation);
				command = new CreateRequirementCommand();
			} else if (modelElement instanceof ITestCase) {
				classPresentation = new TestCasePresentation();
				ClassifierFactory
						.initPresentation((ITestCasePresentation) classPresentation);
				command = new CreateTestCaseCommand();
			} else if (modelElement instanceof IUseCase) {
				classPresentation = new UseCasePresentation();
				ClassifierFactory.initPresentation((IUseCasePresentation) classPresentation);
				command = new CreateUseCaseCommand();
			} else if (modelElement instanceof IComponent) {
				classPresentation = new ComponentPresentation();
				ClassifierFactory.initPresentation((IComponentPresentation) classPresentation);
				command = new CreateComponentCommand();
			} else if (modelElement instanceof IArtifact) {
				classPresentation = new ArtifactPresentation();
				ClassifierFactory.initPresentation((IArtifactPresentation) classPresentation);
				command = new CreateArtifactCommand();
			} else if (modelElement instanceof INode) {
				classPresentation = new NodePresentation();
				ClassifierFactory.initPresentation((JP.co.obnevio.caddies.jomt.jmodel.INodePresentation) classPresentation);
				command = new CreateNodeCommand();
			} else {
				// The remaining classes are told apart by PresentationCheck on the UML classifier.
				// Actor, entity, boundary, control and interface each set notation type 1 with
				// their own command, and a plain class keeps the default notation.
				UClassifier classifier = ((ClassifierWrapper) modelElement)
						.getUmlClassifier();
				classPresentation = new ClassifierPresentation();
				ClassifierFactory.initPresentation((IClassifierPresentation) classPresentation);
				if (PresentationCheck.isActor(classifier)) {
					classPresentation.setNotationType(1);
					command = new CreateActorCommand();
				} else if (PresentationCheck.isEntity(classifier)) {
					classPresentation.setNotationType(1);
					command = new CreateEntityClassCommand();
				} else if (PresentationCheck.isBoundary(classifier)) {
					classPresentation.setNotationType(1);
					command = new CreateBoundaryClassCommand();
				} else if (PresentationCheck.isControl(classifier)) {
					classPresentation.setNotationType(1);
					command = new CreateControlClassCommand();
				} else if (PresentationCheck.isInterface(classifier)) {
					classPresentation.setNotationType(1);
					command = new CreateInterfaceCommand();
				} else {
					command = new CreateClassCommand();
				}
			}
			// A null parent places the classifier at the diagram's top level; otherwise it is
			// created within the parent's underlying presentation.
			if (parent != null)
				command.setParentPresentation((IJomtPresentation) ((PresentationWrapper) parent)
						.getUmlPresentation());
			else
				command.setParentPresentation((IJomtPresentation) null);
			classPresentation.setLocation(new Pnt2d(location
					.getX(), location.getY()));
			command.setPresentation((IUPresentation) classPresentation);
			command.setDiagram((UDiagram) ((DiagramWrapper) getDiagram())
					.getUmlElement());
			// Every element reaching this line is cast to ClassifierWrapper to hand the command
			// its UML classifier.
			command.setClassifier(((ClassifierWrapper) modelElement).getUmlClassifier());
			command.setUseOwnTransaction(false);
			command.execute();
			return classPresentation;
		}
		// An attribute is shown as a part shape, so it needs a parent node and that node must show
		// a class; both failures are reported as parameterError.
		if ((modelElement instanceof IAttribute)) {
			if (parent == null)
				throw new InvalidEditingException(
						"parameterError",
						"Parameter should be set correctly.");
			IElement elem = parent.getModel();
			if (!(elem instanceof IClass))
				throw new InvalidEditingException(
						"parameterError",
						"Parameter should be set correctly.");
			// The part is drawn with its stereotype hidden and at the requested location; the
			// command links it to the attribute's UML property and the container's presentation.
			IJomtPresentation partPresentation = new PartPresentation();
			partPresentation.setLocation(new Pnt2d(location.getX(), location
					.getY()));
			((IPartPresentation) partPresentation).setStereotypeVisibility(false);
			CreatePartCommand command = new CreatePartCommand();
			command
					.setPart((UProperty) ((ModelElementWrapper) modelElement)
							.getUmlElement());
			command.setContainerPresentation((IJomtPresentation) ((PresentationWrapper) parent).getUmlPresentation());
			command
					.setNewPresentation((IUPresentation) partPresentation);
			command.setDiagram((UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement());
			command.setUseTransaction(false);
			command.execute();
			return partPresentation;
		}
		// Still null here, so element types outside the three branches reach the caller's
		// parameterError.
		return presentation;
	}

	/**
	 * Gives the new link its end locations and bend points. With exactly two entries in the list
	 * the bend-point array has length 0, so no bend points are set, and the right-angle constraint
	 * is switched on exactly when both ends are the same rectangle, as in a self-relation.
	 */
	protected void setRelationPoints(IBinaryRelationPresentation presentation,
			IRectPresentation source, IRectPresentation target) {
		List<Pnt2d> list = new ArrayList<Pnt2d>();
		list.add(source.getLocation());
		list.add(target.getLocation());
		// Only the points between both end locations become bend points
		Pnt2d[] points = new Pnt2d[list.size() - 2];
		for (int i = 1; i < list.size() - 1; i++)
			points[i - 1] = list.get(i);
		presentation.setPoints(points);
		if ((points.length == 0) && (source == target))
			presentation.setRightAngleConstraint(true);
	}

	/**
	 * Creates a containment link between two nodes, with the source as the parent and the target
	 * as the child, under the same argument checks and depth rule as createLinkPresentation.
	 */
	@Override
	public ILinkPresentation createContainmentLinkPresentation(
			INodePresentation source, INodePresentation target)
			throws InvalidEditingException {
		if ((source == null) || (target == null))
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		if (!source.getDiagram().equals(target.getDiagram())) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		if (getDiagram() == null) {
			throw new InvalidEditingException(
					"noTargetDiagram",
					"Target Diagram is not set.");
		}
		// Throws invalidRelationKey unless the diagram kind and CreateContainmentMode allow a
		// containment between these two presentations.
		validateContainment(source, target);
		IJomtPresentation presentation = createContainmentPresentation(source,
				target);
		// Null covers non-label presentations and a command that did not attach the link.
		if (presentation == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		presentation.setDepth(PresentationUtil
				.getMinDepth(((DiagramWrapper) getDiagram()).getUmlDiagram()) - 1);
		ILinkPresentation link = (ILinkPresentation) ModelElementFactory
				.getInstance().toPresentation(presentation);
		return link;
	}

	/**
	 * Runs CreateContainmentCommand with the source as the parent label and the target as the
	 * child label, and returns the filled containment presentation or null.
	 */
	private IJomtPresentation createContainmentPresentation(
			INodePresentation source, INodePresentation target) {
		CreateContainmentCommand command = new CreateContainmentCommand();
		IUPresentation presentation = ((PresentationWrapper) source).getUmlPresentation();
		IUPresentation presentation2 = ((PresentationWrapper) target).getUmlPresentation();
		// The command only takes label presentations, so anything else is turned down with null
		// rather than a cast failure.
		if ((!(presentation instanceof ILabelPresentation))
				|| (!(presentation2 instanceof ILabelPresentation)))
			return null;
		IContainmentPresentation relation = new ContainmentPresentation();
		command.setContainment(relation);
		command.setParentLabel((ILabelPresentation) presentation);
		command.setChildLabel((ILabelPresentation) presentation2);
		// The diagram is taken from the source's own presentation rather than from the editor's
		// target diagram.
		command.setDiagram(presentation.getDiagram());
		command.setUseTransaction(false);
		command.execute();
		// If the command left the link without a target presentation it is treated as not created,
		// and the caller reports a parameterError.
		if (relation.getTargetPresentation() == null) {
			return null;
		}
		return relation;
	}

	/**
	 * Returns the shared group node a generalization link belongs to, or null when the link is not
	 * a generalization or is not drawn in shared style.
	 */
	@Override
	public INodePresentation getGeneralizationGroup(ILinkPresentation generalization) {
		// The type string is checked before the cast to LinkPresentationWrapper, so other link
		// kinds return null early.
		if (!generalization.getType().equals("Generalization"))
			return null;
		ILinkPresentation link = generalization;
		IUPresentation presentation = ((LinkPresentationWrapper) link).getUmlPresentation();
		if (!(presentation instanceof IGeneralizationPresentation))
			return null;
		IGeneralizationPresentation genPresentation = (IGeneralizationPresentation) presentation;
		if (!genPresentation.isShared())
			return null;
		IGeneralizationGroupPresentation genGroupPresentation = genPresentation
				.getSharedGroup();
		INodePresentation genGroup = (INodePresentation) ModelElementFactory
				.getInstance().toPresentation(genGroupPresentation);
		return genGroup;
	}

	/**
	 * Merges generalization links into one shared group arranged "vertical" or "horizontal" and
	 * returns the group node. A null array or any other arrangement throws, and an empty array
	 * returns null without running a command.
	 */
	@Override
	public INodePresentation createGeneralizationGroup(ILinkPresentation[] generalizations,
			String arrangement) throws InvalidEditingException {
		if ((generalizations == null) || (arrangement == null)
				|| ((!arrangement.equals("vertical")) && (!arrangement.equals("horizontal"))))
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		if (generalizations.length == 0)
			return null;
		for (int i = 0; i < generalizations.length; i++) {
			ILinkPresentation generalization = generalizations[i];
			// Every link must be a generalization on exactly the editor's diagram (compared by
			// reference), so one bad entry rejects the whole call before anything changes.
			if ((!generalization.getType().equals("Generalization"))
					|| (generalization.getDiagram() != diagram))
				throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
		}
		// The underlying presentations are collected in the caller's order, so the first link
		// given is the one whose group is read back after the command.
		List uGeneralizations = new ArrayList<>();

		for (int i = 0; i < generalizations.length; i++)
			uGeneralizations.add(((LinkPresentationWrapper) generalizations[i])
					.getUmlPresentation());
		SharedStyleCommand command = new SharedStyleCommand();
		command.setDiagram((UDiagram) ((DiagramWrapper) diagram).getUmlElement());
		// setSharedStyle is called with false, and the arrangement string is passed as the
		// command's argument.
		command.setSharedStyle(false);
		command.setGeneralizations(uGeneralizations);
		command.setUseTransaction(false);
		command.setArgumentString(arrangement);
		command.execute();
		// Once the command has run, the first generalization carries the group it shares, so its
		// group is wrapped and returned as the result.
		GeneralizationPresentation generalization = (GeneralizationPresentation) uGeneralizations
				.get(0);
		return (INodePresentation) ModelElementFactory.getInstance()
				.toPresentation(generalization.getSharedGroup());
	}

	/**
	 * Same lookup as getGeneralizationGroup for containment links: null unless the link is a
	 * containment drawn in shared style, otherwise the wrapped shared group.
	 */
	@Override
	public INodePresentation getContainmentGroup(ILinkPresentation containment) {
		if (!containment.getType().equals("Containment"))
			return null;
		IUPresentation presentation = ((LinkPresentationWrapper) containment).getUmlPresentation();
		if (!(presentation instanceof IContainmentPresentation))
			return null;
		IContainmentPresentation containmentPresentation = (IContainmentPresentation) presentation;
		if (!containmentPresentation.isShared())
			return null;
		IContainmentGroupPresentation containmentGroupPresentation = containmentPresentation
				.getSharedGroup();
		INodePresentation containmentGroup = (INodePresentation) ModelElementFactory
				.getInstance().toPresentation(containmentGroupPresentation);
		return containmentGroup;
	}

	/**
	 * Containment counterpart of createGeneralizationGroup with the same checks. Null input or a
	 * bad arrangement throws, an empty array returns null, and each link must be a containment on
	 * the editor's diagram.
	 */
	@Override
	public INodePresentation createContainmentGroup(ILinkPresentation[] containments,
			String arrangement) throws InvalidEditingException {
		if ((containments == null) || (arrangement == null)
				|| ((!arrangement.equals("vertical")) && (!arrangement.equals("horizontal"))))
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		if (containments.length == 0)
			return null;
		for (int i = 0; i < containments.length; i++) {
			ILinkPresentation containment = containments[i];
			if ((!containment.getType().equals("Containment"))
					|| (containment.getDiagram() != diagram))
				throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
		}
		List uContainments = new ArrayList<>();

		for (int i = 0; i < containments.length; i++)
			uContainments.add(((LinkPresentationWrapper) containments[i]).getUmlPresentation());
		// The command is set up exactly as for generalization groups, except the collected
		// presentations go in through setContainments.
		SharedStyleCommand command = new SharedStyleCommand();
		command.setDiagram((UDiagram) ((DiagramWrapper) diagram).getUmlElement());
		command.setSharedStyle(false);
		command.setContainments(uContainments);
		command.setUseTransaction(false);
		command.setArgumentString(arrangement);
		command.execute();
		// The group is read back from the first containment in the caller's order, so with links
		// [c1, c2] the result is c1's shared group.
		ContainmentPresentation containment = (ContainmentPresentation) uContainments
				.get(0);
		return (INodePresentation) ModelElementFactory.getInstance()
				.toPresentation(containment.getSharedGroup());
	}
}
