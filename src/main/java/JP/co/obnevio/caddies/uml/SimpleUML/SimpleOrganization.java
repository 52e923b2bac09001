package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleOrganization.
 */
public class SimpleOrganization extends SimplePackage {
}
