/*
 * A Robolectric shadow that replaces android.util.Xml.parse for tests naming it in @Config,
 * handing the stream and the app's handler to the JDK's SAX parser.
 */
package testing;

import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Xml.parse through the JDK's SAX parser, as Robolectric has no native Expat. */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace aware so that the handler receives filled-in localName and URI arguments.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        InputSource source = new InputSource(in);
        // Xml.Encoding constants use underscores, so UTF_8 becomes UTF-8, the form InputSource
        // expects.
        source.setEncoding(encoding.name().replace('_', '-'));
        reader.parse(source);
    }
}
