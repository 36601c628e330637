/*
 * Checks qualified-name type lookup in the schema of schemas, and sample XML generation for its
 * keyref element.
 */
package fr.belmerix.gind.schema10;

import gind.org.w3._2001.xmlschema.GJaxbElement;
import gind.org.w3._2001.xmlschema.GJaxbSimpleType;

import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.junit.Assert;
import org.junit.Test;

public class SchemaOfSchemasTest {

  @Test
  public void findsTypesByQualifiedName() throws Exception {
    SchemaOfSchemas schemaOfSchemas = SchemaOfSchemas.getInstance();
    Assert.assertEquals("string", ((GJaxbSimpleType) schemaOfSchemas.getType(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "string"))).getName());
    // The same local name in another namespace must not match, because lookup uses the full
    // qualified name.
    Assert.assertNull(schemaOfSchemas.getType(new QName("urn:other", "string")));
  }

  @Test
  public void printsSmallestKeyref() throws Exception {
    GJaxbElement keyref = SchemaOfSchemas.getInstance().getManager().getElement(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "keyref"));
    // Expected output: only the required attributes name and refer, plus the required selector and
    // field children with their xpath. Every value prints as 7, and writeToString declares UTF-16.
    Assert.assertEquals("<?xml version=\"1.0\" encoding=\"UTF-16\"?><keyref xmlns=\"http://www.w3.org/2001/XMLSchema\" name=\"7\" refer=\"7\">"
            + "<selector xpath=\"7\"/><field xpath=\"7\"/></keyref>", XSD2XML.newInstance().printXml(keyref, 7, new HashMap<String, Object>()));
  }

}
