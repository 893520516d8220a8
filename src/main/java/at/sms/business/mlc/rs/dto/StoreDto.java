/*
 * Describes one store for JAXB: its id and status, header and description text, postal address,
 * contact data, coordinates, media list, web links and a teaser image id. Each private field maps
 * to an element through an annotated getter and a plain setter, and nothing is computed or
 * checked. StoreAdminDto extends this class, so adding, renaming or removing a property here
 * changes the XML of both types. Every property is an object type, so null marks an absent value
 * and is omitted when marshalling.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "storeDto", namespace = "")
@XmlType(name = "storeDto", namespace = "")
public class StoreDto implements Serializable {

  /**
   * Created and modified are bare numbers; their unit is not defined in this class.
   */
  private Long _created;
  private Long _modified;
  /**
   * Status is the only property whose element is marked required, yet it can still be null after
   * unmarshalling because JAXB does not enforce that flag.
   */
  private Integer _status;
  private Integer _storeId;
  private String _header;
  private String _description;
  private String _countryCode;
  private String _zipCode;
  private String _city;
  private String _address;
  /**
   * The number is stored as text, so a leading plus sign or leading zeros are kept exactly as
   * sent.
   */
  private String _msisdn;
  private String _email;
  /**
   * Latitude and longitude are independent Doubles with no range check, so one can be set while
   * the other is null.
   */
  private Double _latitude;
  private Double _longitude;
  /**
   * Although the field and element names are singular, this is a list. Each entry is marshalled as
   * its own repeated multimediaDto element.
   */
  private List<MultimediaDto> _multimediaDto;
  private String _url;
  private String _facebookUrl;
  /**
   * Only the id of the teaser image is stored, and nothing here checks that it matches an entry in
   * the multimedia list.
   */
  private Integer _teaserImageId;
  private String _facebookPlaceId;

  /**
   * JAXB creates instances through this no-argument constructor. StoreAdminDto relies on it
   * implicitly as well, because that class declares no constructor of its own.
   */
  public StoreDto() {}

  @XmlElement(name = "storeId", namespace = "")
  public Integer getStoreId() {
    return _storeId;
  }

  public void setStoreId(Integer storeId) {
    _storeId = storeId;
  }

  @XmlElement(name = "header", namespace = "")
  public String getHeader() {
    return _header;
  }

  public void setHeader(String header) {
    _header = header;
  }

  @XmlElement(name = "description", namespace = "")
  public String getDescription() {
    return _description;
  }

  public void setDescription(String description) {
    _description = description;
  }

  @XmlElement(name = "countryCode", namespace = "")
  public String getCountryCode() {
    return _countryCode;
  }

  public void setCountryCode(String countryCode) {
    _countryCode = countryCode;
  }

  @XmlElement(name = "zipCode", namespace = "")
  public String getZipCode() {
    return _zipCode;
  }

  public void setZipCode(String zipCode) {
    _zipCode = zipCode;
  }

  @XmlElement(name = "city", namespace = "")
  public String getCity() {
    return _city;
  }

  public void setCity(String city) {
    _city = city;
  }

  @XmlElement(name = "address", namespace = "")
  public String getAddress() {
    return _address;
  }

  public void setAddress(String address) {
    _address = address;
  }

  @XmlElement(name = "msisdn", namespace = "")
  public String getMsisdn() {
    return _msisdn;
  }

  public void setMsisdn(String msisdn) {
    _msisdn = msisdn;
  }

  @XmlElement(name = "email", namespace = "")
  public String getEmail() {
    return _email;
  }

  public void setEmail(String email) {
    _email = email;
  }

  @XmlElement(name = "latitude", namespace = "")
  public Double getLatitude() {
    return _latitude;
  }

  public void setLatitude(Double latitude) {
    _latitude = latitude;
  }

  @XmlElement(name = "longitude", namespace = "")
  public Double getLongitude() {
    return _longitude;
  }

  public void setLongitude(Double longitude) {
    _longitude = longitude;
  }

  @XmlElement(name = "created", namespace = "")
  public Long getCreated() {
    return _created;
  }

  public void setCreated(Long created) {
    _created = created;
  }

  @XmlElement(name = "modified", namespace = "")
  public Long getModified() {
    return _modified;
  }

  public void setModified(Long modified) {
    _modified = modified;
  }

  /**
   * The required flag only affects a schema JAXB generates; a document without status still
   * unmarshals, leaving status null.
   */
  @XmlElement(name = "status", namespace = "", required = true)
  public Integer getStatus() {
    return _status;
  }

  public void setStatus(Integer status) {
    _status = status;
  }

  @XmlElement(name = "multimediaDto", namespace = "")
  public List<MultimediaDto> getMultimediaDto() {
    return _multimediaDto;
  }

  public void setMultimediaDto(List<MultimediaDto> multimediaDto) {
    _multimediaDto = multimediaDto;
  }

  @XmlElement(name = "teaserImageId", namespace = "")
  public Integer getTeaserImageId() {
    return _teaserImageId;
  }

  public void setTeaserImageId(Integer teaserImageId) {
    _teaserImageId = teaserImageId;
  }

  @XmlElement(name = "facebookPlaceId", namespace = "")
  public String getFacebookPlaceId() {
    return _facebookPlaceId;
  }

  public void setFacebookPlaceId(String facebookPlaceId) {
    _facebookPlaceId = facebookPlaceId;
  }

  @XmlElement(name = "url", namespace = "")
  public String getUrl() {
    return _url;
  }

  public void setUrl(String url) {
    _url = url;
  }

  @XmlElement(name = "facebookUrl", namespace = "")
  public String getFacebookUrl() {
    return _facebookUrl;
  }

  public void setFacebookUrl(String facebookUrl) {
    _facebookUrl = facebookUrl;
  }
}
