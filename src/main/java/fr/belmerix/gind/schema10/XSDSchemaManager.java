/*
 * Indexes one schema's top-level simple types, complex types and elements by qualified name in the
 * target namespace. Generators use these indexes to resolve type and ref names.
 */
package fr.belmerix.gind.schema10;

import gind.org.w3._2001.xmlschema.GJaxbAnnotated;
import gind.org.w3._2001.xmlschema.GJaxbComplexType;
import gind.org.w3._2001.xmlschema.GJaxbElement;
import gind.org.w3._2001.xmlschema.GJaxbOpenAttrs;
import gind.org.w3._2001.xmlschema.GJaxbSchema;
import gind.org.w3._2001.xmlschema.GJaxbSimpleType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class XSDSchemaManager {

  private Map<QName, GJaxbAnnotated> types = new HashMap<QName, GJaxbAnnotated>();
  private Map<QName, GJaxbElement> elements = new HashMap<QName, GJaxbElement>();

  public XSDSchemaManager(GJaxbSchema schema) {
    String namespace = schema.getTargetNamespace();
    for (GJaxbOpenAttrs component : schema.getSimpleTypeOrComplexTypeOrGroup()) {
      // Components are linked to their schema here so that findTargetNamespace works on them even
      // when no unmarshalling listener set it.
      component.setSchema(schema);
      if (component instanceof GJaxbSimpleType simpleType) {
        // Names are qualified with the schema's target namespace. A duplicate name overwrites the
        // earlier entry.
        types.put(new QName(namespace, simpleType.getName()), simpleType);
      } else if (component instanceof GJaxbComplexType complexType) {
        types.put(new QName(namespace, complexType.getName()), complexType);
      } else if (component instanceof GJaxbElement element) {
        elements.put(new QName(namespace, element.getName()), element);
      }
    }
  }

  /**
   * Array order follows HashMap iteration, so it is unspecified.
   */
  public GJaxbAnnotated[] getSimpleTypes() {
    return types.values().stream().filter(GJaxbSimpleType.class::isInstance).toArray(GJaxbAnnotated[]::new);
  }

  public GJaxbAnnotated[] getComplexTypes() {
    return types.values().stream().filter(GJaxbComplexType.class::isInstance).toArray(GJaxbAnnotated[]::new);
  }

  public GJaxbAnnotated getType(QName name) throws Exception {
    // Names not defined in this schema, such as the built-in XML Schema types, are looked up in
    // the schema of schemas.
    return types.containsKey(name) ? types.get(name) : SchemaOfSchemas.getInstance().getType(name);
  }

  public GJaxbElement getElement(QName name) {
    // Unlike getType, there is no fallback, so an unknown name yields null.
    return elements.get(name);
  }

}
