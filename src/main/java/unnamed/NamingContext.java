package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The GSN node rename context.
 *
 */
class NamingContext {

	/** The nodes that is renamed. */
	final Set namedNodes = new HashSet();

	/** The counters of the label. */
	final Map labelCounters = new HashMap();

	/** The full names of the existing classifiers and packages. */
	final Map existingNames = new HashMap();

	/** The original names of the GSN nodes. */
	final Map nodeNames = new HashMap();

	/**
	 * Creates a context with reset counters.
	 */
	NamingContext() {
		// reset both clears and seeds the counters; nextLabel fails on a type that has no counter.
		reset();
	}

	/**
	 * Resets the counters and collected names of context.
	 *
	 */
	final void reset() {

		// nodeNames is kept, so the original names survive the reset between the two passes.
		existingNames.clear();
		namedNodes.clear();
		labelCounters.clear();

		labelCounters.put("goal", 1);
		labelCounters.put("strategy", 1);
		labelCounters.put("solution", 1);
		labelCounters.put("context", 1);
		labelCounters.put("justification", 1);
		labelCounters.put("assumption", 1);
		labelCounters.put("module", 1);
	}
}
