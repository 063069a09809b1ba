/*
 * Parses a statement XML stream with a namespace-aware SAX reader and keeps the id-keyed statement
 * map that StatementSaxHandler builds in document order.
 */
package com.cyvotia.app413792.script;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class StatementFile
{
	private Map statements;

	public final Map getStatements()
	{
		return statements;
	}

	/**
	 * Parser and I/O exceptions propagate; runFromAssets wraps them in ChainedException and closes
	 * the stream itself, since this method does not.
	 */
	public static StatementFile parse(InputStream stream)
	throws IOException, ParserConfigurationException, SAXException
	{
		StatementSaxHandler handler = new StatementSaxHandler();
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// namespace-aware, so the handler gets local names ("statement")
		parserFactory.setNamespaceAware(true);

		SAXParser parser = parserFactory.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();
        xmlReader.setContentHandler(handler );
        xmlReader.parse(new InputSource(stream));

        StatementFile statementFile = new StatementFile();
        // The handler's own map is stored directly, so its order and any replaced duplicate ids
        // carry through to runStatements.
        statementFile.statements = handler.getStatements();
        return statementFile;
	}
}
