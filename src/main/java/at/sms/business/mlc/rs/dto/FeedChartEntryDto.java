/*
 * Holds one point of feed chart data as a JAXB bean: view, unique-view, push and favourite counts
 * plus a date label.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "feedChartEntryDto", namespace = "")
@XmlType(name = "feedChartEntryDto", namespace = "")
public class FeedChartEntryDto implements Serializable {

    /**
     * These counters are boxed Integers, unlike the int counters in FeedStatisticDto, so a missing
     * count stays null and its element is left out instead of being written as 0.
     */
    private Integer _views;
    private Integer _uniqueViews;
    private Integer _push;
    private Integer _favourite;
    /**
     * The date is kept as a String with no parsing or format check here, so whatever text is set
     * is written verbatim.
     */
    private String _date;

    @XmlElement(name = "views", namespace = "")
    public Integer getViews() {
        return this._views;
    }

    public void setViews(Integer views) {
        this._views = views;
    }

    @XmlElement(name = "uniqueViews", namespace = "")
    public Integer getUniqueViews() {
        return this._uniqueViews;
    }

    public void setUniqueViews(Integer uniqueViews) {
        this._uniqueViews = uniqueViews;
    }

    @XmlElement(name = "push", namespace = "")
    public Integer getPush() {
        return this._push;
    }

    public void setPush(Integer push) {
        this._push = push;
    }

    @XmlElement(name = "favourite", namespace = "")
    public Integer getFavourite() {
        return this._favourite;
    }

    public void setFavourite(Integer favourite) {
        this._favourite = favourite;
    }

    @XmlElement(name = "date", namespace = "")
    public String getDate() {
        return this._date;
    }

    public void setDate(String date) {
        this._date = date;
    }

}
