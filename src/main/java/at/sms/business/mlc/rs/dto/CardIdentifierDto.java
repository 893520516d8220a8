/*
 * Declares an empty JAXB root type, cardIdentifierDto, that carries no properties, so it marshals
 * as an empty element.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "cardIdentifierDto", namespace = "")
@XmlType(name = "cardIdentifierDto", namespace = "")
public class CardIdentifierDto implements Serializable {

}
