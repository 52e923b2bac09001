package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Converts swimlanes to actors.
 */
public class LaneToActorCommand extends ProcessBoxToUseCaseCommand {
}
