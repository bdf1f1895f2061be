/*
 * Tracks whether each of four one-time help prompts has been shown, keeping one boolean per prompt
 * in a private SharedPreferences file, and draws such prompts over a target view with the
 * MaterialTapTargetPrompt library. Each *Shown method reads a flag that defaults to true and
 * clears it on that first read, so for a given key it returns true once and false on every later
 * call. A caller checks one of these flags and, on true, shows the prompt with either the
 * rectangular or the round builder method. Keys are built once per class load from the app
 * category, so each category keeps separate flags in the same file.
 */
package com.minomex.www.carchat.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.Enum._AppCategory;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class HelpTapTarget {
   /**
    * Preference keys, fixed when the class loads, so a change to AppConfig.appCategory afterwards
    * does not affect them.
    */
   private static final String MY_CHATS, OTHERS_CHAT, OPERATORS, PRO_ACTIVE_SMS;
   private SharedPreferences sharedPreferences;

   // Preference keys are prefixed with the app category
   static {
       _AppCategory appCategory = AppConfig.appCategory;
       MY_CHATS = appCategory + "_my_chats";
       OTHERS_CHAT = appCategory + "_others_chat";
       OPERATORS = appCategory + "_operators";
       PRO_ACTIVE_SMS = appCategory + "_pro_active_sms";
   }

    public HelpTapTarget(Context context){
        sharedPreferences = context.getSharedPreferences("chatlead_shared_preferences", Context.MODE_PRIVATE);
     }

    public boolean myChatsHelpShown(){
        // The default of true makes a key that was never written count as not yet shown.
        boolean isshow = sharedPreferences.getBoolean(MY_CHATS, true);
        if (isshow){
            // apply writes to disk asynchronously but updates the in-memory value at once, so a
            // second call in the same process already reads false.
            sharedPreferences.edit().putBoolean(MY_CHATS, false).apply();
        }
        return isshow;
    }

    public boolean othersChatHelpShown(){
        boolean isshow = sharedPreferences.getBoolean(OTHERS_CHAT, true);
        if (isshow) {
            sharedPreferences.edit().putBoolean(OTHERS_CHAT, false).apply();
        }
        return isshow;
    }

    public boolean operatorsShown(){
        boolean isshow =  sharedPreferences.getBoolean(OPERATORS, true);
        if (isshow) {
            sharedPreferences.edit().putBoolean(OPERATORS, false).apply();
        }
        return isshow;
    }

    public boolean proActiveSMSShown(){
        boolean isshow = sharedPreferences.getBoolean(PRO_ACTIVE_SMS, true);
        if (isshow){
            sharedPreferences.edit().putBoolean(PRO_ACTIVE_SMS, false).apply();
        }
        return isshow;
    }

    /**
     * Rectangular highlight: both the background and the focal area are rectangles fitted around
     * the target view.
     */
    public void initHelpViewRect(Activity context, View view, String primaryText, String secondaryText){
        new MaterialTapTargetPrompt.Builder(context)
                .setTarget(view)
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    // The state listener ignores every state change, so dismissing the prompt has
                    // no side effects here.
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                })
                .show();
    }

    /**
     * Round highlight using the library's default circular shapes, animated with a
     * fast-out-slow-in curve.
     */
    public void initHelpViewRound(Activity context, View view, String primaryText, String secondaryText){
        new MaterialTapTargetPrompt.Builder(context)
                .setTarget(view)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                })
                .show();
    }
}
