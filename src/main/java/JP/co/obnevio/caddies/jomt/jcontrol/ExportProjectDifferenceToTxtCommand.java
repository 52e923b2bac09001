/*
 * Writes a plain-text report of project differences, with one line per changed model element
 * giving a change mark, its padded type name and its slash-separated path. setFileName and
 * setDiffItems must be called before execute, and a null file name makes execute do nothing.
 * execute fixes the file name and asks before overwriting unless in quiet mode. It then writes the
 * string from buildContent in the configured charset. buildContent gets element-to-mark entries
 * from buildChangeMarks, which uses indexById (current-project elements by ID) and buildPairMap
 * (new-to-old pairs from the diff list), sorts the elements with ElementNameComparator and formats
 * them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AddedRemovedItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItemKindY;
import JP.co.obnevio.caddies.jomt.jview.DiffItemKindZ;
import JP.co.obnevio.caddies.jomt.jview.DiffPairItem;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * プロジェクト差分をテキスト形式で出力するコマンド。
 */
public class ExportProjectDifferenceToTxtCommand extends AbstractCommand {

    private static final Logger logger
            = LoggerFactory.getLogger(ExportProjectDifferenceToTxtCommand.class);

    private String fileName;
    /**
     * Entries are cast to DiffItem in buildChangeMarks and buildPairMap, so each entry must be a
     * DiffItem.
     */
    private List diffItems;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        if (fileName == null) {
            return;
        }

        // The check is case-sensitive: "diff" becomes "diff.txt", "diff.txt" is kept, and
        // "diff.TXT" becomes "diff.TXT.txt".
        if (!fileName.endsWith(getFileExtension())) {
            fileName += getFileExtension();
        }
        logger.info("file: {}", fileName);

        // バッチ処理中であるか、存在しないファイルの場合は無条件に出力
        File file = new File(fileName);
        // In quiet mode an existing file is overwritten with no prompt and no writability check,
        // so a read-only file only fails at the FileOutputStream, and the catch block below logs
        // it.
        if (!MessageDialogs.isQuiet() && file.exists()) {
            if (MessageDialogs.askChoice("app", "ask_overwrite_file.message")
                    != JOptionPane.YES_OPTION) {
                return;
            }

            // 書き込み不可ファイルの場合
            if (!file.canWrite()) {
                MessageDialogs.showWarning("app", "read_only.message");
                return;
            }
        }

