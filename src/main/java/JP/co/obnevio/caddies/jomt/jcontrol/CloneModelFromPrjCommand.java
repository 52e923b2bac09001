/*
 * Copies one selected model element inside the current project, relinks the copy to the rest of
 * the model and, by default, opens the diagram that results. execute runs one attempt inside an
 * optional transaction and loops again after a semantic or ER error. cloneElement picks a cloner
 * by the element's type. Each cloner records original-to-clone pairs in the shared CloneMappings
 * and, for use cases, in useCaseClones and useCaseOriginals. A fixed run of fix-up passes then
 * reads those maps to redirect namespaces, types, templates, generalizations, dependencies,
 * associations, primary keys and use-case bases, after which the source's diagrams are copied and
 * their presentations and hyperlinks are moved over to the clones. The static cloneCounter
 * supplies the numeric suffixes and is reset by the constructor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureTree;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingClassifierView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * 選択クラスとその内部コンポーネントを複製するコマンド。複製後に複製されたクラスに対す
 * る参照を持つダイアグラムが作成される。ただし、FunctinalityRequirementに対するダイアグ
 * ラムは作られない。
 */

public class CloneModelFromPrjCommand extends AbstractCommand {
    /**
     * Static, so it is shared by every instance. makeCloneName increments it for each suffixed
     * name and appendAliasSuffix increments it for each non-empty alias. getCloneNameWithSuffix
     * reads the last value handed out without changing it. Because the constructor resets it, a
     * new command starts numbering at 0 again.
     */
    public static int cloneCounter = 0;
    /**
     * When non-null, getSelectedElement uses this instead of the project-view selection.
     */
    private UModelElement presetElement = null;
    /**
     * Taken from the current project at the start of execute. It is the store every new model
     * object is created in, and the one whose transaction is begun, ended or aborted.
     */
    protected EntityStore entityStore;
    /**
     * The top-level result of the last cloneElement call. removeInvalidRelations, the tree and
     * editor handling in execute, and getClonedElement all read it.
     */
    protected UModelElement clonedElement;

    /**
     * Maps each original use case to its clone and is filled only by cloneUseCase.
     * copyPresentations tests it before any other map, and the include and extend fix-ups use it
     * to find the clone of a base use case.
     */
    protected Map useCaseClones = new HashMap();
    /**
     * The inverse of useCaseClones. Its keys are the cloned use cases walked by fixIncludeBases
     * and fixExtendBases. execute does not clear either use-case map between attempts.
     */
    protected Map useCaseOriginals = new HashMap();

    /**
     * Holds the original-to-clone and clone-to-original maps for classifiers, presentations,
     * replacements, related elements and all clones. execute clears all eight maps at the start of
     * each attempt, and every fix-up pass reads them.
     */
    protected CloneMappings cloneMappings = new CloneMappings();
    /**
     * An id-to-object map of the whole model, used by findHyperlinkTarget to resolve a hyperlink's
     * name. It exists only while execute runs and is set to null in the finally block.
     */
    protected Map objectsByName;
    /*
     * クローン後、Cloneの図を開くかどうか。
     */
    private boolean openDiagramEnabled = true;

    /**
     * Because of this reset, two clones of the same element made by two separate commands can end
     * up with the same suffix, for example both named "Order_0".
     */
    public CloneModelFromPrjCommand() {
        /*
         * クローンモデル作成名のクローンカウンタをリセットする。
         */
        cloneCounter = 0;
    }

    /**
     * このコマンドのメイン処理を実行する。
     */

    @Override
    public void execute() {
        // If the project has no document or nothing is selected, the method returns before the try
        // block. Nothing is changed, and the finally block does not run.
        entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        UModelElement sourceElement = getSelectedElement();
        if (entityStore == null || sourceElement == null) {
            return;
        }

        // Built once, before the loop and before any clone exists. Hyperlink lookups during
        // cloning therefore resolve only to elements that were in the model beforehand, which are
        // the originals whose clones the hyperlink passes look for.
        objectsByName = ModelAccess.createIdMap(
                entityStore.getRoot());
        try {
            // Frame updates stay off for the whole loop, retries included. The finally block turns
            // them back on whatever the outcome.
            FramePresentation.NEED_UPDATED = false;
            // semantic and ER errors roll back and retry with the next suffix
            while (true) {
                try {
                    // useTransaction is inherited from AbstractCommand. When it is false, execute
                    // opens no transaction here and closes none after the fix-ups.
                    if (useTransaction) {
                        entityStore.beginTransaction();
                    }
                    // Update notifications are suspended while the model is rebuilt. They are
                    // re-enabled after the relation cleanup below and again in the finally block.
                    UpdateSuspender.getInstance().setEnabled(false);

                    // Each attempt starts from empty maps, so a retry after a rollback does not
                    // see clones that the rollback took out of the store.
                    cloneMappings.getClassifierClones().clear();
                    cloneMappings.getClassifierOriginals().clear();
                    cloneMappings.getRelatedOriginals().clear();
                    cloneMappings.getReplacements().clear();
                    cloneMappings.getPresentationClones().clear();
                    cloneMappings.getPresentationOriginals().clear();
                    cloneMappings.getClones().clear();
                    cloneMappings.getOriginals().clear();

                    // PresentationCloner is a shared instance, so its state from any earlier
                    // attempt or command is dropped here as well.
                    PresentationCloner.getInstance().clear();

                    // Read before cloning. For a diagram it is the parent, otherwise the
                    // namespace. Top-level clones are created in this same container, so the
                    // checks below run on the container that the source and its clone share.
                    UModelElement owningNamespace = getOwningNamespace(sourceElement);

                    // SimpleUmlUtil must point at this store before the cloners create their
                    // Simple* wrappers.
                    SimpleUmlUtil.setEntityStore(entityStore);
                    clonedElement = cloneElement(sourceElement);

                    owningNamespace.ensureWellFormed();
                    sourceElement.ensureWellFormed();
                    clonedElement.ensureWellFormed();

                    // A cloned statechart that is not a data-flow diagram must not share its name
                    // with the diagram of another state machine in the container. On a clash,
                    // UMLSemanticsException rolls the attempt back and the loop runs again.
                    // cloneCounter is not reset, so the next attempt gets a higher suffix.
                    // Example: "Flow_0" clashes, the attempt is undone, and the next pass names
                    // the copy "Flow_1" or higher.
                    if (clonedElement instanceof UStateChartDiagram &&
                            !ObjectFlowStateUtil.isDataFlowDiagram((UStateChartDiagram)
                                    clonedElement)) {
                        for (Iterator it =
                                owningNamespace.
                                getBehavior().iterator(); it.hasNext();) {
                            UStateMachine sm = (UStateMachine) it.next();
                            UDiagram diagram = sm.getDiagram();

                            if (diagram != clonedElement &&
                                    diagram.getNameString().equals(clonedElement.
                                    getNameString())) {
                                throw new UMLSemanticsException();
                            }
                        }
                    }

                    // Runs before the transaction ends, so removing relation presentations that
                    // point the wrong way belongs to the same undoable step as the clone.
                    removeInvalidRelations();

                    UpdateSuspender.getInstance().setEnabled(true);

                    if (useTransaction) {
                        entityStore.endTransaction();
                    }

                    // The controller is cast to SwingClassifierView and its tree to StructureTree.
                    // If the clone has a node, that node is collapsed and, except for mind map
                    // diagrams, deselected in the view.
                    ClassifierViewController view =
                            AppContext.application.getMainWindow().getClassifierViewController();
                    StructureTree tree =
                            (StructureTree) ((SwingClassifierView) view).getTree();
                    StructureTreeModel model =
                            (StructureTreeModel) tree.getModel();
                    JomtTreeNode parentNode =
                            model.getTreeNode(
                            clonedElement);
                    if (parentNode != null) {
                        tree.collapsePath(new TreePath(
                                parentNode.getPath()));
                        if (!(clonedElement instanceof UMindMapDiagram)) {
                            view.deselectElement(clonedElement);
                        }
                    }

                    // A matrix diagram opens in the matrix editor and returns here, so it skips
                    // the diagram-editor branch and ignores openDiagramEnabled.
                    if (clonedElement instanceof UMatrixDiagram) {
                        OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
                        command.openEditor(clonedElement);
                        command.execute();
                        return;
                    }

                    // Only diagram clones open an editor, and only when openDiagramEnabled is
                    // true. A cloned class or use case is left closed.
                    if (clonedElement instanceof UDiagram && isOpenDiagramEnabled()) {
                        openDiagramEditor((UDiagram) clonedElement);
                    }
                    return;

                } catch (UMLSemanticsException e) {
                    // A semantic error aborts silently and falls through to the next pass of the
                    // loop. BadTransactionException and any other exception show an error dialog
                    // and end the command.
                    entityStore.abortTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showError(e);
                    entityStore.abortTransaction();
                    return;
                } catch (ERException e) {
                    // ER errors are handled like semantic errors: the attempt is rolled back and
                    // the loop runs again with a later suffix.
                    entityStore.abortTransaction();
                } catch (Exception e) {
                    // This catches any other exception, so a runtime error inside cloning ends in
                    // a rollback and a dialog and does not leave execute.
                    entityStore.abortTransaction();
                    MessageDialogs.showError(e);
                    return;
                }
            }
        } finally {
            // The finally block restores the frame update flag and update notifications and drops
            // the id map on every exit path, including early returns and error returns.
            UpdateSuspender.getInstance().setEnabled(true);
            FramePresentation.NEED_UPDATED = true;
            objectsByName = null;
        }
    }

    /*
     * 無効リレーションシップをモデルから削除します。
     */
    private void removeInvalidRelations() {
        // Visits every diagram reachable from the clone, using the same getDiagrams(true) flag
        // that cloneDiagrams passes when requirement diagrams are included.
        for (Iterator it =
                SimpleUmlUtil.getSimpleUml(clonedElement).getDiagrams(true).iterator();
                it.hasNext();
                ) {
            // The presentation list is copied to an array first, because
            // relationPresentation.remove() changes the diagram's list while the loop runs.
            Object[] presentations =
                    ((UDiagram) it.next()).getPresentations().toArray(); // clone for safe iterate
            for (int j = 0; j < presentations.length; j++) {
                if (!(presentations[j] instanceof IBinaryRelationPresentation)) {
                    continue;
                }
                IBinaryRelationPresentation relationPresentation =
                        (IBinaryRelationPresentation) presentations[j];
                // Presentations already gone from the store are skipped. A presentation is removed
                // only when its drawn ends disagree with its model's ends.
                if (entityStore.containsEntity(relationPresentation) &&
                        !isRelationValid(relationPresentation)) {
                    relationPresentation.remove();
                }
            }
        }
    }

