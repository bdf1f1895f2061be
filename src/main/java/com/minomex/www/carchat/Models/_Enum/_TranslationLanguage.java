/*
 * Translation languages: None plus 52 languages in alphabetical order, each with a number and a
 * display label. Gson reads and writes only the number string from @SerializedName, for example
 * "13" for English. A number outside 0 to 52 reads as null, which is how Gson's enum adapter
 * treats unknown names. For every constant the number, the annotation and the ordinal are equal,
 * so Yiddish is 52 in all three.
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _TranslationLanguage {

    /**
     * None takes 0, the slot before Afrikaans. A language inserted mid-list would shift every
     * later ordinal but would leave the numbers and annotations as written.
     */
    @SerializedName(value = "0")
    None(0,"None"),
    @SerializedName(value = "1")
    Afrikaans(1,"Afrikaans"),
    @SerializedName(value = "2")
    Albanian(2,"Albanian"),
    @SerializedName(value = "3")
    Arabic(3,"Arabic"),
    @SerializedName(value = "4")
    Belarusian(4,"Belarusian"),
    @SerializedName(value = "5")
    Bulgarian(5,"Bulgarian"),
    @SerializedName(value = "6")
    Catalan(6,"Catalan"),
    /**
     * Two of the 53 labels differ from their constant names: the Chinese entries gain a space, as
     * in "Chinese Simplified".
     */
    @SerializedName(value = "7")
    ChineseSimplified(7,"Chinese Simplified"),
    @SerializedName(value = "8")
    ChineseTraditional(8,"Chinese Traditional"),
    @SerializedName(value = "9")
    Croatian(9,"Croatian"),
    @SerializedName(value = "10")
    Czech(10,"Czech"),
    @SerializedName(value = "11")
    Danish(11,"Danish"),
    @SerializedName(value = "12")
    Dutch(12,"Dutch"),
    @SerializedName(value = "13")
    English(13,"English"),
    @SerializedName(value = "14")
    Estonian(14,"Estonian"),
    @SerializedName(value = "15")
    Filipino(15,"Filipino"),
    @SerializedName(value = "16")
    Finnish(16,"Finnish"),
    @SerializedName(value = "17")
    French(17,"French"),
    @SerializedName(value = "18")
    Galician(18,"Galician"),
    @SerializedName(value = "19")
    German(19,"German"),
    @SerializedName(value = "20")
    Greek(20,"Greek"),
    @SerializedName(value = "21")
    Hebrew(21,"Hebrew"),
    @SerializedName(value = "22")
    Hindi(22,"Hindi"),
    @SerializedName(value = "23")
    Hungarian(23,"Hungarian"),
    @SerializedName(value = "24")
    Icelandic(24,"Icelandic"),
    @SerializedName(value = "25")
    Indonesian(25,"Indonesian"),
    @SerializedName(value = "26")
    Irish(26,"Irish"),
    @SerializedName(value = "27")
    Italian(27,"Italian"),
    @SerializedName(value = "28")
    Japanese(28,"Japanese"),
    @SerializedName(value = "29")
    Korean(29,"Korean"),
    @SerializedName(value = "30")
    Latvian(30,"Latvian"),
    @SerializedName(value = "31")
    Lithuanian(31,"Lithuanian"),
    @SerializedName(value = "32")
    Macedonian(32,"Macedonian"),
    @SerializedName(value = "33")
    Malay(33,"Malay"),
    @SerializedName(value = "34")
    Maltese(34,"Maltese"),
    @SerializedName(value = "35")
    Norwegian(35,"Norwegian"),
    @SerializedName(value = "36")
    Persian(36,"Persian"),
    @SerializedName(value = "37")
    Polish(37,"Polish"),
    @SerializedName(value = "38")
    Portuguese(38,"Portuguese"),
    @SerializedName(value = "39")
    Romanian(39,"Romanian"),
    @SerializedName(value = "40")
    Russian(40,"Russian"),
    @SerializedName(value = "41")
    Serbian(41,"Serbian"),
    @SerializedName(value = "42")
    Slovak(42,"Slovak"),
    @SerializedName(value = "43")
    Slovenian(43,"Slovenian"),
    @SerializedName(value = "44")
    Spanish(44,"Spanish"),
    @SerializedName(value = "45")
    Swahili(45,"Swahili"),
    @SerializedName(value = "46")
    Swedish(46,"Swedish"),
    @SerializedName(value = "47")
    Thai(47,"Thai"),
    @SerializedName(value = "48")
    Turkish(48,"Turkish"),
    @SerializedName(value = "49")
    Ukrainian(49,"Ukrainian"),
    @SerializedName(value = "50")
    Vietnamese(50,"Vietnamese"),
    @SerializedName(value = "51")
    Welsh(51,"Welsh"),
    @SerializedName(value = "52")
    Yiddish(52,"Yiddish");

    private int value;
    private String description;

    /**
     * Runs once for each constant at class load and stores the pair from its declaration.
     */
    _TranslationLanguage(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Returns the numeric code, for example 44 for Spanish, which matches that constant's JSON
     * string "44".
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the human-readable label, which equals the constant name except for the two Chinese
     * entries.
     */
    public String getDescription() {
        return description;
    }
}
