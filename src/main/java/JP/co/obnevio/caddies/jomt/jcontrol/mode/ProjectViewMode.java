/*
 * Turns mouse, keyboard, wheel and cell-editor events on a project tree into selection changes,
 * popup menus and commands. Each press saves the tree selection in currentSelection, and each
 * release copies it to lastSelection, so the next press can put back a larger selection and a
 * double click can act on what was selected. On a popup-trigger click, the element's kind selects
 * a popup menu key, and menuBuilder loads and prepares that menu. Double clicks, key bindings and
 * finished name edits become CommandEvents passed to executeCommand. Call setTreeView and
 * setMenuBuilder before any event arrives, because the handlers use both fields without null
 * checks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramsFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenMatrixEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenRequirementTableEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.EditableTable;
import JP.co.obnevio.caddies.jomt.jview.HierarchyView;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.NameCellRenderer;
import JP.co.obnevio.caddies.jomt.jview.PresentationEditor;
import JP.co.obnevio.caddies.jomt.jview.ProjectTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.PresentationEditorImpl;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.CoordinateConverter;
import unnamed.PopupMenu;
import unnamed.PopupPositioner;
import unnamed.TreeComponent;
import unnamed.TreeEditSupport;
import unnamed.TreeViewAccess;

/**
 * ProjectView用ビヘイビアクラス。
 */
public class ProjectViewMode extends JomtMode implements CellEditorListener {

    /**
     * Gives every handler the tree's selection paths, user objects, row geometry and cell editor.
     * It is null until setTreeView runs, and setTreeView also registers this object as a listener
     * on the editor.
     */
    protected TreeEditSupport treeView;

    /**
     * ビュー制御用クラスオブジェクトを更新します。
     *
     * @param menuBuilder ビュー制御用クラスオブジェクト
     */
    public void setMenuBuilder(DiagramView2 menuBuilder) {
        // Must be set before any click, key press or popup, because mouseClicked, keyPressed and
        // showPopup2 call getActiveView on it directly.
        this.menuBuilder = menuBuilder;
    }

    /**
     * ポップアップメニューを生成するビュー制御用クラスオブジェクト
     */
    protected DiagramView2 menuBuilder;
    /**
     * 前回のマウス操作時に選択されていたパス
     */
    private List lastSelection = new ArrayList();

    /**
     * マウス押下時に選択されていたパス
     */
    private List currentSelection = new ArrayList();

    /**
     * When false, which is the default, mousePressed marks every press with a selection as
     * consumed; setConsumeMouse(true) leaves those presses unmarked.
     */
    private boolean consumeMouse;

    private static final Logger logger = LoggerFactory.getLogger(ProjectViewMode.class);

    /**
     * マウス押下イベントを処理します。
     *
     * @param event マウスイベント
     */
    public void mousePressed(MouseEvent event) {
        // While popups are suppressed the press is ignored entirely, so currentSelection keeps the
        // paths from the previous press.
        if (PopupPositioner.suppressed) {
            return;
        }
        // A snapshot of the selection at press time; mouseReleased later copies it to
        // lastSelection and openSelectedElement opens from it.
        Object[] paths = treeView.getSelectionPaths();
        // With no selection, currentSelection is left empty, so a double click opens only the
        // node under the cursor.
        currentSelection.clear();
        // A null selection returns before any in-place edit is cancelled or the event is consumed.
        if (paths == null){
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            currentSelection.add(paths[i]);
        }

        // If the press left a subset of the selection saved at the last release, the whole earlier
        // set is restored. Example: lastSelection holds A, B and C and the press leaves only B, so
        // containsAll is true and A, B and C are selected again, letting a following popup act on
        // all three.
        if (lastSelection.containsAll(currentSelection)) {
            treeView.setSelectionPaths(lastSelection);
        }

        // Any in-place rename is cancelled and the tree made non-editable again; only
        // startEditingNode turns editing back on. This object listens to the editor, and
        // editingCanceled calls applyNameEdit, so if the editor notifies its listeners the typed
        // name is still applied.
        if (treeView.isEditing()){
            treeView.getCellEditor().cancelCellEditing();
            treeView.setEditable(false);
        }

        // consume() only flags the event; the effect depends on the other listeners that check
        // isConsumed.
        if (!isConsumeMouse()) {
            event.consume();
        }
    }

    /**
     * マウス解除イベントを処理します。
     *
     * @param event マウスイベント
     */
    public void mouseReleased(MouseEvent event) {

        // The press-time paths become the reference set that the next mousePressed compares
        // against.
        lastSelection.clear();
        lastSelection.addAll(currentSelection);

        // A release over empty space clears the selection and forgets it, so the next press cannot
        // restore it.
        if (treeView.getPathForLocation(event.getX(), event.getY())  == null) {
            treeView.clearSelection();
            treeView.updateUI();
            lastSelection.clear();
        }
    }

