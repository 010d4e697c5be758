/*
 * Routes each HTTP request to a provider class chosen by the request's extra path, and writes the
 * provider's result back. A static block reads proxy-config.xml once per class load into a map
 * from path to provider class. doPost then wraps the request in HttpRemoteProxy, creates a new
 * provider instance and a per-request ProviderContextImpl, and passes the parsed parameter tree to
 * operate. Exceptions raised while finding and running the provider become a respond node with
 * setSuccessful(false) and a message, and DBContext.purge runs after each request whether or not
 * it succeeded.
 */
package com.teldalix.proxy.http;

import com.teldalix.proxy.IInteractionProxy;
import com.teldalix.proxy.param.Parameter;
import com.teldalix.proxy.param.RespondParam;
import com.teldalix.proxy.provider.NoneProviderException;
import com.teldalix.proxy.provider.Provider;
import com.teldalix.proxy.provider.ProviderException;
import com.teldalix.rs.pub.dbUtil.DBContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EntryServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Maps the path attribute of each valid provider element to its loaded Class; it is written
     * only in the static block, before any request, and only read afterwards.
     */
    static Map providerMapping;
    /**
     * Kept from init so doPost can reach the ServletContext for ProviderContextImpl.
     */
    private ServletConfig config;
    
    static {
        // Elements that lack a path or class attribute, name a missing class, or name a class that
        // is not a Provider are reported on stderr and skipped; if two elements share a path, the
        // later one wins. If the file cannot be opened or parsed, the map stays empty and every
        // request ends in NoneProviderException.
        providerMapping = new HashMap();
        
        // The file is looked up through the context class loader of the thread that first loads
        // this class.
        URL url = Thread.currentThread().getContextClassLoader().getResource("/com/teldalix/proxy/resource/proxy-config.xml");
        try {
            InputStream stream = url.openStream();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document config = builder.parse(stream);
            
            NodeList providers = config.getElementsByTagName("provider");
            for(int i = 0; i < providers.getLength(); i++){
                Node provider = providers.item(i);
                NamedNodeMap attr = provider.getAttributes();
                
                if( attr.getNamedItem("path") == null ){
                    System.err.println("Invalid config of provider, include path.");
                }else if(attr.getNamedItem("class") == null){
                    System.err.println("Invalid config of provider, include class path.");
                }else{
                    String name = attr.getNamedItem("path").getNodeValue();
                    String className = attr.getNamedItem("class").getNodeValue();
                    try{
                        // Class.forName uses this class's loader; newInstance in doPost also needs
                        // the class to have an accessible no-argument constructor.
                        Class newProvider = Class.forName(className);
                        if(Provider.class.isAssignableFrom(newProvider)){
                            providerMapping.put(name, newProvider);
                        }else{
                            System.err.println("Class " + className + " is not subclass of " + Provider.class.getName());
                        }
                    }catch(ClassNotFoundException e){
                        System.err.println(new StringBuffer("Provider class ").append(className).append(" is not found.").toString());
                    }
                }
            }
            stream.close();
        } catch (IOException e) {
            System.err.println(new StringBuffer("Cannot open stream from given url:").append(url.toExternalForm()).append(".").toString());
        } catch (ParserConfigurationException e) {
            System.err.println("Cannot parser proxy-config.xml");
        } catch (SAXException e) {
            System.err.println("Cannot parser proxy-config.xml");
        }
    }

	public void init(ServletConfig config){
	    this.config = config;
	}
	
	/**
	 * GET and POST are handled the same way, so parameters may come from the query string or a
	 * form body.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    // This must come before HttpRemoteProxy.respond first calls getWriter, since the writer's
	    // charset is fixed at that point. The answer is JSON or key=value pairs, never HTML.
	    response.setContentType("text/plain; charset=gb2312");
		// Built before the try, so request parameters are read and parsed before any provider is
		// looked up.
		IInteractionProxy proxy = new HttpRemoteProxy(request, response);
		
        try{
            String providerPath = request.getPathInfo();
            Class providerClass = (Class)providerMapping.get(providerPath);
            if(providerClass == null){
                throw new NoneProviderException(providerPath);
            }
            // A new instance is made for each request, so a provider's instance fields are not
            // shared across requests.
            Provider provider = (Provider)providerClass.newInstance();
            ProviderContextImpl context = new ProviderContextImpl(request, config.getServletContext());
            
            // HttpRemoteProxy writes the result tree in the same format the request arrived in.
            proxy.respond(provider.operate(proxy.getParameter(), context));
        }catch(ProviderException exp){
            // The provider's own exception message is passed to the client unchanged.
            exp.printStackTrace();
            RespondParam responseParam = new RespondParam(new Parameter("respond"));
            responseParam.setSuccessful(false);
            responseParam.setMsg(exp.getMessage());
            proxy.respond(responseParam);
        }catch(NoneProviderException exp){
            exp.printStackTrace();
            RespondParam responseParam = new RespondParam(new Parameter("respond"));
            responseParam.setSuccessful(false);
            // The message names the path that matched no provider.
            responseParam.setMsg(new StringBuffer("没有指定的响应程序：").append(exp.getRequestPath()).toString());
            proxy.respond(responseParam);
        }catch(Exception exp){
            // Any other exception gets a fixed generic message; details go only to the stack trace
            // on stderr.
            exp.printStackTrace();
            RespondParam responseParam = new RespondParam(new Parameter("respond"));
            responseParam.setSuccessful(false);
            responseParam.setMsg("服务器内部错误");
            proxy.respond(responseParam);
        }finally{
            // Runs after every request, including failed ones and ones whose respond call threw.
            DBContext.purge();
        }
	}
}
