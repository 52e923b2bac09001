/*
 * Association mode whose first end is an aggregate with unspecified navigability, and whose second
 * end is navigable with no aggregation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

public class CreateAggregationToNavigableMode extends CreateAssociationMode {

    public CreateAggregationToNavigableMode() {
        setEnd1Navigability("unspecified navigable");
        setEnd1AggregationKind(UAggregationKind.AGGREGATE);
        setEnd2Navigability("navigable");
        setEnd2AggregationKind(UAggregationKind.NONE);
    }

    @Override
    protected void configurePathFeedback(boolean valid, boolean freeze){
        // End 0 gets arrow head 3 only while fewer than two points exist; end 1 always gets arrow
        // head 1.
        previewPath.setLineStyle(4);
        previewPath.setLineColor(0);
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 3);
        }
        previewPath.setArrowHead(1, 1);
    }
}
