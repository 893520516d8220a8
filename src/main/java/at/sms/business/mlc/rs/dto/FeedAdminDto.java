/*
 * Extends the feed bean with customer, profile, comment and a MultimediaAdminDto list while
 * inheriting every FeedDto property. Marshalling therefore writes the inherited elements and these
 * under the root FeedAdminDto.
 */
package at.sms.business.mlc.rs.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "FeedAdminDto", namespace = "")
@XmlType(name = "feedAdminDto", namespace = "")
public class FeedAdminDto extends FeedDto {

    private Integer _feedId;
    private Integer _customerId;
    private Integer _profileId;
    private String _comment;
    private List<MultimediaAdminDto> _multimediaAdminDtos;

    /**
     * Both feed ID accessors are overridden to use this class's own _feedId, so on a FeedAdminDto
     * all reads and writes go to this field. The getter and setter must stay overridden together,
     * or values would split between the two fields.
     */
    @Override
    @XmlElement(name = "feedId", namespace = "")
    public Integer getFeedId() {
        return this._feedId;
    }

    @Override
    public void setFeedId(Integer feedId) {
        this._feedId = feedId;
    }

    @XmlElement(name = "customerId", namespace = "")
    public Integer getCustomerId() {
        return this._customerId;
    }

    public void setCustomerId(Integer customerId) {
        this._customerId = customerId;
    }

    @XmlElement(name = "profileId", namespace = "")
    public Integer getProfileId() {
        return this._profileId;
    }

    public void setProfileId(Integer profileId) {
        this._profileId = profileId;
    }

    @XmlElement(name = "comment", namespace = "")
    public String getComment() {
        return this._comment;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    /**
     * This list sits beside the inherited multimediaDtos list, and each is marshalled under its
     * own element name.
     */
    @XmlElement(name = "multimediaAdminDtos", namespace = "")
    public List<MultimediaAdminDto> getMultimediaAdminDtos() {
        return this._multimediaAdminDtos;
    }

    public void setMultimediaAdminDtos(List<MultimediaAdminDto> multimediaAdminDtos) {
        this._multimediaAdminDtos = multimediaAdminDtos;
    }

}
