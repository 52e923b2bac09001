package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Records the modification history of models.
 */
public class ModifyHistoryManager {
}
