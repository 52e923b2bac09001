package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;

import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IUseCase;

/**
 * The API view of an extend relationship.
 */
public class ExtendAdapter extends ModelElementWrapper implements IExtend {

    public ExtendAdapter(UExtend element) {
        super(element);
    }

    /** The extending use case. */
    public IUseCase getExtension() {
        return (IUseCase) ModelElementFactory.getInstance().toElement(((UExtend) element).getExtension());
    }

    /** The extended use case. */
    public IUseCase getExtendedCase() {
        return (IUseCase) ModelElementFactory.getInstance().toElement(((UExtend) element).getBase());
    }
}
