/*
 * Applies a committed in-place text edit back to a UML or ER model element or to a diagram label.
 * execute takes its target from the setters or from the element being edited in the current
 * diagram view. It filters out unchanged or invalid text through per-type checks. It then opens a
 * transaction, only if none is active, and calls applyName, which dispatches on the element type
 * and parses attribute, operation, instance, transition and template notation into parameter maps.
 * Type text is resolved by resolveTypeExpression and findClassifier, which may create classifiers
 * or ask the user to choose one. Failures end in dialogs and in flags such as succeeded,
 * semanticError and noNameError, which callers read after execute returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.NameValidator;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelBrowser;
import JP.co.obnevio.caddies.jomt.jview.PropertyChooserDialog;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.judebiz.model.DiagramChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.NamedComponent;
import unnamed.AppWindow;
import unnamed.LabelAliasAccessor;

/**
 * モデル要素の名前変更、編集がコミットされたときを処理するコマンド。
 */
public class ModifyNameCommand extends AbstractCommand {

    /**
     * 入力された名前。
     */
    protected String newName;

    /**
     * Tagged Value 以外の名前が変更される model
     */
    protected UModelElement modelElement;

    /**
     * 名前が変更される Tagged Value. Tagged Value 以外の時は、null
     */
    protected UTaggedValue taggedValue = null;

    /**
     * 編集対象が presentation だけなら true
     */
    protected boolean presentationOnly = false;

    /**
     * 関連端の型が変わった場合に true.
     */
    protected boolean associationEndChanged = false;

    private static final Logger logger =
            LoggerFactory.getLogger(ModifyNameCommand.class);

    /**
     * Label whose text is being edited. When it is set before execute, the lookup of the editing
     * element is skipped. It also decides whether an ER edit targets the logical name or the
     * physical alias, and it is the reference point for sibling checks in isPresentedElsewhere and
     * resolveExistingProperty.
     */
    private ILabelPresentation labelPresentation;

    /**
     * エラーダイアログ表示フラグ
     */
    private boolean showErrors = true;

    /**
     * 名前の変更が成功したら、true.
     */
    protected boolean succeeded = true;
    
    /**
     * このコマンドが多重度の編集のためのものである場合に true.
     */
    private boolean multiplicityEdit = false;

    /**
     * インスタンス（オブジェクト、分類子ロール、オブジェクトフロー、コンポーネント・ノードインスタンス）の
     * 名前の編集で型が入力されなかった場合に、既存の型を残すとき true.
     */
    private boolean keepType = false;

    /**
     * 型の解決中に新しいクラスを作成する場合に true.
     */
    protected boolean newClassCreated;

    /**
     * 既存プロパティの重複チェックを省略します。
     */
    public void setSkipValidation(){
        // When set, isPropertyNameValid accepts qualifier attributes and owned association ends
        // without checking them. For other properties it still rejects a clash, but it also sets
        // semanticError so the caller can tell the edit was refused.
        skipValidation = true;
    }
    
    /**
     * 
     * @param name
     *            テキストフィールドから得られた新しい名前文字列
     */
    public void setNewName(String name) {
        this.newName = name;
    }

    /**
     * 
     * @param multiplicityEdit
     *            多重度編集である場合に true
     */
    public void setMultiplicityEdit(boolean multiplicityEdit) {
        // execute also turns this on by itself when the edited part of the holder is named
        // "Multiplicity". isUnchanged then compares, and applyName then writes, the multiplicity
        // range text instead of the name.
        this.multiplicityEdit = multiplicityEdit;
    }

    /**
     * 
     * @param keepType
     *            型が入力されなかったインスタンスの既存の型を残す場合に true
     */
    public void setKeepType(boolean keepType) {
        // With this flag, applyName keeps the instance's current type and renames only the text
        // before the last colon. Data-store and external-entity object flow states are excluded.
        this.keepType = keepType;
    }
    
