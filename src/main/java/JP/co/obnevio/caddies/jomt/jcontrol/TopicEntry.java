package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * A topic to create, with its indent level.
 */
class TopicEntry {
}
