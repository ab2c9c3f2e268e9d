package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.greendao.ContactDao;
import co.jaldalio.chatapp.model.greendao.Contact;
import co.jaldalio.chatapp.presenter.PhoneContactPresenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the phone's address book with the copy uploaded last time. When it changed, the new
 * book is stored and uploaded for matching; the server answers through the presenter.
 */
public class PhoneContactUtil {

    private static final String TAG = "PhoneContactUtil";

    private final Activity activity;
    private final PhoneContactPresenter presenter;

    public PhoneContactUtil(Activity activity, PhoneContactPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * True when the address book differs from the stored copy and was uploaded. False when it is
     * unchanged, or cannot be read (e.g. no contacts permission); the caller then loads the
     * matches the server already has. Reads the contacts provider, so it runs off the main thread.
     */
    public boolean getIsHasNewData() {
        List<Contact> phoneBook = readPhoneBook();
        if (phoneBook == null) {
            return false;
        }
        if (MyApplication.getInstance().getDaoSession() == null) {
            MyApplication.getInstance().iniGreenDao();
        }
        ContactDao dao = MyApplication.getInstance().getDaoSession().getContactDao();
        List<Contact> stored = dao.queryBuilder().orderAsc(ContactDao.Properties.Phone).list();
        if (sameBook(phoneBook, stored)) {
            return false;
        }
        dao.deleteAll();
        dao.insertInTx(phoneBook);
        JsonArray list = new JsonArray();
        for (Contact c : phoneBook) {
            JsonObject item = new JsonObject();
            item.addProperty("name", c.name);
            item.addProperty("phone", c.phone);
            list.add(item);
        }
        presenter.postPhoneContact(list.toString());
        return true;
    }

    /** One entry per number, digits and a leading '+' only, sorted by number; null when unreadable. */
    private List<Contact> readPhoneBook() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Map<String, String> byPhone = new LinkedHashMap<>();
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " ASC")) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String phone = normalize(cursor.getString(1));
                if (!TextUtils.isEmpty(phone) && !byPhone.containsKey(phone)) {
                    String name = cursor.getString(0);
                    byPhone.put(phone, name == null ? "" : name);
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read contacts", e);
            return null;
        }
        List<String> phones = new ArrayList<>(byPhone.keySet());
        java.util.Collections.sort(phones);
        List<Contact> book = new ArrayList<>();
        for (String phone : phones) {
            book.add(new Contact(null, byPhone.get(phone), phone));
        }
        return book;
    }

    private static boolean sameBook(List<Contact> a, List<Contact> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!TextUtils.equals(a.get(i).phone, b.get(i).phone) || !TextUtils.equals(a.get(i).name, b.get(i).name)) {
                return false;
            }
        }
        return true;
    }

    private static String normalize(String raw) {
        if (raw == null) {
            return "";
        }
        String digits = raw.replaceAll("[^0-9+]", "");
        return digits.startsWith("+") ? "+" + digits.substring(1).replace("+", "") : digits.replace("+", "");
    }
}
