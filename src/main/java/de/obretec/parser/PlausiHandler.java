/*
 * SAX handler that passes each parse event to a DTDCheck built from the given context and
 * definition tree, and exposes what that check gathers: data map, version, check key, message
 * digest and context. Character data is collected in a buffer between tags. Each start and end tag
 * hands the buffer to the check and then starts a new one, so the text passed is whatever appeared
 * since the previous tag.
 */
package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlausiHandler extends DefaultHandler {

    private DTDCheck dtdCheck = null;
    private StringBuffer buffer = null;
    
    public PlausiHandler(PlausiKontext context, NodeDef dtdTree) {
        dtdCheck = new DTDCheck(context, dtdTree, true);
        buffer = new StringBuffer();
    }
     
    public Map getDataMap() {
        return dtdCheck.getDataMap();
    }
    
    public String getPlausiVersion() {
        return dtdCheck.getPlausiVersion();
    }
    
    public String getCheckKey() {
        return dtdCheck.getCheckKey();
    }
    
    public String getMessageDigest() {
    	return dtdCheck.getMessageDigest();
    }
    
    public void endDocument() throws SAXException {
        dtdCheck.checkEndDocument();
    }

    public void endElement(String uri, String localname, String qName) throws SAXException {
        dtdCheck.checkEndElement(qName, buffer);
        // A new buffer is created rather than the old one being cleared, so the buffer just handed
        // to the check is never changed afterwards by this handler.
        buffer = new StringBuffer();
    }

    public PlausiKontext getKontext() {
        return dtdCheck.getKontext();
    }

    /**
     * The parser may deliver one text run in several calls, and appending ch[start] through
     * ch[start+length-1] each time joins the pieces.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (int i = start; i < start + length; i++) {
            buffer.append(ch[i]);
        }
    }

    public void startElement(String uri, String localname, String qName, Attributes atts)
            throws SAXException {

        ArrayList attList = null;

        // Attributes are flattened to "qName=value" strings. When there are none the check
        // receives null rather than an empty list.
        if (atts != null && atts.getLength() > 0) {
            attList = new ArrayList();
            for (int i = 0; i < atts.getLength(); i++) {
                attList.add(atts.getQName(i) + "=" + atts.getValue(i));
            }
        }

        dtdCheck.checkStartElement(qName, buffer, attList);
        
        buffer = new StringBuffer();
    }
}
