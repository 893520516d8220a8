/*
 * Wraps FeedStatisticDto entries for JAXB under the root FeedStatisticDtoes, with a required
 * totalLength attribute beside the list.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "FeedStatisticDtoes", namespace = "")
@XmlType(name = "feedStatisticDtoListWrapper", namespace = "")
public class FeedStatisticDtoListWrapper implements Serializable {

    private int _totalLength;
    private List<FeedStatisticDto> _feedStatisticDto;

    /**
     * The count defaults to 0 when unset and is set apart from the list, so it may differ from the
     * number of entries.
     */
    @XmlAttribute(name = "totalLength", namespace = "", required = true)
    public int getTotalLength() {
        return this._totalLength;
    }

    public void setTotalLength(int totalLength) {
        this._totalLength = totalLength;
    }

    /**
     * Each entry in this list is written as a separate FeedStatisticDto element, and a null list
     * writes none.
     */
    @XmlElement(name = "FeedStatisticDto", namespace = "")
    public List<FeedStatisticDto> getFeedStatisticDto() {
        return this._feedStatisticDto;
    }

    public void setFeedStatisticDto(List<FeedStatisticDto> feedStatisticDto) {
        this._feedStatisticDto = feedStatisticDto;
    }

}
