/*
 * Filled text box creation: instead of reusing the text mode's presentation, it builds a new
 * TextPresentation, sets its shape style to border_rect, marks it filled and applies the default
 * body color.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;

/**
 * テキストボックス ( 色塗り ) 作成モード
 *
 */
public class CreateColorFilledTextBoxMode extends CreateTextMode {

	/*
	 * テキスト表現を作成して返却します。
	 *
	 * @return テキスト表現
	 */
	@Override
	protected ITextPresentation createPresentation() {
		ITextPresentation p = new TextPresentation();
		ContainmentUtil.setStyle(p, "shape", "border_rect");
		ContainmentUtil.setFilled(p, true);
		p.setBodyColorWithDefault();
		return p;
	}

}
