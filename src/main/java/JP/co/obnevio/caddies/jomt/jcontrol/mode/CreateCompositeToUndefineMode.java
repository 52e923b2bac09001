/*
 * Creates associations whose first end is composite and whose ends both have unspecified
 * navigability.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

public class CreateCompositeToUndefineMode
    extends CreateAssociationMode {

    public CreateCompositeToUndefineMode() {
        super();

        setEnd1Navigability("unspecified navigable");
        setEnd1AggregationKind(UAggregationKind.COMPOSITE);

        setEnd2Navigability("unspecified navigable");
        setEnd2AggregationKind(UAggregationKind.NONE);
    }

    @Override
    protected void configurePathFeedback(boolean one, boolean other) {
        previewPath.setLineStyle(4);

        previewPath.setLineColor(0);
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 4);
        }
    }
}
