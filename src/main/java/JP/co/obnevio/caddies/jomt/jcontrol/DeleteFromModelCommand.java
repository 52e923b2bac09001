/*
 * Deletes selected UML and ER model elements from the current project's entity store and repairs
 * the diagrams that showed them. execute gets the targets from the application unless setElements
 * supplied them, checks read-only state, and asks for confirmation. It narrows a compartment
 * selection to one feature or qualifier and hands presentation-only targets to a diagram deletion
 * command. It then removes each model element by kind between beginTransaction and endTransaction,
 * fixing sequence activations, collaboration links, ports, note anchors, tagged values, submachine
 * references, history entries and open views. Protected hooks with empty or default bodies let
 * subclasses change collection, lookup and removal.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.ChangeCollector;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ElementView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * モデルから選択要素を削除するコマンドクラス。
 *
 */
public class DeleteFromModelCommand extends AbstractCommand {

    /**
     * Used only by the two catch blocks in execute, which log the exception before showing it in a
     * dialog.
     */
    private static final Logger logger = LoggerFactory.getLogger(
            DeleteFromModelCommand.class);

    /** 選択要素のプレゼンテーション。 */
    protected IUPresentation[] presentations = null;

    /** 選択要素。 */
    protected Set elements = null;

    /** 対象のダイアグラム。 */
    private UDiagram diagram;

    /** 選択されたもの。 */
    protected String argumentString = null;

    /**
     * When true, execute fetches the note anchors for argumentString even if elements was preset
     * through setElements, so the anchor lines are removed as well.
     */
    private boolean removePresentations = false;
    /**
     * Enables the data-store and external-entity handling in execute's fallback branch: their kind
     * tagged value is removed first, and the matching presentations on the same diagram are
     * redrawn afterwards.
     */
    private boolean dfdMode = false;
    /**
     * Defaults to false in batch mode, so the confirmation dialogs and the read-only element check
     * are skipped when no user can answer; setReadOnlyCheck overrides the default.
     */
    private boolean readOnlyCheck = !MessageDialogs.isBatchMode();

    // Transactionに失敗したことを示すフラグ
    private boolean transactionFailed = false;

    // 予期せぬエラーが発生したことを示すフラグ。
    private boolean unexpectedError = false;

    /**
     * 選択要素を設定する。
     *
     * @param selected 選択された要素
     */
    @Override
    public void setArgumentString(final String selected) {
        // execute reads this token in three ways: getDeleteTargets resolves it into targets,
        // "DeleteFromSearchPanel" marks a search-panel deletion, and any other non-null value such
        // as "attribute2" selects one compartment entry of the first target.
        argumentString = selected;
    }

    /**
     * 選択要素をリセットする。
     */
    public void reset() {
        // Only the selection state is cleared; the mode flags and the failure flags keep their
        // values. With elements null, the next execute asks the application for its targets again.
        presentations = null;
        elements = null;
        diagram = null;
        event = null;
    }

    /**
     * アクティブなダイアグラムをセットする。
     *
     * @param d ダイアグラム
     */
    public void setDiagram(final UDiagram d) {
        diagram = d;
    }

    /**
     * 選択要素を設定する。
     *
     * @param elementsToBeSet 選択要素
     */
    public void setElements(final Set elementsToBeSet) {
        elements = elementsToBeSet;
    }

