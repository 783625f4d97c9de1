/*
 * Keeps per-user flags and timestamps in one private SharedPreferences file, opened from the App
 * instance by a lazily created singleton. Most values are keyed by the current member's mid. When
 * nobody is logged in, they fall back to uid 0 or to an unsuffixed key, so each user sees their
 * own state. Login dates are stored as a comma-joined id list plus one timestamp per id.
 * isRecentLogin and shouldFollowDeal read these to limit prompts to the first 72 hours after
 * login. Writes use apply, so reads see them at once while the disk write happens in the
 * background.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.taltevo.android.App;
import com.taltevo.android.model.MemberBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppPreferences {

    private final String prefsName = "hdj_sp";
    private final String keyFirstStart = "first_start_detail";
    private final String keyHonor = "honor_cult";
    private final String keyVersusDate = "versus_date";
    private final String keyVersus = "versus";
    private final String keyClientIgnoreUpdate = "client_ignore_updata";
    private final String keyLastSysMsgTime = "last_sys_msg_time";

    private final String keyUploadId = "upload_id";
    private final String keyUploadData = "upload_data";
    private final String keyLoginUserIds = "login_user_ids";
    private final String keyLoginUserDatePrefix = "login_user_date_";
    
    //交易 - 记住发起方关注状态
    private final String keyDealStartFollowPrefix = "deal_start_follow_";

    /**
     * Created on the first getInstance call, so App.getInstance() must already return a context by
     * then.
     */
    private static AppPreferences instance;
    private SharedPreferences prefs;

    private AppPreferences() {
        prefs = App.getInstance().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
    
    public void saveLoginUser(int uid, String loginDateStr) {
    	// Records only the first login of each uid; non-positive uids and null or empty dates are
    	// ignored.
    	if (uid<=0 || loginDateStr==null || loginDateStr.length()==0) return;
    	String uids = prefs.getString(keyLoginUserIds, "");
		// The list looks like ",5,7". Appending a comma gives ",5,7,", so searching for ",7,"
		// matches whole ids only and uid 5 never matches 57. A uid already listed keeps its first
		// stored date.
		if ((uids + ",").contains("," + uid + ",")) { // 已经记录，不重复保存
			return;
		} else {
			String key = keyLoginUserDatePrefix + uid;
			long date = 0;
			try {
				// The date must match "yyyy-MM-dd HH:mm:ss" in the device time zone. A parse
				// failure leaves 0, which makes isRecentLogin return false for that uid.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(loginDateStr).getTime();
			} catch (ParseException ignore) { }
			prefs.edit().putString(keyLoginUserIds, uids + "," + uid)
			.putLong(key, date)
			.apply();
		}
    }

    public void saveLastSysMsgTime(long msgTime) {
        long lastTime = getLastSysMsgTime();
        // Only a newer time replaces the stored one, so the value per member never moves
        // backwards. The key is chosen the same way as in getLastSysMsgTime, so reads and writes
        // stay paired.
        if (msgTime > lastTime) {
            String key = keyLastSysMsgTime;
            MemberBean member = App.getInstance().getCurrentMember();
            if (member != null) {
                key = keyLastSysMsgTime + member.getMid();
            }
            prefs.edit().putLong(key, msgTime).apply();
        }
    }

    public void saveUploadData(String uploadData) {
        MemberBean member = App.getInstance().getCurrentMember();
        if (member == null) {
            return;
        }
        // The owning mid is stored with the data so getUploadData can refuse it to another member;
        // with no member nothing is written.
        prefs.edit().putInt(keyUploadId, member.getMid())
                .putString(keyUploadData, uploadData).apply();
    }

    public void setFirstStart(boolean firstStart) {
        prefs.edit().putBoolean(keyFirstStart, firstStart).apply();
    }

    public boolean isClientIgnoreUpdate(int verCode) {
        // The default -1 means no version has been marked ignored.
        int ignore = prefs.getInt(keyClientIgnoreUpdate, -1);
        return ignore == verCode;
    }

    public boolean shouldShowVersus() {
        int uid = 0;
        MemberBean member = App.getInstance().getCurrentMember();
        if (member != null) {
            uid = member.getMid();
        }
        // Returns true unless the flag was cleared on the same day. A stored date from an earlier
        // day, or the 0 default, shows it again, and the flag itself defaults to true.
        long confDate = prefs.getLong(keyVersusDate + uid, 0);
        return !DateUtils.isToday(confDate)
                || prefs.getBoolean(keyVersus + uid, true);
    }
    
    public boolean isRecentLogin(int uid) {
    	if (uid > 0) {
    		String key = keyLoginUserDatePrefix + uid;
    		
    		String uids = prefs.getString(keyLoginUserIds, "");
    		long currDate = System.currentTimeMillis();
    		
        	// 72*3600*1000 = 259,200,000 ms, which fits in an int. For example, uid 7 recorded 80
        	// hours ago gives false, and an unlisted uid gives false.
        	if ((uids + ",").contains("," + uid + ",") && (currDate-prefs.getLong(key, 0))<72*3600*1000) {
        		return true;
        	}
    	}
    	return false;
    }

    /**
     * 不再显示 Versus 加成
     */
    public void markVersusShown() {
        int uid = 0;
        MemberBean member = App.getInstance().getCurrentMember();
        if (member != null) {
            uid = member.getMid();
        }
        long confDate = prefs.getLong(keyVersusDate + uid, 0);
        // If the stored date is already today, only the flag is cleared. Otherwise the date is
        // restamped to now, so the cleared flag holds until the day changes.
        if (DateUtils.isToday(confDate)) {
            prefs.edit().putBoolean(keyVersus + uid, false).apply();
        } else {
            prefs.edit()
                    .putLong(keyVersusDate + uid, System.currentTimeMillis())
                    .putBoolean(keyVersus + uid, false).apply();
        }
    }

    public String getUploadData() {
        MemberBean member = App.getInstance().getCurrentMember();

        if (member != null) {
            int uid = member.getMid();
            // A mismatch means the data belongs to another member, so both keys are reset and null
            // is returned. With no member the stored data is left untouched and null is returned
            // as well.
            if (prefs.getInt(keyUploadId, 0) == uid) {
                return prefs.getString(keyUploadData, "");
            } else {
                prefs.edit().putInt(keyUploadId, 0).putString(keyUploadData, "")
                        .apply();
            }
        }

        return null;
    }

    public boolean isFirstStart() {
        // Defaults to true until setFirstStart stores a value.
        return prefs.getBoolean(keyFirstStart, true);
    }

    public long getLastSysMsgTime() {
        String key = keyLastSysMsgTime;
        MemberBean member = App.getInstance().getCurrentMember();
        if (member != null) {
            key = keyLastSysMsgTime + member.getMid();
        }
        return prefs.getLong(key, 0);
    }
    
    //是否应该显示关注弹框(交易需求)
    public boolean shouldFollowDeal() {
    	int uid = App.getInstance().getCurrentUid();
    	// A uid of 0 or below makes isRecentLogin false, so no prompt is shown for it.
    	String keyDealStartFollow = keyDealStartFollowPrefix + uid;
    	//未显示过关注弹框并且是72小时内登陆的
    	return !prefs.getBoolean(keyDealStartFollow, false) && isRecentLogin(uid);
    }
    //标记已显示交易关注弹框
    public void markDealStartFollow() {
    	int uid = App.getInstance().getCurrentUid();
    	String keyDealStartFollow = keyDealStartFollowPrefix + uid;
    	// A non-positive uid is never marked; shouldFollowDeal already returns false for it.
    	if (uid > 0) {
    		prefs.edit().putBoolean(keyDealStartFollow, true).apply();
    	}
    }
}
