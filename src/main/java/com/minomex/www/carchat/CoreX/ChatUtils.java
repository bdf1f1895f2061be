/*
 * Static helpers for chat screens. They build location strings, read answers out of chat survey
 * arrays, and list or resolve subscriber, site and operator names against stored subscriber and
 * operator data. They also replace text smileys with emoji characters. The name-to-ID lookups scan
 * the stored lists in order and return the first match. Several of the name arrays start with an
 * "All" entry.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatSurveyData;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models.Subscriber.Site;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Models.Visitor.Address;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatUtils {

    /**
     * Each non-empty part is added with a trailing ", ", except the country. So
     * ("Austin","TX","USA") gives "Austin, TX, USA", ("Austin","TX","") gives "Austin, TX, ", and
     * all-empty input gives "".
     */
    public static String getLocation(String city, String state, String country) {
        String location = "";
        if (!AppUtils.isStringNullOrEmpty(city)) {
            location += city + ", ";
        }
        if (!AppUtils.isStringNullOrEmpty(state)) {
            location += state + ", ";
        }

        if (!AppUtils.isStringNullOrEmpty(country)) {
            location += country;
        }
        return location;
    }

    /**
     * A LinkedHashMap keeps insertion order, which `getEmojiReplacedText` relies on. Several
     * smileys map to the same code point.
     */
    private static final HashMap<String, Integer> emojiReplacer = new LinkedHashMap<String, Integer>();

    static {
        emojiReplacer.put(":)", 0x1f601);
        emojiReplacer.put(">:(", 0x1f601);
        emojiReplacer.put(":(", 0x1f61e);
        emojiReplacer.put(":D", 0x1f603);
        emojiReplacer.put(":-D", 0x1f603);
        emojiReplacer.put(":p", 0x1f60b);
        emojiReplacer.put(":P", 0x1f60b);
        emojiReplacer.put(":O", 0x1f631);
        emojiReplacer.put("^_^", 0x1f612);
        emojiReplacer.put(":-$", 0x1f60A);
    }

    /**
     * Same joining rule as the string overload, but each part is trimmed first, so a part made
     * only of spaces is treated as empty.
     */
    public static String getLocation(Address address) {
        String location = "";
        if (!(address.city.trim().equals(""))) {
            location += address.city.trim() + ", ";
        }
        if (!address.state.trim().equals("")) {
            location += address.state.trim() + ", ";
        }
        if (!address.country.trim().equals("")) {
            location += address.country.trim();
        }
        return location;
    }

    /**
     * Stops at the first "Visitor Question" entry, even when that entry has no values. Later
     * entries with the same key are not read, and "" is returned in that case and when no entry
     * matches.
     */
    public static String getQuestionFromChatSurveyArr(ChatSurveyData[] surveyDatas) {
        String question = "";
        for (ChatSurveyData surveyData : surveyDatas) {
            if (surveyData.key.equals("Visitor Question")) {
                if (surveyData.values.length > 0) {
                    question = surveyData.values[0];
                }
                break;
            }
        }
        return question;
    }

    /**
     * Names are returned in storage order, with duplicates and nulls kept as they are.
     */
    public static String[] getAllSubscriberName(SubscriberStorage subscriberStorage) {
        ArrayList<SubscriberData> subscriberDatas = subscriberStorage.getSubscriberData();
        ArrayList<String> subsriberNameList = new ArrayList<String>();
        for (SubscriberData subscriberData : subscriberDatas) {
            subsriberNameList.add(subscriberData.name);
        }
        return subsriberNameList.toArray(new String[0]);
    }

    /**
     * "All" comes first, then every site of every subscriber in storage order. No per-subscriber
     * filtering or de-duplication is done here.
     */
    public static String[] getAllSiteName(SubscriberStorage subscriberStorage) {
        ArrayList<SubscriberData> subscriberDatas = subscriberStorage.getSubscriberData();

        ArrayList<String> siteNameList = new ArrayList<>();
        siteNameList.add("All");

        for (SubscriberData subscriberData : subscriberDatas) {
            for (Site site : subscriberData.sites) {
                siteNameList.add(site.name);
            }
        }
        return siteNameList.toArray(new String[0]);
    }

    /**
     * Always exactly two entries: "All" and the logged-in user's display name.
     */
    public static String[] getAllOperatorsName() {
        ArrayList<String> operatorNameList = new ArrayList<>();
        operatorNameList.add("All");
        operatorNameList.add(CWApplication.getInstance().getUserInfo().UserInfo.DisplayName);
        return operatorNameList.toArray(new String[0]);
    }

    /**
     * Returns the ID of the first subscriber whose name equals the given name exactly, or null
     * when none does.
     */
    public static String getSubscriberID(String subscriberName, SubscriberStorage subscriberStorage) {
        ArrayList<SubscriberData> subscriberDatas = subscriberStorage.getSubscriberData();
        for (SubscriberData data : subscriberDatas) {
            if (subscriberName.equals(data.name)) {
                return data.id;
            }
        }
        return null;
    }

    /**
     * A null `subscriberId` searches the sites of every subscriber. Otherwise only the subscriber
     * with that ID is searched. The first site whose name matches wins.
     */
    public static String getSiteID(String siteName, String subscriberId, SubscriberStorage subscriberStorage) {
        ArrayList<SubscriberData> subscriberDatas = subscriberStorage.getSubscriberData();
        for (SubscriberData data : subscriberDatas) {
            if (subscriberId != null && !subscriberId.equals(data.id))
                continue;
            for (Site site : data.sites) {
                if (siteName.equals(site.name)) {
                    return site.id;
                }
            }
        }
        return null;
    }

    /**
     * Maps a display name to a username. When no stored operator matches, it falls back to the
     * logged-in user's own username instead of returning null.
     */
    public static String getOperatorName(String displayName) {
        for (OperatorData operatorData : CWApplication.getInstance().getStorageManager().getOperatorsData()) {
            if (operatorData.DisplayName.equals(displayName)) {
                return operatorData.Username;
            }
        }
        return CWApplication.getInstance().getUserInfo().UserInfo.Username;
    }

    /**
     * Only the first subscriber whose ID matches contributes sites. An unknown ID yields just
     * ["All"].
     */
    public static String[] getSiteList(String subscriberID, SubscriberStorage subscriberStorage) {
        ArrayList<SubscriberData> subscriberDatas = subscriberStorage.getSubscriberData();
        ArrayList<String> siteNameList = new ArrayList<>();
        siteNameList.add("All");
        for (SubscriberData subscriberData : subscriberDatas) {
            if (subscriberData.id.equals(subscriberID)) {
                for (Site site : subscriberData.sites) {
                    siteNameList.add(site.name);
                }
                break;
            }
        }
        return siteNameList.toArray(new String[0]);
    }

    /**
     * Replacement follows insertion order, so a longer key such as ">:(" is applied before ":(",
     * which it contains.
     */
    public static String getEmojiReplacedText(String text) {
        for (Map.Entry<String, Integer> emoji : emojiReplacer.entrySet()) {
            text = text.replace(emoji.getKey(),
                    ChatUtils.getEmojiByUnicode(emoji.getValue().intValue()));
        }
        return text;
    }

    /**
     * `Character.toChars` returns two UTF-16 chars for code points above 0xFFFF, as every value in
     * the table is, so each smiley becomes a surrogate pair.
     */
    private static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    public static boolean isComposingMessage(ChatMessageData chatMessageData) {
        String typingStatus = chatMessageData.typingStatus;
        // Exact, case-sensitive match; a null status counts as not composing.
        if (typingStatus != null && typingStatus.equals("Composing")) {
            return true;
        } else {
            return false;
        }
    }
}