        // The result of mkdirs is not checked here; if the directory can't be made, opening the
        // stream throws and the error is logged.
        if (file.getParentFile() != null
                && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        /* ファイル出力処理開始 */
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try {
            String charsetStr = AppContext.ConfigSettings.getString("file.export_java_char_set.selected");

            // The stream is opened before the charset is checked, so the file is created or
            // truncated even if the charset name later proves unsupported.
            fos = new FileOutputStream(fileName);

            // A missing setting or "<Default>" uses the platform default encoding; any other value
            // is taken as a charset name, and an unknown name throws UnsupportedEncodingException
            // into the catch below.
            if (charsetStr == null || charsetStr.equals("<Default>")) {
                bw = new BufferedWriter(new OutputStreamWriter(fos));

            } else {
                bw = new BufferedWriter(new OutputStreamWriter(fos, charsetStr));
            }

            bw.write(buildContent());
            bw.flush();

            // The prompt to open the file is reached only after the content has been written and
            // flushed; any exception skips it.
            openExportedFile(file);

        } catch (Exception e) {
            MessageDialogs.logException(e);

        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    MessageDialogs.logException(e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MessageDialogs.logException(e);
                }
            }
        }
    }

    private String getFileExtension() {
        return ".txt";
    }

    /**
     * Returns the whole report as one string; an empty difference list, or one with no differing
     * items, gives an empty string.
     */
    String buildContent() {
        Map changeMarks = buildChangeMarks();
        return formatLines(changeMarks, sortedList(changeMarks.keySet()));
    }

    /**
     * 出力したテキストファイルを開く。
     * @param file 開くファイル。
     */
    private void openExportedFile(File file) {
        if (MessageDialogs.askChoice("app", "confirm_open_exported_file.message")
                == JOptionPane.OK_OPTION) {
            try {
                JomtUtilities.openDocument(file.toURI().toURL());
            } catch (Exception e) {
                MessageDialogs.showError("app", "tell_open_fail.message");
            }
        }
    }

    /**
     * Each line is mark, tab, type name right-padded to the longest type name, tab, element name,
     * CRLF. For example, with types "Class" and "Package" the width is 7, so a class line is
     * "+\tClass  \tp/B\r\n".
     */
    private String formatLines(Map changeMarks, List elems) {
        StringBuilder sb = new StringBuilder();
        int maxLength = maxTypeNameLength(elems);

        for (Object element : elems) {
            UModelElement elem = (UModelElement) element;

            // Every element comes from the key set of changeMarks, so this lookup always finds a
            // mark.
            sb.append((String) changeMarks.get(elem));
            sb.append("\t");

            String typeName = ObjectTypeNameFactory.getTypeOfElement(elem, false);
            sb.append(typeName);
            int pad = maxLength - typeName.length();
            for (int i = 0; i < pad; i++) {
                sb.append(" ");
            }

            sb.append("\t");
            sb.append(getElementName(elem));
            sb.append("\r\n");
        }

        return sb.toString();
    }

    /**
     * A classifier gets its namespace path only when that namespace has a parent namespace itself,
     * so a class B directly under the root gives "B" and one in package p gives "p/B". Other
     * elements use their full name without the root.
     */
    String getElementName(UModelElement elem) {
        String ret = "";
        if (elem instanceof UClassifier) {
            UClassifier classifier = (UClassifier) elem;
            UNamespace namespace = classifier.getNamespace();
            if (namespace != null) {
                if (namespace.getNamespace() != null) {
                    ret = namespace.getFullNameWithoutRoot("/") + "/";
                }
            }
            return ret + JomtUtilities.getAnonymousBoundClassName(classifier).toString();
        } else {
            return elem.getFullNameWithoutRoot("/");
        }
    }

    /**
     * 各要素について変更マーク（追加、削除、編集）をつけたマップを作成する。
     *
     * マップのキーは UModelElement。値は変更マーク（"+", "-", "*"）の文字列。
     *
     * @return 要素をキーとした変更マークのマップ。
     */
    private Map buildChangeMarks() {
        // Later items can overwrite "+" and "-", but "*" is only written where no mark exists yet,
        // so an add or remove is never turned back into an edit.
        Map result = new HashMap();

        Map itemMap = indexById();
        Map pairMap = buildPairMap();

        // Items whose sides are equal add no line.
        for (DiffItem diffItem : (List<DiffItem>) diffItems) {
            if (!diffItem.isDifferent()) {
                continue;
            }

            Object oldElement = diffItem.getOldValue();
            Object newElement = diffItem.getNewValue();

            UModelElement oldRaw = toModelElement(oldElement);
            UModelElement newRaw = toModelElement(newElement);

            // Both sides are marked, and an earlier mark on the same element is replaced.
            if (diffItem instanceof AddedRemovedItem) {
                if (oldRaw != null) {
                    result.put(oldRaw, "-");
                }

                if (newRaw != null) {
                    result.put(newRaw, "+");
                }

            } else if (diffItem instanceof DiffItemKindZ) {
                // 左側の親を取得
                UModelElement oldParent = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(oldRaw)).getParent();
                // 右側の親に相当する左側の要素を取得
                UModelElement oldParentCnt = findCounterpart(
                        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(newRaw)).getParent(), itemMap, pairMap);

                // 差分の左右で親が異なる場合は、要素の追加と削除を更新とは別扱いにするため。
                if (oldParentCnt != oldParent) {
                    // The old parent differs from the counterpart of the new parent, so the change
                    // is shown as a remove from the old place and an add in the new one, not as an
                    // edit.
                    if (oldRaw != null) {
                        result.put(oldRaw, "-");
                    }

                    if (newRaw != null) {
                        result.put(newRaw, "+");
                    }

                } else {
                    if (oldRaw != null && !result.containsKey(oldRaw)) {
                        result.put(oldRaw, "*");
                    }
                }

            } else if (diffItem instanceof DiffItemKindY) {
                if (oldElement == null && newElement != null) {
                    // Identity holds only when toModelElement returned the value itself, i.e. a
                    // package, classifier or diagram. A feature, presentation or other nested
                    // value maps to an owner, and that owner's counterpart is marked as edited.
                    if (newRaw == newElement) {
                        // 新しい値が要素そのものの場合は追加とみなす
                        result.put(newRaw, "+");
                    } else {
                        // 対応する旧要素を編集扱いにする
                        UModelElement counterpart = findCounterpart(newRaw, itemMap, pairMap);
                        if (counterpart != null && !result.containsKey(counterpart)) {
                            result.put(counterpart, "*");
                        }
                    }

                } else if (oldElement != null && newElement == null) {
                    // This mirrors the added case: the old value being the element itself means
                    // removal, while a nested value marks its owning element as edited.
                    if (oldRaw == oldElement) {
                        // 古い値が要素そのものの場合は削除とみなす。
                        result.put(oldRaw, "-");
                    } else {
                        // 所有する要素を編集扱いにする
                        if (oldRaw != null && !result.containsKey(oldRaw)) {
                            result.put(oldRaw, "*");
                        }
                    }
                }

            } else { // その他は編集扱い
                // Only the old-side element gets the edit mark; newRaw is ignored here.
                if (oldRaw != null && !result.containsKey(oldRaw)) {
                    result.put(oldRaw, "*");
                }
            }
        }
        return result;
    }

    /**
     * Tries the current-project element with the same ID first, then the old value paired with
     * this exact object in pairMap, and returns null when neither matches.
     */
    private UModelElement findCounterpart(UModelElement elem, Map index, Map pairMap) {
        if (elem == null) {
            return null;
        }
        UModelElement cnt = (UModelElement) index.get(elem.getId());
        if (cnt == null) {
            cnt = (UModelElement) pairMap.get(elem);
        }
        return cnt;
    }

    /**
     * ＩＤをキーとした UModelElement（ UPackage, UClassifier, UOperation, UDiagram ）
     * のマップを作成して返す。
     * 
     * @return ＩＤをキーとした UModelElement のマップ。
     */
    private Map indexById() {
        // Only packages, classifiers, operations and diagrams are indexed; if two entities share
        // an ID, the later one from the iterator wins.
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        Map result = new HashMap();
        for (Iterator i = store.entityIterator(); i.hasNext();) {
            Object next = i.next();
            if ((next instanceof UPackage)
                    || (next instanceof UClassifier)
                    || (next instanceof UOperation)
                    || (next instanceof UDiagram)) {
                result.put(((UModelElement) next).getId(), next);
            }
        }
        return result;
    }

    /**
     * DiffPairItem の新しい値をキー、古い値を値としたマップを返す。
     * この対照はＩＤでなくＵＭＬ要素の参照で行う点に注意。
     * 
     * @return 新要素とそれにペアになる旧要素を結んだマップ。
     */
    private Map buildPairMap() {
        Map result = new HashMap();
        for (DiffItem diffItem : (List<DiffItem>) diffItems) {
            if (diffItem instanceof DiffPairItem) {
                // Keys are matched by object reference via HashMap; if two pairs share a new
                // value, the last pair in the list wins.
                result.put(diffItem.getNewValue(), diffItem.getOldValue());
            }
        }
        return result;
    }

    /**
     * 与えられた参照値（DiffItem の古い値／新しい値）から、
     * 対応する UModelElement を抽出して返す。
     * @param reference DiffItem の古い値／新しい値に相当する参照値。
     * @return 抽出された要素。抽出できない場合は null。
     */
    private UModelElement toModelElement(Object reference) {
        // Presentations map to their diagram, features to their owner, and ownership links recurse
        // on the owned element; anything else is searched for under the root model. A value that
        // is neither a presentation nor a UElement returns null, and callers then skip marking
        // that side.
        if (reference instanceof IUPresentation) {
            return ((IUPresentation) reference).getDiagram();
        } else if (reference instanceof UElement) {
            if ((reference instanceof UPackage)
                    || (reference instanceof UClassifier)
                    || (reference instanceof UDiagram)) {
                return (UModelElement) reference;

            } else if (reference instanceof UFeature) {
                return ((UFeature) reference).getOwner();

            } else if (reference instanceof UElementOwnership) {
                return toModelElement(((UElementOwnership) reference).getOwnedElement());

            } else {
                return (UModelElement) ModelAccess.findElement(AppContext.ProjectHolder.getCurrentProject().doc.getRootModel(),
                        (UElement) reference);
            }
        }
        return null;
    }

    private List sortedList(Collection c) {
        ArrayList list = new ArrayList(c);
        Collections.sort(list, new ElementNameComparator(this));
        return list;
    }

    /**
     * Returns 0 for an empty collection, so formatLines adds no padding.
     */
    private int maxTypeNameLength(Collection elems) {
        int max = 0;
        for (Object element : elems) {
            max = Math.max(ObjectTypeNameFactory.getTypeOfElement(element, false)
                    .length(), max);
        }
        return max;
    }

    /**
     * ファイル名を設定する。
     * @param fileName ファイル名。
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 比較結果を設定する。
     * @param diffItems 比較結果。
     */
    public void setDiffItems(List diffItems) {
        this.diffItems = diffItems;
    }
}
