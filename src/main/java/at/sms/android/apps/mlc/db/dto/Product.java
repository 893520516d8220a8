/*
 * Plain holder for one product row. Its fields are boxed, so values missing from the DTO stay null
 * instead of turning into 0. fromDto maps productId to id and copies the other server fields one
 * by one. The class has no conversion back to a DTO.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.ProductDto;

/**
 * Shop product as kept locally. lastSeen is local only and not copied from the DTO.
 */
public class Product {

    /**
     * Primitive id; this value is sent with the redeem request and looked up from the product_ids
     * extras.
     */
    private int id;
    /**
     * Boxed, so it stays null whenever the DTO gives no category.
     */
    private Integer categoryId;
    private Integer teaserImageId;
    private String header;
    private String descriptionShort;
    private String description;
    /**
     * A boxed Double, so it is null when the DTO has no price; callers must check before unboxing.
     */
    private Double price;
    /**
     * publishedFrom and publishedUntil are copied unchanged; nothing here checks that from comes
     * before until.
     */
    private Long publishedFrom;
    private Long publishedUntil;
    private Integer type;
    private Long created;
    /**
     * Null on every product from fromDto until a caller sets it.
     */
    private Long lastSeen;
    private Integer status;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getTeaserImageId() {
        return teaserImageId;
    }

    public void setTeaserImageId(Integer teaserImageId) {
        this.teaserImageId = teaserImageId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getPublishedFrom() {
        return publishedFrom;
    }

    public void setPublishedFrom(Long publishedFrom) {
        this.publishedFrom = publishedFrom;
    }

    public Long getPublishedUntil() {
        return publishedUntil;
    }

    public void setPublishedUntil(Long publishedUntil) {
        this.publishedUntil = publishedUntil;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns null for a null DTO. A product built here carries a null lastSeen, so storing it as
     * is does not keep a value set earlier on another object.
     */
    public static Product fromDto(ProductDto dto) {
        Product result = null;
        if (dto != null) {
            result = new Product();
            result.setId(dto.getProductId());
            result.setCategoryId(dto.getCategoryId());
            result.setTeaserImageId(dto.getTeaserImageId());
            result.setHeader(dto.getHeader());
            result.setDescriptionShort(dto.getDescriptionShort());
            result.setDescription(dto.getDescription());
            result.setPrice(dto.getPrice());
            result.setPublishedFrom(dto.getPublishedFrom());
            result.setPublishedUntil(dto.getPublishedUntil());
            result.setType(dto.getType());
            result.setCreated(dto.getCreated());
            result.setStatus(dto.getStatus());
        }
        return result;
    }

}
