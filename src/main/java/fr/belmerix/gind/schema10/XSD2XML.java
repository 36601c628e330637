package fr.belmerix.gind.schema10;

import gind.org.w3._2001.xmlschema.GJaxbAnnotated;
import gind.org.w3._2001.xmlschema.GJaxbElement;
import gind.org.w3._2001.xmlschema.GJaxbFormChoice;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Visitor interface to generate an element based on its XSD definition. This visitor scans the XSD model and calls the concrete code to generate respective
 * XML elements.
 * 
 */
public abstract class XSD2XML {

  /**
   * Each call returns a fresh XSD2XMLImpl.
   */
  public static XSD2XML newInstance() {
    return new XSD2XMLImpl();
  }

  /**
   * Takes a GJaxbElement, generates an XML representation of it, and prints this representation as a string.
   * 
   * @param element The element to generate
   * @param value The default value of the generated element
   * @return A string representation of the generated element
   */
  public abstract String printXml(GJaxbElement element, Object value, Map<String, Object> parameters) throws Exception;

  /**
   * The entry point of the recursive XSD2XML algorithm.
   * 
   * @param element The element to generate
   * @param value The default value of the generated element
   * @return The generated element
   * @throws java.lang.Exception If anything goes wrong, it's not your fault
   */
  public abstract Element generateElement(GJaxbElement element, Object value, Map<String, Object> parameters, XSDSchemaManager manager) throws Exception;

  /**
   * A recursive step of the XSD2XML algorithm.
   * 
   * @param element The element to generate
   * @param values The default values of the generated elements and attributes
   * @param formChoice Indicates if the default should be qualified or not
   * @param depth The recursion depth (trace purpose)
   * @param qualified Indicates whether the element is qualified or not
   * @param root Is this element the root of its parent
   * @return the generated element
   * @throws java.lang.Exception If anything goes wrong, it's not your fault
   */
  public abstract Element generateElement(GJaxbElement element, Map<GJaxbAnnotated, Object> values, Map<String, Object> parameters, GJaxbFormChoice formChoice,
          int depth, boolean root, boolean qualified, XSDSchemaManager manager) throws Exception;

  /**
   * Maps every simple type of the schema of schemas to the same value, so each of them gets it as
   * its default. A new map is built on each call. The first call also builds the shared
   * SchemaOfSchemas, and its failure propagates from here.
   */
  public static Map<GJaxbAnnotated, Object> createDefaultMap(Object value) throws Exception {
    Map<GJaxbAnnotated, Object> values = new HashMap<GJaxbAnnotated, Object>();
    for (GJaxbAnnotated type : SchemaOfSchemas.getInstance().getSimpleTypes()) {
      // The value may be null, since HashMap accepts null as a mapped value.
      values.put(type, value);
    }
    return values;
  }
}
