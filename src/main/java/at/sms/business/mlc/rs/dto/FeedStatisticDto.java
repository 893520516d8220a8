/*
 * Holds statistics for one feed, keyed by feed ID, as a JAXB bean: view, unique-view, push and
 * favourite counts plus a feed description. FeedStatisticDtoListWrapper carries these in a list.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "feedStatisticDto", namespace = "")
@XmlType(name = "feedStatisticDto", namespace = "")
public class FeedStatisticDto implements Serializable {

    /**
     * Feed ID is boxed and may be null, which drops its element. The four counters are primitive
     * ints, so they always marshal and read 0 when never set.
     */
    private Integer _feedId;
    private int _views;
    /**
     * No relation between views and uniqueViews is enforced, so a caller may set uniqueViews to 12
     * with views at 10 and both are written.
     */
    private int _uniqueViews;
    private int _push;
    private int _favourite;
    private String _feedDescription;

    @XmlElement(name = "feedId", namespace = "")
    public Integer getFeedId() {
        return this._feedId;
    }

    public void setFeedId(Integer feedId) {
        this._feedId = feedId;
    }

    @XmlElement(name = "views", namespace = "")
    public int getViews() {
        return this._views;
    }

    public void setViews(int views) {
        this._views = views;
    }

    @XmlElement(name = "uniqueViews", namespace = "")
    public int getUniqueViews() {
        return this._uniqueViews;
    }

    public void setUniqueViews(int uniqueViews) {
        this._uniqueViews = uniqueViews;
    }

    @XmlElement(name = "push", namespace = "")
    public int getPush() {
        return this._push;
    }

    public void setPush(int push) {
        this._push = push;
    }

    @XmlElement(name = "favourite", namespace = "")
    public int getFavourite() {
        return this._favourite;
    }

    public void setFavourite(int favourite) {
        this._favourite = favourite;
    }

    @XmlElement(name = "feedDescription", namespace = "")
    public String getFeedDescription() {
        return this._feedDescription;
    }

    public void setFeedDescription(String feedDescription) {
        this._feedDescription = feedDescription;
    }

}
