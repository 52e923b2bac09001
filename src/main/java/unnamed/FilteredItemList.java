/*
 * Completion filter over one source object: listAll gathers every item of the source through
 * ElementRepository, and filterByPrefix narrows that list by name.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

class FilteredItemList extends ListFilter {

    final Object source;

    FilteredItemList(ElementRepository repository, Object source) {
        this.owner = repository;
        this.source = source;
    }

    /**
     * The search pattern is not consulted; the whole item set of the source is returned.
     */
    @Override
    protected List listAll(SearchPattern searchPattern) {

        List allMatches = ElementRepository.collectItems(source);

        return allMatches;
    }

    @Override
    protected List filterByPrefix(String prefixNow, List allMatches) {

        List matches = new LinkedList();

        for (CompletionItem item : (List<CompletionItem>) allMatches) {
            // The match is case-sensitive, an empty prefix keeps every item, and the input list is
            // left unchanged.
            if (item.getName().startsWith(prefixNow)) {
                matches.add(item);
            }
        } // end of for ()

        return matches;
    }

    final ElementRepository owner;
}
