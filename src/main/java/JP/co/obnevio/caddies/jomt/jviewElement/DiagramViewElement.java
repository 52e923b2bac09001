/*
 * Keeps one UDiagram's presentations mirrored as child view elements, and keeps a frame rectangle
 * and a grid sized to the diagram's bounds. attachDiagram stores the diagram and calls
 * rebuildFrame, which computes the bounds, builds the frame and (once) the grid, then turns each
 * stored presentation into a view element through addPresentation and createViewElement.
 * Afterwards entityStoreChanged applies each batch of store edits: ADDED presentations of this
 * diagram become new children, REMOVED ones lose their children, and CHANGED ones only widen the
 * bounds; registered DiagramChangeListeners hear of any change through one shared event.
 * createViewElement picks a class by testing presentation interfaces in a fixed order and reads
 * the enabled and editing flags at creation time, so those flags must be set before presentations
 * are added. updateBounds, updateGridBounds and the frame getters dereference the frame or grid,
 * so rebuildFrame must have run before they are called.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.NameValidator;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.ElementView;
import unnamed.GridElement;
import unnamed.RectFigure;

/**
 * ダイアグラムVE。
 */
public class DiagramViewElement extends DefaultStyles implements EntityStoreListener {

    /**
     * Observer の登録の on/off。true で登録する。
     */
    public static boolean observersEnabled = true;

    private static Map cache = new HashMap();

    /**
     * 登録されている DiagramChangeListener。
     */
    private List listeners = new ArrayList();

    /**
     * フレームVE。
     */
    private RectFigure frameElement = null;

    /**
     * フレームの境界値。
     */
    private Rectangle2d bounds = null;

    /**
     * グリッドVE。
     */
    private GridElement gridElement = null;

    /**
     * グリッドの表示状態。デフォルトは false。
     */
    private boolean gridVisible = false;

    /**
     * ViewElement の有効・無効。デフォルトは有効。
     */
    protected boolean enabled = true;

    /**
     * 当DiagramViewElementの編集有無。
     */
    protected boolean editing;

    private int count = 0;

    /**
     * UDiagram。
     */
    protected UDiagram diagram;

    /**
     * 境界値の更新に一時的に使う Presentation のリスト。
     */
    protected List presentationList = new ArrayList(1);

    /**
     * 変更通知を行うイベント。
     */
    private DiagramChangeEvent changeEvent =
        new DiagramChangeEvent(this);

    /**
     * UDiagram を設定し、フレームを再構築する。
     * 
     * @param diagram 設定するUDiagram
     * 
     */
    public void attachDiagram(UDiagram diagram) {
        // A new event object replaces the one built at field initialization. Each later
        // notification from entityStoreChanged reuses this one instance until the next attach, and
        // its source is always this element.
        changeEvent = new DiagramChangeEvent(this);
        // The diagram must be stored first, because rebuildFrame reads diagram.getPresentations()
        // and dereferences the field.
        setDiagram(diagram);
        rebuildFrame();
    }

    /**
     * フレームが存在するか否かを返す。
     * 
     * @return フレームが存在する場合は、true。
     */
    public boolean hasFrame() {
        // frameElement is assigned only in rebuildFrame, so this is false until attachDiagram has
        // run. clearViewElements disposes the frame but leaves the field set, so the result stays
        // true after a clear.
        return frameElement != null;
    }

    /**
     * UDiagramをセットする。
     * 
     * @param aDiagram UDiagram。
     */
    public void setDiagram(UDiagram aDiagram) {
        // Only the field is replaced. No frame, grid or child element is rebuilt here;
        // attachDiagram does that. The field is also the identity filter that entityStoreChanged
        // and addEditUnit use to ignore presentations of other diagrams.
        diagram = aDiagram;
    }

    /**
     * 何もしない。
     */
    @Override
    public void onInit() {
    }

    /**
     * エンティティの変更を反映し、変更があればリスナーに通知する。
     * 
     * @param evt EntityStoreEvent
     */
    @Override
    public void entityStoreChanged(EntityStoreEvent evt) {

        // A null array skips the loop entirely. The empty added list then only makes updateBounds
        // refresh the grid, and no listener is notified.
        EntityEditUnit[] items = evt.getEntityEditUnit();
        List added = new ArrayList();
        boolean changed = false;
        if (items != null) {
            // Every unit is passed to applyEditUnit, and the result is ORed in after the call, so
            // a true from an earlier unit never short-circuits the later ones. Swapping the
            // operands would stop applying units once one reports a change. CHANGED units whose
            // presentation belongs to this diagram are only collected for the bounds update. A
            // later REMOVED unit for the same object takes it back out of that list, and contains()
            // keeps duplicates out.
            for (int i = 0; i < items.length; i++) {
                if (items[i].getType() == EntityEditUnit.CHANGED) {
                    Object obj = items[i].getEditable();
                    if (obj instanceof IUPresentation) {
                        IUPresentation pre = (IUPresentation) obj;
                        // The comparison is by reference to this diagram. A CHANGED presentation
                        // that belongs to another diagram never reaches the bounds list, though
                        // its unit still goes through applyEditUnit below.
                        if (pre.getDiagram() == diagram) { // Diagram Filter
                            if (!added.contains(obj)) { // Added List
                                added.add(obj);
                            }
                        }
                    }
                } else if (items[i].getType() == EntityEditUnit.REMOVED) {
                    Object obj = items[i].getEditable();
                    // REMOVED units are matched by equality whatever the editable's type.
                    // List.remove(Object) takes out only the first equal entry, and contains() has
                    // already kept the list free of duplicates.
                    if (added.contains(obj)) {
                        added.remove(obj);
                    }
                }
                // 追加・削除を反映したか否か
                changed = (applyEditUnit(items[i]) || changed);
            }
        }
        // The call happens even when added is empty, so the grid bounds are always refreshed.
        // Example: units CHANGED A, CHANGED B, REMOVED A, with A and B on this diagram, leave
        // added = [B], so only B widens the bounds. The REMOVED unit for A also goes to
        // applyEditUnit, and removePresentation reports true if A had a view element, so listeners
        // are notified.
        updateBounds(added);
        // Listeners are notified when bounds items were collected or when an add or remove took
        // effect. A batch holding one CHANGED unit for another diagram's presentation triggers
        // neither, so no event is sent.
        if (!added.isEmpty() || changed) {
            fireDiagramChanged(changeEvent); // notify
        }
    }

