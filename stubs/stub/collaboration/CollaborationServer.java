/*
 * STAND-IN: a small local collaboration server that replaces the product's server (which cannot be
 * had). Not product code. It runs the SOAP service ClientServiceImpl on Axis 1.4's own server
 * engine (AxisServer), behind the HTTP server of the JDK, at
 * http://localhost:PORT/axis/services/ClientService, the address the client builds
 * (jomt.server.ServerClient.buildServiceUrl; the host and port come from the resource
 * JP/co/obnevio/caddies/jomt/server/collaboration.properties).
 *
 *   java stub.collaboration.CollaborationServer -port 8080 -data folder -admin NAME PASSWORD
 *
 * The administrator account is the one given on the command line; it adds the users, groups and
 * projects (admin login of the program). Checked-in models are written to the data folder.
 */
package stub.collaboration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.server.AxisServer;

import unnamed.ClientServiceStub;

public class CollaborationServer {

    static final String SERVICE_PATH = "/axis/services/";

    private HttpServer http;

    private AxisServer engine;

    /**
     * @return the deployment of the service: RPC/encoded, the beans of the service mapped to the
     *         types of the same name
     */
    static String deployment() {
        StringBuilder s = new StringBuilder();
        s.append("<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" ");
        s.append("xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">\n");
        s.append(" <globalConfiguration>\n");
        s.append("  <parameter name=\"sendMultiRefs\" value=\"true\"/>\n");
        s.append("  <parameter name=\"sendXsiTypes\" value=\"true\"/>\n");
        s.append("  <parameter name=\"sendXMLDeclaration\" value=\"true\"/>\n");
        s.append(" </globalConfiguration>\n");
        s.append(" <service name=\"ClientService\" provider=\"java:RPC\" style=\"rpc\" use=\"encoded\">\n");
        s.append("  <parameter name=\"className\" value=\"").append(ClientServiceImpl.class.getName()).append("\"/>\n");
        s.append("  <parameter name=\"allowedMethods\" value=\"*\"/>\n");
        s.append("  <parameter name=\"scope\" value=\"Application\"/>\n");
        s.append("  <namespace>").append(ClientServiceStub.NAMESPACE).append("</namespace>\n");
        for (int i = 0; i < ClientServiceStub.BEAN_TYPES.length; i++) {
            Class c = ClientServiceStub.BEAN_TYPES[i];
            s.append("  <beanMapping xmlns:ns=\"").append(ClientServiceStub.NAMESPACE).append("\" qname=\"ns:")
                    .append(ClientServiceStub.typeName(c).getLocalPart()).append("\" languageSpecificType=\"java:")
                    .append(c.getName()).append("\"/>\n");
        }
        s.append(" </service>\n");
        s.append(" <transport name=\"http\"/>\n");
        s.append("</deployment>\n");
        return s.toString();
    }

    /**
     * Starts the server on the port of the loopback address.
     */
    public void start(int port, File data, String adminId, String adminPassword) throws IOException {
        ClientServiceImpl.setUp(data, adminId, adminPassword);
        engine = new AxisServer(new XMLStringProvider(deployment()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext(SERVICE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /**
     * Runs one SOAP request through the engine. The whole request URL (with the session id of the
     * client, "?sid=N") is given to the service as the transport URL.
     */
    void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toByteArray();
        }
        String path = exchange.getRequestURI().getPath();
        String service = path.substring(path.indexOf(SERVICE_PATH) + SERVICE_PATH.length());
        MessageContext context = new MessageContext(engine);
        context.setTransportName("http");
        context.setProperty(MessageContext.TRANS_URL, "http://localhost" + exchange.getRequestURI());
        context.setTargetService(service);
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (soapAction != null) {
            context.setSOAPActionURI(soapAction.replace("\"", ""));
        }
        Message request = new Message(new java.io.ByteArrayInputStream(body), false,
                exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestHeaders().getFirst("Content-Location"));
        context.setRequestMessage(request);
        int status = 200;
        Message response;
        try {
            engine.invoke(context);
            response = context.getResponseMessage();
        } catch (AxisFault fault) {
            status = 500;
            response = new Message(fault);
            response.setMessageContext(context);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String contentType = "text/xml; charset=utf-8";
        if (response != null) {
            try {
                if (response.getSOAPEnvelope().getBody().getFault() != null) {
                    status = 500;
                }
                contentType = response.getContentType(context.getSOAPConstants());
                response.writeTo(out);
            } catch (javax.xml.soap.SOAPException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.size());
        try (OutputStream os = exchange.getResponseBody()) {
            out.writeTo(os);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        File data = new File("collaboration-data");
        String adminId = null;
        String adminPassword = null;
        for (int i = 0; i < args.length; i++) {
            if ("-port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("-data".equals(args[i]) && i + 1 < args.length) {
                data = new File(args[++i]);
            } else if ("-admin".equals(args[i]) && i + 2 < args.length) {
                adminId = args[++i];
                adminPassword = args[++i];
            }
        }
        if (adminId == null) {
            System.err.println("usage: CollaborationServer [-port 8080] [-data folder] -admin NAME PASSWORD");
            System.exit(1);
        }
        new CollaborationServer().start(port, data, adminId, adminPassword);
        System.out.println("collaboration server at http://localhost:" + port + SERVICE_PATH + "ClientService");
    }
}
