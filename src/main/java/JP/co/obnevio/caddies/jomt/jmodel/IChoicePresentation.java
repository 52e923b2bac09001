package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a choice: what commands and views read and change on it.
 */
public interface IChoicePresentation extends IPseudoStatePresentation {
}
