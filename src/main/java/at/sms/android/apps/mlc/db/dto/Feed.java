/*
 * Holds one feed entry as the app keeps it: boxed fields that may be null, plus primitive
 * favorite, read and favorite-timestamp values. fromDto and toDto copy the same eighteen fields
 * between Feed and FeedDto and map null to null. lastSeen is in neither copy, so it only changes
 * through its setter. FeedItem pairs some of the type constants with display titles taken from
 * string resources.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.library.R;
import at.sms.business.mlc.rs.dto.FeedDto;

public class Feed {

    private int id;
    private Integer teaserImageId;
    private String header;
    private String descriptionShort;
    private String description;
    private Double price;
    private Double value;
    private Long validFrom;
    private Long validUntil;
    private Long publishedFrom;
    private Long publishedUntil;
    private Integer type;
    private Long created;
    private Long modified;
    /**
     * Not copied by fromDto or toDto, so a Feed built from a FeedDto has a null lastSeen.
     */
    private Long lastSeen;
    private Integer status;
    private boolean favorite;
    private boolean read;
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private long favoriteTimestamp;

    /**
     * The titles are read from App.getContext() once, when the enum is first used. A context must
     * therefore be available by then, and the titles keep the language that was active at that
     * moment.
     */
    public enum FeedItem {

        /**
         * Only TYPE_ALL, TYPE_INFO, TYPE_NEWS and TYPE_OFFER have entries, so TYPE_VOUCHER and
         * TYPE_TIP have no title here.
         */
        ALL(TYPE_ALL, App.getContext().getString(R.string.feeds_all)),
        INFO(TYPE_INFO, App.getContext().getString(R.string.feeds_info)),
        NEWS(TYPE_NEWS, App.getContext().getString(R.string.feeds_news)),
        OFFER(TYPE_OFFER, App.getContext().getString(R.string.feeds_offers));

        private final int id;
        private final String title;

        FeedItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Scans the four entries in order and returns the first title whose id equals type, or
         * null if none does. For example, getTitle(1) gives the news title, while getTitle(3)
         * (TYPE_VOUCHER) gives null.
         */
        public static String getTitle(int type) {
            for (FeedItem item : FeedItem.values()) {
                if (type == item.id) {
                    return item.title;
                }
            }
            return null;
        }

    }

    /**
     * Values for the type field and the FeedItem ids. TYPE_ALL is -1, so it cannot collide with
     * the non-negative types from 0 to 4.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_INFO = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_OFFER = 2;
    public static final int TYPE_VOUCHER = 3;
    public static final int TYPE_TIP = 4;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Long validUntil) {
        this.validUntil = validUntil;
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

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getFavoriteTimestamp() {
        return favoriteTimestamp;
    }

    public void setFavoriteTimestamp(long favoriteTimestamp) {
        this.favoriteTimestamp = favoriteTimestamp;
    }

    /**
     * Returns null for a null dto. Otherwise it copies the eighteen shared fields one by one, and
     * the id comes from the dto's feedId.
     */
    public static Feed fromDto(FeedDto dto) {
        Feed result = null;
        if (dto != null) {
            result = new Feed();
            result.setId(dto.getFeedId());
            result.setTeaserImageId(dto.getTeaserImageId());
            result.setHeader(dto.getHeader());
            result.setDescriptionShort(dto.getDescriptionShort());
            result.setDescription(dto.getDescription());
            result.setPrice(dto.getPrice());
            result.setValue(dto.getValue());
            result.setValidFrom(dto.getValidFrom());
            result.setValidUntil(dto.getValidUntil());
            result.setPublishedFrom(dto.getPublishedFrom());
            result.setPublishedUntil(dto.getPublishedUntil());
            result.setType(dto.getType());
            result.setCreated(dto.getCreated());
            result.setModified(dto.getModified());
            result.setStatus(dto.getStatus());
            result.setFavorite(dto.getFavorite());
            result.setFavoriteTimestamp(dto.getFavoriteTimestamp());
            result.setRead(dto.getRead());
        }
        return result;
    }

    /**
     * The reverse of fromDto over the same eighteen fields: id goes to feedId, lastSeen is left
     * out, and a null feed gives null.
     */
    public static FeedDto toDto(Feed feed) {
        FeedDto result = null;
        if (feed != null) {
            result = new FeedDto();
            result.setFeedId(feed.getId());
            result.setTeaserImageId(feed.getTeaserImageId());
            result.setHeader(feed.getHeader());
            result.setDescriptionShort(feed.getDescriptionShort());
            result.setDescription(feed.getDescription());
            result.setPrice(feed.getPrice());
            result.setValue(feed.getValue());
            result.setValidFrom(feed.getValidFrom());
            result.setValidUntil(feed.getValidUntil());
            result.setPublishedFrom(feed.getPublishedFrom());
            result.setPublishedUntil(feed.getPublishedUntil());
            result.setType(feed.getType());
            result.setCreated(feed.getCreated());
            result.setModified(feed.getModified());
            result.setStatus(feed.getStatus());
            result.setFavorite(feed.getFavorite());
            result.setFavoriteTimestamp(feed.getFavoriteTimestamp());
            result.setRead(feed.getRead());
        }
        return result;
    }

}
