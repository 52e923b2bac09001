/*
 * Reconnects one or both ends of a binary relation drawn on a diagram and rewrites the model
 * relation behind it to match. A caller sets the relation presentation, any new end presentations,
 * the end coordinates and, optionally, bend points, an inclination, a subtype rectangle location
 * or an annotated element, then calls execute. execute checks that the store still holds the
 * relation and its diagram and runs the checks for the model's type. It then dispatches to an
 * apply method chosen by that type, or by the presentation type when the relation has no model. A
 * failed check shows an error dialog and aborts the store transaction; otherwise bend points, end
 * presentations and dependency displays are refreshed. The new-end fields, coordinates, diagram
 * and store are state shared by the checks and the apply methods.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelViewRefresher;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnectorEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ModelTab;
import unnamed.RefreshableTab;

/**
 * 関連の端点を再接続する際に、相応しいUMLの関係に変更するためのアクションクラス。
 * 
 */
public class ModRelationPntsCommand extends AbstractCommand {

    /**
     * 関係プレゼンテーションを設定します。
     * 
     * @param relationPresentation
     *            関係プレゼンテーション
     */
    public void setRelationPresentation(IBinaryRelationPresentation relationPresentation) {
	// Every other step reads the relation through this field; execute returns without doing
	// anything while it is null or no longer held by the current store.
	this.relationPresentation = relationPresentation;
    }

    /**
     * 新しい頂点を設定します。
     * 
     * @param points
     *            新しい頂点
     */
    public void setPoints(Pnt2d[] points) {
	// Replaces all bend points after the ends are handled, even when no end moved; for an
	// IMMLinkPresentation only points[0] is used, paired with the inclination set through
	// setInclination.
	this.points = points;
    }

    /**
     * 新しい接続元の座標を設定します。
     * 
     * @param x
     *            X座標
     * @param y
     *            Y座標
     */
    public void setSourceEnd(double x, double y) {
	// Only applied to the relation when a new source presentation is set, except for
	// IMMLinkPresentation, where applyMMLink sets both end coordinates whatever ends moved.
	sourceX = x;
	sourceY = y;
    }

    /**
     * 新しい接続先の座標を設定します。
     * 
     * @param x
     *            X座標
     * @param y
     *            Y座標
     */
    public void setTargetEnd(double x, double y) {
	// Same rule as the source coordinates: used only by the end that moves, apart from
	// IMMLinkPresentation, which always takes both.
	targetX = x;
	targetY = y;
    }

    /**
     * 新しい始点presentationを設定します。
     * 
     * @param source
     *            始点
     */
    public void setNewSourcePresentation(IJomtPresentation source) {
	// A null source leaves the source end as it is; execute and every check read the null or
	// non-null pair of new ends to tell a one-end move from a two-end move.
	newSourcePresentation = source;
    }

    /**
     * 新しい終点presentationを設定します。
     * 
     * @param target
     *            終点
     */
    public void setNewTargetPresentation(IJomtPresentation target) {
	// A null target leaves the target end as it is; when both new ends are null execute skips all
	// model changes and only applies bend points.
	newTargetPresentation = target;
    }

