/*
 * Wraps SharedPreferences as a static typed key-value store, by default on the file named APP_NAME
 * opened in MODE_MULTI_PROCESS. The getValue and putValue overloads each fill in a file or mode
 * and end at the pair taking a SharedPreferences or an Editor, where the preference getter or
 * setter is chosen from the runtime class of the default or the value. setUserData and setUserInfo
 * spread login and profile responses over individual keys, and setUserData then tells
 * SocketManager that login is done. Smaller helpers save an API domain and the measured soft
 * keyboard height.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.model.LoginBean;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;

import java.util.Set;

/**
 * SharedPreferences用于保存一下键值对的信息，会保存在手机文件中，传递数据较方便。
 */
@SuppressWarnings({"ALL", "ConstantConditions"})
public final class SharedPrefsHelper {
	/**
	 * SharedPreferences文件对象存放地址
	 */
	public static final String APP_NAME = APIService.AppName;

	private SharedPrefsHelper() {
	}

	// Opens preferences through the application instance, so callers need no Context of their own.
	public static SharedPreferences getSharedPreferences(String name, int mode) {
		return MyApplication.getInstance().getSharedPreferences(name, mode);
	}
	public static SharedPreferences getSharedPreferences(String name) {
		return getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}
	public static SharedPreferences getSharedPreferences() {
		return getSharedPreferences(APP_NAME);
	}

	

	/** 获取参数值 */
	public static <T> T getValue(SharedPreferences pref, String key, T defValue) {
		if (pref != null && !TextUtils.isEmpty(key)) {
			if (defValue instanceof Boolean) {
				return (T) Boolean.valueOf(pref.getBoolean(key, (Boolean) defValue));
			} else if (defValue instanceof Integer) {
				return (T) Integer.valueOf(pref.getInt(key, (Integer) defValue));
			} else if (defValue instanceof Long) {
				return (T) Long.valueOf(pref.getLong(key, (Long) defValue));
			} else if (defValue instanceof String) {
				return (T) pref.getString(key, (String) defValue);
			} else if (defValue instanceof Float) {
				return (T) Float.valueOf(pref.getFloat(key, (Float) defValue));
			} else if (defValue instanceof Set) {
				return (T) pref.getStringSet(key, (Set<String>) defValue);
			}
		}
		return defValue;
	}

