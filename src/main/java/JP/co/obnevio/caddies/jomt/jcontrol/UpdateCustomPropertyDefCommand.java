/*
 * Adds or removes a language profile (java, c_sharp, c_plus or idl) on the project model and
 * records it as tagged values: a flag, a comma-separated stereotype list, a comma-separated tag
 * list, and one definition per stereotype and per tag taken from ProfileUtil. With no argument,
 * execute reads the configured new-project language and only writes these project-level tags. With
 * an argument, it toggles the profile and can also add stereotypes and tagged values to every
 * classifier, feature and parameter, or remove them. The language field is shared by every helper.
 * The transaction is begun and ended only when the inherited useTransaction flag is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 個別定義設定コマンド。
 */
public class UpdateCustomPropertyDefCommand extends AbstractCommand {
	protected ProfileUtil profileHelper;
	protected String language;

	/**
	 * コンストラクタ。
	 */
	public UpdateCustomPropertyDefCommand() {
		language = null;
	}

	/**
	 * 引数文字列を設定する。
	 */
	@Override
	public void setArgumentString(String lang) {
		// Any other value, null included, leaves language unchanged, so a fresh command falls back
		// to the configured language in execute.
		if ("java".equals(lang) || "c_sharp".equals(lang) || "c_plus".equals(lang) || "idl".equals(lang)) {
			language = lang;
		}
	}

	/**
	 * コマンドを実行する。
	 */
	@Override
	public void execute() {
		Project project = ProjectHolder.getCurrentProject();
		EntityStore doc = project.doc;
		if (doc == null) {
			return;
		}
		profileHelper = ProfileUtil.getInstance();
		try {
			if (language == null) {
				// A non-null value assigned here stays in the field, so a second execute on the
				// same command takes the toggle branch instead.
				language = ConfigSettings.getString("file.new_project_language_type.selected");
				if (!"java".equals(language) && !"c_sharp".equals(language) && !"c_plus".equals(language) && !"idl".equals(language)) {
					return;
				}
				if (useTransaction) {
				    doc.beginTransaction();
				}
				addProfileTags();

				if (useTransaction) {
				    doc.endTransaction();
				}
			} else {
				if (useTransaction) {
				    doc.beginTransaction();
				}
				// True when the profile flag tag is absent and false when it is present, so each
				// call flips the current state.
				boolean applied = !isProfileApplied(language);
				setProfileApplied(applied);
				// The removal notice appears only when transactions are in use and endTransaction
				// reports success; when useTransaction is false, no message is shown.
				if (useTransaction && doc.endTransaction()) {
				    if (!applied) {
				        MessageDialogs.showInformation("app", "jude_language_removed.message");
					}
				}

			}
		} catch (UMLSemanticsException e) {
			doc.abortTransaction();
		} catch (BadTransactionException e) {
			MessageDialogs.showException(e);
			doc.abortTransaction();
		} catch (Throwable e2) {
			MessageDialogs.showException(e2);
			doc.abortTransaction();
		}
	}

	/**
	 * Both name lists are split on commas, and entries that are blank after trimming are skipped,
	 * while the untrimmed entry is used in the key; for example "A,,B" writes definitions for A
	 * and B only.
	 */
	protected void addProfileTags() {
		SimpleModel simpleModel = (SimpleModel)SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());

		simpleModel.addTaggedValue("jude.profile." + language,"true");

		simpleModel.addTaggedValue(getStereotypesKey(),profileHelper.getStereotypeNames(language));

		String[] stereotypes = profileHelper.getStereotypeNames(language).split(",");
		for (int i = 0; i < stereotypes.length; i++) {
			if (!"".equals(stereotypes[i].trim())) {
				simpleModel.setTaggedValue(getStereotypeKey(stereotypes[i]),profileHelper.getStereotypeDefinition(stereotypes[i],language));
			}
		}

		simpleModel.addTaggedValue(getTagsKey(),profileHelper.getTagNames(language));

