/*
 * Applies the property edits collected from the model editor to the current project's entity
 * store. The edits are applied inside one transaction, and only when no outer transaction is
 * already running. execute compares each editor ModelParameters with the values its SimpleUml
 * reports and queues the sets that differ. It then turns typed names into classifiers and creates,
 * updates or removes each element. Follow-up work covers stereotype notation and colors,
 * association and port presentations, ER domain and subtype propagation, and message renumbering,
 * after which ensureWellFormed is run on the element and its namespace. pendingParameters,
 * modelEditor, currentModelTab and modelElement are set at the start of execute and read by the
 * helpers. Two extension methods are reached by reflection through class names read from
 * ResourceManager.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jview.ArrangeableTab;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.SelectableTab;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.IllegalParameterException;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.AtlieOperations;
import unnamed.CombinedFragmentTab;
import unnamed.ModelEditor;
import unnamed.ModelTab;
import unnamed.ViewTab;
import unnamed.ViewTab2;

/**
 * モデル変更時に実行するコマンド。 各UMLモデルに合わせたサブクラスでオーバーライドすべき
 * 
 * 
 */
public class ModelUpdateCommand extends AbstractCommand {
   /**
    * 変更のあったModelParametersのリスト
    *
    */
   private List pendingParameters = new ArrayList();

   /**
    * 編集中のModelEditor
    *
    */
   protected ModelEditor modelEditor = null;

   /**
    * Tab shown in the editor when execute collected the parameters; createClassifierWithNamespace
    * reads its model to choose between a component and a class, and it is assigned only on the
    * path where execute looks up the editor itself.
    */
   private ModelTab currentModelTab = null;

   /**
    * UMLSemanticsException発生時にエラーメッセージを表示するかどうか
    *
    */
   private boolean enabled = true;

   /**
    * 現在処理中のModelElement
    *
    */
   protected UModelElement modelElement;
   
