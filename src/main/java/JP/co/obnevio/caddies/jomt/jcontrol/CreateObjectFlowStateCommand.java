package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 *
 * オブジェクトフローコマンドです。
 *
 */
public class CreateObjectFlowStateCommand extends AbstractCommand {

    /**
     *
     * オブジェクトフロープレゼンテーションです。
     *
     */
    protected IObjectFlowStatePresentation presentation;

    /**
     *
     * ダイアグラムです。
     *
     */
    protected UDiagram diagram;

    /**
     *
     * アウトラインを再描画するかどうか
     *
     */
    private boolean refreshView = false;

    /**
     *
     * 複合状態です。
     *
     */
    protected UCompositeState compositeState = null;

    /**
     *
     * オブジェクトフロー状態です。
     *
     */
    protected UObjectFlowState objectFlowState;

    /**
     *
     * オブジェクトフロー状態の名前です。
     *
     */
    protected String label = null;

    /**
     *
     * コンストラクタです。
     *
     */
    public CreateObjectFlowStateCommand() {
    }

    /**
     * Null until execute() has run; it is reassigned on every attempt, so after a failed run it
     * may hold a node that was not kept.
     */
    public UObjectFlowState getObjectFlowState() {
        return objectFlowState;
    }

    /**
     *
     * ラベル名を設定します。
     *
     * @param lbl
     */
    public void setLabel(String lbl) {
        label = lbl;
    }

    /**
     *
     * オブジェクトフロー状態のプレゼンテーションを設定します。
     *
     * @param newPresentation
     */
    public void setPresentation(IObjectFlowStatePresentation newPresentation) {
        presentation = newPresentation;
    }

    /**
     *
     * ダイアグラムを設定します。
     *
     * @param newDiagram
     */
    public void setDiagram(UDiagram newDiagram) {
        diagram = newDiagram;
    }

    /**
     *
     * リフレッシュフラグを設定します。
     *
     * @param refresh
     */
    public void setRefreshView(boolean refresh) {
        refreshView = refresh;
    }

    /**
     *
     * 複合状態を設定します。
     */
    public void setCompositeState(UCompositeState newCompositeState) {
        compositeState = newCompositeState;
    }

