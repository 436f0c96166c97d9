package cn.norvero.bdlsspace.modules.cityselecter.utils;

import com.caltevan.utils.PingYinUtil;

/**
 * Spells Chinese text in pinyin for sorting the city list.
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * The pinyin of the text, e.g. "北京" gives "beijing"; other characters are kept. null gives "".
     */
    public String getSelling(String chs) {
        return PingYinUtil.getPingYin(chs);
    }
}
