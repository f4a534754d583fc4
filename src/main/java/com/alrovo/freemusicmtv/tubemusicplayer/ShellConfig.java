/*
 * Static fields shared across the app; IS_ENABLE_DOWNLOAD always evaluates to false because the
 * two compared literals are equal.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import org.json.JSONArray;

public class ShellConfig {
    //推荐的JSON文件
    public static String sRecmandJson=null;
    //是否开启下载
    public static boolean IS_ENABLE_DOWNLOAD = !"100"
            .equals("100");
    //推荐订阅频道JSON
    public static String subcribuChannelJson = "[\n"
            +"  \"https://www.youtube.com/channel/UCzuqhhs6NWbgTzMuM09WKDQ\"\n"
            +"]";
    public static JSONArray subJsonArray=null;
}