    /**
     *
     * コマンドを実行します。
     *
     */
    @Override
    public void execute() {

        // Read once before the retry loop; a missing current project fails here, outside the inner
        // catches, and the outer catch shows it.
        Project prj = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = prj.doc;
        UActivityDiagram dgm;
        // Only a UMLSemanticsException starts another attempt. After 100 such failures the method
        // ends silently, with no dialog.
        int retry = 100;
        try {
            if (presentation == null || doc == null || diagram == null) {
                return;
            }
            // When no composite state was set, diagram must be a UStateChartDiagram; otherwise the
            // cast fails and the outer catch shows the exception.
            if (compositeState == null) {
                compositeState = CompositeStateFactory.findCompositeState(
                        (UStateChartDiagram) diagram, presentation.getLocation());
            }

            // 繰り返しトランザクションを生成します。
            while (retry-- > 0) {
                try {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }
                    SimpleActivityDiagram sdiagram = new SimpleActivityDiagram(
                            doc, diagram);
                    SimpleObjectFlowState simpleObjectFlowState = new SimpleObjectFlowState(
                            doc);

                    // A new node is created on every attempt. Fields such as compositeState and
                    // label keep their values from earlier attempts.
                    objectFlowState = createObjectFlowState(simpleObjectFlowState);

                    // ラベルを生成します。
                    ensureLabel(prj);

                    // Partitions exist only on activity diagrams, so other diagram types skip this
                    // step.
                    if (diagram instanceof UActivityDiagram) {
                        dgm = (UActivityDiagram) diagram;
                        PartitionFactory.addToPartition(doc, dgm,
                                objectFlowState, presentation);
                    }

                    // This must run before the data store and external entity checks below,
                    // because they cast getType() to UClassifierInState.
                    linkTypeState(doc);

                    // Uses the label from ensureLabel, so a generated name is applied when none
                    // was given.
                    simpleObjectFlowState.setName(label);
                    doc.addEntity(presentation);
                    if (diagram instanceof UActivityDiagram) {
                        // The DFD id style is added only to activity diagrams that are data flow
                        // diagrams.
                        if (ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
                            presentation.addStyleMap("dfd.id.visibility",
                                    String.valueOf(true));
                        }
                    }
                    sdiagram.addPresentation(presentation, objectFlowState);
                    presentation.setBodyColorWithDefault();
                    boolean showTaggedValue = PresentationUtil.isShowTaggedValueOnDiagram();
                    presentation.setShowTaggedValues(showTaggedValue);

                    objectFlowState.ensureWellFormed();
                    UNamespace nspasp = objectFlowState.getNamespace();
                    // データストア、外部エンティティの場合、classifierからパッケージを取得する。
                    if (ClassifierTypes.isDataStoreObjectFlowState(objectFlowState)
                            || ClassifierTypes.isExternalEntityObjectFlowState(objectFlowState)) {
                        // The classifier from the classifier-in-state must be non-null here; it is
                        // also the target of the stereotype step below.
                        UClassifier clf = ((UClassifierInState) objectFlowState.getType()).getType();
                        clf.ensureWellFormed();
                        nspasp = clf.getNamespace();
                    }
                    if (nspasp != null) {
                        nspasp.ensureWellFormed();
                    }
                    // default sizeの設定
                    DefaultSize u = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
                    if (u.getDefaultUse()) {
                        presentation.setAutoResize(false);
                        presentation.setWidth(u.getDefaultWidth());
                        presentation.setHeight(u.getDefaultHeight());
                    } else {
                        presentation.setAutoResize(true);
                        double width = presentation.getDefaultWidth();
                        // The auto size is the label height plus 5.0 above and 3.0 below. For
                        // example, a label height of 12 gives a height of 20.0.
                        double height = 5.0
                                + presentation.getDefaultLabelHeight()
                                + 3.0;
                        presentation.setWidth(width);
                        presentation.setHeight(height);
                    }
                    if (ClassifierTypes.isDataStoreObjectFlowState(objectFlowState)
                            || ClassifierTypes.isExternalEntityObjectFlowState(objectFlowState)) {
                        JomtUtilities.compareStereotypeAndsetTagValue(
                                ((UClassifierInState) objectFlowState.getType()).getType());
                    } else {
                        JomtUtilities.compareStereotypeAndsetTagValue(objectFlowState);
                    }
                    // トランザクションをコミットします。
                    if (useTransaction) {
                        doc.endTransaction();
                    }
                    // アウトラインを更新します。
                    AppContext.Notifier.refresh(refreshView);
                    // The notification is sent only on success; every failure path skips it.
                    return;
                } catch (UMLSemanticsException uMLSemanticsException) {
                    // ロールバックします。
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                } catch (BadTransactionException badTransactionException) {
                    MessageDialogs.showException(badTransactionException);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (IllegalModelTypeException illegalModelTypeException) {
                    MessageDialogs.showException(illegalModelTypeException);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (Exception e) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    // Rethrown to the outer catch, which shows it and ends the command without
                    // another attempt.
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
            return;
        }
    }

    /**
     *
     * ラベル名が指定されていなければラベルを生成します。
     *
     * @param prj
     */
    protected void ensureLabel(final Project prj) {
        // The generated name is stored in the field, so retries reuse it and the project counter
        // advances only once. For example, a counter of 3 gives suffix 3 and leaves the counter at
        // 4.
        if (label == null) {
            label = ResourceManager.getInstance().getString("uml.object.node.label")
                    + prj.objectFlowStateNum++;
        }
    }

    /**
     *
     * オブジェクトフロー状態を生成します。
     *
     * @param simpleObjectFlowState
     * @return
     */
    protected UObjectFlowState createObjectFlowState(
            SimpleObjectFlowState simpleObjectFlowState) {
        // The node is placed under compositeState, which may still be null if neither the setter
        // nor the lookup supplied one.
        return simpleObjectFlowState.createObjectFlowState(compositeState);
    }

    /**
     *
     * 状態を連携づけます。
     *
     * @param doc
     */
    protected void linkTypeState(EntityStore doc) {
        // A new classifier-in-state is created with a null type and the node's label. The node and
        // the state are then linked in both directions.
        UClassifierInState state = new SimpleClassifierInState(
                doc)
                .createClassifierInState(null, label);
        state.addTypeInv(objectFlowState);

        objectFlowState.setType(state);
    }
}
