/*
 * Adds one ER attribute to an entity for each classifier given, using that classifier as the
 * attribute's domain, all inside one transaction. Each attribute comes from a nested
 * CreateERAttributeCommand with automatic transactions off. Its logical name and alias come from
 * the classifier and are made unique against the entity's existing attributes. Any exception
 * aborts the whole batch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Collection;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.LabelAliasAccessor;

/**
 * 属性作成コマンド
 */
public class CreateERAttributesCommand extends AbstractCommand {

    private EREntity entity;
    private Collection classifiers;
    private String argumentString;

    @Override
    public void setArgumentString(String string) {
        argumentString = string;
    }

    @Override
    public void execute() {
        // Without an entity or with no classifiers, nothing is done and no transaction is opened.
        if (entity == null || classifiers == null || classifiers.isEmpty()) {
            return;
        }
        Iterator iterator;
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore document = project.doc;
        try {
            document.beginTransaction();

            iterator = classifiers.iterator();
            while (iterator.hasNext()) {
                UClassifier classifier = (UClassifier)iterator.next();

                // A fresh command per classifier; the argument string is forwarded, so "pk" makes
                // every attribute a primary key.
                CreateERAttributeCommand command = new CreateERAttributeCommand();
                command.setArgumentString(argumentString);

                command.setTargetClassifier(entity);
                command.setDefaultDomain(classifier);
                command.setAttributeName(
                        uniqueLogicalName(getAttributeName(classifier, true)));
                command.setAliasName(
                        uniquePhysicalName(getAttributeName(classifier, false)));
                // Turned off so the nested command works inside the transaction opened above
                // rather than its own.
                command.setAutoTransaction(false);
                callCommand(command);

            }
            document.endTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            document.abortTransaction();
        } catch (Exception e) {
            document.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    private String uniqueLogicalName(String name) {
        return uniqueName(true, name);
    }

    private String uniquePhysicalName(String alias) {
        // An empty alias stays empty instead of being numbered.
        if (alias.equals("")) {
            return "";
        }
        return uniqueName(false, alias);
    }

    /**
     * Suffixes are added to the original name, not stacked: if "code" and "code_0" are both taken,
     * the result is "code_1".
     */
    private String uniqueName(boolean isLogical, String name) {
        String newName = name;
        int number = 0;
        while (isNameTaken(isLogical, newName)) {
            newName = name + '_' + number++;
        }
        return newName;
    }

    /**
     * Every structural feature is cast to ERAttribute and compared by name or alias, chosen by
     * isLogical.
     */
    private boolean isNameTaken(boolean isLogical, String name) {
        ERAttribute attribute;
        Iterator iterator = entity.getStructuralFeatures().iterator();
        while (iterator.hasNext()) {
            attribute = (ERAttribute)iterator.next();
            if (name.equals(getAttributeName(attribute, isLogical))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logical means the element's name; physical means its alias from LabelAliasAccessor.
     */
    private String getAttributeName(UModelElement element, boolean isLogical) {
        return isLogical ? element.getNameString() : LabelAliasAccessor.getAlias(element);
    }

    public void setEntity(EREntity entity) {
        this.entity = entity;
    }

    public void setClassifiers(Collection classifiers) {
        this.classifiers = classifiers;
    }
}
