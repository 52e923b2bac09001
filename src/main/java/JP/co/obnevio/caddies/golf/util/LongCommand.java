package JP.co.obnevio.caddies.golf.util;

/**
 * A command that runs long and reports its progress.
 */
public interface LongCommand {
}
