/*
 * Handles mouse and key input for a diagram view and turns right clicks into context popups. A
 * right click first tries a hyperlink popup (showCustomPopup), then a multi-selection popup
 * (showMultiSelectPopup via createSelectionPopup), and otherwise shows a popup for one element or
 * for the empty canvas (showPopupForPresentation). Each builder gets a menu by key from
 * diagramView.createPopup and then ticks or enables items by action command so the menu matches
 * the presentation's current styles. A right-button drag pans the view and a Ctrl+right drag zooms
 * it; both use the drag origin, base scale and base y that mousePressed records and each drag step
 * updates. The wheel scrolls, or zooms when the shortcut key is held.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.MenuItems;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomInViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomOutViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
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
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.AssociationViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RectangleViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.CombinedFragmentViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ComponentViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PartViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ConnectorViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DataStoreViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DependencyViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.UsageViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DurationConstraintViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.EREntityViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ERRelationshipViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ERSubtypeRelationshipViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ExternalEntityViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.GeneralizationViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.InteractionUseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.LinkViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageCLViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.NoteViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectClassViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectFlowStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierRoleViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DependencyViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RequirementViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SimpleStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.StateInvariantViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SubmachineStateViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SubsystemViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SwimlaneViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.TestCaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.TransitionViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.UseCaseViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.FlowChartUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.CoordinateConverter;
import unnamed.CursorWrapper;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.ElementView;
import unnamed.ElementView;
import unnamed.FrameProvider;
import unnamed.IconAdapter;
import unnamed.MenuComponent;
import unnamed.PopupMenu;
import unnamed.SwingPopupMenu;
import unnamed.PopupPositioner;

/**
 * ダイアグラムエディタとのマウス・イベントを処理するクラスです。
 *
 */
public class DiagramPopupMode extends DiagramMode {
    /**
     * Screen y that Ctrl-drag zooming is measured against. mousePressed sets it to the press
     * position, and each panning drag step moves it to the latest y, so a later Ctrl-drag zooms
     * relative to where panning stopped rather than to the original press.
     */
    private int zoomBaseY = 400 ;
    /**
     * Scale that zoomDiagram multiplies by a power of two. It is captured on a right press and
     * refreshed after every pan step, so the zoom is computed from one base value each time
     * instead of compounding per drag event.
     */
    private double startScale = 1.0 ;
    /**
     * Last pointer position of the current right-button drag, or null when no right press is
     * active. It aliases tempPoint, so every press reuses one Point object. mouseReleased clears
     * it, and the pan path of mouseDragged returns early while it is null.
     */
    private Point dragOrigin = null ;
    /**
     * Reused vector holding the pan offset in model units. moveDiagram overwrites both components
     * on each call before handing it to the view, so no value carries over between calls.
     */
    private Vec2d moveVector = new Vec2d() ;
    private Point tempPoint = new Point() ;

    /**
     * Read once when the class loads. When true, isDomainStereotype also accepts the "domain"
     * stereotype, which changes whether objects and classifier roles get the icon variant of their
     * popup.
     */
    private static boolean usePackageIconDomainBaseClass = ConfigSettings
            .getBoolean("basic.seq_col.use_package_icon_domain_base_class") ;

    /**
     * mouseClicked takes its double-click shortcut only while this flag is false. The field starts
     * as true.
     */
    private boolean doubleClickEnabled = true;

    /**
     * Top element under the most recent right click that hit something. mouseClicked sets it
     * before it checks the multi-selection, and subclasses can read it because it is protected.
     */
    protected ElementView clickedElement = null;

    private static final Logger logger = LoggerFactory.getLogger(DiagramPopupMode.class);

    /**
     * マウスがクリックされたときに呼び出されるリスナメソッドです
     *
     * @param me マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        logger.debug("me = {}", me);
        // Double-click shortcut: it opens the first hyperlink and the property view of the clicked
        // element, then returns so that no popup is built. It needs the flag to be false, the
        // edition string to equal "J" and a click count of at least two.
        if (MouseEventFilter.isDoubleClick(me)
                && !doubleClickEnabled
                && ResourceManager.getEdition().equals("J")
                && me.getClickCount() >= 2) {
            showPropertyView(me);
            return;
        }
        // Only a plain right click goes on. A left or middle click, or a right click with Shift
        // held, returns here without any popup.
        if ((MouseEventFilter.isRightButton(me) == false) || me.isShiftDown()) {
            return;
        }
        // Clicks that MouseEventFilter classes as special are dropped as well, before any hit
        // testing or selection change.
        if (MouseEventFilter.isSpecialClick(me)) {
            return;
        }

        // The hit rectangle is computed once for the click and reused for the normal hit test and
        // for selectElementsIn. A hyperlink popup from showCustomPopup takes precedence, and when
        // it is shown nothing else happens for this click.
        Rectangle rect = toHitRect(me);
        if (showCustomPopup(me)) {
            return;
        }
        // The first figure found under the click becomes clickedElement, and the rest of the
        // method decides between a multi-selection popup and a single-element popup.
        List elements = findFigures(rect, 1, true);
        if (elements != null && !elements.isEmpty()) {
            clickedElement = (ElementView) elements.get(0);
            
            // With more than one element selected and the clicked one among them, isFirstSelected
            // chooses between the multi-selection popup and narrowing the selection to the clicked
            // element. When it narrows, the single popup describes only that element.
            List list = diagramView.getSelectedElements(1);
            if (list != null
                && list.size() > 1
                    && list.contains(clickedElement)) {
                if (isFirstSelected(clickedElement, elements)) {
                    showMultiSelectPopup(me, list);
                } else {
                    diagramView.clearSelection();
                    diagramView.selectElement(clickedElement);
                    showPopupForPresentation(me, clickedElement);
                }
            } else {
                // When the clicked element is not part of a multiple selection, the selection is
                // rebuilt from what lies in the hit rectangle, and the popup is built for the
                // first selected element. If nothing gets selected, the diagram popup is shown
                // instead.
                diagramView.clearSelection();
                diagramView.selectElementsIn(rect, 1, true);
                List elements2 = diagramView.getSelectedElements(1);
                if (elements2 != null && elements2.size() > 0) {
                    showPopupForPresentation(me, (ElementView) elements2.get(0));
                } else {
                    showPopupForPresentation(me, (ElementView) null);
                }
            }
        } else {
            // A click on empty canvas: passing null makes showPopupForPresentation build the
            // diagram-level popup.
            showPopupForPresentation(me, (ElementView) null);
        }
    }

    /**
     * Shows a popup made of the hyperlinks of the topmost figure under the click. The links come
     * from the presentation, or from the holder's model element when the holder has no
     * presentation. It returns false when nothing is hit or when no "customize_popup" menu exists,
     * so mouseClicked carries on with the normal popups. Otherwise it selects the element, empties
     * the menu, adds the hyperlink and event items, shows the menu and returns true. It does this
     * even when there are no hyperlinks, in which case only the event items appear.
     */
    private boolean showCustomPopup(MouseEvent me) {
        Rectangle rect = toHitRect(me);
        List elements = findFigures(rect, 512, false);
        if (elements == null || elements.size() == 0) {
            return false;
        }
        ElementView node = getTopElement(elements);
        PresentationHolder holder = (PresentationHolder) node.getHolder();
        IUPresentation presentation = holder.getPresentation();
        List hyperlinks = null;
        if (presentation != null) {
            hyperlinks = HyperlinkUtil.getHyperlinks(presentation);
        } else {
            hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
        }
        PopupMenu popup = diagramView
                .createPopup("diagramview.popupmenu.customize_popup");
        if (popup == null) {
            return false;
        }
        diagramView.clearSelection();
        if (presentation != null) {
            diagramView.selectPresentation(presentation);
        } else {
            diagramView.selectElements(new ElementView[]{node});
        }

        // The items loaded from the menu definition are removed, so the shown popup holds only the
        // hyperlink entries, the optional edit entry and the event items.
        JPopupMenu jpopup = (JPopupMenu) ((SwingPopupMenu) popup).getComponent();
        jpopup.removeAll();
        addHyperlinkItems(hyperlinks, jpopup);
        addEventMenu(popup, me);
        popup.showAt(me.getComponent(), me.getX(), me.getY());
        return true;
    }

