/*
 * Plain holder for one user profile with all thirty-one server fields. fromDto and toDto copy the
 * same fields one to one, so a profile converted out and back keeps every value. Any field added
 * to the class has to be added to both methods, or it is lost in that direction. After a redeem,
 * RequestPointsTask passes the server's profile through fromDto and stores the result, replacing
 * the local copy.
 */
package at.sms.android.apps.mlc.db.dto;

import at.sms.business.mlc.rs.dto.ProfileDto;

/**
 * User profile as kept locally, converted to and from ProfileDto.
 */
public class Profile {

    /**
     * Primitive id mapped from the DTO's profileId. The redeem task sends App.getProfile().getId()
     * when it requests the profile again.
     */
    private int id;
    private String userName;
    private String passWord;
    private String salutation;
    /**
     * Boxed, so it stays null when the DTO gives none; what its values mean is not defined here.
     */
    private Integer gender;
    private String firstName;
    private String lastName;
    private String countryCode;
    private String zipCode;
    private String city;
    private String address;
    /**
     * Boxed, and updated from the server along with the rest of the profile after a redeem.
     */
    private Integer credits;
    /**
     * Timestamps are kept as boxed Long values, like the other holders, and stay null when absent.
     */
    private Long created;
    private Long modified;
    private Integer status;
    /**
     * Boxed, so a profile without a card id holds null here and passes null back out in toDto.
     */
    private Integer cardId;
    /**
     * Each telephone and email field has a same-named counterpart on the DTO and is copied by name
     * in both directions.
     */
    private String telephoneBusinessLandline;
    private String telephoneBusinessMobile;
    private String telephonePrivate;
    private String emailPrivate;
    private String emailBusiness;
    private String academicDegree;
    /**
     * Kept as a Long like created and modified, not as a date object.
     */
    private Long birthday;
    private String jobTitle;
    private String company;
    private String website;
    private String facebook;
    private String xing;
    /**
     * The field and its accessors use linkedIn, while the DTO uses getLinkedin and setLinkedin;
     * both conversions must keep that pairing.
     */
    private String linkedIn;
    private String twitter;
    /**
     * The only primitive besides id, so it defaults to false on a new profile, while the boxed
     * fields default to null.
     */
    private boolean shared;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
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

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public String getTelephoneBusinessLandline() {
        return telephoneBusinessLandline;
    }

    public void setTelephoneBusinessLandline(String telephoneBusinessLandline) {
        this.telephoneBusinessLandline = telephoneBusinessLandline;
    }

    public String getTelephoneBusinessMobile() {
        return telephoneBusinessMobile;
    }

    public void setTelephoneBusinessMobile(String telephoneBusinessMobile) {
        this.telephoneBusinessMobile = telephoneBusinessMobile;
    }

    public String getTelephonePrivate() {
        return telephonePrivate;
    }

    public void setTelephonePrivate(String telephonePrivate) {
        this.telephonePrivate = telephonePrivate;
    }

    public String getEmailPrivate() {
        return emailPrivate;
    }

    public void setEmailPrivate(String emailPrivate) {
        this.emailPrivate = emailPrivate;
    }

    public String getEmailBusiness() {
        return emailBusiness;
    }

    public void setEmailBusiness(String emailBusiness) {
        this.emailBusiness = emailBusiness;
    }

    public String getAcademicDegree() {
        return academicDegree;
    }

    public void setAcademicDegree(String academicDegree) {
        this.academicDegree = academicDegree;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getXing() {
        return xing;
    }

    public void setXing(String xing) {
        this.xing = xing;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Returns null for a null DTO. Otherwise it copies every DTO field through the setters in the
     * same order as toDto, which makes comparing the two methods field by field straightforward.
     */
    public static Profile fromDto(ProfileDto dto) {
        Profile result = null;
        if (dto != null) {
            result = new Profile();
            // The DTO's profileId becomes id here; toDto reverses this.
            result.setId(dto.getProfileId());
            result.setUserName(dto.getUserName());
            result.setPassWord(dto.getPassWord());
            result.setSalutation(dto.getSalutation());
            result.setGender(dto.getGender());
            result.setFirstName(dto.getFirstName());
            result.setLastName(dto.getLastName());
            result.setCountryCode(dto.getCountryCode());
            result.setZipCode(dto.getZipCode());
            result.setCity(dto.getCity());
            result.setAddress(dto.getAddress());
            result.setCredits(dto.getCredits());
            result.setCreated(dto.getCreated());
            result.setModified(dto.getModified());
            result.setStatus(dto.getStatus());
            result.setCardId(dto.getCardId());
            result.setTelephoneBusinessLandline(dto.getTelephoneBusinessLandline());
            result.setTelephoneBusinessMobile(dto.getTelephoneBusinessMobile());
            result.setTelephonePrivate(dto.getTelephonePrivate());
            result.setEmailPrivate(dto.getEmailPrivate());
            result.setEmailBusiness(dto.getEmailBusiness());
            result.setAcademicDegree(dto.getAcademicDegree());
            result.setBirthday(dto.getBirthday());
            result.setJobTitle(dto.getJobTitle());
            result.setCompany(dto.getCompany());
            result.setWebsite(dto.getWebsite());
            result.setFacebook(dto.getFacebook());
            result.setXing(dto.getXing());
            // The DTO getter is spelled getLinkedin, while the local setter is setLinkedIn.
            result.setLinkedIn(dto.getLinkedin());
            result.setTwitter(dto.getTwitter());
            result.setShared(dto.getShared());
        }
        return result;
    }

    /**
     * Always returns a new DTO, even for a profile with every field unset. It reads through the
     * getters rather than the fields, in the same order as fromDto.
     */
    public ProfileDto toDto() {
        ProfileDto result = new ProfileDto();
        // The id goes out as profileId, the reverse of fromDto.
        result.setProfileId(getId());
        result.setUserName(getUserName());
        result.setPassWord(getPassWord());
        result.setSalutation(getSalutation());
        result.setGender(getGender());
        result.setFirstName(getFirstName());
        result.setLastName(getLastName());
        result.setCountryCode(getCountryCode());
        result.setZipCode(getZipCode());
        result.setCity(getCity());
        result.setAddress(getAddress());
        result.setCredits(getCredits());
        result.setCreated(getCreated());
        result.setModified(getModified());
        result.setStatus(getStatus());
        result.setCardId(getCardId());
        result.setTelephoneBusinessLandline(getTelephoneBusinessLandline());
        result.setTelephoneBusinessMobile(getTelephoneBusinessMobile());
        result.setTelephonePrivate(getTelephonePrivate());
        result.setEmailPrivate(getEmailPrivate());
        result.setEmailBusiness(getEmailBusiness());
        result.setAcademicDegree(getAcademicDegree());
        result.setBirthday(getBirthday());
        result.setJobTitle(getJobTitle());
        result.setCompany(getCompany());
        result.setWebsite(getWebsite());
        result.setFacebook(getFacebook());
        result.setXing(getXing());
        // Writes through the DTO's setLinkedin, matching the getLinkedin read in fromDto.
        result.setLinkedin(getLinkedIn());
        result.setTwitter(getTwitter());
        // The primitive shared value is always sent, as false if it was never set.
        result.setShared(isShared());
        return result;
    }

}
