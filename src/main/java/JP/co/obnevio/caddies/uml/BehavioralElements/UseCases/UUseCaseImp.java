/*
 * Keeps the five use case lists as fields, each created once and returned as the live object by
 * its getter. Every add and remove calls modify() before touching its list. Adds skip an entry
 * already present by equals, and removes take out the first equal entry or do nothing. The lists
 * are not linked to each other or to the other side of each relationship, so an include needs
 * separate calls for the base's include list and the addition's additionInvs list.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import java.util.List;

/**
 * Implementation of UUseCase.
 */
public class UUseCaseImp extends UClassifierImp implements UUseCase {

    private static final long serialVersionUID = 1L;

    private List extensionPointsList = newList();
    private List includeList = newList();
    private List additionInvsList = newList();
    private List extendList = newList();
    private List extendBaseInvList = newList();

    @Override
    public List getExtensionPoints() {
        return extensionPointsList;
    }

    @Override
    public void addExtensionPoint(UExtensionPoint point) {
        modify();
        if (!extensionPointsList.contains(point)) {
            extensionPointsList.add(point);
        }
    }

    @Override
    public void removeExtensionPoint(UExtensionPoint point) {
        modify();
        extensionPointsList.remove(point);
    }

    @Override
    public List getInclude() {
        return includeList;
    }

    @Override
    public void addInclude(UInclude include) {
        modify();
        // An include equal to one already listed is ignored, so calling addInclude twice with it
        // leaves one entry.
        if (!includeList.contains(include)) {
            includeList.add(include);
        }
    }

    @Override
    public void removeInclude(UInclude include) {
        modify();
        includeList.remove(include);
    }

    @Override
    public List getAdditionInvs() {
        return additionInvsList;
    }

    @Override
    public void addAdditionInv(UInclude include) {
        modify();
        if (!additionInvsList.contains(include)) {
            additionInvsList.add(include);
        }
    }

    @Override
    public void removeAdditionInv(UInclude include) {
        modify();
        additionInvsList.remove(include);
    }

    @Override
    public void removeAllAdditionInvs() {
        modify();
        // Empties the list in one step with a single modify() call, even when the list is already
        // empty.
        additionInvsList.clear();
    }

    @Override
    public List getExtend() {
        return extendList;
    }

    @Override
    public void addExtend(UExtend extend) {
        modify();
        if (!extendList.contains(extend)) {
            extendList.add(extend);
        }
    }

    @Override
    public void removeExtend(UExtend extend) {
        modify();
        // Removes the first equal entry; an extend that is not listed is ignored.
        extendList.remove(extend);
    }

    @Override
    public List getExtendBaseInv() {
        return extendBaseInvList;
    }

    @Override
    public void addExtendBaseInv(UExtend extend) {
        modify();
        if (!extendBaseInvList.contains(extend)) {
            extendBaseInvList.add(extend);
        }
    }

    @Override
    public void removeExtendBaseInv(UExtend extend) {
        modify();
        extendBaseInvList.remove(extend);
    }
}
