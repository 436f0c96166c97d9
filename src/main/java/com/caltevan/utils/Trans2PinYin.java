/*
 * Turns each character of the text into Latin letters. A character gets its syllable from a map
 * built once at class load; failing that, a Chinese character gets PingYinUtil's GB2312 first
 * letter; otherwise the character is kept. PingYinUtil checks the same map first, so a character
 * added to SYLLABLES changes its spelling in both classes. The joined result is capitalised only
 * when some character changed.
 */
package com.caltevan.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Spells Chinese place names in pinyin for the English interface. Characters of a small own table
 * (those of the common city names) get their full syllable; any other Chinese character gets its
 * first letter (see PingYinUtil), and other characters are kept.
 */
public class Trans2PinYin {

    /**
     * Each row is a syllable followed by the characters spelled with it; row order does not
     * matter, since the rows are only used to fill TABLE.
     */
    private static final String[][] SYLLABLES = {
            {"a", "阿"}, {"ao", "澳"}, {"an", "安鞍"}, {"ba", "坝巴"}, {"bao", "保宝包"}, {"bei", "北"}, {"beng", "蚌"},
            {"bin", "滨宾"}, {"bo", "波博"}, {"bu", "埠"}, {"cang", "沧"}, {"chang", "长常昌"},
            {"cheng", "成城承"}, {"chong", "重充"}, {"chuan", "川"}, {"chun", "春"}, {"da", "大"},
            {"dan", "郸"}, {"dao", "岛"}, {"de", "德"}, {"ding", "定"}, {"dong", "东"}, {"du", "都"},
            {"er", "尔"}, {"fang", "坊"}, {"fei", "肥"}, {"feng", "封"}, {"fo", "佛"}, {"fu", "福"},
            {"gan", "赣"}, {"gang", "港"}, {"guan", "莞关"}, {"guang", "广"}, {"gui", "贵桂"},
            {"ha", "哈"}, {"hai", "海"}, {"han", "汉邯"}, {"hang", "杭"}, {"hao", "浩"}, {"he", "和合菏"},
            {"heng", "衡"}, {"hu", "呼湖"}, {"hua", "华"}, {"huai", "淮"}, {"huang", "皇黄"},
            {"hui", "惠"}, {"ji", "吉济鸡"}, {"jia", "嘉家"}, {"jiang", "江"}, {"jie", "揭"},
            {"jin", "津金"}, {"jing", "京"}, {"jiu", "九"}, {"kai", "开"}, {"kou", "口"},
            {"kun", "昆"}, {"la", "拉"}, {"lan", "兰"}, {"lang", "廊"}, {"le", "乐"}, {"li", "丽理"},
            {"lian", "连"}, {"liao", "聊"}, {"lin", "林临"}, {"liu", "柳"}, {"lu", "鲁泸"},
            {"luo", "洛"}, {"ma", "马"}, {"mao", "茂"}, {"men", "门"}, {"mian", "绵"},
            {"ming", "明名"}, {"mu", "木"}, {"nan", "南"}, {"ning", "宁"}, {"pu", "莆"}, {"qi", "齐"}, {"qian", "迁"},
            {"qin", "秦"}, {"qing", "青清庆"}, {"quan", "泉"}, {"ri", "日"}, {"sa", "萨"}, {"san", "三"},
            {"sha", "沙"}, {"shan", "山汕"}, {"shang", "上"}, {"shao", "绍韶"}, {"shen", "深沈"},
            {"shi", "石市"}, {"shui", "水"}, {"su", "苏宿"}, {"tai", "太台泰"}, {"tan", "潭"},
            {"tang", "唐"}, {"te", "特"}, {"tian", "天田"}, {"tong", "通同"}, {"tou", "头"},
            {"wei", "潍威"}, {"wen", "温"}, {"wu", "武无乌芜"}, {"xi", "西锡"}, {"xia", "厦"},
            {"xian", "咸"}, {"xiang", "香襄湘乡"}, {"xin", "新"}, {"xing", "兴邢"}, {"xu", "徐"},
            {"ya", "亚"}, {"yan", "烟盐延"}, {"yang", "阳扬"}, {"yi", "宜沂义"}, {"yin", "银"},
            {"ying", "营"}, {"yu", "榆"}, {"yuan", "原远"}, {"yue", "岳"}, {"yun", "云"},
            {"zao", "枣"}, {"ze", "泽"}, {"zhan", "湛"}, {"zhang", "张漳"}, {"zhao", "肇照"}, {"zhen", "镇圳"},
            {"zheng", "郑"}, {"zhong", "中"}, {"zhou", "州洲舟"}, {"zhu", "珠株"}, {"zhuang", "庄"},
            {"zi", "淄"}, {"zun", "遵"},
    };

    private static final Map<Character, String> TABLE = new HashMap<Character, String>();

    static {
        // Static initialisers run in textual order, so the array must stay declared above this
        // block.
        for (String[] entry : SYLLABLES) {
            String chars = entry[1];
            for (int i = 0; i < chars.length(); i++) {
                // put overwrites, so a character listed under two syllables keeps the later one.
                TABLE.put(chars.charAt(i), entry[0]);
            }
        }
    }

    /**
     * Full syllable of a table character, or null when the character is not in the table.
     */
    static String syllableOf(char c) {
        // The char is boxed for the lookup; a miss, which includes every non-Chinese character,
        // gives null.
        return TABLE.get(c);
    }

    /**
     * "北京" gives "Beijing"; null gives null.
     */
    public static String trans2PinYin(String chinese) {
        if (chinese == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            String syllable = syllableOf(c);
            if (syllable != null) {
                builder.append(syllable);
            } else if (PingYinUtil.isChinese(c) && PingYinUtil.getFirstLetter(c) != 0) {
                builder.append(PingYinUtil.getFirstLetter(c));
            } else {
                builder.append(c);
            }
        }
        String result = builder.toString();
        // Comparing with the input skips capitalising when nothing was converted, so "abc" comes
        // back unchanged, while "北京 2" becomes "beijing 2" and then "Beijing 2".
        if (result.length() > 0 && !result.equals(chinese)) {
            result = result.substring(0, 1).toUpperCase(Locale.ENGLISH) + result.substring(1);
        }
        return result;
    }
}
