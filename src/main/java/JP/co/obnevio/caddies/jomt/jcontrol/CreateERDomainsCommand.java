/*
 * Creates many ER domains in one transaction from a list of ERDomainInfo entries. Entries not
 * flagged for adding are skipped. For each remaining entry, the length/precision text is checked
 * against the rules of its data type. Valid entries become domains in their own parent, or in the
 * ER domain model when the parent is null. The domain then gets its physical name, type name,
 * length/precision, default value and an optional Not Null constraint. Failures are reported per
 * entry as message keys in messages, at the same index as the entry, and do not stop the other
 * entries.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;
import java.util.regex.Pattern;

/**
 * ERドメインを複数生成するコマンドです。
 *
 */
public class CreateERDomainsCommand extends unnamed.AbstractCommand {

    /**
	 * コンストラクタです。
	 */
	public CreateERDomainsCommand() {}

	/**
	 * Raw list; each element is cast to ERDomainInfo in execute.
	 */
	private List domains;
    /**
     * Parallel to domains: "" for a skipped entry, a message key for a failed one, and null for a
     * domain created successfully, since that slot is never written.
     */
    private String[] messages;

    @Override
    public void execute() {
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		if( null == doc ) return;
        // A null or empty list returns before any transaction, leaving messages as it was (null on
        // a fresh command).
        if(domains == null || domains.isEmpty()) return;
        try {
			doc.beginTransaction();
            UNamespace defaultNS = ModelAccess.getERDomainModel();
            messages = new String[domains.size()];
            for (int i = 0; i < domains.size(); i++) {
                ERDomainInfo domainInfo = (ERDomainInfo)domains.get(i);
                if(!domainInfo.isAdd()) {
                    messages[i] = "";
                    continue;
                }
                UClassifier dataType = domainInfo.getDatatype();
                String LengthAndPrecise = domainInfo.getLengthAndPrecise();
                // An invalid value only records a message; no domain is created for this entry.
                if(!isValidLengthAndPrecise(dataType, LengthAndPrecise)) {
                    messages[i] = "tell_add_er_domains_length_and_precise_invalid.message";
                    continue;
                }
                //ネームスペース
                UNamespace namespace
        			= (domainInfo.getParent() == null) ? defaultNS
        					: domainInfo.getParent();

                //ERドメイン作成
                UClassifier domain
                	= ClassifierFactory.createDomain(doc, namespace,
                				domainInfo.getLogicalName());

                // The SimpleUML wrapper is built directly on the new domain so that its ER
                // properties can be written.
                SimpleClassifier sd
                	= new SimpleClassifier(doc, domain);
                sd.setAlias3(domainInfo.getPhysicalName());
                sd.setERDomainType(dataType.getNameString());
                sd.setERDomainLengthAndPrecision(LengthAndPrecise);
                sd.setERDomainDefaultValue(domainInfo.getDefaultValue());
                if(domainInfo.isNotNull()) {
                	// Not Null is stored as a named constraint on the domain, not as a property.
                	sd.addConstraint("Not Null");
                }

                //ネームスペースとERドメインが整形式か検査をします。
                try {
                	domain.ensureWellFormed();
                	namespace.ensureWellFormed();
                } catch (UMLSemanticsException e) {
                	// The failed domain is removed right away, so the transaction can still commit
                	// the entries that succeeded.
                	sd.remove();
                	// An empty logical name gets its own message; any other semantics failure is
                	// reported as a duplicate name.
                	if(domainInfo.getLogicalName().equals("")) {
                		messages[i] = "tell_add_er_domains_not_allow_empty_name.message";
                	} else {
                		messages[i] = "tell_add_er_domains_same_name_exist.message";
                	}
                } catch (ERException e) {
                	sd.remove();
                	messages[i] = "tell_add_er_domains_same_name_exist.message";
				}
            }
			// Commits even when some entries failed; those entries were already removed above.
			doc.endTransaction();
		} catch ( BadTransactionException e ) {
			MessageDialogs.showException( e );
			doc.abortTransaction();
		} catch ( Exception e ) {
			MessageDialogs.showException( e );
			doc.abortTransaction();
		} finally {
		}
    }

    /**
     * Chooses the rule from the data type's length and precision settings. Both NONE accepts any
     * text. Both REQUIRED needs "n,m", so "10,2" passes and "10" fails. One REQUIRED with the
     * other NONE needs digits only. One REQUIRED with the other OPTIONAL needs either form and
     * rejects "". Both OPTIONAL accepts "" or either form. Every other combination, for example
     * NONE with OPTIONAL, accepts "" or digits only.
     */
    private boolean isValidLengthAndPrecise(UClassifier dataType, String value) {
        SimpleClassifier dataTypeSimple
            = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(dataType);
        String length = dataTypeSimple.getERDataTypeLength();
        String prcision = dataTypeSimple.getERDataTypePrcision();

        if(length.equals(ERUtilities.NONE) && prcision.equals(ERUtilities.NONE)) {
            return true;
        } else if(length.equals(ERUtilities.REQUIRED)
                && prcision.equals(ERUtilities.REQUIRED)) {
            if(value.equals("") || !isLengthAndPrecise(value)) {
                return false;
            }
        } else if((length.equals(ERUtilities.REQUIRED)
                && prcision.equals(ERUtilities.NONE))
                || (prcision.equals(ERUtilities.REQUIRED)
                && length.equals(ERUtilities.NONE))) {
            if(value.equals("") || !isLengthOnly(value)) {
                return false;
            }
        } else if((length.equals(ERUtilities.REQUIRED)
                && prcision.equals(ERUtilities.OPTIONAL))
                || (prcision.equals(ERUtilities.REQUIRED)
                && length.equals(ERUtilities.OPTIONAL))) {
            if(value.equals("") || (!isLengthOnly(value)
                    && !isLengthAndPrecise(value))) {
                return false;
            }
        } else if(!value.equals("") && (length.equals(ERUtilities.OPTIONAL)
                && prcision.equals(ERUtilities.OPTIONAL))) {
            if(!isLengthOnly(value) && !isLengthAndPrecise(value)) {
                return false;
            }
        } else if(!value.equals("") && !isLengthOnly(value)) {
            return false;
        }
        return true;
    }

    private boolean isLengthAndPrecise(String value) {
        if(value != null && !value.equals("")) {
            // Spaces are allowed after the comma. Digits are required on both sides, so "10,
            // 2" matches, but "," and ",2" do not.
            return Pattern.matches("[0-9]+,\\s*[0-9]+", value);
        }
        return false;
    }

    private boolean isLengthOnly(String value) {
        if(value != null && !value.equals("")) {
            // Together with the empty-string guard, this accepts one or more digits with no sign,
            // comma or spaces; "12" passes and "1a" fails.
            return Pattern.matches("[0-9]*", value);
        }
        return false;
    }

    /**
     * ERドメインのリストを設定します。
     *
     * @param domains ERドメインのリスト
     */
    public void setDomains(List domains) {
        this.domains = domains;
    }

    /**
     * ERドメインのリストのエラーメッセージを取得します。
     */
    public String[] getMessages() {
        return messages;
    }

}
