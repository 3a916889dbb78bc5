/*
 * Converts text to pinyin one character at a time from a small built-in table, for sorting and
 * indexing city names. The table string is parsed once into a map when the shared instance is
 * first requested. getSelling then looks up each character and falls back to the lower-cased
 * character itself, so unlisted characters and ASCII pass through.
 */
package com.dradaria.customview.citySelector;

import java.util.HashMap;
import java.util.Map;

/**
 * Chinese to pinyin (lower case, no tones) for the characters of the bundled city names. Readings
 * are the ones those place names use (重庆 chong, 长沙 chang); other characters are kept as they are.
 */
public class CharacterParser {

    /**
     * Each entry is one character followed directly by its reading in the letters a to z; the next
     * character outside a to z starts the next entry.
     */
    private static final String TABLE = "上shang下xia丘qiu东dong中zhong丰feng云yun五wu京jing侯hou关guan兴xing北bei区qu"
            + "华hua南nan历li原yuan厦xia台tai合he吴wu和he哈ha圳zhen坝ba坪ping城cheng塔ta大da天tian太tai姑gu宁ning"
            + "安an家jia小xiao尔er山shan岗gang岛dao岩yan岳yue岸an州zhou市shi平ping广guang庄zhuang庆qing店dian徐xu"
            + "心xin思si成cheng新xin无wu昆kun昌chang明ming春chun曙shu朝chao杭hang林lin桥qiao梁liang楼lou武wu水shui"
            + "汇hui汉han江jiang沈shen沙sha河he波bo泽ze津jin洪hong洲zhou济ji浦pu海hai淀dian淮huai深shen渝yu温wen"
            + "湖hu湾wan溪xi滨bin玄xuan珠zhu瑶yao田tian盘pan石shi碑bei福fu秀xiu秦qin罗luo羊yang肥fei芙fu苏su荔li"
            + "蓉rong虎hu蜀shu西xi贵gui越yue迎ying连lian道dao郑zheng都du鄞yin里li重chong金jin锡xi锦jin长chang门men"
            + "阳yang雁yan青qing香xiang鹿lu麓lu黄huang鼓gu龙long";

    private static CharacterParser instance;

    private final Map<Character, String> readings = new HashMap<Character, String>();

    /**
     * Takes one character as the key, then consumes the a to z run after it as the value, so
     * "上shang" yields 上 → shang. A key followed directly by another key gets an empty reading, and
     * a repeated key keeps its last reading.
     */
    private CharacterParser() {
        int i = 0;
        while (i < TABLE.length()) {
            char c = TABLE.charAt(i++);
            int start = i;
            while (i < TABLE.length() && TABLE.charAt(i) >= 'a' && TABLE.charAt(i) <= 'z') {
                i++;
            }
            readings.put(c, TABLE.substring(start, i));
        }
    }

    /**
     * Synchronized so that concurrent first calls build the table only once.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Readings are joined with no separator; a null argument throws NullPointerException at
     * length().
     */
    public String getSelling(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            String reading = readings.get(c);
            // toLowerCase uses the default locale, so under a Turkish locale an ASCII "I" becomes
            // a dotless i.
            sb.append(reading != null ? reading : String.valueOf(c).toLowerCase());
        }
        return sb.toString();
    }
}
