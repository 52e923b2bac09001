package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a binary relation name direction: what commands and views read and change on it.
 */
public interface IBinaryRelationNameDirectionPresentation extends IBinaryRelationPresentation {

    boolean getNameDirectionVisible();

    void setNameDirectionVisible(boolean visible);

    int getNameDirectionReverse();

    void setNameDirectionReverse(int reverse);
}
