/*
 * Turns each ClientService method into one SOAP request: the method packs its arguments into an
 * Object array and calls invoke with the operation name and the class it expects back. invoke
 * builds a new Axis Call for each request, copies onto it the endpoint, credentials, timeout,
 * session and port settings kept in the inherited Stub fields, registers the bean mappings, sends,
 * and converts the answer. Faults that come back pass through toServiceFault, which rebuilds a
 * fault class of this package when the fault code names one. A constructor must run first, so that
 * the Axis service, and optionally the endpoint, are in place before any call.
 */
package unnamed;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * SOAP client of the collaboration server (Axis 1.4, RPC/encoded): each call of ClientService is
 * sent as the operation of the same name in the namespace of the service. The beans of the service
 * are mapped to the types of the same simple name; a fault whose code names a fault class of this
 * package (e.g. NoAccountException) is thrown as that class. Attachments added to the stub go with
 * the next call; those of the answer are kept for getAttachments().
 */
public class ClientServiceStub extends org.apache.axis.client.Stub implements ClientService {

    /**
     * The namespace of the service, its operations, types and fault codes.
     */
    public static final String NAMESPACE = "urn:service.enterprise.jomt.caddies.obnevio.co.JP";

    /**
     * The beans exchanged with the service.
     */
    public static final Class[] BEAN_TYPES = {
        User.class, GroupInfo.class, Member.class, ProjectInfo.class, Permission.class,
        MemberPermission.class, ModelInfo.class, Lock.class, LockInfo.class, ProjectHistoryInfo.class,
        ModelHistoryInfo.class, CheckoutResult.class };

    /**
     * Sets the endpoint only after the other constructor has installed the service; invoke copies
     * cachedEndpoint onto every Call it makes.
     */
    public ClientServiceStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    /**
     * A null service is replaced by a new Axis client Service; a non-null one must be an Axis
     * client Service, because it is cast below to set the type mapping version.
     */
    public ClientServiceStub(javax.xml.rpc.Service service) throws AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /**
     * @return the type name of a bean of the service
     */
    public static QName typeName(Class beanType) {
        // Keeps the part after the last dot of the class name: unnamed.User gives "User", so the
        // QName is (NAMESPACE, "User"); a class without a package has no dot, lastIndexOf gives -1
        // and the whole name is kept.
        String name = beanType.getName();
        return new QName(NAMESPACE, name.substring(name.lastIndexOf('.') + 1));
    }

