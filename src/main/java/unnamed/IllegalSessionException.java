/*
 * SOAP fault without fields, registered with Axis under its XML type in the session namespace and
 * written as its own detail.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

public class IllegalSessionException
		extends AxisFault
		implements Serializable {

	private Object equalsGuard = null;

	/**
	 * Every instance equals every other since nothing is compared; equalsGuard turns a re-entrant
	 * call into an identity test.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof IllegalSessionException)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (equalsGuard != null) {
			return equalsGuard == obj;
		}
		equalsGuard = obj;
		boolean result =
				true;
		equalsGuard = null;
		return result;
	}

	private boolean hashGuard = false;

	/**
	 * Fixed at 1, so equal instances always share a hash.
	 */
	public synchronized int hashCode() {
		if (hashGuard) {
			return 0;
		}
		hashGuard = true;
		int result = 1;
		hashGuard = false;
		return result;
	}

	private static TypeDesc typeDesc =
			new TypeDesc(IllegalSessionException.class);

	static {
		typeDesc.setXmlType(new QName("http://session.enterprise.jomt.caddies.obnevio.co.JP", "IllegalSessionException"));
	}

	public void writeDetails(QName qname, SerializationContext context)
			throws IOException {
		context.serialize(qname, null, this);
	}
}
