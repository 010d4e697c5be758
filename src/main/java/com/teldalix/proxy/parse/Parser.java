/*
 * Base for text formats that read into and write from IParameter trees, with a static registry
 * behind it. On class load it reads a bundled XML config that maps prefixes to Parser subclasses
 * and "type" values to IParameter classes. createParser instantiates a registered subclass by
 * prefix. read has the subclass parse text, then wraps the root in the class mapped to its "type"
 * attribute through that class's one-argument IParameter constructor. Subclasses supply parse and
 * build.
 */
package com.teldalix.proxy.parse;

import com.teldalix.proxy.param.IParameter;
import com.teldalix.proxy.param.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class Parser {
	/**
	 * Prefix to Parser subclass, filled from the config and by register.
	 */
	private static Map registry;
	/**
	 * Value of a root's "type" attribute to the IParameter class read wraps it in.
	 */
	private static Map paramMapping;

	static {
		// Failures while loading are printed and swallowed, so the class still loads, keeping
		// whatever entries were added before the failure; a missing resource gives a null URL that
		// fails here too.
		try {
			registry = new HashMap();
			paramMapping = new HashMap();
			Parser
					.loadConfig(Thread
							.currentThread()
							.getContextClassLoader()
							.getResource(
									"com/teldalix/proxy/resource/proxy-config.xml"));
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	private static void loadConfig(URL config) throws ParserException {
		String name = "";
		String provider = "";
		String impl = "";
		String type = "";
		try {
			InputStream stream = config.openStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// External general and parameter entities are switched off, so the config's entities
			// are not fetched from outside sources.
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(stream);
			NodeList list = doc.getElementsByTagName("parser");
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				NamedNodeMap nodeMap = node.getAttributes();
				// A parser or param element lacking prefix, class or type makes getNamedItem
				// return null and throws NullPointerException, which ends loading and reaches only
				// the static block's catch.
				name = nodeMap.getNamedItem("prefix").getNodeValue();
				provider = nodeMap.getNamedItem("class").getNodeValue();
				try {
					// An unknown class or one of the wrong type is reported and skipped, so one
					// bad entry does not stop the rest.
					Class parserImpl = Class.forName(provider);
					if (Parser.class.isAssignableFrom(parserImpl)) {
						Parser.register(name, parserImpl);
					} else {
						System.err.println("Class " + provider + " is not subclass of "
								+ Parser.class.getName());
					}
				} catch (ClassNotFoundException e) {
					System.err.println(Parser.class.getName() + " class " + provider
							+ " is not found.");
				}
			}
			list = doc.getElementsByTagName("param");
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				NamedNodeMap nodeMap = node.getAttributes();
				type = nodeMap.getNamedItem("type").getNodeValue();
				impl = nodeMap.getNamedItem("class").getNodeValue();
				try {
					Class paramImpl = Class.forName(impl);
					if (IParameter.class.isAssignableFrom(paramImpl)) {
						Parser.paramMapping.put(type, paramImpl);
					} else {
						System.err.println("Class " + impl + " is not implement "
								+ IParameter.class.getName());
					}
				} catch (ClassNotFoundException e) {
					System.err.println(new StringBuffer("Parameter class ")
							.append(impl).append(" is not found.").toString());
				}
			}
			stream.close();
		} catch (IOException e) {
			throw new ParserException(new StringBuffer(
					"Cannot open stream from given url:").append(
					config.toExternalForm()).append(".").toString());
		} catch (ParserConfigurationException e) {
			throw new ParserException(new StringBuffer(
					"Cannot parser config from url").append(config.getPath())
					.toString());
		} catch (SAXException e) {
			throw new ParserException(new StringBuffer(
					"Cannot parser config from url").append(config.getPath())
					.toString());
		}
	}

	public static void register(String name, Class provider)
			throws ParserException {
		// A repeated name replaces the earlier class; non-Parser classes are rejected.
		if (Parser.class.isAssignableFrom(provider)) {
			registry.put(name, provider);
		} else {
			throw new ParserException(provider);
		}
	}

	public static void unregister(String name) {
		registry.remove(name);
	}

	public static boolean registered(String name) {
		if (registry.get(name) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for an unknown name or when instantiation raises IllegalAccessException or
	 * InstantiationException, so callers must check for null.
	 */
	public static Parser createParser(String name) {
		Class cls = (Class) registry.get(name);
		if (cls != null) {
			try {
				return (Parser) cls.newInstance();
			} catch (IllegalAccessException e) {
				return null;
			} catch (InstantiationException e) {
				return null;
			}
		}
		return null;
	}

	protected Parser() {
	}

	protected Parser(String content) throws ParserException {
		this();
		// Content is parsed at construction, so bad input fails with ParserException here; this
		// constructor does not store the resulting tree.
		this.read(content);
	}

	public IParameter read(String content) throws ParserException {
		IParameter param = this.parse(content);
		String paramType = (String) param.getAttribute("type");
		// If the config maps "x" to some class, a root with type="x" becomes a new instance of
		// that class built from the root; absent or unmapped types return the plain tree.
		if (paramType != null && Parser.paramMapping.get(paramType) != null) {
			Class impl = (Class) Parser.paramMapping.get(paramType);
			try {
				Constructor ctr = impl
						.getConstructor(new Class[] { IParameter.class });
				param = (IParameter) ctr.newInstance(new Object[] { param });
			} catch (Exception e) {
				throw new ParserException(new StringBuffer(
						"Invalid constructor of class ").append(paramType)
						.toString());
			}
		}
		return param;
	}

	protected abstract Parameter parse(String content) throws ParserException;

	public abstract String build(IParameter param) throws ParserException;
}
