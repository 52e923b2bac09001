/*
 * Edits one target diagram through the API. Each method validates its arguments, builds a
 * presentation or deletion command against the diagram's underlying UML elements, and converts the
 * outcome back to an API object. The diagram field is the shared state. setDiagram must succeed
 * before createImage, createLine, createRect, createText or deletePresentation, because each of
 * them calls checkTargetSet, and deleteDiagram clears the field. Every command is told not to open
 * its own transaction, and its failure flags are mapped to badTransaction or hasException errors.
 * Protected helpers hold the checks that these methods share.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateLineCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTextCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.DiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

public class DiagramEditorImpl implements DiagramEditor {


	// =============================================
	// Fields
	// =============================================

	protected IDiagram diagram;

	/**
	 * Deletes the given diagram from the model without needing or changing the editor's target
	 * diagram, unlike deleteDiagram.
	 */
	public void delete(IDiagram diagram) throws InvalidEditingException {

		if (diagram == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// Runs before the read-only check so that the cast to ModelElementWrapper below is
		// backed; a null already failed above.
		checkModelType(diagram);

		if (this.isElementReadOnly(diagram)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		DeleteFromModelCommand command = JomtUtilities.getDeleteFromModelCommand();
		// Without its own transaction the command relies on one the caller has begun; a
		// transaction failure is reported as badTransaction.
		command.setUseTransaction(false);
		// The delete command takes a set of UML elements; here the set holds just the one diagram.
		Set diagramSet = new HashSet();
		diagramSet.add(((ModelElementWrapper) diagram).getUmlModelElement());
		command.setElements(diagramSet);
		command.execute();
		// Transaction failure is tested first, so when both flags are set the caller sees
		// badTransaction.
		if (command.isTransactionFailed()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		}
		if (command.hasUnexpectedError()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

	}

	/**
	 * true if the target element is readOnly.
	 *
	 * @param element
	 *            the element which is checked
	 * @return true if the target element is readOnly.
	 */
	protected boolean isElementReadOnly(IElement element) {
		if (element.isReadOnly()) {
			return true;
		}
		return false;
	}

	/**
	 * true if the diagram of the presentation is readOnly.
	 * 
	 * @param presentation
	 *            the presentation which is checked
	 * @return true if the diagram of the presentation is readOnly.
	 */
	protected boolean isPresentationReadOnly(IPresentation presentation) {
		
		// A presentation with no diagram counts as editable.
		IDiagram diagram = presentation.getDiagram();
		if (diagram != null) {
			if (this.isElementReadOnly(diagram)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * true if the target diagram is readOnly.
	 * 
	 * @return true if the target diagram is readOnly.
	 */
	protected boolean isDiagramReadOnly() {
		// With no target set this returns false; the create methods call checkTargetSet first to
		// reject that case.
		if (diagram != null) {
			if (this.isElementReadOnly(diagram)) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @param element
	 *            element
	 * @throws InvalidEditingException
	 *             if model type is illegal.
	 */
	protected void checkModelType(IElement element) throws InvalidEditingException {
		// Null passes this check; each caller in this class rejects null on its own.
		if ((element != null) && !(element instanceof ModelElementWrapper)) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.fenralia.jude.api.inf.editor.DiagramEditor#createImage(java.awt.Image
	 * , java.awt.geom.Point2D)
	 */
	public INodePresentation createImage(Image image, Point2D location) throws InvalidEditingException {

		// Arguments are checked before the target, so a null image reports parameterError even
		// when no diagram is set.
		if ((image == null) || (location == null)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		this.checkTargetSet();
		if (this.isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		ImagePresentation imagePresentation = new ImagePresentation();
		imagePresentation.setLocation(new Pnt2d(location.getX(), location.getY()));

		DiagramIcon diagramIcon = wrapImage(image);
		UDiagram udiagram = (UDiagram) ((DiagramWrapper) this.diagram).getUmlModelElement();
		// Depth is one below the smallest depth already on the diagram. For example, a minimum of
		// 3 gives 2, so the new image takes a depth no existing presentation has.
		imagePresentation.setDepth(PresentationUtil.getMinDepth(udiagram) - 1);

		CreateImageCommand cmd = new CreateImageCommand();
		// This command uses setWrapInTransaction and reports errors through isFailed; the other
		// command classes here use differently named methods for the same two steps.
		cmd.setWrapInTransaction(false);
		cmd.setPresentation(imagePresentation);
		cmd.setDiagram(udiagram);
		cmd.setImageData(diagramIcon);
		cmd.execute();

		if (cmd.isTransactionFailed()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} else if (cmd.isFailed()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

		// ModelElementFactory maps the new ImagePresentation to its API node object.
		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(imagePresentation);
	}

	private DiagramIcon wrapImage(Image image) {

		ImageIcon icon = new ImageIcon(image);
		return new IconAdapter(icon);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.fenralia.jude.api.inf.editor.DiagramEditor#createLine(java.awt.geom
	 * .Point2D, java.awt.geom.Point2D)
	 */
	public ILinkPresentation createLine(Point2D start, Point2D end) throws InvalidEditingException {

		if ((start == null) || (end == null)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		this.checkTargetSet();
		if (this.isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		LinePresentation linePresentation = new LinePresentation();
		// Both ends are taken as given diagram points; equal start and end points are not refused.
		linePresentation.setStartLocation(new Pnt2d(start.getX(), start.getY()));
		linePresentation.setEndLocation(new Pnt2d(end.getX(), end.getY()));

		UDiagram udiagram = (UDiagram) ((DiagramWrapper) this.diagram).getUmlModelElement();
		// Same depth rule as for images: one below the current minimum.
		linePresentation.setDepth(PresentationUtil.getMinDepth(udiagram) - 1);

		CreateLineCommand cmd = new CreateLineCommand();
		cmd.setUseTransaction(false);
		cmd.setLinePresentation(linePresentation);
		cmd.setDiagram(udiagram);
		cmd.execute();

		if (cmd.isTransactionFailed()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} else if (cmd.isErrorOccurred()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

		return (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(linePresentation);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.fenralia.jude.api.inf.editor.DiagramEditor#createRect(java.awt.
	 * geom.Point2D, double, double)
	 */
	public INodePresentation createRect(Point2D location, double width, double height) throws InvalidEditingException {

		// Zero or negative sizes are refused here; positive sizes below the minimum are widened
		// further down.
		if ((location == null) || (width <= 0) || (height <= 0)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		this.checkTargetSet();
		if (this.isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		RectPresentation rectPresentation = new RectPresentation();
		rectPresentation.setLocation(new Pnt2d(location.getX(), location.getY()));
		// Each side is at least 20: a width of 12.5 becomes 20, a width of 20 stays 20, and a
		// width of 35 is kept.
		if (width <= 20.0) {
			width = 20.0;
		}
		if (height <= 20.0) {
			height = 20.0;
		}
		rectPresentation.setWidth(width);
		rectPresentation.setHeight(height);

		UDiagram udiagram = (UDiagram) ((DiagramWrapper) this.diagram).getUmlModelElement();
		rectPresentation.setDepth(PresentationUtil.getMinDepth(udiagram) - 1);

		CreateRectCommand cmd = new CreateRectCommand();
		cmd.setUseTransaction(false);
		cmd.setPresentation(rectPresentation);
		cmd.setDiagram(udiagram);
		cmd.execute();

		if (cmd.isTransactionFailed()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} else if (cmd.isExecutionFailed()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(rectPresentation);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.fenralia.jude.api.inf.editor.DiagramEditor#createText(java.lang.
	 * String, java.awt.geom.Point2D)
	 */
	public INodePresentation createText(String string, Point2D location) throws InvalidEditingException {

		// An empty string is refused like null, but a string of only spaces passes.
		if ((string == null) || "".equals(string) || (location == null)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		this.checkTargetSet();
		if (this.isDiagramReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		TextPresentation textPresentation = new TextPresentation();
		// Line break codes in the text are converted by JomtUtilities before the text is stored.
		textPresentation.setText(JomtUtilities.replaceNewLineCodes(string));
		textPresentation.setLocation(new Pnt2d(location.getX(), location.getY()));

		UDiagram udiagram = (UDiagram) ((DiagramWrapper) this.diagram).getUmlModelElement();
		textPresentation.setDepth(PresentationUtil.getMinDepth(udiagram) - 1);

		CreateTextCommand cmd = new CreateTextCommand();
		cmd.setUseTransaction(false);
		cmd.setTextPresentation(textPresentation);
		cmd.setDiagram(udiagram);
		cmd.execute();

		if (cmd.hasBadTransaction()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} else if (cmd.hasFailed()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(textPresentation);
	}

	/**
	 * @param presentation
	 *            presentation
	 * @throws InvalidEditingException
	 *             if Presentation is null etc
	 *
	 */
	public void deletePresentation(IPresentation presentation) throws InvalidEditingException {

		// Resolution comes first: an edge is replaced by its target, and a root mindmap topic
		// throws before any other check.
		presentation = resolvePresentation(presentation);
		if (presentation == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// Read-only is tested on the presentation's own diagram, and before the check that a
		// target diagram is set.
		if (this.isPresentationReadOnly(presentation)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		this.checkTargetSet();
		// Fails when the presentation belongs to a diagram other than the target, compared with
		// equals.
		this.checkDiagramMatches(presentation);

		
		// The command works on the UML presentation and on the diagram that presentation reports,
		// which checkDiagramMatches has just tied to the target.
		IUPresentation iuPresentation = ((LinkPresentationWrapper2) presentation).getUmlPresentation();

		DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
		cmd.setUseDocumentTransaction(false);
		cmd.setDiagram(iuPresentation.getDiagram());
		// Only this one presentation is passed, though the command takes an array.
		cmd.setPresentations(new IUPresentation[] { iuPresentation });
		cmd.execute();

		if (cmd.isTransactionFailed()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} else if (cmd.isExecutionFailed()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.fenralia.jude.api.inf.editor.DiagramEditor#getDiagram()
	 */
	public IDiagram getDiagram() {
		return this.diagram;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.fenralia.jude.api.inf.editor.DiagramEditor#setDiagram(com.fenralia
	 * .jude.api.inf.model.IDiagram)
	 */
	public void setDiagram(IDiagram diagram) throws InvalidEditingException {

		if (diagram == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		if (diagram.isReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		checkModelType(diagram);
		// Read-only status and model type are checked before the diagram is stored, so a rejected
		// diagram leaves the previous target in place.
		this.diagram = diagram;
	}

	protected void checkTargetSet() throws InvalidEditingException {
		if (this.diagram == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}
	}

	protected void checkDiagramMatches(IPresentation presentation) throws InvalidEditingException {
		if ((this.diagram != null) && !this.diagram.equals(presentation.getDiagram())) {
			throw new InvalidEditingException("invalidDiagram", "A diagram of an element is not correct.");
		}
	}

	/**
	 * Returns null for null input and the edge's target for type "Edge"; any other input,
	 * including a non-root topic, comes back unchanged.
	 */
	protected IPresentation resolvePresentation(IPresentation presentation) throws InvalidEditingException {
		if (presentation != null) {
			String type = presentation.getType();
			if ("Topic".equals(type)) {
				// A topic is cast to its mindmap presentation only to test isRoot, so the root of
				// a mindmap can never be deleted through this path.
				IMMTopicPresentation topicPresentation = (IMMTopicPresentation)((PresentationWrapper)presentation).getUmlPresentation();
				if (topicPresentation.isRoot()) {
					throw new InvalidEditingException("mindmapRootTopicDeleteError",
							"Root topic in a mindmap cannot be deleted.");
				}
			} else if ("Edge".equals(type)) {
				return ((ILinkPresentation) presentation).getTarget();
			}
			return presentation;
		} else {
			return null;
		}
	}

	/**
	 * Performs the same deletion as delete(IDiagram), but on the target. The field is cleared only
	 * after both failure checks pass, so a failed delete keeps the target.
	 */
	public void deleteDiagram() throws InvalidEditingException {
		if (this.diagram == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}
		checkModelType(this.diagram);

		if (this.isElementReadOnly(this.diagram)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		DeleteFromModelCommand command = JomtUtilities.getDeleteFromModelCommand();
		command.setUseTransaction(false);
		Set diagramSet = new HashSet();
		diagramSet.add(((ModelElementWrapper) diagram).getUmlModelElement());
		command.setElements(diagramSet);
		command.execute();
		if (command.isTransactionFailed()) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		}
		if (command.hasUnexpectedError()) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		this.diagram = null;
	}

	/**
	 * Shared guard that turns a read-only element into the readOnly error.
	 */
	protected void checkEditable(IElement targetElement) throws InvalidEditingException {
		if (this.isElementReadOnly(targetElement)) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
	}

	/**
	 * Only the empty string is refused; null passes this check.
	 */
	protected void checkNameNotEmpty(String name) throws InvalidEditingException {
		if ("".equals(name)) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
	}

}
