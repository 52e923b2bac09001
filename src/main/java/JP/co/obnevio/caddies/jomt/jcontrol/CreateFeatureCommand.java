/*
 * Base for commands that add an attribute or operation to a classifier. execute resolves the
 * target once and stops if isEditableClassifier rejects it (by default null, use cases,
 * components, artifacts, classifier roles, requirements and test cases). Otherwise it runs a model
 * update, ends any active edit, creates the feature inside a transaction and runs the
 * post-creation hooks, retrying semantic and ER errors up to 100 attempts. The helpers auto-number
 * names when none is set and create the feature alone or beside sourceElement. Attribute creation
 * also refreshes the slots of instances of the target and its subtypes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewFacade;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * UMLの特徴クラスを生成するための抽象基底クラス。
 * このクラスを継承する特定の生成クラスは
 * createFeature, resolveTargetClassifier を定義する。
 */
public abstract class CreateFeatureCommand extends AbstractCommand {

    // 属性名
    protected String featureName;

    // 詳細
    protected String description;

    // FromPrjTreeフラグ
    protected boolean fromPrjTree = false;

    // 生成された特徴
    UFeature feature;

    // ソースとなる要素
    UModelElement sourceElement;

    // 兄弟要素かどうか
    protected boolean brotherFlag = false;

    // 自動トランザクションを設定する。
    protected boolean autoTransaction = true;

    // 生成先のクラス。
    protected UClassifier targetClassifier = null;

    /**
     * コンストラクタ。
     */
    public CreateFeatureCommand() {
    }

    /**
     * 属性名を設定する。
     * @param featureName 属性名
     */
    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /**
     * ソースとなる特徴要素を設定する。
     * @param element ソースとなる特徴要素
     * @param brother true:生成要素を兄弟とする。
     */
    public void setSourceElement(UModelElement element, boolean brother) {
        // A non-null source makes the helpers create the feature next to it instead of plainly in
        // the classifier; the brother flag is passed through to that sibling creation.
        this.sourceElement = element;
        this.brotherFlag = brother;
    }

