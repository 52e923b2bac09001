/*
 * Reads user-defined tag definitions from a properties file and syncs them into the project. Each
 * definition is stored on the project model as a "jude.profile.user.tag.<key>" tagged value whose
 * body holds name, target, stereotype, defaultvalue and definition lines, and its default value is
 * applied to matching model elements. execute first fills the entities field with editable model
 * elements. Then, in one transaction, it retracts stored definitions whose keys have left the file
 * and applies the current ones. The element helpers read entities, so they only work after execute
 * has filled it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 個別定義設定コマンド。
 */
public class UpdateCustomTaggedValueCommand extends AbstractCommand {
    private List entities;
    private CustomProperty customProperty;
    private String filePath = null;

    /**
     * コンストラクタ。
     */
    public UpdateCustomTaggedValueCommand() {}

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        // With no path set, the default definition file in the settings folder is used; a missing
        // file stops the command before the project is read.
        if (filePath == null) {
            filePath = ResourceManager.getAstahSettingFolderPath() + File.separator + "astah_customproperty_def.properties";
        }
        File propertyFile = new File(filePath);
        if (!propertyFile.exists()) {
            MessageDialogs.showError("app", "tell_user_file_not_exist.message");
            return;
        }
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }
        EntityStore doc = project.doc;
        //編集可能なモデル要素をすべて取得する(プロジェクトのモデル自身は除く)
        entities = new ArrayList();
        // Skips the project model itself and read-only elements; only the elements kept here are
        // touched by the tag helpers.
        Iterator it = doc.getRoot().entityIterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof UModelElement) {
                if ((obj instanceof UModel) && (obj == ModelAccess.getProjectModel())) {
                    continue;
                }
                if (((UModelElement) obj).isReadOnly()) {
                    continue;
                }
                entities.add(obj);
            }
        }
        customProperty = new CustomProperty(filePath);
        String[] keys = customProperty.getTaggedValueIds();
        try {
            SimpleUmlUtil.setEntityStore(doc);
            doc.beginTransaction();
            UModel currentModel = ModelAccess.getProjectModel();
            List modelTags = currentModel.getTaggedValue();
            SimpleModel simpleModel = new SimpleModel(doc, currentModel);
            // Removal runs first, so definitions dropped from the file are reverted on elements
            // before the current ones are applied; an exception in either step aborts the whole
            // transaction.
            removeUserTags(keys, modelTags, simpleModel);
            applyUserTags(keys, modelTags, simpleModel);
            doc.endTransaction();

        } catch (UMLSemanticsException e) {
            MessageDialogs.showError("uml", e.getMessage());
            doc.abortTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e2) {
            doc.abortTransaction();
            MessageDialogs.showException(e2);

        }
    }

    /**
     * Marks the user profile and stores the comma-joined list of all keys, invalid ones included.
     * For each key it then validates the attributes, retracts a stored definition that differs,
     * and writes and applies the current one.
     */
    private void applyUserTags(String[] keyNames, List modelTags, SimpleModel simpleModel) {
        String incorrectKeys = "";
        int count = 1;
        simpleModel.setTaggedValue("jude.profile.user","true");
        simpleModel.setTaggedValue("jude.profile.user.tags", joinWithComma(keyNames));
        for (int i = 0; i < keyNames.length; i++) {
            //カスタムプロパティ定義ファイルから以下を読み込む
            String name = customProperty.getTargetName(keyNames[i]);
            String[] target = customProperty.getTargetClass(keyNames[i]);
            String[] stereotype = customProperty.getTargetStereotype(keyNames[i]);
            String defaultValue = customProperty.getTargetDefaultValue(keyNames[i]);
            String definition = customProperty.getTargetDefinition(keyNames[i]);
            //プロパティ定義チェック
            if (target == null || name == null || stereotype == null || definition == null || defaultValue == null) {
                incorrectKeys += keyNames[i] + ", ";
                if (count % 5 == 0) {
                    incorrectKeys += "\n";
                }
                count++;
                continue;
            }
            // Captured before the loop below may delete it, so applyTaggedValueToElements can
            // still compare element values with the previous default.
            UTaggedValue modelTagOldValue = simpleModel.getTaggedValue("jude.profile.user.tag." + keyNames[i]);
            //モデル側に設定済みの個別定義を削除
            for (int j = 0; j < modelTags.size(); j++) {
                UTaggedValue modelTag = (UTaggedValue) modelTags.get(j);
                if (modelTag.getTag().toString().indexOf("jude.profile.user.tag.") == 0) { //これ以外のタグが含まれる
                    if(modelTag.getTag().toString().equals("jude.profile.user.tag." + keyNames[i])) { //設定するキー、値の場合は後続処理に直接行く。(ただし、設定値チェックが必要)
                        // When the stored name, target list, stereotype list or first default
                        // value differs from the file, and the stored target list is non-empty,
                        // the old values are reverted on elements and the stored definition is
                        // deleted.
                        String[] modelTagStringValue = modelTag.getValue().getBody().split("\r\n");
                        //Tag値を取得して該当のtag属性値の各値をチェック
                        if (!(name.equals(getPropertyValues(modelTagStringValue,"name")[0]) &&
                                Arrays.equals(target ,getPropertyValues(modelTagStringValue,"target")) &&
                                Arrays.equals(stereotype ,getPropertyValues(modelTagStringValue,"stereotype")) &&
                                defaultValue.equals(getPropertyValues(modelTagStringValue,"defaultvalue")[0])) && getPropertyValues(modelTagStringValue,"target") != null && getPropertyValues(modelTagStringValue,"target").length != 0) {
                            setTaggedValuesOnElements(getPropertyValues(modelTagStringValue,"stereotype"),modelTagStringValue);
                            simpleModel.removeTaggedValue("jude.profile.user.tag." + keyNames[i]);
                        }
                    }
                }
            }

            // Target and name are already known to be non-null here, so this effectively skips
            // keys with an empty target list or an empty name.
            if (target == null || target.length == 0 || name == null || name.equals("")) {
                continue; //ターゲットが存在しないキーは処理しない
            }
            //ターゲットクラス(stereotype)に対してタグ値をセット
            simpleModel.setTaggedValue("jude.profile.user.tag." + keyNames[i], "name=" + name +
                    "\r\ntarget=" + customProperty.getString("tag." + keyNames[i] + ".target") +
                    "\r\nstereotype=" + customProperty.getString("tag." + keyNames[i] + ".stereotype") +
                    "\r\ndefaultvalue=" + defaultValue +
                    "\r\ndefinition=" + definition + "\r\n");
            // The body just written consists of CRLF-separated "key=value" lines, the form
            // getPropertyValues parses; target and stereotype are stored as the raw
            // comma-separated strings from the file.
            applyTaggedValueToElements(name, target, stereotype, defaultValue, true, modelTagOldValue);
        }
        simpleModel.setTaggedValue("jude.profile.user.stereotypes","");
        if (!incorrectKeys.equals("")) {
            // Valid keys are still committed when this warning appears.
            MessageDialogs.showWarning("app", "warning_incorrect_keys.message", new String[] {incorrectKeys});
        }
    }

    /**
     * Only stored user definitions whose keys are absent from the file are reverted on elements
     * and then deleted from the project model.
     */
    private void removeUserTags(String[] keyNames, List modelTags, SimpleModel simpleModel) {
        List removingUserTags = filterUserTags(keyNames, modelTags);
        for (int i = 0; i < removingUserTags.size(); i++) {
            UTaggedValue modelTag = (UTaggedValue) removingUserTags.get(i);
            String tagName = modelTag.getTag().toString();
            String[] tagValues = modelTag.getValue().getBody().split("\r\n");
            // Needed because filterUserTags drops nothing when keyNames is empty, which leaves
            // non-user tags in the list.
            if (tagName.indexOf("jude.profile.user.tag.") == 0) { //これ以外のタグが含まれる
                setTaggedValuesOnElements(getPropertyValues(tagValues,"stereotype"),tagValues);
                simpleModel.removeTaggedValue(tagName);
            }
        }
    }

    /**
     * Callers pass the stored stereotype list as target; for each entity and each stored target,
     * the stored name and default are passed with isUser false.
     */
    private void setTaggedValuesOnElements(String[] target, String[] tagValue) {
        List entities = getEntities();
        for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
            UModelElement uModelElement = (UModelElement)iterator.next();
            for(int i=0;i< getPropertyValues(tagValue,"target").length;i++){
                JomtUtilities.compareModelAndSetTaggedValue(uModelElement,getPropertyValues(tagValue,"target")[i],target,getPropertyValues(tagValue,"name")[0],getPropertyValues(tagValue,"defaultvalue")[0],false);
            }
        }
    }

    // 今回の定義キーに含まれないユーザ定義タグだけを残す
    private List filterUserTags(String[] keyNames, List modelTags) {
        List removingUserTags = new ArrayList();
        removingUserTags.addAll(modelTags);
        // Walks backward so that remove(i) does not shift entries not yet visited; only the copy
        // shrinks, and the model's own list is left as it is.
        for (int i = removingUserTags.size() - 1; i >= 0; i--) {
            String modelTaggedValue = ((UTaggedValue) removingUserTags.get(i)).getTag().toString();
            for (int j = 0; j < keyNames.length; j++) {
                if (modelTaggedValue.equals("jude.profile.user.tag." + keyNames[j]) || modelTaggedValue.indexOf("jude.profile.user.tag.") != 0) {
                    removingUserTags.remove(i);
                    break;
                }
            }
        }

        return removingUserTags;
    }

    private void applyTaggedValueToElements(String name, String[] target, String[] stereotype, String defaultValue, boolean isUser,UTaggedValue oldTaggedValue) {
        for (int i = 0; i < entities.size(); i++) {
            UModelElement uModelElement = (UModelElement) entities.get(i);
            SimpleModelElement simpleModelElement = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(uModelElement);
            // With a previous definition of the same name, elements whose current value differs
            // from the old default are skipped; for example, old default "0" with value "5" keeps
            // the 5. If the old name differs, no element is skipped. Without a previous
            // definition, elements already holding this tag are skipped.
            if (oldTaggedValue != null) {
                String[] stringValues = oldTaggedValue.getValue().getBody().split("\r\n");
                if (getPropertyValues(stringValues,"name")[0].equals(name)) {
                    String oldDefaultValue = getPropertyValues(stringValues,"defaultvalue")[0];
                    UTaggedValue oldTagValue = simpleModelElement.getTaggedValue(name);
                    if (oldTagValue != null && !oldDefaultValue.equals(oldTagValue.getValue().getBody())) {
                        continue;
                    }
                }
            } else {
                if (simpleModelElement.getTaggedValue(name) != null) {
                    //すでにタグ値が存在すれば以降処理しない
                    continue;
                }
            }
            for (int j = 0; j < target.length; j++) {
                if (target[j] == null) {
                    continue;
                }
                //タグ値セット
                JomtUtilities.compareModelAndSetTaggedValue(uModelElement, target[j],
                        stereotype, name, defaultValue, isUser);
            }
        }
    }

    /**
     * Each line's key is the text before the first "=", which every line must contain, and the
     * rest is split on commas. The first line whose key ends with propName wins; for example
     * "target=A,B" gives [A, B] and "defaultvalue=" gives [""]. Returns null when no line matches.
     */
    private String[] getPropertyValues(String[] stringValues, String propName) {
        for (int i=0; i< stringValues.length; i++) {
            String nameIndex = stringValues[i].substring(0,stringValues[i].indexOf("="));

            String[] values = stringValues[i].substring(stringValues[i].indexOf("=")+1,stringValues[i].length()).split(",");
            if (nameIndex.endsWith(propName)) {
                return values;
            }
        }
        return null;
    }

    public List getEntities() {
        return this.entities;
    }

    /**
     * For example ["a","b"] gives "a,b"; an empty array gives "".
     */
    private String joinWithComma(String[] keyNames) {
        String joinedString = "";
        StringBuilder sb = new StringBuilder();
        for(Iterator it = Arrays.asList(keyNames).iterator(); it.hasNext();) {
            sb.append((String)it.next());
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        joinedString = sb.toString();
        return joinedString;
    }
}
