/*
 * Plain holder for a queued event. fromDto and toDto carry only key and value, so id and posted
 * are never sent and read 0 on an entry built from a DTO.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.LogEntryDto;

/**
 * Usage event waiting to be posted; posted is 0 until it is sent.
 */
public class LogEntry {

    /**
     * 0 on entries built by fromDto.
     */
    private int id;
    private String eventKey;
    private String eventValue;
    /**
     * A primitive int, so a new entry reads 0 without any setter call.
     */
    private int posted;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public int getPosted() {
        return posted;
    }

    public void setPosted(int posted) {
        this.posted = posted;
    }

    /**
     * Returns null for a null DTO; id and posted keep their defaults.
     */
    public static LogEntry fromDto(LogEntryDto dto) {
        LogEntry result = null;
        if (dto != null) {
            result = new LogEntry();
            result.setEventKey(dto.getEventKey());
            result.setEventValue(dto.getEventValue());
        }
        return result;
    }

    /**
     * Always returns a new DTO, even when key and value are null; id and posted are not copied.
     */
    public LogEntryDto toDto() {
        LogEntryDto result = new LogEntryDto();
        result.setEventKey(eventKey);
        result.setEventValue(eventValue);
        return result;
    }

}
