/*
 * Holds one store as a plain mutable bean whose fields mirror StoreDto one to one. fromDto is the
 * only shown way to build one from server data, and it copies each field through its setter. Apart
 * from storeId, every field is a boxed or reference type, so any of them can be null when the DTO
 * leaves it empty.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.StoreDto;

/**
 * Store as kept locally.
 */
public class Store {

    /**
     * A primitive int, so a Store made with new and never filled has id 0 rather than null.
     */
    private int storeId;
    private String header;
    private String description;
    private String countryCode;
    private String zipCode;
    private String city;
    private String address;
    private String msisdn;
    private String email;
    /**
     * A boxed Double, so a store without a known position keeps null instead of 0.0. 0.0 would be
     * a real point on the map.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Copied unchanged from the DTO. The shown code gives these values no unit or time zone.
     */
    private Long created;
    private Long modified;
    /**
     * Kept exactly as the server sends it. Nothing shown gives its numbers a meaning.
     */
    private Integer status;
    private Integer teaserImageId;
    private String facebookPlaceId;
    private String url;
    private String facebookUrl;


    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTeaserImageId() {
        return teaserImageId;
    }

    public void setTeaserImageId(Integer teaserImageId) {
        this.teaserImageId = teaserImageId;
    }

    public String getFacebookPlaceId() {
        return facebookPlaceId;
    }

    public void setFacebookPlaceId(String facebookPlaceId) {
        this.facebookPlaceId = facebookPlaceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    /**
     * A null dto gives back null, so callers mapping a list of DTOs get null entries for null
     * inputs. Otherwise a fresh Store receives all eighteen fields. A field added to Store must
     * also be copied here, or stores built from the server keep that field at its default.
     */
    public static Store fromDto(StoreDto dto) {
        Store result = null;
        if (dto != null) {
            result = new Store();
            result.setStoreId(dto.getStoreId());
            result.setHeader(dto.getHeader());
            result.setDescription(dto.getDescription());
            result.setCountryCode(dto.getCountryCode());
            result.setZipCode(dto.getZipCode());
            result.setCity(dto.getCity());
            result.setAddress(dto.getAddress());
            result.setMsisdn(dto.getMsisdn());
            result.setEmail(dto.getEmail());
            result.setLatitude(dto.getLatitude());
            result.setLongitude(dto.getLongitude());
            result.setCreated(dto.getCreated());
            result.setModified(dto.getModified());
            result.setStatus(dto.getStatus());
            result.setTeaserImageId(dto.getTeaserImageId());
            result.setFacebookPlaceId(dto.getFacebookPlaceId());
            result.setUrl(dto.getUrl());
            result.setFacebookUrl(dto.getFacebookUrl());
        }
        return result;
    }

}
