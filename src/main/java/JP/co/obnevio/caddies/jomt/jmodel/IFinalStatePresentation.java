package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a final state: what commands and views read and change on it.
 */
public interface IFinalStatePresentation extends IStatePresentation {
}
