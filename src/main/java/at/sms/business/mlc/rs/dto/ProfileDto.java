/*
 * Carries one user profile as a JAXB-bound bean. Each private field is exposed through a getter
 * annotated with @XmlElement and a matching setter. When marshalling, JAXB reads the getters; when
 * unmarshalling, it builds the object through the no-argument constructor and then calls the
 * setters. The root element and every child element use the empty namespace. Nothing is validated
 * or derived, so the fields hold whatever the caller or the incoming document supplied.
 * Object-typed fields start as null, while the single primitive field starts as false, and that
 * difference changes how absent data looks in the XML.
 */
package at.sms.business.mlc.rs.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "profileDto", namespace = "")
@XmlType(name = "profileDto", namespace = "")
public class ProfileDto implements Serializable
{
   /**
    * Boxed types let null stand for a value that was never sent. No element is declared nillable,
    * so JAXB leaves a null property out of the marshalled XML instead of writing an empty element.
    */
   private Integer _profileId;
   private String _userName;
   private String _passWord;
   private String _salutation;
   private Integer _gender;
   private String _firstName;
   private String _lastName;
   private String _countryCode;
   private String _zipCode;
   private String _city;
   private String _address;
   private Integer _credits;
   /**
    * These are plain numbers, and no unit or epoch is defined in this class, so sender and
    * receiver must agree on what a created or modified value means.
    */
   private Long _created;
   private Long _modified;
   private Integer _status;
   private Integer _cardId;
   private String _telephoneBusinessLandline;
   private String _telephoneBusinessMobile;
   private String _telephonePrivate;
   private String _emailPrivate;
   private String _emailBusiness;
   private String _academicDegree;
   /**
    * The birthday is a Long like the created and modified values, so it has no date type and no
    * range check.
    */
   private Long _birthday;
   private String _jobTitle;
   private String _company;
   private String _website;
   private String _facebook;
   private String _xing;
   private String _twitter;
   private String _linkedin;

   /**
    * Because this field is a primitive, it is always marshalled and defaults to false. A document
    * without a shared element therefore unmarshals to false, which cannot be told apart from an
    * explicit false.
    */
   private boolean _shared;

   /**
    * JAXB needs this public no-argument constructor to create the object before it applies the
    * setters during unmarshalling.
    */
   @SuppressWarnings("unused")
   public ProfileDto()
   {
   }

   /**
    * The element name comes from the annotation and not from the Java method name, so renaming the
    * method leaves the XML unchanged, while editing the name attribute changes the XML for every
    * client.
    */
   @XmlElement(name = "profileId", namespace = "")
   public Integer getProfileId()
   {
      return _profileId;
   }

   public void setProfileId(Integer profileId)
   {
      _profileId = profileId;
   }
   @XmlElement(name = "userName", namespace = "")
   public String getUserName()
   {
      return _userName;
   }

   public void setUserName(String userName)
   {
      _userName = userName;
   }
   /**
    * The element is spelled passWord with a capital W, so incoming XML must use exactly that
    * casing or the value stays null.
    */
   @XmlElement(name = "passWord", namespace = "")
   public String getPassWord()
   {
      return _passWord;
   }

   public void setPassWord(String passWord)
   {
      _passWord = passWord;
   }
   @XmlElement(name = "salutation", namespace = "")
   public String getSalutation()
   {
      return _salutation;
   }

   public void setSalutation(String salutation)
   {
      _salutation = salutation;
   }
   /**
    * Gender is carried as an integer code whose meanings are not defined here; no range is
    * checked.
    */
   @XmlElement(name = "gender", namespace = "")
   public Integer getGender()
   {
      return _gender;
   }

   public void setGender(Integer gender)
   {
      _gender = gender;
   }
   @XmlElement(name = "firstName", namespace = "")
   public String getFirstName()
   {
      return _firstName;
   }

   public void setFirstName(String firstName)
   {
      _firstName = firstName;
   }
   @XmlElement(name = "lastName", namespace = "")
   public String getLastName()
   {
      return _lastName;
   }

   public void setLastName(String lastName)
   {
      _lastName = lastName;
   }
   @XmlElement(name = "countryCode", namespace = "")
   public String getCountryCode()
   {
      return _countryCode;
   }

   public void setCountryCode(String countryCode)
   {
      _countryCode = countryCode;
   }
   @XmlElement(name = "zipCode", namespace = "")
   public String getZipCode()
   {
      return _zipCode;
   }

   public void setZipCode(String zipCode)
   {
      _zipCode = zipCode;
   }
   @XmlElement(name = "city", namespace = "")
   public String getCity()
   {
      return _city;
   }

   public void setCity(String city)
   {
      _city = city;
   }
   @XmlElement(name = "address", namespace = "")
   public String getAddress()
   {
      return _address;
   }

