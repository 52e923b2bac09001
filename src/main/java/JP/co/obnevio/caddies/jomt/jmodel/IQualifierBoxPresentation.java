package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a qualifiER box: what commands and views read and change on it.
 */
public interface IQualifierBoxPresentation extends ILabelPresentation {
}