    /**
     * 特徴を生成する。
     * 1. ターゲットとなるクラスを取得する。
     * 2. ターゲットクラスが変更可能か確認する。
     * 3. トランザクション内で特徴を生成する。
     * 4. 意味論エラーの場合は最大100回まで再試行する。
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore store = project.doc;
        // A retry differs from the last attempt only when featureName is null: each attempt then
        // takes a fresh counter value, so a name rejected as label+5 is tried as label+6 next.
        // After 100 failed attempts the loop ends silently, without afterExecute.
        int retryNum = 100;
        while (retryNum-- > 0) {
            try {
                // 1. ターゲットとなるクラスを取得する。
                if (targetClassifier == null) {
                    // Resolved only while the field is null, so a target from setTargetClassifier
                    // or from an earlier run is kept across retries and executions.
                    targetClassifier = resolveTargetClassifier();
                }

                // 2. ターゲットクラスが変更可能か確認する。
                if (!isEditableClassifier(targetClassifier)) {
                    // This includes the null case, so a command with no resolvable target quietly
                    // does nothing.
                    return;
                }

                // 3. モデル更新コマンドを実行する。
                callCommand(new ModelUpdateCommand());

                // 4. 編集を終了し、トランザクションを開始する。
                if (AppContext.application != null && AppContext.application.getActiveEditor() != null) {
                    // Any in-place edit in the active editor is ended before the transaction
                    // begins.
                    ViewFacade.getInstance().getMainPanel().getActiveEditor().stopEditing();
                }
                try {
                    // With autoTransaction false, begin, end and abort are all skipped, and the
                    // caller is left to manage the transaction.
                    if (autoTransaction) {
                        store.beginTransaction();
                    }
                    // 5. 特徴を生成する。
                    createFeatureInStore(store);

                    // 6. FromPrjTreeフラグを設定する。
                    if (AppContext.application != null) {
                        // The flag is set before the transaction ends and reset to false right
                        // after a successful end.
                        AppContext.application.setIsFromPrjTree(fromPrjTree);
                    }

                    // 7. トランザクション終了
                    if (autoTransaction) {
                        store.endTransaction();
                    }

                    // 8. FromPrjTreeフラグを戻す。
                    if (AppContext.application != null) {
                        AppContext.application.setIsFromPrjTree(false);
                    }

                    // 9. その後のエディット準備
                    if (AppContext.application != null) {
                        // onFeatureCreated runs only when an application exists, after the flag
                        // has been reset.
                        onFeatureCreated(feature);
                    }
                } catch (UMLSemanticsException usex) {
                    // 10. 意味論エラーの場合は再試行する。
                    if (autoTransaction) {
                        // Abort, then continue: the loop starts over from the editability check
                        // with the same target and runs the model update again.
                        store.abortTransaction();
                    }
                    continue;
                } catch (ERException erex) {
                    // 11. ER例外エラーの場合は再試行する。
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                    continue;
                } catch (BadTransactionException e) {
                    // Non-retryable errors are shown and aborted, then fall through to
                    // afterExecute and return, so afterExecute runs on failure too.
                    MessageDialogs.showException(e);
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                } catch (Exception gex) {
                    MessageDialogs.showException(gex);
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                }
                afterExecute();
                return;
            } catch (Exception ex) {
                // Errors raised before the inner try, for example while resolving the target or
                // during the model update, are shown and end execute without afterExecute.
                MessageDialogs.showException(ex);
                return;
            }
        }
    }

    /**
     * トランザクション中にストア中に特徴を生成する。
     * @param store ストア
     */
    public void createFeatureInStore(EntityStore store) {
        // feature is assigned before the checks, so if they throw, getFeature still returns the
        // object from the aborted attempt.
        feature = createFeature(store, targetClassifier);

        // 整合性確認。
        targetClassifier.ensureWellFormed();

        // A null feature skips its own check and the stereotype tag values; the target is checked
        // either way.
        if (feature != null) {
            feature.ensureWellFormed();

            // ステレオタイプに応じてタグ付き値を設定する。
            JomtUtilities.compareStereotypeAndsetTagValue(feature);
        }
    }

