/*
 * Holds one rental listing and its unit details as string fields plus five string lists, with
 * getters and setters that read and replace them directly. Objects are built empty, from a long
 * positional constructor, or from a Parcel. writeToParcel writes the fields in the exact order the
 * Parcel constructor reads them back. That order is the contract between the two methods: adding,
 * removing or moving a field in one needs the same change in the other. toString returns text
 * supplied by the caller rather than anything built from the fields.
 */
package com.evvaria.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Implements Parcelable so instances can be passed between Android components inside an Intent or
 * Bundle. All state goes out through writeToParcel and comes back through the Parcel constructor
 * below.
 */
public class ApplicationDataSet implements Parcelable {

	/**
	 * Every String field starts as "", so a fresh object returns no null from a getter. Null can
	 * only arrive through a setter, the positional constructor or a Parcel that carried null.
	 */
	private String ref_id = "";
	private String totallisting = "";
	private String listings = "";
	private String listingid = "";
	private String userid = "";
	private String title = "";
	/**
	 * notes, code, status, rented, activated and expiration have no parameter in the positional
	 * constructor. They are filled only by their setters or from a Parcel.
	 */
	private String notes = "";
	private String code = "";
	private String status = "";
	private String rented = "";
	private String activated = "";
	private String expiration = "";
	private String address = "";
	private String city = "";
	private String province = "";
	private String zip = "";
	private String quadrant = "";
	private String community = "";
	/**
	 * Latitude and longitude are kept as text and nothing here parses them, so any format check
	 * belongs to the code that writes or reads them.
	 */
	private String latitude = "";
	private String longitude = "";
	private String marker = "";
	private String phone = "";
	private String email = "";
	private String url = "";
	private String deposit = "";
	private String incentives = "";
	private String year = "";
	private String parking = "";
	private String kids = "";
	private String pets = "";
	private String pets_cats = "";
	private String pets_dogs = "";
	private String smoking = "";
	private String lease = "";
	private String description = "";
	private String photototal = "";
	private String urlphoto = "";
	private String thumb = "";
	private String mobileurl = "";

	/**
	 * These single strings are stored, parceled and exposed separately from the lists with similar
	 * names below. Nothing in this class derives one from the other.
	 */
	private String featureItem = "";
	private String utilitiesItem = "";
	private String buildingItem = "";
	private String communityfeaturesItem = "";

	/**
	 * Of the unit fields, the positional constructor fills only unitsTotal, unitType, unitPrice,
	 * bedrooms, baths, sqfeet, furnishing and availability. unitNr, unitName, unitnotes and the
	 * comment fields stay "" unless set.
	 */
	private String unitsTotal = "";
	private String unitNr = "";
	private String unitName = "";
	private String unitType = "";
	private String unitPrice = "";
	private String unitPriceComment = "";

	private String bedrooms = "";
	private String bedroomsComment = "";
	private String baths = "";
	private String bathsComment = "";
	private String sqfeet = "";
	private String furnishing = "";
	private String availability = "";
	private String availabilityComment = "";
	private String unitnotes = "";

	/**
	 * These three fields start with a capital letter, so their setters assign them without this;
	 * each parameter name differs from its field only in case.
	 */
	private String Amenities = "";
	private String Transportation = "";
	private String Schools = "";
	private String photoUrl = "";
	private String slideUrl = "";

	/**
	 * ref_id has no parameter in either building constructor. It is set only here or from a
	 * Parcel, where it is the first value read.
	 */
	public void setRefId(String refId) {
		this.ref_id = refId;
	}

	public String getRefId() {
		return ref_id;
	}

	/**
	 * Each list getter hands out the live list, so adding to the returned list changes this
	 * object. Each setter keeps the caller's list reference rather than a copy.
	 */
	private ArrayList<String> features = new ArrayList<String>();
	/**
	 * phones is never reassigned by either building constructor, so it keeps this empty list until
	 * setPhones or a Parcel replaces it.
	 */
	private ArrayList<String> phones = new ArrayList<String>();
	private ArrayList<String> utilities = new ArrayList<String>();
	private ArrayList<String> building = new ArrayList<String>();
	private ArrayList<String> communityfeatures = new ArrayList<String>();

	/**
	 * Text returned by toString. It stays empty unless setToString supplies it, and it is parceled
	 * with the rest, so it survives a round trip.
	 */
	private String asString = new String();

