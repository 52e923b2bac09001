package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * One requested change of a model element: the element, the kind of change and the element class.
 */
public class ModelParameters {
}
