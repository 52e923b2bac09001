package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a create message that branches from an existing message.
 */
public class CreateBranchCreateMessageCommand extends CreateCreateMessageCommand {
}
