/*
 * Bean extending Member with one extra string, name2, serialized by Axis as the XML type User; its
 * equality and hash extend Member's with name2.
 */
package unnamed;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public class User
		extends Member
		implements Serializable {

	private String name2;

	public java.lang.String getName2() {
		return name2;
	}

	public void setName2(java.lang.String name2) {
		this.name2 = name2;
	}

	private Object equalsGuard = null;

	/**
	 * Equal only when Member's fields match and name2 matches null-safely: both null counts as
	 * equal, one null does not.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof User)) {
			return false;
		}
		User other = (User) obj;
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (equalsGuard != null) {
			return (equalsGuard == obj);
		}
		equalsGuard = obj;
		boolean equals;
		equals = super.equals(obj) &&
				((this.name2 == null && other.getName2() == null) ||
						(this.name2 != null &&
								this.name2.equals(other.getName2())));
		equalsGuard = null;
		return equals;
	}

	private boolean hashGuard = false;

	/**
	 * Adds name2's hash to Member's; for example, name2 "a" adds 97, and a null name2 adds
	 * nothing.
	 */
	public synchronized int hashCode() {
		if (hashGuard) {
			return 0;
		}
		hashGuard = true;
		int hashCode = super.hashCode();
		if (getName2() != null) {
			hashCode += getName2().hashCode();
		}
		hashGuard = false;
		return hashCode;
	}

	private static TypeDesc typeDesc =
			new TypeDesc(User.class);

	static {
		typeDesc.setXmlType(
				new QName("http://user.enterprise.jomt.caddies.obnevio.co.JP", "User")
		);
		// Registers the bean field "password" as an unqualified element of XML Schema type string.
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName("password");
		elemField.setXmlName(new QName("", "password"));
		elemField.setXmlType(
				new QName("http://www.w3.org/2001/XMLSchema", "string")
		);
		typeDesc.addFieldDesc(elemField);
	}
}
