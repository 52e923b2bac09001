package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a filled transparent rect: what commands and views read and change on it.
 */
public interface IFilledTransparentRectPresentation extends IRectPresentation {
}
