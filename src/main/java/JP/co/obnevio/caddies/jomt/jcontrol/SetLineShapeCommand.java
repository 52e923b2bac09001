/*
 * Line shape command for binary relation lines, with key "line.shape", default "line" and four
 * accepted shapes. After the inherited style write, right-angle shapes rebuild the bend points
 * through RelationPresentationUtil. Other shapes clear the points of straight relations that do
 * not connect an element to itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;

public class SetLineShapeCommand extends SetStyleValueCommand {

    @Override
    protected void applyStyle(UPresentation presen, String key, String value) {
        super.applyStyle(presen, key, value);

        // The cast requires every target to be a binary relation presentation; any other type
        // throws ClassCastException.
        IBinaryRelationPresentation brp = (IBinaryRelationPresentation)presen;
        boolean isRightAngle = false;
        // The shape is read from the inherited styleValue field; both right-angle variants take
        // the same path.
        if ("line_right_angle".equals(styleValue) ||
            "curve_right_angle".equals(styleValue)) {
            isRightAngle = true;
        }
        if (isRightAngle) {
            RelationPresentationUtil.makeRightAngle(brp);
        }
        else {
            // Curves and self relations keep their points; for example, a straight line with two
            // bend points ends with an empty point array.
            if (brp.getPoints().length > 0 &&
                ! brp.isCurve() &&
                ! brp.isSelfRelation()) {
                brp.setPoints(new Pnt2d[0]);
            }
        }
    }

    @Override
    protected String getStyleKey() {
        return "line.shape";
    }

    @Override
    protected String getDefaultValue() {
        return "line";
    }

    @Override
    protected boolean isStyleValueEqual(
        UPresentation presen, String key, String value) {

        String shape = ContainmentUtil.getLineShape(presen);
        // A null value equals a presentation without a shape; otherwise the strings must match
        // exactly.
        if (value != null && value.equals(shape)) {
            return true;
        }
        else if (value == null && shape == null){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isValidValue(String value) {
        // Only the four listed shapes pass; null and any other string fail.
        if (! "line".equals(
            value) &&
            ! "line_right_angle".equals(
            value) &&
            ! "curve".equals(
            value) &&
            ! "curve_right_angle".equals(
            value)) {
            return false;
        }
        return true;
    }
}
