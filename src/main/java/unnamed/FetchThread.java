package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * Sends one rule request from the rules list and hands the answer to RemoteTaskRunner on the main
 * thread. kind 0 switches the rule on or off (deactivate when ruleState is "1", else activate),
 * 1 deletes it, 2 runs it. responses[0] gets the body and codes[0] the HTTP status; both stay
 * unset when the request throws.
 */
public final class FetchThread implements Runnable {
    public final RulesFragment fragment;
    public final FilterRule rule;
    public final String[] responses;
    public final int[] codes;
    public final int kind;

    public FetchThread(RulesFragment fragment, FilterRule rule, String[] responses, int[] codes, int kind) {
        this.fragment = fragment;
        this.rule = rule;
        this.responses = responses;
        this.codes = codes;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String action;
        if (kind == 0) {
            action = rule.ruleState.equals("1") ? "deactivate" : "activate";
        } else if (kind == 1) {
            action = "delete";
        } else {
            action = "run";
        }
        try {
            String url = InoReaderApp.apiBaseUrl + String.format("rules/%s?id=%s", action, rule.id);
            responses[0] = InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, url, codes);
        } catch (Exception ignored) {
        }
        InoReaderApp.mainHandler.post(new RemoteTaskRunner(26 + kind, this));
    }
}