    /**
     * 編集単位を反映する。
     * 
     * @param item 編集対象
     * @return 反映したらtrue
     */
    private boolean applyEditUnit(EntityEditUnit item) {
        // Only ADDED and REMOVED units change the element tree. Any other, including the CHANGED units
        // gathered above, returns false here.
        boolean changed = false;
        if (item.getType() == EntityEditUnit.ADDED) {
            changed = addEditUnit(item);
        } else if (item.getType() == EntityEditUnit.REMOVED) {
            // A REMOVED unit is not filtered by diagram here. removePresentation searches only
            // this element's own children, so a presentation from another diagram finds nothing
            // and yields false.
            changed = removeEditUnit(item);
        }
        return changed;
    }

    /**
     * このダイアグラムVEから Presentation を削除する。
     * 
     * @param ed 削除対象
     * @return 削除の成否
     */
    private boolean removeEditUnit(EntityEditUnit ed) {
        // Editables that are not IUPresentation give false. Otherwise the result is true only when
        // at least one child view element was bound to the presentation.
        Object obj = ed.getEditable();
        if (obj instanceof IUPresentation) {
            IUPresentation pre = (IUPresentation) obj;
            return removePresentation(pre);
        }
        return false;
    }

    /**
     * PresentationをAttachする。
     * 
     * @param item 編集対象
     * @return 要素を追加したらtrue
     */
    private boolean addEditUnit(EntityEditUnit item) {
        Object obj = item.getEditable();
        if (obj instanceof IUPresentation) {
            IUPresentation pre = (IUPresentation) obj;
            // ADDED presentations of other diagrams are ignored and give false, so they never
            // count as a change for this view.
            if (pre.getDiagram() == diagram) { // Diagram Filter
                // addPresentation may create no element, for example for an image without data or
                // a presentation type the factory does not know. The notification, the modified
                // flag and the true result below still follow in that case.
                addPresentation(pre);
                // The application is told about the model of the newly added presentation once the
                // view element, if any, has been attached.
                AppContext.application.notifyModelAdded(pre.getModel());

                //changed
                if (AppContext.application.getCurrentDiagramView() != null) {
                    // The view marked modified is whichever one the application reports as
                    // current. The getter is called twice, once for the null test and once for the
                    // call.
                    AppContext.application.getCurrentDiagramView().setModified(true);
                }
                // A true result makes entityStoreChanged fire the change event even if no view
                // element was produced for the presentation.
                return true;
            }
        }
        return false;
    }

    /**
     * Presentationに対応するViewElementを設定する。
     * 
     * @param pre 対象となるPresentation
     */
    protected void addPresentation(IUPresentation pre) {
        // When the factory returns null, nothing is registered or added and the bounds stay
        // unchanged.
        DefaultStyles elem = createViewElement(pre);
        if (elem == null) {
            return;
        }
        if (observersEnabled) {
            // The static flag is read again in removePresentation and clearViewElements when
            // observers are taken off. It must hold the same value across an add and its later
            // removal for registration and unregistration to pair up.
            pre.addObserver(elem);
        }
        // The element becomes a direct child, which is where findViewElements and
        // getViewElementList look for it.
        addChild(elem);
        // presentationList serves as a one-item scratch list, so updateBounds, which takes a list,
        // merges only this presentation into the bounds. Removing the item right after the call
        // keeps the list empty for the next use.
        presentationList.add(pre);
        updateBounds(presentationList);
        presentationList.remove(pre);
    }

