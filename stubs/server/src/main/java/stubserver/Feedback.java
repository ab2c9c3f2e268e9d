// Stands in for the app's backend: feedback and complaints with their uploaded pictures (applicationSetting/about/feedBack, .../complaint) and the complaint web page.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Feedback and complaints are kept in the order they came, each with the storage keys of its pictures: a picture is
 * named by its key (the advice screen) or by its address at the base host (the complaint page); one the storage does
 * not hold is refused.
 */
final class Feedback {

    static final int BAD = 400;

    /** The complaint form the app's complaint screen shows in its WebView, talking to the app through its bridge. */
    static final String COMPLAINT_PAGE = "<!doctype html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Complaint</title></head><body>"
            + "<h3>Complaint</h3><select id=\"reason\"><option value=\"1\">Harassment</option><option value=\"2\">Fraud</option>"
            + "<option value=\"3\">Spam</option></select><textarea id=\"content\" maxlength=\"500\"></textarea>"
            + "<p id=\"photos\"></p><button onclick=\"umitask.takePhoto('')\">Add screenshots</button>"
            + "<button onclick=\"send()\">Submit</button><script>"
            + "var who = {}, photos = '';"
            + "function info_storage(userId, msg) { who = JSON.parse(msg); }"
            + "var web_app = { send_photo_list: function (urls) { photos = urls; document.getElementById('photos').textContent = urls; } };"
            + "function send() { var x = new XMLHttpRequest(); x.open('POST', '/api/applicationSetting/about/complaint');"
            + " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded'); x.setRequestHeader('token', who.token);"
            + " x.setRequestHeader('userId', who.customer_id); x.onload = function () { umitask.pop_action(''); };"
            + " x.send('type=' + who.type + '&beenComplainedUser=' + encodeURIComponent(who.complaint_id || '')"
            + " + '&complainType=' + document.getElementById('reason').value + '&url=' + encodeURIComponent(photos)"
            + " + '&complaintContent=' + encodeURIComponent(document.getElementById('content').value)); }"
            + "</script></body></html>";

    private final StubServer srv;
    final List<Map<String, Object>> kept = new ArrayList<>();

    private Feedback(StubServer srv) {
        this.srv = srv;
    }

    static Feedback register(StubServer s) {
        Feedback f = new Feedback(s);
        s.on("/web/complaint", true, r -> COMPLAINT_PAGE);

        s.on("/api/applicationSetting/about/feedBack", false, r -> {
            List<String> pictures = f.keys(r.list("url"));
            if (r.s("content") == null) {
                return err(BAD, "please describe your feedback");
            }
            if (pictures == null) {
                return err(BAD, "a picture was not uploaded");
            }
            f.kept.add(map("kind", "feedback", "userId", r.user.id, "content", r.s("content"), "pictures", pictures,
                    "contactInfo", r.s("contactInfo") == null ? "" : r.s("contactInfo"), "time", System.currentTimeMillis()));
            return ok();
        });

        s.on("/api/applicationSetting/about/complaint", false, r -> {
            List<String> pictures = f.keys(r.list("url"));
            String against = r.s("beenComplainedUser");
            if (r.s("complaintContent") == null) {
                return err(BAD, "please describe your complaint");
            }
            if (pictures == null) {
                return err(BAD, "a picture was not uploaded");
            }
            if (against != null && !s.store.users.containsKey(against)) {
                return err(404, "no such user");
            }
            f.kept.add(map("kind", "complaint", "userId", r.user.id, "type", r.i("type", 0), "beenComplainedUser",
                    against == null ? "" : against, "order_no", r.s("order_no") == null ? "" : r.s("order_no"),
                    "content", r.s("complaintContent"), "complainType", r.i("complainType", 0),
                    "accordingId", r.i("accordingId", 0), "pictures", pictures, "time", System.currentTimeMillis()));
            return ok();
        });
        return f;
    }

    /** The storage keys of the pictures named (keys or their addresses at the base host); null if one is not stored. */
    private List<String> keys(List<String> named) {
        List<String> out = new ArrayList<>();
        for (String n : named == null ? List.<String>of() : named) {
            String key = n.startsWith(srv.base + "/") ? n.substring(srv.base.length() + 1) : n;
            if (srv.storage.get(key) == null) {
                return null;
            }
            out.add(key);
        }
        return out;
    }
}
