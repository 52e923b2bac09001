package unnamed;

import java.util.List;

/**
 * Filters the candidates of a completion list by what has been typed: all candidates are listed
 * for the pattern, then narrowed to the prefix being typed.
 */
public abstract class ListFilter {

    /** The candidates matching the typed text. */
    public List filter(String typed) {
        SearchPattern pattern = new SearchPattern(typed);
        return filterByPrefix(pattern.getPrefix(), listAll(pattern));
    }

    /** All candidates for the pattern. */
    protected abstract List listAll(SearchPattern searchPattern);

    /** The candidates starting with the prefix. */
    protected abstract List filterByPrefix(String prefix, List allMatches);
}
