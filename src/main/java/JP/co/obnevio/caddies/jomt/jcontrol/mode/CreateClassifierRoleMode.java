/*
 * Creates classifier roles. On a sequence diagram the result is a ClassifierRolePresentation
 * pinned at y 30 with the diagram's lifeline length; on other diagrams it is an ObjectPresentation
 * placed by the base mode. On each pointer move, onPointerMoved tests the pointer's x against
 * every combined fragment and interaction use, and roleFigures keeps a highlight rectangle for
 * each one hit. createCommand passes the keys of that map to the command as covered presentations,
 * so the command gets the set from the last move. Container drops are refused.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramFlags;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.RectFigure;

/**
 * 分類子ロール作成モード
 * 
 *
 */
public class CreateClassifierRoleMode extends CreateClassifierMode {

	/**
	 * コンストラクタ
	 */
	public CreateClassifierRoleMode() {
		super();
	}

	/**
	 * CreateClassifierRoleCommand を作成して返します。
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleCommand command = new CreateClassifierRoleCommand();
		// The covered list is the highlight set as the last onPointerMoved call left it.
		command.setCoveredPresentations(getRolePresentations());
		return command;
	}

	/**
	 * 分類子ロールをカバーするコンビネーション・フラグメントおよび
	 * インタラクション使用の表現を返却します。
	 * 
	 * @return カバーする表現のリスト
	 */
	protected List getRolePresentations() {
		List results = new ArrayList(0);
		// Only the keys are copied into a new list, in HashMap iteration order; the list is empty
		// when nothing is highlighted.
		for (Iterator i = roleFigures.keySet().iterator(); i.hasNext();) {
			results.add(i.next());
		}
		return results;
	}

	/**
	 * 作成対象の分類子ロールの表現を作成して返します。
	 */
	@Override
	protected ILabelPresentation createPresentation() {
		ObjectPresentation p = null;
		// The diagram type chooses the presentation class, and initPresentation makes the same
		// check to choose the placement.
		if (diagramContext.getDiagram() instanceof USequenceDiagram) {
			p = new ClassifierRolePresentation();
		} else {
			p = new ObjectPresentation();
			// The object flag is set only on the non-sequence branch.
			DiagramFlags.setObjectFlag(true);
		}
		ClassifierFactory.initPresentation(p);
		return p;
	}

	/*
	 * 表現を初期化します。
	 * 
	 * @param p 表現
	 * 
	 * @param pt 作成座標
	 */
	@Override
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		if (diagramContext.getDiagram() instanceof USequenceDiagram) {
			p.setLocation(pt);
			// 描画優先順もこの時点で設定してしまう
			p.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

			// This replaces the pointer location: x follows the pointer and y is fixed at 30, so a
			// release at (240, 415) places the role at (240, 30).
			p.setLocation(new Pnt2d(pt.x, 30));

			// The cast relies on createPresentation having built a ClassifierRolePresentation for
			// this same diagram type.
			IClassifierRolePresentation clifierRolePresentation = (IClassifierRolePresentation) p;
			int length = LifelineUtil.getLifelineLength(diagramContext.getDiagram());
			clifierRolePresentation.setLifelineLength(length);
		} else {
			// Other diagrams get the base placement at the pointer.
			super.initPresentation(p, pt);
		}
	}

	/**
	 * モード名を返却します。
	 * 
	 * @return モード名
	 */
	@Override
	protected String getModeName() {
		return "CreateClassifierRole";
	}

	/*
	 * コンテナへのドロップは受け付けません。
	 */
	@Override
	protected boolean isContainerTarget(IJomtPresentation p) {
		return false; // 常時lifelineへのドロップなんで、packageの中を向いてdropさせない。
	}

	/**
	 * 移動時の処理です。 現在のポインタ位置に応じて、該当する相互作用の表現を
	 * ハイライト表示します。
	 * 
	 * @param pt
	 *            ポインタ位置
	 */
	@Override
	protected void onPointerMoved(Pnt2d pt) {
		for (Object obj : diagramContext.getDiagram().getPresentations()) {
			// Only combined fragments and interaction uses are tested; no other presentation is
			// ever highlighted.
			if ((obj instanceof ICombinedFragmentPresentation) || (obj instanceof IInteractionUsePresentation)) {
				ILabelPresentation rectP = (ILabelPresentation) obj;

				Pnt2d location = rectP.getLocation();
				double width = rectP.getWidth();

				// The hit test uses x only, shifted right by hitMargin. A fragment at x 100 with
				// width 200 is hit for any pointer x strictly between 55 and 255, whatever the
				// pointer's y.
				double pointerX = pt.x + hitMargin;
				boolean hit = pointerX > (location.x)
						&& pointerX < (location.x + width);
				// Every candidate is checked again on each move, so a fragment gains or loses its
				// highlight as the pointer crosses its horizontal extent.
				if (hit) {
					addRoleFigure(rectP);
				} else {
					removeRoleFigure(rectP);
				}
			}

		}
	}

	/** ポインタ位置に加える当たり判定の余白です。 */
	private int hitMargin = 45;

	/**
	 * ハイライト表示中の図形を表現ごとに保持します。
	 */
	private Map roleFigures = new HashMap();

	/**
	 * 表現のハイライト図形を追加します。
	 */
	private void addRoleFigure(final IRectPresentation p) {
		// The map check keeps a fragment that stays under the pointer from getting a second
		// highlight.
		if (roleFigures.containsKey(p)) {
			return;
		}

		Pnt2d location = p.getLocation();
		double width = p.getWidth();
		double height = p.getHeight();

		// The highlight copies the fragment's bounds as they are when it is added.
		RectFigure figure = new RectFigure(location.x, location.y, width,
				height);
		roleFigures.put(p, figure);
		figure.setLineStyle(11);
		figure.setLineStyle(0);
		figure.setLineWidth(2);
		drawingLayer.addFigure(figure);
		editStateManager.repaint();
		editStateManager.repaint();
	}

	/**
	 * 表現のハイライト図形を削除します。
	 */
	private void removeRoleFigure(IRectPresentation p) {
		// Removing a fragment that has no highlight does nothing, which lets onPointerMoved call
		// this for every miss.
		if (!roleFigures.containsKey(p)) {
			return;
		}

		// The map entry is the only way to find the figure that has to leave the drawing layer.
		RectFigure figure = (RectFigure) roleFigures.remove(p);
		drawingLayer.removeFigure(figure);
		editStateManager.repaint();
		editStateManager.repaint();
	}
}