	/**
	 * Field initializers have already run when this body executes, so these reassignments leave
	 * the object in the same all-empty state. Fields not listed here, such as ref_id, notes and
	 * phones, keep their initializer values.
	 */
	public ApplicationDataSet() {
		super();

		listingid = "";
		title = "";
		unitPrice = "";
		address = "";
		description = "";
		community = "";
		bedrooms = "";
		baths = "";
		sqfeet = "";
		thumb = "";
		phone = "";
		email = "";
		deposit = "";
		kids = "";
		furnishing = "";
		pets = "";
		smoking = "";
		// Four of the lists get fresh empty instances. phones is not among them and relies on its
		// initializer.
		building = new ArrayList<String>();
		communityfeatures = new ArrayList<String>();
		features = new ArrayList<String>();
		utilities = new ArrayList<String>();
		url = "";
		availability = "";
		parking = "";
		latitude = "";
		longitude = "";
		Amenities = "";
		Transportation = "";
		Schools = "";
		photoUrl = "";
		city = "";
		province = "";
		listings = "";
		unitsTotal = "";
		slideUrl = "";

	}

	/**
	 * Fills the listing from column values in argument order. Almost every parameter is a String,
	 * so swapping two arguments at a call site compiles without error and stores a value in the
	 * wrong field. Fields with no parameter, such as ref_id, zip, marker and the comment fields,
	 * keep "".
	 */
	public ApplicationDataSet(String colPropertyListingID,
			String colPropertyTitle, String colPropertyUnitPrice,
			String colpropertyAddress, String colpropertyDescription,
			String colpropertyCommunity, String colPropertyBedrooms,
			String colPropertyBathrooms, String colpropertySqfeet,
			String colPropertyImageURL, String colPropertyPhone,
			String colPropertyEmail, String colPropertyDeposit,
			String colPropertyKids, String colPropertyFurnish,
			String colPropertyPets, String colPropertySmoke,
			String colPropertyParking, String colPropertyURL,
			String colPropertyAvailable, String colPropertyLattitude,
			String colPropertyLongitude,
			ArrayList<String> colPropertyCommunitiesFeat,
			ArrayList<String> colPropertyFeatures,
			ArrayList<String> colPropertyUtilities,
			ArrayList<String> colPropertyBuilding, String colPropertycity,
			String colPropertyprovince, String colPropertyAmenities,
			String colPropertyTransportation, String colPropertySchools,
			String colPropertyListings, String colPropertyUnitTotal,
			String colPropertyPhotoURL, String colcolPropertyUserID,
			String colcolPropertyUnitType,String slideUrl) {

		// Values are stored as passed, including null, so getters can return null for an object
		// built here.
		listingid = colPropertyListingID;
		title = colPropertyTitle;
		unitPrice = colPropertyUnitPrice;
		address = colpropertyAddress;
		description = colpropertyDescription;
		community = colpropertyCommunity;
		bedrooms = colPropertyBedrooms;
		baths = colPropertyBathrooms;
		sqfeet = colpropertySqfeet;
		// The image URL argument goes to thumb, while the separate photo URL argument goes to
		// photoUrl further down.
		thumb = colPropertyImageURL;
		phone = colPropertyPhone;
		email = colPropertyEmail;
		deposit = colPropertyDeposit;
		kids = colPropertyKids;
		furnishing = colPropertyFurnish;
		pets = colPropertyPets;
		smoking = colPropertySmoke;
		// The four lists are kept by reference, so later changes to them by the caller show up in
		// this object, and the reverse.
		building = colPropertyBuilding;
		communityfeatures = colPropertyCommunitiesFeat;
		features = colPropertyFeatures;
		utilities = colPropertyUtilities;
		url = colPropertyURL;
		availability = colPropertyAvailable;
		parking = colPropertyParking;
		latitude = colPropertyLattitude;
		longitude = colPropertyLongitude;
		Amenities = colPropertyAmenities;
		Transportation = colPropertyTransportation;
		Schools = colPropertySchools;
		photoUrl = colPropertyPhotoURL;
		city = colPropertycity;
		province = colPropertyprovince;
		listings = colPropertyListings;
		unitsTotal = colPropertyUnitTotal;
		// userid and unitType come from the parameters after the photo URL. slideUrl needs this
		// because the parameter shadows the field.
		userid = colcolPropertyUserID;
		unitType = colcolPropertyUnitType;
		this.slideUrl = slideUrl;

	}

	/**
	 * totallisting is a different field from listings below. Only listings has a constructor
	 * parameter; totallisting is set only here or from a Parcel.
	 */
	public String getListingstotal() {
		return totallisting;
	}

