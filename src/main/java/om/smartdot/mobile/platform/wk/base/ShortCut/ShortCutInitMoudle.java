/*
 * Publishes launcher shortcuts on API 25 and later through the platform ShortcutManager. init
 * stores the context and the manager, then installs the three shortcuts at once. resetShortCuts,
 * addShortCuts and removeShortCuts all use those fields, so init must run first. Each shortcut
 * comes from its own getter, with a fixed id from ShortcutId, a label, a rank and an intent that
 * opens LoginActivity; getShortcutInfoById maps an id string back to its getter. Below API 25
 * every method returns without doing anything and the fields stay null.
 */
package om.smartdot.mobile.platform.wk.base.ShortCut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.login.LoginActivity;

public class ShortCutInitMoudle {


    /**
     * Set only by init when the API check passes; every other method reads it behind the same
     * check.
     */
    private ShortcutManager mShortcutManager;
    private Context mContext;

    public void init(Context context) {
        if (isCanUse()) {
            mContext = context;
            // The class-based getSystemService exists from API 23, so the API 25 guard above
            // already covers it.
            mShortcutManager = mContext.getSystemService(ShortcutManager.class);
            resetShortCuts();
        }
    }

    private boolean isCanUse() {
        // N_MR1 is API level 25, the level that introduced ShortcutManager and ShortcutInfo.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * SOURCE retention keeps this annotation out of the class files; it only marks String
     * parameters that should hold one of these ids. The same strings are the shortcut ids given to
     * ShortcutInfo.Builder, which is how removeShortCuts can match them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShortcutId {
        String PLAY = "play";
        String SKIN = "skin";
        String COLOR = "color";
    }


    /**
     * 重设快捷方式
     */
    public void resetShortCuts() {
        if (isCanUse()) {
            ShortcutInfo playShortCut = getPlayShortCut();
            ShortcutInfo skinShortCut = getSkinShortCut();
            ShortcutInfo colorShortCut = getColorShortCut();

            // setDynamicShortcuts replaces the whole dynamic set, so anything added earlier
            // through addShortCuts is dropped and exactly these three remain.
            mShortcutManager.setDynamicShortcuts(Arrays.asList(playShortCut, skinShortCut, colorShortCut));
        }
    }

    public void addShortCuts(@ShortcutId String... shortcutIds) {
        if (isCanUse()) {
            List<ShortcutInfo> addShortCuts = new ArrayList<>();
            for (String shortcutId : shortcutIds) {
                // An id that matches no ShortcutId constant yields null here.
                addShortCuts.add(getShortcutInfoById(shortcutId));
            }
            mShortcutManager.addDynamicShortcuts(addShortCuts);
        }
    }

    public void removeShortCuts(@ShortcutId String... shortcutIds) {
        if (isCanUse()) {
            // Removal drops the shortcuts from the dynamic set; disabling also covers copies the
            // user has pinned, which removal alone leaves in place.
            mShortcutManager.removeDynamicShortcuts(Arrays.asList(shortcutIds));//删除
            mShortcutManager.disableShortcuts(Arrays.asList(shortcutIds)); //禁用
        }
    }

    private ShortcutInfo getShortcutInfoById(@ShortcutId String shortcutId) {
        if (isCanUse()) {
            switch (shortcutId) {
                case ShortcutId.PLAY:
                    return getPlayShortCut();
                case ShortcutId.SKIN:
                    return getSkinShortCut();
                case ShortcutId.COLOR:
                    return getColorShortCut();
            }
        }
        // Reached for any id outside the switch, and on API levels below 25.
        return null;

    }


    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private ShortcutInfo getPlayShortCut() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // All three shortcuts open LoginActivity with ACTION_VIEW; only the id, label and rank
        // tell them apart.
        intent.setClass(mContext, LoginActivity.class);

        // The launcher orders shortcuts by rank, so this one, at rank 3, comes after the "打卡"
        // entry (rank 1) and the "请假" entry (rank 2).
        return new ShortcutInfo.Builder(mContext, ShortcutId.PLAY)
                .setShortLabel("OA")
                .setLongLabel("OA")
                .setRank(3)
                .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private ShortcutInfo getSkinShortCut() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(mContext, LoginActivity.class);
        return new ShortcutInfo.Builder(mContext, ShortcutId.SKIN)
                .setShortLabel("打卡")
                .setLongLabel("打卡")
                .setRank(1)
                .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private ShortcutInfo getColorShortCut() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(mContext, LoginActivity.class);
        return new ShortcutInfo.Builder(mContext, ShortcutId.COLOR)
                .setShortLabel("请假")
                .setLongLabel("请假")
                .setRank(2)
                .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
    }
}
