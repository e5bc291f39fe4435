/*
 * Static helpers for the app's screens: reading the action bar height from the theme, turning
 * server timestamps into relative French phrases through TimeUtils, rewriting smiley codes in
 * comment text into HTML img tags, opening the app's store page, and tinting the toolbar, tab
 * strip and status bar with a category colour. The methods share no state and can be called in any
 * order. getFormatPublishTime passes on whatever getTimeAgo returns, null included.
 */
package com.norlelin.paladin.seneweb.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlelin.paladin.seneweb.Config;
import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.ui.BaseActivity;
import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UIUtils {

    /**
     * One-entry attribute array, so index 0 of the TypedArray is actionBarSize; being static, each
     * call reuses the same array.
     */
    private static final int[] RES_IDS_ACTION_BAR_SIZE = { R.attr.actionBarSize };

    /**
     * Calcula o tamanho da barra de ação do dispositivo. Útil para criar layouts
     * personalizados que a barra. de ação ligada.
     * @return int Tamanho da barra de ação do dispositivo.
     */
    public static int calculateActionBarSize(Context context) {
        // Each lookup step can yield null, and each returns 0 then, so callers get 0 rather than
        // an exception when no context or theme is available.
        if (context == null) {
            return 0;
        }

        Resources.Theme curTheme = context.getTheme();
        if (curTheme == null) {
            return 0;
        }

        TypedArray att = curTheme.obtainStyledAttributes(RES_IDS_ACTION_BAR_SIZE);
        if (att == null) {
            return 0;
        }

        // getDimension gives pixels for the current screen, or the default 0 when the theme does
        // not define the attribute; the cast truncates, so 56.7 px becomes 56. The array is
        // recycled before returning so it goes back to the pool.
        float size = att.getDimension(0, 0);
        att.recycle();
        return (int) size;
    }

    /**
     * Retorna a data corrente do dispositivo em ms
     * @param context Context, Contexto.
     * @return long Data.
     */
    public static long getCurrentTime(Context context) {
        // The context is ignored; the value is plain wall-clock milliseconds, so changing the
        // device clock shifts every relative time built from it.
        return System.currentTimeMillis();
    }

    /**
     * Converte uma data YYYY-MM-DD HH:MM:SS em uma data / hora compreensível ( à la Reddit)
     * @param context Context App.
     * @param dateCreation a Data / hora.
     * */
    public static String getFormatPublishTime(Context context, String dateCreation) {
        // The pattern carries no zone, so the text is read in the device's default time zone, and
        // SERVER_TIME_OFFSET is added to the parsed milliseconds before getTimeAgo compares them
        // with now. Text that does not match the pattern leaves the empty string as the result. A
        // time that lands in the future after the offset makes getTimeAgo return null, which is
        // returned as is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long date = 0;
        String currentDate = "";
        try {
            Date d = format.parse(dateCreation);
            date = d.getTime();
            date += Config.SERVER_TIME_OFFSET;
            currentDate = TimeUtils.getTimeAgo(date, context);
        } catch (ParseException ex) {

        }
        return currentDate;
    }

    /**
     * Rewrites smiley codes into HTML img tags flanked by non-breaking spaces, one literal,
     * case-sensitive String.replace per code, each replacing every occurrence. The lines run in
     * sequence over the growing string, so each later line also sees the HTML inserted by earlier
     * ones; ":)" is handled first, before any inserted src or alt text exists for it to match.
     */
    public static String processComment(String comment) {
        String smiley_server = "http://images.newsportal.example/dynamic/modules";
        // Substituet smiley

            comment = comment.replace(":)", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/smile.gif' alt=':)'>&nbsp;");
            comment = comment.replace(":mbeulei:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/mbeulei.gif' alt='mbeulei'>&nbsp;");
            // Like ":)", a code without colons around it, so it matches inside ordinary text too.
            comment = comment.replace(":-D", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/contaan.gif' alt=':-D'>&nbsp;");
            comment = comment.replace(":cool:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/cool.gif' alt='cool'>&nbsp;");
            // First-set alt texts that keep their colons, like ':hun:' and ':sad:', stay intact
            // only because no later line uses those codes; adding such a code to the second set
            // would rewrite the alt inside a tag already inserted.
            comment = comment.replace(":hun:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/jaaxle.gif' alt=':hun:'>&nbsp;");
            // In this set a code's image need not share its name: :hun: loads jaaxle.gif, :cry:
            // loads joyy.gif and :sad: loads triste.gif.
            comment = comment.replace(":cry:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/joyy.gif' alt=':cry:'>&nbsp;");
            comment = comment.replace(":love:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/jumpy.gif' alt=':love:'>&nbsp;");
            comment = comment.replace(":khelou:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/khelou.gif' alt='khelou'>&nbsp;");
            comment = comment.replace(":?:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/question.gif' alt=':?:'>&nbsp;");
            comment = comment.replace(":jumpy:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/jumpy2.gif' alt='jumpy'>&nbsp;");
            comment = comment.replace(":sad:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/triste.gif' alt=':sad:'>&nbsp;");
            comment = comment.replace(":bravo:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/bravo.gif' alt='bravo'>&nbsp;");
            comment = comment.replace(":haha:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/rigolo.gif' alt=':haha:'>&nbsp;");
            comment = comment.replace(":dedet:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/nono.gif' alt=':dedet:'>&nbsp;");
            comment = comment.replace(":sn:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/sunugaal.gif' alt=':sn:'>&nbsp;");
            comment = comment.replace(":down:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/thumbsdown.gif' alt=':down:'>&nbsp;");
            // :up: and :down: never match inside the second set's :thumbsup: or :thumbsdown:,
            // since those have no colon right before up or down.
            comment = comment.replace(":up:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/thumbsup.gif' alt=':up:'>&nbsp;");
            comment = comment.replace(":danse:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/danse.gif' alt='danse'>&nbsp;");
            // Loads the same image file as :taala_sylla: in the second set, reached through a
            // different code.
            comment = comment.replace(":tala-sylla:", "&nbsp;<img src='" + smiley_server + "/news/images/smileys/taala_sylla.gif' alt=':tala-sylla:'>&nbsp;");

            // Second set, one code per image named after its file. Codes listed in both sets, such
            // as :bravo: and :cool:, are already rewritten by the first set by the time these
            // lines run, and the first set's alt texts for them carry no colons, so these lines
            // leave them alone.
            comment = comment.replace(":angle:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/angle.png\" alt=\":angle:\">&nbsp;");
            // Unlike the first set, each line here spells the image address out in full instead of
            // using smiley_server and quotes attributes with double quotes; each code appears once
            // in this set, so no later line rewrites an alt inserted here.
            comment = comment.replace(":baby-crawl:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/baby-crawl.gif\" alt=\":baby-crawl:\">&nbsp;");
            comment = comment.replace(":bindeu:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/bindeu.gif\" alt=\":bindeu:\">&nbsp;");
            comment = comment.replace(":bip-bip:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/bip-bip.gif\" alt=\":bip-bip:\">&nbsp;");
            comment = comment.replace(":bravo:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/bravo.gif\" alt=\":bravo:\">&nbsp;");
            comment = comment.replace(":brawoo:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/brawoo.gif\" alt=\":brawoo:\">&nbsp;");
            comment = comment.replace(":contaan:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/contaan.gif\" alt=\":contaan:\">&nbsp;");
            comment = comment.replace(":cool:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/cool.gif\" alt=\":cool:\">&nbsp;");
            comment = comment.replace(":cringe:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/cringe.png\" alt=\":cringe:\">&nbsp;");
            comment = comment.replace(":cringe2:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/cringe2.png\" alt=\":cringe2:\">&nbsp;");
            comment = comment.replace(":danse:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/danse.gif\" alt=\":danse:\">&nbsp;");
            comment = comment.replace(":elated:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/elated.png\" alt=\":elated:\">&nbsp;");
            comment = comment.replace(":emoshoot:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/emoshoot.gif\" alt=\":emoshoot:\">&nbsp;");
            comment = comment.replace(":fbblip:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbblip.png\" alt=\":fbblip:\">&nbsp;");
            comment = comment.replace(":fbcool:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbcool.png\" alt=\":fbcool:\">&nbsp;");
            comment = comment.replace(":fbdevil:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbdevil.png\" alt=\":fbdevil:\">&nbsp;");
            comment = comment.replace(":fbglass:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbglass.png\" alt=\":fbglass:\">&nbsp;");
            comment = comment.replace(":fbhang:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbhang.gif\" alt=\":fbhang:\">&nbsp;");
            comment = comment.replace(":fbhear:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbhear.png\" alt=\":fbhear:\">&nbsp;");
            comment = comment.replace(":fblike:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fblike.png\" alt=\":fblike:\">&nbsp;");
            comment = comment.replace(":fbmus:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbmus.png\" alt=\":fbmus:\">&nbsp;");
            comment = comment.replace(":fbsad:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbsad.png\" alt=\":fbsad:\">&nbsp;");
            comment = comment.replace(":fbsmileside:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbsmileside.png\" alt=\":fbsmileside:\">&nbsp;");
            comment = comment.replace(":fbsurprise:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbsurprise.png\" alt=\":fbsurprise:\">&nbsp;");
            comment = comment.replace(":fbtear:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbtear.png\" alt=\":fbtear:\">&nbsp;");
            comment = comment.replace(":fbwink:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/fbwink.png\" alt=\":fbwink:\">&nbsp;");
            comment = comment.replace(":frustre:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/frustre.gif\" alt=\":frustre:\">&nbsp;");
            comment = comment.replace(":ibit:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/ibit.png\" alt=\":ibit:\">&nbsp;");
            comment = comment.replace(":interrogation:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/interrogation.gif\" alt=\":interrogation:\">&nbsp;");
            comment = comment.replace(":jaaxle:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/jaaxle.gif\" alt=\":jaaxle:\">&nbsp;");
            comment = comment.replace(":joyy:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/joyy.gif\" alt=\":joyy:\">&nbsp;");
            // Order does not matter between :jumpy: and :jumpy2:, since :jumpy: needs a colon
            // right after the y and so never matches inside :jumpy2:; the same holds for :cringe:
            // and :cringe2:.
            comment = comment.replace(":jumpy:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/jumpy.gif\" alt=\":jumpy:\">&nbsp;");
            comment = comment.replace(":jumpy2:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/jumpy2.gif\" alt=\":jumpy2:\">&nbsp;");
            comment = comment.replace(":khelou:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/khelou.gif\" alt=\":khelou:\">&nbsp;");
            comment = comment.replace(":kiss:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/kiss.png\" alt=\":kiss:\">&nbsp;");
            comment = comment.replace(":lool:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/lool.png\" alt=\":lool:\">&nbsp;");
            comment = comment.replace(":looney:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/looney.gif\" alt=\":looney:\">&nbsp;");
            comment = comment.replace(":mbeulei:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/mbeulei.gif\" alt=\":mbeulei:\">&nbsp;");
            comment = comment.replace(":nohope:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/nohope.gif\" alt=\":nohope:\">&nbsp;");
            comment = comment.replace(":nono:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/nono.gif\" alt=\":nono:\">&nbsp;");
            comment = comment.replace(":question:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/question.gif\" alt=\":question:\">&nbsp;");
            comment = comment.replace(":rigolo:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/rigolo.gif\" alt=\":rigolo:\">&nbsp;");
            comment = comment.replace(":roadrunner:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/roadrunner.gif\" alt=\":roadrunner:\">&nbsp;");
            comment = comment.replace(":smile:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/smile.gif\" alt=\":smile:\">&nbsp;");
            comment = comment.replace(":sunugaal:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/sunugaal.gif\" alt=\":sunugaal:\">&nbsp;");
            comment = comment.replace(":taala_sylla:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/taala_sylla.gif\" alt=\":taala_sylla:\">&nbsp;");
            comment = comment.replace(":taz-smile:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/taz-smile.gif\" alt=\":taz-smile:\">&nbsp;");
            comment = comment.replace(":thumbs_up:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/thumbs_up.gif\" alt=\":thumbs_up:\">&nbsp;");
            comment = comment.replace(":thumbsdown:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/thumbsdown.gif\" alt=\":thumbsdown:\">&nbsp;");
            comment = comment.replace(":thumbsup:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/thumbsup.gif\" alt=\":thumbsup:\">&nbsp;");
            comment = comment.replace(":winkwink:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/winkwink.png\" alt=\":winkwink:\">&nbsp;");
            comment = comment.replace(":xaxataay:", "&nbsp;<img src=\"http://images.newsportal.example/content/newsportal/generic/images/smileys/xaxataay.gif\" alt=\":xaxataay:\">&nbsp;");

        // A comment containing none of the codes comes back unchanged.
        return comment;
    }

    /**
     * Opens the store listing for this app's own package through a market: URI with ACTION_VIEW.
     * When no installed app handles that scheme, startActivity throws ActivityNotFoundException
     * and a short toast with the seneweb_play_not_found string is shown instead; nothing else is
     * tried.
     */
    public static void launchMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.seneweb_play_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Colours the toolbar, and for a ToReadActivity its tab strip, with a category colour string,
     * falling back to R.color.primary_color when the string is null or empty. On API 21 and later
     * the status bar gets a darker shade of the same colour, or primary_color_dark on fallback. A
     * non-empty string that Color.parseColor cannot read, such as "blue-ish", throws
     * IllegalArgumentException from the first parse, before anything is coloured.
     */
    public static void setupHeaderBarColor(String categoryColor, BaseActivity activity) {
        if (!TextUtils.isEmpty(categoryColor)) {
            activity.getActionBarToolbar().setBackgroundColor(Color.parseColor(categoryColor));
            if (activity instanceof ToReadActivity) {
                // A null tab strip is skipped; the toolbar is used without such a check.
                if (((ToReadActivity) activity).getSlidingTabLayout() != null) {
                    ((ToReadActivity) activity).getSlidingTabLayout()
                            .setBackgroundColor(Color.parseColor(categoryColor));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float[] hsv = new float[3];
                int color = Color.parseColor(categoryColor);
                Color.colorToHSV(color, hsv);
                // Scales only the HSV value and keeps hue and saturation: #3366CC has value 0.8,
                // which becomes 0.64, giving roughly #2851A3, every channel cut to 80%.
                hsv[2] *= 0.8f; // value component
                color = Color.HSVToColor(hsv);
                activity.getWindow().setStatusBarColor(color);
            }
        } else {
            // The fallback uses fixed resource colours, so the status bar gets primary_color_dark
            // directly rather than a computed 80% shade of primary_color.
            activity.getActionBarToolbar().setBackgroundColor(
                    activity.getResources().getColor(R.color.primary_color));
            if (activity instanceof ToReadActivity) {
                if (((ToReadActivity) activity).getSlidingTabLayout() != null) {
                    ((ToReadActivity) activity).getSlidingTabLayout()
                            .setBackgroundColor(activity.getResources().getColor(R.color.primary_color));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(
                        activity.getResources().getColor(R.color.primary_color_dark));
            }
        }
    }
}
