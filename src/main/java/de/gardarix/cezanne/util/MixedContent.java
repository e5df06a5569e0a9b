package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Permits to store any xml content as text.
 * 
 */
@CodeGroup("cezanne-core")
@XmlType(name = "MixedContentXMLElement")
public class MixedContent {

  @XmlMixed
  @XmlAnyElement
  protected List<Object> content;
  protected transient String text;
  private static final String[] literals;

  static {
    literals = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
  }

  // Restores a string constant that is stored in encoded form.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 18;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 82;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  public MixedContent() {
    content = new ArrayList<Object>();
  }

  /**
   * Gets the value of the content property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the content property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getContent().add(newItem);
   * </pre>
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Object} {@link Node} {@link Element} {@link String}
   */
  public List<Object> getContent() {
    return this.content;
  }

  /**
   * Returns the content as text.
   * 
   * @return the content as text
   */
  public String getText() {
    if (text == null) {
      StringBuilder sb = new StringBuilder();
      if (content != null) {
        for (Object object : content) {
          appendContent(sb, object);
        }
      }
      text = sb.toString();
    }
    return text;
  }

  @Override
  public String toString() {
    return toElement().toString();
  }

  protected DescriptionBuilder toElement() {
    DescriptionBuilder db = new DescriptionBuilder(this);
    db.add(literals[4], content);
    return db;
  }

  /**
   * Appends the content of this node as text to the specified string builder.
   * 
   * @param sb
   *          the string builder
   * @param object
   *          the XML content
   */
  protected void appendContent(StringBuilder sb, Object object) {
    if (object instanceof Element) {
      Element element = (Element) object;
      sb.append("").append(element.getNodeName());
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        sb.append(' ').append(attributes.item(i).getNodeName()).append(literals[1])
            .append(attributes.item(i).getNodeValue()).append("");
      }
      NodeList childNodes = element.getChildNodes();
      if (childNodes.getLength() == 0) {
        sb.append("");
      }
      sb.append("");
      if (childNodes.getLength() > 0) {
        for (int i = 0; i < childNodes.getLength(); i++) {
          appendContent(sb, childNodes.item(i));
        }
        sb.append(literals[2]).append(element.getNodeName()).append("");
      }
    } else {
      String text = null;
      if (object instanceof Node) {
        Node node = (Node) object;
        if (node.getNodeType() == Node.TEXT_NODE) {
          text = node.getNodeValue();
        }
      }
      if (object instanceof String) {
        text = (String) object;
      }
      if (text != null) {
        text = text.replaceAll(literals[3], literals[0]);
        sb.append(text);
      }
    }
  }
  
}