   /**
    * Receives the failures of the reflective extension calls, which are logged and not rethrown,
    * so the update goes on without the extension step.
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(ModelUpdateCommand.class);
   
   

   /**
    * コマンドを実行判断＆実行します。
    */
   @Override
   public void execute() {
      // The store is fetched once, so the containment check, the SimpleUml wrappers and the
      // transaction calls below all work on the same project document.
      final EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
      try {
         // An empty queue means nothing was handed in beforehand, so the editor, its tab and its
         // element are looked up and the changes are gathered; when the queue is already filled
         // these lookups are skipped and the fields keep their earlier values.
         if (pendingParameters.isEmpty()) {
            final EditSession session = AppContext.application.getEditSession();
            modelEditor = session.getEditorContainer().getModelEditor();
            if (modelEditor!= null) {
               currentModelTab = modelEditor.getCurrentModelTab();
            }
            // Without an editor or an open editing session there is nothing to apply, so execute
            // returns before any transaction starts.
            if (modelEditor == null) {
               // modelEditorなし
               return;
            } else if (!session.isEditing()) {
               // 編集中のセッションなし
               return;
            }

            // The edited element must still be in the store; an element removed by another action
            // since the editor showed it is left alone.
            modelElement = modelEditor.getModelElement();
            if (!store.containsEntity(modelElement)) {
               return; // モデルが見つからない
            }

            // Fills pendingParameters only with the parameter sets whose values differ from the
            // model, so an unchanged editor leads to the early return just below.
            collectChangedParameters();
         }
         // Also covers the case where collection found no differences; nothing is selected, no
         // transaction is opened and no view mode is touched.
         if (pendingParameters.isEmpty()) {
            return; // 設定変更なし. 何もされないので即返す
         }
         
         // Selects the edited element in the view controller before any change is made; this
         // dereferences modelEditor, so on the path with pre-filled parameters the field must
         // already hold an editor.
         refreshModelElement();
         
         final Iterator iter = pendingParameters.iterator();
         ClassifierViewController controller = null;
         // The controller may be missing when there is no main frame; every later use is guarded
         // by a null check.
         if (AppContext.application != null && AppContext.application.getMainFrame() != null) {
            controller = AppContext.application.getMainFrame().getViewController();
         }
         int oldView = 0;
         if (controller != null) {
            // The current view mode is saved so that the finally block can restore it after the
            // mind-map branch switches it to MODE_KEEP_SELECTION.
            oldView = controller.getViewMode();
         }
         // When a caller already holds a transaction, this command joins it and neither commits
         // nor aborts; only a transaction begun here is ended or aborted here.
         final boolean startTransaction = !store.isInTransaction();
         try {
            if (startTransaction) {
               store.beginTransaction();
            }
            // The SimpleUml wrappers created below act on the store registered here, so this must
            // come before any createModel, setParameters or remove call.
            SimpleUmlUtil.setEntityStore(store);
            
            // The preparatory steps run before the loop in a fixed order. Surplus operands go
            // first, then connector bases are cleared while the old property type is still in
            // place. Last, typed names in the parameters are replaced with classifiers, so
            // setParameters in the loop receives model objects rather than plain strings.
            deleteInteractionOperands(pendingParameters);
            
            // This has to run before setParameters changes the property type; afterwards the old
            // and new types would be the same object and the connector bases would not be cleared.
            updatePropertyClassifier(pendingParameters);

            updateTabPresentations(pendingParameters);
            // Each queued parameter set is handled on its own; element starts as the set's model
            // and is replaced by the created model for action type 0.
            while (iter.hasNext()) {
               final ModelParameters params = (ModelParameters)iter.next();
               UElement element = params.getModel();

               // Action type 0 creates a new model, 1 applies parameters to an existing one, and 2
               // removes one; any other value does nothing in the switch but still reaches the
               // checks after it.
               switch (params.getActionType()) {
                  // Creation is handled only for stereotypes, parameters, tagged values and
                  // dependencies; for any other class type element stays as the set's model.
                  case 0:
                     final Class type = params.getClassType();
                     if (type == UStereotype.class) {
                        final JSimpleStereotype simple = new JSimpleStereotype(
                              store);
                        try {
                           // After creation the new stereotype is placed in order among the
                           // stereotypes and given its color, before the well-formedness checks
                           // below see it.
                           element = simple.createModel(params);
                           // ステレオタイプの順番を並べ替える
                           ProfileUtilities
                                 .changeStereotypesOrder((UStereotype)element);
                           StereotypeColors
                                 .setStereotypeColor((UStereotype)element);
                        } catch (final IllegalParameterException e) {
                           // If creation fails, element keeps the value from params.getModel(),
                           // and the checks after the switch run on that value.
                           ErrorUtil.reportUnexpected();
                        }
                     } else if (type == UParameter.class) {
                        final JSimpleParameter simple = new JSimpleParameter(
                              store);
                        try {
                           element = simple.createModel(params);
                        } catch (final IllegalParameterException e) {
                           ErrorUtil.reportUnexpected();
                        }
                     } else if (type == UTaggedValue.class) {
                        final SimpleTaggedValue simple = new SimpleTaggedValue(
                              store);
                        try {
                           element = simple.createModel(params);
                        } catch (final IllegalParameterException e) {
                           ErrorUtil.reportUnexpected();
                        }
                     } else if (type == UDependency.class) {
                        final SimpleDependency simple = new SimpleDependency(
                              store);
                        try {
                           element = simple.createModel(params);
                        } catch (final IllegalParameterException e) {
                           // For dependencies a creation failure is only logged; the loop then
                           // continues with the same element.
                           LOGGER.error("impossible action. maybe a bug.");
                        }
                     }
                     break;
                  // Action type 1 applies edited values to an existing element. Validation and
                  // extension steps run first, then values read before the change are captured,
                  // then setParameters, then follow-up work chosen by the element's kind.
                  case 1:
                     // Editing a mind map keeps the current selection while it is redrawn; the
                     // finally block restores the earlier mode.
                     if (element instanceof UMindMapDiagram) {
                        if (controller != null) {
                           controller.setViewMode(ClassifierViewController.MODE_KEEP_SELECTION);
                        }
                     }
                     if (element instanceof UPackage) {
                        // Only packages without a namespace are checked; a clash throws
                        // UMLSemanticsException, which aborts the whole transaction.
                        checkDuplicatePackageName(store, params, (UModelElement)element);
                     }
                     if (element instanceof UAttribute) {
                        // The element being edited in the editor is taken as the relationship
                        // whose foreign keys are checked; an ERException from the check aborts the
                        // update with an ER message.
                        if (params.get("e40") != null) {
                           validateUniqueChildKeys(params, (ERAttribute)element,
                                 (ERRelationship)modelElement);
                        }
                        // モデレア対応 属性の入力禁止名がないかチェック
                        checkForbiddenName(store, params, (UModelElement)element);
                     }
                     // The extension hook sees the parameters before they are applied, so it can
                     // still read the model's old state.
                     executeExtendedProcess(params);
                     // パラメータ反映前のクラシファイアのプレゼンテーションを取得しておく
                     final Object[] classifierPresentations = 
                        collectClassifierPresentations().toArray();
                     // Domain values are propagated before setParameters, because
                     // propagateDomainSettings reads the domain's current values as the old ones
                     // and matches children against them.
                     updateDomainAttributes(params, element);
                     final SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
                     // The continue moves to the next parameter set, so an element without a
                     // SimpleUml also skips the well-formedness checks after the switch.
                     if (simple == null) {
                        continue;
                     }
                     if (element instanceof EREntity) {
                        // For ER entities the value under "t2" also sets the entity's color
                        // through StereotypeColors.
                        if (params.get("t2") != null) {
                           StereotypeColors.setColorForType((EREntity)element,
                                 (String)params.get("t2"));
                        }
                     }
                     // Port realizations and usages are adjusted from the index maps before
                     // setParameters, while the port's interface lists are still the old ones.
                     updatePortInterfaces(params, element);
                     UClassifier keepedType = null;
                     boolean typeUndefined = false;
                     // The association end's type and its undefined flag are read before
                     // setParameters, because deleteOppositeEndPresentations needs the state
                     // before the change.
                     if (element instanceof UAssociationEnd) {
                        keepedType = ((UAssociationEnd)element).getType();
                        typeUndefined = ((SimpleAssociationEnd) SimpleUmlUtil
                              .getSimpleUml(element)).isTypeUndefined();
                     }
                     // Names are read from the editor's element on both sides of setParameters,
                     // and a rename is detected by comparing the two strings.
                     final String oldName = modelElement.getNameString();
                     simple.setParameters(params);
                     final String newName = modelElement.getNameString();
                     // On a rename the old name is restored for the synchronizer call and the new
                     // name is set again afterwards. For example, renaming "A" to "B" gives
                     // setName("A"), synchronize(modelElement, "B"), then setName("B").
                     if (!newName.equals(oldName)) {
                        simple.setName(oldName);
                        ModelNameSynchronizer.getInstance().synchronize(modelElement,
                              newName);
                        simple.setName(newName);
                     }
                     // ステレオタイプ変更時の表記と色の更新
                     if (element instanceof UStereotype) {
                        // Branch for a changed stereotype: it updates presentations, notation and
                        // colors, then calls the special-stereotype and tagged-value steps.
                        final UStereotype stereo = (UStereotype)element;
                        // 変更前のプレゼンテーションにステレオタイプを反映する
                        for (int index = 0; index < classifierPresentations.length; index++) {
                           applyStereotypeToPresentation(
                                 (IClassifierPresentation)classifierPresentations[index],
                                 stereo);
                        }
                        // ステレオタイプに応じて表記を変更する
                        if (stereo.getNameString().equals("interface")
                              && modelElement instanceof UClassifier) {
                           for (int index = 0; index < modelElement
                                 .getPresentations().size(); index++) {
                              if (modelElement.getPresentations().get(index) instanceof IClassifierPresentation) {
                                 applyStereotypeToPresentation(
                                       (IClassifierPresentation)modelElement
                                             .getPresentations().get(index),
                                       stereo
                                       );
                              }
                           }
                        } else if ((stereo.getNameString().equals(
                              ("signal sending"))
                              || stereo.getNameString().equals(
                                    ("process"))
                              || stereo.getNameString().equals(
                                    ("signal receipt"))
                              || stereo.getNameString().equals(
                                    ("internal_connector")))
                              && modelElement instanceof UActionState) {
                           for (int index = 0; index < modelElement
                                 .getPresentations().size(); index++) {
                              UPresentation pre = (UPresentation)
                                 modelElement.getPresentations().get(index);
                              if (pre instanceof IActionStatePresentation) {
                                 IActionStatePresentation actionState = 
                                    (IActionStatePresentation)pre;
                                 actionState.setNotationType(1);
                                 // Auto-resize is switched on and then off again, so the on-call
                                 // runs its effect and the presentation ends with auto-resize off.
                                 actionState.setAutoResize(true);
                                 actionState.setAutoResize(false);
                                 
                              }
                           }
                        }
                        // The shapes of every element with the changed stereotype, whichever of
                        // its stereotypes it is, get their color again and show the new name.
                        if (modelElement.getStereotypes().contains(stereo)) {
                           StereotypeColors.setStereotypeColor(stereo);
                        }
                        ((SimpleStereotype)simple).editSpecialStereotype();
                        // Updates tagged values on the editor's element after the stereotype
                        // change, by comparing the element with its stereotypes.
                        JomtUtilities.compareStereotypeAndsetTagValue(modelEditor.getModelElement());
                     } else if (element instanceof UMessage) {
                        // The message becomes asynchronous only when the value equals
                        // "ASYNCRONOUS"; any other non-null value makes it synchronous, and a
                        // missing value leaves it unchanged.
                        final Object obj = params.get("a10");
                        if (obj != null) {
                           setMessageAsynchronous((UMessage)element, obj
                                 .equals("ASYNCRONOUS"));
                        }
                     } else if (element instanceof UAssociationEnd) {
                        // First removes the association presentations whose drawn ends no longer
                        // match the end types, then the presentations of the opposite end.
                        removeAssociationPresentations((UAssociationEnd)element);
                        // 上記で消えずに残ったPartがあれば消す
                        deleteOppositeEndPresentations(store, (UAssociationEnd)element, typeUndefined, keepedType);
                     } else if (element instanceof ERSubtypeRelationship) {
                        // Both the completeness flag and the discriminator are copied to every
                        // subtype relationship that shares a presentation group with this one.
                        propagateConclusive((ERSubtypeRelationship)element);
                        propagateDiscriminator((ERSubtypeRelationship)element);
                     } else if (element instanceof ERRelationship) {
                        // リレーションシップでは何もしない
                     } else if(element instanceof UObject){
                      	// Objects, classifier roles and node instances are recolored after their
                      	// stereotypes may have changed.
                      	StereotypeColors.setStereotypeColor((UObject)element);
                     } else if(element instanceof UClassifierRole){
                     	StereotypeColors.setStereotypeColor((UClassifierRole)element);
                     } else if(element instanceof UNodeInstance){
                     	StereotypeColors.setStereotypeColor((UNodeInstance)element);
                     } else if(element instanceof UClassifierInState){
                     	// A classifier-in-state is recolored through its object flow state, but
                     	// only when it is the type of exactly one element and that element is a
                     	// UObjectFlowState.
                     	List types = ((UClassifierInState)element).getTypeInv();
                     	if(types.size() == 1){
                     		Object flowState = types.get(0);
                     		if(flowState instanceof UObjectFlowState){
                     			UObjectFlowState ofs = (UObjectFlowState)flowState;
                     			StereotypeColors.setStereotypeColor(ofs);
                     		}
                     	}
                     } else if(element instanceof UTemplateParameter) {
                        // After a template parameter changes, its actual value is checked again.
                        final SimpleTemplateParameter stp = 
                           (SimpleTemplateParameter) SimpleUmlUtil.getSimpleUml(element);
                        stp.checkActual();
                     }
                     // A non-null value under "d15" renumbers all messages of the sequence or
                     // collaboration diagram.
                     if (element instanceof USequenceDiagram) {
                        if (params.get("d15") != null) {
                           LifelineUtil
                                 .setAllMessageIndex((USequenceDiagram)element);
                        }
                     } else if (element instanceof UCollaborationDiagram) {
                        if (params.get("d15") != null) {
                           ((SimpleCollaborationDiagram)simple)
                                 .setAllMessageIndex();
                        }
                     } else if (element instanceof UMindMapDiagram && ClassifierTypes.isTraceabilityMap((UMindMapDiagram)element)) {
                        // The traceability view command runs without its own transaction, so its
                        // changes commit or abort together with this update.
                        final UpdateTraceabilityViewCommand command = new UpdateTraceabilityViewCommand();
                        command.setUseTransaction(false);
                        command.execute();
                     }
                     break;
                  case 2:
                     // Action type 2 removes the element through its SimpleUml; the checks after
                     // the switch then see the same element object.
                     final SimpleUml deleted = SimpleUmlUtil.getSimpleUml(element);
                     deleted.remove();
                     break;
                  default:
               }
               // Each changed model element, together with its related elements and namespace, is
               // checked for well-formedness, so an invalid edit throws here and the whole
               // transaction is aborted.
               if (element instanceof UModelElement) {
                  if (element instanceof UMindMapDiagram) {
                     // A mind map whose name is empty after trimming cannot be kept, so the error
                     // is shown and execute returns. Later parameter sets are never applied, and
                     // nothing is committed. A transaction begun here is aborted, while an outer
                     // one is left to its owner.
                     if ("".equals(((UMindMapDiagram)element).getNameString().trim())) {
                        MessageDialogs.showError("uml",
                              "model_element_no_name_error.message");
                        if (startTransaction) {
                           store.abortTransaction();
                        }
                        return;
                     }
                  }
                  // This local variable hides the modelElement field; from here to the end of the
                  // iteration it means the element of the current set.
                  final UModelElement modelElement = (UModelElement)element;
                  // Data flows are checked through ObjectFlowStateUtil as transitions; every other
                  // element uses its own ensureWellFormed.
                  if(ClassifierTypes.isDataFlow(modelElement)){
                     ObjectFlowStateUtil.ensureDataFlowWellFormed((UTransition)modelElement);
                  }else{
                     modelElement.ensureWellFormed();
                  }
                  // Elements that depend on the changed one are checked too: an action state's
                  // entry, an object flow state's type, and an index's parent entity when it has
                  // one.
                  if (modelElement instanceof UActionState) {
                     ((UActionState)modelElement).getEntry().ensureWellFormed();
                  } else if (modelElement instanceof UObjectFlowState) {
                     ((UObjectFlowState)modelElement).getType()
                           .ensureWellFormed();
                  } else if (modelElement instanceof ERIndex) {
                     final ERIndex index = (ERIndex)modelElement;
                     if (index.getParentEntity() != null) {
                        index.getParentEntity().ensureWellFormed();
                     }
                  } 
                  // The namespace is checked as well, so clashes between siblings are caught. A
                  // template parameter without a namespace is checked with its signature instead.
                  final UNamespace namespace = modelElement.getNamespace();
                  if (namespace != null) {
                     namespace.ensureWellFormed();
                  } else if (modelElement instanceof UTemplateParameter) {
                     ((UTemplateParameter)modelElement).ensureWellFormed();
                     ((UTemplateParameter)modelElement).getSignatrue().ensureWellFormed();
                  }
               } else if(element instanceof IMMTopicPresentation){
                  // A mind-map topic with an empty name is rejected the same way as an unnamed
                  // mind map.
                  if(((IMMTopicPresentation)element).getName().equals("")){
                     MessageDialogs.showError("uml",
                           "model_element_no_name_error.message");
                     if (startTransaction) {
                        store.abortTransaction();
                     }
                     return;
                  }
               }

            }

            // Reached only when every parameter set passed its checks; the commit happens only
            // when this command began the transaction.
            if (startTransaction) {
               store.endTransaction();
            }
         } catch (ForbiddenNameException e) {
            MessageDialogs.showError("app", "moderea_forbid_name.message");
            if (startTransaction) {
               store.abortTransaction();
            }
            if (modelEditor != null) {
               modelEditor.getCurrentModelTab().validatePanel();
            }
         } catch (UMLSemanticsException e) {
            // isEnabled decides only whether the semantics message is shown; the abort and the
            // panel refresh happen either way.
            if (isEnabled()) {
               MessageDialogs.showError("uml", e.getMessage());
            }
            if (startTransaction) {
               store.abortTransaction();
            }
            if (modelEditor != null) {
               modelEditor.getCurrentModelTab().validatePanel();
            }
         } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (startTransaction) {
               store.abortTransaction();
            }
         } catch (ERException e) {
            MessageDialogs.showError("er", e.getMessage());
            if (startTransaction) {
               store.abortTransaction();
            }
            if (modelEditor != null) {
               modelEditor.getCurrentModelTab().validatePanel();
            }
         } catch (Exception e) {
            // Any other exception aborts the transaction and is rethrown. The finally block
            // restores the view mode first, then the outer catch shows the exception.
            if (startTransaction) {
               store.abortTransaction();
            }
            throw e;
         } finally {
            if (controller != null) {
               // Runs on every exit from the transaction block, including the early returns for
               // empty names, so a mode switched for a mind map is always put back.
               controller.setViewMode(oldView);
            }
         }
      } catch (Exception e) {
         // Also catches failures from the editor lookup and change collection, which happen before
         // any transaction exists.
         MessageDialogs.showException(e);
      }
   }

   /**
    * 反対側の関連端のプレゼンテーションを図から削除し、不正なパートのプレゼンテーションを取り除く。
    * 
    * @param store
    * @param element
    * @param typeUndefined
    * @param keepedType
    */
   protected void deleteOppositeEndPresentations(final EntityStore store,
         final UAssociationEnd element, boolean typeUndefined,
         UClassifier keepedType) {

      // The opposite end's presentations are copied into an array first, because removing them
      // from their diagrams changes the list being read.
      UElement oppositeAssociationEnd = SimpleAssociationEnd
            .getOppositeAssociationEnd(element);
      DeleteFromDgmCommand deleteCommand = new DeleteFromDgmCommand();
      Object[] presentations = 
         ((UAssociationEnd)oppositeAssociationEnd)
                                          .getPresentations().toArray();
      int count = presentations.length;
      for (int i = 0; i < count; i++) {
         IUPresentation p = (IUPresentation)presentations[i];
         // Each presentation is removed from its own diagram, one at a time, since the opposite
         // end may be shown on several diagrams.
         deleteCommand.removePresentationsFromDiagram(store,
               p.getDiagram(), new IUPresentation[]{p});
      }
      
      // Afterwards the extension class removes the part presentations that the association end
      // change has made invalid.
      removeInvalidPartPresentations(store, element);
   }

   /**
    * 拡張クラスの removeInvalidPartPresentationsExtra をリフレクションで呼び出す。
    * 
    * @param store
    *           エンティティストア
    * @param element
    *           アソシエーションエンド
    */
   private void removeInvalidPartPresentations(final EntityStore store, final UAssociationEnd element) {
      Class command;
      try {
         ResourceManager resource = ResourceManager.getInstance();
         // The class named by resource key "jude.target_model_util" is loaded and its static
         // method is called with a null receiver. A missing method is ignored without logging, and
         // other reflection failures are logged. None of these stop the update.
         command = Class.forName(resource
               .getString("jude.target_model_util"));
         Method method = command.getMethod(
               "removeInvalidPartPresentationsExtra",
               new Class[]{EntityStore.class, UAssociationEnd.class});
         method.invoke(null, new Object[]{store, element});
      } catch (IllegalArgumentException e) {
         LOGGER.error("error has occurred.", e);
      } catch (ClassNotFoundException e) {
         LOGGER.error("error has occurred.", e);
      } catch (SecurityException e) {
         LOGGER.error("error has occurred.", e);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
         LOGGER.error("error has occurred.", e);
      } catch (InvocationTargetException e) {
         LOGGER.error("error has occurred.", e);
      }
   }

   /**
    * @param params
    * @param element
    */
   private void updatePortInterfaces(final ModelParameters params,
         final UElement element) {
      // Non-port elements are ignored. For a port, the maps under "p10" and "r30" are handled
      // separately, so provided and required interfaces can both change in one edit.
      if (element instanceof UPort) {
         final UPort port = (UPort)element;
         final Map providedMap = (Map)params
               .get("p10");
         final Map requiredMap = (Map)params
               .get("r30");
         if (providedMap != null) {
            updatePortRealizations(port, providedMap, true);
         }
         if (requiredMap != null) {
            updatePortRealizations(port, requiredMap, false);
         }
      }
   }

   private void updatePortRealizations(UPort element, Map map,
         boolean isProvided) {
      final SimplePort port = (SimplePort)SimpleUmlUtil.getSimpleUml(element);
      // Map keys are Integer positions into the port's provided or required interface list. For
      // example, key 2 picks the third interface in the list.
      final Object[] keys = map.keySet().toArray();
      final List parents;
      if (isProvided) {
         parents = element.getProvidedInterfaces();
      } else {
         parents = element.getRequiredInterfaces();
      }
      for (int i = 0; i < keys.length; i++) {
         final UClassifier target = (UClassifier)parents.get(((Integer)keys[i])
               .intValue());
         final UDependency dep;
         if (isProvided) {
            // Provided interfaces are linked to the port by a realization and required ones by a
            // usage; the matching dependency is looked up between port and target.
            dep = port.getRealization(element, target);
         } else {
            dep = port.getUsage(element, target);
         }
         // Every drawing of that dependency has its source classifier presentation adjusted.
         for (int j = 0; j < dep.getPresentations().size(); j++) {
            final IDependencyPresentation presentation = (IDependencyPresentation)dep
                  .getPresentations().get(j);
            final IClassifierPresentation source = (IClassifierPresentation) 
            presentation.getSourcePresentation();
            adjustPartnerPresentation(presentation, source);
         }
      }
   }

   /**
    * @param presentation
    * @param source
    */
   private void adjustPartnerPresentation(
         final IDependencyPresentation presentation, IClassifierPresentation source) {
      // Only a source presentation whose partner link rests on this relation alone is changed;
      // other sources are left as drawn.
      if (!source.isPartnerWithRelationOnly(presentation)) {
         return;
      }
      if (!source.getPartner().isEmpty()) {
         // A source that is its own center partner with a count of one is separated twice; any
         // other source with partners is separated once.
         if ((source.getCenterPartner() == source)
               && (source.getCenterPartnerCount() == 1)) {
            PresentationFilter.separatePartners(source);
         }
         PresentationFilter.separatePartners(source);
      }
      // A source left in notation type 3 is switched to notation type 1.
      if (source.getNotationType() == 3) {
         source
               .setNotationType(1);
      }
   }

   /**
    * @param params
    * @param element
    * @param relationship
    */
   private void validateUniqueChildKeys(final ModelParameters params,
         final ERAttribute element, final ERRelationship relationship) {
      // Without a relationship being edited there are no foreign keys to compare, so the check is
      // skipped.
      if (relationship == null) {
         return;
      }
      final ERAttribute newAttr = (ERAttribute)params.get("e40");
      checkChildKeyUniqueness(element, relationship, newAttr);
      // Keys that share the same source primary key as the edited attribute are checked too, but
      // only those whose identified attribute is that attribute. Each one is checked in its own
      // referenced relationship.
      final List mirroredKeys = SimpleERAttribute.getKeysWithSameSourcePk(element, false);
      for (final ERAttribute mirror : (List<ERAttribute>)mirroredKeys) {
         if (mirror.getIdentifiedAttribute() != element) {
            continue;
         }
         checkChildKeyUniqueness(mirror, mirror.getReferencedRelationship(),
               newAttr);
      }
   }

   /**
    * @param element
    * @param relationship
    * @param newAttr
    */
   private void checkChildKeyUniqueness(final ERAttribute element,
         final ERRelationship relationship, final ERAttribute newAttr) {
      // Throws when another foreign key of the relationship is the new attribute or identifies it;
      // the attribute being checked is skipped, so it never conflicts with itself.
      final List childKeys = relationship.getFKs();
      for (final ERAttribute child : (List<ERAttribute>)childKeys) {
         if (child == element) {
            continue;
         }
         if (child != newAttr && child.getIdentifiedAttribute() != newAttr) {
            continue;
         }
         throw new ERException("er_attribute_unique_child_key_error.message");
      }
   }

   /**
    * @param element
    * @param isAsyn
    */
   private void setMessageAsynchronous(final UMessage element, boolean isAsyn) {
      // Only the first presentation is consulted, and only when it is a message presentation; a
      // message with no drawing is left unchanged.
      final List presentations = element.getPresentations();
      if (presentations.isEmpty()) {
         return;
      }
      final IUPresentation presentation = (IUPresentation)presentations.get(0);
      if (!(presentation instanceof IMessagePresentation)) {
         return;
      }
      final SetMessageAsynchronousCommand command = new SetMessageAsynchronousCommand();
      command.setMessagePresentation((IMessagePresentation)presentation);
      // The command joins the running transaction instead of opening its own, so an abort here
      // also undoes its change.
      command.setUseTransaction(false);
      callCommand(command);
   }

   /**
    * @param params
    * @param element
    */
   private void updateDomainAttributes(final ModelParameters params,
         final UElement element) {
      // Only domain classifiers are handled. Each of the five values stays null when its key is
      // absent, and null tells propagateDomainSettings to leave that setting unchanged.
      if (element instanceof UClassifier) {
         if (ClassifierTypes.isDomain((UClassifier)element)) {
            String domainType = null;
            String domainLengthAndPrecision = null;
            String defaultLength = null;
            Boolean nullableFlag = null;
            String definition = null;
            if (params.get("d22") != null) {
               // The value under "d22" is a classifier, and only its name is passed on as the
               // domain type.
               domainType = ((UClassifier)params
                     .get("d22")).getNameString();
            }
            if (params.get("l7") != null) {
               domainLengthAndPrecision = (String)params
                     .get("l7");
            }
            if (params.get("d21") != null) {
               defaultLength = (String)params
                     .get("d21");
            }
            if (params.get("n6") != null) {
               nullableFlag = (Boolean)params
                     .get("n6");
            }
            if (params.get("d0") != null) {
               definition = (String)params.get("d0");
            }
            propagateDomainSettings((UClassifier)element, domainType,
                  domainLengthAndPrecision, defaultLength, nullableFlag, definition);
         }
      }
   }

   /**
    * ドメインの設定をルート以下の子ドメインに波及させる。
    * 
    * @param target
    *           親ドメイン
    * @param newDomainType
    *           該当項目の新値
    * @param newDomainLengthAndPrecision
    * @param newDefaultLength
    * @param nullableFlag
    * @param definition
    */
   private void propagateDomainSettings(final UClassifier target,
         final String newDomainType, final String newDomainLengthAndPrecision, 
         final String newDefaultLength,
         final Boolean nullableFlag, final String definition) {
      // The target's values are read here as the old ones; this works because the caller runs
      // before setParameters has changed the target.
      final JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
      SimpleClassifier simpleClassifier = new SimpleClassifier(store, target);
      final String oldDomainType = simpleClassifier.getERDomainType();
      final String oldDomainLengthAndPrecision = 
         simpleClassifier.getERDomainLengthAndPrecision();
      final String oldDefaultLength = simpleClassifier.getERDefaultLength();
      final boolean oldNullableFlag = (target.getConstraint("Not Null") != null);
      final String oldDefinition = simpleClassifier.getDefinition();
      // Only owned elements that are classifiers take part; other owned elements are skipped.
      final List children = target.getAllOwnedElements();
      for (int i = 0; i < children.size(); i++) {
         if (!(children.get(i) instanceof UClassifier)) {
            continue;
         }
         final UClassifier child = (UClassifier)children.get(i);
         simpleClassifier = new SimpleClassifier(store, child);
         final String currentDomainType = simpleClassifier.getERDomainType();
         String currentDomainLengthAndPrecision = 
            simpleClassifier.getERDomainLengthAndPrecision();
         final String currentDefaultLength = simpleClassifier.getERDefaultLength();
            boolean currentNullableFlag = (child.getConstraint("Not Null") != null);
            final String currentDefinition = simpleClassifier.getDefinition();
         String domainType = null;
         String domainLengthAndPrecision = null;
         String defaultLength = null;
         Boolean nullable = null;
         String newDefinition = null;
         // A child takes a new value only when its current value equals the parent's old one,
         // meaning it had not been changed on its own. Example: parent type X changes to Y; a
         // child with X gets Y, while a child with Z keeps Z and passes null on to its own
         // children.
         if (newDomainType != null && oldDomainType != null
               && oldDomainType.equals(currentDomainType)) {
            domainType = newDomainType;
         }
         if (newDomainLengthAndPrecision != null && oldDomainLengthAndPrecision != null
                 && oldDomainLengthAndPrecision.equals(currentDomainLengthAndPrecision)) {
            domainLengthAndPrecision = newDomainLengthAndPrecision;
         }
         if (newDefaultLength != null && oldDefaultLength != null
               && oldDefaultLength.equals(currentDefaultLength)) {
            defaultLength = newDefaultLength;
         }
         // For nullability the parent's old flag and the child's flag are compared as booleans,
         // from whether each has a "Not Null" constraint.
         if (nullableFlag != null && (oldNullableFlag == currentNullableFlag)) {
            nullable = nullableFlag;
         }
         if (definition != null && oldDefinition != null
               && oldDefinition.equals(currentDefinition)) {
            newDefinition = definition;
         }
         
         // Recursion comes before the child is updated, so the grandchildren are compared with the
         // child's old values, just as the children were compared with the parent's old ones.
         propagateDomainSettings(child, domainType, domainLengthAndPrecision, defaultLength, nullable, newDefinition);
         if (domainType != null) {
            simpleClassifier.setERDomainType(domainType);
         }
         if (domainLengthAndPrecision != null) {
            simpleClassifier.setERDomainLengthAndPrecision(domainLengthAndPrecision);
         }
         if (defaultLength != null) {
            simpleClassifier.setERDefaultLength(defaultLength);
         }
         // A true flag adds the "Not Null" constraint only when it is missing, so no duplicate is
         // created; a false flag removes it.
         if (nullable != null) {
            if (nullable.booleanValue()) {
               if (child.getConstraint("Not Null") == null) {
                  simpleClassifier.addNotNullConstraint();
               }
            } else {
               simpleClassifier.removeNotNullConstraint();
            }
         }
         if (newDefinition != null) {
            simpleClassifier.setDefinition(newDefinition);
         }
      }
   }

   /**
    * 処理中のモデル要素のクラシファイアプレゼンテーションのうち、既に集めたもののパートナーでないものを返す。
    * 
    * @return
    */
   private List collectClassifierPresentations() {
      final List result = new ArrayList();
      // Non-partner targets give an empty list. Otherwise one presentation per partner group is
      // kept, in the order the model lists them. Example: P1 and P2, with P2 in P1's partners,
      // give [P1].
      if (PresentationCheck.isPartnerTarget(modelElement)) {
         for (final Object presentation : modelElement.getPresentations()) {
            if (!(presentation instanceof IClassifierPresentation)) {
               continue;
            }
            final IClassifierPresentation cp = (IClassifierPresentation)presentation;
            if (result.contains(cp)) {
               continue;
            }
            boolean add = true;
            // A presentation is dropped when any presentation already collected lists it as a
            // partner.
            for (final IClassifierPresentation contain : (List<IClassifierPresentation>)result) {
               if (contain.getPartner().contains(cp)) {
                  add = false;
               }
            }
            if (add) {
               result.add(cp);
            }
         }
      }
      return result;
   }

   /**
    * 関連端の型と接続先が一致しない関連の表記を図から削除する。
    * 
    * @param element
    */
   private void removeAssociationPresentations(UAssociationEnd element) {
      final List associationPresentations = element.getAssociation()
            .getPresentations();
      // The association's presentations are copied into an array first, because removal changes
      // the list being walked.
      final IUPresentation[] nps = PresentationUtil
            .toPresentationArray(associationPresentations);
      for (int i = 0; i < nps.length; i++) {
         if (nps[i] instanceof IAssociationPresentation) {
            final IAssociationPresentation presentation = (IAssociationPresentation)nps[i];
            if (needsPresentationRemoval(presentation)) {
               final SimpleDiagram diagram = (SimpleDiagram)SimpleUmlUtil
                     .getSimpleUml(presentation.getDiagram());
               // A path presentation is removed together with all the presentations
               // PresentationUtil reports for that path; others are removed alone from their own
               // diagram.
               if (presentation instanceof IAssociationPathPresentation) {
                  diagram.removePresentations(PresentationUtil
                        .getDeletedAssociationPathPresentations((IAssociationPathPresentation)presentation));
               } else {
                  diagram.removePresentation(presentation);
               }
            }
         }
      }
   }

   private boolean needsPresentationRemoval(IAssociationPresentation presentation) {
      UAssociation assoc = (UAssociation)presentation.getModel();
      // Server j must show the type of connection j. Example: end 0 retyped from A to B while
      // server 0 still shows A returns true, and so does any end whose type is undefined.
      for (int j = 0; j < presentation.getServerNum(); j++) {
         IUPresentation p = presentation.getServer(j);
         SimpleAssociationEnd end = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(assoc.getConnection(j));
         if (assoc.getConnection(j).getType() != p.getModel() 
               || end.isTypeUndefined()) {
            return true;
         }
      }
      return false;
   }
   
   private void updatePropertyClassifier(final List paramList) {
      // Only the first queued parameter set is examined, and only when its model is a property.
      ModelParameters params = (ModelParameters)paramList.get(0);
      Object element = params.getModel();
      if (element instanceof UProperty) {
         final UProperty att = (UProperty)element;
         final UClassifier originClassifier = att.getType();
         // This runs before updateTabPresentations, so the value under "t2" may be a
         // TypeExpression, a classifier or a still-unresolved string. A TypeExpression is
         // unwrapped only for attributes and association ends.
         Object newClassifier = params.get("t2");
      
         if (isAttributeOrAssociationEnd(att) && newClassifier instanceof TypeExpression) {
            newClassifier = ((TypeExpression)newClassifier).getClassifier();
         }
         // The comparison is by reference, so any non-null value that is not the same classifier
         // object counts as a type change and clears the connector bases.
         if ((newClassifier != null) && (originClassifier != newClassifier)) {
            clearConnectorBases(att);
         }
      }
   }

   private boolean isAttributeOrAssociationEnd(final UProperty att) {
      return (att instanceof UAttribute) || (att instanceof UAssociationEnd);
   }

   private void clearConnectorBases(final UProperty att) {
      //アソシエーション
      UAssociation assoc = att.getAssociation();
      if (assoc != null) {
         List l = assoc.getConnectorInv();
         for (int i = 0; i < l.size(); i++) {
            final UConnector connector = (UConnector)l.get(i);
            final SimpleConnector simple = (SimpleConnector)SimpleUmlUtil
                  .getSimpleUml(connector);
            simple.setBase(null);
         }
      }
      
      //コネクタ
      List l = att.getConnectorEnds();
      for (int i = 0; i < l.size(); i++) {
         final UConnectorEnd end = (UConnectorEnd)l.get(i);
         SimpleConnector simple = (SimpleConnector)SimpleUmlUtil.getSimpleUml(end.getAssociation());
         simple.setBase(null);
      }
   }

   /**
    * モデレア対応のため、属性で入力が禁止されている名前が含まれていないかチェックするメソッド
    * 
    * @param store
    *           EntityStore
    * @param params
    *           ModelParameters
    * @param element
    *           UModelElement
    */
   private void checkForbiddenName(EntityStore store, ModelParameters params,
         UModelElement element) {
      // Modera用かどうかをチェックする
      if (!ResourceManager.getEdition().equals("N")) {
         return;
      }
      // The value under "n0" is turned into a string and tested against AtlieOperations' forbidden
      // names.
      String attrName = params.get("n0").toString();

      if (AtlieOperations.isForbiddenName(attrName)) {
         throw new ForbiddenNameException(this, "moderea_forbid_name.message");
      }
   }

   /**
    * 編集中のモデル要素を選択する。
    */
   private void refreshModelElement() {
      // Selects in the view controller the element currently shown in the editor.
      AppContext.application.getMainFrame().getViewController().selectElement(modelEditor.getModelElement());
   }

   /**
    * パッケージのとき、ネームスペースがトップでパッケージ名が重複する場合はエラーにします。
    * 
    * @param store
    * @param params
    * @param element
    */
   private void checkDuplicatePackageName(final EntityStore store,
         final ModelParameters params, final UModelElement element) {
      // Packages with a namespace are not checked here; name clashes inside a namespace are left
      // to the namespace's ensureWellFormed.
      final UNamespace namespace = element.getNamespace();
      if (namespace != null) {
         return;
      }

      final String old = element.getNameString();
      final String newName = params.get("n0").toString();
      // An unchanged name returns early, so a top-level package is never reported as clashing with
      // itself.
      if (newName.equals(old)) {
         return;
      }
      ensureNoSamePackageName(store, newName);
   }

   /**
    * 同名があればエラー
    * 
    * @param store
    * @param newName
    */
   private void ensureNoSamePackageName(EntityStore store, String newName) {
      // Every entity reached from the store root's iterator is scanned, and the first top-level
      // package with the same name throws.
      for (final Iterator iter = store.getRoot().entityIterator(); iter
            .hasNext();) {
         final Object element = iter.next();
         if (!(element instanceof UPackage)) {
            continue;
         }
         if (isSamePackageName((UPackage)element, newName)) {
            throw new UMLSemanticsException("same_name_forbidden.message");
         }
      }
   }

   /**
    * 同名チェック
    * 
    * @param object
    * @param newName
    * @return
    */
   private boolean isSamePackageName(UPackage object, String newName) {
      // Both conditions must hold: the package has no namespace, and its toString equals the new
      // name.
      if (object.getNamespace() == null && newName.equals(object.toString())) {
         return true;
      }
      return false;
   }

   /**
    * 変更のあった項目だけを抽出してpendingParametersに設定する
    */
   private void collectChangedParameters() {
      // Each parameter set from the editor is checked on its own. A set goes into the queue once,
      // as soon as any one of its keys holds a value that differs from the model.
      for (final Object property : modelEditor
            .getCurrentModelParameters()) {
         final ModelParameters propertyMap = (ModelParameters)property;
         final Object[] tmpKeys = propertyMap.keySet().toArray();
         final UElement keyElement = propertyMap.getModel();
         // A set without a model is a request to create one; it is queued whenever it holds any
         // value, since there is nothing to compare it with.
         if (keyElement == null) {
            if (!propertyMap.isEmpty()) {
               if (!pendingParameters.contains(propertyMap)) {
                  pendingParameters.add(propertyMap);
               }
            }
            continue;
         }

         final SimpleUml simple = SimpleUmlUtil.getSimpleUml(keyElement);
         // The model's current values come from its SimpleUml, under the same keys the editor
         // uses.
         final Map umlMap = simple.getParameters();
         final Object[] umlKeys = umlMap.keySet().toArray();

         for (int i = 0; i < umlKeys.length; i++) {
            final Object value0 = umlMap.get(umlKeys[i]);

            for (int j = 0; j < tmpKeys.length; j++) {
               final Object value = propertyMap.get(tmpKeys[j]);
               // Keys are matched by identity, and a change means the model's value does not equal
               // the edited one. Example: the model has "A" under "n0" and the editor has "B", so
               // the set is queued.
               if ((umlKeys[i] == tmpKeys[j]) && !value0.equals(value)) {
                  // Type expressions whose old classifier is null are never counted as changed.
                  // Equal classifier and multiplicity also count as unchanged, except on an
                  // association end whose type is undefined, which is queued so the type gets set.
                  if (value0 instanceof TypeExpression
                        && value instanceof TypeExpression) {
                     TypeExpression oldTe = (TypeExpression)value0;
                     TypeExpression newTe = (TypeExpression)value;
                     if (oldTe.getClassifier() == null
                           || (isSameTypeExpression(oldTe, newTe) && (!(simple instanceof SimpleAssociationEnd) 
                                 || !((SimpleProperty) simple).isTypeUndefined()))) {
                        continue;
                     }
                  } else if (value0 instanceof Map && value instanceof Map) {
                     if (isSameParameterMap((Map)value0, (Map)value)) {
                        continue;
                     }
                  }
                  if (!pendingParameters.contains(propertyMap)) {
                     pendingParameters.add(property);
                  }
               }
            }

         }
      }

   }

   private boolean isSameParameterMap(Map map, Map map2) {
      // Maps are equal when they have the same size and the same keys, and equal values under each
      // key. Type expressions are compared by classifier and multiplicity; other values use
      // equals.
      if (map.size() != map2.size()) {
         return false;
      }
      for (Object key : map.keySet()) {
         if (!map2.containsKey(key)) {
            return false;
         }

         Object left = map.get(key);
         Object right = map2.get(key);

         if (left instanceof TypeExpression && right instanceof TypeExpression) {
            if (!isSameTypeExpression((TypeExpression)left, (TypeExpression)right)) {
               return false;
            } else {
               continue;
            }
         }

         if (!left.equals(right)) {
            return false;
         }
      }
      return true;
   }

   /**
    * 2つのTypeExpressionのクラシファイアと多重度を比較し、同じ型式かどうかを返す。
    * 
    * @param exp1
    * @param exp2
    * @return boolean
    */
   private boolean isSameTypeExpression(TypeExpression exp1, TypeExpression exp2) {
      // Classifiers are compared with equals; only when they match is the multiplicity compared.
      if (exp1.getClassifier().equals(exp2.getClassifier())) {
         return isEquivalentTypeExpression(exp1, exp2);
      } else {
         return false;
      }
   }

   private boolean isEquivalentTypeExpression(TypeExpression exp1,
         TypeExpression exp2) {
      // Two unspecified multiplicities count as equivalent, a specified one never matches an
      // unspecified one, and two specified ones must be equal.
      if (isUnspecifiedMultiplicity(exp1)) {
         if (isUnspecifiedMultiplicity(exp2)) {
            return true;
         } else {
            return false;
         }
      } else {
         if (isUnspecifiedMultiplicity(exp2)) {
            return false;
         } else {
            if (exp1.getMultiplicity().equals(exp2.getMultiplicity())) {
               return true;
            } else {
               return false;
            }
         }
      }
   }

   private boolean isUnspecifiedMultiplicity(TypeExpression exp) {
      // A multiplicity counts as unspecified when it is null or has no ranges. For example, a bare
      // type name with no bounds matches another with no bounds.
      final UMultiplicity multiplicity = exp.getMultiplicity();
      if (multiplicity == null) {
         return true;
      }
      if (multiplicity.getMultiplicityRanges().size() == 0) {
         return true;
      }
      return false;
   }

   /**
    * 現在のタブに応じて、文字列で指定された型などの参照を解決する。
    * 
    * @param paramList
    */
	protected void updateTabPresentations(final List paramList) {
		// The current tab decides how typed names in the parameters are turned into model objects.
		if (modelEditor == null) {
			return;
		}
		final ModelTab tab = modelEditor.getCurrentModelTab();
		// On an arrangeable tab, a changed type name renames the association end's type. Otherwise
		// the tab's stereotypes and tagged values are given to any new classifier created from a
		// typed name.
		if (tab instanceof ArrangeableTab) {
			if (tab instanceof SelectableTab && ((SelectableTab) tab).isTypeNameChanged()) {
				renameAssociationEndType(((SelectableTab) tab).getTypeName());
			} else {
				resolveTypeReferences(((ArrangeableTab) tab).getStereotypeNames(),
						((ArrangeableTab) tab).getTaggedValues());
			}

		} else if (tab instanceof SelectableTab
				&& ((SelectableTab) tab).isTypeNameChanged()) {
			renameAssociationEndType(((SelectableTab) tab).getTypeName());
        } else if (tab instanceof ViewTab || tab instanceof ViewTab2) {
			resolveStringTypeValues();
		}

	}

   private void renameAssociationEndType(final String listName) {
      final JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
      // The existing type of the edited association end is renamed in place rather than replaced,
      // so every other use of that classifier sees the new name too.
      if (modelElement instanceof UAssociationEnd) {
         final SimpleAssociationEnd end = new SimpleAssociationEnd(store,
               (UAssociationEnd)modelElement);
         final UClassifier classifier = ((UAssociationEnd)modelElement).getType();
         final SimpleClassifier type = new SimpleClassifier(store, classifier);
         type.setName(listName);
         // The type's namespace is checked after the rename, so a clash with a sibling name throws
         // and aborts the update.
         classifier.getNamespace().ensureWellFormed();
      }
   }

   /*
    * ポートの提供・要求インタフェースに文字列で指定されたものを、クラシファイアに置き換える。
    */
   private void resolveStringTypeValues() {
      final JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
      for (int i = 0; i < pendingParameters.size(); i++) {
         final ModelParameters params = (ModelParameters)pendingParameters.get(i);
         // Removal requests are skipped because their values are never applied.
         if (params.getActionType() == 2) {
            continue;
         }
         // The map under "p10" is preferred; the one under "r30" is used only when "p10" is
         // absent, so one map per set is resolved here.
         Object map = params.get("p10");
         if (map == null) {
            map = params.get("r30");
         }
         if (map == null) {
            continue;
         }
         final Set entrySet = ((Map)map).keySet();
         final Iterator iter = entrySet.iterator();
         while (iter.hasNext()) {
            final Integer key = (Integer)iter.next();
            final Object value = ((Map)map).get(key);
            // Only string values are replaced; values that are already classifiers stay as they
            // are. A string is split into class and namespace parts, and the classifier is found
            // or created in that namespace.
            if (value instanceof String) {
               final String[] strings = JomtUtilities
                     .splitClassAndNamespace((String)value);
               final UClassifier classifier = ClassifierFactory
                     .getOrCreateClassifier(store, JomtUtilities.getNamespace(strings),
                           parseTypeName(strings[0], true));
               ((Map)map).put(key, classifier);
            }
         }
      }
   }

   /**
    * t2、d28、a32 の各パラメータについて、文字列で指定された型の参照を解決する。<BR>
    * サブクラスでは変更することができる。
    * 
    * @param attriClassifierList
    *           新規作成するクラスに付けるステレオタイプ
    * @param classifierInstances
    *           新規作成するクラスに付けるタグ付き値
    */
   protected void resolveTypeReferences(List attriClassifierList,
         Map classifierInstances) {
      // Within a set, "t2" is tried first, then "d28", then "a32". The loop stops at the first set
      // where any of them yields a classifier. Example: if set 1 resolves "t2", set 2 is not
      // examined.
      for (int i = 0; i < pendingParameters.size(); i++) {
         ModelParameters params = (ModelParameters)pendingParameters.get(i);
         if (params.getActionType() == 2) {
            continue;
         }
         UClassifier classifier = resolveTypeReferenceWithContext("t2", params, attriClassifierList, classifierInstances);
         if (classifier != null) {
            break;
         }
         classifier = resolveTypeReference("d28", params);
         if (classifier != null) {
            break;
         }
         classifier = resolveTemplateBindings("a32", params);
         if (classifier != null) {
            break;
         }
      }
   }

   private UClassifier resolveTemplateBindings(final String paramName,
         final ModelParameters params) {
      // Only bindings keyed by classifier template parameters with a string actual value are
      // replaced by a classifier found or created from that string.
      final Map bindings = (Map)params.get(paramName);
      if (bindings == null) {
         return null;
      }
      UClassifier classifier = null;
      final Object[] keys = bindings.keySet().toArray();
      for (int i = 0; i < keys.length; i++) {
         if (!(keys[i] instanceof UClassifierTemplateParameter)) {
            continue;
         }
         final Object actual = bindings.get(keys[i]);
         if (!(actual instanceof String)) {
            continue;
         }
         final String[] strings = JomtUtilities
               .splitClassAndNamespace((String)actual);
         classifier = findOrCreateClassifier(strings, params);
         if (classifier == null) {
            continue;
         }
         bindings.put(keys[i], classifier);
      }
      // Returns the result for the last string actual processed. That is null when that one could
      // not be created, or when no actual was a string.
      return classifier;
   }

   private UClassifier resolveTypeReference(final String name,
         final ModelParameters param) {
      // Uses no stereotypes or tagged values for a class it may create.
      return resolveTypeReferenceInContext(name, param, null, null);
   }

   private UClassifier resolveTypeReferenceWithContext(final String name,
         final ModelParameters param, final List attributeClassifiers,
         final Map predefinedTypes) {
      return resolveTypeReferenceInContext(name, param, attributeClassifiers,
            predefinedTypes);
   }

   private UClassifier resolveTypeReferenceInContext(final String name,
         final ModelParameters param, final List attributeClassifiers,
         final Map predefinedTypes) {
      UClassifier classifier = null;
      // A missing value, a value that is not a string, or "<<Unspecified>>" leaves the parameter
      // as it is and returns null.
      final Object value = param.get(name);
      if (value == null || !(value instanceof String)
            || "<<Unspecified>>".equals(value)) {
         return classifier;
      }
      final String[] strings = JomtUtilities.splitClassAndNamespace((String)value);
      // The name is compared with == ; the callers in this class pass these same string literals,
      // which Java interns, so the test holds for them.
      if ((name == "t2" || name == "d28")
            && isTypeExpressionAllowed()) {
         // For "t2" and "d28" an anonymous classifier is tried first, when allowed. If that yields
         // nothing, a classifier is created in the namespace taken from the string.
         classifier = createAnonymousClassifier(strings[0]);
      }
      if (classifier == null) {
         classifier = createClassifierWithNamespace(strings, param,
               attributeClassifiers, predefinedTypes);
      }
      // Null means the classifier could not be made, for example because the namespace is in an ER
      // model; the parameter then keeps its string.
      if (classifier == null) {
         return null;
      }
      // "t2" is stored as a TypeExpression that keeps the multiplicity parsed from the string;
      // other keys store the classifier itself.
      if (name == "t2") {
         param.put(name, createTypeExpression(classifier, 
               createTypeExpressionTarget(modelElement, param),
               TypeExpression.parseType(strings[0])));
      } else {
         param.put(name, classifier);
      }
      return classifier;
   }

   /**
    * TypeExpressionを生成できるnewされたModelElementを取得します。
    * 
    * @param oldElement
    *           TypeExpressionを生成できるModelElement
    * @param parameters
    *           ModelParameters
    * @return TypeExpressionを生成できるnewされたModelElement
    */
   private UModelElement createTypeExpressionTarget(UModelElement oldElement,
         ModelParameters parameters) {
      UModelElement element = null;
      Class command;
      try {
         ResourceManager resource = ResourceManager.getInstance();
         // The class named by "jude.create_new_type_expression_util" is instantiated and its
         // instance method is called. Any failure is logged and null is returned, which then
         // reaches createTypeExpression.
         command = Class.forName(resource
               .getString("jude.create_new_type_expression_util"));
         Method method = command.getMethod(
               "getNewTypeExpressionTarget",
               new Class[]{UModelElement.class, ModelParameters.class});
         Object obj = command.newInstance();

         element = (UModelElement)method.invoke(obj, new Object[]{oldElement,
               parameters});
      } catch (InstantiationException e) {
         LOGGER.error("error has occurred.", e);
      } catch (IllegalArgumentException e) {
         LOGGER.error("error has occurred.", e);
      } catch (IllegalAccessException e) {
         LOGGER.error("error has occurred.", e);
      } catch (InvocationTargetException e) {
         LOGGER.error("error has occurred.", e);
      } catch (ClassNotFoundException e) {
         LOGGER.error("error has occurred.", e);
      } catch (SecurityException e) {
         LOGGER.error("error has occurred.", e);
      } catch (NoSuchMethodException e) {
         LOGGER.error("error has occurred.", e);
      }
      return element;
   }

   /**
    * 匿名型の型式が作成できる要素か否かを返します。
    * 
    * @return 匿名型の型式が作成できる要素か否か
    */
   private boolean isTypeExpressionAllowed() {
      // Association types are never anonymous when either of its first two connection ends is
      // typed by a component; every other element allows it.
      if (modelElement instanceof UAssociation) {
         UAssociation assoc = (UAssociation)modelElement;
         if (assoc.getConnection(0).getType() instanceof UComponent
               || assoc.getConnection(1).getType() instanceof UComponent) {
            return false;
         }
      }
      return true;
   }

   /**
    * 新規匿名クラスを生成する。属性型／メソッド型等で利用。
    * 
    * @param strings
    * @return
    */
   private UClassifier createAnonymousClassifier(final String strings) {
      // The owner is the edited classifier itself or the owner of the edited feature; for any
      // other element it stays null.
      UClassifier owner = null;
      if(modelElement instanceof UClassifier){
      	owner = (UClassifier) modelElement;
      } else if(modelElement instanceof UFeature){
      	owner = ((UFeature)modelElement).getOwner();
      }
      return JomtUtilities.createAnonymousBoundClassAsType(strings, owner);
   }

   private UClassifier findOrCreateClassifier(final String[] names,
         final ModelParameters param) {
      return createClassifierWithNamespace(names, param, null, null);
   }

   /*
    * names: ネームスペースを含む名前。末尾がクラス名になる
    * 名前のネームスペースに新規クラスを作成する
    */
   private UClassifier createClassifierWithNamespace(
         final String[] names, final ModelParameters param,
         final List attriClassifierList, final Map classifierInstances) {
      final JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
      // 名前にネームスペースも入っていたら切り取る クラス名を取得する
      final UNamespace owner = JomtUtilities.getNamespace(names);

      // ERクラスの作成はサポートしない。
      if (ModelAccess.isInERModel(owner)) {
         MessageDialogs.showError("app", "cannot_create_class_in_ermodel.message");
         return null;
      }

      UModelElement temp = null;
      UClassifier classifier = null;
      // 編集中の関連端の型がコンポーネントなら、コンポーネントを作成する
      UModelElement modelTab = this.currentModelTab.getModel();
      // When the tab's model is an association end typed by a component, a component is created
      // instead of a class, and it gets no stereotypes or tagged values.
      if (modelTab instanceof UAssociationEnd && ((UAssociationEnd)modelTab).getType() instanceof UComponent) {
        SimpleComponent compSimple = new SimpleComponent(store);
        // Multiplicity text is allowed in the name unless the parameter set's model is itself an
        // association end.
        classifier = compSimple.createComponent(owner, parseTypeName(names[0], !(param.getModel() instanceof UAssociationEnd)));
      } else {
        classifier = createClassModel(owner, names[0], param.getModel());
        final SimpleClass classSimple = new SimpleClass(store, classifier);
        if (attriClassifierList != null) {
          for (int i = 0; attriClassifierList.size() > i; i++) {
            // Each stereotype from the tab is added by its string form, and each tagged value by
            // its key and its value's string form.
            classSimple.addStereotype(attriClassifierList.get(i).toString());
          }
        }
        if (classifierInstances != null) {
          for (final String tag : (Set<String>) classifierInstances.keySet()) {
            classSimple.addTaggedValue(tag, classifierInstances.get(tag)
                .toString());
          }
        }
        // The new class's namespace is checked, so a name that clashes with a sibling throws and
        // aborts the update.
        classifier.getNamespace().ensureWellFormed();
      }
      return classifier;
   }

   /**
    * Subclasses can override how a class is created. Multiplicity text in the name is accepted
    * unless the old element is an association end.
    */
   protected UClassifier createClassModel(UNamespace owner, String name, UElement oldElement) {
      return JomtUtilities.createNewClassModel(owner, 
            parseTypeName(name, !(oldElement instanceof UAssociationEnd)));
   }

   /**
    * 解析済みの型文字列からTypeExpressionを生成して返す。
    * 
    * @param types
    *           クラシファイア
    * @param modelElement
    * @param stringType
    *           TypeExpression.parseTypeの結果
    * @return Object
    */
   private Object createTypeExpression(UClassifier types,
         UModelElement modelElement, Object[] stringType) {

      // Element 1 of the parse result is an Integer, passed on as the TypeExpression's maximum
      // size.
      int multiValMaxSize = ((Integer)stringType[1]).intValue();

      // When the parsed ranges contain strings, they are kept as strings; otherwise they are
      // turned into integer range pairs. Both forms are resolved against the given element.
      if (UMultiplicityRange.isContentsAfterParseContainsString(stringType)) {
         String[][] rangeNumbers = UMultiplicityRange.getStringMultiplicityRanges(
               modelElement, stringType);

         Object typeExpression = new TypeExpression(types, multiValMaxSize,
               rangeNumbers);
         return typeExpression;
      } else {
         int[][] rangeNumbers = UMultiplicityRange.getMultiplicityRanges(
               modelElement, stringType);

         Object typeExpression = new TypeExpression(types, multiValMaxSize,
               rangeNumbers);

         return typeExpression;
      }
   }

   /**
    * 型文字列を解析し、型名を返す。
    * 
    * @param typeName
    * @param mayIncludeMultiplicity
    * @return
    */
   private String parseTypeName(final String typeName,
         final boolean mayIncludeMultiplicity) {
      // Element 0 of TypeExpression.parseType's result is the bare type name; the rest of the
      // parsed result is dropped.
      Object[] stringType = TypeExpression.parseType(typeName,
            mayIncludeMultiplicity);

      return ((String)stringType[0]);
   }

   /**
    * 特定の演算子が設定された複合フラグメントの、先頭以外の対話オペランドを削除する。
    * 
    * @param list
    */
   private void deleteInteractionOperands(List list) {
      // Only the combined-fragment tab is handled; its first parameter set holds the operator
      // under "i52" and the fragment as its model.
      if (modelEditor.getCurrentModelTab() instanceof CombinedFragmentTab) {
         ModelParameters param = (ModelParameters)list.get(0);
         UInteractionOperator iOperator = 
            (UInteractionOperator)param.get("i52");
         UCombinedFragment frag = (UCombinedFragment)param.getModel();
         if (iOperator.isParticularOperator()) {
            List operands = frag.getOperands();
            // With a particular operator only the first operand is kept. Example: three operands
            // give subList(1, 3), which deletes the second and third within this transaction.
            if (operands.size() > 1) {
               DeleteInteractionOperandCommand command = 
                  new DeleteInteractionOperandCommand();
               command.setUseTransaction(false);
               command.setSelectedOperands(operands.subList(1, operands.size()));
               callCommand(command);
            }
         }
      }
   }

   /**
    * @return
    */
   public boolean isEnabled() {
      // enabled starts true and is read only to decide whether semantics errors are shown in a
      // dialog.
      return enabled;
   }

   /**
    * クラスフィアかインタフェースに該当のステレオタイプを適用する。
    * 
    * @param cp
    *           対象のエンティティ（コネクタではない要素）のプレゼンテーション
    * @param stereo
    *           ステレオタイプ
    */
   private void applyStereotypeToPresentation (
         final IClassifierPresentation cp, final UStereotype stereo) {
      // An interface stereotype on an interface drawn as an icon either creates a partner and
      // moves relations to it, or sets notation 3 when it has a usage and 1 when it has a
      // realization; its size is then reset.
      if (stereo.getNameString().equals("interface")
            && cp.isInterfaceAndInIconStatus()) {
         if (cp.needCreatePartner()) {
            createPartnerPresentation(cp);
            cp.dispatchRelationsForInterface();
         } else {
            if (cp.containsUsage()) {
               cp.setNotationType(
                     3);
            } else if (cp.containsRealization()) {
               cp.setNotationType(
                     1);
            }
         }
         cp.resetToDefaultSize();
      } else {
         // For other stereotypes, relations are moved back from each interface partner to the
         // presentation that owns them. The partners are then detached from cp, and the collected
         // partner presentations are deleted.
         List presentations = new ArrayList();
         for (int i = 0; i < collectInterfacePartners(cp).size(); i++) {
            final IClassifierPresentation partner = (IClassifierPresentation) 
            collectInterfacePartners(cp).get(i);
            redirectRelations(partner);
            presentations.addAll(partner.getPartner());
         }
         PresentationFilter.separatePartners(cp);
         deletePresentations(presentations);
      }
   }

   /**
    * 指定したプレゼンテーションと同じモデルのプレゼンテーションのうち、
    * インタフェース種別が0で、同じモデルの他のプレゼンテーションをパートナーに持つものを返す。
    * 
    * @param cp
    *           クラシファイアのプレゼンテーション
    * @return パートナーを持つプレゼンテーションのリスト
    */
   private List collectInterfacePartners(
         final IClassifierPresentation cp) {
      // Presentations of cp's model are kept when their interface type is 0 and another
      // presentation of the same model is among their partners; each is added once.
      Object collector[] = ((UClassifier)cp.getModel()).getPresentations()
            .toArray();
      List main = new ArrayList();
      for (int i = 0; i < collector.length; i++) {
         if (collector[i] instanceof IClassifierPresentation) {
            final IClassifierPresentation c = 
               (IClassifierPresentation)collector[i];
            if (c != null && c.getInterfaceType() == 0) {
               for (int j = 0; j < collector.length; j++) {
                  if (collector[j] instanceof IClassifierPresentation) {
                     final IClassifierPresentation d = 
                        (IClassifierPresentation)collector[j];
                     if (c.getPartner().contains(d)) {
                        if (!main.contains(c)) {
                           main.add(c);
                        }
                     }
                  }
               }
            }
         }
      }
      return main;
   }

   /**
    * @param partnerList
    */
   private void deletePresentations(final List partnerList) {
      // Deletion runs without asking the user to confirm.
      final DeleteFromDgmCommand command = new DeleteFromDgmCommand();
      command.setConfirmDeleting(false);
      command.setPresentations((UPresentation[])partnerList
            .toArray(new UPresentation[partnerList.size()]));
      command.start();
   }

   /**
    * @param cp
    * @return
    */
   private IClassifierPresentation createPartnerPresentation(
         IClassifierPresentation cp) {
      // The partner is created on the diagram open in the diagram editor, using the first usage
      // or, without one, the first dependency as the linking relation.
      final UDiagram diagram = AppContext.application.getDiagramEditor().getDiagram();
      final CreatePartnerCommand command = new CreatePartnerCommand();
      command.setDiagram(diagram);
      command.setClassifierPresentation(cp);
      IDependencyPresentation pk = cp.getFirstUsage();
      if (pk == null) {
         pk = cp.getFirstDependency();
      }
      command.setBinaryRelation(pk);
      command.start();
      // Returns the first partner the command reports as created.
      return (IClassifierPresentation)command.getPartners().get(0);
   }

   /**
    * @param partner
    */
   private void redirectRelations(IClassifierPresentation partner) {
      // Every binary relation attached as a client to one of the partner's partners is reattached
      // to the partner at the same end. Hidden dependencies are left where they are.
      for (final IClassifierPresentation pp : (List<IClassifierPresentation>)partner
            .getPartner()) {
         final Object linkers[] = pp.getClients().toArray();
         for (int j = 0; j < linkers.length; j++) {
            final IUPresentation presentation = (IUPresentation)linkers[j];
            if (!(presentation instanceof IBinaryRelationPresentation)) {
               continue;
            }
            if((presentation instanceof IDependencyPresentation)
               && (SimpleDependency.isHideDependency((UDependency)((IDependencyPresentation)presentation).getModel()))) {
               continue;
            }
            
            final IBinaryRelationPresentation macao = (IBinaryRelationPresentation)presentation;
            // The end that pointed at the partner's partner is switched. If that is not the target
            // end, the source end is taken to be the one.
            if (macao.getTargetPresentation() == pp) {
               macao.setTargetPresentation(partner);
            } else {
               macao.setSourcePresentation(partner);
            }
         }
      }
   }

   /**
    * サブタイプ関係の完全である、不完全であるの属性値を、共有しているサブタイプ関係の属性値にも設定する。
    * 
    * @param subtype
    *           サブタイプ関係
    */
   private void propagateConclusive(ERSubtypeRelationship subtype) {
      // The flag read from the edited relationship is written to every relationship collected,
      // including the edited one itself.
      List allsubtypes = new ArrayList();
      collectSharedSubtypeRelationships(subtype, allsubtypes);
      for (ERSubtypeRelationship target : (List<ERSubtypeRelationship>)allsubtypes) {
         SimpleERSubtypeRelationship simple = (SimpleERSubtypeRelationship)SimpleUmlUtil
               .getSimpleUml(target);
         simple.setConclusive(subtype.isConclusive());
      }
   }

   /**
    * 共有しているサブタイプ関係モデルをすべて収集する。
    * 
    * @param subtype
    *           サブタイプ関係
    * @param list
    *           サブタイプ関係を受け取るリスト
    */
   private void collectSharedSubtypeRelationships(
         ERSubtypeRelationship subtype, List list) {
      // Depth-first walk over shared presentation groups. The contains checks stop the walk at
      // relationships already seen, so cycles end.
      if (!list.contains(subtype)) {
         list.add(subtype);
      }
      final List presentations = subtype.getPresentations();
      for (IERSubtypeRelationshipPresentation presentation : 
         (List<IERSubtypeRelationshipPresentation>)presentations) {
         if (presentation.isShared()) {
            final List sharedPresentations = 
               presentation.getSharedGroup().getSharedPresentations();
            for (IUPresentation p : 
               (List<IUPresentation>)sharedPresentations) {
               if (!list.contains(p.getModel())) {
                  list.add(p.getModel());
                  collectSharedSubtypeRelationships(
                        (ERSubtypeRelationship)p.getModel(), list);
               }
            }
         }
      }
   }

   /**
    * サブタイプ関係の識別子の変更を共有しているサブタイプ関係に設定する。
    * 
    * @param modelElement
    *           設定元のサブタイプ関係
    */
   private void propagateDiscriminator(ERSubtypeRelationship modelElement) {
      // The first presentation is read, so the relationship must be drawn at least once. If that
      // presentation is shared, every relationship in its group gets the same discriminator
      // attribute.
      IERSubtypeRelationshipPresentation present = 
         (IERSubtypeRelationshipPresentation)modelElement
               .getPresentations().get(0);
      final ERAttribute attr = 
         modelElement.getDiscriminatorAttribute();
      if (present.isShared()) {
         List presentations = 
            present.getSharedGroup().getSharedPresentations();
         for (IERSubtypeRelationshipPresentation proxy : 
            (List<IERSubtypeRelationshipPresentation>)presentations) {
            ((SimpleERSubtypeRelationship)SimpleUmlUtil.getSimpleUml(
                  proxy.getModel())).setDiscriminatorAttribute(attr);
         }
      }
   }

   /**
    * 拡張クラスの executeExtendedProcessForModification をリフレクションで呼び出す。
    * 
    * @param params
    */
   private void executeExtendedProcess(ModelParameters params) {
      Class command;
      try {
         ResourceManager resource = ResourceManager.getInstance();
         // Same extension class as removeInvalidPartPresentations. Its static method runs with the
         // parameters before they are applied; a missing method is ignored and other failures are
         // only logged.
         command = Class.forName(resource.getString("jude.target_model_util"));
         Method method = command.getMethod(
               "executeExtendedProcessForModification", 
               new Class[]{ModelParameters.class});
         method.invoke(null, new Object[]{params});
      } catch (IllegalArgumentException e) {
         LOGGER.error("error has occurred.", e);
      } catch (ClassNotFoundException e) {
         LOGGER.error("error has occurred.", e);
      } catch (SecurityException e) {
         LOGGER.error("error has occurred.", e);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
         LOGGER.error("error has occurred.", e);
      } catch (InvocationTargetException e) {
         LOGGER.error("error has occurred.", e);
      }
   }
}
