package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;

import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;

/**
 * The API view of a template parameter of a class.
 */
public class TemplateParameterAdapter extends ModelElementWrapper implements IClassifierTemplateParameter {

    public TemplateParameterAdapter(UClassifierTemplateParameter element) {
        super(element);
    }
}
