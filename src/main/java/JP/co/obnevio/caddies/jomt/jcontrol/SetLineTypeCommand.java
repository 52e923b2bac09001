/*
 * Line type style command with key "line.type" and default "line"; only "line", "dash1", "dash2"
 * and "dash3" are accepted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * 線種設定コマンドです。
 * <br>
 */
public class SetLineTypeCommand extends SetStyleValueCommand {

    @Override
    protected boolean isStyleValueEqual(
        UPresentation presen, String key, String value) {

        String type = ContainmentUtil.getLineType(presen);
        // A null value equals a presentation without a line type; otherwise the strings must match
        // exactly.
        if (value != null && value.equals(type)) {
            return true;
        }
        else if (value == null && type == null){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected String getStyleKey() {
        return "line.type";
    }

    @Override
    protected String getDefaultValue() {
        // デフォルトの線種
        return "line";
    }

    @Override
    public boolean isValidValue(String value) {
        return "line".equals(value) ||
            "dash1".equals(value) ||
            "dash2".equals(value) ||
            "dash3".equals(value);
    }
}
