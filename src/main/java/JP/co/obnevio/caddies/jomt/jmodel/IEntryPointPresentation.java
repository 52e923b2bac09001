package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a entry point: what commands and views read and change on it.
 */
public interface IEntryPointPresentation extends IPseudoStatePresentation {
}