    /**
     * <P>引数の文字列末尾が数字の場合にその値を返します。</P>
     *
     * <P>以下は擬似コードです。</P>
     * <code>
     * String argumentString = "attribute1";
     * int index = parseIndexSuffix(argumentString, "attribute");
     * System.out.pringln(index); // ==> 1
     * </code>
     *
     * @param fullArguments 引数文字列
     * @param prefix 引数末尾の接頭辞
     * @return 引数末尾の数字。数字がない場合は-1。
     */
    protected int parseIndexSuffix(final String fullArguments, final String prefix) {
        // The index is the text after the first prefix.length() characters. For example
        // "attribute1" with prefix "attribute" gives "1", so 1; "method12" with "method" gives 12;
        // "attribute1" with "method" has no match and gives -1.
        if (fullArguments.indexOf(prefix) != -1) {
            // The prefix is only searched for, but the cut is always made at its length from the
            // start, so the method expects the token to begin with the prefix.
            final String indexString = fullArguments.substring(prefix.length());
            try {
                return Integer.parseInt(indexString);
            } catch (final NumberFormatException ignore) {
                // A token that is exactly the prefix, such as "attribute", leaves an empty string,
                // which fails to parse and yields -1.
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 選択要素をモデルから削除する。
     *
     */
    @Override
    public void execute() {
        try {
            // Without an entity store there is nothing to delete, so the command returns before
            // any dialog or state change.
            final EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                return;
            }
            List noteAnchors = new ArrayList();
            List submachineStates = new ArrayList();
            final List removedTaggedValues = new ArrayList();
            // Only when no caller set elements are the note anchors and submachine states taken
            // from the application; with preset elements both lists stay empty unless
            // removePresentations asks for the anchors.
            if (elements == null) {
                elements = getDeleteTargets();
                noteAnchors =
                        AppContext.application.deleteFromModelNoteAnchor(argumentString);
                submachineStates = AppContext.application
                        .getSubmachineStatesWantRemoveInclude();
            }

            // 選択要素がリードオンリのコネクタを含む場合コマンドを実行しない
            if (hasReadOnlyConnector()) {
                // This check does not depend on readOnlyCheck, so a connector that is read-only,
                // or whose owner is read-only, stops the command in every mode before any change.
                MessageDialogs.showError(
                        "app", "read_only_error.message");
                return;
            }

            if (removePresentations) {
                // This replaces any anchor list fetched above with a fresh one for the same
                // argumentString.
                noteAnchors =
                        AppContext.application.deleteFromModelNoteAnchor(argumentString);
            }

            // アクティブなダイアグラムを取得
            if (diagram == null) {
                // If no diagram was set and no diagram view is current, diagram stays null;
                // cleanupPresentations then does nothing and the relayout step near the end is
                // skipped.
                diagram = getCurrentDiagram();
            }

            // アクティビティ図の配置情報を保存
            int vMax = -1;
            // The activity diagram's level counts and partition offsets are captured before
            // anything is removed so that restoreActivityLayout can put them back at the end; -1
            // and 0 remain for other diagram kinds.
            int hMax = -1;
            double deltaLeft = 0;
            double deltaRight = 0;
            if (diagram instanceof UActivityDiagram) {
                vMax = ((UActivityDiagram) diagram).getVerticalMaxLevel();
                hMax = ((UActivityDiagram) diagram).getHorizontalMaxLevel();
                deltaLeft = PartitionUtil.getPartitionOffset((UActivityDiagram) diagram,
                        false);
                deltaRight = PartitionUtil.getPartitionOffset((UActivityDiagram) diagram,
                        true);
            }

            // Both the confirmation dialogs and the per-element read-only test live under this
            // flag, so batch mode skips both.
            if (readOnlyCheck) {
                // confirm dialog
                final int ret = checkDeleteConfirm(elements);
                // checkDeleteConfirm returns 0 only when every dialog it showed was accepted; any
                // other answer cancels the whole command with nothing changed.
                if (ret != 0) {
                    return;
                }

                // リードオンリモデルはコマンド実行を抜ける
                for (final Object elm : elements) {
                    // A single read-only model element anywhere in the selection aborts the
                    // command; non-model objects in the set, such as presentations, are not tested
                    // here.
                    if (elm instanceof UModelElement
                            && isReadOnlyElement((UModelElement) elm)) {
                        MessageDialogs.showError(
                                "app", "read_only_error.message");
                        return;
                    }
                }
            }

            // A compartment token narrows the deletion: the owner taken first from the set is
            // removed from it and replaced by the indexed attribute, operation, template parameter
            // or qualifier, so the owner itself survives. Which element comes first depends on the
            // set's iteration order.
            if (argumentString != null && !argumentString.equals("DeleteFromSearchPanel")) {
                // 先頭の要素のみを対象とする
                final Iterator it1 = elements.iterator();
                if (it1.hasNext()) {
                    final UModelElement element = (UModelElement) it1.next();
                    // Tested before the general classifier branch, so an association class is
                    // handled here, including the qualifier lookup through the click point.
                    if (element instanceof UAssociationClass) {
                        final UAssociationClass ac =
                                (UAssociationClass) element;
                        elements.remove(ac);
                        // Each prefix is tried in turn against the same token; only the one the
                        // token contains yields an index, so normally one entry at most is added.
                        int index = parseIndexSuffix(argumentString, "attribute"); //NOI18N
                        if (index != -1) {
                            final List atts = ac.getStructuralFeatures();
                            // An index that does not fit the feature list throws, and the outer
                            // catch then reports it and sets unexpectedError.
                            elements.add(atts.get(index));
                        }
                        index = parseIndexSuffix(argumentString, "method"); //NOI18N
                        if (index != -1) {
                            final List ops = ac.getBehavioralFeatures();
                            elements.add(ops.get(index));
                        }
                        index = parseIndexSuffix(argumentString, "parameter"); //NOI18N
                        if (index != -1) {
                            final List params =
                                    ac.getOwnedTemplateSignature().getOwnedParameters();
                            elements.add(params.get(index));
                        }
                        // The click point from getPoint is converted from view to model
                        // coordinates so it can be compared with the association line's outer
                        // points.
                        final DiagramView dView = AppContext.application.getCurrentDiagramView();
                        final Point p = getPoint();
                        final CoordinateConverter converter =
                                dView.getCoordinateConverter();
                        final double x = converter.toModelX(p.x);
                        final double y = converter.toModelY(p.y);
                        final List acps = ac.getPresentations();

                        IAssociationPresentation acAssocp = null;
                        // The loop does not stop at a match, so when several association
                        // presentations exist the last one in the list is used.
                        for (int i = 0; i < acps.size(); i++) {
                            if (acps.get(i) instanceof IAssociationPresentation) {
                                acAssocp = (IAssociationPresentation) acps.get(i);
                            }
                        }

                        final Pnt2d[] outerPoints =
                                acAssocp.getOuterPoints();
                        // The end nearest the clicked point on the association line is chosen, so
                        // the qualifier index refers to that end's qualifier list.
                        final UAssociationEnd ae =
                                JomtUtilities.getAssociationEnd(ac, new Pnt2d(x, y), outerPoints);
                        index = parseIndexSuffix(argumentString, "qualifier"); //NOI18N
                        if (index != -1) {
                            final List qualifiers = ae.getQualifiers();
                            elements.add(qualifiers.get(index));
                        }
                    } else if (isClassifierElement(element)) {
                        // asClassifier and isClassifierElement are overridable, so a subclass can
                        // let non-classifier elements take this branch.
                        final UClassifier c = asClassifier(element);
                        elements.remove(element);
                        int index = parseIndexSuffix(argumentString, "attribute"); //NOI18N
                        if (index != -1) {
                            final List atts = c.getStructuralFeatures();
                            elements.add(atts.get(index));
                        }
                        index = parseIndexSuffix(argumentString, "method"); //NOI18N
                        if (index != -1) {
                            final List ops = c.getBehavioralFeatures();
                            elements.add(ops.get(index));
                        }
                        // The hook runs after the owner has left the set and after any attribute
                        // or operation was added, but before a template parameter is added.
                        onClassifierRemoved(c);
                        index = parseIndexSuffix(argumentString, "parameter"); //NOI18N
                        if (index != -1) {
                            final List params =
                                    c.getOwnedTemplateSignature().getOwnedParameters();
                            elements.add(params.get(index));
                        }
                    } else if (element instanceof UAssociationEnd) {
                        // A selected association end already identifies the end, so no click point
                        // is needed to pick the qualifier list.
                        final UAssociationEnd ae = (UAssociationEnd) element;
                        elements.remove(ae);
                        final int index = parseIndexSuffix(argumentString, "qualifier"); //NOI18N
                        if (index != -1) {
                            final List qualifiers = ae.getQualifiers();
                            elements.add(qualifiers.get(index));
                        }
                    } else if (element instanceof UAssociation) {
                        // Only the association's first presentation is consulted, even when the
                        // association is shown on several diagrams.
                        final UAssociation as = (UAssociation) element;
                        final IAssociationPresentation asPresentation =
                                (IAssociationPresentation) as.getPresentations().get(0);
                        elements.remove(as);
                        final DiagramView dView = AppContext.application.getCurrentDiagramView();
                        final Point p = getPoint();
                        final CoordinateConverter converter =
                                dView.getCoordinateConverter();
                        final double x = converter.toModelX(p.x);
                        final double y = converter.toModelY(p.y);
                        Pnt2d[] outerPoints = asPresentation.getOuterPoints();

                        // When the presentation has no outer points, all its points are used for
                        // the nearest-end test instead.
                        if (outerPoints == null) {
                            outerPoints = asPresentation.getAllPoints();
                        }

                        final UAssociationEnd ae =
                                JomtUtilities.getAssociationEnd(as, new Pnt2d(x, y), outerPoints);
                        final int index = parseIndexSuffix(argumentString, "qualifier"); //NOI18N
                        if (index != -1) {
                            final List qualifiers = ae.getQualifiers();
                            elements.add(qualifiers.get(index));
                        }
                    }
                }

            }
            // Note anchors are gathered for every selected feature and for every foreign key
            // reachable from the selection, so their anchor lines can be removed later. A selected
            // foreign-key attribute is skipped entirely, including its own foreign-key search.
            for (final Object obj : elements) {
                if (obj instanceof UFeature) {
                    //外部キーの場合は制御外
                    if (obj instanceof ERAttribute
                            && ((ERAttribute) obj).isForeignKey()) {
                        continue;
                    }
                    // collectNoteAnchors adds the new anchors to noteAnchors itself.
                    collectNoteAnchors((UFeature) obj, noteAnchors);
                }
                // collectForeignKeys returns an empty set for objects that are not ER attributes,
                // relationships or entities.
                final Collection foreignKeys = collectForeignKeys(obj);
                for (final Iterator iter = foreignKeys.iterator(); iter.hasNext();) {
                    final ERAttribute element = (ERAttribute) iter.next();
                    collectNoteAnchors(element, noteAnchors);
                }
            }
            // Presentations in the selection are split off for the diagram deletion command;
            // diagram becomes the diagram of whichever presentation the loop meets last.
            final Set prsSet = new HashSet();
            for (final java.util.Iterator it = elements.iterator(); it.hasNext();) {
                final Object deleteObj = it.next();
                if (deleteObj instanceof IUPresentation) {
                    prsSet.add(deleteObj);
                    diagram = ((IUPresentation) deleteObj).getDiagram();
                }
            }

            // From here on elements holds only the non-presentation targets.
            elements.removeAll(prsSet);

            try {
                // useTransaction is inherited from AbstractCommand; when false the caller is
                // expected to manage the transaction and this command neither begins nor ends one.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // Presentation-only targets go to a diagram deletion command with its own
                // confirmation turned off, since checkDeleteConfirm already ran; it runs after the
                // transaction begins and before any model element is removed.
                if (prsSet.size() != 0) {
                    final DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
                    cmd.setPresentations((IUPresentation[]) prsSet.toArray(
                            new UPresentation[prsSet.size()]));
                    cmd.setDiagram(diagram);
                    cmd.setConfirmDeleting(false);
                    callCommand(cmd);
                }

                // Set before any SimpleUmlUtil.getSimpleUml call below so the wrappers work on
                // this project's store.
                SimpleUmlUtil.setEntityStore(doc);
                // Collects only the model elements that pass the filter below; it later replaces
                // elements, so the removal loops and refreshDiagramIndexes see this narrowed set.
                final Set removals = new HashSet();
                // ModelName Syncer
                final HashSet removedSet = new HashSet();
                // The deletion targets are the selection plus any interaction fragment whose
                // covered lifelines are all selected.
                final Collection removeCollection =
                        collectDeletionTargets(elements);
                final ModelNameSynchronizer sync = ModelNameSynchronizer.getInstance();
                // The name synchronizer is told about every UElement before anything is removed.
                sync.addRemovedElements(toElementArray(removeCollection));
                for (final java.util.Iterator it = removeCollection.iterator(); it.hasNext();) {
                    final Object obj = it.next();
                    // Attribute links and top-level partitions never enter removals, so none of
                    // the removal loops below touch them.
                    if (obj instanceof UAttributeLink
                            || (obj instanceof UPartition && ((UPartition) obj)
                            .getSuperPartition() == null)) {
                        //属性リンクとパーティションはここで削除する必要はない
                        continue;
                    } else if (obj instanceof UUninterpreted) {
                        // An uninterpreted value is not removed itself; instead the definition of
                        // the element that refers to it is cleared through its wrapper.
                        final UUninterpreted uninterpreted = (UUninterpreted) obj;
                        if (uninterpreted.getDefinitionInv() != null) {
                            final SimpleModelElement sME =
                                    new SimpleModelElement(doc, uninterpreted.getDefinitionInv());
                            sME.setDefinition("");
                        }
                    } else if (obj instanceof UModelElement) {
                        final UModelElement elm = (UModelElement) obj;
                        // The project model is never removed even if it was selected, because it
                        // is kept out of removals.
                        if (elm.equals(ModelAccess.getProjectModel(doc))) {
                            //モデルはここで削除しない
                            continue;
                        }
                        // Runs while the element is still in the store, since cleanupPresentations
                        // returns early for elements the store no longer contains.
                        cleanupPresentations(doc, elm);
                        onElementCollected(elm, removedSet);
                        removals.add(elm);
                    }
                    // Tagged values are collected here and removed after the main removal loop by
                    // removeTaggedValues, which also redraws the affected data stores.
                    if (obj instanceof UTaggedValue) {
                        removedTaggedValues.add(obj);
                    }
                }
                elements = removals;

                // The affected diagrams are gathered before removal, while the elements still link
                // to their presentations.
                final List affectDiagrams = collectDiagrams(elements);

                // Dependency presentations are removed for dependencies that are themselves
                // targets, for the client dependencies of every target, and for the client
                // dependencies of association ends among a classifier's parts. Each list is copied
                // to an array before presentations are removed.
                for (final java.util.Iterator it = elements.iterator(); it
                        .hasNext();) {
                    final UModelElement elem = (UModelElement) it.next();
                    if (elem instanceof UDependency) {
                        removeDependencyPresentations((UDependency) elem);
                    }
                    final List childDes = elem.getClientDependencys();
                    final Object[] children =
                            childDes.toArray(new Object[childDes.size()]);
                    for (int i = 0; i < children.length; i++) {
                        final Object object = children[i];
                        if (object instanceof UDependency) {
                            removeDependencyPresentations((UDependency) object);
                        }
                    }
                    if (elem instanceof UClassifier) {
                        final List parts = ((UClassifier) elem).getParts();
                        for (int i = 0; i < parts.size(); i++) {
                            if (parts.get(i) instanceof UAssociationEnd) {
                                final List childPartDes =
                                        ((UAssociationEnd) parts.get(i)).getClientDependencys();
                                final Object[] part =
                                        childPartDes.toArray(new Object[childPartDes.size()]);
                                for (int n = 0; n < part.length; n++) {
                                    final Object object = part[n];
                                    if (object instanceof UDependency) {
                                        removeDependencyPresentations((UDependency) object);
                                    }
                                }
                            }
                        }
                    }
                }
                // Connectors attached to a port being deleted are moved onto the port's owner
                // presentation before the port goes away.
                disconnectPorts(elements);
                // Limits the foreign-key warning to one dialog per execution, however many ER
                // attributes are refused.
                boolean isShowDialog = false;

                for (final java.util.Iterator it = elements.iterator(); it
                        .hasNext();) {
                    final UModelElement elem = (UModelElement) it.next();
                    // The hook is called for every element, state machines included, before its
                    // branch removes it.
                    onElementRemoved(elem);

                    // State machines are skipped by this loop, so this command does not remove
                    // them directly.
                    if (elem instanceof UStateMachine) { // ステートマシン
                        continue;
                    } else if (elem instanceof UProperty) { // 属性
                        if (elem instanceof UAssociationEnd) {
                            // Deleting an association end removes the whole association that owns
                            // it.
                            removeAssociationUml((UAssociationEnd) elem);
                        } else if (elem instanceof ERAttribute) {
                            final ERAttribute erattr = (ERAttribute) elem;
                            // An ER attribute that other attributes are identified from is refused
                            // with a warning and left in place; ContainmentUtil.afterRemove still
                            // runs for it.
                            if (!SimpleERAttribute.getIdentifiedInv(erattr).isEmpty()) {
                                if (!isShowDialog) {
                                    MessageDialogs.showWarning("er", "forbid_er_fk_delete.message");
                                    isShowDialog = true;
                                }
                            } else if (erattr.isForeignKey()) {
                                // A foreign key is refused with a warning only when its referenced
                                // primary key is not also being deleted; when it is, this branch
                                // neither warns nor removes the foreign key.
                                if (!isShowDialog
                                        && !elements.contains(erattr
                                                .getReferencedPrimaryKey())) {
                                    MessageDialogs.showWarning("er", "forbid_er_fk_delete.message");
                                    isShowDialog = true;
                                }
                            } else {
                                // 関連先の外部キーを再設定
                                SimpleERAttribute.resetIdentifiedAttribute(erattr, false);
                                // Dependent foreign keys are reset before the attribute itself is
                                // removed.
                                SimpleUmlUtil.getSimpleUml(elem).remove();
                            }
                            ContainmentUtil.afterRemove(erattr);
                        } else {
                            SimpleUmlUtil.getSimpleUml(elem).remove();
                            ContainmentUtil.afterRemove(elem);
                        }
                    } else if (elem instanceof ERRelationship) { // ER関連
                        // ER relationships and subtype relationships are removed through their own
                        // wrappers rather than the generic removeUml path.
                        new SimpleERRelationship(doc, (ERRelationship) elem).remove();
                    } else if (elem instanceof ERSubtypeRelationship) { // ERサブタイプ
                                                                        // 関連
                        new SimpleERSubtypeRelationship(doc, (ERSubtypeRelationship) elem)
                                .remove();
                    } else if (elem instanceof EREntity) { // ERエンティティ
                        final EREntity erEntity = (EREntity) elem;

                        // The primary keys are copied to an array first, then each key not tied to
                        // a subtype relationship has its identified attributes reset before the
                        // entity is removed.
                        final Object[] primaryKeyArray =
                                erEntity.getPrimaryKeys().toArray();
                        for (int i = 0; i < primaryKeyArray.length; i++) {
                            final ERAttribute erAtt = (ERAttribute) primaryKeyArray[i];
                            // サブタイプリレーションモデルに関連する主キーは対象外
                            if (erAtt.getIdentifiedAttribute() == null) {
                                SimpleERAttribute.resetIdentifiedAttribute(erAtt, false);
                            }
                        }

                        new SimpleEREntity(doc, erEntity).remove();
                    } else if (elem instanceof UClassifier
                            && ClassifierTypes.isDomain((UClassifier) elem)) { // ERドメイン
                        // A domain being deleted first gives every ER attribute typed by it the ER
                        // data type matching the domain's type, then the domain is removed; this
                        // is the change the reset-type confirmation dialog warned about.
                        final UClassifier dem = (UClassifier) elem;
                        final SimpleClassifier sClassifier =
                                (SimpleClassifier) SimpleUmlUtil.getSimpleUml(dem);
                        // The typed attributes are copied to an array because setType changes the
                        // domain's typeInv list during the loop.
                        final Object[] objs = dem.getTypeInv().toArray();
                        for (int i = 0; i < objs.length; i++) {
                            final Object obj = objs[i];
                            if (obj instanceof ERAttribute) {
                                final ERAttribute erAttribute = (ERAttribute) obj;
                                ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(erAttribute))
                                        .setType(ERUtilities.getERDataType(sClassifier
                                                .getERDomainType()));
                            }
                        }
                        sClassifier.remove();
                    } else {

                        // Fallback branch for every other element kind; the two flags and dgm
                        // carry data-flow redraw information across the removal.
                        boolean dataStoreFlag = false;
                        boolean external_entityFlag = false;
                        UDiagram dgm = null;

                        // データストアと外部実体の場合は先にtagged valueを削除する
                        if (dfdMode) {
                            // The diagram is taken from the element's first presentation before
                            // removal, because the element and its presentations are gone
                            // afterwards.
                            if (elem instanceof UObjectFlowState
                                    && ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) elem)) {
                                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(elem))
                                        .removeTaggedValue("jude.dfd.kind.datastore"); //NOI18N
                                dataStoreFlag = true;
                                dgm =
                                        ((IUPresentation) ((UObjectFlowState) elem)
                                                .getPresentations().get(0)).getDiagram();

                            } else if (elem instanceof UObjectFlowState
                                    && ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState) elem)) {
                                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(elem))
                                        .removeTaggedValue("jude.dfd.kind.external_entity"); //NOI18N
                                external_entityFlag = true;
                                dgm =
                                        ((IUPresentation) ((UObjectFlowState) elem)
                                                .getPresentations().get(0)).getDiagram();

                            }
                        }

