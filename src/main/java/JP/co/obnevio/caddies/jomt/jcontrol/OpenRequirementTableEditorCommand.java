/*
 * Opens an editor for a requirement table, reusing an open one when multiple editors are disabled.
 * The table comes from openEditor, setTable or setArgumentString; if none was set, execute takes
 * the element selected in the project view. execute then ends editing in the diagram view, signals
 * beforeEditorChange and pushes the current view onto the view history. It either activates an
 * open ModelElementTableView holding the same table or builds a new one with a
 * RequirementTableMode. Both paths finish with afterEditorChange.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.RequirementTableMode;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ViewContext;
import unnamed.InputMode;

/**
 * 要求の果たす一覧表のエディタを開くコマンドです。
 */
public class OpenRequirementTableEditorCommand extends AbstractEditorOpenCommand {

	//////////////////////////////////////////////////////////////////////
	// フィールド変数

	/**
	 * 開くエディタ関連する表。
	 */
	private UModelElementTable table;

	/**
	 * コンストラクタ。
	 */
	public OpenRequirementTableEditorCommand() {}

	/**
	 * プログラマブルにthis.tableをセットします。
	 */
	public void setTable(UModelElementTable table) {
		this.table = table;
	}


	//////////////////////////////////////////////////////////////////////
	// Command

	/**
	 * @see AbstractEditorOpenCommand#openEditor(Object)
	 */
	@Override
	public void openEditor(Object input) {
		if (input instanceof UModelElementTable) {
			// Inputs that are not tables, including null, leave any previously set table in place.
			this.table = (UModelElementTable)input;
		}
	}

	/**
	 * コマンドの実行本体です。（インターフェース）
	 */
	public void execute() {

		// Without an open project document the command does nothing.
		if (AppContext.ProjectHolder.getCurrentProject().doc == null) return;

		if (this.table == null) {
			
			UModelElement diagram =
				ProjectSelection.instance().getSelectedModelElementFromProjectView();
			// A project-view selection that is not a table ends the command before any view state
			// is touched.
			if (diagram instanceof UModelElementTable) {
				this.table = (UModelElementTable)diagram;	
			} else {
				return;
			}

		}

		DiagramView activeView = AppContext.application.getDiagramView();
		if (activeView != null) {
			activeView.stopEditing();
		}
		AppContext.application.beforeEditorChange();
		// The view being left is recorded before another editor is activated.
		AppContext.application.getViewHistory().push(AppContext.application.getActiveView());

		if (AppContext.ConfigSettings.getBoolean("basic.allow_multi_editor") == false) {

			//アクティブなエディタ一覧から指定のtableを持ったエディタを検索して、あれば表示
			List activeViews = AppContext.application.getOpenViews();
			if (activeViews != null) {
				for (int i = 0; i < activeViews.size(); i++) {
					ActiveView view = (ActiveView)activeViews.get(i);
					
					if (view instanceof ModelElementTableView == false){
						continue;
					}
					ModelElementTableView tableView = (ModelElementTableView)view;

					// Matching is by identity, so only a view holding this very table object is
					// reused.
					if (tableView.getTable() == this.table) {
						AppContext.application.activateView(view);
						// The reuse path also calls afterEditorChange, pairing the
						// beforeEditorChange made above.
						AppContext.application.afterEditorChange();
						return;
					}
				}
			}
		}

		// テーブルエディタを新規作成。
		ViewContext editorContext = AppContext.application.getMainWindow().getViewContext();
		ModelElementTableView view = new ModelElementTableView(this.table, editorContext);
		// The view is initialized before its default modes are attached and before it is added and
		// activated.
		view.initialize();
		view.addDefaultMode((InputMode[]) createDefaultModes(view).toArray(new InputMode[] {}));

		AppContext.application.addView(view);
		AppContext.application.activateView(view);

		AppContext.application.afterEditorChange();
	}

	/**
	 * デフォルトモードを作成します。
	 *
	 * @param view 対象とするViewモデル
	 * @return 既定のモード
	 */
	private List
	createDefaultModes(ModelElementTableView view) {
		List result = new ArrayList();
		// A single mode, bound to the new view, forms the whole default-mode list.
		RequirementTableMode mode = new RequirementTableMode();
		result.add(mode);
		mode.setView(view);
		return result;
	}

	public void
	setArgumentString(String arg)
	{
		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

		// The project's entity store is set on SimpleUmlUtil before its diagrams are looked up.
		SimpleUmlUtil.setEntityStore(store);

		// A non-numeric argument throws NumberFormatException here; for "12345" the code is 12345,
		// compared with each diagram's hashCode.
		int code  = Integer.valueOf(arg);

		List diagramElements = SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel(store)).getDiagrams(true);

		for (Iterator iter = diagramElements.iterator(); iter.hasNext();) {

			UDiagram diagram = (UDiagram) iter.next();
			// The first table whose hashCode equals the code is taken; if none matches, the table
			// keeps its previous value.
			if (diagram.hashCode() == code && diagram instanceof UModelElementTable) {
				this.setTable((UModelElementTable) diagram);
				break;
			}
		}

	}
}