    /**
     * Sends one operation and gives its answer converted to the return class (null: no answer).
     */
    private Object invoke(String operation, Object[] args, Class returnClass) throws RemoteException {
        Call call;
        try {
            // A new Call is made for each request, so settings and mappings from one operation do
            // not carry over to another; a ServiceException is wrapped in an AxisFault so it fits
            // the RemoteException that callers declare.
            call = _createCall();
        } catch (ServiceException e) {
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        // Each Stub setting is copied only when it was set, leaving the Call's own default
        // otherwise; maintainSessionSet records that a choice was made, so an explicit false is
        // passed on too.
        if (super.maintainSessionSet) {
            call.setMaintainSession(super.maintainSession);
        }
        if (super.cachedUsername != null) {
            call.setUsername(super.cachedUsername);
        }
        if (super.cachedPassword != null) {
            call.setPassword(super.cachedPassword);
        }
        if (super.cachedEndpoint != null) {
            call.setTargetEndpointAddress(super.cachedEndpoint);
        }
        if (super.cachedTimeout != null) {
            call.setTimeout(super.cachedTimeout);
        }
        if (super.cachedPortName != null) {
            call.setPortName(super.cachedPortName);
        }
        // The operation is qualified by the service namespace, e.g. (NAMESPACE, "getUsers"), and
        // sent RPC/encoded with SOAP 1.1 encoding and an empty SOAPAction.
        call.setOperationName(new QName(NAMESPACE, operation));
        call.setOperationStyle(Style.RPC);
        call.setOperationUse(Use.ENCODED);
        call.setEncodingStyle(Constants.URI_SOAP11_ENC);
        call.setSOAPActionURI("");
        // Every bean in BEAN_TYPES is registered on this Call with a bean serializer and
        // deserializer under its typeName, so arguments and answers of these types can be written
        // and read.
        for (int i = 0; i < BEAN_TYPES.length; i++) {
            Class type = BEAN_TYPES[i];
            QName qname = typeName(type);
            call.registerTypeMapping(type, qname, new BeanSerializerFactory(type, qname),
                    new BeanDeserializerFactory(type, qname));
        }
        // Headers and attachments held by the stub go onto the Call just before sending, after all
        // the other settings.
        setRequestHeaders(call);
        setAttachments(call);
        Object answer;
        try {
            // An AxisFault from the service is rethrown as the package fault its code names, when
            // toServiceFault finds one, and otherwise as the fault itself.
            answer = call.invoke(args);
        } catch (AxisFault fault) {
            throw toServiceFault(fault);
        }
        // Reached only on success, so answer attachments are read into the stub only when no fault
        // was thrown.
        extractAttachments(call);
        // An answer that is itself a RemoteException object is thrown instead of being returned.
        if (answer instanceof RemoteException) {
            throw (RemoteException) answer;
        }
        // Operations without a result pass a null returnClass and get their answer back
        // unconverted, which the void callers drop; a null answer is likewise returned as is.
        if (returnClass == null || answer == null) {
            return answer;
        }
        // JavaUtils.convert adapts the deserialized value to the class the caller casts to, e.g.
        // the answer of getUsers to User[].
        return JavaUtils.convert(answer, returnClass);
    }

    /**
     * @return the fault of this package named by the fault code, with the reason of the fault; the
     *         fault itself when it names none
     */
    static AxisFault toServiceFault(AxisFault fault) {
        // Only faults whose code lies in NAMESPACE are considered; a missing code or another
        // namespace returns the fault unchanged.
        QName code = fault.getFaultCode();
        if (code == null || !NAMESPACE.equals(code.getNamespaceURI())) {
            return fault;
        }
        try {
            // The local part of the code is taken as a class name in this package: code
            // (NAMESPACE, "NoAccountException") loads unnamed.NoAccountException.
            Class c = Class.forName(ClientServiceStub.class.getPackage().getName() + "." + code.getLocalPart());
            // A class found by that name that is not an AxisFault is not instantiated; the
            // original fault is returned.
            if (!AxisFault.class.isAssignableFrom(c)) {
                return fault;
            }
            AxisFault typed;
            try {
                // the reason also as the message, when the fault takes one
                typed = (AxisFault) c.getConstructor(new Class[] { String.class })
                        .newInstance(new Object[] { fault.getFaultReason() });
            } catch (NoSuchMethodException e) {
                // Without a String constructor the no-argument one is used; if that is missing
                // too, its ReflectiveOperationException reaches the outer catch.
                typed = (AxisFault) c.getDeclaredConstructor().newInstance();
            }
            // The new fault gets the original code and reason, so callers see the same code and
            // reason whichever constructor was used.
            typed.setFaultCode(code);
            typed.setFaultReason(fault.getFaultReason());
            return typed;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as an unknown class name, a constructor that throws or
            // an abstract class, falls back to the original fault.
            return fault;
        }
    }

    @Override
    public User[] getUsers() throws java.rmi.RemoteException, NeedReBootFault, DBException {
        // No arguments, so an empty array is sent; the User[] return class lets invoke convert the
        // answer before the cast.
        return (User[]) invoke("getUsers", new Object[] {}, User[].class);
    }

    @Override
    public int[] getIds(String[] userIds) throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException {
        // The id array is the single argument; the answer is converted to int[] so the cast holds.
        return (int[]) invoke("getIds", new Object[] {userIds}, int[].class);
    }

    @Override
    public long addEntry(String userId, String projectId, String eventId, String log, String comment) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, IllegalAccountException, NoProjectException, DBException, NotEnoughPermissionException {
        // Precondition: the service answers with a value; the result is converted to Long and
        // unboxed to the long returned.
        return ((Long) invoke("addEntry", new Object[] {userId, projectId, eventId, log, comment}, Long.class)).longValue();
    }

    @Override
    public void logout() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException {
        // A void operation: null return class, and whatever invoke returns is ignored; faults
        // still arrive as exceptions.
        invoke("logout", new Object[] {}, null);
    }

    @Override
    public String[] listGroups() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException {
        return (String[]) invoke("listGroups", new Object[] {}, String[].class);
    }

    @Override
    public String[] listUsers() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException {
        return (String[]) invoke("listUsers", new Object[] {}, String[].class);
    }

    @Override
    public CheckoutResult checkOut(String[] userIds, int[] modelIds, int[] packageIds, boolean processLock) throws java.rmi.RemoteException, NeedReBootFault, SessionTimeoutException, NoVersionException, NoProjectException, NoPackageException, DBException, IllegalSessionException {
        // The boolean is boxed with Boolean.valueOf because the argument array holds objects; the
        // three arrays are sent as they are.
        return (CheckoutResult) invoke("checkOut", new Object[] {userIds, modelIds, packageIds, Boolean.valueOf(processLock)}, CheckoutResult.class);
    }

    @Override
    public void checkIn(String[] userIds, int[] modelIds, String replaced) throws java.rmi.RemoteException, NeedReBootFault, SessionTimeoutException, HadBeenLockedException, NoProjectException, VersionConflictException, ModelConsistencyException, DBException, NotEnoughPermissionException, IllegalSessionException {
        // The answer is discarded, so the outcome shows only through faults such as
        // VersionConflictException rebuilt by toServiceFault.
        invoke("checkIn", new Object[] {userIds, modelIds, replaced}, null);
    }

    @Override
    public void addUser(String userId, String userName, String password, String[] emails) throws java.rmi.RemoteException, NeedReBootFault, DuplicateUserException, NoGroupFault, DBException {
        invoke("addUser", new Object[] {userId, userName, password, emails}, null);
    }

    @Override
    public void removeUser(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException {
        invoke("removeUser", new Object[] {userId}, null);
    }

    @Override
    public void changeUser(String userId, String userName, String password, String[] emails) throws java.rmi.RemoteException, NeedReBootFault, DuplicateUserException, NoAccountException, NoGroupFault, DBException {
        invoke("changeUser", new Object[] {userId, userName, password, emails}, null);
    }

    @Override
    public void addGroup(String groupId, String groupName, String[] userIds) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DuplicateUserException, DuplicateGroupFault, DBException {
        invoke("addGroup", new Object[] {groupId, groupName, userIds}, null);
    }

    @Override
    public void removeGroup(String groupId) throws java.rmi.RemoteException, NeedReBootFault, NoGroupFault, DBException {
        invoke("removeGroup", new Object[] {groupId}, null);
    }

    @Override
    public void changeGroup(String groupId, String groupName, String[] userIds) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DuplicateUserException, NoGroupFault, DuplicateGroupFault, DBException {
        invoke("changeGroup", new Object[] {groupId, groupName, userIds}, null);
    }

    @Override
    public void addProject(String projectId, String description) throws java.rmi.RemoteException, NeedReBootFault, DuplicateProjectException, DBException, IllegalSessionException {
        invoke("addProject", new Object[] {projectId, description}, null);
    }

    @Override
    public void removeProject(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException {
        invoke("removeProject", new Object[] {projectId}, null);
    }

    @Override
    public long adminLogin(String userId, String password, String date, String ipAddress) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, IllegalAccountException, DBException, NotEnoughPermissionException {
        // As with addEntry, the result is converted to Long and unboxed to the long returned.
        return ((Long) invoke("adminLogin", new Object[] {userId, password, date, ipAddress}, Long.class)).longValue();
    }

    @Override
    public void resetSessions() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException {
        invoke("resetSessions", new Object[] {}, null);
    }

    @Override
    public boolean isUserLogin(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException {
        // The answer is converted to Boolean and unboxed; isProjectLogin, repealLogin and isLocked
        // follow the same pattern.
        return ((Boolean) invoke("isUserLogin", new Object[] {userId}, Boolean.class)).booleanValue();
    }

    @Override
    public boolean isProjectLogin(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException {
        return ((Boolean) invoke("isProjectLogin", new Object[] {projectId}, Boolean.class)).booleanValue();
    }

    @Override
    public boolean repealLogin(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException {
        return ((Boolean) invoke("repealLogin", new Object[] {userId}, Boolean.class)).booleanValue();
    }

    @Override
    public boolean isLocked(String projectId) throws java.rmi.RemoteException, NeedReBootFault, DBException {
        return ((Boolean) invoke("isLocked", new Object[] {projectId}, Boolean.class)).booleanValue();
    }

    @Override
    public ProjectInfo[] getProjectInfoWithCertificateUser(String userId, String password) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, IllegalAccountException, NoProjectException, DBException {
        return (ProjectInfo[]) invoke("getProjectInfoWithCertificateUser", new Object[] {userId, password}, ProjectInfo[].class);
    }

    @Override
    public String[] listRoles() throws java.rmi.RemoteException, NeedReBootFault, DBException {
        return (String[]) invoke("listRoles", new Object[] {}, String[].class);
    }

    @Override
    public ProjectInfo getUser(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException {
        return (ProjectInfo) invoke("getUser", new Object[] {userId}, ProjectInfo.class);
    }

    @Override
    public GroupInfo[] getGroups() throws java.rmi.RemoteException, NeedReBootFault, DBException {
        return (GroupInfo[]) invoke("getGroups", new Object[] {}, GroupInfo[].class);
    }

    @Override
    public Permission[] getPermissionInfo() throws java.rmi.RemoteException, NeedReBootFault, DBException {
        return (Permission[]) invoke("getPermissionInfo", new Object[] {}, Permission[].class);
    }

    @Override
    public String[] getSubjects(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException {
        return (String[]) invoke("getSubjects", new Object[] {userId}, String[].class);
    }

    @Override
    public void changeMemberPermission(String packageId, String[] models, String[][] userPermissionJoins, int[][] types) throws java.rmi.RemoteException, NeedReBootFault, NoMemberException, NoProjectException, NoPackageException, NoSuchPermissionException, DBException {
        // The two-dimensional arrays go into the argument array unchanged for Axis to encode.
        invoke("changeMemberPermission", new Object[] {packageId, models, userPermissionJoins, types}, null);
    }

    @Override
    public Member getMember(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoMemberException, DBException {
        return (Member) invoke("getMember", new Object[] {userId}, Member.class);
    }

    @Override
    public ModelInfo[] getAccounts(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException {
        return (ModelInfo[]) invoke("getAccounts", new Object[] {projectId}, ModelInfo[].class);
    }

    @Override
    public void changeModelLockAll(boolean lock, String[] packageIds, int[] modelIds) throws java.rmi.RemoteException, NeedReBootFault, HadBeenLockedException, NoSuchLockException, DBException, NotEnoughPermissionException {
        // The lock flag is boxed and placed ahead of the two id arrays, following the method's
        // parameter order.
        invoke("changeModelLockAll", new Object[] {Boolean.valueOf(lock), packageIds, modelIds}, null);
    }

    @Override
    public ModelInfo[] getLinks(String modelId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException {
        return (ModelInfo[]) invoke("getLinks", new Object[] {modelId}, ModelInfo[].class);
    }

    @Override
    public Lock[] getLocks() throws java.rmi.RemoteException, NeedReBootFault, DBException {
        return (Lock[]) invoke("getLocks", new Object[] {}, Lock[].class);
    }

    @Override
    public String[] getMembers(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException {
        return (String[]) invoke("getMembers", new Object[] {projectId}, String[].class);
    }

    @Override
    public ModelInfo[] getAccountsByIds(String[] packageIds) throws java.rmi.RemoteException, NeedReBootFault, DBException {
        return (ModelInfo[]) invoke("getAccountsByIds", new Object[] {packageIds}, ModelInfo[].class);
    }

    @Override
    public void refresh() throws java.rmi.RemoteException, NeedReBootFault, DBException {
        invoke("refresh", new Object[] {}, null);
    }

    @Override
    public int countEntries(String query) throws java.rmi.RemoteException, NoHistoryException, NeedReBootFault, NoProjectException, DBException {
        // The count is converted to Integer and unboxed.
        return ((Integer) invoke("countEntries", new Object[] {query}, Integer.class)).intValue();
    }

    @Override
    public ProjectHistoryInfo[] getProjectHistoryInfos(String query, String projectId, String order, int entryIndex, int max) throws java.rmi.RemoteException, NoHistoryException, NeedReBootFault, NoProjectException, DBException {
        // entryIndex and max are boxed with Integer.valueOf and sent after query, projectId and
        // order, in the order of the method's parameters.
        return (ProjectHistoryInfo[]) invoke("getProjectHistoryInfos", new Object[] {query, projectId, order, Integer.valueOf(entryIndex), Integer.valueOf(max)}, ProjectHistoryInfo[].class);
    }

    @Override
    public ModelHistoryInfo[] getModelHistoryInfoFromPackageModelIds(String[] packageModelIds, String order) throws java.rmi.RemoteException, NoHistoryException, NeedReBootFault, DBException {
        // Two arguments, the id array then the order string; the answer is converted to
        // ModelHistoryInfo[].
        return (ModelHistoryInfo[]) invoke("getModelHistoryInfoFromPackageModelIds", new Object[] {packageModelIds, order}, ModelHistoryInfo[].class);
    }
}
