package JP.co.obnevio.caddies.golf.util;

/**
 * The progress of a long command: current and maximum step, message, cancel flag.
 */
public class ProgressState {
}
