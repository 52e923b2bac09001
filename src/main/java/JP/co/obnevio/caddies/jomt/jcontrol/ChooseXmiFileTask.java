package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.ResultRunnable;

/**
 * Asks for the XMI file to export to, on the event thread.
 */
class ChooseXmiFileTask extends ResultRunnable {
}
