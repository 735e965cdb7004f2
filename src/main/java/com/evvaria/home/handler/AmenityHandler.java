/*
 * Parses the first entry of a JSON object's listings array into an AmenitiesDataSet holding three
 * lists: amenities, schools from landmarks.Schools, and transit stops from transit.Bus followed by
 * transit.LRT. Parsing runs once in the constructor, and getParsedData returns the result.
 */
package com.evvaria.home.handler;

import com.evvaria.home.data.AmenitiesDataSet;
import com.evvaria.home.data.AmenityDataSet;
import com.evvaria.home.data.SchoolDataSet;
import com.evvaria.home.data.TransportationDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmenityHandler {
	
	private JSONObject data;
	/**
	 * This handler's own parse, so two listings parsed one after another keep their own data.
	 */
	private AmenitiesDataSet detail = null;
	private ArrayList<SchoolDataSet> vectSchools;
	private ArrayList<TransportationDataSet> vectTransports;
	private ArrayList<AmenityDataSet> vectAmenities;
	/**
	 * Scratch references reused by the loops. Each pass creates a new object before adding it, so
	 * list entries are distinct.
	 */
	private SchoolDataSet school;
	private TransportationDataSet transport;
	private AmenityDataSet amenity;
	
	public AmenityHandler(JSONObject o){
		data = o;
		// Any failure is only printed. detail is created before the first lookup, so a failed
		// parse still yields a non-null set holding only the lists stored before the error. For
		// example, an empty listings array leaves all three unset.
		try {
			parsData();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public AmenitiesDataSet getParsedData(){
		return detail;
	}

	private void parsData() throws Throwable {
		detail = new AmenitiesDataSet();		
		JSONArray listings = data.getJSONArray("listings");
		// Only index 0 is read, and any further listings are ignored.
		JSONObject listing = listings.getJSONObject(0);
		
			JSONArray amenities = listing.getJSONArray("amenities");
			vectAmenities = new ArrayList<AmenityDataSet>();
			// Each amenity needs all five keys. A missing key throws and ends the parse before the
			// amenity list is stored.
			for (int j=0; j < amenities.length(); j++){
				amenity = new AmenityDataSet();
				amenity.setName(amenities.getJSONObject(j).getString("name"));
				amenity.setLatitude(amenities.getJSONObject(j).getString("latitude"));
				amenity.setLongitude(amenities.getJSONObject(j).getString("longitude"));
				amenity.setType(amenities.getJSONObject(j).getString("type"));
				amenity.setDistance(amenities.getJSONObject(j).getString("distance"));
				vectAmenities.add(amenity);				
			}
			detail.setVectAmenities(vectAmenities);
			//amenities
			JSONArray landmarks = listing.getJSONObject("landmarks").getJSONArray("Schools");
			vectSchools = new ArrayList<SchoolDataSet>();
			for (int j=0; j < landmarks.length(); j++){
				school = new SchoolDataSet();
				school.setName(landmarks.getJSONObject(j).getString("name"));
				school.setLatitude(landmarks.getJSONObject(j).getString("latitude"));
				school.setLongitude(landmarks.getJSONObject(j).getString("longitude"));
				school.setDistance(landmarks.getJSONObject(j).getString("distance"));
				vectSchools.add(school);				
			}
			detail.setVectSchool(vectSchools);
			//schools
			JSONArray bus = listing.getJSONObject("transit").getJSONArray("Bus");
			vectTransports = new ArrayList<TransportationDataSet>();
			for (int k=0; k < bus.length(); k++){
				transport = new TransportationDataSet();
				transport.setName(bus.getJSONObject(k).getString("name"));
				transport.setNumber(bus.getJSONObject(k).getString("number"));
				transport.setDistance(bus.getJSONObject(k).getString("distance"));
				vectTransports.add(transport);				
			}
			// LRT stops are appended to the same list after the bus stops. With 2 buses and 1 LRT
			// line it holds 3 entries, and the LRT one is last.
			JSONArray lrt = listing.getJSONObject("transit").getJSONArray("LRT");
			for (int k=0; k < lrt.length(); k++){
				transport = new TransportationDataSet();
				transport.setName(lrt.getJSONObject(k).getString("name"));
				transport.setNumber(lrt.getJSONObject(k).getString("number"));
				transport.setDistance(lrt.getJSONObject(k).getString("distance"));
				vectTransports.add(transport);				
			}
			detail.setVectTransport(vectTransports);			
			//transports
			
	}	
}