	public void setListingstotal(String totallisting) {
		this.totallisting = totallisting;
	}

	public String getListings() {
		return listings;
	}

	public void setListings(String listings) {
		this.listings = listings;
	}

	public String getListingid() {
		return listingid;
	}

	public void setListingid(String listingid) {
		this.listingid = listingid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRented() {
		return rented;
	}

	public void setRented(String rented) {
		this.rented = rented;
	}

	public String getActivated() {
		return activated;
	}

	public void setActivated(String activated) {
		this.activated = activated;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getQuadrant() {
		return quadrant;
	}

	public void setQuadrant(String quadrant) {
		this.quadrant = quadrant;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	/**
	 * This list is separate from the single phone string below, and the positional constructor
	 * fills only the single string.
	 */
	public ArrayList<String> getPhones() {
		return phones;
	}

	public void setPhones(ArrayList<String> phones) {
		this.phones = phones;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getIncentives() {
		return incentives;
	}

	public void setIncentives(String incentives) {
		this.incentives = incentives;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getParking() {
		return parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	public String getKids() {
		return kids;
	}

	public void setKids(String kids) {
		this.kids = kids;
	}

	public String getPets() {
		return pets;
	}

	public void setPets(String pets) {
		this.pets = pets;
	}

	public String getSmoking() {
		return smoking;
	}

	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}

	public String getLease() {
		return lease;
	}

	public void setLease(String lease) {
		this.lease = lease;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhotototal() {
		return photototal;
	}

	public void setPhotototal(String photototal) {
		this.photototal = photototal;
	}

	public String getUrlphoto() {
		return urlphoto;
	}

	public void setUrlphoto(String urlphoto) {
		this.urlphoto = urlphoto;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMobileurl() {
		return mobileurl;
	}

	public void setMobileurl(String mobileurl) {
		this.mobileurl = mobileurl;
	}

	/**
	 * Returns the live features list, not a copy.
	 */
	public ArrayList<String> getFeatures() {
		return features;
	}

	public void setFeatures(ArrayList<String> features) {
		this.features = features;
	}

	public String getFeatureItem() {
		return featureItem;
	}

	public void setFeatureItem(String featureItem) {
		this.featureItem = featureItem;
	}

	public ArrayList<String> getUtilities() {
		return utilities;
	}

	public void setUtilities(ArrayList<String> utilities) {
		this.utilities = utilities;
	}

	/**
	 * This single string and the utilities list above are independent fields; setting one leaves
	 * the other unchanged.
	 */
	public String getutilitiesItem() {
		return utilitiesItem;
	}

	public void setutilitiesItem(String utilitiesItem) {
		this.utilitiesItem = utilitiesItem;
	}

	public ArrayList<String> getBuilding() {
		return building;
	}

	public void setBuilding(ArrayList<String> building) {
		this.building = building;
	}

	public String getbuildingItem() {
		return buildingItem;
	}

	public void setbuildingItem(String buildingItem) {
		this.buildingItem = buildingItem;
	}

	public ArrayList<String> getCommunityfeatures() {
		return communityfeatures;
	}

	public void setCommunityfeatures(ArrayList<String> communityfeatures) {
		this.communityfeatures = communityfeatures;
	}

	public String getcommunityfeaturesItem() {
		return communityfeaturesItem;
	}

	public void setcommunityfeaturesItem(String communityfeaturesItem) {
		this.communityfeaturesItem = communityfeaturesItem;
	}

	/**
	 * unitsTotal is filled by the positional constructor from its unit total argument, as well as
	 * by this setter.
	 */
	public String getUnitstotal() {
		return unitsTotal;
	}

	public void setUnitstotal(String unitstotal) {
		this.unitsTotal = unitstotal;
	}

	public String getUnitNr() {
		return unitNr;
	}

	public void setUnitNr(String unitNr) {
		this.unitNr = unitNr;
	}

	public String getUnitname() {
		return unitName;
	}

	public void setUnitname(String unitname) {
		this.unitName = unitname;
	}

	public String getUnittype() {
		return unitType;
	}

	public void setUnittype(String unittype) {
		this.unitType = unittype;
	}

	public String getUnitprice() {
		return unitPrice;
	}

	public void setUnitprice(String unitprice) {
		this.unitPrice = unitprice;
	}

	public String getUnitpricecomment() {
		return unitPriceComment;
	}

	public void setUnitpricecomment(String unitpricecomment) {
		this.unitPriceComment = unitpricecomment;
	}

	public String getBedrooms() {
		return bedrooms;
	}

	public void setBedrooms(String bedrooms) {
		this.bedrooms = bedrooms;
	}

	public String getBedroomscomment() {
		return bedroomsComment;
	}

	public void setBedroomscomment(String bedroomscomment) {
		this.bedroomsComment = bedroomscomment;
	}

	public String getBaths() {
		return baths;
	}

	public void setBaths(String baths) {
		this.baths = baths;
	}

	public String getBathscomment() {
		return bathsComment;
	}

	public void setBathscomment(String bathscomment) {
		this.bathsComment = bathscomment;
	}

	public String getSqfeet() {
		return sqfeet;
	}

	public void setSqfeet(String sqfeet) {
		this.sqfeet = sqfeet;
	}

	public String getFurnishing() {
		return furnishing;
	}

	public void setFurnishing(String furnishing) {
		this.furnishing = furnishing;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getAvailabilitycomment() {
		return availabilityComment;
	}

	public void setAvailabilitycomment(String availabilitycomment) {
		this.availabilityComment = availabilitycomment;
	}

	public String getUnitnotes() {
		return unitnotes;
	}

	public void setUnitnotes(String unitnotes) {
		this.unitnotes = unitnotes;
	}

	public String getAmenities() {
		return Amenities;
	}

	public void setAmenities(String amenities) {
		Amenities = amenities;
	}

	public String getTransportation() {
		return Transportation;
	}

	public void setTransportation(String transportation) {
		Transportation = transportation;
	}

	public String getSchools() {
		return Schools;
	}

	public void setSchools(String schools) {
		Schools = schools;
	}

	/**
	 * photoUrl is distinct from urlphoto above. The positional constructor fills only photoUrl,
	 * while urlphoto is set only by setUrlphoto or from a Parcel.
	 */
	public String getPhotoURL() {
		return photoUrl;
	}

	public void setPhotoURL(String photourl) {
		this.photoUrl = photourl;
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances. createFromParcel
	 * hands off to the Parcel constructor, which must read exactly what writeToParcel wrote.
	 */
	public static final Parcelable.Creator<ApplicationDataSet> CREATOR = new Parcelable.Creator<ApplicationDataSet>() {
		public ApplicationDataSet createFromParcel(Parcel source) {
			return new ApplicationDataSet(source);
		}

		// Only allocates the array; every slot is null until the caller fills it.
		public ApplicationDataSet[] newArray(int size) {
			return new ApplicationDataSet[size];
		}
	};

	/**
	 * Returns 0 because nothing but strings and lists of strings is written, with no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the stored asString text, not a summary of the fields. If setToString was never
	 * called it is "", so anything that shows items through toString would show blank text.
	 */
	@Override
	public String toString() {
		return this.asString;
	}

	/**
	 * Sets the text toString will return; it is not recomputed when other fields change.
	 */
	public void setToString(String toString) {
		this.asString = toString;
	}

	/**
	 * Writes every String field in a fixed order, then asString, then the five lists. A Parcel
	 * carries no field names, so a single mismatch with the reader moves every later value into
	 * the wrong field. writeString accepts null, and the reader gets null back. The flags argument
	 * is not used.
	 */
	@Override
	public void writeToParcel(Parcel source, int flags) {

		source.writeString(ref_id);
		source.writeString(totallisting);
		source.writeString(listings);
		source.writeString(listingid);

		source.writeString(userid);
		source.writeString(title);
		source.writeString(notes);
		source.writeString(code);
		source.writeString(status);

		source.writeString(rented);
		source.writeString(activated);
		source.writeString(expiration);
		source.writeString(address);
		source.writeString(city);

		source.writeString(province);
		source.writeString(zip);
		source.writeString(quadrant);
		source.writeString(community);
		source.writeString(latitude);

		source.writeString(longitude);
		source.writeString(marker);
		source.writeString(phone);
		source.writeString(email);
		source.writeString(url);

		source.writeString(deposit);
		source.writeString(incentives);
		source.writeString(year);
		source.writeString(parking);
		source.writeString(kids);

		source.writeString(pets);
		source.writeString(pets_cats);
		source.writeString(pets_dogs);
		source.writeString(smoking);

		source.writeString(lease);
		source.writeString(description);
		source.writeString(photototal);
		source.writeString(urlphoto);
		source.writeString(thumb);
		source.writeString(mobileurl);

		source.writeString(featureItem);
		source.writeString(utilitiesItem);
		source.writeString(buildingItem);
		source.writeString(communityfeaturesItem);

		source.writeString(unitsTotal);
		source.writeString(unitNr);
		source.writeString(unitName);
		source.writeString(unitType);
		source.writeString(unitPrice);
		source.writeString(unitPriceComment);

		source.writeString(bedrooms);
		source.writeString(bedroomsComment);
		source.writeString(baths);
		source.writeString(bathsComment);
		source.writeString(sqfeet);

		source.writeString(furnishing);
		source.writeString(availability);
		source.writeString(availabilityComment);
		source.writeString(unitnotes);

		source.writeString(Amenities);
		source.writeString(Transportation);
		source.writeString(Schools);
		source.writeString(photoUrl);
		source.writeString(slideUrl);

		// asString sits between the plain strings and the lists, matching where the Parcel
		// constructor reads it.
		source.writeString(asString);
		// writeList records each element together with its type, so the lists may hold only values
		// a Parcel can write; strings qualify.
		source.writeList(phones);
		source.writeList(features);

		source.writeList(utilities);
		source.writeList(building);
		source.writeList(communityfeatures);

	}

	/**
	 * Used by CREATOR. Fields are assigned in exactly the order writeToParcel wrote them, and a
	 * field written as null comes back as null, replacing its "" default.
	 */
	public ApplicationDataSet(Parcel source) {
		// Reconstruct from the Parcel
		ref_id = source.readString();
		totallisting = source.readString();
		listings = source.readString();
		listingid = source.readString();
		userid = source.readString();

		title = source.readString();
		notes = source.readString();
		code = source.readString();
		status = source.readString();
		rented = source.readString();

		activated = source.readString();
		expiration = source.readString();
		address = source.readString();
		city = source.readString();
		province = source.readString();

		zip = source.readString();
		quadrant = source.readString();
		community = source.readString();
		latitude = source.readString();
		longitude = source.readString();

		marker = source.readString();
		phone = source.readString();
		email = source.readString();
		url = source.readString();
		deposit = source.readString();

		incentives = source.readString();
		year = source.readString();
		parking = source.readString();
		kids = source.readString();
		pets = source.readString();

		pets_cats = source.readString();
		pets_dogs = source.readString();
		smoking = source.readString();
		lease = source.readString();
		description = source.readString();

		photototal = source.readString();
		urlphoto = source.readString();
		thumb = source.readString();
		mobileurl = source.readString();
		featureItem = source.readString();

		utilitiesItem = source.readString();
		buildingItem = source.readString();
		communityfeaturesItem = source.readString();

		unitsTotal = source.readString();
		unitNr = source.readString();
		unitName = source.readString();
		unitType = source.readString();
		unitPrice = source.readString();
		unitPriceComment = source.readString();

		bedrooms = source.readString();
		bedroomsComment = source.readString();
		baths = source.readString();
		bathsComment = source.readString();
		sqfeet = source.readString();

		furnishing = source.readString();
		availability = source.readString();
		availabilityComment = source.readString();
		unitnotes = source.readString();

		Amenities = source.readString();
		Transportation = source.readString();
		Schools = source.readString();
		photoUrl = source.readString();
		slideUrl = source.readString();

		asString = source.readString();
		// Each list is created fresh before readList fills it, so the rebuilt object shares no
		// list with the one that was written. Passing null as the class loader leaves the lookup
		// to the Parcel default, which is enough for String elements.
		phones = new ArrayList<String>();
		source.readList(phones, null);

		features = new ArrayList<String>();
		source.readList(features, null);

		utilities = new ArrayList<String>();
		source.readList(utilities, null);

		building = new ArrayList<String>();
		source.readList(building, null);

		communityfeatures = new ArrayList<String>();
		// communityfeatures is read last, matching the final writeList. The read position then
		// sits just past this object's data, where any enclosing parcel continues.
		source.readList(communityfeatures, null);
	}

	/**
	 * pets_cats and pets_dogs sit between pets and smoking in the parcel order, even though their
	 * accessors appear here after the constructor.
	 */
	public String getPets_cats() {
		return pets_cats;
	}

	public void setPets_cats(String pets_cats) {
		this.pets_cats = pets_cats;
	}

	public String getPets_dogs() {
		return pets_dogs;
	}

	public void setPets_dogs(String pets_dogs) {
		this.pets_dogs = pets_dogs;
	}

	/**
	 * slideUrl is the last plain string written, just before asString. The positional constructor
	 * sets it from its final argument.
	 */
	public String getSlideUrl() {
		return slideUrl;
	}

	public void setSlideUrl(String slideUrl) {
		this.slideUrl = slideUrl;
	}

}
