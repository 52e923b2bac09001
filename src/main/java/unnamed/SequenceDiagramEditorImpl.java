/*
 * Implements the sequence-diagram editing API on top of the internal model. createSequenceDiagram
 * builds a diagram and hands it to setDiagram. Every other create method works on whatever
 * getDiagram returns, after prepareDiagram requires an open transaction on the current project's
 * store, a "Sequence Diagram" type and an editable diagram. Each of those methods validates its
 * arguments and builds a presentation with its location, size and a depth one below the diagram's
 * minimum. It then fills a command object, executes it with setUseTransaction(false) and wraps the
 * result through ModelElementFactory. The message methods first run checkPresentationPosition or
 * checkNoIncomingMessages, then share createLink, which derives the enclosing combined fragment
 * from the message's two end points. Failures surface as InvalidEditingException with a key such
 * as "parameterError" or "badTransaction".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCombinedFragmentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDestroyMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInteractionUseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateReturnMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSequenceDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateInvariantCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTerminationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ICombinedFragment;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link SequenceDiagramEditor} の実装クラス。
 */
public class SequenceDiagramEditorImpl extends BehaviorDiagramEditorImpl
	implements SequenceDiagramEditor {

	/**
	 * Only the catch-all handlers in createCombinedFragment, createStateInvariant,
	 * createTermination and createLink log the cause before wrapping it; the other methods wrap it
	 * silently.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SequenceDiagramEditorImpl.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISequenceDiagram createSequenceDiagram(INamedElement owner, String name) throws InvalidEditingException {
		// Checks run in a fixed order: null arguments, then empty name, then model type,
		// editability and supported owner kind. The first failing check decides which error key
		// the caller sees.
		if (owner == null || name == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkNameNotEmpty(name);
		checkModelType(owner);
		checkEditable(owner);
		if (!isSupportedElement(owner)) {
			throw new InvalidEditingException("invalidOwner", "Owner is invalid.");
		}

		CreateSequenceDiagramFromPrjCommand command = new CreateSequenceDiagramFromPrjCommand();
		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			command.setOpenEditor(false);
			// The API owner is unwrapped to its internal model element, so owner must be a
			// ModelElementWrapper.
			command.setElement(((ModelElementWrapper) owner).getUmlModelElement());
			command.setLabel(name);
			command.buildDiagram(store);
		} catch (IllegalModelTypeException e) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		// The built diagram is read back from the command only after buildDiagram succeeds, then
		// converted to the API type.
		UDiagram diagram = command.getCreatedDiagram();
		ISequenceDiagram sequenceDiagram =
			(ISequenceDiagram) ModelElementFactory.getInstance().toElement((UElement) diagram);

		// Passing the new diagram to setDiagram makes getDiagram return it, so the
		// element-creating methods that follow target it.
		setDiagram(sequenceDiagram);
		return sequenceDiagram;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INodePresentation createLifeline(String name, double baseX)
		throws InvalidEditingException {
		// Only the name is checked; baseX may be any value, and the head's y coordinate is always
		// 30.
		if (name == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// Throws before any presentation is built if no transaction is open or the target diagram
		// is not a sequence diagram.
		UDiagram diagram = prepareDiagram();

		IClassifierRolePresentation p = new ClassifierRolePresentation();
		p.setLocation(new Pnt2d(baseX, 30));
		ClassifierFactory.initPresentation(p);
		// A depth strictly below every existing presentation's depth. For example, a minimum depth
		// of 5 gives the new lifeline depth 4.
		p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
		p.setLifelineLength(LifelineUtil.getDefaultLifelineLength(diagram));
		ArrayList owners = new ArrayList();
		CreateClassifierRoleCommand command =
			new CreateClassifierRoleCommand();
		try {
			command.setDiagram(diagram);
			command.setName(name);
			command.setPresentation((IUPresentation) p);
			// Combined fragments and interaction uses whose horizontal extent strictly contains
			// the new lifeline's center X are given to the command as the presentations that cover
			// it.
			command.setCoveredPresentations(findFragmentsCrossing(diagram, p.getCenterX()));
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(p);
	}

	/**
	 * 操作対象となるシーケンス図のデータを取得して、シーケンス図の種類のチェックをします。
	 * @return 操作対象のシーケンス図
	 * @throws InvalidEditingException 例外が発生した場合
	 */
	private UDiagram prepareDiagram() throws InvalidEditingException {
		// The transaction test comes first, so the diagram is never read outside a transaction.
		if (!AppContext.ProjectHolder.getCurrentProject().doc.isInTransaction()) throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		UDiagram diagram = (UDiagram) ((DiagramWrapper) getDiagram()).getUmlElement();
		checkSequenceDiagram(diagram);
		checkEditable(getDiagram());
		return diagram;
	}

	/**
	 * シーケンス図のチェックをします。
	 * @param diagram １つのシーケンス図オブジェクト
	 * @throws InvalidEditingException シーケンス図ではない場合
	 */
	private void checkSequenceDiagram(UDiagram diagram)
		throws InvalidEditingException {
		// A null type yields "noTargetDiagram"; any type other than the exact string "Sequence
		// Diagram" yields "illegalDiagramType".
		String diagramType = diagram.getDiagramType();
		if (diagramType == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}
		if (!"Sequence Diagram".equals(diagramType)) {
			throw new InvalidEditingException("illegalDiagramType", "Diagram type is illegal.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INodePresentation createCombinedFragment(String name, String interactionOperator,
		Point2D point, double width, double height) throws InvalidEditingException {

		// An operator string for which UInteractionOperator.get yields null is rejected here.
		// Width and height are not validated; they are clamped further down.
		if (name == null || UInteractionOperator.get(interactionOperator) == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		UDiagram diagram = prepareDiagram();
		Rectangle2D r = new Rectangle2D.Double(point.getX(), point.getY(), width, height);
		// At least one lifeline center must lie within [x, x + width]. For example, a lifeline
		// centered at 100 with x 50 and width 50 is covered, because the right edge 100 counts.
		List covers = findCoveredLifelines(diagram, r);
		if (covers.isEmpty()) {
			throw new InvalidEditingException("noLifelineCovered", "No lifeline be covered.");
		}

		ICombinedFragmentPresentation p = new CombinedFragmentPresentation();
		p.setLocation(new Pnt2d(point.getX(), point.getY()));
		// The coverage tests and the enclosing-fragment search use the requested rectangle r, not
		// these clamped sizes, so a tiny request still needs to cover a lifeline with its own
		// width.
		double w = Math.max(width, CombinedFragmentPresentation.MIN_WIDTH);
		double h = Math.max(height, CombinedFragmentPresentation.MIN_HEIGHT);

		p.setAutoResize(true);
		p.setWidth(w);
		p.setHeight(h);

		p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);

		CreateCombinedFragmentCommand command = new CreateCombinedFragmentCommand();

		try {
			// The command receives the covered lifelines plus the top-level fragments and the
			// messages lying wholly inside r.
			command.setPresentations(collectCoveredPresentations(diagram, r));
			command.setYPosition(point.getY());
			// May be null when no existing fragment operand fully holds r; the new fragment is
			// then not nested.
			command.setEnclosingFragment(findCoveringCombinedFragment(diagram, r));
			command.setCombinedFragmentPresentation(p);
			command.setDiagram(diagram);
			command.setDiagram(diagram);
			command.setUseTransaction(false);
			command.execute();
			// The name and operator are applied only if the command produced a model. The operator
			// goes through the API wrapper ICombinedFragment rather than the internal model.
			if (p.getModel() != null) {
				p.getModel().setNameString(name);

				UElement model = (UElement) p.getModel();
				ICombinedFragment modelImpl = (ICombinedFragment) ModelElementFactory.getInstance().toElement(model);
				modelImpl.setInteractionOperator(interactionOperator);
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException("hasException", e.getMessage());
		}

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(p);
	}

	/**
	 * 指定された矩形領域を包含する、すでに存在するCombinedFragmentのプレゼンテーションを取得する。
	 * 包含するものが複数あるときは最初に見つかったもの。
	 * @param diagram 対象となる図
	 * @param r 矩形領域
	 * @return 包含する最初のCombinedFragmentプレゼンテーション
	 */
	private ICombinedFragmentPresentation findCoveringCombinedFragment(UDiagram diagram, Rectangle2D r) {
		// Presentations are scanned in diagram order and the first qualifying fragment is
		// returned, so with nested candidates the result depends on that order.
		for (Object obj : diagram.getPresentations()) {
			if (!(obj instanceof ICombinedFragmentPresentation)) {
				continue;
			}

			ICombinedFragmentPresentation p = (ICombinedFragmentPresentation) obj;
			// Horizontally the fragment must span r completely: minX <= r.x and maxX >= r.maxX.
			if (p.getMinX() > r.getX() || p.getMaxX() < r.getMaxX()) {
				continue;
			}
			// This test only discards fragments with no vertical overlap at all; full vertical
			// containment is decided per operand below.
			if (p.getMinY() > r.getMaxY() || p.getMaxY() < r.getY()) {
				continue;
			}

			// Each operand offset is added to the previous boundary, so offsets act as operand
			// heights, and the last operand ends at maxY. Example: minY 100, one offset of 40
			// gives operands 100..140 and 140..maxY. An r spanning 110..130 fits the first and
			// returns p; an r spanning 130..150 straddles the boundary and matches no operand.
			double oldOffset= p.getMinY();
			for (int i = 1; i <= p.getOperandOffsets().size() + 1; ++i) {
				double offset = p.getMaxY(); // for last fragment, max Y is a bottom line.
				if (i < p.getOperandOffsets().size() + 1) {
					offset =  oldOffset + p.getOperandOffset(i);
				}
				if (oldOffset <= r.getY() && offset >= r.getMaxY()) {
					return p;
				}
				oldOffset = offset;
			}
		}
		// No covering operand was found, so callers pass null as the enclosing fragment.
		return null;
	}

	/**
	 * 指定された矩形領域に包含される、すでに存在するプレゼンテーションを取得する。
	 * （ライフラインは中心が矩形の左右端に接する場合も含む。
	 * 他のフラグメントに属さないCombinedFragment・InteractionUseと、メッセージも対象とする。）
	 * @param diagram 対象とする図
	 * @param r 矩形領域
	 * @return 矩形領域に包含されるプレゼンテーションのリスト
	 */
	private List collectCoveredPresentations(UDiagram diagram, Rectangle2D r) {
		// Lifelines come first, selected by center X with inclusive edges, as in
		// findCoveredLifelines.
		List result = new ArrayList();
		result.addAll(findCoveredLifelines(diagram, r));
		for (Object obj : diagram.getPresentations()) {
			if (obj instanceof ICombinedFragmentPresentation || obj instanceof IInteractionUsePresentation) {
				IRectPresentation p = (IRectPresentation) obj;
				// Fragments already nested in an operand are skipped, so only top-level fragments
				// and interaction uses can be captured.
				if (((UInteractionFragment) p.getModel()).getEnclosingOperand() != null) {
					continue;
				}
				// The whole rectangle must lie inside r; partial overlap does not count.
				if (r.contains(p.getRect())) {
					result.add(p);
				}
			} else if (obj instanceof IMessagePresentation) {
				IMessagePresentation p = (IMessagePresentation) obj;
				// A message is captured only when both of its judge points lie inside r.
				Pnt2d[] points = p.getPointsForJudge();
				if (r.contains(points[0]) && r.contains(points[1])) {
					result.add(p);
				}
			}
		}
		return result;
	}

	/**
	 * 指定されたX座標を横切る、すでに存在するCombinedFragmentおよびInteractionUseのプレゼンテーションを取得する。
	 * @param diagram 対象とする図
	 * @param x 垂直方向の線のX座標
	 * @return 指定された線を横切るプレゼンテーションのリスト
	 */
	private List findFragmentsCrossing(UDiagram diagram, double x) {
		List result = new ArrayList();
		for (Object obj : diagram.getPresentations()) {
			if (!(obj instanceof ICombinedFragmentPresentation) && !(obj instanceof IInteractionUsePresentation)) {
				continue;
			}
			IRectPresentation p = (IRectPresentation) obj;
			// Both comparisons are strict. For example, a fragment spanning 50..150 does not cross
			// x = 150 or x = 50.
			if (p.getMinX() < x && p.getMaxX() > x) {
				result.add(p);
			}
		}
		return result;
	}

	/**
	 * 指定された矩形領域に中心が含まれる、すでに存在するライフラインのプレゼンテーションを取得する。
	 * （左右端に接する場合も含む）
	 * @param diagram 対象とする図
	 * @param r 矩形領域
	 * @return 矩形領域に含まれるライフラインのプレゼンテーションのリスト
	 */
	private List findCoveredLifelines(UDiagram diagram, Rectangle2D r) {
		List result = new ArrayList();
		for (Object obj : diagram.getPresentations()) {
			if (!(obj instanceof IClassifierRolePresentation)) {
				continue;
			}
			IClassifierRolePresentation p = (IClassifierRolePresentation) obj;
			// Both edges are inclusive: a center exactly at r.x or r.maxX counts as covered.
			if (p.getCenterX() < r.getX()
					|| p.getCenterX() > r.getMaxX()) {
				continue;
			}
			result.add(p);
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INodePresentation createInteractionUse(String name, String content, ISequenceDiagram refersTo, Point2D point, double width, double height) throws InvalidEditingException {

		// refersTo may be null, and then no referenced interaction is set. An empty name is
		// reported with its own key, "noNameError".
		if (name == null || content == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}

		UDiagram diagram = prepareDiagram();
		if (refersTo != null) {
			Object refersToDiagram = ((SequenceDiagramAdapter) refersTo).getUmlElement();
			// An interaction use may not refer to the diagram it is placed on; the check compares
			// the underlying model objects by identity.
			if (refersToDiagram == diagram) {
				throw new InvalidEditingException("sameDiagramError", "A SubmachineState cannot be created on the same diagram.");
			}
		}
		Rectangle2D.Double r = new Rectangle2D.Double(point.getX(), point.getY(), width, height);
		List covers = findCoveredLifelines(diagram, r);
		if (covers.isEmpty()) {
			throw new InvalidEditingException("noLifelineCovered", "No lifeline be covered.");
		}

		IInteractionUsePresentation p = new InteractionUsePresentation();
		p.setLocation(new Pnt2d(point.getX(), point.getY()));
		// Width and height are clamped to at least 80 by 60. As with combined fragments, the
		// coverage checks used the unclamped rectangle.
		double w = Math.max(width, 80.0);
		double h = Math.max(height, 60.0);

		p.setAutoResize(true);
		p.setWidth(w);
		p.setHeight(h);

		p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);

		CreateInteractionUseCommand command = new CreateInteractionUseCommand();

		try {
			// Unlike createCombinedFragment, only the covered lifelines are passed; messages and
			// top-level fragments inside the rectangle are not collected.
			command.setPresentations(covers);
			command.setYPosition(point.getY());
			command.setEnclosingFragment(findCoveringCombinedFragment(diagram, r));
			command.setPresentation(p);
			command.setDiagram(diagram);
			command.setUseTransaction(false);
			command.execute();
			// The name, the argument text and the referenced interaction are written through a
			// SimpleInteractionUse over the project store, only when the command produced a model.
			if (p.getModel() != null) {
				JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
				SimpleInteractionUse si = new SimpleInteractionUse(store, (UInteractionUse) p.getModel());
				si.setName(name);
				si.setArgument(content);
				if (refersTo != null) {
					si.setRefersto((UInteraction) ((InteractionImpl) refersTo.getInteraction()).getUmlElement());
				}
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(p);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INodePresentation createStateInvariant(INodePresentation lifeline, String name, double yPosition) throws InvalidEditingException {
		// The null lifeline case is reported as "noLifelineCovered", and a null name as
		// "parameterError", before the empty-name check.
		if (lifeline == null) {
			throw new InvalidEditingException("noLifelineCovered", "No lifeline be covered.");
		} else if (name == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		} else if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}

		UDiagram diagram = prepareDiagram();
		// The transaction and diagram-type checks run before this ownership check, so without a
		// transaction "badTransaction" is reported even for a foreign lifeline.
		if (lifeline.getDiagram() != getDiagram()) {
			throw new InvalidEditingException("invalidDiagram", "A diagram of an element is not correct.");
		}
		IClassifierRolePresentation impl = (IClassifierRolePresentation) ((PresentationWrapper) lifeline).getUmlPresentation();

		final double defaultWidth = 60.0;
		final double defaultHeight = 10.0;
		// The 60 by 10 box is centered on the lifeline. For example, a center X of 200 gives x
		// 170, spanning 170..230, and its top edge sits at yPosition.
		Pnt2d point = new Pnt2d(impl.getCenterX() - defaultWidth / 2.0d, yPosition);
		IStateInvariantPresentation stateInvariantPresentation = new StateInvariantPresentation();
		stateInvariantPresentation.setSize(defaultWidth, defaultHeight);
		stateInvariantPresentation.setLocation(point);

		stateInvariantPresentation.setAutoResize(false);
		stateInvariantPresentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);

		CreateStateInvariantCommand command = new CreateStateInvariantCommand();

		// The command takes a list of covered presentations; a state invariant covers just this
		// one lifeline.
		List lifelinePresentations = new ArrayList();
		lifelinePresentations.add(impl);

		try {
			command.setPresentations(lifelinePresentations);
			command.setLabelPresentation(stateInvariantPresentation);
			command.setYPosition(yPosition);
			command.setDiagram(diagram);
			command.setUseTransaction(false);
			command.execute();

			// The name is set only when the command created a model.
			if (stateInvariantPresentation.getModel() != null) {
				stateInvariantPresentation.getModel().setNameString(name);
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException("hasException", e.getMessage());
		}

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(stateInvariantPresentation);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INodePresentation createTermination(INodePresentation lifeline) throws InvalidEditingException {
		if (lifeline == null) {
			throw new InvalidEditingException("noLifelineCovered", "No lifeline be covered.");
		}

		// Here ownership is checked before prepareDiagram, so a lifeline from another diagram
		// yields "invalidDiagram" even when no transaction is open.
		if (lifeline.getDiagram() != getDiagram()) {
			throw new InvalidEditingException("invalidDiagram", "A diagram of an element is not correct.");
		}

		UDiagram diagram = prepareDiagram();
		IClassifierRolePresentation impl = (IClassifierRolePresentation) ((PresentationWrapper) lifeline).getUmlPresentation();

		final double defaultWidth = 20.0;
		final double defaultHeight = 20.0;
		double xPosition = impl.getCenterX() - defaultWidth / 2.0d;
		// The 20 by 20 box is centered on the lifeline's end point. For example, a lifeline
		// starting at y 80 with length 300 ends at 380, so y = 370 and the box spans 370..390.
		double yPosition = impl.getLifelineLocation().getY() + impl.getLifelineLength() - defaultHeight / 2.0d;
		Pnt2d point = new Pnt2d(xPosition, yPosition);
		ITerminationPresentation terminationPresentation = new TerminationPresentation();
		terminationPresentation.setSize(defaultWidth, defaultHeight);
		terminationPresentation.setLocation(point);

		CreateTerminationCommand command = new CreateTerminationCommand();

		try {
			command.setPresentation(terminationPresentation);
			command.setDiagram(diagram);
			command.setClassifierRolePresentation(impl);
			command.setUseTransaction(false);
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException("hasException", e.getMessage());
		}

		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(terminationPresentation);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkPresentation createMessage(String name,
		INodePresentation source, INodePresentation target, double yPosition)
		throws InvalidEditingException {

		// The source is checked against the default types (Lifeline, Activation, Frame,
		// InteractionUse) and its vertical range. The target gets the same checks, plus a
		// rejection of activations that already have incoming messages.
		checkPresentationPosition(source, yPosition);
		checkNoIncomingMessages(target, yPosition);

		// Only a lifeline may send a message to itself; the comparison is wrapper identity.
		if (source == target && !source.getType().equals("Lifeline")) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		IUPresentation sourcePresentationImpl =
			((PresentationWrapper) source).getUmlPresentation();
		IUPresentation targetPresentationImpl =
			((PresentationWrapper) target).getUmlPresentation();
		List bends = new ArrayList();
		// The end points share yPosition. Their x values are each end's center, moved to the
		// facing edge when that end is a Frame. Example: a Frame at x 0 with width 400 (center
		// 200) sending to a target centered at 500 starts at x 400.
		bends.add(new Pnt2d(adjustedCenterX(source, getCenterX(target)), yPosition));
		bends.add(new Pnt2d(adjustedCenterX(getCenterX(source), target), yPosition));
		return createLink(
			new CreateMessageCommand(),
			name, sourcePresentationImpl, targetPresentationImpl, bends);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkPresentation createCreateMessage(String name, INodePresentation source,
		INodePresentation target, double yPosition) throws InvalidEditingException {
		checkPresentationPosition(source, yPosition);
		// A create message may target only a Lifeline or an Activation, still subject to the
		// incoming-message check.
		checkNoIncomingMessages(target, yPosition, "Lifeline", "Activation");

		IUPresentation sourcePresentationImpl =
			((PresentationWrapper) source).getUmlPresentation();
		IUPresentation targetPresentationImpl =
			((PresentationWrapper) target).getUmlPresentation();
		List bends = new ArrayList();
		bends.add(new Pnt2d(adjustedCenterX(source, getCenterX(target)), yPosition));
		bends.add(new Pnt2d(adjustedCenterX(getCenterX(source), target), yPosition));
		return createLink(new CreateCreateMessageCommand(),
			name, sourcePresentationImpl, targetPresentationImpl, bends);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkPresentation createDestroyMessage(String name,
		INodePresentation source, INodePresentation target, double yPosition)
		throws InvalidEditingException {
		checkPresentationPosition(source, yPosition);
		// A destroy message may target only a Lifeline.
		checkNoIncomingMessages(target, yPosition, "Lifeline");

		IUPresentation sourcePresentationImpl =
			((PresentationWrapper) source).getUmlPresentation();
		IUPresentation targetPresentationImpl =
			((PresentationWrapper) target).getUmlPresentation();
		List bends = new ArrayList();
		bends.add(new Pnt2d(adjustedCenterX(source, getCenterX(target)), yPosition));
		bends.add(new Pnt2d(adjustedCenterX(getCenterX(source), target), yPosition));
		return createLink(new CreateDestroyMessageCommand(),
			name, sourcePresentationImpl, targetPresentationImpl, bends);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkPresentation createReturnMessage(String name,
		ILinkPresentation activationMessage) throws InvalidEditingException {
		// Passing "Message" replaces the default type list, so only message links are accepted.
		checkPresentationType(activationMessage, "Message");

		IMessage model = (IMessage) activationMessage.getModel();
		IMessagePresentation messagePresentation =
			(IMessagePresentation) ((LinkPresentationWrapper2) activationMessage).getUmlPresentation();

		// A return message needs a synchronous message with both ends attached, so asynchronous,
		// found and lost messages are refused.
		if (model.isAsynchronous()
			|| messagePresentation.isFoundMsgPresentation()
			|| messagePresentation.isLostMsgPresentation()) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// The original target becomes the source and the original source the target. Null bends
		// make findCombinedFragmentFor return null, so no fragment is assigned here.
		return createLink(new CreateReturnMessageCommand(),
			name, messagePresentation.getTargetPresentation(),
			messagePresentation.getSourcePresentation(),
			null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkPresentation createLostMessage(String name,
		INodePresentation source, Point2D point)
		throws InvalidEditingException {
		if (point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// A lost message has only a source to check. Its target is null and its second point is
		// the given point itself.
		checkPresentationPosition(source, point.getY());

		IUPresentation sourcePresentationImpl =
			((PresentationWrapper) source).getUmlPresentation();
		List bends = new ArrayList();
		bends.add(new Pnt2d(adjustedCenterX(source, point.getX()), point.getY()));
		bends.add(new Pnt2d(point.getX(), point.getY()));
		return createLink(new CreateMessageCommand(),
			name, sourcePresentationImpl, null, bends);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkPresentation createFoundMessage(String name,
		Point2D point, INodePresentation target)
		throws InvalidEditingException {

		if (point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// A found message checks only the target; the free starting point gets no position check.
		checkNoIncomingMessages(target, point.getY());
		IUPresentation targetPresentationImpl =
			((PresentationWrapper) target).getUmlPresentation();
		List bends = new ArrayList();
		bends.add(new Pnt2d(point.getX(), point.getY()));
		bends.add(new Pnt2d(adjustedCenterX(point.getX(), target), point.getY()));
		return createLink(new CreateMessageCommand(),
			name, null, targetPresentationImpl, bends);
	}

	/**
	 * {@inheritDoc} シーケンス図においては BehaviorDiagramEditorImpl の実装をオーバーライドし、
	 * Activation, Frame を無効とする。
	 */
	@Override
	protected IPresentation resolvePresentation(IPresentation presentation)
		throws InvalidEditingException {
		if (presentation != null) {
			String type = presentation.getType();
			// Only the type string is inspected here; a null presentation goes straight to the
			// superclass.
			if ("Activation".equals(type) || "Frame".equals(type)) {
				throw new InvalidEditingException("illegalModelType", "Please check the model type.");
			}
		}
		return super.resolvePresentation(presentation);
	}

	/**
	 * 起点となるプレゼンテーションのX座標を補正して返す
	 * Frame の場合は接続先の側の端に寄せる
	 *
	 * @param presentation プレゼンテーション
	 * @param centerX 接続先の中心Ｘ座標
	 * @return 補正済みのX座標
	 */
	private double adjustedCenterX(INodePresentation presentation, double centerX) {
		// When this end is a Frame, x moves half the width toward the other end: to the left edge
		// if the frame center is at or right of centerX, otherwise to the right edge. For example,
		// a center of 200 and width 400 against 500 gives 400.
		double x = getCenterX(presentation);
		if (presentation.getType().equals("Frame")) {
			if (x >= centerX) {
				x -= presentation.getWidth() / 2.0d;
			} else {
				x += presentation.getWidth() / 2.0d;
			}
		}
		return x;
	}

	/**
	 * 接続先のプレゼンテーションのX座標を補正して返す
	 * Frame の場合は始点の側の端に寄せる
	 *
	 * @param centerX 始点Ｘ座標
	 * @param presentation プレゼンテーション
	 * @return 補正済みのX座標
	 */
	private double adjustedCenterX(double centerX, INodePresentation presentation) {
		// Same arithmetic as the other overload, applied to the target end with the source's x as
		// the reference.
		double x = getCenterX(presentation);
		if (presentation.getType().equals("Frame")) {
			if (x >= centerX) {
				x -= presentation.getWidth() / 2.0d;
			} else {
				x += presentation.getWidth() / 2.0d;
			}
		}
		return x;
	}

	/**
	 * Presentationのタイプが指定のタイプに含まれるかチェックする。
	 * presentationがnullのときもエラーとする。
	 *
	 * @param presentation プレゼンテーション
	 * @param types 許可するプレゼンテーションのタイプ（省略時は Lifeline, Activation, Frame, InteractionUse）
	 * @throws InvalidEditingException エラーが発生する場合：
	 * presentationがnullのとき
	 * 許可されたタイプ以外のpresentationが与えられたとき。
	 */
	private void checkPresentationType(IPresentation presentation, String... types) throws InvalidEditingException {
		// Callers that pass no types get the four defaults. createMessage, createLostMessage and
		// createFoundMessage rely on this.
		if (types.length == 0) {
			types = new String[]{
				"Lifeline",
				"Activation",
				"Frame",
				"InteractionUse",
			};
		}
		if (presentation == null
			|| !Arrays.asList(types).contains(presentation.getType())) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		} else if (((LinkPresentationWrapper2) presentation).getUmlPresentation() instanceof IActivationPresentation) {
			IActivationPresentation activationPresentationImpl = (IActivationPresentation) ((LinkPresentationWrapper2) presentation).getUmlPresentation();
			if (activationPresentationImpl.getFather() == null
				|| activationPresentationImpl.getModel() instanceof UGate) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
		}
		// The diagram check applies to every accepted type and runs after the type checks, so a
		// wrong type is reported first.
		if (presentation.getDiagram() != getDiagram()) {
			throw new InvalidEditingException("invalidDiagram", "A diagram of an element is not correct.");
		}

	}

	/**
	 * presentationのタイプを検査して、yPosition上にプレゼンテーションが存在するか
	 * 検査する。
	 *
	 * @param presentation プレゼンテーション
	 * @param yPosition Y 座標
	 * @param types 許可するプレゼンテーションのタイプ
	 * @throws InvalidEditingException エラーが発生する場合：
	 * 許可されたタイプ以外のpresentationが与えられたとき。
	 * yPosition が有効なライフラインまたは InteractionUse の範囲外のとき。
	 */
	private void checkPresentationPosition(
			IPresentation presentation, double yPosition, String... types)
		throws InvalidEditingException {

		// After the type checks, lifelines must pass isWithinLifeline, and interaction uses need
		// yPosition within [minY, maxY] inclusive. Frames and activations get no position check in
		// this method.
		checkPresentationType(presentation, types);
		IUPresentation presentationImpl = ((LinkPresentationWrapper2) presentation).getUmlPresentation();
		if (presentationImpl instanceof IActivationPresentation) {
			IActivationPresentation activationPresentationImpl =
				(IActivationPresentation) presentationImpl;
		} else if (presentationImpl instanceof IClassifierRolePresentation) {
			IClassifierRolePresentation p = (IClassifierRolePresentation) presentationImpl;
			// ライフライン上にあるかチェック
			if (!isWithinLifeline(p, yPosition)) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
		} else if (presentationImpl instanceof IInteractionUsePresentation) {
			IInteractionUsePresentation p = (IInteractionUsePresentation) presentationImpl;
			// InteractionUse がYの範囲内にあるかチェック
			if (yPosition < p.getMinY() || yPosition > p.getMaxY()) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
		}
	}

	/**
	 * 有効なライフライン上にあるかチェックする。
	 *
	 * @param p ライフラインプレゼンテーション
	 * @param yPosition 座標
	 * @return ライフライン上にある場合はtrue、ライフライン上にない場合はfalse
	 */
	private boolean isWithinLifeline(IClassifierRolePresentation p, double yPosition) {
		// ライフラインの開始位置が指定Y座標より大きい場合
		if (yPosition < p.getLifelineLocation().getY()) {
			return false;
		}
		// create messageの着信位置より上は無効
		IActivationPresentation create = p.getCreateActivation();
		if (create != null && yPosition < create.getMaxY()) {
			return false;
		}
		// destroy messageの着信位置より下は無効
		IActivationPresentation destroy = p.getDestroyActivation();
		if (destroy != null && yPosition > destroy.getMinY()) {
			return false;
		}
		// For example, a lifeline starting at 80 with a create activation ending at 120 and a
		// destroy activation starting at 400 accepts y from 120 to 400 inclusive.
		return true;
	}

	/**
	 * @param presentation プレゼンテーション
	 * @param yPosition Y座標
	 * @param types 許可するプレゼンテーションのタイプ
	 * @throws InvalidEditingException エラーが発生する場合：
	 * effective incoming messages が存在するとき。
	 */
	private void checkNoIncomingMessages(IPresentation presentation, double yPosition,
		String... types)
		throws InvalidEditingException {

		// The position and type checks run first. Only an Activation target additionally needs an
		// empty incoming-message list; lifelines and other types pass regardless.
		checkPresentationPosition(presentation, yPosition, types);
		IUPresentation presentationImpl = ((PresentationWrapper) presentation).getUmlPresentation();
		if (presentation.getType().equals("Activation")) {
			IActivationPresentation p = (IActivationPresentation) presentationImpl;
			if (!p.getAllIncomeMessages().isEmpty()) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
		}
	}

	/**
	 * Shared by every message kind. Each caller passes its own command, which must be a
	 * CreateMessageCommand or a subclass of it. Source or target may be null for found and lost
	 * messages.
	 */
	private ILinkPresentation createLink(
		CreateMessageCommand command, String name, IUPresentation source,
		IUPresentation target, List bends)
		throws InvalidEditingException {

		// The name is checked only here, after the callers' position checks, so a bad position is
		// reported before a null name.
		if (name == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		UDiagram diagram = prepareDiagram();
		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		IMessagePresentation message = new MessagePresentation();
		// Stereotype and constraint visibility come from the application's configuration settings
		// rather than from the caller.
		message.setStereotypeVisibility(ConfigSettings.getBoolean("uml.message.stereotype_visibility"));
		message.setConstraintVisibility(ConfigSettings.getBoolean("uml.message.constraint_visibility"));
		message.setSourceEnd(0.5, 0.5);
		message.setTargetEnd(0.5, 0.5);

		message.setDepth(PresentationUtil.getMinDepth(diagram) - 1);

		try {
			command.setMessagePresentation(message);
			// The enclosing fragment is computed from the planned end points before execution; it
			// can be null.
			command.setCombinedFragment(findCombinedFragmentFor(source, target, bends));
			command.setTargetPresentation(target);
			command.setSourcePresentation(source);
			command.setDiagram(diagram);
			command.setPoints(bends);
			command.setUseTransaction(false);
			command.execute();
			// The name is applied through a SimpleMessage over the project store, only when the
			// command produced a model.
			if (message != null && message.getModel() != null) {
				SimpleMessage msg = new SimpleMessage(store, (UMessage) message.getModel());
				msg.setName(name);
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		return (ILinkPresentation)
			ModelElementFactory.getInstance().toPresentation(message);
	}

	/**
	 * メッセージプレゼンテーション生成時に付加されるCombinedFragmentプレゼンテーションを算出します。
	 * source, target のライフラインが共に所属するCombinedFragmentのうち、
	 * 新しく生成するメッセージの始終点を含む最初のものを返します。
	 * source または target が Frame の場合は null を返します。
	 * @param source 接続元プレゼンテーション
	 * @param target 接続先プレゼンテーション
	 * @param bends 新しく生成するメッセージの始終点
	 * @return 始終点を内部に取るCombinedFragmentプレゼンテーション。nullを許容する。
	 */
	private ICombinedFragmentPresentation findCombinedFragmentFor(IUPresentation source, IUPresentation target, List bends) {
		// Return messages, which pass null bends, and messages touching a Frame never get a
		// fragment.
		if (bends == null || source instanceof IFramePresentation || target instanceof IFramePresentation) {
			return null;
		}
		// Candidates are the fragments covering both lifelines. A null source role leaves the list
		// empty, so found messages get null. A null target role skips the intersection, so lost
		// messages use the source's fragments alone.
		IClassifierRolePresentation sourceRole = toClassifierRole(source);
		IClassifierRolePresentation targetRole = toClassifierRole(target);
		List whereSource = new ArrayList();
		if (sourceRole != null) {
			whereSource.addAll(sourceRole.getClassifierRole().getConveredBy());
		}
		if (targetRole != null) {
			whereSource.retainAll(targetRole.getClassifierRole().getConveredBy());
		}
		for (Iterator<?> it = whereSource.iterator(); it.hasNext();) {
			UInteractionFragment obj = (UInteractionFragment) it.next();
			if (obj instanceof UCombinedFragment) {
				// Fragments without a presentation are skipped, and only the first presentation of
				// each is tested.
				if (obj.getPresentations().isEmpty()) {
					continue;
				} else {
					ICombinedFragmentPresentation pres = (ICombinedFragmentPresentation) obj.getPresentations().get(0);
					Rectangle2d rect = pres.getRect();
					// Both end points must lie inside the fragment's rectangle; a message crossing
					// its border is not assigned.
					if (rect.contains((Point2D) bends.get(0)) && rect.contains((Point2D) bends.get(1))) {
						return pres;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Lifelines are returned as they are. Interaction uses and activations follow the first-server
	 * chain until a lifeline appears, and null results if the chain ends first. Any other type
	 * gives null.
	 */
	private IClassifierRolePresentation toClassifierRole(IUPresentation ent) {
		if (ent instanceof IClassifierRolePresentation) {
			return (IClassifierRolePresentation) ent;
		}
		if (ent instanceof IInteractionUsePresentation
			|| ent instanceof IActivationPresentation) {
			for (IUPresentation obj = ent.getServer(0); obj != null; obj = obj.getServer(0)) {
				if (obj instanceof IClassifierRolePresentation) {
					return (IClassifierRolePresentation) obj;
				}
			}
		}
		return null;
	}

	private double getCenterX(INodePresentation presentation){
		// The center is the left edge plus half the width. For example, location x 100 and width
		// 60 give 130.
		return presentation.getLocation().getX() + presentation.getWidth() / 2;
	}
}
