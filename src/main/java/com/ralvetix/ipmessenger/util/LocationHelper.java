/*
 * Resolves places in three ways: text autocomplete through the Google Places web endpoint, and
 * address-to-coordinate and coordinate-to-address lookups through the platform Geocoder.
 * getPlacePredictions builds the request URL with an API key from string resources and reads the
 * whole HTTPS response into a buffer. It parses the prediction descriptions only after the
 * connection is closed. The two geocoding methods are static, ask for one match and use only the
 * first address returned.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.att.businessmessaging.R;
import com.google.android.gms.maps.model.LatLng;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.IpMessengerApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper
{
    /**
     * Returns null when the URL or the network read fails, or when the body is not JSON with a
     * predictions array. Returns an empty list when there are no predictions, and, if an entry
     * lacks a description, only the descriptions read before it.
     */
    public ArrayList<String> getPlacePredictions(String inp)
    {
        ArrayList<String> predictionData = null;

        StringBuilder sb = new StringBuilder();
        
        HttpsURLConnection conn = null;
        InputStreamReader inpStrRead = null;

        try
        {
            String key = "?key=" + getApiKey(IpMessengerApp.getApplication().getApplicationContext());
            // Encodes the user's text so spaces and symbols survive in the query string, e.g.
            // "main st" becomes "main+st".
            String input = "&input=" + URLEncoder.encode(inp, "utf8");

            URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json" + key + input);
            
            conn = (HttpsURLConnection) url.openConnection();
            
            HttpsURLConnection.setDefaultSSLSocketFactory(getSslSocketFactory());

            // Without a charset, InputStreamReader decodes with the platform default; the loop
            // appends chunks of up to 1024 chars until read returns -1 at end of stream.
            inpStrRead = new InputStreamReader(conn.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = inpStrRead.read(buff)) != -1)
            {
                sb.append(buff, 0, read);
            }
        }
        catch (MalformedURLException ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());

            return null;
        }
        catch (IOException ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());

            return null;
        }
        catch (Exception ex)
        {
            // other failures still go on to parse whatever was read
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }
        finally
        {
            // Also runs on the early returns, so the connection and the reader are released on
            // every path.
            if (conn != null)
                conn.disconnect();
            
            try
            {
                if (inpStrRead != null)
                    inpStrRead.close();
            }
            catch (IOException ex)
            {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
            }
        }
        
        try
        {
            // After a generic failure the buffer may be empty, and parsing an empty string throws
            // JSONException, which leaves the result null.
            JSONObject jo = new JSONObject(sb.toString());
            JSONArray ja = jo.getJSONArray("predictions");
            predictionData = new ArrayList<String>(ja.length());
            
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jpd = ja.getJSONObject(i);
                
                String descr = jpd.getString("description");
                predictionData.add(descr);
            }
        }
        catch (JSONException ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }
        
        return predictionData;
    }
    
    /**
     * Logs the error and returns null if the string resource cannot be read.
     */
    private String getApiKey(Context context)
    {
        try
        {
            String key = context.getResources().getString(R.string.google_api_key);
            return key;

        }
        catch (Exception ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }

        return null;
    }
    
    private static SSLSocketFactory getSslSocketFactory()
    {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
    
    /**
     * Returns null when the Geocoder finds no match or throws.
     */
    public static LatLng geocodeAddress(Context context, String address)
    {
        Geocoder coder = new Geocoder(context);

        try
        {
            List<Address> addList = coder.getFromLocationName(address, 1);
            
            if (addList == null || addList.size() == 0)
            {
                return null;
            }
            else
            {
                Address add = addList.get(0);
                
                add.getLatitude();
                add.getLongitude();

                return new LatLng(add.getLatitude(), add.getLongitude());
            }
        }
        catch (Exception ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());

        }

        return null;
    }
    
    /**
     * Returns null when no address matches but an empty string when the lookup throws, so callers
     * must handle both.
     */
    public static String reverseGeocode(Context context, LatLng latLng)
    {
        Geocoder coder = new Geocoder(context);

        try
        {
            List<Address> addList = coder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            
            if (addList == null || addList.size() == 0)
            {
                return null;
            }
            else if (addList.size() > 0)
            {
                Address add = addList.get(0);

                // Builds "line, locality, country". getMaxAddressLineIndex is -1 when there are no
                // lines, which gives an empty first part; a null locality or country prints as
                // "null" through %s.
                return String.format("%s, %s, %s",
                add.getMaxAddressLineIndex() >= 0 ? add.getAddressLine(0) : "",
                add.getLocality(),
                add.getCountryName());
            }
        }
        catch (Exception ex)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }

        return "";
    }
}
