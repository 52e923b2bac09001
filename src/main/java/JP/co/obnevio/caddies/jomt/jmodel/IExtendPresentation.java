package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a extend: what commands and views read and change on it.
 */
public interface IExtendPresentation extends IBinaryRelationPresentation {

    void setExtension(IUseCasePresentation extension);

    void setBase(IUseCasePresentation base);
}
