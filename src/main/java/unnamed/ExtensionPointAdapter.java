package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;

import com.fenralia.jude.api.inf.model.IExtentionPoint;

/**
 * The API view of an extension point of a use case.
 */
public class ExtensionPointAdapter extends ModelElementWrapper implements IExtentionPoint {

    public ExtensionPointAdapter(UExtensionPoint element) {
        super(element);
    }
}
