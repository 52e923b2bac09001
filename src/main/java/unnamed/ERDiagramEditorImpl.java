/*
 * Implements ER diagram editing on top of the project's UML model: it creates an ER diagram under
 * a schema, places entity boxes, draws relationship and subtype links between existing nodes, and
 * merges subtype links into a shared group. Each operation unwraps the API wrappers to their
 * underlying model objects and works against the current project's entity store. Results are
 * converted back to API objects through ModelElementFactory. Node and link creation act on the
 * diagram held by the editor, which createERDiagram sets, so a diagram must be set before those
 * calls. Model failures are rethrown as InvalidEditingException with fixed keys such as
 * "badTransaction" and "hasException".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.ERDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ERDiagramEditorImpl extends NoteDiagramEditor implements ERDiagramEditor {

	private static final Logger logger = LoggerFactory.getLogger(ERDiagramEditorImpl.class);

	/**
	 * Builds the diagram through CreateERDiagramFromPrjCommand under the schema's model element,
	 * names it, and makes it the editor's current diagram before returning it.
	 */
	@Override
	public IERDiagram createERDiagram(IERSchema schema, String name) throws InvalidEditingException {
		if (schema == null || name == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		CreateERDiagramFromPrjCommand command = new CreateERDiagramFromPrjCommand();
		JomtEntityStore dataStore = ProjectHolder.getCurrentProject().doc;
		// This cast sits outside the try block, so a schema that is not a ModelElementWrapper
		// fails with a ClassCastException rather than an InvalidEditingException.
		UModelElement e = ((ModelElementWrapper) schema).getUmlModelElement();
		UDiagram newERDiagram = null;
		try {
			newERDiagram = command.createDiagram(dataStore, e);
			newERDiagram.setNameString(name);
			// Both the new diagram and its parent schema are checked after the rename, so a bad or
			// clashing name surfaces here as a UMLSemanticsException.
			newERDiagram.ensureWellFormed();
			e.ensureWellFormed();
		} catch (UMLSemanticsException e1) {
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e1.getMessage())) {
				throw new InvalidEditingException("noNameError", "Name of the element should be input.");
			}
			// Any semantic error other than the missing-name message is reported as a duplicate
			// name.
			throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
		} catch (BadTransactionException e1) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e1) {
			throw new InvalidEditingException("hasException", e1.getMessage());
		}

		IERDiagram erDiagram = (IERDiagram) ModelElementFactory.getInstance().toElement((UElement) newERDiagram);
		// Setting the editor's diagram here means later createNodePresentation and
		// createLinkPresentation calls target this new diagram.
		setDiagram(erDiagram);
		return erDiagram;
	}

	/**
	 * A null element is accepted and yields an entity box with no model element attached; a
	 * non-null element must be an IEREntity.
	 */
	@Override
	public INodePresentation createNodePresentation(IElement element, Point2D location) throws InvalidEditingException {

		if (location == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		if (null != element) {
			if (element instanceof IEREntity == false) {
				throw new InvalidEditingException("illegalModelType", "Please check the model type.");
			}
		}

		if (isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		EntityStore dataStore = ProjectHolder.getCurrentProject().doc;
		// Requires a current diagram wrapped in a DiagramWrapper; without one, the editor's
		// getDiagram result cannot be unwrapped here.
		UDiagram targetDiagram = (UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement();

		Pnt2d pnt = new Pnt2d(location.getX(), location.getY());

		SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram);

		UModelElement me = (null == element) ? null : (UModelElement) ((ElementWrapper) element).getUmlElement();

		try {
			IUPresentation presentation = null;

			IEREntityPresentation entityPres = new EREntityPresentation();

			ClassifierFactory.initPresentation(targetDiagram, entityPres);

			entityPres.setLocation(pnt);
			// Gives the node a depth one below the diagram's current minimum, for example a
			// minimum of 5 gives 4, so it never shares a depth with existing presentations.
			entityPres.setDepth(PresentationUtil.getMinDepth(targetDiagram) - 1);

			// The presentation is registered in the entity store before it is attached to the
			// diagram and its model element.
			dataStore.addEntity(entityPres);
			simpleDiagram.addPresentation(entityPres, me);

			entityPres.setBodyColorWithDefault();
			StereotypeColors.setStereotypeColor(me);

			DefaultSize defaultSize = ReflectionUtil.getJomtDefaultSizeUtilities(entityPres);

			// With default sizing enabled, the box gets the fixed default width and height and
			// auto-resize is off; otherwise it sizes itself to its content.
			if (defaultSize.getDefaultUse()) {
				entityPres.setAutoResize(false);
				entityPres.setWidth(defaultSize.getDefaultWidth());
				entityPres.setHeight(defaultSize.getDefaultHeight());

			} else {
				entityPres.setAutoResize(true);
				entityPres.resize();
			}

			presentation = entityPres;
			return (INodePresentation) ModelElementFactory.getInstance().toPresentation(presentation);
		} catch (UMLSemanticsException e1) {
			// Same error mapping as createERDiagram: only the missing-name message becomes
			// noNameError, and every other semantic error becomes nameDoubleError.
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e1.getMessage())) {
				throw new InvalidEditingException("noNameError", "Name of the element should be input.");
			}
			throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
		} catch (BadTransactionException e1) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e1) {
			throw new InvalidEditingException("hasException", e1.getMessage());
		}
	}

	/**
	 * Draws a link for an existing ER relationship or subtype relationship between two node
	 * presentations already on the current diagram.
	 */
	@Override
	public ILinkPresentation createLinkPresentation(IElement element,

			INodePresentation node1, INodePresentation node2)
			throws InvalidEditingException {

		if (null == element || null == node1 || null == node2) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// The empty branches only let the two accepted link types through; anything else is
		// rejected.
		if (element instanceof IERRelationship) {
			;
		} else if (element instanceof IERSubtypeRelationship) {
			;
		} else {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}

		IUPresentation customPresentation1;

		IUPresentation customPresentation2;

		ILinkPresentation linkPresentation = null ;

		customPresentation1 = ((PresentationWrapper)node1).getUmlPresentation();
		customPresentation2 = ((PresentationWrapper)node2).getUmlPresentation();

		EntityStore dataStore = ProjectHolder.getCurrentProject().doc;

		UDiagram diagram = (UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement();
		// A fresh SimpleDiagram wrapper is built over the store and diagram, unlike
		// createNodePresentation, which looks one up through SimpleUmlUtil.
		SimpleDiagram targetDiagram = new SimpleDiagram(dataStore, diagram);

		UModelElement modelElement = (UModelElement) ((ElementWrapper) element).getUmlElement();

		try {

			if (element instanceof IERRelationship) {
				IERRelationshipPresentation presentation = new ERRelationshipPresentation();
				dataStore.addEntity(presentation);
				// For a relationship, node1 is the source and node2 the target.
				presentation.setSourcePresentation(customPresentation1);
				presentation.setTargetPresentation(customPresentation2);
				RelationPresentationUtil.initStyle(presentation);
				targetDiagram.addPresentation(presentation, modelElement);

				linkPresentation = (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(presentation);

			}

			else if (element instanceof IERSubtypeRelationship) {
				IERSubtypeRelationshipPresentation presentation = new ERSubtypeRelationshipPresentation();
				dataStore.addEntity(presentation);
				// For a subtype link, node1 becomes the supertype end and node2 the subtype end.
				presentation.setSuperPresentation(customPresentation1);
				presentation.setSubPresentation(customPresentation2);
				RelationPresentationUtil.initStyle(presentation);
				targetDiagram.addPresentation(presentation, modelElement);

				// Runs after the link is added to the diagram, once both end presentations are
				// attached.
				presentation.setRectForErSubType();

				linkPresentation = (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(presentation);

			}

			return linkPresentation;

		} catch (BadTransactionException e1) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e1) {
			logger.error("error has occurred.", e1);
			throw new InvalidEditingException("hasException", e1.getMessage());
		}
	}

	/**
	 * Returns the shared group node only for a subtype link that belongs to one; in every other
	 * case it returns null.
	 */
	@Override
	public INodePresentation getSubtypeRelationshipGroup(ILinkPresentation link) {

		String type = link.getType();
		// A link whose type is not the exact string "Subtype" is answered with null rather than an
		// exception.
		if (!type.equals("Subtype")) {
			return null;
		}

		IUPresentation presentation = ((LinkPresentationWrapper)link).getUmlPresentation();
		if (presentation instanceof IERSubtypeRelationshipPresentation == false)	{
			return null;
		}

		IERSubtypeRelationshipPresentation subtype =
			(IERSubtypeRelationshipPresentation) presentation;
		if (subtype.isShared() == true) {
			IGeneralizationGroupPresentation group =
				subtype.getSharedGroup();

			return (INodePresentation) ModelElementFactory.getInstance().toPresentation(group);
		}

		return null;
	}

	/**
	 * Merges the given subtype links into one shared group laid out in the given direction and
	 * returns that group's node.
	 */
	@Override
	public INodePresentation createSubtypeRelationshipGroup(
			ILinkPresentation[] links,
			String direction)
			throws InvalidEditingException	{

		// The direction must be exactly "vertical" or "horizontal"; comparison is case-sensitive.
		if (null == links || null == direction
			|| !(direction.equals("vertical") || direction.equals("horizontal")) )	{
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// An empty array returns null, but only after the direction has been validated.
		if (links.length == 0) {
			return null;
		}
		for (int i = 0; i < links.length; ++i) {
			ILinkPresentation link = links[i];
			if (!link.getType().equals("Subtype")
				|| link.getDiagram() != diagram) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
		}

		// Collects the underlying presentations in array order; index 0 is later used to find the
		// group.
		List gens = new ArrayList();
		for (int i = 0; i < links.length; ++i) {
			gens.add(((LinkPresentationWrapper)links[i]).getUmlPresentation());
		}

		SharedStyleCommand command = new SharedStyleCommand();
		command.setDiagram((UDiagram)((DiagramWrapper)diagram).getUmlElement());
		command.setSharedStyle(false);
		command.setGeneralizations(gens);
		// The command runs without starting its own transaction, so the caller must already have
		// one open.
		command.setUseTransaction(false);
		command.setArgumentString(direction);
		command.execute();

		// The group is read from the first link after the command runs, on the assumption that the
		// command has attached all the links to one shared group.
		IERSubtypeRelationshipPresentation gen =
			(IERSubtypeRelationshipPresentation) gens.get(0);
		IGeneralizationGroupPresentation group = gen.getSharedGroup();

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(group);
	}
}
