package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Updates the title and views when the store of an opened project changes.
 */
public class ProjectEventHandler implements JP.co.obnevio.caddies.golf.model.EntityStoreListener {
}
