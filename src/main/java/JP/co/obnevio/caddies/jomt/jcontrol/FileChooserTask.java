package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Shows the Java import dialog on the event thread.
 */
class FileChooserTask implements Runnable {
}
