/*
 * Persists user profiles in the profiles table, one row per Profile keyed by _id. Queries turn
 * each cursor row into a Profile with getProfileFromCursor. saveProfile and updateProfile flatten
 * a Profile with getValues, which sends each nullable field through the setNullableValue
 * overloads. The shared flag is stored as an integer, 1 for true and 0 for false, and converted on
 * both paths. Failures in the query, insert and update methods are caught and passed to App.error;
 * the delete methods do not catch.
 */
package at.sms.android.apps.mlc.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Profile;

import java.util.ArrayList;
import java.util.List;

public class ProfilesDb extends BaseDb {
	public static String TABLE_NAME = "profiles";
	
	/**
	 * Column names used by every query, the row mapper and getValues. A new profile field needs
	 * its column here and an entry in both getProfileFromCursor and getValues, or it will not
	 * round-trip.
	 */
	private class Columns{
		private static final String ID = "_id";
		private static final String USERNAME = "username";
		private static final String PASSWORD = "password";
		private static final String SALUTATION = "salutation";
		private static final String GENDER = "gender";
		private static final String FIRSTNAME = "firstname";
		private static final String LASTNAME = "lastname";
		private static final String COUNTRYCODE = "countrycode";
		private static final String ZIPCODE = "zipcode";
		private static final String CITY = "city";
		private static final String ADDRESS = "address";  
		private static final String TELEPHONE_BUSINESS_LANDLINE = "telephoneBusinessLandline";
		private static final String TELEPHONE_BUSINESS_MOBILE = "telephoneBusinessMobile";
		private static final String TELEPHONE_PRIVATE = "telephonePrivate";
		private static final String EMAIL_PRIVATE = "emailPrivate";
		private static final String EMAIL_BUSINESS = "emailBusiness";
		private static final String ACADEMIC_DEGREE = "academicDegree";  
		private static final String CREDITS = "credits";
		private static final String CREATED = "created";
		private static final String MODIFIED = "modified";
		private static final String STATUS = "status";
		private static final String CARD_ID = "cardId";
		private static final String BIRTHDAY = "birthday";
		private static final String JOBTITLE = "jobTitle";
		private static final String COMPANY = "company";
		private static final String WEBSITE = "website";
		private static final String FACEBOOK = "facebook";
		private static final String XING = "xing";
		private static final String LINKEDIN = "linkedin";
		private static final String TWITTER = "twitter";
		private static final String SHARED = "shared";
	}
	
