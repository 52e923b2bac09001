/*
 * Filled rectangle creation: the rectangle mode's presentation is returned after only being marked
 * filled through ContainmentUtil.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * 長方形 ( 色塗り ) 作成モード
 */
public class CreateColorFilledRectMode extends CreateRectMode {

	/*
	 * 色塗り用の表現を作成して返却します。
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