    /*
     * 本メソッドは、引数のリレーションシップがモデルとプレゼンテーションの関係が正しいか
     * 判断するメソッドです。
     * モデルの両端とプレゼンテーションの両端が開始点・終点別で一致するならtrueを、一致し
     * ないならfalseを返します。
     */
    private boolean isRelationValid(
            IBinaryRelationPresentation relationPresentation) {
        // Relations other than generalization, dependency, include and extend give null ends, so
        // they count as valid and are never removed. Example: a generalization from Sub to Super
        // is valid only when its source presentation's model is Super and its target
        // presentation's model is Sub. Both are compared by identity.
        UModelElement modelBaseEnd =
                getBaseElement(relationPresentation.getModel());
        UModelElement modelDependentEnd =
                getDependentElement(relationPresentation.getModel());
        if (modelBaseEnd == null || modelDependentEnd == null) {
            return true;
        }
        UModelElement presentationBaseEnd =
                ((IUPresentation) relationPresentation.getSourcePresentation()).
                getModel();
        UModelElement presentationDependentEnd =
                ((IUPresentation) relationPresentation.getTargetPresentation()).
                getModel();

        if (!(modelBaseEnd == presentationBaseEnd &&
                modelDependentEnd == presentationDependentEnd)) {
            return false;
        }
        return true;
    }

    /*
     * 本メソッドは引数のリレーションシップの開始点を取得します。
     */
    private UModelElement getDependentElement(UModelElement relation) {
        // Returns the subtype, the first client, the addition or the extension, depending on the
        // relation kind. For a dependency only client 0 is used, so the dependency must have at
        // least one client.
        if (relation instanceof UGeneralization) {
            return ((UGeneralization) relation).getSubtype();
        } else if (relation instanceof UDependency) {
            return (UModelElement) ((UDependency) relation).getClient().
                    get(0);
        } else if (relation instanceof UInclude) {
            return ((UInclude) relation).getAddition();
        } else if (relation instanceof UExtend) {
            return ((UExtend) relation).getExtension();
        }
        return null;
    }

    /*
     * 本メソッドは引数のリレーションシップの終点を取得します。
     */
    private UModelElement getBaseElement(UModelElement relation) {
        // Mirrors getDependentElement: the supertype, the first supplier, the include's base or
        // the extend's base, and null for any other kind.
        if (relation instanceof UGeneralization) {
            return ((UGeneralization) relation).getSupertype();
        } else if (relation instanceof UDependency) {
            return (UModelElement) ((UDependency) relation).getSupplier().
                    get(0);
        } else if (relation instanceof UInclude) {
            return ((UInclude) relation).getBase();
        } else if (relation instanceof UExtend) {
            return ((UExtend) relation).getBase();
        }
        return null;
    }


    /**
     * クローンされたダイアグラムを表示する。
     *
     * @param newDiagram 表示するダイアグラム
     */
    private void openDiagramEditor(UDiagram newDiagram) {
        // A diagram with no diagram type gets no editor. Otherwise the editor command is given a
        // new CoordinateConverter and is run through callCommand.
        if (newDiagram.getDiagramType() == null) {
            return;
        }

        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setDiagramViewInfo(new DiagramViewInfo(newDiagram, new CoordinateConverter()));
        callCommand(command);
    }

    /**
     * 選択されたクラスを得る。
     *
     * @return 選択されたクラス
     */
    protected UModelElement getSelectedElement() {
        // A preset element takes precedence over the selection, so code that calls
        // setPresetElement decides what gets copied, whatever the user has selected.
        if (presetElement != null) {
            return presetElement;
        }
        return AppContext.application.
                getSelectedModelElementFromProjectView();
    }

    /**
     * プロジェクトエリアからクローンさせるエレメントを指定します。
     * @param aElement 指定エレメント
     */
    public void setPresetElement(UModelElement aElement) {
        // Call before execute. Passing null makes execute fall back to the project-view selection.
        presetElement = aElement;
    }

    /**
     * クラスを複製する。
     *
     * @param sourceElement 複製するクラス
     * @return 作成されたクラスのクローン
     */

    protected UModelElement cloneElement(UModelElement sourceElement) throws
            IllegalModelTypeException {
        // The order of the instanceof tests matters. Association class, use case, node, component
        // and artifact are each tested before the general UClassifier branch, so each gets its own
        // cloner. A source of any other kind leaves result null, yet the fix-up passes below still
        // run, on empty maps.
        UModelElement result = null;

        if (sourceElement instanceof UAttribute) {
            result = cloneAttribute((UAttribute) sourceElement, true);
        } else if (sourceElement instanceof UOperation) {
            result = cloneOperation((UOperation) sourceElement, true);
        } else if (sourceElement instanceof UAssociationEnd) {
            result = cloneAssociationEnd((UAssociationEnd) sourceElement, null, true);
        } else if (sourceElement instanceof UAssociationClass) {
            result = cloneAssociationClass((UAssociationClass) sourceElement,
                    null, true);
        } else if (sourceElement instanceof UUseCase) {
            result = cloneUseCase((UUseCase)sourceElement, null, true);
        } else if (sourceElement instanceof UNode) {
            result = cloneNode((UNode)sourceElement, null, true);
        } else if (sourceElement instanceof UComponent) {
            result = cloneComponent((UComponent)sourceElement, null, true);
        } else if (sourceElement instanceof UArtifact) {
            result = cloneArtifact((UArtifact)sourceElement, null, true);
        } else if (sourceElement instanceof UClassifier) {
            result = cloneClassifier((UClassifier) sourceElement, null, true);
        } else if (sourceElement instanceof UDiagram) {
            result = cloneDiagram((UDiagram) sourceElement, null, true);
        }
        // Only a top-level result, meaning anything but an attribute or operation, gets the
        // source's details and a suffix on its alias. A nested clone gets its details inside its
        // cloner when an owner is passed.
        if (result != null && isTopLevelElement(result)) {
            CloneMappings.copyDetails(result, sourceElement);
            appendAliasSuffix(result);
        }

        // The fix-up order matters. Namespaces and types are remapped before generalizations and
        // dependencies, duplicate associations are removed before primary keys and use-case bases
        // are fixed, and diagrams are copied onto the fully remapped model before hyperlinks are
        // updated. So hyperlinks see the presentation mappings of every diagram cloned in the
        // pass.
        fixNamespaces();
        // The type fix-ups must come after fixNamespaces and before the passes that look up clones
        // through generalizations and dependencies.
        fixFeatureTypes();
        fixParameterTypes();
        fixTemplates();
        fixGeneralizations();
        fixDependencies();
        // Removes associations of cloned classifiers whose other end is still typed by a cloned
        // original. It also drops their related-original entries, so the later passes never touch
        // the removed associations.
        removeDuplicateAssociations();
        fixPrimaryKeys();
        fixIncludeBases();
        fixExtendBases();
        cloneDiagrams(sourceElement, result);
        updateHyperlinks();
        // Runs after the hyperlink passes. It unhooks cloned classifiers from model element
        // tables, so tables keep showing only the originals unless a table clone adds the clones.
        removeTableReferences();
        // Traceability views open last, once every diagram and mapping they may read is in place.
        showTraceabilityMaps(sourceElement);
        return result;
    }

    private void
            cloneDiagrams(UModelElement source,
            UModelElement clone) throws
            IllegalModelTypeException {

        // Requirement diagrams are left out of the walk when the source itself is a requirement
        // classifier. Each other diagram is cloned into the clone of its owner. If the owner has
        // no clone, the namespace is null and createDiagramInstance falls back to the original
        // owner.
        SimpleModelElement sme =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(source);
        boolean includeReqDiagrams = true;
        if (sme.getElement() instanceof UClassifier) {
            UClassifier classifier =
                    (UClassifier) sme.getElement();
            if (ClassifierTypes.isRequirement(
                    classifier)) {
                includeReqDiagrams = false;
            }
        }

        for (Iterator it = sme.getDiagrams(includeReqDiagrams).iterator(); it.hasNext();) {

            Object obj = it.next();
            // A table in the list triggers copyRequirementDiagrams for the whole source, not just
            // for this table.
            if (obj instanceof UModelElementTable) {
                copyRequirementDiagrams(source, clone);
            } else {
                UDiagram diagram = (UDiagram) obj;
                UModelElement namespace =
                        getOwningNamespace(diagram);
                UModelElement clonedNamespace =
                        (UModelElement) cloneMappings.getClones().get(namespace);
                UDiagram clonedDiagram =
                        cloneDiagram(diagram, clonedNamespace, false);
                // cloneDiagram returns null for traceability maps, so copyPresentations returns at
                // once and those maps are left to showTraceabilityMaps.
                copyPresentations(diagram, clonedDiagram);
            }
        }
    }

    /**
     * 全てのプレゼンテーションをコピーする。
     *
     * @param source コピー元
     * @param clone 作成されたクローン
     */

