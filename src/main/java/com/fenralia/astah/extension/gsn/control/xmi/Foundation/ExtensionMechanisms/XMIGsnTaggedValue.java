/*
 * Writes a UTaggedValue to XMI through the XmiTaggedValue base, dropping two GSN tags and leaving
 * every other tag to the base class.
 */
package com.fenralia.astah.extension.gsn.control.xmi.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.XmiTaggedValue;

public class XMIGsnTaggedValue extends XmiTaggedValue {

    public XMIGsnTaggedValue(UTaggedValue model) {
        super(model);
    }

    @Override
    protected boolean writesTag(String tagName) {
        // Lowercasing makes the match case-insensitive, so a tag spelled "JUDE.GSN.Statement" is
        // skipped as well.
        String tag = tagName.toLowerCase();
        if ("jude.gsn.statement".equals(tag)) {
            return false;
        }
        if ("jude.gsn.description".equals(tag)) {
            return false;
        }
        return super.writesTag(tagName);
    }

}
