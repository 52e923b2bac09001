package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;

/**
 * The entity store of a project, with the queries over its model elements and presentations.
 */
public class JomtEntityStore extends EntityStore {
}
