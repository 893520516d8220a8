/*
 * Extends LogEntryDto's event key and value with an entry ID, a customer ID and a creation time.
 * Marshalling writes the inherited elements together with these three.
 */
package at.sms.business.mlc.rs.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "logEntryAdminDto", namespace = "")
@XmlType(name = "logEntryAdminDto", namespace = "")
public class LogEntryAdminDto extends LogEntryDto {

    /**
     * All three fields are boxed, so an entry not given an ID, customer or time keeps null there
     * and those elements are left out.
     */
    private Integer _logEntryId;
    private Integer _customerId;
    private Long _created;

    @XmlElement(name = "logEntryId", namespace = "")
    public Integer getLogEntryId() {
        return this._logEntryId;
    }

    public void setLogEntryId(Integer logEntryId) {
        this._logEntryId = logEntryId;
    }

    @XmlElement(name = "customerId", namespace = "")
    public Integer getCustomerId() {
        return this._customerId;
    }

    public void setCustomerId(Integer customerId) {
        this._customerId = customerId;
    }

    @XmlElement(name = "created", namespace = "")
    public Long getCreated() {
        return this._created;
    }

    public void setCreated(Long created) {
        this._created = created;
    }

}