   public void setAddress(String address)
   {
      _address = address;
   }
   /**
    * Since credits is an Integer, null (credits never sent) and 0 are different values for anyone
    * reading this object.
    */
   @XmlElement(name = "credits", namespace = "")
   public Integer getCredits()
   {
      return _credits;
   }

   public void setCredits(Integer credits)
   {
      _credits = credits;
   }
   @XmlElement(name = "created", namespace = "")
   public Long getCreated()
   {
      return _created;
   }

   public void setCreated(Long created)
   {
      _created = created;
   }
   @XmlElement(name = "modified", namespace = "")
   public Long getModified()
   {
      return _modified;
   }

   public void setModified(Long modified)
   {
      _modified = modified;
   }
   /**
    * Status is an integer code passed through unchanged; any value, including null, is accepted.
    */
   @XmlElement(name = "status", namespace = "")
   public Integer getStatus()
   {
      return _status;
   }

   public void setStatus(Integer status)
   {
      _status = status;
   }

   @XmlElement(name = "cardId", namespace = "")
   public Integer getCardId()
   {
      return _cardId;
   }

   public void setCardId(Integer cardId)
   {
      _cardId = cardId;
   }

   @XmlElement(name = "telephoneBusinessLandline", namespace = "")
   public String getTelephoneBusinessLandline()
   {
      return _telephoneBusinessLandline;
   }

   public void setTelephoneBusinessLandline(String telephoneBusinessLandline)
   {
      _telephoneBusinessLandline = telephoneBusinessLandline;
   }

   @XmlElement(name = "telephoneBusinessMobile", namespace = "")
   public String getTelephoneBusinessMobile()
   {
      return _telephoneBusinessMobile;
   }

   public void setTelephoneBusinessMobile(String telephoneBusinessMobile)
   {
      _telephoneBusinessMobile = telephoneBusinessMobile;
   }

   @XmlElement(name = "telephonePrivate", namespace = "")
   public String getTelephonePrivate()
   {
      return _telephonePrivate;
   }

   public void setTelephonePrivate(String telephonePrivate)
   {
      _telephonePrivate = telephonePrivate;
   }

   @XmlElement(name = "emailPrivate", namespace = "")
   public String getEmailPrivate()
   {
      return _emailPrivate;
   }

   public void setEmailPrivate(String emailPrivate)
   {
      _emailPrivate = emailPrivate;
   }

   @XmlElement(name = "emailBusiness", namespace = "")
   public String getEmailBusiness()
   {
      return _emailBusiness;
   }

   public void setEmailBusiness(String emailBusiness)
   {
      _emailBusiness = emailBusiness;
   }

   @XmlElement(name = "academicDegree", namespace = "")
   public String getAcademicDegree()
   {
      return _academicDegree;
   }

   public void setAcademicDegree(String academicDegree)
   {
      _academicDegree = academicDegree;
   }

   @XmlElement(name = "birthday", namespace = "")
   public Long getBirthday()
   {
      return _birthday;
   }

   public void setBirthday(Long birthday)
   {
      _birthday = birthday;
   }

   @XmlElement(name = "jobTitle", namespace = "")
   public String getJobTitle()
   {
      return _jobTitle;
   }

   public void setJobTitle(String jobTitle)
   {
      _jobTitle = jobTitle;
   }

   @XmlElement(name = "company", namespace = "")
   public String getCompany()
   {
      return _company;
   }

   public void setCompany(String company)
   {
      _company = company;
   }

   @XmlElement(name = "website", namespace = "")
   public String getWebsite()
   {
      return _website;
   }

   public void setWebsite(String website)
   {
      _website = website;
   }

   @XmlElement(name = "facebook", namespace = "")
   public String getFacebook()
   {
      return _facebook;
   }

   public void setFacebook(String facebook)
   {
      _facebook = facebook;
   }

   @XmlElement(name = "xing", namespace = "")
   public String getXing()
   {
      return _xing;
   }

   public void setXing(String xing)
   {
      _xing = xing;
   }

   @XmlElement(name = "twitter", namespace = "")
   public String getTwitter()
   {
      return _twitter;
   }

   public void setTwitter(String twitter)
   {
      _twitter = twitter;
   }

   @XmlElement(name = "linkedin", namespace = "")
   public String getLinkedin()
   {
      return _linkedin;
   }

   public void setLinkedin(String linkedin)
   {
      _linkedin = linkedin;
   }

   /**
    * JAXB accepts a "get" prefix on a boolean getter as well as "is", and the element name is
    * fixed here by the annotation in any case.
    */
   @XmlElement(name = "shared", namespace = "")
   public boolean getShared()
   {
      return _shared;
   }

   public void setShared(boolean shared)
   {
      _shared = shared;
   }
}
