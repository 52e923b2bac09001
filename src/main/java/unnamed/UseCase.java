/*
 * Presents a use case's extension points, include and extend relationships, and the inverse links
 * returned by getAdditionInvs and getExtendBaseInv as typed arrays. Each array is built by
 * converting the matching UML list through the factory and copying it into an array of the
 * interface type.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IExtentionPoint;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IUseCase;

import java.util.List;

/**
 * UseCase
 * 
 * @see IUseCase
 */
public class UseCase extends ClassifierWrapper implements IUseCase {

    UUseCase useCase = null;

    public UseCase(UUseCase element) {
        super(element);
        useCase = element;
    }

    public IExtentionPoint[] getExtensionPoints() {
        List points = useCase.getExtensionPoints();
        // Passing a zero-length typed array to toArray yields an array of exactly the list's size.
        // An empty list gives an empty array, not null.
        return (IExtentionPoint[]) ModelElementFactory.getInstance()
                .toElements(points).toArray(new IExtentionPoint[0]);
    }

    public IInclude[] getIncludes() {
        return (IInclude[]) ModelElementFactory.getInstance().toElements(
                useCase.getAdditionInvs()).toArray(new IInclude[0]);
    }

    public IInclude[] getAdditionInvs() {
        return (IInclude[]) ModelElementFactory.getInstance().toElements(
                useCase.getInclude()).toArray(new IInclude[0]);
    }

    public IExtend[] getExtends() {
        return (IExtend[]) ModelElementFactory.getInstance().toElements(
                useCase.getExtend()).toArray(new IExtend[0]);
    }

    public IExtend[] getExtendedCaseInvs() {
        return (IExtend[]) ModelElementFactory.getInstance().toElements(
                useCase.getExtendBaseInv()).toArray(new IExtend[0]);
    }
}
