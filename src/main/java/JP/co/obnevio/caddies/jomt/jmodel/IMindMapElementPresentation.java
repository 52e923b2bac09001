package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a mind map element: what commands and views read and change on it.
 */
public interface IMindMapElementPresentation extends IJomtPresentation {
}
