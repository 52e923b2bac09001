/*
 * Opens a diagram in an editor, or brings forward a view that already shows it. Callers supply a
 * DiagramViewInfo through setDiagramViewInfo, or a diagram hash code through openEditor or
 * setArgumentString, and then call execute. execute either reuses an existing DiagramView or
 * builds a new one. For a new view it installs input modes, either a reduced selection-and-popup
 * set or the full editing set plus a key-to-action map, then registers and activates the view and
 * applies positioning taken from config. Modes and helpers whose class names come from
 * ResourceManager are created by reflection, and when one fails the error is logged without
 * stopping the open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DirectEditingMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.IconButtonMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MessageModifyMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MindMapMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MoveFeatureMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MoveMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PluralMoveMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.RelationMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeSwimlaneMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AtlieTags;
import unnamed.CanvasAdapter;
import unnamed.CommandAction;
import unnamed.CoordinateConverter;
import unnamed.InputMode;
import unnamed.KeyActionMap;
import unnamed.UIView;
import unnamed.ViewContext;

/**
 * ダイアグラムエディタ起動コマンド
 * 
 */
public class OpenDiagramEditorCommand extends AbstractEditorOpenCommand {
	
	/**
	 * Target of the open; execute reads it and may fill it from createDefaultViewInfo or give it a
	 * default camera.
	 */
	protected DiagramViewInfo diagramViewInfo;
	/**
	 * Editor from the last completed open, either the reused view or the newly built one; early
	 * returns leave the previous value in place.
	 */
	protected DiagramView editor;
	private static final Logger logger = 
		LoggerFactory.getLogger(OpenDiagramEditorCommand.class);
	
	@Override
	public void openEditor(Object diagram) {
		// Any argument that is not a diagram is ignored; a diagram is passed on by its hash code,
		// so both entry points share the lookup in setArgumentString.
		if(diagram instanceof UDiagram){
			setArgumentString(Integer.toString(diagram.hashCode()));
		}
    }

