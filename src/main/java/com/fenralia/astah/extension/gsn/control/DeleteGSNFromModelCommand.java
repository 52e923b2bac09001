/*
 * Widens the inherited delete set: each tagged value that carries a GSN statement or description
 * is swapped for the object getInvTaggedValue returns, and all other targets pass through
 * unchanged.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModelCommand;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The command to delete GSN elements.
 *
 */
public class DeleteGSNFromModelCommand extends DeleteSysmlFromModelCommand {

    private static final List gsnTagNames = Arrays.asList(
            "jude.gsn.statement",
            "jude.gsn.description"
    );

    @Override
    protected Set getDeleteTargets() {

        Set original = super.getDeleteTargets();
        // A HashSet, so two GSN tags on the same owner yield one entry.
        Set result = new HashSet();

        for (Object t : original) {
            if (this.collectForeignKeys(t)) {
                UTaggedValue utv = UTaggedValue.class.cast(t);
                result.add(utv.getInvTaggedValue());
            } else {
                result.add(t);
            }
        }

        return result;
    }

    /**
     * True only for a tagged value whose tag name is one of the two GSN names above.
     */
    private boolean collectForeignKeys(Object t) {

        if (t instanceof UTaggedValue) {
            UTaggedValue utv = UTaggedValue.class.cast(t);
            if (gsnTagNames.contains(utv.getTag().getName())) {
                return true;
            }
        }
        return false;
    }
}
