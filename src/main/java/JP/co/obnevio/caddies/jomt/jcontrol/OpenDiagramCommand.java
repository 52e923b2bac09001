/*
 * Opens the diagram behind a target presentation, which is a matrix header cell, a table row or a
 * requirement. execute takes its target from setArgumentString (an id looked up in the current
 * project) or else from the first selected presentation. A header opens its diagram and selects
 * the header's model element in the editor. A row or requirement hands its diagram to openDiagram,
 * which opens requirement tables in a table editor and requirement diagrams in a diagram editor,
 * then selects a requirement target and pans it to the centre of the view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.ElementView;

/**
 * ダイアグラムを開くコマンドです。
 */
public class OpenDiagramCommand extends AbstractCommand {

	/**
	 * 開く対象。
	 */
	private Object target;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		// 何も指定されていないときは選択中の要素を対象にする
		if (target == null) {
			// The resolved target is stored in the field, so a later execute on the same command
			// reuses it instead of reading the selection again.
			target = getSelectedTarget();
		}

		// Any other target type, including null, matches no branch, and execute does nothing.
		if (target instanceof IHeaderCellPresentation) {
			// マトリクス
			IHeaderCellPresentation header = (IHeaderCellPresentation) target;
			UDiagram diagram = null;
			// A header whose own model is not a diagram falls back to its parent's model; if
			// neither is a diagram, nothing opens.
			if (header.getModel() instanceof UDiagram) {
				diagram = (UDiagram) header.getModel();
			} else if (header.getParent() != null
					&& header.getParent().getModel() instanceof UDiagram) {
				diagram = (UDiagram) header.getParent().getModel();
			}
			if (diagram == null) {
				return; // unavailable.
			}

			OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
			command
					.setDiagramViewInfo(new DiagramViewInfo(diagram,
							new CoordinateConverter()));
			callCommand(command);

			// ヘッダのダブルクリックでモデル要素を選択する
			selectModelElements(header);

		} else if (target instanceof ITableRowPresentation) {
			// テーブル行
			ITableRowPresentation tableRow = (ITableRowPresentation) target;
			UDiagram diagram = tableRow.getDiagram();
			openDiagram(diagram);
		} else if (target instanceof RequirementPresentation) {
			// 要求
			RequirementPresentation req = (RequirementPresentation) target;
			UDiagram diagram = req.getDiagram();
			openDiagram(diagram);
		}
	}

	private void openDiagram(UDiagram diagram) {
		// プロジェクトツリーからのフラグを立ててすぐに戻す
		AppContext.application.setIsFromPrjTree(true);
		// The project tree flag is set and cleared at once, so it is false by the time the editor
		// commands below run.
		AppContext.application.setIsFromPrjTree(false);

		// Diagrams that are neither tables nor of the exact type string Requirement Diagram are
		// not opened here.
		if (diagram instanceof UModelElementTable) {
			OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
			command.setTable((UModelElementTable) diagram);

			callCommand(command);
		} else if ("Requirement Diagram"
				.equals(diagram.getDiagramType())) {

			OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
			command.openEditor(diagram);
			callCommand(command);

			// クリックされた要求を選択状態にする
			DiagramView view = AppContext.application.getCurrentEditor();
			// The current editor is read after callCommand, so it is expected to be the
			// requirement diagram just opened.
			if (target instanceof RequirementPresentation) {
				DiagramCanvas drawingView = view.getCanvas();
				deselectOtherRows(drawingView,
						(RequirementPresentation) target, view);
				scrollToPresentation(drawingView.getVisibleBounds(),
						(RequirementPresentation) target, view);

			}

		}
	}

	/**
	 * 全選択した後、p 以外の要素の選択を解除します。
	 *
	 * @param drawingView
	 * @param p
	 */
	private static void deselectOtherRows(DiagramCanvas drawingView,
			IUPresentation p, DiagramView view) {
		// Selecting everything and then clearing the rest leaves p selected, along with any view
		// whose holder is null, because those views are skipped.
		List list = drawingView.getElementViews();
		SelectAllCommand.selectAllInView(view);
		Iterator i = list.iterator();
		while (i.hasNext()) {
			ElementView v = (ElementView) i.next();
			PresentationHolder holder = (PresentationHolder) v.getHolder();
			if (holder == null) {
				continue;
			}
			if (holder.getPresentation() == p) {
				// 選択したままにする
			} else {
				v.setSelected(false);
			}
		}
	}
	
	/**
	 * プレゼンテーション p
	 * が drawerBound の中央に来るようにパンを行う。
	 *
	 * @param drawerBound 現在の bound
	 * @param p プレゼンテーション
	 */
	private static void scrollToPresentation(Rectangle drawerBound, IUPresentation p, DiagramView editor) {
		List list = new ArrayList();
		list.add(p);
		Rectangle2D bounds2D = PresentationUtil.getBoundsRect(list, true);
		// A presentation with no bounds, or empty bounds, leaves the view where it is.
		if (bounds2D == null || bounds2D.isEmpty()) {
			return; // do nothing
		}
		double offsetX = editor.getViewport().getOffsetX();
		double offsetY = editor.getViewport().getOffsetY();
		double zoom = editor.getViewport().getZoom();
		// The visible centre in model units is the offset plus half the canvas size divided by
		// zoom; for example, offset 100, width 800 and zoom 2 give 100 + 800 / 2 / 2 = 300.
		double center_offsetX = offsetX + drawerBound.getWidth() / 2.0 / zoom;
		double center_offsetY = offsetY + drawerBound.getHeight() / 2.0 / zoom;
		double center_presentationX = bounds2D.getX() + bounds2D.getWidth() / 2.0;
		double center_presentationY = bounds2D.getY() + bounds2D.getHeight() / 2.0;
		// The pan vector runs from the visible centre to the presentation's centre; for example, a
		// centre at 450 against a view centre of 300 gives 150.
		final double vecX = center_presentationX - center_offsetX;
		final double vecY = center_presentationY - center_offsetY;
		editor.pan(new Vec2d(vecX, vecY));
		editor.refreshView();
	}

	/**
	 * クリックされたヘッダプレゼンテーションに対応するモデル要素を選択します。
	 * <p>
	 * ダイアグラムは対象外とします。
	 */
	private void selectModelElements(IHeaderCellPresentation target) {
		// ダイアグラム
		if (target.getModel() instanceof UDiagram) {
			// A diagram header has nothing to select here, since execute has just opened that
			// diagram.
			return;
		}
		DiagramView editor = AppContext.application.getCurrentEditor();
		if (editor == null) {
			return;
		}
		// The old selection is cleared before the matching views are gathered.
		editor.getCanvas().clearSelection();
		List list = new ArrayList();
		Iterator iterator = editor.getCanvas().getElementViews().iterator();
		while (iterator.hasNext()) {
			ElementView view = (ElementView) iterator.next();
			PresentationHolder holder = (PresentationHolder) view
					.getHolder();
			if (holder == null) {
				continue;
			}
			UElement model = holder.getElement();
			if (model == null) {
				continue;
			}
			// Views whose flags include bit 0x40 are skipped, and only views with bit 1 set that
			// show the header's model are chosen.
			if (view.getFlags() != 0
					&& (view.getFlags() & 0x40) != 0) {
				continue;
			}
			if (model == target.getModel()
					&& (view.getFlags() & 1) != 0) {
				list.add(view);
			}
		}
		// All matching views are selected together, so several presentations of the same model
		// element can end up selected.
		editor.setSelection((ElementView[]) list
				.toArray(new ElementView[list.size()]));
		editor.refreshView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setArgumentString(String id) {
		// Whatever findById returns replaces any earlier target.
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		target = ModelAccess.findById(store.getRoot(), id);
	}

	/**
	 * 現在選択されている要素のモデルを返します。
	 * 
	 * @return 選択されている要素のモデル。なければ null
	 */
	private Object getSelectedTarget() {
		DiagramView editor = AppContext.application.getCurrentEditor();
		if (editor == null) {
			return null;
		}
		Object[] selectObjects = editor.getSelectedModels();
		if (selectObjects == null || selectObjects.length == 0) {
			return null;
		}

		// Only the first selected object is used, and only when it is a PresentationHolder; its
		// presentation becomes the target.
		if (selectObjects[0] instanceof PresentationHolder) {
			return ((PresentationHolder) selectObjects[0]).getPresentation();
		}

		return null;
	}
}
