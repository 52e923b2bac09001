package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a use case: what commands and views read and change on it.
 */
public interface IUseCasePresentation extends IClassifierPresentation {

    boolean isWithinOvalName();

    void setWithinOvalName(boolean withinOvalName);
}
