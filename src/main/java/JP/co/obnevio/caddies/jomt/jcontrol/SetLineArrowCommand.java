/*
 * Line arrow style command built on SetStyleValueCommand. It uses the key "line.arrow.type" with
 * default "noarrow", and accepts exactly four values: "noarrow", "endarrow", "startarrow" and
 * "botharrow".
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class SetLineArrowCommand extends SetStyleValueCommand {

    @Override
    protected boolean isStyleValueEqual(
        UPresentation presen, String key, String value) {

        String arrow = ContainmentUtil.getLineArrowType(presen);
        // A null value equals a presentation without an arrow type; otherwise the strings must
        // match exactly.
        if (value != null && value.equals(arrow)) {
            return true;
        }
        else if (value == null && arrow == null){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected String getStyleKey() {
        return "line.arrow.type";
    }

    /**
     * デフォルトの矢印種別を取得します。
     * @return デフォルトの矢印種別
     */
    @Override
    protected String getDefaultValue() {
        return "noarrow";
    }

    @Override
    public boolean isValidValue(String value) {
        return "noarrow".equals(value) ||
            "endarrow".equals(value) ||
            "startarrow".equals(value) ||
            "botharrow".equals(value);
    }
}
