/*
 * Links a bound class to its template and edits the actual values given for the template's
 * parameters, which are read back as maps.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import java.util.Map;

/**
 * A template binding.
 */
public interface ITemplateBinding extends IElement {
    IClass getBoundElement();

    IClass getTemplate();

    /**
     * Raw Map: entries need casts when read.
     */
    Map getQualifiedActualMap();

    Map getActualMap();

    void addQualifiedActualParameter(IClassifierTemplateParameter parameter, Object actual) throws InvalidEditingException;

    void addActualParameter(IClassifierTemplateParameter parameter, Object actual) throws InvalidEditingException;

    void removeActualParameter(IClassifierTemplateParameter parameter) throws InvalidEditingException;

    void setActualParameterTypeModifier(IClassifierTemplateParameter parameter, String modifier) throws InvalidEditingException;

    /**
     * Even this read declares InvalidEditingException, so callers must catch it.
     */
    String getActualParameterTypeModifier(IClassifierTemplateParameter parameter) throws InvalidEditingException;
}
