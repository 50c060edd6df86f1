package careffect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.caraudio.CarEffectItem;
import app.caraudio.CarEffectParser;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * The car sound effects imported from the app's effect file: each entry's id, name, car and the
 * parameters the player applies, in the file's order (an effect's index is its place there).
 */
public final class CarEffectStore {

    private static final List<CarEffectItem> effects = new ArrayList<>();
    private static final List<CarEffxParams> params = new ArrayList<>();

    private CarEffectStore() {
    }

    /** Replaces the effects with the entries of array; false when none of them is an object. */
    public static synchronized boolean importEffects(JSONArray array) {
        effects.clear();
        params.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            CarEffectItem item = new CarEffectItem();
            item.setId(entry.optInt("id", i));
            item.setName(entry.optString("name"));
            item.setCarName(entry.optString("carName"));
            effects.add(item);
            params.add(CarEffectParser.parseEntry(entry));
        }
        return !effects.isEmpty();
    }

    public static synchronized List<CarEffectItem> getAllEffects() {
        return new ArrayList<>(effects);
    }

    /** The parameters of the effect at index, or null outside the list. */
    public static synchronized CarEffxParams getParams(int index) {
        return index >= 0 && index < params.size() ? params.get(index) : null;
    }
}
