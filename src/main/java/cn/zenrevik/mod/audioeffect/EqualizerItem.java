/*
 * Models an equalizer preset and its list of frequency bands, converting it to and from a JSON
 * string. That string is also the entire Parcel form: writeToParcel writes toJson output and
 * CREATOR rebuilds the preset with fromJson. Fields are public and are filled directly by the
 * parser.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EqualizerItem implements Parcelable {
	public int type = 0;
	public String showName = null;
	public String name = null;
	public List<Band> bands = null;
	public short minLevel = 0;
	public short maxLevel = 0;
	public short preLevel = 0;

	/**
	 * Band is a non-static inner class, so an instance needs an enclosing EqualizerItem; newBand
	 * supplies one, which lets the static parseBands create bands.
	 */
	public class Band {
		public int centerFreq;
		public short level;
	}

	/**
	 * Replaces item.bands with a fresh list, skips entries that are not objects, and reads missing
	 * keys as 0 through optInt. The short cast wraps out-of-range values, so a level of 70000
	 * becomes 4464.
	 */
	public static void parseBands(EqualizerItem item, JSONArray bandArray) {
		if (bandArray == null || item == null)
			return;

		item.bands = new ArrayList<Band>();
		for (int i = 0; i < bandArray.length(); i++) {
			try {
				JSONObject bandJson = bandArray.optJSONObject(i);
				if (bandJson != null) {
					Band band = item.newBand();
					band.centerFreq = bandJson.optInt("centerFreq");
					band.level = (short) bandJson.optInt("level");
					item.bands.add(band);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static EqualizerItem fromJson(String equalizerJson) {
		// Returns null for a null or empty string, and also for text that is not a JSON object.
		if (TextUtils.isEmpty(equalizerJson))
			return null;

		JSONArray eqBandJsonAry;
		JSONObject equalizerJsonObj;
		try {
			equalizerJsonObj = new JSONObject(equalizerJson);
			// Yields null when the key is absent, and parseBands then leaves bands null.
			eqBandJsonAry = equalizerJsonObj.optJSONArray("eqBands");
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		EqualizerItem item = new EqualizerItem();
		try {
			item.type = equalizerJsonObj.optInt("type");
			// optString returns an empty string for a missing key; a null name written by toJson
			// comes back as the four-letter text null, because String.valueOf turns null into that
			// word.
			item.showName = equalizerJsonObj.optString("showName");
			item.name = equalizerJsonObj.optString("name");
			item.minLevel = (short) equalizerJsonObj.optInt("minLevel");
			item.maxLevel = (short) equalizerJsonObj.optInt("maxLevel");
			item.preLevel = (short) equalizerJsonObj.optInt("preLevel");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		parseBands(item, eqBandJsonAry);
		return item;
	}

	public String toJson() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		appendJsonFields(json);
		json.append("}");
		return json.toString();
	}

	/**
	 * Mostly single-quoted output, which the lenient org.json parser in fromJson accepts. Subclasses may
	 * append more fields, each starting with ", ".
	 */
	protected void appendJsonFields(StringBuilder json) {
		json.append("'type':").append(type);
		// JSONObject.quote wraps the value in double quotes and escapes quotes and backslashes, so
		// names containing them survive the round trip.
		json.append(", 'showName':").append(JSONObject.quote(String.valueOf(showName)));
		json.append(", 'name':").append(JSONObject.quote(String.valueOf(name)));
		json.append(", 'minLevel':").append(minLevel);
		json.append(", 'maxLevel':").append(maxLevel);
		json.append(", 'preLevel':").append(preLevel);
		// An empty or null band list writes no eqBands key, so after fromJson an empty list comes
		// back as null.
		if (bands != null && !bands.isEmpty()) {
			boolean isFirst = true;
			json.append(", 'eqBands':[");
			for (Band band : bands) {
				// The flag adds a comma only between objects, so two bands give [{'centerFreq':60,
				// 'level':3}, {'centerFreq':230, 'level':-2}].
				if (isFirst) {
					json.append("{'centerFreq':").append(band.centerFreq);
					isFirst = false;
				} else {
					json.append(", {'centerFreq':").append(band.centerFreq);
				}
				json.append(", 'level':").append(band.level);
				json.append("}");
			}
			json.append("]");
		}
	}

	public Band newBand() {
		return new Band();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is ignored; the whole preset travels as one string.
		dest.writeString(toJson());
	}

	public static final Creator<EqualizerItem> CREATOR = new Creator<EqualizerItem>() {
		@Override
		public EqualizerItem createFromParcel(Parcel parcel) {
			// Can yield null when the stored string is empty or cannot be parsed.
			return fromJson(parcel.readString());
		}

		@Override
		public EqualizerItem[] newArray(int size) {
			return new EqualizerItem[size];
		}
	};
}
