package unnamed;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The permission of one member (user or group) on a project or package of the collaboration server: the member id and the permission type.
 */
public class MemberPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private int type;

    public MemberPermission() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MemberPermission)) {
            return false;
        }
        MemberPermission other = (MemberPermission) obj;
        return true && java.util.Objects.equals(memberId, other.memberId) && type == other.type;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(memberId, type);
    }

    private static final TypeDesc typeDesc = new TypeDesc(MemberPermission.class);

    static {
        typeDesc.setXmlType(new QName("http://permission.enterprise.jomt.caddies.obnevio.co.JP", "MemberPermission"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
