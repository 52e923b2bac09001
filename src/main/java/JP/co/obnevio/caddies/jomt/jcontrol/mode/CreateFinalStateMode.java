/*
 * Places a final-state figure where the left mouse button is released on a state chart or activity
 * diagram. On release it ends editing on the pointed element, sizes the presentation to its
 * defaults at the pointer, and rejects positions that the partition check forbids on activity
 * diagrams. It then finds the enclosing composite state, which sets the depth and the parent
 * passed to the create command. The shared compositeState field is set here and, with Shift held,
 * cleared after the command runs along with the swimlane, partition and bounds state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFinalStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

/**
 * 最終状態生成モード。<br>
 *
 */
public class CreateFinalStateMode extends CreateStateVertexMode {
	/**
	 * コンストラクタです。
	 */
	public CreateFinalStateMode() {
	}

	/**
	 * マウスボタンを押し離した時に呼び出されます。<br>
	 * <ol>
	 * <li>対象外のボタンの場合は何もせずに終了します</li>
	 * <li>マウス位置に最終状態のプレゼンテーションを生成します</li>
	 * <li>コマンドオブジェクトを生成して図形生成処理を実行します</li>
	 * <li>シフトキーが押下されている場合は対象の複合状態とパーティションを
	 * クリアします</li>
	 * </ol>
	 * 
	 * @param e マウスイベントの情報
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseEventFilter.isLeftButton(e)) {
			return;
		}
		
		// マウス位置の要素のフォーカスを解除する
		PresentationElement view = diagramContext.getPointedElement();
		if (view != null) {
			finishEditing(e, view);
			view.setFocused(false);
			editStateManager.repaint();
		}

		// マウス位置を起点とした直線のフィードバックをクリア
		editStateManager.clearFeedback();

		// プレゼンテーション生成
		IFinalStatePresentation presentation = new FinalStatePresentation();
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		Pnt2d pnt = new Pnt2d(x, y);
		presentation.setWidth(presentation.getDefaultWidth());
		presentation.setHeight(presentation.getDefaultHeight());
		presentation.setLocation(pnt);

		// アクティビティ図の場合は配置可能な位置かチェック
		UStateChartDiagram diagram = (UStateChartDiagram) diagramContext.getDiagram();
		if (diagram instanceof UActivityDiagram) {
			// An invalid spot on an activity diagram ends the handler before any command is made;
			// the event is then left unconsumed, though the feedback has already been cleared.
			if (!PartitionUtil.isValidLocation(pnt, (UActivityDiagram) diagram)) {
				return;
			}
		}

		// ターゲットを設定 複合状態の内部に配置
		compositeState = 
			CompositeStateFactory.findCompositeState(diagram, pnt);

		// 複合状態中の深さの設定
		UCompositeState top = (UCompositeState) diagram
				.getStateMachine().getTop();
		// Outside any composite state, or in the machine's top state, the figure goes one below
		// the diagram's minimum depth. Inside a nested state it goes one below that state's depth,
		// so a composite at depth 10 gives 9.
		if ((compositeState == null) || (compositeState == top)) {
			int depth = PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1;
			presentation.setDepth(depth);
		} else {
			int depth = StateVertexUtil.getCompositeStatePresentation(compositeState)
					.getDepth() - 1;
			presentation.setDepth(depth);
		}

		// コマンド実行
		CreateFinalStateCommand command = new CreateFinalStateCommand();
		command.setPresentation(presentation);
		command.setDiagram(diagramContext.getDiagram());
		command.setRefreshView(e.isShiftDown());
		// 複合状態を設定
		command.setCompositeState(compositeState);
		// isStateAllowed supplies the command's anchored flag, which is false unless a subclass
		// overrides it.
		command.setAnchored(isStateAllowed());

		executeCommand(new CommandEvent(e.getSource(),
				e.getID(),
				"CreateFinalState",
				command,
				e.getModifiers()));

		// フラッシュする
		drawingLayer.repaint();
		// 連続モードの場合は対象と成る複合状態とパーティションをクリア
		if (e.isShiftDown() == true) {
			compositeState = null;
			swimlanePresentation = null;
			partitionPresentation = null;
			stateBounds.setBounds(0, 0, 0, 0);
			drawingLayer.repaint();
			partitionBounds.setBounds(0, 0, 0, 0);
			drawingLayer.repaint();
		}
		e.consume();
	}
	
	
	/**
	 * コマンドに渡すフラグを返します。
	 * @return このクラスでは常にfalse
	 */
	protected boolean isStateAllowed() {
		return false;
	}
}
