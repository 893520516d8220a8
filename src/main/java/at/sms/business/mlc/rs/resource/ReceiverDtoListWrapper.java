/*
 * JAXB root wrapper that marshals a list of receiver DTOs as the element ReceiverDtoes together
 * with a totalLength attribute.
 */
package at.sms.business.mlc.rs.resource;

import at.sms.business.mlc.rs.dto.ReceiverDto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ReceiverDtoes", namespace = "")
@XmlType(name = "receiverDtoListWrapper", namespace = "")
public class ReceiverDtoListWrapper implements Serializable {
    private List<ReceiverDto> _receiverDtoList;
    /**
     * Set separately from the list, so nothing here ties it to the list's size; as a required int
     * attribute it is always written, defaulting to 0.
     */
    private int _totalLength;

    @XmlAttribute(name = "totalLength", namespace = "", required = true )
    public int getTotalLength() {
        return _totalLength;
    }

    public void setTotalLength(int _totalLength) {
        this._totalLength = _totalLength;
    }

    /**
     * No wrapper element is declared, so each entry becomes a repeated ReceiverDto child directly
     * under the root; a null list yields none.
     */
    @XmlElement(name = "ReceiverDto", namespace = "")
    public List<ReceiverDto> getReceiverDtoList() {
        return _receiverDtoList;
    }

    public void setReceiverDtoList(List<ReceiverDto> _receiverDtoList) {
        this._receiverDtoList = _receiverDtoList;
    }


}
