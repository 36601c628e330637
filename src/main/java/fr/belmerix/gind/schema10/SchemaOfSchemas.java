/*
 * Loads the XML Schema definition bundled on the classpath, unmarshals it into a JAXB schema
 * object, appends anyType and anySimpleType, and wraps the result in an XSDSchemaManager. One
 * instance is created lazily and reused. It answers lookups of simple and complex types by
 * qualified name through the manager's type lists.
 */
package fr.belmerix.gind.schema10;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.marshaller.SOAJAXBContext;

import gind.org.w3._2001.xmlschema.GJaxbAnnotated;
import gind.org.w3._2001.xmlschema.GJaxbComplexType;
import gind.org.w3._2001.xmlschema.GJaxbSchema;
import gind.org.w3._2001.xmlschema.GJaxbSimpleType;
import gind.org.w3._2001.xmlschema.GJaxbTopLevelComplexType;
import gind.org.w3._2001.xmlschema.GJaxbTopLevelSimpleType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class SchemaOfSchemas {

  private GJaxbSchema schemaOfSchemas = null;
  private XSDSchemaManager manager = null;

  /**
   * Parsing and unmarshalling failures are wrapped in UncheckedException, but a failure while
   * building the manager propagates as thrown.
   */
  private SchemaOfSchemas() throws Exception {
    // Build the reference schema.
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    documentBuilderFactory.setNamespaceAware(true);
    URL schemaUrl = null;
    try {
      // These parser-specific features stop DTD loading during the nonvalidating parse; a parser
      // that rejects them throws, and the catch below wraps that.
      documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
      documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      schemaUrl = SchemaOfSchemas.class.getClassLoader().getResource("w3c/2001/XMLSchema.xsd");
      // The assert runs only with assertions enabled; otherwise a missing resource fails at
      // openStream with a NullPointerException, which is then wrapped.
      assert (schemaUrl != null);
      InputSource is = new InputSource(schemaUrl.openStream());
      // The system id lets relative references in the document resolve against the resource's
      // location.
      is.setSystemId(SchemaOfSchemas.class.getClassLoader().getResource("w3c/2001/XMLSchema.xsd").toString());
      is.setPublicId("http://www.w3.org/2001/XMLSchema");
      Document doc = documentBuilderFactory.newDocumentBuilder().parse(is);

      schemaOfSchemas = (GJaxbSchema) SOAJAXBContext.getInstance().unmarshallDocument(doc, GJaxbSchema.class);

      // Generic types
      GJaxbTopLevelComplexType anyType = new GJaxbTopLevelComplexType();
      // The two generic types carry only a name and are appended so that name lookups can find
      // them.
      anyType.setName("anyType");
      schemaOfSchemas.getSimpleTypeOrComplexTypeOrGroup().add(anyType);

      GJaxbTopLevelSimpleType anySimpleType = new GJaxbTopLevelSimpleType();
      anySimpleType.setName("anySimpleType");
      schemaOfSchemas.getSimpleTypeOrComplexTypeOrGroup().add(anySimpleType);

    } catch (Exception e) {
      throw new UncheckedException("Cannot read schema of schemas." , e);
    }

    // Pre-process the reference schema.
    manager = new XSDSchemaManager(schemaOfSchemas);
  }

  private static SchemaOfSchemas INSTANCE = null;

  /**
   * If the constructor throws, INSTANCE stays null and the next call tries again.
   */
  public static SchemaOfSchemas getInstance() throws Exception {
    if (INSTANCE == null) {
      INSTANCE = new SchemaOfSchemas();
    }
    return INSTANCE;
  }

  public XSDSchemaManager getManager() {
    return manager;
  }

  public GJaxbSchema getSchema(){
    return schemaOfSchemas;
  }
  
  public GJaxbAnnotated[] getSimpleTypes() {
    return manager.getSimpleTypes();
  }

  public GJaxbAnnotated[] getComplexTypes() {
    return manager.getComplexTypes();
  }

  /**
   * Complex types are searched first, so a name defined as both returns the complex type; null if
   * neither matches.
   */
  public GJaxbAnnotated getType(QName name) {
    GJaxbAnnotated type = getComplexType(name);
    if (type == null) {
      type = getSimpleType(name);
    }
    return type;
  }

  public GJaxbAnnotated getSimpleType(QName name) {
    for (GJaxbAnnotated t : getSimpleTypes()) {
      GJaxbSimpleType st = (GJaxbSimpleType) t;
      if (st != null && st.getName() != null && st.getName().equals(name.getLocalPart()) && st.findTargetNamespace().equals(name.getNamespaceURI())) {
        return st;
      }
    }
    return null;
  }

  public GJaxbAnnotated getComplexType(QName name) {
    for (GJaxbAnnotated t : getComplexTypes()) {
      GJaxbComplexType ct = (GJaxbComplexType) t;
      if (ct != null && ct.getName() != null && ct.getName().equals(name.getLocalPart()) && ct.findTargetNamespace().equals(name.getNamespaceURI())) {
        return ct;
      }
    }
    return null;
  }

}
