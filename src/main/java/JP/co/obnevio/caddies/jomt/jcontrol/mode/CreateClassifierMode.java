/*
 * Base for modes that place a classifier with one left-button release. Pointer moves and drags
 * convert view coordinates to model coordinates, update rectPresentation through findContainer
 * using the preview rectangle, and then call the onPointerMoved hook. Entering and leaving the
 * view adds and removes the preview. On release, the subclass supplies the command, the
 * presentation and the mode name; the presentation is placed at the pointer, and the command goes
 * out in a CommandEvent. Key events are ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * <P>
 * 分類子作成モードのスーパークラス。 <br>
 * 分類子作成のドロップモード追加時には、このクラスのサブクラスとすることで、 操作性の統一を図り、使い勝手をよくする。
 * </P>
 */
public abstract class CreateClassifierMode extends DiagramMode {

	/**
	 * コンストラクタ。
	 */
	public CreateClassifierMode() {
		// previewFigure already exists here because field initializers run before the constructor
		// body, even though the field is declared further down.
		previewFigure.setLineStyle(3);
		previewFigure.setLineWidth(2);
		previewFigure.setLineStyle(0);
	}

	/*
	 * マウスがクリックされた時の動作です。
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		/* このイベントは利用しません。 */
		e.consume();
	}

	/*
	 * マウスボタンが離されたときの動作です。
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Only a left-button release creates anything; other buttons return without consuming the
		// event.
		if (!MouseEventFilter.isLeftButton(e)) {
			return;
		}
		stopEditing(e, false);

		/* 選択されている装飾をすべて解除する */
		editStateManager.clearSelection();

		/* コマンドと表現を作成する */
		CreateClassifierCommand command = createCommand();
		// A null presentation ends the release without sending a command, although editing has
		// already stopped and the selection is already cleared.
		ILabelPresentation p = createPresentation();
		if (p == null) {
			return;
		}

		/* 表現を初期化する */
		double pointerX = coordinateConverter.toModelX(e.getX());
		double pointerY = coordinateConverter.toModelY(e.getY());
		// Subclasses can override initPresentation to place the presentation differently, as the
		// role mode does on sequence diagrams.
		initPresentation(p, new Pnt2d(pointerX, pointerY));

		/* 図に配置するために必要なオプションを設定する */
		p.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
		// The parent is whatever presentation findContainer last found under the pointer in
		// mouseMoved, and it may be null.
		command.setParentPresentation(rectPresentation);
		// The cast requires every presentation returned by createPresentation to also be an
		// IUPresentation.
		command.setPresentation((IUPresentation) p);
		command.setDiagram(diagramContext.getDiagram());
		// Shiftを押しながらの作成はプロジェクトツリーから配置要求があると判断する
		command.setFromPrjTree(e.isShiftDown());

		/* コマンドイベントを親に通知する */
		executeCommand(new CommandEvent(e.getSource(), e.getID(), getModeName(), command, e
				.getModifiers()));
		e.consume();

		/* 選択されているハンドルをすべて解除する */
		drawingLayer.clear();

		// 続けて配置する場合に備え、既存の表現を参照しないようにリセットする。
		if (e.isShiftDown()) {
			rectPresentation = null;
			// The preview is re-added because drawingLayer.clear above removed it; without Shift
			// this method does not restore it.
			previewFigure.setBounds(0, 0, 0, 0);
			drawingLayer.addFigure(previewFigure);
		}
	}

	/**
	 * スーパークラスの単純構築だけでは適用できない処理を、 サブクラスにおいて行うためのメソッドです。 サブクラスでオーバーライドすることでプレゼンテーションの初期化処理を上書きできます。
	 */
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		// 位置を設定
		p.setLocation(pt);
		// 描画優先順もこの時点で設定してしまう
		p.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
	}

	/**
	 * 次のアクションで、CreateClassifierCommand を作成して返すように 実装指定してください。
	 */
	abstract protected CreateClassifierCommand createCommand();

	/**
	 * 次のアクションで、作成対象になっている分類子用のラベル表現を作成して返すように 実装してください。
	 *
	 * @return 作成されたラベル表現
	 */
	abstract protected ILabelPresentation createPresentation();

	/**
	 * モード名を返却します。
	 *
	 * @return モード名
	 */
	abstract protected String getModeName();

	/*
	 * マウスボタンが押されたときの動作です。
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// A press only consumes the event, because creation happens on release; a right-button
		// press is passed on unconsumed.
		if (MouseEventFilter.isRightButton(e)) {
			return;
		} else {
			e.consume(); // このクリックイベントは消費。
		}
	}

	/*
	 * マウスが領域に入ったときの動作です。
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// The preview sits on the drawing layer only between an enter and the matching exit.
		drawingLayer.addFigure(previewFigure);
		e.consume(); // このイベントは消費
	}

	/*
	 * マウスが領域から出たときの動作です。
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		drawingLayer.removeFigure(previewFigure);
		e.consume(); // このイベントは消費
	}

	/*
	 * マウスがドラッグされたときの動作です。
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseEventFilter.isRightButton(e)) {
			return;
		} else {
			// Dragging reuses mouseMoved, so container tracking and the onPointerMoved hook
			// continue while the left button is held.
			mouseMoved(e);
		}
	}

	/*
	 * マウスが移動したときの動作です。
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		double pointerX = coordinateConverter.toModelX(e.getX());
		double pointerY = coordinateConverter.toModelY(e.getY());
		Pnt2d pt = new Pnt2d(pointerX, pointerY);
		// The previous container goes in and the result replaces it, so rectPresentation holds the
		// last lookup that mouseReleased uses as the parent.
		rectPresentation = findContainer(rectPresentation, previewFigure, pt);
		// The hook runs after the container update; the role mode uses it to highlight fragments.
		onPointerMoved(pt);
		e.consume();
	}

	/** 前回の矩形表現を保持します。 */
	protected IRectPresentation rectPresentation = null;

	/**
	 * ポインタが移動したときのアクションです。 サブクラスで適宜オーバーライドすることで利用できます。
	 *
	 * @param pt
	 *            ポインタの現在位置
	 */
	protected void onPointerMoved(Pnt2d pt) {
	}

	/*
	 * キーが入力された時の動作です。
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/*
	 * キーが押された時の動作です。
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	/*
	 * キーが離された時の動作です。
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * 現在のポインタプレビューです。
	 */
	protected RectFigure previewFigure = new RectFigure(0, 0, 0, 0);

	/*
	 * コンテナかどうかを判定します。
	 */
	@Override
	protected boolean isContainerTarget(IJomtPresentation p) {
		// Only package, component, node and node instance presentations count as containers; the
		// role mode overrides this check to refuse all of them.
		if (p instanceof IPackagePresentation
				|| p instanceof IComponentPresentation
				|| p instanceof INodePresentation
				|| p instanceof INodeInstancePresentation) {
			return true;
		}
		return false;
	}
}
