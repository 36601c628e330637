/*
 * Holds one lazily created JAXB context for the schema model and unmarshals DOM documents through
 * it. While unmarshalling, a listener tags every AbstractJaxbObject with the nearest schema seen
 * before it. This lets later code resolve target namespaces from any node without walking up to
 * the root.
 */
package fr.belmerix.gind.marshaller;

import gind.org.w3._2001.xmlschema.GJaxbSchema;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import org.w3c.dom.Document;

public final class SOAJAXBContext {

  private JAXBContext context = null;

  private SOAJAXBContext() throws Exception {
    context = JAXBContext.newInstance(GJaxbSchema.class);
  }

  private static SOAJAXBContext INSTANCE = null;

  /**
   * Created on the first call and reused afterwards. A failing JAXB setup throws here and leaves
   * the instance null, so the next call tries again.
   */
  public static SOAJAXBContext getInstance() throws Exception {
    if (INSTANCE == null) {
      INSTANCE = new SOAJAXBContext();
    }
    return INSTANCE;
  }

  public Object unmarshallDocument(Document document, Class<?> type) throws Exception {
    Unmarshaller unmarshaller = context.createUnmarshaller();
    unmarshaller.setListener(new Unmarshaller.Listener() {
      // Holds the latest schema started in this one unmarshal run. Since beforeUnmarshal sees a
      // parent before its children, descendants get their enclosing schema, and objects met before
      // any schema get null.
      private GJaxbSchema schema = null;

      @Override
      public void beforeUnmarshal(Object target, Object parent) {
        if (target instanceof GJaxbSchema targetSchema) {
          schema = targetSchema;
        } else if (target instanceof AbstractJaxbObject object) {
          object.setSchema(schema);
        }
      }
    });
    return unmarshaller.unmarshal(document, type).getValue();
  }

}
