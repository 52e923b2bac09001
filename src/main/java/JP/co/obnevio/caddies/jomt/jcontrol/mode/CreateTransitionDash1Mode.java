/*
 * Overrides CreateTransitionMode's onTransitionCreated hook to set each created transition's line
 * type to "dash1". All other drawing and creation behaviour comes from the parent mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

/**
 * 
 *         遷移作成モード(A→B)。<br>
 *         ユーザが始点、終点となるオブジェクトとしてダイアグラム内の2つのプレゼンテーションを選択することにより起動される。
 *         生成した遷移は点線となる。
 */
public class CreateTransitionDash1Mode extends
		CreateTransitionMode {

	@Override
	protected void onTransitionCreated(TransitionPresentation transition) {

		ContainmentUtil.setLineType(transition, "dash1");
	}

}
