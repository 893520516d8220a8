/*
 * Plain holder for a card row. fromDto maps cardId to id and copies content, description and type,
 * so barcode is always null on the result.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.CardDto;

/**
 * Loyalty card as kept locally. The barcode image is loaded separately and is not part of the DTO.
 */
public class Card {

    private int id;
    private String content;
    private String description;
    /**
     * Boxed, so a type missing from the DTO stays null rather than becoming 0.
     */
    private Integer type;
    /**
     * Raw image bytes; null until set through setBarcode.
     */
    private byte[] barcode;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public byte[] getBarcode() {
        return barcode;
    }

    public void setBarcode(byte[] barcode) {
        this.barcode = barcode;
    }

    /**
     * Returns null for a null DTO, so callers must check the result.
     */
    public static Card fromDto(CardDto dto) {
        Card result = null;
        if (dto != null) {
            result = new Card();
            result.setId(dto.getCardId());
            result.setContent(dto.getContent());
            result.setDescription(dto.getDescription());
            result.setType(dto.getType());
        }
        return result;
    }

}
