/*
 * Plain holder for an image row. fromDto copies only metadata, leaving data null and
 * downloadFailed false. The gallery fragment later sets both on the same object. As a
 * Serializable, every field, the image bytes included, is serialized with it.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.MultimediaDto;

import java.io.Serializable;

/**
 * Image as kept locally. data stays null until downloaded; the DTO carries no data.
 */
public class Multimedia implements Serializable {

    private int id;
    private String header;
    private String description;
    private String mimeType;
    /**
     * Image bytes; null on any object from fromDto until setData is called.
     */
    private byte[] data;
    /**
     * False on a new object; only setDownloadFailed marks a failed download.
     */
    private boolean downloadFailed;
    /**
     * Boxed timestamps, so a value missing from the DTO stays null instead of becoming 0.
     */
    private Long created;
    private Long modified;
    /**
     * Boxed, so it stays null when the DTO has no status.
     */
    private Integer status;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isDownloadFailed() {
        return downloadFailed;
    }

    public void setDownloadFailed(boolean downloadFailed) {
        this.downloadFailed = downloadFailed;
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

    /**
     * Returns null for a null DTO; otherwise multimediaId becomes id and the metadata fields are
     * copied.
     */
    public static Multimedia fromDto(MultimediaDto dto) {
        Multimedia result = null;
        if (dto != null) {
            result = new Multimedia();
            result.setId(dto.getMultimediaId());
            result.setHeader(dto.getHeader());
            result.setDescription(dto.getDescription());
            result.setMimeType(dto.getMimeType());
            result.setCreated(dto.getCreated());
            result.setModified(dto.getModified());
            result.setStatus(dto.getStatus());
        }
        return result;
    }

}
