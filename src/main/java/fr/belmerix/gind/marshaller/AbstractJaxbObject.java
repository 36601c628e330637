/*
 * Base class for the JAXB-bound schema objects that lets each node find the schema it belongs to.
 * The schema is set from outside, either by the unmarshalling listener or by the schema manager. A
 * schema node answers with itself, so the target namespace lookup needs no setter call on the
 * root. Any other node whose schema was never set makes findTargetNamespace fail on the null
 * schema.
 */
package fr.belmerix.gind.marshaller;

import gind.org.w3._2001.xmlschema.GJaxbSchema;

import jakarta.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class AbstractJaxbObject {

  @XmlTransient
  private GJaxbSchema schema = null;

  public void setSchema(GJaxbSchema schema) {
    this.schema = schema;
  }

  public GJaxbSchema findSchema() {
    if (this instanceof GJaxbSchema) {
      return (GJaxbSchema) this;
    }
    return schema;
  }

  public String findTargetNamespace() {
    return findSchema().getTargetNamespace();
  }

}
