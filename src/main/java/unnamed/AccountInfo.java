/*
 * Holder of account fields: the strings start empty, and verified stays null until it is set.
 */
package unnamed;

public class AccountInfo {
    public String avatarUrl = "";
    public String email = "";
    public String name = "";
    public int tagArticleLimit;
    public int ttsLimit;
    public int ttsUsage;
    public Boolean verified;

    public AccountInfo() {
    }
}
