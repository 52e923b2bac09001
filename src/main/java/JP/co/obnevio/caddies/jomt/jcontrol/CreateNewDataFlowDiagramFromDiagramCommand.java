/*
 * Creates a data flow diagram for a process-type subactivity state that is selected in an activity
 * diagram or in a matrix view row. It clones the diagram that shows the state and prunes the copy.
 * getParentModel and createDataFlowDiagram each resolve the selection and cache its model in
 * subactivityState, which linkSubactivityState and getDiagramName rely on. Pruning keeps the
 * selected state, its transitions and their direct neighbours, replaces neighbouring process boxes
 * with final states, and deletes everything else through a delete command. clearSelection later
 * deselects the copy that was kept.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.MatrixViewPanel;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;

/**
 * アクティビティ図のサブアクティビティ状態から
 * データフロー図を新規作成するコマンドクラス です。
 *
 */
public class CreateNewDataFlowDiagramFromDiagramCommand
		extends CreateDataFlowDiagramFromPrjCommand {

	/**
	 * 新規に作成されるダイアグラムの親となるモデル要素を返します。
	 *
	 */
	@Override
	protected UModelElement getParentModel() {
		// When a process subactivity is selected, its model is cached for the later steps, and the
		// new diagram gets the same parent as the diagram that shows the selection.
		ISubactivityStatePresentation pre = findSubactivityStatePresentation();
		if (pre != null) {
			subactivityState = (USubactivityState) pre.getModel();
			return ((SimpleDiagram) SimpleUmlUtil
					.getSimpleUml(pre.getDiagram())).getParent();
		}
		// With no suitable selection, the parent is chosen by the inherited project-tree variant.
		return super.getParentModel();
	}

	/**
	 * このコマンドの実行対象となる
	 * サブアクティビィティ状態のプレゼンテーションを返します。
	 *
	 * @return ISubactivityStatePresentation
	 */
	private ISubactivityStatePresentation findSubactivityStatePresentation() {
		// テーブルビューで選択されている行から探す場合
		if (AppContext.application.getActiveView() instanceof MatrixView) {
			// In a matrix view the model of the selected row's header is searched, and the first
			// presentation that is a SubactivityStatePresentation is returned; no process check is
			// made on this path.
			MatrixView view = (MatrixView) AppContext.application.getActiveView();
			MatrixTable table = (MatrixTable) view.getViewPanel()
					.getViewHolder().getTable();
			UMatrixDiagram matrix = view.getDiagram();
			for (Object element : matrix.getShowRowHeader(table.getSelectedRow())
					.getModel().getPresentations()) {
				if (element instanceof SubactivityStatePresentation) {
					return (SubactivityStatePresentation) element;
				}
			}
		}
		// アクティビィティグラフィックビュー
		ActiveViewFrame agf = AppContext.application.getActiveViewFrame();

		// Active Diagramがない場合
		if (agf == null) {
			// Without an active view frame there is no diagram selection, so no state is found.
			return null;
		}

		// Only the first selected presentation is looked at; a null or empty selection yields
		// null.
		UPresentation[] pres = agf.getSelectedPresentations();
		if (pres == null || pres.length == 0) {
			return null;
		}

		// サブアクティビィティではない場合
		if (!(pres[0] instanceof ISubactivityStatePresentation)) {
			return null;
		}
		ISubactivityStatePresentation subPre = (ISubactivityStatePresentation) pres[0];
		// Subactivity states that are not process presentations are rejected, so the caller sees
		// null.
		if (ObjectFlowStateUtil.isProcessPresentation(subPre)) {
			return subPre;
		}
		return null;
	}

	/**
	 * 新しいダイアグラムと開始元のサブアクティビティ状態をリンクさせるメソッド
	 * です。
	 *
	 */
	@Override
	protected void linkSubactivityState() throws IllegalModelTypeException {
		// Linking happens only when a state was resolved and the new diagram is an activity
		// diagram. The diagram's state machine becomes the state's submachine, and that is what
		// makes createDataFlowDiagram refuse a second diagram for the same state.
		if (subactivityState != null && getDiagram() instanceof UActivityDiagram) {
			UActivityDiagram diagram = (UActivityDiagram) getDiagram();
			((SimpleSubactivityState) SimpleUmlUtil.getSimpleUml(subactivityState))
					.setSubmachine(diagram.getStateMachine());
		}
	}

	/**
	 * 選択状態を解除するメソッドです。
	 *
	 */
	@Override
	protected void clearSelection(UDiagram newDiagram) {
		// selectedPresentation is the matching copy recorded during pruning; with no match or no
		// active view frame there is nothing to deselect.
		if (selectedPresentation != null
				&& AppContext.application.getActiveViewFrame() != null) {
			AppContext.application.getActiveViewFrame().deselect(selectedPresentation);
		}
	}


	/**
	 * 生成対象のデータフロー図を返します。
	 *
	 */
	@Override
	protected UDiagram createDataFlowDiagram(
			EntityStore store, UModelElement owner) {
		// Falls back to a fresh lookup when getParentModel did not cache a state; with no suitable
		// selection, no diagram is created.
		if (subactivityState == null) {
			ISubactivityStatePresentation pre = findSubactivityStatePresentation();
			if (pre == null) {
				return null;
			}
			subactivityState = (USubactivityState) pre.getModel();
		}
		// 既にサブマシンを持っている場合
		if (subactivityState.getSubmachine() != null) {
			// A state that is already linked to a submachine gets no second nested diagram: a
			// warning is shown and null is returned.
			MessageDialogs.showWarning("app",
					"cannot.create_nested_dataflowdiagram.message");
			return null;
		}

		// The selection is looked up again because only the presentation, not the cached model,
		// gives the diagram to clone; if nothing is selected now, null is returned.
		ISubactivityStatePresentation pre = findSubactivityStatePresentation();
		if (pre != null) {
			UDiagram orgDiagram = pre.getDiagram();
			// The whole source diagram is copied first, and then every presentation not tied to
			// the selected state is deleted from the copy.
			UDiagram newDataFlowDiagram = cloneDiagram(store, orgDiagram);
			removeCopiedPresentations(newDataFlowDiagram, pre);
			// Turns off the inherited open-editor flag for this new diagram.
			setOpenEditor(false);
			return newDataFlowDiagram;
		}
		return null;
	}

	/**
	 * 複写したダイアグラムのうち、選択されたサブアクティビティ状態と
	 * それに遷移で繋がっているもの以外のプレゼンテーションを削除します。
	 */
	@SuppressWarnings("unchecked")
	private void removeCopiedPresentations(
			UDiagram newDataFlowDiagram,
			ISubactivityStatePresentation sourcePre) {
		// The first loop walks an array taken before any final state is created, so new final
		// states are not visited by that loop; the second loop reads the list again.
		List pres = newDataFlowDiagram.getPresentations();

		// 配列へ変換
		IJomtPresentation[] presArray = (IJomtPresentation[]) pres
				.toArray(new IJomtPresentation[pres.size()]);

		// removeList collects the presentations to keep; everything else is put in copyPres and
		// deleted.
		List removeList = new ArrayList();

		for (int i = 0; i < presArray.length; i++) {
			// The copy holds new objects, so the source is matched by name and exact location. If
			// several copies match, each is kept with its neighbours, and selectedPresentation
			// ends up as the last match.
			IJomtPresentation pre = presArray[i];

			// 開始元と同じサブアクティビティ状態のプレゼンテーションの場合
			if (isSamePresentation(sourcePre, pre)) {
				// 選択状態の解除に使うために保持しておく
				selectedPresentation = pre;

				// 繋がっているプレゼンテーションを集める
				collectConnectedPresentations(newDataFlowDiagram, pre, removeList);
			}
		}

		// 開始元のサブアクティビティ状態のプレゼンテーションと、
		// そこから連鎖的に繋がっているプレゼンテーションのリストをもとに、
		// 残っているプレゼンテーションのリストを作成して、それを削除する
		List copyPres = new ArrayList();
		for (Object element : pres) {
			UPresentation pre = (UPresentation) element;
			// Anything not collected is queued for deletion, including the original presentations
			// of neighbouring process boxes that were replaced by final states.
			if (!removeList.contains(pre)) {
				copyPres.add(pre);
			}
		}

		DeleteFromDgmCommand removeCmd = new DeleteFromDgmCommand();
		// The deletion runs on the cloned diagram without a confirmation prompt.
		removeCmd.setConfirmDeleting(false);
		removeCmd.setPresentations((IUPresentation[]) (copyPres
				.toArray(new IUPresentation[copyPres.size()])));
		removeCmd.setDiagram(newDataFlowDiagram);
		callCommand(removeCmd);
	}

	/**
	 * 同一と判断される条件を満たしていたらtrueを返します。
	 *
	 * @param sourcePre
	 * @param pre
	 * @return 同一の場合true
	 */
	private boolean isSamePresentation(
			ISubactivityStatePresentation sourcePre,
			IJomtPresentation pre) {
		// 名前と位置が同じプレゼンテーションの場合
		return ObjectFlowStateUtil.isProcessPresentation(pre)
				&& pre.getName().equals(sourcePre.getName())
				&& sourcePre.getLocation().getX() == pre.getLocation().getX()
				&& sourcePre.getLocation().getY() == pre.getLocation().getY();
	}

	/**
	 * 残すプレゼンテーションを連鎖的にリストへ集めます。
	 * @param newDataFlowDiagram
	 * @param pre
	 * @param removeList
	 */
	private void collectConnectedPresentations(UDiagram newDataFlowDiagram,
			IUPresentation pre, List removeList) {
		// Adds the state itself, then only its direct neighbours; neighbours of neighbours are not
		// followed. For A -> S -> B, with A and B process boxes and S selected, the copy keeps S,
		// both transitions and two new final states at the centers of A and B, and deletes A, B
		// and everything else.
		removeList.add(pre);
		USubactivityState subAct = (USubactivityState) pre.getModel();
		List elements = subAct.getOutgoings();
		for (Object element : elements) {
			UModelElement e = (UModelElement) element;
			// Null entries and outgoing elements that are not transitions are skipped.
			if (e == null || !(e instanceof UTransition)) {
				continue;
			}
			UTransition outgoing = (UTransition) e;
			UStateVertex target = outgoing.getTarget();
			// The target's first presentation stands for the target in the copy.
			JomtPresentation targetPre = (JomtPresentation) target
					.getPresentations().get(0);
			// target stateがプロセスボックスの場合、終了状態を作成して接続する
			if (ClassifierTypes.isProcessBox(target)) {
				// The final state is placed at the target box's center. The transition's first
				// presentation is then re-pointed at it with target end 0.5, 0.5, and the command
				// runs without a transaction of its own.
				IFinalStatePresentation finalStatePre = createFinalStatePresentation(
						newDataFlowDiagram, (ISubactivityStatePresentation) targetPre);
				ModRelationPntsCommand cmd = new ModRelationPntsCommand();
				cmd.setRelationPresentation((ITransitionPresentation) outgoing
						.getPresentations().get(0));
				cmd.setNewTargetPresentation(finalStatePre);
				cmd.setTargetEnd(.5, .5);
				cmd.setUseTransaction(false);
				callCommand(cmd);
				// The new final state is kept; the replaced process box is not, so it gets
				// deleted.
				removeList.add(finalStatePre);
			} else {
				removeList.add(targetPre);
			}
			// The transition line itself is kept when it has a presentation.
			if (e.getPresentations().size() > 0) {
				removeList.add(e.getPresentations().get(0));
			}
		}
		// Incoming transitions are handled the same way on their source ends, so a process box
		// that feeds the state is also replaced by a final state.
		List elems = subAct.getIncomings();
		for (Object elem : elems) {
			if (elem instanceof UTransition) {
				UTransition incoming = (UTransition) elem;
				UStateVertex source = incoming.getSource();
				JomtPresentation sourcePre = (JomtPresentation) source
						.getPresentations().get(0);
				// source stateがプロセスボックスの場合、終了状態を作成して接続する
				if (ClassifierTypes.isProcessBox(source)) {
					IFinalStatePresentation finalStatePre = createFinalStatePresentation(
							newDataFlowDiagram,
							(ISubactivityStatePresentation) sourcePre);
					ModRelationPntsCommand cmd = new ModRelationPntsCommand();
					cmd.setRelationPresentation((ITransitionPresentation) incoming
							.getPresentations().get(0));
					cmd.setNewSourcePresentation(finalStatePre);
					cmd.setSourceEnd(.5, .5);
					cmd.setUseTransaction(false);
					callCommand(cmd);
					removeList.add(finalStatePre);
				} else {
					removeList.add(sourcePre);
				}
				if (incoming.getPresentations().size() > 0) {
					removeList.add(incoming.getPresentations().get(0));
				}
			}
		}
	}

	/**
	 * 終了状態を生成します。
	 *
	 * @param dataFlowDiagram
	 * @param subactPre
	 * @return 生成した終了状態のプレゼンテーション
	 */
	private IFinalStatePresentation createFinalStatePresentation(
			UDiagram dataFlowDiagram, ISubactivityStatePresentation subactPre) {
		// The presentation is positioned at the subactivity's center before the create command
		// runs, so the replacement appears where the removed box was.
		IFinalStatePresentation finalStatePre = new FinalStatePresentation();
		finalStatePre.setLocation(new Pnt2d(subactPre.getCenterX(), subactPre.getCenterY()));
    	CreateFinalStateCommand fCmd = new CreateFinalStateCommand();
    	fCmd.setUseTransaction(false);
        fCmd.setDiagram(dataFlowDiagram);
        fCmd.setPresentation(finalStatePre);
        fCmd.setAnchored(true);
        callCommand(fCmd);
        return finalStatePre;
	}

	/**
	 * ダイアグラムを複製して返します。
	 *
	 * @param store
	 * @param orgDiagram
	 * @return UDiagram
	 */
	private UDiagram cloneDiagram(EntityStore store, UDiagram orgDiagram) {
		// Copies orgDiagram without opening it and without a separate transaction; the copy is
		// read back with getClonedElement.
		CloneModelFromPrjCommand cloneCmd = new CloneModelFromPrjCommand();
		cloneCmd.setUseTransaction(false);
		cloneCmd.setPresetElement(orgDiagram);
		cloneCmd.setOpenDiagramEnabled(false);
		callCommand(cloneCmd);

		return (UDiagram) cloneCmd.getClonedElement();
	}

	/**
	 * サブアクティビティ状態のフルネームの改行を空白に置き換えた
	 * ダイアグラム名を返します。
	 * @return ダイアグラム名
	 */
	@Override
	protected String getDiagramName() {
		// Needs subactivityState to have been set by getParentModel or createDataFlowDiagram. A
		// full name split over two lines, Receive and Order, becomes Receive Order.
		return subactivityState.getFullName().replaceAll("\n", " ");
	}

	/**
	 * Model of the source state; set by getParentModel or createDataFlowDiagram and read by
	 * linkSubactivityState and getDiagramName.
	 */
	private USubactivityState subactivityState;

	/**
	 * 選択されたプレゼンテーション
	 *
	 * このコマンドでデータフロー図をオープンした後に、
	 * 選択状態解除に使います。
	 */
	private IUPresentation selectedPresentation;

	/**
	 * 選択されたプレゼンテーションを返します。
	 */
	public IUPresentation getSelectedPresentation() {
		// Null until removeCopiedPresentations finds a matching copy.
		return selectedPresentation;
	}
}
