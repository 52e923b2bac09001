package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Deletes the use case description shown in the selected editor tab.
 */
class DeleteUseCaseTabCommand extends unnamed.AbstractCommand {
}
