package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Work done on the event thread before a project file is opened.
 */
class BeforeOpenPrjTask implements Runnable {
}
