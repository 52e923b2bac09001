/*
 * Builds or refreshes a mind-map diagram that traces what a chosen package or classifier depends
 * on and what depends on it. execute finds the target element, rejects elements that cannot be
 * traced, and runs the name-modifying commands. If the element already has a traceability map,
 * execute hands that map to an update command. Otherwise it creates a new map inside an optional
 * transaction, labels the root topic, and expands it left through dependencies and outgoing
 * hyperlinks and right through dependents and incoming hyperlinks, recursing until the configured
 * depth. The fields traceabilityMap, modelElement and topicDepthLimit are shared by these steps,
 * so traceabilityMap must be set before any expansion runs. Classes named in resources can replace
 * the dependency lookups and the icon choice through reflection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import unnamed.AbstractCommand;
import unnamed.ColorFactory;
import unnamed.CoordinateConverter;

/**
 * Subclasses change where the target comes from by overriding getTargetElement; calling
 * setModelElement before execute skips that lookup.
 */
public class ShowTraceabilityViewCommand extends AbstractCommand {
    
    /**
     * Null until execute finds an existing map or the creation command returns one; every
     * expansion and topic-creation step reads it.
     */
    protected UMindMapDiagram traceabilityMap;
    
    /**
     * Stays set after execute, so running the same instance again traces the same element without
     * calling getTargetElement.
     */
    private UModelElement modelElement;
    
    /**
     * The starting value is always replaced in updateRootTopic before any expansion reads it.
     */
    private int topicDepthLimit = 2;
    
    
    /**
     * When false, openEditorIfVisible leaves the editor closed even for a newly created map.
     */
    private boolean showDiagramEditor = true;
    