                        // An ER domain model wrapper is skipped entirely, so neither removeUml nor
                        // ContainmentUtil.afterRemove runs for it.
                        final SimpleUml sme = SimpleUmlUtil.getSimpleUml(elem);

                        if (isErDomainModel(sme)) {
                            continue;
                        }
                        // removeUml is the overridable removal step; the base version simply
                        // removes the wrapper.
                        removeUml(sme, elem);
                        ContainmentUtil.afterRemove(elem);

                        // データストアの表示更新処理
                        if (dataStoreFlag) {
                            // After one data store is removed, every remaining data-store
                            // presentation on the same diagram is redrawn.
                            final List pres = dgm.getPresentations();
                            for (final Iterator itor = pres.iterator(); itor
                                    .hasNext();) {
                                final UPresentation pre = (UPresentation) itor.next();
                                final UModelElement model = pre.getModel();
                                if (model instanceof UObjectFlowState
                                        && ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) model)) {
                                    pre.update(null, null);
                                }
                            }
                        }

                        // 外部実体の表示更新処理
                        if (external_entityFlag) {
                            // The same redraw is done for external-entity presentations on that
                            // diagram.
                            final List pres = dgm.getPresentations();
                            for (final Iterator itor = pres.iterator(); itor
                                    .hasNext();) {
                                final UPresentation pre = (UPresentation) itor.next();
                                final UModelElement model = pre.getModel();
                                if (model instanceof UObjectFlowState
                                        && ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState) model)) {
                                    pre.update(null, null);
                                }
                            }
                        }

                    }
                }

                // For each affected diagram, presentations that PresentationFilter no longer
                // counts as valid are isolated and removed; the list is copied first because
                // removePresentation changes the diagram's own list.
                for (final Iterator it = affectDiagrams.iterator(); it
                        .hasNext();) {
                    final UDiagram dgms = (UDiagram) it.next();
                    if (dgms.getPresentations() == null
                            || dgms.getPresentations().size() == 0) {
                        continue;
                    }
                    final List presentations =
                            new ArrayList(dgms.getPresentations());
                    final List pertinent =
                            PresentationFilter.getValidPresentations(presentations, true);
                    presentations.removeAll(pertinent);
                    final Iterator iter = presentations.iterator();
                    while (iter.hasNext()) {
                        final IUPresentation p = (IUPresentation) iter.next();
                        p.isolate();
                        new SimpleDiagram(doc, dgms).removePresentation(p);
                    }
                }

                // Relayout runs only if the diagram still exists, since it may have been deleted
                // itself; a sequence diagram gets its lifelines relaid, a collaboration diagram
                // its message numbers reset, an activity diagram its saved layout restored.
                if (diagram != null && doc.containsEntity(diagram)) {
                    if (diagram instanceof USequenceDiagram) {
                        LifelineUtil.relayout((USequenceDiagram) diagram);
                    } else if (diagram instanceof UCollaborationDiagram) {
                        final UCollaborationDiagram cdgm =
                                (UCollaborationDiagram) diagram;
                        new SimpleCollaborationDiagram(doc, cdgm).setAllMessageIndex();
                    } else if (diagram instanceof UActivityDiagram) {
                        restoreActivityLayout((UActivityDiagram) diagram, vMax,
                                hMax, deltaLeft, deltaRight);
                    }
                }

                // アンカー接続線のプレゼンテーションを削除
                // ついでにアノテーテッド・エレメントへの参照も切る
                for (final Iterator iter = noteAnchors.iterator(); iter.hasNext();) {
                    // Anchors that lost their annotated element or their note are skipped; for the
                    // rest the comment's annotated-element link is cut before the anchor
                    // presentation is removed and its reference cleared.
                    final INoteAnchorPresentation na = (INoteAnchorPresentation) iter.next();
                    final IUPresentation attachedNote = na.getNotePresentation();
                    if (na.getAnnotatedElement() == null
                            || attachedNote == null) {
                        continue;
                    }
                    final UComment note = (UComment) attachedNote.getModel();
                    final SimpleModelElement sMEl =
                            (SimpleModelElement) SimpleUmlUtil.getSimpleUml(na.getAnnotatedElement());
                    sMEl.removeAnnotatedElementInv(note);
                    SimpleDiagram sDiagram =
                            new SimpleDiagram(doc, na.getDiagram());
                    sDiagram.removePresentation(na);
                    na.setAnnotatedElement(null);
                }

                // サブマシン状態からサブマシンへの参照を外す
                clearSubmachines(submachineStates);

                // Runs after the main loop, so tagged values whose owner was removed are handled
                // here together with the rest.
                removeTaggedValues(removedTaggedValues);

                // Subclass hook; it receives the set filled by onElementCollected.
                afterDeleteCleanup(removedSet);

                // 親を失ったダイアグラムのビューを閉じる
                refreshDiagrams();

                // Recorded changes are applied before the transaction ends so that they are part
                // of it.
                clearStoreDependencies(doc);

                if (useTransaction) {
                    // An empty transaction is aborted instead of committed, so a command that
                    // ended up changing nothing leaves no entry.
                    if (doc.hasChanges()) {
                        doc.endTransaction();
                    } else {
                        doc.abortTransaction();
                    }
                }
                // Runs after the transaction, using the narrowed elements set to drop history
                // entries of deleted diagrams and use cases.
                refreshDiagramIndexes();

            } catch (final BadTransactionException e) {
                // A failed transaction is reported, rolled back, and recorded in transactionFailed
                // for callers that check isTransactionFailed.
                logger.error("error has occurred.", e);

                MessageDialogs.showException(e);
                doc.abortTransaction();

                // トランザクションに失敗したことを通知
                transactionFailed = true;
            }
        } catch (final Exception exception) {
            // Any other exception, including an out-of-range compartment index or a cast failure,
            // is logged, shown, and recorded in unexpectedError for hasUnexpectedError.
            logger.error("error has occurred.", exception);

            MessageDialogs.showException(exception);

            // 予期せぬエラーが発生したことを通知
            unexpectedError = true;
        }
    }

    /**
     * Returns each distinct diagram that shows any model element of the set, in the order first
     * found; presentations with no diagram are skipped.
     */
    private List collectDiagrams(final Set elementsCol) {
        final List resultList = new ArrayList();
        final Set modelElements = filterModelElements(elementsCol);
        for (final Iterator it = modelElements.iterator(); it.hasNext();) {
            final UModelElement me = (UModelElement) it.next();
            final List presentations = me.getPresentations();
            for (final Iterator itor = presentations.iterator(); itor
                    .hasNext();) {
                final IUPresentation presentation = (IUPresentation) itor.next();
                if (presentation.getDiagram() != null
                        && !resultList.contains(presentation.getDiagram())) {
                    resultList.add(presentation.getDiagram());
                }
            }
        }
        return resultList;
    }

    /**
     * 要素からモデル要素のみを抽出する.
     */
    protected Set filterModelElements(final Set col) {
        // Non-model objects such as presentations are dropped; duplicates collapse because the
        // result is a set.
        final Set result = new HashSet();
        for (final Object object : col) {
            if (object instanceof UModelElement) {
                result.add((UModelElement) object);
            }
        }
        return result;
    }

    /**
     * 分類子が削除対象から外された後に実行される.
     *
     * @param c 分類子
     */
    protected void onClassifierRemoved(final UClassifier c) {
    }

    /**
     * Builds the transitive closure of foreign keys: an attribute contributes the keys referencing
     * it, a relationship its foreign keys, an entity the closure of each primary key, and every
     * key found is expanded again.
     */
    private Collection collectForeignKeys(final Object obj) {
        final Collection foreignKeys = new HashSet();

        if (obj instanceof ERAttribute) {
            final ERAttribute erAtt = (ERAttribute) obj;
            foreignKeys.addAll(erAtt.getReferencedForeignKeys());
        } else if (obj instanceof ERSubtypeRelationship) {
            foreignKeys.addAll(((ERSubtypeRelationship) obj).getSubTypeFKs());
        } else if (obj instanceof ERRelationship) {
            foreignKeys.addAll(((ERRelationship) obj).getFKs());
        } else if (obj instanceof EREntity) {

            for (final Object atk : ((EREntity) obj).getPrimaryKeys()) {
                foreignKeys.addAll(collectForeignKeys(atk));
            }
        }

        // The keys are copied to an array before the recursive expansion, because addAll on
        // foreignKeys during iteration would break an iterator.
        final ERAttribute[] fks = (ERAttribute[]) foreignKeys.toArray(new ERAttribute[0]);

        for (int i = 0; i < fks.length; i++) {
            final ERAttribute fk = fks[i];
            foreignKeys.addAll(collectForeignKeys(fk));

        }
        return foreignKeys;
    }

    /**
     * Adds to noteAnchors every anchor, reached through the first presentation of each annotating
     * comment, whose annotated element is this feature; the list is changed in place and also
     * returned, and an anchor already present is not added twice.
     */
    private Collection collectNoteAnchors(final UFeature obj, List noteAnchors) {
        final Collection comments = obj.getAnnotatedElementInv();
        for (final Iterator it = comments.iterator(); it.hasNext();) {
            final UComment comment = (UComment) it.next();
            final INotePresentation comPre =
                    (INotePresentation) comment.getPresentations().get(0);
            final List anchors = comPre.getClients();
            for (final Iterator it2 = anchors.iterator(); it2.hasNext();) {
                final INoteAnchorPresentation anchor = (INoteAnchorPresentation) it2.next();
                if (anchor.getAnnotatedElement() == obj
                        && !noteAnchors.contains(anchor)) {
                    noteAnchors.add(anchor);
                }
            }
        }
        return noteAnchors;
    }

    /**
     * Keeps only UElement entries, with duplicates removed by the set, for the name synchronizer.
     */
    private UElement[] toElementArray(final Collection coll) {
        final Collection elements = new HashSet();
        for (final java.util.Iterator it = coll.iterator(); it.hasNext();) {
            final Object element = it.next();
            if (element instanceof UElement) {
                elements.add(element);
            }

        }
        return (UElement[]) elements.toArray(new UElement[0]);
    }

    /**
     * Overridable removal of one element in execute's fallback branch; the element is passed for
     * subclasses that need more than the wrapper.
     */
    protected void removeUml(final SimpleUml sme, final UModelElement elem) {
        sme.remove();
    }

    /**
     * Removes the association that owns the end; if no wrapper exists, nothing is removed.
     */
    protected void removeAssociationUml(final UAssociationEnd aend) {
        final SimpleUml sa = SimpleUmlUtil.getSimpleUml(aend.getAssociation());
        if (sa != null) {
            sa.remove();
        }
    }

    /**
     * Subclass hook called once per element in execute's removal loop before the element is
     * removed.
     */
    protected void onElementRemoved(final UModelElement elem) {
    }

    /**
     * A port also counts as read-only when its owning classifier is read-only.
     */
    protected boolean isReadOnlyElement(final UModelElement elem) {
        if (elem.isReadOnly()) {
            return true;
        }
        if (elem instanceof UPort) {
            final UClassifier owner = ((UPort) elem).getOwner();
            if (owner != null && owner.isReadOnly()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a model wrapper that reports itself as an ER domain model; execute then leaves
     * that element in place.
     */
    protected boolean isErDomainModel(final SimpleUml sme) {
        return sme instanceof SimpleModel && ((SimpleModel) sme).isERDomainModel();
    }

    /**
     * Presentations are copied to an array first because PresentationFilter.removePresentation
     * shrinks the dependency's list.
     */
    private void removeDependencyPresentations(final UDependency depend) {
        final Object[] children =
                depend.getPresentations().toArray();
        for (int i = 0; i < children.length; i++) {
            final Object object = children[i];
            if (object instanceof IDependencyPresentation) {
                PresentationFilter.removePresentation((IDependencyPresentation) object);
            }
        }
    }

    /**
     * Each tagged value's owner is read before the value is removed; when the owner is a
     * classifier, data-store object flow states reached two typeInv steps from it are redrawn.
     */
    private void removeTaggedValues(final List removedTaggedValues) {
        for (final Iterator undoTagVal = removedTaggedValues.iterator(); undoTagVal
                .hasNext();) {
            final UTaggedValue tagval = (UTaggedValue) undoTagVal.next();
            final SimpleTaggedValue sTagValue =
                    (SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(tagval);
            final UModelElement model = tagval.getInvTaggedValue();
            sTagValue.remove();
            if (model == null || !(model instanceof UClassifier)) {
                continue;
            }
            final List typeinvs = ((UClassifier) model).getTypeInv();
            for (int i = 0; i < typeinvs.size(); i++) {
                final UClassifier classifier =
                        (UClassifier) typeinvs.get(i);
                final List innerTypeinvs = classifier.getTypeInv();
                for (int j = 0; j < innerTypeinvs.size(); j++) {
                    final UModelElement me =
                            (UModelElement) innerTypeinvs.get(j);
                    if (ClassifierTypes.isDataStoreObjectFlowState(me)) {
                        final List presentations = me.getPresentations();
                        for (int k = 0; k < presentations.size(); k++) {
                            ((IUPresentation) presentations.get(k)).update(
                                    null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows up to three confirmations in order: domain deletion, domain type reset, and, if the
     * setting is on, deletion of elements shown on other diagrams. The first answer other than 0
     * is returned at once; 0 means go ahead.
     */
    private int checkDeleteConfirm(final Set selected) {

        int ret = 0;

        // confirm dialog for ER domain delete
        // ドメインが含まれている場合にのみ、確認のダイアログを表示
        if (hasDomainClassifier(selected)) {
            ret = MessageDialogs.showConfirm(
                    "app", "delete_domain_confirm.message");
            if (ret != 0) {
                return ret;
            }
        }

        // confirm dialog for ER domain delete
        // ドメインを型として使ってる属性を持つ場合にのみ、確認のダイアログを表示
        if (hasDomainWithTypes(selected)) {
            ret = MessageDialogs.showConfirm(
                    "app", "reset_type_to_domain_type_confirm.message");
            if (ret != 0) {
                return ret;
            }
        }

        if (AppContext.ConfigSettings.getBoolean(
                "basic.confirm_deleting_elements_on_diagram")) {
            if (needsDeleteConfirmation(selected)) {
                ret = MessageDialogs.showConfirmWithOption(
                        "app", "delete_model_for_presentations.message");
                if (ret != 0) {
                    return ret;
                }
            }
        }
        return ret;
    }

    /**
     * True as soon as any selected classifier is a domain.
     */
    private boolean hasDomainClassifier(final Set selected) {
        for (final Iterator iterator = selected.iterator(); iterator.hasNext();) {
            final Object next = iterator.next();
            if (next instanceof UClassifier) {
                if (ClassifierTypes.isDomain((UClassifier) next)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a selected domain is used as the type of at least one element; a null or empty
     * typeInv list does not count.
     */
    private boolean hasDomainWithTypes(final Set selected) {
        for (final Iterator iterator = selected.iterator(); iterator.hasNext();) {
            final Object next = iterator.next();
            if (next instanceof UClassifier) {
                if (ClassifierTypes.isDomain((UClassifier) next)) {
                    final List typeinvs = ((UClassifier) next).getTypeInv();
                    if (typeinvs != null && !typeinvs.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An interaction fragment covered by a selected role is added only when all its covered
     * lifelines are selected. For example, a fragment covering roles A and B is added for a
     * selection of A and B but not for A alone.
     */
    private Collection collectDeletionTargets(final Set selected) {

        final Collection removeCollection = new HashSet();

        // Search associated interaction fragment and add it to collection
        for (final Iterator itor = selected.iterator(); itor.hasNext();) {
            final Object obj = itor.next();
            if (obj instanceof UClassifierRole) {
                final UClassifierRole role = (UClassifierRole) obj;
                final List fs = role.getConveredBy();
                for (final Iterator interactionFragmentIterator = fs
                        .iterator(); interactionFragmentIterator.hasNext();) {
                    final UInteractionFragment interactionFragment =
                            (UInteractionFragment) interactionFragmentIterator.next();
                    if (selected.containsAll(interactionFragment.getCovereds())) {
                        removeCollection.add(interactionFragment);
                    }
                }
            }
        }
        removeCollection.addAll(selected);

        return removeCollection;
    }

    /**
     * For each deleted port whose presentation sits on a connectable element's presentation, every
     * connector end on the port is moved to that element's presentation through a nested
     * ModRelationPntsCommand that opens no transaction of its own.
     */
    private void disconnectPorts(final Collection deletionTargets) {
        for (final Iterator itor = deletionTargets.iterator(); itor
                .hasNext();) {
            final Object obj = itor.next();
            if (obj instanceof UPort) {
                final UPort port = (UPort) obj;
                final List portPresentationList = port.getPresentations();
                for (final Iterator portPresentationIterator =
                        portPresentationList.iterator(); portPresentationIterator.hasNext();) {
                    final IPortPresentation portPresentation =
                            (IPortPresentation) portPresentationIterator.next();
                    final IJomtPresentation server =
                            (IJomtPresentation) portPresentation.getServer(0);
                    if (server == null) {
                        continue;
                    }
                    if (!(server.getModel() instanceof UConnectableElement)) {
                        continue;
                    }
                    final Object[] clients =
                            portPresentation.getClients().toArray();
                    for (int i = 0; i < clients.length; i++) {
                        if (!(clients[i] instanceof IConnectorPresentation)) {
                            continue;
                        }
                        final IConnectorPresentation line =
                                (IConnectorPresentation) clients[i];
                        ModRelationPntsCommand cmd =
                                new ModRelationPntsCommand();
                        cmd.setRelationPresentation(line);
                        if (line.getSourcePresentation() == portPresentation) {
                            cmd.setNewSourcePresentation(server);
                        } else if (line.getTargetPresentation() == portPresentation) {
                            cmd.setNewTargetPresentation(server);
                        }
                        cmd.setUseTransaction(false);
                        callCommand(cmd);
                    }
                }
            }
        }
    }

    /**
     * Clears the submachine of each state collected from the application before removal; with
     * preset elements the list is empty and nothing changes.
     */
    private void clearSubmachines(final List submachineStates) {
        for (final Iterator itor = submachineStates.iterator(); itor
                .hasNext();) {
            final USubmachineState submachineState =
                    (USubmachineState) itor.next();
            final SimpleSubmachineState simpleSubmachineState =
                    (SimpleSubmachineState) SimpleUmlUtil.getSimpleUml(submachineState);

            simpleSubmachineState.setSubmachine(null);
        }
    }

    /**
     * Removes back and forward history entries whose key starts with the id of a deleted diagram
     * or use case; the loops run from the end so removing an entry does not shift indexes not yet
     * visited.
     */
    private void refreshDiagramIndexes() {
        if (AppContext.application != null) {
            final List diagramNames = AppContext.application.getHistory().getBackList();
            final List diagramIds = AppContext.application.getHistory().getForwardList();
            for (final Iterator it = elements.iterator(); it.hasNext();) {
                final Object elm = it.next();
                if (!(elm instanceof UDiagram) && !(elm instanceof UUseCase)) {
                    continue;
                }
                final UElement element = (UElement) elm;
                for (int i = diagramNames.size() - 1; i >= 0; i--) {
                    final String key = (String) diagramNames.get(i);
                    if (key.startsWith(element.getId())) {
                        AppContext.application.getHistory().removeBack(i);
                    }
                }
                for (int i = diagramIds.size() - 1; i >= 0; i--) {
                    final String key = (String) diagramIds.get(i);
                    if (key.startsWith(element.getId())) {
                        AppContext.application.getHistory().removeForward(i);
                    }
                }
            }
        }
    }

    /**
     * Subclass hook called for each element accepted into removals; the set is later passed to
     * afterDeleteCleanup.
     */
    protected void onElementCollected(final UModelElement elm,
            final Set removedSet) {
    }

    /**
     * Subclass hook called after note anchors, submachines and tagged values are cleared and
     * before diagram views are refreshed.
     */
    protected void afterDeleteCleanup(final Set removedSet) {
    }

    /**
     * Default target source when setElements was not called; subclasses may collect targets
     * differently.
     */
    protected Set getDeleteTargets() {
        return AppContext.application.deleteFromModel(argumentString);
    }

    /**
     * True when any connector in the selection is read-only or has a read-only owner.
     */
    private boolean hasReadOnlyConnector() {
        for (final Object elm : elements) {
            if (elm instanceof UConnector
                    && (((UConnector) elm).isReadOnly()
                            || ((UConnector) elm).getOwner().isReadOnly())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 削除確認ダイアログを表示する必要があるかどうかを検査する。 削除する要素が表示中のダイアグラム以外でも
     * 利用されている場合、Trueを返す。
     * @param selected 削除対象となる要素のセット
     * @return 削除確認ダイアログを表示する必要がある場合はTrue
     */
    protected boolean needsDeleteConfirmation(final Set selected) {

        // 選択された要素に含まれるオーナによって所有される要素も同時に削除されるものとみなす
        final Set removeTargets = new HashSet(selected);
        // Namespaces are expanded with all their sub-owned elements, so an element whose users are
        // all inside a deleted package raises no confirmation.
        for (final Iterator i = selected.iterator(); i.hasNext();) {
            final Object target = i.next();
            if (target instanceof UNamespace) {
                removeTargets.addAll(((SimpleNamespace) SimpleUmlUtil.getSimpleUml((UNamespace) target))
                        .getAllSubOwnedElements(new ArrayList()));
            }
        }

        // Diagrams, non-model objects and domains are skipped; every other element can end the
        // check early with true or false.
        for (final Iterator i = removeTargets.iterator(); i.hasNext();) {
            final Object obj = i.next();
            if (obj instanceof UDiagram) {
                continue;
            }
            if (!(obj instanceof UModelElement)) {
                continue;
            }

            // ドメインが削除対象のときは調べない
            if (obj instanceof UClassifier) {
                if (ClassifierTypes.isDomain((UClassifier) obj)) {
                    continue;
                }
            }

            final UModelElement elm = (UModelElement) obj;

            if (isClassifierElement(elm)) {
                final UClassifier c = asClassifier(elm);
                // A classifier needs confirmation when some element classified by it, based on it
                // or typed by it is not itself being removed.
                if (!removeTargets.containsAll(c.getClassifierInv())
                        || !removeTargets.containsAll(c.getBaseInv())
                        || !removeTargets.containsAll(c.getTypeInv())) {
                    return true;
                }

                // 外向きの関連の制御
                for (final Iterator j = c.getAssociationEnds().iterator(); j.hasNext();) {
                    final UAssociationEnd end = (UAssociationEnd) j.next();
                    if (removeTargets.contains(
                            SimpleAssociationEnd.getOppositeAssociationEnd(end).getType())) {
                        continue;
                    }
                    for (final Iterator k = end.getPresentations().iterator(); k
                            .hasNext();) {
                        if (!removeTargets.contains(((IUPresentation) k.next()).getDiagram())) {
                            return true;
                        }
                    }
                    continue;
                }
            }

            final List presentations = getPresentationsOf(elm);
            if (presentations == null || presentations.isEmpty()) {
                continue;
            }
            // プロジェクトからの削除の場合は確認ダイアログを出す
            if (AppContext.application.getIsFromPrjCommand()) {
                return true;
            }

            // 検索パネルからの削除の場合
            if (argumentString != null
                    && argumentString.equals("DeleteFromSearchPanel")) {
                if (isNonRemovableElement(elm)) {
                    return true;
                }
                continue;
            } else {
                final DiagramView dView = AppContext.application.getCurrentDiagramView();
                if (dView == null) {
                    // Without a current diagram view the whole check ends with no confirmation,
                    // even if later elements would have needed one.
                    return false;
                }
                final UDiagram visibleDiagram = dView.getDiagram();
                // インタラクション図とステートチャート図では確認メッセージを
                // 表示しない
                if (visibleDiagram instanceof UInteractionDiagram
                        || visibleDiagram instanceof UStateChartDiagram) {
                    // Interaction and state chart diagrams end the whole check without
                    // confirmation.
                    return false;
                }

                final List childPresentations = Arrays.asList(dView.getPresentations());

                if (elm instanceof UAssociationClass) {
                    // For an association class the answer is decided here for the whole selection,
                    // counting the anchor and path pieces as shown; other elements confirm when
                    // some presentation lies outside the current view.
                    return hasUnselectedPresentations(childPresentations,
                            presentations);
                } else if (!childPresentations.containsAll(presentations)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * UModelElementに対応するプレゼンテーションのリストを取得する。 このメソッドは、主に、サブクラスがプレゼンテーションのリストを
     * 別のものに変えるために利用される。
     * @param elm UModelElement
     * @return UModelElementに対応するプレゼンテーションのリスト
     */
    protected List getPresentationsOf(final UModelElement elm) {
        // The base version returns the element's own presentations; needsDeleteConfirmation skips
        // elements for which this is null or empty.
        return elm.getPresentations();
    }

    /**
     * パッケージ、または通常の分類子の場合にtrueを返す。
     *
     * @param element 対象要素
     * @return 確認が必要な要素の場合はtrue
     */
    private boolean isNonRemovableElement(final UModelElement element) {
        // Packages and classifiers other than classifier-in-state, classifier roles, data types
        // and signals count here; the name is used as it stands.
        if (element instanceof UPackage) {
            return true;
        }

        if (element instanceof UClassifier) {
            if (!(element instanceof UClassifierInState)
                    && !(element instanceof UClassifierRole)
                    && !(element instanceof UDataType)
                    && !(element instanceof USignal)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasUnselectedPresentations(final List childPres,
            final List availablePresentations) {

        // Builds the set of presentations treated as shown: the view's presentations plus, for
        // association class boxes and paths, their anchors and the piece at each anchor's other
        // end. It returns true when the element has any presentation outside that set.
        final List selectedPres = new ArrayList();
        final List presentationListFromAnchorList = new ArrayList();
        for (final Iterator itor = childPres.iterator(); itor.hasNext();) {
            final IUPresentation pres = (IUPresentation) itor.next();
            selectedPres.add(pres);

            if (pres instanceof IAssociationClassPresentation) {
                final List aPresentationList =
                        ((IAssociationClassPresentation) pres).getAssociationClassAnchorPresentations();
                presentationListFromAnchorList.addAll(aPresentationList);
                for (final java.util.Iterator it2 = aPresentationList.iterator(); it2
                        .hasNext();) {
                    final IAssociationClassAnchorPresentation aPresentation =
                            (IAssociationClassAnchorPresentation) it2.next();
                    presentationListFromAnchorList.add(aPresentation.getAssociationPathPresentation());
                }
            } else if (pres instanceof IAssociationPathPresentation) {
                final List aPresentationList =
                        ((IAssociationPathPresentation) pres).getAssociationClassAnchorPresentations();
                presentationListFromAnchorList.addAll(aPresentationList);
                for (final java.util.Iterator it2 = aPresentationList.iterator(); it2
                        .hasNext();) {
                    final IAssociationClassAnchorPresentation aPresentation =
                            (IAssociationClassAnchorPresentation) it2.next();
                    presentationListFromAnchorList.add(aPresentation.getAssociationClassPresentation());
                }
            }
        }
        // Anchor-derived presentations are added only once, so a piece reached from both ends is
        // not duplicated.
        for (final java.util.Iterator it2 = presentationListFromAnchorList
                .iterator(); it2.hasNext();) {
            final Object obj = it2.next();
            if (!selectedPres.contains(obj)) {
                selectedPres.add(obj);
            }
        }

        if (!selectedPres.containsAll(availablePresentations)) {
            return true;
        }
        return false;
    }

    /**
     * アクティビティダイアグラムの配置を更新する.
     */
    protected void restoreActivityLayout(final UActivityDiagram dgm, final int vMax,
            final int hMax, final double deltaLeft, final double deltaRight) {

        // The saved maximum levels are put back first, because updateSwimlanes and the offsets
        // depend on them.
        PartitionUtil.restoreMaxLevels(dgm, vMax, hMax);

        // ノードの上下配置を再設定
        PartitionUtil.updateSwimlanes(dgm);

        // Offsets are put back after the swimlanes are updated and before the partitions are
        // relaid, using the values captured at the start of execute.
        PartitionUtil.restoreOffsets(dgm, deltaLeft, deltaRight);

        // ノード・コンポーネント配置を再設定
        PartitionUtil.relayoutPartitions(dgm, vMax, hMax);

    }

    /**
     * モデルからプレゼンテーションを削除する.
     *
     * @param doc エンティティストア
     * @param elm UModelElement
     */
    protected void cleanupPresentations(final EntityStore doc, final UModelElement elm) {
        // Does nothing without a target diagram or when the element has already left the store,
        // which can happen after an earlier element's cleanup removed it.
        if (diagram == null) {
            return;
        }

        if (!doc.containsEntity(elm)) {
            return;
        }

        // On a sequence diagram a classifier role's activations and their messages are removed; on
        // a collaboration diagram activators set by its association roles' messages are cleared,
        // then messages on links attached to its first presentation lose their link presentation.
        if (elm instanceof UClassifierRole) {
            if (diagram instanceof USequenceDiagram) {
                cleanupElementPresentations(elm, diagram, doc);
            } else if (diagram instanceof UCollaborationDiagram) {
                final UClassifierRole cr = (UClassifierRole) elm;
                removeRolePresentations(cr);
                final IObjectPresentation crp =
                        (IObjectPresentation) cr.getPresentations().get(0);
                final List crpClients = crp.getClients();
                for (int i = 0; i < crpClients.size(); i++) {
                    if (crpClients.get(i) instanceof ILinkPresentation) {
                        clearLinkPresentations((UAssociationRole) ((ILinkPresentation) crpClients.get(i))
                                .getModel());
                    }
                }
            }
        } else if (elm instanceof UInteractionUse) {
            cleanupElementPresentations(elm, diagram, doc);
        } else if (elm instanceof UMessage) {
            final UMessage message = (UMessage) elm;
            // Only the message's first presentation decides the case; a termination presentation
            // means there is nothing to relink.
            final Object actionPresentation =
                    message.getPresentations().get(0);

            // 終端のプレゼンテーションの場合は、処理対象外とする
            if (actionPresentation instanceof ITerminationPresentation) {
                return;
            }
            // 処理対象外のメッセージは処理しない
            if (!doc.containsEntity(message)) {
                return;
            }

            // A destroy message first removes the receiver's termination, then still goes through
            // the return, self or normal path below.
            if (message.isDestroyMsg()) { // 注意：createの場合は対象外
                removeMessage(message);
            }
            if (message.isReturnMsg()) {
                removeReturnMessageLinks(message);
            } else if (message.isSelfMsg()) {
                removeSelfOrFlowMessage(message, diagram);
            } else {
                removeMessageAndRelink(message, diagram); // イベント再設定
            }
        } else if (elm instanceof UAssociationRole) {
            // Association roles need cleanup only on collaboration diagrams: activators set by
            // their messages are cleared and each message loses its link presentation.
            if (diagram instanceof UCollaborationDiagram) {
                removeRoleMessages((UAssociationRole) elm);
                clearLinkPresentations((UAssociationRole) elm);
            }
        }
    }

    private void clearLinkPresentations(final UAssociationRole assoc) {
        // Each message's first presentation is cast to the collaboration message presentation
        // type, so this is used only for collaboration diagrams.
        final List<UMessage> messages = assoc.getMessages();
        for (final UMessage message : messages) {
            final IMessageCLPresentation msgcp =
                    (IMessageCLPresentation) message.getPresentations().get(0);
            msgcp.setLinkPresentation(null);
        }
    }

    /**
     * ロールの関連端につながる関連ロールのメッセージを処理する.
     *
     * @param cr 分類子ロール
     */
    protected void removeRolePresentations(final UClassifierRole cr) {
        // Walks every association end role of the classifier role and clears the activators set by
        // messages on its association.
        final List<UAssociationEndRole> aes = cr.getAssociationEnds();
        for (final UAssociationEndRole ae : aes) {
            removeRoleMessages((UAssociationRole) ae.getAssociation());
        }
    }

    /**
     * 関連ロールの各メッセージを起動元とするActivatorを外す.
     *
     * @param assocRole 関連ロール
     */
    protected void removeRoleMessages(final UAssociationRole assocRole) {
        // For each message on the association role, other messages that have it as activator lose
        // that activator.
        final List<UMessage> messages = assocRole.getMessages();
        for (final UMessage message : messages) {
            clearActivator(message);
        }
    }

    /**
     * 破棄メッセージの受信者の終端プレゼンテーションを削除する.
     *
     * @param m メッセージ
     */
    public void removeMessage(final UMessage m) {
        // This returns early unless the receiver is a classifier role, so the code after it runs
        // only for a classifier-role receiver. A null receiver also returns here.
        if (!(m.getReceiver() instanceof UClassifierRole)) {
            // Existing comment above covers the early return; what follows needs the receiver's
            // first presentation.
            return;
        }

        final UClassifierRole cr =
                (UClassifierRole) m.getReceiver();
        if (cr == null) {
            return;
        }
        final IClassifierRolePresentation crp =
                (IClassifierRolePresentation) cr.getPresentations().get(0);
        // The termination is unlinked from its activation and from the classifier role
        // presentation, marked modified, and then removed from the current project's store.
        final ITerminationPresentation tp = crp.getTermination();
        if (tp != null) {
            final IActivationPresentation ap = tp.getRelatedAp();
            if (ap != null) {
                ap.setRelatedTp(null);
            }
            tp.removeServer(crp);
            final EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            EntityStore.markModified(tp);
            doc.removeEntity(tp);
        }
    }

    /**
     * 記録された変更をエンティティストアに反映する.
     *
     * @param doc エンティティストア
     */
    public void clearStoreDependencies(final EntityStore doc) {
        // Does nothing when no change collector exists or it holds no changes.
        final ChangeCollector store = AppContext.changeCollector;
        if (store == null || store.isEmpty()) {
            return;
        }
        PresentationFilter.applyChanges(store, doc);
    }

    private void refreshDiagrams() {
        // Diagram views whose diagram has no namespace and no parent are collected first and
        // closed in a second loop, so views are not closed while getDiagramViews is being
        // iterated; then element views whose holder left the store are closed.
        final List removeDiagramViews = new ArrayList();
        if (AppContext.application == null) {
            return;
        }

        for (final Object rootObj :
                AppContext.application
                        .getDiagramViews()) {

            final DiagramView diagramView =
                    (DiagramView) rootObj;
            final UDiagram diagram = diagramView.getDiagram();
            if (diagram.getNamespace() == null) {
                final SimpleUml sUml = SimpleUmlUtil.getSimpleUml(diagram);
                if (sUml == null
                        || ((SimpleDiagram) sUml).getParent() == null) {
                    removeDiagramViews.add(diagramView);
                }
            }

        }
        for (Object object : removeDiagramViews) {
            // ビューを閉じる
            final DiagramView dgmView =
                    (DiagramView) object;
            AppContext.application.closeView(dgmView);
        }

        for (Object object2 : getActiveViews()) {
            // ビューを閉じる
            ActiveView aView = (ActiveView) object2;
            AppContext.application.closeView(aView);
        }
    }

    /**
     * Removes the activations attached to the element's first presentation and recurses into
     * interaction uses attached to it; presentations no longer in the store are skipped.
     */
    private void cleanupElementPresentations(final UModelElement elm, UDiagram dgm,
            final EntityStore doc) {
        if (elm == null || elm.getPresentations().isEmpty()) {
            return;
        }
        final IUPresentation ep =
                (IUPresentation) elm.getPresentations().get(0);
        final Object[] clients = ep.getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            final IUPresentation pres = (IUPresentation) clients[i];
            // 処理対象外のプレゼンテーションは処理しない
            if (!doc.containsEntity(pres)) {
                continue;
            }

            if (pres instanceof IActivationPresentation) {
                removeActivation((IActivationPresentation) pres, dgm);
            } else if (pres instanceof IInteractionUsePresentation) {
                cleanupElementPresentations(pres.getModel(), dgm, doc);
            }
        }
    }

    /**
     * アクティベーション・プレゼンテーションに関連したメッセージを順次削除する.
     *
     * @param ai アクティベーションのプレゼンテーション
     * @param dgm ダイアグラム
     */
    public void removeActivation(final IActivationPresentation ai, UDiagram dgm) {
        // Removing a message changes the activation's message lists, so each list is read again
        // after a pass, and the loop ends only when no incoming, then no outgoing, message
        // remains.
        if (dgm == null) {
            return;
        }
        Object[] messageList = ai.getAllIncomeMessages().toArray();
        while (messageList.length > 0) {
            for (int i = 0; i < messageList.length; i++) {
                final IMessagePresentation msgPrs = (IMessagePresentation) messageList[i];
                if (msgPrs.isReturnMsgPresentation()) {
                    removeReturnMessageLinks((UMessage) msgPrs.getModel());
                } else if (msgPrs.isSelfMsgPresentation()) {
                    removeSelfOrFlowMessage((UMessage) msgPrs.getModel(), dgm);
                } else {
                    removeMessageAndRelink((UMessage) msgPrs.getModel(), dgm); // イベント再設定
                }
            }
            messageList = ai.getAllIncomeMessages().toArray();
        }
        messageList = ai.getAllOutMessages().toArray();
        while (messageList.length > 0) {
            for (int i = 0; i < messageList.length; i++) {
                final IMessagePresentation msgPrs = (IMessagePresentation) messageList[i];
                if (msgPrs.isReturnMsgPresentation()) {
                    removeReturnMessageLinks((UMessage) msgPrs.getModel());
                } else if (msgPrs.isSelfMsgPresentation()) {
                    removeSelfOrFlowMessage((UMessage) msgPrs.getModel(), dgm);
                } else {
                    removeMessageAndRelink((UMessage) msgPrs.getModel(), dgm); // イベント再設定
                }
            }
            messageList = ai.getAllOutMessages().toArray();
        }
    }

    /**
     * Removes a self or flow message: its return message and links go first. If both activations
     * are left with no messages, the source activation is removed; otherwise messages sent from
     * the target take the source's activator and move to the source. Then branches are relinked
     * and the target activation removed.
     */
    private void removeSelfOrFlowMessage(final UMessage msg, final UDiagram dgm) {
        final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        final IUPresentation presentation = (IUPresentation) msg.getPresentations().get(0);
        if (presentation instanceof IMessagePresentation) {
            final IMessagePresentation msgPrs =
                    (IMessagePresentation) msg.getPresentations().get(0);
            final IActivationPresentation sap = (IActivationPresentation) msgPrs.getSourcePresentation();
            final IActivationPresentation tap = (IActivationPresentation) msgPrs.getTargetPresentation();

            // The presentation lookups above run first, but nothing changes before this null
            // check.
            if (dgm == null) {
                return;
            }
            final SimpleDiagram sDgm = new SimpleDiagram(doc, dgm);

            removeReturnMessage(msgPrs);

            sap.removeOutMessage(msgPrs);
            tap.removeIncomeMessage(msgPrs);

            if (sap.getAllMessages().size() == 0
                    && tap.getAllMessages().size() == 0) {
                removeActivationPresentation(sap, sDgm);
            } else {
                reassignActivator(doc, tap, sap.getActivator());
                moveActivationChildren(tap, sap);
            }

            if (msgPrs.hasBranchMessage()) {
                linkBranchMessages(msgPrs);
            } else if (msgPrs.isBranchMessage() && !msgPrs.hasBranchMessage()) {
                msgPrs.removeAllBrachParentMessage();
            }

            removeActivationPresentation(tap, sDgm);
        } else if (presentation instanceof IMessageCLPresentation) {
            clearActivator(msg);
            final IMessageCLPresentation msgcp = (IMessageCLPresentation) presentation;
            msgcp.setLinkPresentation(null);
        }
        new SimpleMessage(doc, msg).remove();
    }

    // 第一引数のアクティベーションのメッセージを第二引数のアクティベーションへ移す
    private void moveActivationChildren(final IActivationPresentation sap,
            final IActivationPresentation tap) {
        // Moves the first activation's outgoing and incoming messages to the second. An
        // asynchronous self message's target activation is shifted left by its own width; with
        // width 10 it moves by (-10, 0).
        final Object[] outMessageArray = sap.getAllOutMessages().toArray();
        for (int i = 0; i < outMessageArray.length; i++) {
            final IMessagePresentation msgPrs = (IMessagePresentation) outMessageArray[i];
            sap.removeOutMessage(msgPrs);
            tap.addOutMessage(msgPrs);
            msgPrs.setSourcePresentation(tap);
            if (msgPrs.isSelfMsgPresentation()
                    && msgPrs.getMessage().getAction().isAsynchronous()) {
                final IActivationPresentation toAp = (IActivationPresentation) msgPrs.getTargetPresentation();
                toAp.move(new Vec2d(-toAp.getWidth(), 0));
            }
        }
        final Object[] inMessageArray = sap.getAllIncomeMessages().toArray();
        for (int i = 0; i < inMessageArray.length; i++) {
            final IMessagePresentation msgPrs = (IMessagePresentation) inMessageArray[i];
            sap.removeIncomeMessage(msgPrs);
            tap.addIncomeMessage(msgPrs);
            msgPrs.setTargetPresentation(tap);
        }
    }

    /**
     * Detaches the return message from both activations and removes the message; the activations
     * themselves are kept.
     */
    private void removeReturnMessageLinks(final UMessage msg) {
        final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        final IMessagePresentation msgPrs =
                (IMessagePresentation) msg.getPresentations().get(0);
        final IActivationPresentation sap = (IActivationPresentation) msgPrs.getSourcePresentation();
        final IActivationPresentation tap = (IActivationPresentation) msgPrs.getTargetPresentation();

        sap.removeOutMessage(msgPrs);
        tap.removeIncomeMessage(msgPrs);
        new SimpleMessage(doc, msg).remove();
    }

    /**
     * Removes a call message and repairs the sequence layout: the source activation is removed if
     * left empty, otherwise activations after the message shift left; a create message pulls its
     * receiver to the top; the target activation is removed if empty, otherwise it loses its
     * activator.
     */
    private void removeMessageAndRelink(final UMessage msg, final UDiagram dgm) {
        final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        if (msg == null) {
            return;
        }
        // With no presentation list there is no layout to repair, so only the message is removed.
        if (msg.getPresentations() == null) {
            new SimpleMessage(doc, msg).remove();
            return;
        }
        final Object presentation =
                msg.getPresentations().get(0);
        if (presentation instanceof IMessagePresentation) {
            final IMessagePresentation msgPrs = (IMessagePresentation) presentation;
            final IActivationPresentation sap =
                    (IActivationPresentation) msgPrs.getSourcePresentation();
            final IUPresentation targetPrs = msgPrs.getTargetPresentation();

            if (dgm == null) {
                return;
            }
            final SimpleDiagram sDgm = new SimpleDiagram(doc, dgm);

            removeReturnMessage(msgPrs);

            sap.removeOutMessage(msgPrs);
            if (sap.getAllMessages().size() == 0) {
                removeActivationPresentation(sap, sDgm);
            } else {
                shiftActivationsAfterMessage(msgPrs);
            }

            // Createメッセージの場合は
            // Receiverを一番上に持っていく
            if (msg.isCreateMsg()) {
                alignReceiverToTop(msg);
            }

            final IActivationPresentation tap = (IActivationPresentation) targetPrs;
            tap.removeIncomeMessage(msgPrs);
            if (tap.getAllMessages().size() == 0) {
                removeActivationPresentation(tap, sDgm);
            } else {
                // The target activation survives, so its activator is cleared and every message it
                // sends gets a null activator as well.
                tap.setActivator(null);
                reassignActivator(doc, tap, null);
            }

            if (msgPrs.hasBranchMessage()) {
                linkBranchMessages(msgPrs);
            } else if (msgPrs.isBranchMessage() && !msgPrs.hasBranchMessage()) {
                msgPrs.removeAllBrachParentMessage();
            }
        } else if (presentation instanceof IMessageCLPresentation) {
            clearActivator(msg);
            final IMessageCLPresentation msgcp = (IMessageCLPresentation) presentation;
            msgcp.setLinkPresentation(null);
        }
        new SimpleMessage(doc, msg).remove();
    }

    /**
     * 再度指定されるアクティベータの付け替えを行う.
     *
     *
     * @param newActivatorM
     *
     */
    private void reassignActivator(final EntityStore doc,
            final IActivationPresentation oldActivator, UMessage newActivatorM) {
        // Every message sent from the activation gets the given activator, which may be null.
        final List<IMessagePresentation> list = oldActivator.getAllOutMessages();
        for (final IMessagePresentation m : list) {
            new SimpleMessage(doc, m.getMessage())
                    .setActivator(newActivatorM);
        }
    }

    /**
     * Among the messages arriving at the source activation, the first return message whose
     * activator is the given message is removed; the break stops after that one.
     */
    private void removeReturnMessage(final IMessagePresentation msgPrs) {
        final IActivationPresentation sap = (IActivationPresentation) msgPrs.getSourcePresentation();
        final Object[] igmList = sap.getAllIncomeMessages().toArray();

        for (int i = 0; i < igmList.length; i++) {
            final IMessagePresentation message = (IMessagePresentation) igmList[i];
            if (message.isReturnMsgPresentation()) {
                if (message.getMessage().getActivator() != msgPrs.getModel()) {
                    continue;
                }
                removeReturnMessageLinks(message.getMessage());
                break;
            }
        }
    }

    /**
     * Uses the receiver's first presentation, so the receiver must be shown.
     */
    private void alignReceiverToTop(final UMessage msg) {
        final IClassifierRolePresentation crp =
                (IClassifierRolePresentation) msg.getReceiver().getPresentations().get(0);
        crp.alignToTop();
    }

    private void removeActivationPresentation(
            final IActivationPresentation activation, final SimpleDiagram sDgm) {
        // Order matters: the activator is cleared and the activation taken out of its left and
        // right chain before it is isolated and removed from the diagram.
        activation.setActivator(null);
        shiftRightActivations(activation);
        activation.isolate();
        sDgm.removePresentation(activation);
    }

    // アクティベーションの削除を行う際のアクティベーションの付け直し
    private void shiftRightActivations(final IActivationPresentation activation) {
        // Each activation to the right is unlinked from the removed one, joined to the removed
        // one's left neighbour if there is one, and moved left by the removed width; with width 8
        // each moves by (-8, 0).
        final Iterator activations = activation.getAllRightActivations().iterator();
        final IActivationPresentation leftActivation =
                getLeftActivation(activation);

        if (leftActivation != null) { // 左側のアクティベーションから自分を削除
            leftActivation.removeRightActivation(activation);
        }
        final double w = activation.getWidth();
        while (activations.hasNext()) { // 右側のアクティベーションをシフト
            final IActivationPresentation a = (IActivationPresentation) activations.next();
            a.removeLeftActivation(activation);

            if (leftActivation != null) { // 左側のアクティベーションと連携
                a.addLeftActivation(leftActivation);
                leftActivation.addRightActivation(a);
            }
            a.moveRightActivationPs(new Vec2d(-w, 0));
        }
    }

    /**
     * メッセージ削除時に、メッセージに対するアクティベーションを一つ削除した時にその右側のアクティベーションをシフトさせる
     *
     *
     * @param m
     * メッセージ
     *
     */
    private void shiftActivationsAfterMessage(final IMessagePresentation m) {
        // The target activation is first cut out of the activation chain, then each right
        // activation of the source reachable through the message is unlinked from the source and
        // moved left by the source's width.
        final IActivationPresentation leftActivation =
                (IActivationPresentation) m.getSourcePresentation();

        final IActivationPresentation activationAfterMessage =
                (IActivationPresentation) m.getTargetPresentation();

        removeActivationLinks(activationAfterMessage, null);

        // leftActivationの右側のアクティベーションをシフトする

        final IActivationPresentation[] rightList =
                (IActivationPresentation[]) leftActivation.getAllRightActivations().toArray(
                        new IActivationPresentation[0]);
        for (int i = 0; i < rightList.length; i++) {
            final IActivationPresentation activation = rightList[i];
            if (isMessageReachable(m, activation)) {
                activation.removeLeftActivation(leftActivation);
                leftActivation.removeRightActivation(activation);
                activation.moveRightActivationPs(new Vec2d(
                        -leftActivation.getWidth(), 0));
            }
        }

    }

    private void removeActivationLinks(
            final IActivationPresentation activationPre,
            IMessagePresentation msg) {

        // Cuts the activation from its left neighbour, moving it back by the width of its left
        // chain, then follows non-self, non-return outgoing messages and recurses into targets not
        // reachable from the first such message.
        final IActivationPresentation leftActivation =
                getLeftActivation(activationPre);

        if (leftActivation != null) {
            shiftLeftActivations(activationPre);
            leftActivation.removeRightActivation(activationPre);
            activationPre.removeLeftActivation(leftActivation);
        }

        final List messagePres = activationPre.getAllOutMessages();

        for (final Iterator it = messagePres.iterator(); it.hasNext();) {
            final IMessagePresentation msgpre = (IMessagePresentation) it.next();
            if (msgpre.isSelfMsgPresentation()
                    || msgpre.isReturnMsgPresentation()) {
                continue;
            }
            // 最初に見つかったメッセージを起点として使い続ける
            if (msg == null) {
                msg = msgpre;
            }
            final IActivationPresentation targetActivation = (IActivationPresentation) msgpre.getTargetPresentation();

            if (isMessageReachable(msg, getLeftActivation(targetActivation))) {
                continue;
            }

            removeActivationLinks(targetActivation, msg);
        }
    }

    /**
     * fromActivationの左側のアクティベーションの幅の合計だけ、右側のアクティベーションをシフトさせる
     *
     *
     * @param fromActivation
     * シフトさせる対象のアクティベーションの起点
     *
     */
    private void shiftLeftActivations(
            final IActivationPresentation fromActivation) {

        // Sums the widths along the chain of left activations; with left widths 10 and 6, wide is
        // 16 and the activation moves by (-16, 0).
        IActivationPresentation tmp = fromActivation;
        double wide = 0;
        while ((tmp = getLeftActivation(tmp)) != null) {
            wide += tmp.getWidth();
        }
        fromActivation.moveRightActivationPs(new Vec2d(-wide, 0));

    }

    private IActivationPresentation getLeftActivation(
            final IActivationPresentation start) {
        // Returns the first left activation, or null when the list is null or empty.
        final List AMFList = start.getAllLeftActivation();
        if (AMFList == null || AMFList.size() <= 0) {
            return null;
        }
        return (IActivationPresentation) AMFList.get(0);
    }

    /**
     * メッセージからたどれるアクティベーションか
     *
     * @param startMsg
     * @param a
     * @return boolean
     */
    private boolean isMessageReachable(IMessagePresentation startMsg,
            final IActivationPresentation a) {
        // Depth-first search from the message: the activation is reachable if it is the source or
        // target, or reachable through any message sent from the target; return messages are not
        // followed.
        if (startMsg.isReturnMsgPresentation()) {
            return false;
        }
        if (a == startMsg.getSourcePresentation()) {
            return true;
        }

        final IActivationPresentation targetActivation = (IActivationPresentation) startMsg.getTargetPresentation();
        if (a == targetActivation) {
            return true;
        }
        final List messageList = targetActivation.getAllOutMessages();
        for (final Iterator iterator = messageList.iterator(); iterator.hasNext();) {
            startMsg = (IMessagePresentation) iterator.next();
            if (isMessageReachable(startMsg, a)) {
                return true;
            }
        }
        return false;
    }

    // mEが消去された際のメッセージ再結合を行う
    protected void linkBranchMessages(final IMessagePresentation mE) {
        // The first of the sorted branch messages becomes the new head and the others attach to
        // it; for branches b1, b2, b3, b1 gets b2 and b3 and each gets b1 as parent. Called only
        // when branches exist.
        final List list = mE.getSortBranchMessage();
        final IMessagePresentation head =
                (IMessagePresentation) list.get(0);

        mE.removeAllBrachMessage();
        for (int i = 1; i < list.size(); i++) {
            final IMessagePresentation tail =
                    (IMessagePresentation) list.get(i);
            head.addBrachMessage(tail);
            tail.addBrachParentMessage(head);
        }
    }

    private UDiagram getCurrentDiagram() {
        // Returns null when there is no application or no current diagram view.
        if (AppContext.application == null) {
            return null;
        }
        final DiagramView dView = AppContext.application.getCurrentDiagramView();
        if (dView != null) {
            return dView.getDiagram();
        }
        return null;
    }

    /**
     * Every message from the receiver's getSenderInvs list whose activator is this message gets a
     * null activator.
     */
    protected void clearActivator(final UMessage message) {
        final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        for (final Object object :
                message.getReceiver().getSenderInvs()) {
            if (((UMessage) object).getActivator() != null
                    && ((UMessage) object).getActivator().equals(message)) {
                new SimpleMessage(doc, (UMessage) object)
                        .setActivator(null);
            }
        }
    }

    private List getActiveViews() {
        // Returns the element views whose holder is no longer in the current store; other view
        // kinds are never returned.
        final List srcViews = AppContext.application.getViews();
        final List destView = new ArrayList();
        final EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        for (final Object object : srcViews) {
            final ActiveView view = (ActiveView) object;
            if (view instanceof ElementView) {
                final Object model = ((ElementView) view).getHolder();
                if (!doc.containsEntity(model)) {
                    destView.add(view);
                }
            }
        }
        return destView;
    }

    /**
     * ノートアンカーの削除も行う場合はtrue.
     *
     * @param removePresentations
     */
    public void setRemovePresentations(final boolean removePresentations) {
        // Read by execute to fetch note anchors even when elements was preset.
        this.removePresentations = removePresentations;
    }

    /**
     * @param dfdMode
     *            true to dfdMode
     */
    public void setDfdMode(final boolean dfdMode) {
        // Enables the data-store and external-entity handling in execute's fallback branch.
        this.dfdMode = dfdMode;
    }

    /**
     * 読み込み専用チェック用のフラグを指定する.
     *
     * @param readOnlyCheck モデルの読み込み専用チェックを行う場合に<code>true</code>を指定する。
     */
    public void setReadOnlyCheck(final boolean readOnlyCheck) {
        // Turning this off skips both the confirmation dialogs and the read-only element test, but
        // not the connector test.
        this.readOnlyCheck = readOnlyCheck;
    }

    // トランザクションに失敗したかどうかを返す
    public boolean isTransactionFailed() {
        // Set only by execute and not cleared by reset, so a reused command keeps reporting an
        // earlier failure.
        return transactionFailed;
    }

    // 予期せぬエラーが発生したかどうかを返す
    public boolean hasUnexpectedError() {
        // Like isTransactionFailed, this stays true until the command object is discarded.
        return unexpectedError;
    }

    /**
     * 対象要素が分類子要素かどうか.<br>
     *
     * @param elem
     * @return 分類子要素の場合は<code>true</code>
     */
    protected boolean isClassifierElement(final UModelElement elem) {
        // Overridable so that subclasses can widen which elements take the classifier paths in
        // execute and needsDeleteConfirmation.
        if (elem instanceof UClassifier) {
            return true;
        }
        return false;
    }

    /**
     * 対象要素を分類子に変換する.<br>
     *
     * @param elem
     * @return 分類子<br>
     *         対象要素が分類子でない場合は<code>null</code>を返す。
     */
    protected UClassifier asClassifier(final UModelElement elem) {
        // Paired with isClassifierElement; an override of one should keep the other consistent,
        // since callers cast only through this method.
        if (elem instanceof UClassifier) {
            return (UClassifier) elem;
        }
        return null;
    }
}
