package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * Association that is composite at the first end, with the second end's navigability left
 * unspecified.
 */
public class CreateCompositeToUndefineMode
    extends CreateAssociationMode {

    public CreateCompositeToUndefineMode() {
        super();

        setFirstRoleName("unspecified navigable");
        setFirstAggregation(UAggregationKind.COMPOSITE);

        setSecondRoleName("unspecified navigable");
        setSecondAggregation(UAggregationKind.NONE);
    }

    @Override
    protected void applyEndStyles(boolean one, boolean other) {
        associationFigure.setLineStyle(4);

        associationFigure.setEndMode(0);
        // The second end gets no decoration, so it stays unspecified.
        if (selectedItems.size() < 2) {
            associationFigure.setEndDecoration(0, 4);
        }
    }
}
