/*
 * Reads the "data" string as JSON and, for each of seven day-part keys, copies its array of
 * strings into the matching list on TimePeriodInfo. Each key is checked with has before it is
 * read, so an absent key leaves its list unset rather than empty. The blocks run in a fixed order
 * inside one try. Unlike the opt calls in the other parsers, getJSONArray and getString throw on a
 * wrong type, and the single catch then skips every remaining key.
 */
package app.parser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseRequest;
import app.model.ResponseResult;
import app.model.TimePeriodInfo;

public class TimePeriodParser extends BaseJsonParser<TimePeriodInfo> {

    private final BaseRequest source;

    public TimePeriodParser(BaseRequest source) {
        this.source = source;
    }
    @Override
    protected ResponseResult<TimePeriodInfo> parseJson(JSONObject jsonObject) {

        // Created before the try so the result is non-null even when nothing parses.
        TimePeriodInfo timePeriodInfo = new TimePeriodInfo();

        try {
            String data = jsonObject.optString("data");
            // A missing "data" yields "", which fails here and returns an empty TimePeriodInfo.
            JSONObject dataJson = new JSONObject(data);
            // has is true even when the key holds a JSON null; getJSONArray then throws and every
            // later key is skipped.
            if (dataJson.has("earlyMorning")) {
                JSONArray jsonArray = dataJson.getJSONArray("earlyMorning");
                List<String> earlyMorningImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    earlyMorningImages.add(jsonArray.getString(i));
                }
                // The list is set only after the whole array has been read, so a failing element
                // leaves this period unset rather than partly filled.
                timePeriodInfo.setEarlyMorning(earlyMorningImages);
            }

            if (dataJson.has("morning")) {
                JSONArray jsonArray = dataJson.getJSONArray("morning");
                List<String> morningImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    morningImages.add(jsonArray.getString(i));
                }
                timePeriodInfo.setMorning(morningImages);
            }

            // Each block follows the same pattern, so a throw in one keeps the earlier blocks and
            // drops the later ones. For example, a malformed "noon" keeps early morning and
            // morning only.
            if (dataJson.has("noon")) {
                JSONArray jsonArray = dataJson.getJSONArray("noon");
                List<String> noonImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    noonImages.add(jsonArray.getString(i));
                }
                timePeriodInfo.setNoon(noonImages);
            }

            if (dataJson.has("offWorkTime")) {
                JSONArray jsonArray = dataJson.getJSONArray("offWorkTime");
                List<String> offWorkImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    offWorkImages.add(jsonArray.getString(i));
                }
                timePeriodInfo.setOffWorkTime(offWorkImages);
            }

            if (dataJson.has("afternoon")) {
                JSONArray jsonArray = dataJson.getJSONArray("afternoon");
                List<String> afternoonImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    afternoonImages.add(jsonArray.getString(i));
                }
                timePeriodInfo.setAfternoon(afternoonImages);
            }

            if (dataJson.has("dinnerTime")) {
                JSONArray jsonArray = dataJson.getJSONArray("dinnerTime");
                List<String> dinnerTimeImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    dinnerTimeImages.add(jsonArray.getString(i));
                }
                timePeriodInfo.setDinnerTime(dinnerTimeImages);
            }

            // "lateNight" is read last, so any earlier failure leaves it unset even when its own
            // data is valid.
            if (dataJson.has("lateNight")) {
                JSONArray jsonArray = dataJson.getJSONArray("lateNight");
                List<String> lateNightImages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    lateNightImages.add(jsonArray.getString(i));
                }
                timePeriodInfo.setLateNight(lateNightImages);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<TimePeriodInfo> responseResult = new ResponseResult<>();
        responseResult.setData(timePeriodInfo);
        return responseResult;
    }
}
