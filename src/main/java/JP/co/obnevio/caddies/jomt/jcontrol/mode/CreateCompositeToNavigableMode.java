package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * Association that is composite at the first end and navigable at the second.
 */
public class CreateCompositeToNavigableMode
    extends CreateAssociationMode {

    public CreateCompositeToNavigableMode() {
        super();

        setFirstRoleName("unspecified navigable");
        setFirstAggregation(UAggregationKind.COMPOSITE);

        setSecondRoleName("navigable");
        setSecondAggregation(UAggregationKind.NONE);
    }

    @Override
    protected void applyEndStyles(boolean one, boolean other) {
        associationFigure.setLineStyle(4);

        associationFigure.setEndMode(0);
        if (selectedItems.size() < 2) {
            // The end decoration for the first end is drawn only while fewer than two items are
            // picked.
            associationFigure.setEndDecoration(0, 4);
        }
        associationFigure.setEndDecoration(1, 1);
    }
}
