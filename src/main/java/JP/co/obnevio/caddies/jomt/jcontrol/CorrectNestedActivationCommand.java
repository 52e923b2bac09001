/*
 * Straightens nested activations on sequence diagrams. For each activation presentation,
 * activations are gathered per classifier role by following each first incoming message back to
 * its sending activation. The gathered activations of the starting activation's role are then
 * placed side by side and chained left to right. A fresh map is built for every activation found
 * in the store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 入れ子式アクティベーションコマンドクラス
 *
 */
public class CorrectNestedActivationCommand extends CorrectModelCommand {

	/**
	 * アクティベーションをロールごとに集め、入れ子の位置と左右の接続を補正する。
	 */
	@Override
	protected void doCorrect() throws IllegalModelTypeException {

		// The entity store is registered with `SimpleUmlUtil` before any presentation is touched.
		SimpleUmlUtil.setEntityStore(project.doc);

		// アクティベーションをロールごとに分ける。
		for (Iterator i = project.doc.getRoot().iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof IActivationPresentation) {
				Map roleActivationMap = new HashMap();
				collectActivations(roleActivationMap, (IActivationPresentation)o);
				adjustActivations(roleActivationMap, (IActivationPresentation)o);
			}
		}
	}

	/**
	 * Adds the activation to its role's list, then recurses into the sender of its first incoming
	 * message. Recursion stops when there is no incoming message, when the message is a return, or
	 * when it is asynchronous (with one exception noted below). Lists therefore hold the starting
	 * activation first, followed by its callers. Activations with no resolvable role end the walk.
	 */
	private void collectActivations(Map roleActivationMap, IActivationPresentation activation) {
		UClassifierRole role = getRoleOf(activation);
		if(role == null){
			// ロールが特定できない場合。
			return;
		}

		List activationList = (List)roleActivationMap.get(role);
		if(activationList == null){
			activationList = new ArrayList();
		}
		activationList.add(activation);
		roleActivationMap.put(role, activationList);

		if(activation.getAllIncomeMessages().isEmpty()){
			// メッセージ線が接続されていないアクティベーションの場合。
			return;
		}

		IMessagePresentation incomeMsg = (IMessagePresentation)activation.getAllIncomeMessages().get(0);
		if(incomeMsg.isReturnMsgPresentation()){
			// 戻りメッセージの場合。
			return;
		}
		if(incomeMsg.getMessage() != null &&
				incomeMsg.getMessage().getAction() != null &&
				incomeMsg.getMessage().getAction().isAsynchronous()){
			// An asynchronous self-message is followed while the map still holds only this role.
			// Asynchronous messages from another role stop the walk.
			if (!incomeMsg.isSelfMsgPresentation() || hasOtherRole(roleActivationMap, role)) {
				// 非同期メッセージの場合。
				// ただし自己メッセージで、他のロールがまだ無い場合は辿り続ける。
				return;
			}
		}

		// 送信元のアクティベーションを辿って収集する。
		collectActivations(roleActivationMap, (IActivationPresentation)incomeMsg.getSourcePresentation());
	}

	/**
	 * Returns true as soon as any key other than `baseRole` is found.
	 */
	private boolean hasOtherRole(Map roleActivationMap,	UClassifierRole baseRole) {
		for (Iterator i = roleActivationMap.keySet().iterator(); i.hasNext();) {
			Object o = i.next();
			if (o != baseRole) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the receiver of the first incoming message, otherwise the sender of the first outgoing
	 * one. Returns null when neither is a classifier role.
	 */
	private UClassifierRole getRoleOf(IActivationPresentation activation) {
		if(!activation.getAllIncomeMessages().isEmpty()){
			UMessageEnd me = ((IMessagePresentation)activation.getAllIncomeMessages().get(0)).getMessage().getReceiver();
			if(me instanceof UClassifierRole){
				return (UClassifierRole)me;
			}
		}
		if(!activation.getAllOutMessages().isEmpty()){
			UMessageEnd me = ((IMessagePresentation)activation.getAllOutMessages().get(0)).getMessage().getSender();
			if(me instanceof UClassifierRole){
				return (UClassifierRole)me;
			}
		}
		return null;
	}

	private void adjustActivations(Map roleActivationMap, IActivationPresentation activation) {
		UClassifierRole role = getRoleOf(activation);
		// A null role is never stored by `collectActivations`, so activations without a role stop
		// here.
		if(!roleActivationMap.containsKey(role)){
			// ロールのアクティベーションが収集されていない場合。
			return;
		}
		List activations = (List)roleActivationMap.get(role);
		// The role's first presentation is assumed to be its classifier role presentation.
		IClassifierRolePresentation classifierRolePresentation = (IClassifierRolePresentation)role.getPresentations().get(0);
		layoutActivations(classifierRolePresentation, activations);
	}

	private void layoutActivations(
			IClassifierRolePresentation classifierRolePresentation,
			List activations) {
		final double INCREMENT = 10.0;
		final double WIDTH2 = 5.0;
		double baseX = classifierRolePresentation.getCenterX() - WIDTH2;
		IActivationPresentation baseActivation = null;
		// The walk runs from the last collected activation to the first, so the outermost caller
		// is leftmost. For example, with a centre x of 100 and three activations, x becomes 95,
		// 105 and 115.
		for(int i = activations.size() - 1; i >= 0; i--){
			IActivationPresentation activation = (IActivationPresentation) activations.get(i);
			Pnt2d location = activation.getLocation();
			location.x = baseX;
			activation.setLocation(location);
			baseX += INCREMENT;

			// 関連接続を解除する。
			for (Object o : activation.getAllLeftActivation()
					.toArray()) {
				((IActivationPresentation)o).removeRightActivation(activation);
			}
			// Old left links are cleared on both sides before the activation is linked to the one
			// placed just before it.
			activation.removeAllLeftActivations();
			// 直前に処理したアクティベーションと接続する。
			if(baseActivation != null){
				if(!baseActivation.getAllRightActivations().contains(activation)){
					baseActivation.addRightActivation(activation);
				}
				activation.addLeftActivation(baseActivation);
			}
			baseActivation = activation;
		}
	}

}
