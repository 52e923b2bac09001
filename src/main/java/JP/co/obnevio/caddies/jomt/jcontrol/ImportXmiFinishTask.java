package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Finishes an XMI import on the event thread.
 */
class ImportXmiFinishTask implements Runnable {
}