    /**
     * Each hyperlink becomes an item whose command ends in its list index. For example, the third
     * link gets "OpenHyperlinkFromIcon%2", so the handler maps the item back by position and the
     * list order must match HyperlinkUtil.getHyperlinks. The separator and edit entry are added
     * only for a writable diagram whose edition string is not "J". An empty or null list returns
     * early, so no edit entry appears either.
     */
    private void addHyperlinkItems(List hyperlinks, JPopupMenu popup) {
        if (hyperlinks == null || hyperlinks.isEmpty()) {
            return;
        }
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            popup.add(MenuItems.create(hyperlink.getDisplayName(),
                    "OpenHyperlinkFromIcon%" + i ,
                    new IconAdapter(hyperlink.getDisplayIcon())));
        }
        if (!diagramView.getDiagram().isReadOnly() && !ResourceManager.getEdition().equals("J") ) {
            popup.addSeparator();
            popup.add(MenuItems.create(getResourceString
                    ("diagramview.popupmenu.edit_hyperlink.label"),
                    "HyperlinkInfoFromDgm", null));
        }
    }

    /**
     * Looks up a resource string by key. When the lookup gives null for a key ending in ".action",
     * the suffix is stripped and defaultActionCommand supplies the command. For example,
     * "diagramview.popupmenu.copy.action" with no resource yields "diagramview.popupmenu.copy" and
     * then "Copy". Any other missing key returns null.
     */
    protected static String getResourceString(String key) {
        String value = ResourceManager.getInstance().getString(key);
        if (value == null && key != null && key.endsWith(".action")) {
            // Without a resource, an ".action" key stands for the command (or submenu key) of the
            // item it names in the popup menu definitions (unnamed/popupmenus.properties).
            value = defaultActionCommand(key.substring(0, key.length() - ".action".length()));
        }
        return value;
    }

    /** The command string of the popup items named by a "diagramview.popupmenu.*" key. */
    private static String defaultActionCommand(String key) {
        // Maps the last dotted segment of the key to a command string. Six names are known: for
        // example "copy_emf" becomes "CopyWithEMF", and "show_instruct_tree" returns the whole
        // key, which matches the name that adjustMenuEnabled reads from that submenu. Any other
        // segment gives null. Comparing an item command with null is false, so such entries never
        // match in adjustMenuEnabled.
        String name = key.substring(key.lastIndexOf('.') + 1);
        if (name.equals("copy")) {
            return "Copy";
        } else if (name.equals("copy_emf")) {
            return "CopyWithEMF";
        } else if (name.equals("copy_style")) {
            return "CopyStyle";
        } else if (name.equals("open_nested_diagram")) {
            return "OpenNestedDiagram";
        } else if (name.equals("open_uc_descriptioneditor")) {
            return "OpenUCDescriptionEditor";
        } else if (name.equals("open_close_mm_topic")) {
            return "OpenCloseMMTopic";
        } else if (name.equals("show_instruct_tree")) {
            return key;
        }
        return null;
    }

    /**
     * Nothing is shown when createSelectionPopup gives null, which happens in a traceability map
     * unless exactly one topic is selected. After the popup is shown, the view's popup state is
     * reset.
     */
    private void showMultiSelectPopup(MouseEvent me, List elements) {
        PopupMenu popup = createSelectionPopup(me, elements);
        if (popup == null) {
            return;
        }
        addEventMenu(popup, me);
        popup.showAt(me.getComponent(), me.getX(), me.getY());
        diagramView.resetPopupState();
    }

    /**
     * Picks the multi-selection popup. The checks run in a fixed order of precedence: a read-only
     * diagram first, then a traceability map, then a selection without model elements, then the
     * diagram kind (interaction, state chart, ER), and last the kinds of element selected. Most
     * branches also add per-presentation items through addPresentationItems. The result can be
     * null.
     */
    protected PopupMenu createSelectionPopup(MouseEvent me, List list) {
        // Each flag is true when any selected ElementView's element has exactly that class, as
        // tested by containsClass. Subclasses do not count, so a new view-element subclass needs
        // its own flag.
        boolean isPackageSelection = containsClass(list, SubsystemViewElement.class);
        boolean isClassSelection = containsClass(list, RectangleViewElement.class);
        boolean isComponentSelection = containsClass(list, ComponentViewElement.class)
                || containsClass(list, PartViewElement.class);
        boolean isObjectClassSelection = containsClass(list, ObjectClassViewElement.class);
        boolean isObjectSelection = containsClass(list,
                ObjectViewElement.class) || containsClass(list,
                        ClassifierRoleViewElement.class);
        boolean isInteractionFragmentSelection =
            containsClass(list, InteractionUseViewElement.class) ||
            containsClass(list, CombinedFragmentViewElement.class) ||
            containsClass(list, StateInvariantViewElement.class);
        boolean isStateSelection = containsClass(list, SimpleStateViewElement.class);
        boolean isUsecaseSelection = containsClass(list, UseCaseViewElement.class);
        boolean isNoModelSelection = noModelElements(list);
        boolean isActionStateSelection = containsClass(list, ActionStateViewElement.class);
        boolean isSubmachineStateSelection = containsClass(list, SubmachineStateViewElement.class);
        boolean isObjectFlowStateSelection =
            containsClass(list, ObjectFlowStateViewElement.class);
        boolean isSwimlaneSelection = containsClass(list, SwimlaneViewElement.class);
        boolean isERentitySelection = containsClass(list, EREntityViewElement.class);
        boolean isERSubtypeSelection = containsClass(list, ERSubtypeRelationshipViewElement.class);
        boolean isAssociationSelection = containsClass(list, AssociationViewElement.class);
        boolean isDependencySelection = containsClass(list, DependencyViewElement.class);
        boolean isRealizationSelection = containsClass(list, DependencyViewElement.class);
        boolean isTransitionSelection = containsClass(list, TransitionViewElement.class);
        boolean isMessageSelection = containsClass(list, MessageViewElement.class);
        boolean isLinkSelection = containsClass(list, LinkViewElement.class);
        boolean isMessageClSelection = containsClass(list, MessageCLViewElement.class);
        boolean isConnectorSelection = containsClass(list, ConnectorViewElement.class);
        boolean isERRelationshipSelection = containsClass(list, ERRelationshipViewElement.class);
        boolean isGeneralizationSelection = containsClass(list, GeneralizationViewElement.class);
        boolean isProcessSelection = containsClass(list, ActionStateViewElement.class);
        boolean isExternalEntitySelection = containsClass(list, ExternalEntityViewElement.class);
        boolean isDataStoreSelection = containsClass(list, DataStoreViewElement.class);
        boolean isNoteSelection = containsClass(list, NoteViewElement.class);
        boolean isRequirementSelection = containsClass(list, RequirementViewElement.class);
        boolean isTestCaseSelection = containsClass(list, TestCaseViewElement.class);
        boolean isDependencyLinkSelection = containsClass(list, UsageViewElement.class);
        boolean isDurationConstraintSelection = containsClass(list, DurationConstraintViewElement.class);


        // A selection that holds both rectangle class views and object class views clears both
        // flags, so the mixed selection falls through to a later, more general branch instead of
        // getting a class-only or object-class-only popup.
        if (isClassSelection && isObjectClassSelection) {
            isClassSelection = isObjectClassSelection = false;
        }

        PopupMenu popup = null;
        // A read-only diagram always gets the single read-only base popup, whatever is selected.
        if (diagramView.getDiagram().isReadOnly()) {
            popup = diagramView.createPopup("diagramview.popupmenu.read_only_base_popup");
        } else if (ClassifierTypes.isTraceabilityMap(diagramView.getDiagram())) {
            if (isOnlyOneTopic(list)) {
                IMMTopicPresentation topic = findMMTopic(list);
                Object elem = findReferredElement(topic);
                if (elem instanceof UDiagram) {
                    popup = diagramView.createPopup("diagramview.popupmenu.mm_requirement_diagram_popup");
                } else if (isTraceTarget(elem)) {
                    popup = diagramView.createPopup("diagramview.popupmenu.mm_requirement_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.mm_requirement_obj_popup");
                }
            }
        } else if (isNoModelSelection) {
            if (allPresentationsOfClass(list, ActivationPresentation.class)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_activation_popup");
            } else if (allPlainLines(list)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_link_popup");
            } else if (allPolyLines(list)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_link_popup");
            } else if (allHighlighters(list)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_highlighter_popup");
            } else if (allPresentationsOfClass(list, MMTopicPresentation.class)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_mm_topic_popup");
                addMMTopicItems(list, popup);
            } else if (allPresentationsOfClass(list, MMEdgePresentation.class)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_mm_edge_popup");
            } else if (allPresentationsOfClass(list, MMLinkPresentation.class)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_mm_link_popup");
            } else if (allPresentationsOfClass(list, MMBoundaryPresentation.class)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_mm_boundary_popup");
            } else if (allMMLines(list)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_mm_line_popup");
            } else if (hasTopicAndEdge(list)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_mm_topic_mm_edge_popup");
                addMMTopicItems(list, popup);
            } else if (allPresentationsOfClass(list, TextPresentation.class)) {
                // Several views of one and the same text presentation get the single text popup
                // with its current styles. Different texts get the plural text popup.
                if (allSameText(list)) {
                    popup = createTextPresentationPopup(getTextPresentation(list.get(0)));
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_text_popup");
                } 
                addPresentationItems(list, popup);
            } else if (hasTopicAndText(list)) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_text_mindmap_popup");
                addPresentationItems(list, popup);
            } else if (allPresentationsOfClass(list, RectPresentation.class)) {
                if (allPlainRects(list)) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_rect_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_oval_popup");
                } 
            } else if (hasRectAndLine(list)) {
                if (allRectsOrLines(list)) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_rect_line_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_oval_line_popup");
                }
            } else if (isNoteSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_note_popup");
                addPresentationItems(list, popup);
            } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_no_model_popup");
                    addPresentationItems(list, popup);
            }
        } else if (diagramView.getDiagram() instanceof UInteractionDiagram) {
            if (isObjectSelection) {
                if (diagramView.getDiagram().getDiagramType().equals("Sequence Diagram")) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_object_select_popup2");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_object_select_popup");
                }
                addPresentationItems(list, popup);
            } else if (isInteractionFragmentSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_interaction_fragment_popup");
            } else if (isMessageSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_message_select_popup");
                addPresentationItems(list, popup);
            } else if (isDurationConstraintSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.duration_constraint_popup");
            } else if (isLinkSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_link_select_popup");
            } else if (isMessageClSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_message_cl_select_popup");
                addPresentationItems(list, popup);
            } else if (isNoteSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_note_popup");
                addPresentationItems(list, popup);
            } else {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_select_no_del_dgm_popup");
                addPresentationItems(list, popup);
            }
        } else if (diagramView.getDiagram() instanceof UStateChartDiagram) {
            if (isStateSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_state_select_popup");
                addPresentationItems(list, popup);
            } else if (isActionStateSelection) {
                if (FlowChartUtil.isFlowChart(diagramView.getDiagram())) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_flow_action_state_select_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_action_state_select_popup");
                }
                addPresentationItems(list, popup);
            } else if (isObjectFlowStateSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_object_flow_state_select_popup");
                addPresentationItems(list, popup);
            } else if (isSwimlaneSelection) {
                if (isFlowChartDiagram()) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_flow_chart_swim_lane_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_swim_lane_popup");
                }
            } else if (isSubmachineStateSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_sub_machine_state_popup");
                addPresentationItems(list, popup);
            } else if (isProcessSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_process_select_popup");
                addPresentationItems(list, popup);
            } else if (isExternalEntitySelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_external_entity_select_popup");
                addPresentationItems(list, popup);
            } else if (isDataStoreSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_data_store_select_popup");
                addPresentationItems(list, popup);
            } else if (isTransitionSelection) {
                if (ObjectFlowStateUtil.isDataFlowDiagram(diagramView.getDiagram())) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_data_flow_select_popup");
                } else if (FlowChartUtil.isFlowChart(diagramView.getDiagram())) {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_flow_chart_transition_select_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_transition_select_popup");
                }
            } else if (isNoteSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_note_popup");
                addPresentationItems(list, popup);
            } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_select_no_del_dgm_popup");
                    addPresentationItems(list, popup);
            }
        } else if (diagramView.getDiagram() instanceof UERDiagram) {
            if (isERentitySelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_er_entity_select_popup");
                setMenuItemState(popup, "SetDisplayLevelForEREntity%entity", false);
                setMenuItemState(popup, "SetDisplayLevelForEREntity%primarykey", false);
                setMenuItemState(popup, "SetDisplayLevelForEREntity%attribute", false);
                addPresentationItems(list, popup);
            } else if (isERSubtypeSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_er_subtype_select_popup");
            } else if (isERRelationshipSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_er_relationship_select_popup");
            } else if (isNoteSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_note_popup");
                addPresentationItems(list, popup);
            } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.plural_er_select_no_del_dgm_popup");
                    addPresentationItems(list, popup);
            }
        } else if (isRequirementSelection && isTestCaseSelection) {
            if (isDependencySelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_requirement_testcase_dependency_popup");
            } else {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_requirement_testcase_popup");
            }
            addPresentationItems(list, popup);
        } else if (isRequirementSelection) {
            if (isDependencySelection || isDependencyLinkSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_requirement_dependency_popup");
            } else {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_requirement_popup");
            }
            addPresentationItems(list, popup);
        } else if (isTestCaseSelection) {
            if (isDependencySelection || isDependencyLinkSelection) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_testcase_dependency_popup");
            } else {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_testcase_popup");
            }
            addPresentationItems(list, popup);
        } else if (isUsecaseSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_usecase_select_popup");
            addPresentationItems(list, popup);
        } else if (isComponentSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_component_select_popup");
            addPresentationItems(list, popup);
        } else if (isObjectClassSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_object_class_select_popup");
            addPresentationItems(list, popup);
        } else if (isClassSelection) {
            if (isDependencySelection && diagramView.getDiagram().getDiagramType().equals("Requirement Diagram")) {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_class_select_popup_dependency_popup");
            } else {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_class_select_popup");
            }
            addPresentationItems(list, popup);
        } else if (isPackageSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_sub_system_select_popup");
            addPresentationItems(list, popup);
        } else if (isAssociationSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_association_select_popup");
        } else if (isDependencySelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_dependency_select_popup");
        } else if (isRealizationSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_realization_select_popup");
        } else if (isConnectorSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_connector_select_popup");
        } else if (isGeneralizationSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_generalization_select_popup");
        } else if (isNoteSelection) {
            popup = diagramView.createPopup("diagramview.popupmenu.plural_note_popup");
            addPresentationItems(list, popup);
        } else {
                popup = diagramView.createPopup("diagramview.popupmenu.plural_select_popup");
                addPresentationItems(list, popup);
        }
        return popup;
    }

    /**
     * True when every selected entry with a holder is a straight line: a line that is not a
     * polyline and not of the "highlighter" type. Entries that are not ElementViews, or that have
     * no holder, are skipped.
     */
    private boolean allPlainLines(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (!(p instanceof ILinePresentation)) {
                        return false;
                    }
                    if (p instanceof IPolyLinePresentation) {
                        return false;
                    }
                    String lineKind = ContainmentUtil.getPolyLineType(p);
                    if ("highlighter".equals(lineKind)) {
                        return false;
                    }
                } 
            }
        }
        return true;
    }
    
    /**
     * True when every selected entry with a holder is a polyline whose type is not "highlighter".
     * Plain lines make it false, so allPlainLines and this check never both pass for a mixed line
     * selection.
     */
    private boolean allPolyLines(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (!(p instanceof IPolyLinePresentation)) {
                        return false;
                    }
                    String lineKind = ContainmentUtil.getPolyLineType(p);
                    if ("highlighter".equals(lineKind)) {
                        return false;
                    }
                } 
            }
        }
        return true;
    }
    
    /**
     * True when every selected entry with a holder is a polyline whose type is "highlighter". Any
     * other presentation or polyline type returns false at once.
     */
    private boolean allHighlighters(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (!(p instanceof IPolyLinePresentation)) {
                        return false;
                    }
                    String lineKind = ContainmentUtil.getPolyLineType(p);
                    if (!"highlighter".equals(lineKind)) {
                        return false;
                    }
                } 
            }
        }
        return true;
    }

    /**
     * Decides whether a mind-map topic's referred element gets the requirement popup. Packages
     * count unless they are one of the special packages; classifiers count except classifier
     * roles; any other object, null included, does not.
     */
    private boolean isTraceTarget(Object elem) {
        // ルートパッケージ，プロファイルパッケージ，一時パッケージ，デフォルトパッケージ，システムパッケージは除く
        if (elem instanceof UPackage) {
            if (elem != ModelAccess.getProjectModel() &&
                elem != ModelAccess.getProfilePackage() &&
                elem != ModelAccess.getTempPackage() &&
                elem != ModelAccess.getProjectModel() &&
                elem != ModelAccess.getSystemPackage()) {
                return true;
            } else {
                return false;
            }
        } else if (elem instanceof UClassifier){
            if (elem instanceof UClassifierRole) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the first topic presentation in the selection, or null when there is none. It is
     * called only after isOnlyOneTopic, so it finds the single selected topic.
     */
    private IMMTopicPresentation findMMTopic(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (p instanceof IMMTopicPresentation) {
                        return (IMMTopicPresentation)p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when every entry with a holder is a mind-map edge, boundary or link. Topics make it
     * false, which leaves them to hasTopicAndEdge.
     */
    private boolean allMMLines(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (!(p instanceof IMMEdgePresentation) &&
                            !(p instanceof IMMBoundaryPresentation) &&
                            !(p instanceof IMMLinkPresentation)) {
                        return false;
                    }
                } 
            }
        }
        return true;
    }
    
    /**
     * True when no selected holder has a model element, so the selection holds only drawing items.
     * A single model-backed entry makes it false; entries without holders are ignored.
     */
    private boolean noModelElements(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    if (holder.getElement() != null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // 全プレゼンテーションのクラスが指定クラスと一致するか
    private boolean allPresentationsOfClass(List list, Class presentationClass) {
        // Compares the exact runtime class with getClass(), so a subclass of the given class fails
        // the test. Entries without a holder are skipped.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null && holder.getPresentation().getClass() != presentationClass) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when every presentation is exactly RectPresentation and its rect type is not "oval".
     * One oval anywhere switches the caller to the oval popup.
     */
    private boolean allPlainRects(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (p.getClass() != RectPresentation.class
                            || "oval".equals(ContainmentUtil.getRectType(p))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when every presentation is a non-oval RectPresentation, a LinePresentation or a
     * PolyLinePresentation, compared by exact class. One oval makes the caller use the
     * oval-and-line popup instead.
     */
    private boolean allRectsOrLines(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if ((p.getClass() != RectPresentation.class
                            || "oval".equals(ContainmentUtil.getRectType(p)))
                            && p.getClass() != LinePresentation.class
                            && p.getClass() != PolyLinePresentation.class) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when the selection has at least one topic and contains nothing but topics, edges,
     * boundaries and links.
     */
    private boolean hasTopicAndEdge(List list) {
        boolean hasTopic = containsTopic(list);
        boolean allMMElements = allMMElements(list);
        return hasTopic && allMMElements;
    }

    /**
     * Uses the interfaces rather than exact classes, so ovals count as rectangles here. It needs
     * at least one rectangle and at least one line of any kind, whether straight, polyline or
     * highlighter.
     */
    private boolean hasRectAndLine(List list) {
        boolean hasLine = false;
        boolean hasPolyLine = false;
        boolean hasHighlighter = false;
        boolean hasRect = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (p instanceof IRectPresentation) {
                        hasRect = true;
                    } else if (p instanceof ILinePresentation
                            && !(p instanceof IPolyLinePresentation)) {
                        hasLine = true;
                    } else if (p instanceof IPolyLinePresentation
                            && !"highlighter".equals(ContainmentUtil.getPolyLineType(p))) {
                        hasPolyLine = true;
                    } else if (p instanceof IPolyLinePresentation
                            && "highlighter".equals(ContainmentUtil.getPolyLineType(p))) {
                        hasHighlighter = true;
                    }
                }
            }
        }
        if (hasRect && (hasLine || hasPolyLine || hasHighlighter)) {
            return true;
        }
        return false;
    }

    /**
     * Counts the topic presentations; exactly one gives true. The count decides whether a
     * traceability map gets any multi-selection popup.
     */
    private boolean isOnlyOneTopic(List list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null && holder.getPresentation() instanceof IMMTopicPresentation) {
                    count++;
                }
            }
        }
        return count == 1;
    }

    /**
     * A presentation that is both a topic and a text counts only as a topic. True needs at least
     * one topic and at least one text that is not a topic.
     */
    private boolean hasTopicAndText(List list) {
        boolean hasText = false;
        boolean hasTopic = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (p instanceof IMMTopicPresentation) {
                        hasTopic = true;
                    }
                    if (!(p instanceof IMMTopicPresentation) && p instanceof ITextPresentation) {
                        hasText = true;
                    }
                }
            }
        }
        return hasText && hasTopic;
    }

    /**
     * True when every entry with a holder is one of the four mind-map presentation kinds.
     */
    private boolean allMMElements(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null) {
                    IUPresentation p = holder.getPresentation();
                    if (!(p instanceof IMMTopicPresentation) &&
                            !(p instanceof IMMEdgePresentation) &&
                            !(p instanceof IMMBoundaryPresentation) &&
                            !(p instanceof IMMLinkPresentation)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True as soon as one entry's presentation is a topic.
     */
    private boolean containsTopic(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ElementView) {
                PresentationHolder holder = (PresentationHolder) ((ElementView) list.get(i)).getHolder();
                if (holder != null && holder.getPresentation() instanceof IMMTopicPresentation) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the ElementView's element by exact class, not by instanceof. Entries that are not
     * ElementViews are skipped, and an empty list gives false.
     */
    protected boolean containsClass(List elements, Class diagramElementClass) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof ElementView){
                if (((ElementView) elements.get(i)).getElement().getClass()
                        == diagramElementClass) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether a right click on an element that is part of a multiple selection keeps the
     * whole selection. It gives false, so mouseClicked narrows to the clicked element, when fewer
     * than two are selected, when all selected are subtype relationships of one model, or when all
     * share one element and form an interface group. Otherwise it gives true when the first hit
     * element equals clickedElement.
     */
    private boolean isFirstSelected(ElementView clickedElement, List elements) {
        List list = diagramView.getSelectedElements(1);
    	if (list.size() < 2 ||
        	isERSubtypeSelection(list)) {
        	return false;
        }
        if (list.size() >= 2 &&
                sameElementAndPresentation(list)) {
            return false;
        }
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(0).equals(clickedElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the selection consists only of subtype relationship presentations of one model.
     * Such a selection is treated as one element in isFirstSelected.
     */
    private boolean isERSubtypeSelection(List list) {
        if (allSubtypeOfSameModel(list)) {
        	return true;
		}
		return false;
	}

	/**
	 * Fails at the first entry without a holder or with a presentation that is not a subtype
	 * relationship. The first model seen becomes the reference, and later models must be the same
	 * object. An empty list gives true.
	 */
	private boolean allSubtypeOfSameModel(List list) {
        UModelElement model = null;
        for (int i = 0; i < list.size(); i++) {
            PresentationHolder holder = (PresentationHolder)
                           ((ElementView)list.get(i)).getHolder();
            if (holder == null) {
                return false;
            }
            IUPresentation p = holder.getPresentation();
            if (!(p instanceof IERSubtypeRelationshipPresentation)) {
                return false;
            }
            UModelElement elem = p.getModel();
            if (model == null) {
                model = elem;
            } else if (elem != model) {
                return false;
            }
        }
        return true;
	}

	/**
     * マウスがダウンしたときに呼び出されるリスナメソッドです。
     *
     * @param me マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent me) {

        // A right press starts a possible pan or zoom: it stores the press point in the shared
        // tempPoint, the current scale as the zoom base and the press y. stopEditing then runs for
        // every press, whatever the button.
        logger.debug("me = {}", me);

        if (MouseEventFilter.isRightButton(me)) {
            dragOrigin = tempPoint;
            dragOrigin.setLocation(me.getX(), me.getY());
            startScale = diagramView.getCoordinateConverter().getScale();
            zoomBaseY = me.getY();
        }

        stopEditing(me, true);
    }

    /**
     * マウスがリリースされるとき常時呼び出されるリスナメソッドです。
     *
     * @param me マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent me) {

        logger.debug("me = {}", me);

        // Both branches restore the default cursor, but only while a cursor other than the default
        // or wait cursor is showing. A right release also clears dragOrigin, which ends the drag.
        if (MouseEventFilter.isRightButton(me)) {
            if (isNormalMode(diagramView)) {
                setDefaultCursor();
            }
            dragOrigin = null ;
        } else {
            if (isNormalMode(diagramView)) {
                setDefaultCursor();
            }
        }
    }

    /**
     * Without the shortcut key the wheel scrolls. The step is scrollAmount × rotation × 20 pixels;
     * for example 3 × 1 × 20 = 60. This becomes a vertical scroll of 60 / scale model units, or a
     * horizontal one with Shift held. After scrolling, the canvas bounds, grid and painting are
     * refreshed.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {

        Point p = event.getPoint();
        int x = p.x;
        int y = p.y;

        if (MouseEventFilter.isShortcutKeyDown((InputEvent) event) == false) {
            int dy = event.getScrollAmount()
                           * event.getWheelRotation()
                           * 20;
            if (!event.isShiftDown()) {
                // moveDiagram receives (x, y − dy) as the first point and the pointer as the
                // second, so the vector is (0, dy / scale). At scale 2 a step of 60 pixels scrolls
                // 30 model units.
                y = p.y - dy;
                moveDiagram(diagramView.getCoordinateConverter(),
                    x, y, p.x, p.y, true);
            } else {
                x = p.x - dy;
                moveDiagram(diagramView.getCoordinateConverter(),
                    x, y, p.x, p.y, true);
            }
            diagramView.getCanvas().refreshBounds();
            diagramView.getCanvas().refreshGrid();
            diagramView.getCanvas().repaintCanvas();
        } else {
            zoomByWheel(event);
        }
    }

    /**
     * マウスホイールのイベントをコントロールへ通知します。
     */
    private void zoomByWheel(MouseWheelEvent event) {
        // Positive rotation zooms out and negative zooms in, or the reverse when the configuration
        // option is set. One command object, anchored at the pointer, runs |scrollAmount ×
        // rotation| times; for example 3 × −1 gives three zoom-in steps.
        setZoomCursor();
        ZoomViewCommand zoomViewCommand;
        if (event.getWheelRotation() > 0) {
            if (isWheelZoomAsIe()) {
                zoomViewCommand = new ZoomInViewCommand();
            } else {
                zoomViewCommand = new ZoomOutViewCommand();
            }
        } else {
            if (isWheelZoomAsIe()) {
                zoomViewCommand = new ZoomOutViewCommand();
            } else {
                zoomViewCommand = new ZoomInViewCommand();
            }
        }
        zoomViewCommand.setAnchorPoint(event.getPoint());

        for (int i = 0; i < Math.abs(event.getScrollAmount()
                                      * event.getWheelRotation()); i++) {
            executeCommand(new CommandEvent(diagramView.getCanvas(),
                                 0,
                                 null,
                                 zoomViewCommand,
                                 0));
        }
    }

    /**
     * マウスホイールの動作モード<br />
     * true:ズームの向きが逆のモード<br />
     * false:既存モード
     */
    private boolean isWheelZoomAsIe() {
        // Read on every wheel event, so a change to the setting applies to the next zoom.
        return ConfigSettings.getBoolean("basic.editor.zoom_operation_as_ie");
    }

    /**
     * ポップアップ上のメニューアイテムの状態を設定します。
     *
     * @param popup ポップアップ
     * @param actionCommand メニューのアクションコマンド
     * @param state 状態
     */
    protected void setMenuItemState(PopupMenu popup, String actionCommand,
                                       boolean state) {
        // Delegates to the view, which ticks the item with the given action command. Commands with
        // a "%" suffix name a single radio choice, such as "SetMMLineWidth%3".
        diagramView.setMenuItemState(popup, actionCommand, state);
    }

    protected void setMenuItemStateAlt(PopupMenu popup, String actionCommand,
                                       boolean state) {
        // Delegates to the view's alternate setter. The builders call it for items whose state
        // depends on the model, such as OpenNestedDiagram or ShowPortPresentations.
        diagramView.setMenuItemStateAlt(popup, actionCommand, state);
    }

    /**
     * プレゼンテーションのポップアップを表示します。
     *
     * @param me マウスイベント
     * @param diagramElement クリックしたElementView
     */
    protected void showPopupForPresentation(MouseEvent me,
                                            ElementView diagramElement) {
        // The click point is stored in the shared PopupPositioner before any menu is built.
        PopupPositioner.getInstance().setLocation(
            new Point(me.getX(), me.getY()));

        PopupMenu popup = null;

        // No element: the diagram's own popup is built, plus the observable items of the diagram
        // itself.
        if (diagramElement == null) {
            popup = createDiagramPopup(diagramView.getDiagram());
            addObservableMenu((IExObservable) diagramView.getDiagram(), popup);
        } else {

            PresentationHolder holder =
                (PresentationHolder) diagramElement.getHolder();
            IJomtPresentation presentation =
                (IJomtPresentation) holder.getPresentation();

            // A diagram frame. In a requirement diagram the frame popup also shows ticks for the
            // model element type and the diagram name. Every frame gets the frame-visible tick and
            // the rect and line style items.
            if (presentation instanceof IFramePresentation) {
                // ダイアグラムフレームが選択された
            	String type =presentation.getDiagram().getDiagramType();
            	if ("Requirement Diagram".equals(type)) {
                    popup = diagramView.createPopup
                              ("diagramview.popupmenu.requirement_diagram_frame_popup");
                    setMenuItemState(popup, "SetFrameModelElementTypeVisible", ContainmentUtil.getBooleanStyle(
            			presentation, "frame.model_element_type_visibility"));
                    setMenuItemState(popup, "SetFrameDiagramNameVisible", ContainmentUtil.getBooleanStyle(
            			presentation, "frame.diagram_name_visibility"));
            	} else {
                    popup = diagramView.createPopup
                              ("diagramview.popupmenu.diagram_frame_popup");
            	}
                setMenuItemState(popup, "SetFrameVisible",
                                 ((IFramePresentation) presentation).getVisibility());
                addRectLineItems((IUPresentation) presentation, popup);
            } else if (presentation instanceof IPackagePresentation) {
                // The subtypes are tested before the plain package, because a subsystem or model
                // presentation would also pass the package check.
                if (presentation instanceof ISubsystemPresentation) {
                    popup = createSubsystemPopup(presentation);
                } else if (presentation instanceof IModelPresentation) {
                    popup = createModelPopup(presentation);
                } else {
                    popup = createPackagePopup(presentation);
                }
                addObservableMenu((IExObservable) presentation, popup);
            } else if (presentation instanceof IClassifierPresentation) {
                // An association class whose model is an interface with partner presentations gets
                // the combined interface popup without further items. Otherwise its popup gets the
                // classifier, observable, classifier-tick and model-element items.
                if (presentation instanceof IAssociationClassPresentation) {
                    IAssociationClassPresentation assCls =
                        (IAssociationClassPresentation)presentation;
                    if (PresentationCheck.isInterface(assCls.getModel()) &&
                        !assCls.getPartner().isEmpty()) {
                        popup = diagramView.createPopup
                                  ("diagramview.popupmenu.combined_interface_popup");
                    } else {
                        popup = diagramView.createPopup
                                  ("diagramview.popupmenu.ass_class_popup");
                        addClassifierMenu
                            ((UClassifier)assCls.getModel(), popup);
                        addObservableMenu((IExObservable)assCls, popup);
                        setClassifierItems(popup, assCls);
                        if (assCls.getModel() != null) {
                            addModelElementMenu
                                (assCls.getModel(), popup);
                        }
                    }
                } else {
                    popup = createClassifierPopup(presentation);
                }
            } else if (presentation instanceof IPartPresentation) {
                    popup = createPartPopup((IPartPresentation)presentation);
            } else if (presentation instanceof IImagePresentation) {
                popup = createImagePopup(presentation);
            } else if (presentation instanceof INotePresentation) {
                popup = createNotePopup(presentation);
            } else if (presentation instanceof IObjectClassPresentation) {
                popup = createObjectClassPopup(presentation);
            } else if (presentation instanceof IComponentInstancePresentation) {
                popup = createComponentInstancePopup(presentation);
            } else if (presentation instanceof INodeInstancePresentation) {
                popup = createNodeInstancePopup(presentation);
            } else if (presentation instanceof ISimpleStatePresentation) {
                popup = createStatePopup(presentation);
            } else if (presentation instanceof ICompositeStatePresentation) {
                popup = createCompositeStatePopup(presentation);
            } else if (presentation instanceof IInteractionUsePresentation) {
                popup = diagramView.createPopup("diagramview.popupmenu.interaction_use_popup");
                setInteractionUseItems(popup, (IInteractionUsePresentation) presentation);
            } else if (presentation instanceof IInitialStatePresentation) {
                popup = createInitialStatePopup(presentation);
            } else if (presentation instanceof IPseudoStatePresentation) {
                // Fork, join, junction and choice get no popup; popup stays null and nothing is
                // shown. Entry and exit points have their own popup, and the other pseudostates
                // share one.
                if (presentation instanceof IForkPresentation ||
                           presentation instanceof IJoinPresentation ||
                           presentation instanceof IJunctionPointPresentation ||
                           presentation instanceof IChoicePresentation ) {
                    // これらの要素にはポップアップを表示しない
                } else if (presentation instanceof IEntryPointPresentation ||
                                  presentation instanceof IExitPointPresentation ) {
                    popup = createEntryExitPopup(presentation);
                } else {
                    popup = createPseudoStatePopup(presentation);
                }
            } else if (presentation instanceof IStubStatePresentation) {
                popup = diagramView.createPopup("diagramview.popupmenu.stub_state_popup");
            } else if (presentation instanceof IFinalStatePresentation) {
                popup = createFinalStatePopup(presentation);
            } else if (presentation instanceof ISwimlanePresentation) {
                // A swimlane nested in a super partition gets the inner-lane popup and a top-level
                // lane gets the top-lane popup, each with a flow-chart variant.
                UPartition model =
                	(UPartition) ((ISwimlanePresentation) presentation).getModel();
                if (model != null && model.getSuperPartition() != null) {
                    if (isFlowChartDiagram()) {
                        popup = diagramView.createPopup
                                  ("diagramview.popupmenu.flow_chart.swim_lane_popup");
                    } else {
                        popup = diagramView.createPopup
                                  ("diagramview.popupmenu.swim_lane_popup");
                    }
                } else {
                    if (isFlowChartDiagram()) {
                        popup = diagramView.createPopup
                                  ("diagramview.popupmenu.flow_chart.swim_lane_top_popup");
                    } else {
                        popup = diagramView.createPopup
                                  ("diagramview.popupmenu.swim_lane_top_popup");
                    }
                }
                addObservableMenu((IExObservable) presentation, popup);
            } else if (presentation instanceof IClassifierRolePresentation) {
                popup = createClassifierRolePopup(presentation);
            } else if (presentation instanceof IObjectPresentation) {
                popup = createObjectPopup(presentation);
            } else if (presentation instanceof IMMTopicPresentation) {
                popup = createMMTopicPopup((IMMTopicPresentation)presentation);
            } else if (presentation instanceof IMMEdgePresentation) {
                // A mind-map edge in a traceability map gets no popup.
                if (ClassifierTypes.isTraceabilityMap(presentation.getDiagram())) {
                    popup = null;
                } else {
                    popup = createMMEdgePopup((IMMEdgePresentation)presentation);
                }
            } else if (presentation instanceof IMMLinkPresentation) {
                popup = createMMLinkPopup((IMMLinkPresentation)presentation);
            } else if (presentation instanceof ITextPresentation) {
                popup = createTextPresentationPopup(presentation);
            } else if (presentation instanceof ITerminationPresentation) {
                popup = diagramView.createPopup("diagramview.popupmenu.termination_popup");
            } else if (presentation instanceof IActivationPresentation) {
                popup = diagramView.createPopup("diagramview.popupmenu.activation_popup");
            } else if (presentation instanceof IRectPresentation) {
                // Rectangle kinds are tested from the most specific down. A plain rectangle falls
                // back to the oval or rect popup by its rect type, and both add the rect and line
                // style items.
                if (presentation instanceof IMessageCLPresentation) {
                    popup = createMessageClPopup(presentation);
                } else if (presentation instanceof IQualifierBoxPresentation) {
                    popup = createQualifierPopup(holder, presentation);
                } else if (presentation instanceof IMMBoundaryPresentation) {
                    popup = createMMBoundaryPopup((IMMBoundaryPresentation)presentation);
                } else if (presentation instanceof ICombinedFragmentPresentation) {
                    popup = diagramView.createPopup("diagramview.popupmenu.combined_fragment_popup");
                } else if (presentation instanceof IStateInvariantPresentation
                    || presentation instanceof IInteractionUsePresentation) {
                    popup = diagramView.createPopup("diagramview.popupmenu.interaction_fragment_popup");
                } else if (presentation instanceof IPortPresentation) {
                    popup = createPortPopup((IPortPresentation) presentation);
                } else {
                    String rectShape = ContainmentUtil.getRectType(presentation);
                    if ("oval".equals(rectShape)) {
                        popup = diagramView.createPopup
                                   ("diagramview.popupmenu.oval_popup");
                        addRectLineItems((IUPresentation) presentation, popup);
                    } else {
                        popup = diagramView.createPopup
                                   ("diagramview.popupmenu.rect_popup");
                        addRectLineItems((IUPresentation) presentation, popup);
                    }
                }
            } else if (presentation instanceof ILinePresentation) {
            	// A highlighter polyline gets the highlighter popup with its transparency ticks;
            	// other lines get the line popup. Both add the rect and line style items.
            	if (presentation instanceof IPolyLinePresentation &&
            		"highlighter".equals(ContainmentUtil.getPolyLineType(presentation))) {
                    popup = diagramView.createPopup
                	   ("diagramview.popupmenu.highlight_popup");
                    addAlphaItems((IUPresentation) presentation, popup);
            	} else {
                   popup = diagramView.createPopup
                          ("diagramview.popupmenu.line_popup");
            	}
                addRectLineItems((IUPresentation) presentation, popup);
            } else if (presentation instanceof IBinaryRelationPresentation) {
                if (presentation instanceof IContainmentPresentation) {
                    popup = diagramView.createPopup
                           ("diagramview.popupmenu.containment_popup");
                    addLineShapeItems(presentation, popup);
                } else if (presentation instanceof INoteAnchorPresentation) {
                    popup = createNoteAnchorPopup(presentation);
                } else if (presentation instanceof IMessagePresentation) {
                    popup = createMessagePopup(presentation);
                } else if (presentation instanceof IObjectLinkPresentation) {
                    popup = diagramView.createPopup
                               ("diagramview.popupmenu.object_link_popup");
                    setLinkEndItems
                        (popup, (IObjectLinkPresentation)presentation, me);
                    addLineShapeItems(presentation, popup);
                } else if (presentation instanceof IDurationConstraintPresentation) {
                    popup = diagramView.createPopup("diagramview.popupmenu.duration_constraint_popup");
                } else {
                    // Remaining binary relations are told apart by their model element.
                    // Associations get the relation popup from the view, with name, multiplicity,
                    // direction and end-visibility ticks, and connectors also get a role-name
                    // tick. For an ER relationship the popup is rebuilt by
                    // createPopupERRelationship, and only the role-name tick is then set on that
                    // new menu before the line shapes are added.
                    ElementView diagramElement2 = diagramElement;
                    PresentationHolder holder2 = (PresentationHolder)diagramElement2.getHolder();
                    IUPresentation presentation2 = holder2.getPresentation();
                    UElement element = holder2.getElement();
                    if (element instanceof UAssociation && 
                            presentation2 instanceof IBinaryRelationPresentation) {
                        popup = diagramView.createPopupForRelation(me, presentation2, element);
                        ILabelPresentation nameLabel =
                            ((IBinaryRelationPresentation)presentation2).getNamePresentation();
                        if (nameLabel != null) {
                            setMenuItemState(popup, "SetNameVisible", nameLabel.getVisibility());
                        }
                        if (presentation instanceof IAssociationPresentation) {
                            IAssociationPresentation assPres =
                                (IAssociationPresentation)presentation;
                            setMenuItemState(popup, "SetMultiplicityVisibleForConnector",
                                             assPres.getMultiplicityVisibility());
                            setMenuItemState(popup, "SetBinaryRelationNameDirectionVisible",
                                             assPres.getNameDirectionVisible());
                            setMenuItemState(popup, "SetAssociationEndVisibilityKindVisibility",
                                         assPres.getAssociationEndVisibilityKindVisibility());
                        }
                        if (element instanceof UConnector) {
                            setMenuItemState(popup, "SetRoleNameVisibleForConnector",
                         	   ((IConnectorPresentation)presentation).getRoleNameVisibility());
                        }
                        if (element instanceof ERRelationship) { 
                            popup = diagramView.createPopupERRelationship(me, presentation2, element);
                        	setMenuItemState(popup, "SetERRelationshipRoleNameVisible",
                        		((IERRelationshipPresentation) presentation2).getRoleNameVisibility());
                        }
                        addLineShapeItems(presentation, popup);
                    } else if (element instanceof UTransition &&
                        presentation2 instanceof IBinaryRelationPresentation){
                        popup = createTransitionPopup(presentation2);
                    } else if (element instanceof UInclude &&
                        presentation2 instanceof IIncludePresentation){
                        popup = createIncludePopup(presentation2);
                    } else if (element instanceof UExtend &&
                        presentation2 instanceof IExtendPresentation){
                        popup = createExtendPopup(presentation2);
                    } else if (element instanceof UGeneralization) {
                        popup = createAssociationPopup(presentation2, element);
                        addLineShapeItems(presentation2, popup);
                    } else if (element instanceof UDependency) {
                        popup = createDependencyPopup(presentation2, element);
                        addLineShapeItems(presentation2, popup);
                    } else if (element instanceof UTemplateBinding) {
                        popup = createTemplateBindingPopup(presentation2);
                        addLineShapeItems(presentation2, popup);
                    } else {
                        popup = createRelationPopup(presentation2);
                    }
                }
            }
            // Every popup built for a presentation also gets the stereotype and constraint ticks,
            // the common items and the show-in-tree submenu.
            if (popup != null && presentation != null) {
                addInstructTreeMenu(popup, presentation);
            }
            // A click on the template-parameter part of a classifier whose template parameters are
            // shown replaces the popup built above with the template-parameter popup and its tree
            // items. The check also runs when no popup was built; the cast happens only after the
            // part name matches.
            if ("templateParameterRect".equals(holder.getPartName()) &&
                    ((IClassifierPresentation) holder.getPresentation()).isTemplateParameterVisibility()) {
                popup = createTemplateParameterPopup(holder.getPresentation());
                addClassifierTreeMenu(
                		(UClassifier) presentation.getModel(), popup);
            }
        }

        // 以下は通常の処理
        if (popup != null) {
            // The event items are added last, just before the popup is shown at the click point.
            addEventMenu(popup, me);
            popup.showAt(me.getComponent(), me.getX(), me.getY());
        }
    }
    
    /**
     * Used for generalization elements: an ER subtype relationship gets its own popup with the
     * subtype items, and any other generalization gets the relation popup with stereotype items.
     */
    protected PopupMenu createAssociationPopup(
    	IUPresentation presentation2, UElement element) {
    	PopupMenu popup;
    	if (element instanceof ERSubtypeRelationship) {
            popup = createERSubtypePopup(presentation2);
        } else {
            popup = createRelationWithStereotypePopup(presentation2);
        }
		return popup;
	}

	/**
	 * A realization dependency gets the relation popup without stereotype items; other
	 * dependencies get the variant with them. Both tick the right-angle constraint.
	 */
	protected PopupMenu createDependencyPopup(
		IUPresentation presentation2, UElement element) {
		PopupMenu popup;
        if (PresentationCheck.isRealizationDependency((UDependency) element)) {
            popup = createRelationWithoutStereotypePopup(presentation2);
        } else {
            popup = createRelationWithStereotypePopup(presentation2);
        }
		return popup;
	}

	/**
	 * Adds the items every presentation popup shares. In selection-only or popup mode, or for a
	 * connector whose owner is read-only, adjustMenuEnabled then disables everything outside its
	 * allowed list. The popup's current items are passed to MenuItems.createMenu with the
	 * show-in-tree key, and the submenu it returns is refilled with topic or type entries.
	 * Requirements also get a requirement-table submenu.
	 */
	protected void addInstructTreeMenu(PopupMenu popup,IJomtPresentation jp){
        UModelElement m = jp.getModel();
        setMenuItemState(popup, "SetStereotypeVisible",
                         jp.getStereotypeVisibility());
        setMenuItemState(popup, "SetConstraintVisible",
                         jp.getConstraintVisibility());
        addPresentationMenu(jp,popup);
        if(JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())
           || isReadOnlyConnector(m)){
            popup = adjustMenuEnabled(jp,popup);
        }
        // The children are converted to MenuElements because MenuItems.createMenu takes the Swing
        // view of the popup's items.
        MenuComponent[] rps = (MenuComponent[]) popup.getChildren();
        MenuElement[] mes = new MenuElement[rps.length];
        int i = 0;
        for(i=0;i<rps.length;i++){
            mes[i] = rps[i].getMenuElement();
        }
        JMenu trees =
            MenuItems.createMenu(mes,"diagramview.popupmenu.show_instruct_tree");
        if (jp instanceof IMMTopicPresentation) {
        	addTopicTreeItems((IMMTopicPresentation) jp,trees);
        } else { 
        	addTypeTreeItems(jp.getModel(),trees);
        }
        if(jp instanceof RequirementPresentation){
            JMenu tables =
                MenuItems.createMenu(mes,"diagramview.popupmenu.show_requirement_table");
            addRequirementTableItems((RequirementPresentation)jp,tables);
        }
    }

    /**
     * True for a connector whose owner exists and is read-only.
     */
    private boolean isReadOnlyConnector(UModelElement m) {
        return m != null && m instanceof UConnector
               && ((UConnector)m).getOwner() != null
               && ((UConnector)m).getOwner().isReadOnly();
    }

    /**
     * A topic's tree submenu holds exactly one entry, pointing to the topic itself. Null arguments
     * leave the submenu unchanged.
     */
    private void addTopicTreeItems(IMMTopicPresentation jp, JMenuItem trees) {
    	if (jp == null || trees == null) {
    		return;
    	}
    	trees.removeAll();
    	addTopicShowItem(jp, trees);
	}

	/**
	 * A nested diagram exists when the referred interaction has a context collaboration with a
	 * diagram. In that case the open item is enabled and the create-sequence item disabled;
	 * otherwise the other way round.
	 */
	private void setInteractionUseItems(
		PopupMenu popup, IInteractionUsePresentation presentation) {
        UInteraction refersTo = ((UInteractionUse)
            presentation.getModel()).getRefersTo();		                                                    
        UDiagram diagram = null;
        if (refersTo != null) {
            UCollaboration colabo = refersTo.getContext();
            if (colabo != null) {
                diagram = colabo.getDiagram();
            }
        }			                                                    
        if (refersTo != null
            && diagram != null) {
            setMenuItemStateAlt(popup, 
                "OpenNewDiagramSequencePropertyView", false);
            setMenuItemStateAlt(popup, 
                "OpenNestedDiagram", true);			                                                        
        } else {
            setMenuItemStateAlt(popup, 
                "OpenNewDiagramSequencePropertyView", true);
            setMenuItemStateAlt(popup, 
                "OpenNestedDiagram", false);
        }
	}

	/**
	 * Lists every table row presentation of the requirement's model. Each item is labelled with
	 * the row's diagram name, and its command is "OpenModelFromPrj%" plus the row id. With no
	 * rows, one disabled "none" item is added.
	 */
	private void addRequirementTableItems(RequirementPresentation jp, JMenuItem tables){
        if (jp == null || tables == null) {
            return;
        }

        jp.getModel();
        tables.removeAll();
        List list = getRequirementRows(jp); 
        if(list.size() == 0)
        	tables.add(createNoneItem());
        else {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
            	UTableRowPresentation row = (UTableRowPresentation)iter.next();
                UDiagram diagram = row.getDiagram();
                tables.add(
                	MenuItems.create(
                		diagram.getNameString(),
                		"OpenModelFromPrj%" + row.getId(),
                		AppContext.ExternalTools.getIcon(diagram)));
            }
        }
	}

	/**
	 * Disabled placeholder item; menus get it when they have nothing else to list.
	 */
	protected JMenuItem createNoneItem(){
            JMenuItem jp = new JMenuItem(getResourceString("diagramview.popupmenu.none.label"));
            jp.setEnabled(false);
            return jp;
    }

    /**
     * Keeps the model's table row presentations in iteration order and ignores its other
     * presentations.
     */
    private List getRequirementRows(RequirementPresentation jp){
        UModelElement model = jp.getModel();
        List list = new ArrayList();
        Iterator iter = model.getPresentations().iterator();
        while (iter.hasNext()) {
        	Object p = iter.next();
        	if (p instanceof UTableRowPresentation) {
        	    list.add(p);
        	}
        }
        return list;
    }

    /**
     * Association ends, ports, object flow states, classifier roles and messages get no
     * show-in-tree item for themselves. addTypeTreeItems adds entries for the elements related to
     * them instead.
     */
    private boolean isNotSpecialElement(UModelElement m){
        return (!(m instanceof UAssociationEnd) &&
                !(m instanceof UPort) &&
                !(m instanceof UObjectFlowState) &&
                !(m instanceof UClassifierRole) &&
                !(m instanceof UMessage));
    }

    /**
     * Fills the show-in-tree submenu. It always starts from an empty submenu, adds the element
     * itself unless it is one of the special kinds, then adds related entries by kind.
     * hasOtherItem records whether anything was added, so an element with nothing to list gets the
     * disabled "none" item.
     */
    protected void addTypeTreeItems(UModelElement m,JMenuItem trees){
        if (m == null || trees == null) {
            return;
        }
        trees.removeAll();
        boolean hasOtherItem = false;
        if(isNotSpecialElement(m)){
            addShowInTreeItem(m,trees);
            hasOtherItem = true;
        }
        if(m instanceof UClassifier){
            // A classifier role lists only its base classifier, and only when the base is set.
            if (m instanceof UClassifierRole) {
                UClassifier cls = ((UClassifierRole)m).getBase();
                if (cls != null) {
                    addReferItem(cls,trees);
                    hasOtherItem = true;
                }
            } else {
            	// For other classifiers each element in getTypeInv() adds an entry. An association
            	// attribute is listed itself; a port lists its owner with the port-type suffix; a
            	// parameter lists its operation with the operation suffix, or any other
            	// behavioural feature with the refer suffix.
            	List list = ((UClassifier) m).getTypeInv();
            	for (int i = 0; i < list.size(); i++) {
            		UModelElement me = (UModelElement) list.get(i);
            		if (me instanceof UFeature) {
                		if (isAssociationAttribute((UFeature) me)) {
                			addReferItem(me, trees);
                			hasOtherItem = true;
                		} else if (me instanceof UPort) {
                			UClassifier cls = ((UPort)me).getOwner();
                			if (cls != null) {
                				addPortTypeItem(cls, trees);
                				hasOtherItem = true;
                			}
                		}
            		} else if (me instanceof JUParameter) {
            			UBehavioralFeature bfe =
            	             ((JUParameter) me).getBehavioralFeature();
            			if (bfe instanceof UOperation) {
            	                addOperationTypeItem(bfe, trees);
            	                hasOtherItem = true;
            			} else if (bfe != null) {
            				addReferItem(bfe, trees);
            				hasOtherItem = true;
            			}
            		}
            	}
            	// Templates, namespaces of specializing children and bound elements from
            	// collectRelatedClassifiers are each added with the refer suffix.
            	List refList = collectRelatedClassifiers((UClassifier) m);
            	for (int i = 0; i < refList.size(); i++) {
            		UModelElement refe = (UModelElement) refList.get(i);
            		addReferItem(refe, trees);
            		hasOtherItem = true;
            	}
            }
        }else if(m instanceof UStructuralFeature){
            // An association end lists its type unless the type is marked undefined; a port lists
            // its type with the port-type suffix.
            if(m instanceof UAssociationEnd)
            {
                UClassifier cls = ((UAssociationEnd)m).getType();
                if (cls != null && !ClassifierTypes.isTypeUndefined((UAssociationEnd)m)) {
                    addReferItem(cls,trees);
                    hasOtherItem = true;
                }
            }else if(m instanceof UPort){
                UClassifier cls = ((UPort)m).getType();
                if(cls != null)
                {
                    addPortTypeItem(cls,trees);
                    hasOtherItem = true;
                }
            }
        }else if(m instanceof UObjectFlowState){
            // An object flow state lists the classifier behind its classifier-in-state type, when
            // there is one.
            UClassifier c = ((UObjectFlowState)m).getType();
            if(c instanceof UClassifierInState){
                UClassifier rc = ((UClassifierInState)c).getType();
                if(rc instanceof UClassifier){
                    addReferItem(rc,trees);
                    hasOtherItem = true;
                }
            }
        } else if (m instanceof UMessage) {
        	// A message lists the operation of its action, when both exist, as a show-in-tree
        	// item.
        	UAction a = ((UMessage) m).getAction();
        	if (a != null) {
        		UOperation o = a.getOperation();
        		if (o != null) {
        			addShowInTreeItem(o, trees);
        			hasOtherItem = true;
        		}
        	}
        }
        if(!hasOtherItem) {
            trees.add(createNoneItem());
        }
    }


    /**
     * An attribute that belongs to an association end.
     */
    protected boolean isAssociationAttribute(UFeature me) {
        return me instanceof UAttribute &&
			((UAttribute) me).getAssociationEnd() != null;
	}

	/**
     * 関連するクラスを収集する
	 * 
	 * テンプレート，特化の子の名前空間，バインド要素
	 */
	private List collectRelatedClassifiers(UClassifier classifier) {
	    List rList = new ArrayList();
	    // テンプレートクラス/総称クラス(Generic Class)
	    List paramList = classifier.getDefaultInv();
	    // For each classifier template parameter the chain is parameter type, its owning
	    // parameter, signature and template. A null anywhere stops that chain, and only a
	    // classifier template is added, once.
	    for (int i = 0; i < paramList.size(); i++) {
	    	UTemplateParameter tp = (UTemplateParameter) paramList.get(i);
		    if (tp instanceof UClassifierTemplateParameter) {
	    		UClassifier paramCLS =
	    		   JomtUtilities.getTemplateParameterType(
	    			   (UClassifierTemplateParameter) tp);
	    		UTemplateParameter parent = (paramCLS != null) ? paramCLS.getOwningParameter() : null;
		    	UTemplateSignature ts = (parent != null) ? parent.getSignatrue() : null;
		    	UTemplateableElement te = (ts != null) ? ts.getTemplate() : null;
		        if (te instanceof UClassifier && !rList.contains(te)) {
		        	rList.add(te);
		        }
	    	}
	    }
	    
	    // 特化の子の名前空間
	    List genList = classifier.getSpecializations();
	    // For each generalization where this classifier is the parent, the child's namespace is
	    // added when it is a classifier and not already listed.
	    for (int i = 0; i < genList.size(); i++) {
	    	UModelElement e = (UModelElement) genList.get(i);
	    	if (e instanceof UGeneralization) {
	    		UGeneralization g = (UGeneralization) e;
	    		UModelElement child = new SimpleGeneralization(null, g).getChild();
	            if (child instanceof UClassifier) {
	            	UNamespace pNS = child.getNamespace();
	                if (pNS instanceof UClassifier && !rList.contains(pNS)) {
	                  rList.add(pNS);
	                }
	            }
	    	}
	    }
	    
	    // テンプレートバインディング
	    List teSubList = classifier.getActualInv();
	    // Each template-parameter substitution leads to its binding's bound element. A classifier
	    // bound element is added once, and null links are skipped.
	    for (int i = 0; i < teSubList.size(); i++) {
	    	UTemplateParameterSubstition teSub = (UTemplateParameterSubstition) teSubList.get(i);
	    	UTemplateBinding templateBind = (teSub != null) ? teSub.getTemplateBinding() : null;
	    	UTemplateableElement boundNS = (templateBind != null) ? templateBind.getBoundElement() : null;
		    if (boundNS instanceof UClassifier && !rList.contains(boundNS)) {
		      rList.add(boundNS);
		    }
	    }

	    return rList;
	}

    /**
     * The item is labelled with the topic text, uses the project package icon, and its command is
     * "ShowInStructTree%" plus the topic id.
     */
    private void addTopicShowItem(IMMTopicPresentation jp, JMenuItem trees) {
        String command = "ShowInStructTree%" + jp.getId();
        IconAdapter icon = new IconAdapter(Icons.getProjectPackageIcon());
        trees.add(MenuItems.create(jp.getLabel(), command, icon));
    }
    
    /**
     * The command and icon always use the original element, even when the label is redirected. For
     * external-entity and data-store object flow states the label is taken from the classifier
     * behind their type. Anonymous bound classifiers get a generated name instead of their empty
     * one.
     */
    private void addShowInTreeItem(UModelElement m,JMenuItem trees){
        String command = "ShowInStructTree%" + m.getId();
        IconAdapter icon = new IconAdapter(Icons.getElementIcon(m));

        if(m instanceof UObjectFlowState){
            if((ClassifierTypes.isExternalEntityObjectFlowState(m) || 
                ClassifierTypes.isDataStoreObjectFlowState(m)))
            {
                UObjectFlowState ofs = (UObjectFlowState)m;
                m = ((UClassifierInState)ofs.getType()).getType();
            }
        }

        String displayName = m.getNameString();
    	if (m instanceof UClassifier &&
    			ClassifierTypes.isAnonymousBound((UClassifier) m)) {
    		displayName = JomtUtilities.getAnonymousBoundClassName((UClassifier) m);
    	}
    	        
        trees.add(MenuItems.create(displayName, command, icon));
    }

    /**
     * Same command form as the show-in-tree item, but the label is the element name followed by
     * the type-refer suffix from the resources.
     */
    private void addReferItem(UModelElement m,JMenuItem trees){
        String command = "ShowInStructTree%" + m.getId();
        IconAdapter icon = new IconAdapter(Icons.getElementIcon(m));
        trees.add(MenuItems.create
                  (m.getNameString() +
                   ResourceManager.getInstance().getString
                   ("projectview.popupmenu.item.search_all_related_diagram.type_refer.label"),
                   command,
                   icon));
    }

    /**
     * Same as addReferItem but with the port-type suffix.
     */
    private void addPortTypeItem(UModelElement m,JMenuItem trees){
        String command = "ShowInStructTree%" + m.getId();
        IconAdapter icon = new IconAdapter(Icons.getElementIcon(m));
        trees.add(MenuItems.create
                  (m.getNameString() +
                   ResourceManager.getInstance().getString
                   ("projectview.popupmenu.item.search_all_related_diagram.port_type_refer.label"),
                   command,
                   icon));
    }

    /**
     * Same as addReferItem but with the operation-type suffix.
     */
    private void addOperationTypeItem(UModelElement m,JMenuItem trees){
        String command = "ShowInStructTree%" + m.getId();
        IconAdapter icon = new IconAdapter(Icons.getElementIcon(m));
        trees.add(MenuItems.create
                  (m.getNameString() +
                   ResourceManager.getInstance().getString
                   ("projectview.popupmenu.item.search_all_related_diagram.operation_type_refer.label"),
                   command,
                   icon));
    }

    /**
     * Converts the click to model coordinates and asks JomtUtilities.getLinkEnd for the end of the
     * link that matches that point and the line's outer points. The navigability and aggregation
     * radio items are then ticked from that end. Unknown values tick the "unspecified" or "none"
     * item when it exists.
     */
    private void setLinkEndItems(PopupMenu popup,
        IObjectLinkPresentation presentation, MouseEvent me) {
        MenuElement[] mes = collectMenuElements(popup);
        CoordinateConverter converter = diagramView.getCoordinateConverter();
        double x = converter.toModelX(me.getX());
        double y = converter.toModelY(me.getY());
        Pnt2d p = new Pnt2d(x, y);
        Pnt2d[] ps = presentation.getOuterPoints();
        ULinkEnd termEnd = JomtUtilities.getLinkEnd(
            (ULink) presentation.getModel(), p, ps);
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        SimpleLinkEnd se = new SimpleLinkEnd(doc, termEnd);
        String navigable = se.getNavigableType();
        if (navigable.equals("navigable")) {
            findMenuItem(mes, "SetNavigableType").setSelected(true);
        } else if (navigable.equals("non navigable")) {
            findMenuItem(mes, "SetNonNavigableType").setSelected(true);
        } else {
        	JMenuItem item = findMenuItem(mes, "SetUnspecifiedNavigableType");
        	if (item != null) {
        		item.setSelected(true);
        	}
        }
        UAggregationKind kind = se.getAggregation();
        if (kind.equals(UAggregationKind.AGGREGATE)) {
            findMenuItem(mes, "AggregationAggregate").setSelected(true);
        } else if (kind.equals(UAggregationKind.COMPOSITE)) {
            findMenuItem(mes, "AggregationComposite").setSelected(true);
        } else {
        	JMenuItem item = findMenuItem(mes, "AggregationNone");
        	if (item != null) {
        		item.setSelected(true);
        	}
        }
    }

    /**
     * For a command without "%" each item's command is cut at its first "%" before comparing, so
     * "AggregationNone" also matches "AggregationNone%x". A command containing "%" needs an exact
     * match. It returns null for null arguments or when no item matches.
     */
    private JMenuItem findMenuItem(MenuElement[] mes, String command) {
    	if (mes == null || command == null) {
    		return null;
    	}
    	boolean contains = command.indexOf("%") > 0;
        for (int i = 0; i < mes.length; i++) {
            if (mes[i] instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem) mes[i];
                String ac = mi.getActionCommand();
                if (!contains) {
                	ac = ac.split("%")[0];
                } 
                if (ac.equals(command)) {
                    return mi;
                }
            }
        }
        return null;
    }

    /**
     * Flattens the popup: the top-level elements, followed by the children's children of any
     * element that has children, such as the items of a submenu's popup. mes is reassigned inside
     * the loop and the loop bound is re-read, so appended items are scanned too and deeper
     * submenus are flattened as well.
     */
    private MenuElement[] collectMenuElements(PopupMenu popup) {
    	if (popup == null) {
    		return null;
    	}
    	JPopupMenu jp = (JPopupMenu) ((SwingPopupMenu) popup).getComponent();
    	MenuElement[] mes = jp.getSubElements();
    	for (int i = 0; i < mes.length; i++) {
    		MenuElement[] tmp = mes[i].getSubElements();
    		if (tmp.length > 0) {
    	    	for (int j = 0; j < tmp.length; j++) {
    	    		MenuElement[] members = tmp[j].getSubElements();
    		        mes = concatMenuElements(mes, members);
    	    	}
    		}
    	}
    	return mes;
    }

    /**
     * Returns a new array with me1's elements followed by me2's; neither input is changed.
     */
    private MenuElement[] concatMenuElements(MenuElement[] me1, MenuElement[] me2) {
    	MenuElement[] tmp = new MenuElement[me1.length + me2.length];
    	for (int i = 0; i < me1.length; i++) {
    		tmp[i] = me1[i];
    	}
    	for (int i = 0; i < me2.length; i++) {
    		tmp[me1.length + i] = me2[i];
    	}
    	return tmp;
	}

	/**
	 * The multiline item is ticked when isTemplateParameterMultiline() is false, the opposite of
	 * the tick that setClassifierItems sets from the same flag.
	 */
	private PopupMenu createTemplateParameterPopup(IUPresentation ip) {
        PopupMenu popup = diagramView.createPopup
                          ("diagramview.popupmenu.template_parameter_popup");
        setMenuItemState(
        	popup, 
		    "SetTemplateParameterMuiltiline",
		    ((((IClassifierPresentation) ip)
		    	.isTemplateParameterMultiline()) ? false : true));
        return popup;
    }

    /**
     * ShowPortPresentations is enabled only when the part's type is defined and owns at least one
     * port. The popup key comes from getPartPopupId, which subclasses can override.
     */
    protected PopupMenu createPartPopup(IPartPresentation presentation) {
        PopupMenu popup = diagramView.createPopup(getPartPopupId(presentation));
        addObservableMenu((IExObservable) presentation, popup);
        setMenuItemState(popup, "SetNameVisibleForPart", presentation.getNameVisibility());
        setMenuItemState(popup, "SetTypeVisibleForPart", presentation.getTypeVisibility());
        setMenuItemState(popup, "ChangeAutoResizeMode", presentation.getAutoResize());
        UProperty modelProperty = (UProperty) presentation.getModel();
        List ownedPorts = modelProperty.getType().getOwnedPorts();
        setMenuItemStateAlt(popup, "ShowPortPresentations",
            !((SimpleProperty)SimpleUmlUtil.getSimpleUml(modelProperty)).isTypeUndefined() && ownedPorts.size() != 0);
        return popup;
    }

    protected String getPartPopupId(IPartPresentation presentation) {
    	return "diagramview.popupmenu.part_popup";
    }

    /**
     * Ticks the name, type and multiplicity visibility of the port.
     */
    protected PopupMenu createPortPopup(IPortPresentation presentation) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.port_popup");
        setMenuItemState(popup, "SetNameVisibleForPort", presentation.getNameVisibility());
        setMenuItemState(popup, "SetTypeVisibleForPort", presentation.getTypeVisibility());
        setMenuItemState(popup, "SetMultiplicityVisibleForPort", presentation.getMultiplicityVisibility());
        return popup;
    }

    /**
     * Enables only an allowed set of top-level items and disables the rest. Commands are compared
     * with the ".action" resources, with the fallback of getResourceString, and submenus are
     * compared by their name. Some entries are allowed only when the edition string is not "J".
     * When a hyperlink item is present and the presentation is known, the observable items are
     * added afterwards, so they keep the state the view gives them.
     */
    private PopupMenu adjustMenuEnabled(IJomtPresentation jp,
                                        PopupMenu popup){
        JPopupMenu jpopup = (JPopupMenu)((SwingPopupMenu)popup).getComponent();
        MenuElement[] mes = jpopup.getSubElements();
        int i = 0;
        boolean hasHLink = false;
        String edition = ResourceManager.getEdition();
        for(i=0;i<mes.length;i++){
            JMenuItem item = (JMenuItem)mes[i];
            String str = item.getActionCommand();
            if (item instanceof JMenu && item.getName() != null) {
                // Submenus built from the popup definitions carry their key as name.
                str = item.getName();
            }
            if(!edition.equals("J") &&
               str.equals(getResourceString("diagramview.popupmenu.show_instruct_tree.action"))){
                item.setEnabled(true);
            }else if(str.equals(getResourceString("diagramview.popupmenu.copy.action"))){
                item.setEnabled(true);
            }else if(str.equals("diagramview.popupmenu.copys")){
                item.setEnabled(true);
            } else if (str.equals(getResourceString("diagramview.popupmenu.copy_bmp_png.action"))) {
                item.setEnabled(true);
            } else if(!edition.equals("J") &&
            		str.equals(getResourceString("diagramview.popupmenu.copy_emf.action"))) {
                item.setEnabled(true);
            } else if(str.equals(getResourceString("diagramview.popupmenu.copy_style.action"))) {
                item.setEnabled(true);
            } else if (str.equals(getResourceString("diagramview.popupmenu.open_nested_diagram.action"))) {
                item.setEnabled(true);
            } else if (!edition.equals("J") && str.equals(getResourceString("diagramview.popupmenu.hyperlink.action"))){
                hasHLink = true;
                item.setEnabled(true);
            } else if (!edition.equals("J") && str.equals(getResourceString
                                   ("diagramview.popupmenu.open_uc_descriptioneditor.action"))) {
                item.setEnabled(true);
            } else if(str.equals("diagramview.popupmenu.convert_mm_model") ||
            		(!edition.equals("J") &&
            		str.equals(getResourceString("diagramview.popupmenu.open_close_mm_topic.action")))) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        }
        if(hasHLink && jp != null){
            addObservableMenu((IExObservable)jp,popup);
        }
        return popup;
    }

    /**
     * The simple state factories are protected, so a subclass can swap the popup key for one kind
     * without changing the dispatch in showPopupForPresentation.
     */
    protected PopupMenu createFinalStatePopup(IJomtPresentation presentation) {
        return diagramView.createPopup("diagramview.popupmenu.final_state_popup");
    }

    protected PopupMenu createInitialStatePopup(IJomtPresentation presentation) {
        return diagramView.createPopup("diagramview.popupmenu.initial_state_popup");
    }

    protected PopupMenu createPseudoStatePopup(IJomtPresentation presentation) {
        return diagramView.createPopup("diagramview.popupmenu.pseudo_state_popup");
    }

	protected PopupMenu createEntryExitPopup(IJomtPresentation presentation) {
	    return diagramView.createPopup("diagramview.popupmenu.entry_exit_point_popup");
	}

	/**
	 * The border radio is ticked only for "border_none" or "border_rect"; any other value leaves
	 * both items as the definition set them. Line type, line widths 1 to 5, observable items and
	 * the body-colour tick follow.
	 */
	private PopupMenu createTextPresentationPopup(IJomtPresentation presentation) {
        PopupMenu popup = createTextPopup();
        String textBorder = ContainmentUtil.getTextBorder(presentation);
        if (textBorder.equals("border_none")) {
        	setMenuItemState(popup, "SetTextStyle%border_none", true);
        	setMenuItemState(popup, "SetTextStyle%border_rect", false);
        } else if (textBorder.equals("border_rect")) {
        	setMenuItemState(popup, "SetTextStyle%border_none", false);
        	setMenuItemState(popup, "SetTextStyle%border_rect", true);
        }
        setLineTypeItems(presentation, popup);
        addLineWidthItems((IUPresentation)presentation, popup);
        addObservableMenu((IExObservable) presentation, popup);
        setMenuItemState(
                popup, "SetDisplayBodyColor",
                ContainmentUtil.getBooleanStyle(presentation, "isfilled.color"));
        return popup;
	}

	protected PopupMenu createTextPopup() {
		return diagramView.createPopup("diagramview.popupmenu.text_popup");
	}

	/**
	 * The right-angle tick mirrors the relation's constraint flag.
	 */
	private PopupMenu createRelationWithStereotypePopup(IUPresentation presentation) {
        PopupMenu popup = diagramView.createPopup
                      ("diagramview.popupmenu.relation_with_stereotype_popup");
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	((IBinaryRelationPresentation) presentation).isRightAngleConstraint());
        return popup;
    }

    private PopupMenu createRelationWithoutStereotypePopup(IUPresentation presentation) {
        PopupMenu popup = diagramView.createPopup
                      ("diagramview.popupmenu.relation_without_stereotype_popup");
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	((IBinaryRelationPresentation) presentation).isRightAngleConstraint());
        return popup;
    }

    private PopupMenu createTemplateBindingPopup(IUPresentation presentation) {
        PopupMenu popup = diagramView.createPopup
	                          ("diagramview.popupmenu.template_binding_popup");
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	((IBinaryRelationPresentation) presentation).isRightAngleConstraint());
        return popup;
    }

    /**
     * The popup key depends on the topic's role: root, traceability target, floating top topic, or
     * ordinary topic. A floating topic ticks the level item equal to getTopicIndex; for example
     * index 2 ticks only "SetMMTopicLevel%2", and an index outside 0 to 5 ticks none. Shape style,
     * the cloud item (always off), auto-resize and line widths follow. Topics other than the root
     * also get the sibling, open/close (enabled only with children), delete and boundary items.
     */
    private PopupMenu createMMTopicPopup(IMMTopicPresentation presentation) {
    	PopupMenu popup;
    	if (presentation.isRoot()) {
    		if (ClassifierTypes.isTraceabilityMap(presentation.getDiagram())) {
    			popup = diagramView.createPopup(
    					"diagramview.popupmenu.mm_root_requirement_popup");
    		} else {
    			popup = diagramView.createPopup(
    					"diagramview.popupmenu.mm_root_topic_popup");
    		}
		} else {
    		if (ClassifierTypes.isTraceabilityMap(presentation.getDiagram())) {
                Object elem = findReferredElement(presentation);
                if (elem instanceof UDiagram) {
                    popup = diagramView.createPopup("diagramview.popupmenu.mm_requirement_diagram_popup");
                } else if (isTraceTarget(elem)) {
    	            popup = diagramView.createPopup("diagramview.popupmenu.mm_requirement_popup");
                } else {
                    popup = diagramView.createPopup("diagramview.popupmenu.mm_requirement_obj_popup");
                }
    		} else if (presentation.isTop()) {
    		    popup = diagramView.createPopup("diagramview.popupmenu.mm_floating_topic_popup");
    	        int index = presentation.getTopicIndex();
    	        for (int i = 0; i <= 5; i++) {
    	        	setMenuItemState(popup, "SetMMTopicLevel%" + i, i == index);	
    	        }
    		} else {
    			popup = diagramView.createPopup("diagramview.popupmenu.mm_topic_popup");
    		}
        }
    	String style = MindMapUtilities.getShapeStyle(presentation);
    	if (style.equals("line")) {
    		setMenuItemState(popup, "SetMMTopicStyle%line", true);
    		setMenuItemState(popup, "SetMMTopicStyle%rounded_rectangle", false);
    	}
    	else if (style.equals("rounded_rectangle")) {
    		setMenuItemState(popup, "SetMMTopicStyle%line", false);
    		setMenuItemState(popup, "SetMMTopicStyle%rounded_rectangle", true);
    	}
    	setMenuItemState(popup, "AddMMTopicCloud", false);
   	    setMenuItemState(popup, "ChangeAutoResizeMode", presentation.getAutoResize());
        if (!presentation.isRoot()) {
    	    setMenuItemStateAlt(popup, "CreateMMBrotherTopic", true);
    	    setMenuItemStateAlt(popup, "OpenCloseMMTopic", !presentation.getChildren().isEmpty());
    	    setMenuItemStateAlt(popup, "DeleteFromDgm", true);
    	    setMenuItemState(popup, "SetMMBoundaryVisible", MindMapUtilities.isBoundaryVisible(presentation));
        }
    	addLineWidthItems((IUPresentation)presentation, popup);
    	addObservableMenu((IExObservable) presentation, popup);
    	addMMTopicMenu(presentation, popup);
        return popup;
     }    	

    /**
     * Reads the "refer.id" style of the topic and looks the id up from the project root. Callers
     * test the result only with instanceof, so a result that is neither a diagram nor a trace
     * target leads to the object popup.
     */
    private Object findReferredElement(IMMTopicPresentation presentation) {
    	EntityStore store = ProjectHolder.getCurrentProject().doc;
    	String refID = presentation.getStyleMapFromKey("refer.id");
    	return ModelAccess.findById(store.getRoot(), refID);
	}

	/**
	 * Ticks the width item equal to the stored width among 1 to 5. For example, width 7 ticks
	 * none; addRectLineItems covers widths up to 20.
	 */
	private void addLineWidthItems(IUPresentation presentation, PopupMenu popup) {
        int width = ContainmentUtil.getLineWidth(presentation);
        setMenuItemState(popup, "SetMMLineWidth%1", width == 1);
        setMenuItemState(popup, "SetMMLineWidth%2", width == 2);
        setMenuItemState(popup, "SetMMLineWidth%3", width == 3);
        setMenuItemState(popup, "SetMMLineWidth%4", width == 4);
        setMenuItemState(popup, "SetMMLineWidth%5", width == 5);
    }

    /**
     * Compares the stored alpha exactly with the float literals, so 0.3f ticks "SetAlpha%0.3"
     * while a value such as 0.25 ticks none.
     */
    private void addAlphaItems(IUPresentation presentation, PopupMenu popup) {
        float alpha = ContainmentUtil.getAlpha(presentation);
        setMenuItemState(popup, "SetAlpha%0.1", alpha == 0.1f);
        setMenuItemState(popup, "SetAlpha%0.2", alpha == 0.2f);
        setMenuItemState(popup, "SetAlpha%0.3", alpha == 0.3f);
        setMenuItemState(popup, "SetAlpha%0.4", alpha == 0.4f);
        setMenuItemState(popup, "SetAlpha%0.5", alpha == 0.5f);
        setMenuItemState(popup, "SetAlpha%0.6", alpha == 0.6f);
        setMenuItemState(popup, "SetAlpha%0.7", alpha == 0.7f);
        setMenuItemState(popup, "SetAlpha%0.8", alpha == 0.8f);
        setMenuItemState(popup, "SetAlpha%0.9", alpha == 0.9f);
    }

    /**
     * The rect-type item with an empty suffix is ticked when no rect type is stored, and the round
     * item when the type is "round". Lines also get their arrow items, and widths 1 to 20 are
     * ticked by exact match.
     */
    private void addRectLineItems(IUPresentation presentation, PopupMenu popup) {
        setLineTypeItems(presentation, popup);
        String rectType = ContainmentUtil.getRectType(presentation);
        setMenuItemState(popup, "SetRectType%", rectType == null);
        setMenuItemState(popup, "SetRectType%round", "round".equals(rectType));
        setMenuItemState(popup, "SetDisplayBodyColor",
                ContainmentUtil.getBooleanStyle(presentation, "isfilled.color"));
        if (presentation instanceof ILinePresentation) {
            String lineArrow = ContainmentUtil.getLineArrowType(presentation);
            setMenuItemState(popup, 
                "SetLineArrow%noarrow", lineArrow.equals("noarrow"));
            setMenuItemState(popup, 
                "SetLineArrow%startarrow", lineArrow.equals("startarrow"));
            setMenuItemState(popup, 
                "SetLineArrow%endarrow", lineArrow.equals("endarrow"));
            setMenuItemState(popup, 
                "SetLineArrow%botharrow", lineArrow.equals("botharrow"));
        }
        int width = ContainmentUtil.getLineWidth(presentation);
        setMenuItemState(popup, "SetMMLineWidth%1", width == 1);
        setMenuItemState(popup, "SetMMLineWidth%2", width == 2);
        setMenuItemState(popup, "SetMMLineWidth%3", width == 3);
        setMenuItemState(popup, "SetMMLineWidth%4", width == 4);
        setMenuItemState(popup, "SetMMLineWidth%5", width == 5);
        setMenuItemState(popup, "SetMMLineWidth%6", width == 6);
        setMenuItemState(popup, "SetMMLineWidth%7", width == 7);
        setMenuItemState(popup, "SetMMLineWidth%8", width == 8);
        setMenuItemState(popup, "SetMMLineWidth%9", width == 9);
        setMenuItemState(popup, "SetMMLineWidth%10", width == 10);
        setMenuItemState(popup, "SetMMLineWidth%11", width == 11);
        setMenuItemState(popup, "SetMMLineWidth%12", width == 12);
        setMenuItemState(popup, "SetMMLineWidth%13", width == 13);
        setMenuItemState(popup, "SetMMLineWidth%14", width == 14);
        setMenuItemState(popup, "SetMMLineWidth%15", width == 15);
        setMenuItemState(popup, "SetMMLineWidth%16", width == 16);
        setMenuItemState(popup, "SetMMLineWidth%17", width == 17);
        setMenuItemState(popup, "SetMMLineWidth%18", width == 18);
        setMenuItemState(popup, "SetMMLineWidth%19", width == 19);
        setMenuItemState(popup, "SetMMLineWidth%20", width == 20);
    }
    
    /**
     * Only the topic presentations of the selection are handed to the view.
     */
    private void addMMTopicItems(List list, PopupMenu popup) {
        List presentationes = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
        	ElementView elemView = (ElementView) iter.next();
            PresentationHolder holder =
                (PresentationHolder) elemView.getHolder();
            if (holder.getPresentation() instanceof IMMTopicPresentation) {
            	presentationes.add(holder.getPresentation());
            }
        }
        diagramView.addMenuItemsForTopics(presentationes, popup);
    }
    
    /**
     * Hands every selected presentation to the view so it can add the items shared by the
     * selection. Entries must be ElementViews with holders.
     */
    protected void addPresentationItems(List list, PopupMenu popup) {
        List presentationes = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
        	ElementView elemView = (ElementView) iter.next();
            PresentationHolder holder =
                (PresentationHolder) elemView.getHolder();
            if (holder.getPresentation() instanceof IUPresentation) {
            	presentationes.add(holder.getPresentation());
            }
        }
        diagramView.addMenuItemsForPresentations(presentationes, popup);
    }
    
    private void addMMTopicMenu(IMMTopicPresentation jp, PopupMenu popup) {
    	diagramView.addMenuItemsForTopic(jp, popup);
    }

    private void addPresentationMenu(IJomtPresentation jp, PopupMenu popup) {
    	diagramView.addCommonMenuItems(jp, popup);
    }

    /**
     * Ticks line widths and the boundary shape style among cloud, straight line and rounded line.
     */
    private PopupMenu createMMBoundaryPopup(IMMBoundaryPresentation presentation) {
    	PopupMenu popup = diagramView.createPopup("diagramview.popupmenu_mm_boundary_popup");
    	addLineWidthItems((IUPresentation) presentation, popup);
        String style = MindMapUtilities.getShapeStyle(presentation);
        setMenuItemState(popup, "SetMMBoundaryStyle%cloud", style.equals("cloud"));
        setMenuItemState(popup, "SetMMBoundaryStyle%straightLine", style.equals("straightLine"));
        setMenuItemState(popup, "SetMMBoundaryStyle%roundedLine", style.equals("roundedLine"));
    	return popup;
    }

    /**
     * Ticks the edge style among four shapes, then the line widths.
     */
    private PopupMenu createMMEdgePopup(IMMEdgePresentation presentation) {
    	PopupMenu popup = diagramView.createPopup("diagramview.popupmenu_mm_edge_popup");
        String style = MindMapUtilities.getShapeStyle(presentation);
        setMenuItemState(popup, "SetMMEdgeStyle%linear", style.equals("linear"));
        setMenuItemState(popup, "SetMMEdgeStyle%bezier", style.equals("bezier"));
        setMenuItemState(popup, "SetMMEdgeStyle%sharpLinear", style.equals("sharpLinear"));
        setMenuItemState(popup, "SetMMEdgeStyle%sharpBezier", style.equals("sharpBezier"));
    	addLineWidthItems((IUPresentation) presentation, popup);
    	return popup;
    }

    /**
     * Ticks widths, line type and arrow kind; the name item is ticked only when the link has a
     * name label.
     */
    private PopupMenu createMMLinkPopup(IMMLinkPresentation presentation) {
    	PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.mm_link_popup");
    	addLineWidthItems((IUPresentation) presentation, popup);
    	setLineTypeItems(presentation, popup);
        String lineArrow = ContainmentUtil.getLineArrowType(presentation);
        setMenuItemState(popup, 
            "SetLineArrow%noarrow", lineArrow.equals("noarrow"));
        setMenuItemState(popup, 
            "SetLineArrow%startarrow", lineArrow.equals("startarrow"));
        setMenuItemState(popup, 
            "SetLineArrow%endarrow", lineArrow.equals("endarrow"));
        setMenuItemState(popup, 
            "SetLineArrow%botharrow", lineArrow.equals("botharrow"));
        ILabelPresentation nameLabel =
            presentation.getNamePresentation();
        if (nameLabel != null) {
            setMenuItemState(popup, "SetNameVisible", nameLabel.getVisibility());
        }
    	return popup;
    }

    /**
     * Ticks auto-resize and whether the package name is drawn inside the body.
     */
    protected PopupMenu createPackagePopup(IJomtPresentation presentation) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.package_popup");
        setMenuItemState(
        	popup, 
        	"ChangeAutoResizeMode",
        	((IPackagePresentation) presentation).getAutoResize());
        setMenuItemState(
            	popup, 
            	"SetPackageNameInBody",
            	((IPackagePresentation) presentation).isWithinBodyName());
	    return popup;
    }

    private PopupMenu createModelPopup(IJomtPresentation presentation) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.model_popup");
        setMenuItemState(
           	popup, 
           	"ChangeAutoResizeMode",
           	((IModelPresentation) presentation).getAutoResize());
        setMenuItemState(
               	popup, 
               	"SetPackageNameInBody",
               	((IModelPresentation) presentation).isWithinBodyName());
	    return popup;
    }

    /**
     * A subsystem with its details shown gets the full set of operation toggles; without details
     * only auto-resize and the detail tick are set. Both then get the subsystem items from the
     * view.
     */
    private PopupMenu createSubsystemPopup(IJomtPresentation presentation) {
		PopupMenu popup;
		ISubsystemPresentation p =
		    (ISubsystemPresentation) presentation;
		if (p.getDetailVisibility()) {
		    popup = diagramView.createPopup
		              ("diagramview.popupmenu.subsystem_with_detail_popup");
		    setMenuItemState(popup, "ChangeAutoResizeMode",
		                     p.getAutoResize());
		    setMenuItemState(popup, "SetMethodParameterVisible",
		                     p.getParameterVisibility());
		    setMenuItemState(popup, "SetMethodReturnTypeVisible",
		                     p.getReturnTypeVisibility());
		    setMenuItemState(popup, "SetMethodParameterTypeVisible",
		                     p.getParameterTypeVisibility());
		    setMenuItemState(popup, "SetOperationStereotypeVisibility",
		                     p.getOperationStereotypeVisibility());
		    setMenuItemState(popup, "SetOperationConstraintVisibility",
		                     p.getOperationConstraintVisibility());
		    setMenuItemState(popup, "SetDetailVisible",
		                     p.getDetailVisibility());
		    setMenuItemState(popup, "SetMethodParameterDirectionKindVisible", 
		                     p.getParameterDirectionKindVisibility());
		} else {
			popup = diagramView.createPopup
		              ("diagramview.popupmenu.subsystem_without_detail_popup");
		    setMenuItemState(popup, "ChangeAutoResizeMode",
					         p.getAutoResize());
		    setMenuItemState(popup, "SetDetailVisible",
		    		         p.getDetailVisibility());
		}

		diagramView.addMenuItemsForSubsystem((UClassifier)p.getModel(), popup);
        return popup;
    }

    /**
     * Ticks the right-angle constraint and the line shape of the include relation.
     */
    private PopupMenu createIncludePopup(IUPresentation presentation) {
        PopupMenu popup = diagramView.createPopup
                               ("diagramview.popupmenu.include_popup");
        IBinaryRelationPresentation bp = (IBinaryRelationPresentation)presentation;
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	bp.isRightAngleConstraint());
        addLineShapeItems(bp, popup);
        return popup;
	}

    private PopupMenu createExtendPopup(IUPresentation presentation) {
        PopupMenu popup = diagramView.createPopup
                               ("diagramview.popupmenu.extend_popup");
        IBinaryRelationPresentation bp = (IBinaryRelationPresentation)presentation;
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	bp.isRightAngleConstraint());
        addLineShapeItems(bp, popup);
        return popup;
	}

	/**
	 * In an activity diagram a flow-chart transition gets arrow and railway ticks, a data-flow
	 * transition gets its arrow ticks, and any other transition gets the stereotype variant.
	 * Outside activity diagrams the plain transition popup is used. Every case then ticks the
	 * right-angle constraint and the line shape.
	 */
	protected PopupMenu createTransitionPopup(IUPresentation presentation) {
		PopupMenu popup;
        if (presentation.getDiagram() instanceof UActivityDiagram) {
			if (FlowChartUtil.isFlowChart(presentation.getDiagram())) {
				popup = diagramView.createPopup
					("diagramview.popupmenu.flow_transition_popup");
				setLineArrowItems(presentation, popup);
				setFlowTransitionItems(presentation, popup);
            } else if (presentation instanceof ITransitionPresentation &&
                        ClassifierTypes.isDataFlow(presentation.getModel())) {
                popup = diagramView.createPopup
                    ("diagramview.popupmenu.data_flow_transition_popup");
                setLineTypeItems(presentation, popup);
                setDataFlowArrowItems(presentation, popup);
            } else {
                popup = diagramView.createPopup
                          ("diagramview.popupmenu.transition_with_stereotype_popup");
                setLineTypeItems(presentation, popup);
            }
        } else {
            popup = diagramView.createPopup
                         ("diagramview.popupmenu.transition_popup");
        }
        IBinaryRelationPresentation bp = (IBinaryRelationPresentation)presentation;
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	bp.isRightAngleConstraint());
        addLineShapeItems(bp, popup);
        return popup;
	}

	private PopupMenu createRelationPopup(IUPresentation presentation) {
        PopupMenu popup = diagramView.createPopup
                                 ("diagramview.popupmenu.relation_popup");
        IBinaryRelationPresentation bp = (IBinaryRelationPresentation)presentation;
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	bp.isRightAngleConstraint());
        addLineShapeItems(bp, popup);
        return popup;
	}

	private PopupMenu createMessagePopup(IJomtPresentation jp) {
        PopupMenu popup;
        IMessagePresentation mp = (IMessagePresentation) jp;
        // Lost and found messages are tested first, then asynchronous actions, then messages whose
        // source or target is a frame or an interaction use, so a lost asynchronous message still
        // gets the lost/found popup.
        if (mp.isLostMsgPresentation() || mp.isFoundMsgPresentation()) {
            popup = diagramView.createPopup("diagramview.popupmenu.lost_found_message_popup");
        } else {
            if (mp.getMessage().getAction().isAsynchronous()) {
                    popup = diagramView.createPopup
                          ("diagramview.popupmenu.asynchronous_message_popup");
            } else {
            	if (mp.getSourcePresentation() instanceof IFramePresentation ||
            	    mp.getSourcePresentation() instanceof IInteractionUsePresentation ||
            	    mp.getTargetPresentation() instanceof IFramePresentation ||
            	    mp.getTargetPresentation() instanceof IInteractionUsePresentation) {
                    popup = diagramView.createPopup("diagramview.popupmenu.frame_interactionuse_message_popup");

            	} else {
                    popup = diagramView.createPopup("diagramview.popupmenu.message_popup");
            	}
            }
        }
        boolean isParamVisible = ((IMessagePresentation)jp).getParameterVisibility();
        boolean isParamTypeVisible = ((IMessagePresentation)jp).getParameterTypeVisibility();
        boolean isParamDirectionKindVisible = ((IMessagePresentation)jp).getParameterDirectionKindVisibility();
        boolean isReturnValueVarVisible = ((IMessagePresentation)jp).getReturnValueVariableVisibility();
        boolean isReturnValueVisible = ((IMessagePresentation)jp).getReturnValueVisibility();
        boolean isStereotypeVisible = ((IMessagePresentation)jp).getStereotypeVisibility();
        setMenuItemState(popup, "SetMethodParameterVisible", isParamVisible);
        setMenuItemState(popup, "SetMethodParameterTypeVisible", isParamTypeVisible);
        setMenuItemState(popup, "SetMethodParameterDirectionKindVisible", isParamDirectionKindVisible);
        setMenuItemState(popup, "SetMethodReturnValueVariableVisible", isReturnValueVarVisible);
        setMenuItemState(popup, "SetMethodReturnValueVisible", isReturnValueVisible);
        setMenuItemState(popup, "SetStereotypeVisible", isStereotypeVisible);
        IMessagePresentation msgP = (IMessagePresentation) jp;
        // Branch-message mode is enabled only for normal messages that are not return messages.
        if (msgP.isReturnMsgPresentation() || !msgP.isNormalMsgPresentation()) {
            setMenuItemStateAlt(popup, "CreateBranchMessageMode", false);
        } else {
            setMenuItemStateAlt(popup, "CreateBranchMessageMode", true);
        }
        addObservableMenu((IExObservable) mp, popup);
        return popup;
	}

	private PopupMenu createNoteAnchorPopup(IJomtPresentation presentation) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.note_anchor_popup");
        IBinaryRelationPresentation bp = (IBinaryRelationPresentation)presentation;
        setMenuItemState(
        	popup, 
        	"SetRightAngleConstraint",
        	bp.isRightAngleConstraint());
        addLineShapeItems(bp, popup);
        return popup;
	}

    /**
     * The qualifier's composite parent is the association presentation and the holder's element is
     * the association end, so the qualifier tick is read for that end before the end's own items
     * are added.
     */
    private PopupMenu createQualifierPopup(PresentationHolder holder,
                                           IJomtPresentation presentation) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.qualifier_popup");
        IAssociationPresentation assoP =
                (IAssociationPresentation) presentation.getCompositeParent();
        UAssociationEnd end =
                (UAssociationEnd)holder.getElement();
        setMenuItemState(popup, "SetQualifierVisible",
           assoP.getQualifierTypeVisibility(end));
        diagramView.addMenuItemsForAssociationEnd(end, popup);
        addLineWidthItems((IUPresentation) presentation, popup);
        return popup;
    }

    /**
     * Mirrors each visibility flag of the communication message, then adds widths and observable
     * items.
     */
    private PopupMenu createMessageClPopup(IJomtPresentation presentation) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.message_cl_popup");
        setMenuItemState(
        	popup, 
        	"SetMethodParameterVisible",
        	((IMessageCLPresentation) presentation).getParameterVisibility());
        setMenuItemState(
            	popup, 
            	"SetMethodParameterTypeVisible",
            	((IMessageCLPresentation) presentation).getParameterTypeVisibility());
        setMenuItemState(
            	popup, 
            	"SetMethodParameterDirectionKindVisible",
            	((IMessageCLPresentation) presentation).getParameterDirectionKindVisibility());
        setMenuItemState(
            	popup, 
            	"SetMethodReturnValueVariableVisible",
            	((IMessageCLPresentation) presentation).getReturnValueVariableVisibility());
        setMenuItemState(
            	popup, 
            	"SetMethodReturnValueVisible",
            	((IMessageCLPresentation) presentation).getReturnValueVisibility());
        setMenuItemState(
            	popup, 
            	"SetStereotypeVisible",
            	((IMessageCLPresentation) presentation).getStereotypeVisibility());
        addLineWidthItems((IUPresentation) presentation, popup);
        addObservableMenu((IExObservable) presentation, popup);
        return popup;
    }

    private PopupMenu createObjectPopup(IJomtPresentation presentation) {
        PopupMenu popup;
        IObjectPresentation objP = (IObjectPresentation)presentation;
        UClassifier classifier = ((UClassifierRole) objP.getModel()).getBase();
        String stereotype = presentation.getStereotype();
        boolean hasIconOrDomainStereotype = hasIconOrDomainStereotype(objP.getModel(), objP.getDiagram(), stereotype);
        // A use case or subsystem base gets the icon popup when the matching configuration allows
        // it, whatever the stereotype. Otherwise the icon popup depends on a domain-like or
        // profile stereotype, and any other base depends only on the stereotype.
        if (classifier instanceof UUseCase) {
            if (ConfigSettings.getBoolean("basic.seq_col.allow_usecase_base_class")) {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.object_has_icon_popup");
            } else if (hasIconOrDomainStereotype) {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.object_has_icon_popup");
            } else {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.object_popup");
            }
        } else if (classifier instanceof USubsystem) {
            if (ConfigSettings.getBoolean("basic.seq_col.allow_subsystem_base_class")) {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.object_has_icon_popup");
            } else if (hasIconOrDomainStereotype) {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.object_has_icon_popup");
            } else {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.object_popup");
            }
        } else if (hasIconOrDomainStereotype) {
            popup = diagramView.createPopup("diagramview.popupmenu.object_has_icon_popup");
        } else {
            popup = diagramView.createPopup("diagramview.popupmenu.object_popup");
        }
        addObservableMenu((IExObservable) objP, popup);
        setMenuItemState(popup, "ChangeAutoResizeMode",
                         objP.getAutoResize());
        setMenuItemState(popup, "SetBaseVisibleForObject",
                         objP.getBaseVisibility());
        setMenuItemState(popup, "SetNameVisibleForObject",
                         objP.getNameVisibility());
        setMenuItemState(popup, "ModIcon%alwaysChange",
                         (objP.getNotationType() == 1));
        return popup;
    }

    /**
     * Same selection of keys as createObjectPopup, applied to classifier roles, followed by the
     * same ticks.
     */
    private PopupMenu createClassifierRolePopup(IJomtPresentation presentation) {
        PopupMenu popup;
        IClassifierRolePresentation roleP = (IClassifierRolePresentation)presentation;
        UClassifier classifier = ((UClassifierRole) roleP.getModel()).getBase();
        String stereotype = roleP.getStereotype();
        boolean hasIconOrDomainStereotype = hasIconOrDomainStereotype(roleP.getModel(), roleP.getDiagram(), stereotype);
        if (classifier instanceof UUseCase) {
            if (ConfigSettings.getBoolean("basic.seq_col.allow_usecase_base_class")) {
                popup = diagramView.createPopup
                                ("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else if (hasIconOrDomainStereotype) {
                popup = diagramView.createPopup
                            ("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                popup = diagramView.createPopup
                            ("diagramview.popupmenu.classifier_role_popup");
            }
        } else if (classifier instanceof USubsystem) {
            if (ConfigSettings.getBoolean("basic.seq_col.allow_subsystem_base_class")) {
                popup = diagramView.createPopup
                            ("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else if (hasIconOrDomainStereotype) {
                popup = diagramView.createPopup
                            ("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                popup = diagramView.createPopup
                            ("diagramview.popupmenu.classifier_role_popup");
            }
        } else if (hasIconOrDomainStereotype) {
            popup = diagramView.createPopup("diagramview.popupmenu.classifier_role_has_icon_popup");
        } else {
            popup = diagramView.createPopup("diagramview.popupmenu.classifier_role_popup");
        }
        addObservableMenu((IExObservable) roleP, popup);
        setMenuItemState(popup, "ModIcon%alwaysChange",roleP.getNotationType() == 1);
        setMenuItemState(popup, "ChangeAutoResizeMode",
                         roleP.getAutoResize());
        setMenuItemState(popup, "SetBaseVisibleForObject",
                         roleP.getBaseVisibility());
        setMenuItemState(popup, "SetNameVisibleForObject",
                         roleP.getNameVisibility());
        return popup;
    }

    protected PopupMenu createCompositeStatePopup(IJomtPresentation mp) {
        ICompositeStatePresentation presentation = (ICompositeStatePresentation)mp;
        PopupMenu popup;

        // A subactivity state is either a data-flow process, with dash, id and operator ticks, or
        // a plain subactivity. Both also get the submachine open/create states, which is why the
        // cast to the submachine presentation is needed here.
        if (presentation instanceof ISubactivityStatePresentation) {
            if (ObjectFlowStateUtil.isProcessPresentation(presentation)) {
                popup = diagramView.createPopup
                           ("diagramview.popupmenu.dfd_process_popup");
                ISubactivityStatePresentation subActP =
                    (ISubactivityStatePresentation) mp;
                setLineTypeDashItems(subActP, popup);
                setMenuItemState(popup, 
                	"SetIdVisibilityForDFD", subActP.getIdVisibility());
                setMenuItemState(popup, 
                	"SetOperatorVisibilityForProcessBox", subActP.isOperatorVisible());
            } else {
                popup = diagramView.createPopup
                           ("diagramview.popupmenu.sub_activity_state_popup");
            }
            setSubmachineItems(popup, (ISubmachineStatePresentation)presentation);
        } else if (presentation instanceof ISubmachineStatePresentation) {
            popup = diagramView.createPopup
                       ("diagramview.popupmenu.sub_machine_state_popup");
            setSubmachineItems(popup, (ISubmachineStatePresentation)presentation);
        } else {
            popup = diagramView.createPopup("diagramview.popupmenu.composite_state_popup");
            addCompositeStateMenu(presentation.getCompositeState(), popup);
        }
        addObservableMenu((IExObservable) mp, popup);
        setCompositeStateItems(popup, presentation);
        if (mp.getModel() != null) {
            addModelElementMenu(mp.getModel(), popup);
        }
        return popup;
    }

    /**
     * When the referenced state machine has a diagram, the three create items are disabled and the
     * open item is enabled; otherwise the opposite.
     */
    private void setSubmachineItems(PopupMenu popup,
                                    ISubmachineStatePresentation presentation) {
        USubmachineState submachineState =
            (USubmachineState)presentation.getModel();
        UStateMachine machine = submachineState.getSubmachine();
        if (machine != null && machine.getDiagram () != null) {
            setMenuItemStateAlt(popup,
                "OpenNewDataFlowDiagramPropertyView", false);
            setMenuItemStateAlt(popup,
                "OpenNewActivityDgmPropertyView", false);
            setMenuItemStateAlt(popup,
                "OpenNewStateMachineDgmPropertyView", false);
            setMenuItemStateAlt(popup,
                "OpenNestedDiagram", true);
        } else {
            setMenuItemStateAlt(popup,
                "OpenNewDataFlowDiagramPropertyView", true);
            setMenuItemStateAlt(popup,
                "OpenNewActivityDgmPropertyView", true);
            setMenuItemStateAlt(popup,
                "OpenNewStateMachineDgmPropertyView", true);
            setMenuItemStateAlt(popup,
                "OpenNestedDiagram", false);
        }
    }

    /**
     * Ticks auto-resize and the all-actions visibility.
     */
    protected void setCompositeStateItems(PopupMenu popup,
                                          ICompositeStatePresentation cp) {
        setMenuItemState(popup, "ChangeAutoResizeMode",
            cp.getAutoResize());
        setMenuItemState(popup, "SetActionVisible",
            cp.getAllActionVisibility());
    }

	protected PopupMenu createStatePopup(IJomtPresentation presentation) {
        String stereotype = presentation.getStereotype();
        PopupMenu popup;

        // Action states in a flow chart get the flow popup. Otherwise the key depends on three
        // things: a signal stereotype, an icon (profile or icon stereotype), and whether tagged
        // values are shown on diagrams.
        if (presentation instanceof IActionStatePresentation) {
        	if (FlowChartUtil.isFlowChart(presentation.getDiagram())) {
                popup = diagramView.createPopup
                           ("diagramview.popupmenu.flow_action_state_popup");
                setMenuItemState(popup, "ChangeAutoResizeMode",
                                 ((IActionStatePresentation)presentation).getAutoResize());
        	} else {
                boolean hasIcon = hasIconStereotype(presentation.getModel(), presentation.getDiagram(), presentation.getStereotype());
                boolean flag = PresentationUtil.isShowTaggedValueOnDiagram();
                if ("signal sending".equals(stereotype) ||
                    "signal receipt".equals(stereotype)) {
                    if (hasIcon) {
                        if (flag) {
                            popup = diagramView.createPopup
                                ("diagramview.popupmenu.action_state_signal_has_icon_show_taggedvalue_popup");
                        } else {
                            popup = diagramView.createPopup
                               ("diagramview.popupmenu.action_state_signal_has_icon_popup");
                        }
                    } else {
                        if (flag) {
                            popup = diagramView.createPopup
                               ("diagramview.popupmenu.action_state_signal_show_taggedvalue_popup");
                        } else {
                            popup = diagramView.createPopup
                               ("diagramview.popupmenu.action_state_signal_popup");
                        }
                    }
                } else if (hasIcon) {
                    if ("process".equals(stereotype) && flag) {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.action_state_has_icon_show_taggedvalue_popup");
                    } else if(flag) {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.action_state_show_taggedvalue_popup");
                    } else {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.action_state_has_icon_popup");
                    }
                } else {
                    if (flag) {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.action_state_show_taggedvalue_popup");
                    } else {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.action_state_popup");
                    }
                }
                // When tagged values are shown, the presentation's extra items and the
                // tagged-value tick are added.
                if (flag) {
                    addPresentationMenuItems(presentation,popup);
                    setMenuItemState(popup, "ShowTaggedValue",
                                     ((ISimpleStatePresentation)presentation).isShowTaggedValues());
                }
                setMenuItemState(popup, "ChangeAutoResizeMode",
                                 ((IActionStatePresentation)presentation).getAutoResize());
            }
        } else if (presentation instanceof IObjectFlowStatePresentation &&
                   ClassifierTypes.isDataStoreObjectFlowState(presentation.getModel())) {
            popup = diagramView.createPopup
                       ("diagramview.popupmenu.data_store_popup");
            IObjectFlowStatePresentation objFlowStateP = (IObjectFlowStatePresentation) presentation;
            setLineTypeDashItems(objFlowStateP, popup);
            setMenuItemState(popup, 
            	"SetIdVisibilityForDFD", objFlowStateP.getIdVisibility());
            setMenuItemState(popup, "ChangeAutoResizeMode",
                ((IObjectFlowStatePresentation)presentation).getAutoResize());
        } else if (presentation instanceof IObjectFlowStatePresentation &&
                   ClassifierTypes.isExternalEntityObjectFlowState(presentation.getModel())) {
            popup = diagramView.createPopup
                      ("diagramview.popupmenu.external_entity_popup");
            setLineTypeDashItems
                ((IObjectFlowStatePresentation) presentation, popup);
            setMenuItemState(popup, "ChangeAutoResizeMode",
                ((IObjectFlowStatePresentation)presentation).getAutoResize());
        } else if (presentation instanceof IObjectFlowStatePresentation) {
            // For other object flow states the stereotype comes from the classifier behind the
            // type, and validStereotype checks it against the profile or the domain icon list.
            // Pins get their own keys.
            UObjectFlowState flowState =
                (UObjectFlowState) presentation.getModel();
            String profilaStereotypeName =
            	getObjectFlowStateStereotype(flowState);
            boolean validStereotype = hasValidProfileStereotype(presentation.getModel(),
                presentation.getDiagram(), profilaStereotypeName);
            boolean flag = PresentationUtil.isShowTaggedValueOnDiagram();
            if (validStereotype) {
                if (flag) {
                    if (presentation instanceof IPinPresentation) {
                        popup = diagramView.createPopup
                       ("diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup");
                    } else {
                        popup = diagramView.createPopup
                       ("diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup");
                    }
                    addPresentationMenuItems(presentation,popup);
                    setMenuItemState(popup, "ShowTaggedValue",
                                     ((ISimpleStatePresentation)presentation).isShowTaggedValues());
                } else {
                    if (presentation instanceof IPinPresentation) {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.object_flow_state_has_icon_pin_popup");
                    } else {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.object_flow_state_has_icon_popup");
                    }
                }
            } else {
                if (flag) {
                    if (presentation instanceof IPinPresentation) {
                        popup = diagramView.createPopup
                       ("diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup");
                    } else {
                        popup = diagramView.createPopup
                       ("diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup");
                    }
                    addPresentationMenuItems(presentation,popup);
                    setMenuItemState(popup, "ShowTaggedValue",
                                     ((ISimpleStatePresentation)presentation).isShowTaggedValues());
                } else {
                    if (presentation instanceof IPinPresentation) {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.object_flow_state_pin_popup");
                    } else {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.object_flow_state_popup");
                    }
                }
            }
            if(flag){
                addPresentationMenuItems(presentation,popup);
                setMenuItemState(popup, "ShowTaggedValue",
                                 ((ISimpleStatePresentation)presentation).isShowTaggedValues());
            }

            IObjectFlowStatePresentation objFlowStateP = (IObjectFlowStatePresentation) presentation;
            setMenuItemState(popup, "ChangeAutoResizeMode",
                             objFlowStateP.getAutoResize());
            setMenuItemState(popup, "SetNameVisibilityForObjectFlowState",
                             objFlowStateP.getNameVisibility());
            setMenuItemState(popup, "SetBaseVisibilityForObjectFlowState",
                             objFlowStateP.getBaseVisibility());
        } else {
            // Any other state gets the simple state popup with its auto-resize tick.
            popup = diagramView.createPopup("diagramview.popupmenu.simple_state_popup");
            setMenuItemState(popup, "ChangeAutoResizeMode",
                ((ISimpleStatePresentation)presentation).getAutoResize());
        }
        // Every state popup ends with the observable items and, when the model exists, the
        // model-element items.
        addObservableMenu((IExObservable) presentation, popup);
        if (presentation.getModel() != null) {
            addModelElementMenu(presentation.getModel(), popup);
        }
        return popup;
    }

    /**
     * Returns "" when the type has no classifier or the classifier has no stereotype. The type
     * must be a classifier-in-state for the cast to hold.
     */
    private String getObjectFlowStateStereotype(UObjectFlowState flowState) {
        UClassifier cls = ((UClassifierInState)flowState.getType()).getType();
        String stereotypeName = "";
        if(cls != null) {
            UStereotype stereotype = cls.getStereotype();
            if(stereotype != null) {
                stereotypeName = stereotype.getNameString();
            }
        }
        return stereotypeName;
    }

    /**
     * True for a profile stereotype or for a stereotype that PresentationCheck lists as an icon
     * stereotype.
     */
    private boolean hasIconStereotype(
        UModelElement model, UDiagram diagram, String stereotype) {
        return hasProfileStereotype((UElement) model, diagram, stereotype)
        	   || PresentationCheck.isIconStereotype(stereotype);
    }

    /**
     * Read each call, and hasProfileStereotype returns false while it is off.
     */
    private boolean isCustomizeIconSupported() {
        return ConfigSettings.getBoolean("jude.costumize_icon.support");
    }

    /**
     * True for a profile stereotype or for a stereotype that PresentationCheck lists as a domain
     * icon stereotype.
     */
    private boolean hasValidProfileStereotype(UModelElement model, UDiagram diagram, String stereotype) {
        return hasProfileStereotype((UElement) model, diagram, stereotype)
               || PresentationCheck.isDomainIconStereotype(stereotype);
    }

    /**
     * Ticks auto-resize and the instance name and type visibility.
     */
    private PopupMenu createNodeInstancePopup(IJomtPresentation jp) {
        INodeInstancePresentation presentation = (INodeInstancePresentation)jp;
        PopupMenu popup;
        popup = diagramView.createPopup
                    ("diagramview.popupmenu.node_instance_popup");
        setMenuItemState(popup, "ChangeAutoResizeMode",
                         presentation.getAutoResize());
        setMenuItemState(popup, "SetNodeInstanceNameVisibility",
                         presentation.getInstanceNameVisibility());
        setMenuItemState(popup, "SetNodeInstanceTypeVisibility",
                         presentation.getInstanceTypeVisibility());
        addObservableMenu((IExObservable)presentation,popup);
        return popup;
    }

    /**
     * Same ticks as node instances, for component instances.
     */
    private PopupMenu createComponentInstancePopup(IJomtPresentation jp) {
        IComponentInstancePresentation presentation = (IComponentInstancePresentation)jp;
        PopupMenu popup;
        popup = diagramView.createPopup
                    ("diagramview.popupmenu.component_instance_popup");
        setMenuItemState(popup, "ChangeAutoResizeMode",
                         presentation.getAutoResize());
        setMenuItemState(popup, "SetComponentInstanceNameVisibility",
                         presentation.getInstanceNameVisibility());
        setMenuItemState(popup, "SetComponentInstanceTypeVisibility",
                         presentation.getInstanceTypeVisibility());
        addObservableMenu((IExObservable)presentation,popup);
        return popup;
    }

    private PopupMenu createObjectClassPopup(IJomtPresentation jp) {
        IObjectClassPresentation presentation = (IObjectClassPresentation)jp;
        PopupMenu popup;
        popup = diagramView.createPopup
                    ("diagramview.popupmenu.object_class_popup");
        // The default popup is replaced by the icon variant when the base class's stereotype is
        // actor-like or comes from a profile.
        if (presentation.getBaseClass() != null && 
        		hasIconOrStereotype
        			(presentation.getModel(),
        			 presentation.getDiagram(),
        			 presentation.getBaseClass().getStereotypeString())) {
            popup = diagramView.createPopup
                        ("diagramview.popupmenu.instance_has_icon_popup");
        }
        addObservableMenu((IExObservable)presentation,popup);
        setMenuItemState(popup, "ChangeAutoResizeMode",
                         presentation.getAutoResize());
        setMenuItemState(popup, "SetObjectAttributeVisible",
                         presentation.getAllAttributeVisibility());
        setMenuItemState(popup, "SetClassifierVisibleForObject",
                         presentation.getInstanceTypeVisibility());
        setMenuItemState(popup, "SetObjectNameVisibilityForObject",
                         presentation.getInstanceNameVisibility());
        setMenuItemState(popup, "SetObjectAttributeValueVisible",
                         presentation.getValueVisibility());
        setMenuItemState(popup, "SetNoValueAttributeVisible",
                         presentation.getNoValueAttributeVisibility());
        return popup;
    }

    /**
     * The key comes from createNoteBasePopup, which subclasses can override, and auto-resize and
     * observable items are added.
     */
    protected PopupMenu createNotePopup(IJomtPresentation jp) {
		PopupMenu popup = createNoteBasePopup();
        INotePresentation notePresentation = (INotePresentation)jp;
		setMenuItemState(popup, "ChangeAutoResizeMode",
                notePresentation.getAutoResize());
		addObservableMenu((IExObservable) notePresentation,
                          popup);
		return popup;
	}

	protected PopupMenu createNoteBasePopup() {
		return diagramView.createPopup("diagramview.popupmenu.note_popup");
	}

	/**
	 * Ticks auto-resize and adds the observable items.
	 */
	protected PopupMenu createImagePopup(IJomtPresentation jp) {
        PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.image_popup");
        setMenuItemState(
                popup,
                "ChangeAutoResizeMode",
                ((IImagePresentation) jp).getAutoResize());
        addObservableMenu((IExObservable)jp, popup);
        return popup;
	}

	protected PopupMenu createClassifierPopup(IJomtPresentation presentation) {
		PopupMenu popup;
		IClassifierPresentation clazz = (IClassifierPresentation) presentation;
		// hasIconOrStereotype also accepts the five actor-like names; hasProfileStereotype accepts
		// only profile stereotypes. The specific kinds below choose their icon variant on the
		// profile test alone.
		boolean hasIconOrStereotype =
				hasIconOrStereotype(
					(UElement) presentation.getModel(),
					presentation.getDiagram(),
					clazz.getStereotype());
        boolean hasProfileStereotype =
                hasProfileStereotype(
                    (UElement) presentation.getModel(),
                    presentation.getDiagram(),
                    clazz.getStereotype());
		// Requirement, use case, test case, artifact or component, node and ER entity are checked
		// in this order. Requirements and test cases get their compartment ticks, components their
		// part and port states, and ER entities their display level and key ticks.
		if (presentation instanceof IRequirementPresentation) {
		    if (hasProfileStereotype) {
	            popup = diagramView.createPopup
	                    ("diagramview.popupmenu.requirement_has_icon_popup");
		    } else {
			    popup = diagramView.createPopup
			            ("diagramview.popupmenu.requirement_popup");
		    }
                setRequirementItems
                (popup, (IRequirementPresentation)presentation);
		} else if (presentation instanceof IUseCasePresentation) {
		    if (hasProfileStereotype) {
	            popup = diagramView.createPopup
	                    ("diagramview.popupmenu.usecase_has_icon_popup");
		    } else {
			    popup = diagramView.createPopup
			                    ("diagramview.popupmenu.usecase_popup");
		    }
		} else if (presentation instanceof ITestCasePresentation) {
		    if (hasProfileStereotype) {
	            popup = diagramView.createPopup
	                    ("diagramview.popupmenu.testcase_has_icon_popup");
		    } else {
			    popup = diagramView.createPopup
		                    ("diagramview.popupmenu.testcase_popup");
		    }
	            setTestCaseItems
	                 (popup, (ITestCasePresentation)presentation);
		} else if (presentation instanceof IArtifactPresentation ||
		           presentation instanceof IComponentPresentation) {
			if (hasProfileStereotype) {
	            popup = diagramView.createPopup
		                   ("diagramview.popupmenu.component_has_icon_popup");
			} else {
			    popup = diagramView.createPopup
		                   ("diagramview.popupmenu.component_popup");
			}
			setPartPortItems(popup, clazz);
		} else if (presentation instanceof INodePresentation) {
            if (hasProfileStereotype) {
                popup = diagramView.createPopup
                        ("diagramview.popupmenu.node_has_icon_popup");
            } else {
                popup = diagramView.createPopup
                            ("diagramview.popupmenu.component_node_popup");
            }
        } else if (presentation instanceof IEREntityPresentation) {
            IEREntityPresentation ep = (IEREntityPresentation) presentation;
			popup = diagramView.createPopup("diagramview.popupmenu.er_entity_popup");
			addEREntityMenu((EREntity) ep.getModel(), popup);
			setMenuItemState(popup, "SetDisplayLevelForEREntity%entity", ep.isEntityLevel());
			setMenuItemState(popup, "SetDisplayLevelForEREntity%primarykey", ep.isPrimaryKeyLevel());
			setMenuItemState(popup, "SetDisplayLevelForEREntity%attribute", ep.isAttributeLevel());
			setEREntityItems(popup, ep);
		} else if (hasIconOrStereotype) {
		    if (PresentationCheck.isInterface(clazz.getModel()) &&
		        !clazz.getPartner().isEmpty()) {
                popup = diagramView.createPopup
			        ("diagramview.popupmenu.combined_interface_popup");
		    } else {
		        if (clazz.getClassType() == 1) {
		    	    if (!hasProfileStereotype) {
			            popup = diagramView.createPopup
				               ("diagramview.popupmenu.structure_class_popup");
			        } else {
			            popup = diagramView.createPopup
				               ("diagramview.popupmenu.structure_class_has_icon_popup");
			        }
				    setPartPortItems(popup, clazz);
                } else if (diagramView.getDiagram().getDiagramType().equals("CompositeStructure Diagram")){
                    if ((clazz.getNotationType() != 1 &&
                         clazz.getNotationType() != 3) || 
                        !PresentationCheck.isInterface(clazz.getModel())) {
			            popup = diagramView.createPopup
				               ("diagramview.popupmenu.csdiagram_class_has_icon_popup");
		            } else {
                        popup = diagramView.createPopup
                           ("diagramview.popupmenu.interface_popup");
                    }
                    setAssociationItems(popup, clazz);
		        } else if (!ResourceManager.getEdition().equals("J") &&
                        (clazz.getNotationType() == 1 ||
                         clazz.getNotationType() == 3) && 
                        PresentationCheck.isInterface(clazz.getModel())) {
                    popup = diagramView.createPopup
                            ("diagramview.popupmenu.interface_popup");
		        } else {
	                popup = diagramView.createPopup
	                       ("diagramview.popupmenu.class_has_icon_popup");
		        }
			    addClassifierMenu((UClassifier) clazz.getModel(), popup);
		    }
		} else {
        // Without a stereotype the diagram type is read from the application's current diagram
        // view, not from this mode's view. A component diagram gets the component popup with both
        // part and port items disabled.
        DiagramView currentView =
            AppContext.application.getDiagramView();
            logger.debug(currentView.getDiagram().getDiagramType());
        if (currentView.getDiagram().getDiagramType().equals("Component Diagram")){
            popup = diagramView.createPopup
                    ("diagramview.popupmenu.component_popup");
			setMenuItemStateAlt(popup, "ShowPartPresentations", false);
			setMenuItemStateAlt(popup, "ShowPortPresentations", false);
		}else{
			if(clazz.getClassType() == 1){
				popup = diagramView.createPopup
				        ("diagramview.popupmenu.structure_class_popup");
				setPartPortItems(popup, clazz);
            } else if (diagramView.getDiagram().getDiagramType().equals("CompositeStructure Diagram")){
                    popup = diagramView.createPopup
                           ("diagramview.popupmenu.csdiagram_class_popup");
				setAssociationItems(popup, clazz);
			} else {
	            popup = diagramView.createPopup
	                  ("diagramview.popupmenu.class_popup");
			}
         	addClassifierMenu((UClassifier) clazz.getModel(), popup);
		}
		}
        // All classifier popups end with the observable items, the classifier ticks and, when the
        // model exists, the model-element items.
        addObservableMenu((IExObservable) clazz, popup);
		setClassifierItems(popup, clazz);

		if (clazz.getModel() != null) {
			addModelElementMenu(clazz.getModel(), popup);
		}
        return popup;
    }

    /**
     * Opening a requirement diagram is enabled only when one exists. Creating a table and opening
     * one are mutually exclusive on whether a table exists. The compartment, text and id ticks
     * follow.
     */
    private void setRequirementItems(
    	PopupMenu popup, IRequirementPresentation presentation) {
        setMenuItemStateAlt(popup, "OpenRequirementDiagram",
            JomtUtilities.hasRequirementDiagram(presentation.getModel()));
        setMenuItemStateAlt(popup, "CreateRequirementTable",
            !JomtUtilities.hasRequirementTable(presentation.getModel()));
        setMenuItemStateAlt(popup, "OpenRequirementTable",
            JomtUtilities.hasRequirementTable(presentation.getModel()));
        setMenuItemState(popup, "SetVisibleForRequirementTestcaseCompartment",
            presentation.isRequirementTextIDBlockVisible());
        setMenuItemState(popup, "SetRequirementTextVisible",
            presentation.isRequirementTextVisible());
        setMenuItemState(popup, "SetRequirementIDVisible",
            presentation.isRequirementIdVisible());
	}

    private void setTestCaseItems(PopupMenu popup, ITestCasePresentation presentation) {
        setMenuItemState(popup, "SetVisibleForRequirementTestcaseCompartment",
            presentation.isTestcaseDetailBlockVisible());
    }

	/**
	 * Converting attributes to associations needs at least one structural feature; the reverse
	 * needs at least one association end.
	 */
	protected void setAssociationItems(PopupMenu popup,
                                       IClassifierPresentation presentation) {
        boolean enabled = true;
        UClassifier clazz = (UClassifier) presentation.getModel();
        if (clazz.getStructuralFeatures().size() == 0) {
            enabled = false;
        }
        setMenuItemStateAlt(popup, "ConvertAttributeToAssociation", enabled);
        enabled = true;
        if (clazz.getAssociationEnds().size() == 0) {
            enabled = false;
        }
        setMenuItemStateAlt(popup, "ConvertAssociationToAttribute", enabled);
	}

	/**
	 * Outside component, composite-structure and block-definition diagrams both show items are
	 * disabled. Otherwise ShowPartPresentations is enabled when an owned attribute has a
	 * non-primitive type or collectPartTypes finds anything, and ShowPortPresentations when the
	 * class owns ports.
	 */
	protected void setPartPortItems(PopupMenu popup,
                                    IClassifierPresentation clazzP){
        
        // コンポジットストラクチャダイアグラムで使用できるアイテムのパターン分け
        UDiagram d = clazzP.getDiagram();
        if (!"Component Diagram".equals(d.getDiagramType()) &&
            !"CompositeStructure Diagram".equals(d.getDiagramType()) &&
            !"BlockDefinition Diagram".equals(d.getDiagramType())) {
    		setMenuItemStateAlt(popup, "ShowPartPresentations", false);
    		setMenuItemStateAlt(popup, "ShowPortPresentations", false);
		    return;
		}

		boolean enabled = true;
		UClassifier clazz = (UClassifier) clazzP.getModel();
        List parts = clazz.getOwnedAttributes();
        List simpleTypes = new ArrayList();
        for (int i = 0; i < parts.size(); i++) {
            UProperty part = (UProperty) parts.get(i);
            if (!(part.getType() instanceof UPrimitive)) {
                simpleTypes.add(part);
            }
        }
        List _parts = new ArrayList();
        _parts.addAll(collectPartTypes(clazz, collectOwnedParts(clazz)));
        if (simpleTypes.isEmpty() && _parts.isEmpty()) {
            enabled = false;
        }
		setMenuItemStateAlt(popup, "ShowPartPresentations", enabled);
        simpleTypes.clear();
        _parts.clear();
        
        enabled = true;
        if (clazz.getOwnedPorts().isEmpty()) {
            enabled = false;
        }
		setMenuItemStateAlt(popup, "ShowPortPresentations", enabled);
	}

    /**
     * Mirrors the classifier's attribute, operation, visibility-kind, template-parameter and
     * notation flags into the popup. Use cases also get the name-in-oval tick.
     */
    protected void setClassifierItems(PopupMenu popup,
                                   IClassifierPresentation presentation) {
        setAttributeItems(popup, presentation);
        setOperationItems(popup, presentation);
        setMenuItemState(popup, "ChangeAutoResizeMode",
                         presentation.getAutoResize());
        setMenuItemState(popup, "SetVisibilityVisible",
                         presentation.getVisibilityKindVisibility());
        setMenuItemState(popup, "SetAttributeVisible",
                         presentation.getAllAttributeVisibility());
        setMenuItemState(popup, "SetMethodVisible",
                         presentation.getAllOperationVisibility());
        setMenuItemState(popup, "SetVisibilityKindAttributeVisible%public",
                         presentation.isPublicAttributeVisibility());
        setMenuItemState(popup, "SetVisibilityKindAttributeVisible%protected",
                         presentation.isProtectedAttributeVisibility());
        setMenuItemState(popup, "SetVisibilityKindAttributeVisible%package",
                         presentation.isPackageAttributeVisibility());
        setMenuItemState(popup, "SetVisibilityKindAttributeVisible%private",
                         presentation.isPrivateAttributeVisibility());
        setMenuItemState(popup, "SetVisibilityKindOperationVisible%public",
                         presentation.isPublicOperationVisibility());
        setMenuItemState(popup, "SetVisibilityKindOperationVisible%protected",
                         presentation.isProtectedOperationVisibility());
        setMenuItemState(popup, "SetVisibilityKindOperationVisible%package",
                         presentation.isPackageOperationVisibility());
        setMenuItemState(popup, "SetVisibilityKindOperationVisible%private",
                         presentation.isPrivateOperationVisibility());
        setMenuItemState(popup, "SetTemplateParameterMuiltiline", 
            presentation.isTemplateParameterMultiline());
        setMenuItemState(popup, "SetTemplateParametersVisibility",
             presentation.isTemplateParameterVisibility());
    setMenuItemState(popup,"SetBoundTemplateParameterVisibility",
             presentation.isBoundClassTemplateParameterVisibility());
    setMenuItemState(popup,
             "SetBoundTemplateParameterNameVisibility",
             presentation.isBoundClassTemplateParameterNameVisibility());
        setMenuItemState(
        	popup, "ModIcon%alwaysChange",
			presentation.getNotationType() == 1);
        if(presentation instanceof IUseCasePresentation){
            setMenuItemState(popup, "SetUseCaseNameInOval",
                ((IUseCasePresentation)presentation).isWithinOvalName());
        }
    }

    /**
     * Ticks the attribute type, initial value, stereotype and constraint visibility.
     */
    protected void setAttributeItems(PopupMenu popup,
                                     IClassifierPresentation presentation) {
        setMenuItemState(popup, "SetAttributeTypeVisible",
                         presentation.getAttributeTypeVisibility());
        setMenuItemState(popup, "SetAttributeInitValueVisible",
                         presentation.getAttributeInitValueVisibility());
        setMenuItemState(popup, "SetAttributeStereotypeVisibility",
                         presentation.getAttributeStereotypeVisibility());
        setMenuItemState(popup, "SetAttributeConstraintVisibility",
                         presentation.getAttributeConstraintVisibility());
    }

    /**
     * Ticks the operation parameter, parameter type, direction, return type, stereotype and
     * constraint visibility.
     */
    protected void setOperationItems(PopupMenu popup,
                                     IClassifierPresentation presentation) {
        setMenuItemState(popup, "SetMethodParameterVisible",
                         presentation.getParameterVisibility());
        setMenuItemState(popup, "SetMethodParameterTypeVisible",
                         presentation.getParameterTypeVisibility());
        setMenuItemState(popup, "SetMethodParameterDirectionKindVisible",
                            presentation.getParameterDirectionKindVisibility());
        setMenuItemState(popup, "SetMethodReturnTypeVisible",
                         presentation.getReturnTypeVisibility());
        setMenuItemState(popup, "SetOperationStereotypeVisibility",
                         presentation.getOperationStereotypeVisibility());
        setMenuItemState(popup, "SetOperationConstraintVisibility",
                         presentation.getOperationConstraintVisibility());
    }

	/**
	 * Ticks the ER display options; the entity level items are set by the caller.
	 */
	protected void setEREntityItems(PopupMenu popup,
									IEREntityPresentation presentation) {
		setMenuItemState(popup, "SetTypeAndLengthVisibleForEREntity",
						 presentation.getTypeAndLengthVisibility());
		setMenuItemState(popup, "SetAttributeInitValueVisible",
						 presentation.getAttributeInitValueVisibility());
		setMenuItemState(popup, "SetForeignKeySignVisibleForEREntity",
						 presentation.getForeignKeySignVisibility());
		setMenuItemState(popup, "SetNullOptionVisibleForEREntity",
						 presentation.getNullOptionVisibility());
		setMenuItemState(popup, "SetAlternateKeySignVisible",
						 presentation.getAlternateKeyVisibility());
		setMenuItemState(popup, "SetInversionEntrySignVisible",
						 presentation.getInversionEntryVisibility());
	}

	protected void addClassifierMenu(UClassifier classifier, PopupMenu popup) {
        diagramView.addMenuItemsForClassifier(classifier, popup);
    }

    private void addCompositeStateMenu(UCompositeState state, PopupMenu popup) {
    	diagramView.addMenuItemsForCompositeState(state, popup);
    }

    private void addClassifierTreeMenu(UClassifier classifier, PopupMenu popup) {
        diagramView.addMenuItemsTree(classifier, popup);
    }

	private void addEREntityMenu(EREntity entity, PopupMenu popup) {
		diagramView.addMenuItemsForEREntity(entity, popup);
	}

    private void addPresentationMenuItems(IJomtPresentation p, PopupMenu popup) {
        diagramView.addMenuItemsForPresentation(p, popup);
    }

    /**
     * Called by many builders after the popup exists, so the view can add the items tied to the
     * presentation or diagram being observed.
     */
    protected void addObservableMenu(IExObservable jp, PopupMenu popup) {
        diagramView.addMenuItemsForObservable(jp, popup);
    }

    public void addModelElementMenu(UModelElement elem, PopupMenu popup) {
        diagramView.addMenuItemsForModelElement(elem, popup);
    }

    private void addEventMenu(PopupMenu popup, MouseEvent me) {
        diagramView.addEventMenu(popup, me);
    }

    /**
     * マウスをドラッグするとき常時呼び出されるリスナメソッドです
     *
     * @param me マウスイベント
     * @see java.awt.event.MouseMotionListener
     */
    @Override
    public void mouseDragged(MouseEvent me) {

        // Only right drags act. Without Ctrl the view pans, and startScale and zoomBaseY are reset
        // so a following Ctrl-drag zooms from the current state. With Ctrl the view zooms. After
        // either, the canvas is refreshed and dragOrigin moves to the new point, so each step acts
        // on the distance from the previous event.
        if (MouseEventFilter.isRightButton(me) == false) {
            return ;
        }

        int    xNew  = me.getX();
        int    yNew  = me.getY();

        if (me.isControlDown() == false) {
            setGrabCursor();
            // ドラッグ開始点がない場合、何もしない
            if (dragOrigin == null) {
                return;
            }
            // The vector runs from the new point back to the origin. For example, origin (100,
            // 100), new (110, 100) and scale 2 give (−5, 0) model units for moveBy.
            moveDiagram(diagramView.getCoordinateConverter(),
                xNew, yNew, dragOrigin.x, dragOrigin.y, false);
            startScale = diagramView.getCoordinateConverter().getScale();
            zoomBaseY = yNew;
        } else {
            zoomDiagram(diagramView.getCoordinateConverter(),
                xNew, yNew, dragOrigin.x, dragOrigin.y);
        }
        diagramView.getCanvas().refreshBounds();
        diagramView.getCanvas().refreshGrid();
        diagramView.getCanvas().repaintCanvas();
        dragOrigin.setLocation(xNew, yNew) ;
        me.consume();
    }

    /**
     * ダイアグラムの表示位置を移動します。
     */
    protected void moveDiagram(CoordinateConverter converter, int x1, int y1,
                     int x2, int y2, boolean atOnce) {
        // Identical points return without a call. Dividing by the scale turns screen pixels into
        // model units. atOnce selects scrollBy, used by the wheel, over moveBy, used by dragging.
        if (x2 == x1 && y2 == y1){
            return ;
        }

        moveVector.x = (x2 - x1) / converter.getScale();
        moveVector.y = (y2 - y1) / converter.getScale();
        if (atOnce) {
            diagramView.scrollBy(moveVector);
        } else {
            diagramView.moveBy(moveVector);
        }
    }

    protected void zoomDiagram(CoordinateConverter converter, int x, int y,
                     int x1, int y1) {
        // The new scale is startScale × 2^((zoomBaseY − y1) / 200), with y1 the previous drag y.
        // For example, startScale 1, zoomBaseY 400 and y1 200 give 2^1 = 2, so dragging up 200
        // pixels doubles the scale and dragging down 200 pixels halves it.
        setZoomCursor();

        // 新しいズーム倍率を計算する
        double factor = 200.0;
        double delta = -(y1 - zoomBaseY);
        double newScale = startScale * Math.pow(2.0, delta / factor);
        diagramView.setScale(newScale, true);

        DiagramCanvas canvas = diagramView.getCanvas();
        canvas.refreshBounds();
        canvas.refreshGrid();
        canvas.repaintCanvas();
    }

    /**
     * True for the five actor-like names or for a profile stereotype.
     */
    protected boolean hasIconOrStereotype(
        UElement elem, UDiagram diagram, String stereotype) {
        if (isActorLikeStereotype(stereotype) ||
            hasProfileStereotype(elem, diagram, stereotype)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like hasIconOrStereotype, but it uses the domain list, which can also include "domain".
     */
    private boolean hasIconOrDomainStereotype(
        UElement elem, UDiagram diagram, String stereotype) {
        if (isDomainStereotype(stereotype) ||
            hasProfileStereotype(elem, diagram, stereotype)){
            return true;
        } else {
            return false;
        }
	}

    /**
     * A null stereotype gives false. Only "interface", "actor", "control", "boundary" and "entity"
     * match.
     */
    private boolean isActorLikeStereotype(String stereotype) {
        if (stereotype == null) {
            return false;
        }
        if (stereotype.equals("interface") ||
            stereotype.equals("actor") ||
            stereotype.equals("control") ||
            stereotype.equals("boundary") ||
            stereotype.equals("entity")) {
            return true;
        }
        return false;
    }

    /**
     * Always false while customised icons are off. Otherwise true when the profile manager finds a
     * valid stereotype definition of that name for the element in this diagram.
     */
    protected boolean hasProfileStereotype(UElement elem, UDiagram diagram,
                                        String stereotype) {
        if (!isCustomizeIconSupported()) {
            return false;
        }
        return !UMLProfileManager.instance().getProfile("jude.profiles")
                .getValidStereotypeDefinitionsByName(elem, diagram, stereotype, true).isEmpty();
    }

    /**
     * The same names as isActorLikeStereotype, plus "domain" when the static flag read at class
     * load is set.
     */
    private boolean isDomainStereotype(String stereotype) {
        if (stereotype == null) {
            return false;
        }
        if (stereotype.equals("actor") ||
            stereotype.equals("control") ||
            stereotype.equals("boundary") ||
            stereotype.equals("entity") ||
            (stereotype.equals("domain") && usePackageIconDomainBaseClass) ||
            stereotype.equals("interface")) {
            return true;
        }
        return false;
    }

    /**
    * キーがリリースされたときに呼び出されるリスナメソッド
    * 現在 Ctrlキーのみ使用
    * @param ke キーイベント
    */
	@Override
	public void keyReleased(KeyEvent ke) {
		// Releasing Ctrl ends a Ctrl-drag zoom, so the zoom cursor is reset to the default unless
		// the default or wait cursor is already showing.
		if (ke.getKeyCode() == KeyEvent.VK_CONTROL) {
	        if (isNormalMode(diagramView)) {
	            setDefaultCursor();
	        }
		}
	}

	/**
	 * Despite its name, it is true when the current cursor is neither the default nor the wait
	 * cursor, such as the move or zoom cursor set by this mode. Callers therefore reset only
	 * cursors that differ and leave a wait cursor alone.
	 */
	private boolean isNormalMode(DiagramView dv){
        CursorWrapper ch =
	           (CursorWrapper)dv.getComponent().getCursor();
        int cType = ch.getCursor().getType();
        if(cType != Cursor.DEFAULT_CURSOR &&
           cType != Cursor.WAIT_CURSOR){
            return true;
        }
        return false;
	}

    /**
     * The move cursor is wrapped in a CursorWrapper because the frame provider stores wrapped
     * cursors, which isNormalMode unwraps again.
     */
    private void setGrabCursor(){
        FrameProvider fp = (FrameProvider)diagramView.getComponent();
        CursorWrapper cursor = new CursorWrapper(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        fp.setCursor(cursor);
    }

    /**
     * Asks the toolkit for its best cursor size. A width of 32 or 64 picks the matching zoom icon
     * with its hotspot at the top-left; any other size falls back to the default cursor.
     */
    private void setZoomCursor(){
        FrameProvider fp = (FrameProvider)diagramView.getComponent();
        java.awt.Cursor cursor = null;
        Toolkit tool = Toolkit.getDefaultToolkit();
        Dimension d = tool.getBestCursorSize(0,0);
        if(d.width == 32){
            cursor = tool.createCustomCursor
            (((ImageIcon)Icons.loadIcon
              ("projectview.icon.cursor_zoom_icon_32")).getImage(),
             new Point(0,0),"zoom");
        }else if(d.width == 64){
            cursor = tool.createCustomCursor
            (((ImageIcon)Icons.loadIcon
                       ("projectview.icon.cursor_zoom_icon_64")).getImage(),
                       new Point(0,0),"zoom");
        }
        if(cursor == null){
            fp.setCursor(new CursorWrapper(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
        }else{
            fp.setCursor(new CursorWrapper(cursor));
        }
    }

    private void setDefaultCursor(){
        FrameProvider fp = (FrameProvider)diagramView.getComponent();
        fp.setCursor(new CursorWrapper(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
    }

    // リンク先ハイパーリンクとプロパティビューを開く
    void showPropertyView(MouseEvent me) {
        openHyperlink(me);
        List clickedList = findFigures( me, 1, false );
        if (clickedList == null || clickedList.size() < 1) {
            return;
        }
        ElementView elemNode = getTopElement( clickedList );
        PresentationHolder holder = ( PresentationHolder )elemNode.getHolder();
        IUPresentation presentation = holder.getPresentation();
        UModelElement model = presentation.getModel();
        OpenPropertyViewCommand cmd = new OpenPropertyViewCommand();
        cmd.setElement( model );
        executeCommand( new CommandEvent( me.getSource(), me.getID(), 
        "OpenPropertyView", cmd, me.getModifiers() ) );
    }

    // リンク先ハイパーリンクを開く。
    private void openHyperlink( MouseEvent me ) {
        List clickedList =
            findFigures( me, 512, false );
        if (clickedList == null || clickedList.size() < 1) {
            return;
        }
        ElementView elemNode = getTopElement( clickedList );

        PresentationHolder holder = ( PresentationHolder )elemNode.getHolder();

        IUPresentation presentation = holder.getPresentation();
        List linkList = HyperlinkUtil.getHyperlinks( presentation );
        if (linkList == null
                || linkList.size() < 1) {
            return;
        }
        Hyperlink hyperlink = ( Hyperlink )linkList.get( 0 );
        OpenHyperlinkCommand cmd = new OpenHyperlinkCommand();
        cmd.setHyperlink( hyperlink );
        executeCommand( new CommandEvent( me.getSource(), me.getID(),
        "OpenHyperlink", cmd, me.getModifiers() ) );
    }

    /**
     * Picks the canvas popup by diagram type. Mind maps and traceability maps register the popup
     * with the view. Data-flow activity diagrams, only when the edition string is not "J", and ER
     * diagrams get extra diagram items, and ER diagrams have all display-level ticks cleared. Any
     * other type gets the default popup.
     */
    protected PopupMenu createDiagramPopup(UDiagram diagram){
        String type = diagram.getDiagramType();
        PopupMenu popup;
        if(type.equals("MindMap")){
        	if (ClassifierTypes.isTraceabilityMap(diagram)) {
                popup = diagramView.createPopup
                ("diagramview.popupmenu.traceability.diagram_popup");
        	} else {
                popup = diagramView.createPopup
                ("diagramview.popupmenu.mindmap.diagram_popup");
        	}
			diagramView.setPopup(popup);
        }else if(type.equals("Activity Diagram") &&
                ObjectFlowStateUtil.isDataFlowDiagram(diagram)&&
                !ResourceManager.getEdition().equals("J")){
            popup = diagramView.createPopup
                    ("diagramview.popupmenu.data_flow.diagram_popup");
            diagramView.addMenuItemsForDiagram(diagram,popup);
        }else if(type.equals("ER Diagram")){
		    popup = diagramView.createPopup
                    ("diagramview.popupmenu.er.diagram_popup");
            setMenuItemState(popup, 
            	"SetDisplayLevelForEREntityFromDiagramEditor%entity", false);
            setMenuItemState(popup, 
            	"SetDisplayLevelForEREntityFromDiagramEditor%primarykey", false);
            setMenuItemState(popup, 
            	"SetDisplayLevelForEREntityFromDiagramEditor%attribute", false);
            diagramView.addMenuItemsForDiagram(diagram, popup);
	    }else if((type.equals("Class Diagram")) ||
                 (type.equals("UseCase Diagram")) ||
                 (type.equals("Component Diagram")) ||
                 (type.equals("Deployment Diagram")) ||
                 (type.equals("CompositeStructure Diagram"))){
            popup = diagramView.createPopup("diagramview.popupmenu.default2_popup");

        } else if (type.equals("Requirement Diagram")) {
			popup = diagramView.createPopup
				("diagramview.popupmenu.requirement_diagram.default_popup");
        } else if (type.equals("Sequence Diagram")) {
			popup = diagramView.createPopup
				("diagramview.popupmenu.sequence_diagram.default_popup");
        } else {
			popup = diagramView.createPopup("diagramview.popupmenu.default_popup");
        }

		return popup;
	}

    /**
     * Skips attributes with a primitive type. Association ends are kept only when the opposite
     * type is defined; other attributes are always kept.
     */
    private List collectOwnedParts(UClassifier classifier) {
        List rList = new ArrayList();
        List attrList = classifier.getOwnedAttributes();
        for (int i = 0; i < attrList.size(); i++) {
            Object me = attrList.get(i);
            if (me instanceof UProperty) {
                UProperty prop = (UProperty) me;
                if (prop.getType() instanceof JUPrimitive) {
                    continue;
                }
                if (prop instanceof UAssociationEnd) {
                    UAssociationEnd ae = (UAssociationEnd) prop;
                    if (!((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(ae)).isOppositeTypeUndefined()) {
                        rList.add(ae);
                    }
                } else if (prop instanceof UAttribute) {
                    rList.add(prop);
                }
            }
        }
        return rList;
    }

    /**
     * For each composite association end in the list, the owned parts of its type are scanned, and
     * ends that are not composite, do not point back to this classifier and are not already listed
     * are added. The models of part presentations inside any classifier presentation are added
     * too. Callers test only whether the result is empty.
     */
    private List collectPartTypes(UClassifier classifier, List list) {
	    List rList = new ArrayList();
	    for (int i = 0; i < list.size(); i++) {
	        UProperty prop = (UProperty) list.get(i);
	        // AssociationEndは複合となっているものだけ
	        if (prop instanceof UAssociationEnd && prop.isComposite()) {
	            UClassifier type = ((UAssociationEnd) prop).getType();
	            List tList = new ArrayList();
	            tList.addAll(collectOwnedParts(type));
	            for (UProperty tp: (List<UProperty>) tList) {
	                // AssociationEnd被参照かつ, 非複合 の要素を追加
	                if (tp instanceof UAssociationEnd &&
	                    !tp.isComposite() &&
	                    tp.getType() != classifier &&
	                    !list.contains(tp)) {
	                    rList.add(tp);
	                }
	            }
	        }
	    }

	    // 配置されているパートを追加

	    List presentations = classifier.getPresentations();
	    for (int i = 0; i < presentations.size(); i++) {
	    	if (!(presentations.get(i) instanceof IClassifierPresentation)) {
	    		continue;
	    	}
	    	IClassifierPresentation clsPresentation = (IClassifierPresentation) presentations.get(i);
	    	for (Object e: clsPresentation.getAllSubElements()) {
	    		if (e instanceof IPartPresentation) {
	    			rList.add(((IPartPresentation) e).getModel());
	    		}
	    	}
	    }
	    return rList;
	}

    /**
     * Shows the subtype relationship popup with the subtype items from the view.
     */
    private PopupMenu createERSubtypePopup(IUPresentation presentation) {
	PopupMenu popup = diagramView.createPopup("diagramview.popupmenu.er_subtype_relaionship_popup");
		addSubtypeMenu((ERSubtypeRelationship) presentation.getModel(), popup);
		return popup;
	}

	private void addSubtypeMenu(ERSubtypeRelationship subtype, PopupMenu popup) {
		diagramView.addMenuItemsForSubtype(subtype, popup);
	}

    /**
     * Takes presentations. Two views of one topic count as a group. A null model gives false. A
     * model without the "interface" stereotype counts only when every entry is the same
     * presentation; for an interface every other entry must be one of its partners.
     */
    private boolean isInterfaceGroup(List list) {
        IUPresentation frontPres = (IUPresentation) list.get(0);
        if (list.size() == 2 &&
                frontPres instanceof IMMTopicPresentation) {
            IUPresentation frontPres2 = (IUPresentation) list.get(1);
            if (frontPres2 instanceof IMMTopicPresentation &&
                    frontPres.equals(frontPres2)) {
                return true;
            }
        }
        if (frontPres.getModel() == null) {
            return false;
        }
        if (!SimpleModelElement.containsSpecifiedStereotype(frontPres.getModel(), "interface")) {
            if (allSamePresentation(list)) {
                return true;
            }
            return false;
        }
        List partners = ((IClassifierPresentation) frontPres).getPartner();
        for (int i = 1; i < list.size(); i++) {
            if (!partners.contains(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares by identity, so only one model element repeated throughout passes.
     */
    private boolean allSameModelElement(List list) {
        UModelElement self = (UModelElement) list.get(0);
        for (int i = 1; i < list.size(); i++) {
            if (self != list.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the element and presentation of each selected holder and requires one shared
     * element plus an interface group of presentations.
     */
    private boolean sameElementAndPresentation(List list) {
        List interfaceElements = new ArrayList();
        List interfacePresentations = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            PresentationHolder holder = (PresentationHolder)
                ((ElementView)iter.next()).getHolder();
            interfaceElements.add(holder.getElement());
            interfacePresentations.add(holder.getPresentation());
        }
        if (!allSameModelElement(interfaceElements)) {
            return false;
        }
        if (!isInterfaceGroup(interfacePresentations)) {
            return false;
        }
        return true;
    }

    /**
     * False when the first presentation has no model; otherwise true only when every entry is that
     * same object.
     */
    private boolean allSamePresentation(List list) {
        IUPresentation pre1 = (IUPresentation) list.get(0);
        if (pre1.getModel() == null) {
            return false;
        }
        for (int i = 1; i < list.size(); i++) {
            if (pre1 != list.get(i)) {
                return false;
            }
        }
        return true;
    }

	private boolean isFlowChartDiagram() {
        return FlowChartUtil.isFlowChart(diagramView.getDiagram());
    }

    /**
     * The arrow kind is the tagged value on the transition; without it neither item is ticked.
     */
    private void setDataFlowArrowItems(
        IUPresentation presentation, PopupMenu popup) {
        String arrow =
            getDataFlowArrowType((UTransition)presentation.getModel());
        setMenuItemState(popup, "SetDataFlowArrow%endarrow",
            "endarrow".equals(arrow));
        setMenuItemState(popup, "SetDataFlowArrow%botharrow",
            "botharrow".equals(arrow));
    }

    private String getDataFlowArrowType(UTransition trans) {
        // Returns null when the transition has no arrow tagged value; otherwise the body of its
        // value.
        UTaggedValue t = ((SimpleTransition) SimpleUmlUtil.getSimpleUml(trans)).getTaggedValue("jude.dfd.arrow.type");
        if(t == null){
            return null;
        }
        return t.getValue().getBody();
    }

    /**
     * Ticks exactly one of the four arrow items when the stored kind matches, or none.
     */
    private void setLineArrowItems(
        IUPresentation presentation, PopupMenu popup) {
        String arrow = ContainmentUtil.getLineArrowType(presentation);
        setMenuItemState(popup, 
        	"SetLineArrow%noarrow", arrow.equals("noarrow"));
        setMenuItemState(popup, 
        	"SetLineArrow%startarrow", arrow.equals("startarrow"));
        setMenuItemState(popup, 
         	"SetLineArrow%endarrow", arrow.equals("endarrow"));
        setMenuItemState(popup, 
         	"SetLineArrow%botharrow", arrow.equals("botharrow"));
    }

    /**
     * Adds the flow-chart railway tick to the usual line-type ticks.
     */
    private void setFlowTransitionItems(
        IUPresentation presentation, PopupMenu popup) {
        setLineTypeItems(presentation, popup);
        setMenuItemState(popup, 
            "com.fenralia.judebiz.control.SetFlowTransitionLineType%railway",
            "railway".equals(ContainmentUtil.getLineType(presentation)));
	}

	private void setLineTypeItems(IUPresentation presentation, PopupMenu popup) {
		String lineType = ContainmentUtil.getLineType(presentation);
        // A missing line type counts as "line", so a fresh presentation ticks "SetLineType%line".
        if (lineType == null) {
            lineType = "line";
        }
        setMenuItemState(popup,	"SetLineType%line", lineType.equals("line"));
        setMenuItemState(popup, "SetLineType%dash1", lineType.equals("dash1"));
        setMenuItemState(popup,	"SetLineType%dash2", lineType.equals("dash2"));
    }

    /**
     * Adds the third dash style, which only the data-flow shapes offer.
     */
    private void setLineTypeDashItems(IUPresentation presentation, PopupMenu popup) {
        setLineTypeItems(presentation, popup);
        setMenuItemState(popup,	"SetLineType%dash3",
                "dash3".equals(ContainmentUtil.getLineType(presentation)));
    }

    private void addLineShapeItems(IUPresentation presentation, PopupMenu popup) {
    	// Ticks exactly one of the straight, right-angle, curve and curved right-angle shapes.
    	String lineShape = ContainmentUtil.getLineShape(presentation);
        setMenuItemState(
        	popup, "SetLineShape%line", lineShape.equals("line"));
        setMenuItemState(
        	popup, "SetLineShape%line_right_angle", lineShape.equals("line_right_angle"));
        setMenuItemState(popup,	"SetLineShape%curve", lineShape.equals("curve"));
        setMenuItemState(
            	popup, "SetLineShape%curve_right_angle", lineShape.equals("curve_right_angle"));
    }
    
    /**
     * Compares by identity with the first entry. Entries that are not texts map to null, so a list
     * made only of such entries also passes.
     */
    private boolean allSameText(List list) {
    	ITextPresentation first = getTextPresentation(list.get(0));
    	for (int i = 1; i < list.size(); i++) {
    		if (first != getTextPresentation(list.get(i))) {
    			return false;
    		}
    	}
    	return true;
	}
    
    /**
     * Null when the entry is not an ElementView, has no holder or holds a non-text presentation.
     */
    private ITextPresentation getTextPresentation(Object elem) {
    	if (elem instanceof ElementView) {
            PresentationHolder holder = (PresentationHolder) ((ElementView) elem).getHolder();
            if (holder != null) {
                IUPresentation p = holder.getPresentation();
                if (p instanceof ITextPresentation) {
                	return (ITextPresentation) p;
                }
            }
    	}
    	return null;
    }
}
