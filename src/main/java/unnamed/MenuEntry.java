package unnamed;

/**
 * An entry of a {@link MenuModel}.
 */
public interface MenuEntry {
}
