/*
 * Holds one user's account and profile settings as public fields with no behaviour of their own.
 * Text fields start as empty strings, numeric fields at zero, flags at false, and the lists and
 * JSON arrays start empty, so a new instance has no null fields until code assigns one. Callers
 * read and write the fields directly.
 */
package unnamed;

import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.InoTeam;
import java.util.ArrayList;
import org.json.JSONArray;

public class UserProfile {
    public String accountType = "";
    public String accountTypeDisplay = "";
    public String accountTypeValidUntil = "";
    public String articleTranslateFrom = "";
    public String articleTranslateTo = "";
    public int articleTranslations;
    /**
     * A raw list with no element type, so anything read from it comes back as Object and must be
     * cast.
     */
    public ArrayList blockedUsers = new ArrayList();
    public int blueskyIntegrationEnabled;
    public String confirmed = "";
    public String confirmedOn = "";
    public ArrayList<String> connectedAccounts = new ArrayList<>();
    public ArrayList<ConnectedUser> connectedUsers = new ArrayList<>();
    public String dateFormat = "";
    public String disableSocial = "";
    public JSONArray highlighters = new JSONArray();
    public String imageProxyEnabled = "";
    public int imageProxyMode;
    public JSONArray intelligencePrompts = new JSONArray();
    public boolean isBloggerUser;
    public boolean isMultiLoginEnabled;
    public String locale = "";
    public int maxTaggedArticles;
    public int mobileNotificationsOffers;
    public int mobileNotificationsRecContent;
    public int mobileNotificationsTips;
    public String name = "";
    public String plan = "";
    public String planEnd = "";
    public String planSwitch = "";
    public String profilePicture = "";
    public String promoBgColor = "";
    public String promoColor = "";
    public String promoText = "";
    public String registeredOn = "";
    public String separateTags = "";
    public int signupTimeSec;
    /**
     * These counts and limits are kept as text, so numeric use needs parsing first.
     */
    public String subscriptionsCount = "";
    public String subscriptionsLimit = "";
    public String subscriptionsLimitPro = "";
    public String summary = "";
    public ArrayList<InoTeam> teams = new ArrayList<>();
    public String timezone = "";
    public int translateDailyLimit;
    public int translateDailyUsage;
    public int ttsDailyLimit;
    public int ttsDailyUsage;
    public int twitterIntegrationEnabled;
    public String unreadCountLimit = "";
    public String userEmail = "";
    public String userId = "";
    public String userName = "";
    public String userProfileId = "";

    /**
     * Has no body of its own; the field initializers above run first and give every field its
     * default.
     */
    public UserProfile() {
    }
}
