/*
 * On a background thread, downloads the body at the first url argument, parses it as a JSON array
 * and turns each object into a ResidentRecord; onPostExecute then runs on the main thread and
 * calls the listener. A null result signals failure, with the reason left in msg for onPostExecute
 * to read. Only IO and JSON errors are caught.
 */
package tech.pelsarel.mlinzi_application;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.utility.ResidentListener;

/**
 * Fetches a JSON array of residents from the url it is given and hands the ResidentRecords, or the
 * reason it failed, to the listener on the main thread.
 */
public class ResidentAsyncTask extends AsyncTask<String, Void, List<ResidentRecord>> {
    private final ResidentListener listener;
    /**
     * Written in doInBackground and read in onPostExecute; set only on the paths that return null.
     */
    private String msg;

    public ResidentAsyncTask(ResidentListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<ResidentRecord> doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            StringBuilder json = new StringBuilder();
            // Lines are joined without separators, which leaves JSON intact since line breaks
            // between tokens are only whitespace: "[{..},\n{..}]" becomes "[{..},{..}]".
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    json.append(line);
                }
            } finally {
                // Disconnects whether reading succeeded or threw, before any parsing starts.
                connection.disconnect();
            }
            JSONArray array = new JSONArray(json.toString());
            List<ResidentRecord> residents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getString throws JSONException when a key is missing, so one incomplete object
                // fails the whole fetch instead of being skipped.
                JSONObject object = array.getJSONObject(i);
                ResidentRecord resident = new ResidentRecord();
                resident.setFullName(object.getString("full_name"));
                resident.setUserName(object.getString("username"));
                resident.setPhoneNo(object.getString("phone"));
                resident.setAccountStatus(object.getString("acc_status"));
                resident.setHouseNo(object.getString("house_no"));
                resident.setCarNo(object.getString("car_no"));
                residents.add(resident);
            }
            return residents;
        } catch (IOException e) {
            msg = "Cannot connect to our servers: " + e.getMessage();
        } catch (JSONException e) {
            msg = "Invalid response: " + e.getMessage();
        }
        // Reached only after a caught exception; a body of "[]" instead returns an empty list,
        // which counts as success.
        return null;
    }

    @Override
    protected void onPostExecute(List<ResidentRecord> residents) {
        // Only null means failure; an empty list still goes to onFetchComplete.
        if (residents == null) {
            listener.onFetchFailure(msg);
        } else {
            listener.onFetchComplete(residents);
        }
    }
}
