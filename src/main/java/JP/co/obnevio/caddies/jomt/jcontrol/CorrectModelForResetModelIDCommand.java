/*
 * Assigns newly generated IDs to model elements and diagram elements of the project, then rewrites
 * stored references to the old IDs. doCorrect takes one snapshot of all entities and hands it
 * first to regenerateIds, which fills oldToNewIds, and then to updateReferences, which reads that
 * map. The order matters, because a reference can only be translated once every old ID it might
 * name has its new one. References are rewritten in hyperlink and ER data type tagged values,
 * invisible feature lists, traceability refer.id style entries, matrix cell keys and sub-item font
 * color keys. The protected canReset hooks and per-type update methods let subclasses narrow or
 * extend both passes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ModelElementFactory;

/**
 * モデル要素と図要素のIDを再設定する修正クラス
 *
 */
public class CorrectModelForResetModelIDCommand extends CorrectModelCommand {
    protected List pendingItems = new ArrayList();
    //モデル要素と図要素の古いIDから新しいIDを取得するマップ
    protected Map oldToNewIds = new HashMap();
    protected String label = "";
    
    private static final Logger log = LoggerFactory.getLogger(CorrectModelForResetModelIDCommand.class);

    /**
     * 修正を行います。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {

        // The project's entity store is the source of every element whose ID is reset and of every
        // reference that is rewritten.
        JomtEntityStore doc = project.doc;
        // The entities are copied into an array once, and both passes walk this same snapshot, so
        // they see the same elements in the same order while IDs, lists and style maps change
        // underneath.
        Object[] objects = doc.getAllEntities().toArray();

        //==============
        // ID再生成
        //==============
        regenerateIds(doc, objects);

        //==============
        // 参照更新
        //==============
        updateReferences(doc, objects);
        
        // キャッシュクリア
        ModelElementFactory.getInstance().clearCache();
        
        // トランザクションの実装
        if (useTransaction) {
            // Set at the end of the corrections: the commit that execute makes next does not put
            // them on the undo stack, and that commit clears both flags for later edits.
            EntityStore.setUndoRecordSuppressed(true);
            EntityStore.setRedoRecordSuppressed(true);
        }
    }
    /**
     * IDの再生成を行う。
     * @param doc モデルデータのモデル
     * @param objects モデルデータに存在する要素の配列
     */
    private void regenerateIds(JomtEntityStore doc, Object[] objects) {
        // Each snapshot entry is either a model element, a presentation, or neither; entries of
        // any other type are passed over without change.
        for (int n = 0; n < objects.length; n++) {
            Object obj = objects[n];
            if (obj instanceof UElement) {
                //==============
                // モデル要素
                //==============
                UElement element = (UElement) obj;
                // A model element refused by the hook, or a read-only one, keeps its ID and gets
                // no map entry, so references to it stay as they are in the second pass.
                if (canResetElementId(element)) {
                    if (!element.isReadOnly()) {
                        //変更検出対象とする
                        EntityStore.markModified(
                            element);
                        // ID再設定
                        String oldId = element.getId();
                        String newId = JP.co.obnevio.caddies.golf.util.IdGenerator.generateId();
                        // The old-to-new pair is recorded before the ID changes; updateReferences
                        // looks up stored references in this map, and any ID absent from it is
                        // left untouched.
                        oldToNewIds.put(oldId, newId);
                        element.setId(newId);
                    }
                }
            }
            else if (obj instanceof IUPresentation) {
                //==============
                // 図要素
                //==============
                IUPresentation pre = (IUPresentation) obj;
                // For presentations only the hook decides; there is no read-only check on this
                // branch.
                if (canResetPresentationId(pre)) {
                    //変更検出対象とする
                    EntityStore.markModified(
                        pre);
                    // ID再設定
                    String oldId = pre.getId();
                    String newId = JP.co.obnevio.caddies.golf.util.IdGenerator.generateId();
                    oldToNewIds.put(oldId, newId);
                    pre.setId(newId);

                    // パス図要素は配下の図要素も再設定する
                    List subItems;
                    // Only path presentations have sub-presentations collected here: the name, the
                    // stereotypes and the constraints, plus, for associations, the role, qualifier
                    // box and multiplicity labels on both ends.
                    if (obj instanceof IPathPresentation) {
                        subItems = new ArrayList();
                        IPathPresentation path = (IPathPresentation) obj;
                        subItems.add(path.getNamePresentation());
                        // Null stereotype or constraint lists are skipped rather than added, so
                        // the list built here holds only what the path actually has.
                        if (path.getStereotypePresentations() != null) {
                            subItems.addAll(path.getStereotypePresentations());
                        }
                        if (path.getConstraintPresentations() != null) {
                            subItems.addAll(path.getConstraintPresentations());
                        }
                        if (obj instanceof IAssociationPresentation) {
                            IAssociationPresentation asso =
                                (IAssociationPresentation) obj;
                            subItems.add(asso.getRoleAPresentation());
                            subItems.add(asso.getRoleBPresentation());
                            subItems.add(asso.getQualifierBoxAPresentation());
                            subItems.add(asso.getQualifierBoxBPresentation());
                            subItems.add(asso.getMultiplicityAPresentation());
                            subItems.add(asso.getMultiplicityBPresentation());
                        }
                    }
                    else {
                        // 非パス図要素は配下の図要素ない
                        subItems = Collections.EMPTY_LIST;
                    }

                    // 配下の図要素のID再設定
                    Iterator items = subItems.iterator();
                    while (items.hasNext()) {
                        IUPresentation item = (IUPresentation) items.next();
                        // Single getters such as getNamePresentation or the association label
                        // getters may yield null, which is why null entries are skipped here.
                        if (item != null) {
                            // Sub-presentations receive new IDs without entries in oldToNewIds, so
                            // no stored reference to their old IDs is rewritten later.
                            item.setId(JP.co.obnevio.caddies.golf.util.IdGenerator.generateId());
                        }
                    }
                }
            }
        }
    }
    /**
     * 指定されたモデル要素IDがIDリセット対象の要素か否かを判定する。
     * @return 指定されたモデル要素IDがIDリセット対象の要素か否か
     */
    protected boolean canResetElementId(UElement element) {
        // The default accepts every element; a subclass can override this to keep some IDs, and an
        // element refused here gets no entry in oldToNewIds.
        return true;
    }
    /**
     * 指定された図要素IDがIDリセット対象の図要素か否かを判定する。
     * @return 指定された図要素IDがIDリセット対象の図要素か否か
     */
    protected boolean canResetPresentationId(IUPresentation pre) {
        // The default accepts every presentation; a refused presentation also keeps the IDs of its
        // sub-presentations, since they are only reset inside the accepted branch.
        return true;
    }
    /**
     * 相互参照を更新する。
     */
    protected void updateReferences(JomtEntityStore doc, Object[] objects) {
        // The first if-chain picks one branch per entity, with presentations tested before
        // diagrams and classifiers; the font color step after the chain runs independently for any
        // matching presentation.
        for (int n = 0; n < objects.length; n++) {
            Object obj = objects[n];
            if (obj instanceof UTaggedValue) {
                UTaggedValue tagValue = (UTaggedValue) obj;
                SimpleTaggedValue stag = new SimpleTaggedValue(doc, tagValue);
                //==============
                // ハイパーリンク
                //==============
                if ("jude.hyperlink".equals(stag.getTag())) {
                    // 分解と連結の実装
                    String value = stag.getValue();
                    // type=model以外は連結後の出力を想定していない
                    if (value != null && value.length() > "type=model".length() &&
                        value.substring(0, "type=model".length()).equals("type=model")) {
                        // For example, with A mapped to B, type=model,name=A,path=p,comment=c
                        // becomes type=model,name=B,path=,comment=c; a value that is exactly
                        // type=model, or starts with another type, is not rebuilt.
                        stag.setValue(replaceHyperlinkIds(stag.getValue()));
                    }
                }
                //==============
                // 構造化型ID
                //==============
                else if ("jude.er.default.data.type".equals(stag.
                    getTag())) {
                    // The value holds the ID of a structured type; when that ID has no new one,
                    // the tagged value is left unchanged.
                    String oldId = stag.getValue();
                    String newId = (String) oldToNewIds.get(oldId);
                    if (newId != null) {
                        stag.setValue(newId);
                    }
                }
                // Logs every tagged value visited, including those whose tag matched neither
                // branch.
                log.debug("tag={} value={}", stag.getTag(), stag.getValue());
            }
            else if (obj instanceof IUPresentation) {
                
                if (obj instanceof IClassifierPresentation) {
                    //==============
                    // 不可視属性/不可視操作
                    //==============
                    IClassifierPresentation clsfPre =
                        (IClassifierPresentation) obj;
                    List invisibleFeatures =
                        clsfPre.getInvisibleFeatures();
                    // A null or empty list is skipped entirely, so such a presentation is not
                    // marked modified.
                    if (invisibleFeatures != null &&
                        invisibleFeatures.size() > 0) {
                        // 対象をコピーし,削除
                        String[] copiedArray =
                            (String[]) invisibleFeatures.toArray(new String[
                            invisibleFeatures.size()]);
                        // The IDs were copied to an array above so that they stay available after
                        // removeAllInvlisibleFeatures; the list is then rebuilt in the same order,
                        // e.g. [f1, f2] with only f1 mapped to g1 becomes [g1, f2].
                        EntityStore.markModified(clsfPre);
                        clsfPre.removeAllInvlisibleFeatures();

                        List copiedFeatures = new ArrayList();
                        // 再追加
                        for (int m = 0; m < copiedArray.length; m++) {
                            String oldId = copiedArray[m];
                            String newId = (String) oldToNewIds.get(oldId);
                            // Feature IDs with no new ID are kept under the old ID.
                            if (newId != null) {
                                copiedFeatures.add(newId);
                            }
                            else {
                                copiedFeatures.add(oldId);
                            }
                        }
                        clsfPre.setInvisibleFeatures(copiedFeatures);
                    }
                }              
                else if (obj instanceof IMMTopicPresentation) {
                  //==============
                  // トピック/トレーサビリティプロパティ
                  //==============
                  IMMTopicPresentation topicPre = (IMMTopicPresentation) obj;
                  // Only topics on traceability maps have their refer.id style entry translated;
                  // topics on other diagrams are left as they are.
                  if (ClassifierTypes.isTraceabilityMap(topicPre.
                      getDiagram())) {
                      String oldId = topicPre.getStyleMapFromKey("refer.id");
                      if (oldId != null) {
                          String newId = (String) oldToNewIds.get(oldId);
                          if (newId != null) {
                              // The topic is marked modified only when a new ID exists, so
                              // unmapped references cause no change record.
                              EntityStore.markModified(topicPre);
                              topicPre.addStyleMap("refer.id",
                                                   newId);
                            log.debug("refer.id{old}={} refer.id{new}={}", oldId, newId);
                          }
                      }
                  }
              }  else if (obj instanceof IMMEdgePresentation) {
                //==============
                // リンク/トレーサビリティプロパティ
                //==============
                IMMEdgePresentation edgePre = (IMMEdgePresentation) obj;
                // Edges follow the same rule as topics: refer.id is replaced only on traceability
                // maps and only when the old ID has a new one.
                if (ClassifierTypes.isTraceabilityMap(edgePre.
                    getDiagram())) {
                    String oldId = edgePre.getStyleMapFromKey("refer.id");
                    if (oldId != null) {
                        String newId = (String) oldToNewIds.get(oldId);
                        if (newId != null) {
                            EntityStore.markModified(edgePre);
                            edgePre.addStyleMap("refer.id",
                                                newId);
                            log.debug("refer.id{old}={} refer.id{new}={}", oldId, newId);
                        }
                    }
                }
            }
        }
            else if (obj instanceof UDiagram) {
                //==============
                // 図
                //==============
                updateDiagramReferences(doc, (UDiagram)obj);
            }
            else if (obj instanceof UClassifier) {
                //==============
                // クラス/データタイプ/コンポーネント/ノード
                //==============
                updateClassifierReferences(doc, (UClassifier)obj);
            }
            //==============
            // フォントカラー(フォントの副属性カラー）
            //==============
            if ((obj instanceof IClassifierPresentation)
                || (obj instanceof IEREntityPresentation)
                || (obj instanceof IAssociationPresentation)) {
                
                // The cast relies on each of the three accepted presentation kinds being a
                // UPresentation, whose style map holds the sub-item color keys.
                UPresentation presentation = (UPresentation) obj;
                Map styleMap = presentation.getStyleMap();
                if (styleMap != null) {
                    // 副属性カラーのキーを抽出する
                    Set subItemIdSet = new HashSet();
                    // Matching keys are gathered into a separate set first, because entries are
                    // added to and removed from styleMap below, which would disturb an iteration
                    // over its live key set.
                    Set keySet = styleMap.keySet();
                    Iterator ite = keySet.iterator();
                    while (ite.hasNext()) {
                        String key = (String) ite.next();
                        if (key.startsWith("font.color.subitem.")) {
                            subItemIdSet.add(key);
                        }
                    }
                    if (!subItemIdSet.isEmpty()) {
                        Iterator iteSub = subItemIdSet.iterator();
                        while (iteSub.hasNext()) {
                            String oldSubItemKey = (String) iteSub.next();
                            String oldSubItemId =
                                oldSubItemKey.replaceFirst(
                                "font.color.subitem.", "");
                            // Stripping the prefix yields the sub-item ID; e.g.
                            // font.color.subitem.A1 gives A1, and with A1 mapped to B2 the color
                            // moves to font.color.subitem.B2 while keys with no mapping stay as
                            // they are.
                            if (oldSubItemId != null) {
                                String colorStr =
                                    presentation.getValueStringWithAuto(
                                    oldSubItemKey);
                                // The color string is read before any change, then written under
                                // the new key before the old key is removed, so the color is never
                                // absent from the map.
                                String newId = (String) oldToNewIds.get(oldSubItemId);
                                if (newId != null) {
                                    EntityStore.markModified(
                                        (StateEditable) obj);
                                    // 再追加
                                    presentation.addStyleMap("font.color.subitem." +
                                        newId,
                                        colorStr);
                                    // 削除
                                    styleMap.remove(oldSubItemKey);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * UClassifierの参照関係を更新する
     * @param doc モデル
     * @param clsf 分類子
     * @see updateReferences
     */
    protected void updateClassifierReferences(JomtEntityStore doc, UClassifier clsf) {
    }

    /**
     * UDiagramの参照関係を更新する
     * @param doc モデル
     * @param diagram 図
     * @see updateReferences
     */
    protected void updateDiagramReferences(JomtEntityStore doc, UDiagram diagram) {
        // On a traceability map the diagram itself carries a refer.id style entry, handled like
        // those of its topics and edges; the cast relies on such maps being mind map diagrams.
        if (ClassifierTypes.isTraceabilityMap(diagram)) {
            UMindMapDiagram mindDia = (UMindMapDiagram) diagram;
            String oldId = mindDia.getStyleMapFromKey("refer.id");
            if (oldId != null) {
                String newId = (String) oldToNewIds.get(oldId);
                if (newId != null) {
                    EntityStore.markModified(mindDia);
                    mindDia.addStyleMap("refer.id", newId);
                    log.debug("refer.id{old}={} refer.id{new}={}", oldId, newId);
                }
            }
        } else if (diagram instanceof UMatrixDiagram) {
            //マトリックスの行と縦をkeyにしたマップのキーを変換する
            Map cellMap = ((UMatrixDiagram) diagram).getValueCellMap();
            // The keys are copied to an array before the loop, because the map gains new keys and
            // loses old ones while it runs.
            Object[] oldKey = cellMap.keySet().toArray();
            int leng = oldKey.length;
            //セル数分繰り返す
            for (int i = 0; i < leng; i++) {
                String old = (String) oldKey[i];
                // Each key is expected to be a row ID and a column ID joined by a comma; only
                // those two parts are translated, e.g. A,B with A mapped to X becomes X,B.
                String[] ids = old.split(",");
                //マップのキー(row,col)はidのカンマ区切りになっているから
                for (int j = 0; j < 2; j++) {
                    if (oldToNewIds.containsKey(ids[j])) {
                        ids[j] = (String) oldToNewIds.get(ids[j]);
                    }
                }
                String newKey = ids[0] + "," + ids[1];
                // The cell value is stored under the new key before the old one is removed; when
                // neither ID has a new one, the new key equals the old one and this put just
                // rewrites the same entry.
                cellMap.put(newKey, cellMap.get(old));
                // キーが変わらない場合は削除しない
                if (!newKey.equals(old)) {
                    // Removing only when the key changed keeps cells whose row and column IDs were
                    // both left unmapped.
                    cellMap.remove(old);
                }
            }
        }
    }

    /**
     * ハイパーリンクのid参照変換する
     * @param str 変換元の文字列
     * @return 変換後の文字列
     */
    public String replaceHyperlinkIds(String str) {
        String value = str;
        String type = "model";
        String id = "";
        String path = "";
        String comment = "";

        // The value is split on commas and only the name and comment tokens are kept; type is
        // always written as model and path is always written empty.
        StringTokenizer token = new StringTokenizer(value, ",");
        while (token.hasMoreTokens()) {
            String tkString = token.nextToken();
            // Type and path tokens are recognised but their values are discarded, so
            // buildLinkValue receives the defaults set above.
            if (tkString.startsWith("type=")) {
            }
            else if (tkString.startsWith("name=")) {
                // The text after name= is the linked element's ID, looked up in oldToNewIds.
                String oldid = tkString.substring("name=".length());
                // If the old ID is not in the map, the old ID is kept. With several name tokens,
                // the last one wins.
                id = (String) oldToNewIds.get(oldid);
                if (id == null) {
                    id = oldid;
                }
            }
            else if (tkString.startsWith("path=")) {
            }
            else if (tkString.startsWith("comment=")) {
                // The comment is kept as the text after comment= in its token.
                comment = tkString.substring("comment=".length());
            }
        }
        // Without any name token, id stays empty and the result carries name= with nothing after
        // it.
        return buildLinkValue(type, id, path, comment);
    }

    /**
     * リンク先の値の変換処理（type/name/path/commentのフォーマット）をする
     */
    private String buildLinkValue(String type, String id, String path,
                                  String comment) {
        // All four fields are written in the fixed order type, name, path, comment, separated by
        // commas, even when a value is empty.
        StringBuilder sb = new StringBuilder();
        sb.append("type=" + type);
        sb.append(",");
        sb.append("name=" + id);
        sb.append(",");
        sb.append("path=" + path);
        sb.append(",");
        sb.append("comment=" + comment);
        return sb.toString();
    }
}
