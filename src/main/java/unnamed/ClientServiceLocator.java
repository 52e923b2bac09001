/*
 * Builds Axis client stubs for the remote ClientService. The endpoint URL is computed once per
 * locator by ServerClient.buildServiceUrl(false). getClientService parses it and calls createStub,
 * while the getPort variants pick a stub by interface type or by port name for JAX-RPC callers.
 * Stubs are tagged with the port name "ClientService" unless getPort receives a different port
 * name.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

import JP.co.obnevio.caddies.jomt.server.ServerClient;

public class ClientServiceLocator
		extends Service
		implements ClientServiceLocatorInterface {

	private final String endpoint
			= ServerClient.buildServiceUrl(false);
	private String portName = "ClientService";

	public String getPortName() {
		return portName;
	}

	public ClientService getClientService()
			throws javax.xml.rpc.ServiceException {
		URL endpointURL;
		try {
			endpointURL = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
		return createStub(endpointURL);
	}

	public ClientService createStub(URL endpointURL)
			throws ServiceException {
		try {
			ClientServiceStub _stub = new ClientServiceStub(endpointURL, this);
			_stub.setPortName(getPortName());
			return (ClientService) _stub;
		} catch (AxisFault axisFault) {
			// An AxisFault while building the stub yields null instead of an exception, so
			// getClientService can return null.
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public Remote getPort(Class serviceEndpointInterface)
			throws javax.xml.rpc.ServiceException {
		try {
			if (ClientService.class.isAssignableFrom(serviceEndpointInterface)) {
				ClientServiceStub _stub =
						new ClientServiceStub(new URL(endpoint), this);
				_stub.setPortName(getPortName());
				return _stub;
			}
		} catch (Throwable t) {
			throw new ServiceException(t);
		}
		throw new ServiceException("There is no stub implementation for the interface:  "
				+ (
				serviceEndpointInterface == null ? "null" :
						serviceEndpointInterface.getName()
		));
	}

	@SuppressWarnings("rawtypes")
	public Remote getPort(javax.xml.namespace.QName portName,
						  Class serviceEndpointInterface)
			throws javax.xml.rpc.ServiceException {
		if (portName == null) {
			return getPort(serviceEndpointInterface);
		}
		java.lang.String inputPortName = portName.getLocalPart();
		// The local part "ClientService" takes the same path as getClientService; any other name
		// gets an interface-matched stub renamed to the requested port.
		if ("ClientService".equals(inputPortName)) {
			return getClientService();
		} else {
			Remote _stub = getPort(serviceEndpointInterface);
			((Stub) _stub).setPortName(portName);
			return _stub;
		}
	}

	public javax.xml.namespace.QName getServiceName() {
		return new QName(
				"urn:service.enterprise.jomt.caddies.obnevio.co.JP",
				"ClientServiceService"
		);
	}

	private HashSet ports = null;

	/**
	 * The port set is built lazily on the first call and holds a single unqualified QName.
	 */
	public Iterator getPorts() {
		if (ports == null) {
			ports = new HashSet();
			ports.add(new javax.xml.namespace.QName("ClientService"));
		}
		return ports.iterator();
	}
}