    /**
     * トレーサビリティ・マップを表示するコマンド
     */
    @Override
    public void execute() {
        // The lookup runs only when no element was injected through setModelElement.
        if (modelElement == null) {
            modelElement = getTargetElement();
        }
        if (modelElement == null) {
            return;
        }
        // The check runs before any command or transaction, so a rejected element leaves the model
        // untouched.
        if (isTraceableElement(modelElement) == false) {
            MessageDialogs.showError("app", // NOI18N
                    "tell_invalid_traceability_map_namespace.message"); // NOI18N
            return;
        }
        
        // Both commands run before the map is searched for and before names are read for topic
        // labels.
        callCommand("ModifyNameFromPrj");
        callCommand("ModifyName");

        // An existing map takes precedence; the update command inherits this command's transaction
        // setting, and nothing is created.
        traceabilityMap = findTraceabilityMap(modelElement);
        if (traceabilityMap != null) {
            // 更新
            UpdateTraceabilityViewCommand command = 
                new UpdateTraceabilityViewCommand();
            command.setUseTransaction(useTransaction);
            command.setTraceabilityMap(traceabilityMap);
            callCommand(command);
            return;
        }
        
        // Every path that began a transaction either ends it or aborts it, and each abort is
        // guarded by the same useTransaction check as the begin.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            // create traceability map
            createTraceabilityMap(doc);
            // A creation command that produces no diagram leads to an abort instead of an end, and
            // no editor is opened.
            if (traceabilityMap != null) {
                // Root labelling and expansion happen inside the same transaction as creation; the
                // editor opens only after the transaction has ended.
                updateRootTopic();
                if (useTransaction) {
                    doc.endTransaction();
                }
                openEditorIfVisible();
            } else {
                if (useTransaction) {
                    doc.abortTransaction();
                }
            }
        } catch (UMLSemanticsException mle) {
            MessageDialogs.showError("uml", mle.getMessage()); // NOI18N
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        }
    }
    
    /**
     * Returns the first of the element's diagrams that ClassifierTypes reports as a traceability
     * map, or null. Each diagram is cast to UDiagram and a match to UMindMapDiagram.
     */
    private UMindMapDiagram findTraceabilityMap(UModelElement modelElement) {
        for (Object diagram : SimpleUmlUtil.getSimpleUml(modelElement).getDiagrams()) {
            if (ClassifierTypes.isTraceabilityMap((UDiagram) diagram)) {
                return (UMindMapDiagram) diagram;
            }
        }
        return null;
    }
    
    /**
     * トレーサビリティ・マップを作成する。
     */
    private void createTraceabilityMap(EntityStore doc) {
        CreateTraceabilityMapFromPrjCommand command = 
            new CreateTraceabilityMapFromPrjCommand();
        // The creation command runs without its own transaction so it joins the one execute
        // controls; editor opening is turned off because openEditorIfVisible does that after the
        // transaction ends.
        command.setUseTransaction(false);
        command.setElement(modelElement);
        command.setOpenEditor(false);
        callCommand(command);
        
        // May be null, which execute checks before using the map.
        traceabilityMap = (UMindMapDiagram) command.getCreatedDiagram();
    }
    
    /**
     * プロジェクトビューで選択されているモデル要素を取得する
     * @return モデル要素
     */
    protected UModelElement getTargetElement() {
        // Default source of the target; subclasses replace it with a dialog or a diagram
        // selection.
        return ProjectSelection.instance().getSelectedModelElementFromProjectView();
    }
    
    /**
     * ルートトピックに要素の詳細情報を関連付け、指定階層分展開します。
     */
    protected void updateRootTopic() {
        IMMTopicPresentation root = traceabilityMap.getRoot();
        // Icons are cleared first so a root that already has icons ends up with at most the one
        // found now.
        root.removeAllIcons();
        String key = findIconKey(modelElement);
        if (key != null) {
            root.addIcon(key);
        }
        root.setText(getDisplayName(modelElement));

        // This id is what the cycle check in createTopicPresentation compares against, and what
        // the topic-based subclass resolves back to an element.
        root.addStyleMap("refer.id", modelElement.getId()); // NOI18N
        
        // The map property is clamped to the configured range: with a property of 5, min 1 and max
        // 3, max(5,1)=5 and then min(5,3)=3; a property of 0 becomes 1.
        topicDepthLimit = ContainmentUtil.getIntProperty(
                traceabilityMap, "req.show.topic.hierarchy"); // NOI18N
        topicDepthLimit = Math.max(topicDepthLimit,
                AppContext.ConfigSettings.getInt("traceability_map.show_topic_hierarchy.min")); // NOI18N
	topicDepthLimit = Math.min(topicDepthLimit,
                AppContext.ConfigSettings.getInt("traceability_map.show_topic_hierarchy.max")); // NOI18N

        // Both directions start from the same root and use the same depth limit.
        expandLeft(modelElement, root);
        expandRight(modelElement, root);
        
        // Layout runs once, after every topic has been added.
        traceabilityMap.startLayout();
    }
    
    /**
     * 左（依存元）に展開します。
     */
    private void expandLeft(UModelElement element, IMMTopicPresentation topic) {
        // A null topic means createTopicPresentation found a cycle, so this branch ends. A topic
        // whose index is at or above topicDepthLimit gets no children; with a limit of 2, topics
        // at index 2 are still created but never expanded.
        if (topic == null) {
            return;
        }
        if (topic.getTopicIndex() >= topicDepthLimit) {
            return;
        }
        
        // Keys are the relating objects (relationships, template parameters, association ends or
        // hyperlinks), and values are the elements they lead to; insertion order fixes the order
        // of the child topics.
        Map<Object, List<UModelElement>> elementsMap = 
                new LinkedHashMap<Object, List<UModelElement>>();
        // Each source is included only when the map's boolean style for it is on; with both styles
        // off the topic gets no children.
        if (ContainmentUtil.getBooleanStyle(traceabilityMap, "req.show.depend.to")) { // NOI18N
            elementsMap.putAll(findDependToByPlugin(SimpleUmlUtil.getSimpleUml(element)));
        }
        if (ContainmentUtil.getBooleanStyle(traceabilityMap, "req.show.hyperlink.to")) { // NOI18N
            elementsMap.putAll(findHyperlinkTargets(element));
        }
        for (Object relatedObj : elementsMap.keySet()) {
            List<UModelElement> list = elementsMap.get(relatedObj);
            for (UModelElement relatedElement : list) {
                UModelElement edgeAttachedElement = null;
                // Only relationship, template-parameter and association-end keys are recorded on
                // the edge; hyperlink keys leave the edge without a reference.
                if (relatedObj instanceof URelationship
                        || relatedObj instanceof UTemplateParameter
                        || relatedObj instanceof UAssociationEnd) {
                    edgeAttachedElement = (UModelElement) relatedObj;
                }
                // The new topic becomes the parent for the next level, so depth grows by one with
                // each recursion.
                expandLeft(relatedElement,
                        createTopicPresentation(relatedElement, edgeAttachedElement, topic, "left")); // NOI18N
            }
        }
    }
    
    /**
     * 依存先を SimpleUml で取得する。
     */
    private Map findDependTo(SimpleUml uml) {
        // Default lookup used when no plugin class supplies a result.
        return uml.getAllDependTo();
    }
    
    
    /**
     * 設定でクラスが指定されていればそのクラスで依存先を取得し、
     * なければ SimpleUml で取得する。
     */
    private Map findDependToByPlugin(SimpleUml uml){

        // A class name from resources is loaded, instantiated through its no-argument constructor,
        // and getAllDependTo(SimpleUml) is invoked on it. Any of the listed reflection failures
        // leaves retObj null.
        Object retObj = null;        
        try {
             String getDependClassName =
             ResourceManager.getInstance()
             .getString("jude.show_traceability_view_command_get_all_depend_to_class");
            if (getDependClassName != null && getDependClassName.length() != 0) {

                Class<?> c = Class.forName(getDependClassName);
                if (c != null) {
                    retObj = c.getMethod("getAllDependTo", new Class[]{SimpleUml.class})
                            .invoke(c.newInstance(), new Object[]{uml});
                }
            }
        } catch (IllegalArgumentException ex) {
        } catch (ClassNotFoundException ex) {
        } catch (SecurityException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (InstantiationException ex) {
        }

        // A null or non-Map result falls back to the SimpleUml lookup, so callers always get the
        // built-in result unless the plugin returns a Map.
        if (retObj instanceof Map) {
            return (Map) retObj;
        } else {
            return findDependTo(uml);
        }
    }
    
    /**
     * ハイパーリンクの参照先をトピックにセットする。
     * リンクは、Taggedvalue指定なので、ここで収集する。
     */
    private Map findHyperlinkTargets(UModelElement element) {
        Map<Object, List<UModelElement>> result = 
                new LinkedHashMap<Object, List<UModelElement>>();
        List<Hyperlink> list = HyperlinkUtil.getHyperlinks(element);
        for (Hyperlink hlink : list) {
            // Only hyperlinks of type "model" are followed; their name is the target's id, which
            // is resolved from the project root.
            if (hlink.getType().equals("model")) { // NOI18N
                EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
                IExObservable obj = ModelAccess.findById(doc.getRoot(), hlink.getName());
                List<UModelElement> targetList = new ArrayList<UModelElement>();
                if (obj instanceof UModelElement) {
                    targetList.add((UModelElement)obj);
                    result.put(hlink, targetList);
                } else if (obj instanceof IUPresentation
                        && ((IUPresentation)obj).getModel() != null) {
                    targetList.add(((IUPresentation)obj).getModel());
                    result.put(hlink, targetList);
                }
            }
        }
        return result;
    }
    
    /**
     * 右（被依存元）に展開します。
     */
    private void expandRight(UModelElement element, IMMTopicPresentation topic) {
        // Mirrors expandLeft for elements that depend on this one or link to it, and places their
        // topics on the right side.
        if (topic == null) {
            return;
        }
        if (topic.getTopicIndex() >= topicDepthLimit) {
            return;
        }
        Map<Object, List<UModelElement>> elementsMap = 
                new LinkedHashMap<Object, List<UModelElement>>();
        
        
        if (ContainmentUtil.getBooleanStyle(traceabilityMap, "req.show.depend.by")) { // NOI18N
            SimpleUml uml = SimpleUmlUtil.getSimpleUml(element);
            // With req.show.diagram on, dependents are added as found. Otherwise diagrams are
            // removed: a key K mapping to [diagram D, class C] becomes K to [C], and a key whose
            // list holds only diagrams gets no entry at all.
            if (ContainmentUtil.getBooleanStyle(traceabilityMap, "req.show.diagram")) {
                elementsMap.putAll(findDependedByByPlugin(uml));
           } else {
                // ダイアグラムは依存元からは表示しないため
                Map<Object, List<UModelElement>> map = findDependedByByPlugin(uml);
                for (Object parent : map.keySet()) {
                    List<UModelElement> children = map.get(parent);
                    Iterator<UModelElement> child = children.iterator();
                    while (child.hasNext()) {
                        // This local variable shadows the field of the same name; the field keeps
                        // the traced root element.
                        UModelElement modelElement = child.next();
                        if (!(modelElement instanceof UDiagram)) {
                            List<UModelElement> list = elementsMap.get(parent);
                            // Non-diagram children that share a key are collected into one list
                            // for that key.
                            if (list == null) {
                                list = new ArrayList<UModelElement>();
                                elementsMap.put(parent, list);
                            }
                            list.add(modelElement);
                        }
                    }
                }
            }
        }
        
        // Hyperlink sources are merged after the dependents, so their topics come after the
        // dependent topics.
        if (ContainmentUtil.getBooleanStyle(traceabilityMap, "req.show.hyperlink.by")) { // NOI18N
            elementsMap.putAll(findHyperlinksTo(element));
        }
        for (Object relatedObj : elementsMap.keySet()) {
            List<UModelElement> list = elementsMap.get(relatedObj);
            for (UModelElement relatedElement : list) {
                UModelElement edgeAttachedElement = null;
                // Same edge-reference rule as in expandLeft.
                if (relatedObj instanceof URelationship
                        || relatedObj instanceof UTemplateParameter
                        || relatedObj instanceof UAssociationEnd) {
                    edgeAttachedElement = (UModelElement) relatedObj;
                }
                expandRight(relatedElement,
                        createTopicPresentation(relatedElement, edgeAttachedElement, topic, "right")); // NOI18N
            }
        }
    }
    
    /**
     * 被依存元を SimpleUml で取得する。
     */
    private Map findDependedBy(SimpleUml uml) {
        // Default lookup used when no plugin class supplies a result.
        return uml.getAllDependedBy();
    }
    

    /**
     * 設定でクラスが指定されていればそのクラスで被依存元を取得し、
     * なければ SimpleUml で取得する。
     */
    private Map findDependedByByPlugin(SimpleUml uml){

        // Same reflection pattern as findDependToByPlugin, invoking getAllDependedBy(SimpleUml);
        // any listed failure or non-Map result falls back to findDependedBy.
        Object retObj = null;        
        try {
             String getDependClassName =
             ResourceManager.getInstance()
             .getString("jude.show_traceability_view_command_get_all_depended_by_class");
            if (getDependClassName != null && getDependClassName.length() != 0) {

                Class<?> c = Class.forName(getDependClassName);
                if (c != null) {
                    retObj = c.getMethod("getAllDependedBy", new Class[]{SimpleUml.class})
                            .invoke(c.newInstance(), new Object[]{uml});
                }
            }
        } catch (IllegalArgumentException ex) {
        } catch (ClassNotFoundException ex) {
        } catch (SecurityException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (InstantiationException ex) {
        }

        if (retObj instanceof Map) {
            return (Map) retObj;
        } else {
            return findDependedBy(uml);
        }
    }
    
    /**
     * ハイパーリンクの参照元をトピックにセットする。
     * リンクは、Taggedvalue指定なので、ここで収集する。
     */
    private Map findHyperlinksTo(UModelElement element) {
        Map<Object, List<UModelElement>> result = 
                new LinkedHashMap<Object, List<UModelElement>>();
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Every entity in the project store is scanned on each call, and this runs once for each
        // topic expanded to the right, so cost grows with project size times the number of such
        // topics.
        Iterator iterator = doc.entityIterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof UTaggedValue) {
                UTaggedValue tag = (UTaggedValue)obj;
                // Only tagged values named jude.hyperlink are treated as hyperlinks.
                if (!tag.getTag().getName().equals("jude.hyperlink")) { // NOI18N
                    continue;
                }
                Hyperlink hlink = HyperlinkUtil.toHyperlink(tag);
                // Keeps model-type links whose target id equals this element's id, and maps each
                // link to its owner as a one-element list; the owner is cast to UModelElement.
                if (hlink.getType().equals("model") // NOI18N
                        && hlink.getName().equals(element.getId())) {
                    List<UModelElement> list = new ArrayList<UModelElement>();
                    list.add((UModelElement) hlink.getOwner());
                    result.put(hlink, list);
                }
            }
        }
        return result;
    }
    
    /**
     * Traceabilityマップのトピックを作成する。
     * @param element トピックの核になる要素
     * @param dependedBy 通常の依存関係の場合、依存モデル
     * @param parentTopic 親トピック
     * @param subTopicPosition left or right
     */
    private IMMTopicPresentation createTopicPresentation(
            UModelElement element,
            UModelElement dependedBy,
            IMMTopicPresentation parentTopic,
            String subTopicPosition) {
        
        
        // 再帰チェック
        String id = parentTopic.getStyleMapFromKey("refer.id"); // NOI18N
        if (null != id) {
            IMMTopicPresentation copy = parentTopic.getParent();
            while (null != copy) {
                if (null != id 
                        && id.equals(copy.getStyleMapFromKey("refer.id"))) { // NOI18N
                    ContainmentUtil.setFillColor(parentTopic,
                            ColorFactory.getInstance().redColor());
                    return null;
                }
                copy = copy.getParent();
            }
        }
        
        // Created without its own transaction so the topic joins the caller's transaction.
        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setUseTransaction(false);
        command.setDiagram(traceabilityMap);
        command.setParentTopic(parentTopic);
        command.setLabel(getDisplayName(element));
        callCommand(command);
        
        IMMTopicPresentation newTopic = command.getCreatedTopic();
        newTopic.setPosition(subTopicPosition);
        String key = findIconKey(element);
        if (key != null) {
            newTopic.addIcon(key);
        }
        // Properties with an undefined type get no refer.id, so they are skipped by the cycle
        // check, and the topic-based subclass cannot resolve them.
        if (!((element instanceof UProperty)
                && ClassifierTypes.isTypeUndefined((UProperty) element))) {
            newTopic.addStyleMap("refer.id", element.getId()); // NOI18N
        }
        
        IMMEdgePresentation edge = newTopic.getEdge();
        // Set only for the relationship-type keys chosen in the expand methods.
        if (dependedBy != null) {
            edge.addStyleMap("refer.id", dependedBy.getId()); // NOI18N
        }
        // Arrow type depends on the side, so arrows on left and right edges run in the same screen
        // direction.
        if ("left".equals(subTopicPosition)) { // NOI18N
            // 左から右 →
            ContainmentUtil.setLineArrowType(edge, "endarrow");
        } else if ("right".equals(subTopicPosition)) { // NOI18N
            // 右から左 ←
            ContainmentUtil.setLineArrowType(edge, "startarrow");
        }
        
        // Both style commands run without their own transaction and apply to this single edge: a
        // linear shape and a width of 1.
        UPresentation[] presentations = new UPresentation[] { (UPresentation) edge };
        
        SetMMEdgeStyleCommand styleCommand = new SetMMEdgeStyleCommand();
        styleCommand.setUseTransaction(false);
        styleCommand.setStyles(presentations);
        styleCommand.setArgumentString("linear"); // NOI18N
        callCommand(styleCommand);
        SetMMLineWidthCommand widthCommand = new SetMMLineWidthCommand();
        widthCommand.setUseTransaction(false);
        widthCommand.setStyles(presentations);
        widthCommand.setArgumentString("1"); // NOI18N
        callCommand(widthCommand);
        
        return newTopic;
        
    }
    
    /**
     * デフォルトアイコンのキーを取得します。
     * @param element モデル要素
     * @return アイコンキー
     */
    private String getDefaultIconKey(Object element) {
        return DiagramFilter.getIconKey(element);
    }
    
    /**
     * インストールされたプラグインの設定に従ってアイコンキーを取得します。
     * @param element モデル要素
     * @return アイコンキー
     */
    private String findIconKey(Object element) {
        // Same reflection pattern as the dependency lookups, invoking getIconKey(Object). A
        // non-String or failed result uses DiagramFilter's key, which may be null; callers add an
        // icon only when a key is returned.
        Object retObj = null;
      
        try {
            String getIconKeyClassName = ResourceManager
          .getInstance()
          .getString("jude.show_traceability_view_command_get_Icon_key_class");
            if (getIconKeyClassName != null && getIconKeyClassName.length() != 0) {
 
                Class<?> c = Class.forName(getIconKeyClassName);
                if (c != null) {

                    retObj = c.getMethod("getIconKey", new Class[]{Object.class}).
                            invoke(c.newInstance(), new Object[]{element});
                }
            }
        } catch (IllegalArgumentException ex) {
        } catch (ClassNotFoundException ex) {
        } catch (SecurityException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (InstantiationException ex) {
        }

        if (retObj instanceof String) {
            return (String) retObj;
        } else {
            // プラグイン未設定時はデフォルトアイコンを手動設定する。
            return getDefaultIconKey(element);
        }
    }
    
    /**
     * 指定された要素の表示名を返します。
     * @return 要素の表示名
     */
    private String getDisplayName(final UModelElement element) {
        /* 関連端は要素名＋型を表示 */
        if (element instanceof UAssociationEnd) {
            // An association end shows its name and type, or a fixed placeholder when its type is
            // undefined.
            UAssociationEnd assoc = (UAssociationEnd) element;
            if (ClassifierTypes.isTypeUndefined(assoc)) {
                return "UnkownType"; // NOI18N
            } else {
                return assoc.getNameAndType();
            }
        }
        
        // The role, object-flow-state and instance branches give "name : type" forms and fall
        // through to the plain name when the type part is missing.
        if (element instanceof UClassifierRole) {
            UClassifier role = ((UClassifierRole) element).getBase();
            if (role != null) {
                return element.getNameString() + " : " + role.getNameString(); // NOI18N
            }
        } else if (element instanceof UObjectFlowState) {
            UClassifierInState c = (UClassifierInState) ((UObjectFlowState) element).getType();
            if (c != null && c.getType() != null) {
                return element.getNameString() + " : " + c.getType().getNameString(); // NOI18N
            }
        } else if (element instanceof UInstance) {
            UInstance instance = (UInstance) element;
            if (!instance.getAllClassifiers().isEmpty()) {
                // Only the first classifier of an instance is shown.
                UClassifier classifier = (UClassifier) instance.getAllClassifiers().get(0);
                return element.getNameString() + " : " + classifier.getNameString(); // NOI18N 
            }
        } else if (element instanceof UClassifier) {
            UClassifier bind = (UClassifier) element;
            // An anonymous bound class uses the generated bound name. A template shows "Name<",
            // then each parameter's full name, then ">", with commas between parameters. A comma
            // is left out only when a parameter is the same object as the last one in the list.
            if (ClassifierTypes.isAnonymousBound(bind)) {
                // Default Binding
                return JomtUtilities.getAnonymousBoundClassName(bind).toString();
            } else {
                if (bind.getOwnedTemplateSignature() != null) {
                    List parameters = bind.getOwnedTemplateSignature().getOwnedParameters();
                    if (!parameters.isEmpty()) {
                        StringBuilder displayName = new StringBuilder();
                        displayName.append(element.getNameString());
                        displayName.append("<"); // NOI18N
                        for (Object obj : parameters) {
                            UClassifierTemplateParameter param = (UClassifierTemplateParameter) obj;
                            displayName.append(
                                    ClassifierPresentation.getTemplateParameterFullName(param));
                            if (obj != parameters.get(parameters.size() - 1)) {
                                displayName.append(","); // NOI18N 
                            }
                        }
                        displayName.append(">"); // NOI18N
                        return displayName.toString();
                    }
                }
            }
        } else if (element instanceof UParameter) {
            // A parameter is labelled by its owning behavioural feature, through a recursive call.
            return getDisplayName(((UParameter) element).getBehavioralFeature());
        }
        /* name is empty */
        if (!element.getNameString().equals("")) { // NOI18N
            return element.getNameString();
        } else {
            // 無名称
            return "(" + ObjectTypeNameFactory.getTypeOfElement(element, /*isAbbreviation=*/ false) + ")"; // NOI18N
        }
    }
    
    /**
     * トレーサビリティの対象となる要素かどうかを判定します。
     * @param element モデル要素
     * @return トレーサビリティの対象になる場合 true
     */
    protected boolean isTraceableElement(UModelElement element) {
        // Packages are traceable except the project model and the system, library, profile and
        // external packages; classifiers are traceable except classifier roles. Anything else,
        // including null, is not traceable.
        if (element instanceof UPackage) {
            if (element != ModelAccess.getProjectModel()
                    && element != ModelAccess.getSystemPackage()
                    && element != ModelAccess.getLibraryPackage()
                    && element != ModelAccess.getProfilePackage()
                    && element != ModelAccess.getExternalPackage()) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof UClassifier) {
            if (element instanceof UClassifierRole) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * トレーサビリティ・マップのエディタがVisibleな場合にオープンする。
     */
    protected void openEditorIfVisible() {
        // Without an application or an editor area nothing is opened.
        if (AppContext.application == null) {
            return;
        }
        if (AppContext.application.getEditorArea() == null) {
            return;
        }
        // Called from another thread, this opens nothing.
        if (SwingUtilities.isEventDispatchThread()) {
            DiagramView view = AppContext.application.getCurrentDiagramView();
            // The editor opens only when the current view is not already showing this map.
            if (showDiagramEditor && (view == null || (view.getDiagram() != traceabilityMap))) {
                OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                command.setDiagramViewInfo(
                        new DiagramViewInfo(traceabilityMap, new CoordinateConverter()));
                callCommand(command);
            }
        }
    }
    
    /**
     * Set before execute to trace a given element instead of the selection.
     */
    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }
    
    /**
     * Set before execute; false keeps a new map from opening in the editor.
     */
    public void setShowDiagramEditor(boolean showDiagramEditor) {
        this.showDiagramEditor = showDiagramEditor;
    }
}