    /**
     * 変更用クラスの確認。
     * @param classifier 変更対象のClassifier
     * @return 変更を許すならtrue
     */
    protected boolean isEditableClassifier(UClassifier classifier) {
        if (classifier == null || classifier instanceof UUseCase
                || classifier instanceof UComponent
                || classifier instanceof UArtifact
                || classifier instanceof UClassifierRole
                || ClassifierTypes.isRequirement(classifier)
                || ClassifierTypes.isTestCase(classifier)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 特徴の生成後に必要な処理。
     */
    protected void afterExecute() {
    }

    /**
     * 特徴の生成を行う。
     *
     * @param temp ストア
     * @param targetClassifier 生成先のクラス
     * @return 生成された特徴クラス
     */
    protected abstract UFeature createFeature(EntityStore temp,
            UClassifier targetClassifier);

    /**
     * 属性を生成する。名前が未設定の場合は既定の名前を付ける。
     * @param entityStore ストア
     * @param target 生成先のClassifier
     * @return 生成したAttribute
     */
    protected UFeature createDefaultFeature(EntityStore entityStore,
            UClassifier target) {
        if (featureName != null) {
            return createAttributeFeature(entityStore, target,
                    (UFeature) sourceElement, featureName);
        } else {
            // Post-increment: with attributeNum 4, the name is the label followed by 4 and the
            // counter becomes 5.
            String num = ResourceManager.getInstance().getString("uml.attribute.label")
                    + AppContext.ProjectHolder.getCurrentProject().attributeNum++;
            return createAttributeFeature(entityStore, target,
                    (UFeature) sourceElement, num);
        }
    }

    /**
     * 属性の生成メソッド。
     * @param store ストア
     * @param target 生成先のClassifier
     * @param name 名前
     * @return 生成した属性
     */
    protected UFeature createAttribute(EntityStore store,
            UClassifier target,
            String name) {
        return createAttributeFeature(store, target,
                (UFeature) sourceElement, name);
    }

    /**
     * 属性の生成メソッド（特徴オブジェクト）。
     * @param store ストア
     * @param classifier 生成先のClassifier
     * @param sourceFeature ソースとなる特徴オブジェクト
     * @param featureName 作成するattributeの名前。
     * @return 生成した属性
     */
    protected UFeature createAttributeFeature(EntityStore store,
            UClassifier classifier,
            UFeature sourceFeature,
            String featureName) {
        SimpleAttribute simpleAttribute
                = new SimpleAttribute(store);
        UAttribute attr = null;
        // Every new attribute gets the default attribute type and private visibility, whether it
        // is created alone or as a sibling.
        UClassifier type = JomtUtilities.getAttrDefType();
        if (sourceFeature == null) {
            attr = simpleAttribute.createAttribute(classifier,
                    type,
                    featureName);
        } else {
            // Sibling creation uses sourceFeature and brotherFlag; the classifier argument is not
            // used on this path.
            attr = simpleAttribute.createBrotherAttribute(
                    (UAttribute) sourceFeature,
                    type,
                    featureName,
                    brotherFlag);
        }

        simpleAttribute.setVisibility(UVisibilityKind.PRIVATE);

        // Instanceを変更する。
        targetClassifier.setChanged();
        // Instance refresh uses the targetClassifier field rather than the classifier argument, so
        // the field must be set when this is called outside execute.
        List instList = targetClassifier.getClassifierInv();
        for (int i = 0; i < instList.size(); i++) {
            UInstance inst = (UInstance) instList.get(i);
            SimpleInstance simpleInst = new SimpleInstance(store, inst);
            simpleInst.updateAllSlots();
        }

        // サブタイプのインスタンスも更新する。
        List subClassifierList = new ArrayList();
        // Subtypes of the target are collected transitively so their instances get the new slot
        // too.
        subClassifierList = collectSubtypes(
                targetClassifier, subClassifierList);
        updateInstances(store, subClassifierList);

        return attr;
    }

    /**
     * サブタイプを回収する。
     * @param classifier Classifier
     * @param subClassifierList 収集済みのサブタイプのList
     * @return サブタイプのリスト
     */
    protected List collectSubtypes(UGeneralizableElement classifier,
            List subClassifierList) {
        // Depth-first over specializations, skipping self-specialization and subtypes already
        // listed, which also stops cycles. For A specialized by B, and B by C, the result is [B,
        // C].
        List gens = classifier.getSpecializations();
        Iterator genIte = gens.iterator();
        while (genIte.hasNext()) {
            UGeneralization gen = (UGeneralization) genIte.next();
            UGeneralizableElement sub = gen.getSubtype();
            if (sub != null && !sub.equals(classifier)) {
                if (!subClassifierList.contains(sub)) {
                    subClassifierList.add(sub);
                    subClassifierList = collectSubtypes(sub, subClassifierList);
                }
            }
        }
        return subClassifierList;
    }

    /**
     * インスタンス群を更新する。
     * @param store ストア
     * @param list 分類子のリスト
     */
    public void updateInstances(EntityStore store, List list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Entries that are generalizable but not classifiers are skipped.
            if (list.get(i) instanceof UClassifier) {
                List instList = ((UClassifier) list.get(i)).getClassifierInv();
                for (int j = 0; j < instList.size(); j++) {
                    UInstance inst = (UInstance) instList.get(j);
                    SimpleInstance simpleInst = new SimpleInstance(store, inst);
                    simpleInst.updateAllSlots();
                }
            }
        }
    }

    /**
     * 操作を生成する。
     * @param store ストア
     * @param classifier 生成先Classifier
     * @return 生成されたOperation
     */
    protected UFeature createOperation(EntityStore store,
            UClassifier classifier) {
        // Same naming rule as createDefaultFeature, but using the operation label and the
        // project's methodNum counter.
        if (featureName != null) {
            return createOperationFeature(store,
                    classifier,
                    (UFeature) sourceElement,
                    featureName);
        } else {
            String num = ResourceManager.getInstance().getString("uml.operation.label")
                    + AppContext.ProjectHolder.getCurrentProject().methodNum++;
            return createOperationFeature(store,
                    classifier,
                    (UFeature) sourceElement,
                    num);
        }
    }

    /**
     * 操作生成。
     * @param store ストア
     * @param classifier 生成先Classifier
     * @param name 操作名
     * @return 生成されたOperation
     */
    protected UFeature createNamedOperation(EntityStore store,
            UClassifier classifier,
            String name) {
        return createOperationFeature(store,
                classifier,
                (UFeature) sourceElement,
                name);
    }

    /**
     * 操作生成。
     * @param store ストア
     * @param classifier 生成先Classifier
     * @param sourceFeature 生元となる特徴オブジェクト
     * @param featureName 操作名
     * @return 生成されたOperation
     */
    protected UFeature createOperationFeature(EntityStore store,
            UClassifier classifier,
            UFeature sourceFeature,
            String featureName) {
        UOperation opr = null;
        SimpleOperation simpleOperation
                = new SimpleOperation(store);
        if (sourceFeature == null) {
            opr = simpleOperation.createOperation(classifier);
        } else {
            // A sibling operation is created next to sourceFeature according to brotherFlag; the
            // name is set afterwards in both cases.
            opr = simpleOperation.createBrotherOperation(
                    (UOperation) sourceFeature,
                    brotherFlag);
        }
        simpleOperation.setName(featureName);
        // Operations added to a classifier with the interface stereotype are made abstract.
        if (SimpleModelElement.containsSpecifiedStereotype(classifier, "interface")) {
            simpleOperation.setAbstract(true);
        }
        // Each new operation gets a void return parameter.
        JSimpleParameter simpleParameter = new JSimpleParameter(store);
        simpleParameter.createParameter(opr, JUPrimitive.VOID);
        simpleParameter.setDirection(UParameterDirectionKind.RETURN);
        return opr;
    }

    /**
     * 生成先のClassifierを取得する。
     * @return 生成先のClassifier
     */
    protected abstract UClassifier resolveTargetClassifier();

    /**
     * ダイアグラムで選択された要素から生成先のClassifierを取得する。
     * @return 生成先のClassifier。見つからなければnull
     */
    protected UClassifier findSelectedClassifier() {
        DiagramView diagramView = AppContext.application.getDiagramView();
        Object[] models = diagramView.getSelectedModels();
        // Only the first selected model is checked for being a PresentationHolder. With no
        // selection, or a first model of another kind, there is no target.
        if (models == null || models.length == 0
                || !(models[0] instanceof PresentationHolder)) {
            return null;
        }
        List features = new ArrayList();
        UClassifier classifier = null;
        for (int i = 0; i < models.length; i++) {
            // Presentations that a subclass rejects are ignored entirely.
            if (!acceptsPresentation(((PresentationHolder) models[i]).getPresentation())) {
                continue;
            }

            UElement element = ((PresentationHolder) models[i]).getElement();
            // A selected attribute or operation (ports and association ends excluded) contributes
            // the classifier of the presentation holding it, each one overwriting the last. A
            // selected classifier must match the one found so far. Any other element means no
            // target.
            if (element instanceof UFeature
                    && !(element instanceof UPort)
                    && !(element instanceof UAssociationEnd)) {
                features.add(element);
                classifier = getPresentationClassifier(element, (PresentationHolder) models[i]);
            } else if (element instanceof UClassifier) {
                if (classifier == null) {
                    classifier = (UClassifier) element;
                } else if (classifier != (UClassifier) element) {
                    return null;
                }
            } else {
                return null;
            }
        }

        // Finally, every collected feature must be owned by that very classifier. Example: an
        // attribute of A selected before class B yields A, then B differs, so the result is null.
        if (classifier != null) {
            Iterator ite = features.iterator();
            while (ite.hasNext()) {
                UFeature feature = (UFeature) ite.next();
                if (getOwnerClassifier(feature) != classifier) {
                    return null;
                }
            }
        }
        return classifier;
    }

    /**
     * 対象とする表示要素か判定する。
     * @param presentation UPresentation
     * @return boolean
     */
    protected boolean acceptsPresentation(IUPresentation presentation) {
        return true;
    }

    /**
     * 表示要素に対応する分類子を取得する。
     * @param element 選択された要素
     * @param holder 表示要素を保持するオブジェクト
     * @return a classifer.
     */
    protected UClassifier getPresentationClassifier(UElement element,
            PresentationHolder holder) {
        UModelElement model = holder.getPresentation().getModel();
        // Null when the presentation's model is not a classifier.
        return model instanceof UClassifier ? (UClassifier) model : null;
    }

    /**
     * 特徴の所有者を取得する。
     * @param feature 特徴クラス
     * @return Classifier
     */
    protected UClassifier getOwnerClassifier(UFeature feature) {
        return feature.getOwner();
    }

    /**
     * プロジェクトビューで選択されたClassifierを取得する。
     * @return 選択されたClassifier。なければnull
     */
    protected UClassifier getProjectViewClassifier() {
        ProjectSelection accessor = ProjectSelection.instance();
        UModelElement element = accessor.getSelectedModelElementFromProjectView();

        // Only a classifier selected in the project view counts; other selections give null.
        if (element != null && (element instanceof UClassifier)) {
            return (UClassifier) element;
        }
        return null;
    }

    /**
     * 表示中の要素のClassifierを取得する。
     * @return UClassifier
     */
    protected UClassifier getDiagramClassifier() {
        UModelElement classifier
                = AppContext.application.getPropertyView().getModelElement();

        // Returns null without touching the diagram view when the property view shows no
        // classifier; otherwise the diagram view is brought forward first.
        if (!(classifier instanceof UClassifier)) {
            return null;
        }

        DiagramView view = AppContext.application.getDiagramView();
        if (view != null) {
            view.toFront();
        }
        return (UClassifier) classifier;
    }

    /**
     * FromPrjTreeを設定する。
     * @param from プロジェクトツリーから生成する場合はtrue
     */
    protected void setFromPrjTree(boolean from) {
        // Read by execute, which passes it to the application while the transaction ends.
        fromPrjTree = from;
    }

    /**
     * AutoTransactionを設定する。
     * @param auto 自動するならtrue、自動しないならfalse
     */
    public void setAutoTransaction(boolean auto) {
        autoTransaction = auto;
    }

    /**
     * 特徴クラスを取得する。
     * @return 特徴クラス
     */
    public UFeature getFeature() {
        // Holds the last created feature; null until createFeature has run.
        return feature;
    }

    /**
     * FromProjectTreeであればtrueを返す。
     * @return FromProjectTreeならtrue。
     */
    public boolean isFromPrjTree() {
        return fromPrjTree;
    }

    /**
     * 生成先のClassifierを設定する。
     * @param classifier 生成先のClassifier
     */
    public void setTargetClassifier(UClassifier classifier) {
        // A target set here skips resolveTargetClassifier in execute, but it still faces the
        // editability check.
        targetClassifier = classifier;
    }

    /**
     * 生成された特徴に対する作業。
     * 必要に応じてオーバーライドする。
     * @param newFeature 生成された特徴
     */
    protected void onFeatureCreated(UElement newFeature) {
    }

    /**
     * 特徴のDescriptionを設定する。
     * @param description 詳細。
     */
    public void setDescription(String description) {
        this.description = description;
    }

}
