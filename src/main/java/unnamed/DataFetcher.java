/*
 * Loads data at a Glide priority into a callback, with cancel and cleanup.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataFetcher {
	void loadData(Priority priority, ResultCallback2 callback);

	void cleanup();

	void cancel();

	DataSource getDataSource();

	Class getDataClass();
}
