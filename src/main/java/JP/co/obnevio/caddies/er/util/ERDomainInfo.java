package JP.co.obnevio.caddies.er.util;

/**
 * ERDomainInfo.
 */
public class ERDomainInfo {
}
