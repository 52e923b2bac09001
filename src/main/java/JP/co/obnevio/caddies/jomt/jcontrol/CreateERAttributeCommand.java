/*
 * Creates an ER attribute in an entity and then refreshes the foreign keys it propagates down
 * through identifying and subtype relationships. createFeature calls createAttribute, which picks
 * the name and domain and sets the primary key and alias. processChildRelationships then filters
 * the owner's child relationships, and updateForeignKeys re-syncs each foreign key's tag values,
 * recursing into child entities. Subclasses change where the target entity comes from, how aliases
 * are set and whether creation is announced.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

public class CreateERAttributeCommand extends CreateFeatureCommand {

    /**
     * Set by the "pk" argument and passed to createAttribute as the primary key flag.
     */
    protected boolean primaryKey = false;

    /**
     * When set, the physical-model alias copy and the explicit aliasName are both skipped for
     * attributes not created from the project tree.
     */
    private boolean aliasDisabled = false;

    private String attributeName = null;

    private String aliasName = null;

    private UClassifier defaultDomain;

    protected void setAliasDisabled(boolean flag) {
        aliasDisabled = flag;
    }

    public void setArgumentString(String str) {
        // The argument must be non-null; any value other than exactly "pk" leaves primaryKey
        // unchanged.
        if (str.equals("pk")) {
            primaryKey = true;
        }
    }

    protected UFeature createFeature(EntityStore document, UClassifier classifier) {
        // Assumes the target classifier is an EREntity and, when set, that the inherited
        // sourceElement is an ERAttribute; brotherFlag is also inherited.
        EREntity entity = (EREntity) classifier;
        ERAttribute attribute = (ERAttribute) sourceElement;
        UFeature feature = createAttribute(document, entity, primaryKey,
                attribute, brotherFlag);

        // FK処理対応
        EREntity ownerEntity = (EREntity) feature.getOwner();   // attributeの親Classifier
        // The owner's child relationships are walked because a new attribute may reappear as
        // foreign keys in child entities.
        List list = ownerEntity.getChildrenRelationships();     // 子Relationship
        processChildRelationships(list);

        return feature;
    }

    private void processChildRelationships(List list) {
        List tmpList = filterRelationships(list);
        updateForeignKeys(tmpList);
    }

    /**
     * ownerEntity persists across the whole list and tracks the last foreign key owner. Recursion
     * into an owner's own children happens each time the owner changes. For example, keys owned by
     * A, A, B recurse into A once, then into B.
     */
    private void updateForeignKeys(List list) {
        EREntity ownerEntity = null;
        for (Object object : list) {
            if (object instanceof ERRelationship) {
                ERRelationship relationship = (ERRelationship) object;
                for (int i = 0; i < relationship.getFKs().size(); i++) {
                    Object infoObject =  relationship.getFKs().get(i);

                    // コメントとステロタイプを再構成する
                    JomtUtilities.compareStereotypeAndsetTagValue((UModelElement)infoObject);

                    if (ownerEntity != ((ERAttribute)infoObject).getOwner()) {
                        ownerEntity = (EREntity)((ERAttribute)infoObject).getOwner();
                        List listTemp = ownerEntity.getChildrenRelationships();
                        List tempList = filterRelationships(listTemp);
                        updateForeignKeys(tempList);
                    }
                }
            } else if (object instanceof ERSubtypeRelationship) {
                ERSubtypeRelationship relationship = (ERSubtypeRelationship) object;
                for (int i = 0; i < relationship.getSubTypeFKs().size(); i++) {
                    Object infoObject = relationship.getSubTypeFKs().get(i);

                    // コメントとステロタイプを再構成する
                    JomtUtilities.compareStereotypeAndsetTagValue((UModelElement)infoObject);

                    if (ownerEntity != ((ERAttribute)infoObject).getOwner()) {
                        ownerEntity = (EREntity)((ERAttribute)infoObject).getOwner();
                        List listTemp = ownerEntity.getChildrenRelationships();
                        List tmpList = filterRelationships(listTemp);
                        updateForeignKeys(tmpList);
                    }
                }
            }
        }
    }

    /**
     * Keeps identifying relationships and every subtype relationship, dropping the rest; the
     * result is a new list and the input is not modified.
     */
    private List filterRelationships(List list) {
        List tmpList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof ERRelationship) {
                ERRelationship relationship = (ERRelationship) object;
                if (relationship.isIdentifying()) {
                    tmpList.add(relationship);
                }
            } else if (object instanceof ERSubtypeRelationship) {
                ERSubtypeRelationship subRelationship
                        = (ERSubtypeRelationship) object;
                tmpList.add(subRelationship);
            }
        }

        return tmpList;

    }

    protected UClassifier resolveTargetClassifier() {
        return findSelectedClassifier();
    }

    /**
     * このコマンドを実行できるモデルタイプか判定します。
     */
    @Override
    protected boolean isEditableClassifier(UClassifier classifier) {
        return super.isEditableClassifier(classifier);
    }

    protected UFeature createAttribute(EntityStore document, EREntity entity,
            boolean pkFlag, ERAttribute attribute, boolean brotherFlag) {

        SimpleERAttribute attr = new SimpleERAttribute(document);
        String name = null;

        // Without an explicit name, the resource label is joined with the project counter, which
        // is post-incremented: a counter of 3 yields label+"3" and leaves 4.
        if (attributeName != null) {
            name = attributeName;
        } else {
            name = ResourceManager.getInstance().getString("er.attribute.label")
                    +AppContext.ProjectHolder.getCurrentProject().erAttributeNum++;
        }

        ERAttribute e = null;

        // Looked up lazily and cached, so a domain from setDefaultDomain takes precedence and
        // later calls reuse it.
        if (defaultDomain == null) {
            defaultDomain = ModelAccess.getDefaultDomain();
        }
        
        // Without a source attribute, the new attribute goes into the entity. With one, it is
        // created beside the source attribute, with brotherFlag passed on.
        if (attribute == null) {
            e = attr.createERAttribute(entity, name, defaultDomain);
        } else {
            e = attr.createBrotherERAttribute(attribute, defaultDomain, name, brotherFlag);
        }

        attr.setPrimaryKey(pkFlag);

        // From the project tree, the alias copies the name when the structure tree has aliases
        // enabled. Otherwise, unless aliases are disabled, a physical model diagram copies the
        // name into the alias, and an explicit aliasName then overrides it.
        if (isFromPrjTree()) {
            if (JomtUtilities.getStructureViewTree().isAliasEnabled()) {
                attr.setAlias3(e.getName().getName());
            }
        } else {
            if (!aliasDisabled) {

                // 物理モデルの図では名前を別名にも設定する
                if (AppContext.application != null
                        && AppContext.application.getCurrentEditor() != null
                        && ("Physical Model").equals(((UERDiagram) AppContext.application
                                .getCurrentEditor().getDiagram()).getModelType())) {
                    attr.setAlias3(e.getName().getName());
                }

                if (aliasName != null) {
                    attr.setAlias3(aliasName);
                }
            }
        }
        return e;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setDefaultDomain(UClassifier domain) {
        defaultDomain = domain;
    }

    /**
     * Announces the new attribute to the application; subclasses may silence this.
     */
    @Override
    protected void onFeatureCreated(UElement element) {
        AppContext.application.notifyElementCreated(element);
    }
}
