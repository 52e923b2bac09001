/*
 * Builds a tree of conversion targets from the entities in a JomtEntityStore, exposing it through
 * the ElementTreeModel methods. A private marker object stands for the root, and getChildren maps
 * it to a null namespace so that entities without a namespace become top-level nodes. Children are
 * found by scanning every entity in the store on each call and keeping those whose namespace is
 * the given parent. Packages are always eligible as nodes so they can hold chosen elements, while
 * ER, ER data type and ER domain models and schema packages are left out.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ElementTreeModel;

/**
 * 変換対象の一覧を表しています。
 */
public class ConversionTargets implements ElementTreeModel {
    /**
     * Entities a caller selected for conversion; getChildren tests each store entity against it
     * with contains, so membership follows the elements' equals.
     */
    List elements; //要素一覧
    JomtEntityStore store;
    

    /** ルートを表すマーカー */
    Object rootMarker = new Object(); 
    
    /**
     * コンストラクタ
     * @param elements 変換対象の要素
     * @param store ストア
     */
    ConversionTargets(List elements,JomtEntityStore store) {
        this.elements = elements;
        this.store = store;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getRoot() {
        return rootMarker;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isContainer(Object object) {
        // Packages count as containers even when they are not in elements, so the tree can descend
        // into them.
        return object == rootMarker || object instanceof UPackage;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSubsystem(Object object) {
        return object instanceof USubsystem;
    }
    
    /**
     * 子要素を返す。
     * @param parent 親
     * @return 子要素
     */
    @Override
    public List getChildren(Object parent) {
        // The root maps to a null namespace, so its children are the entities whose getNamespace
        // returns null.
        UNamespace namespace = parent == rootMarker ? null : (UNamespace) parent;
        
        List result = new ArrayList();
        Iterator i = store.entityIterator();
        while (i.hasNext()) {
            Object o = i.next();
            // An entity is skipped unless it is selected or is a package, and also unless its
            // namespace is this parent by identity; the cast only runs once the first test has
            // passed.
            if ((!elements.contains(o) && !(o instanceof UPackage)) || 
                    ((UModelElement) o).getNamespace() != namespace) {
                continue;
            }
            
            //ERモデル、ERデータ型モデルまたはERドメインモデルの場合は表示しない
            if (o instanceof UModel) {
                UModel model = (UModel) o;
                if (SimpleModel.isERModel(model) ||
                        SimpleModel.isERDataTypeModel(model) ||
                        SimpleModel.isERDomainModel(model)) {
                    continue;
                }
            }
            
            //表示している対象パッケージがスキーマの時は表示しない
            if (o instanceof UPackage) {
                UPackage pkg = (UPackage) o;
                SimplePackage sp = (SimplePackage)SimpleUmlUtil.getSimpleUml(pkg);
                // Schema packages are dropped along with their whole subtree, because nothing else
                // reaches their contents.
                if (sp.isSchema()) {
                    continue;
                }
            }
            
            result.add(o);
        }
        return result;
    }
    
}