	@Override
	public void setArgumentString(String diagramHashCode) {
		// SimpleUmlUtil is pointed at the current project's store before the diagram list is read
		// through it below.
		JomtEntityStore entityStore =
			AppContext.ProjectHolder.getCurrentProject().doc;
		SimpleUmlUtil.setEntityStore( entityStore );
		// A non-numeric argument throws NumberFormatException here, before any lookup.
		int hashCode = Integer.valueOf(diagramHashCode);
		UDiagram diagram = null;
		// Linear scan over getDiagrams(true); the first diagram whose hashCode equals the argument
		// wins, so two diagrams with the same hash code resolve to the earlier one. With no match,
		// diagramViewInfo keeps its previous value.
		Iterator it = SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel(entityStore)).getDiagrams(true).iterator();
		while( it.hasNext() ) {
			diagram = (UDiagram)it.next();
			if( diagram.hashCode() == hashCode ) {
				setDiagramViewInfo(new DiagramViewInfo(diagram,
						new CoordinateConverter()));
				break;
			}
		}		

    }

	
	/**
	 * @param diagramViewInfo The diagramViewInfo to set.
	 */
	public void setDiagramViewInfo(DiagramViewInfo diagramViewInfo) {
		this.diagramViewInfo = diagramViewInfo;
	}
	
	/**
	 * ダイアグラムビュー情報からダイアグラムエディタを新たに生成、開きます。<br>
	 * まずダイアグラムビュー情報が有効か判定し、有効なら新たに編集ダイアグラムをアクティブにして、ダイアグラムビューを生成します。
	 */
	@Override
	public void execute() {
		// Subclasses may supply a fallback; in this class createDefaultViewInfo returns null, so
		// an unset view info makes the next check return.
		if (diagramViewInfo == null) {
			diagramViewInfo = createDefaultViewInfo();
		}
		if (diagramViewInfo == null || diagramViewInfo.getDiagram() == null)
			return;
		UDiagram diagram = diagramViewInfo.getDiagram();
		// Diagrams without a type are not opened; the wait cursor and the editor history have not
		// been touched yet.
		if (diagram.getDiagramType() == null)
			return;
		// A fresh CoordinateConverter becomes the camera when the view info has none.
		if(diagramViewInfo.getCamera() == null) {
			diagramViewInfo.setCamera(new CoordinateConverter());
		}
		AppContext.application.showWaitCursor();
		try {
			// The state from before this open is recorded first, so it is in the history even when
			// an existing editor is reused.
			AppContext.application.getEditorHistory().record(
					AppContext.application.getCurrentEditorState());
			// Static setter, re-read from config on every open.
			DiagramMode.setAutoPanToShow(AppContext.ConfigSettings.getBoolean("basic.editor.do_auto_pan_to_show"));
			boolean allowMultiple = AppContext.ConfigSettings.getBoolean("basic.allow_multi_editor");
			// When only one editor per diagram is allowed, an open view of the same diagram is
			// activated instead. This path returns before onExecuted and the final hideWaitCursor,
			// so it hides the cursor itself and calls onExistingEditorActivated instead.
			if (!allowMultiple) {
				DiagramView existingEditor = findEditorFor(diagram);
				if (existingEditor != null) {
					registerEditor(existingEditor);
					AppContext.application.hideWaitCursor();
					editor = existingEditor;
					onExistingEditorActivated();
					return;
				}
			}
			// The new view is built in the diagram editor pane's view context and initialized
			// before any modes are added.
			editor = createEditor(AppContext.application.getDiagramEditorPane().getViewContext());
			editor.initialize();
			List editingModes = null;
			// Diagrams limited to selection and popup, and traceability maps, get only the reduced
			// mode set: no key map, no editing modes and no drag-and-drop.
			if (JomtUtilities.onlySelectionAndPopUpMode(diagram) || ClassifierTypes.isTraceabilityMap(diagram)) {
				editor.getModeController().addDefaultMode(createDefaultModes(editor));
			} else {
				editingModes = createEditingModes(editor);
				applyDnDMode(editor);
				UIView controller = editor
						.getModeController();
				// Modes are handed to the controller as its defaults, in list order.
				controller.addDefaultMode((InputMode[]) editingModes.toArray(new InputMode[0]));
				// With focus traversal keys off, Swing delivers Tab and Shift-Tab to the canvas as
				// key events instead of moving focus.
				if (controller.getComponent() instanceof CanvasAdapter) {
					((CanvasAdapter) controller.getComponent())
							.getCanvas().setFocusTraversalKeysEnabled(false);
				}
			}
			AppContext.application.setActiveView((ActiveView) editor);
			AppContext.application.getDiagramEditorPane().addEditor(editor);
			Project project = AppContext.ProjectHolder.getCurrentProject();
			editor.setProject(project);
			editor.activated();
			AppContext.Notifier.notifyCommand(ResourceManager.getInstance().getString("jude.default_selection_command_manager"));
			if (AppContext.ConfigSettings.getBoolean("basic.open_dgm_at_coordinate_on_topleft")) {
			    editor.moveToTopLeft();
			}
			// Only data flow diagrams focus a presentation, and only when getPresentation, which
			// returns null in this class, returns one; the request goes to the application's
			// current diagram view.
			if( ObjectFlowStateUtil.isDataFlowDiagram(diagram) &&
					getPresentation() != null) {
				AppContext.application.getCurrentDiagramView().focusPresentation(getPresentation());
			}
			// For mind maps with basic.show_root_at_the_center on, the root topic is focused if
			// present. A traceability map's tool palette is disabled only inside this same branch,
			// so with the setting off the palette is left as it was.
			if( DiagramFilter.isMindMap(diagram)) {
				if (AppContext.ConfigSettings.getBoolean("basic.show_root_at_the_center")) {
					UMindMapDiagram mmDgm = (UMindMapDiagram)diagram;
					IMMTopicPresentation root = mmDgm.getRoot();
	                if(root != null){
	    				editor.focusPresentation(root);
	                }
					if( ClassifierTypes.isTraceabilityMap(mmDgm )) {
		                editor.getEditorPanel().getToolPalette().setAvailable(false);
					}
				}
			}
		} catch (BadTransactionException e) {
			// Both catches show a dialog and fall through, so onExecuted and hideWaitCursor still
			// run after a failed open.
			MessageDialogs.showError(e);
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
		// Reached after a new editor opens or after a caught failure, but not on the reuse path or
		// the early returns.
		onExecuted();
		AppContext.application.hideWaitCursor();
	}

	/**
	 * Empty hook, called only when an existing editor was reused; subclasses override it.
	 */
	protected void onExistingEditorActivated() {
		
	}
	
	/**
	 * Empty hook, called at the end of execute on the new-editor and failure paths.
	 */
	protected void onExecuted() {
		
	}

	/**
	 * ダイアグラムビューを生成、返します。
	 * 
	 * @return ダイアグラムビュー
	 */
	protected DiagramView createEditor(ViewContext context) {
		// Default factory; subclasses can override it to build another DiagramView from the same
		// view info and context.
		return new DiagramView(diagramViewInfo, context);
	}
	
	/**
	 * @return the default diagram view info, or null
	 */
	protected DiagramViewInfo createDefaultViewInfo() {
		// Returns null here, so execute needs setDiagramViewInfo or setArgumentString first unless
		// a subclass overrides this.
		return null;
	}

	/**
	 * 選択用の編集モードの配列を生成、返します。<br>
	 * 短縮メニューで有効なDefaultSelectionModeもここで作成されます。
	 * 
	 * @param editor ダイアグラムビュー
	 * @return 編集モード配列
	 */
	private InputMode[] createDefaultModes(DiagramView editor) {
		List modes = new ArrayList();
		if (editor != null) {
			PropertyCallback pc = ResourceManager.getInstance();
			if (pc != null) {
				try {
					// Both classes are named in resources and created by reflection inside one try
					// block. If the selection mode fails, the popup mode is skipped too; the
					// failure is logged and the list keeps whatever was added.
					modes.add((DefaultSelectionMode) Class.forName(
							pc.getString("jude.default_selection_mode_manager")).newInstance());
					modes.add((DiagramPopupMode) Class.forName(
							pc.getString("jude.diagram_popup_mode_manager")).newInstance());
				} catch (Exception e) {
					logger.error("error has occurred.", e);
				}
			}
			// Mind maps also get topic editing and icon-button modes, even in this reduced set.
			if (DiagramFilter.isMindMap(editor.getDiagram())) {
				modes.add(new MindMapMode(editor.getActionTable()));
				modes.add(new IconButtonMode());
			}
			// Each DiagramMode is bound to this view; other InputMode instances are left as
			// created.
			for (final Object modeObj : modes) {
				if (modeObj instanceof DiagramMode) {
					((DiagramMode) modeObj).setDiagramView(editor);
				}
			}
		}
		// A null editor yields an empty array.
		return (InputMode[]) modes.toArray(
				new InputMode[modes.size()]);
	}

	/**
	 * Loads the class named under jude.set_dnd_mode_util, creates a new instance and calls its
	 * public setDnDMode(DiagramView) on this editor. Any reflective failure, including an
	 * exception thrown inside setDnDMode, is logged, and the editor opens without it.
	 */
	private void applyDnDMode(DiagramView editor) {
		Class sdmu = null;
		Method method = null;
		try {
			sdmu = Class.forName(
				ResourceManager.getInstance().getString("jude.set_dnd_mode_util"));
			method = sdmu.getMethod("setDnDMode", DiagramView.class);
			method.invoke(sdmu.newInstance(), editor);
		} catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		} catch (IllegalArgumentException e) {
			logger.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		} catch (SecurityException e) {
			logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
			logger.error("error has occurred.", e);
		}
	}
	
		
	
	private List createEditingModes(DiagramView editor) {
		List modes = new ArrayList();
		// The key-to-action map goes first, then direct editing, in the order handed to the mode
		// controller.
		modes.add(createActionMap(editor.getActionTable(),
				editor.getDiagram()));
		modes.add(new DirectEditingMode(editor.getActionTable()));
		PropertyCallback pc = ResourceManager.getInstance();
		if (pc != null) {
			try {
				// The six modes named in resources share one try block: the first that fails to
				// load, instantiate or cast stops the rest of the block. The modes after the block
				// are still appended.
				modes.add((DefaultSelectionMode) Class.forName(
						pc.getString("jude.default_selection_mode_manager")).newInstance());
				modes.add((MoveMode) Class.forName(
						pc.getString("jude.move_mode_manager")).newInstance());
				modes.add((PluralMoveMode) Class.forName(
						pc.getString("jude.plural_move_mode_manager")).newInstance());
				modes.add((DiagramPopupMode) Class.forName(
						pc.getString("jude.diagram_popup_mode_manager")).newInstance());
				modes.add((ResizeMode) Class.forName(
						pc.getString("jude.resize_mode_manager")).newInstance());
				modes.add((MoveFeatureMode) Class.forName(
						pc.getString("jude.move_feature_mode_manager")).newInstance());
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}
		modes.add(new RelationMode());
		// Extras by diagram type: sequence diagrams get message editing, activity diagrams a
		// swimlane resize mode named in resources (its failure is logged on its own), and mind
		// maps get topic editing.
		if ((editor.getDiagram()) instanceof USequenceDiagram) {
			modes.add(new MessageModifyMode());
		}
		if ((editor.getDiagram()) instanceof UActivityDiagram) {
			try {
				Class resizeSwimlaneMode = Class.forName(pc.getString("jude.resize_swimlane_mode_manager"));
				modes.add((ResizeSwimlaneMode) resizeSwimlaneMode.newInstance());
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}
		if (DiagramFilter.isMindMap(editor.getDiagram())) {
			modes.add(new MindMapMode(editor.getActionTable()));
		}
		// IconButtonMode is appended for every diagram on this path, after all other modes.
		modes.add(new IconButtonMode());
		for (final Object modeObj : modes) {
			if (modeObj instanceof DiagramMode) {
				((DiagramMode) modeObj).setDiagramView(editor);
			}
		}
		return modes;
	}
	
	private void registerEditor(DiagramView editor) {
		AppContext.application.activateEditor(editor);
	}
	
	private DiagramView findEditorFor(UDiagram diagram) {
		List editors = AppContext.application.getDiagramViews();
		Iterator i = editors.iterator();
		while (i.hasNext()) {
			DiagramView editor = (DiagramView) i.next();
			// Compares by reference, not equals, and returns the first registered view showing the
			// diagram, or null.
			if (editor.getDiagram() == diagram) {
				return editor;
			}
		}
		return null;
	}

	/**
	 * @param actionMap ダイアグラムエディタコンポーネントから対応するActionMap
	 * @param diagram 表示するダイアグラム
	 * @return ダイアグラムのResourceに指示された、DiagramViewのActionMap
	 */
	private KeyActionMap createActionMap(Map actionMap, UDiagram diagram) {
		// Keys name resource entries that hold keystroke strings; commands are names looked up in
		// the editor's action table. Example: the keystroke stored under
		// diagramview.action.start_editing_node.key is bound to the table's StartEditingNode
		// action.
		KeyActionMap actionForKeyMap = new KeyActionMap();
		putActionFromMap(
				actionForKeyMap,
				actionMap,
				"diagramview.action.start_editing_node.key",
				"StartEditingNode"); 
		// Exactly one branch sets the attribute and method bindings. Activity class diagrams bind
		// new CommandActions by class name; ER diagrams bind entity attribute and primary key
		// creation; all other diagrams use the attribute, method and stereotype commands named in
		// resources.
		if (AtlieTags.isActivityClassDiagram(diagram)){
			putActionForKey(
					actionForKeyMap,
					"diagramview.popupmenu.attribute.key",
					new CommandAction("JP.co.obnevio.caddies.jomt.extension.atelier.control.CreateProperty")
					);
			putActionForKey(
					actionForKeyMap,
					"diagramview.popupmenu.method.key",
					new CommandAction("JP.co.obnevio.caddies.jomt.extension.atelier.control.CreateUserMethod")
					);
		}else if (diagram instanceof UERDiagram) {
			putActionFromMap(actionForKeyMap,
					actionMap,
					"diagramview.popupmenu.create_attribute_for_er_entity.key",
					"CreateERAttribute");
			String erPkAttr = "CreateERAttribute%pk";
			// The primary key action comes from the table when present; otherwise a new
			// CommandAction is made under the same name.
			Action action = (Action) actionMap.get(erPkAttr);
			if(action == null){
				action = new CommandAction(erPkAttr);
			}
			putActionForKey(actionForKeyMap,
					"diagramview.popupmenu.create_primary_key_for_er_entity.key",
					action);
		} else {
			putActionFromMap(
					actionForKeyMap,
					actionMap,
					"diagramview.popupmenu.attribute.key",
					ResourceManager.getInstance().getString("diagram.editor.action.create_attribute"));
			putActionFromMap(
					actionForKeyMap,
					actionMap,
					"diagramview.popupmenu.method.key",
					ResourceManager.getInstance().getString("diagram.editor.action.create_method"));
			putActionFromMap(
					actionForKeyMap,
					actionMap,
					"diagramview.popupmenu.add_stereotype.key",
					ResourceManager.getInstance().getString("diagram.editor.action.create_stereotype_from_prj"));
		}
		// The remaining bindings apply to every diagram that gets editing modes.
		putActionFromMap(
				actionForKeyMap,
				actionMap,
				"diagramview.action.dgm_editor_pressed_enter.key",
				ResourceManager.getInstance().getString("diagram.editor.action.pressed_enter"));
		putActionFromMap(
				actionForKeyMap,
				actionMap,
				"diagramview.action.default_selection_mode.key",
				ResourceManager.getInstance().getString("jude.default_selection_command_manager"));
		putActionFromMap(actionForKeyMap, actionMap,
				"diagramview.action.toggle_font_bold.key", "ToggleFontBold");
		putActionFromMap(actionForKeyMap, actionMap,
				"diagramview.action.toggle_font_italic.key", "ToggleFontItalic");
		putActionFromMap(
				actionForKeyMap,
				actionMap,
				"diagramview.action.dgm_editor_move_up.key",
				ResourceManager.getInstance().getString("diagram.editor.action.move_up"));
		putActionFromMap(
				actionForKeyMap,
				actionMap,
				"diagramview.action.dgm_editor_move_down.key",
				ResourceManager.getInstance().getString("diagram.editor.action.move_down"));

		// The delete-from-model binding is added only for edition "T".
		if (ResourceManager.getEdition().equals("T")) {
			addDeleteFromModelAction(actionMap, actionForKeyMap);
		}
		return actionForKeyMap;
	}

	private void addDeleteFromModelAction(Map actionMap, KeyActionMap actionForKeyMap) {
		String dfm = "DeleteFromModel";
		// Same lookup-or-create fallback as the ER primary key action.
		Action action = (Action) actionMap.get(dfm);
		if (action == null){
			action = new CommandAction(dfm);
		}
		putActionForKey(
				actionForKeyMap,
				"diagramview.popupmenu.delete_from_model.key",
				action
				);
	}

	private void putActionFromMap(KeyActionMap actionForKeyMap, Map actionMap, String key,
			String command) {
		// A command that is missing from the table passes a null action on to the key map.
		putActionForKey(
				actionForKeyMap,
				key,
				(Action) actionMap.get(command));
	}

	private void putActionForKey(KeyActionMap actionForKeyMap,
			String key, Action action) {
		// The key names a resource entry; that entry's value, not the key itself, is the keystroke
		// string.
		putKeyStroke(actionForKeyMap,
				action,
				ResourceManager.getInstance().getString(key));
	}

	private void putKeyStroke(KeyActionMap actionForKeyMap, Action action,
			String keystrokeString) {
		// A missing resource entry binds nothing.
		if (keystrokeString != null) {
			// On macOS only the first occurrence of each word is replaced: control becomes meta, a
			// meta binding fires on press rather than release, and DELETE becomes BACK_SPACE.
			// Example: "control released S" becomes "meta released S" and then "meta pressed S".
			if (ResourceManager.isMac()) {
				keystrokeString = keystrokeString.replaceFirst("control", "meta");
				if (keystrokeString.indexOf("meta") >= 0) {
					keystrokeString = keystrokeString.replaceFirst("released", "pressed");
				}
				keystrokeString = keystrokeString.replaceFirst("DELETE", "BACK_SPACE");
			}
			// KeyStroke.getKeyStroke returns null for a string it cannot parse, and such a binding
			// is dropped.
			KeyStroke ks = KeyStroke.getKeyStroke(keystrokeString);
			if (ks!= null) {
				actionForKeyMap.put(ks, action);
			}
		}
	}

	/**
	 * Returns null here, so the data flow focus step in execute runs only in subclasses that
	 * override this.
	 */
	protected IUPresentation getPresentation() {
		return null;	
    }
	
	
}
