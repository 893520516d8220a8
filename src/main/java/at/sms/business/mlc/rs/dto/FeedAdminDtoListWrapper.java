/*
 * Wraps FeedAdminDto objects for JAXB under one root element, FeedAdminDtoes, with a required
 * totalLength attribute.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "FeedAdminDtoes", namespace = "")
@XmlType(name = "feedAdminDtoListWrapper", namespace = "")
public class FeedAdminDtoListWrapper implements Serializable {

    private int _totalLength;
    private List<FeedAdminDto> _feedAdminDtoList;

    /**
     * As a primitive int, an unset count marshals as 0. It is set apart from the list and need not
     * equal the list's size.
     */
    @XmlAttribute(name = "totalLength", namespace = "", required = true)
    public int getTotalLength() {
        return this._totalLength;
    }

    public void setTotalLength(int totalLength) {
        this._totalLength = totalLength;
    }

    /**
     * Each entry becomes one FeedAdminDto element, and a null or empty list produces none.
     */
    @XmlElement(name = "FeedAdminDto", namespace = "")
    public List<FeedAdminDto> getFeedAdminDtoList() {
        return this._feedAdminDtoList;
    }

    public void setFeedAdminDtoList(List<FeedAdminDto> feedAdminDtoList) {
        this._feedAdminDtoList = feedAdminDtoList;
    }

}