    /**
     * 実行します。
     */
    @Override
    public void execute() {
	// The store is read again on each run, so the checks, canNestElement and the requirement-table
	// update all work on the current project.
	store = (EntityStore) AppContext.ProjectHolder.getCurrentProject().doc;
	try {
	    // Silent returns here cover a relation or diagram that was deleted after the command was
	    // set up; nothing is shown and no transaction has begun yet.
	    if (relationPresentation == null) {
		return;
	    }
	    if (!store.containsEntity(relationPresentation)) {
		return;
	    }
	    diagram = relationPresentation.getDiagram();
	    if (diagram == null) {
		return;
	    }
	    if (!store.containsEntity(diagram)) {
		return;
	    }
	    // Applies only when exactly one end moves: the move is cancelled silently if any tagged
	    // value returned for the diagram with the argument "true" has a tag name for which the
	    // resource string "activity." plus that name exists.
	    if (newSourcePresentation != null && newTargetPresentation == null
		    || newTargetPresentation != null && newSourcePresentation == null) {
		List tagsName = JomtUtilities.getTaggedValues(this.diagram, "true");
		for (int i = 0; i < tagsName.size(); i++) {
		    UTaggedValue tv = (UTaggedValue) tagsName.get(i);
		    String name = tv.getTag().getName();
		    if (JomtUtilities.getResourceString("activity." + name) != null) {
			return;
		    }
		}
	    }
	    // Requirement and test-case ends are checked before any transaction begins, so this
	    // rejection needs no abort.
	    if (!isValidLocation(newSourcePresentation, newTargetPresentation)) {
		MessageDialogs.showError("uml", "knob_bad_location.message");
		return;
	    }
	    try {
		// begin and end are both gated on useTransaction, so when it is false the surrounding
		// transaction belongs to the caller.
		if (useTransaction) {
		    // トランザクションを開始する
		    store.beginTransaction();
		}
		// Marks the relation presentation modified before any end changes, even if a later check
		// aborts.
		EntityStore.markModified(relationPresentation);
		// Model changes happen only when at least one end moves; a call with only bend points
		// skips straight to the points update.
		if (newSourcePresentation != null || newTargetPresentation != null) {
		    UModelElement model = relationPresentation.getModel();
		    // Transitions: the data-flow and pin checks share the generic bad-location message,
		    // while isValidTransitionStart shows its own message, so only the abort is needed
		    // here.
		    if (model instanceof UTransition) {
			if (!isValidDataFlow() || !isValidPinFlow()) {
			    MessageDialogs.showError("uml", "knob_bad_location.message");
			    store.abortTransaction();
			    return;
			}
			if (!isValidTransitionStart()) {
			    store.abortTransaction();
			    return;
			}
			applyTransition((UTransition) model);
		    } else if (model instanceof UAssociation) {
			// UConnector, UAssociationRole and ERRelationship models all pass the UAssociation
			// test, so they are tested first; the final branch handles plain associations and
			// association classes, followed by two overridable hooks.
			if (model instanceof UConnector) {
			    if (!isValidConnectorLocation()) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    if (!isValidConnector((UConnector) model)) {
				MessageDialogs.showError("uml", "invalid_connector.message");
				store.abortTransaction();
				return;
			    }
			    applyConnector((UConnector) model);
			} else if (model instanceof UAssociationRole) {
			    applyAssociationRole((UAssociationRole) model);
			} else if (model instanceof ERRelationship) {
			    applyERRelationship((ERRelationship) model);
			} else {
			    if (!isValidArtifactEndpoints()) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    applyAssociation((UAssociation) model);
			    adjustAssociation((UAssociation) model);
			    adjustAssociationEnds((UAssociation) model);
			}
		    } else if (model instanceof ULink) {
			applyLink((ULink) model);
		    } else if (model instanceof UGeneralization) {
			// ER subtypes: the rectangle location from setRectLocation is applied to the
			// presentation before the model ends are changed; with no location the rectangle stays
			// where it was.
			if (model instanceof ERSubtypeRelationship) {
			    if (!isValidSubtypeLocation()) {
				MessageDialogs.showError("er", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    ERSubtypeRelationshipPresentation presentation = (ERSubtypeRelationshipPresentation) relationPresentation;
			    if (rectLocation != null) {
				presentation.updateRectLoc(rectLocation);
			    }
			    applyERSubtype((ERSubtypeRelationship) model);
			} else {
			    if (!isValidGeneralizationEnds()) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    applyGeneralization((UGeneralization) model);
			}
		    } else if (model instanceof UDependency) {
			// Usages first pass the relocation check; requirement relations (derive, copy, trace,
			// verify, satisfy, refine) are checked against the kinds of the new ends; every other
			// dependency is refused when either new end is a note.
			if (model instanceof UUsage && !isValidRelocation()) {
			    MessageDialogs.showError("uml", "knob_bad_location.message");
			    store.abortTransaction();
			    return;
			}
			if (PresentationCheck.isRequirementRelation((UDependency) model)) {
			    UDependency dep = (UDependency) model;
			    if (!isValidDependencyTarget(dep)) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    applyDependency((UDependency) model);
			} else {
			    if (isNotNoteConnection()) {
				applyDependency((UDependency) model);
			    } else {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			}
		    } else if (model instanceof UInclude) {
			if (!isNotSelfLoop()) {
			    MessageDialogs.showError("uml", "invalid_include.message");
			    store.abortTransaction();
			    return;
			}
			applyInclude((UInclude) model);
		    } else if (model instanceof UExtend) {
			if (!isNotSelfLoop()) {
			    MessageDialogs.showError("uml", "invalid_extend.message");
			    store.abortTransaction();
			    return;
			}
			applyExtend((UExtend) model);
		    } else if (model instanceof UTemplateBinding) {
			// isValidTemplateTarget shows its own message, so only the abort is done here.
			if (!isValidTemplateTarget()) {
			    store.abortTransaction();
			    return;
			}
			applyTemplateBinding((UTemplateBinding) model);
		    } else if (model == null) {
			if (relationPresentation instanceof INoteAnchorPresentation) {
			    if (isSelfConnection()) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    // The note anchor's source side is the note, so its comment model is what
			    // reconnectNote rewires.
			    reconnectNote((UComment) ((INoteAnchorPresentation) relationPresentation).getNotePresentation().getModel());
			} else if (relationPresentation instanceof IMMLinkPresentation) {
			    if (isSelfConnection()) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    applyMMLink((IMMLinkPresentation) relationPresentation);
			} else if (relationPresentation instanceof IContainmentPresentation) {
			    if (!isValidContainment((IContainmentPresentation) relationPresentation)) {
				MessageDialogs.showError("uml", "knob_bad_location.message");
				store.abortTransaction();
				return;
			    }
			    applyContainment((IContainmentPresentation) relationPresentation);
			} else {
			    applyDefaultEnds();
			}
		    } else {
			// Any other model type cannot be reconnected, so the move is refused.
			MessageDialogs.showError("uml", "knob_bad_location.message");
			store.abortTransaction();
			return;
		    }
		    // Both run after a successful model change: the clipboard may hold copies of this
		    // relation whose ends no longer match, and the model tree shows generalizations and
		    // dependencies.
		    checkPastedRelations(model);
		    refreshModelView(model);
		}
		// Bend points are applied after the ends so they are not overwritten by the end coordinate
		// updates; an MM link uses only the first point with the stored inclination.
		if (points != null) {
		    if (relationPresentation instanceof IMMLinkPresentation) {
			((IMMLinkPresentation) relationPresentation).changeInclination(inclination, points[0]);
		    } else {
			relationPresentation.setPoints(points);
		    }
		}
		// The model is read again because an apply method may have changed it; the dependency
		// display refresh casts the presentation to IDependencyPresentation, which holds only for
		// dependency models.
		updateEndPresentations();
		UModelElement element = relationPresentation.getModel();
		if (element instanceof UDependency) {
		    refreshDependencyPresentations((UDependency) element);
		}
		if (useTransaction) {
		    // トランザクションを終了する
		    store.endTransaction();
		}
	    } catch (BadTransactionException ex) {
		MessageDialogs.showException(ex);
		store.abortTransaction();
		transactionFailed = true;
	    } catch (UMLSemanticsException ex) {
		MessageDialogs.showError("uml", ex.getMessage());
		store.abortTransaction();
	    } catch (ClassCastException ex) {
		MessageDialogs.showError("uml", "knob_bad_location.message");
		store.abortTransaction();
	    } catch (ERException ex) {
		MessageDialogs.showError("er", ex.getMessage());
		store.abortTransaction();
	    }
	} catch (Exception ex) {
	    MessageDialogs.showException(ex);
	    store.abortTransaction();
	}
    }

    /**
     * Refuses two transition moves, each with its own message: moving only the source onto an
     * activity parameter node that already has incoming flows, or moving only the target onto one
     * that already has outgoing flows; and, in state chart diagrams that are not activity
     * diagrams, moving the source onto a different initial pseudostate that already has an
     * outgoing transition.
     */
    private boolean isValidTransitionStart() {
	if (relationPresentation instanceof ITransitionPresentation &&
		(newTargetPresentation == null && newSourcePresentation instanceof IActivityParameterNodePresentaion
		&& ((IActivityParameterNodePresentaion) newSourcePresentation).hasIncoming() ||
		newSourcePresentation == null && newTargetPresentation instanceof IActivityParameterNodePresentaion
		&& ((IActivityParameterNodePresentaion) newTargetPresentation).hasOutgoing())) {
	    MessageDialogs.showError("uml", "cannot_create_transition_start_from_activity_parameternode_with_incomming.message");
	    return false;
	} else if (relationPresentation.getDiagram() instanceof UStateChartDiagram && !(relationPresentation.getDiagram() instanceof UActivityDiagram)
		&& newSourcePresentation != null &&
		newSourcePresentation.getModel() instanceof UPseudostate &&
		UPseudostateKind.INITIAL.equals(((UPseudostate) newSourcePresentation.getModel()).getKind()) &&
		newSourcePresentation != relationPresentation.getSourcePresentation()
		&& !((UPseudostate) newSourcePresentation.getModel()).getOutgoings().isEmpty()) {
	    MessageDialogs.showError("uml", "cannot_create_multiple_transition_start_from_initial_state.message");
	    return false;
	}
	return true;
    }

    /**
     * 新しい始点プレゼンテーションと終点プレゼンテーションによる実行が不正でないかを判定する。
     * 
     * @param src
     *            ソースプレゼンテーション
     * @param tgt
     *            ターゲットプレゼンテーション
     * 
     * @return 不正でない場合に true
     */
    protected boolean isValidLocation(IJomtPresentation src, IJomtPresentation tgt) {

	// If either new end is a requirement or test case, only containments, generalizations and
	// relations accepted by isValidDependencyTarget may connect; for example, dragging an
	// association end onto a requirement fails because a UAssociation is not a dependency.
	if ((src instanceof IRequirementPresentation || src instanceof ITestCasePresentation ||
		tgt instanceof IRequirementPresentation || tgt instanceof ITestCasePresentation) && !(relationPresentation instanceof IContainmentPresentation ||
		relationPresentation instanceof IGeneralizationPresentation || isValidDependencyTarget(relationPresentation.getModel())
		)) {
	    return false;
	} else
	    return true;
    }

    /**
     * 関係の変化に伴う変更を行う。 デフォルトの実装では何もしない。
     * 
     * @param association
     *            新しい関係
     */
    protected void adjustAssociation(UAssociation association) {
    }

    /**
     * 関係端の変化に伴う変更を行う。 デフォルトの実装では何もしない。
     * 
     * @param association
     *            新しい関係
     */
    protected void adjustAssociationEnds(UAssociation association) {
    }

    /**
     * 包含関係の正当性を判定する。
     */
    private boolean isValidContainment(IContainmentPresentation containment) {
	// Builds the parent and child models the containment would have after the move, each falling
	// back to its current model when that end is not moved, then applies the nesting rules; a
	// containment joining a shape to itself is refused first.
	if (isSelfConnection()) {
	    return false;
	}
	IUPresentation parentPresentation = containment.getParentPresentation();
	ILabelPresentation childLabel = (ILabelPresentation) containment.getChildPresentation();
	UModelElement parent = parentPresentation.getModel();
	if (newSourcePresentation != null) {
	    // Refuses a second containment between the same pair and refuses moving the parent end
	    // onto the shape that already contains the child label.
	    if (hasContainmentBetween(newSourcePresentation, childLabel)) {
		return false;
	    }
	    if (newSourcePresentation == childLabel.getContainer()) {
		return false;
	    }
	    parent = newSourcePresentation.getModel();
	}
	UModelElement child = containment.getChildPresentation().getModel();
	if (newTargetPresentation != null) {
	    if (hasContainmentBetween(parentPresentation, newTargetPresentation)) {
		return false;
	    }
	    if (newTargetPresentation.getContainer() == parentPresentation) {
		return false;
	    }
	    child = newTargetPresentation.getModel();
	}
	// Refuses cycles: isNestedIn walks up from the proposed parent's namespace chain, so a child
	// that is the parent itself or one of its enclosing namespaces cannot be nested under it.
	if (isNestedIn((UNamespace) parent, child)) {
	    return false;
	}
	// Under a package, a UModel child is allowed only when the parent is a model or subsystem;
	// packages and classifiers are accepted; any other child falls through to the false at the
	// end.
	if (parent instanceof UPackage) {
	    if (child instanceof UModel && !(parent instanceof UModel) && !(parent instanceof USubsystem)) {
		return false;
	    }
	    if (child instanceof UPackage || child instanceof UClassifier) {
		return true;
	    }
	} else if (isPlainClassifier(parent) && isPlainClassifier(child)) {
	    UClassifier clazz = (UClassifier) parent;
	    UClassifier clazz2 = (UClassifier) child;
	    if ((clazz instanceof UComponent || clazz instanceof UNode || clazz instanceof UArtifact)) {
		return false;
	    }
	    if (ClassifierTypes.isRequirement(clazz) != ClassifierTypes.isRequirement(clazz2)) {
		return false;
	    }
	    if (ClassifierTypes.isTestCase(clazz) != ClassifierTypes.isTestCase(clazz2)) {
		return false;
	    }
	    if (!(clazz instanceof UPackage)
		    && (clazz2 instanceof UComponent || clazz2 instanceof UNode || clazz2 instanceof UArtifact)) {
		return false;
	    }
	    return true;
	}
	return false;
    }

    /**
     * Scans the parent's clients for another containment with exactly this parent and child
     * presentation, skipping the containment being moved so it never matches itself.
     */
    private boolean hasContainmentBetween(IUPresentation parent, IUPresentation child) {
	for (Object obj : parent.getClients()) {
	    if (obj instanceof IContainmentPresentation) {
		IContainmentPresentation containment = (IContainmentPresentation) obj;
		if (containment == relationPresentation) {
		    continue;
		}
		if (containment.getParentPresentation() == parent && containment.getChildPresentation() == child) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Follows getNamespace from the first argument up to the root (null) and compares each step by
     * identity with the second argument.
     */
    private boolean isNestedIn(UNamespace child, UModelElement parent) {
	UNamespace nest = child;
	while (nest != null) {
	    if (nest == parent) {
		return true;
	    }
	    nest = nest.getNamespace();
	}
	return false;
    }

    /**
     * Plain means a UClassifier that is not a subsystem, use case, node, component or artifact.
     */
    private boolean isPlainClassifier(UModelElement element) {
	if (!(element instanceof UClassifier)) {
	    return false;
	}
	if (element instanceof USubsystem || element instanceof UUseCase ||
		element instanceof UNode || element instanceof UComponent ||
		element instanceof UArtifact) {
	    return false;
	}
	return true;
    }

    /**
     * Copies the diagram's presentations to an array before looping, then updates the dependency
     * display on each classifier presentation whose model PresentationCheck flags as needing it.
     */
    private void refreshDependencyPresentations(UDependency dependency) {
	Object[] figs = diagram.getPresentations().toArray();
	for (int i = 0; i < figs.length; i++) {
	    Object obj = figs[i];
	    if (obj instanceof IClassifierPresentation) {
		if (PresentationCheck.needsDependencyUpdate(((IClassifierPresentation) obj).getModel())) {
		    IClassifierPresentation presentation = (IClassifierPresentation) obj;
		    PresentationFilter.updateDependencyDisplay(dependency,
			    (IDependencyPresentation) relationPresentation, presentation);
		}
	    }
	}
    }

    /**
     * Refreshes the current end shapes whose models PresentationCheck flags as needing dependency
     * updates; update is called with two null arguments.
     */
    private void updateEndPresentations() {
	IUPresentation src = relationPresentation.getSourcePresentation();
	IUPresentation tgt = relationPresentation.getTargetPresentation();
	if (src != null && PresentationCheck.needsDependencyUpdate(src.getModel())) {
	    src.update(null, null);
	}
	if (tgt != null && PresentationCheck.needsDependencyUpdate(tgt.getModel())) {
	    tgt.update(null, null);
	}
    }

    /**
     * Compares models, not presentations, so dropping the source onto any presentation of the
     * target's use case, even on another shape, counts as a loop.
     */
    private boolean isNotSelfLoop() {
	IUPresentation originalSource = relationPresentation.getSourcePresentation();
	IUPresentation originalTarget = relationPresentation.getTargetPresentation();
	if (newSourcePresentation != null &&
		newSourcePresentation.getModel() == originalTarget.getModel()) {
	    return false;
	}
	if (newTargetPresentation != null &&
		newTargetPresentation.getModel() == originalSource.getModel()) {
	    return false;
	}
	return true;
    }

    /**
     * The note side is the source: moving it takes the annotated element's inverse link off the
     * old comment and adds the new comment. The annotated side is the target: it is rewired only
     * when setAnnotatedElement supplied an element and the target shape or the element differs.
     * Coordinates are set for each moved end either way.
     */
    private void reconnectNote(UComment comment) {
	INoteAnchorPresentation presentation = (INoteAnchorPresentation) relationPresentation;
	if (newSourcePresentation != null) {
	    IUPresentation source = newSourcePresentation;
	    if (source != presentation.getSourcePresentation()) {
		SimpleModelElement simpleElement = (SimpleModelElement)
		SimpleUmlUtil.getSimpleUml(presentation.getAnnotatedElement());
		simpleElement.removeAnnotatedElementInv(comment);
		UComment commentModel = (UComment) source.getModel();
		simpleElement.addAnnotatedElementInv(commentModel);
		relationPresentation.setSourcePresentation(source);
		commentModel.ensureWellFormed();
	    }
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	}
	if (newTargetPresentation != null) {
	    IUPresentation target = newTargetPresentation;
	    // With no annotated element set, the target end's model link is left unchanged and only
	    // its coordinates move.
	    if (annotatedElement != null && (target != presentation.getTargetPresentation() ||
		    annotatedElement != presentation.getAnnotatedElement())) {
		IUPresentation oldTarget = presentation.getTargetPresentation();
		SimpleComment simpleComment = (SimpleComment)
		SimpleUmlUtil.getSimpleUml(comment);
		// The old target stops listing this anchor as a client, and the old annotated element is
		// removed from the comment before the new one is added.
		if (oldTarget != null) {
		    oldTarget.removeClient(presentation);
		    simpleComment.removeAnnotatedElement(
			    presentation.getAnnotatedElement());
		}
		simpleComment.addAnnotatedElement(annotatedElement);
		presentation.setTargetPresentation(target);
		presentation.setAnnotatedElement(annotatedElement);
		annotatedElement.ensureWellFormed();
	    }
	    relationPresentation.setTargetEnd(targetX, targetY);
	}
	comment.ensureWellFormed();
    }

    /**
     * Uses the new end where one is set and the current end otherwise, then compares presentations
     * by identity; e.g. dragging a note anchor's target onto the note itself gives source ==
     * target.
     */
    private boolean isSelfConnection() {
	IUPresentation source =
	    relationPresentation.getSourcePresentation();
	IUPresentation target =
	    relationPresentation.getTargetPresentation();
	if (newSourcePresentation != null) {
	    source = newSourcePresentation;
	}
	if (newTargetPresentation != null) {
	    target = newTargetPresentation;
	}
	if (source == target) {
	    return true;
	}
	return false;
    }

    /**
     * コピーした図形の元となるデータが欠損しないかチェックする。
     * 
     * @param element
     *            元のデータモデル
     */
    protected void checkPastedRelations(UModelElement element) {
	// For each binary relation on the clipboard (note anchors and MM links excluded), checks it
	// still matches the model. A copied containment whose child is no longer in the parent's
	// namespace, or a copied relation whose model now has a presentation joining different end
	// models, empties the clipboard. For example, a copied association A-B whose model end was
	// moved to C is found through the A-C presentation, and the clipboard is cleared.
	ClipboardTarget target = AppContext.clipboard;
	IUPresentation[] presentations =
	    PresentationUtil.getClipedPresentations(target);
	for (int i = 0; i < presentations.length; i++) {
	    if (presentations[i] instanceof IBinaryRelationPresentation && !(presentations[i] instanceof INoteAnchorPresentation) && !(presentations[i] instanceof IMMLinkPresentation)) {
		IBinaryRelationPresentation relation = (IBinaryRelationPresentation) presentations[i];
		IUPresentation server0 = relation.getServer(0);
		IUPresentation server1 = relation.getServer(1);
		if (relation instanceof IContainmentPresentation) {
		    IContainmentPresentation containment = (IContainmentPresentation) relation;
		    if (containment.getChildPresentation().getModel().getNamespace() != containment.getParentPresentation().getModel()) {
			// The "isEntity" change is fired with the old clipboard state before clearing, so
			// listeners learn the clipboard no longer holds entities.
			target.firePropertyChange("isEntity", !target.isEmpty(), false);
			target.clear();
			return;
		    }
		} else {
		    UModelElement originalModel = relation.getModel();
		    List list = originalModel.getPresentations();
		    // Each presentation whose end models equal the copied relation's is skipped; the first
		    // one that differs clears the clipboard and ends the whole check.
		    for (int j = 0; j < list.size(); j++) {

			if (list.get(j) instanceof IBinaryRelationPresentation) {
			    IBinaryRelationPresentation ij = (IBinaryRelationPresentation) list.get(j);
			    IUPresentation jServer0 = ij.getServer(0);
			    IUPresentation jServer1 = ij.getServer(1);
			    if (jServer0.getModel() == server0.getModel() &&
				    jServer1.getModel() == server1.getModel()) {
				continue;
			    }
			    target.firePropertyChange("isEntity", !target.isEmpty(), false);
			    target.clear();
			    return;
			}
		    }
		}
	    }
	}
    }

    /**
     * 新しい始点プレゼンテーションと終点プレゼンテーションによる再接続が正当さ検証する。
     * 
     * @return 正当な場合に true
     */
    protected boolean isValidRelocation() {
	// Checks a moved usage: no classifier or package may pair with a node, and each moved end must
	// keep the notation type of the end it replaces (0 when that end is not an IJomtPresentation).
	// Dropping an end back on its own shape is accepted at once. A move onto another shape of the
	// same model goes to hasDuplicateLink; otherwise the move is refused if an equal usage already
	// joins the new pair.
	IUPresentation originalSource = relationPresentation.getSourcePresentation();
	if (isInvalidNodePair(originalSource, newTargetPresentation)) {
	    return false;
	}
	int sourceNotation = 0;
	if (originalSource instanceof IJomtPresentation) {
	    sourceNotation = ((IJomtPresentation) originalSource).getNotationType();
	}
	IUPresentation originalTarget = relationPresentation.getTargetPresentation();
	if (isInvalidNodePair(originalTarget, newSourcePresentation)) {
	    return false;
	}
	int targetNotation = 0;
	if (originalTarget instanceof IJomtPresentation) {
	    targetNotation = ((IJomtPresentation) originalTarget).getNotationType();
	}
	boolean isDuplicateUsage = false;
	if (newSourcePresentation != null) {
	    // Returning here skips the target checks too, so a two-end move whose source is unchanged
	    // is accepted without checking the target.
	    if (newSourcePresentation == originalSource) {
		return true;
	    }
	    if (newSourcePresentation.getModel() == originalSource.getModel()) {
		isDuplicateUsage = true;
	    }
	    if (newSourcePresentation.getNotationType() != sourceNotation) {
		return false;
	    }
	}
	if (newTargetPresentation != null) {
	    if (newTargetPresentation == originalTarget) {
		return true;
	    }
	    if (newTargetPresentation.getModel() == originalTarget.getModel()) {
		isDuplicateUsage = true;
	    }
	    if (newTargetPresentation.getNotationType() != targetNotation) {
		return false;
	    }
	}
	if (isDuplicateUsage) {
	    return hasDuplicateLink();
	}
	// The target-side model is passed first and the source-side model second, matching the order
	// in the call below.
	if (newSourcePresentation != null && newSourcePresentation != originalSource &&
		isUsageDuplicated(
			originalTarget.getModel(), newSourcePresentation.getModel())) {
	    return false;
	}
	if (newTargetPresentation != null && newTargetPresentation != originalTarget &&
		isUsageDuplicated(
			newTargetPresentation.getModel(), originalSource.getModel())) {
	    return false;
	}
	return true;
    }

    /**
     * Plain and stereotyped usages are looked up separately through the last flag of
     * isUsageExisted; any other model never counts as duplicated.
     */
    private boolean isUsageDuplicated(UModelElement target, UModelElement source) {
	if (PresentationCheck.isPlainUsage(relationPresentation.getModel())) {
	    return JomtUtilities.isUsageExisted(target, source, false);
	} else if (PresentationCheck.isStereotypedUsage(relationPresentation.getModel())) {
	    return JomtUtilities.isUsageExisted(target, source, true);
	}
	return false;
    }

    /**
     * Returns false, meaning refuse, when another presentation of the same model already joins the
     * new end and the opposite current end in either direction; for example, if one shape already
     * draws the usage between A' and B, moving the source from A to A' is refused.
     */
    private boolean hasDuplicateLink() {
	IUPresentation source = relationPresentation.getSourcePresentation();
	IUPresentation target = relationPresentation.getTargetPresentation();
	List presentations = relationPresentation.getModel().getPresentations();
	if (newSourcePresentation != null) {
	    for (int i = 0; i < presentations.size(); i++) {
		IUPresentation ij = (IUPresentation) presentations.get(i);
		IUPresentation server0 = ij.getServer(0);
		IUPresentation server1 = ij.getServer(1);
		if ((server0 == newSourcePresentation && server1 == target) ||
			(server0 == target && server1 == newSourcePresentation)) {
		    return false;
		}
	    }
	}
	if (newTargetPresentation != null) {
	    for (int i = 0; i < presentations.size(); i++) {
		IUPresentation ij = (IUPresentation) presentations.get(i);
		IUPresentation server0 = ij.getServer(0);
		IUPresentation server1 = ij.getServer(1);
		if ((server0 == newTargetPresentation && server1 == source) ||
			(server0 == source && server1 == newTargetPresentation)) {
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * Applies the node, component and artifact pair rules between each current end and the new end
     * opposite it. The kind of each new end shape must then match the model held in the matching
     * old-end variable, and the move is refused if findGeneralization already finds the resulting
     * pair. A move that leaves both ends on their current shapes is accepted.
     */
    private boolean isValidGeneralizationEnds() {
	IUPresentation originalSource = relationPresentation.getSourcePresentation();
	if (isInvalidNodePair(originalSource, newTargetPresentation)) {
	    return false;
	}
	if (isInvalidComponentPair(originalSource, newTargetPresentation)) {
	    return false;
	}
	if (isInvalidEndpointPair(originalSource, newTargetPresentation)) {
	    return false;
	}
	IUPresentation originalTarget = relationPresentation.getTargetPresentation();
	if (isInvalidNodePair(originalTarget, newSourcePresentation)) {
	    return false;
	}
	if (isInvalidComponentPair(originalTarget, newSourcePresentation)) {
	    return false;
	}
	if (isInvalidEndpointPair(originalTarget, newSourcePresentation)) {
	    return false;
	}
	if (newSourcePresentation != null && newTargetPresentation != null &&
		newSourcePresentation == originalSource && newTargetPresentation == originalTarget) {
	    return true;
	}
	UGeneralization generalization = (UGeneralization) relationPresentation.getModel();
	if (newSourcePresentation != null) {
	    if (newSourcePresentation == originalSource) {
		return true;
	    }
	    // Both oldSupertype and subtype are read from getSubtype, so the kind tests below compare
	    // the new source shape with the generalization's subtype model.
	    UGeneralizableElement oldSupertype = generalization.getSubtype();
	    UGeneralizableElement supertype = (UGeneralizableElement) newSourcePresentation.getModel();
	    UGeneralizableElement subtype = generalization.getSubtype();
	    UGeneralization duplicate = findGeneralization(supertype, subtype);
	    // A package shape is accepted for a model only as a model, for a subsystem only as a
	    // subsystem, and as a plain package only for a UPackage that is neither.
	    if (newSourcePresentation instanceof IPackagePresentation) {
		if (newSourcePresentation instanceof IModelPresentation) {
		    if (!(oldSupertype instanceof UModel)) {
			return false;
		    }
		} else if (newSourcePresentation instanceof ISubsystemPresentation) {
		    if (!(oldSupertype instanceof USubsystem)) {
			return false;
		    }
		} else {
		    if (oldSupertype instanceof UModel || oldSupertype instanceof USubsystem) {
			return false;
		    }
		    if (!(oldSupertype instanceof UPackage)) {
			return false;
		    }
		}
	    } else if (newSourcePresentation instanceof IClassifierPresentation) {
		// A use-case shape is refused for models and subsystems, accepted for other packages
		// unless duplicated, and otherwise needs a use case; other classifier shapes need a
		// classifier that is not a use case.
		if (newSourcePresentation instanceof IUseCasePresentation) {
		    if (oldSupertype instanceof UModel || oldSupertype instanceof USubsystem) {
			return false;
		    } else if (oldSupertype instanceof UPackage) {
			if (duplicate != null && duplicate.getSupertype() == supertype && duplicate.getSubtype() == subtype) {
			    return false;
			}
			return true;
		    } else if (!(oldSupertype instanceof UUseCase)) {
			return false;
		    }
		} else {
		    if (oldSupertype instanceof UUseCase) {
			return false;
		    }
		    if (!(oldSupertype instanceof UClassifier)) {
			return false;
		    }
		}
	    }
	    if (duplicate != null && duplicate.getSupertype() == supertype && duplicate.getSubtype() == subtype) {
		return false;
	    }
	}
	if (newTargetPresentation != null) {
	    if (newTargetPresentation == originalTarget) {
		return true;
	    }
	    // Both oldSubtype and supertype are read from getSupertype, so the target-side kind tests
	    // compare against the generalization's supertype model.
	    UGeneralizableElement oldSubtype = generalization.getSupertype();
	    UGeneralizableElement subtype = (UGeneralizableElement) newTargetPresentation.getModel();
	    UGeneralizableElement supertype = generalization.getSupertype();
	    UGeneralization duplicate = findGeneralization(supertype, subtype);
	    if (newTargetPresentation instanceof IPackagePresentation) {
		if (newTargetPresentation instanceof IModelPresentation) {
		    if (!(oldSubtype instanceof UModel)) {
			return false;
		    }
		} else if (newTargetPresentation instanceof ISubsystemPresentation) {
		    if (!(oldSubtype instanceof USubsystem)) {
			return false;
		    }
		} else {
		    // A plain package shape is accepted for a package or use case unless duplicated, and
		    // refused for other classifiers.
		    if (oldSubtype instanceof UPackage || oldSubtype instanceof UUseCase) {
			if (duplicate != null && duplicate.getSupertype() == supertype && duplicate.getSubtype() == subtype) {
			    return false;
			}
			return true;
		    } else if (oldSubtype instanceof UClassifier) {
			return false;
		    }
		}
	    } else if (newTargetPresentation instanceof IClassifierPresentation) {
		if (newTargetPresentation instanceof IUseCasePresentation) {
		    if (!(oldSubtype instanceof UUseCase)) {
			return false;
		    }
		} else {
		    if (!(oldSubtype instanceof UClassifier)) {
			return false;
		    }
		    if (oldSubtype instanceof UUseCase) {
			return false;
		    }
		}
	    }
	    if (duplicate != null && duplicate.getSupertype() == supertype && duplicate.getSubtype() == subtype) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Searches the first element's generalizations for one whose supertype equals the second
     * element, then its specializations for one whose subtype equals it; returns the first match
     * or null. Callers also compare both ends by identity before treating the match as a
     * duplicate.
     */
    private UGeneralization findGeneralization(
	    UGeneralizableElement supertype, UGeneralizableElement subtype) {
	List sups = supertype.getGeneralizations();
	for (int i = 0; i < sups.size(); i++) {
	    UGeneralization sup = (UGeneralization) sups.get(i);
	    if (sup.getSupertype().equals(subtype)) {
		return sup;
	    }
	}
	List subs = supertype.getSpecializations();
	for (int i = 0; i < subs.size(); i++) {
	    UGeneralization sup = (UGeneralization) subs.get(i);
	    if (sup.getSubtype().equals(subtype)) {
		return sup;
	    }
	}
	return null;
    }

    /**
     * モデルビューを更新する。
     */
    protected void refreshModelView(UModelElement element) {
	// Does nothing without an application, main frame or refresher, so the command can run where
	// no model tree exists; only generalizations and dependencies trigger a refresh.
	if (AppContext.application == null || AppContext.application.getMainFrame() == null) {
	    return;
	}
	ModelViewRefresher refresher =
	    AppContext.application.getMainFrame().getModelViewRefresher();
	if (refresher == null) {
	    return;
	}
	if (element instanceof UGeneralization || element instanceof UDependency) {
	    refresher.refresh();
	}
    }

    /**
     * 指定されたトランジションの始点と終点を変更する。
     *
     * @param transition
     *            対象トランジション
     */
    private void applyTransition(UTransition transition) {
	// Each moved end's model is cast to UStateVertex and set as the transition's source or target.
	// Data flows are then made well formed through ObjectFlowStateUtil instead of the transition's
	// own check.
	SimpleTransition simpleTransition = (SimpleTransition)
	SimpleUmlUtil.getSimpleUml(transition);
	if (newSourcePresentation != null) {
	    UModelElement source = newSourcePresentation.getModel();
	    simpleTransition.setSource((UStateVertex) source);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	}
	if (newTargetPresentation != null) {
	    UModelElement target = newTargetPresentation.getModel();
	    simpleTransition.setTarget((UStateVertex) target);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	}
	if (ClassifierTypes.isDataFlow(transition)) {
	    ObjectFlowStateUtil.ensureDataFlowWellFormed(transition);
	} else {
	    transition.ensureWellFormed();
	}
    }

    /**
     * 指定された汎化関係の端点を変更する。
     *
     * @param generalization
     *            対象汎化関係
     */
    protected void applyGeneralization(UGeneralization generalization) {
	// The source end is the parent (supertype) and the target end the child. When an end's model
	// changes, the generalization's other relation presentations are removed first. The old ends
	// are captured before any change so adjustRelatedElements receives them.
	SimpleGeneralization simpleGeneralization =
	    (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(generalization);
	UGeneralizableElement oldSupertype = generalization.getSupertype();
	UGeneralizableElement oldSubtype = generalization.getSubtype();
	if (newSourcePresentation != null) {
	    if (oldSupertype != newSourcePresentation.getModel()) {
		clearGeneralizationPresentations(generalization);
	    }
	    UGeneralizableElement source = (UGeneralizableElement) newSourcePresentation.getModel();
	    simpleGeneralization.setParent(source);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    // Both the new end and the generalization's opposite end are made well formed after each
	    // change, since both lists of generalizations have changed.
	    source.ensureWellFormed();
	    generalization.getSubtype().ensureWellFormed();
	}
	if (newTargetPresentation != null) {
	    if (oldSubtype != newTargetPresentation.getModel()) {
		clearGeneralizationPresentations(generalization);
	    }
	    UGeneralizableElement target = (UGeneralizableElement) newTargetPresentation.getModel();
	    simpleGeneralization.setChild(target);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    target.ensureWellFormed();
	    generalization.getSupertype().ensureWellFormed();
	}
	adjustRelatedElements(oldSupertype, oldSubtype);
	generalization.ensureWellFormed();
    }

    /**
     * 汎化関係の端点を変更した後に関連要素を調整する。 デフォルトの実装では何もしない。
     *
     * @param oldSupertype
     *            スーパータイプ
     * @param oldSubtype
     *            サブタイプ
     */
    protected void adjustRelatedElements(UModelElement oldSupertype, UModelElement oldSubtype) {
    }

    /**
     * 関係に紐づく別の表現を削除する。
     *
     * @param myModel
     *            削除しない表現の属する関係モデル
     */
    protected void removeOtherPresentations(UModelElement myModel) {
	// Removes every other binary-relation presentation of the model from the command's diagram and
	// detaches its two ends, leaving only the presentation being moved. Walking from the end keeps
	// the remaining indices valid if removal shrinks the list.
	JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
	List pnts = myModel.getPresentations();
	for (int i = pnts.size(); i > 0; i--) {
	    if (pnts.get(i - 1) instanceof IBinaryRelationPresentation) {
		IBinaryRelationPresentation presentation = (IBinaryRelationPresentation) pnts.get(i - 1);
		if (presentation != relationPresentation) {
		    SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
		    simpleDiagram.removePresentation(presentation);
		    presentation.setSourcePresentation(null);
		    presentation.setTargetPresentation(null);
		}
	    }
	}
    }

    /**
     * The clear methods below differ only in parameter type; each removes the model's other
     * relation presentations.
     */
    private void clearGeneralizationPresentations(UGeneralization generalization) {
	removeOtherPresentations(generalization);
    }

    private void clearIncludePresentations(UInclude generalization) {
	removeOtherPresentations(generalization);
    }

    private void clearExtendPresentations(UExtend generalization) {
	removeOtherPresentations(generalization);
    }

    private void clearAssociationPresentations(UAssociation association) {
	removeOtherPresentations(association);
    }

    /**
     * Association classes keep their class box, so only their path presentations are deleted, each
     * from its own diagram; the path being moved is kept.
     */
    private void deleteAssociationPaths(UAssociationClass element) {
	JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
	IAssociationPathPresentation[] paths = getAssociationPaths(element);
	for (IAssociationPathPresentation path : paths) {
	    if (path == relationPresentation) {
		continue;
	    }
	    DeleteFromDgmCommand command = new DeleteFromDgmCommand();
	    command.removePresentationsFromDiagram(store, path.getDiagram(), new IUPresentation[] { path });
	}
    }

    /**
     * Collects only IAssociationPathPresentation entries, in the order of the model's presentation
     * list.
     */
    private IAssociationPathPresentation[] getAssociationPaths(UAssociationClass element) {
	List pathList = new ArrayList();
	List pnts = element.getPresentations();
	for (Object obj : pnts) {
	    if (obj instanceof IAssociationPathPresentation) {
		pathList.add(obj);
	    }
	}
	return (IAssociationPathPresentation[]) pathList.toArray(new IAssociationPathPresentation[0]);
    }

    /**
     * 依存関係に対しに繋がっているプレゼンテーションをクリアします。
     * 
     * @param dependency
     *            依存関係
     */
    protected void adjustDependency(UDependency dependency) {
	// Overridable; by default it removes the dependency's other presentations whenever an end is
	// moved to a model it does not yet hold.
	removeOtherPresentations(dependency);
    }

    /**
     * Connection 0 takes the source instance and connection 1 the target instance; the new end
     * models are cast to UInstance.
     */
    private void applyLink(ULink link) {
	if (newSourcePresentation != null) {
	    SimpleLinkEnd simpleLinkEnd = (SimpleLinkEnd) SimpleUmlUtil.getSimpleUml(link.getConnection(0));
	    UInstance instance = (UInstance) newSourcePresentation.getModel();
	    simpleLinkEnd.setInstance(instance);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    instance.ensureWellFormed();
	}
	if (newTargetPresentation != null) {
	    SimpleLinkEnd simpleLinkEnd = (SimpleLinkEnd) SimpleUmlUtil.getSimpleUml(link.getConnection(1));
	    UInstance instance = (UInstance) newTargetPresentation.getModel();
	    simpleLinkEnd.setInstance(instance);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    instance.ensureWellFormed();
	}
	link.ensureWellFormed();
    }

    /**
     * 依存関係の端点を変化させる。
     * @param dependency 依存関係
     */
    protected void applyDependency(UDependency dependency) {
	// The source end is the supplier and the target end the client. Other presentations are
	// cleared only when the new model is not already among the suppliers or clients; e.g. a drop
	// onto another shape of the current supplier A keeps them, a drop onto B clears them.
	if (newSourcePresentation != null) {
	    if (!dependency.getSupplier().contains(newSourcePresentation.getModel())) {
		adjustDependency(dependency);
	    }
	    UModelElement supplier = newSourcePresentation.getModel();
	    SimpleDependency simpleDependency = (SimpleDependency)
	    SimpleUmlUtil.getSimpleUml(dependency);
	    simpleDependency.setSupplier(supplier);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    supplier.ensureWellFormed();
	}
	if (newTargetPresentation != null) {
	    if (!dependency.getClient().contains(newTargetPresentation.getModel())) {
		adjustDependency(dependency);
	    }
	    UModelElement client = newTargetPresentation.getModel();
	    SimpleDependency simpleDependency =
		(SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
	    simpleDependency.setClient(client);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    client.ensureWellFormed();
	}
	dependency.ensureWellFormed();
    }

    /**
     * The source end is the bound element; the target end supplies the template signature owned by
     * its model, which isValidTemplateTarget has already checked is not null. A changed bound
     * element or signature removes the binding's other presentations.
     */
    private void applyTemplateBinding(UTemplateBinding binding) {
	SimpleTemplateBinding simple = (SimpleTemplateBinding)
	SimpleUmlUtil.getSimpleUml(binding);
	if (newSourcePresentation != null) {
	    if (binding.getBoundElement() != newSourcePresentation.getModel()) {
		removeOtherPresentations(binding);
	    }
	    UModelElement boundElement = newSourcePresentation.getModel();
	    simple.setBoundElement((UTemplateableElement) boundElement);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    boundElement.ensureWellFormed();
	}
	if (newTargetPresentation != null) {
	    UTemplateSignature oldSignature = binding.getSignature();
	    UTemplateSignature newSignature =
		((UTemplateableElement) newTargetPresentation.getModel()).getOwnedTemplateSignature();
	    if (oldSignature != newSignature) {
		removeOtherPresentations(binding);
	    }
	    UModelElement parameteredElement = newTargetPresentation.getModel();
	    simple.setSignature(newSignature);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    parameteredElement.ensureWellFormed();
	}
	binding.ensureWellFormed();
    }

    /**
     * The source end becomes the include's base and the target its addition, both cast to
     * UUseCase; other presentations are cleared when either model changes.
     */
    private void applyInclude(UInclude generalization) {
	SimpleInclude simpleInclude = (SimpleInclude) SimpleUmlUtil.getSimpleUml(generalization);
	if (newSourcePresentation != null) {
	    if (generalization.getBase() != newSourcePresentation.getModel()) {
		clearIncludePresentations(generalization);
	    }
	    UUseCase base = (UUseCase) newSourcePresentation.getModel();
	    simpleInclude.setBase(base);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    base.ensureWellFormed();
	}
	if (newTargetPresentation != null) {
	    if (generalization.getAddition() != newTargetPresentation.getModel()) {
		clearIncludePresentations(generalization);
	    }
	    UUseCase addition = (UUseCase) newTargetPresentation.getModel();
	    simpleInclude.setAddition(addition);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    addition.ensureWellFormed();
	}
	generalization.ensureWellFormed();
    }

    /**
     * The source end becomes the extend's base and the target its extension; other presentations
     * are cleared when either model changes.
     */
    private void applyExtend(UExtend generalization) {
	SimpleExtend simpleExtend = (SimpleExtend) SimpleUmlUtil.getSimpleUml(generalization);
	if (newSourcePresentation != null) {
	    if (generalization.getBase() != newSourcePresentation.getModel()) {
		clearExtendPresentations(generalization);
	    }
	    UUseCase base = (UUseCase) newSourcePresentation.getModel();
	    simpleExtend.setBase(base);
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    base.ensureWellFormed();
	}
	if (newTargetPresentation != null) {
	    if (generalization.getExtension() != newTargetPresentation.getModel()) {
		clearExtendPresentations(generalization);
	    }
	    UUseCase extention = (UUseCase) newTargetPresentation.getModel();
	    simpleExtend.setExtension(extention);
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    extention.ensureWellFormed();
	}
	generalization.ensureWellFormed();
    }

    /**
     * Connection 1 is the child end and connection 0 the parent end; the target end is handled
     * before the source. A changed end is retyped, moved into the new entity's namespace, and
     * copied back into the relationship's child or parent; other presentations are cleared and the
     * property view is refreshed.
     */
    private void applyERRelationship(ERRelationship relationship) {
	SimpleERRelationship me = (SimpleERRelationship)
	SimpleUmlUtil.getSimpleUml(relationship);
	if (newTargetPresentation != null) {
	    ERRelationshipEnd dstEnd = (ERRelationshipEnd) relationship.getConnection(1);
	    if (dstEnd.getType() != newTargetPresentation.getModel()) {
		UClassifier child = (UClassifier) newTargetPresentation.getModel();
		SimpleERRelationshipEnd end = (SimpleERRelationshipEnd)
		SimpleUmlUtil.getSimpleUml(dstEnd);
		end.setType(child);
		end.setNamespace(child.getNamespace(), dstEnd);
		child.ensureWellFormed();
		me.setChild((EREntity)dstEnd.getType());
		clearAssociationPresentations(relationship);
		refreshCurrentModelTab();
	    }
	    if (relationPresentation != null) {
		relationPresentation.setTargetPresentation(newTargetPresentation);
		relationPresentation.setTargetEnd(targetX, targetY);
	    }
	}
	if (newSourcePresentation != null) {
	    ERRelationshipEnd srcEnd = (ERRelationshipEnd) relationship.getConnection(0);
	    if (srcEnd.getType() != newSourcePresentation.getModel()) {
		UClassifier parent = (UClassifier) newSourcePresentation.getModel();
		SimpleERRelationshipEnd end = (SimpleERRelationshipEnd)
		SimpleUmlUtil.getSimpleUml(srcEnd);
		end.setType(parent);
		end.setNamespace(parent.getNamespace(), srcEnd);
		parent.ensureWellFormed();
		me.setParent((EREntity) srcEnd.getType());
		clearAssociationPresentations(relationship);
		refreshCurrentModelTab();
		
	    }
	    if (relationPresentation != null) {
		relationPresentation.setSourcePresentation(newSourcePresentation);
		relationPresentation.setSourceEnd(sourceX, sourceY);
	    }
	}
	relationship.ensureWellFormed();
    }
    
    /**
     * Only tabs that implement RefreshableTab are refreshed; other tabs are left as they are.
     */
    private void refreshCurrentModelTab(){
         ModelTab mdlTab = AppContext.application.getPropertyView().getCurrentModelTab();
         if(mdlTab instanceof RefreshableTab){
             RefreshableTab refresh_tab = (RefreshableTab)mdlTab;
             refresh_tab.refresh();
         }
     }

    /**
     * 指定された関連端の始点と終点を変更する。
     *
     * @param association
     *            対象関係
     */
    protected void applyAssociation(UAssociation association) {
	// The target end (connection 1) is handled before the source end (connection 0), and an end is
	// retyped only when its type differs from the new model. Association classes keep their box
	// and lose only their other paths; plain associations lose all other presentations. Connectors
	// based on the association are then detached, and part flags on the opposite end are cleared.
	if (newTargetPresentation != null) {
	    UAssociationEnd end = association.getConnection(1);
	    if (end.getType() != newTargetPresentation.getModel()) {
		if (association instanceof UAssociationClass) {
		    if (!canAttachToAssociation(association, newTargetPresentation)) {
			// After the error shown by canAttachToAssociation, this return skips the remaining end
			// and the final ensureWellFormed; execute still goes on to its later steps.
			return;
		    }
		    deleteAssociationPaths((UAssociationClass) association);
		} else {
		    clearAssociationPresentations(association);
		}
		disconnectConnectors(association);
		clearInternalParts(end);

		UClassifier type = (UClassifier) newTargetPresentation.getModel();
		SimpleAssociationEnd associationEnd = (SimpleAssociationEnd)
		SimpleUmlUtil.getSimpleUml(end);
		associationEnd.setType(type);
		// The end is moved into the namespace of its new type, so it follows the classifier it now
		// points at.
		associationEnd.setNamespace(type.getNamespace(), end);
		type.ensureWellFormed();
	    }
	    if (relationPresentation != null) {
		relationPresentation.setTargetPresentation(newTargetPresentation);
		relationPresentation.setTargetEnd(targetX, targetY);
	    }
	}
	if (newSourcePresentation != null) {
	    UAssociationEnd end = association.getConnection(0);
	    if (end.getType() != newSourcePresentation.getModel()) {
		if (association instanceof UAssociationClass) {
		    if (!canAttachToAssociation(association, newSourcePresentation)) {
			return;
		    }
		    deleteAssociationPaths((UAssociationClass) association);
		} else {
		    clearAssociationPresentations(association);
		}
		disconnectConnectors(association);
		clearInternalParts(end);

		UClassifier type = (UClassifier) newSourcePresentation.getModel();
		SimpleAssociationEnd associationEnd = (SimpleAssociationEnd)
		SimpleUmlUtil.getSimpleUml(end);
		associationEnd.setType(type);
		associationEnd.setNamespace(type.getNamespace(), end);
		type.ensureWellFormed();
	    }
	    if (relationPresentation != null) {
		relationPresentation.setSourcePresentation(newSourcePresentation);
		relationPresentation.setSourceEnd(sourceX, sourceY);
	    }
	}
	association.ensureWellFormed();
    }

    /**
     * When only one end moves, every connector based on this association loses its base; a two-end
     * move keeps the connectors.
     */
    private void disconnectConnectors(UAssociation association) {
	if (newSourcePresentation == null || newTargetPresentation == null) {
	    List connectors = getConnectors(association);
	    for (int i = 0; i < connectors.size(); i++) {
		SimpleConnector connector = (SimpleConnector)
		SimpleUmlUtil.getSimpleUml((UConnector) connectors.get(i));
		connector.setBase(null);
	    }
	}
    }

    /**
     * Works on the end opposite the one being retyped: every presentation of that end is cast to
     * IPartPresentation and has its internal-part flag turned off.
     */
    private void clearInternalParts(UAssociationEnd end) {
	UAssociationEnd e = SimpleAssociationEnd.getOppositeAssociationEnd(end);
	Object[] list = e.getPresentations().toArray();
	for (int i = 0; i < list.length; i++) {
	    IPartPresentation presentation = (IPartPresentation) list[i];
	    if (presentation.isInternalPart()) {
		presentation.setInternalPart(false);
	    }
	}
    }

    private List getConnectors(UAssociation association) {
	return association.getConnectorInv();
    }

    /**
     * Refuses, with a message, attaching an association class's end to one of the association
     * class's own presentations.
     */
    private boolean canAttachToAssociation(UAssociation exAssociation,
	    IJomtPresentation ends) {
	List list = exAssociation.getPresentations();
	if (list.contains(ends)) {
	    MessageDialogs.showError("uml", "knob_bad_location.message");
	    return false;
	}
	return true;
    }

    /**
     * On a collaboration diagram, message links follow the moved role end; the messages come from
     * the first interaction of the diagram's collaboration, so that interaction must exist.
     * Whether the role joins a classifier role to itself is read before any change. All message
     * indexes are renumbered at the end.
     */
    private void applyAssociationRole(UAssociationRole role) {
	JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
	List messageCollection = null;
	if (diagram instanceof UCollaborationDiagram) {
	    List interactions = ((UCollaborationDiagram) diagram).getCollaboration().getInteractions();
	    UInteraction i = (UInteraction) interactions.get(0);
	    messageCollection = i.getMessages();
	}
	boolean isSelf = role.isSelfAssociationRole();

	if (newSourcePresentation != null) {
	    UClassifierRole target = (UClassifierRole) newSourcePresentation.getModel();
	    UClassifierRole original = (UClassifierRole) relationPresentation.getSourcePresentation().getModel();
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	    // The presentation end is always moved, but the end type and the messages change only when
	    // the classifier role itself differs.
	    if (target != original) {
		((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(role.getConnection(0))).setType(target);
		SimpleAssociationRole me = (SimpleAssociationRole)
		SimpleUmlUtil.getSimpleUml(role);
		if (messageCollection != null) {
		    if (isSelf) {
			updateSelfMessages(me, messageCollection, target, true);
		    } else {
			me.removeRelationOfMsgWhileChangeSourceTarget(
				messageCollection, original, target);
		    }
		}
		target.ensureWellFormed();
	    }
	}
	if (newTargetPresentation != null) {
	    UClassifierRole target = (UClassifierRole) newTargetPresentation.getModel();
	    UClassifierRole original = (UClassifierRole) relationPresentation.getTargetPresentation().getModel();
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	    if (target != original) {
		((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(role.getConnection(1))).setType(target);
		SimpleAssociationRole me = (SimpleAssociationRole)
		SimpleUmlUtil.getSimpleUml(role);
		if (messageCollection != null) {
		    if (isSelf) {
			updateSelfMessages(me, messageCollection, target, false);
		    } else {
			me.removeRelationOfMsgWhileChangeSourceTarget(
				messageCollection, original, target);
		    }
		}
		target.ensureWellFormed();
	    }
	}
	role.ensureWellFormed();
	if (diagram instanceof UCollaborationDiagram) {
	    SimpleCollaborationDiagram simpleDiagram = new SimpleCollaborationDiagram(store, diagram);
	    simpleDiagram.setAllMessageIndex();
	}
    }

    /**
     * Splits the interaction's messages into those owned by this role and the remaining ones, then
     * rewires each owned message. Its direction comes from the message's first presentation:
     * getDirection true gives 0 and false gives 1.
     */
    private void updateSelfMessages(SimpleAssociationRole associationRole,
	    List messages, UClassifierRole newTarget, boolean revisesSource) {
	List ownerMessages =
	    associationRole.getAllMessages();
	List brothers = new ArrayList();
	for (Object obj : messages) {
	    if (!ownerMessages.contains(obj)) {
		brothers.add(obj);
	    }
	}
	for (Object obj : ownerMessages) {
	    UMessage ms = (UMessage) obj;
	    IMessageCLPresentation edge = (IMessageCLPresentation) ms.getPresentations().get(0);
	    int direction = edge.getDirection() ? 0 : 1;
	    associationRole.removeSelfRelationOfMsgWhileChangeSourceTarget(
		    messages, ownerMessages, brothers, ms,
		    newTarget, revisesSource, direction);
	}
    }

    /**
     * 表現を再接続する。
     */
    private void applyDefaultEnds() {
	// Moves only the presentation ends and coordinates; no model is touched.
	if (newSourcePresentation != null) {
	    relationPresentation.setSourcePresentation(newSourcePresentation);
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	}
	if (newTargetPresentation != null) {
	    relationPresentation.setTargetPresentation(newTargetPresentation);
	    relationPresentation.setTargetEnd(targetX, targetY);
	}
    }

    /**
     * Both end coordinates are always applied and both inclinations reset to null, so execute's
     * changeInclination call can set them from the stored inclination.
     */
    private void applyMMLink(IMMLinkPresentation presentation) {
	if (newSourcePresentation != null) {
	    presentation.setSourcePresentation(newSourcePresentation);
	}
	if (newTargetPresentation != null) {
	    presentation.setTargetPresentation(newTargetPresentation);
	}
	presentation.setSourceEnd(sourceX, sourceY);
	presentation.setTargetEnd(targetX, targetY);
	presentation.setStartInclination(null);
	presentation.setEndInclination(null);
    }

    /**
     * The child model is captured before the ends move so its old containments can be cleaned up.
     * After applyDefaultEnds, a new parent takes the element now at the target end into its
     * namespace, and a new child is placed in the source-end model's namespace; canNestElement
     * gates each change. Containments left pointing at a parent that no longer owns the element
     * are then removed for both the old and the new child.
     */
    private void applyContainment(IContainmentPresentation presentation) {
	UModelElement child = presentation.getChildPresentation().getModel();
	applyDefaultEnds();
	// 子側プレゼンテーションが新パレントのプレゼンテーション内に置かれたこと
	// をモデル上に反映する。
	if (newSourcePresentation != null) {
	    UModelElement parent = newSourcePresentation.getModel();
	    // Read after applyDefaultEnds, so this is the element currently at the target end, which
	    // is moved into the new parent.
	    UModelElement oldParent = presentation.getTargetPresentation().getModel();
	    if (parent instanceof UNamespace) {
		if (canNestElement((UNamespace) parent, oldParent)) {
		    ((SimpleModelElement)
		    SimpleUmlUtil.getSimpleUml(oldParent)).setNamespace((UNamespace) parent, oldParent);
		    // Requirement tables that list the moved element are refreshed once its namespace has
		    // changed.
		    ModelElementTableUtilities.updateRelatedRequirementTables(store, oldParent);
		}
	    }
	}
	if (newTargetPresentation != null) {
	    UModelElement newChild = newTargetPresentation.getModel();
	    UModelElement parent = presentation.getSourcePresentation().getModel();
	    if (parent instanceof UNamespace) {
		if (canNestElement((UNamespace) parent, newChild)) {
		    ((SimpleModelElement)
		    SimpleUmlUtil.getSimpleUml(newChild)).setNamespace((UNamespace) parent, newChild);
		    ModelElementTableUtilities.updateRelatedRequirementTables(store, newChild);
		}
	    }
	}
	presentation.getParentPresentation().getModel().ensureWellFormed();
	UModelElement newChild = presentation.getChildPresentation().getModel();
	removeStaleContainments(child);
	removeStaleContainments(newChild);
    }

    /**
     * Loads a class and method named by two resource strings, creates the class with its
     * no-argument constructor, and calls the method with the store, parent and child. Its Boolean
     * result decides; any failure, such as a missing resource, class or method, yields true, so
     * nesting is allowed.
     */
    private boolean canNestElement(UNamespace parent, UModelElement child) {
	try {
	    String cname = ResourceManager.getInstance().getString(
		    "jude.create_model_presentation_command");
	    String mname = ResourceManager.getInstance().getString(
		    "jude.create_model_presentation_command_method");
	    Class construct = Class.forName(cname);
	    Method getShellMethod = construct.getMethod(mname, new Class[] { EntityStore.class, UNamespace.class, UModelElement.class });
	    Object[] params = new Object[3];
	    params[0] = store;
	    params[1] = parent;
	    params[2] = child;
	    Object obj = construct.newInstance();
	    return ((Boolean) getShellMethod.invoke(obj, params)).booleanValue();
	} catch (Exception ex) {
	    return true;
	}
    }

    /**
     * For each presentation of the element, removes every containment that draws it as the child
     * while its parent model is no longer the element's namespace; e.g. after class C moves from
     * package P to Q, a P-to-C containment on another diagram is removed. The client list is
     * copied first so removal does not disturb the loop.
     */
    private void removeStaleContainments(UModelElement element) {
	List pnts = element.getPresentations();
	for (IUPresentation presentation : (List<IUPresentation>) pnts) {
	    Object[] dependents = presentation.getClients().toArray();
	    for (int j = 0; j < dependents.length; j++) {
		if (dependents[j] instanceof IContainmentPresentation) {
		    IContainmentPresentation containment = (IContainmentPresentation) dependents[j];
		    if (containment.getChildPresentation() == presentation &&
			    containment.getParentPresentation().getModel() != presentation.getModel().getNamespace()) {
			containment.remove();
		    }
		}
	    }
	}
    }

    /**
     * コネクタの端点を変化させます。
     * 
     * @param connector
     *            コネクタ
     * @throws CloneNotSupportedException
     *             サポート外
     */
    protected void applyConnector(UConnector connector) throws CloneNotSupportedException {
	// A clone of the presentation is taken before any change so updateConnectorBase can compare
	// the old end types with the base association. The target end is handled before the source; a
	// changed role clears other presentations, updates the part-with-port, role and namespace, and
	// reattaches the base. Coordinates are set for each moved end.
	ConnectorPresentation oldRelationDeepCopy = (ConnectorPresentation)
	relationPresentation.clone();
	if (newTargetPresentation != null) {
	    UConnectorEnd end = (UConnectorEnd) connector.getConnection(1);
	    SimpleConnectorEnd simpleConnectorEnd = (SimpleConnectorEnd)
	    SimpleUmlUtil.getSimpleUml(end);
	    if (end.getRole() != newTargetPresentation.getModel()) {
		clearAssociationPresentations(connector);
		UConnectableElement connectableElement = (UConnectableElement) newTargetPresentation.getModel();
		applyConnectorEnd(newTargetPresentation, simpleConnectorEnd);
		simpleConnectorEnd.setRole(connectableElement);
		// A connector end lives in the connector owner's namespace, not in the namespace of the
		// new role.
		simpleConnectorEnd.setNamespace(connector.getOwner(), end);
		relationPresentation.setTargetPresentation(newTargetPresentation);
		connectableElement.ensureWellFormed();
		updateConnectorBase(connector, oldRelationDeepCopy);
	    }
	    relationPresentation.setTargetEnd(targetX, targetY);
	}
	if (newSourcePresentation != null) {
	    UConnectorEnd end = (UConnectorEnd) connector.getConnection(0);
	    SimpleConnectorEnd simpleConnectorEnd = (SimpleConnectorEnd)
	    SimpleUmlUtil.getSimpleUml(end);
	    if (end.getRole() != newSourcePresentation.getModel()) {
		clearAssociationPresentations(connector);
		UConnectableElement connectableElement = (UConnectableElement) newSourcePresentation.getModel();
		applyConnectorEnd(newSourcePresentation, simpleConnectorEnd);
		simpleConnectorEnd.setRole(connectableElement);
		simpleConnectorEnd.setNamespace(connector.getOwner(), end);
		relationPresentation.setSourcePresentation(newSourcePresentation);
		connectableElement.ensureWellFormed();
		updateConnectorBase(connector, oldRelationDeepCopy);
	    }
	    relationPresentation.setSourceEnd(sourceX, sourceY);
	}
	connector.ensureWellFormed();
    }

    private void setConnectorBase(UConnector connector, UAssociation newBase) {
	SimpleConnector simpleConnector = (SimpleConnector)
	SimpleUmlUtil.getSimpleUml(connector);
	simpleConnector.setBase(newBase);
    }

    /**
     * When the new end is a port drawn on a part, the part's property becomes the end's
     * part-with-port; otherwise any earlier part-with-port is removed.
     */
    private void applyConnectorEnd(IJomtPresentation end, SimpleConnectorEnd simple) {
	if (isPartPort((IRectPresentation) end)) {
	    simple.setPartWithPort((UProperty) end.getServer(0).getModel());
	} else if (simple.getPartWithPort() != null) {
	    simple.removePartWithPort(simple.getPartWithPort());
	}
    }

    /**
     * Keeps a connector's base association in step with the moved end. Other presentations of the
     * association are cleared first; if the old connector ends' types are crossed relative to the
     * association's ends, the ends are swapped. The end matching the moved side is then retyped:
     * connection 0 when only the source moved, connection 1 otherwise.
     */
    private void reattachAssociation(UAssociation association, UClassifier classifier, ConnectorPresentation oldRelationDeepCopy) {
	if (association instanceof UAssociationClass) {
	    deleteAssociationPaths((UAssociationClass) association);
	} else {
	    clearAssociationPresentations(association);
	}
	if (isSameConnectionTypes(oldRelationDeepCopy, association)) {
	    reverseConnections(association);
	}
	boolean isSource = newTargetPresentation == null;
	reattachAssociationEnd(association, classifier, isSource);
    }

    /**
     * Copies the end list before removing all ends, then re-adds the second and first ends in that
     * order.
     */
    private void reverseConnections(UAssociation association) {
	List connections = new ArrayList(association.getConnections());
	association.removeAllConnections();
	association.addConnection((UAssociationEnd) connections.get(1));
	association.addConnection((UAssociationEnd) connections.get(0));
    }

    /**
     * True when the old connector ends' types are crossed relative to the association's ends; e.g.
     * old ends typed A and B against association ends [B, A] gives true, and reverseConnections
     * makes the order [A, B].
     */
    private boolean isSameConnectionTypes(ConnectorPresentation oldRelationDeepCopy,
	    UAssociation association) {
	UClassifier oldType0 = ((UProperty)oldRelationDeepCopy.getServer(0).getModel()).getType();
	UClassifier oldType1 = ((UProperty)oldRelationDeepCopy.getServer(1).getModel()).getType();
	List connections = association.getConnections();
	UClassifier type0 = ((UAssociationEnd)connections.get(0)).getType();
	UClassifier type1 = ((UAssociationEnd)connections.get(1)).getType();
	if ((oldType0 == type1) && (oldType1 == type0)) {
	    return true;
	}
	return false;
    }

    /**
     * Returns the type of a property end, and null for a null end or a non-property model, which
     * makes updateConnectorBase drop the base.
     */
    private UClassifier getPropertyType(IJomtPresentation terminal) {
	if (terminal != null) {
	    Object element = terminal.getModel();
	    if (element instanceof UProperty) {
		return ((UProperty) element).getType();
	    }
	}
	return null;
    }

    /**
     * 新しい始点プレゼンテーションと終点プレゼンテーションによる接続が正当さ検証する。
     * @return 正当な場合に true
     */
    protected boolean isValidConnectorLocation() {
	// Runs connector checks in order: no connector from an element to itself by model; the new end
	// (the source when both are set) must be a connectable element and must not be a current end;
	// it must share the owner classifier and owner shape with the current source end; no port,
	// part or association-class conflicts.
	IUPresentation originalSource = relationPresentation.getSourcePresentation();
	IUPresentation originalTarget = relationPresentation.getTargetPresentation();
	if (newSourcePresentation != null&& newSourcePresentation.getModel() == originalTarget.getModel()) {
	    return false;
	}
	if (newTargetPresentation != null&& newTargetPresentation.getModel() == originalSource.getModel()) {
	    return false;
	}
	IJomtPresentation newEnd = newSourcePresentation == null ? newTargetPresentation : newSourcePresentation;
	if (!(newEnd.getModel() instanceof UConnectableElement)) {
	    return false;
	}
	if (isLabelEndpoint(relationPresentation, newEnd)) {
	    return false;
	}
	if (!isSameEndpointOwner(relationPresentation, newEnd)) {
	    return false;
	}
	if (isPortConnectionConflict()) {
	    return false;
	}
	if (isPartEndConflict()) {
	    return false;
	}
	if (isPortEndConflict()) {
	    return false;
	}
	if (isAssociationClassEnd(newEnd)) {
	    return false;
	}
	return true;
    }

    /**
     * コネクタの妥当性を検証する。 デフォルトの実装では常に true を返す。
     * @param connector コネクタ
     * @return valid connector の場合、true を返す
     */
    protected boolean isValidConnector(UConnector connector) {
	// Overridable; the default accepts every connector.
	return true;
    }

    /**
     * Refuses attaching a connector end to a property typed by the association class that is the
     * connector's current base.
     */
    private boolean isAssociationClassEnd(IJomtPresentation newEnd) {
	UConnector connector = (UConnector) relationPresentation.getModel();
	UAssociation base = connector.getBase();
	UClassifier classifier = ((UProperty) newEnd.getModel()).getType();
	if (base instanceof UAssociationClass && base == classifier) {
	    return true;
	}
	return false;
    }

    /**
     * With one end moving, true when the new end is either current end, including its own current
     * shape, so dropping an end where it already is counts as a refusal.
     */
    private boolean isLabelEndpoint(IBinaryRelationPresentation connector, IJomtPresentation newEnd) {
	ILabelPresentation presentation0 = (ILabelPresentation) connector.getServer(0);
	ILabelPresentation presentation1 = (ILabelPresentation) connector.getServer(1);
	if (newSourcePresentation != null && newTargetPresentation != null) {
	    return false;
	}
	if (newEnd != presentation0 && newEnd != presentation1) { // mine is not the end point of connector
	    return false;
	}
	return true;
    }

    /**
     * 新端点が元の端点と同じオーナに接続しているかを判定する。<br>
     * 接続先のオーナ要素が同じ場合に true<br>
     * @param connItem connector
     * @param targetItem  接続先
     * @return boolean   false：異なるオーナに接続している
     */
    protected boolean isSameEndpointOwner(IBinaryRelationPresentation connItem, IJomtPresentation targetItem) {
	// Both checks compare against server 0, the current source end, whichever end moves: the owner
	// classifier and the enclosing shape must be the very same objects.
	UClassifier src1 = getOwnerClassifier((IJomtPresentation)connItem.getServer(0));
	UClassifier src2 = getOwnerClassifier(targetItem);
	IRectPresentation rect1 = getOwnerRect((IJomtPresentation)connItem.getServer(0));
	IRectPresentation rect2 = getOwnerRect(targetItem);
	if (src1 != src2 || rect1 != rect2) {
	    return false;
	}
	return true;
    }

    /**
     * A port on a part takes the model of the part's container; a port on a classifier takes that
     * classifier; any other end takes its property's owner.
     */
    private UClassifier getOwnerClassifier(IJomtPresentation presentation) {
	UClassifier result = null;
	if (presentation instanceof IPortPresentation) {
	    if (isPartPort((IRectPresentation) presentation)) {
		result = (UClassifier) ((IPartPresentation) presentation.getServer(0)).getContainer().getModel();
	    } else {
		result = (UClassifier) presentation.getServer(0).getModel();
	    }
	} else {
	    result = ((UProperty) presentation.getModel()).getOwner();
	}
	return result;
    }

    /**
     * Uses the end's own container; when it has none, falls back to server 0, and to that part's
     * container when server 0 is a part; e.g. a port on part p inside structure box S gives S.
     */
    private IRectPresentation getOwnerRect(IJomtPresentation presentation) {
	IRectPresentation result = presentation.getContainer();
	if (result == null) {
	    result = (IRectPresentation) presentation.getServer(0);
	    if (result instanceof IPartPresentation) {
		result = ((IPartPresentation) result).getContainer();
	    }
	}
	return result;
    }

    private UAssociation getConnectorBase(UConnector connector) {
        UAssociation result = null;
        result = connector.getBase();
        return result;
    }

    /**
     * Flags a connector that would join a port on a part to that same part, compared by
     * presentation or by model, in either direction.
     */
    private boolean isPortConnectionConflict() {
	boolean conflict0 = false;
	boolean conflict1 = false;
	if (newSourcePresentation != null) {
	    if (isPartPort((IRectPresentation) relationPresentation.getTargetPresentation())) {
		conflict1 = newSourcePresentation == relationPresentation.getTargetPresentation().getServer(0) ||
		newSourcePresentation.getModel() == relationPresentation.getTargetPresentation().getServer(0).getModel();
	    } else {
		conflict1 = false;
	    }
	    if (isPartPort((IRectPresentation) newSourcePresentation)) {
		conflict1 = relationPresentation.getTargetPresentation() == newSourcePresentation.getServer(0) ||
		relationPresentation.getTargetPresentation().getModel() == newSourcePresentation.getServer(0).getModel();
	    }
	}
	if (newTargetPresentation != null) {
	    if (isPartPort((IRectPresentation) relationPresentation.getSourcePresentation())) {
		conflict0 = newTargetPresentation == relationPresentation.getSourcePresentation().getServer(0) ||
		newTargetPresentation.getModel() == relationPresentation.getSourcePresentation().getServer(0).getModel();
	    } else {
		conflict0 = false;
	    }
	    if (isPartPort((IRectPresentation) newTargetPresentation)) {
		conflict1 = relationPresentation.getSourcePresentation() == newTargetPresentation.getServer(0) ||
		relationPresentation.getSourcePresentation().getModel() == newTargetPresentation.getServer(0).getModel();
	    }
	}
	return conflict0 || conflict1;
    }

    /**
     * True only for a port drawn on a part presentation.
     */
    private boolean isPartPort(IRectPresentation endpoint) {
	if (endpoint instanceof IPortPresentation) {
	    return endpoint.getServer(0) instanceof IPartPresentation;
	} else {
	    return false;
	}
    }

    /**
     * Flags a connector whose two ends would be ports on the same part, compared by presentation
     * or by the part's model.
     */
    private boolean isPartEndConflict() {
	boolean conflict0 = false;
	boolean conflict1 = false;
	if (newSourcePresentation != null) {
	    if (isPartPort((IRectPresentation) relationPresentation.getTargetPresentation()) && isPartPort((IRectPresentation) newSourcePresentation)) {
		conflict1 = newSourcePresentation.getServer(0) == relationPresentation.getTargetPresentation().getServer(0) ||
		newSourcePresentation.getServer(0).getModel() == relationPresentation.getTargetPresentation().getServer(0).getModel();
	    } else {
		conflict1 = false;
	    }
	}
	if (newTargetPresentation != null) {
	    if (isPartPort((IRectPresentation) relationPresentation.getSourcePresentation()) && isPartPort((IRectPresentation) newTargetPresentation)) {
		conflict0 = newTargetPresentation.getServer(0) == relationPresentation.getSourcePresentation().getServer(0) ||
		newTargetPresentation.getServer(0).getModel() == relationPresentation.getSourcePresentation().getServer(0).getModel();
	    } else {
		conflict0 = false;
	    }
	}
	return conflict0 || conflict1;
    }

    /**
     * Flags a connector whose two ends would be ports on the same non-part shape, compared by
     * presentation only.
     */
    private boolean isPortEndConflict() {
	boolean conflict0 = false;
	boolean conflict1 = false;
	if (newSourcePresentation != null) {
	    if (relationPresentation.getTargetPresentation() instanceof IPortPresentation && newSourcePresentation instanceof IPortPresentation
		    && !isPartPort((IRectPresentation) relationPresentation.getTargetPresentation())) {
		conflict1 = newSourcePresentation.getServer(0) == relationPresentation.getTargetPresentation().getServer(0);
	    } else {
		conflict1 = false;
	    }
	}
	if (newTargetPresentation != null) {
	    if (relationPresentation.getSourcePresentation() instanceof IPortPresentation && newTargetPresentation instanceof IPortPresentation
		    && !isPartPort((IRectPresentation) relationPresentation.getSourcePresentation())) {
		conflict0 = newTargetPresentation.getServer(0) == relationPresentation.getSourcePresentation().getServer(0);
	    } else {
		conflict0 = false;
	    }
	}
	return conflict0 || conflict1;
    }

    /**
     * Does nothing when the end already has that type; otherwise clears internal-part flags on the
     * opposite end, retypes the end and moves it into the classifier's namespace.
     */
    private void reattachAssociationEnd(UAssociation association, UClassifier classifier, boolean isSource) {
	UAssociationEnd end = null;
	if (isSource) {
	    end = association.getConnection(0);
	} else {
	    end = association.getConnection(1);
	}
	if (classifier == end.getType()) {
	    return;
	}
	SimpleAssociationEnd simpleEnd = (SimpleAssociationEnd)
	SimpleUmlUtil.getSimpleUml(end);
	clearInternalParts(end);
	simpleEnd.setType(classifier);
	simpleEnd.setNamespace(classifier.getNamespace(), end);
	classifier.ensureWellFormed();
    }

    /**
     * Applies only to one-end moves. The base is kept by retyping its matching end to the new
     * property's type; with no base or no typed property, the connector's base is set to null. A
     * two-end move leaves the base as it is.
     */
    private void updateConnectorBase(UConnector connector, ConnectorPresentation oldRelationDeepCopy) {
	if (newSourcePresentation == null || newTargetPresentation == null) {
	    UAssociation association = getConnectorBase(connector);
	    IJomtPresentation terminal = (newTargetPresentation == null) ? newSourcePresentation : newTargetPresentation;
	    UClassifier classifier = getPropertyType(terminal);
	    if (association != null && classifier != null) {
		reattachAssociation(association, classifier, oldRelationDeepCopy);
		setConnectorBase(connector, association);
	    } else {
		SimpleConnector simpleConnector = (SimpleConnector)
		SimpleUmlUtil.getSimpleUml(connector);
		simpleConnector.setBase(null);
	    }
	}
    }

    /**
     * A note at either new end is refused for ordinary dependencies.
     */
    protected boolean isNotNoteConnection() {
	if (newTargetPresentation instanceof INotePresentation || newSourcePresentation instanceof INotePresentation) {
	    return false;
	}
	return true;
    }

    /**
     * 依存関係の移動先の正当性を評価します。
     * 
     * @param relation
     *            依存関係
     */
    protected boolean isValidDependencyTarget(UModelElement relation) {
	// Derive, copy and trace need a requirement at either new end; verify needs a requirement
	// source or a test-case target; satisfy and refine need a requirement source or a classifier
	// or package target. Other dependencies that are not usages pass, and everything else fails;
	// e.g. a verify moved onto two plain classes falls through to false.
	if (PresentationCheck.isDeriveReqt(relation) || PresentationCheck.isCopy(relation) ||
		PresentationCheck.isTrace(relation)) {
	    if ((newTargetPresentation instanceof IRequirementPresentation ||
		    newSourcePresentation instanceof IRequirementPresentation)) {
		return true;
	    } else
		return false;
	} else if (PresentationCheck.isVerify(relation)) {
	    if (newSourcePresentation instanceof IRequirementPresentation) {
		return true;
	    } else if (newTargetPresentation instanceof ITestCasePresentation) {
		return true;
	    }
	} else if (PresentationCheck.isSatisfy(relation) || PresentationCheck.isRefine(relation)) {
	    if (newSourcePresentation instanceof IRequirementPresentation) {
		return true;
	    } else if (newTargetPresentation instanceof IClassifierPresentation ||
		    newTargetPresentation instanceof IPackagePresentation) {
		return true;
	    }
	} else if (relation instanceof UDependency) {
	    if (!(relation instanceof UUsage)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Used only for ER subtype relationships, whose presentation moves its rectangle to this
     * location before the ends change.
     */
    public void setRectLocation(Pnt2d location) {
	rectLocation = location;
    }

    /**
     * Target first, then source: a changed entity is swapped through changeChild or changeParent
     * and the relationship's other presentations are cleared, then the end is set and the
     * presentation moved; each moved end's entity is made well formed.
     */
    private void applyERSubtype(ERSubtypeRelationship subtype) {
	JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
	SimpleERSubtypeRelationship simpleSubtype =
	    new SimpleERSubtypeRelationship(store, subtype);
	if (newTargetPresentation != null) {
	    if (subtype.getSubtype() != newTargetPresentation.getModel()) {
		simpleSubtype.changeChild((EREntity) newTargetPresentation.getModel());
		clearGeneralizationPresentations(subtype);
	    }
	    if (relationPresentation != null) {
		simpleSubtype.setChild((EREntity) newTargetPresentation.getModel());
		relationPresentation.setTargetPresentation(newTargetPresentation);
		relationPresentation.setTargetEnd(targetX, targetY);
	    }
	    subtype.getSubtype().ensureWellFormed();
	}
	if (newSourcePresentation != null) {
	    if (subtype.getSupertype() != newSourcePresentation.getModel()) {
		simpleSubtype.changeParent((EREntity) newSourcePresentation.getModel());
		clearGeneralizationPresentations(subtype);
	    }
	    if (relationPresentation != null) {
		simpleSubtype.setParent((EREntity) newSourcePresentation.getModel());
		relationPresentation.setSourcePresentation(newSourcePresentation);
		relationPresentation.setSourceEnd(sourceX, sourceY);
	    }
	    subtype.getSupertype().ensureWellFormed();
	}
	subtype.ensureWellFormed();
    }

    /**
     * Refuses dropping a single moved end onto either current end and refuses a subtype pair that
     * already exists.
     */
    private boolean isValidSubtypeLocation() {
	IJomtPresentation newEndPnt = newSourcePresentation == null ? newTargetPresentation : newSourcePresentation;
	if (isSameLabelEndpoint(relationPresentation, newEndPnt)) {
	    return false;
	}
	if (isDuplicateSubtype()) {
	    return false;
	}
	return true;
    }

    /**
     * The new end, the source when both are set, must be templateable, and a new target must own a
     * template signature; dropping a single end onto a current end is refused as a loop. Each
     * failure shows its own message.
     */
    private boolean isValidTemplateTarget() {
	IJomtPresentation newEnd = newSourcePresentation == null ? newTargetPresentation : newSourcePresentation;
	if (!(newEnd.getModel() instanceof UTemplateableElement) ||
		newTargetPresentation != null &&
		((UTemplateableElement) newTargetPresentation.getModel()).getOwnedTemplateSignature() == null) {
	    MessageDialogs.showError("uml", "bad_template_binding_target.message");
	    return false;
	}
	if (isSameLabelEndpoint(relationPresentation, newEnd)) {
	    MessageDialogs.showError("uml", "forbid_loop_template_binding.message");
	    return false;
	}
	return true;
    }

    /**
     * A two-end move is not checked. A new supertype is refused if it already has a specialization
     * to the current subtype; a new subtype is refused if it already generalizes to the current
     * supertype.
     */
    private boolean isDuplicateSubtype() {
	if (newSourcePresentation != null && newTargetPresentation != null) {
	    return false;
	}
	IERSubtypeRelationshipPresentation subtypePresentation = (IERSubtypeRelationshipPresentation) relationPresentation;
	if (newSourcePresentation != null) {
	    EREntity subtype = (EREntity) subtypePresentation.getSubPresentation().getModel();
	    List subtypes = ((EREntity)newSourcePresentation.getModel()).getSpecializations();
	    for (Object obj : subtypes) {
		ERSubtypeRelationship relationship = (ERSubtypeRelationship) obj;
		if (relationship.getSubtype() == subtype) {
		    return true;
		}
	    }
	} else {
	    EREntity supertype = (EREntity) subtypePresentation.getSuperPresentation().getModel();
	    List supertypes = ((EREntity)newTargetPresentation.getModel()).getGeneralizations();
	    for (Object obj : supertypes) {
		ERSubtypeRelationship relationship = (ERSubtypeRelationship) obj;
		if (relationship.getSupertype() == supertype) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Same rule as isLabelEndpoint: one moving end landing on either current end returns true.
     */
    private boolean isSameLabelEndpoint(IBinaryRelationPresentation connector, IJomtPresentation newEndItem) {
	ILabelPresentation connectionItem0 = (ILabelPresentation) connector.getServer(0);
	ILabelPresentation connectionItem1 = (ILabelPresentation) connector.getServer(1);
	if (newSourcePresentation != null && newTargetPresentation != null) {
	    return false;
	}
	if (newEndItem != connectionItem0 && newEndItem != connectionItem1) { // mine is not the end point of connector
	    return false;
	}
	return true;
    }

    /**
     * Flows may not start at an input pin or end at an output pin. When one end moves, a pin may
     * not be joined to its own owner (its server 0) in either direction, e.g. a flow from an
     * action to that action's own pin.
     */
    private boolean isValidPinFlow() {
	if (relationPresentation instanceof ITransitionPresentation) {
	    IJomtPresentation source = relationPresentation.getSourcePresentation();
	    IJomtPresentation target = relationPresentation.getTargetPresentation();
	    if (newSourcePresentation instanceof IInputPinPresentation ||
		    newTargetPresentation instanceof IOutputPinPresentation) {
		return false;
	    }
	    if (newTargetPresentation == null) {
		if (newSourcePresentation instanceof IPinPresentation &&
			newSourcePresentation.getServer(0) == target) {
		    return false;
		}
		if (target instanceof IPinPresentation &&
			target.getServer(0) == newSourcePresentation) {
		    return false;
		}
	    } else if (newSourcePresentation == null) {
		if (newTargetPresentation instanceof IPinPresentation &&
			newTargetPresentation.getServer(0) == source) {
		    return false;
		}
		if (source instanceof IPinPresentation &&
			source.getServer(0) == newTargetPresentation) {
		    return false;
		}
	    }
	} 
	
	return true;
    }

    /**
     * Applies only to data-flow presentations, and a two-end move onto the current ends passes.
     * The configuration flag selects the rules. With it set: no flow from a shape to itself; a
     * final node may not join a data store, external entity or final node; a data store may not
     * join a final node; an external entity may not join another external entity or a final node.
     * Without it: one side must be a process and no flow may join a shape to itself.
     */
    private boolean isValidDataFlow() {
	if (ObjectFlowStateUtil.isDataFlowPresentation(relationPresentation)) {
	    IJomtPresentation source = relationPresentation.getSourcePresentation();
	    IJomtPresentation target = relationPresentation.getTargetPresentation();
	    if (newSourcePresentation != null && newTargetPresentation != null) {
		if (newSourcePresentation == source && newTargetPresentation == target) {
		    return true;
		}
	    }
	    boolean asDFDOrProcessType = AppContext.ConfigSettings.getBoolean(
		    "ui.sysprop.group.dfd.data_flow_extend");
	    if (newSourcePresentation != null) {
		if (asDFDOrProcessType) {
		    if (newSourcePresentation == target) {
			return false;
		    }
		    if (isFinalStateFlow(newSourcePresentation)) {
			if (isObjectFlowState(target)) {
			    return false;
			}
			if (isObjectFlowStateVariant(target)) {
			    return false;
			}
			if (isFinalStateFlow(target)) {
			    return false;
			}
		    } else if (isObjectFlowState(newSourcePresentation)) {
			if (isFinalStateFlow(target)) {
			    return false;
			}
		    } else if (isObjectFlowStateVariant(newSourcePresentation)) {
			if (isObjectFlowStateVariant(target)) {
			    return false;
			}
			if (isFinalStateFlow(target)) {
			    return false;
			}
		    }
		} else {
		    if (!(isSubactivityState(newSourcePresentation) || isSubactivityState(target))) {
			return false;
		    }
		    if (newSourcePresentation == target) {
			return false;
		    }
		}
	    }
	    if (newTargetPresentation != null) {
		if (asDFDOrProcessType) {
		    if (newTargetPresentation == source) {
			return false;
		    }
		    if (isFinalStateFlow(newTargetPresentation)) {
			if (isObjectFlowState(source)) {
			    return false;
			}
			if (isObjectFlowStateVariant(source)) {
			    return false;
			}
			if (isFinalStateFlow(source)) {
			    return false;
			}
		    } else if (isObjectFlowState(newTargetPresentation)) {
			if (isFinalStateFlow(source)) {
			    return false;
			}
		    } else if (isObjectFlowStateVariant(newTargetPresentation)) {
			if (isObjectFlowStateVariant(source)) {
			    return false;
			}
			if (isFinalStateFlow(source)) {
			    return false;
			}
		    }
		} else {
		    if (!(isSubactivityState(newTargetPresentation) || isSubactivityState(source))) {
			return false;
		    }
		    if (newTargetPresentation == source) {
			return false;
		    }
		}
	    }
	}
	return true;
    }

    /**
     * Each helper combines the presentation type with the matching ObjectFlowStateUtil test, so a
     * shape passes only when both agree.
     */
    private boolean isSubactivityState(IJomtPresentation newPresentation) {
	return newPresentation instanceof ISubactivityStatePresentation &&
		ObjectFlowStateUtil.isProcessPresentation(newPresentation);
    }

    private boolean isObjectFlowState(IJomtPresentation newPresentation) {
	return newPresentation instanceof IObjectFlowStatePresentation &&
		ObjectFlowStateUtil.isDataStoreState(newPresentation);
    }

    private boolean isObjectFlowStateVariant(IJomtPresentation newPresentation) {
	return newPresentation instanceof IObjectFlowStatePresentation &&
		ObjectFlowStateUtil.isExternalEntityState(newPresentation);
    }

    private boolean isFinalStateFlow(IJomtPresentation newPresentation) {
	return newPresentation instanceof IFinalStatePresentation &&
		ObjectFlowStateUtil.isFinalStateNode(newPresentation);
    }

    /**
     * Set only when a BadTransactionException ends execute; nothing in this class resets it.
     */
    public boolean isTransactionFailed() {
	return transactionFailed;
    }

    /**
     * True for a classifier that is not itself a node paired with a node, in either order.
     */
    private boolean isClassifierNodePair(
	    IUPresentation source, IUPresentation target) {
	if (source instanceof IClassifierPresentation && target instanceof INodePresentation) {
	    if (source instanceof INodePresentation) {
		return false;
	    }
	    return true;
	} else if (source instanceof INodePresentation && target instanceof IClassifierPresentation) {
	    if (target instanceof INodePresentation) {
		return false;
	    }
	    return true;
	}
	return false;
    }

    /**
     * On association path presentations any classifier counts as an association end; on other
     * relations only association-class presentations count.
     */
    private boolean isAssociationNodePair(
	    IUPresentation source, IUPresentation target) {
	if (isAssociationEndCandidate(source) && target instanceof INodePresentation) {
	    return true;
	} else if (source instanceof INodePresentation && isAssociationEndCandidate(target)) {
	    return true;
	} else {
	    return false;
	}
    }

    private boolean isAssociationEndCandidate(IUPresentation endItem) {
	return (relationPresentation instanceof IAssociationPathPresentation) ?
		endItem instanceof IClassifierPresentation: endItem instanceof IAssociationClassPresentation;
    }

    /**
     * True for a package paired with a node in either order.
     */
    private boolean isPackageNodePair(IUPresentation source, IUPresentation target) {
	if ((source instanceof IPackagePresentation &&
		target instanceof INodePresentation) ||
		(source instanceof INodePresentation &&
			target instanceof IPackagePresentation)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Checks each current end against the new end opposite it; a null new end matches no
     * instanceof test, so an unmoved side always passes.
     */
    private boolean isValidArtifactEndpoints() {
	IUPresentation oldSource = relationPresentation.getSourcePresentation();
	if (isAssociationNodePair(oldSource, newTargetPresentation)) {
	    return false;
	} else if (isPackageNodePair(oldSource, newTargetPresentation)) {
	    return false;
	} else if (isInvalidComponentPair(oldSource, newTargetPresentation)) {
	    return false;
	} else if (isInvalidEndpointPair(oldSource, newTargetPresentation)) {
	    return false;
	}
	IUPresentation oldTarget = relationPresentation.getTargetPresentation();
	if (isAssociationNodePair(oldTarget, newSourcePresentation)) {
	    return false;
	} else if (isPackageNodePair(oldTarget, newSourcePresentation)) {
	    return false;
	} else if (isInvalidComponentPair(oldTarget, newSourcePresentation)) {
	    return false;
	} else if (isInvalidEndpointPair(oldTarget, newSourcePresentation)) {
	    return false;
	}
	return true;
    }

    /**
     * True for a classifier or package paired with an artifact in either order.
     */
    private boolean isInvalidEndpointPair(IUPresentation end1, IUPresentation end2) {
	return isClassifierArtifactPair(end1, end2) ||
		isPackageArtifactPair(end1, end2);
    }

    private boolean isPackageArtifactPair(IUPresentation end1, IUPresentation end2) {
	if ((end1 instanceof IPackagePresentation &&
		end2 instanceof IArtifactPresentation) ||
		(end1 instanceof IArtifactPresentation &&
			end2 instanceof IPackagePresentation)) {
	    return true;
	}
	return false;
    }

    private boolean isClassifierArtifactPair(IUPresentation end1, IUPresentation end2) {
	if ((end1 instanceof IClassifierPresentation &&
		end2 instanceof IArtifactPresentation) ||
		(end1 instanceof IArtifactPresentation &&
			end2 instanceof IClassifierPresentation)) {
	    return true;
	}
	return false;
    }

    /**
     * Node rule shared by usage and generalization checks: classifiers and packages may not pair
     * with nodes.
     */
    private boolean isInvalidNodePair(IUPresentation source, IUPresentation target) {
	return isClassifierNodePair(source, target) ||
		isPackageNodePair(source, target);
    }

    /**
     * True for a classifier or package paired with a component in either order.
     */
    private boolean isInvalidComponentPair(IUPresentation end1, IUPresentation end2) {
	return isClassifierComponentPair(end1, end2) ||
		isPackageComponentPair(end1, end2);
    }

    private boolean isPackageComponentPair(IUPresentation end1, IUPresentation end2) {
	if ((end1 instanceof IPackagePresentation &&
		end2 instanceof IComponentPresentation) ||
		(end1 instanceof IComponentPresentation &&
			end2 instanceof IPackagePresentation)) {
	    return true;
	}
	return false;
    }

    private boolean isClassifierComponentPair(IUPresentation end1, IUPresentation end2) {
	if ((end1 instanceof IClassifierPresentation &&
		end2 instanceof IComponentPresentation)
		|| (end1 instanceof IComponentPresentation &&
			end2 instanceof IClassifierPresentation)) {
	    return true;
	}
	return false;
    }

    /** 始点プレゼンテーション **/
    protected IJomtPresentation newSourcePresentation = null;

    /** 終点プレゼンテーション **/
    protected IJomtPresentation newTargetPresentation = null;

    /** 始点のX座標 **/
    protected double sourceX;

    /** 始点のY座標 **/
    protected double sourceY;

    /** 終点のX座標 **/
    protected double targetX;

    /** 終点のY座標 **/
    protected double targetY;

    /** 関係プレゼンテーション **/
    protected IBinaryRelationPresentation relationPresentation = null;

    /** 図 **/
    protected UDiagram diagram = null;

    /** 頂点 **/
    protected Pnt2d[] points = null;

    /** 傾き **/
    protected String inclination;

    /**
     * Null leaves an ER subtype rectangle where it is.
     */
    protected Pnt2d rectLocation = null;

    /**
     * Set at the start of execute and used by every abort, canNestElement and the
     * requirement-table update; several methods read the project document again instead.
     */
    private EntityStore store;

    /**
     * Public through isTransactionFailed; set only by the BadTransactionException handler.
     */
    protected boolean transactionFailed;

    /**
     * Read only by reconnectNote; while null, moving a note anchor's target changes only its
     * coordinates.
     */
    private UModelElement annotatedElement;

    public void setAnnotatedElement(UModelElement annotatedElement) {
	this.annotatedElement = annotatedElement;
    }

    public void setInclination(String inclination) {
	this.inclination = inclination;
    }

}
