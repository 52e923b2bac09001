/*
 * Builds a use-case CSV. createBuilder writes a header row of localized use case, namespace and
 * definition labels. collectElements gathers the use cases found in getAllOwnedElements of each
 * package passed in.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ユースケースリストをCSVファイルへ出力するコマンドクラスです。
 * 
 */
public class ExportUseCaseListInCSVCommand extends ExportElementListInCSVCommand {

    @Override
    protected StringBuilder createBuilder() {
        StringBuilder builder = new StringBuilder();
        builder.append(ResourceManager.getInstance().getString("projectview.item.usecase.label") + ",");
        builder.append(ResourceManager.getInstance().getString("projectview.item.namespace.label") + ",");
        // The last label ends with a newline instead of a comma, which closes the header row.
        builder.append(ResourceManager.getInstance().getString("projectview.item.definition.label") + "\n");
        return builder;
    }

    @Override
    protected List collectElements(List list) {
        List<UModelElement> result = new ArrayList<UModelElement>();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each list item must be a UPackage, or the cast throws ClassCastException. Packages
            // that share elements add them once per package, so the result can hold duplicates.
            UPackage pkg = (UPackage) it.next();
            List<UModelElement> elements = pkg.getAllOwnedElements();
            for (UModelElement element : elements) {
                if (element instanceof UClassifier && element instanceof UUseCase) {
                    result.add(element);
                }
            }
        }
        return result;
    }
}