    protected void
            copyPresentations(UDiagram source, UDiagram clone) throws
            IllegalModelTypeException {
        // Either side null, for example a traceability map that was not cloned, leaves everything
        // unchanged.
        if (source == null || clone == null) {
            return;
        }

        // Inverts relatedOriginals, so a presentation whose model appears there as a value can be
        // moved to the matching key.
        Map invertedSubmachineReferences = new HashMap();
        for (Iterator it = cloneMappings.getRelatedOriginals().keySet().iterator(); it.
                hasNext();) {

            Object key = it.next();
            invertedSubmachineReferences.put(cloneMappings.getRelatedOriginals().
                    get(key), key);
        }
        // The clone's presentations are copied into a fixed array before the loop, because moving
        // a presentation changes the model links the loop reads.
        List presentations = clone.getPresentations();
        IUPresentation[] presArray =
                (IUPresentation[]) presentations.
                toArray(new IUPresentation[presentations.size()]);

        /*
         * クラス及びユースケースについては以下の処理を実行する。
         * (1).プレゼンテーションのモデル要素がコピーされた要素の場合はそれらの移動・差し替え処理。
         * (2).オブジェクトフローステートに関しては型の差し替え処理。
         */
        for (int j = 0; j < presArray.length; j++) {
            IUPresentation pres = presArray[j];
            UModelElement model = pres.getModel();
            // Set only for external-entity and data-store object flow states. The chain below
            // tries use-case clones, then classifier clones other than association classes, then
            // replacements, then the inverted related map, then general clones, and acts on the
            // first match.
            boolean toBeReplaceOfs = false;
            if (model instanceof UObjectFlowState) {
                UObjectFlowState ofs = (UObjectFlowState) model;
                if (ClassifierTypes.isExternalEntityObjectFlowState(ofs) ||
                        ClassifierTypes.isDataStoreObjectFlowState(ofs)) {

                    // For these flow states the lookup key becomes the classifier inside the
                    // state's ClassifierInState type. A match in the classifier branch then
                    // retypes the state instead of moving its presentation.
                    model =
                            ((UClassifierInState) ofs.getType()).
                            getType();
                    toBeReplaceOfs = true;
                }
            }
            // Check if model element has been cloned
            if (useCaseClones.containsKey(
                    model)) {

                UModelElement clonedUseCase =
                        (UModelElement) useCaseClones.
                        get(model);
                movePresentation(pres, clonedUseCase);

            } else if (!(model instanceof UAssociationClass) &&
                    cloneMappings.getClassifierClones().
                    containsKey(model)) {

                if (toBeReplaceOfs) {
                    UModelElement clonedClassifier =
                            (UModelElement) cloneMappings.getClassifierClones().
                            get(model);
                    replaceObjectFlowStateType(pres,
                            clonedClassifier);
                } else {
                    UModelElement clonedClassifier =
                            (UModelElement) cloneMappings.getClassifierClones().
                            get(model);
                    movePresentation(pres, clonedClassifier);
                }

            } else if (cloneMappings.getReplacements().
                    containsKey(model)) {

                // Any element mapped in replacements is moved here, whatever its kind, before the
                // general clone map is checked.
                UModelElement clonedPort = (UModelElement) cloneMappings.getReplacements().
                        get(model);
                movePresentation(pres, clonedPort);

            } else if (invertedSubmachineReferences.containsKey(model)) {

                // The presentation moves to the key that relatedOriginals holds for this model.
                UModelElement uskm =
                        (UModelElement) invertedSubmachineReferences.get(
                        model);
                movePresentation(pres, uskm);
            } else if (cloneMappings.getClones().containsKey(
                    model)) {
                UModelElement clonedModel = (UModelElement) cloneMappings.getClones().
                        get(model);
                movePresentation(pres, clonedModel);
            }

            // model is the element before any move, and pres.getModel() is now the clone. The
            // clone's classifier binding therefore follows the original's, moved to the cloned
            // classifier when there is one. When no branch matched, both arguments are the same
            // element, and its own binding is redirected if its classifier was cloned.
            copyClassifierBinding(model, pres.getModel());

            // A note anchor is pointed at the clone of its annotated element. A note replaces
            // every annotated original that has a clone with that clone, and it loops over an
            // array copy because the list changes inside the loop.
            if (pres instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor =
                        (INoteAnchorPresentation) pres;
                UModelElement target = anchor.getAnnotatedElement();
                if (cloneMappings.getClones().containsKey(target)) {
                    UModelElement clone2 =
                            (UModelElement) cloneMappings.getClones().
                            get(target);
                    anchor.setAnnotatedElement(clone2);
                }

            } else if (pres instanceof INotePresentation) {
                UComment comment = (UComment) pres.getModel();
                Object[] array =
                        comment.getAnnotatedElement().
                        toArray();
                for (int k = 0; k < array.length; k++) {
                    if (cloneMappings.
                            getClones().containsKey(array[k])) {

                        UModelElement clone2 =
                                (UModelElement) cloneMappings.getClones().
                                get(array[k]);
                        SimpleComment sc =
                                (SimpleComment) SimpleUmlUtil.
                                getSimpleUml(comment);
                        sc.removeAnnotatedElement(
                                (UModelElement) array[k]);
                        sc.addAnnotatedElement(clone2);
                    }
                }
            }
        }
    }

    protected void copyClassifierBinding(UModelElement source,
            UModelElement clone) {
        // The source's classifier decides the result. A cloned classifier is bound through
        // setClassifierOf, and otherwise the original classifier is bound only when the clone does
        // not already show it. Example: an instance typed Order, with Order cloned to Order_0,
        // gets Order_0. For an instance the classifier is added, not swapped.
        UClassifier cls = getClassifierOf(source);
        if (cls == null) {
            return;
        }
        if (cloneMappings.getClassifierClones().containsKey(cls)) {
            setClassifierOf(clone, (UClassifier) cloneMappings.getClassifierClones().get(cls));
        } else if (cls != getClassifierOf(clone)) {
            setClassifierOf(clone, cls);
        }
    }

    private void setClassifierOf(UModelElement element,
            UClassifier classifier) {
        // Instances have the classifier added. Object flow states have it set on their
        // ClassifierInState type, classifier roles take it as their base, and ports take it as
        // their type. Any other element kind is left as it is.
        if (element instanceof UInstance) {
            ((SimpleInstance) SimpleUmlUtil.getSimpleUml(element)).
                    addClassifier(classifier);

        } else if (element instanceof UObjectFlowState) {
            ((SimpleClassifierInState) SimpleUmlUtil.
                    getSimpleUml(((UObjectFlowState) element).
                    getType())).setType(classifier);

        } else if (element instanceof UClassifierRole) {
            ((SimpleClassifierRole) SimpleUmlUtil.getSimpleUml(element)).
                    setBase(classifier);

        } else if (element instanceof UPort) {
            ((SimplePort) SimpleUmlUtil.getSimpleUml(element)).setType(classifier);
        }
    }

    /**
     * Returns the first classifier of an instance, the type of an object flow state's
     * ClassifierInState, the base of a classifier role, or the type of a port. It returns null in
     * every other case, including an instance with no classifiers.
     */
    private UClassifier getClassifierOf(UModelElement element) {
        if (element instanceof UInstance) {
            UInstance inst = (UInstance) element;
            if (!inst.getAllClassifiers().isEmpty()) {
                return (UClassifier) inst.getAllClassifiers().
                        get(0);
            }
        } else if (element instanceof UObjectFlowState) {
            UObjectFlowState ofs = (UObjectFlowState) element;
            if (ofs.getType() instanceof UClassifierInState) {
                return ((UClassifierInState) ofs.getType()).
                        getType();
            }
        } else if (element instanceof UClassifierRole) {
            UClassifierRole cr = (UClassifierRole) element;
            return cr.getBase();

        } else if (element instanceof UPort) {
            UPort port = (UPort) element;
            return port.getType();
        }
        return null;
    }

    /**
     * プレゼンテーションを移動する。
     *
     * @param pres 移動されるプレゼンテーション
     * @param clone 移動先のモデル要素
     */

    protected void movePresentation(IUPresentation pres,
            UModelElement clone) throws
            IllegalModelTypeException {
        // The presentation is detached from its old model before it is attached to the clone.
        UModelElement old = pres.getModel();
        old.removePresentation(pres);
        clone.addPresentation(pres);

        // Hidden features are matched by position. The index of each hidden feature id among the
        // old classifier's attributes, or failing that among its operations, picks the feature at
        // the same index in the clone. Example: hiding Order's second attribute hides Order_0's
        // second attribute. The ids are resolved before setModel, while the old classifier is
        // still known.
        List visibleFeaturesFromOldModel = new ArrayList();
        if (pres instanceof IClassifierPresentation &&
                old instanceof UClassifier && clone instanceof UClassifier) {

            List features = ((IClassifierPresentation) pres).getInvisibleFeatures();
            if (features != null) {
                for (Iterator it = features.iterator(); it.hasNext();) {
                    String featureId = (String) it.next();
                    UClassifier oldClassifier = (UClassifier) old;
                    UClassifier newClassifier = (UClassifier) clone;
                    List oldList = oldClassifier.getStructuralFeatures();
                    List newList = newClassifier.getStructuralFeatures();
                    int index = findFeatureIndex(
                            featureId, oldList);
                    // An index of -1, or one past the end of the clone's attribute list, falls
                    // through to the operation lists.
                    if (0 <= index && index < newList.size()) {
                        visibleFeaturesFromOldModel.add(newList.
                                get(index));
                    } else {
                        oldList = oldClassifier.getBehavioralFeatures();
                        newList = newClassifier.getBehavioralFeatures();
                        index = findFeatureIndex(
                                featureId, oldList);
                        if (0 <= index && index < newList.size()) {
                            visibleFeaturesFromOldModel.add(newList.
                                    get(index));
                        }
                    }
                }
            }
        }

        // The model is switched to the clone before the collected features are hidden, so
        // setFeatureVisibility acts on features of the new model.
        pres.setModel(clone);
        for (Iterator it = visibleFeaturesFromOldModel.iterator(); it.
                hasNext();) {
            ((IClassifierPresentation) pres).setFeatureVisibility((
                    UFeature) it.next(), false);
        }
        pres.setModel(clone);
        // Font colours are copied last, once the presentation already refers to the clone.
        copyFeatureFontColors(pres, clone, old);
    }

