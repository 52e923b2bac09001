package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A project: its entity store (field doc) and the per-project counters used to name new elements.
 */
public class Project {
}
