/*
 * Wraps a list of TargetDto objects for JAXB so a whole collection marshals as one XML document,
 * with the count carried as an attribute of the root element next to the list.
 */
package at.sms.business.mlc.rs.domain;

import at.sms.business.mlc.rs.dto.TargetDto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "TargetDtoes", namespace = "")
@XmlType(name = "targetDtoListWrapper", namespace = "")
public class TargetDtoListWrapper implements Serializable {

    private int _totalLength;
    private List<TargetDto> _targetDtoList;

    /**
     * Nothing here ties this count to the list size. A caller may set 137 while the list holds 20
     * entries, and both are written as given.
     */
    @XmlAttribute(name = "totalLength", namespace = "", required = true)
    public int getTotalLength() {
        return this._totalLength;
    }

    public void setTotalLength(int totalLength) {
        this._totalLength = totalLength;
    }

    /**
     * Each list entry becomes its own TargetDto element, and a null or empty list writes none.
     */
    @XmlElement(name = "TargetDto", namespace = "")
    public List<TargetDto> getTargetDtoList() {
        return this._targetDtoList;
    }

    public void setTargetDtoList(List<TargetDto> targetDtoList) {
        this._targetDtoList = targetDtoList;
    }

}
