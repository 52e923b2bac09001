package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a include: what commands and views read and change on it.
 */
public interface IIncludePresentation extends IBinaryRelationPresentation {

    void setBase(IUseCasePresentation base);

    void setAddition(IUseCasePresentation addition);
}
