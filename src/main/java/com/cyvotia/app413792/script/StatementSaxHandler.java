/*
 * Builds Statement objects from SAX events: every element named statement, in any letter case,
 * becomes a new Statement keyed by its id attribute, and non-blank text after it is appended as
 * its SQL. currentStatement links startElement to characters, so text always goes to the most
 * recently started statement.
 */
package com.cyvotia.app413792.script;

import com.cyvotia.app413792.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementSaxHandler extends DefaultHandler
{
    /**
     * The LinkedHashMap keeps document order; a repeated id replaces the earlier statement but
     * keeps the first position, and a missing id is stored under a null key.
     */
    private final Map statements = new LinkedHashMap();
    private Statement currentStatement = null;

    public final void startElement( String uri, String localName, String qName, Attributes attributes )
    {
        // Falls back to qName when localName is empty.
        if ( (localName.length() > 0 ? localName : qName).equalsIgnoreCase("statement") )
        {
            currentStatement = new Statement();
            currentStatement.setId(attributes.getValue("id"));
            currentStatement.setDependsOn(attributes.getValue("depends"));
            currentStatement.setResult(attributes.getValue("result"));
            currentStatement.setType(attributes.getValue("type"));
            currentStatement.setCondition(attributes.getValue("condition"));
            currentStatement.setMode(attributes.getValue("mode"));
            currentStatement.setRunAt(attributes.getValue("runat"));

            // A blank column_name leaves the field null.
            if ( StringUtils.isBlank(attributes.getValue("column_name")) == false )
            {
                currentStatement.setColumnName( attributes.getValue("column_name") );
            }

            // parseBoolean accepts only true in any letter case; any other text gives false.
            if ( StringUtils.isBlank(attributes.getValue("dependent")) == false )
            {
                currentStatement.setDependent( Boolean.parseBoolean(attributes.getValue("dependent")) );
            }
            statements.put( currentStatement.getId(), currentStatement );
        }
    }

    public final void characters(char[] ch, int start, int length)
    {
        // currentStatement is never reset, so non-blank text after one statement's end tag and
        // before the next start is also appended to it; text before the first statement is
        // ignored.
        if ( currentStatement != null )
        {
            // Each chunk is trimmed and joined with no separator, so whitespace at a point where
            // the parser splits the text is lost: "SELECT a " then " FROM t" becomes "SELECT aFROM
            // t".
            String chunk = new String(ch, start, length).trim();
            if ( chunk.length() > 0 )
            {
                if ( currentStatement.getText() == null )
                {
                    currentStatement.setText(chunk);
                }
                else
                {
                    currentStatement.setText(currentStatement.getText() + chunk);
                }
            }
        }
    }

    public final Map getStatements()
    {
        return statements;
    }
}
