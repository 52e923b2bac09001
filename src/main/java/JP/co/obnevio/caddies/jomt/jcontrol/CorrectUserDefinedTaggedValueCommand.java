/*
 * Moves each tagged value on the project model whose tag starts with "jude.tag." into the user
 * profile namespace, and registers the moved tags on the model. Each such tag has its leading
 * "jude" replaced by "jude.profile.user", and its last dot-separated segment is collected into a
 * comma list. When at least one tag matched, the model gains three tagged values: one turns the
 * user profile on, one lists the collected tags and one holds an empty stereotype list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

public class CorrectUserDefinedTaggedValueCommand extends CorrectModelCommand {
    private boolean modified = false;

    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        boolean needToAddTaggedValue = false;
        String userDefinedTags = "";
        List taggedValues = ModelAccess.getProjectModel(project.doc).getTaggedValue();
        // "jude.tag." で始まるタグをユーザ定義プロファイルのタグに置き換える
        for (Iterator it = taggedValues.iterator(); it.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue)it.next();
            String tag = taggedValue.getTag().toString();
            // indexOf returning 0 matches only tags that begin with the prefix, not tags that
            // merely contain it.
            if (tag.indexOf("jude.tag.") == 0) {
                needToAddTaggedValue = true;
                // For "jude.tag.color", the segment "color" is appended followed by a comma, and
                // the tag becomes "jude.profile.user.tag.color".
                userDefinedTags +=
                    tag.substring(tag.lastIndexOf(".") + 1) + ",";
                SimpleTaggedValue sTaggedValue =
                    (SimpleTaggedValue)SimpleUmlUtil.getSimpleUml(taggedValue);
                sTaggedValue.setTag(
                    tag.replaceFirst("jude", "jude.profile.user"));
            }
        }

        if (needToAddTaggedValue) {
            SimpleModel sModel =
                (SimpleModel)SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel(project.doc));
            sModel.addTaggedValue("jude.profile.user", "true");
            // Drops the trailing comma, so "color,size," becomes "color,size".
            if (!userDefinedTags.equals("")) {
                userDefinedTags =
                    userDefinedTags.substring(
                        0,
                        userDefinedTags.length() - 1);
            }
            sModel.addTaggedValue("jude.profile.user.tags", userDefinedTags);
            sModel.addTaggedValue("jude.profile.user.stereotypes", "");
            modified = true;
        }
    }
}
