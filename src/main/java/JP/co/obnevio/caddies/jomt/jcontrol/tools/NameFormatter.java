package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Table and column names of the Hibernate mapping export.
 */
public class NameFormatter {
}
