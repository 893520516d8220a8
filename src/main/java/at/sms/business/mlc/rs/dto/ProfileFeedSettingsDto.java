/*
 * Holds one profile's per-feed flags (favorite, read and a favorite timestamp) as a JAXB-bound
 * bean identified by the pair of feed id and profile id.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ProfileFeedSettingsDto", namespace = "")
@XmlType(name = "profileFeedSettingsDto", namespace = "")
public class ProfileFeedSettingsDto implements Serializable
{
   private Integer _feedId;
   private Integer _profileId;
   private boolean _favorite;
   private boolean _read;
   /**
    * This is a primitive long, so an unset timestamp is 0 rather than null and is always
    * marshalled.
    */
   private long _favoriteTimestamp;

   public ProfileFeedSettingsDto()
   {
   }

   /**
    * The required flag only shapes a schema JAXB generates; unmarshalling a document that lacks
    * this element does not fail and leaves the id null.
    */
   @XmlElement(name = "feedId", namespace = "", required = true)
   public Integer getFeedId()
   {
      return _feedId;
   }

   public void setFeedId(Integer feedId)
   {
      _feedId = feedId;
   }

   @XmlElement(name = "profileId", namespace = "", required = true)
   public Integer getProfileId()
   {
      return _profileId;
   }

   public void setProfileId(Integer profileId)
   {
      _profileId = profileId;
   }

   @XmlElement(name = "favorite", namespace = "")
   public boolean getFavorite()
   {
      return _favorite;
   }

   public void setFavorite(boolean favorite)
   {
      _favorite = favorite;
   }

   @XmlElement(name = "read", namespace = "")
   public boolean getRead()
   {
      return _read;
   }

   public void setRead(boolean read)
   {
      _read = read;
   }

   @XmlElement(name = "favoriteTimestamp", namespace = "")
   public long getFavoriteTimestamp()
   {
      return _favoriteTimestamp;
   }

   public void setFavoriteTimestamp(long favoriteTimestamp)
   {
      _favoriteTimestamp = favoriteTimestamp;
   }
}