	/**
	 * Deletes every profile row; exceptions are not caught here.
	 */
	public static void clearTable(){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Deletes only rows whose _id is below zero. For example, -3 is removed, while 0 and 12 stay.
	 */
	public static void removeNegativeProfiles(){
		SQLiteDatabase db = getWritableDatabase();
		
		String sel = Columns.ID + "<0";
		db.delete(TABLE_NAME, sel, null);
	}
	
	/**
	 * Returns every profile ordered by lastname. On a failure the error is reported and the
	 * profiles read so far are returned, never null.
	 */
	public static List<Profile> getProfiles() {
		List<Profile> ret = new ArrayList<Profile>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, null, 
					null, 
					null, 
					null, null, Columns.LASTNAME);
			while (c != null && c.moveToNext()) {
				ret.add(getProfileFromCursor(c));
			}
		} catch (Exception e) {
			App.error("failed to get profiles from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return ret;
	}
	
	/**
	 * Returns the profile with this _id, or null if no row matches or the query fails. Only the
	 * first matching row is read.
	 */
	public static Profile getProfile(int profileId) {
		Profile profile = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = null;
		try{
			c = db.query(TABLE_NAME, null, 
							Columns.ID + "=?", 
							new String[] { String.valueOf(profileId) }, 
							null, null, null);
			if (c != null && c.moveToNext()) {
				profile = getProfileFromCursor(c);
			}
		} catch (Exception e) {
			App.error("failed to get profile from db", e);
		}
		finally{
			if (c != null)
				c.close();
		}

		return profile;
	}

	/**
	 * Copies the current row field by field. Every column except academicDegree is looked up with
	 * getColumnIndexOrThrow, which throws if the column is absent; that exception lands in the
	 * calling query's catch and is reported there.
	 */
	private static Profile getProfileFromCursor(Cursor c) {
		Profile profile = null;
		if (c != null) {
			profile = new Profile();
			profile.setId(c.getInt(c
					.getColumnIndexOrThrow(Columns.ID)));
			
			profile.setUserName(c.getString(c.getColumnIndexOrThrow(Columns.USERNAME)));
			profile.setPassWord(c.getString(c.getColumnIndexOrThrow(Columns.PASSWORD)));
			profile.setSalutation(c.getString(c.getColumnIndexOrThrow(Columns.SALUTATION)));
			profile.setGender(c.getInt(c.getColumnIndexOrThrow(Columns.GENDER)));
			profile.setFirstName(c.getString(c.getColumnIndexOrThrow(Columns.FIRSTNAME)));
			profile.setLastName(c.getString(c.getColumnIndexOrThrow(Columns.LASTNAME)));
			profile.setCountryCode(c.getString(c.getColumnIndexOrThrow(Columns.COUNTRYCODE)));
			profile.setZipCode(c.getString(c.getColumnIndexOrThrow(Columns.ZIPCODE)));
			profile.setCity(c.getString(c.getColumnIndexOrThrow(Columns.CITY)));
			profile.setAddress(c.getString(c.getColumnIndexOrThrow(Columns.ADDRESS)));
			profile.setTelephoneBusinessLandline(c.getString(c.getColumnIndexOrThrow(Columns.TELEPHONE_BUSINESS_LANDLINE)));
			profile.setTelephoneBusinessMobile(c.getString(c.getColumnIndexOrThrow(Columns.TELEPHONE_BUSINESS_MOBILE)));
			profile.setTelephonePrivate(c.getString(c.getColumnIndexOrThrow(Columns.TELEPHONE_PRIVATE)));
			profile.setEmailPrivate(c.getString(c.getColumnIndexOrThrow(Columns.EMAIL_PRIVATE)));
			profile.setEmailBusiness(c.getString(c.getColumnIndexOrThrow(Columns.EMAIL_BUSINESS)));
			profile.setCredits(c.getInt(c.getColumnIndexOrThrow(Columns.CREDITS)));
			profile.setCreated(c.getLong(c.getColumnIndexOrThrow(Columns.CREATED)));
			profile.setModified(c.getLong(c.getColumnIndexOrThrow(Columns.MODIFIED)));
			profile.setStatus(c.getInt(c.getColumnIndexOrThrow(Columns.STATUS)));
			
			profile.setAcademicDegree(c.getString(c.getColumnIndex(Columns.ACADEMIC_DEGREE)));
			profile.setCardId(c.getInt(c.getColumnIndexOrThrow(Columns.CARD_ID)));
			profile.setBirthday(c.getLong(c.getColumnIndexOrThrow(Columns.BIRTHDAY)));
			profile.setJobTitle(c.getString(c.getColumnIndexOrThrow(Columns.JOBTITLE)));
			profile.setCompany(c.getString(c.getColumnIndexOrThrow(Columns.COMPANY)));
			profile.setWebsite(c.getString(c.getColumnIndexOrThrow(Columns.WEBSITE)));
			profile.setFacebook(c.getString(c.getColumnIndexOrThrow(Columns.FACEBOOK)));
			profile.setXing(c.getString(c.getColumnIndexOrThrow(Columns.XING)));
			profile.setLinkedIn(c.getString(c.getColumnIndexOrThrow(Columns.LINKEDIN)));
			profile.setTwitter(c.getString(c.getColumnIndexOrThrow(Columns.TWITTER)));
			
			// int -> boolean 
			profile.setShared(c.getInt(c.getColumnIndexOrThrow(Columns.SHARED)) == 1);
		}
		return profile;		
	}
	
	
	/**
	 * insert returns -1 instead of throwing when the _id already exists, so a duplicate leaves the
	 * stored profile unchanged. An existing row must be changed through updateProfile.
	 */
	public static void saveProfile(Profile profile) {
		ContentValues values = getValues(profile);
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			App.error("failed to save profile", e);
		}
	}
	
