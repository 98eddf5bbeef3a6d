/*
 * Holds one dealer's listing as plain strings: business name, address, region, contact details,
 * web site, two flags and map coordinates. The accessors only copy values in and out, so any
 * format inside a string is whatever the caller stored.
 */
package and.app.sundancev2;

/**
 * One dealer, with no validation; every field starts as null. Fields are package-private, so
 * classes in this package can read them directly.
 */
public class ProfileData {

	/**
	 * number has a setter but no getter; read the field directly from within the package.
	 */
	String number;

	/**
	 * Latitude and longitude are kept as strings; parsing them into numbers is left to the caller.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Field declarations are interleaved with the accessors; each accessor reads or writes the one
	 * field of the same name.
	 */
	String businessName;
	String address1;
	String city;
	String state;
	String country;
	String zip;
	String regionNum;
	String phone;
	String fax;
	String email;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	String webSite;
	/**
	 * published and approved are strings, not booleans, and are stored exactly as given.
	 */
	String published;
	String approved;
	/**
	 * id is a string as well, and nothing here checks that it is unique.
	 */
	String id;
	String latitude;
	String longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAddress1() {
		return address1;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getCity() {
		return city;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getState() {
		return state;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRegionNum() {
		return regionNum;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setRegionNum(String regionNum) {
		this.regionNum = regionNum;
	}

	public String getFax() {
		return fax;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPublished() {
		return published;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getApproved() {
		return approved;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setApproved(String approved) {
		this.approved = approved;
	}

}
