/*
 * Overrides CreateTextMode's presentation hook so the text it creates gets the "border_rect" shape
 * style and the default body color. Size, position, initial text and the command all come from
 * CreateTextMode.mouseReleased.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;

/**
 * 
 *         テキストボックス作成モード。<br>
 *         枠付きのテキストボックスを作成するモード。
 */
public class CreateTextBoxMode extends CreateTextMode {
    @Override
    protected ITextPresentation createPresentation() {
        ITextPresentation presentation = new TextPresentation();
        ContainmentUtil.setStyle(presentation, "shape",
                "border_rect");
        presentation.setBodyColorWithDefault();
        return presentation;
    }
}
