/*
 * Takes the oval mode's presentation, sets its rect.type style to oval and marks it filled before
 * returning it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * 色付き楕円作成モードです。
 */
public class CreateColorFilledOvalMode extends CreateOvalMode {

	/*
	 * 表現を作成して返却します。
	 * 
	 * @return 楕円の表現
	 */
	@Override
	protected IRectPresentation createPresentation() {
		IRectPresentation p = super.createPresentation();
		ContainmentUtil.setStyle(p, "rect.type", "oval");
		ContainmentUtil.setFilled(p, true);
		return p;
	}

}
