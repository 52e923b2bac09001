package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a group: what commands and views read and change on it.
 */
public interface IGroupPresentation extends ICompositeJomtPresentation {
}
