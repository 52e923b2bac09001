package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a input pin: what commands and views read and change on it.
 */
public interface IInputPinPresentation extends IPinPresentation {
}