	/**
	 * Rewrites every column of the row with the profile's _id, storing NULL for null fields. An id
	 * with no row changes nothing.
	 */
	public static void updateProfile(Profile profile) {
		ContentValues values = getValues(profile);
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.update(TABLE_NAME, values, 
					Columns.ID + "=?", 
					new String[] { String.valueOf(profile.getId()) });
		} catch (Exception e) {
			App.error("failed to update profile", e);
		}
	}
	
	
	/**
	 * Removes one profile by _id. A missing id deletes nothing, and a database error is not
	 * caught.
	 */
	public static void deleteProfile(int profileId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, Columns.ID + "=?", new String[] { String.valueOf(profileId) });
	}
	
	/**
	 * Builds the complete column set for insert and update. Fields that are null become explicit
	 * SQL NULLs, so an update clears them instead of keeping the old values.
	 */
	private static ContentValues getValues(Profile profile) {
		ContentValues values = new ContentValues();

		// _id is always written, so the Profile's id decides which row an insert creates.
		values.put(Columns.ID, profile.getId());
		
		setNullableValue(values, Columns.USERNAME, profile.getUserName());
		setNullableValue(values, Columns.PASSWORD, profile.getPassWord());
		setNullableValue(values, Columns.SALUTATION, profile.getSalutation());
		setNullableValue(values, Columns.GENDER, profile.getGender());
		setNullableValue(values, Columns.FIRSTNAME, profile.getFirstName());
		setNullableValue(values, Columns.LASTNAME, profile.getLastName());
		setNullableValue(values, Columns.COUNTRYCODE, profile.getCountryCode());
		setNullableValue(values, Columns.ZIPCODE, profile.getZipCode());
		setNullableValue(values, Columns.CITY, profile.getCity());
		setNullableValue(values, Columns.ADDRESS, profile.getAddress());
		setNullableValue(values, Columns.TELEPHONE_BUSINESS_LANDLINE, profile.getTelephoneBusinessLandline());
		setNullableValue(values, Columns.TELEPHONE_BUSINESS_MOBILE, profile.getTelephoneBusinessMobile());
		setNullableValue(values, Columns.TELEPHONE_PRIVATE, profile.getTelephonePrivate());
		setNullableValue(values, Columns.EMAIL_PRIVATE, profile.getEmailPrivate());
		setNullableValue(values, Columns.EMAIL_BUSINESS, profile.getEmailBusiness());
		setNullableValue(values, Columns.ACADEMIC_DEGREE, profile.getAcademicDegree());
		setNullableValue(values, Columns.CREDITS, profile.getCredits());
		setNullableValue(values, Columns.CREATED, profile.getCreated());
		setNullableValue(values, Columns.MODIFIED, profile.getModified());
		setNullableValue(values, Columns.STATUS, profile.getStatus());
		setNullableValue(values, Columns.CARD_ID, profile.getCardId());
		setNullableValue(values, Columns.BIRTHDAY, profile.getBirthday());
		setNullableValue(values, Columns.JOBTITLE, profile.getJobTitle());
		setNullableValue(values, Columns.COMPANY, profile.getCompany());
		setNullableValue(values, Columns.WEBSITE, profile.getWebsite());
		setNullableValue(values, Columns.FACEBOOK, profile.getFacebook());
		setNullableValue(values, Columns.XING, profile.getXing());
		setNullableValue(values, Columns.LINKEDIN, profile.getLinkedIn());
		setNullableValue(values, Columns.TWITTER, profile.getTwitter());
		
		// boolean -> int
		values.put(Columns.SHARED, profile.isShared() ? 1 : 0);
		
		return values;
	}

	/**
	 * The three overloads are chosen at compile time from each getter's declared type. Each one
	 * writes SQL NULL for a null value and the value itself otherwise.
	 */
	private static void setNullableValue(ContentValues values, String field, String value) {
		if (value == null)
			values.putNull(field);
		else
			values.put(field, value);
		
	}
	
	/**
	 * Integer overload, so the value goes into ContentValues as a number rather than as text.
	 */
	private static void setNullableValue(ContentValues values, String field, Integer value) {
		if (value == null)
			values.putNull(field);
		else
			values.put(field, value);
	}
	
	/**
	 * Long overload, so 64-bit values are stored without narrowing to int.
	 */
	private static void setNullableValue(ContentValues values, String field, Long value) {
		if (value == null)
			values.putNull(field);
		else
			values.put(field, value);
	}
}
