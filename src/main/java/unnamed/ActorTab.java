package unnamed;

/**
 * Property tab of an actor.
 */
public class ActorTab extends ModelTab {
}
