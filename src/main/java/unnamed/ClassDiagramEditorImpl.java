/*
 * Implements class diagram editing on top of the underlying UML model: it creates association
 * classes with their path, class box and anchor, creates class diagrams under a class or package,
 * creates instance specifications and the links between them, and supplies the realization and
 * usage hooks that the inherited relation creation calls. Every create method follows the same
 * order: check the arguments, the target diagram from getDiagram and its read-only state, build
 * the presentation objects, run a command with its own transaction handling turned off, then wrap
 * the result through ModelElementFactory. Failures reach the caller as InvalidEditingException
 * with a key such as parameterError, badTransaction or hasException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramInstanceHelper;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * A class diagram editor implementation
 */
public class ClassDiagramEditorImpl extends CaddiesStructureDiagramEditor
					implements ClassDiagramEditor {

	/**
	 * Creates the new association class presentation
	 */
	@Override
	public IPresentation[] createAssociationClassPresentation(
							IAssociationClass element,
							INodePresentation classPresentation1,
							INodePresentation classPresentation2)
							throws InvalidEditingException {
		// Both end presentations are required; the association class element itself is not checked
		// here and is only used inside the try block below.
		if (classPresentation1 == null || classPresentation2 == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}

		// The target diagram is whatever was last passed to setDiagram, for example the diagram
		// that createClassDiagram sets at its end.
		if (getDiagram() == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}

		if (isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		// The cast assumes the node came from this API's wrappers; it sits outside the try block,
		// so a ClassCastException here reaches the caller as it is rather than as an
		// InvalidEditingException.
		IUPresentation p1 = ((PresentationWrapper) classPresentation1).getUmlPresentation();
		// Each end must be a classifier box or a subsystem box, and the same check is repeated for
		// the second end.
		if (!(p1 instanceof ClassifierPresentation) && !(p1 instanceof SubsystemPresentation)) {
			throw new InvalidEditingException(
					"invalidRelationKey", "Target/Source of relationship is invalid.");
		}
		IUPresentation p2 = ((PresentationWrapper) classPresentation2).getUmlPresentation();
		if (!(p2 instanceof ClassifierPresentation) && !(p2 instanceof SubsystemPresentation)) {
			throw new InvalidEditingException(
					"invalidRelationKey", "Target/Source of relationship is invalid.");
		}

		// Creates the new association path presentation
		AssociationPathPresentation relationPresentation = new AssociationPathPresentation();
		// The display flags of the new path come from configuration settings, so the result
		// depends on the current application settings.
		relationPresentation.setNameDirectionVisible(
			AppContext.ConfigSettings.getBoolean("uml.association_name_direction_visibility"));
		relationPresentation.setStereotypeVisibility(
			AppContext.ConfigSettings.getBoolean("uml.association.stereotype_visibility"));
		relationPresentation.setConstraintVisibility(
			AppContext.ConfigSettings.getBoolean("uml.association.constraint_visibility"));
		relationPresentation.setAssociationEndVisibilitykindVisibility(
			AppContext.ConfigSettings.getBoolean("uml.association_end.visibility_kind.visibility"));
		// The name label can be null, and in that case its visibility flag is simply not set.
		ILabelPresentation labelPresentation = relationPresentation.getNamePresentation();
		if (labelPresentation != null) {
			labelPresentation.setVisibility(
				AppContext.ConfigSettings.getBoolean("uml.association_name_visibility"));
		}
		
		// The rectangle casts rely on the end types accepted by the checks above.
		setRelationPoints(
				relationPresentation, (IRectPresentation) p1, (IRectPresentation) p2);
		UDiagram d = (UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement();
		// The path gets a depth one below the smallest depth already on the diagram; for example,
		// a minimum of 5 gives 4.
		relationPresentation.setDepth(PresentationUtil.getMinDepth(d) - 1);

		// Creates the new association class presentation
		AssociationClassPresentation acp = new AssociationClassPresentation();
		ClassifierFactory.initPresentation(acp);
		// The class box is placed relative to the midpoint of the two ends' locations. For
		// example, ends at (100,0) and (300,200) give a centre of (200,100), and the box goes to
		// (167,180).
		Pnt2d location1 = ((RectPresentation) p1).getLocation();
		Pnt2d location2 = ((RectPresentation) p2).getLocation();
		Pnt2d center = new Pnt2d(
			(location1.x + location2.x) / 2.0,
			(location1.y + location2.y) / 2.0);
		acp.setLocation(new Pnt2d(center.x - 33.0, center.y + 80.0));
		// Creates the new association class anchor presentation
		AssociationClassAnchorPresentation acap = new AssociationClassAnchorPresentation();

		// Creates the association class to the diagram
		try {
			// One command receives both ends, the path, the class box, the anchor, the diagram and
			// the association class model element taken from its wrapper, and adds them all
			// together.
			CreateAssociationClassCommand cmd = new CreateAssociationClassCommand();
			cmd.setSourcePresentation((IJomtPresentation) p1);
			cmd.setTargetPresentation((IJomtPresentation) p2);
			cmd.setPathPresentation(relationPresentation);
			cmd.setClassPresentation(acp);
			cmd.setAnchorPresentation(acap);
			cmd.setDiagram(d);
			cmd.setAssociationClass((UAssociationClass) ((AssociationClassImpl) element).getUmlModelElement());
			// The command's own transaction handling is off, and the badTransaction message below
			// asks for a transaction to be set.
			cmd.setUseTransaction(false);
			cmd.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		
		// The array always holds two entries: the wrapped link first and the wrapped class box
		// second.
		ILinkPresentation pLink =
			(ILinkPresentation) ModelElementFactory.getInstance().toPresentation(relationPresentation);
		
		INodePresentation pNode =
			(INodePresentation) ModelElementFactory.getInstance().toPresentation(acp);

		return new IPresentation[] {pLink, pNode};
	}
	
	/**
	 * Creates a new class diagram owned by the given element
	 */
	@Override
	public IClassDiagram createClassDiagram(
					INamedElement namedElement,
					String diagramName)
					throws InvalidEditingException {
		// A null owner or name is rejected. A name of only spaces passes, because only length 0 is
		// refused.
		if (namedElement == null || diagramName == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		if (diagramName.length() == 0) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		// The owner must be a class or package that is not an ER model; otherwise this throws
		// before anything is created.
		this.checkElementType(namedElement);
		
		CreateClassDiagramFromPrjCommand dc = new CreateClassDiagramFromPrjCommand();
		// The diagram is created in the store of the current project.
		JomtEntityStore km = AppContext.ProjectHolder.getCurrentProject().doc;
		UModelElement me = ((ModelElementWrapper) namedElement).getUmlModelElement();
		UDiagram d = null;
		try {
			dc.setUseTransaction(false);
			dc.setElement(me);
			// The diagram is created and then named, and the owner's ensureWellFormed check runs
			// last. A name clash or a missing name shows up there as a UMLSemanticsException.
			d = dc.createDiagram(km, me);
			d.setNameString(diagramName);
			me.ensureWellFormed();
		} catch (UMLSemanticsException e) {
			// Only the exact no-name message maps to noNameError; every other semantic error is
			// reported as a duplicate name.
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
				throw new InvalidEditingException("noNameError", "Name of the element should be input.");
			} else {
				throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}

		IClassDiagram classDiagram =
			(IClassDiagram) ModelElementFactory.getInstance().toElement((UElement) d);
		// The new diagram becomes this editor's target, so later create calls on this editor draw
		// on it.
		setDiagram(classDiagram);
		
		return classDiagram;
	}

	/**
	 * Checks that the element is a class or a package, but not an ER model
	 */
	protected void checkElementType(INamedElement namedElement) throws InvalidEditingException {
		// Because && binds tighter than ||, this throws when the element is neither a class nor a
		// package, or when it is an ER model. A null element passes without error.
		if (namedElement != null && ((!(namedElement instanceof IClass)) && 
		        (!(namedElement instanceof IPackage)) || (namedElement instanceof IERModel))) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}
	}

	/**
	 * Creates the new instance specification with the specified name and classifierName, 
	 * and puts in the position.
	 */
	@Override
	public INodePresentation createInstanceSpecification(
					String name, String classifierName, Point2D location)
					throws InvalidEditingException {
		// The two parts are joined with a colon, and the other overload splits them again at the
		// last colon; for example, "a" and "B" become "a:B".
		return createInstanceSpecification(name + ":" + classifierName, location);
	}

	/**
	 * Creates the new instance specification with the specified name and puts in the position.
	 */
	@Override
	public INodePresentation createInstanceSpecification(
					String name, Point2D location)
					throws InvalidEditingException {
		// The name and the location are required, and the diagram must be set and writable.
		if (location == null || name == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		
		if (getDiagram() == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}

		if (isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		IObjectClassPresentation model = new ObjectClassPresentation();
		// The new object box takes its default compartment visibility before it is placed.
		DiagramInstanceHelper.applyObjectClassVisibility(model);
		
		try {
			// This sits inside the try block, so any failure from here on is wrapped as
			// hasException unless it is a transaction error.
			model.setLocation(new Pnt2d(location.getX(), location.getY()));
			UDiagram d = (UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement();
			// The object gets a depth one below the smallest depth already on the diagram, the
			// same rule as for association paths.
			model.setDepth(PresentationUtil.getMinDepth(d) - 1);
			
			// Addes the instance specification and instance specification presentation to the diagram
			CreateObjectCommand command = new CreateObjectCommand();
			command.setDiagram(d);
			command.setPresentation((IUPresentation) model);
			command.setUseTransaction(false);
			command.execute();
			
			// The command creates the instance. Its raw name keeps the full text, while the simple
			// object gets the parsed parts below.
			UInstance instance = command.getInstance();
			instance.setNameString(name);
			
			// The split happens at the last colon: "a:b:C" gives the name "a:b" and the classifier
			// "C", and "a" with no colon sets only the trimmed name and adds no classifier.
			int colonIndex = name.lastIndexOf(":");
			SimpleObject sobj = (SimpleObject)SimpleUmlUtil.getSimpleUml(instance);
			
			if (colonIndex == -1) {
				sobj.setName(name.trim());
			} else {
				sobj.setName(name.substring(0, colonIndex).trim());
				String className = name.substring(colonIndex+1).trim();
				// Text such as "obj:" leaves an empty classifier part, which adds a classifier
				// slot with no classifier.
				if ("".equals(className)) {
					// adds a instance specification node without classifier
					sobj.addClassifier(null);
				} else {
					// The current project's candidates are scanned for an exact, case-sensitive
					// name match, and the first match wins. When nothing matches, null is added,
					// just as for an empty classifier part.
					UClassifier classifier = null;
					List list = findClassifiers(instance);
					if (list != null && !list.isEmpty()) {
						for (int i=0; i<list.size(); i++) {
							Object obj = list.get(i);
							if (obj instanceof UClassifier) {
								UClassifier clazz = (UClassifier) obj;
								if(clazz.getNameString().equals(className)) {
									classifier = clazz;
									break;
								}
							}
						}
					}
					
					sobj.addClassifier(classifier);
				}
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		
		INodePresentation instanceSpecification =
			(INodePresentation) ModelElementFactory.getInstance().toPresentation(model);
		
		return instanceSpecification;
	}
	
	/*
	 * 	Candidate classifiers for the given element, looked up in the current project
	 */								
	private List findClassifiers(UModelElement element) {
		// Candidate classifiers come from the current project's store, based on the given element.
		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		return store.getClassifierCandidates(element);
	}	

	/**
	 * Creates the instance link
	 */
	@Override
	public ILinkPresentation createInstanceSpecificationLink(
					INodePresentation instanceSpecificationPresentation1,
					INodePresentation instanceSpecificationPresentation2)
					throws InvalidEditingException {
		if (instanceSpecificationPresentation1 == null || instanceSpecificationPresentation2 == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}

		if (getDiagram() == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}

		if (isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		PresentationWrapper jPresentationWrapper1 = 
			(PresentationWrapper) instanceSpecificationPresentation1;
		PresentationWrapper jPresentationWrapper2 = 
			(PresentationWrapper) instanceSpecificationPresentation2;
		IUPresentation p1 = jPresentationWrapper1.getUmlPresentation();
		IUPresentation p2 = jPresentationWrapper2.getUmlPresentation();
		
		// Both ends must be object boxes; a class box or any other node is refused.
		if (!((p1 instanceof ObjectClassPresentation) && (p2 instanceof ObjectClassPresentation))) {
			throw new InvalidEditingException("invalidRelationKey", "Target/Source of relationship is invalid.");
		}
		
		// Creates the object link presentation
		ObjectLinkPresentation relationPresentation = new ObjectLinkPresentation();
		setRelationPoints(relationPresentation, (IRectPresentation) p1, (IRectPresentation) p2);
		
		// Adds the object link to the diagram
		try {
			CreateLinkObjectCommand com = new CreateLinkObjectCommand();
			// The casts to InstancePresentation rely on the object-box check above.
			com.setSourcePresentation((InstancePresentation) p1);
			com.setTargetPresentation((InstancePresentation) p2);
			UDiagram diagram =
				(UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement();
			com.setDiagram(diagram);
			// The link gets a depth one below the smallest depth already on the diagram.
			relationPresentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
			com.setRelationPresentation(relationPresentation);
			// Both ends get an empty navigability type and no aggregation.
			com.setFirstNavigableType("");
			com.setSecondNavigableType("");
			com.setFirstAggregation(UAggregationKind.NONE);
			com.setSecondAggregation(UAggregationKind.NONE);
			// The command's transaction handling is off here too, as in the other create methods.
			com.setTransactional(false);
			com.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}

		return (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(relationPresentation);
	}

	/**
	 * Creates the new relation presentation
	 */
	@Override
	protected IBinaryRelationPresentation newRelationPresentation(IElement element) {
		// Realizations and usages both get a UsagePresentation, and every other relation falls
		// back to the base class.
		if (element instanceof IRealization) {
			return new UsagePresentation();
		} else if (element instanceof IUsage) {
			return new UsagePresentation();
		} else {
			return super.newRelationPresentation(element);
		}
	}
	
	/**
	 * Creates the new relation command
	 */
	@Override
	protected CreateRelationCommand createRelationCommand(IElement element) {
		// Realization and usage relations each get their own creation command, and other relations
		// use the base class's command.
		if (element instanceof IRealization) {
			return new CreateRealizationCommand();
		} else if (element instanceof IUsage) {
			return new CreateUsageCommand();
		} else {
			return super.createRelationCommand(element);
		}
	}
	
	/**
	 * Gets source end of the relation
	 */
	@Override
	protected IElement getSourceEnd(IElement element) {
		// For both realizations and usages, the source end is the supplier and the target end is
		// the client, as the next method shows.
		if (element instanceof IRealization) {
			return ((IRealization) element).getSupplier();
		} else if (element instanceof IUsage) {
			return ((IUsage) element).getSupplier();
		} else {
			return super.getSourceEnd(element);
		}
	}

	/**
	 * Gets target end of the relation
	 */
	@Override
	protected IElement getTargetEnd(IElement element) {
		if (element instanceof IRealization) {
			return ((IRealization) element).getClient();
		} else if (element instanceof IUsage) {
			return ((IUsage) element).getClient();
		} else {
			return super.getTargetEnd(element);
		}
	}
}