    /**
     * 
     * @param modelElement
     *            名前が変更される model
     */
    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }

    /**
     * 
     * @param labelPresentation
     *            表示モデルを直接提供します。
     */
    public void setLabelPresentation(ILabelPresentation labelPresentation) {
        // A label supplied here makes execute skip the lookup of the editing element in the
        // current diagram view, even when newName or modelElement is still null.
        this.labelPresentation = labelPresentation;
    }

    /**
     * 名前の変更を実行します。
     */
    @Override
    public void execute() {
        // Every model change below goes through the current project's entity store. The
        // transaction calls further down are made on the same object.
        JomtEntityStore doc =
                AppContext.ProjectHolder.getCurrentProject().doc;
        // If a caller already holds a transaction, this command never begins, ends or aborts one,
        // so its changes commit or roll back with the caller's transaction.
        boolean enclosingTransaction = doc.isTransactionActive();
        // Binds the SimpleUml wrappers created later through SimpleUmlUtil to the same store the
        // transaction runs on.
        SimpleUmlUtil.setEntityStore(doc);
        // Any exception that escapes the inner handling, including those rethrown after an abort,
        // is shown as an exception dialog instead of leaving execute.
        try {
            // 表示モデルの指名
            if ((newName == null || modelElement == null)
                    && labelPresentation == null) {
                // The fallback lookup needs both an active diagram view and an element in
                // text-edit mode. If either is missing, the command does nothing and no flag
                // changes.
                DiagramView diagramView = AppContext.application.getCurrentDiagramView();
                if (diagramView == null) {
                    return;
                }
                PresentationElement presentationElement =
                        diagramView.getEditingElement();
                if (presentationElement == null) {
                    return;
                }
                // Any name set earlier is replaced by the live editor text, because this branch is
                // taken whenever no label was supplied.
                newName =
                        presentationElement.getTextEditor()
                                .getText();
                PresentationHolder ph =
                        (PresentationHolder) presentationElement.getHolder();
                UElement element = ph.getElement();
                // A tagged value under edit is not handled by this command and ends it here. Any
                // other non-model element leaves modelElement as it was.
                if (element instanceof UModelElement) {
                    modelElement =
                            (UModelElement) element;
                } else if (element instanceof UTaggedValue) {
                    return;
                }
                if((ph.getPartName() != null) && ph.getPartName().equals("Multiplicity")){
                    this.multiplicityEdit = true;
                }
                // The cast expects the holder's presentation to be a label presentation. That
                // label drives the ITextPresentation, frame and mind-map branches further down.
                labelPresentation =
                        (ILabelPresentation) ph.getPresentation();
            }

            if (newName == null) {
                return;
            }

            // 入力文字のコントロールかをチェック
            // 空白文字は許可する
            if (hasControlChars()) {
                return;
            }

            if (modelElement instanceof UUseCase
                    || modelElement instanceof UClassifierRole) {
                // Use case and lifeline names are single-line, so each line break becomes a space.
                // For example, "Place\nOrder" becomes "Place Order" before any comparison.
                newName = newName.replaceAll("\n", " ");
            }
            
            // 改行を半角スペースに変換
            if (modelElement instanceof UUseCase
                    || modelElement instanceof UClassifierRole) {
                newName = newName.replaceAll("\n", " ");
            }

            // A no-op edit only stops text editing and repaints the canvas, and no transaction is
            // opened. isUnchanged also returns true after showing its own stereotype error, so a
            // rejected stereotype ends the edit here too.
            if (isUnchanged()) {
                if (AppContext.application != null) {
                    DiagramView dv = AppContext.application.getCurrentDiagramView();

                    if (dv != null) {
                        dv.stopEditing();
                        dv.getCanvas().refresh();
                    }
                }
                return;
            }

            // ER relationship ends skip both property checks. Other properties are validated
            // unless the edit is to the multiplicity.
            if (!(modelElement instanceof ERRelationshipEnd)) {
                if (modelElement instanceof UProperty) {
                	if (!multiplicityEdit) {
                        // isPropertyNameValid shows its own error dialogs. It may also select an
                        // existing composite end through resolveExistingProperty before returning
                        // false.
                        if (!isPropertyNameValid((UProperty) modelElement)) {
                            return;
                        }
                    }
                }

                if (modelElement instanceof UProperty){
                		if (!multiplicityEdit) {
                			// An empty stereotype marker in the text is treated as no change. For
                			// example, "<< >> size : int" yields [""] and the edit is dropped.
                			List list = parseAttributeNames(newName);
                			if (list != null) {
                				if (list.contains("")) {	// 空のステレオタイプ名がある場合は変更なしとする
                					return;
                				}
                			}
                		}
                }
            }

            if (modelElement instanceof UAttributeLink) {
                // An attribute link goes on only when some object presentation of its instance
                // shows a value other than the new text. With no such presentation, the edit is
                // dropped.
                if (!hasMismatchedAttrValue((UAttributeLink) modelElement)) {
                    return;
                }
            }

            if (modelElement instanceof UOperation) {
                // The operation continues only when its rendered full signature differs from the
                // text. Then the same empty-stereotype rule applies to the part before "(", so
                // "+<< >>op()" is dropped.
                if (!isOperationSignatureChanged((UOperation) modelElement)) {
                    return;
                }
                   List list = parseOperationNames(newName);
                    if (list != null) {
                        if (list.contains("")) {// 空のステレオタイプ名がある場合は変更なしとする
                            return;
                        }
                    }
                
            }

            if (modelElement instanceof UObject) {
                // Instances, lifelines, object flow states, component instances and node instances
                // each have a JomtUtilities change test. An unchanged result returns without the
                // canvas refresh done for isUnchanged.
                if (!JomtUtilities.isObjectModified(newName,
                        (UObject) modelElement)) {
                    return;
                }
            }

            if (modelElement instanceof UClassifierRole) {
                if (!JomtUtilities.isLifeLineModified(
                        newName,
                        (UClassifierRole) modelElement)) {
                    return;
                }
            }

            if (modelElement instanceof UObjectFlowState) {
                // DFD data stores and external entities are compared with the DFD-specific test
                // because their text names the underlying classifier. Other object flow states use
                // the ordinary name-and-type test.
                if (ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) modelElement)) {
                    if (!JomtUtilities.isDFDObjectFlowStateModified(newName, (UObjectFlowState) modelElement)) {
                        return;
                    }
                } else if (ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState) modelElement)) {
                    if (!JomtUtilities.isDFDObjectFlowStateModified(newName, (UObjectFlowState) modelElement)) {
                        return;
                    }
                }
                else if (!JomtUtilities.isObjectFlowStateModified(
                        newName, (UObjectFlowState) modelElement)) {
                    return;
                }
            }

            if ((modelElement instanceof UComponentInstance)) {
                if (!JomtUtilities.isComponentInstanceModified(
                        newName,
                        (UComponentInstance) modelElement)) {
                    return;
                }
            }

            if ((modelElement instanceof UNodeInstance)) {
                if (!JomtUtilities.isNodeInstanceModified(
                        newName,
                        (UNodeInstance) modelElement)) {
                    return;
                }
            }

            if ((modelElement instanceof UClassifierTemplateParameter)) {
                // A template parameter is applied only when the parsed parameter map differs from
                // its current parameters.
                if (!isTemplateParameterChanged(newName, (UClassifierTemplateParameter)modelElement)) {
                    return;
                }
            }
            // canModify is a hook that always returns true here. A subclass can veto the whole
            // modification at this point.
            if (canModify()) {
                if (AppContext.application != null) {
                    // The property view is pointed at the edited element before the change, so it
                    // shows the result after the transaction.
                    refreshDiagramView();
                }
                try {

                    // 名前を更新する

                    if (modelElement != null) { // 表示モデルから要素名が変更された

                        if (modelElement instanceof UPackage) {
                            // Only top-level packages are checked. checkPackageNames throws
                            // UMLSemanticsException on a same-named root package, and the handler
                            // below shows it before any transaction is begun.
                            if (modelElement.getNamespace() == null) {
                                checkPackageNames(doc);
                            }
                        }

                        // トランザクション外ならトランザクションを開始する
                        if (!enclosingTransaction) {
                            // The transaction is opened only after every check has passed. An
                            // early return above therefore never leaves a transaction dangling.
                            doc.beginTransaction();
                        }
                        // The synchronizer runs before applyName, so it still sees the element
                        // under its old name.
                        ModelNameSynchronizer.getInstance()
                                .synchronize(
                                        modelElement,
                                        newName);

                        // applyName may set associationEndChanged. clearAssociationPresentations
                        // reads that flag, so it must run after applyName.
                        applyName(modelElement, newName);
                        clearAssociationPresentations();

                        // ステレオタイプの場合は色を変更する
                        if (modelElement instanceof UStereotype) {
                            // Recolours the stereotype, then rechecks the tagged values of the
                            // first element it extends. This step expects at least one extended
                            // element.
                            StereotypeColors.setStereotypeColor((UStereotype) modelElement);
                            JomtUtilities.compareStereotypeAndsetTagValue(((UModelElement) ((UStereotype) modelElement).getExtendedElements().get(0)));
                        }

                        // ステレオタイプは空文字にすると削除する
                        if (modelElement instanceof UStereotype
                                && newName.equals("")) {
                            // Clearing a stereotype's text deletes the stereotype. It is removed
                            // after recolouring, within the same transaction.
                            SimpleUml simpleUml = 
                                    SimpleUmlUtil.getSimpleUml((UStereotype) modelElement);
                            simpleUml.remove();
                        }
                        // 制約は空文字にすると削除する
                        else if (modelElement instanceof UConstraint
                                && newName.trim().equals("")) {
                            // A constraint whose trimmed text is empty is deleted rather than kept
                            // with a blank body. For example, "   " removes it.
                            SimpleUml simpleUml = 
                                    SimpleUmlUtil.getSimpleUml((UConstraint) modelElement);
                            simpleUml.remove();
                        }
                        // DFDのデータフローを更新すると、DataStore/ExternalEntityも更新する
                        else if (modelElement instanceof UTransition && ClassifierTypes.isDataFlow((UTransition)modelElement)) {
                            // DFD data flows are validated through ObjectFlowStateUtil, which also
                            // updates the data store or external entity at each end. Every other
                            // element validates itself.
                            ObjectFlowStateUtil.ensureDataFlowWellFormed((UTransition) modelElement);
                        } else {
                            // メタ情報の整合性をとる
                            modelElement.ensureWellFormed();
                        }

                        // After the element, its namespace is validated. A UMLSemanticsException
                        // here lands in the handler below, which aborts the transaction this
                        // command opened.
                        UNamespace namespace = modelElement.getNamespace();
                        if (modelElement instanceof UObjectFlowState && (ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState)modelElement)
                                || ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState)modelElement))) {
                            // For DFD data stores and external entities, applyName renamed the
                            // classifier behind the ClassifierInState. That classifier and its
                            // namespace are therefore the ones validated.
                            UClassifier classifier = ((UClassifierInState) ((UObjectFlowState) modelElement).getType()).getType();
                            classifier.ensureWellFormed();
                            namespace = classifier.getNamespace();
                        }
                        if (namespace != null) {
                            namespace.ensureWellFormed();
                        } else if(modelElement instanceof UTemplateParameter) {
                            // A template parameter has no namespace, so the signature it belongs
                            // to is validated instead.
                            UTemplateParameter tp = ((UTemplateParameter)modelElement);
                            tp.getSignatrue().ensureWellFormed();
                        }
                        
                        // The transaction is ended only when this command began it. Any throw
                        // before this point skips the call and takes the abort path.
                        if (!enclosingTransaction) {
                            doc.endTransaction();
                        }
                    } else if (labelPresentation != null) { // ラベルから要素名が変更された
                        // Reached only when no model element was resolved, so the edit changes a
                        // presentation alone.
                        if (!enclosingTransaction) {
                            doc.beginTransaction();
                        }

                        // Free text labels take the text verbatim, with no parsing or validation.
                        if (labelPresentation instanceof ITextPresentation) {
                            ((ITextPresentation) labelPresentation)
                                    .setText(newName);
                        } else if (labelPresentation instanceof IFramePresentation) {

                            if (newName.equals("")) {
                                // An empty frame label is refused. The message key thrown here is
                                // the one the handler below maps to noNameError.
                                throw new UMLSemanticsException(
                                        "model_element_no_name_error.message");
                            }

                            if (!(presentationOnly)
                                    && (labelPresentation
                                            .getDiagram() instanceof UInteractionDiagram)) {
                                SimpleUml simpleUml = SimpleUmlUtil
                                        .getSimpleUml(labelPresentation.getDiagram());
                                // For an interaction diagram frame, text such as "Login(user)"
                                // becomes name "Login" and argument "user", which are stored on
                                // the diagram model rather than on the label.
                                Map map = parseInteractionMap(newName);

                                if (map != null && map.size() > 0) {

                                    // InteractionDiagram の場合はモデルにパラメータを設定する
                                    simpleUml.setParameters(map);
                                }
                            } else {
                                // For other frames, or when only the presentation is edited, the
                                // label text is set directly.
                                labelPresentation.setLabel(newName);
                            }
                            // Validates the namespace that holds the frame's diagram, then resizes
                            // the frame to fit the new text.
                            ensureDiagramWellFormed(labelPresentation);
                            labelPresentation.resize();
                        } else if (labelPresentation
                                .getCompositeParent() instanceof IMMLinkPresentation) {
                            // the name is kept in the link's state, the label being out of the store
                            EntityStore.markModified(labelPresentation.getCompositeParent());
                            // Automatic sizing is turned off before the new label text is set. The
                            // comment above says the mind-map link keeps this name in its state,
                            // and that link is marked modified first.
                            labelPresentation.setAutoResize(false);
                            labelPresentation.setLabel(newName);
                        }

                        // マインドマップのラベルが直接編集された
                        if (labelPresentation instanceof IMMTopicPresentation) {
                            // When the root topic is renamed and this setting is on, the mind-map
                            // diagram takes the same name. An empty name only revalidates the
                            // diagram and leaves its name unchanged.
                            boolean syncRoot = AppContext.ConfigSettings
                                    .getBoolean(
                                            "basic.synchronize_root_with_mindmap");
                            if (((IMMTopicPresentation) labelPresentation).isRoot() && syncRoot) {
                                UDiagram diagram = labelPresentation.getDiagram();
                                if (newName.equals("")) {
                                    diagram.ensureWellFormed();
                                } else {
                                    SimpleUmlUtil.getSimpleUml(diagram).setName(newName);
                                    ensureDiagramWellFormed(labelPresentation);
                                }
                            }
                            // Topic labels are only flagged for repaint here. refreshViewElements
                            // marks each view element bound to this label.
                            this.refreshViewElements();
                        }

                        if (!enclosingTransaction) {
                            doc.endTransaction();
                        }

                        // The label path returns inside the try, so the handlers below apply to it
                        // as well.
                        return;
                    }
                } catch (UMLSemanticsException e) {
                    // The dialog depends on showErrors. The abort happens only for a transaction
                    // this command opened. The flags then record the kind of failure:
                    // transitionError for transitions, noNameError for the empty-name key, and
                    // semanticError otherwise.
                    if (showErrors) {
                        MessageDialogs.showError("uml", e.getMessage());
                    }
                    if (!enclosingTransaction) {
                        doc.abortTransaction();
                    }
                    if (modelElement instanceof UTransition) {
                        transitionError = true;
                    } else {
                        if ("model_element_no_name_error.message".equals(e.getMessage())) {
                            noNameError = true;
                        } else {
                            this.semanticError = true;
                        }
                    }
                    // succeeded is cleared only in this handler. ER and bad-transaction failures
                    // set their own flags and leave succeeded true.
                    succeeded = false;
                } catch (ERException e) {
                    // ER errors are always shown, whatever showErrors holds, and are recorded as
                    // semanticError.
                    MessageDialogs.showError("er", e.getMessage());
                    if (!enclosingTransaction) {
                        doc.abortTransaction();
                    }
                    semanticError = true;
                } catch (BadTransactionException e) {
                    //ビジネスロジック側の整合性チェックに引っかかった場合
                    MessageDialogs.showException(e);
                    // The store's business-rule check refused the change. It is shown as an
                    // exception and recorded in badTransaction.
                    if (!enclosingTransaction) {
                        doc.abortTransaction();
                    }
                    badTransaction = true;
                } catch (Exception e) {
                    // Unexpected exceptions are rethrown after the abort and reach the outer
                    // handler, which shows them. Errors rethrown below propagate out of execute.
                    if (!enclosingTransaction) {
                        doc.abortTransaction();
                    }
                    throw e;
                } catch (Error e) {
                    if (!enclosingTransaction) {
                        doc.abortTransaction();
                    }
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    
    /**
     * 修正が許可されているかどうか
     */
    protected boolean canModify() {
        // Override point consulted by execute once all change tests have passed. Returning false
        // skips the whole update silently.
        return true;
    }
    
    /*
     * 新しいパラメータのいずれかが既存のものと異なれば true を返す。
     */
    private boolean isTemplateParameterChanged(String newNameString, UClassifierTemplateParameter param) {
        // Compares each key of the new map with the old map. parameterMap creates only one key, so
        // this comes down to comparing the new text with the stored value. For example, old "T"
        // and new "T" gives false, and the edit is dropped.
        Map oldParams = getTemplateParameters(param);
        Map newParams = parameterMap(newNameString);
        
        for(Object key : newParams.keySet()) {
            Object newParam = newParams.get(key);
            Object oldParam = oldParams.get(key);
            
            if(!newParam.equals(oldParam))
                return true;
        }
        
        return false;
    }
    
    private void ensureDiagramWellFormed(ILabelPresentation label) {
        // Only the namespace that owns the diagram is validated. A diagram without a namespace is
        // left unchecked.
        UDiagram diagram = label.getDiagram();
        UNamespace ns = diagram.getNamespace();
        if(ns != null) ns.ensureWellFormed();
    }

    /**
     * Clears the base of every connector attached to the property. applyName calls this after it
     * detects that the property's type object changed.
     */
    protected void clearConnectorBases(UProperty model) {
        // Connector の base がクリアされる
        List connectorEnds = model.getConnectorEnds();
        for (Iterator i = connectorEnds.iterator(); i.hasNext();) {
            UConnectorEnd ce = (UConnectorEnd) i.next();
            UConnector connector = (UConnector) ce.getAssociation();
            SimpleConnector simpleConnector = (SimpleConnector) SimpleUmlUtil
                    .getSimpleUml(connector);
            simpleConnector.setBase(null);
        }
    }

    /**
     * Runs after applyName and acts only for an association end whose type changed. Each diagram
     * showing the association is collected once, and every presentation of that association is
     * then removed from it.
     */
    protected void clearAssociationPresentations() {
        JomtEntityStore doc =
                AppContext.ProjectHolder.getCurrentProject().doc;
        if (modelElement instanceof UAssociationEnd) {
            if (associationEndChanged) {
                UAssociation association = ((UAssociationEnd) modelElement)
                        .getAssociation();
                List allDiagram = new ArrayList();
                for (Iterator i = association.getPresentations().iterator(); i
                        .hasNext();) {
                    IUPresentation presentation = (IUPresentation) i.next();
                    if (!allDiagram.contains(presentation.getDiagram())) {
                        allDiagram.add(presentation.getDiagram());
                    }
                }
                for (Iterator i = allDiagram.iterator(); i.hasNext();) {
                    UDiagram diagram = (UDiagram) i.next();
                    if (diagram.getPresentations() != null
                            && diagram.getPresentations().size() != 0) {
                        // Iterates a copy because removePresentation changes the diagram's
                        // presentation list during the loop.
                        List tmpList = new ArrayList(diagram.getPresentations());
                        for (Iterator it = tmpList.iterator(); it.hasNext();) {
                            IUPresentation presentation = (IUPresentation) it
                                    .next();
                            if (presentation.getModel() == association) {
                                SimpleDiagram simpleDiagram =
                                        new SimpleDiagram(
                                                doc,
                                                diagram);
                                simpleDiagram
                                        .removePresentation(presentation);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Splits "name(argument)" text. For example, "Login(user)" gives n0 "Login" and a27 "user".
     * "Login" gives n0 "Login" and a27 "", because the argument extraction returns "" rather than
     * null.
     */
    private Map parseInteractionMap(String name) {
        Map map = new HashMap();

        if (name == null || name.equals("")) {
            return null;
        }
        String interName = extractNameOrArgument("name", name);
        String interArg = extractNameOrArgument("argument", name);

        map.put("n0", interName);
        if (interArg != null) {
            map.put("a27", interArg);
        }
        return map;
    }

    /**
     * Reports any ISO control character that is not also whitespace. For example, "\n" and "\t"
     * pass, while U+0000 fails.
     */
    private boolean hasControlChars() {
        char[] ca = newName.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            if (Character.isISOControl(ca[i])) {
                if (!Character.isWhitespace(ca[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether the text would change nothing. Some branches show an error and also return
     * true, so execute abandons the edit without making any change.
     */
    protected boolean isUnchanged() {
        if (modelElement instanceof UComment) {

            if (((UComment) modelElement).getBody().equals(newName)) {
                return true;
            }
        } else if (modelElement instanceof UInteractionUse) {
            // Compares the trimmed name and argument separately. For example, "Ref(a)" matches the
            // name "Ref" with the argument "a".
            UInteractionUse ref = (UInteractionUse) modelElement;
            if (modelElement.getNameString().trim().equals(
                    extractNameOrArgument("name", newName).trim())
                    && ref.getArgument().trim().equals(
                            extractNameOrArgument("argument", newName).trim())) {

                return true;
            }
        }else if(modelElement instanceof UAssociationEnd && multiplicityEdit){
            // For a multiplicity edit, only the rendered range string is compared. For example,
            // "0..*" against "0..*" is unchanged.
            SimpleAssociationEnd assNavi = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(modelElement);
            return (assNavi.getMultiplicityRangeString().equals(newName));
        } else if(modelElement != null && (modelElement instanceof EREntity || modelElement instanceof ERAttribute)) {
            // ER entities and attributes compare against the logical name or the physical alias,
            // depending on the diagram's model type. A label on a diagram of another model type
            // counts as changed.
            if(labelPresentation != null) {
                UERDiagram erDiagram = (UERDiagram)labelPresentation.getDiagram();
                if(erDiagram != null) {
                    if("Logical Model".equals(erDiagram.getModelType())){
                        return newName.equals(modelElement.getNameString());
                    }else if("Physical Model".equals(erDiagram.getModelType())){
                        return newName.equals(LabelAliasAccessor.getAlias(modelElement));
                    }
                }
                return false;
            }else if(isFromTree()){
                // An edit from the structure tree compares with the alias only when the tree shows
                // the physical model. Otherwise the plain name comparison at the end is used.
                StructureViewTree tree = JomtUtilities.getStructureViewTree();
                if(tree != null){
                    if(tree.isPhysicalModel()){
                        return newName.equals(LabelAliasAccessor.getAlias(modelElement));
                    }
                }
            }else if(AppContext.application != null){
                // Without a label or tree, the current ER diagram's model type decides what is
                // compared. A non-ER view falls back to the name.
                DiagramView dv = AppContext.application.getCurrentDiagramView();
                if(dv != null){
                    UDiagram dia = dv.getDiagram();
                    if(dia instanceof UERDiagram){
                        if("Logical Model".equals(((UERDiagram)dia).getModelType())){
                            return newName.equals(modelElement.getNameString());
                        }else if("Physical Model".equals(((UERDiagram)dia).getModelType())){
                            return newName.equals(LabelAliasAccessor.getAlias(modelElement));
                        }
                    }
                }
            }
            // Fallback for ER elements when no model type decided, for example when the current
            // view is not an ER diagram.
            return modelElement.getName().getName().equals(newName);
        } else if ((modelElement instanceof UObject)) {
            // For instance-like elements, each branch negates the corresponding JomtUtilities
            // change test, which compares both the name and the type part of the text.
            if (!JomtUtilities.isObjectModified(
                    newName,
                    (UObject) modelElement)) {
                return true;
            }
        } else if ((modelElement instanceof UClassifierRole)) {
            if (!JomtUtilities.isLifeLineModified(
                    newName,
                    (UClassifierRole) modelElement)) {
                return true;
            }
        } else if ((modelElement instanceof UObjectFlowState)) {
            if (!JomtUtilities.isObjectFlowStateModified(
                    newName, (UObjectFlowState) modelElement)) {
                return true;
            }
        } else if ((modelElement instanceof UComponentInstance)) {
            if (!JomtUtilities.isComponentInstanceModified(
                    newName,
                    (UComponentInstance) modelElement)) {
                return true;
            }

        } else if ((modelElement instanceof UNodeInstance)) {
            if (!JomtUtilities.isNodeInstanceModified(newName,
                    (UNodeInstance) modelElement)) {
                return true;
            }
        } else if (modelElement instanceof UStereotype) {

            UStereotype ste = (UStereotype) modelElement;
            // An unchanged stereotype name is a no-op. A new name that fails profile validation
            // against the first extended element shows an error and is also treated as unchanged.
            if (ste.getNameString().equals(newName)) {
                return true;
            } else {
                UModelElement standardUElement =
                        (UModelElement) ste.getExtendedElements().get(0);
                if (ProfileUtilities
                        .isInValidateStereotype(
                                newName,
                                standardUElement)) {
                    MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
                    return true;
                }
            }
        } else if (modelElement instanceof UAttribute) {
            // Checks only the stereotype names parsed out of the text. A protected or invalid one
            // shows an error and stops the edit.
            if (ProfileUtilities
                    .isInValidateStereotype(
                            parseAttributeNames(newName),
                            modelElement)) {
                MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
                return true;
            }
        } else if (modelElement instanceof UOperation) {
            // Operations reuse the attribute parser. It strips visibility and everything from the
            // last '=' and the last ':', then reads the leading guillemet groups.
            if (ProfileUtilities
                    .isInValidateStereotype(
                            parseAttributeNames(newName),
                            modelElement)) {
                MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
                return true;
            }
        } else if (modelElement instanceof UTransition) {
            UTransition transition = (UTransition) modelElement;
            // A bracket-style guard is compared with its brackets removed, a data flow with its
            // guard, and other transitions with their name. For example, "[x>0]" matches the guard
            // "x>0".
            if (DiagramChecks.isBracketGuardTransition(transition)) {
                // 括弧入り表記
                return guardMatches(
                        transition,
                        JomtUtilities.removeMiddleBracket(newName));
            } else if (ClassifierTypes.isDataFlow(transition)) {
                return guardMatches(transition, newName);
            } else {
                return modelElement.getNameString().equals(newName);
            }
        } else { // 他モデルでも名前が同じなら、変更なしとする

            // For any other element, an equal name or an equal text label counts as unchanged.
            if (modelElement != null
                    && modelElement.getName().getName().equals(newName)) {
                return true;
            } else {
                if (labelPresentation != null) {
                    if (labelPresentation instanceof ITextPresentation
                            && ((ITextPresentation) labelPresentation)
                                    .getLabel()
                                    .equals(newName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A transition with no guard matches only the empty string. Otherwise the guard's name must
     * equal the expected text exactly.
     */
    private boolean guardMatches(UTransition transition, String expected) {
        SimpleTransition simpleTransition =
                (SimpleTransition) SimpleUmlUtil.getSimpleUml(transition);
        UGuard guard = simpleTransition.getGuard();
        if (guard == null) return expected.equals("");
        return guard.getNameString().equals(expected);
    }

    private boolean isFromTree() {
        // setArgumentString selects this mode. "FromTree" makes ER edits follow the structure
        // tree's logical or physical setting.
        return "FromTree".equals(argumentString);
    }

    /**
     * Marks for repaint only those view elements whose holder presentation is the edited label.
     * Without an application or a current view, it does nothing.
     */
    private void refreshViewElements() {
        if(AppContext.application == null){
            return;
        }
        DiagramView dv = AppContext.application.getCurrentDiagramView();
        if (dv != null) {
            for (Object ve : dv.getViewManager().getViewElements()) {
                if (ve instanceof ViewElementBase) {
                    ViewElementBase base = (ViewElementBase) ve;
                    if (base.getHolder() instanceof PresentationHolder) {
                        PresentationHolder holder =
                                (PresentationHolder) base.getHolder();
                        if (holder.getPresentation() == labelPresentation) {
                            // 再描画
                            base.setRepaintNeeded(true);
                        }
                    }
                }
            }
        }
    }

    protected void refreshDiagramView() {
        // Only retargets the property view of the model browser to the edited element. It returns
        // quietly when there is no browser.
        ModelBrowser browser = AppContext.application.getModelBrowser();
        if (browser == null) {
            return;
        }
        if (browser.getPropertyView() != null) {
            browser.getPropertyView().setTarget(modelElement);
        }
    }

    private void applyName(UModelElement modelElement, String name)
            throws IllegalModelTypeException {

        // ClassifierInState の場合は、対応する ObjectFlowState を対象にする
        if (modelElement instanceof UClassifierInState) {
            // A ClassifierInState is renamed through the first object flow state typed by it. If
            // there is none, the ClassifierInState itself is renamed.
            UClassifierInState objectFlow = (UClassifierInState) modelElement;
            List type = objectFlow.getTypeInv();
            if(!type.isEmpty() && type.get(0) instanceof UObjectFlowState) {
                modelElement = (UModelElement)type.get(0);
            }
        }
        JomtEntityStore entityStore =
                AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(modelElement);

        // 型が入力されなかったインスタンスは既存の型を残し、名前だけを変更する
        if (keepType && (modelElement instanceof UObject
                || modelElement instanceof UClassifierRole
                || modelElement instanceof UComponentInstance
                || modelElement instanceof UNodeInstance
                || (modelElement instanceof UObjectFlowState
                    && !ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) modelElement)
                    && !ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState) modelElement)))) {
            // Keeps the current type and renames only the text before the last colon. For example,
            // "obj : Foo" renames to "obj", and "obj" stays "obj".
            int nameIndex = name.lastIndexOf(":");
            setNameOnly((nameIndex == -1 ? name : name.substring(0, nameIndex)).trim(), simpleUml);
            return;
        }

        if (multiplicityEdit && modelElement instanceof UAssociationEnd) {
            SimpleAssociationEnd assNavi = new SimpleAssociationEnd(
                    entityStore,
                    (UAssociationEnd) modelElement);
            // The whole text goes to the multiplicity setter. For example, "1..*" replaces the
            // range of the association end.
            assNavi.setMultiplicity(name);
        } else if (pendingProperty != null) {
            // With an existing composite end chosen earlier, the end is shown at the label's
            // position unless the container already shows it. The edited element is then deleted,
            // and both sub-commands run inside this transaction.
            UDiagram diagram = labelPresentation.getDiagram();
            Pnt2d loc = labelPresentation.getLocation();
            IRectPresentation container =
                    labelPresentation.getContainer();
            if (!isPresentedElsewhere(pendingProperty)) {
                CreateModelPresentationCommand cmd =
                        new CreateModelPresentationCommand();
                Set models = new HashSet();
                models.add(pendingProperty);
                cmd.setIsTransact(false);
                cmd.setModels(models);
                cmd.setDiagram(diagram);
                cmd.setLocation(loc);
                cmd.setContainer(
                        container);
                callCommand(cmd);
            }
            Set elements = new HashSet();
            elements.add(modelElement);
            DeleteFromModelCommand cmd =
                    JomtUtilities.getDeleteFromModelCommand();
            cmd.setUseTransaction(false);
            cmd.setElements(elements);
            callCommand(cmd);
            if (AppContext.application != null) {
                AppContext.application.getCurrentDiagramView()
                        .getCanvas()
                        .refresh();
            }
        } else if (!(presentationOnly)
                && (modelElement instanceof UProperty)
                && (!(modelElement instanceof UPort))
                && !(modelElement instanceof ERAttribute)) {

            UProperty property = (UProperty) modelElement;
            SimpleProperty simpleProperty = (SimpleProperty) SimpleUmlUtil.getSimpleUml(property);
            Map map = null;
            if (property instanceof UAttribute
                    && ((UAttribute) property).getAssociationEnd() != null) {
                // Qualifier attributes parse only "name : type". ER relationship ends and
                // association ends with empty text are renamed directly. Every other property gets
                // full member parsing, which also rewrites its constraints and stereotypes.
                map = parseAttribute(name);
            } else if (property instanceof ERRelationshipEnd) {
                setNameOnly(name, simpleUml);
            } else if(modelElement instanceof UAssociationEnd && "".equals(name)){
                setNameOnly(name, simpleUml);
            } else {
                map = parseMemberSpec(modelElement, name);
            }
            if (map != null && map.size() > 0) {
                UClassifier old = property.getType();
                simpleProperty.setParameters(map);
                setTypeModifier(simpleProperty, map);
                // Detects a change of type by identity. For example, editing "b : B" to "b : C"
                // sets the flag, the connector bases are cleared, and
                // clearAssociationPresentations later removes the association's views.
                associationEndChanged = 
                    (old != property.getType());
                if (associationEndChanged) {
                    clearConnectorBases((UProperty) modelElement);
                }
            }
        } else if (!(presentationOnly)
                && (modelElement instanceof UOperation)) {
            SimpleOperation simpleOperation = new SimpleOperation(entityStore,
                    (UOperation) modelElement);
            // The operation map also rewrites constraints, stereotypes, parameters and the return
            // parameter while it is parsed. Only name, visibility and type modifier are applied
            // afterwards.
            Map map = parseOperationMap(name);
            if (map != null && map.size() > 0) {
                simpleOperation.setParameters(map);
                setTypeModifier(simpleOperation, map);
            }
        } else if (!(presentationOnly)
                && (modelElement instanceof UInteractionUse)) {

            SimpleInteractionUse simpleInteraction =
                    (SimpleInteractionUse) SimpleUmlUtil
                            .getSimpleUml(modelElement);
            Map map = parseInteractionMap(name);
            if (map != null && map.size() > 0) {
                // Both keys are always present for non-empty text, so the argument becomes "" when
                // no parenthesised part was typed.
                simpleInteraction.setArgument((String) map.get("a27"));
                simpleInteraction.setName((String) map.get("n0"));
            }
        } else if (modelElement instanceof UAttributeLink) {
            // 属性リンクの値を設定する
            new SimpleAttributeLink(entityStore, (UAttributeLink) modelElement)
                    .setValue(name);
        } else if (modelElement instanceof UDependency) {
            // renameDependency reads the newName field rather than this parameter. execute passes
            // the same text in both.
            renameDependency((UDependency) modelElement);
        } else if (modelElement instanceof EREntity
                || modelElement instanceof ERAttribute
                || (modelElement instanceof UClassifier && ClassifierTypes
                        .isDomain((UClassifier) modelElement))) {
            // ERの場合、上がっているdiagramのdiagramTypeによって格納場所を変更する。
            SimpleModelElement sme = (SimpleModelElement) simpleUml;
            if (labelPresentation != null) {
                UERDiagram erDiagram = (UERDiagram)labelPresentation.getDiagram();
                if("Logical Model".equals(erDiagram.getModelType())){
                    sme.setName(name);
                }else if("Physical Model".equals(erDiagram.getModelType())){
                    sme.setAlias3(name);
                }
            }else if(isFromTree()){
                // From the structure tree, the physical view writes the alias. The logical view,
                // or a missing tree, writes the name.
                StructureViewTree tree = JomtUtilities.getStructureViewTree();
                if(tree != null){
                    if(tree.isPhysicalModel()){
                        sme.setAlias3(name);
                    }else{
                        setNameOnly(name, simpleUml);
                    }
                }else{
                    setNameOnly(name, simpleUml);
                }
            }else{
                DiagramView dv;
                // Otherwise the current ER diagram decides. A current view that is not an ER
                // diagram changes nothing, and having no view at all writes the name.
                if(AppContext.application != null
                        && (dv = AppContext.application.getCurrentDiagramView()) != null){
                    UDiagram dia = dv.getDiagram();
                    if(dia instanceof UERDiagram){
                        if("Logical Model".equals(((UERDiagram)dia).getModelType())){
                            sme.setName(name);
                        }else if("Physical Model".equals(((UERDiagram)dia).getModelType())){
                            sme.setAlias3(name);
                        }
                    }
                }else{
                    sme.setName(name);
                }
            }
        } else if (modelElement instanceof UObject) {
            // "name : Type" is split at the last colon. With no colon, or an empty type, the
            // classifier is cleared unless only the presentation is edited. For example, "o :
            // Order" renames to "o" and looks up Order.
            int nameIndex = name.lastIndexOf(":");
            SimpleObject simpleObject = (SimpleObject) simpleUml;
            if (nameIndex == -1) {
                setNameOnly(name.trim(), simpleUml);
                if (!presentationOnly) {
                    simpleObject.addClassifier(null);
                }
            } else {
                setNameOnly(name.substring(0, nameIndex).trim(), simpleUml);
                String newTypeStr = name.substring(nameIndex + 1).trim();
                if ("".equals(newTypeStr) && !presentationOnly) {
                    simpleObject.addClassifier(null);
                } else {
                    UClassifier existedType = null;
                    List allClassifiers = ((UObject) modelElement).getAllClassifiers();
                    if (allClassifiers != null && !allClassifiers.isEmpty()) {
                        existedType = (UClassifier) allClassifiers
                                .get(0);
                    }
                    UClassifier newType = findOrCreateClassifier(
                            newTypeStr,
                            existedType);
                    // The classifier is replaced only when the resolved type is a different object
                    // from the first existing classifier. A declined or cancelled lookup keeps the
                    // current one.
                    if (newType != existedType) {
                        if (!presentationOnly) {
                            simpleObject.addClassifier(newType);
                        }
                    }
                }
            }
        } else if (modelElement instanceof UClassifierRole) {
            // Lifelines follow the same split as objects but store the type as the role's base.
            // They resolve it through the overridable resolveClassifier.
            int nameIndex = name.lastIndexOf(":");
            SimpleClassifierRole role = (SimpleClassifierRole) simpleUml;
            if (nameIndex == -1) {
                setNameOnly(name.trim(), simpleUml);
                if (!presentationOnly) {
                    role.setBase(null);
                }
            } else {
                setNameOnly(name.substring(0, nameIndex).trim(), simpleUml);
                String newTypeStr = name.substring(nameIndex + 1).trim();
                if ("".equals(newTypeStr) && !presentationOnly) {
                    role.setBase(null);
                } else {
                    UClassifier existedType = ((UClassifierRole) modelElement)
                            .getBase();
                    UClassifier newType = resolveClassifier(newTypeStr, existedType);
                    if (newType != existedType) {
                        if (!presentationOnly) {
                            role.setBase(newType);
                        }
                    }
                }
            }
        } else if (modelElement instanceof UObjectFlowState) {
            // For DFD data stores and external entities, the whole text, colons included, renames
            // the classifier behind the state.
            if (ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState)modelElement) || ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState)modelElement)) {
                UClassifier from = ((UClassifierInState) ((UObjectFlowState) modelElement).getType()).getType();
                SimpleClassifier target = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(from);
                target.setName(name);
            } else {
                // Ordinary object flow states keep their type on the ClassifierInState, so a null
                // or new type is set there rather than on the state.
                int nameIndex = name.lastIndexOf(":");
                UClassifierInState classifierInState = (UClassifierInState) ((UObjectFlowState) modelElement)
                        .getType();
                SimpleClassifierInState simpleState = (SimpleClassifierInState) SimpleUmlUtil
                        .getSimpleUml(classifierInState);
                if (nameIndex == -1) {
                    setNameOnly(name.trim(), simpleUml);
                    if (!presentationOnly) {
                        simpleState.setType(null);
                    }
                } else {
                    setNameOnly(name.substring(0, nameIndex).trim(), simpleUml);
                    String newTypeStr = name.substring(nameIndex + 1).trim();
                    if ("".equals(newTypeStr) && !presentationOnly) {
                        simpleState.setType(null);
                    } else {
                        UClassifier existedType = classifierInState.getType();
                        UClassifier newType = findOrCreateClassifier(
                                newTypeStr,
                                existedType);
                        if (newType != existedType) {
                            if (!presentationOnly) {
                                simpleState.setType(newType);
                            }
                        }
                    }
                }
            }
        } else if (modelElement instanceof UComponentInstance) {
            // Component instances accept only components as types. They are resolved through
            // findComponent, which can create a component when none matches.
            int nameIndex = name.lastIndexOf(":");
            SimpleComponentInstance simpleObject = (SimpleComponentInstance) simpleUml;
            if (nameIndex == -1) {
                setNameOnly(name.trim(), simpleUml);
                if (!presentationOnly) {
                    simpleObject.addClassifier(null);
                }
            } else {
                setNameOnly(name.substring(0, nameIndex).trim(), simpleUml);
                String newTypeStr = name.substring(nameIndex + 1).trim();
                if ("".equals(newTypeStr) && !presentationOnly) {
                    simpleObject.addClassifier(null);
                } else {
                    UComponent existedType = null;

                    List allClassifiers = ((UComponentInstance) modelElement)
                            .getAllClassifiers();
                    if (allClassifiers != null && !allClassifiers.isEmpty()) {
                        existedType = (UComponent) allClassifiers.get(0);
                    }
                    UComponent newType = findComponent(newTypeStr, existedType);
                    if (newType != existedType) {
                        if (!presentationOnly) {
                            simpleObject.addClassifier(newType);
                        }
                    }
                }
            }
        } else if (modelElement instanceof UNodeInstance) {
            // Node instances work like component instances, but resolve the type through findNode.
            int nameIndex = name.lastIndexOf(":");
            SimpleNodeInstance simpleObject = (SimpleNodeInstance) simpleUml;
            if (nameIndex == -1) {
                setNameOnly(name.trim(), simpleUml);
                if (!presentationOnly) {
                    simpleObject.addClassifier(null);
                }
            } else {
                setNameOnly(name.substring(0, nameIndex).trim(), simpleUml);
                String newTypeStr = name.substring(nameIndex + 1).trim();
                if ("".equals(newTypeStr) && !presentationOnly) {
                    simpleObject.addClassifier(null);
                } else {
                    UNode existedType = null;

                    List allClassifiers = ((UNodeInstance) modelElement)
                            .getAllClassifiers();
                    if (allClassifiers != null && !allClassifiers.isEmpty()) {
                        existedType = (UNode) allClassifiers.get(0);
                    }
                    UNode newType = findNode(newTypeStr, existedType);
                    if (newType != existedType) {
                        if (!presentationOnly) {
                            simpleObject.addClassifier(newType);
                        }
                    }
                }
            }
        } else if (modelElement instanceof UTransition) {
            UTransition transition = (UTransition) modelElement;
            // A bracket-style guard stores the text without brackets, and an empty result removes
            // the guard. A data flow stores the whole text as its guard.
            if (DiagramChecks.isBracketGuardTransition(transition)) {
                SimpleTransition st = (SimpleTransition) SimpleUmlUtil
                        .getSimpleUml(transition);
                String newGuard = JomtUtilities.removeMiddleBracket(name);
                st.setGuard("".equals(newGuard) ? null : newGuard);
            } else if(ClassifierTypes.isDataFlow(transition)) {
                ((SimpleTransition)SimpleUmlUtil.getSimpleUml(modelElement)).setGuard(name);
            } else if (isActivityTransition(transition)) {
                if (JomtUtilities
                        .isActivityEdgeWeight(labelPresentation)) { // アクティビティ図のエッジの重み
                    SimpleTransition st = (SimpleTransition) simpleUml;
                    st.setWeight(name); // 変更なしのチェックは冒頭で済み
                } else if (isTriggerExpression(name)) {
                    // Trigger text is stored with guard and effect cleared. If the transition then
                    // fails validation, the text is kept as a guard instead. For example, "evt"
                    // becomes the trigger, or the guard if it is refused.
                    String newTrig = JomtUtilities.removeMiddleBracket(name);
                    SimpleTransition st = (SimpleTransition) SimpleUmlUtil
                            .getSimpleUml(modelElement);
                    st.setTrigger("".equals(newTrig) ? null : newTrig,
                            transition.getNamespace());
                    st.setGuard((String) null);
                    st.setEffect(null, transition.getNamespace());

                    // チェックと属性変更
                    // 失敗時はガードとして設定し直す
                    try {
                        transition.ensureWellFormed();
                    } catch (Exception e) {
                        st.setTrigger(null, transition.getNamespace());
                        st.setGuard("".equals(newTrig) ? null : newTrig);
                        st.setEffect(null, transition.getNamespace());
                    }
                } else if (isAbsoluteTrigger(name)) {
                    // Text starting with "/" sets only the effect. For example, "/notify" clears
                    // the trigger and guard and sets the effect "notify".
                    SimpleTransition st = (SimpleTransition) SimpleUmlUtil
                            .getSimpleUml(modelElement);
                    st.setTrigger(null, transition.getNamespace());
                    st.setGuard((String) null);
                    st.setEffect(stripLeadingSlash(name), transition
                            .getNamespace());
                } else {
                    setNameOnly(name, simpleUml);
                }
            } else if (isStateChartTransition(transition)) {
                // ステートチャート図の trigger 編集
                if (isTriggerExpression(name)) {
                    // イベント式
                    SimpleTransition st = (SimpleTransition) SimpleUmlUtil
                            .getSimpleUml(modelElement);
                    // On statechart diagrams, trigger text is stored as typed, without bracket
                    // removal and without a fallback to a guard.
                    st.setTrigger(name, transition.getNamespace());
                    st.setGuard((String) null);
                    st.setEffect(null, transition.getNamespace());
                } else if (isAbsoluteTrigger(name)) {
                    // ステートチャート図の effect 編集
                    SimpleTransition st = (SimpleTransition) SimpleUmlUtil
                            .getSimpleUml(modelElement);
                    st.setTrigger(null, transition.getNamespace());
                    st.setGuard((String) null);
                    st
                            .setEffect(stripLeadingSlash(name), transition
                                    .getNamespace());
                } else {
                    setNameOnly(name, simpleUml);
                }
            } else {
                // Transitions on any other diagram, or without a presentation, are simply renamed.
                setNameOnly(name, simpleUml);
            }
        } else if (modelElement instanceof UTemplateParameter) {
            // The whole text is the template parameter's only map entry. The same map shape was
            // compared in isTemplateParameterChanged.
            Map params = parameterMap(name);
            SimpleUmlUtil.getSimpleUml(modelElement)
                    .setParameters(params);
        } else if (modelElement instanceof UMessage) {
            UOperation operation =
                    ((UMessage) modelElement).getAction().getOperation();

            // When the message calls an operation with another name, the user is asked. Choice 0
            // renames the operation and the message, 1 renames only the message, and any other
            // result leaves both unchanged.
            if (operation != null && !name.equals(operation.getNameString())) {
                int select =
                        MessageDialogs
                                .showConfirm(
                                        "app",
                                        "ask_synchronize_operation_name_when_edit_message_name.message");
                if (select == 0) {
                    ((SimpleOperation) SimpleUmlUtil.getSimpleUml(operation)).setName(name);
                } else if (select != 1) {
                    return;
                }
            }
            setNameOnly(name, simpleUml);
        } else {
            setNameOnly(name, simpleUml);
        }
    }

    /**
     * Override point for renaming. Every plain rename in applyName and every name part of instance
     * text goes through it.
     */
    protected void setNameOnly(String name, SimpleUml simpleUml) {
        simpleUml.setName(name);
    }

    protected void setTypeModifier(SimpleModelElement element, Map map) {
        // Reads the tag name and value that putTypeModifier stored under t3 and v0, using "" for a
        // missing entry. It adds a tagged value when the element has no type-modifier tag yet, and
        // otherwise updates it.
        UTaggedValue typeModifier = element
                .getTaggedValue("jude.type_modifier");
        Object tag = map.get("t3");
        String tagStr = tag == null ? "" : tag.toString();
        Object value = map.get("v0");
        String valueStr = value == null ? "" : value.toString();
        if (typeModifier == null) {
            element.addTaggedValue(tagStr, valueStr);
        } else {
            element.setTaggedValue(tagStr, valueStr);
        }
    }

    //
    // ヘルパーメソッド
    //

    private String extractNameOrArgument(String kindOfRefString, String text) {
        // The text counts as "name(argument)" only when "(" is past the first character, the last
        // ")" is the final character, and "(" comes first. For example, "Ref(a,b)" gives "Ref" and
        // "a,b", while "(a)" or "Ref(a) x" give the whole text and "".
        int startBracket = text.indexOf("(");
        int endBracket = text.lastIndexOf(")");

        if (kindOfRefString.equals("name")) {
            if (startBracket <= 0 || endBracket <= 0
                    || startBracket >= endBracket || endBracket != text.length()
                            - 1) {
                return text;
            }

            return text.substring(0, startBracket);
        }

        if (startBracket <= 0 || endBracket <= 0 || startBracket >= endBracket
                || endBracket != text.length() - 1) {
            return "";
        }

        return
                text.substring(startBracket + 1, endBracket);
    }

    protected void renameDependency(UDependency dep) {
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(dep);
        simpleUml.setName(newName);
    }

    /**
     * Returns the stereotype names at the front of attribute text. It strips visibility, then cuts
     * at the last '=' and the last ':'. For example, "+ <<id>> <<key>> code : int = 0" gives
     * ["id", "key"]. Empty text gives an empty list, never null.
     */
    private List parseAttributeNames(String attrSpec) {
        List names = new ArrayList();
        String s = attrSpec;
        if (s == null || s.equals("")) { 
            return names; // 変更なし
        }        

        // 可視性を取り出す
        if (isVisibilityString(s.substring(0, 1))) { // detect visibility
            // sign and strip
            // it of
            s = s.substring(1).trim();
        }
        
        if (s == null || s.equals("")) { 
            return names; // 変更なし
        }

        // 初期化値を取り出す
        int equalPos = s.lastIndexOf('=');
        if (equalPos != -1) {
            s = s.substring(0, equalPos).trim();
        }

        // 型式を取り出す
        int colonPos = s.lastIndexOf(':');
        if (colonPos != -1) {
            s = s.substring(0, colonPos).trim();
        }
        
        // ステレオタイプを取り出す
        collectStereotypes(s, names);
        return names;
    }
    
    /**
     * A colon counts as a return type only when it follows the last ")", so colons inside
     * parameters are kept. For example, "+<<create>> Foo(a : int) : void" gives ["create"]. Empty
     * text, or text that is only a visibility sign, gives null.
     */
    private List parseOperationNames(String name) {
        if ((name == null) || (name.equals(""))) {
            return null;
        }

        String s = name;

        if (isVisibilityString(s.substring(0, 1))) { // detect
            // visibility
            // sign and strip
            // it of
            s = s.substring(1).trim();
        }
        if (s == null || s.equals("")) {
            return null;
        }
        int returnpos = s.lastIndexOf(')');
        int colonPos = s.lastIndexOf(':');
        if (colonPos != -1 && returnpos < colonPos) {
            s = s.substring(0, colonPos).trim();
        }

        int parenPos = s.indexOf('(');
        String fieldName;
        if (!s.equals("")) {
            if (parenPos == -1) {
                fieldName = s.trim();
            } else {
                fieldName = s.substring(0, parenPos);
            }

            ArrayList names = new ArrayList();
            collectStereotypes(fieldName, names);
            return names;
        } else {
            return null;
        }
    }

    /**
     * 関連端の限定子の名前と型を取り出す
     */
    protected Map parseAttribute(String attrSpec) {
        // Parses a qualifier as "name : type" at the last colon. For example, "key : String" gives
        // name "key" and type "String". With no colon the type is "", so no t2 entry is made and
        // the type stays as it is.
        Object[] array = null;
        String s = attrSpec;
        String typeSpec;
        if (s == null || s.equals("")) {
            return null;
        }

        typeSpec = "";

        // 型式を取り出す
        int colonPos = s.lastIndexOf(':');
        if (colonPos != -1) {
            typeSpec = s.substring(colonPos + 1).trim();
            s = s.substring(0, colonPos).trim();
        }

        return attributeMap(
                typeSpec,
                s);
    }

    /**
     * 属性式を解析して、属性のパラメータを取得する
     */
    protected Map parseMemberSpec(UModelElement model, String memberSpec) {
        String s = memberSpec;
        String visibility;
        String initialValue;
        String typeSpec;
        String typeModifierTag;

        if (s == null || s.equals("")) {
            return null;
        }

        // コンストレイントの解析
        if (!(model instanceof UAssociationEnd) || labelPresentation instanceof IPartPresentation) {
            // Trailing constraint blocks are removed and written to the model immediately, even
            // when parsing later returns null. Text made only of constraints raises the no-name
            // error. Association ends outside a part presentation skip this step.
            List constraints = new ArrayList();
            int cutPos = extractConstraints(s, constraints);
            if (constraints.size() > 0 && cutPos == 0) {
                throw new UMLSemanticsException(
                        "model_element_no_name_error.message");
            }
            replaceConstraints(constraints);
            s = s.substring(0, cutPos);
        }

        // A missing visibility sign defaults to "-" for properties, while operations default to
        // "+". The sign is only stripped here; attributeMap turns it into a visibility kind.
        visibility = s.substring(0, 1); // 可視性の記号を取得
        if (isVisibilityString(visibility)) {
            s = s.substring(1).trim(); // 可視性の記号を取り除く
        } else {
            visibility = "-";
        }
        s = s.trim();
        if (s == null || s.equals("")) {
            return null;
        }

        initialValue = "";
        typeSpec = "";
        typeModifierTag = "";

        // 初期値を取り出す
        int equalPos = s.lastIndexOf('=');
        // The initial value is everything after the last '='. For example, "count : int = 0" keeps
        // "count : int" and the initial value "0".
        if (equalPos != -1) {
            initialValue = s.substring(equalPos + 1).trim();
            s = s.substring(0, equalPos).trim();
        }

        // 型式を取り出す
        int colonPos = s.lastIndexOf(':');
        if (colonPos != -1) {
            // The type text after the last colon goes to type resolution. The modifier tag comes
            // from the parse of the remaining text, before the name is cut off.
            typeModifierTag = 
                    JomtUtilities.getTypeModifierString((String) parseType(s)[0]);
            typeSpec = s.substring(colonPos + 1).trim();
            s = s.substring(0, colonPos).trim();
        }

        List stereotypes = new ArrayList();
        collectStereotypes(s, stereotypes);
        // Stereotypes are applied to the model at once. The map keeps only the name, with its
        // leading guillemet groups removed.
        setStereotypes(stereotypes);

        return attributeMap(visibility, 
                typeSpec, typeModifierTag, initialValue, stripStereotypePrefix(s));
    }
    
    private Map getTemplateParameters(UClassifierTemplateParameter param) {
        // The current parameters in the same keyed shape that parameterMap produces, so the two
        // can be compared key by key.
        SimpleUml u = SimpleUmlUtil.getSimpleUml(param);
        return u.getParameters();
    }

    private Map parameterMap(String a2) {
        // Stores the whole edited text as the template parameter's single entry, without splitting
        // it.
        Map params = new HashMap();
        params.put("p15", a2);
        return params;
    }

    protected boolean isVisibilityString(String s0) {
        // Only the single character is compared. Callers pass just the first character of the
        // text.
        return (s0.equals("+")) || (s0.equals("#")) || (s0.equals("-"))
                || (s0.equals("~"));
    }

    /**
     * 入力文字列にコンストレントが含まれていているかを解析します。
     * 
     * @param s
     * @param constraints
     * @return コンストレントを除いた部分の長さ
     */
    protected int extractConstraints(String s, List constraints) {
        // 終端が「}」で終わるかを調べる
        int braceIndex = findConstraintBlock(s);
        // Peels trailing "{...}" blocks from the end, one per recursion, and returns the length
        // left. For example, "x {a} {b}" collects ["b", "a"] and returns 1. A block at index 0, as
        // in "{a}", raises the no-name error.
        if (braceIndex >= 1) {
            String constraint = s.substring(braceIndex + 1, s.length() - 1)
                    .trim();
            if (!constraint.equals("")) {
                constraints.add(unescapeNewlines(constraint));
            }
            return extractConstraints(s.substring(0, braceIndex).trim(),
                    constraints);
        } else if (braceIndex != -1) {
            throw new UMLSemanticsException("model_element_no_name_error.message");
        } else {
            return s.length();
        }
    }

    private int findConstraintBlock(String s) {
        // Returns the index of the last "{" when the text ends in "}" and that block is a
        // constraint, otherwise -1. Braces that follow an '=' are treated as an initial value. For
        // example, "v = {1,2}" gives -1, while "v {a=b}" gives 2.
        if (s.length() < 1) {
            return -1;
        }
        if (s.charAt(s.length() - 1) != '}'
                || s.lastIndexOf("{") == -1) {
            return -1;
        }
        int braceIndex = s.lastIndexOf("{");
        if (braceIndex < 2) {
            return braceIndex;
        }

        final String tmp = s.substring(braceIndex - 2, s.length() - 1).trim();
        int eqCol = tmp.lastIndexOf("=");
        // With no '=' and no ':' near the brace, the block is a constraint. A ':' without a
        // following '=' makes it not a constraint; for example, "x {a:b}" gives -1.
        if (eqCol == -1 && tmp.lastIndexOf(":") == -1) {
            return braceIndex;
        }
        if (braceIndex <= eqCol + braceIndex - 2 && (eqCol + braceIndex - 2) <= s
                .length()) {
            return braceIndex;
        }
        return -1;

    }

    private String unescapeNewlines(String constraint) {
        // エスケープされた改行を改行文字に戻す
        StringBuilder resultConstraint = new StringBuilder();
        // Turns each typed backslash-n pair into a line break. For example, "a\nb" typed literally
        // becomes two lines. String.split drops trailing empty pieces, so a trailing pair vanishes
        // instead of becoming a line break.
        String[] splittedByNewline = constraint.split("\\\\n");
        int i;
        for (i = 0; i < splittedByNewline.length - 1; i++) {
            resultConstraint.append(splittedByNewline[i] + "\n");
        }
        resultConstraint.append(splittedByNewline[i]);

        return resultConstraint.toString();
    }

    /**
     * Removes leading "<<...>>" groups one by one. For example, "<<a>> <<b>> name" becomes "name".
     * Text that does not start with "<<", or has no ">>", is returned unchanged.
     */
    protected String stripStereotypePrefix(String attrSpec) {
        String s = attrSpec;
        int startBracket = -1;
        int endBracket = -1;
        String content = "";

        startBracket = s.indexOf("<<");
        if (startBracket == -1) {
            return s;
        }

        if (startBracket != 0) {
            return
                    s;
        }

        if ((endBracket = s.indexOf(">>")) == -1) {
            return s;
        }

        s = s.substring(endBracket + 2).trim();

        if (!s.equals("")) {
            s = stripStereotypePrefix(s);
        }
        return s;
    }

    /**
     * Walks the same leading groups as stripStereotypePrefix and appends each trimmed content in
     * order. For example, "<<a>> <<b>> x" adds "a" and "b", and "<< >>x" adds "".
     */
    protected void collectStereotypes(String attrSpec, List stereotypes) {
        String s = attrSpec;
        int startBracket = -1;
        int endBracket = -1;
        String content = "";

        startBracket = s.indexOf("<<");
        if (startBracket == -1) {
            return;
        }

        if (startBracket != 0) {
            return;
        }

        if ((endBracket = s.indexOf(">>")) == -1) {
            return;
        }

        content = s.substring(startBracket + 2, endBracket).trim();
        stereotypes.add(content);
        s = s.substring(endBracket + 2).trim();

        if (!s.equals("")) {
            collectStereotypes(s, stereotypes);
        }
    }
    
    private void replaceConstraints(List constraints) {
        // コンストレントを設定する
        SimpleModelElement simpleModelElement = 
            (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(modelElement);
        // All current constraints are removed before the parsed ones are created, so the text
        // fully replaces them. Empty text means no constraints.
        simpleModelElement.removeConstraints();

        JomtEntityStore entityStore =
            AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleConstraint simpleConstraint = new SimpleConstraint(
                entityStore);
        // Walks the list backwards because extractConstraints collects the last block first. The
        // constraints are therefore created in the order they were typed.
        for (int i = constraints.size() - 1; i >= 0; i--) {
            String constraint = (String) constraints.get(i);
            UConstraint c = simpleConstraint.createConstraint(modelElement);
            c.setNameString(constraint);
        }
    }

    /**
     * Builds the property update map. v1 is added only for a valid visibility sign, and i4 and n0
     * are always added. The type entries are added only when the type text resolves, so empty or
     * cancelled type text leaves the type as it is.
     */
    protected Map attributeMap(String visibility, String typeSpec,
            String typeModifierTag, String initialValue, String ident) {
        Map attributes = new HashMap();

        if (isVisibilityString(visibility)) {

            attributes.put("v1", SimpleUmlUtil.getVisibilityKind(visibility));
        }
        attributes.put("i4", initialValue);
        attributes.put("n0", ident);
        Object t2 = resolveTypeExpression(typeSpec, ((UProperty) modelElement)
                .getType());
        if (t2 != null) {
            attributes.put("t2", t2);
            Object[] array = parseType(typeSpec);
            String modifierString = (String) array[0];

            SimpleProperty simpleProp = (SimpleProperty) SimpleUmlUtil
                    .getSimpleUml(modelElement);

            // The undefined-type flag follows the text. For example, a currently undefined type
            // edited to "int" gives FALSE, a defined type edited to "UnknownType" gives TRUE, and
            // otherwise the flag keeps its current value.
            if (simpleProp.isTypeUndefined()
                    && (!modifierString.equals("UnknownType"))) {
                attributes.put("i52", Boolean.FALSE);
            } else if (!(simpleProp.isTypeUndefined())
                    && modifierString.equals("UnknownType")) {
                attributes.put("i52", Boolean.TRUE);
            } else {
                attributes.put("i52", Boolean.valueOf(simpleProp
                        .isTypeUndefined()));
            }
        }

        putTypeModifier(typeModifierTag, attributes);
        return attributes;
    }

    private Map attributeMap(String typeSpec, String ident) {
        Map attributes = new HashMap();
        attributes.put("n0", ident);
        // The qualifier variant expects the edited element to be an attribute, and resolves
        // against its current type.
        Object t2 = resolveTypeExpression(typeSpec, ((UAttribute) modelElement)
                .getType());
        if (t2 != null) {
            attributes.put("t2", t2);
        }
        return attributes;
    }

    /**
     * 操作式を解析して、操作のパラメータを取得する
     * 
     * @param operationSpec
     *            操作式
     * @return 可視性(v1)、操作名(n0) などを格納したマップ
     */
    private Map parseOperationMap(String operationSpec) {
        // Parses "[vis] [<<st>>] name(args) [: type] [{constraints}]". For example, "+ <<ctor>>
        // make(a : int, b) : Foo {query}" sets the constraint "query", the stereotype "ctor", the
        // parameters a and b, and the return type Foo. The result is a map holding "make".
        String s;
        String visibility;
        String operationName;
        String typeModifierTag;
        String argumentString;
        String returnTypeSpec;

        if (operationSpec == null || operationSpec.equals("")) {
            return null;
        }
        s = operationSpec;

        List tmpNames = new ArrayList();
        // As for attributes, constraints are rewritten in the model before any other part is
        // parsed. Text that is only constraints raises the no-name error.
        int cutPos = extractConstraints(s, tmpNames);
        if (tmpNames.size() > 0 && cutPos == 0) {
            throw new UMLSemanticsException("model_element_no_name_error.message");
        }
        replaceConstraints(tmpNames);
        s = operationSpec.substring(0, cutPos).trim();
        if (s.equals("")) {
            return null;
        }
        visibility = s.substring(0, 1); // 可視性の記号を取得
        if (isVisibilityString(visibility)) {
            s = s.substring(1).trim(); // 可視性の記号を取り除く
        } else {
            visibility = "+";
        }
        s = s.trim();
        if (s == null || s.equals("")) {
            return null;
        }

        operationName = "";
        typeModifierTag = "";
        argumentString = "";
        returnTypeSpec = "";

        Map attributes = new HashMap();
        List arguments = new ArrayList();

        int returnpos = s.lastIndexOf(')');
        int colonPos = s.lastIndexOf(':');
        // The return type is taken only when the last colon follows the last ")". Without it, the
        // existing return parameter is kept, while "op() :" with an empty type removes it.
        if (colonPos != -1 && returnpos < colonPos) {
            returnTypeSpec = s.substring(colonPos + 1).trim();
            typeModifierTag = JomtUtilities
                    .getTypeModifierString((String) parseType(returnTypeSpec)[0]);
            s = s.substring(0, colonPos).trim();
        }

        int parenPos = s.indexOf('(');
        if (parenPos != -1) {
            int matchedParenPos = s.lastIndexOf(')');
            if (matchedParenPos != -1 && matchedParenPos > parenPos) {
                // Arguments run from the first "(" to the last ")", or to the end when ")" is
                // missing. For example, "f(a, b" still gives "a, b".
                argumentString = s.substring(parenPos + 1, matchedParenPos);
            } else {
                argumentString = s.substring(parenPos + 1);
            }
        }
        String[] argStringArray = "".equals(argumentString) ? new String[0]
                : JomtUtilities.parseActuals(argumentString);
        for (int i = 0; i < argStringArray.length; i++) {
            arguments.add(argStringArray[i]);
        }

        if (!s.equals("")) { // It seems this is operation name.
            String fieldName;
            if (parenPos != -1) {
                fieldName = s.substring(0, parenPos);
            } else {
                fieldName = s.trim();
            }

            // ステレオタイプ
            List stereotypes = new ArrayList();
            collectStereotypes(fieldName, stereotypes);
            setStereotypes(stereotypes);

            s = stripStereotypePrefix(fieldName);
        }
        operationName = stripStereotypePrefix(s).trim();

        if (isVisibilityString(visibility)) {
            attributes.put("v1", SimpleUmlUtil.getVisibilityKind(visibility));
        }

        // The return parameter and type modifier are updated only for text with a trailing return
        // type. Parameters are always rewritten.
        if (colonPos != -1 && returnpos < colonPos) {
            setReturnParameter(returnTypeSpec);
            putTypeModifier(typeModifierTag, attributes);
        }
        setOperationParameters(arguments);
        attributes.put("n0", operationName);
        return attributes;
    }

    private void setReturnParameter(String s) {
        JomtEntityStore entityStore =
                AppContext.ProjectHolder.getCurrentProject().doc;
        UOperation opr = (UOperation)modelElement;
        // A non-empty type that resolves replaces every return parameter with one typed by the
        // classifier, plus its type expression. A type that does not resolve, for example after a
        // cancelled dialog, leaves the return as it is.
        if (!s.equals("")) {
            SimpleOperation simpleOperation = new SimpleOperation(entityStore,
                    opr);
            Object t2 = resolveTypeExpression(s, simpleOperation
                    .getReturnTypes().isEmpty() ? null : (UClassifier) simpleOperation
                            .getReturnTypes().get(0));

            JSimpleParameter simpleParameter = new JSimpleParameter(
                    entityStore);
            Map takeMap = new HashMap();
            if (t2 != null) {
                simpleOperation.removeReturnParameters();
                if (t2 instanceof UClassifier) {
                    simpleParameter.createParameter((UOperation) modelElement,
                            (UClassifier) t2);
                } else if (t2 instanceof TypeExpression) {
                    TypeExpression typeExpr = (TypeExpression) t2;
                    simpleParameter.createParameter((UOperation) modelElement,
                            typeExpr.getClassifier());
                    takeMap.put("t2", typeExpr);
                }
                takeMap.put(
                        "d4",
                        UParameterDirectionKind.RETURN);
                simpleParameter.setParameters(takeMap);
            }
        }
        else {
            removeReturnParameter(entityStore, opr);
        }
    }

    /**
     * Override point for removing the return parameters when the return type text is empty.
     */
    protected void removeReturnParameter(JomtEntityStore entityStore, UOperation opr) {
        // 戻り値のパラメーターを削除する
        SimpleOperation op = new SimpleOperation(entityStore, opr);
        op.removeReturnParameters();
    }

    protected void setStereotypes(List stereotypes) {
        // 保護ステレオタイプや規定義のステレオタイプを編集した場合
        if (hasPreservedStereotype(stereotypes)) {
            MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
            return;
        }
        // 不正なステレオタイプはすべて残す。
        addInvalidStereotypes(stereotypes);

        // ステレオタイプを更新する
        SimpleModelElement element = 
            (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(modelElement);
        // All stereotypes are removed and then recreated in list order. Duplicate names in the
        // text therefore produce duplicate stereotypes.
        element.removeAllStereotypes();

        JomtEntityStore entityStore =
                AppContext.ProjectHolder.getCurrentProject().doc;
        JSimpleStereotype simpleStereotype =
                new JSimpleStereotype(
                        entityStore);
        for (int i = 0; i < stereotypes.size(); i++) {
            String stereotypeName = (String) stereotypes.get(i);
            addStereotype(simpleStereotype,
                    stereotypeName);
        }
    }

    protected boolean hasPreservedStereotype(List stereotypes) {
        // Looks each name up in the protected stereotypes of the edited element. It returns true
        // at the first match, and false for an empty list.
        JomtEntityStore entityStore =
            AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleStereotype s = new SimpleStereotype(entityStore);
        for (Iterator it =
            stereotypes.iterator(); it.hasNext();) {
            if (s.getPreservedStereotypes(modelElement).contains(it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Override point that creates one stereotype on the edited element and names it.
     */
    protected void addStereotype(JSimpleStereotype simpleStereotype,
            String stereotypeName) {
        simpleStereotype
                .createStereotype(modelElement)
                .setNameString(stereotypeName);
    }

    /**
     * Matches parameters by position. For example, with old a, b and c and the text "x : long, y",
     * a becomes x : long, b becomes y : int, and c is removed. An argument with an empty name
     * leaves the old parameter at that position untouched.
     */
    private void setOperationParameters(List arguments) {
        // オペレーションのパラメーターを更新する
        SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil
                .getSimpleUml(modelElement);
        List pars = simpleOperation
                .getParametersWithoutReturnKind();
        // 元あるパラメーターを更新する
        for (int i = 0; i < pars.size(); i++) {
            // 元々のパラメーターの値は保守するようにする
            JUParameter parBackUp = (JUParameter) pars.get(i);

            if (arguments.size() > i) {
                String[] parameters = splitParameter((String) arguments.get(i));
                if (!parameters[0].equals("")) {
                    createParameter(
                            parameters[0].trim(),
                            parameters[1].trim(),
                            parBackUp);
                }
            } else {
                simpleOperation.removeParameter(parBackUp);
            }
        }
        // 元のパラメーター数より多い分は新しく追加する
        for (int i = pars.size(); i < arguments.size(); i++) {
            String[] parameters = 
                    splitParameter((String) arguments.get(i));
            if (!parameters[0].equals("")) {
                createParameter(parameters[0], parameters[1], null);
            }
        }
    }
    
    /**
     * The name and type are split at the first colon, and the type is "" when there is none. For
     * example, "count : int" gives ["count", "int"], and "count" gives ["count", ""].
     */
    protected String[] splitParameter(String tmpArg) {
        String tmpName;
        String tmpType = "";
        String[] tmpStrs = new String[2];
        getNameBeforeColon(tmpArg);
        tmpType = getTypeAfterColon(tmpArg);
        int colonIndex = tmpArg.indexOf(":");
        if (colonIndex != -1) {
            tmpName = tmpArg.substring(0, colonIndex).trim();
            tmpType = tmpArg.substring(colonIndex + 1).trim();
        } else {
            tmpName = tmpArg.trim();
        }
        tmpStrs[0] = tmpName;
        tmpStrs[1] = tmpType;
        return tmpStrs;
    }

    /**
     * Returns the trimmed text after the last colon, or "" when there is none.
     */
    private String getTypeAfterColon(String tmpArg) {
        // コロンの後の型式を取る
        String tmpType = "";
        int tyIndex = tmpArg.lastIndexOf(":");
        if (tyIndex != -1) {
            tmpType = tmpArg.substring(tyIndex + 1).trim();
        }
        return tmpType;
    }

    /**
     * Returns the trimmed text before the last colon, or the whole trimmed text when there is
     * none.
     */
    private String getNameBeforeColon(String tmpArg) {
        // コロンの前の名前を取る
        String tmpName = "";
        int nameIndex = tmpArg.lastIndexOf(":");
        if (nameIndex != -1) {
            tmpName = tmpArg.substring(0, nameIndex).trim();
        } else {
            tmpName = tmpArg.trim();
        }
        return tmpName;
    }

    /**
     * Creates a replacement parameter with the old one's direction, C++ parameter stereotype and
     * const tag, then removes the old one. If the type does not resolve, nothing is created and
     * the old parameter stays.
     */
    protected void createParameter(String name, String typeModifierTag,
            JUParameter parBackUp) {
        JomtEntityStore entityStore =
        		AppContext.ProjectHolder.getCurrentProject().doc;
        JSimpleParameter simpleParameter = new JSimpleParameter(entityStore);
        Map takeMap = new HashMap();

        // A parameter typed without a type defaults to int. For example, "b" becomes "b : int".
        if (typeModifierTag.equals("")) {
            // 型式が指定されていない場合のデフォルトはintとする
            typeModifierTag = "int";
        }

        String typeModifierString = JomtUtilities
                .getTypeModifierString((String) parseType(typeModifierTag)[0]);

        Object t2 = resolveTypeExpression(
                typeModifierTag,
                parBackUp == null ? null : parBackUp.getType());
        if (t2 != null) {
            if (t2 instanceof UClassifier) {
                simpleParameter.createParameter((UOperation) modelElement,
                        (UClassifier) t2);
            } else if (t2 instanceof TypeExpression) {
                TypeExpression typeExpr = (TypeExpression) t2;
                simpleParameter.createParameter((UOperation) modelElement,
                        typeExpr.getClassifier());
                takeMap.put("t2", typeExpr);
            }
            takeMap.put("n0", name);
            takeMap.put("d4",
                    parBackUp == null ? UParameterDirectionKind.IN : parBackUp
                            .getKind());
            putTypeModifier(typeModifierString, takeMap);
            simpleParameter.setParameters(takeMap);

            // パラメーターにTypeModifierを設定する
            setTypeModifier(simpleParameter, takeMap);

            if (parBackUp != null) {
                List stereotypes = parBackUp.getStereotypes();
                for (Iterator stereotypeIterator =
                        stereotypes.iterator(); stereotypeIterator.hasNext();) {
                    UStereotype stereotype =
                            (UStereotype) stereotypeIterator.next();
                    if (stereotype.getNameString().equals("C++ Parameter")) {
                        simpleParameter.addStereotype("C++ Parameter");
                    }
                }

                UTaggedValue taggedValue =
                        parBackUp
                                .getTaggedValue("jude.c_plus.const");
                if (taggedValue != null) {
                    simpleParameter.addTaggedValue(
                            "jude.c_plus.const",
                            taggedValue
                                    .getValue()
                                    .getBody());
                }

                JSimpleParameter simpPar =
                        new JSimpleParameter(
                                entityStore,
                                parBackUp);
                // 元々のパラメーター削除
                simpPar.remove();
            }
        }
    }

    protected void putTypeModifier(String typeModifierString,
            Map takeMap) {
        // A null modifier leaves the map untouched. Otherwise the tag name goes under t3 and the
        // modifier text under v0, which setTypeModifier reads back.
        if (typeModifierString != null) {
            takeMap.put(
                    "t3",
                    "jude.type_modifier");
            takeMap.put("v0", typeModifierString);
        }
    }

    /*
     * 型式の文字列から型を解決する。
     */
    public Object resolveType(String typeModifierTag) {
        // Public entry point with no fallback type. Empty text therefore gives null instead of the
        // current type.
        return resolveTypeExpression(typeModifierTag, null);
    }

    /**
     * Resolves type text to a TypeExpression, or returns null. It also sets newClassCreated as a
     * side effect, and it may show dialogs or create a classifier.
     */
    private Object resolveTypeExpression(String typeModifierTag,
            Object primativeType) {
        Object taken = null;
        newClassCreated = false;

        if (typeModifierTag == null || typeModifierTag.equals("")) {
            return taken;
        }

        JomtEntityStore entityStore =
                AppContext.ProjectHolder.getCurrentProject().doc;
        String typeModifierString;
        int arrays;
        String typeStringWithoutModifier;
        // parseType gives the type text with its modifier and the number of array dimensions. The
        // modifier reported by getTypeModifierString is cut from the end to leave the bare type
        // name.
        Object[] array = parseType(typeModifierTag);
        typeModifierString = (String) array[0];
        String modifierString =
                JomtUtilities.getTypeModifierString(typeModifierString);
        typeStringWithoutModifier = typeModifierString.substring(0,
                typeModifierString.length() - modifierString.length());
        arrays = ((Integer) array[1]).intValue();

        Object type;

        UClassifier typeClassifier = null; // the type.

        boolean classGenerated = false;

        // With no bare name, for example text that is only a modifier, the current type passed in
        // by the caller is kept.
        if (typeStringWithoutModifier.equals("")) {
            // when no type is specified
            type = primativeType;
        } else {

            // A property currently typed by a component looks up components only.
            if (modelElement instanceof UProperty
                    && ((UProperty) modelElement).getType() instanceof UComponent) {
                // コンポーネントに対して型を張る場合は　UComponent のみ抽出する
                type =
                        JomtUtilities.getExistedType(
                                typeStringWithoutModifier,
                                UComponent.class.toString());
            } else {
                type = 
                        findExistingType(typeStringWithoutModifier);
            }
        }

        // Primitive types are restricted. An association end retries with the full text and
        // refuses a primitive. An attribute consults isPrimitiveAllowed and refuses a primitive
        // whenever it has any presentation. An operation consults isPrimitiveAllowedOp.
        if ((type instanceof JUPrimitive)) {
            if (modelElement instanceof UAssociationEnd) {
                array = parseType(typeStringWithoutModifier);
                typeStringWithoutModifier = typeModifierTag;
                arrays = ((Integer) array[1]).intValue();
                type = findExistingType(typeModifierTag);
                if(type instanceof JUPrimitive){
                    MessageDialogs.showError("app", "tell_no_changed.message");
                    return null;
                }
            } else if (modelElement instanceof UAttribute) {
                if (!isPrimitiveAllowed((JUPrimitive)type)) {
                    return null;
                }
                if (!(modelElement.getPresentations().isEmpty())) {
                    // 編集許可不可の場合
                    MessageDialogs.showError("app", "tell_no_changed.message");
                    return null;
                }
            } else if (modelElement instanceof UOperation) {
                if (!isPrimitiveAllowedOp((JUPrimitive) type)) {
                    return null;
                }
            }
        }

        // If no such type exists, "UnknownType" resolves to the owner of the property. Any other
        // name asks whether to create a class, and the answer is recorded in newClassCreated.
        if (type == null) { // when the named class does not exist.
            if (typeStringWithoutModifier.equals("UnknownType")) {
                if (modelElement instanceof UProperty) {
                    UProperty property = (UProperty) modelElement;
                    typeClassifier = property.getOwner();
                }
            } else {
                createNewClass(typeStringWithoutModifier);
            }
        } else if (type instanceof String) {
            // ダイアログでの選択結果
            String spe = (String) type;
            // A string result comes from a selection dialog. "cancel" resolves nothing, and the
            // two new-type answers request a class in the project model.
            if (spe.equals("cancel")) {

            } else if (spe.equals(JomtUtilities.NEW_TYPE_SELECTED)
                    || spe.equals(JomtUtilities.NEW_TYPE_CONFIRMED)) {
                classGenerated = true;
                newClassCreated = true;
            }
        } else if (type instanceof UClassifier) {
            // コンポーネントに対して 型をはりつける場合は、コンポーネント以外の型は選択しない
            if (modelElement instanceof UProperty
                    && ((UProperty) modelElement).getType() instanceof UComponent
                    && !(type instanceof UComponent)) {
                ((UClassifier) type).getNameString();
                classGenerated = true;
                newClassCreated = true;
            } else {
                typeClassifier = (UClassifier) type;
            }
        }

        // クラスの新規作成
        if (typeClassifier == null && newClassCreated) {

            // A new classifier is placed in the namespace of the edited member's owner, the
            // template's namespace, or the type of the association end of an ownerless attribute.
            // A dialog-generated one goes into the project model instead.
            UClassifier inputClassifier = null;
            if (modelElement instanceof UFeature) {
                inputClassifier = ((UFeature) modelElement)
                        .getOwner();
            } else if (modelElement instanceof UClassifierTemplateParameter) {
                // UTemplateParameter
                UClassifier classifier = (UClassifier) ((UClassifierTemplateParameter) modelElement)
                        .getSignatrue().getTemplate();
                inputClassifier = classifier;
            }
            if (inputClassifier == null && modelElement instanceof UAttribute) {
                // 所有者がない属性の場合は、関連端の型を使う
                inputClassifier = ((UAttribute) modelElement)
                        .getAssociationEnd().getType();
            }

            // 現在のdiagramtypeでcomponent diagramならComponentを作る
            DiagramView dv = null;
            if(AppContext.application != null){
                dv = AppContext.application.getCurrentDiagramView();
            }
            // In a component diagram a component is created. Otherwise an anonymous bound class is
            // tried first, with a plain classifier as the fallback.
            if (dv != null && dv.getDiagram().getDiagramType().equals("Component Diagram")) {
                SimpleComponent simpleComponent = new SimpleComponent(entityStore);
                if(classGenerated) {
                    typeClassifier = simpleComponent.createComponent(ModelAccess.getProjectModel(), typeStringWithoutModifier);
                } else {
                    typeClassifier = simpleComponent.createComponent(
                            inputClassifier.getNamespace(),
                            typeStringWithoutModifier);
                }
            }
            else {
                typeClassifier = JomtUtilities.createAnonymousBoundClassAsType(typeStringWithoutModifier, inputClassifier);
                if(typeClassifier == null) {
                    typeClassifier = createClassifierInStore(entityStore,
                        typeStringWithoutModifier, classGenerated, inputClassifier);
                }
            }
        }

        // The multiplicity ranges are kept in string or integer form, depending on what the type
        // parse contained. A null classifier makes the result null.
        boolean multiRange = UMultiplicityRange.isContentsAfterParseContainsString(array);
        if(multiRange){
            taken = createTypeExpression(typeClassifier, arrays, 
                    UMultiplicityRange.getStringMultiplicityRanges(modelElement, array));
        } else {
            taken = createTypeExpression(typeClassifier, arrays, 
                    UMultiplicityRange.getMultiplicityRanges(modelElement, array));
        }
        
        return taken;
    }

    /**
     * use for override
     */
    protected boolean isPrimitiveAllowed(JUPrimitive primitiveType) {
        // Override point. Returning false makes resolveTypeExpression refuse a primitive attribute
        // type silently.
        return true;
    }

    /**
     * use for override
     */
    protected boolean isPrimitiveAllowedOp(JUPrimitive primitiveType) {
        // Override point. Returning false makes resolveTypeExpression refuse a primitive operation
        // type silently.
        return true;
    }

    
    // find existing class of name.
    protected Object findExistingType(String typeStringWithoutModifier) {
        // The result may be a classifier, a primitive, a dialog answer string or null, and
        // resolveTypeExpression handles each case.
        return JomtUtilities.getExistedType(
                typeStringWithoutModifier,
                modelElement);
    }

    protected void createNewClass(String typeStringWithoutModifier) {
        // Records whether the user agreed to create the class. The class itself is created later
        // in resolveTypeExpression.
        newClassCreated = JomtUtilities.doCreateNewClass(typeStringWithoutModifier);
    }

    protected UClassifier createClassifierInStore(JomtEntityStore entityStore,
            String typeStringWithoutModifier, boolean classGenerated,
            UClassifier inputClassifier) {
        SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore);
        UClassifier typeClassifier = null;
        
        // A dialog-generated type goes into the project model. Otherwise it goes next to the input
        // classifier, whose namespace is then validated.
        if (classGenerated) {
            typeClassifier = simpleClassifier.createClassifier(ModelAccess.getProjectModel(),
                    typeStringWithoutModifier);
        } else {
            // set default namespace
            typeClassifier = simpleClassifier.createClassifier(
                    inputClassifier.getNamespace(),
                    typeStringWithoutModifier);
            // メタ情報の整合性をとる
            typeClassifier.getNamespace().ensureWellFormed();
        }
        return typeClassifier;
    }

    /**
     * 型式の解析
     * 
     * @param type
     *            型式の文字列
     * @return 解析結果 (0: 型名, 1: 配列の次元数)
     */
    private Object[] parseType(String type) {
        // Association ends parse with the extra false argument. All other elements use the default
        // parse.
        if (modelElement instanceof UAssociationEnd) {
            return TypeExpression.parseType(type, false);
        } else {
            return TypeExpression.parseType(type);
        }
    }

    /**
     * 型式の設定
     * 
     * @return TypeExpression
     */
    private Object createTypeExpression(UClassifier type, int childLength,
            String[][] ar) {
        TypeExpression typeExpr = null;
        // A missing classifier yields null, which callers treat as a type that did not resolve.
        if (type != null) {
            typeExpr = new TypeExpression(type, childLength, ar);
        }
        return typeExpr;
    }

    private Object createTypeExpression(UClassifier type, int childLength,
            int[][] ar) {
        TypeExpression typeExpr = null;
        if (type != null) {
            typeExpr = new TypeExpression(type, childLength, ar);
        }
        return typeExpr;
    }

    /**
     * False only after execute caught a UMLSemanticsException. Other failures show through their
     * own flags.
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    private void checkPackageNames(JomtEntityStore localPm) {
        // Scans every entity in the store. Any root package whose text equals the new name throws
        // the same-name error.
        Iterator entities = localPm.getBaseStore().entityIterator();
        while (entities.hasNext()) {
            Object element = entities.next();
            if (element instanceof UPackage
                    && isDuplicatePackage((UPackage) element)) {
                throw new UMLSemanticsException(
                        "same_name_forbidden.message");
            }
        }
    }

    private boolean isDuplicatePackage(UPackage p) {
        return p.getNamespace() == null && newName.equals(p.toString());
    }

    private boolean hasMismatchedAttrValue(UAttributeLink attrLink) {
        // Checks the value each object-class presentation of the owning instance shows for this
        // link. It returns true at the first one that differs from the new text.
        List presentations = attrLink.getInstance().getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (p instanceof IObjectClassPresentation) {
                IObjectClassPresentation ocp = (IObjectClassPresentation) p;
                String valueString = ocp.getAttrLinkValueString(attrLink);
                if (!valueString.equals(newName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Set only through setSkipValidation and read by isPropertyNameValid.
     */
    private boolean skipValidation = false;

    protected boolean isPropertyNameValid(UProperty model) {
        // Empty text is always accepted here. Empty-name handling is left to later steps.
        if ("".equals(newName)) {
            return true;
        }
        if (model instanceof UPort) {
            // A port is valid only when its trimmed name actually changes.
            return !model.getNameString().trim().equals(newName.trim());
        }
        String a2 = null;
        UModelElement ele = null;
        if (model.getOwner() == null) {
            if (model instanceof UAttribute) {
                UAttribute attr = (UAttribute) model;
                UAssociationEnd assEnd = attr.getAssociationEnd();
                if(skipValidation){
                    return true;
                }
                // For a qualifier attribute, the full qualifier name comes from the association
                // presentation, and the last one in the list wins. The final check accepts the
                // text only if it differs from that name.
                List preses = assEnd.getAssociation().getPresentations();
                for (int j = 0; j < preses.size(); j++) {
                    if (preses.get(j) instanceof IAssociationPresentation) {
                        a2 = ((IAssociationPresentation) (preses
                                .get(j)))
                                .getFullQualifierName(attr, assEnd);
                    }
                }
            }
        } else {
            if (skipValidation && model instanceof UAssociationEnd) {
                return true;
            }
            SimpleProperty simpleProperty =
                (SimpleProperty) SimpleUmlUtil
                        .getSimpleUml(model);
            String nmbf =
                model.getNameString().trim();
            String nmaf = "";
            if(!simpleProperty.isTypeUndefined()){
                nmaf = model.getType().getNameString().trim();
            }else{
                nmaf = "UnknownType";
            }
            // The text is split on every colon, so "a : B" gives the name "a" and the type "B".
            // Text made only of colons gives no parts, and the sibling checks are skipped.
            String[] ss =
                newName.split(":");
            if (ss.length >= 1 && !(model instanceof ERAttribute)) {
                List attributes = model.getOwner().getOwnedAttributes();
                String type = "";
                String nma = "";
                String k = "";
                UProperty vm = null;
                for (int i = 0; i < attributes.size(); i++) {
                    UProperty attr = (UProperty) attributes.get(i);
                    SimpleProperty simpleAttribute =
                            (SimpleProperty) SimpleUmlUtil
                                    .getSimpleUml(attr);
                    String nmb =
                            attr.getNameString()
                                    .trim();
                    String nma2 = "";
                    if(!simpleAttribute.isTypeUndefined()){
                        nma2 =
                            ((UProperty) attributes.get(i)).getType().getNameString()
                                    .trim();
                    }else{
                        nma2 = "UnknownType";
                    }
                    String ty = ((UProperty) attributes.get(i)).getTypeModifier();
                    nma = nma2 + ty;

                    // A sibling with the same name is checked either without a type in the text,
                    // or with a type whose text equals the sibling's type name plus modifier.
                    if (ss[0].trim().equals(nmb.trim())) {
                        if (ss.length == 1) {
                            if (model == attr) {
                                return false;
                            }
                            // Without a type in the text, a sibling whose type equals this
                            // property's current type name, or a sibling shown elsewhere in the
                            // same container, blocks the rename with an error.
                            if (nma.equals(nmaf)
                                    || isPresentedElsewhere(attr)) {
                                if(skipValidation){
                                    semanticError = true;
                                }
                                MessageDialogs.showError("uml", "modify_name_forbid_to_existed_property.message");
                                return false;
                            }

                            if (simpleAttribute.isTypeUndefined()) {
                                // When a sibling with an undefined type has the same name, an
                                // existing composite end may be chosen. The method then returns
                                // false, which ends execute.
                                if (resolveExistingProperty()) {
                                    return false;
                                }
                            }
                            
                        } else {
                            if (ss[1].trim().equals(nma.trim())) {
                                if (model == attr) {
                                    // Retyping a property to its own current type is refused when
                                    // isMultiplicityUnbounded holds. That is the case when there
                                    // is no multiplicity, no range, or a first range with a
                                    // negative lower bound.
                                    if (isMultiplicityUnbounded(model)) {
                                        return false;
                                    }
                                } else {
                                    // Another typed property with the same name and type, shown
                                    // elsewhere in the container, blocks the rename.
                                    // isPropertyPairConflict is the hook that decides.
                                    if (isPresentedElsewhere(attr)) {
                                        if(isPropertyPairConflict(model, attr)){
                                            if(skipValidation){
                                                semanticError = true;
                                            }
                                            if (!simpleAttribute.isTypeUndefined()) {
                                                MessageDialogs.showError("uml", "modify_name_forbid_to_existed_property.message");
                                                return false;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

            if (model instanceof UAssociationEnd) {
                return true;
            }
            // For an owned attribute, the rename proceeds only when the text differs from its
            // rendered full signature.
            a2 =
                    ClassifierPresentationUtil.getFullSignatureAttrString(
                            ClassifierPresentationUtil
                                    .getPropertyInfo(model),
                            true);
        }
        if (a2 != null && !a2.trim().equals(newName.trim())) {
            return true;
        }
        return false;
    }
    
    /**
     * Override point. It returns true, so any same-named, same-typed sibling shown in the
     * container counts as a conflict.
     */
    protected boolean isPropertyPairConflict(UProperty model, UProperty other) {return true;}

    private boolean isMultiplicityUnbounded(UProperty model) {
        // True unless the first multiplicity range has a lower bound of zero or more.
        boolean cannotModifiable = true;
        if (model.getMultiplicity() != null) {
            List lstRange =
                    model.getMultiplicity()
                            .getMultiplicityRanges();
            if (!lstRange.isEmpty()) {
                if (((UMultiplicityRange) lstRange.get(0))
                        .getLower() >= 0) {
                    cannotModifiable = false;
                }
                if (((UMultiplicityRange) lstRange.get(0))
                        .getLower() >= 0) {
                    cannotModifiable = false;
                }
            }
        }
        return cannotModifiable;
    }

    /**
     * Looks only inside the classifier presentation that contains the label. It skips the label
     * itself and returns true when another sub-element shows the given model.
     */
    private boolean isPresentedElsewhere(UModelElement model) {
        if (labelPresentation != null) {
            if (labelPresentation.getContainer() instanceof IClassifierPresentation) {
                IClassifierPresentation container =
                        (IClassifierPresentation) labelPresentation
                                .getContainer();
                List presentations = container.getAllSubElements();
                for (Iterator i = presentations.iterator(); i.hasNext();) {
                    IUPresentation p = (IUPresentation) i.next();
                    if (p != labelPresentation) {
                        if (p.getModel() == model) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected boolean isOperationSignatureChanged(UOperation model) {
        // Compares the text with the operation's rendered full signature. Only an exact match
        // counts as unchanged.
        if (ClassifierPresentationUtil.getFullSignatureMethodStr(
                ClassifierPresentationUtil.getOperationInfo(model), true)
                .equals(newName)) {
            return false;
        }
        return true;
    }

    /**
     * 編集対象 Tagged Value を設定します。
     * 
     * @param value
     *            編集対象の Tagged Value
     */
    public void setTaggedValueTarget(UTaggedValue value) {
        // Stored only. Nothing in execute reads taggedValue, and a holder whose element is a
        // tagged value makes execute return.
        taggedValue = value;
    }

    /**
     * Presentation のみ編集を行います.
     * 
     * @param presentationOnly
     *            true ならば, Presentation のみ名前変更を行う.
     */
    public void setPresentationOnly(boolean presentationOnly) {
        // With this flag, applyName skips property, operation and interaction-use parsing and
        // never changes instance types. A frame label also takes the text directly.
        this.presentationOnly = presentationOnly;
    }

    private boolean resolveExistingProperty() {
        // Looks for composite association ends with a defined type, named like the trimmed new
        // text, in the classifier shown by the label's container.
        List presentations =
                findComposites(
                        (IClassifierPresentation) labelPresentation
                                .getContainer(),
                        newName.trim());
        UProperty selectedProperty = null;
        // A single match is used only when its name is unique in the container. Several matches go
        // to a chooser, and a cancel leaves nothing selected.
        if (presentations.size() == 1) {
            UProperty existingAttr = (UProperty) presentations.get(0);
            boolean cannotEdit =
                    !NameValidator.isNameUnique(
                            existingAttr,
                            null,
                            labelPresentation.getContainer());
            if (cannotEdit) {
                MessageDialogs.showError("uml", "samename_property_existed.message");
            } else {
                selectedProperty = existingAttr;
            }
        } else if (presentations.size() > 1) {
            int selected = chooseProperty(presentations);
            if (selected != -1) {
                selectedProperty =
                        (UProperty) presentations
                                .get(selected);
            }
        }
        if (selectedProperty != null) {
            pendingProperty = selectedProperty;
            return true;
        }
        return false;
    }

    /**
     * Despite the variable name, it iterates the classifier's owned attributes and keeps the
     * matching composite ends in their owned order.
     */
    private List findComposites(IClassifierPresentation classifierPresentation,
            String trim) {
        List composites = new ArrayList();
        UClassifier classifier =
                (UClassifier) classifierPresentation
                        .getModel();
        List presentations = classifier.getOwnedAttributes();
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            UProperty attr = (UProperty) i.next();
            SimpleProperty simpleProperty =
                    (SimpleProperty) SimpleUmlUtil.getSimpleUml(attr);
            if (attr instanceof UAssociationEnd
                    && attr.getNameString().equals(trim)
                    && attr.isComposite()
                    && !simpleProperty.isTypeUndefined()) {
                composites.add(attr);
            }
        }
        return composites;
    }

    /**
     * Re-prompts until the user picks a property whose name is unique in the container, or
     * cancels, which returns -1.
     */
    private int chooseProperty(List presentations) {

        int selected = showPropertyChooser(presentations);
        if (selected != -1) {
            boolean cannotEdit =
                    !NameValidator.isNameUnique(
                            (UModelElement) presentations
                                    .get(selected),
                            null,
                            labelPresentation.getContainer());
            if (cannotEdit) {
                MessageDialogs.showError("uml", "samename_property_existed.message");
                selected = chooseProperty(presentations);
            }
        }
        return selected;
    }

    /**
     * Shows the chooser over the main frame and returns the selected index. The callers treat -1
     * as no choice.
     */
    private int showPropertyChooser(List presentations) {
        NamedComponent mainComponent =
            (NamedComponent) AppContext.application
                .getMainWindow()
                .getComponent();
        PropertyChooserDialog attrChooser =
                new PropertyChooserDialog((JFrame) ((AppWindow) mainComponent)
                        .getFrame(), "ui.dialog.part_choose_property.title", presentations);
        attrChooser.setVisible(true);
        return attrChooser.getSelectedIndex();
    }

    /**
     * Set by resolveExistingProperty. When present, applyName replaces the edited element with
     * this existing end.
     */
    private UModelElement pendingProperty = null;
    private String argumentString = null;

    /**
     * 引数の種類を指定します。
     * 
     * @param string the string indicating argument type.
     */
    @Override
    public void setArgumentString(String string) {
        // Only the value "FromTree" has an effect. It makes ER edits follow the structure tree's
        // physical or logical view.
        argumentString = string;
    }
    
    /**
     * Same lookup as resolveClassifier, without the override point, for objects and object flow
     * states.
     */
    private UClassifier findOrCreateClassifier(String newTypeStr,
            UClassifier existedType) {
        return findClassifier(newTypeStr, existedType, false);
    }

    /**
     * 型で指定された文字列から型を検索します。
     * 見つからない場合は、確認のうえ新しくクラスを作成します。
     * 同じ名前のクラスが複数ある場合は、ユーザーに選択させます。
     */
    protected UClassifier resolveClassifier(String newTypeStr,
            UClassifier existedType) {
        // Override point used for lifelines. It runs the same findClassifier search, with its
        // creation and selection steps.
        return findClassifier(newTypeStr, existedType, false);
    }
    
    private UClassifier findClassifier(String newTypeStr,
            UClassifier existedType, boolean created) {
        List candidates = new ArrayList();

        // Candidates are classifiers whose name, or display name for anonymous bound classes,
        // equals the text. Domains, ER entities, external entities, data stores, requirements and
        // test cases are left out.
        for (Object o : getCandidateModelElements()) {
            if (o instanceof UClassifier) {
                UClassifier classifier = (UClassifier) o;
                String classifierName = classifier.getNameString();

                if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes
                        .isAnonymousBound(classifier)) {
                    classifierName =
                            JomtUtilities.getAnonymousBoundClassName(classifier);
                }

                // ドメイン・外部エンティティなどはリストに追加しない
                if (newTypeStr.equals(classifierName)) {
                    if (ClassifierTypes.isDomain(classifier)) {
                        continue;
                    }
                    if (o instanceof EREntity) {
                        continue;
                    }
                    if (ClassifierTypes
                            .isExternalEntity(classifier)) {
                        continue;
                    }
                    if (ClassifierTypes
                            .isDataStore(classifier)) {
                        continue;
                    }
                    if(ClassifierTypes.isRequirement(classifier)) {
                        continue;
                    }
                    if(ClassifierTypes.isTestCase(classifier)) {
                        continue;
                    }
                    candidates.add(classifier);
                }
            }
        }
        if (candidates.isEmpty()) {
            // With no candidate, and if the user agrees, a class is created in the default
            // namespace carrying the existing type's stereotype. If validation rejects it, it is
            // removed and the search retries with "_0" appended; for example, "Order" becomes
            // "Order_0".
            if(JomtUtilities.doCreateNewClass(newTypeStr)){
                UClassifier classifier = JomtUtilities.createAnonymousBoundClassAsType(newTypeStr, null);
                if(classifier == null) {
                    classifier = createClassifierModel(newTypeStr, getDefaultNamespace(), (existedType != null) ? existedType.getStereotype() : null);
                }
                try {
                    classifier.getNamespace().ensureWellFormed();
                    classifier.ensureWellFormed();
                    return classifier;
                } catch (UMLSemanticsException ex) {
                    MessageDialogs.showWarning("uml", "invalid_type_kind.message");
                    SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(classifier);
                    simpleUml.remove();
                    return findClassifier(newTypeStr + "_0", existedType, true);
                }
            }else{
                // Declining creation keeps the current type, so the caller sees no change.
                return existedType;
            }
        } else if (candidates.size() == 1) {
            // On a retry, even a single match returns the existing type instead. For example, a
            // retry finding "Order_0" keeps the current type.
            if (created) {
                return existedType;
            } else {
                return (UClassifier) candidates.get(0);
            }
        } else {

            // Several matches are resolved by the user. A cancelled dialog returns null, which
            // callers store as the new type.
            return (UClassifier) selectModel(candidates);
        }
    }

    protected UClassifier createClassifierModel(String newTypeStr, UNamespace defaultNamespace, UStereotype stereo) {
        UClassifier classifier;
        // A stereotype passes its name to the new class model. Otherwise the class is created
        // without one.
        if (stereo != null && !stereo.equals("")) {
            classifier = JomtUtilities.createNewClassModel(defaultNamespace, newTypeStr, stereo.getNameString());
        } else {
            classifier =  JomtUtilities.createNewClassModel(defaultNamespace, newTypeStr);
        }
        return classifier;
    }

    /**
     * Any component with that name counts as a candidate (getCandidateModelElements gives a
     * component instance the components only); no other filter, unlike findClassifier.
     */
    private UComponent findComponent(String newTypeStr,
            UComponent existedType) {
        List candidates = new ArrayList();

        for (Object o : getCandidateModelElements()) {
            if (o instanceof UModelElement) {
                UModelElement m = (UModelElement) o;
                String className = m.getNameString();

                if (newTypeStr.equals(className)) {
                    candidates.add(m);
                }
            }
        }
        // With no name match the user is asked before a component is created in the default
        // namespace. Declining keeps the current component.
        if (candidates.isEmpty()) {
            if (JomtUtilities.doCreateNewModel(newTypeStr)){
                return JomtUtilities.createNewComponentModel(
                        getDefaultNamespace(),
                        newTypeStr);
            }else{
                return existedType;
            }
        } else if (candidates.size() == 1) {
            return (UComponent) candidates.get(0);
        } else {
            return (UComponent) selectModel(candidates);
        }
    }

    /**
     * Same search as findComponent, but for nodes. Every model element with a matching name is a
     * candidate, and only the creation step is node-specific.
     */
    private UNode findNode(String newTypeStr, UNode existedType) {
        List candidates = new ArrayList();

        for (Object o : getCandidateModelElements()) {
            if (o instanceof UModelElement) {
                UModelElement className = (UModelElement) o;

                if (newTypeStr.equals(className.getNameString())) {
                    candidates.add(className);
                }
            }
        }
        if (candidates.isEmpty()) {
            if(JomtUtilities.doCreateNewModel(newTypeStr)){
                return JomtUtilities.createNewNodeModel(
                        getDefaultNamespace(),
                        newTypeStr);
            }else{
                return existedType;
            }
        } else if (candidates.size() == 1) {
            return (UNode) candidates.get(0);
        } else {
            return (UNode) selectModel(candidates);
        }
    }

    /**
     * Shows a drop-down of display names, preselecting the first. The chosen string is matched
     * back to a candidate by position, so the first of duplicate display names wins. A cancel
     * returns null.
     */
    protected Object selectModel(List candidates) {
        Object[] objects = toDisplayNames(candidates);
        int length = objects.length;
        String askClassStr =
                getMessage("select_type.message")
                        + " "
                        + length
                        + " "
                        + getMessage("models_in_this_project.message");
        String modelName =
                (String) JOptionPane.showInputDialog(
                        null,
                        askClassStr,
                        "Selection",
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        objects,
                        objects[0]);
        if (modelName != null) {
            for (int i = 0; i < length; i++) {
                if (modelName.equals(objects[i].toString())) {
                    return candidates.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Display names come from the store, in candidate order, so an index into the result matches
     * the candidate list.
     */
    private Object[] toDisplayNames(List candidates) {
        List dispNames = new ArrayList();
        JomtEntityStore jem =
                AppContext.ProjectHolder.getCurrentProject().doc;

        for (Iterator i = candidates.iterator(); i.hasNext();) {
            UModelElement model = (UModelElement) i.next();
            String name = jem.getDisplayName(model);
            dispNames.add(name);
        }
        return dispNames.toArray();
    }

    protected UNamespace getDefaultNamespace() {
        // Each instance kind asks its own wrapper for the parent package. The wrappers are built
        // without a store and used only for that lookup.
        if (modelElement instanceof UClassifierRole) {
            UClassifierRole ar = (UClassifierRole) modelElement;
            if (ar != null) {
                SimpleClassifierRole simpleParticipant =
                        new SimpleClassifierRole(
                                null,
                                ar);
                return simpleParticipant.getParentPackage();
            }
        } else if (modelElement instanceof UObject) {
            UObject cla = (UObject) modelElement;
            if (cla != null) {
                SimpleObject simpleObject =
                        new SimpleObject(
                                null,
                                cla);
                return simpleObject.getParentPackage();
            }
        } else if (modelElement instanceof UObjectFlowState) {
            UObjectFlowState ofs = (UObjectFlowState) modelElement;
            if (ofs != null) {
                // For an object flow state, the diagram of its first presentation gives the
                // activity graph's context. That context is returned if it is a namespace, and
                // otherwise its parent package.
                UActivityDiagram diagram =
                        (UActivityDiagram) ((IUPresentation) ofs
                                .getPresentations().get(0)).getDiagram();

                UModelElement contex = diagram.getActivityGraph().getContext();
                if (contex instanceof UNamespace) {
                    return (UNamespace) contex;
                }
                return SimpleModelElement.getParentPackage(contex);
            }
        } else if (modelElement instanceof UComponentInstance) {
            UComponentInstance cla = (UComponentInstance) modelElement;
            if (cla != null) {
                SimpleComponentInstance simpleObject =
                        new SimpleComponentInstance(
                                null,
                                cla);
                return simpleObject.getParentPackage();
            }
        } else if (modelElement instanceof UNodeInstance) {
            UNodeInstance nodeIns = (UNodeInstance) modelElement;
            if (nodeIns != null) {
                SimpleNodeInstance simpleNode =
                        new SimpleNodeInstance(
                                null,
                                nodeIns);
                return simpleNode.getParentPackage();
            }
        }
        // Any other element yields null, and a class created for it gets no namespace from this
        // method.
        return null;
    }

    /**
     * Override point. The store chooses the candidate classifiers for the edited element, and
     * findComponent and findNode rely on it to supply only components or nodes.
     */
    protected List getCandidateModelElements() {
        JomtEntityStore jem =
                AppContext.ProjectHolder.getCurrentProject().doc;
        return jem.getClassifierCandidates(modelElement);
    }

    /**
     * A missing resource falls back to the key itself, so the dialog still shows some text.
     */
    private String getMessage(String key) {
        ResourceManager rm = ResourceManager.getInstance();
        String s = rm.getString(key);
        if (s == null) {
            return key;
        }
        return s;
    }

    /**
     * For example, "/notify" is absolute, while "evt/notify" is not.
     */
    private boolean isAbsoluteTrigger(String a2) {
        return a2.startsWith("/");
    }

    /**
     * Classifies transition text. Text with no brackets counts as trigger text unless it has a
     * "/". Text with both brackets counts only when "]" comes first. Text with one bracket counts.
     * For example, "evt" is true, "evt/act" is false, "[g]" is false, and "x]" is true.
     */
    private boolean isTriggerExpression(String a2) {
        int n1 = a2.indexOf('[');
        int n2 = a2.indexOf(']');
        if (n1 == -1 && n2 == -1) {
            if (a2.indexOf('/') != -1) {
                return false;
            }
        } else if (n1 != -1 && n2 != -1) {
            return n1 >= n2; // [...] 型
        }
        return true;
    }

    private boolean isStateChartTransition(UTransition t) {
        // Judged only by the first presentation's diagram. A transition without presentations is
        // not treated as a statechart transition.
        List ps = modelElement.getPresentations();
        if (ps.size() < 1) {
            return false;
        }
        ITransitionPresentation tp = (ITransitionPresentation) ps.get(0);
        UDiagram diagram = tp.getDiagram();
        return diagram instanceof UStateChartDiagram
                && /* アクティビティ図ではない */!(diagram instanceof UActivityDiagram);
    }

    private boolean isActivityTransition(UTransition t) {
        // Also judged by the first presentation, so only the diagram of that first presentation
        // matters.
        List ps = modelElement.getPresentations();
        if (ps.size() < 1) {
            return false;
        }
        ITransitionPresentation tp = (ITransitionPresentation) ps.get(0);
        return tp.getDiagram() instanceof UActivityDiagram;
    }

    private String stripLeadingSlash(String a2) {
        // Drops the first character, which callers check is "/".
        return a2.substring(1);
    }

    /**
     * Failure flags set by execute's handlers and read through the getters below after execute
     * returns.
     */
    protected boolean semanticError = false;
    protected boolean noNameError = false;
    protected boolean transitionError = false;
    protected boolean badTransaction = false;
    public boolean isSemanticError(){
        return semanticError;
    }
    
    public boolean isNoNameError(){
        return noNameError;
    }
    
    public boolean isTransitionError(){
        return transitionError;
    }

    public boolean isBadTransaction() {
        return badTransaction;
    }

    /**
     * 既存の不正なステレオタイプをリストに追加します。
     * @param stereotypes
     */
    protected void addInvalidStereotypes(List stereotypes){
        // Collects the names of current stereotypes that fail profile validation into the given
        // list. setStereotypes relies on this so it does not drop them.
        List ssStereotypes = modelElement.getStereotypes();
        for(Object obj : ssStereotypes){
            UStereotype ss = (UStereotype)obj;
            addIfInvalid(stereotypes, ss);
        }        
    }

    protected void addIfInvalid(List stereotypes, UStereotype ss) {
        // Adds the stereotype's name when it fails validation against any one of the Java, C# or
        // C++ profiles for the element's type.
        if(ProfileUtilities.isInValidateStereotype(ss,"Java " + ProfileUtilities.getType(modelElement))
        		|| ProfileUtilities.isInValidateStereotype(ss,"C# " + ProfileUtilities.getType(modelElement))
        		|| ProfileUtilities.isInValidateStereotype(ss,"C++ " + ProfileUtilities.getType(modelElement))){
            stereotypes.add(ss.getNameString());
        }
    }
}
