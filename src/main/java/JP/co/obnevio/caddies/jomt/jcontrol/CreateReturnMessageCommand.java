/*
 * Builds a return message in a sequence diagram between two activation presentations that the
 * caller sets in inherited fields: the message presentation, the source, the target and the
 * diagram. execute, inside a transaction when useTransaction is set, creates an unnamed return
 * action and a UMessage in the collaboration's first interaction. It then registers and styles the
 * presentation, wires sender, receiver and layout, adds the message to the operand and syncs
 * stereotype tags. If the target is among the source's left activations, the return is drawn as a
 * self-message loop; otherwise it is a straight line whose end sides depend on horizontal order.
 * Failures abort the transaction, if one was begun, and are shown as errors.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

/**
 * リターンメッセージを作成するコマンドです。
 * 
 */
public class CreateReturnMessageCommand extends CreateMessageCommand {
	
	/**
	 * リターンメッセージを作成して関連付けます。
	 */
	@Override
	public void execute() {
		

		try {

			// The store is the current project's document.
			EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
			// Returns silently when the command was not fully set up; no transaction has begun
			// yet, so there is nothing to abort.
			if (messagePresentation == null ||
			store == null ||
			sourcePresentation == null ||
			targetPresentation == null ) {
return;
}
			// The diagram must be a USequenceDiagram; a failed cast is caught by the outer handler
			// and shown.
			USequenceDiagram seqDiagram = (USequenceDiagram) diagram;

			try {

				// With useTransaction false, the caller owns the transaction and this method
				// neither begins, ends nor aborts one.
				if (useTransaction) {
					store.beginTransaction();
				}

				SimpleDiagram factory = new SimpleDiagram(store, diagram);
				UAction action = createReturnAction(store, null);
				// Always uses the first interaction; an empty list throws, and the generic handler
				// aborts the transaction.
				UInteraction interaction =
					(UInteraction) seqDiagram.
						getCollaboration().
						getInteractions().
						get(0);
				UMessage msg =
					new SimpleMessage(store).
						createMessage(interaction, action);
				// The presentation enters the store before the factory links it to the message.
				store.addEntity(messagePresentation);
				factory.addPresentation(messagePresentation, msg);
				// 署名情報の表示設定
				messagePresentation.
					setParameterVisibility(false);
				messagePresentation.
					setReturnValueVisibility(false);
				messagePresentation.
					setParameterTypeVisibility(false);
				messagePresentation.
					setReturnValueVariableVisibility(false);

				// Source and target are cast to activation presentations; other presentation types
				// fail here and the transaction is aborted.
				connectReturnMessage(
					msg,
					(IActivationPresentation) sourcePresentation,
					(IActivationPresentation) targetPresentation,
					store);

				addMessageToOperand();

				JomtUtilities.compareStereotypeAndsetTagValue(msg);

				if (useTransaction) {
					store.endTransaction();
				}
				// Refreshes only after the transaction has ended, and only when a notifier is
				// installed.
				if (AppContext.Notifier != null) {
					AppContext.Notifier.refresh(lost);
				}

			} catch (BadTransactionException be) {
				// Known failures are shown here and not rethrown, so the outer handler does not
				// show them a second time.
				MessageDialogs.showError(be);
				if (useTransaction) {
					store.abortTransaction();
				}
			} catch (IllegalModelTypeException ie) {
				MessageDialogs.showError(ie);
				if (useTransaction) {
					store.abortTransaction();
				}
			} catch (Exception e) {
				// Other exceptions abort the transaction and are rethrown for the outer handler to
				// display.
				if (useTransaction) {
					store.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}

	/**
	 * リターンメッセージに関連要素をつなぎます。
	 * 引数の<code>source</code>には、送り元のライフラインが、
	 * <code>target</code>には、リターンメッセージが帰る先のライフラインが、
	 * それぞれ指定されているものとしています。
	 * @param msg リターンメッセージ
	 * @param source 送り元のアクティベーションプレゼンテーション
	 * @param target 受け取り先のアクティベーションプレゼンテーション
	 * @param store エンティティストア
	 */
	private void connectReturnMessage(
		UMessage msg,
		IActivationPresentation source,
		IActivationPresentation target,
		EntityStore store) {

		// The source is always attached; the target is attached either by the self-loop layout or
		// by attachToTarget.
		attachToSource(msg, source, store);

		double targetRatio;
		if (shiftRelatedActivations(source, target)) {
			// The self-loop layout sets the receiver and the target presentation itself, so
			// attachToTarget is not called on this branch.
			layoutSelfMessage(msg, source, target, store);
			// このメッセージは自分自身を呼び出す形
			double h =
				source.getMaxY()
					+ MessagePresentation.getSelfMessageDefaultHeight()
					- target.getMinY();
			// The ratio places the loop's end on the target's height. For example, source max Y
			// 200, loop height 30, target min Y 100 and height 200 give (200+30-100)/200 = 0.65.
			targetRatio = h / target.getHeight();
			// Both ends sit on the 1.0 x-ratio side, so the loop leaves and returns on the same
			// side.
			messagePresentation.setSourceEnd(1.0, 1.0);
			messagePresentation.setTargetEnd(1.0, targetRatio);
		} else {
			attachToTarget(msg, target, store);
			// リターンに入る

			double h = source.getMaxY() - target.getMinY();
			// For example, source max Y 150, target min Y 100 and target height 100 give a ratio
			// of 0.5.
			targetRatio = h / target.getHeight();
			// The end sides are chosen so the line runs toward the target; equal min X takes the
			// else branch.
			if (source.getMinX() > target.getMinX()) {
				// 送り元より受け取り先の方が左にあるので
				// 帰りは右から左
				messagePresentation.setSourceEnd(0.0, 1.0);
				messagePresentation.setTargetEnd(1.0, targetRatio);
			} else {
				// 送り元より受け取り先の方が右にあるので
				// 帰りは左から右
				messagePresentation.setSourceEnd(1.0, 1.0);
				messagePresentation.setTargetEnd(0.0, targetRatio);
			}
		}
	}

	/**
	 * このコマンドクラス用のアクションを新規に作成します。
	 * 
	 * @param store エンティティストア
	 * @param owner アクションの所属
	 * @return アクション
	 */
	protected UAction createReturnAction(EntityStore store, UPackage owner) {
		SimpleAction action = new SimpleAction(store);
		// The wrapper creates the action and then clears its name, so the return action is
		// unnamed.
		UAction result = action.createReturnAction(owner);
		// 名前を空にします
		action.setName("");
		return result;
	}

	/**
	 * このコマンドの送り元の生死線にメッセージを付属けます。
	 * 
	 * @param msg UMessageオブジェクト
	 * @param source IActivationPresentation
	 * @param store EntityStoreオブジェクト
	 */
	public void attachToSource(
		UMessage msg,
		IActivationPresentation source,
		EntityStore store) {
		// The activator is copied only when the source has one; otherwise the message keeps its
		// own.
		if (source.getActivator() != null) {
			msg.setActivator(source.getActivator());
		}
		SimpleMessage m = new SimpleMessage(store, msg);
		// A gate model becomes the sender; otherwise the owning lifeline's classifier role does.
		// If neither applies, no sender is set.
		if (source.getModel() instanceof UGate) {
			m.setSender((UMessageEnd) source.getModel());
		} else if (source.getFather() instanceof IClassifierRolePresentation) {
			m.setSender(
				(UClassifierRole) ((IClassifierRolePresentation) source
					.getFather())
					.getModel());
		}
		// Links both directions at the presentation level so that the source and the message know
		// each other.
		source.addOutMessage(messagePresentation);
		messagePresentation.setSourcePresentation(source);
	}

	/**
	 * Mirrors attachToSource for the receiving end, without copying an activator. A gate or the
	 * owning lifeline's role becomes the receiver; otherwise none is set.
	 */
	public void attachToTarget(
		UMessage msg,
		IActivationPresentation target,
		EntityStore store) {
		SimpleMessage m = new SimpleMessage(store, msg);
		if (target.getModel() instanceof UGate) {
			m.setReceiver((UMessageEnd) target.getModel());
		} else if (target.getFather() instanceof IClassifierRolePresentation) {
			m.setReceiver(
				(UClassifierRole) ((IClassifierRolePresentation) target
					.getFather())
					.getModel());
		}
		messagePresentation.setTargetPresentation(target);
		target.addIncomeMessage(messagePresentation);
	}

	/**
	 * 送り先が送り元の左側のアクティベーションに含まれるかを判定します。
	 * @param prs1 送り元
	 * @param prs2 送り先
	 */
	public boolean shiftRelatedActivations(
		IActivationPresentation prs1,
		IActivationPresentation prs2) {
		// Linear scan of the source's left activations using equals; the result is true on the
		// first match.
		List activations = prs1.getAllLeftActivation();

		boolean result = false;
		Iterator allLeftActivations = activations.iterator();
		while (allLeftActivations.hasNext()) {
			if (allLeftActivations.next().equals(prs2)) {
				result = true;
				break;
			}
		}

		return result;

	}

	/**
	 * 自己呼び出しリターンメッセージのレイアウトです。
	 * @param msg メッセージモデル
	 * @param source 送り元のアクティベーションプレゼンテーション
	 * @param target 受け取り先のアクティベーションプレゼンテーション
	 * @param store エンティティストア
	 */
	public void layoutSelfMessage(
		UMessage msg,
		IActivationPresentation source,
		IActivationPresentation target,
		EntityStore store) {
		// 受け取り先の高さが足りなければ拡張
		if (target.getMaxY()
			< source.getMaxY()
				+ MessagePresentation.getSelfMessageDefaultHeight()) {
			// Resizes only when the target ends above the loop's bottom; resize takes no size, so
			// the presentation decides how far to extend.
			target.resize();
		}
		Pnt2d[] points = new Pnt2d[2];
		points[0] = new Pnt2d();
		points[1] = new Pnt2d();
		// Both points share x at the target's right edge plus the default self-message width,
		// forming a vertical segment from the source's bottom down by the default height.
		points[0].x =
			target.getMaxX() + MessagePresentation.getSelfMessageDefaultWidth();
		points[0].y = source.getMaxY();
		points[1].x = points[0].x;
		points[1].y =
			points[0].y + MessagePresentation.getSelfMessageDefaultHeight();
		messagePresentation.setPoints(points);

		SimpleMessage m = new SimpleMessage(store, msg);
		// Unlike attachToTarget, there is no gate check: the target's parent model is cast
		// directly to UClassifierRole.
		m.setReceiver(
			(UClassifierRole) target
				.getFather()
				.getModel());
		messagePresentation.setTargetPresentation(target);
		target.addIncomeMessage(messagePresentation);
	}
}
