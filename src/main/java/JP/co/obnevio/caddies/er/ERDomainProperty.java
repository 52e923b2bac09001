package JP.co.obnevio.caddies.er;

/**
 * ERDomainProperty.
 */
public class ERDomainProperty {
}
