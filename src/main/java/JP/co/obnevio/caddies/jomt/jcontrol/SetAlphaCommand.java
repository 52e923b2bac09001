/*
 * Supplies the alpha settings for the shared style-value command: the style key "alpha", the
 * default "0.3", the accepted values, and an equality check against a presentation's current
 * alpha.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class SetAlphaCommand extends SetStyleValueCommand {

    @Override
    protected boolean isStyleValueEqual(UPresentation p, String value, String oldColor) {
        String alpha = ContainmentUtil.getStyle(p, "alpha");
        if (oldColor != null && oldColor.equals(alpha)) {
            return true;
        }
        if (oldColor == null && alpha == null) {
            return true;
        }

        return false;
    }

    @Override
    protected String getStyleKey() {
        return "alpha";
    }

    @Override
    protected String getDefaultValue() {
        return "0.3";
    }

    @Override
    public boolean isValidValue(String val) {
        boolean flag = false;
        if ("0.1".equals(val)) {
            flag = true;
        } else if ("0.2".equals(val)) {
            flag = true;
        } else if ("0.3".equals(val)) {
            flag = true;
        } else if ("0.4".equals(val)) {
            flag = true;
        } else if ("0.5".equals(val)) {
            flag = true;
        } else if ("0.6".equals(val)) {
            flag = true;
        } else if ("0.7".equals(val)) {
            flag = true;
        } else if ("0.8".equals(val)) {
            flag = true;
        } else if ("0.9".equals(val)) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }
}
