/*
 * Turns a JSON listings response into ApplicationDataSet records, one per element of its
 * "listings" array, and keeps the response's "total" as a string. The one-argument constructor
 * parses at once into a flat list that getParsedData returns. The three-argument constructor only
 * stores the JSON, so the caller must then call parsData(GoogleMap, Resources). That method parses
 * the same fields, groups listings by their coordinates and drops or updates one map marker per
 * location. Both parses write the shared fields vectList, myDataSet and value, so a later parse
 * replaces what an earlier one left.
 */
package com.evvaria.home.handler;

import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvaria.home.R;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.data.Key;
import com.evvaria.home.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationHandler
{


	/**
	 * Record most recently built by a parse. After a full parse it is the last listing; after a
	 * failed one it may be the partly filled record that threw.
	 */
	private ApplicationDataSet myDataSet= null;
	/**
	 * Every listing that parsed completely, in response order; null until a parse runs.
	 */
	private	ArrayList<ApplicationDataSet>vectList;
	/**
	 * Scratch list fields, replaced with a new list for each listing, so every record keeps its
	 * own phone, feature, utility, building and community-feature lists rather than sharing one.
	 */
	private ArrayList<String> vectPhones;
	private ArrayList<String> vectFeatures;
	private ArrayList<String> vectUtilities;
	private ArrayList<String> vectBuilding;
	private ArrayList<String> vectCommunityFeatures;
	private JSONObject data;
	/**
	 * The response's "total" as a string, not converted. It is read after the listings array is
	 * found but before any listing, so it is set even when a later listing fails.
	 */
	private String value;

	/**
	 * Parses at once and only prints failures. A missing "listings" key leaves an empty list,
	 * because vectList is created first. A listing lacking a required key stops the loop, keeping
	 * only the listings before it.
	 */
	public ApplicationHandler(JSONObject obj){
		this.data = obj;
		try {
			parsData();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 * Stores the JSON without parsing; googleMap and resources are not kept and must be passed
	 * again to parsData(GoogleMap, Resources). Until then getParsedData and getValue return null.
	 */
	public ApplicationHandler(JSONObject obj,GoogleMap googleMap, Resources resources){
		this.data = obj;

	}

	/**
	 * Returns the single record built last, not the whole list.
	 */
	public ApplicationDataSet getSitesList()
	{
		return myDataSet;
	}
	public 	ArrayList<ApplicationDataSet> getParsedData()
	{
		return vectList;

	}


	/**
	 * Every key read with getString or getJSONArray is required: a missing one throws
	 * JSONException, which ends the whole loop. The record being built is then not added, since
	 * the add comes last.
	 */
	private void parsData() throws Throwable
	{
		vectList = new ArrayList<ApplicationDataSet>();
		JSONArray ar = data.getJSONArray("listings");
		value=data.getString("total");
		for(int i=0;i<ar.length();i++)
		{
			JSONObject temp = ar.getJSONObject(i);


			myDataSet = new ApplicationDataSet();

			myDataSet.setRefId(temp.getString("ref_id"));
			myDataSet.setToString(temp.toString());
			myDataSet.setListingid(temp.getString("id"));
			myDataSet.setUserid(temp.getString("userId"));
			myDataSet.setTitle(temp.getString("title"));
			myDataSet.setRented(temp.getString("rented"));
			myDataSet.setAddress(temp.getString("address"));
			myDataSet.setCity(temp.getString("city"));
			myDataSet.setZip(temp.getString("zip"));
			myDataSet.setCommunity(temp.getString("community"));
			myDataSet.setLatitude(temp.getString("latitude"));
			myDataSet.setLongitude(temp.getString("longitude"));
			myDataSet.setMarker(temp.getString("marker"));
			myDataSet.setUrl(temp.getString("url"));
			myDataSet.setDeposit(temp.getString("deposit"));
			myDataSet.setIncentives(temp.getString("incentives"));
			myDataSet.setYear(temp.getString("year"));
			myDataSet.setLease(temp.getString("lease"));
			myDataSet.setDescription(temp.getString("description"));
			// Thumb, slide and photo are optional. A missing key throws, the exception is dropped
			// and the setter is simply not called, so the field keeps whatever ApplicationDataSet
			// starts with.
			try {
				myDataSet.setThumb(temp.getString("thumb"));

			} catch (Throwable e) {


			}

			try {
				myDataSet.setSlideUrl(temp.getString("slide"));

			} catch (Throwable e) {


			}

			try {
				myDataSet.setPhotoURL(temp.getString("photo"));

			} catch (Throwable e) {


			}





			myDataSet.setUnitprice(temp.getString("price"));
			myDataSet.setUnitpricecomment(temp.getString("pricecomment"));
			myDataSet.setBedrooms(temp.getString("bedrooms"));
			myDataSet.setBedroomscomment(temp.getString("bedroomscomment"));
			myDataSet.setBaths(temp.getString("baths"));
			myDataSet.setBathscomment(temp.getString("bathscomment"));
			myDataSet.setAvailability(temp.getString("availability"));
			myDataSet.setAvailabilitycomment(temp.getString("availabilitycomment"));
			myDataSet.setProvince(temp.getString("province"));
			myDataSet.setSqfeet(temp.getString("sqfeet"));
			myDataSet.setEmail(temp.getString("email"));
			myDataSet.setUnitstotal(temp.getString("units_number"));
			myDataSet.setListings(temp.getString("user_listings"));

			// The array is looked up again on every pass, and each element goes through getString,
			// so numeric entries become their string form.
			vectPhones = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("phones").length());j++)
			{
				vectPhones.add(temp.getJSONArray("phones").getString(j));
			}
			myDataSet.setPhones(vectPhones);

			vectFeatures = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("features").length());j++)
			{
				vectFeatures.add(temp.getJSONArray("features").getString(j));
			}
			myDataSet.setFeatures(vectFeatures);

			vectUtilities = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("utilities").length());j++)
			{
				vectUtilities.add(temp.getJSONArray("utilities").getString(j));
			}
			myDataSet.setUtilities(vectUtilities);

			vectBuilding = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("building").length());j++)
			{
				vectBuilding.add(temp.getJSONArray("building").getString(j));
			}
			myDataSet.setBuilding(vectBuilding);

			vectCommunityFeatures = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("communityfeatures").length());j++)
			{
				vectCommunityFeatures.add(temp.getJSONArray("communityfeatures").getString(j));
			}
			myDataSet.setCommunityfeatures(vectCommunityFeatures);

			String str;
			// Single-value arrays are stored as bare text by cutting two characters off each end
			// of the array's JSON text. For example, ["North"] is 9 characters, and substring(2,
			// 7) gives North. This assumes one quoted string element; an empty array fails the
			// check and leaves the field unset.
			str=temp.getJSONArray("quadrant").toString();
			if(str!=null && !str.equals("[]") && str.length()>2)
			{
				myDataSet.setQuadrant(str.substring(2, str.length() - 2));
			}
			str=temp.getJSONArray("parking").toString();
			// Only the length test guards here, and it also excludes "[]" because that text is
			// exactly 2 characters.
			if(str!=null && str.length()>2)
			{
				myDataSet.setParking(str.substring(2, str.length() - 2));
			}
			str=temp.getJSONArray("kids").toString();
			if(str!=null && str.length()>2)
			{
				myDataSet.setKids(str.substring(2, str.length() - 2));
			}
			str=temp.getJSONArray("pets").toString();
			if(str!=null && str.length()>2)
				myDataSet.setPets(str.substring(2, str.length() - 2));


			// For cats and dogs the first element is read directly, with "" for an empty array, so
			// unlike the stripped fields these are always set.
			str = temp.getJSONArray("pets_cats").length() > 0 ? temp.getJSONArray("pets_cats").getString(0) : "";
			myDataSet.setPets_cats(str);

			str = temp.getJSONArray("pets_dogs").length() > 0 ? temp.getJSONArray("pets_dogs").getString(0) : "";
			myDataSet.setPets_dogs(str);


			str=temp.getJSONArray("smoking").toString();
			if(str!=null && str.length()>2)
				myDataSet.setSmoking(str.substring(2, str.length() - 2));
			str=temp.getJSONArray("type").toString();
			if(str!=null && str.length()>2)
				myDataSet.setUnittype(str.substring(2, str.length() - 2));

			str=temp.getJSONArray("furnishing").toString();
			if(str!=null && str.length()>2)
				myDataSet.setFurnishing(str.substring(2, str.length() - 2));

			// Reached only after every required field was read, so vectList never holds a partly
			// built record.
			vectList.add(myDataSet);
		}

	}

	/**
	 * Parses the same fields as parsData(), but exceptions reach the caller, and markers already
	 * dropped for earlier listings stay on the map. Listings are also grouped by a Key built from
	 * the record's latitude and longitude strings. HashMap lookups use Key's equals and hashCode,
	 * so listings share a group whenever Key treats their coordinates as equal.
	 */
	public  Map<Key, ArrayList<ApplicationDataSet>> parsData(GoogleMap googleMap, Resources resources) throws Throwable
	{

		Map<Key,ArrayList<ApplicationDataSet>>HashMapLisyByLatLong = new HashMap<Key, ArrayList<ApplicationDataSet>>();
		// Holds one marker per location only so a later listing at the same spot can find it to
		// update.
		Map<Key, Marker> mapMarkers = new HashMap<Key, Marker>();
		vectList= new ArrayList<ApplicationDataSet>();
		JSONArray ar = data.getJSONArray("listings");
		value=data.getString("total");
		for(int i=0;i<ar.length();i++)
		{
			JSONObject temp = ar.getJSONObject(i);

			myDataSet = new ApplicationDataSet();

			myDataSet.setToString(temp.toString());
			myDataSet.setListingid(temp.getString("id"));
			myDataSet.setUserid(temp.getString("userId"));
			myDataSet.setTitle(temp.getString("title"));
			myDataSet.setRented(temp.getString("rented"));
			myDataSet.setAddress(temp.getString("address"));
			myDataSet.setCity(temp.getString("city"));
			myDataSet.setZip(temp.getString("zip"));
			myDataSet.setCommunity(temp.getString("community"));
			myDataSet.setLatitude(temp.getString("latitude"));
			myDataSet.setLongitude(temp.getString("longitude"));
			myDataSet.setMarker(temp.getString("marker"));
			myDataSet.setUrl(temp.getString("url"));
			myDataSet.setDeposit(temp.getString("deposit"));
			myDataSet.setIncentives(temp.getString("incentives"));
			myDataSet.setYear(temp.getString("year"));
			myDataSet.setLease(temp.getString("lease"));
			myDataSet.setDescription(temp.getString("description"));
			myDataSet.setRefId(temp.getString("ref_id"));


			try {
				myDataSet.setThumb(temp.getString("thumb"));

			} catch (Throwable e) {



			}

			try {
				myDataSet.setSlideUrl(temp.getString("slide"));

			} catch (Throwable e) {


			}

			try {
				myDataSet.setPhotoURL(temp.getString("photo"));

			} catch (Throwable e) {


			}


			myDataSet.setUnitprice(temp.getString("price"));
			myDataSet.setUnitpricecomment(temp.getString("pricecomment"));
			myDataSet.setBedrooms(temp.getString("bedrooms"));
			myDataSet.setBedroomscomment(temp.getString("bedroomscomment"));
			myDataSet.setBaths(temp.getString("baths"));
			myDataSet.setBathscomment(temp.getString("bathscomment"));
			myDataSet.setAvailability(temp.getString("availability"));
			myDataSet.setAvailabilitycomment(temp.getString("availabilitycomment"));
			myDataSet.setProvince(temp.getString("province"));
			myDataSet.setSqfeet(temp.getString("sqfeet"));
			myDataSet.setEmail(temp.getString("email"));
			myDataSet.setUnitstotal(temp.getString("units_number"));
			myDataSet.setListings(temp.getString("user_listings"));

			vectPhones = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("phones").length());j++)
			{
				vectPhones.add(temp.getJSONArray("phones").getString(j));
			}
			myDataSet.setPhones(vectPhones);

			vectFeatures = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("features").length());j++)
			{
				vectFeatures.add(temp.getJSONArray("features").getString(j));
			}
			myDataSet.setFeatures(vectFeatures);

			vectUtilities = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("utilities").length());j++)
			{
				vectUtilities.add(temp.getJSONArray("utilities").getString(j));
			}
			myDataSet.setUtilities(vectUtilities);

			vectBuilding = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("building").length());j++)
			{
				vectBuilding.add(temp.getJSONArray("building").getString(j));
			}
			myDataSet.setBuilding(vectBuilding);

			vectCommunityFeatures = new ArrayList<String>();
			for (int j=0;j<(temp.getJSONArray("communityfeatures").length());j++)
			{
				vectCommunityFeatures.add(temp.getJSONArray("communityfeatures").getString(j));
			}
			myDataSet.setCommunityfeatures(vectCommunityFeatures);

			String str;
			str=temp.getJSONArray("quadrant").toString();
			// Empty arrays are skipped by comparing the text to "[]" rather than by length.
			if(!str.equals("[]"))
				myDataSet.setQuadrant(str.substring(2, str.length() - 2));
			str=temp.getJSONArray("parking").toString();
			if(!str.equals("[]"))
				myDataSet.setParking(str.substring(2, str.length() - 2));
			str=temp.getJSONArray("kids").toString();
			if(!str.equals("[]"))
				myDataSet.setKids(str.substring(2, str.length() - 2));
			str=temp.getJSONArray("pets").toString();
			if(!str.equals("[]"))
				myDataSet.setPets(str.substring(2, str.length() - 2));


			str = temp.getJSONArray("pets_cats").length() > 0 ? temp.getJSONArray("pets_cats").getString(0) : "";
			// Here str is the first element or "", not array text, so the test only skips an
			// element whose text is literally "[]". An empty array still stores "".
			if(!str.equals("[]"))
				myDataSet.setPets_cats(str);

			str = temp.getJSONArray("pets_dogs").length() > 0 ? temp.getJSONArray("pets_dogs").getString(0) : "";
			if(!str.equals("[]"))
				myDataSet.setPets_dogs(str);


			str=temp.getJSONArray("smoking").toString();
			if(!str.equals("[]"))
				myDataSet.setSmoking(str.substring(2, str.length() - 2));
			str=temp.getJSONArray("type").toString();
			if(!str.equals("[]"))
				myDataSet.setUnittype(str.substring(2, str.length() - 2));

			str=temp.getJSONArray("furnishing").toString();
			if(!str.equals("[]"))
				myDataSet.setFurnishing(str.substring(2, str.length() - 2));

			vectList.add(myDataSet);


			// The first listing at a coordinate creates and stores its group list; later ones
			// append to it, keeping response order.
			Key latLongKey = new Key(myDataSet.getLatitude(), myDataSet.getLongitude());
			ArrayList<ApplicationDataSet> listLatLog = HashMapLisyByLatLong.get(latLongKey);
			if (listLatLog==null)
			{
				listLatLog = new ArrayList<ApplicationDataSet>();
				HashMapLisyByLatLong.put(latLongKey, listLatLog);
			}
			listLatLog.add(myDataSet);


			// If we didn't already have a marker for the same site, drop a basic
			// marker. Otherwise, update existing marker.
			if (listLatLog.size() < 2) {
				// First listing at a location: the marker uses the map_marker drawable, that
				// listing's title and Key's toString as snippet. GoogleMap must be used on the
				// main thread, so this method must run there too.
				final Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latLongKey.get_lat(), latLongKey.get_lon())).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)).title(listLatLog.get(0).getTitle()).snippet(latLongKey.toString()));
				mapMarkers.put(latLongKey, marker);
			} else {
				// Each later listing at the same location replaces the icon with one from
				// Utils.getTextMarker, given the group size as text. For example, the third
				// listing passes "3"; the title stays the first listing's.
				mapMarkers.get(latLongKey).setIcon(Utils.getTextMarker("" + listLatLog.size(), resources, R.drawable.map_marker));
			}
		}
		// Only the lookup map is cleared: the markers remain on googleMap and no reference to them
		// is returned.
		mapMarkers.clear();

		// Each location maps to its listings in response order, while vectList holds all of them
		// as one flat list.
		return HashMapLisyByLatLong;
	}
	/**
	 * Returns the "total" string from the latest parse that reached it, or null if none did.
	 */
	public String getValue() {
		return value;
	}

}
