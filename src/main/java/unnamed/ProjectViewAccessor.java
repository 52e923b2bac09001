package unnamed;

/**
 * Gives access to the project view.
 */
public class ProjectViewAccessor {
}