    /**
     * 指定したIUPresentationに対応するViewElementを作成する。 対応するViewElementが存在しない場合はnullを 返す。
     * 
     * @param pre 対象Presentation
     * @return PresentationのViewElement。 viewElementが存在しない場合は、null。
     */
    public DefaultStyles createViewElement(IUPresentation pre) {
        DefaultStyles elem = null;

        // The first matching instanceof test wins. When a presentation implements several of the
        // tested interfaces, the earliest branch decides its class, so subtypes must be tested
        // before their supertypes. IConnectorPresentation and IERRelationshipPresentation are
        // tested inside the association branch, and IPolyLinePresentation before plain lines.
        if (pre instanceof IClassifierPresentation) {
            // Foundation/Core-Classifiers
            // classifier
            elem = createClassifierViewElement((IClassifierPresentation) pre);
        } else
            if (pre instanceof IObjectClassPresentation) {
                elem =
                    createObjectClassViewElement((IObjectClassPresentation) pre);
            } else
                if (pre instanceof IComponentInstancePresentation) {
                    elem =
                        createComponentInstanceViewElement(
                            (IComponentInstancePresentation) pre);
                } else
                    if (pre instanceof INodeInstancePresentation) {
                        elem =
                            createNodeInstanceViewElement(
                                (INodeInstancePresentation) pre);
                    } else
                        if (pre instanceof IPackagePresentation) {
                            elem =
                                createPackageViewElement(
                                    (IPackagePresentation) pre);
                        } else
                            if (pre instanceof ITemplateBindingPresentation) {
                                elem =
                                    new TemplateBindingViewElement(
                                        (ITemplateBindingPresentation) pre);
                            } else
                                if (pre instanceof IAssociationPresentation) {
                                    if (pre instanceof IConnectorPresentation) {
                                        elem =
                                            createConnectorViewElement(
                                                (IConnectorPresentation) pre);
                                    } else
                                        if (pre instanceof IERRelationshipPresentation) {
                                            elem =
                                                new ERRelationshipViewElement(
                                                    (IERRelationshipPresentation) pre);
                                        } else {
                                            elem =
                                                new AssociationViewElement(
                                                    (IAssociationPresentation) pre);
                                        }
                                    // All three association variants, connectors included, get
                                    // their editable flag here from enabled && editing. The flag
                                    // is fixed when the element is built, and a later setEditing
                                    // call does not reach elements that already exist.
                                    elem.setEditable(enabled && editing);
                                } else
                                    if (pre instanceof IGeneralizationPresentation) {
                                        if (pre instanceof IERSubtypeRelationshipPresentation) {
                                            elem =
                                                new ERSubtypeRelationshipViewElement(
                                                    (IERSubtypeRelationshipPresentation) pre);
                                        } else {
                                            elem =
                                                new GeneralizationViewElement(
                                                    (IGeneralizationPresentation) pre);
                                        }

                                        // Both the ER subtype variant and the plain generalization
                                        // share this editable assignment. Unlike transitions and
                                        // messages, no mask is set for them.
                                        elem.setEditable(enabled && editing);
                                    } else
                                        if (pre instanceof IDependencyPresentation) {
                                            elem =
                                                createDependencyViewElement((IDependencyPresentation) pre);
                                            // The dependency factory only chooses the class; the
                                            // editable flag is applied here for both usage and
                                            // plain dependencies.
                                            elem.setEditable(enabled && editing);
                                        } else
                                            if (pre instanceof INotePresentation) {
                                                // Foundation/Extension
                                                // Mechanism/Model Elements
                                                elem =
                                                    createNoteViewElement(
                                                        (INotePresentation) pre);
                                            } else
                                                if (pre instanceof IImagePresentation) {
                                                    IImagePresentation imagePre =
                                                        (IImagePresentation) pre;
                                                    // An image presentation without image data gets no
                                                    // view element at all.
                                                    if (imagePre
                                                        .getImageData()
                                                        == null) {
                                                        return null;
                                                    }
                                                    elem =
                                                        new ImageViewElement(
                                                            imagePre);
                                                } else
                                                    if (pre instanceof IExtendPresentation) {
                                                        elem =
                                                            new ExtendViewElement(
                                                                (IExtendPresentation) pre);
                                                    } else
                                                        if (pre instanceof IIncludePresentation) {
                                                            elem =
                                                                new IncludeViewElement(
                                                                    (IIncludePresentation) pre);
                                                        } else
                                                            if (pre instanceof INoteAnchorPresentation) {
                                                                // Foundation/Extension
                                                                // Mechanism/Model
                                                                // Elements
                                                                elem =
                                                                    new NoteAnchorViewElement(
                                                                        (INoteAnchorPresentation) pre);
                                                            } else
                                                                if (pre instanceof ITextPresentation) {
                                                                    elem =
                                                                        createTextViewElement(
                                                                            (ITextPresentation) pre);
                                                                } else
                                                                    if (pre instanceof IRectPresentation) {
                                                                        elem =
                                                                            createRectViewElement(
                                                                                (IRectPresentation) pre);
                                                                    } else
                                                                        if (pre instanceof ITransitionPresentation) {
                                                                            elem =
                                                                                new TransitionViewElement(
                                                                                    (ITransitionPresentation) pre);
                                                                            elem.setEditable(enabled && editing);
                                                                            // Transitions and messages get the same mask value
                                                                            // that most rectangle-like elements receive; notes
                                                                            // and text use a different value.
                                                                            elem.setMask(128);
                                                                        } else
                                                                            if (pre instanceof IMessagePresentation) {
                                                                                elem =
                                                                                    new MessageViewElement(
                                                                                        (IMessagePresentation) pre);
                                                                                elem.setEditable(enabled && editing);
                                                                                elem.setMask(128);
                                                                            } else
                                                                                if (pre instanceof ILinkPresentation) {
                                                                                    // Links, object links, lines, MM edges, MM links,
                                                                                    // containments and the constraint elements get no
                                                                                    // setEditable here. They keep whatever editable
                                                                                    // state construction gave them, and the initialize
                                                                                    // step below restores exactly that state.
                                                                                    elem =
                                                                                        new LinkViewElement(
                                                                                            (ILinkPresentation) pre);
                                                                                } else
                                                                                    if (pre instanceof IObjectLinkPresentation) {
                                                                                        elem =
                                                                                            new ObjectLinkViewElement(
                                                                                                (IObjectLinkPresentation) pre);
                                                                                    } else
                                                                                    	if (pre instanceof ILinePresentation) {
                                                                                    		if(pre instanceof IPolyLinePresentation){
                                                                                    			// Polylines are tested first because they are also
                                                                                    			// line presentations; the reverse order would send
                                                                                    			// them to LineViewElement.
                                                                                    			elem = new PolyLineViewElement((IPolyLinePresentation)pre);
                                                                                    		} else {
                                                                                    			elem = new LineViewElement((ILinePresentation) pre);
                                                                                    		}
                                                                                    	} else
                                                                                    	    if (pre instanceof IAssociationClassAnchorPresentation) {
                                                                                        elem =
                                                                                            new AssociationClassAnchorViewElement(
                                                                                                (IAssociationClassAnchorPresentation) pre);
                                                                                        elem.setEditable(
                                                                                            enabled && editing);
                                                                                    } else
                                                                                    	if (pre instanceof IMMEdgePresentation) {
                                                                                            elem =
                                                                                                new MMEdgeViewElement(
                                                                                                    (IMMEdgePresentation) pre);
                                                                                    	} else
                                                                                    	    if (pre instanceof IMMLinkPresentation) {
                                                                                    
                                                                                            elem =
                                                                                                    new  MMLinkViewElement(
                                                                                                        (IMMLinkPresentation) pre);
                                                                                        } else
                                                                                            if (pre instanceof IContainmentPresentation) {
                                                                                                elem =
                                                                                                    new ContainmentViewElement(
                                                                                                        (IContainmentPresentation) pre);
                                                                                            } else
                                                                                                if (pre instanceof ITimeConstraintPresentation) {
                                                                                                    // sequence
                                                                                                    elem =
                                                                                                        new TimeConstraintViewElement(
                                                                                                            (ITimeConstraintPresentation) pre);
                                                                                                } else
                                                                                                    if (pre instanceof IDurationConstraintPresentation) {
                                                                                                        // sequence
                                                                                                        elem =
                                                                                                            new DurationConstraintViewElement(
                                                                                                                (IDurationConstraintPresentation) pre);
                                                                                                    } else {
                                                                                                        // Unknown presentation types produce null, and
                                                                                                        // addPresentation then adds nothing for them.
                                                                                                        return null;
                                                                                                    }

        // MMEdge とフレームは初期化しない
        if (elem instanceof MMEdgeViewElement
            || elem instanceof DiagramElement) {
            // MM edges and frame elements skip initialize(), so they are returned exactly as
            // constructed.
            return elem;
        }

        // 一時的に編集可能にして初期化し、元の状態に戻す
        boolean preState = elem.isEditable();
        elem.setEditable(true);
        // initialize() always runs with the element editable, whatever enabled and editing say.
        // Example: with editing false, an association element has preState false, is switched to
        // true for initialize, and is set back to false before it is returned.
        elem.initialize();
        elem.setEditable(preState);
        return elem;
    }

