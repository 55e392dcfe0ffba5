package com.obnonia.wealth.main;

/**
 * "我的"页各行的编号(ini [mine] c<i> 的第二个字段)与其页面
 */
public class MineUtils {
    /** 积分商城(H5) */
    public static final int ID_MALL_CENTER = 3;
    /** 用户协议 */
    public static final int ID_USER_AGREEMENT = 7;

    public static boolean isMallCenter(int id) {
        return id == ID_MALL_CENTER;
    }

    /** 本程序有页面的编号对应的 Activity, 其它编号为 null */
    public static Class<?> getTargetClass(int id) {
        switch (id) {
            case ID_USER_AGREEMENT:
                return PrivacyActivity.class;
            default:
                return null;
        }
    }
}
