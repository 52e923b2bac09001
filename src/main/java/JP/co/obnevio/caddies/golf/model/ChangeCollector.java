package JP.co.obnevio.caddies.golf.model;

import java.util.ArrayList;

/**
 * Collects entities whose dependencies must be cleared from a store after a delete.
 */
public class ChangeCollector extends ArrayList {

    private static final long serialVersionUID = 1L;
}
