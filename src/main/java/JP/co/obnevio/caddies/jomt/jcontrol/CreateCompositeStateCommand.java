/*
 * Creates a composite state and places its presentation on a diagram. Callers must set the
 * presentation and the diagram; the name, source state and refresh flag are optional. execute
 * looks up a missing source state at the presentation's location and, on activity diagrams, the
 * two swimlane partitions there. Inside an optional transaction it calls placeCompositeState, but
 * only for state chart diagrams. placeCompositeState creates the state under the source state,
 * adds it to any partitions, names it, links and sizes the presentation and sets its depth. The
 * result is read back through getCreatedState.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * CompositeStateを作成して場所を指定して配置処理を行います。<BR>
 */
public class CreateCompositeStateCommand extends AbstractCommand {

    /**
     * The code later casts this to IJomtPresentation, IRectPresentation and
     * ICompositeStatePresentation, so it must implement all three.
     */
    private IUPresentation presentation;
    /**
     * The enclosing state; when left null, execute looks it up from the presentation's location
     * and keeps what it finds.
     */
    private UCompositeState sourceState = null;
    private UDiagram diagram;

    /** 配置先の swimlane partition */
    private UPartition swimlanePartition = null;
    /** もう一方の配置先の swimlane partition */
    private UPartition otherSwimlanePartition = null;
    /** 作成された composite state */
    protected UCompositeState createdState;

    /** 状態名 */
    private String stateName = null;
    /** refresh 処理を要求するかのフラグ */
    private boolean refreshRequested = false;

    /**
     * @param presentation セットする コンポジットステートのプレゼンテーション<BR>
     */
    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * 新しい state の名前を指定します。
     * @param stateName 新しい state の名前。
     */
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }


    /**
     * @param diagram セットするDiagram<BR>
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * デフォルトは false です．
     * @param newVal 新しい値．
     */
    public void setRefreshRequested(boolean newVal) {
        refreshRequested = newVal;
    }

    /**
     * @param sourceState セットするsourceState<BR>
     */
    public void setSourceState(UCompositeState sourceState) {
        this.sourceState = sourceState;
    }

    /**
     * create した composite state.
     */
    public UCompositeState getCreatedState() {
        return createdState;
    }

    /**
     * コンポジットステートを作成して配置処理を行います。<BR>
     */
    @Override
    public void execute() {

        Project p = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = p.doc;
        try {
            // Any missing required input ends the command silently.
            if (presentation == null || doc == null || diagram == null) {
                return;
            }

            if (sourceState == null) {
                // The diagram is passed to findCompositeState as a UStateChartDiagram, together
                // with the presentation's location.
                sourceState = CompositeStateFactory.findCompositeState(
                        (UStateChartDiagram) diagram,
                        ((IJomtPresentation) presentation).getLocation());
            }

            // activity graph の場合、現在地にある partition を取得。
            if (swimlanePartition == null && diagram instanceof UActivityDiagram) {
                // The last argument, false here and true below, selects the primary or the other
                // swimlane at this location; partitions already set are not looked up again.
                ISwimlanePresentation swp =
                    PartitionUtil.getSwimlaneAt((UActivityDiagram) diagram,
                            ((IJomtPresentation) presentation).getLocation(), false);
                if (swp != null) {
                    swimlanePartition = swp.getPartition();
                }
            }
            // activity graph の場合、もう一方の swimlane も取得。
            if (otherSwimlanePartition == null && diagram instanceof UActivityDiagram) {
                ISwimlanePresentation swp =
                    PartitionUtil.getSwimlaneAt((UActivityDiagram) diagram,
                            ((IJomtPresentation) presentation).getLocation(), true);
                if (swp != null) {
                    otherSwimlanePartition = swp.getPartition();
                }
            }

            try {
                // For other diagram types no transaction is started and nothing is placed.
                if (diagram instanceof UStateChartDiagram) {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }

                    // 本処理
                    placeCompositeState(p, doc);

                    if (useTransaction) {
                        doc.endTransaction();
                    }

                    // 表示更新
                    if (AppContext.Notifier != null) {
                        AppContext.Notifier.refresh(refreshRequested);
                    }
                }

            } catch (UMLSemanticsException ex) {
                // Each known failure is reported and the transaction aborted; any other exception
                // is aborted and rethrown to the outer catch, which shows it.
                MessageDialogs.showError("uml", ex.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
            return;
        }
    }

    /**
     * プレゼンテーションをコンポジットステートにアタッチします。<BR>
     */
    public void placeCompositeState(Project p, EntityStore doc)
            throws IllegalModelTypeException {

        SimpleStateChartDiagram ssd
            = new SimpleStateChartDiagram(doc, diagram);
        SimpleCompositeState scs
            = new SimpleCompositeState(doc);

        // The new state is created under sourceState, which both the lookup and adjustDepth below
        // depend on.
        createdState = scs.createCompositeState(sourceState);


        // Finally create partition content,
        // if appropriate.

        // (a) place into primary partition.
        if (swimlanePartition != null) {
            // When both partitions were found, the state is added to each of them.
            SimplePartition simplePartition =
                new SimplePartition(doc, swimlanePartition);
            simplePartition.addContent(createdState);
        }

        // (b) place into secondary partition.
        if (otherSwimlanePartition != null) {
            SimplePartition simplePartition =
                new SimplePartition(doc, otherSwimlanePartition);
            simplePartition.addContent(createdState);
        }


        // 自動命名
        String name;
        // An explicit name wins; otherwise, e.g., a simpleStateNum of 4 gives the label plus "4"
        // and moves the counter to 5, so the counter advances only for automatic names.
        if (stateName != null) {
            name = stateName;
        } else {
            name = ResourceManager.getInstance().getString("projectview.item.state.label")
                + p.simpleStateNum ++;
        }
        scs.setName(name);

        // プレゼンテーション接続
        doc.addEntity(presentation);
        // The presentation goes into the store before it is linked to the new state.
        ssd.addPresentation(presentation, createdState);

        ((IRectPresentation) presentation).setBodyColorWithDefault();
        // adjustDepth reads sourceState's presentations, so sourceState must be non-null by this
        // point.
        adjustDepth(sourceState);
        createdState.ensureWellFormed();

        // DefaultSize
        DefaultSize ds = ReflectionUtil.getJomtDefaultSizeUtilities(
                presentation);
        ICompositeStatePresentation pre = (ICompositeStatePresentation) presentation;
        // With a default size in use, the presentation gets a fixed width and height; otherwise it
        // auto-resizes to fit its content.
        if (ds.getDefaultUse()) {
            pre.setAutoResize(false);
            pre.setWidth(ds.getDefaultWidth());
            pre.setHeight(ds.getDefaultHeight());
        } else {
            pre.setAutoResize(true);
            pre.resize();
        }

        JomtUtilities.compareStereotypeAndsetTagValue(createdState);

    } // placeCompositeState()

    /**
     * 元のステートより内側にするため深さを調整します。<BR>
     * @param state 対象ステート
     */
    protected void adjustDepth(UCompositeState state) {
        // The new presentation goes one below the parent's first presentation, e.g. depth 10 gives
        // 9; a parent with no presentations leaves the depth unchanged.
        ICompositeStatePresentation pre = (ICompositeStatePresentation) presentation;
        if (state.getPresentations().size() > 0) {
            ICompositeStatePresentation midPresentation =
                    (ICompositeStatePresentation)
                    state.getPresentations().get(0);
            pre.setDepth(midPresentation.getDepth() - 1);
        }
    }
}
