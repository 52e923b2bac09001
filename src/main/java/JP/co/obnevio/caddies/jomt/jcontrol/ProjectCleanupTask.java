package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Refreshes the views after the reference information of a project has been cleared.
 */
class ProjectCleanupTask implements Runnable {
}
