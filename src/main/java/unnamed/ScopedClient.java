/*
 * Base client for a remote service that exposes the scopes from its settings: they are reported as
 * requested scopes only when sign-in is required and always as implied scopes, with no account
 * attached.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public abstract class ScopedClient extends RemoteServiceClient implements ServiceConnection2 {
	public final Set scopes;

	public ScopedClient(Context context, Looper looper, int clientSettingsId, ImageLoader clientSettings, StatusListener connectedListener, FailureListener connectionFailedListener) {
		// Both listeners are null-checked and wrapped before reaching the superclass, and the
		// client name comes from the settings object.
		super(context, looper, ClientSettings.getInstance(context), ApiAvailability.INSTANCE, clientSettingsId, new TopicHolder(14, ArticleParser.checkNotNull(connectedListener)), new MultiTaskHandler2(14, ArticleParser.checkNotNull(connectionFailedListener)), (String)  clientSettings.clientName);
		Set requiredScopesForApi = (Set) clientSettings.requiredScopes;
		Iterator iterator = requiredScopesForApi.iterator();
		while (iterator.hasNext()) {
			if (!requiredScopesForApi.contains((Scope) iterator.next())) {
				FirebaseComponentFactory.failState("Expanding scopes is not permitted, use implied scopes instead");
				throw null;
			}
		}
		this.scopes = requiredScopesForApi;
	}

	@Override
	public final Set getScopes() {
		// Without sign-in the shared empty set is returned, which cannot be modified.
		return requiresSignIn() ? this.scopes : Collections.EMPTY_SET;
	}

	@Override
	public final Account getAccount() {
		return null;
	}

	@Override
	public final Set getImpliedScopes() {
		return this.scopes;
	}
}
