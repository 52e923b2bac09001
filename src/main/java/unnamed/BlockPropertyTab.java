package unnamed;

/**
 * Base property tab of a block.
 */
public class BlockPropertyTab extends ModelTab {
}
