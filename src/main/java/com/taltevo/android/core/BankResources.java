/*
 * Maps a bank name to three drawable resource ids: a logo, a watermark and a background.
 * BANK_NAMES and the id array built inside each getter are parallel, so indexOfBank finds the
 * position of an exact name match and each getter reads its own array at that same position. A
 * name that is null, empty or not listed gives -1, and each getter then returns its own fallback
 * drawable. Each getter rebuilds its id array from the Context on every call.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.text.TextUtils;

public final class BankResources {
    /**
     * Order matters: entry i here must stand for the same bank as entry i of all three id arrays
     * below. Inserting or removing a name without doing the same in every array shifts each later
     * bank to the wrong image. Matching is exact, so any differing character gives no match.
     */
    private static final String[] BANK_NAMES = {"\u7231\u8d1d\u5e01", "\u5317\u4eac\u94f6\u884c", "\u5de5\u5546\u94f6\u884c", "\u5149\u5927\u94f6\u884c", "\u5e7f\u53d1\u94f6\u884c", "\u5e7f\u5dde\u5546\u4e1a\u94f6\u884c", "\u534e\u590f\u94f6\u884c", "\u6c47\u4e30\u94f6\u884c", "\u5efa\u8bbe\u94f6\u884c", "\u4ea4\u901a\u94f6\u884c", "\u6c11\u751f\u94f6\u884c", "\u519c\u4e1a\u94f6\u884c", "\u6d66\u53d1\u94f6\u884c", "\u4e0a\u6d77\u94f6\u884c", "\u6df1\u53d1\u94f6\u884c", "\u5174\u4e1a\u94f6\u884c", "\u62db\u5546\u94f6\u884c", "\u4e2d\u56fd\u4eba\u6c11\u94f6\u884c", "\u4e2d\u56fd\u94f6\u884c", "\u4e2d\u56fd\u90ae\u653f", "\u4e2d\u4fe1\u94f6\u884c"};

    public static int getBankLogo(Context context, String bankName) {
        // Twenty-one ids, one per BANK_NAMES entry and in the same order; index 0 pairs with
        // BANK_NAMES[0], index 1 with BANK_NAMES[1], and so on.
        int[] bankLogos = {ResourceHelper.getDrawableId(context, "ipay_pay_logo"), ResourceHelper.getDrawableId(context, "ipay_bj_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_gs_bnak_logo"), ResourceHelper.getDrawableId(context, "ipay_gd_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_gf_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_gzsy_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_hx_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_hf_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_js_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_jt_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_ms_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_ny_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_pf_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_sh_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_sf_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_xy_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_zs_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_zgrm_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_zg_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_zgyz_bank_logo"), ResourceHelper.getDrawableId(context, "ipay_zx_bnak_logo")};
        int bankIndex = indexOfBank(bankName);
        if (bankIndex == -1) {
            // Unknown, null and empty names all end here and get the default logo rather than one
            // of the listed ones.
            return ResourceHelper.getDrawableId(context, "ipay_default_bank_logo");
        }
        // indexOfBank returns either -1, handled above, or an index below BANK_NAMES.length, so
        // this read stays in bounds as long as both arrays keep the same length.
        return bankLogos[bankIndex];
    }

    /**
     * Linear scan that returns the first position whose entry equals bankName, or -1. Example: the
     * second listed name gives 1, so getBankLogo returns the second logo id.
     */
    private static int indexOfBank(String bankName) {
        // TextUtils.isEmpty is true for both null and "", so neither value reaches bankName.equals
        // and no NullPointerException is raised here.
        if (!TextUtils.isEmpty(bankName)) {
            for (int i = 0; i < BANK_NAMES.length; i++) {
                if (bankName.equals(BANK_NAMES[i])) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Same lookup as getBankLogo, over a parallel array of watermark ids; an unmatched name gets
     * the default watermark instead.
     */
    public static int getBankWatermark(Context context, String bankName) {
        int[] waterMarkIds = {ResourceHelper.getDrawableId(context, "ipay_pay_watermark"), ResourceHelper.getDrawableId(context, "ipay_bj_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_gs_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_gd_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_gf_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_gzsy_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_hx_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_hf_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_js_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_jt_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_ms_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_ny_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_pf_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_sh_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_sf_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_xy_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_zs_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_zgrm_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_zg_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_zgyz_bank_watermark"), ResourceHelper.getDrawableId(context, "ipay_zx_bank_watermark")};
        int bankIndex = indexOfBank(bankName);
        if (bankIndex == -1) {
            return ResourceHelper.getDrawableId(context, "ipay_default_bank_watermark");
        }
        return waterMarkIds[bankIndex];
    }

    /**
     * Unlike the other two getters, several banks share one background, so this array repeats ids.
     */
    public static int getBankBackground(Context context, String bankName) {
        // Position-for-position with BANK_NAMES; entry 0 is the only orange background and entry 3
        // the only purple one.
        int[] bgDrawableIds = {ResourceHelper.getDrawableId(context, "ipay_orange_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_purple_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_green_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_blue_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg"), ResourceHelper.getDrawableId(context, "ipay_green_bg"), ResourceHelper.getDrawableId(context, "ipay_red_bg")};
        int bankIndex = indexOfBank(bankName);
        if (bankIndex == -1) {
            // The fallback is the same blue id that several listed banks also use, so this return
            // value alone cannot tell an unknown bank from one of those.
            return ResourceHelper.getDrawableId(context, "ipay_blue_bg");
        }
        return bgDrawableIds[bankIndex];
    }
}
