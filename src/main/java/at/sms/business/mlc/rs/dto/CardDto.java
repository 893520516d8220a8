/*
 * Holds one card's fields as a Serializable, JAXB-bound bean, where each getter's @XmlElement
 * fixes the XML element name and every field is a boxed type.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "cardDto", namespace = "")
@XmlType(name = "cardDto", namespace = "")
public class CardDto implements Serializable {

    /**
     * The boxed fields stay null until they are set, and JAXB leaves out elements for null
     * properties, so a partly filled card marshals only the fields it has.
     */
    private Integer _cardId;
    private String _content;
    private Integer _type;
    private Integer _profileId;
    private String _description;

    @XmlElement(name = "cardId", namespace = "")
    public Integer getCardId() {
        return this._cardId;
    }

    public void setCardId(Integer cardId) {
        this._cardId = cardId;
    }

    @XmlElement(name = "content", namespace = "")
    public String getContent() {
        return this._content;
    }

    public void setContent(String content) {
        this._content = content;
    }

    /**
     * No range check is made here, so any integer set is stored and written as is.
     */
    @XmlElement(name = "type", namespace = "")
    public Integer getType() {
        return this._type;
    }

    public void setType(Integer type) {
        this._type = type;
    }

    @XmlElement(name = "profileId", namespace = "")
    public Integer getProfileId() {
        return this._profileId;
    }

    public void setProfileId(Integer profileId) {
        this._profileId = profileId;
    }

    @XmlElement(name = "description", namespace = "")
    public String getDescription() {
        return this._description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

}