    /**
     * 依存の ViewElement を作成する。
     * 
     * @param pre 要素
     * @return dependencyViewElement
     */
    private DefaultStyles createDependencyViewElement(
        IDependencyPresentation pre) {
        DefaultStyles elem = null;
        // Usage is a special case of dependency, so it is tested first and everything else falls
        // back to DependencyViewElement.
        if (pre instanceof IUsagePresentation) {
            elem = new UsageViewElement((IUsagePresentation) pre);
        } else {
            elem = new DependencyViewElement(pre);
        }
        return elem;
    }

    /**
     * NoteViewElementを構築する。
     * 
     * @param pre NotePresentation。
     * @return NoteViewElement。
     */
    protected DefaultStyles createNoteViewElement(INotePresentation pre) {
        // The method is protected, so a subclass can supply another note element;
        // createViewElement still initializes whatever comes back.
        DefaultStyles elem = new NoteViewElement(pre);

        elem.setEditable(enabled && editing);
        elem.setMask(64);
        return elem;
    }

    /**
     * テキストの ViewElement を構築する。
     * 
     * @param pre ITextPresentation。
     * @return テキストの ViewElement。
     */
    private DefaultStyles createTextViewElement(ITextPresentation pre) {
        DefaultStyles elem = null;
        // MM topics get a ViewElementBase with both the peer mask and the mask set to the same
        // value. Other text gets a TextViewElement with only the mask set.
        if (pre instanceof IMMTopicPresentation) {
            elem =
                new ViewElementBase(
                    (IMMTopicPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setPeerMask(64);
            elem.setMask(64);
        } else {
            elem = new TextViewElement(pre);
            elem.setEditable(enabled && editing);
            elem.setMask(64);
        }
        return elem;
    }

    /**
     * RectViewElement作成。
     * 
     * @param pre 対象Presentation。
     * @return RectViewElement作成
     */
    private DefaultStyles createRectViewElement(IRectPresentation pre) {
        DefaultStyles elem = null;
        // Stub, simple and composite states are tested before the pseudostate types; every branch
        // of the chain assigns elem, so this method does not return null.
        if (pre instanceof IStubStatePresentation) {
            elem = createStubStateViewElement((IStubStatePresentation) pre);
        } else
            if (pre instanceof ISimpleStatePresentation) {
                elem = createSimpleStateViewElement((ISimpleStatePresentation) pre);
            } else
                if (pre instanceof ICompositeStatePresentation) {
                    elem = createCompositeStateViewElement((ICompositeStatePresentation) pre);
                } else
                    if (pre instanceof IInitialStatePresentation) {
                        // Statemachines
                        elem = new InitialStateViewElement(pre);
                        // Initial, final, junction, choice, history, fork, join, merge and
                        // decision elements receive only setEnabledState(enabled), not the enabled
                        // && editing editable flag used elsewhere.
                        elem.setEnabledState(enabled);
                    } else
                        if (pre instanceof IEntryPointPresentation) {
                            // StateMachine
                            elem = new EntryPointViewElement((IEntryPointPresentation) pre);
                            elem.setEditable(enabled && editing);
                            elem.setMask(128);
                        } else
                            if (pre instanceof IExitPointPresentation) {
                                // StateMachine
                                elem = new ExitPointViewElement(
                                        (IExitPointPresentation) pre);
                                elem.setEditable(enabled && editing);
                                elem.setMask(128);
                            } else
                                if (pre instanceof IFinalStatePresentation) {
                                    // Statemachines
                                    elem = new FinalStateViewElement(pre);
                                    elem.setEnabledState(enabled);
                                } else
                                    if (pre instanceof IJunctionPointPresentation) {
                                        elem = new JunctionPointViewElement(pre);
                                        elem.setEnabledState(enabled);
                                    } else
                                if (pre instanceof IChoicePresentation) {
                                    elem = new ChoiceViewElement((IChoicePresentation) pre);
                                    elem.setEnabledState(enabled);
                                } else
                                    if (pre instanceof IShallowHistoryPresentation) {
                                        elem = new ShallowHistoryViewElement(pre);
                                        elem.setEnabledState(enabled);
                                    } else if (pre instanceof IDeepHistoryPresentation) {
                                        elem = new DeepHistoryViewElement(pre);
                                        elem.setEnabledState(enabled);
                                    } else if (pre instanceof IForkPresentation) {
                                        // Fork and join share one element class, and merge and
                                        // decision below share ChoiceViewElement with choice.
                                        elem = new ForkJoinViewElement(pre);
                                        elem.setEnabledState(enabled);
                                    } else if (pre instanceof IJoinPresentation) {
                                        elem = new ForkJoinViewElement(pre);
                                        elem.setEnabledState(enabled);
                                    }
                                        else if (pre instanceof IMergePresentation) {
                                            elem = new ChoiceViewElement((IMergePresentation) pre);
                                            elem.setEnabledState(enabled);
                                        } else if (pre instanceof IDecisionPresentation) {
                                            elem = new ChoiceViewElement((IDecisionPresentation) pre);
                                            elem.setEnabledState(enabled);
                                        }
                                        	else
                                                // Activity Diagram Element
                                                if (pre instanceof ISwimlanePresentation) {
                                                    elem = new SwimlaneViewElement(pre);
                                                    elem.setEditable(enabled && editing);
                                                    elem.setMask(128);
                                                    // A second child, an observer for the swimlane, is
                                                    // added directly to this diagram element. It goes in
                                                    // before addPresentation adds the swimlane element
                                                    // itself, so it precedes it in the child list.
                                                    addChild(new SwimlaneObserver((ISwimlanePresentation) pre));
                                                }
                                                else if (pre instanceof IClassifierRolePresentation) {
                                                    elem = new ClassifierRoleViewElement((IClassifierRolePresentation)pre);
                                                    elem.setEditable(enabled && editing);
                                                    elem.setMask(128);
                                                    // Classifier roles also get a separate observer
                                                    // child added here, in the same order as swimlanes.
                                                    addChild(
                                                        new ClassifierRoleObserver(
                                                            (IClassifierRolePresentation) pre));
                                                }
                    
                                            else if (pre instanceof IObjectPresentation) {
                                                elem = new ObjectViewElement((IObjectPresentation)pre);
                                                elem.setEditable(enabled && editing);
                                                elem.setMask(128);
                                            }
                                            else if (pre instanceof IActivationPresentation){
                                                elem = new ActivationViewElement((IActivationPresentation) pre);
                                            	elem.setEditable(enabled && editing);
                                            	elem.setMask(128);
                                            }
                                            else if (pre instanceof ITerminationPresentation){
                                                elem = new TerminationViewElement(pre);
                                            	elem.setEditable(enabled && editing);
                                            	elem.setMask(128);
                                            }                    
                                            else if (pre instanceof IMessageCLPresentation){
                                                // Message CL, combined fragment, state invariant, MM
                                                // boundary, frame and interaction use elements get
                                                // neither an editable flag nor a mask here.
                                                elem = new MessageCLViewElement((IMessageCLPresentation) pre);
                                            }                    
                                            else if (pre instanceof ICombinedFragmentPresentation){
                                                elem = new CombinedFragmentViewElement((ICombinedFragmentPresentation) pre);
                                            }                    
                                            else if (pre instanceof IStateInvariantPresentation){
                                                elem = new StateInvariantViewElement((IStateInvariantPresentation) pre);
                                            }                    
                                            else if (pre instanceof IMMBoundaryPresentation){
                                                elem = new MMBoundaryViewElement((IMMBoundaryPresentation) pre);
                                            }
                                            else if (pre instanceof IFramePresentation) {
                                                // Frame presentations become DiagramElement, which
                                                // createViewElement returns without calling
                                                // initialize().
                                                elem = new DiagramElement((IFramePresentation) pre);
                                            }                   
                                            else if (pre instanceof IInteractionUsePresentation) {
                                                elem = new InteractionUseViewElement((IInteractionUsePresentation) pre);
                                            }
                                            else
                                                if (pre instanceof IPartPresentation) {
                                                    // Parts and ports go through decorate methods that
                                                    // wrap overridable create methods.
                                                    elem = decoratePartViewElement((IPartPresentation) pre);
                                                }
                                            else if (pre instanceof IPortPresentation) {
                                                    elem = decoratePortViewElement((IPortPresentation) pre);
                                                }
                                            else
                                                if (pre instanceof IFilledTransparentRectPresentation) {
                                                    elem =
                                                        new FilledTransparentRectViewElement(
                                                            (IFilledTransparentRectPresentation) pre);
                                                }
                                                else if ("oval".equals(ContainmentUtil.getRectType(pre))) {
                                                    elem =
                                                        new OvalViewElement(pre);
                                                } else {
                                                    elem = new GenericViewElement(pre);
                                                }
        return elem;
    }

    /**
     * ポート要素のViewElementの共通処理。
     * 
     * @param pre ポート
     * @return PortViewElementの装飾 ViewElement
     */
    protected DefaultStyles decoratePortViewElement(IPortPresentation pre) {
        // Splitting creation from decoration means an override of createPortViewElement still gets
        // the editable flag and the mask applied here.
        DefaultStyles elem = createPortViewElement(pre);
        elem.setEditable(enabled && editing);
        elem.setMask(128);
        return elem;
    }

    /**
     * ポート要素のViewElementを作成。
     * 
     * @param pre IPortPresentation
     * @return PortViewElement
     */
    protected DefaultStyles createPortViewElement(IPortPresentation pre) {
        return new PortViewElement(pre);
    }

    /**
     * パート要素のViewElementの共通処理。
     * 
     * @param pre パート
     * @return PartViewElementの装飾 ViewElement
     */
    protected DefaultStyles decoratePartViewElement(IPartPresentation pre) {
        // As with ports, an override of createPartViewElement still gets the editable flag and
        // mask from this method.
        DefaultStyles elem = createPartViewElement(pre);
        elem.setEditable(enabled && editing);
        elem.setMask(128);
        return elem;
    }

    /**
     * パート要素のViewElementを作成。
     * 
     * @param pre IPartPresentation
     * @return PartViewElement
     */
    protected DefaultStyles createPartViewElement(IPartPresentation pre) {
        return new PartViewElement(pre);
    }

    /**
     * 複合状態の ViewElement を作成する。
     * 
     * @param pre ICompositeState(variant)
     * @return elem 状態のViewElement。
     */
    private DefaultStyles createCompositeStateViewElement(ICompositeStatePresentation pre) {
        DefaultStyles elem = null;
        // Subactivity states use ObjectFlowStateUtil.isNestedFlow to choose
        // ActivityStateViewElement over SubactivityStateViewElement. Submachine and plain
        // composite states are handled after that.
        if (pre instanceof ISubactivityStatePresentation) {
            // Activity Diagram
            if (ObjectFlowStateUtil.isNestedFlow(pre)) {
                elem = new ActivityStateViewElement(pre);
            } else {
                elem = new SubactivityStateViewElement((ISubactivityStatePresentation) pre);
            }
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof ISubmachineStatePresentation) {
            // サブマシンステートの場合
            elem = new SubmachineStateViewElement((ISubmachineStatePresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else {
            elem = new CompositeStateViewElement(pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        }
        return elem;
    }

    /**
     * 状態のViewElementの作成。
     * 
     * @param pre 状態。
     * @return elem 状態のViewElement。
     */
    protected DefaultStyles createSimpleStateViewElement(ISimpleStatePresentation pre) {
        DefaultStyles elem = null;
        if (pre instanceof IActionStatePresentation) {
            elem = new ActionStateViewElement(
                    (IActionStatePresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        }
        else
            if (pre instanceof IActivityParameterNodePresentaion) {
                // アクティビティ パラメータ ノード
                elem = new ActivityParameterNodeViewElement(
                        (IActivityParameterNodePresentaion) pre);
                elem.setEditable(enabled && editing);
                elem.setMask(128);
            } else
                if (pre instanceof IObjectFlowStatePresentation) {
                    // Activity Diagram Element
                	UModelElement ume = pre.getModel();
                	// The model-based external entity and data store checks run before the pin
                	// instanceof tests. A pin whose model passes one of these checks therefore
                	// gets the external entity or data store element, not a pin element.
                	if (ClassifierTypes.isExternalEntityObjectFlowState(ume)) {//外部エンティティの場合
                        elem =
                        	new ExternalEntityViewElement((IObjectFlowStatePresentation) pre);
                        elem.setEditable(enabled && editing);
                        elem.setMask(128);

                	} else if(ClassifierTypes.isDataStoreObjectFlowState(ume)) {//データストアの場合
                        elem =
                        	new DataStoreViewElement((IObjectFlowStatePresentation) pre);
                        elem.setEditable(enabled && editing);
                        elem.setMask(128);
                        
                    } else if (pre instanceof IOutputPinPresentation) {//出力ピンの場合
                        elem = new OutputPinViewElement((IOutputPinPresentation)pre);
                        elem.setEditable(enabled && editing);
                        elem.setMask(128);
                    } else if (pre instanceof IInputPinPresentation) {//入力ピンの場合
                        elem = new InputPinViewElement((IInputPinPresentation)pre);
                        elem.setEditable(enabled && editing);
                        elem.setMask(128);
                    } else {
                        elem = new ObjectFlowStateViewElement(
                                (IObjectFlowStatePresentation) pre);
                        elem.setEditable(enabled && editing);
                        elem.setMask(128);
                    }
                } else {
                    // Simple states that are neither action states, parameter nodes nor object
                    // flow states fall back to SimpleStateViewElement.
                    elem = new SimpleStateViewElement(pre);
                    elem.setEditable(enabled && editing);
                    elem.setMask(128);
         }
        return elem;
    }

    /**
     * サブマシンステートの入り口/出口ビューの作成。
     * 
     * @param pre StubState。
     * @return elem 疑似状態のViewElement。
     */
    private DefaultStyles createStubStateViewElement(IStubStatePresentation pre) {
        // Every stub state maps to one class with the usual editable flag and mask; there is no
        // subtype dispatch.
        DefaultStyles elem = new StubStateViewElement(pre);
        elem.setEditable(enabled && editing);
        elem.setMask(128);
        return elem;
    }

    /**
     * Packageに対応するViewElementを設定する。
     * 
     * @param pre 対象Presentation。
     * @return PackageViewElement。
     */
    private DefaultStyles createPackageViewElement(IPackagePresentation pre) {
        DefaultStyles elem = null;
        // Model and subsystem are tested before the generic package fallback.
        if (pre instanceof IModelPresentation) {
            elem = new ModelViewElement((IModelPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof ISubsystemPresentation) {
            elem = new SubsystemViewElement(
                    (ISubsystemPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else {
            elem = new PackageViewElement(pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        }
        return elem;
    }

    /**
     * NodeInstanceViewElementを構築する。
     * 
     * @param pre 対象Presentation。
     * @return NodeInstanceViewElement。
     */
    private DefaultStyles createNodeInstanceViewElement(INodeInstancePresentation pre) {
        DefaultStyles elem = new NodeInstanceViewElement(pre);
        elem.setEditable(enabled && editing);
        elem.setMask(128);
        return elem;
    }

    /**
     * ComponentInstanceViewElementを構築する。
     * 
     * @param pre 対象Presentation。
     * @return ComponentInstanceViewElement。
     */
    private DefaultStyles createComponentInstanceViewElement(
        IComponentInstancePresentation pre) {
        DefaultStyles elem = new ComponentInstanceViewElement(pre);
        elem.setEditable(enabled && editing);
        elem.setMask(128);
        return elem;
    }

    /**
     * ObjectClassViewElementを構築する。
     * 
     * @param pre 対象Presentation。
     * @return ObjectClassViewElement。
     */
    private DefaultStyles createObjectClassViewElement(IObjectClassPresentation pre) {
        DefaultStyles elem = new ObjectClassViewElement(pre);
        elem.setEditable(enabled && editing);
        elem.setMask(128);
        return elem;
    }

    /**
     * Classifierに対応するViewElementを設定する。
     * 
     * @param pre 対象Presentation。
     * @return RectViewElement。
     */
    protected DefaultStyles createClassifierViewElement(IClassifierPresentation pre) {
        DefaultStyles elem = null;
        if (pre instanceof IUseCasePresentation) {

        	UModelElement ume =  pre.getModel();
        
        	//business ステレオタイプを持つ場合
        	if(ume != null && ("business").equals(ume.getStereotypeString())){
        		elem = new UseCaseViewElement(
        					(IUseCasePresentation) pre, true);
        	}else{ //それ以外
        		elem =
        			new UseCaseViewElement(
        					(IUseCasePresentation) pre);
        	}

            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof IArtifactPresentation) {
            // Deployment Diagram Element
            elem = new ArtifactViewElement((IArtifactPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof IComponentPresentation) {
            // Deployment Diagram Element
            elem = new ComponentViewElement((IComponentPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof INodePresentation) {
            // Deployment Diagram Element
            elem = new NodeViewElement(pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof IAssociationClassPresentation) {
            elem =
                new AssociationClassViewElement(
                        (IAssociationClassPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof IEREntityPresentation) {
            // ER Entity
            elem = new EREntityViewElement((IEREntityPresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else if (pre instanceof IRequirementPresentation) {
        	// Requirements
        	elem = new RequirementViewElement((IRequirementPresentation)pre);
        	elem.setEditable(enabled && editing);
        	elem.setMask(128);
        } else if (pre instanceof ITestCasePresentation) {
            elem =
                new TestCaseViewElement((ITestCasePresentation) pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        } else {
            // Classifiers matching none of the specific presentation types are drawn with
            // RectangleViewElement.
            elem = new RectangleViewElement(pre);
            elem.setEditable(enabled && editing);
            elem.setMask(128);
        }
        return elem;
    }

    /**
     * ConnectorViewElementを構築する。
     * 
     * @param pre 対象Connectorを持つPresentation。
     * @return ConnectorViewElement。
     */
    protected DefaultStyles createConnectorViewElement(IConnectorPresentation pre) {
        // No flag is set here, because createViewElement applies the editable flag for the whole
        // association branch after this returns.
        return new ConnectorViewElement(pre);
    }

    /**
     * Presentationに対応するViewElementを削除する。 格納ラインナップはListから検索。
     * 
     * @param pre 対象Presentation。
     * @return 削除の成否
     */
    private boolean removePresentation(IUPresentation pre) {
        List founds = findViewElements(pre);
        // Nothing is removed when no direct child is bound to the presentation, and the false
        // result means the REMOVED unit alone does not trigger a change event.
        if (founds == null || founds.isEmpty()) {
            return false;
        }
        // Several children may be bound to one presentation; each one is disposed, detached and,
        // under the same static flag as in addPresentation, unregistered as an observer.
        for (Iterator i = founds.iterator(); i.hasNext();) {
            DefaultStyles elem = (DefaultStyles) i.next();
            elem.dispose();
            removeChild(elem);
            if (observersEnabled) {
                pre.deleteObserver(elem);
            }
        }
        return true;
    }

    /**
     * <p>
     * フレームとグリッドを破棄し、各ViewElementとPresentationの関連を解除する。
     * </p>
     */
    public void clearViewElements() {
        // フレームの削除
        if (frameElement != null) {
            // The frame and grid are disposed and detached, but both fields keep their references.
            // gridElement stays non-null, so a later rebuildFrame does not create or add a grid
            // again.
            frameElement.dispose();
            removeChild(frameElement);
        }
        // グリッドの削除
        if (gridElement != null) {
            gridElement.dispose();
            removeChild(gridElement);
        }
        // ViewElementとPresentationの関連を解除
        List elems = getChildren();
        for (int i = 0; i < elems.size(); i++) {
            ElementView elem = (ElementView) elems.get(i);
            // ViewElement系の確認
            if (elem instanceof DefaultStyles) {
                // Each DefaultStyles child's holder is cast to PresentationHolder, and null
                // holders are skipped.
                PresentationHolder ph = (PresentationHolder) elem.getHolder();
                if (ph != null) {
                    if (ph.getPresentation() != null) {
                        IUPresentation pre = ph.getPresentation();
                        if (observersEnabled) {
                            // observer の登録を解除
                            pre.deleteObserver((Observer) elem);
                        }
                        ph.setPresentation((IUPresentation) null);
                        elem.setHolder((Object) null);
                    }
                }
            }
        }
    }

    /**
     * Presentationに対応するViewElementを検索する。
     * 
     * @param pre 対象Presentation。
     * @return 対応するViewElement 達。
     */
    protected List findViewElements(IUPresentation pre) {
        // Only direct children are searched, matched by reference to the holder's presentation.
        // The result is a new list, empty when nothing matches and never null.
        List founds = new ArrayList();
        List elems = getChildren();
        for (int i = 0; i < elems.size(); i++) {
            ElementView elem = (ElementView) elems.get(i);
            if (elem instanceof DefaultStyles) {
                DefaultStyles se = (DefaultStyles) elem;
                // The holder of each DefaultStyles child is dereferenced without a null check, so
                // every such child must still carry a holder when this runs.
                if (pre == ((PresentationHolder) se.getHolder()).getPresentation()) {
                    founds.add(elem);
                }
            }
        }
        return founds;
    }

    /**
     * フレームを再構築する。
     */
    public void rebuildFrame() {
        // フレーム要素の設定
        bounds =
            NameValidator.unionBounds((Rectangle2D) null, diagram.getPresentations());
        // The field is replaced with a new figure; an earlier frame is not removed here
        // (clearViewElements does that).
        frameElement = new RectFigure(bounds);
        frameElement.setLineStyle(6);
        frameElement.setDraggable(false);
        // The frame sits on the top layer and can be neither dragged nor resized, so users cannot
        // move it like a normal element.
        frameElement.setLayer(Integer.MAX_VALUE);
        frameElement.setResizable(false);
        // Frame visibility comes from the configuration key when settings exist; otherwise the
        // figure keeps its default visibility.
        if (AppContext.ConfigSettings != null) {
            boolean f = AppContext.ConfigSettings.getBoolean("basic.diagram_frame_visibility");
            frameElement.setVisible(f);
        }
        addChild(frameElement);

        // グリッド要素の設定
        if (gridElement == null) {
            // The grid is made only on the first rebuild. The field is assigned before
            // updateGridBounds, which dereferences it, and the grid takes the frame's layer.
            gridElement = new GridElement();
            gridElement.setType(1);
            gridElement.setLayer(frameElement.getLayer());
            updateGridBounds();
            addChild(gridElement);
        }
        // Presentations are added last because each addPresentation calls updateBounds, which
        // needs the frame and the grid to exist.
        addDiagramPresentations(diagram);
    }

    //ダイアグラムのPresentationを追加する。
    //図もモデルも持たないPresentationはダイアグラムから除く。
    private void addDiagramPresentations(UDiagram diagram){
    	// The list is walked by index while entries are removed from the diagram.
    	List allPresentations = diagram.getPresentations();
        for (int i = 0; i < allPresentations.size(); i++) {
            IUPresentation pre = (IUPresentation) allPresentations.get(i);
            // A presentation with neither a diagram nor a model is dropped from the diagram, not
            // turned into a view element.
            if(pre.getDiagram() == null && pre.getModel() == null){
            	// The rewind relies on removePresentation shrinking the same list held in
            	// allPresentations. Example: with [A, B, C] and A orphaned, A is removed at i = 0,
            	// i drops to -1, the loop raises it to 0, and B, now at index 0, is checked next.
            	diagram.removePresentation(pre);
            	//削除した分インデックスを戻す
            	i-- ;
            }else{
            	addPresentation(pre);
            }
        }
    }

    /**
     * DiagramChangeListenerを登録する。
     * 
     * @param listener DiagramChangeListener。
     */
    public void addChangeListener(DiagramChangeListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice per event.
        listeners.add(listener);
    }

    /**
     * DiagramChangeListenerの登録を抹消する。
     * 
     * @param listener 抹消目標。
     */
    public void removeChangeListener(
        DiagramChangeListener listener) {
        // List.remove takes out only the first occurrence of a listener registered more than once.
        listeners.remove(listener);
    }

    /**
     * この Diagram の Viewに変更があったことを通知する。
     * 
     * @param evt ダイアグラムの変更イベント。
     */
    synchronized public void fireDiagramChanged(DiagramChangeEvent evt) {
        // Listeners are called in registration order. The size is read on each pass, so a listener
        // added during dispatch is called in the same round.
        for (int i = 0; i < listeners.size(); i++) {
            ((DiagramChangeListener) listeners.get(i)).diagramChanged(evt);
        }
    }

    /**
     *フレームの表示設定を反映する。
     */
    @Override
    public void update(Observable o, Object arg) {
        // This Observer callback reapplies only the frame visibility setting. When settings exist
        // it dereferences frameElement, so rebuildFrame must have run first.
        if (AppContext.ConfigSettings != null) {
            boolean f = AppContext.ConfigSettings.getBoolean("basic.diagram_frame_visibility");
            frameElement.setVisible(f);
        }
    }

    /**
     * フレームの最小X座標を取得する。
     * 
     * @return フレームの最小X座標
     */
    public double getFrameMinX() {
        // This getter and the other three below read the frame directly, so they need rebuildFrame
        // to have run; before that frameElement is null.
        return frameElement.getX();
    }

    /**
     * フレームの最小Y座標を取得する。
     * 
     * @return フレームの最小Y座標
     */
    public double getFrameMinY() {
        return frameElement.getY();
    }

    /**
     * フレームの最大X座標を取得する。
     * 
     * @return フレームの最大X座標
     */
    public double getFrameMaxX() {
        return frameElement.getMaxX();
    }

    /**
     * フレームの最大Y座標を取得する。
     * 
     * @return フレームの最大Y座標
     */
    public double getFrameMaxY() {
        return frameElement.getMaxY();
    }

    /**
     * ダイアグラムの境界値を更新する。
     * 
     * @param items 要素達。
     */
    public void updateBounds(List items) {
        // An empty list leaves the bounds and frame unchanged, and the grid is resized to the
        // current bounds in every case. A non-empty list is merged into the existing bounds by
        // NameValidator.unionBounds, and the result is given to the frame.
        if (items.size() > 0) {
            bounds = NameValidator.unionBounds(bounds, items);
            frameElement.setBounds(bounds);
        }
        updateGridBounds();
    }

    /**
     * グリッドモードを更新する。
     */
    public void updateGridMode() {
        // With no current diagram view, the grid is hidden. The gridVisible field is not updated
        // here.
        boolean gridmode = false;
        DiagramView dv = AppContext.application.getCurrentDiagramView();
        if (dv != null) {
            gridmode = dv.getEditor().getSettings().isGridMode();
        }
        // gridElement must already exist, which means rebuildFrame must have run.
        gridElement.setVisible(gridmode);
    }

    /**
     * グリッドサイズを更新する。
     */
    public void updateGridBounds() {
        // The grid receives the same bounds object the frame was given, so the two stay the same
        // size.
        gridElement.setBounds(bounds);
    }

    /**
     * ダイアグラムのエディット状態を切り替える。
     * 
     * @param b falseで単に閲覧のみ。trueでエディット。
     */
    public void setEditing(boolean b) {
        // Only elements created after this call see the new value. Existing children keep the
        // editable state they were built with.
        editing = b;
    }

    /**
     * グリッド表示を設定する。
     * 
     * @param visible 設定する値
     */
    public void setGridVisible(boolean visible) {
        // The flag is stored, the grid element is shown or hidden, and the grid's own child
        // elements follow it; the shapes keep their editable state (in-place editing).
        gridVisible = visible;
        gridElement.setVisible(visible);
        List list = gridElement.getChildren();
        for (int i = 0; i < list.size(); i++) {
            // Only direct children of the grid that are DefaultStyles are touched, and their
            // editable flag is set to the same value as visibility. Example: setGridVisible(false)
            // hides the grid and makes those children non-editable.
            ElementView obj = (ElementView)list.get(i);
            if (obj instanceof DefaultStyles) {
                ((DefaultStyles)obj).setEditable(visible);
            }
        }
    }

    /**
     * Diagramを利用可能にするか否かを設定する。
     * 
     * @param b true=利用可能。
     */
    public void setEnabled(boolean b) {
        // The flag is read when view elements are created, so it affects only elements built after
        // the call.
        enabled = b;
    }

    /**
     * 有効かどうかを取得する。
     * 
     * @return true=有効。
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * フレームを返す。
     * 
     * @return フレーム。
     */
    public ElementView getFrameElement() {
        return frameElement;
    }

    /**
     * 指定領域がフレーム内にあるか否かを返す。
     * 
     * @param indicated 検査領域。
     * @return 境界値が未設定ならfalse。
     */
    @Override
    public boolean isRectInside(Rectangle2d indicated) {
        // Without bounds, meaning before rebuildFrame, no rectangle counts as inside.
        if (bounds == null) {
            return false;
        }
        RectFigure rect = new RectFigure(bounds);
        // An empty rectangle counts as inside wherever it lies; otherwise a temporary figure built
        // from the bounds must contain it. Example: bounds from (0,0) to (100,100) with indicated
        // spanning x 90 to 110 gives false.
        if (!(indicated.isEmpty()) && !(rect.contains(indicated))) {
            return false;
        }
        return true;
    }

    /**
     * GridElement を返す。
     * 
     * @return GridElement
     */
    public GridElement getGridElement() {
        return gridElement;
    }

    /**
     * bounds を返す。
     * 
     * @return bounds。
     */
    public Rectangle2d getBounds() {
        // The field itself is returned, which is null until rebuildFrame has computed it.
        return bounds;
    }

    /**
     * 子要素のうち ViewElement のみを返す。
     * 
     * @return ViewElement を含むリスト
     */
    @Override
    protected List getViewElementList() {
        // Children that are not DefaultStyles are skipped, and getChildren() is called again on
        // every pass of the loop.
        List viewElements = new ArrayList();
    	for(int i = 0; i < getChildren().size(); i++){
    		ElementView next = (ElementView)getChildren().get(i);
    		if(next instanceof DefaultStyles){
    			viewElements.add(next);
    		}

    	}
    	return viewElements;
    }

    /**
     * ViewElement を追加する。
     */
     @Override
     public void addViewElement(ElementView theViewElement){
    	// The call only passes through to the superclass and adds no behavior of its own.
    	super.addViewElement(theViewElement);
    }
}
