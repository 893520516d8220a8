/*
 * Plain holder for a category row. fromDto maps categoryId to id and categoryName to name, and
 * unboxes the parent id into a plain int.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.ProductCategoryDto;

/**
 * Product category as kept locally. A missing parent reads -1, like the column default.
 */
public class ProductCategory {

    private int id;
    /**
     * A primitive int, so it is never null: a null parent from the DTO becomes -1, and a parent of
     * 3 stays 3.
     */
    private int parentId;
    private String name;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static ProductCategory fromDto(ProductCategoryDto dto) {
        ProductCategory result = null;
        if (dto != null) {
            result = new ProductCategory();
            result.setId(dto.getCategoryId());
            // Checked before unboxing, because unboxing a null Integer would throw.
            result.setParentId(dto.getParentId() != null ? dto.getParentId() : -1);
            result.setName(dto.getCategoryName());
        }
        return result;
    }

}
