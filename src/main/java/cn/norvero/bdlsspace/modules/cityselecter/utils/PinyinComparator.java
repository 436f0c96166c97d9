/*
 * Compares SortModel entries in three steps. Entries with "#" come before all others, then sort
 * letters are compared as strings, then the pinyin of the names, so cities with the same letter
 * sort by spelling.
 */
package cn.norvero.bdlsspace.modules.cityselecter.utils;

import cn.norvero.bdlsspace.modules.cityselecter.bean.SortModel;

import java.util.Comparator;

/**
 * Orders cities by their letter, "#" (no letter) first, then by the pinyin of their names.
 */
public class PinyinComparator implements Comparator<SortModel> {

    private static final String NO_LETTER = "#";

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        boolean noLetter1 = NO_LETTER.equals(l1);
        boolean noLetter2 = NO_LETTER.equals(l2);
        if (noLetter1 != noLetter2) {
            // When exactly one side is "#", that side goes first, whatever the other letter is.
            return noLetter1 ? -1 : 1;
        }
        // String.valueOf turns a null letter into the text "null", which is then compared and does
        // not throw; "B" against "C" gives a negative result.
        int byLetter = String.valueOf(l1).compareTo(String.valueOf(l2));
        if (byLetter != 0) {
            return byLetter;
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Cities that share a letter are ordered by the pinyin text that CharacterParser gives for
        // their names.
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
