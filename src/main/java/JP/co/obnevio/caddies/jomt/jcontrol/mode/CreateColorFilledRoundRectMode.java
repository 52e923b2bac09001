/*
 * Filled rounded rectangle creation: the rounded rectangle mode's presentation is returned after
 * being marked filled through ContainmentUtil.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * 丸角の長方形 ( 色塗り ) 作成モード
 */
public class CreateColorFilledRoundRectMode extends CreateRoundRectMode {

	/*
	 * 色塗り用の矩形図形を作成して返却します。
	 * 
	 * @return 表現
	 */
	@Override
	protected IRectPresentation createPresentation() {
		IRectPresentation p = super.createPresentation();
		ContainmentUtil.setFilled(p, true);
		return p;
	}

}
