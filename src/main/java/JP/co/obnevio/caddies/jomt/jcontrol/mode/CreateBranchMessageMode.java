package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Mode that creates a message branching from an existing message.
 */
public class CreateBranchMessageMode extends CreateMessageMode {
}
