/*
 * Declares a feature that is also a namespace. It keeps an ordered parameter list, a query flag
 * and an ordered list of raised signal classifiers, and each list can be added to at the end or at
 * a given position.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UBehavioralFeature.
 */
public interface UBehavioralFeature extends UFeature, UNamespace {

    List getParameters();

    void addParameter(UParameter parameter);

    void addParameter(int index, UParameter parameter);

    void removeParameter(UParameter parameter);

    void removeAllParameters();

    boolean isQuery();

    void setQuery(boolean isQuery);

    List getRaisedSignals();

    void addRaisedSignal(UClassifier signal);

    void addRaisedSignal(UClassifier signal, int index);

    UClassifier removeRaisedSignal(int index);
}
