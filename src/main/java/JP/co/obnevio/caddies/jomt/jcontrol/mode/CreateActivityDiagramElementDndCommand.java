/*
 * Builds the model element and its presentation when a classifier is dropped onto an activity or
 * data-flow diagram. setupModel adds a new state to the top state of the diagram's state machine.
 * On a data-flow diagram, external entities and ER entities are converted to clones and wrapped in
 * object flow states that carry a kind tag, and use cases become subactivity states tagged as
 * process boxes. On other diagrams, classifiers with the "process" stereotype become action
 * states, and all others become object flow states typed through a classifier-in-state.
 * createPresentationFor then picks a presentation by element type, placed at the inherited drop
 * point loc. isUsePhysicalName asks the user whether to use physical names for ER entities that
 * have an alias.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DataStoreConverter;
import JP.co.obnevio.caddies.jomt.jcontrol.ExternalEntityConverter;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.Set;

import unnamed.LabelAliasAccessor;

/**
 * アクティビティ図の DND の、実際のコマンド実行ロジック
 */
public class CreateActivityDiagramElementDndCommand extends CreateModelPresentationCommand {
    
    /**
     * Returns the new element for the dropped leader. The result is null when leader is not a
     * UClassifier, or when on a data-flow diagram it matches none of the branches.
     */
    @Override
    protected UModelElement setupModel(UModelElement leader){
        UModelElement ret = null;
        
        // 要素の作成
        if(leader instanceof UClassifier)
        {
            Project project = ProjectHolder.getCurrentProject();
            JomtEntityStore store = project.doc;
            // The cast requires dgm to be a UStateChartDiagram; each new state is created inside
            // its state machine's top state.
            UCompositeState activity =
                (UCompositeState)((UStateChartDiagram)dgm).getStateMachine().getTop();
            UClassifier modelEntity = (UClassifier)leader;
            
            // On a data-flow diagram the checks run in this order: external entity, use case, ER
            // entity, then other data stores. The first match wins, so an ER entity that also
            // counts as an external entity is handled as an external entity.
            if(ObjectFlowStateUtil.isDataFlowDiagram(dgm)){
                
                // 外部主体
                if(ClassifierTypes.isExternalEntity(modelEntity)){
                    ret = createExternalEntityElement(store, activity, modelEntity);
                }
                
                // 業務
                else if(modelEntity instanceof UUseCase){
                    ret = createProcessBoxElement(store, activity, modelEntity);
                }
                
                // DB、DSデータストア
                else if(modelEntity instanceof EREntity){
                    ret = createDataStoreElement(store, activity, modelEntity);
                }
                else if(ClassifierTypes.isExternalEntity((UClassifier)leader)
                    || ClassifierTypes.isDataStore((UClassifier)leader))
                {
                    SimpleObjectFlowState simpleFlow = new SimpleObjectFlowState(store);
                    UObjectFlowState ofState =  simpleFlow.createObjectFlowState(activity);
                    SimpleTaggedValue simpleValue = new SimpleTaggedValue(store);
                    simpleValue.createTaggedValue(ofState);
                    if(ClassifierTypes.isExternalEntity((UClassifier)leader))
                    {
                        simpleValue.setTag("jude.dfd.kind.external_entity");
                    }
                    else
                    {
                        simpleValue.setTag("jude.dfd.kind.datastore");
                    }
                    simpleValue.setValue("true");
                    setObjectFlowType(store, modelEntity, simpleFlow);
                    ret = ofState;
                }
            }
            else{
                
                // プロセス
                if(modelEntity.getStereotypeString() != null
                    && modelEntity.getStereotypeString().equals("process"))
                {
                    // Only a stereotype string exactly equal to "process" makes an action state; a
                    // null stereotype falls through to the object flow branch.
                    SimpleActionState simpleAction = new SimpleActionState(store);
                    UActionState action = simpleAction.createActionState(activity);
                    // The name is the localized action-state label followed by the project
                    // counter, which is post-incremented. With the counter at 3 the name ends in 3
                    // and the counter becomes 4, so later drops get distinct names.
                    String actionName =
                        ResourceManager.getInstance().getString("uml.action_state.label")
                        + project.actionStateNum++;
                    simpleAction.setName(actionName);
                    // The same name is written through the SimpleActionState and onto the action's
                    // entry.
                    action.getEntry().setNameString(actionName);
                    // The stereotype is copied so that isProcessAction later selects notation type
                    // 1 for this action's presentation.
                    simpleAction.addStereotype("process");
                    ret = action;
                }
                
                // フロー
                else{
                    // Any other classifier becomes an object flow state typed by a
                    // classifier-in-state that points at it.
                    SimpleObjectFlowState simpleFlow = new SimpleObjectFlowState(store);
                    UObjectFlowState ofState =  simpleFlow.createObjectFlowState(activity);
                    setObjectFlowType(store, modelEntity, simpleFlow);
                    ret = ofState;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * データストアの作成。<br>
     */
    private UModelElement createDataStoreElement(
            EntityStore store,
            UCompositeState activity,
            UClassifier modelEntity) {
        
        // When the entity has no namespace, the converted clone goes into the diagram's parent,
        // which must then be a UNamespace.
        SimpleDiagram simpleDgm = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(dgm);
        
        UNamespace namespace = getNamespace(modelEntity);
        if(namespace == null){
            namespace = (UNamespace)simpleDgm.getParent();
        }
        
        // The converter receives the physical-name choice held in the isUsePhysicalName field.
        DataStoreConverter dataStoreConverter =
            new DataStoreConverter(store, namespace, isUsePhysicalName);
        
        // The object flow is typed with the converted clone, not with the dropped ER entity.
        UClassifier clone = dataStoreConverter.convert(modelEntity);
        
        UModelElement ret =
            createObjectFlowElement(store, activity, clone, "jude.dfd.kind.datastore");
        
        return ret;
    }
    
    /**
     * 外部主体の作成。<br>
     */
    private UModelElement createExternalEntityElement(
            EntityStore store,
            UCompositeState activity,
            UClassifier modelEntity)
    {
        SimpleDiagram simpleDgm = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(dgm);
        
        // Same namespace fallback as createDataStoreElement, but ExternalEntityConverter takes no
        // physical-name choice.
        UNamespace namespace = getNamespace(modelEntity);
        if(namespace == null){
            namespace = (UNamespace)simpleDgm.getParent();
        }
        
        ExternalEntityConverter externalEntityConverter =
            new ExternalEntityConverter(store, namespace);
        
        UClassifier clone = externalEntityConverter.convert(modelEntity);
        
        UModelElement ret =
            createObjectFlowElement(store, activity, clone, "jude.dfd.kind.external_entity");
        
        return ret;
    }
    
    /**
     * オブジェクト・フローの作成。<br>
     */
    private UObjectFlowState createObjectFlowElement(
            EntityStore store,
            UCompositeState activity,
            UClassifier clone,
            String keyJudeDFDExternalEntity) {
        // The tag key is whatever kind the caller passes, either datastore or external entity, and
        // its value is set to "true".
        SimpleObjectFlowState simpleFlow = new SimpleObjectFlowState(store);
        UObjectFlowState ofState = simpleFlow.createObjectFlowState(activity);
        
        // まず Tagged Value を追加
        SimpleTaggedValue simpleValue = new SimpleTaggedValue(store);
        simpleValue.createTaggedValue(ofState);
        simpleValue.setTag(keyJudeDFDExternalEntity);
        simpleValue.setValue("true");
        
        // その後、タイプを設定
        setObjectFlowType(store, clone, simpleFlow);
        
        return ofState;
    }
    
    /**
     * プロセスの作成。
     */
    private UModelElement createProcessBoxElement(
            EntityStore store,
            UCompositeState activity,
            UClassifier modelEntity) {
        
        // The subactivity state is created in the top state with null as its second argument,
        // tagged as a process box, and named after the dropped use case.
        SimpleSubactivityState simpleState = new SimpleSubactivityState(store);
        USubactivityState subState = simpleState.createSubactivityState(activity, null);
        simpleState.setTaggedValue("jude.dfd.kind.processbox", "true");
        simpleState.setName(modelEntity.getNameString());
        
        subState.ensureWellFormed();
        
        return subState;
    }
    
    /**
     * オブジェクト・フローの UML タイプを設定。
     * @param store EntityStore
     * @param modelEntity モデル要素(外部主体はクローン)
     * @param simpleFlow SimpleObjectFlowState
     */
    private void setObjectFlowType(
            EntityStore store,
            UClassifier modelEntity,
            SimpleObjectFlowState simpleFlow)
    {
        // 分類子状態を作成し、その型にモデル要素を設定する
        SimpleClassifierInState simpleInState =
            new SimpleClassifierInState(store);
        
        // The classifier-in-state gets an empty name and lives in the classifier's namespace. The
        // flow's type then chains from flow to classifier-in-state to classifier, which is the
        // chain hasInformationType reads back.
        UClassifierInState inStateType =
            simpleInState
                                    .createClassifierInState(
                                        getNamespace(modelEntity),
                                        "");
        
        simpleInState.setType(modelEntity);
        simpleFlow.setType(inStateType);
    }
    
    /**
     * @see CreateModelPresentationCommand#createPresentationFor(UDiagram, UModelElement)
     */
    @Override
    protected IJomtPresentation createPresentationFor(
            UDiagram dgm, UModelElement element) {
        
        // Dispatches on the element's runtime type; any other element yields null. The helper
        // methods read the dgm field, not this parameter.
        IJomtPresentation ret = null;
        if(element instanceof UActionState){
            ret = createActionStatePresentation((UActionState)element);
        }
        else if(element instanceof UObjectFlowState){
            ret = createObjectFlowStatePresentation((UObjectFlowState)element);
        }
        else if(element instanceof USubactivityState){
            ret = createSubactivityStatePresentation((USubactivityState)element);
        }
        
        return ret;
    }
    
    private IStatePresentation createActionStatePresentation(
            UActionState model) {
        
        JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
        DiagramView aview = AppContext.application.getDiagramView();
        // A 90 by 40 action is placed at the drop point loc, with a depth one less than the
        // diagram's minimum depth.
        IActionStatePresentation asp = new ActionStatePresentation();
        double x = loc.getX();
        double y = loc.getY();
        asp.setLocation(new Pnt2d(x, y));
        asp.setWidth(90.0);
        asp.setHeight(40.0);
        asp.setDepth(PresentationUtil.getMinDepth(aview.getDiagram()) - 1);
        asp.setShowTaggedValues(PresentationUtil.isShowTaggedValueOnDiagram());
        
        // Partition membership is only resolved when dgm is a UActivityDiagram.
        if(dgm instanceof UActivityDiagram){
            PartitionFactory.addToPartition(
                    store, 
                    (UActivityDiagram)dgm, 
                    model, 
                    asp);
        }
        
        // process ステレオタイプのアクション
        if(isProcessAction(model)){
            // Only process actions get notation type 1; other actions keep the presentation's
            // default.
            asp.setNotationType(1);
        }
        
        return asp;
    }
    
    private IStatePresentation createObjectFlowStatePresentation(
            UObjectFlowState model) {
        
        JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
        DiagramView aview = AppContext.application.getDiagramView();
        IObjectFlowStatePresentation ofsp = new ObjectFlowStatePresentation();
        double x = loc.getX();
        double y = loc.getY();
        Pnt2d location = new Pnt2d(x, y);
        // Object flows are 50 by 50 squares placed at loc; depth and tagged-value display follow
        // the same rule as action states.
        double w = 50.0;
        double h = w;
        ofsp.setWidth(w);
        ofsp.setHeight(h);
        ofsp.setLocation(location);
        ofsp.setDepth(PresentationUtil.getMinDepth(aview.getDiagram()) - 1);
        ofsp.setShowTaggedValues(PresentationUtil.isShowTaggedValueOnDiagram());
        
        // ID値の表示
        if(ObjectFlowStateUtil.isDataFlowDiagram(dgm)){
            // On data-flow diagrams, the style map turns on ID display with the string "true".
            ofsp.addStyleMap(
                    "dfd.id.visibility",
                    String.valueOf(true));
        }
        
        if(dgm instanceof UActivityDiagram){
            PartitionFactory.addToPartition(
                    store, 
                    (UActivityDiagram)dgm, 
                    model, 
                    ofsp);
        }
        
        // 型が information ステレオタイプの場合
        if(hasInformationType(model)){
            ofsp.setNotationType(1);
        }
        
        return ofsp;
    }
    
    private IStatePresentation createSubactivityStatePresentation(
            USubactivityState model) {
        
        // Subactivity states get the same size and depth rule, but no partition assignment and no
        // tagged-value display setting.
        DiagramView aview = AppContext.application.getDiagramView();
        ISubactivityStatePresentation ofsp = new SubactivityStatePresentation();
        double x = loc.getX();
        double y = loc.getY();
        Pnt2d location = new Pnt2d(x, y);
        double w = 50.0;
        double h = w;
        ofsp.setWidth(w);
        ofsp.setHeight(h);
        ofsp.setLocation(location);
        ofsp.setDepth(PresentationUtil.getMinDepth(aview.getDiagram()) - 1);
        
        if(ObjectFlowStateUtil.isDataFlowDiagram(dgm)){
            // 識別子、演算子を表示
            ofsp.addStyleMap(
                    "dfd.id.visibility",
                    String.valueOf(true));
            ofsp.addStyleMap(
                    "dfd.operator.visibility",
                    String.valueOf(true));
        }
        return ofsp;
    }
    
    private boolean hasInformationType(UObjectFlowState model) {
        // The cast holds for flows typed by setObjectFlowType, which uses a UClassifierInState. A
        // null type or a null classifier gives false.
        UClassifierInState type =
            (UClassifierInState)model.getType();
        
        if(type != null){
            UClassifier classifier = type.getType();
            if(classifier != null){
                if("information".equals(classifier.getStereotypeString())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * モデルの名前を物理名を使用するか選択するか。
     */
    @Override
    protected boolean isUsePhysicalName(Set latestEntities) {
        // Off a data-flow diagram, no dialog is shown and the result is false.
        if(!ObjectFlowStateUtil.isDataFlowDiagram(dgm)){
            return false;
        }
        
        // The first ER entity with a non-empty alias triggers a single confirmation: answer 1
        // returns true, any other answer returns false, and the remaining entities are not
        // checked. With no such entity, or an empty set, the result is false and no dialog
        // appears.
        for (Iterator it = latestEntities.iterator(); it.hasNext();) {
            Object entity = it.next();
            if(entity instanceof EREntity){
               if(!LabelAliasAccessor.getAlias(entity).equals("")){
                   int ret = MessageDialogs.showConfirmDialog("app","jude_data_store_use_logical_name.message");
                   if(ret == 1){// Yes
                       return true;
                   }else{       // No
                       return false;
                   }
               }
            }
        }
        return false;
    }
    
    /**
     * アクションのステレオタイプが process なら true
     */
    private boolean isProcessAction(UActionState action){
        // Comparing from the constant makes a null stereotype string give false instead of
        // throwing.
        return "process"
            .equals(action.getStereotypeString());
    }
}
