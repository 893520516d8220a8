/*
 * Wraps an array of LogEntryDto for JAXB under the root LogEntryDtoes, and unlike the list
 * wrappers it carries no totalLength attribute.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "LogEntryDtoes", namespace = "")
@XmlType(name = "logEntryDtoListWrapper", namespace = "")
public class LogEntryDtoListWrapper implements Serializable {

    /**
     * Each array element becomes a logEntryDto element, and the array reference is kept as passed.
     */
    private LogEntryDto[] _logEntryDto;

    @XmlElement(name = "logEntryDto", namespace = "")
    public LogEntryDto[] getLogEntryDto() {
        return this._logEntryDto;
    }

    public void setLogEntryDto(LogEntryDto[] logEntryDto) {
        this._logEntryDto = logEntryDto;
    }

}
