/*
 * Holds a single logged event as a key string and a value string, JAXB-bound under the root
 * LogEntryDto, and LogEntryAdminDto extends it.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "LogEntryDto", namespace = "")
@XmlType(name = "logEntryDto", namespace = "")
public class LogEntryDto implements Serializable {

    /**
     * Both strings are stored unchecked. Null drops the element, while an empty string writes an
     * empty one.
     */
    private String _eventKey;
    private String _eventValue;

    @XmlElement(name = "eventKey", namespace = "")
    public String getEventKey() {
        return this._eventKey;
    }

    public void setEventKey(String eventKey) {
        this._eventKey = eventKey;
    }

    @XmlElement(name = "eventValue", namespace = "")
    public String getEventValue() {
        return this._eventValue;
    }

    public void setEventValue(String eventValue) {
        this._eventValue = eventValue;
    }

}
