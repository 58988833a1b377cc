package com.bralania.xh.net;

/**
 * Addresses of the app's server. All of them stand on BASE_URL, which a run or a test points at
 * another server with the system property xh.server (for example http://localhost:8080/).
 */
public class ClientUtil {

    public static final String BASE_URL = System.getProperty("xh.server", "http://localhost:8080/");

    //设置 / 协议
    public static final String getInitUrl = BASE_URL + "api/pub/init";
    public static final String xyUrl = BASE_URL + "agreement.html";

    //登录
    public static final String sendSmsUrl = BASE_URL + "api/sms/send";
    public static final String loginNewUrl = BASE_URL + "api/login/mobile";
    public static final String loginWnUrl = BASE_URL + "api/login/universal";
    public static final String memberUrl = BASE_URL + "api/member/info";

    //首页 / 停车记录
    public static final String getHomeBanner = BASE_URL + "api/index/home";
    public static final String parkUrl = BASE_URL + "api/park/add";
    public static final String parListUrl = BASE_URL + "api/park/list?page=";

    //音乐
    public static final String HOTMUSICURL = BASE_URL + "api/music/hot";
    public static final String NEWMUSICURL = BASE_URL + "api/music/new";
    public static final String topMusicUrl = BASE_URL + "api/music/mine";
    public static final String MUSICPLAYURL = BASE_URL + "api/music/play?id=";
    public static final String MUSICLISTURL = BASE_URL + "api/music/search?name=";
    public static final String qdscMusicUrl = BASE_URL + "api/music/fav/add";
    public static final String qxscMusicUrl = BASE_URL + "api/music/fav/remove?id=";
    public static final String isscMusicUrl = BASE_URL + "api/music/fav/state?id=";

    //新闻 / 天气 / 语音意图
    public static final String indexNews = BASE_URL + "api/news/list?page=";
    public static final String getWeatherUrl = BASE_URL + "api/weather";
    public static final String wordUrl = BASE_URL + "api/word/intent";

    //腾讯天气服务（TecentWeatherActivity），系统属性 xh.tencent 可指向别的服务器
    public static final String TENCENT_URL = System.getProperty("xh.tencent", "https://wis.qq.com/");
}
