/*
 * Keeps the parameters and raised signals of a behavioral feature in two ordered lists, each
 * holding an element at most once, together with a query flag. Every mutator calls modify() before
 * it changes state. The getters return the live lists, so edits made through them skip modify()
 * and the duplicate checks.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UBehavioralFeature.
 */
public class UBehavioralFeatureImp extends UFeatureImp implements UBehavioralFeature {

    private static final long serialVersionUID = 1L;

    private List parametersList = newList();
    private boolean query;
    private List raisedSignalsList = newList();

    @Override
    public List getParameters() {
        return parametersList;
    }

    @Override
    public void addParameter(UParameter parameter) {
        modify();
        if (!parametersList.contains(parameter)) {
            parametersList.add(parameter);
        }
    }

    @Override
    public void addParameter(int index, UParameter parameter) {
        modify();
        // Removing first turns this into a move when the parameter is already present. The index
        // is then clamped to 0..size after the removal: with 3 parameters, index 7 appends and
        // index -2 inserts at the front.
        parametersList.remove(parameter);
        parametersList.add(Math.max(0, Math.min(index, parametersList.size())), parameter);
    }

    @Override
    public void removeParameter(UParameter parameter) {
        modify();
        parametersList.remove(parameter);
    }

    @Override
    public void removeAllParameters() {
        modify();
        parametersList.clear();
    }

    @Override
    public boolean isQuery() {
        return query;
    }

    @Override
    public void setQuery(boolean isQuery) {
        modify();
        this.query = isQuery;
    }

    @Override
    public List getRaisedSignals() {
        return raisedSignalsList;
    }

    @Override
    public void addRaisedSignal(UClassifier signal) {
        modify();
        if (!raisedSignalsList.contains(signal)) {
            raisedSignalsList.add(signal);
        }
    }

    @Override
    public void addRaisedSignal(UClassifier signal, int index) {
        modify();
        raisedSignalsList.remove(signal);
        raisedSignalsList.add(Math.max(0, Math.min(index, raisedSignalsList.size())), signal);
    }

    @Override
    public UClassifier removeRaisedSignal(int index) {
        // An out-of-range index returns null without calling modify(), unlike the other mutators.
        if (index < 0 || index >= raisedSignalsList.size()) {
            return null;
        }
        modify();
        return (UClassifier) raisedSignalsList.remove(index);
    }
}
