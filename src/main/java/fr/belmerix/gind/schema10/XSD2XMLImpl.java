/*
 * Builds a sample XML instance of a schema element declaration by walking its type definition
 * recursively. printXml is the entry point: it builds a schema manager for the element's schema,
 * generates a DOM element and serializes it to a string. Element declarations resolve refs and
 * types through the manager, then hand the type to generateContent. generateContent dispatches on
 * simple types, complex types, groups and child elements. Text and attribute values come from a
 * map keyed by schema type, which getValue searches by climbing restriction bases. Optional groups
 * and elements are left out, and choices keep only their first particle.
 */
package fr.belmerix.gind.schema10;

import gind.org.w3._2001.xmlschema.GJaxbAnnotated;
import gind.org.w3._2001.xmlschema.GJaxbAttribute;
import gind.org.w3._2001.xmlschema.GJaxbComplexType;
import gind.org.w3._2001.xmlschema.GJaxbElement;
import gind.org.w3._2001.xmlschema.GJaxbExplicitGroup;
import gind.org.w3._2001.xmlschema.GJaxbExtensionType;
import gind.org.w3._2001.xmlschema.GJaxbFormChoice;
import gind.org.w3._2001.xmlschema.GJaxbSimpleType;

import jakarta.xml.bind.JAXBElement;

import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;

public class XSD2XMLImpl extends XSD2XML {

  @Override
  public String printXml(GJaxbElement element, Object value, Map<String, Object> parameters) throws Exception {
    Element generated = generateElement(element, value, parameters, new XSDSchemaManager(element.findSchema()));
    return ((DOMImplementationLS) generated.getOwnerDocument().getImplementation()).createLSSerializer().writeToString(generated);
  }

  @Override
  public Element generateElement(GJaxbElement element, Object value, Map<String, Object> parameters, XSDSchemaManager manager) throws Exception {
    // Top-level call: depth 0, treated as root, always namespace-qualified, with the schema's
    // elementFormDefault governing local children.
    return generateElement(element, createDefaultMap(value), parameters, element.findSchema().getElementFormDefault(), 0, true, true, manager);
  }

  @Override
  public Element generateElement(GJaxbElement element, Map<GJaxbAnnotated, Object> values, Map<String, Object> parameters, GJaxbFormChoice formChoice,
          int depth, boolean root, boolean qualified, XSDSchemaManager manager) throws Exception {
    // A ref points to a global declaration, so it is resolved by qualified name and always emitted
    // qualified, whatever the local form setting is.
    if (element.getRef() != null) {
      return generateElement(manager.getElement(element.getRef()), values, parameters, formChoice, depth, true, true, manager);
    }
    // Each element starts in its own fresh document, so the caller must import it before attaching
    // it anywhere.
    Element result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS(qualified ? element.findTargetNamespace() : null, element.getName());
    // A named type takes priority, then an inline simple type, then an inline complex type. If
    // none is present the content is null and the element stays empty.
    GJaxbAnnotated type = element.getType() != null ? manager.getType(element.getType()) : element.getSimpleType() != null ? element.getSimpleType() : element.getComplexType();
    generateContent(result, type, false, values, parameters, formChoice, depth, manager);
    return result;
  }

  private void generateContent(Element result, GJaxbAnnotated content, boolean choice, Map<GJaxbAnnotated, Object> values, Map<String, Object> parameters,
          GJaxbFormChoice formChoice, int depth, XSDSchemaManager manager) throws Exception {
    if (content instanceof GJaxbSimpleType) {
      result.setTextContent(getValue(content, values, manager));
    } else if (content instanceof GJaxbComplexType complexType) {
      List<GJaxbAnnotated> attributes = complexType.getAttributeOrAttributeGroup();
      GJaxbExplicitGroup choiceGroup = complexType.getChoice();
      GJaxbExplicitGroup group = complexType.getSequence() != null ? complexType.getSequence() : complexType.getAll();
      GJaxbExtensionType extension = complexType.getComplexContent() != null ? complexType.getComplexContent().getExtension()
              : complexType.getSimpleContent() != null ? complexType.getSimpleContent().getExtension() : null;
      // For an extension, the base type's content is generated first, into the same element. The
      // extension's own attributes and groups then replace the ones read from the complex type.
      if (extension != null) {
        generateContent(result, manager.getType(extension.getBase()), false, values, parameters, formChoice, depth, manager);
        attributes = extension.getAttributeOrAttributeGroup();
        choiceGroup = extension.getChoice();
        group = extension.getSequence() != null ? extension.getSequence() : extension.getAll();
      }
      for (GJaxbAnnotated annotated : attributes) {
        // Only attributes with use "required" are emitted. Their value comes from the named type,
        // or else from the inline simple type.
        if (annotated instanceof GJaxbAttribute attribute && attribute.getUse().equals("required")) {
          result.setAttribute(attribute.getName(), getValue(attribute.getType() != null ? manager.getType(attribute.getType()) : attribute.getSimpleType(), values, manager));
        }
      }
      // A choice group is preferred over a sequence or all group, and the choice flag makes the
      // group step keep only its first particle.
      generateContent(result, choiceGroup != null ? choiceGroup : group, choiceGroup != null, values, parameters, formChoice, depth, manager);
    } else if (content instanceof GJaxbExplicitGroup explicitGroup && explicitGroup.getMinOccurs().signum() != 0) {
      for (Object particle : choice ? explicitGroup.getParticle().subList(0, 1) : explicitGroup.getParticle()) {
        if (particle instanceof JAXBElement<?> wrapper) {
          // Particles are JAXB-wrapped. The wrapper's local name tells a nested choice from a
          // sequence or element, and only that name sets the choice flag.
          generateContent(result, (GJaxbAnnotated) wrapper.getValue(), wrapper.getName().getLocalPart().equals("choice"), values, parameters, formChoice, depth, manager);
        }
      }
    } else if (content instanceof GJaxbElement element && element.getMinOccurs().signum() != 0) {
      Element child = generateElement(element, values, parameters, formChoice, depth + 1, false, formChoice == GJaxbFormChoice.QUALIFIED, manager);
      // The child was built in another document, so it is deep-imported before it is appended.
      result.appendChild(result.getOwnerDocument().importNode(child, true));
    }
  }

  /**
   * Returns the value mapped to this type. Otherwise it retries with the restriction base,
   * repeating until a mapped type is reached. Any unmapped type on that chain must be a simple
   * type with a restriction.
   */
  private String getValue(GJaxbAnnotated type, Map<GJaxbAnnotated, Object> values, XSDSchemaManager manager) throws Exception {
    if (values.containsKey(type)) {
      return String.valueOf(values.get(type));
    }
    return getValue(manager.getType(((GJaxbSimpleType) type).getRestriction().getBase()), values, manager);
  }

}
