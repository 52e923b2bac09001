/*
 * SOAP fault subtype of NoMemberException that adds no fields, registered under its own XML type
 * in the user namespace.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

public class NoAccountException
		extends NoMemberException
		implements Serializable {

	private Object equalsGuardObject = null;

	/**
	 * Only NoAccountException instances can match; the result then comes from
	 * NoMemberException.equals, with equalsGuardObject turning a re-entrant call into an identity
	 * test.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof NoAccountException)) {
			return false;
		}
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (equalsGuardObject != null) {
			return (equalsGuardObject == obj);
		}
		equalsGuardObject = obj;
		boolean equals;
		equals = super.equals(obj);
		equalsGuardObject = null;
		return equals;
	}

	private boolean hashGuard = false;

	/**
	 * Delegates to the superclass hash; hashGuard returns 0 if the hash is re-entered while being
	 * computed.
	 */
	public synchronized int hashCode() {
		if (hashGuard) {
			return 0;
		}
		hashGuard = true;
		int hashCode = super.hashCode();
		hashGuard = false;
		return hashCode;
	}

	private static TypeDesc typeDesc =
			new TypeDesc(NoAccountException.class);

	static {
		typeDesc.setXmlType(
				new QName("http://user.enterprise.jomt.caddies.obnevio.co.JP", "NoAccountException")
		);
	}

	@Override
	public void writeDetails(QName qname, SerializationContext context)
			throws IOException {
		context.serialize(qname, null, this);
	}
}
