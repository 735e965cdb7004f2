/*
 * Holds three lists, one each of amenity, school and transportation records, each starting empty.
 * The getters return the stored lists themselves, so changes made through them change this object.
 * The setters replace the stored reference as given, including null.
 */
package com.evvaria.home.data;

import java.util.ArrayList;

public class AmenitiesDataSet {
ArrayList<AmenityDataSet> vectAmenities=new ArrayList<AmenityDataSet>();
ArrayList<SchoolDataSet> vectSchool=new ArrayList<SchoolDataSet>();
ArrayList<TransportationDataSet> vectTransport=new ArrayList<TransportationDataSet>();
public ArrayList<AmenityDataSet> getVectAmenities() {
	return vectAmenities;
}
public void setVectAmenities(ArrayList<AmenityDataSet> vectAmenities) {
	this.vectAmenities = vectAmenities;
}
public ArrayList<SchoolDataSet> getVectSchool() {
	return vectSchool;
}
public void setVectSchool(ArrayList<SchoolDataSet> vectSchool) {
	this.vectSchool = vectSchool;
}
public ArrayList<TransportationDataSet> getVectTransport() {
	return vectTransport;
}
public void setVectTransport(ArrayList<TransportationDataSet> vectTransport) {
	this.vectTransport = vectTransport;
}


}
