/*
 * Polls the content server with one GET request and maps its JSON answer onto a Model.NewCheck.
 */
package cn.ralrotra.client998984.api;

import android.content.Context;

import cn.ralrotra.client998984.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Requests to the content server at R.string.ServerURL. */
public class Content {
	/** Asks for the content newer than lastID. An I/O or parse failure throws. */
	public static Model.NewCheck NewCheck(Context context, String lastID) throws IOException, JSONException {
		// lastID is appended without URL encoding, so it has to be a plain token such as 2; the
		// app id in the query is fixed.
		URL url = new URL(context.getString(R.string.ServerURL) + "newcheck?appid=cn.ralrotra.client998984&lastid=" + lastID);
		InputStream in = url.openStream();
		String body;
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty body makes next() throw NoSuchElementException.
			body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
		// Every field is read with a get method, so a missing key or a wrong type throws
		// JSONException rather than giving a default.
		JSONObject json = new JSONObject(body);
		Model.NewCheck ret = new Model.NewCheck();
		ret.Status = new Model.Status();
		ret.Status.Status = json.getJSONObject("Status").getBoolean("Status");
		ret.NewCount = json.getInt("NewCount");
		ret.NewLastID = json.getString("NewLastID");
		ret.NewContent = json.getString("NewContent");
		ret.ZhuiType = json.getInt("ZhuiType");
		ret.ZhuiID = json.getInt("ZhuiID");
		return ret;
	}
}