	/** 储存参数值 */
	public static <T> boolean putValue(SharedPreferences.Editor editor, String key, T value) {
		if (editor != null && !TextUtils.isEmpty(key)) {
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Set) {
				editor.putStringSet(key, (Set<String>) value);
			}
			return editor.commit();
		}
		return false;
	}

	public static <T> T getValue(String file, int mode, String key, T defValue) {
		return getValue(getSharedPreferences(file, mode), key, defValue);
	}

	public static <T> T getValue(String file, String key, T defValue) {
		return getValue(file, Context.MODE_MULTI_PROCESS, key, defValue);
	}

	public static <T> T getValue(String key, T defValue) {
		return getValue(APP_NAME, key, defValue);
	}

	// Each call opens a fresh editor and commits one key, so setUserData performs one synchronous
	// write per key.
	public static <T> boolean putValue(String file, int mode, String key, T value) {
		SharedPreferences preference = getSharedPreferences(file, mode);
		return putValue(preference.edit(), key, value);
	}

	public static <T> boolean putValue(String file, String key, T value) {
		return putValue(file, Context.MODE_MULTI_PROCESS, key, value);
	}

	public static <T> boolean putValue(String key, T value) {
		return putValue(APP_NAME, key, value);
	}

	/**
	 * 保存 API 地址
	 */
	public static boolean putDomain(String key, String domain) {
		// Only values starting with "http" after trimming are stored, and they are stored trimmed;
		// anything else returns false without writing.
		if (!TextUtils.isEmpty(domain) && domain.trim().startsWith("http")) {
			return putValue(key, domain.trim());
		}
		return false;
	}

	// Keyboard height is the available screen height minus the visible frame height, the status
	// bar height and 10. With 2000 available, a 1200 visible frame and a 60 status bar this gives
	// 730, stored as 790 with the status bar added back; with the keyboard closed the frame is
	// about 1940, the result is -10 and nothing is saved.
	public static void saveSoftKeyboardHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int visibleHeight = rect.bottom - rect.top;
		int softKeyboardHeight = PhoneUtil.getAvailableScreenHeight(activity)
				- visibleHeight - StatusBarUtil.getStatusBarHeight(activity) - 10;
		if (softKeyboardHeight > 0) {
			putValue("SoftKeyboardHeight", softKeyboardHeight + StatusBarUtil.getStatusBarHeight(activity));
			Log.e("SoftKeyboardHeight", "saveSoftKeyboardHeight: " + softKeyboardHeight);
		}
	}

	/**
	 * 头像 URL 归一化：null 或空白降级为空串。
	 */
	public static String normalizeIcon(String icon) {
		// Text with any non-whitespace is returned as is, untrimmed, so " a " stays " a ".
		return ((icon == null || icon.trim().isEmpty())) ? "" : icon;
	}

	// Each field's Java type decides the preference type through putValue, and a null field
	// matches no branch so its key keeps its earlier value. The personal settings bean is read
	// without a null check, while the personalise block is optional.
	public static void setUserData(LoginBean loginBean) {
		LoginBean.DataBean dataBean = loginBean.getData();
		putValue("countryCode", dataBean.countryCode);
		putValue("cellphone", dataBean.cellphone);
		putValue("userId", dataBean.userId);
		putValue("umiId", dataBean.umiId);
		putValue("token", dataBean.token);
		putValue("password", dataBean.password);
		putValue("nickName", dataBean.nickName);
		// 头像入库时归一化（null → ""）
		putValue("icon", normalizeIcon(dataBean.icon));
		putValue("isRegister", dataBean.isRegister);
		putValue("emailAddress", dataBean.verifyEmail);
		putValue("umiIdIsModified", dataBean.umiIdIsModified);
		putValue("isBoundWorld", dataBean.isBoundWorld);
		putValue("starLevel", dataBean.starLevel);

		LoginBean.DataBean.PersonalSettingsBean settingsBean = loginBean.data.getPersonalSettings();
		putValue("umiIdSearch", settingsBean.umiIdSearch);
		putValue("cellphoneSearch", settingsBean.cellphoneSearch);
		putValue("visitMyContact", settingsBean.visitMyContact);
		putValue("addFriendsVerification", settingsBean.addFriendsVerification);
		putValue("recommendationMyCard", settingsBean.recommendationMyCard);
		putValue("receiveMsgNotice", settingsBean.receiveMsgNotice);
		putValue("showMsgNoticeInformation", settingsBean.showMsgNoticeInformation);
		putValue("bellReminderInApplication", settingsBean.bellReminderInApplication);
		putValue("shakeReminderInApplication", settingsBean.shakeReminderInApplication);
		putValue("globalBell", settingsBean.globalBell);
		putValue("showMyBirthDay", settingsBean.showMyBirthDay);
		putValue("showBirthDayYear",settingsBean.showBirthDayYear);

		LoginBean.DataBean.PersonaliseBean personaliseBean = loginBean.data.getPersonalise();
		if (personaliseBean != null) {
			putValue("birthday", personaliseBean.birthday);
			putValue("sign", personaliseBean.sign);
			putValue("sex", personaliseBean.sex);
			putValue("locationId", personaliseBean.locationId);
		}

		LoginBean.DataBean.User_wallet user_wallet = loginBean.data.user_wallet;

		// Runs only after every key above has been committed.
		SocketManager.getInstance().onLoggedIn();
	}

	/**
	 * 从用户信息接口填充本地缓存
	 */
	public static void setUserInfo(UserInfoModel userInfoModel) {

		// Refreshes profile and settings keys but leaves token and password untouched and does not
		// notify SocketManager.
		UserInfoModel.DataBean dataBean = userInfoModel.data;

		putValue("locationId", dataBean.locationId);
		putValue("sign", dataBean.sign);
		putValue("sex", dataBean.sex);
		// 头像入库时归一化（null → ""）
		putValue("icon", normalizeIcon(dataBean.icon));
		putValue("nickName", dataBean.nickName);
		putValue("birthday",dataBean.birthday);

		putValue("userId", dataBean.userId);
		putValue("cellphone", dataBean.cellphone);
		putValue("umiIdIsModified",dataBean.umiIdIsModified);
		putValue("starLevel", dataBean.starLevel);
		putValue("isBoundWorld", dataBean.isBoundWorld);

		UserInfoModel.DataBean.PersonalSettingsBean personalSettingsBean = userInfoModel.data.personalSettings;
		putValue("umiIdSearch", personalSettingsBean.umiIdSearch);
		putValue("cellphoneSearch", personalSettingsBean.cellphoneSearch);
		putValue("visitMyContact", personalSettingsBean.visitMyContact);
		putValue("addFriendsVerification", personalSettingsBean.addFriendsVerification);
		putValue("recommendationMyCard", personalSettingsBean.recommendationMyCard);
		putValue("receiveMsgNotice", personalSettingsBean.receiveMsgNotice);
		putValue("showMsgNoticeInformation", personalSettingsBean.showMsgNoticeInformation);
		putValue("bellReminderInApplication", personalSettingsBean.bellReminderInApplication);
		putValue("shakeReminderInApplication", personalSettingsBean.shakeReminderInApplication);
		putValue("globalBell", personalSettingsBean.globalBell);
		putValue("showMyBirthDay", personalSettingsBean.showMyBirthDay);
		putValue("showBirthDayYear",personalSettingsBean.showBirthDayYear);

		UserInfoModel.DataBean.PersonaliseBean personaliseBean = userInfoModel.data.personalise;
		// When present, these values overwrite the birthday, sign, sex and locationId written from
		// the top-level fields just above.
		if (personaliseBean != null){
			putValue("birthday", personaliseBean.birthday);
			putValue("sign", personaliseBean.sign);
			putValue("sex", personaliseBean.sex);
			putValue("locationId",personaliseBean.locationId);
		}

		UserInfoModel.DataBean.User_wallet user_wallet = userInfoModel.data.user_wallet;

	}

}
