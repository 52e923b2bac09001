package JP.co.obnevio.caddies.table.simpleTable;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * SimpleUModelElementTable.
 */
public class SimpleUModelElementTable extends SimpleDiagram {
}
