/*
 * Posts a contact message about a listing from a background task and reports the outcome in a
 * dialog. onPreExecute shows a non-cancelable "Sending.." progress dialog on the UI thread.
 * doInBackground calls SendDetails and hands the reply to MailHandler. onPostExecute dismisses the
 * progress dialog and shows success only when MailHandler returned "ok", ignoring case. The
 * activity given to the constructor hosts both dialogs.
 */
package com.evvaria.home.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evvaria.home.handler.MailHandler;
import com.evvaria.home.view.BlueAlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendEmail extends AsyncTask<String, Void, String> {

    private final static String TAG = SendEmail.class.getSimpleName();

    private ProgressDialog progress;


    private Activity activity;

    public SendEmail(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(activity, "", "Sending..");
        progress.setCancelable(false);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when anything below throws, including a call with fewer than five params, and
        // onPostExecute then shows the failure alert.
        String resultvalue = null;
        String result1;
        try {

            // The expected params order is sender email, name, phone, comment, then listing id.
            result1 = SendDetails(params[0], params[1], params[2], params[3],
                    params[4]);
            LogService.log(SendEmail.class.getSimpleName(), "result1 : " + result1);

            // A reply of "Error" or an empty body is not a JSON object, so this constructor throws
            // and the task returns null.
            MailHandler myhandler = new MailHandler(new JSONObject(result1));
            resultvalue = myhandler.emailresultdata();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return resultvalue;

    }

    @Override
    protected void onPostExecute(String result) {

        progress.dismiss();

        CustomDialogBuilder builder = new CustomDialogBuilder(activity);

        LogService.log(SendEmail.class.getSimpleName(), "result : " + result);

        builder.getBuilder().setPositiveButton("OK", null);
        // The null check covers every failure in doInBackground. "OK", "ok" and "Ok" all count as
        // success.
        if (result != null && result.equalsIgnoreCase("ok")) {
            builder.getBuilder().setTitle("Success");
            builder.getBuilder().setMessage("Email Sent Successfully!");
        } else {
            builder.getBuilder().setTitle("Alert");
            builder.getBuilder().setMessage("Cannot send the mail.Please try again.");
        }

        BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder()
                .create());
        alert.show();

        super.onPostExecute(result);
    }

    /**
     * Returns the response body with its lines joined without separators. It returns an empty
     * string for any status other than 200, or "Error" when building or sending the request
     * throws.
     */
    public String SendDetails(String senderEmail, String senderName,
                              String senderPhone, String comment, String listingId) {
        String result = "Error";

        try {
            // For example, listing id 123 gives STATEURL followed by "123/contact.json".
            String url = Constants.STATEURL + listingId + "/contact.json";
            System.out.println("URL for email " + url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            // Add your data
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("access_token",
                    Constants.accesstokenstate));

            LogService.log(TAG, "senderEmail : " + senderEmail);
            LogService.log(TAG, "senderName : " + senderName);
            LogService.log(TAG, "senderPhone : " + senderPhone);
            LogService.log(TAG, "comment : " + comment);

            nameValuePairs.add(new BasicNameValuePair("mode", "map"));
            nameValuePairs.add(new BasicNameValuePair("senderEmail", senderEmail));
            nameValuePairs.add(new BasicNameValuePair("senderName", senderName));
            nameValuePairs.add(new BasicNameValuePair("senderPhone", senderPhone));
            nameValuePairs.add(new BasicNameValuePair("comment", comment));

            // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded body
            // and escapes each value.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            StringBuilder builder = new StringBuilder();
            // A non-200 response leaves the builder empty and the body unread.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
            }

            result = builder.toString();

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

}
