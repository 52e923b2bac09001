/*
 * Association mode like the navigable aggregation mode, except that the second end's navigability
 * is unspecified.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

public class CreateAggregationToUndefineMode extends CreateAssociationMode {

    public CreateAggregationToUndefineMode() {
        setEnd1Navigability("unspecified navigable");
        setEnd1AggregationKind(UAggregationKind.AGGREGATE);
        setEnd2Navigability("unspecified navigable");
        setEnd2AggregationKind(UAggregationKind.NONE);
    }

    @Override
    protected void configurePathFeedback(boolean valid, boolean freeze){
        // Unlike the navigable variant, end 1 gets no arrow head; end 0 gets arrow head 3 only
        // while fewer than two points exist.
        previewPath.setLineStyle(4);
        previewPath.setLineColor(0);
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 3);
        }
    }
}