    /**
     * A linear search by id. It returns -1 when the id is absent, which movePresentation treats as
     * no match.
     */
    private int findFeatureIndex(String featureId, List features) {
        for (int i = 0; i < features.size(); i++) {
            UFeature feature = (UFeature) features.get(i);
            if (feature.getId().equals(featureId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pairs features by index, casting structural features to UAttribute and behavioral features
     * to UOperation. It requires the old classifier to have at least as many attributes and
     * operations as the clone. old must be a UClassifier whenever element is one, which holds when
     * it is called from movePresentation.
     */
    private void copyFeatureFontColors(IUPresentation pres,
            UModelElement element, UModelElement old) {
        if (!(element instanceof UClassifier)) {
            return;
        }
        UClassifier classifier = (UClassifier) element;
        UClassifier oldClassifier = (UClassifier) old;

        List features = classifier.getStructuralFeatures();
        List oldFeatures = oldClassifier.getStructuralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UAttribute feature = (UAttribute) features.get(i);
            UAttribute oldFeature = (UAttribute) oldFeatures.get(i);
            pres.replaceSubItemFontColorId(oldFeature,
                    feature);
        }

        features = classifier.getBehavioralFeatures();
        oldFeatures = oldClassifier.getBehavioralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UOperation feature = (UOperation) features.get(i);
            UOperation oldFeature = (UOperation) oldFeatures.get(i);
            pres.replaceSubItemFontColorId(oldFeature,
                    feature);
        }
    }

    /**
     * オブジェクトフローステートの型を差し替える。
     *
     * @param pres オブジェクトフローステート
     * @param clone 新しい型
     */
    protected void
            replaceObjectFlowStateType(IUPresentation pres,
            UModelElement clone) throws
            IllegalModelTypeException {
        // Unlinks the state from its current ClassifierInState and removes that ClassifierInState.
        // It then creates a new one with an empty name, typed by the cloned classifier, and links
        // it both ways through addTypeInv and setType.
        UObjectFlowState ofs =
                (UObjectFlowState) pres.getModel();
        UClassifierInState ftype =
                (UClassifierInState) ofs.getType();
        SimpleClassifierInState sfType =
                new SimpleClassifierInState(
                entityStore, ftype);
        sfType.removeTypeInv(ofs);
        sfType.remove();
        sfType = new SimpleClassifierInState(
                entityStore);
        ftype = sfType.createClassifierInState(
                null, "");
        sfType.setType((UClassifier) clone);
        ftype.addTypeInv(ofs);
        ofs.setType(ftype);
    }

    /**
     * Acts only when the clone is a requirement classifier. Each table owned by the original is
     * cloned into the clone. Each owned requirement child is handled recursively with its clone
     * from the general map, and a child without a clone passes null, which the instanceof test
     * ends at once.
     */
    protected void copyRequirementDiagrams(UModelElement clonedFrom,
            UModelElement clone) {
        if (clone instanceof UClassifier) {
            UClassifier classifier = (UClassifier) clone;
            if (ClassifierTypes.isRequirement(
                    classifier)) {
                List owned = ((UClassifier) clonedFrom).
                        getAllOwnedElements();
                for (Iterator i = owned.iterator(); i.hasNext();) {
                    Object element = i.next();
                    if (element instanceof UModelElementTable) {
                        cloneDiagram((UDiagram) element, clone, false);
                    } else if (element instanceof UClassifier) {
                        UClassifier child = (UClassifier) element;
                        if (ClassifierTypes.isRequirement(
                                child)) {
                            UModelElement clone2 = (UModelElement) cloneMappings.getClones().get(element);
                            copyRequirementDiagrams((UModelElement) element, clone2);
                        }
                    }
                }
            }
        }
    }

    /**
     * ハイパーリンクを更新する。
     */

    protected void updateHyperlinks() {
        // First rewrites hyperlink tagged values on every cloned element, the keys of originals,
        // then rewrites the model hyperlinks on every cloned presentation. Only links whose target
        // was itself cloned are changed, so a link from a clone to an element that was not cloned
        // keeps pointing at the original.
        for (Iterator taggedValueSources = cloneMappings.getOriginals().keySet().iterator();
                taggedValueSources.hasNext();) {
            updateTaggedValueHyperlinks((UModelElement) taggedValueSources.next());
        }
        for (Iterator presentationNotes =
                cloneMappings.getPresentationOriginals().keySet().iterator();
                presentationNotes.hasNext();) {
            Object presentationNote = presentationNotes.next();
            // Keys that are not presentations are skipped.
            if (!(presentationNote instanceof IUPresentation)) {
                continue;
            }
            fixPresentationHyperlinks((UPresentation) presentationNote);
        }
    }

    /**
     * For each cloned classifier, removes its presentations that sit in a model element table. For
     * requirement clones it then notifies the tables through the classifier's wrapper.
     */
    protected void removeTableReferences() {
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.
                hasNext();) {
            UClassifier entity = (UClassifier) it.next();
            // An array copy, because removePresentation changes the classifier's presentation list
            // during the loop.
            Object[] presArray = entity.getPresentations().toArray();
            for (int i = 0; i < presArray.length; i++) {
                IUPresentation pres =
                        (IUPresentation) presArray[i];
                UDiagram diagram = pres.getDiagram();
                if (diagram != null && diagram instanceof UModelElementTable) {
                    SimpleDiagram sdiagram =
                            (SimpleDiagram) SimpleUmlUtil.
                            getSimpleUml(diagram);
                    sdiagram.removePresentation(pres);
                }
            }
            if (ClassifierTypes.isRequirement(
                    entity)) {
                ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(entity)).
                        notifyUModelElementTables();
            }
        }
    }

