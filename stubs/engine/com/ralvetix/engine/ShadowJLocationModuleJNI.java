// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow for JLocationModuleJNI.
package com.ralvetix.engine;

import com.ralvetix.core.JLocation;
import com.ralvetix.core.JLocationCoordinate2D;
import com.ralvetix.core.JLocationModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Locations and their coordinates: values (each handle its own copy). */
@Implements(value = JLocationModuleJNI.class, isInAndroidSdk = false)
public class ShadowJLocationModuleJNI {

    private static Model.Location l(long p) {
        Model.Location l = Handles.get(p);
        return l == null ? new Model.Location() : l;
    }

    static long location(double latitude, double longitude, String description) {
        Model.Location l = new Model.Location();
        l.latitude = latitude;
        l.longitude = longitude;
        l.description = Engine.str(description);
        return Handles.put(l);
    }

    @Implementation
    protected static long new_JLocationCoordinate2D() {
        return Handles.put(new Model.Location());
    }

    @Implementation
    protected static double JLocationCoordinate2D_latitude_get(long p, JLocationCoordinate2D self) {
        return l(p).latitude;
    }

    @Implementation
    protected static void JLocationCoordinate2D_latitude_set(long p, JLocationCoordinate2D self, double value) {
        l(p).latitude = value;
    }

    @Implementation
    protected static double JLocationCoordinate2D_longitude_get(long p, JLocationCoordinate2D self) {
        return l(p).longitude;
    }

    @Implementation
    protected static void JLocationCoordinate2D_longitude_set(long p, JLocationCoordinate2D self, double value) {
        l(p).longitude = value;
    }

    @Implementation
    protected static void delete_JLocationCoordinate2D(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long JLocation_createLocation__SWIG_0(long coordinate, JLocationCoordinate2D coordinateObject, String description) {
        return location(l(coordinate).latitude, l(coordinate).longitude, description);
    }

    @Implementation
    protected static long JLocation_createLocation__SWIG_1(long coordinate, JLocationCoordinate2D coordinateObject) {
        return location(l(coordinate).latitude, l(coordinate).longitude, "");
    }

    @Implementation
    protected static long JLocation_createLocation__SWIG_2(double latitude, double longitude, String description) {
        return location(latitude, longitude, description);
    }

    @Implementation
    protected static long JLocation_createLocation__SWIG_3(double latitude, double longitude) {
        return location(latitude, longitude, "");
    }

    @Implementation
    protected static long JLocation_coordinate(long p, JLocation self) {
        return location(l(p).latitude, l(p).longitude, "");
    }

    @Implementation
    protected static String JLocation_description(long p, JLocation self) {
        return l(p).description;
    }

    @Implementation
    protected static void delete_JLocation(long p) {
        Handles.drop(p);
    }
}
