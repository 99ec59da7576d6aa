/*
 * Suspends to load content for a request, and exposes a ValueFlow.
 */
package unnamed

interface ContentSource {
    suspend fun loadContent(page: ContentRequest): Any?
    fun getScope(): ValueFlow
}
