package unnamed;

/**
 * A tab that can refresh.
 */
public interface RefreshableTab {
}
