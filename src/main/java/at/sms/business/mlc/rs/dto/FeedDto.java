/*
 * Carries one feed item as a Serializable JAXB bean, including texts, prices, validity and
 * publication windows, type, status, timestamps, an attached MultimediaDto list and per-reader
 * flags. FeedAdminDto builds on it. Each property is a private field with a getter whose
 * @XmlElement names its XML element, paired with a plain setter. No method checks or derives any
 * value.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "feedDto", namespace = "")
@XmlType(name = "feedDto", namespace = "")
public class FeedDto implements Serializable {

    /**
     * Boxed fields from here through _multimediaDtos marshal only when non-null. The four
     * primitive fields after them are always written, as false or 0 when never set.
     */
    private Integer _feedId;
    private Integer _teaserImageId;
    private String _header;
    private String _descriptionShort;
    private String _description;
    /**
     * Price and value are Doubles stored as given, so values such as 0.1 are not held exactly, and
     * no rounding happens here.
     */
    private Double _price;
    private Double _value;
    /**
     * The validity and publication windows are each a pair of Long bounds. Nothing here checks
     * that either bound is set or that a start comes before its end.
     */
    private Long _validFrom;
    private Long _validUntil;
    /**
     * Type and status are plain integer codes with no range check, and any value set is marshalled
     * as is.
     */
    private Integer _type;
    private Long _created;
    private Long _modified;
    private Integer _status;
    private Long _publishedFrom;
    private Long _publishedUntil;
    /**
     * The list reference is stored and returned as passed, so changes made through either side
     * show up in this bean.
     */
    private List<MultimediaDto> _multimediaDtos;
    /**
     * Nothing links favorite and favoriteTimestamp. Setting one leaves the other unchanged, so a
     * bean can be favorite while its timestamp is still 0.
     */
    private boolean _favorite;
    private boolean _read;
    private long _favoriteTimestamp;
    /**
     * Being a primitive int, an unset target marshals as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int _targetId;

    @XmlElement(name = "feedId", namespace = "")
    public Integer getFeedId() {
        return this._feedId;
    }

    public void setFeedId(Integer feedId) {
        this._feedId = feedId;
    }

    @XmlElement(name = "teaserImageId", namespace = "")
    public Integer getTeaserImageId() {
        return this._teaserImageId;
    }

    public void setTeaserImageId(Integer teaserImageId) {
        this._teaserImageId = teaserImageId;
    }

    @XmlElement(name = "header", namespace = "")
    public String getHeader() {
        return this._header;
    }

    public void setHeader(String header) {
        this._header = header;
    }

    @XmlElement(name = "descriptionShort", namespace = "")
    public String getDescriptionShort() {
        return this._descriptionShort;
    }

    public void setDescriptionShort(String descriptionShort) {
        this._descriptionShort = descriptionShort;
    }

    @XmlElement(name = "description", namespace = "")
    public String getDescription() {
        return this._description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    @XmlElement(name = "price", namespace = "")
    public Double getPrice() {
        return this._price;
    }

    public void setPrice(Double price) {
        this._price = price;
    }

    @XmlElement(name = "value", namespace = "")
    public Double getValue() {
        return this._value;
    }

    public void setValue(Double value) {
        this._value = value;
    }

    @XmlElement(name = "validFrom", namespace = "")
    public Long getValidFrom() {
        return this._validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this._validFrom = validFrom;
    }

    @XmlElement(name = "validUntil", namespace = "")
    public Long getValidUntil() {
        return this._validUntil;
    }

    public void setValidUntil(Long validUntil) {
        this._validUntil = validUntil;
    }

    @XmlElement(name = "type", namespace = "")
    public Integer getType() {
        return this._type;
    }

    public void setType(Integer type) {
        this._type = type;
    }

    @XmlElement(name = "created", namespace = "")
    public Long getCreated() {
        return this._created;
    }

    public void setCreated(Long created) {
        this._created = created;
    }

    @XmlElement(name = "modified", namespace = "")
    public Long getModified() {
        return this._modified;
    }

    public void setModified(Long modified) {
        this._modified = modified;
    }

    @XmlElement(name = "status", namespace = "")
    public Integer getStatus() {
        return this._status;
    }

    public void setStatus(Integer status) {
        this._status = status;
    }

    @XmlElement(name = "publishedFrom", namespace = "")
    public Long getPublishedFrom() {
        return this._publishedFrom;
    }

    public void setPublishedFrom(Long publishedFrom) {
        this._publishedFrom = publishedFrom;
    }

    @XmlElement(name = "publishedUntil", namespace = "")
    public Long getPublishedUntil() {
        return this._publishedUntil;
    }

    public void setPublishedUntil(Long publishedUntil) {
        this._publishedUntil = publishedUntil;
    }

    @XmlElement(name = "multimediaDtos", namespace = "")
    public List<MultimediaDto> getMultimediaDtos() {
        return this._multimediaDtos;
    }

    public void setMultimediaDtos(List<MultimediaDto> multimediaDtos) {
        this._multimediaDtos = multimediaDtos;
    }

    @XmlElement(name = "favorite", namespace = "")
    public boolean getFavorite() {
        return this._favorite;
    }

    public void setFavorite(boolean favorite) {
        this._favorite = favorite;
    }

    @XmlElement(name = "read", namespace = "")
    public boolean getRead() {
        return this._read;
    }

    public void setRead(boolean read) {
        this._read = read;
    }

    @XmlElement(name = "favoriteTimestamp", namespace = "")
    public long getFavoriteTimestamp() {
        return this._favoriteTimestamp;
    }

    public void setFavoriteTimestamp(long favoriteTimestamp) {
        this._favoriteTimestamp = favoriteTimestamp;
    }

    @XmlElement(name = "targetId", namespace = "")
    public int getTargetId() {
        return this._targetId;
    }

    public void setTargetId(int targetId) {
        this._targetId = targetId;
    }

}