		String[] tags = profileHelper.getTagNames(language).split(",");
		for (int i = 0; i < tags.length; i++) {
			if (!"".equals(tags[i].trim())) {
				simpleModel.setTaggedValue(getTagKey(tags[i]),profileHelper.getTagDefinition(tags[i],language));
			}
		}
	}

	/**
	 * Expects the two list tags written by addProfileTags to exist, because the per-name keys are
	 * rebuilt from each list body; each body is read before its own key is removed.
	 */
	private void removeProfileTags() {
		SimpleModel simpleModel = (SimpleModel)SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());
		simpleModel.removeTaggedValue("jude.profile." + language);

		String[] stereotypes = simpleModel.getTaggedValue(getStereotypesKey()).getValue().getBody().split(",");
		simpleModel.removeTaggedValue(getStereotypesKey());
		for (int i = 0; i < stereotypes.length; i++) {
			simpleModel.removeTaggedValue(getStereotypeKey(stereotypes[i]));
		}

		String[] tags = simpleModel.getTaggedValue(getTagsKey()).getValue().getBody().split(",");
		simpleModel.removeTaggedValue(getTagsKey());
		for (int i = 0; i < tags.length; i++) {
			simpleModel.removeTaggedValue(getTagKey(tags[i]));
		}
	}

	/**
	 * When applying, the project tags are written first and elements change only if the user
	 * answers yes, so declining leaves the profile marked applied with untouched elements. When
	 * removing, elements are cleaned before the project tags are deleted.
	 */
	protected void setProfileApplied(boolean applied) {
		if(applied) {
			addProfileTags();
			if (MessageDialogs.showConfirmDialog("app", "jude_language_need_applied.message")==JOptionPane.YES_OPTION) {
				updateStereotypesAndTags(true);
			}
		} else {
			updateStereotypesAndTags(false);
			removeProfileTags();
		}
	}

	/**
	 * Only the presence of a tag such as "jude.profile.java" is tested; its value is ignored.
	 */
	protected boolean isProfileApplied(String lang) {
		SimpleModel simpleModel = (SimpleModel)SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());
		return simpleModel.getTaggedValue("jude.profile." + lang) != null;
	}

	/**
	 * Builds a flat list in which each classifier is followed by its structural features, its
	 * behavioral features and then the parameters of each of them; every behavioral feature is
	 * cast to UOperation.
	 */
	private List collectModelElements() {
		List entities = new ArrayList();
		List models = ModelAccess.getAllClassifiers(ProjectHolder.getCurrentProject().doc);
		for (int k = 0; k < models.size(); k++) {
			UClassifier uClassifier = (UClassifier) models.get(k);
			entities.add(uClassifier);
			entities.addAll(uClassifier.getStructuralFeatures());
			List uOperations = uClassifier.getBehavioralFeatures();
			entities.addAll(uOperations);
			Iterator iterator = uOperations.iterator();
			while(iterator.hasNext()) {
				UOperation uOperation = (UOperation)iterator.next();
				entities.addAll(uOperation.getParameters());
			}
		}
		return entities;
	}

	/**
	 * With addTags true, each collected element gains the profile stereotypes it lacks plus the
	 * profile tagged values; with false, its applied stereotypes and those tagged values are
	 * removed.
	 */
	private void updateStereotypesAndTags(boolean addTags) {
		List entities = collectModelElements();
		for (int i = 0; i < entities.size(); i++) {
			UModelElement uModelElement = (UModelElement) entities.get(i);
			SimpleModelElement uml = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(uModelElement);
			List stereotypes = new ArrayList();
			if (addTags) {
				stereotypes = profileHelper.getStereotypes(uModelElement,true,language);
			} else {
				stereotypes = profileHelper.getAppliedStereotypes(uModelElement,language);
			}
			Iterator iterator = stereotypes.iterator();
			UStereotype previousStereo = null;
			while(iterator.hasNext()) {
				String stereoName = iterator.next().toString();
				if (addTags) {
					if (uml.getStereotype(stereoName) == null) {
						uml.addStereotype(stereoName);
					}
				} else {
					UStereotype stereotype = uml.getStereotype(stereoName);
					// An "enum" or "enum constant" stereotype that is present is not removed
					// inside the loop but deferred to the check after it; previousStereo holds
					// only the last one found.
					if (stereotype != null && (stereoName.equals("enum") || stereoName.equals("enum constant"))) {
						previousStereo = stereotype;
					} else {
						SimpleUml simpleStereo = SimpleUmlUtil.getSimpleUml(stereotype);
						if(simpleStereo != null){
							simpleStereo.remove();
						}
					}

				}
			}

			// The deferred enum stereotype is removed only from elements that are not Java, C# or
			// C++ classifiers or attributes.
			if (previousStereo != null) {
				if (!isCustomLanguageElement(uModelElement)) {
					SimpleUml simpleStereo = SimpleUmlUtil.getSimpleUml(previousStereo);
					if(simpleStereo != null){
						simpleStereo.remove();
					}
				}
			}

			List tags = new ArrayList();
			if (addTags) {
				tags = profileHelper.getTaggedValues(uModelElement,language,true);
			} else {
				tags = profileHelper.getTaggedValues(uModelElement,language,false);
			}

			String tagValue = "";
			Iterator tagsIterator = tags.iterator();
			while(tagsIterator.hasNext()) {
				// Only the first two parts of the split are used: "k=v" gives name k and value v,
				// "k" gives the value "", and "k=a=b" gives the value "a". On removal, only the
				// name matters.
				String tag = tagsIterator.next().toString(); //note : tag is composed of name and value
				String[] tagNameAndValue = tag.split("=");
				tagValue = "";
				if (tagNameAndValue.length > 1) {
					tagValue = tagNameAndValue[1];
				}
				if (addTags) {
					uml.addTaggedValue(tagNameAndValue[0],tagValue);
				} else {
					uml.removeTaggedValue(tagNameAndValue[0]);
				}
			}
		}
	}

	/**
	 * Any element type other than UClassifier or UAttribute gives false.
	 */
	private boolean isCustomLanguageElement(UModelElement uModelElement) {
		if (uModelElement instanceof UClassifier) {
			SimpleClassifier simpleClass = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(uModelElement);
			if (simpleClass.isJavaClass() || simpleClass.isCSharpClass() || simpleClass.isCPlusClass()) {
				return true;
			}
		}
		else if (uModelElement instanceof UAttribute) {
			SimpleAttribute simpleAttribute = (SimpleAttribute)SimpleUmlUtil.getSimpleUml(uModelElement);
			if (simpleAttribute.isJavaAttribute() || simpleAttribute.isCSharpAttribute() || simpleAttribute.isCPlusAttribute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With language "java" this yields "jude.profile.java.stereotypes"; the three helpers below
	 * follow the same "jude.profile.<language>." pattern, so language must be set before any of
	 * them runs.
	 */
	private String getStereotypesKey() {
		return "jude.profile." + language + ".stereotypes";
	}

	private String getStereotypeKey(String elementName) {
		return "jude.profile." + language + ".stereotype." +  elementName;
	}

	private String getTagsKey() {
		return "jude.profile." + language + ".tags";
	}

	private String getTagKey(String elementName) {
		return "jude.profile." + language + ".tag." +  elementName;
	}
}
