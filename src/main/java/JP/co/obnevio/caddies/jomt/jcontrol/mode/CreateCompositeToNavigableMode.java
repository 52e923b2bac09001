/*
 * Creates associations whose first end is composite with unspecified navigability and whose second
 * end is navigable with no aggregation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

public class CreateCompositeToNavigableMode
    extends CreateAssociationMode {

    public CreateCompositeToNavigableMode() {
        super();

        setEnd1Navigability("unspecified navigable");
        setEnd1AggregationKind(UAggregationKind.COMPOSITE);

        setEnd2Navigability("navigable");
        setEnd2AggregationKind(UAggregationKind.NONE);
    }

    @Override
    protected void configurePathFeedback(boolean one, boolean other) {
        previewPath.setLineStyle(4);

        previewPath.setLineColor(0);
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 4);
        }
        previewPath.setArrowHead(1, 1);
    }
}
