package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Work done on the event thread after a project file has been opened.
 */
class AfterOpenPrjTask implements Runnable {
}