    /**
     * マウスクリックイベントを処理します。
     *
     * @param event マウスイベント
     */
    public void mouseClicked(MouseEvent event) {

        // The same popup suppression flag as in mousePressed, so suppressed clicks open nothing.
        if (PopupPositioner.suppressed) {
            return;
        }

        // ダブルクリック
        if (event.getClickCount() >= 2) {
            // The double-click branch runs before the node and popup checks and always returns, so
            // a second click never opens a menu, even when it is a popup trigger.
            handleMouseDoubleClick(event);
            return;
        }

        // Null when no row lies under the cursor; the value is a tree path, compared by identity
        // with the selection further down.
        Object clickedNode = treeView.getPathForLocation(event.getX(), event.getY());
        if (clickedNode == null) {
            // マウス位置にツリーノードがなければ選択を解除
            treeView.updateUI();
            return;
        }
        // Only popup-trigger clicks go on from here; ordinary single clicks stop, and the tree's
        // own selection handling stays in effect.
        if (!MouseEventFilter.isPopupTrigger(event)) {
            return;
        }
        if (MouseEventFilter.isIgnored(event)) {
            return;
        }

        // Before a menu opens, an edit still in progress in the project tree view's table is
        // committed with stopCellEditing. Row and column are -1 when nothing is being edited.
        if (menuBuilder.getActiveView() instanceof ProjectTreeView){
            EditableTable table =
                ((ProjectTreeView) menuBuilder.getCurrentView()).getEditableTable();
            if (table != null) {
                int r = table.getEditingRow();
                int c = table.getEditingColumn();
                if (r != -1 && c != -1) {
                    table.getCellEditor(r, c).stopCellEditing();
                }
            }
        }


        // The user object is either a String, which getModelElement returns as is, or a
        // PresentationHolder.
        Object userObject = treeView.getUserObject(clickedNode);

        Object modelElement = null;


        modelElement = getModelElement(userObject);
        if (modelElement == null) {
            // A holder without a model element stands for a presentation only, such as a mind-map
            // topic, and its presentation is passed to showPopup2 instead.
            modelElement = ((PresentationHolder)userObject).getPresentation();
        }

        // マウス位置のツリーノードが選択状態？
        boolean isSelectedNode = false;
        // Paths are compared with ==, not equals, so only the same path instance that the tree
        // reports as selected counts as a hit.
        Object[] selections = treeView.getSelectionPaths();
        if (selections != null){
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] == clickedNode) {
                //選択解除しない
                showPopup2(modelElement, event);
                // A right click inside the current selection leaves the selection as it is, so a
                // multi-selection menu covers all selected nodes.
                isSelectedNode = true;
                break;
            }
        }
        }
        // マウス位置のツリーノードが非選択状態？
        if (!isSelectedNode) {

            // A right click on an unselected node replaces the selection unless the platform
            // shortcut key or Shift is held; with either key held, the node is added to the
            // selection.
            if ((!MouseEventFilter.isShortcutKeyDown((InputEvent) event)) &&
                    !event.isShiftDown()){
                // クリックされているツリーノードを選択 (事前に選択を解除)
                treeView.clearSelection();
            }
            treeView.addSelectionPath(clickedNode);
            showPopup2(modelElement, event);
        }
    }

    /**
     * True only when no path has a model element and every holder carries a mind-map topic
     * presentation. String user objects count as elements and so return false. An empty array
     * returns true.
     */
    protected boolean isAllTopicPresentations(Object[] paths) {
        for (int i = 0; i < paths.length; i++) {
            Object userObject = treeView.getUserObject(paths[i]);
            Object modelElement = getModelElement(userObject);
            if (modelElement != null) {
                return false;
            }
            if (!(((PresentationHolder) userObject).getPresentation() instanceof IMMTopicPresentation)) {
                return false;
            }
        }
        return true;
    }
    /**
     * True as soon as any path is read-only. For presentation-only nodes the owning diagram's flag
     * is checked; for element nodes, UModelElement.isReadOnly is checked. String elements never
     * count, and an empty array returns false.
     */
    protected boolean isReadOnlySelection(Object[] paths) {
        for (int i = 0; i <  paths.length; i++) {
            Object userObject = treeView.getUserObject(paths[i]);
            Object element = getModelElement(userObject);
            if (element == null) {
                IUPresentation iu = ((PresentationHolder) userObject).getPresentation();
                // The instanceof test also filters out a null presentation, which would otherwise
                // throw on getDiagram.
                if (iu instanceof IUPresentation) {
                    UDiagram parent = iu.getDiagram();
                    if (parent != null && parent.isReadOnly()) {
                        return true;
                    }
                }
            } else {
                if (element instanceof UModelElement &&
                     ((UModelElement) element).isReadOnly()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when every path's element is a UDiagram; a presentation-only node makes it false,
     * and an empty array returns true.
     */
    protected boolean isAllDiagrams(Object[] paths) {
        for (int i = 0; i <  paths.length; i++) {
            Object userObject = treeView.getUserObject(paths[i]);
            Object modelElement = getModelElement(userObject);
            if (modelElement == null) {
                return false;
            }
            if (!(modelElement instanceof UDiagram)) {
                return false;
            }
        }
        return true;
    }
    /**
     * A null element fails the instanceof test, so a presentation-only node makes the result
     * false.
     */
    protected boolean isAllTaggedValues(Object[] paths) {
        for (int i = 0; i < paths.length; i++) {
            Object userObject = treeView.getUserObject(paths[i]);
            Object modelElement = getModelElement(userObject);
            if (!(modelElement instanceof UTaggedValue)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Strings are returned unchanged. Any other user object is treated as a PresentationHolder,
     * whose element may be null; callers then fall back to its presentation.
     */
    protected Object getModelElement(Object userObject) {
        Object modelElement = null;
        if (userObject instanceof String) {
            modelElement = userObject;
        } else {
            modelElement = ((PresentationHolder) userObject).getElement();
        }
        return modelElement;
    }

    /**
     * マウス位置のノード状態によってポップアップメニューを表示します。
     *
     * @param modelElement 選択されたノードの要素
     * @param event マウスイベント
     */
    protected void showPopup2(Object modelElement, MouseEvent event) {

        logger.trace("ProjectViewMode::showPopup() ");

        PopupMenu popup;
        // In a hierarchy view one fixed menu is shown, always writable, whatever is selected.
        if (menuBuilder.getActiveView() instanceof HierarchyView) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.hierachy_view");
            menuBuilder.setReadOnly(false, popup);
            showMenu(popup, event);
            return;
        }
        // With more than one path selected, the modelElement argument is ignored and the menu
        // depends on the whole selection. Topic-only or tagged-value-only selections get no menu.
        // All-diagram selections get the plural-diagram menu, and any other mix gets the default
        // menu. Each menu is made read-only when any selected path is read-only. Example: two
        // class diagrams plus a package fail isAllDiagrams, so they get the default menu.
        if (treeView.getSelectionPaths().length != 1) {
            //複数選択をブロック
            if (isAllTopicPresentations(treeView.getSelectionPaths()) || isAllTaggedValues(treeView.getSelectionPaths())) {
                return;
            } else if (isAllDiagrams(treeView.getSelectionPaths())) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.plural_diagram");
                if (isReadOnlySelection(treeView.getSelectionPaths())) {
                    menuBuilder.setReadOnly(true, popup);
                } else {
                    menuBuilder.setReadOnly(false, popup);
                }
                showMenu(popup, event);
                return;
            } else if(isReadOnlySelection(treeView.getSelectionPaths())){
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.default");
                menuBuilder.setReadOnly(true, popup);
                showMenu(popup, event);
                return;
            } else {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.default");
                menuBuilder.setReadOnly(false, popup);
                showMenu(popup, event);
                return;
            }
        }

        // For a single selection, the first matching instanceof branch picks the menu, so the
        // order of the branches decides which menu a type that matches several of them receives.
        if (modelElement instanceof UPackage) {
            showPackagePopup(modelElement, event);
        } else if (modelElement instanceof UClassifier) {
            showClassifierPopup((UClassifier) modelElement, event);
        } else if (modelElement instanceof UAttribute) {
            showAttributePopup((UAttribute) modelElement, event);
        } else if (modelElement instanceof UAssociationEnd) {
            // ER relationship ends are association ends too, but this branch gives them no menu at
            // all.
            if (!(modelElement instanceof ERRelationshipEnd)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.part");
                menuBuilder.prepareObservableMenu((IExObservable) (UModelElement) modelElement, popup);
                menuBuilder.prepareCommonMenu((UModelElement) modelElement, popup);
                showMenu(popup, event);
            }
        } else if (modelElement instanceof UOperation) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.operation");
            menuBuilder.prepareOperationMenu((UOperation) modelElement, popup);
            menuBuilder.prepareSharedMenu(popup);
            menuBuilder.prepareObservableMenu((IExObservable) (UOperation) modelElement, popup);
            menuBuilder.prepareCommonMenu((UModelElement) modelElement, popup);
            showMenu(popup, event);
        } else if (modelElement instanceof UDiagram) {
            showDiagramPopup((UDiagram) modelElement, event);
        } else if (modelElement instanceof IMMTopicPresentation) {
            //マインドマップの文書プレゼンテーション
            IMMTopicPresentation text = (IMMTopicPresentation) modelElement;
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.mindmap_topic");
            menuBuilder.prepareTopicMenu(text, popup);
            menuBuilder.prepareObservableMenu((IExObservable) text, popup);
            // The common entries are prepared against the topic's diagram, because the topic
            // itself is a presentation and not a model element.
            menuBuilder.prepareCommonMenu((UModelElement) ((IMMTopicPresentation)modelElement).getDiagram(), popup);
            showMenu(popup, event);

        } else if (modelElement instanceof UStateVertex) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.state");
            menuBuilder.prepareStateMenu((UStateVertex) modelElement, popup);
            menuBuilder.prepareObservableMenu((IExObservable) (UStateVertex) modelElement, popup);
            menuBuilder.prepareCommonMenu((UStateVertex) modelElement, popup);
            showMenu(popup, event);

        } else if (modelElement instanceof UTaggedValue) {
            // A tagged value gets a menu only when it belongs to a use case, which gives the
            // use-case description menu; other tagged values show nothing.
            UModelElement parentModelElement = ((UTaggedValue)modelElement).getInvTaggedValue();
            if (parentModelElement instanceof UUseCase) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.usecase_description");
                showMenu(popup, event);
            }
        }

    }

    /**
     * The schema check comes first. Next comes the project model, then ER models, ER domain models
     * and other models, then subsystems and plain packages. Most kinds have online and offline
     * menu variants chosen by isOnlineMode. The four prepare calls then run for whichever menu was
     * picked.
     */
    protected void showPackagePopup(Object modelElement, MouseEvent event) {


        PopupMenu popup = null;

        SimplePackage simplePackage = (SimplePackage) SimpleUmlUtil.getSimpleUml((UPackage) modelElement);
        // The SimplePackage wrapper from SimpleUmlUtil supplies the schema and model-kind flags
        // that the UML package itself is not asked for.
        if (simplePackage.isSchema()) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.schema");
        } else if (modelElement instanceof UModel){
            if (modelElement == ModelAccess.getProjectModel()){
                if (isOnlineMode()){
                    popup = menuBuilder.getPopupMenu("projectview.popupmenu.project_model");
                } else {
                    popup = menuBuilder.getPopupMenu("projectview.popupmenu.project_model.offline");
                }
            } else if (simplePackage instanceof SimpleModel) {
                SimpleModel simpleModel = (SimpleModel) simplePackage;
                if (simpleModel.isERModel()) {
                    // An ER model in any edition other than P, Y or G always gets the offline ER
                    // menu; in those three editions the choice follows isOnlineMode.
                    if (!ResourceManager.getEdition().equals("P") && !ResourceManager.getEdition().equals("Y") && !ResourceManager.getEdition().equals("G")) {
                        popup = menuBuilder.getPopupMenu("projectview.popupmenu.ermodel.offline");
                    } else if (isOnlineMode()) {
                        popup = menuBuilder.getPopupMenu("projectview.popupmenu.ermodel");
                    } else {
                        popup = menuBuilder.getPopupMenu("projectview.popupmenu.ermodel.offline");
                    }
                } else if (simpleModel.isERDomainModel()) {
                    popup = menuBuilder.getPopupMenu("projectview.popupmenu.er_domain_model");
                } else if (isOnlineMode()) {
                    popup = menuBuilder.getPopupMenu("projectview.popupmenu.model");
                } else {
                    popup = menuBuilder.getPopupMenu("projectview.popupmenu.model.offline");
                }
            }
        } else if (modelElement instanceof USubsystem) {
            if (isOnlineMode()) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.subsystem");
            } else {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.subsystem.offline");
            }
        } else {
            if (isOnlineMode()) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.package");
            } else {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.package.offline");
            }
        }
        // These steps run for every package menu, so a branch that picks a new menu key gets the
        // same preparation automatically.
        menuBuilder.preparePackageMenu((UPackage) modelElement, popup);
        menuBuilder.prepareObservableMenu((IExObservable) (UModelElement) modelElement, popup);
        menuBuilder.prepareSharedMenu(popup);
        menuBuilder.prepareCommonMenu((UModelElement) modelElement, popup);
        showMenu(popup, event);
    }

    /**
     * ER attributes get their own menu; every other attribute gets the generic one. Both then
     * receive observable and common preparation.
     */
    protected void showAttributePopup(UAttribute attribute, MouseEvent event) {
        PopupMenu popup = null;
        if (attribute instanceof ERAttribute) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.er_attribute");
        } else {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.attribute");
        }
        menuBuilder.prepareObservableMenu((IExObservable) attribute, popup);
        menuBuilder.prepareCommonMenu(attribute, popup);
        showMenu(popup, event);
    }

    /**
     * Most choices compare the diagram type string; matrix and table diagrams are recognized by
     * instanceof, and unmatched types fall to the generic diagram menu. Some branches add diagram,
     * reference or mind-map preparation, and every menu ends with the observable, element and
     * common steps.
     */
    protected void showDiagramPopup(UDiagram diagram, MouseEvent event) {
        PopupMenu popup = null;
        // The type string is dereferenced by equals right away, so a diagram must report a
        // non-null type.
        String diagramType = diagram.getDiagramType();
        if (diagramType.equals("UseCase Diagram")) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.usecase_diagram");
        } else if (diagramType.equals("MindMap")) {
            // Traceability maps are mind-map diagrams with their own menu, and they skip the
            // mind-map preparation the other mind maps receive.
            if (ClassifierTypes.isTraceabilityMap(diagram)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.traceability_view");

            }else {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.mindmap_diagram");
                menuBuilder.prepareMindMapMenu((IExObservable) diagram, popup);
            }
        } else if (diagramType.equals("ER Diagram")) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.er_diagram");
            menuBuilder.prepareDiagramMenu(diagram, popup);
        } else if (diagramType.equals("Activity Diagram")) {
            // Activity diagrams are split three ways: data-flow diagrams get diagram and reference
            // preparation, flowcharts get neither, and the rest get reference preparation only.
            if (ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.dataflow_diagram");
                menuBuilder.prepareDiagramMenu(diagram, popup);
                menuBuilder.prepareDiagramReferenceMenu(diagram, popup);
            } else if (com.fenralia.judebiz.model.FlowChartUtil.isFlowChart(diagram)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.flowchart");
            } else {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.activity_diagram");
                menuBuilder.prepareDiagramReferenceMenu(diagram, popup);
            }
        } else if (diagramType.equals("StateChart Diagram") || diagramType.equals("Sequence Diagram")) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.has_refers_to_diagram");
            menuBuilder.prepareDiagramReferenceMenu(diagram, popup);
        } else if (diagramType.equals("Class Diagram")) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.class_diagram");
        } else if (diagram instanceof UMatrixDiagram) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.crud_diagram");
        } else if (diagram instanceof UModelElementTable) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.requirement_table");
        } else if (diagramType.equals("Requirement Diagram")) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.requirement_diagram");
        } else {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.diagram");
        }
        // These three steps are shared by every diagram menu, including the default one.
        menuBuilder.prepareObservableMenu((IExObservable) diagram, popup);
        menuBuilder.prepareElementMenu((UModelElement) diagram, popup);
        menuBuilder.prepareCommonMenu((UModelElement) diagram, popup);
        showMenu(popup, event);

    }

    /**
     * Use cases, components, artifacts, nodes, ER entities, data stores and external entities are
     * checked in that order. Other classifiers go through actor, domain, requirement, test case,
     * anonymous class and template parameter tests before the overridable default menu. Every
     * branch calls prepareClassifierMenu, and the shared preparation at the end applies to all of
     * them.
     */
    protected void showClassifierPopup(UClassifier cls, MouseEvent event) {
        PopupMenu popup = null;


        if (cls instanceof UUseCase) {
            // The description menu appears only when the use case has the create_description
            // tagged value and the config switch is on; otherwise the plain use-case menu is used.
            UTaggedValue ucd  = SimpleModelElement.getTaggedValue((UUseCase)cls,"create_description");
            boolean isUseCaseDescriptionSupport =
                ConfigSettings.getBoolean("jude.usecaseDescritpion.support");
            if (ucd != null && isUseCaseDescriptionSupport) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.usecase_description_created");
            } else {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.usecase");
            }
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else if (cls instanceof UComponent) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.component");
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else if (cls instanceof UArtifact) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.artifact");
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else if (cls instanceof UNode) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.node");
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else if (cls instanceof EREntity) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.er_entity");
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else if (ClassifierTypes.isDataStore(cls)) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.datastore");
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else if (ClassifierTypes.isExternalEntity(cls)) {
            popup = menuBuilder.getPopupMenu("projectview.popupmenu.externalentity");
            menuBuilder.prepareClassifierMenu(cls, popup);
        } else {
            boolean isActor = false;
            List stereotypes = cls.getStereotypes();
            if (stereotypes.size() > 0){
                // Only the first stereotype is inspected. Example: stereotypes listed as entity,
                // then actor, do not make the classifier an actor.
                if ("actor".equals(((JUStereotype)stereotypes.get(0)).getNameString())){
                    isActor = true;
                }
            }
            if (isActor) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.actor");
            } else if (ClassifierTypes.isDomain(cls)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.domain");
            } else if (ClassifierTypes.isRequirement(cls)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.requirement");
            } else if (ClassifierTypes.isTestCase(cls)) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.testcase");
            } else if (cls != null && cls.getNameString().equals("")) {
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.anonymous_class");
            } else if (cls instanceof UParameterableElement && cls.getOwningParameter() != null){
                popup = menuBuilder.getPopupMenu("projectview.popupmenu.templateparameter");
            } else {
                popup = getDefaultClassifierMenu(cls);
            }
            menuBuilder.prepareClassifierMenu(cls, popup);
        }
        // Every classifier menu, whichever branch chose it, gets the same five preparation steps
        // before it is shown.
        menuBuilder.prepareObservableMenu((IExObservable) cls, popup);
        menuBuilder.prepareClassMenu(popup);
        menuBuilder.prepareSharedMenu(popup);
        menuBuilder.prepareElementMenu((UModelElement) cls, popup);
        menuBuilder.prepareCommonMenu(cls, popup);
        showMenu(popup, event);
    }

    /**
     * The fallback menu for ordinary classifiers; subclasses can override this method to pick a
     * different key.
     */
    protected PopupMenu getDefaultClassifierMenu(UClassifier cls) {
        return menuBuilder.getPopupMenu("projectview.popupmenu.class");
    }

    protected void showMenu(PopupMenu popup, MouseEvent event) {

        // The menu is placed at the click point, in the coordinates of the component that received
        // the event.
        popup.showAt(event.getComponent(), event.getX(),
              event.getY());
    }

    /**
     * In a project tree view, a node whose presentation is a text presentation, or whose element
     * is a comment, opens the text editor first. By Java operator precedence, the comment test
     * alone is enough. openSelectedElement then runs for every double click, in any view.
     */
    protected void handleMouseDoubleClick(MouseEvent event) {
        if (menuBuilder.getActiveView() instanceof ProjectTreeView){

            ProjectTreeView view = (ProjectTreeView) menuBuilder.getActiveView();
            PresentationHolder ph = view.getPresentationHolderAt(event.getX(), event.getY());
            IUPresentation pre = ph.getPresentation();
            if (pre != null && pre instanceof ITextPresentation || ph.getElement() instanceof UComment) {
                showTextEditor(ph);
            }
        }

        openSelectedElement(event);
    }

    private void openSelectedElement(MouseEvent event) {
        // マウス位置のツリーノードに要素はあるか？
        Object userObject = null;
        // The first path recorded at the last press wins over the node under the cursor. Example:
        // with nodes A and B selected, a double click on B opens A if A came first in
        // getSelectionPaths.
        if (!currentSelection.isEmpty()){
            // ツリーノードがある
            userObject = currentSelection.get(0);
        } else {
            userObject = treeView.getPathForLocation(event.getX(), event.getY());
        }

        // With nothing to open, the tree is only repainted.
        if (userObject == null) {
            treeView.updateUI();
            return;
        }

        Object pho = treeView.getUserObject(userObject);
        Object modelElement = getModelElement(pho);

        // ツリーノードは UMLモデル要素か？
        if (modelElement == null){
            //選択はプレゼンテーションか？
            modelElement = ((PresentationHolder) pho).getPresentation();
        }

        // モデル要素なら 開く
        if (modelElement instanceof UDiagram) {
            UDiagram diagram = (UDiagram) modelElement;
            // The view info is built for every diagram but used only by the plain diagram editor
            // branch.
            DiagramViewInfo dvi = new DiagramViewInfo(diagram, new CoordinateConverter());
            if (diagram instanceof UMatrixDiagram) {
                openMatrixEditor(event, (UMatrixDiagram) diagram);
            } else if (diagram instanceof UModelElementTable) {
                openRequirementTable(event, (UModelElementTable)diagram);
            } else {
                openDiagramEditor(event, dvi);
            }
            // After its editor is requested, every diagram kind is also shown in the property
            // view.
            openPropertyView(event, (UModelElement) modelElement);
        } else if (modelElement instanceof UClassifier ||
                   modelElement instanceof UAttribute ||
                   modelElement instanceof UOperation ||
                   modelElement instanceof UPackage) {
            // Classifiers, attributes, operations and packages open only in the property view; no
            // editor is opened for them.
            openPropertyView(event, (UModelElement) modelElement);
            treeView.updateUI();
        } else if (modelElement instanceof IMMTopicPresentation) {
            OpenModelFromPrjCommand command = new OpenModelFromPrjCommand();
            // A mind-map topic is opened by its id, which is passed as the command's argument
            // string.
            command.setArgumentString(((IMMTopicPresentation)modelElement).getId());
            executeCommand(new CommandEvent(event.getSource(), event.getID(),
                                     "OpenModelFromPrj", command, event.getModifiers()));
        } else if (modelElement instanceof UTaggedValue) {
            // A tagged value opens the use-case description editor through an event that carries
            // no command object.
            executeCommand(new CommandEvent(event.getSource(), event.getID(),
                                     "OpenUCDescriptionEditor", null, event.getModifiers()));
        }
    }

    /**
     * 複数の図を開いて編集します。
     */
    protected void openDiagrams(KeyEvent event) {
        // The command is created without arguments; keyReleased fires it when Enter is released
        // after a press seen by keyPressed.
        OpenDiagramsFromPrjCommand command = new OpenDiagramsFromPrjCommand();
        executeCommand(new CommandEvent(event.getSource(), event.getID(),
                                 "OpenDiagramsFromPrj", command, event.getModifiers()));
    }

    /**
     * プロパティビューにモデル要素を設定して、表示します。
     * @param event 入力イベント
     * @param modelElement プロパティビューに設定するモデル要素
     */
    private void openPropertyView(InputEvent event, UModelElement modelElement) {
        // The element travels inside the command, and the command name in the event is
        // openPropertyView.
        OpenPropertyViewCommand cmd = new OpenPropertyViewCommand();
        cmd.setElement(modelElement);
        executeCommand(new CommandEvent(event.getSource(), event.getID(),
                                 "openPropertyView", cmd, event.getModifiers()));
    }

    /* (非 Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent event) {
        // Key presses in a hierarchy view are ignored here, leaving them to other listeners.
        if (menuBuilder.getActiveView() instanceof HierarchyView) {
            return;
        }
        // The platform's menu shortcut modifier, such as Ctrl or Command, which the delete
        // bindings below test for.
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // Key codes come from resource bindings. The start-editing key matches with any modifiers
        // and is tested first, so it takes precedence over a delete binding that uses the same
        // code.
        if (event.getKeyCode() == KeyBindings.getKeyCode(ResourceManager.getInstance(), "diagramview.action.start_editing_node.key")) {
            startEditingNode(event);
            event.consume();
        } else if (event.getModifiers() == 0 && mask != 0 &&
            event.getKeyCode() == KeyBindings.getKeyCode(ResourceManager.getInstance(), "projectview.popupmenu.item.delete_from_diagram.key")) {
            // Removal from the diagram needs a key with no modifiers at all; a nonzero shortcut
            // mask is also required.
            deleteFromDiagram(event);
            event.consume();
        } else if ((event.getModifiers() & mask) != 0 &&
            event.getKeyCode() == KeyBindings.getKeyCode(ResourceManager.getInstance(), "projectview.popupmenu.item.delete.key")) {
            // Deleting the model requires the shortcut modifier. Example: where the mask is Ctrl,
            // Ctrl plus the bound key deletes the model, while the bare key goes to
            // deleteFromDiagram.
            deleteModel(event);
            event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_ENTER){
            // Only a flag is set; the diagrams open when the key is released, in keyReleased.
            enterPressed = true;
        }
    }

    /**
     * Does nothing in this class, yet keyPressed still consumes the key that calls it.
     */
    protected void deleteFromDiagram(KeyEvent event) {
    }

    protected void deleteModel(KeyEvent event) {
        // The command has no arguments set here; the event's source, id and modifiers come from
        // the key press.
        DeleteModelFromPrjCommand command = new DeleteModelFromPrjCommand();
        executeCommand(new CommandEvent(event.getSource(), event.getID(),
                                 "DeleteModelFromPrj", command, event.getModifiers()));
    }

    /**
     * Set when Enter is pressed in the tree, and cleared on release or when a name edit ends. An
     * Enter that finishes a rename therefore does not also open diagrams.
     */
    private boolean enterPressed = false;
    public void keyReleased(KeyEvent e) {
        // The inherited handling runs before the Enter check, so it sees every release.
        super.keyReleased(e);
        if (e.getKeyCode() == KeyEvent.VK_ENTER && enterPressed) {
            enterPressed = false;
            openDiagrams(e);
        }
    }

    /**
     * ツリーノードの編集を開始します。
     * @param event イベント
     */
    private void startEditingNode(KeyEvent event){
        // The first non-root selected path is used. The edit is refused for tagged values, ER
        // relationship ends, ER domain models, read-only elements, mind-map topics and nodes that
        // already have a presentation. These checks apply only when the last path component is a
        // JomtTreeNode.
        Object object = getSelectedNodePath();
        if (object != null) {
            TreePath node = (TreePath) object;
            Object last = node.getLastPathComponent();
            if(last instanceof JomtTreeNode){
                Object pho2 =((JomtTreeNode) last).getUserObject();
                if(pho2 != null && ((PresentationHolder) pho2).getElement() instanceof UTaggedValue){
                    return;
                }
                if(pho2 != null && ((PresentationHolder) pho2).getElement() instanceof ERRelationshipEnd){
                    return;
                }
                if(pho2 != null && ((PresentationHolder) pho2).getElement() instanceof UModel &&
                              ((SimpleModel)SimpleUmlUtil.getSimpleUml(((PresentationHolder) pho2).getElement())).isERDomainModel()){
                    return;
                }
                if (pho2 != null && !isEditable(((PresentationHolder) pho2).getElement())){
                    return;
                }
                if(pho2 != null && ((PresentationHolder) pho2).getPresentation() instanceof IMMTopicPresentation){
                    return;
                }
                // Only nodes without a presentation may be renamed here; subclasses change that
                // rule through isUnpresented.
                if ((pho2 != null) && !isUnpresented((PresentationHolder) pho2)) {
                    return;
                }
            }
            // Assumes treeView is TreeViewAccess and its view a JTree; the editable flag is
            // turned off again by the next mousePressed.
            JTree tree = (JTree) ((TreeViewAccess)treeView).getComponent();
            tree.setEditable(true);
            tree.startEditingAtPath(node);
        }
    }
    /**
     * Counts a holder as unpresented when its presentation is null; subclasses may override this
     * test.
     */
    protected boolean isUnpresented(PresentationHolder holder) {
        return holder.getPresentation() == null;
    }
    /**
     * A null element counts as editable; only an element that reports read-only is refused.
     */
    protected boolean isEditable(UElement ue){
        if (ue != null && ue.isReadOnly()) {
            return false;
        }
        return true;
    }

    /* (非 Javadoc)
     * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
     */
    public void editingCanceled(ChangeEvent e) {
        // Both cancelled and stopped edits arrive here, so the typed name is applied in either
        // case. The condition reduces to isShowId(): example, name shown and id shown is true,
        // while name shown and id hidden is false.
        enterPressed = false;
        applyNameEdit(e);
        if ((!isShowName() && isShowId()) || (isShowName() && isShowId())){
            refreshRenderer();
        }
        treeView.updateUI();
    }

    /**
     * Marks the renderer's edit as accepted only when nothing is selected; with a selection,
     * applyNameEdit has already set the flag.
     */
    private void refreshRenderer() {
        //rendererの名称変更
        TreeCellRenderer renderer = treeView.getCellRenderer();
        Object nodePath = treeView.getSelectionPath();
        if (nodePath == null) {
            if (renderer instanceof NameCellRenderer) {
                ((NameCellRenderer)renderer).setEditAccepted(true);
            }
        }
    }

    /* (非 Javadoc)
     * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
     */
    public void editingStopped(ChangeEvent e) {
        // Stopping shares the cancel path, so applyNameEdit, the flag reset and the repaint run in
        // the same way.
        editingCanceled(e);
    }

    /**
     * ツリーノードを編集します。
     *
     */
    private void applyNameEdit(ChangeEvent e) {
        // Resolves the element of the first non-root selected path and reads the typed text. It
        // strips an id prefix or keeps the old name when the id-only text is empty, checks the
        // name with isRenameValid, and issues a ModifyNameFromPrj command. With no usable path,
        // the renderer's edit is marked rejected and nothing runs.
        String newName = "";
        TreeCellRenderer renderer = treeView.getCellRenderer();
        DefaultCellEditor source = (DefaultCellEditor) e.getSource();
        Object object = getSelectedNodePath();
        UModelElement target = null;
        if (object == null) {
            if (renderer instanceof NameCellRenderer) {
                ((NameCellRenderer)renderer).setEditAccepted(false);
            }
            return;
        } else {
            target = resolveElement(treeView.getUserObject(object));
        }
        // 名前の編集を承諾
        if (renderer instanceof NameCellRenderer) {
            ((NameCellRenderer)renderer).setEditAccepted(true);
        }

        // 名前を変更
        ModifyNameCommand command = createModifyNameCommand();
        // The editor's value is the text as typed, which may include the id when ids are shown.
        newName = source.getCellEditorValue().toString();
        if (isShowName() && isShowId() && isNameEditable(target)){
            // When both name and id are shown, everything up to and including the first colon is
            // dropped. Example: a 12:Order entry becomes Order. Without a colon, indexOf returns
            // -1 and the whole text is kept.
            newName = newName.substring(newName.indexOf(":")+1);
        }
        if (!isShowName() && isShowId() && (newName == null || newName.equals(""))) {
            // When only ids are shown, an empty entry keeps the element's current name.
            newName = target.getNameString();
        }

        if (!isRenameValid(target, newName)){
            return;
        }

        command.setNewName(newName);
        command.setModelElement(target);
        command.setArgumentString("FromTree");
        command.setArgumentString("FromTree");
        // No input event exists here, so the command event uses an id of 0 and modifiers of 0,
        // with the cell editor as its source.
        executeCommand(new CommandEvent(e.getSource(),
                            0, "ModifyNameFromPrj", command, 0));
    }

    /**
     * For mind-map diagrams, returns false when the new name differs from the old one only by
     * swapping spaces and newlines at the same positions. Example: My Map against My, newline, Map
     * returns false. A length change or any other character change returns true, and every other
     * target returns true.
     */
    protected boolean isRenameValid(UModelElement target, String newName) {
        if (target instanceof UMindMapDiagram) {
            String oldName = ((UMindMapDiagram)target).getNameString();
            if (oldName.length() != newName.length()){
                return true;
            }
            for (int i = 0; i < oldName.length(); i++) {
                char oName = oldName.charAt(i);
                char nName = newName.charAt(i);
                if (oName == nName) {
                    continue;
                }
                if (oName == ' ') {
                    if (nName == '\n'){
                        continue;
                    } else {
                        return true;
                    }
                } else {
                    if (oName == '\n') {
                        if (nName == ' '){
                            continue;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
            return false;

        } else {
            return true;
        }
    }

    /**
     * Returns null for ER relationship ends and ER domain models, so they cannot be renamed. Other
     * non-model objects are passed to findElement, which returns null in this class.
     */
    private UModelElement resolveElement(Object userObject){
        UModelElement target = null;
        Object modelElement = getModelElement(userObject);
        if (modelElement instanceof ERRelationshipEnd) {
            return null;
        }
        if (modelElement instanceof UModel) {
            SimpleModel model = (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) modelElement);
            if ( model.isERDomainModel()) {
                // ドメインモデルは編集させない。
                return null;
            }
        }
        if (!(modelElement instanceof UModelElement)) {
            target = findElement(userObject);
        } else {
            target = (UModelElement) modelElement;
        }
        return target;
    }
    /**
     * A hook for user objects that are not model elements; it returns null here.
     */
    protected UModelElement findElement(Object userObject) {
        return null;
    }
    /**
     * The command class is named by the resource key jude.modify_name_manager and built by
     * reflection. The method returns null when no resource instance exists or when loading or
     * instantiating the class fails; failures are logged.
     */
    protected ModifyNameCommand createModifyNameCommand() {
        ModifyNameCommand cmd = null;
        PropertyCallback callback = ResourceManager.getInstance();
        if (callback != null) {
            try {
                cmd = (ModifyNameCommand) Class.forName(callback.getString(
                                        "jude.modify_name_manager"))
                    .newInstance();
            } catch (Exception exception) {
                logger.error("error has occurred.", exception);
            }
        }
        return cmd;
    }

    /**
     * 選択されたツリーパスを返します。
     *
     * @return 選択されたツリーパス
     */
    protected Object getSelectedNodePath() {
        // Returns the first selected path whose last node is a non-root DefaultMutableTreeNode;
        // other node types are skipped. Returns null when there is no selection.
        Object temp = treeView.getSelectionPaths();
        if (temp == null){
            return null;
        }
        Object[] paths = (Object[]) temp;
        for (int i = 0; i < paths.length; i++) {
            TreePath path = (TreePath) paths[i];
            Object node = path.getLastPathComponent();
            if (node instanceof DefaultMutableTreeNode) {
                if (!((DefaultMutableTreeNode) node).isRoot()) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * マウスホイールのスクロール処理を行います。
     *
     * @param event マウスイベント
     */
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Turns the wheel motion into a number of rows using the average visible row height, then
        // scrolls that far past the last visible row (down) or before the first (up). Example:
        // scroll amount 3 and rotation 1 give 60 pixels; visible rows 10 to 30 over 400 pixels
        // give 20 pixels per row, so the target is row 33. Rotation -1 gives row 7 instead.
        Point dif = event.getPoint();
        Point difp = new Point(dif);
        final int SCROLL_UNIT = 20;
        difp.y = event.getScrollAmount() * event.getWheelRotation() * SCROLL_UNIT;

        Rectangle r = treeView.getRectangle();


        int streeerow = treeView.getClosestRowForLocation(r.x, r.y);
        int etreerow = treeView.getClosestRowForLocation(r.x, r.y + r.height);
        // When the first and last visible rows match, there is no row span to divide by, so the
        // method returns without scrolling.
        if (streeerow == etreerow) {
            return;
        }
        int rowHeight = r.height / (etreerow - streeerow);

        int scroll;
        if (difp.y > 0){
            scroll = etreerow + difp.y / rowHeight;
        } else {
            scroll = streeerow + difp.y / rowHeight;
        }


        // The target is clamped to the range from 0 to rowCount minus 1 before scrolling.
        if (scroll < 0){
            scroll = 0;
        }
        if (scroll > treeView.getRowCount() - 1){
            scroll = treeView.getRowCount() - 1;
        }

        treeView.scrollRowToVisible(scroll);
    }
    /**
     * A missing show_name setting counts as true, but a missing show_id setting goes straight to
     * getBoolean.
     */
    private boolean isShowName(){
        if(ConfigSettings.getString("view.tree.show_name") == null){
            return true;
        }else{
            return
                ConfigSettings.getBoolean("view.tree.show_name");
        }
    }
    private boolean isShowId(){
            return
                ConfigSettings.getBoolean("view.tree.show_id");
        }
    /**
     * By operator precedence, the negated tests form one group that is OR-ed with the use-case
     * test. The result is true for classifiers of none of the listed kinds, and for use cases.
     * applyNameEdit uses it only to decide whether to strip the id prefix.
     */
    private boolean isNameEditable(UModelElement target){
        if (target instanceof UClassifier) {
            if (!(target instanceof UArtifact) &&
                !(target instanceof UClassifierInState ) &&
                !(target instanceof UClassifierRole )&&
                !(target instanceof UComponent) &&
                !(target instanceof UDataType) &&
                !(target instanceof UNode) &&
                !(target instanceof USignal) &&
                !(target instanceof USubsystem) ||
                    (target instanceof UUseCase)) {
                return true;
            }
        }
        return false;
    }

    public void setTreeView(TreeEditSupport treeView){
        this.treeView = treeView;
        // The listener is added to the editor returned at this moment; an editor installed later
        // is not listened to by this call.
        treeView.getCellEditor().addCellEditorListener(this);
    }

    private boolean isOnlineMode() {
        // In editions P, E, Y and G the mode counts as online only when LockManager has a server
        // client; every other edition counts as online.
        if ((ResourceManager.getEdition().equals("P") ||
             ResourceManager.getEdition().equals("E"))
                            ||  ResourceManager.getEdition().equals("Y") ||  ResourceManager.getEdition().equals("G")) {
            if (LockManager.serverClient == null ) {
                return false;
            }
        }
        return true;
    }

    public void setConsumeMouse(boolean consumeMouse) {
        this.consumeMouse = consumeMouse;
    }

    public boolean isConsumeMouse() {
        return consumeMouse;
    }


    /**
     * テキストエディタを表示します。
     *
     */
    private void showTextEditor(PresentationHolder ph){
        // The application component is cast to TreeComponent to find the editor. The holder is set
        // before open, so the editor opens with the double-clicked node.
        TreeComponent comp = (TreeComponent)AppContext.application.getComponent();

        PresentationEditor editor = AppContext.ExternalTools.getPresentationEditor(comp);
        ((PresentationEditorImpl)editor).setPresentationHolder(ph);
        editor.open();
    }

    // マトリクスエディタを開きます
    private void openMatrixEditor(MouseEvent event, UMatrixDiagram matrixDiagram) {

        // The matrix diagram is passed inside the command, which runs under the name
        // OpenMatrixEditor.
        OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
        command.setDiagram(matrixDiagram);
        executeCommand(new CommandEvent(event.getSource(), event.getID(), "OpenMatrixEditor", command, event.getModifiers()));


    }
    //要求テーブルエディタを開きます。
    private void openRequirementTable(MouseEvent event, UModelElementTable table){
        // The table is passed inside the command, which runs under the name OpenRequirementTable.
        OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
        command.setTable(table);
        executeCommand(new CommandEvent(event.getSource(), event.getID(), "OpenRequirementTable", command, event.getModifiers()));
    }

    protected void openDiagramEditor(MouseEvent event, DiagramViewInfo dvi) {
        // The view info built in openSelectedElement is passed in the command; subclasses can
        // override how the editor is opened.
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setDiagramViewInfo(dvi);
        executeCommand(new CommandEvent(event.getSource(), event.getID(), "OpenDiagramEditor", command, event.getModifiers()));
    }

}
