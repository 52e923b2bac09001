/*
 * Declares the ER model steps in the order their arguments require. createERModel, under a project
 * IModel, gives the IERModel to which data types and domains belong. Entities are made in an
 * IERSchema, while attributes, relationships and indexes take entities made earlier. Most named
 * elements take a logical name and a physical name as separate Strings, but the model, data type
 * and index take a single name.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IERDatatype;
import com.fenralia.jude.api.inf.model.IERDomain;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERIndex;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IModel;

/**
 * Creates ER models, entities, attributes, data types, domains, relationships and indexes.
 */
public interface ERModelEditor {
    IERModel createERModel(IModel project, String name) throws InvalidEditingException;

    IEREntity createEREntity(IERSchema schema, String logicalName, String physicalName) throws InvalidEditingException;

    /**
     * An attribute's type comes either from an IERDatatype or from an IERDomain, as the two
     * overloads show.
     */
    IERAttribute createERAttribute(IEREntity entity, String logicalName, String physicalName, IERDatatype type)
            throws InvalidEditingException;

    IERAttribute createERAttribute(IEREntity entity, String logicalName, String physicalName, IERDomain domain)
            throws InvalidEditingException;

    IERDatatype createERDatatype(IERModel model, String name) throws InvalidEditingException;

    /**
     * The parent is another IERDomain, so a domain is placed under a domain, and it also takes an
     * IERDatatype.
     */
    IERDomain createERDomain(IERModel model, IERDomain parent, String logicalName, String physicalName,
            IERDatatype type) throws InvalidEditingException;

    /**
     * Identifying and non-identifying relationships each have an overload that takes an extra
     * IERIndex after the two names.
     */
    IERRelationship createIdentifyingRelationship(IEREntity parent, IEREntity child, String logicalName,
            String physicalName) throws InvalidEditingException;

    IERRelationship createIdentifyingRelationship(IEREntity parent, IEREntity child, String logicalName,
            String physicalName, IERIndex index) throws InvalidEditingException;

    IERRelationship createNonIdentifyingRelationship(IEREntity parent, IEREntity child, String logicalName,
            String physicalName) throws InvalidEditingException;

    IERRelationship createNonIdentifyingRelationship(IEREntity parent, IEREntity child, String logicalName,
            String physicalName, IERIndex index) throws InvalidEditingException;

    /**
     * Many-to-many and subtype relationships have no overload that takes an IERIndex.
     */
    IERRelationship createMultiToMultiRelationship(IEREntity parent, IEREntity child, String logicalName,
            String physicalName) throws InvalidEditingException;

    IERSubtypeRelationship createSubtypeRelationship(IEREntity parent, IEREntity child, String logicalName,
            String physicalName) throws InvalidEditingException;

    /**
     * isUnique and isDescending are independent flags, and attributes is an array, so one index
     * can cover several attributes.
     */
    IERIndex createERIndex(String name, IEREntity entity, boolean isUnique, boolean isDescending,
            IERAttribute[] attributes) throws InvalidEditingException;

    /**
     * Takes any IElement, like BasicModelEditor.delete.
     */
    void delete(IElement element) throws InvalidEditingException;
}
