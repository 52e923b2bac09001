package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a junction point: what commands and views read and change on it.
 */
public interface IJunctionPointPresentation extends IPseudoStatePresentation {
}
