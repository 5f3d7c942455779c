// Stands in for the GPS-card tracker's API (http://203.0.113.10/API/api.aspx): CD=PQ gives a card's last position,
// CD=TL its track between ST and ET ("yyyy-MM-dd HH:mm:ss"). ID is the card's imei; AU is the caller's MD5 signature,
// which must be sent (its value is not checked).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static schoolserver.SchoolData.s;

public class GpsTracker {

    private final SchoolData data;

    public GpsTracker(SchoolData data) {
        this.data = data;
    }

    public JsonElement handle(SchoolServer.Request r) {
        if (r.param("AU").isEmpty()) {
            return answer(2, "签名错误");
        }
        if (data.find("students", "imei", r.param("ID")) == null || r.param("ID").isEmpty()) {
            return answer(1, "设备不存在");
        }
        if (r.param("CD").equals("PQ")) {
            List<JsonObject> points = points(r.param("ID"), 0, System.currentTimeMillis());
            if (points.isEmpty()) {
                return answer(1, "没有定位数据");
            }
            JsonObject answer = answer(0, "成功");
            answer.add("result", point(points.get(points.size() - 1)));
            return answer;
        }
        if (r.param("CD").equals("TL")) {
            long from;
            long to;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                from = f.parse(r.param("ST")).getTime();
                to = f.parse(r.param("ET")).getTime();
            } catch (ParseException e) {
                return answer(1, "时间格式错误");
            }
            JsonArray track = new JsonArray();
            for (JsonObject p : points(r.param("ID"), from, to)) {
                track.add(point(p));
            }
            JsonObject answer = answer(0, "成功");
            answer.add("result", track);
            return answer;
        }
        return answer(1, "未知命令");
    }

    /** The card's points with from <= time <= to, oldest first. */
    private List<JsonObject> points(String imei, long from, long to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : data.where("gps", "imei", imei)) {
            long t = p.get("time").getAsLong();
            if (t >= from && t <= to) {
                rows.add(p);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong());
            }
        });
        return rows;
    }

    private static JsonObject point(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p.get("lat").getAsDouble());
        o.addProperty("lng", p.get("lng").getAsDouble());
        o.addProperty("desc", s(p, "desc"));
        o.addProperty("time", SchoolData.format(p.get("time").getAsLong(), "yyyy-MM-dd HH:mm:ss"));
        return o;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