    /**
     * Walks from the last hyperlink down, because a replacement is removed and re-added at the end
     * of the list. Example: with links [a, b], replacing b gives [a, b'], and only index 0 is
     * still to visit. Only links of type "model" are handled, and their name holds the target's
     * id.
     */
    private void fixPresentationHyperlinks(UPresentation presentation) {
        List hyperlinks = presentation.getHyperlinks();
        for (int i = hyperlinks.size()-1; i >= 0; i--) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            if (!(hyperlink.getType().equals("model"))) {
                continue;
            }
            IExObservable target = findHyperlinkTarget(hyperlink);
            if (target == null || (!(target instanceof UModelElement) && !(target instanceof IUPresentation))) {
                continue;
            }

            // A link to a cloned element is renamed in place. A link to a cloned presentation is
            // replaced by a new Hyperlink that copies the old one's value and takes the clone's
            // id, and the presentation is marked modified first.
            if (target instanceof UModelElement) {
                UModelElement targetElement = (UModelElement) target;
                if (cloneMappings.getClones().containsKey(
                        targetElement)) {
                    UModelElement clone = (UModelElement) cloneMappings.getClones().get(
                            targetElement);
                    hyperlink.setName(clone.getId());
                }
            } else {
                UPresentation targetPresentation = (UPresentation) target;
                if (cloneMappings.getPresentationClones().containsKey(
                        targetPresentation)) {
                    UPresentation clone =
                            (UPresentation) cloneMappings.getPresentationClones().
                            get(targetPresentation);
                    Hyperlink replacement = new Hyperlink();
                    replacement.setValue(hyperlink);
                    replacement.setName(clone.getId());
                    EntityStore.markModified(presentation);

                    presentation.removeHyperlink(hyperlink);
                    presentation.addHyperlink(replacement);
                }
            }
        }
    }

    /**
     * Works only while execute runs, because objectsByName is null at any other time.
     */
    private IExObservable findHyperlinkTarget(Hyperlink hyperlink) {
        return (IExObservable) objectsByName.get(hyperlink.getName());
    }

    /**
     * Scans a copy of the element's tagged values from the end. It picks values whose tag is the
     * hyperlink tag and whose hyperlink type is "model", and passes targets that resolve to an
     * element or presentation on to updateHyperlinkTag.
     */
    private void updateTaggedValueHyperlinks(UModelElement source) {
        Object[] taggedValues = source.getTaggedValue().toArray();
        for (int i = taggedValues.length-1; i >= 0; i--) {
            UTaggedValue value = (UTaggedValue) taggedValues[i];
            if (value.getTag().toString().equals("jude.hyperlink")) {
                Hyperlink hyperlink = HyperlinkUtil.toHyperlink(value);
                if (hyperlink.getType().equals("model")) {
                    IExObservable target =
                            findHyperlinkTarget(hyperlink);
                    if ((target != null && target instanceof UModelElement) ||
                            target instanceof IUPresentation) {
                        updateHyperlinkTag(source, value, hyperlink,
                                entityStore, target);
                    }
                }
            }
        }
    }

    /**
     * Writes the clone's id into the hyperlink and stores the hyperlink's tagged-value string back
     * through SimpleTaggedValue. A target with no clone leaves the tagged value unchanged.
     */
    protected void updateHyperlinkTag(UModelElement source,
            UTaggedValue value, Hyperlink hyperlink,
            EntityStore entity, IExObservable target) {
        SimpleTaggedValue simple =
                (SimpleTaggedValue) SimpleUmlUtil.
                getSimpleUml(value);
        if (target instanceof UModelElement) {
            UModelElement targetElement =
                    (UModelElement) target;
            if (cloneMappings.getClones().containsKey(targetElement)) {
                UModelElement clone =
                        (UModelElement) cloneMappings.getClones().
                        get(targetElement);
                hyperlink.setName(clone.getId());
                simple.setValue(hyperlink.
                        getTaggedValueString());
            }
        } else {
            UPresentation targetPres =
                    (UPresentation) target;
            if (cloneMappings.getPresentationClones().containsKey(targetPres)) {
                UPresentation clone =
                        (UPresentation) cloneMappings.getPresentationClones().
                        get(targetPres);
                hyperlink.setName(clone.getId());
                simple.setValue(hyperlink.
                        getTaggedValueString());
            }
        }
    }

    /**
     * 関連端をコピーする。
     *
     * @param base コピー元の関連端
     * @param withSuffix サフィックスを付加するか否か
     * @return コピーされた関連端
     */

    protected UModelElement cloneAssociationEnd(UAssociationEnd base,
            UNamespace owner,
            boolean withSuffix) {
        // Clones the whole association that base belongs to, between the same two types, and
        // returns the new end on the same side as base. Mapping: if new connection 0 is typed by
        // classifiers[0], oleft maps to left and oright to right; otherwise the two pairs are
        // crossed.
        UAssociation baseAssociation = base.getAssociation();
        UAssociationEnd oleft = baseAssociation.getConnection(0);
        UAssociationEnd oright = baseAssociation.getConnection(1);
        UClassifier[] classifiers = new UClassifier[2];
        classifiers[0] = oleft.getType();
        classifiers[1] = oright.getType();
        SimpleAssociation simple = new SimpleAssociation(
                entityStore);
        UAssociation association = simple.createAssociation(classifiers);
        UAssociationEnd left = association.getConnection(0);
        UAssociationEnd right = association.getConnection(1);
        //  set connection relation to End elements
        if (left.getType() == classifiers[0]) {
            cloneMappings.mapAssociationEnd(oleft, left);
            cloneMappings.mapAssociationEnd(oright, right);
        } else {
            cloneMappings.mapAssociationEnd(oleft, right);
            cloneMappings.mapAssociationEnd(oright, left);
        }

        UAssociationEnd clone = null;
        // The returned end is left when its owner equals base's owner, and right otherwise.
        if (left.getOwner() == base.getOwner()) {
            clone = left;
        } else {
            clone = right;
        }
        // A null or empty end name is left as the new association gives it, and no suffix is used
        // up.
        if (base.getNameString() != null &&
                !base.getNameString().equals(
                "")) {
            String clonedName = makeCloneName(base, withSuffix);
            SimpleAssociationEnd simpleAssociationEnd =
                    (SimpleAssociationEnd) SimpleUmlUtil.
                    getSimpleUml(clone);
            simpleAssociationEnd.setName(clonedName);
        }
        // Association-level attributes are copied after the ends exist, so only the end's name
        // differs from the original's.
        association.copyAttributes(baseAssociation);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        return clone;
    }

    /**
     * ユースケースをコピーする。
     *
     * @param base コピー元のユースケース
     * @param withSuffix サフィックスを付加するか否か
     * @return コピーされたユースケース
     */

    protected UModelElement cloneUseCase(UUseCase base, UPackage owner,
            boolean withSuffix) {
        // Creates the clone in owner or, when owner is null, in base's namespace. It records the
        // clone in the classifier, general and use-case maps, then lets CloneMappings copy the
        // contents. The name is made first, so the counter moves even if creation fails.
        String clonedName = makeCloneName(base, withSuffix);
        UNamespace namespace = (owner == null) ? base.getNamespace() : owner;
        SimpleUseCase simple = new SimpleUseCase(
                entityStore);
        UUseCase clone = simple.createUseCase(
                namespace, clonedName);
        // Details are copied here only for nested clones, because cloneElement copies them for the
        // top-level one.
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }
        cloneMappings.getClassifierClones().put(base, clone);
        cloneMappings.getClassifierOriginals().put(clone, base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);

        useCaseClones.put(base, clone);
        useCaseOriginals.put(clone, base);
        cloneMappings.cloneUseCaseContents(base, clone, withSuffix);
        return clone;
    }

    /**
     * For each traceability map under the source, opens the traceability view of the clone of the
     * map's owner. cloneDiagram does not copy these maps, and an owner without a clone passes null
     * to the view command.
     */
    protected void showTraceabilityMaps(UModelElement source) {
        List diagrams = ((SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(source)).getDiagrams(true);
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            if (ClassifierTypes.isTraceabilityMap(diagram)) {
                UModelElement element = getOwningNamespace(diagram);
                UModelElement clonedElement = (UModelElement) cloneMappings
                        .getClones().get(element);

                showTraceabilityView(clonedElement);
            }
        }
    }

    /**
     * Runs without its own transaction handling and without opening a diagram editor, through
     * callCommand.
     */
    private void showTraceabilityView(UModelElement element) {
        ShowTraceabilityViewCommand command = new ShowTraceabilityViewCommand();
        command.setUseTransaction(false);
        command.setModelElement(element);
        command.setShowDiagramEditor(false);
        callCommand(command);
    }

    /**
     * ダイアグラムをコピーする。
     *
     * @param source コピー元
     * @param namespace クローンのネームスペース
     * @param withSuffix サフィックスを付加するか否か
     * @return ダイアグラムのクローン
     */

    public UDiagram cloneDiagram(UDiagram source, UModelElement namespace,
            boolean withSuffix) {
        // Traceability maps are not copied; callers receive null.
        if (ClassifierTypes.isTraceabilityMap(source)) {
            return null;
        }

        // Creates an empty diagram of the same kind in namespace, or in the source's owner when
        // namespace is null. It then copies the diagram type and gives the diagram a clone name.
        UDiagram clone = createDiagramInstance(source, entityStore,
                namespace);
        copyDiagramType(source, clone);
        clone.setNameString(makeCloneName(source,
                withSuffix));

        // The state machine takes the suffix just used for the diagram, because
        // getCloneNameWithSuffix reads cloneCounter-1 after makeCloneName has incremented it.
        // Example: with the counter at 4, the diagram becomes "Flow_4", the counter becomes 5, and
        // the machine becomes "Machine_4".
        if (source instanceof UStateChartDiagram) {
            UStateChartDiagram sourceSCD =
                    (UStateChartDiagram) source;
            UStateChartDiagram cloneSCD = (UStateChartDiagram) clone;
            String smName =
                    getCloneNameWithSuffix(sourceSCD.getStateMachine(),
                    withSuffix);
            cloneSCD.getStateMachine().setNameString(smName);

        } else if (source instanceof UInteractionDiagram) {
            UInteractionDiagram sourceIShD =
                    (UInteractionDiagram) source;
            UInteractionDiagram cloneIShD =
                    (UInteractionDiagram) clone;
            // Interaction diagrams keep the source's argument. ER diagrams keep their notation,
            // model type and display level.
            cloneIShD.setArgument(sourceIShD.getArgument());
        } else if (source instanceof UERDiagram) {
            UERDiagram sourceERD = (UERDiagram) source;
            ((UERDiagram) clone).setNotation(sourceERD.getNotation());
            ((UERDiagram) clone).setModelType(sourceERD.getModelType());
            ((UERDiagram) clone).setDisplayLevel(sourceERD.getDisplayLevel());
        }
        if (namespace != null) {
            CloneMappings.copyDetails(clone, source);
        }
        clone.copyAttributes(source);
        // Tables are recorded in the clone maps and returned before any presentation is copied and
        // before onDiagramCloned runs.
        if (source instanceof UModelElementTable) {
            cloneMappings.getClones().put(source, clone);
            cloneMappings.getOriginals().put(clone, source);
            return clone;
        }

        // The set to copy is widened: valid association classes, their parts and groups are added.
        // PresentationCloner then collects and filters them, and only the filtered array is cloned
        // onto the new diagram.
        IUPresentation[] presArray =
                PresentationUtil.addGroup(
                PresentationUtil.addAssociationClassParts(
                PresentationUtil.getValidAssociationClass(getPresentationArray(source))));
        IUPresentation[] clones =
                PresentationCloner.getInstance().collectPresentations(source, presArray);
        IUPresentation[] realClassArray =
                PresentationFilter.
                filter(clones, true);
        presArray =
                PresentationCloner.getInstance().clonePresentations(
                entityStore, source,
                clone, realClassArray, cloneMappings);
        // The pairing loop assumes presArray[i] is the copy of related[i]. It fills
        // presentationClones and presentationOriginals, which the hyperlink and dependency passes
        // later read.
        IUPresentation[] related = PresentationUtil.
                getAllRelatedPresenations(clones);

        for (int i = 0; i < related.length; i++) {
            cloneMappings.getPresentationClones().put(related[i], presArray[i]);
            cloneMappings.getPresentationOriginals().put(presArray[i], related[i]);
        }
        // The mind map's root and floating topics are pointed at their cloned presentations.
        // Floating topics without a clone are left out. When the configuration flag is set, the
        // root topic's label follows the clone's name. Layout then starts.
        if (clone instanceof UMindMapDiagram) {
            UMindMapDiagram target =
                    (UMindMapDiagram) clone;
            UMindMapDiagram cloneSource =
                    (UMindMapDiagram) source;
            if (cloneSource.getRoot() != null) {
                target.setRoot(
                        (IMMTopicPresentation) cloneMappings.getPresentationClones().get(
                        cloneSource.getRoot()));
            }

            List topics = cloneSource.getFloatingTopics();
            for (Iterator i = topics.iterator(); i.hasNext();) {
                IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
                IMMTopicPresentation cloneTopic =
                        (IMMTopicPresentation) cloneMappings.getPresentationClones().get(
                        topic);
                if (cloneTopic != null) {
                    target.addFloatingTopic(cloneTopic);
                }
            }

            if (AppContext.ConfigSettings.getBoolean("basic.synchronize_root_with_mindmap")) {
                for (int i = 0; i < presArray.length; i++) {
                    if (presArray[i] instanceof MMTopicPresentation &&
                            ((MMTopicPresentation) presArray[i]).isRoot()) {
                        ((MMTopicPresentation) presArray[i]).setLabel(
                                clone.getName().toString());
                    }
                }
            }

            target.startLayout();
        }

        // A cloned subactivity state loses its submachine whenever shouldClearSubmachine returns
        // true, which is always in this class. Each cloned pin gets a new dependency from the
        // model of its server 0 to the pin's model, with the owned-element tagged value set to
        // "true".
        for (int i = 0; i < presArray.length; i++) {
            if (ObjectFlowStateUtil.isSubactivityState(
                    presArray[i])) {
                ISubactivityStatePresentation subactPres =
                        (ISubactivityStatePresentation) presArray[
                        i];
                USubactivityState subactivity =
                        (USubactivityState) subactPres.getModel();
                SimpleSubactivityState simple =
                        (SimpleSubactivityState) SimpleUmlUtil.
                        getSimpleUml(subactivity);
                if (shouldClearSubmachine()) {
                    simple.setSubmachine(null);
                }
            } else if (presArray[i] instanceof IPinPresentation) {
                IPinPresentation pin = (IPinPresentation) presArray[i];
                UModelElement base = pin.getServer(0)
                        .getModel();
                SimpleDependency pinDependency = new SimpleDependency(
                        entityStore);
                pinDependency.createDependency(base, pin.
                        getModel());
                pinDependency.setTaggedValue(
                        "jude.uml.owned_element",
                        String.valueOf(true));
            }
        }
        // record clone relation
        cloneMappings.getClones().put(source, clone);
        cloneMappings.getOriginals().put(clone, source);

        // Runs after the clone is recorded in the maps, so an override can look its original up.
        onDiagramCloned(clone);

        return clone;
    }

    /**
     * Decides which presentations get cloned. By default that is all of the source's
     * presentations, copied into an array.
     */
    protected IUPresentation[] getPresentationArray(UDiagram source) {
        List presentations = source.getPresentations();
        IUPresentation[] presArray =
                (IUPresentation[]) presentations.toArray(new IUPresentation[0]);
        return presArray;
    }

    /**
     * Called once for each cloned diagram that is not a table.
     */
    protected void onDiagramCloned(UDiagram clone) {
        // nothing to do
    }

    /**
     * An override point for how the diagram type is carried over.
     */
    protected void copyDiagramType(UDiagram source, UDiagram clone) {
        clone.setDiagramType(source.getDiagramType());
    }

    /**
     * Subclasses can return false to keep the submachines of cloned subactivity states.
     */
    protected boolean shouldClearSubmachine() {
        return true;
    }

    /**
     * Chooses the wrapper that matches the source's kind and asks it to create the new diagram in
     * namespace. Mind maps are detected through DiagramFilter before the ER, matrix and table
     * tests, and any other kind falls to SimpleDiagram.
     */
    private UDiagram createDiagramInstance(UDiagram source,
            EntityStore entityStore, UModelElement namespace) {
        UDiagram clone = null;
        if (namespace == null) {
            namespace = getOwningNamespace(source);
        }

        if (source instanceof UStateChartDiagram) {
            SimpleStateChartDiagram simpleDiagram =
                    (SimpleStateChartDiagram) SimpleUmlUtil.
                    getSimpleUml(source);
            // The machine's plain name is set here. cloneDiagram sets it again, with a suffix when
            // one is asked for.
            clone = simpleDiagram.createDiagram(namespace);
            String smName = ((UStateChartDiagram) source).
                    getStateMachine().getNameString();
            ((UStateChartDiagram) clone).getStateMachine().
                    setNameString(smName);

        } else if (source instanceof UInteractionDiagram) {
            SimpleInteractionDiagram simple =
                    (SimpleInteractionDiagram) SimpleUmlUtil.
                    getSimpleUml(source);
            clone = simple.createDiagram(namespace);
        } else if (DiagramFilter.isMindMap(source)) {
            SimpleDiagram simple =
                    (SimpleDiagram) SimpleUmlUtil.getSimpleUml(source);
            clone = simple.createDiagram((UNamespace) namespace);
        } else if (source instanceof UERDiagram) {
            /*
             * 本クローンによるER図追加時対処
             * SimpleERDiagramを呼び出す。
             */
            SimpleERDiagram simple =
                    (SimpleERDiagram) SimpleUmlUtil.
                    getSimpleUml(source);
            clone = simple.createDiagram((UNamespace) namespace);
        } else if (source instanceof UMatrixDiagram) {
            SimpleMatrixDiagram simple =
                    (SimpleMatrixDiagram) SimpleUmlUtil.
                    getSimpleUml(source);
            clone = simple.createDiagram((UNamespace) namespace);
        } else if (source instanceof UModelElementTable) {
            SimpleUModelElementTable simple =
                    (SimpleUModelElementTable) SimpleUmlUtil.
                    getSimpleUml(source);
            clone = simple.createTable(
                    (UNamespace) namespace);
        } else {
            SimpleDiagram simple =
                    (SimpleDiagram) SimpleUmlUtil.getSimpleUml(source);
            clone = simple.createDiagram((UNamespace) namespace);
        }
        return clone;
    }

    /**
     * For a diagram, returns the parent from its SimpleDiagram wrapper. For any other element,
     * returns its namespace.
     */
    protected UModelElement getOwningNamespace(UModelElement source) {
        if (source instanceof UDiagram) {
            SimpleDiagram diagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(
                    source);
            return diagram.getParent();
        } else {
            return (UModelElement) source.getNamespace();
        }
    }

    /**
     * Creates the copy in base's owner through CloneMappings. The copy goes only into the general
     * maps, so the classifier fix-up passes do not visit it.
     */
    private UModelElement cloneOperation(UOperation base,
            boolean withSuffix) {
        UOperation clone = CloneMappings.createOperation(makeCloneName(base,
                withSuffix), base.getOwner(),
                base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        return clone;
    }

    /**
     * Like cloneOperation: the copy stays in the same owner and is recorded only in the general
     * maps.
     */
    protected UAttribute cloneAttribute(UAttribute base, boolean withSuffix) {
        UAttribute clone = CloneMappings.createAttribute(makeCloneName(base,
                withSuffix), base.getOwner(),
                base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        return clone;
    }

    /**
     * クラスをコピーする。
     *
     * @param base コピー元のクラス
     * @param withSuffix サフィックスを付加するか否か
     * @return コピーされたクラス
     */

    protected UClassifier cloneClassifier(UClassifier base,
            UNamespace owner, boolean withSuffix) {
        // Returns null for an element that was already cloned or is itself a clone, which stops
        // repeated visits while owned elements are walked. Contents are copied before nested
        // classifiers are cloned into the new one without suffixes. Example: cloning A, which owns
        // B, yields A_0 owning a copy still named B.
        if (cloneMappings.getClassifierClones().containsKey(base) ||
                cloneMappings.getClones().containsKey(base) ||
                cloneMappings.getClassifierOriginals().containsKey(base) ||
                cloneMappings.getOriginals().containsKey(base)) {
            return null;
        }
        String clonedName = makeCloneName(base, withSuffix);
        UNamespace namespace = (owner == null) ? base.getNamespace() : owner;

        UClassifier clone = null;
        // Domains are created through ClassifierFactory. Every other classifier becomes a plain
        // class, whatever its stereotypes.
        if (ClassifierTypes.isDomain(base)) {
            clone = ClassifierFactory.createDomain(entityStore, namespace,
                    clonedName);
        } else {
            SimpleClass simple = new SimpleClass(
                    entityStore);
            clone = simple.createClass(namespace, clonedName);
        }
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }
        cloneMappings.getClassifierClones().put(base, clone);
        cloneMappings.getClassifierOriginals().put(clone, base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        cloneMappings.cloneClassifierContents(base, clone, withSuffix);

        cloneOwnedElements(base, (UNamespace) clone);
        return clone;
    }

    /**
     * Appends "_" and the current counter, then increments the counter. Nothing is appended when
     * withSuffix is false or base is an anonymous bound classifier. Example: with cloneCounter at
     * 2, "Order" becomes "Order_2" and the counter becomes 3.
     */
    protected String makeCloneName(UModelElement base, boolean withSuffix) {
        String result = base.getNameString();
        if (withSuffix) {
            if (base instanceof UClassifier &&
                    ClassifierTypes.isAnonymousBound((UClassifier) base)) {
                // name is kept without suffix
            } else {
                result = result + "_" +
                        (cloneCounter++);
            }
        }
        return result;
    }

    /**
     * Reuses the suffix handed out last and leaves the counter alone. Call it right after
     * makeCloneName to match that name.
     */
    private String getCloneNameWithSuffix(UModelElement base,
            boolean withSuffix) {
        String name = base.getNameString();
        if (withSuffix) {
            name = name + "_" + (cloneCounter-1);
        }
        return name;
    }

    /**
     * 関連クラスを複製する。
     *
     * @param base コピー元
     * @param withSuffix サフィックスを付けるか否か
     * @return 作ったクラスのクローン
     */

    protected UAssociationClass cloneAssociationClass(UAssociationClass base,
            UNamespace owner, boolean withSuffix) {
        // Uses the same guard as cloneClassifier. Each end's type becomes its clone when one
        // exists, and otherwise stays the original, so an association class between a cloned class
        // and one that was not cloned links the clone to the original.
        if (cloneMappings.getClassifierClones().containsKey(base) ||
                cloneMappings.getClones().containsKey(base) ||
                cloneMappings.getClassifierOriginals().containsKey(base) ||
                cloneMappings.getOriginals().containsKey(base)) {
            return null;
        }

        SimpleAssociationClass simple =
                new SimpleAssociationClass(entityStore);
        UClassifier[] connections = new UClassifier[2];
        for (int i = 0; i < 2; i++) {
            UClassifier oldCls = base.getConnection(i).getType();
            UClassifier newCls =
                    (UClassifier) cloneMappings.getClones().get(oldCls);
            if (newCls != null) {
                connections[i] = newCls;
            } else {
                connections[i] = oldCls;
            }
        }
        String name = makeCloneName(base, withSuffix);
        // With no owner, the copy goes into base's parent package. The name is set after creation.
        UAssociationClass clone =
                simple.createAssociationClass(
                owner == null ?
                SimpleModelElement.getParentPackage(base) :
                owner, connections);
        clone.setNameString(name);
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }

        cloneMappings.getClassifierClones().put(base, clone);
        cloneMappings.getClassifierOriginals().put(clone, base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);

        // Ends are paired by position: old connection i maps to new connection i.
        List ends = clone.getConnections();
        UAssociationEnd oldEnd1 = base.getConnection(0);
        UAssociationEnd newEnd1 = (UAssociationEnd) ends.get(0);
        cloneMappings.mapAssociationEnd(oldEnd1, newEnd1);
        UAssociationEnd oldEnd2 = base.getConnection(1);
        UAssociationEnd newEnd2 = (UAssociationEnd) ends.get(1);
        cloneMappings.mapAssociationEnd(oldEnd2, newEnd2);
        cloneMappings.cloneClassifierContents(base, clone, withSuffix);
        // getCloneOf(base) is the clone just recorded above, so nested classifiers go into the new
        // association class.
        cloneOwnedElements(base, (UNamespace) getCloneOf(base));
        return clone;
    }

    /**
     * Looks only at the classifier map, so it returns null for elements cloned outside it.
     */
    private UModelElement getCloneOf(UModelElement old) {
        return (UModelElement) cloneMappings.getClassifierClones().get(old);
    }

    /**
     * Walks every owned element and clones classifiers into owner without suffixes. Association
     * classes use their own cloner, classifiers with an owning template parameter are skipped, and
     * all others go through cloneClassifier, which recurses. Owned elements that are not
     * classifiers are not handled here.
     */
    private void
            cloneOwnedElements(UClassifier base,
            UNamespace owner) {
        for (Iterator it = base.getAllOwnedElements().iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof UClassifier) {
                if (obj instanceof UAssociationClass) {
                    cloneAssociationClass((UAssociationClass) obj, owner, false);
                } else if (((UClassifier) obj).getOwningParameter() != null) {
                    continue;
                } else {
                    cloneClassifier((UClassifier) obj, owner, false);
                }
            }
        }
    }

    /**
     * Records the clone in the classifier and general maps. Like cloneNode, it copies no contents,
     * whereas the component and use-case cloners do.
     */
    protected UModelElement cloneArtifact(UArtifact base, UPackage owner,
            boolean withSuffix) {
        String clonedName = makeCloneName(base, withSuffix);
        UNamespace namespace = (owner == null) ? base.getNamespace() : owner;
        SimpleArtifact simple = new SimpleArtifact(
                entityStore);
        UArtifact clone = simple.createArtifact(namespace, clonedName);
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }
        cloneMappings.getClassifierClones().put(base, clone);
        cloneMappings.getClassifierOriginals().put(clone, base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        return clone;
    }

    /**
     * コンポーネントをコピーする。
     *
     * @param base コピー元のコンポーネント
     * @param withSuffix サフィックスを付加するか否か
     * @return コピーされたコンポーネント
     */

    protected UModelElement cloneComponent(UComponent base, UPackage owner,
            boolean withSuffix) {
        // Like cloneArtifact, but CloneMappings also copies the component's contents into the
        // clone.
        String clonedName = makeCloneName(base, withSuffix);
        UNamespace namespace = (owner == null) ? base.getNamespace() : owner;
        SimpleComponent simple = new SimpleComponent(
                entityStore);
        UComponent clone = simple.createComponent(namespace, clonedName);
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }
        cloneMappings.getClassifierClones().put(base, clone);
        cloneMappings.getClassifierOriginals().put(clone, base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        cloneMappings.cloneClassifierContents(base, clone, withSuffix);
        return clone;
    }

    /**
     * ノードをコピーする。
     *
     * @param base コピー元のノード
     * @param withSuffix サフィックスを付加するか否か
     * @return コピーされたノード
     */

    protected UModelElement cloneNode(UNode base, UPackage owner,
            boolean withSuffix) {
        // Creates the node in owner, or in base's namespace when owner is null. Only the node
        // itself is copied.
        String clonedName = makeCloneName(base, withSuffix);
        UNamespace namespace = (owner == null) ? base.getNamespace() : owner;
        SimpleNode simple = new SimpleNode(
                entityStore);
        UNode clone = simple.createNode(namespace, clonedName);
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }
        cloneMappings.getClassifierClones().put(base, clone);
        cloneMappings.getClassifierOriginals().put(clone, base);
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        return clone;
    }

    /**
     * 包含関係の基点Usecaseを移動する。
     */

    protected void fixIncludeBases() {
        // For each cloned use case, finds the includes where it is the addition and whose base was
        // also cloned, and points them at the base's clone. Example: when Pay_0 is the addition of
        // an include based on Checkout, and Checkout was cloned to Checkout_0, the base becomes
        // Checkout_0. Includes no longer in the store are skipped.
        for (Iterator ucIterator = useCaseOriginals.keySet().iterator();
                ucIterator.hasNext();) {
            UUseCase useCase = (UUseCase) ucIterator.next();

            Object[] includes = useCase.getAdditionInvs().toArray();
            for (int i = 0; i < includes.length; i++) {
                UInclude inclusion = (UInclude) includes[i];

                if (inclusion != null &&
                        entityStore.containsEntity(inclusion) &&
                        useCaseClones.
                        containsKey(inclusion.
                        getBase())) {

                    SimpleInclude simple =
                            (SimpleInclude) SimpleUmlUtil.
                            getSimpleUml(inclusion);
                    simple.setBase((UUseCase) useCaseClones.get(inclusion.getBase()));
                }
            }
        }
    }

    /**
     * 拡張関係の基点Usecaseを移動する。
     */

    protected void fixExtendBases() {
        // The same as fixIncludeBases, for the extends held by each cloned use case. Extends whose
        // base use case was cloned are pointed at that base's clone.
        for (Iterator ucIterator = useCaseOriginals.keySet().iterator();
                ucIterator.hasNext();) {
            UUseCase useCase = (UUseCase) ucIterator.next();

            Object[] extend = useCase.getExtend().toArray();
            for (int i = 0; i < extend.length; i++) {
                UExtend ex = (UExtend) extend[i];

                if (ex != null && entityStore.containsEntity(ex) &&
                        useCaseClones.
                        containsKey(ex.
                        getBase())) {

                    SimpleExtend simple =
                            (SimpleExtend) SimpleUmlUtil.
                            getSimpleUml(ex);
                    simple.setBase((UUseCase) useCaseClones.get(ex.getBase()));
                }
            }
        }
    }

    /**
     * Inside every cloned classifier, retypes each owned parameter whose type is a cloned original
     * to that original's clone. Example: a parameter of type Order inside Order_0 becomes typed
     * Order_0.
     */
    protected void fixParameterTypes() {
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            List allOwned = classifier.getAllOwnedElements();
            for (Iterator i = allOwned.iterator(); i.hasNext();) {
                Object element = i.next();
                if (element instanceof UParameter) {
                    UParameter parameter = (UParameter) element;
                    if (cloneMappings.getClassifierClones().containsKey(
                            parameter.getType())) {

                        UClassifier newType = (UClassifier) cloneMappings.getClassifierClones().
                                get(parameter.getType());
                        SimpleParameter simple = (SimpleParameter) SimpleUmlUtil.
                                getSimpleUml(parameter);
                        simple.setType(newType);
                    }
                }
            }
        }
    }

    /**
     * Retypes attributes and owned ports of every cloned classifier whose type is a cloned
     * original, so self-references and references between clones point at the clones.
     */
    protected void fixFeatureTypes() {
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            List allAttributes = classifier.getStructuralFeatures();
            for (Iterator i = allAttributes.iterator(); i.hasNext();) {
                UStructuralFeature feature = (UStructuralFeature) i.next();
                if (cloneMappings.getClassifierClones().containsKey(
                        feature.getType())) {

                    UClassifier newType = (UClassifier) cloneMappings.getClassifierClones().
                            get(feature.getType());
                    SimpleStructuralFeature simple =
                            (SimpleStructuralFeature) SimpleUmlUtil.
                            getSimpleUml(feature);
                    simple.setType(newType);
                }
            }
            List allPorts = classifier.getOwnedPorts();
            for (Iterator i = allPorts.iterator(); i.hasNext();) {
                UPort port = (UPort) i.next();
                if (cloneMappings.getClassifierClones().containsKey(
                        port.getType())) {

                    UClassifier newType = (UClassifier) cloneMappings.getClassifierClones().
                            get(port.getType());
                    SimplePort simple = (SimplePort) SimpleUmlUtil.getSimpleUml(port);
                    simple.setType(newType);
                }
            }
        }
    }

    /**
     * Runs over the cloned classifiers only. Signatures and bindings of the originals are left as
     * they are.
     */
    protected void fixTemplates() {
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            fixTemplateParameters(classifier);
            fixTemplateBindings(classifier);
        }
    }

    /**
     * For each parameter whose type is not its own owned element, the type is set again: to its
     * clone when the type was cloned, otherwise to the same type. A default that is a cloned
     * classifier becomes its clone, and any other default is written back unchanged.
     */
    private void fixTemplateParameters(UClassifier classifier) {
        UTemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }
        List parameters = signature.getOwnedParameters();
        for (Iterator ip = parameters.iterator(); ip.hasNext();) {
            UTemplateParameter parameter = (UTemplateParameter) ip.next();
            UParameterableElement element = parameter.getOwnedParameteredElement();
            if (parameter.getParameterType() != element) {
                UClassifier type = parameter.getParameterType();
                if (cloneMappings.getClassifierClones().containsKey(
                        parameter.getParameterType())) {

                    type = (UClassifier) cloneMappings.getClassifierClones().
                            get(parameter.getParameterType());
                }
                SimpleTemplateParameter ownedParameter = (SimpleTemplateParameter) SimpleUmlUtil.
                        getSimpleUml(parameter);
                ownedParameter.setType(type);
            }
            UParameterableElement defaultElement = parameter.getDefault();
            if (defaultElement != null) {
                UParameterableElement newDefault = defaultElement;
                if (defaultElement instanceof UClassifier &&
                        cloneMappings.getClassifierClones().
                        containsKey(defaultElement)) {
                    newDefault = (UClassifier) cloneMappings.getClassifierClones().get(
                            defaultElement);
                }
                SimpleTemplateParameter defParameter =
                        new SimpleTemplateParameter(entityStore,
                        parameter);
                defParameter.setDefault(newDefault);
            }
        }
    }

    /**
     * Builds a reverse map from relatedOriginals, keeping only template-signature keys, and points
     * each binding whose signature appears there as a value at the matching key. Every
     * substitution of every binding then goes to fixParameterSubstition.
     */
    private void fixTemplateBindings(UClassifier classifier) {
        List bindings = classifier.getTemplateBinding();
        if (bindings == null || bindings.isEmpty()) {
            return;
        }

        Map signatures = new HashMap();
        Set keys = cloneMappings.getRelatedOriginals().keySet();
        for (Iterator ik = keys.iterator(); ik.hasNext();) {
            Object key = ik.next();
            if (key instanceof UTemplateSignature) {
                signatures.put(cloneMappings.getRelatedOriginals().
                        get(key), key);
            }
        }

        for (Iterator ib = bindings.iterator(); ib.hasNext();) {
            UTemplateBinding binding = (UTemplateBinding) ib.next();
            UTemplateSignature signature = binding.getSignature();
            if (signatures.containsKey(signature)) {
                new SimpleTemplateBinding(
                        entityStore, binding).
                        setSignature(
                        (UTemplateSignature) signatures.get(signature));
            }
            List substitutions = binding.getParameterSubstition();
            for (Iterator iss = substitutions.iterator(); iss.hasNext();) {
                UTemplateParameterSubstition sub =
                        (UTemplateParameterSubstition) iss.next();
                fixParameterSubstition(sub);
            }
        }
    }

    /**
     * The formal parameter is swapped for its clone when one is mapped. Actual 0, if present, is
     * written back as it is through a new wrapper, and any further actuals are not touched.
     */
    private void fixParameterSubstition(
            UTemplateParameterSubstition sub) {
        UTemplateParameter formal = sub.getFormal();
        if (cloneMappings.getClones().
                containsKey(formal)) {

            new SimpleTemplateParameterSubstition(
                    entityStore, sub).
                    setFormal(
                    (UTemplateParameter) cloneMappings.getClones().get(formal));
        }
        List actuals = sub.getActual();
        if (actuals == null || actuals.isEmpty()) {
            return;
        }
        UParameterableElement actual = (UParameterableElement) actuals.get(0);
        new SimpleTemplateParameterSubstition(entityStore, sub)
                .setActual(actual);
    }

    /**
     * A cloned classifier whose namespace is a cloned original moves into that original's clone.
     * Example: a clone that sits in A, with A cloned to A_0, moves into A_0.
     */
    protected void fixNamespaces() {
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            UNamespace old = classifier.getNamespace();
            if (cloneMappings.getClassifierClones().containsKey(old)) {
                UNamespace newOwner = (UNamespace) cloneMappings.getClassifierClones().get(old);
                SimpleModelElement simple =
                        (SimpleModelElement) SimpleUmlUtil.getSimpleUml(classifier);
                simple.setNamespace(newOwner, classifier);
            }
        }
    }

    /**
     * Takes the classifier keys as an array first, because removeMappedEnd may drop association
     * classes from classifierOriginals during the loop. An association is removed once its other
     * end is typed by a cloned original, and ends no longer in the store are skipped.
     */
    protected void removeDuplicateAssociations() {
        Object[] classifiers = cloneMappings.getClassifierOriginals().keySet().toArray();
        for (int i = 0; i < classifiers.length; i++) {
            UClassifier classifier = (UClassifier) classifiers[i];
            Object[] ends = classifier.getAssociationEnds().toArray();
            for (int j = 0; j < ends.length; j++) {
                UAssociationEnd end = (UAssociationEnd) ends[j];
                if (!entityStore.containsEntity(end)) {
                    continue;
                }

                UAssociationEnd otherEnd = getOtherEnd(end);
                if (otherEnd == null) {
                    continue;
                }
                if (cloneMappings.getClassifierClones().
                        containsKey(otherEnd.getType())) {

                    removeMappedEnd(end);
                    SimpleUmlUtil.getSimpleUml(
                            end.getAssociation()).remove();
                }
            }
        }
    }

    /**
     * Removes from relatedOriginals the association, the end, the other end and every dependency
     * on either end. For an association class it also drops the class from classifierOriginals,
     * along with its template signature, and recurses into the class's own association ends. A
     * null end removes nothing.
     */
    private void removeMappedEnd(UAssociationEnd end) {

        if (end != null) {
            cloneMappings.getRelatedOriginals().
                    remove(end.getAssociation());
            if (end.getAssociation() instanceof UAssociationClass) {
                UAssociationClass associationClass = (UAssociationClass) end.
                        getAssociation();
                cloneMappings.getClassifierOriginals().remove(associationClass);

                if (associationClass.getOwnedTemplateSignature() != null) {
                    cloneMappings.getRelatedOriginals().
                            remove(associationClass.getOwnedTemplateSignature());
                }
                List ends = associationClass.getAssociationEnds();
                for (Iterator i = ends.iterator(); i.hasNext();) {
                    UAssociationEnd assoEnd = (UAssociationEnd) i.next();
                    removeMappedEnd(assoEnd);
                }
            }

            cloneMappings.getRelatedOriginals().remove(end);
            for (Iterator i = end.getClientDependencys().iterator();
                    i.hasNext();) {
                cloneMappings.getRelatedOriginals().remove(i.next());
            }
            for (Iterator i = end.getSupplierDependencys().iterator();
                    i.hasNext();) {
                cloneMappings.getRelatedOriginals().remove(i.next());
            }
        }
        UAssociationEnd otherEnd = getOtherEnd(end);
        if (otherEnd != null) {
            cloneMappings.getRelatedOriginals().remove(otherEnd);
            for (Iterator i = otherEnd.getClientDependencys().iterator();
                    i.hasNext();) {
                cloneMappings.getRelatedOriginals().remove(i.next());
            }
            for (Iterator i = otherEnd.getSupplierDependencys().iterator();
                    i.hasNext();) {
                cloneMappings.getRelatedOriginals().remove(i.next());
            }
        }
    }

    /**
     * Returns the first connection that is not end. It returns null when the end or its
     * association is missing, or when every connection is end itself.
     */
    private UAssociationEnd getOtherEnd(UAssociationEnd end) {
        if (end == null || end.getAssociation() == null) {
            return null;
        }
        for (int i = 0; i < end.getAssociation().getConnections().size(); i++) {
            if (end.getAssociation().getConnection(i) != end) {
                return end.getAssociation().getConnection(i);
            }
        }
        return null;
    }

    /**
     * First pass: dependencies drawn on cloned diagrams that pass
     * isDependencyBetweenCombinedInterface have their first supplier and first client swapped for
     * mapped elements. Second pass: on every cloned element, client dependencies get a cloned
     * supplier remapped and supplier dependencies get a cloned client remapped.
     */
    protected void fixDependencies() {
        for (Iterator it = cloneMappings.getPresentationOriginals().keySet().iterator(); it.hasNext();) {
            Object object = it.next();
            if (!(object instanceof IDependencyPresentation)) {
                continue;
            }
            IDependencyPresentation depPres =
                    (IDependencyPresentation) object;
            UDependency dependency =
                    (UDependency) depPres.getModel();
            if (!SimpleUmlUtil.isDependencyBetweenCombinedInterface(dependency)) {
                continue;
            }

            UModelElement supplier =
                    (UModelElement) dependency.getSupplier().
                    get(0);
            if (cloneMappings.getClones().containsKey(
                    supplier)) {

                SimpleDependency simple = (SimpleDependency) SimpleUmlUtil.
                        getSimpleUml(dependency);
                simple.setSupplier(getMappedElement(supplier));
            }
            UModelElement client = (UModelElement) dependency.getClient().
                    get(0);
            if (cloneMappings.getClones().containsKey(client)) {
                SimpleDependency simple = (SimpleDependency) SimpleUmlUtil.
                        getSimpleUml(dependency);
                simple.setClient(getMappedElement(client));
            }
        }
        for (Iterator i = cloneMappings.getOriginals().keySet().iterator();
                i.hasNext();) {
            UModelElement source =
                    (UModelElement) i.next();
            Object[] depArray =
                    source.getClientDependencys().toArray();
            for (int j = 0; j < depArray.length; j++) {
                UDependency dependency = (UDependency) depArray[j];
                UModelElement supplier =
                        (UModelElement) dependency.getSupplier().
                        get(0);
                if (cloneMappings.getClones().containsKey(
                        supplier)) {

                    SimpleDependency simple =
                            (SimpleDependency) SimpleUmlUtil.
                            getSimpleUml(dependency);
                    simple.setSupplier(getMappedElement(supplier));
                }
            }
            depArray = source.getSupplierDependencys().toArray();

            for (int j = 0; j < depArray.length; j++) {
                UDependency dependency = (UDependency) depArray[j];
                UModelElement client = (UModelElement) dependency.getClient().
                        get(0);
                if (cloneMappings.getClones().containsKey(
                        client)) {
                    SimpleDependency simple =
                            (SimpleDependency) SimpleUmlUtil.
                            getSimpleUml(dependency);
                    simple.setClient(getMappedElement(client));
                }
            }
        }
    }

    /**
     * Replacements win over plain clones. An element mapped in neither gives null, so callers
     * check the clone map first.
     */
    private UModelElement getMappedElement(UModelElement element) {
        if (cloneMappings.getReplacements().containsKey(element)) {
            return (UModelElement) cloneMappings.getReplacements().get(element);
        }
        return (UModelElement) cloneMappings.getClones().get(element);
    }

    /**
     * For each cloned classifier, a generalization whose parent is a cloned original gets that
     * parent's replacement if there is one, and its clone otherwise. Example: when Sub_0
     * generalizes Base and Base was cloned to Base_0, Sub_0 ends up generalizing Base_0.
     */
    protected void fixGeneralizations() {
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            Object[] generalizationArray = classifier.getGeneralizations().
                    toArray();
            for (int j = 0; j < generalizationArray.length; j++) {
                UGeneralization generalization =
                        (UGeneralization) generalizationArray[j];
                UGeneralizableElement oparent = generalization.getSupertype();
                if (cloneMappings.getClassifierClones().containsKey(oparent)) {
                    UGeneralizableElement parent = null;
                    if (cloneMappings.getReplacements().containsKey(oparent)) {

                        parent = (UGeneralizableElement) cloneMappings.getReplacements().get(oparent);
                    } else {
                        parent = (UGeneralizableElement) cloneMappings.getClassifierClones().get(oparent);
                    }
                    SimpleGeneralization simple =
                            (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(generalization);
                    simple.setParent(parent);
                }
            }
        }
    }

    /**
     * Runs only when the edition string equals "N". The tag name comes from the resource bundle,
     * and every tagged value with that name on a cloned classifier is rewritten.
     */
    protected void fixPrimaryKeys() {
        if (!ResourceManager.getEdition().equals("N")) {
            return;
        }

        String PRIMARY_KEY_TAG_NAME;
        PRIMARY_KEY_TAG_NAME =
            ResourceManager.getInstance().
        getString("projectview.primary_key_tab.primary_key.tag");
        for (Iterator it = cloneMappings.getClassifierOriginals().keySet().iterator(); it.hasNext();) {
            UClassifier key = (UClassifier) it.next();
            Object[] keys = key.getTaggedValue().toArray();
            for (int j = 0; j < keys.length; j++) {
                UTaggedValue value = (UTaggedValue) keys[j];

                if (value.getTag().getName().equals(PRIMARY_KEY_TAG_NAME)) {

                    updatePrimaryKeyTag(value);
                }
            }
        }
    }

    private void updatePrimaryKeyTag(UTaggedValue value) {
        // カンマ区切りの属性IDを複製先の属性IDに置き換える。
        String ids = value.getValue().getBody();
        List newIds = new ArrayList();
        String[] splitedArray = null;
        // A null body returns before any change, leaving the tag as it was.
        if (ids != null) {
            splitedArray = ColorParser.split(ids, ",");
        }
        if (splitedArray == null) {
            return;
        }
        // Each id is looked up in the whole model. An attribute of a cloned classifier is replaced
        // by every same-named attribute of the clone, an attribute of a classifier that was not
        // cloned keeps its id, and ids that do not resolve to an attribute are dropped. Example:
        // "a1,a2", with a1 on cloned Order and a2 gone, becomes the id of Order_0's attribute
        // named like a1.
        for (int i = 0; i < splitedArray.length; i++) {
            String targetID = splitedArray[i];
            IExObservable element = ModelAccess.findById(
                    entityStore.getRoot(), targetID);
            if (element != null && element instanceof UAttribute) {
                UAttribute attribute = (UAttribute) element;
                UClassifier classifier = attribute.getOwner();
                UClassifier clonedClassifier = (UClassifier) cloneMappings.getClassifierClones().
                        get(classifier);
                if (clonedClassifier != null) {
                    List list = clonedClassifier.getStructuralFeatures();
                    for (int j = 0; j < list.size(); j++) {
                        UAttribute clonedAttribute =
                                (UAttribute) list.get(j);
                        if (clonedAttribute.getNameString().equals(attribute.
                                getNameString())) {
                            newIds.add(clonedAttribute.getId());
                        }
                    }
                } else {
                    newIds.add(attribute.getId());
                }
            }
        }
        // The kept ids are joined with commas. If none are left, an empty string is stored.
        String idString = "";
        for (int i = 0; i < newIds.size(); i++) {
            if (i == 0) {
                idString = newIds.get(i).toString();
            } else {
                idString += "," + newIds.get(i).toString();
            }

        }
        SimpleTaggedValue simple =
                new SimpleTaggedValue(entityStore, value);
        simple.setValue(idString);
    }

    /**
     * クローンされたモデル要素を返す。
     *
     * @return クローン
     */

    public UModelElement getClonedElement() {
        // Null before execute has run a clone, or when the selected element's kind has no cloner.
        return clonedElement;
    }

    /**
     * Follows the cloneAssociationClass pattern for a plain association, but the guard checks only
     * the general maps. The owner, or base's parent package when owner is null, is cast to
     * UPackage.
     */
    protected UAssociation cloneAssociation(UAssociation base,
            UNamespace owner,
            boolean withSuffix) {
        if (cloneMappings.getClones().containsKey(base) ||
                cloneMappings.getOriginals().containsKey(base)) {
            return null;
        }

        SimpleAssociation simple = new SimpleAssociation(entityStore);
        UClassifier[] connections = new UClassifier[2];
        for (int i = 0; i < 2; i++) {
            UClassifier oldCls = base.getConnection(i).getType();
            UClassifier newCls =
                    (UClassifier) cloneMappings.getClones().get(oldCls);
            if (newCls != null) {
                connections[i] = newCls;
            } else {
                connections[i] = oldCls;
            }
        }
        String name = makeCloneName(base, withSuffix);
        UAssociation clone =
                simple.createAssociation((UPackage) (
                owner == null ?
                SimpleModelElement.getParentPackage(base) :
                owner), connections);
        clone.setNameString(name);
        if (owner != null) {
            CloneMappings.copyDetails(clone, base);
        }
        // record clone relation
        cloneMappings.getClones().put(base, clone);
        cloneMappings.getOriginals().put(clone, base);
        List ends = clone.getConnections();
        UAssociationEnd oldEnd1 = base.getConnection(0);
        UAssociationEnd newEnd1 = (UAssociationEnd) ends.get(0);
        cloneMappings.mapAssociationEnd(oldEnd1, newEnd1);
        UAssociationEnd oldEnd2 = base.getConnection(1);
        UAssociationEnd newEnd2 = (UAssociationEnd) ends.get(1);
        cloneMappings.mapAssociationEnd(oldEnd2, newEnd2);

        return clone;
    }

    /**
     * Attributes and operations are nested inside a classifier, so only other elements get
     * top-level details and an alias suffix.
     */
    private boolean isTopLevelElement(UModelElement element) {
        if (element instanceof UAttribute || element instanceof UOperation) {
            return false;
        }
        return true;
    }

    public boolean isOpenDiagramEnabled() {
        return openDiagramEnabled;
    }

    /**
     * Set to false before execute to keep a cloned diagram closed. Matrix diagrams open
     * regardless.
     */
    public void setOpenDiagramEnabled(boolean needOpenDiagram) {
        openDiagramEnabled = needOpenDiagram;
    }

    /**
     * Adds "_" and the next counter value to a non-empty third alias, then increments the counter.
     * The alias suffix is therefore higher than the one just given to the name. Example: with the
     * counter at 5 when this runs, alias "ord" becomes "ord_5".
     */
    protected void appendAliasSuffix(UModelElement element) {
        SimpleModelElement simple =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        String alias3 = simple.getAlias3();
        if (!alias3.equals("")) {
            simple.setAlias3(alias3 + "_" + (cloneCounter++));
        }
    }
}
