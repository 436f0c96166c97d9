package com.caltevan.akario.model;

import com.caltevan.akario.model.contentdata.LocationContentData;

/**
 * A place offered in the location picker: a location that can be sent as is (toString gives the
 * message JSON), plus its distance in metres from the user and its kind.
 */
public class PlaceContentData extends LocationContentData {

    private static final long serialVersionUID = -1709419957530447233L;

    private final int distance;
    private final int placeType;

    public PlaceContentData(String title, String address, float latitude, float longitude, int distance, int placeType) {
        super(title, address, latitude, longitude);
        this.distance = distance;
        this.placeType = placeType;
    }

    public int getDistance() {
        return distance;
    }
}
