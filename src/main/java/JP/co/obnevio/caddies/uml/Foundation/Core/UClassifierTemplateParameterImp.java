/*
 * Keeps the substitutions of a classifier template parameter in one list that holds each at most
 * once. Add and remove call modify() first, even when nothing changes. getFormalInv returns the
 * live list itself.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UClassifierTemplateParameter.
 */
public class UClassifierTemplateParameterImp extends UTemplateParameterImp implements UClassifierTemplateParameter {

    private static final long serialVersionUID = 1L;

    private List formalInvList = newList();

    @Override
    public List getFormalInv() {
        return formalInvList;
    }

    @Override
    public void addFormalInv(UTemplateParameterSubstition substitution) {
        modify();
        if (!formalInvList.contains(substitution)) {
            formalInvList.add(substitution);
        }
    }

    @Override
    public void removeFormalInv(UTemplateParameterSubstition substitution) {
        modify();
        formalInvList.remove(substitution);
    }
}
