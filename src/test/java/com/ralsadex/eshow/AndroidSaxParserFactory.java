package com.ralsadex.eshow;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's SAX parser factory. Android's default parser processes namespaces, so handlers get
 * each element's localName; the JVM's default does not. The app's handlers match on localName,
 * so the host hands them the JVM's parser set up as Android's is.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
	/**
	 * The JVM's default factory does the parsing. This class carries settings over to it.
	 */
	final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		// Namespace awareness is on by default, as it is for Android's parser.
		setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// Settings are copied on each newSAXParser call, so changes made after construction still
		// apply.
		factory.setNamespaceAware(isNamespaceAware());
		factory.setValidating(isValidating());
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Features go straight to the inner factory and are not kept here.
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
