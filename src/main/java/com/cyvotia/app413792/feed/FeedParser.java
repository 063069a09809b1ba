/*
 * Abstract contract for turning a stream read from a uri into a Feed, failing with SAX or
 * parser-configuration errors.
 */
package com.cyvotia.app413792.feed;

import com.cyvotia.app413792.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {

    public abstract Feed parse(String uri, InputStream inputStream) throws SAXException, ParserConfigurationException;
}
