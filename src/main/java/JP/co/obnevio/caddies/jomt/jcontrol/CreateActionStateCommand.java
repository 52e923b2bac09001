/*
 * Creates an action state in a statechart diagram from a presentation the caller has placed, then
 * names, styles and sizes it. The caller sets the presentation and the diagram, plus an optional
 * label, parent state, stereotype and notation type, and then calls execute; afterwards
 * getActionState returns the new model element. When useTransaction is set, the work runs inside a
 * store transaction, which is aborted on any failure, and errors are reported through
 * MessageDialogs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

public class CreateActionStateCommand extends AbstractCommand {

    /** アクションステートプレゼンテーション  */
    private IActionStatePresentation presentation;

    /** アクションステートが配置されるダイアグラム  */
    private UDiagram diagram;

    /** アクションステートの名前  */
    private String label = null;

    /**
     *  実行後に更新を行うかどうか
     */
    private boolean updateView = false;

    /** 親のUMLCompositeStateオブジェクト  */
    private UCompositeState compositeState = null;

    /**
     * Stereotype name added to the new state when it is not null; through the stereotype's
     * registered color it can also set the body color.
     */
    private String stereotype = null;

    /**
     * プロパティの設定時に指定された値
     */
    private int notationType = 0;

    /**
     * 生成した UActionState を保持します。
     */
    private UActionState actionState = null;

    /**
     * 生成したUActionStateオブジェクトを返します。
     * setPresentationで渡したPresentationの
     * UMLModelElementオブジェクトになります。
     * @return 生成したUActionStateのオブジェクト
     */
    public UActionState getActionState() {
        return actionState;
    }

    /**
     * 配置するアクションステートのプレゼンテーションを設定します.
     * コマンドの実行を行う前に必ず設定する必要があります.
     * @param presentation 配置するプレゼンテーション
     */
    public void setPresentation(IActionStatePresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * 配置するアクションステートの名前の設定します.
     * @param label 配置するアクションステートの名前
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 配置するダイアグラムを設定します.
     * @param diagram 配置するダイアグラム
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * アクションステートの親ステートの設定
     * @param state
     */
    public void setCompositeState(UModelElement state) {
            // The cast accepts a UCompositeState or null; null makes execute look up the parent
            // from the presentation's location.
            compositeState = (UCompositeState)state;
    }

    /**
     *  実行後、更新を行う場合はtrueにする
     * @param updateView 実行後、更新を行う場合はtrue
     */
    public void setUpdateView(boolean updateView) {
        this.updateView = updateView;
    }

    /**
     * addStereoTypeを設定します
     */
    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }
    /**
     * notationTypeを設定します
     */
    public void setNotationType(int notationType) {
        this.notationType = notationType;
    }


    /**
     * コマンドを実行します
     */
    @Override
    public void execute() {
        // The project comes from ProjectHolder rather than from the diagram, and it also supplies
        // the counter for default names.
        Project project = ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;
        try{
            // A missing presentation, store or diagram, or a diagram that is not a statechart,
            // ends the command with nothing created.
            if (presentation == null || doc == null || diagram == null)
                return;
            if (!(diagram instanceof UStateChartDiagram))
                return;
            // A parent found here is stored in the field, so running execute again on the same
            // command reuses it.
            if(compositeState == null) {
                compositeState =
                    CompositeStateFactory.findCompositeState(((UStateChartDiagram) diagram),
                                       presentation.getLocation());
            }
            try {
                if(useTransaction) {
                    doc.beginTransaction();
                }
                SimpleStateChartDiagram inDiag = new SimpleStateChartDiagram(doc, diagram);
                SimpleActionState sActionState = new SimpleActionState(doc);
                // The new state is created under compositeState and kept in actionState for
                // getActionState.
                actionState = sActionState.createActionState(
                                                                           compositeState);
                // This branch is reached only by diagrams that passed the statechart check above;
                // for them the state is also added to a partition through PartitionFactory.
                if(diagram instanceof UActivityDiagram) {
                    PartitionFactory.addToPartition(doc, (UActivityDiagram)diagram, 
                        actionState, presentation);
                }
                String name;
                // With no label, the name is the action state resource string followed by the
                // project's counter, which is then incremented: a counter of 3 gives the string
                // followed by 3 and leaves 4.
                if(label != null) {
                    name = label;
                } else {
                    ResourceManager matcher = ResourceManager.getInstance();
                    name = matcher.getString("uml.action_state.label");
                    name = name + (project.actionStateNum ++);
                }
                boolean isShowT = 
                    PresentationUtil.isShowTaggedValueOnDiagram();
                presentation.setShowTaggedValues(isShowT);
                sActionState.setName(name);
                // The same name is also set on the object returned by getEntry.
                actionState.getEntry().setNameString(name);
                if (stereotype != null) {
                    sActionState.addStereotype(stereotype);
                }
                if (notationType != 0) {
                    presentation.setNotationType(notationType);
                }

                // The presentation is added to the store before addPresentation links it to the
                // state in the diagram.
                doc.addEntity(presentation);
                inDiag.addPresentation(presentation, actionState);

                // The default body color is applied first, so a stereotype color set further down
                // overrides it.
                presentation.setBodyColorWithDefault();
                actionState.ensureWellFormed();
                // 表記タイプ 1 でステレオタイプ定義がある場合はサイズを設定しない
                if(presentation.getNotationType() != 1 ||
                        StereotypeDef.find(actionState.getStereotypeString())==null){
                    
                    // Default サイズ判定
                    DefaultSize defaultSize = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
                    // When a configured default size is in use, it is applied with auto resize
                    // off. Otherwise the presentation auto-resizes once to fit its content, and
                    // auto resize is then switched off.
                    if (defaultSize.getDefaultUse()) {
                    	presentation.setAutoResize(false);
                        presentation.setWidth(defaultSize.getDefaultWidth());
                        presentation.setHeight(defaultSize.getDefaultHeight());
                    } else {
                        presentation.setAutoResize(true);
                        presentation.resize();
                        presentation.setAutoResize(false);
                    }
                }
                // The container is resized in every case, including when sizing was skipped for
                // notation type 1.
                presentation.resizeContainer();
                
                JomtUtilities.compareStereotypeAndsetTagValue(actionState);
                UStereotype uStereotype = actionState.getStereotype();
                // The color is looked up by the stereotype's name; with no registered color the
                // default body color stays.
                if(uStereotype != null){
                    ColorValue  color = ResourceStrings.getStereotypeColor(uStereotype.getNameString());
                    if(color != null)
                        presentation.setBodyColor(color);
                }

                // The transaction ends on this success path only, and before the view is
                // refreshed.
                if(useTransaction) {
                    doc.endTransaction();
                }
                Notifier.refresh(updateView);

            } catch (UMLSemanticsException e) {
                // Semantic errors show only their message under the uml key, while transaction and
                // model type errors show the whole exception; each path aborts the transaction
                // when one is in use.
                MessageDialogs.showError("uml", e.getMessage());
                if(useTransaction) {
                    doc.abortTransaction();
                }
            } catch(BadTransactionException e) { 
                MessageDialogs.showException(e);
                if(useTransaction) {
                    doc.abortTransaction();
                }
            } catch(IllegalModelTypeException e) { 
                MessageDialogs.showException(e);
                if(useTransaction) {
                    doc.abortTransaction();
                }
            } catch(Exception e) {
                if(useTransaction) {
                    doc.abortTransaction();
                }
                // Any other exception aborts the transaction and is rethrown to the outer catch,
                // which shows it in a dialog instead of letting it leave execute.
                throw e;
            }
        } catch(Exception e) {
             MessageDialogs.showException(e);
        }
    }
    /**
     * 生成したプレゼンテーションのオブジェクトを返します。
     * @return IActionStatePresentation 生成したプレゼンテーションオブジェクト
     */
    public IActionStatePresentation getPresentation() {
        // Returns the presentation given to setPresentation; after a successful execute it is
        // linked to the new state.
        return presentation;
    }

}
