package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Reports the progress of an export to its command.
 */
class ExportListener {
}
